/*
 * Ties one WebView, either platform or X5, to one `TalJsBridgeAgent` and lets callers register
 * business objects on it. The first `inject` creates the agent and exposes it to JavaScript as
 * `talAndroidJsBridge`. It uses a wrapper whose URL reading, script running and posting go to
 * whichever view was passed in. Later `inject` calls only add more business objects under their
 * names.
 */
package com.garrora.evrirex.hybrid.jsbridge;

import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public class TalJsBridgeHolder {
    /**
     * The constructor sets exactly one of these two views, and every branch in `inject` depends on
     * which one is non-null.
     */
    private WebView mWebView;
    private com.tencent.smtt.sdk.WebView x5WebView;

    private TalJsBridgeAgent mTalJsBridgeAgent;

    protected TalJsBridgeHolder(WebView webView) {
        mWebView = webView;
    }

    protected TalJsBridgeHolder(com.tencent.smtt.sdk.WebView webView) {
        x5WebView = webView;
    }

    /**
     * 把target对象和webview绑定
     *
     * @param target       业务接口对象，里面用JavascriptInterface标注的方法才能被js调用，方法的形参必须是TalJsNativeParam类型
     * @param businessName 业务对象名称，js调用时用它找到对应的业务对象
     */
    public TalJsBridgeHolder inject(Object target, final String businessName) {
        if (mWebView != null && mTalJsBridgeAgent == null) {
            mTalJsBridgeAgent = new TalJsBridgeAgent(new TalJsWebviewWraper() {

                @Override
                public String getUrl() {
                    return mWebView.getUrl();
                }

                @Override
                public void callJs(String jsContain) {
                    TalJsBridge.getConfig().getLoger().log(TalJsBridge.TAG, "from_native:" + jsContain);
                    // `evaluateJavascript` exists from KITKAT (API 19) onward. Older versions run
                    // the same `javascript:` URL through `loadUrl`.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // The script's return value is ignored, because replies travel only as
                        // arguments to the page's callback function.
                        mWebView.evaluateJavascript(jsContain, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                            }
                        });
                    } else {
                        mWebView.loadUrl(jsContain);
                    }
                }

                @Override
                public void post(Runnable runnable) {
                    mWebView.post(runnable);
                }
            });
            // JavaScript reaches the agent as `window.talAndroidJsBridge`. A page usually sees a
            // new interface only after it is next loaded.
            mWebView.addJavascriptInterface(mTalJsBridgeAgent, "talAndroidJsBridge");
        }

        if (x5WebView != null && mTalJsBridgeAgent == null) {
            mTalJsBridgeAgent = new TalJsBridgeAgent(new TalJsWebviewWraper() {

                @Override
                public String getUrl() {
                    return x5WebView.getUrl();
                }

                @Override
                public void callJs(String jsContain) {
                    TalJsBridge.getConfig().getLoger().log(TalJsBridge.TAG, "from_native:" + jsContain);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        x5WebView.evaluateJavascript(jsContain, new com.tencent.smtt.sdk.ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                            }
                        });
                    } else {
                        x5WebView.loadUrl(jsContain);
                    }
                }

                @Override
                public void post(Runnable runnable) {
                    x5WebView.post(runnable);
                }
            });
            x5WebView.addJavascriptInterface(mTalJsBridgeAgent, "talAndroidJsBridge");
        }
        // Registered under `businessName`, which JavaScript passes as the second argument of
        // `postMethod`. Reusing a name replaces the earlier target.
        mTalJsBridgeAgent.addBisnessObject(businessName, target);
        return this;
    }
}
