/*
 * Builds the JSON event objects that native code sends to the operations H5 page. Every public
 * method calls create with a fixed type string and at most one payload key.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 原生发给运营 H5 页的事件，type 是事件名，其余是事件的数据
 */
public class NativeEventFactory {

    /**
     * With a null key the event holds only type, and value is ignored. With a key but a null
     * value, Android's org.json removes the mapping, so createPushTakePhoto(null) also yields just
     * type. On JSONException the trace is printed and the partly filled object is still returned,
     * so the result is never null.
     */
    private static JSONObject create(String type, String key, Object value) {
        JSONObject event = new JSONObject();
        try {
            event.put("type", type);
            if (key != null) {
                event.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return event;
    }

    /** 返回键交给 H5 处理 */
    public static JSONObject createBackEvent() {
        return create("back", null, null);
    }

    /** 开始直播 */
    public static JSONObject createStartLive() {
        return create("startLive", null, null);
    }

    /** 付费自习室入场动效播完 */
    public static JSONObject createSendEnterDynamicEnd() {
        return create("enterDynamicEnd", null, null);
    }

    /** 拍照（ticketId 是这次拍照的凭证） */
    public static JSONObject createPushTakePhoto(String ticketId) {
        return create("takePhoto", "ticketId", ticketId);
    }

    /** 拍完照开始上传 */
    public static JSONObject createTakePhotoFinishStartLoading() {
        return create("takePhotoFinishStartLoading", null, null);
    }

    /** 虚拟形象（unity）是否加载成功 */
    public static JSONObject createUnityReady(boolean ready) {
        // The boolean is autoboxed, so the payload is a JSON boolean. For example,
        // createUnityReady(true) gives type unityReady with ready set to true.
        return create("unityReady", "ready", ready);
    }

    /** 是否老用户 */
    public static JSONObject createUserType(boolean isOldUser) {
        return create("userType", "isOldUser", isOldUser);
    }

    /** 新用户引导 */
    public static JSONObject createNewUserGuid() {
        return create("newUserGuide", null, null);
    }

    /** 入座时间 */
    public static JSONObject createTakeSeatTime(String startTime) {
        return create("takeSeatTime", "startTime", startTime);
    }

    /** 输入框里输入的文字 */
    public static JSONObject createInputText(String text) {
        return create("inputText", "text", text);
    }
}
