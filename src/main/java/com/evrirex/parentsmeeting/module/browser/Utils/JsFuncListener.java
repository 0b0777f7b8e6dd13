package com.evrirex.parentsmeeting.module.browser.Utils;

/**
 * 页面通过 setJsFunc 登记的 js 回调方法名(返回键、结果回调)交给宿主保存
 */
public interface JsFuncListener {
    void setJsFunc(String funcName, String jsFuncName);
}
