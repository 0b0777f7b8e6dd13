/*
 * Delivers student-side JSON notices to the teacher side through a SendNoticeListener, and holds
 * them back until a connection flag is set. Callers build a payload with one of the static
 * factories. Each factory returns a new JSONObject holding type "528", a status code and usually
 * the local uid, or null if building it fails. The payload then goes to send with a sendType
 * label, and while the flag is false it is parked in a map keyed by that label. Setting the flag
 * through setIrcConnect(boolean) flushes the map via sendAll, which calls send again now that the
 * flag is true.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.sendmsgtoteacher;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.StudyRoomDebugLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;

import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送消息到老师
 */
public class SendMsgToTeacher implements ISendMsgToTeacherAction {
    /**
     * 发送入座时间给教师端
     */
    public static final String TYPE_START_TIME = "发送入座时间给教师端：";

    /**
     * 发送页面前台、后台状态给教师端
     */
    public static final String TYPE_PAGE_STATUS = "发送页面前台、后台状态给教师端：";

    /**
     * 发送用户摄像头状态给教师端
     */
    public static final String TYPE_CAMERA_STATUS = "发送用户摄像头状态给教师端：";
    /**
     * 发送封禁状态给教师端
     */
    public static final String TYPE_YELLOW_STATUS = "发送封禁状态给教师端：";

    /**
     * 互动动效识别通知教师端
     */
    public static final String TYPE_GESTURE_INTERACTION = "互动动效识别通知教师端：";

    /**
     * 客户端收到表扬通知教师端
     */
    public static final String TYPE_RECEIVE_PRAISE = "客户端收到表扬通知教师端：";
    /**
     * 发送举手消息给教师端
     */
    public static final String TYPE_HAND_UP = "发送举手消息给教师端：";
    /**
     * 给教师端发送学生是否授予拍照权限的结果
     */
    public static final String TYPE_SEND_PERMISSION_RESULT = "给教师端发送学生是否授予拍照权限的结果：";

    /**
     * 给老师发送私聊连麦是否接受的消息
     */
    public static final String TYPE_SEND_PRIVATE_CALL_RESULT = "给老师发送私聊连麦是否接受的消息：";

    /**
     * 给教师端发送已抢答IRC
     */
    public static final String TYPE_SEND_QUICK_ANSWER_IRC = "给教师端发送已抢答IRC：";


    /**
     * 轻提醒相关 学生端回复教师端打开结果
     */
    public static final String TYPE_TELL_TEACHER_OPEN_RESULT = "轻提醒相关 学生端回复教师端打开结果：";
    /**
     * 轻提醒相关 学生端对轻提醒的响应
     */
    public static final String TYPE_RECEIVE_LIGHT_REMIND = "轻提醒相关 学生端对轻提醒的响应：";

    /**
     * Gate for delivery. It starts false, so any send before the first setIrcConnect call is
     * queued rather than delivered.
     */
    private boolean isIrcConnect;
    /**
     * Pending payloads keyed by sendType, created on the first queued message. A later message
     * with the same label replaces the earlier one, so only the latest payload per label waits for
     * the flush.
     */
    private ArrayMap<String, JSONObject> mSendList;
    /**
     * Receiver of delivered payloads. While it is null, send drops every message without queuing
     * it.
     */
    private SendNoticeListener mSendNoticeListener;

    public void setIrcConnect(boolean ircConnect) {
        isIrcConnect = ircConnect;
        // Flushing here lets a true value deliver everything queued so far. With false, sendAll
        // returns without touching the queue.
        sendAll();
    }

    /**
     * @param object 用户列表消息，含有 t_ 开头的教师用户时标记为已连接
     */
    public void setIrcConnect(JSONObject object) {

        // This overload only ever sets the flag to true. A user list with no "t_" entry keeps the
        // previous value. It does not call sendAll, so queued messages stay until sendAll or the
        // boolean overload runs.
        try {
            JSONArray users = object.optJSONArray("users");
            // A message without a "users" array leaves the flag unchanged.
            if (users == null) {
                return;
            }
            for (int j = 0; j < users.length(); j++) {

                String user = users.getString(j);
                // Example: users ["s_1","t_9"] sets the flag at index 1. The loop keeps scanning,
                // but later entries cannot turn the flag back off.
                if (user != null && user.startsWith("t_")) {
                    isIrcConnect = true;
                }
            }
        } catch (JSONException e) {
            // A JSONException while reading an element ends the scan. A flag already set by
            // earlier entries stays set.
            e.fillInStackTrace();

        }

    }

    /**
     * The listener is fixed here, and nothing else in this class replaces it.
     */
    public SendMsgToTeacher(SendNoticeListener sendNoticeListener) {
        this.mSendNoticeListener = sendNoticeListener;

    }

    @Override
    public void send(String sendType, JSONObject jsonObject) {
        // All three checks must pass, or the call returns with no delivery, no queueing and no
        // log.
        if ((mSendNoticeListener != null) && !TextUtils.isEmpty(sendType) && (jsonObject != null))
            if (isIrcConnect) {
                mSendNoticeListener.sendNoticeToTeacher(jsonObject);
                // The log line is the sendType label followed by the JSON text. The TYPE_
                // constants end in a colon, so they read as a prefix.
                pushLog(sendType + jsonObject.toString());
            } else {
                // Queued under sendType. Delivery of this entry then happens only through sendAll.
                addWaitSendMsg(sendType, jsonObject);

            }

    }

