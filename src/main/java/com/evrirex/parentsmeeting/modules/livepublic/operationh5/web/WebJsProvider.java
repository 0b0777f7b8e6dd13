/*
 * Bridges page messages to native code. postMessage parses a JSON string and hands the object and
 * its type field to the OnMessage callback. close and addMessageListener post built messages the
 * same way. sendToWeb sends text back through the callback name the page last registered.
 */
package com.evrirex.parentsmeeting.modules.livepublic.operationh5.web;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.evrirex.parentsmeeting.module.browser.provider.WebFunctionProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class WebJsProvider extends WebFunctionProvider {
    private Activity mContext;
    private static String TAG = "WebJsProvider";
    private WebView wvSubjectWeb;
    /**
     * Set by addMessageListener; sendToWeb does nothing until it is set, and a later registration
     * replaces it.
     */
    private String callback;
    protected OnMessage onMessage;

    public WebJsProvider(Activity mContext, WebView webView, OnMessage onMessage) {
        super(webView);
        this.wvSubjectWeb = webView;
        this.onMessage = onMessage;
        this.mContext = mContext;
    }

    @Override
    @JavascriptInterface
    public void postMessage(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            // optString gives an empty type when the field is absent, and the message is still
            // posted.
            String msgType = jsonObject.optString("type");
            onMessage.postMessage(jsonObject, msgType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void close() {
        try {
            // org.json accepts the unquoted key, the unquoted value and '=' as the separator, so
            // this parses to an object whose type is close.
            onMessage.postMessage(new JSONObject("{type = close}"), "close");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void addMessageListener(String callback) {
        this.callback = callback;
        Log.d(TAG, "OperationH5Pager addMessageListener: callback " + callback);
        try {
            onMessage.postMessage(new JSONObject("{type = " + callback + "}"), "callback");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendToWeb(String message) {
        String callback = this.callback;
        if (callback != null) {
            jsCallBack(callback,message);
        }
    }

    public interface OnMessage {
        void postMessage(JSONObject jsonObject, String msgtype);
    }

}
