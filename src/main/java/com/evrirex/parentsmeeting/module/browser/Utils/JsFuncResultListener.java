/*
 * Both callbacks do nothing by default, so a caller overrides only the one it uses.
 */
package com.evrirex.parentsmeeting.module.browser.Utils;

/**
 * js 方法是否存在及其返回值的回调,只需覆盖用到的一个
 */
public class JsFuncResultListener {
    public void jsFuncExist(boolean exist) {
    }

    public void jsFuncResult(String result) {
    }
}
