/*
 * Relays room messages between the live class messaging layer (LiveBll2) and a courseware WebView.
 * onReceiveData wraps an incoming message, with its priority, sender nickname and recipient, into
 * an "onRecvRoomMessage" event and posts it to the page on the main thread. sendData takes a page
 * message, parses its content string as JSON and sends it either to the listed users or to the
 * whole room, also on the main thread. bind sets both ends; release clears them, and each posted
 * task rechecks its field, so work queued before release is skipped.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.transfer;

import android.os.Handler;
import android.os.Looper;

import com.tencent.smtt.sdk.WebView;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.config.Group3v3GameConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.StaticWeb;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IRC 消息分发
 */
public class IRCDataTransfer implements DataTransfer<LiveBll2, WebView> {

    LiveBll2 mLiveBll;
    WebView webView;
    /**
     * Main-looper handler; both directions switch to the UI thread before touching the WebView or
     * LiveBll2.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    Logger logger = LoggerFactory.getLogger(Group3v3GameConfig.TAG);

    @Override
    public void onReceiveData(JSONObject obj, String nickName, String userId, int priority) {
        if (webView == null) {
            return;
        }
        final JSONObject sdata = new JSONObject();
        JSONObject data = new JSONObject();
        JSONObject from = new JSONObject();
        try {
            from.put("nickname", nickName);
            // The incoming JSON is serialized back to a string, matching sendData, which expects
            // content as a string.
            data.put("content", obj.toString());
            data.put("msgPriority", priority);
            data.put("from", from);
            data.put("to", userId);
            sdata.put("type", "onRecvRoomMessage");
            sdata.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logger.d("sendToCourseware(): type = " + sdata);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    StaticWeb.sendToCourseware(webView, sdata, "*", "2");
                }
            }
        });


    }

    @Override
    public void sendData(JSONObject data) {
        if (mLiveBll == null) {
            return;
        }
        try {
            JSONObject sdata = data.optJSONObject("data");
            final String contentStr = sdata.optString("content");
            // The page sends content as a JSON string; a malformed string throws JSONException,
            // which is caught below, and nothing is sent.
            final JSONObject content = new JSONObject(contentStr);
            // Any userIds key, even an empty array, selects a peer message; without the key the
            // content goes to the whole room.
            if (sdata.has("userIds")) {
                final JSONArray array = sdata.optJSONArray("userIds");
                final List<String> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getString(i));
                }
                logger.d("sendPeerMessage(): data = " + data);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mLiveBll != null) {
                            mLiveBll.sendMessage(list, content, 99);
                        }
                    }
                });

            } else {
                logger.d("sendRoomMessage(): data = " + data);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mLiveBll != null) {
                            mLiveBll.sendMessage(content);
                        }
                    }
                });

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void bind(LiveBll2 liveBll2, WebView webView) {
        mLiveBll = liveBll2;
        this.webView = webView;
    }

    @Override
    public void release() {
        mLiveBll = null;
        webView = null;
    }

}
