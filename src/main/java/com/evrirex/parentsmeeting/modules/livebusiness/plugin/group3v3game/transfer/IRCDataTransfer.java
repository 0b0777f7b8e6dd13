/*
 * Bridges a courseware web page and an IRC controller in both directions. Incoming room data is
 * wrapped as an onRecvRoomMessage envelope and pushed to the page. Outgoing payloads from the page
 * are unwrapped and sent either as peer messages to listed user IDs or to the first stored room.
 * bind must run before anything flows. Every delivery is posted to the main thread and rechecks
 * its endpoint there, so after release queued messages are dropped.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.transfer;

import android.os.Handler;
import android.os.Looper;

import com.evrirex.base.live.framework.irc.interfaces.IircControllerProvider;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.StaticWeb;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.config.Group3v3GameConfig;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IRCDataTransfer implements DataTransfer<IircControllerProvider, StaticWeb> {

    Logger logger = LoggerFactory.getLogger(Group3v3GameConfig.TAG);

    IircControllerProvider ircControllerProvider;

    StaticWeb staticWeb;

    /**
     * Only the first entry is used, for room sends; null or empty means room sends are silently
     * skipped.
     */
    private List<String> ircRooms;

    /**
     * Bound to the main looper, so callers on any thread reach the controller and web view on the
     * UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onReceiveData(JSONObject jsonObject, String fromName, String toId, int courseWareType) {
        if (staticWeb == null) {
            return;
        }
        JSONObject context = new JSONObject();
        JSONObject data = new JSONObject();
        JSONObject from = new JSONObject();
        // Example: payload {"a":1}, fromName "T", toId "x", type 2 gives
        // {"type":"onRecvRoomMessage","data":{"content":"{\"a\":1}","msgPriority":2,"from":{"nickname":"T"},"to":"x"}}.
        // The payload travels as a string, not a nested object.
        try {
            from.put("nickname", fromName);
            data.put("content", jsonObject.toString());
            data.put("msgPriority", courseWareType);
            data.put("from", from);
            data.put("to", toId);
            context.put("type", "onRecvRoomMessage");
            context.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JSONObject message = context;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Rechecked because release may run between posting and running; the captured
                // message is then discarded.
                if (staticWeb != null) {
                    logger.i( "sendToCourseware: " + message.toString());
                    staticWeb.sendToCourseware(message, "*", "2");
                }
            }
        });
    }

    @Override
    public void sendData(JSONObject context) {
        if (ircControllerProvider == null) {
            return;
        }
        try {
            JSONObject data = context.optJSONObject("data");
            if (data != null) {
                // content is JSON text inside data. A missing key yields an empty string, and that
                // or any other non-JSON text throws, so nothing is sent.
                String context1 = data.optString("content");
                final JSONObject contentJson = new JSONObject(context1);
                // The mere presence of userIds picks the peer path. If it is empty or not an
                // array, nothing is sent and there is no room fallback.
                if (data.has("userIds")) {
                    JSONArray userIds = data.optJSONArray("userIds");
                    if (userIds != null && userIds.length() > 0) {
                        // The IDs are copied now, so the posted task does not read the JSON array
                        // later.
                        final String[] array = new String[userIds.length()];
                        for (int i = 0; i < userIds.length(); i++) {
                            array[i] = userIds.getString(i);
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (ircControllerProvider != null) {
                                    // Example: userIds ["u1","u2"] sends the re-serialized content
                                    // once, addressed to both peers.
                                    ircControllerProvider.sendPeerMessage(array, contentJson.toString(), 1);
                                }
                            }
                        });
                    }
                } else {
                    // no target users: send to the first IRC room
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Rooms are read when the task runs, so a setIrcRooms call made after
                            // sendData but before execution still takes effect.
                            if (ircControllerProvider != null && ircRooms != null && ircRooms.size() > 0) {
                                ircControllerProvider.sendMessage(ircRooms.get(0), contentJson.toString());
                            }
                        }
                    });
                }
            }
        } catch (JSONException e) {
            // Malformed content or IDs are only printed and the message is dropped.
            e.printStackTrace();
        }
    }

    public void setIrcRooms(List<String> ircRooms) {
        this.ircRooms = ircRooms;
    }

    @Override
    public void bind(IircControllerProvider ircControllerProvider, StaticWeb staticWeb) {
        this.ircControllerProvider = ircControllerProvider;
        this.staticWeb = staticWeb;
    }

    @Override
    public void release() {
        // Only references are cleared; tasks already queued find null and do nothing.
        ircControllerProvider = null;
        staticWeb = null;
    }
}
