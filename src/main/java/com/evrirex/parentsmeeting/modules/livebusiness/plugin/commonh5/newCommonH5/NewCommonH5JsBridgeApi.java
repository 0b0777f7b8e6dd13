/*
 * Exposes JavaScript-callable methods on the H5 WebView that forward page messages to the
 * OnMessage listener given at construction, and runs transmitToCourseware in the page to send data
 * back. The three postMessage overloads take different inputs, but each ends in the same listener
 * call with where, a JSONObject and an origin. openNativeScheme logs its data before deferring to
 * WxJsBridgeApi.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.garrora.evrirex.hybrid.jsbridge.TalJsNativeParam;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.parentsmeeting.module.browser.provider.WxJsBridgeApi;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.log.LCH5Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5 Webview Js接口
 */
public class NewCommonH5JsBridgeApi extends WxJsBridgeApi {


    private Activity mActivity;
    private WebView webView;


    /**
     * Every postMessage overload calls this without a null check, so it must be set.
     */
    protected NewCommonH5JsBridgeApi.OnMessage onMessage;

    public NewCommonH5JsBridgeApi(Activity activity, WebView webView, NewCommonH5JsBridgeApi.OnMessage onMessage) {
        super(activity, webView);
        this.mActivity = activity;
        this.webView = webView;
        this.onMessage = onMessage;
    }

    @JavascriptInterface
    public void postMessage(String jsData) {
        try {
            // E.g. {"where":"w","origin":"o","message":{"k":1}} gives postMessage("w", {"k":1},
            // "o"); when there is no object under message nothing is sent, and bad JSON is only
            // printed.
            JSONObject jsonObject = new JSONObject(jsData);
            JSONObject data = jsonObject.optJSONObject("message");
            if (data != null) {
                String where = jsonObject.optString("where");
                String origin = jsonObject.optString("origin");
                onMessage.postMessage(where, data, origin);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void postMessage(TalJsNativeParam talJsNativeParam) {
        JSONObject data = talJsNativeParam.data;
        if (data != null) {
            // This overload has no where or origin, so both are passed as empty.
            onMessage.postMessage("", data, "");
        }
    }

    @Override
    @JavascriptInterface
    public void openNativeScheme(TalJsNativeParam talJsNativeParam) {
        LCH5Log.log("openNativeScheme" + talJsNativeParam.data);
        super.openNativeScheme(talJsNativeParam);
    }

    @JavascriptInterface
    public void postMessage(String where, String jsData) {
        try {
            JSONObject jsonObject = new JSONObject(jsData);
            // The raw jsData string is passed as the origin argument.
            onMessage.postMessage(where, jsonObject, jsData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void transmitToCourseware(JSONObject data, String method) {
        if (webView != null) {
            // The JSONObject's text is inlined as a JavaScript object and method is single-quoted,
            // e.g. data {"a":1} and method m give javascript:transmitToCourseware({"a":1},'m').
            webView.loadUrl("javascript:transmitToCourseware(" + data + ",'" + method + "')");
        }
    }


    public interface OnMessage {
        void postMessage(String where, JSONObject jsData, String origon);
    }
}
