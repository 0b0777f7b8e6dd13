/*
 * Links a web page and native code both ways. From the page, onEvent is exposed to script through
 * @JavascriptInterface and is not called on the main thread, so it posts to a main-looper Handler
 * that wraps the type and text in an NbCourseEvent for the listener. To the page, sendMsg loads a
 * javascript: URL that calls window.postMessage with the JSON text, and onTeachTakeUp uses it to
 * send the type nobook.teachTakeUp to any origin.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.preload;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.evrirex.parentsmeeting.modules.livevideo.event.NbCourseEvent;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实验页面的脚本接口（页面里叫 xesApp）：页面把它的事（事件类型和内容，见 NbCourseEvent）
 * 交给 onEvent，在主线程转给实验界面；给页面的消息（{"type":"nobook.xxx","params":{...}}）用页面的 postMessage 发
 */
public class NbJsBridge {
    /**
     * Bound to the main looper, so the listener always runs on the UI thread, whichever thread
     * called onEvent.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read when the posted task runs, not when onEvent is called, so clearing it in between drops
     * events already queued.
     */
    private NbMsgListener nbMsgListener;

    public interface NbMsgListener {
        void onEvent(NbCourseEvent event);
    }

    public void setNbMsgListener(NbMsgListener nbMsgListener) {
        this.nbMsgListener = nbMsgListener;
    }

    @JavascriptInterface
    public void onEvent(final int eventType, final String responseStr) {
        // Arguments are final so the posted Runnable can capture them; nothing is done on the
        // calling thread beyond posting.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (nbMsgListener != null) {
                    nbMsgListener.onEvent(new NbCourseEvent(eventType, responseStr));
                }
            }
        });
    }

    /**
     * 给页面发一条消息（window.postMessage）
     */
    public void sendMsg(WebView webView, JSONObject message, String targetOrigin) {
        // The JSON text is dropped in as a script object literal and the origin is wrapped in
        // single quotes; {"type":"nobook.teachTakeUp"} with "*" gives
        // javascript:window.postMessage({"type":"nobook.teachTakeUp"},'*');
        webView.loadUrl("javascript:window.postMessage(" + message + ",'" + targetOrigin + "');");
    }

    /**
     * 老师收卷了：告诉已经交过的页面
     */
    public void onTeachTakeUp(WebView webView) {
        // JSONObject.put declares JSONException, so it is caught here; if it is thrown, the stack
        // trace is printed and no message is sent.
        try {
            sendMsg(webView, new JSONObject().put("type", "nobook.teachTakeUp"), "*");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
