/*
 * Bridge between an interactive-question page and native code. The page calls postMessage with
 * JSON, which is parsed and forwarded with this bridge's interactId to OnMessage. Native code
 * sends to the page by building a javascript: URL and loading it on the WebView's thread. Protocol
 * "2" calls transmitToCourseware, and any other protocol uses window.postMessage with an origin.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basepager.web;

import android.content.Context;
import android.webkit.JavascriptInterface;
import com.tencent.smtt.sdk.WebView;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 互动题课件页面与原生之间的桥：以 "xesApp" 注册到 WebView，页面发来的消息交给 OnMessage；
 * 发给页面的消息按协议走 window.postMessage（"1"）或页面的 transmitToCourseware（"2"）。
 */
public class StaticWeb {
    /**
     * Any protocol other than PROTOCOL_TRANSMIT, null included, is sent with window.postMessage.
     */
    public static final String PROTOCOL_POST_MESSAGE = "1";
    public static final String PROTOCOL_TRANSMIT = "2";
    private final Logger logger = LoggerFactory.getLogger("StaticWeb");
    private final WebView mWebView;
    private final String interactId;
    private final long creattime;
    private final OnMessage onMessage;
    /**
     * Used only in error logs, so it may be left unset.
     */
    private String loadUrl;

    /**
     * The context is not kept; only the WebView, the ids and the callback are stored.
     */
    public StaticWeb(Context context, WebView webView, String interactId, long creattime, OnMessage onMessage) {
        this.mWebView = webView;
        this.interactId = interactId;
        this.creattime = creattime;
        this.onMessage = onMessage;
    }

    /**
     * The DLLogger is not kept; the context comes from the WebView.
     */
    public StaticWeb(DLLogger dlLogger, WebView webView, String interactId, long creattime, OnMessage onMessage) {
        this(webView.getContext(), webView, interactId, creattime, onMessage);
    }

    /**
     * 页面加载的地址
     */
    public void setLoadUrl(String loadUrl) {
        this.loadUrl = loadUrl;
    }

    /**
     * 页面发来消息：message 为 JSON
     */
    @JavascriptInterface
    public void postMessage(String message, String origin, String protocol) {
        try {
            // Invalid JSON is logged with the interactId and url and dropped; the callback never
            // sees it.
            JSONObject data = new JSONObject(message);
            // The first callback argument is this bridge's interactId, not anything sent by the
            // page.
            onMessage.postMessage(interactId, origin, data, protocol);
        } catch (JSONException e) {
            logger.e("postMessage:interactId=" + interactId + ",url=" + loadUrl + ",message=" + message, e);
        }
    }

    /**
     * 页面是否接得到消息：发一条 test 给页面
     */
    public void testCourseware() {
        JSONObject test = new JSONObject();
        try {
            test.put("type", "test");
            // Sends creattime so the page can match the reply to this interaction.
            test.put("time", creattime);
        } catch (JSONException e) {
            // If building the JSON fails, nothing is sent.
            return;
        }
        // Always uses postMessage with origin "*", whatever protocol the page uses otherwise.
        sendToCourseware(mWebView, test, "*", PROTOCOL_POST_MESSAGE);
    }

    public void sendToCourseware(Object data, String origin, String protocol) {
        sendToCourseware(mWebView, data, origin, protocol);
    }

    public void transmitToCourseware(Object data) {
        sendToCourseware(mWebView, data, "*", PROTOCOL_TRANSMIT);
    }

    public void transmitToCourseware(Object data, String origin) {
        sendToCourseware(mWebView, data, origin, PROTOCOL_TRANSMIT);
    }

    public static void sendToCourseware(WebView webView, Object data, String origin) {
        sendToCourseware(webView, data, origin, PROTOCOL_POST_MESSAGE);
    }

    /**
     * 发消息给页面（在主线程执行页面的脚本）
     */
    public static void sendToCourseware(final WebView webView, Object data, String origin, String protocol) {
        // A null WebView is ignored silently.
        if (webView == null) {
            return;
        }
        final String script;
        if (PROTOCOL_TRANSMIT.equals(protocol)) {
            // data is inserted by its toString, so it must produce a valid script literal, as a
            // JSONObject does.
            script = "javascript:transmitToCourseware(" + data + ")";
        } else {
            // The origin is quoted; for example, data {"type":"test"} and origin "*" give
            // javascript:window.postMessage({"type":"test"},'*').
            script = "javascript:window.postMessage(" + data + ",'" + origin + "')";
        }
        // Posted so loadUrl runs on the WebView's thread, whatever thread the caller is on.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(script);
            }
        });
    }

    /**
     * 页面发来的消息
     */
    public interface OnMessage {
        void postMessage(String where, String origin, JSONObject message, String protocol);
    }
}
