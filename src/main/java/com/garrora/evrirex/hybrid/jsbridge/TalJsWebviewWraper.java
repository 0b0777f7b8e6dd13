/*
 * Lists what the bridge needs from either webview: the current URL, running a script and posting
 * work.
 */
package com.garrora.evrirex.hybrid.jsbridge;

/**
 * 系统webview和x5webview的共同操作
 */
interface TalJsWebviewWraper {
    String getUrl();

    void callJs(String jsContain);

    void post(Runnable runnable);
}
