/*
 * Base JavaScript bridge. Page messages arrive as JSON text and go to the OnMessage listener,
 * keyed by their type field. close and addMessageListener post messages that this code makes up
 * itself. addMessageListener stores the name of a page callback, which sendToWeb later uses
 * through jsCallBack to push text back. Before that, sendToWeb does nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.web;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.evrirex.parentsmeeting.module.browser.provider.WebFunctionProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class WebJsProvider extends WebFunctionProvider {

    private static String TAG = "WebJsProvider";
    protected OnMessage onMessage;
    private WebView wvSubjectWeb;
    private Activity mContext;
    private String callback;

    public WebJsProvider(Activity context, WebView wvSubjectWeb, OnMessage onMessage) {
        super(wvSubjectWeb);
        this.wvSubjectWeb = wvSubjectWeb;
        this.onMessage = onMessage;
        this.mContext = context;
    }

    @JavascriptInterface
    @Override
    public void postMessage(String message) {
        try {
            JSONObject json = new JSONObject(message);
            // A missing type field becomes an empty type; invalid JSON is dropped after printing
            // the trace.
            String type = json.optString("type");
            onMessage.postMessage(json, type);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @Override
    public void close() {
        try {
            // The lenient org.json parser accepts = as a separator and unquoted words, so this
            // parses to a type of close.
            onMessage.postMessage(new JSONObject("{type = close}"), "close");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void addMessageListener(String callback) {
        // Stored before posting, so the callback is kept even if building the message below
        // throws.
        this.callback = callback;
        Log.d(TAG, "OperationH5Pager addMessageListener: callback " + callback);
        try {
            // The callback name is put into the JSON text unescaped; a name the lenient parser
            // rejects throws here, and then nothing is posted.
            onMessage.postMessage(new JSONObject("{type = " + callback + "}"), "callback");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendToWeb(String message) {
        // Reads the field once, so the null check and the call use the same value.
        String callback = this.callback;
        if (callback != null) {
            jsCallBack(callback, message);
        }
    }

    public interface OnMessage {
        void postMessage(JSONObject json, String type);
    }

}
