/*
 * Removes every cookie from the X5 CookieManager, then flushes so the removal reaches persistent
 * storage.
 */
package com.evrirex.common.business;

import com.tencent.smtt.sdk.CookieManager;

/**
 * 网页（X5 内核）的 cookie：登出时清掉登录态
 */
public class WebViewCookieUtils {

    public static void removeAllCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.flush();
    }
}
