/*
 * Callback for the HTTP status code received when loading a given url.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basepager.web;

/**
 * 课件页面加载某个地址得到的 http 状态码
 */
public interface OnHttpCode {
    void onHttpCode(String url, int code);
}
