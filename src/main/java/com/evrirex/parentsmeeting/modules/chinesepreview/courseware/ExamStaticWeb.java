/*
 * A two-way message bridge between a courseware page and the app. The page calls the JavaScript
 * interface method, whose JSON is parsed and handed to OnMessage tagged "postMessage";
 * sendToCourseware runs window.postMessage inside the page.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.courseware;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.evrirex.lib.log.LoggerFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课件页面与 App 的消息：页面经 xesApp.postMessage 发来 JSON，App 在页面里执行 window.postMessage 发回
 */
public class ExamStaticWeb {
    private final WebView mWebView;
    private final OnMessage onMessage;

    public ExamStaticWeb(Context context, WebView webView, OnMessage onMessage) {
        this.mWebView = webView;
        this.onMessage = onMessage;
    }

    @JavascriptInterface
    public void postMessage(String message, String origin) {
        try {
            onMessage.postMessage("postMessage", new JSONObject(message), origin);
        } catch (JSONException e) {
            // Malformed JSON is logged with the page URL and dropped; the handler is not called.
            LoggerFactory.getLogger("ExamStaticWeb").e("postMessage:url=" + mWebView.getUrl() + ",message=" + message, e);
        }
    }

    public static void sendToCourseware(final WebView webView, Object data, String origin) {
        if (webView == null) {
            return;
        }
        // data is inserted as raw script text, so it must be valid JavaScript, such as a
        // JSONObject's string form; only origin is quoted.
        final String script = "javascript:window.postMessage(" + data + ",'" + origin + "')";
        // loadUrl is posted to the view's queue, so it runs later from that queue rather than on
        // the calling thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(script);
            }
        });
    }

    public interface OnMessage {
        void postMessage(String where, JSONObject message, String parameter);
    }
}
