/*
 * Attaches a caller's client to an X5 WebView and detaches it again, logging each call.
 */
package com.garrora.evrirex.hybrid.api.web;

import com.garrora.evrirex.hybrid.api.TalHybrid;
import com.garrora.evrirex.hybrid.api.log.TalLogType;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 把业务的WebViewClient挂到x5webview上；detach时换回空的client，页面不再回调到业务
 */
public class TalHybridX5Client {

    public static void attachWebView(WebView webView, WebViewClient client) {
        // The hash code identifies which WebView each log line refers to.
        TalHybrid.log(TalLogType.TalLogTypeInfo, "attachWebView:" + webView.hashCode());
        webView.setWebViewClient(client);
    }

    public static void detachWebView(WebView webView) {
        TalHybrid.log(TalLogType.TalLogTypeInfo, "detachWebView:" + webView.hashCode());
        // A fresh default client replaces the caller's client, so that client gets no further
        // callbacks.
        webView.setWebViewClient(new WebViewClient());
    }
}
