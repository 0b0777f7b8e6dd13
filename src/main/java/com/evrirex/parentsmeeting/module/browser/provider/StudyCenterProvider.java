/*
 * Lets page script read an interaction log string that native code sets. setInteractiveLog must
 * run before the page asks; otherwise the page gets an empty string.
 */
package com.evrirex.parentsmeeting.module.browser.provider;

import android.webkit.JavascriptInterface;

import com.evrirex.lib.corebrowser.view.XesWebView;

/**
 * 学习中心打开的页面(xesAppStudyCenter)取回打开时带来的互动日志参数
 */
public class StudyCenterProvider {
    private final XesWebView mWebView;
    private String interactiveLog;

    public StudyCenterProvider(XesWebView webView) {
        this.mWebView = webView;
    }

    public void setInteractiveLog(String interactiveLog) {
        this.interactiveLog = interactiveLog;
    }

    /**
     * Only methods with this annotation are callable from JavaScript, and they run on a WebView
     * background thread, not the main thread.
     */
    @JavascriptInterface
    public String getInteractiveLog() {
        // Null becomes "", so the page never receives null.
        return interactiveLog == null ? "" : interactiveLog;
    }
}
