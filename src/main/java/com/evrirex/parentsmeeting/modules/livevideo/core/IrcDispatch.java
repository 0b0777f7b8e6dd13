/*
 * Deduplicates and merges JSON messages that arrive from more than one source, named by from,
 * before passing them to an IRCCallback. dispatchMessage parses raw text and sends saved messages
 * to onTopic and the rest to onNotice. Both filter each key by comparing its sendTime with the
 * last one stored in keyMap. Accepted topics are merged into one running JSON state,
 * mCurrentTopic, which is handed to the callback whole; keys marked closed are then pruned from
 * it. Each accepted message is also reported to two analytics channels, tagged with room, source
 * and connection state.
 */
package com.evrirex.parentsmeeting.modules.livevideo.core;

import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.network.IpAddressUtil;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCCallback;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.lib.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IrcDispatch {
    Logger logger = new Logger(IrcDispatch.class.getSimpleName());
    IRCCallback mIrcCallback;
    /**
     * 变量保存当前
     **/
    JSONObject mCurrentTopic;
    /**
     * A message that arrives with an empty room falls back to the first entry, so this array needs
     * at least one element.
     */
    String[] mRoomIds;
    /**
     * Holds the latest sendTime seen for each key, shared by notices and topics, so a notice and a
     * topic with the same key suppress each other's older copies.
     */
    Map<String, Long> keyMap;
    /**
     * 需要移除的key
     **/
    List<String> needRemove;
    /**
     * 不能移除的key
     **/
    List<String> mPubDeleteList;
    /**
     * 标记是否不支持修改
     **/
    boolean mPubDelete;
    LiveAndBackDebug liveAndBackDebug;
    String liveId;
    /**
     * Holds the largest sendTime among accepted topics and is passed along with each topic update;
     * it starts at 0, so a missing sendTime of -1 never raises it.
     */
    long lastTopicTime;
    /** irc是否连接状态 **/
    boolean ircConnected;

    /**
     * A missing disableTopicPubEndDelete setting counts as false, which leaves closed-key removal
     * on; the exempt key list may be null, which filterCloseKey treats as empty.
     */
    public IrcDispatch(IRCCallback ircCallback, String liveId, String[] mRoomIds, LiveAndBackDebug liveAndBackDebug) {
        this.mIrcCallback = ircCallback;
        this.mRoomIds = mRoomIds;
        this.liveId = liveId;
        keyMap = new HashMap<>();
        mCurrentTopic = new JSONObject();
        this.liveAndBackDebug = liveAndBackDebug;
        needRemove = new ArrayList<>();
        Boolean disableBoolean = PzcenterBll.getInstance().getObjectConfigure("disableTopicPubEndDelete", Boolean.class);
        mPubDeleteList = PzcenterBll.getInstance().getObjectConfigure("disableTopicPubEndDeleteWithKeys", List.class);
        if (disableBoolean != null) {
            mPubDelete = disableBoolean;
        } else {
            mPubDelete = false;
        }
    }

    /**
     * Accepts a notice only if filterMessage finds it newer than the last one for its key, then
     * logs it and forwards the value's JSON text as a NOTICE.
     */
    public void onNotice(String nickname, String key, JSONObject value, String room, String from) {
        logger.d("key = " + key + " value = " + value.toString() + " from = " + from);
        if (XesStringUtils.isEmpty(room)) {
            room = mRoomIds[0];
        }
        String msg = filterMessage(key, value, from, room);
        if (XesStringUtils.isEmpty(msg)) {
            logger.d("onNotice block msg from = " + from);
            return;
        }
        updateLogToDebug(room, from, key, value.toString(),"NOTICE");

        mIrcCallback.onNotice(nickname, "", "", "NOTICE", value.toString(), room);
    }

    /**
     * Runs every entry through filterTopicMessage without stopping early, so all new entries are
     * merged even after the first change; the callback fires once with the whole merged state if
     * any entry changed.
     */
    public void onTopic(Map<String, JSONObject> allTopic, String room, String from) {
        boolean isSend = false;
        StringBuilder sb = new StringBuilder();
        if (XesStringUtils.isEmpty(room)) {
            room = mRoomIds[0];
        }
        for (String key : allTopic.keySet()) {
            sb.append(key);
            sb.append(",");
            if (filterTopicMessage(key, allTopic.get(key), from, room)) {
                isSend = true;
            }
        }

        if (!isSend) {
            logger.d("onTopic block msg from = " + from);
            return;
        }
        updateLogToDebug(room, from, sb.toString(), allTopic.toString(),"TOPICS");
        // Closed keys are pruned only after the callback, so listeners see the final pub-off value
        // once and later snapshots omit that key.
        mIrcCallback.onTopic(room, mCurrentTopic.toString(), "", lastTopicTime, false, room);
        removeCloseKey();
    }

    public void onTopic(String key, JSONObject value, String room, String from) {
        if (XesStringUtils.isEmpty(room)) {
            room = mRoomIds[0];
        }
        if (!filterTopicMessage(key, value, from, room)) {
            logger.d("onTopic block msg from = " + from);
            return;
        }
        logger.d("CurrentTopic = " + mCurrentTopic.toString());
        updateLogToDebug(room, from, key, value.toString(),"TOPIC");

        mIrcCallback.onTopic(room, mCurrentTopic.toString(), "", lastTopicTime, false, room);
        removeCloseKey();
    }

    /**
     * For "ijk" the real payload is a JSON string under interactMessage, and messages without it
     * are dropped; any message with no value object is ignored. A save of true routes to onTopic,
     * otherwise to onNotice, both with an empty room so the first room ID is used. Malformed JSON
     * is caught and only printed.
     */
    public void dispatchMessage(String message, String from) {
        if (XesStringUtils.isEmpty(message)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(message);
            if ("ijk".equals(from)) {
                if (jsonObject.has("interactMessage")) {
                    String interactMessage = jsonObject.optString("interactMessage");
                    jsonObject = new JSONObject(interactMessage);
                } else {
                    return;
                }
            }
            logger.d("dispatchMessage text = " + message + "  from = " + from);
            JSONObject value = jsonObject.optJSONObject("value");
            if (value == null) {
                return;
            }
            String key = jsonObject.optString("key");
            String nickname = jsonObject.optString("nickname");
            boolean save = jsonObject.optBoolean("save");
            if (save) {
                onTopic(key, value, "", from);
            } else {
                onNotice(nickname, key, value, "", from);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the value's JSON text when the notice is new, or an empty string to block it. A
     * missing sendTime reads as -1 and always passes. Example: with 100 stored for key a, sendTime
     * 100 is blocked, while 101 passes and stores 101.
     */
    private String filterMessage(String key, JSONObject value, String from, String room) {
        long sendTime = value.optLong("sendTime", -1);
        String msg;
        if (keyMap.containsKey(key)) {
            long curTime = keyMap.get(key);
            if (curTime >= sendTime && sendTime != -1) {
                msg = "";
            } else {
                keyMap.put(key, sendTime);
                msg = value.toString();
            }
        } else {
            keyMap.put(key, sendTime);
            msg = value.toString();
        }
        logger.d("filterMessage from = " + from + " key = " + key + " value = " + msg);
        if (!XesStringUtils.isEmpty(msg)) {
            updateLog(key, sendTime, room, from, value.toString());
        }
        return msg;
    }

    /**
     * Uses the same sendTime check as filterMessage but returns whether the topic changed, and on
     * acceptance raises lastTopicTime and merges the value into mCurrentTopic.
     */
    private boolean filterTopicMessage(String key, JSONObject value, String from, String room) {
        long sendTime = value.optLong("sendTime", -1);
        boolean change = true;
        if (keyMap.containsKey(key)) {
            long curTime = keyMap.get(key);
            if (curTime >= sendTime && sendTime != -1) {
                change = false;
            } else {
                keyMap.put(key, sendTime);
                if (sendTime > lastTopicTime) {
                    lastTopicTime = sendTime;
                }
                try {
                    // For a key seen before, every top-level field of value is copied into the
                    // merged state and checked for closing, whereas a first-seen key copies only
                    // value's field named after the key.
                    Iterator<String> iterator = value.keys();
                    while (iterator.hasNext()) {
                        String valueKey = iterator.next();
                        mCurrentTopic.put(valueKey, value.get(valueKey));
                        filterCloseKey(valueKey, value);
                    }
                    updateLog(key, sendTime, room, from, value.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            keyMap.put(key, sendTime);
            if (sendTime > lastTopicTime) {
                lastTopicTime = sendTime;
            }
            try {
                // Throws JSONException if value has no field named key; by then keyMap and
                // lastTopicTime are already updated, and change stays true.
                mCurrentTopic.put(key, value.get(key));
                filterCloseKey(key, value);
                updateLog(key, sendTime, room, from, value.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        logger.d("filterMessage topic from = " + from + " key = " + key + " value = " + value.toString() + " change = " + change);
        return change;
    }

    /**
     * Queues the key for removal when its object in value has a pub field that is neither true nor
     * 1, e.g. {"pub":false} or {"pub":0}. Nothing is queued when mPubDelete is set or the key is
     * in the exempt list.
     */
    private void filterCloseKey(String key, JSONObject value) {
        if (!mPubDelete) {
            if (mPubDeleteList != null && mPubDeleteList.contains(key)) {
                return;
            }
            JSONObject keyValue = value.optJSONObject(key);
            if (keyValue != null && keyValue.has("pub")) {
                if (!keyValue.optBoolean("pub") && keyValue.optInt("pub") != 1) {
                    needRemove.add(key);
                }
            }
        }
    }

    /**
     * Drops queued keys from the merged topic and empties the queue; keyMap keeps their times, so
     * an older copy arriving later is still blocked.
     */
    private void removeCloseKey() {
        if (needRemove.size() > 0) {
            for (String key : needRemove) {
                if (mCurrentTopic.has(key)) {
                    mCurrentTopic.remove(key);
                }
            }
            needRemove.clear();
        }
    }

    /**
     * Provides the common fields of every irc_backup event; ircConnected is reported as 1 or 0.
     */
    private Map<String, String> defaultlog() {
        Map<String, String> map = new HashMap<>();
        map.put("eventid", "irc_backup");
        String userId = LiveAppUserInfo.getInstance().getStuId();
        map.put("userId", userId);
        map.put("liveId", liveId);
        String deviceName = DeviceInfo.getDeviceName();
        map.put("devicename", deviceName);
        map.put("platform", "android");
        map.put("clientIp", IpAddressUtil.USER_IP);
        map.put("ircConnected", ircConnected ? "1" : "0");
        return map;
    }

    /**
     * msgId joins key and sendTime, e.g. a_101, or a_-1 when sendTime was missing; nothing is sent
     * when liveAndBackDebug is null.
     */
    private void updateLog(String key, long sendTime, String room, String from, String msg) {
        Map<String, String> map = defaultlog();
        map.put("msgId", key+"_"+sendTime);
        map.put("roomId", room);
        map.put("from", from);
        map.put("msg", msg);
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugSys("irc_backup", map);
        }
    }

    /**
     * Packs room, source, message, type, key list and connection state into a JSON string under
     * attachment and sends it as an IRCMessage debug event with the application context.
     */
    private void updateLogToDebug(String room, String from, String keys, String msg, String msgType) {
        Map<String, String> attachMap = new HashMap<>();
        attachMap.put("roomId", room);
        attachMap.put("from", from);
        attachMap.put("msg", msg);
        attachMap.put("msgType",msgType);
        attachMap.put("keys", keys);
        attachMap.put("liveId", liveId);
        attachMap.put("ircConnected", ircConnected ? "1" : "0");
        Map<String, String> map = new HashMap<>();
        map.put("attachment", new JSONObject(attachMap).toString());
        UmsAgentManager.umsAgentDebug(ContextManager.getContext(),"IRCMessage",map);
    }

    /**
     * Only affects the ircConnected field written into logged events.
     */
    public void setIrcConnected(boolean ircConnected) {
        this.ircConnected = ircConnected;
    }
}
