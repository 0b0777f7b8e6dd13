/*
 * Paired calls for taking the room's WebView and giving it back.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

/**
 * 直播间里课件占用 WebView：打开课件时 requestWebView，关掉时 releaseWebView
 */
public interface WebViewRequest {
    void requestWebView();

    void releaseWebView();
}