    /**
     * 发送各种消息
     */
    @Override
    public void sendAll() {
        // Logs the queue size, counting 0 while the map has not been created yet.
        StudyRoomDebugLog.get().log("SendMsgToTeacher sendAll(). mSendList "
                + (mSendList != null ? mSendList.size() : 0));
        if (mSendList != null && mSendList.size() > 0) {
            // While disconnected, the queue is left intact for a later call.
            if (isIrcConnect) {
                Set<Map.Entry<String, JSONObject>> entrySet = mSendList.entrySet();
                for (Map.Entry<String, JSONObject> entry : entrySet) {
                    // Because the flag is true, send delivers directly and never reaches
                    // addWaitSendMsg, so the map is not changed during this iteration.
                    send(entry.getKey(), entry.getValue());

                }
                // Cleared only after the loop, so every entry has gone through send once before
                // removal.
                mSendList.clear();
            }
        }
    }

    /**
     * 添加等待发送的消息
     *
     * @param sendType
     * @param jsonObject
     */
    @Override
    public void addWaitSendMsg(String sendType, JSONObject jsonObject) {
        // Queues without regard to the connection flag and without the null or empty checks that
        // send applies.
        StudyRoomDebugLog.get().log("SendMsgToTeacher addWaitSendMsg(). sendType " + sendType + " , jsonObject = " + jsonObject);
        if (mSendList == null) {
            mSendList = new ArrayMap<>();

        }
        /**
         * 这时可以把各种消息添加到list中
         */
        mSendList.put(sendType, jsonObject);
    }

    /**
     * 发送入座时间给教师端
     *
     * @param joinTime
     * @return
     */
    public static JSONObject sendNoticeStartTime(String joinTime) {
        // putOpt skips a null value, so a null uid or name simply leaves that key out. The type is
        // stored as the string "528", while status is a number.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("type", String.valueOf(528));
            jsonObject.putOpt("status", 33);
            jsonObject.putOpt("id", Util.getMyUid());
            jsonObject.putOpt("name", Util.getMyName());
            jsonObject.putOpt("startTime", joinTime);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendNoticeStartTime error ： " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendNoticeStartTime error ： " + e.getMessage());
        }
        // Reached only when an exception was thrown, because the success path returns inside try.
        // A null result passed to send is ignored there.
        return null;
    }


    /**
     * 举手消息
     *
     * @param interactmode
     * @return
     */
    public static JSONObject sendHandUpServer(int interactmode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("type", String.valueOf(528));
            jsonObject.putOpt("status", 6);
            jsonObject.putOpt("id", Util.getMyUid());
            jsonObject.putOpt("name", Util.getMyName());
            // The interactmode argument goes out under the key "network".
            jsonObject.putOpt("network", interactmode);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendHandUpServer error ： " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendHandUpServer error ： " + e.getMessage());
        }
        return null;
    }

    /**
     * 发送页面前台、后台状态给教师端
     *
     * @param isHome true 隐藏界面  false 显示界面
     */
    public static JSONObject sendNoticePageStatus(boolean isHome) {
        // true yields the status 34 payload with action 1, and false the one with action 2.
        if (isHome) {
            return sendNoticeRoomGone();
        } else {
            return sendNoticeRoomVisible();
        }
    }

    /**
     * 整个房间隐藏
     *
     * @return
     */
    private static JSONObject sendNoticeRoomGone() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("type", String.valueOf(528));
            jsonObject.putOpt("id", Util.getMyUid());
            jsonObject.putOpt("status", 34);
            jsonObject.putOpt("action", 1);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendNoticeRoomGone error ： " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendNoticeRoomGone error ： " + e.getMessage());
        }
        return null;
    }

    /**
     * 整个房间显示
     *
     * @return
     */
    private static JSONObject sendNoticeRoomVisible() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("type", String.valueOf(528));
            jsonObject.putOpt("id", Util.getMyUid());
            jsonObject.putOpt("status", 34);
            jsonObject.putOpt("action", 2);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendNoticeRoomVisible error ： " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendNoticeRoomVisible error ： " + e.getMessage());
        }
        return null;
    }

    /**
     * 发送用户摄像头状态给教师端
     *
     * @param open true 打开 false 关闭
     */
    public static JSONObject sendNoticeCamera(boolean open) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("type", String.valueOf(528));
            jsonObject.putOpt("id", Util.getMyUid());
            jsonObject.putOpt("status", 36);
            // Unlike the page-status payloads, action here is a JSON boolean rather than a number.
            jsonObject.putOpt("action", open);

            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendNoticeCamera error ： " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendNoticeCamera error ： " + e.getMessage());
        }
        return null;
    }

    /**
     * 发送封禁状态给教师端
     *
     * @param isForbidden true 封禁 false 解除封禁
     */
    public static JSONObject sendNoticeIllegalBlocked(boolean isForbidden) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("type", String.valueOf(528));
            jsonObject.putOpt("id", Util.getMyUid());
            jsonObject.putOpt("status", 35);
            // The key is all lower case and its value is a JSON boolean. fromType is always 1.
            jsonObject.putOpt("isforbidden", isForbidden);
            jsonObject.putOpt("fromType", 1);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendNoticeIllegalBlocked error ： " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendNoticeIllegalBlocked error ： " + e.getMessage());
        }
        return null;
    }

    /**
     * 发送互动动效识别通知教师端
     */
    public static JSONObject sendNoticeGestureInteraction(int kind, int animType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("type", String.valueOf(528));
            jsonObject.putOpt("id", Util.getMyUid());
            // kind and animType are passed through unchanged as numbers.
            jsonObject.putOpt("status", 53);
            jsonObject.putOpt("kind", kind);
            jsonObject.putOpt("animType", animType);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendNoticeGestureInteraction error ： " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendNoticeGestureInteraction error ： " + e.getMessage());
        }
        return null;
    }


    /**
     * 客户端收到表扬通知教师端
     */
    public static JSONObject sendNoticeReceivePraise() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("type", String.valueOf(528));
            jsonObject.putOpt("id", Util.getMyUid());
            jsonObject.putOpt("status", 52);
            // Minimal payload with only type, id and status 52.
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendNoticeReceivePraise error ： " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendNoticeReceivePraise error ： " + e.getMessage());
        }
        return null;
    }


    /**
     * 给教师端发送学生是否授予拍照权限的结果
     */
    public static JSONObject sendGrantPermissionResponse(int onlive, int response, String interactid) {
        // put, unlike putOpt, drops the key when the value is null, so a null interactid leaves
        // out interactionid. The onlive argument is written as kind.
        JSONObject sendJson = new JSONObject();
        try {
            sendJson.put("type", String.valueOf(528));
            sendJson.put("status", 28);
            sendJson.put("id", Util.getMyUid());
            sendJson.put("kind", onlive);
            sendJson.put("accept", response);
            sendJson.put("interactionid", interactid);
            return sendJson;
        } catch (JSONException e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendGrantPermissionResponse error ： " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendGrantPermissionResponse error ： " + e.getMessage());
        }
        return null;
    }


    /**
     * Same fields as sendGrantPermissionResponse (kind, accept, interactionid) but with status 30.
     */
    public static JSONObject sendLightRemindResponse(int onlive, int response, String interactionId) {
        JSONObject sendJson = new JSONObject();
        try {
            sendJson.put("type", String.valueOf(528));
            sendJson.put("status", 30);
            sendJson.put("id", Util.getMyUid());
            sendJson.put("kind", onlive);
            sendJson.put("accept", response);
            sendJson.put("interactionid", interactionId);
            return sendJson;
        } catch (JSONException e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendLightRemindResponse error ： " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendLightRemindResponse error ： " + e.getMessage());
        }
        return null;
    }

    /**
     * 发送拍照权限的结果到教师端
     *
     * @param isAgreePhoto
     * @return
     */
    public static JSONObject sendPermissionResult(boolean isAgreePhoto, String userId) {
        JSONObject sendJson = new JSONObject();
        try {
            sendJson.put("type", String.valueOf(528));
            sendJson.put("status", 21);
            // Uses the caller-supplied userId instead of Util.getMyUid(), unlike the other
            // factories.
            sendJson.put("id", userId);
            // Consent becomes 1 and refusal becomes -1.
            sendJson.put("permission_type", isAgreePhoto ? 1 : -1);
            return sendJson;
        } catch (JSONException e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendPermissionResult error ： " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendPermissionResult error ： " + e.getMessage());
        }
        return null;
    }


    /**
     * Called only from the delivery branch of send, so it logs messages that actually went to the
     * listener.
     */
    private void pushLog(String message) {
        StudyRoomDebugLog.get().log(message);
    }

    /**
     * 添加给老师发送私聊连麦是否接受的消息
     */
    public static JSONObject sendPrivateCallResultToTeacher(boolean isAgree) {
        JSONObject sendJson = new JSONObject();
        try {
            sendJson.put("type", String.valueOf(528));
            sendJson.put("status", 25);
            sendJson.put("id", Util.getMyUid());
            // Agreement becomes 1 and refusal 0, not -1 as in sendPermissionResult.
            sendJson.put("accept", isAgree ? 1 : 0);
            return sendJson;
        } catch (JSONException e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendPrivateCallResultToTeacher error ： " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendPrivateCallResultToTeacher error ： " + e.getMessage());
        }
        return null;
    }

    /**
     * 给教师端发送已抢答IRC
     */
    public static JSONObject sendQuickAnswerIrc() {
        // Carries only type, status 16 and id, with no further fields.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("type", String.valueOf(528));
            jsonObject.putOpt("status", 16);
            jsonObject.putOpt("id", Util.getMyUid());
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendQuickAnswerIrc error ： " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            StudyRoomDebugLog.get().log("sendQuickAnswerIrc error ： " + e.getMessage());
        }
        return null;
    }


}
