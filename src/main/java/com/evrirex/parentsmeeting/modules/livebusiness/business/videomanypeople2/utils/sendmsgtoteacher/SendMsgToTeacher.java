/*
 * Sends JSON notices to the teacher side through a SendNoticeListener, either at once or by
 * parking them in a per-type queue that sendAll later empties. The static builders each build one
 * notice with type "528", a numeric status code and the current user's id from
 * VideoManyPeopleManger. Each builder returns null if building fails. The TYPE_ string constants
 * serve two roles in send: they are the queue keys and also the prefix of the log line. Queued
 * notices reach the listener only when sendAll is called.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.sendmsgtoteacher;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config.MajorTeacherLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleManger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMsgToTeacher implements ISendMsgToTeacherAction {

    /**
     * Receives every outgoing notice; when it is null, send neither delivers nor queues anything.
     */
    private SendNoticeListener mSendNoticeListener;
    /**
     * Created lazily on the first queued message and keyed by type, so queuing a second message of
     * the same type replaces the first and only the latest one is sent.
     */
    private ArrayMap<String, JSONObject> mSendList;
    /**
     * Type labels that send puts in front of the JSON in the log and uses as queue keys, so two
     * message kinds must not share a label.
     */
    public static final String TYPE_HAND_UP = "发送举手消息给教师端：";
    public static final String TYPE_START_TIME = "发送入座时间给教师端：";
    public static final String TYPE_YELLOW_STATUS = "发送封禁状态给教师端：";
    public static final String TYPE_CAMERA_STATUS = "发送用户摄像头状态给教师端：";
    public static final String TYPE_PAGE_STATUS = "发送页面前台、后台状态给教师端：";
    public static final String TYPE_GESTURE_INTERACTION = "互动动效识别通知教师端：";
    public static final String TYPE_RECEIVE_PRAISE = "客户端收到表扬通知教师端：";

    public SendMsgToTeacher(SendNoticeListener listener) {
        this.mSendNoticeListener = listener;
    }

    /**
     * 向教师发送消息
     *
     * @param type       发送消息的类型
     * @param obj        发送消息的内容
     * @param okHitActio true:立即发送， false:不立即发送，后续集体在发送
     */
    @Override
    public void send(String type, JSONObject obj, boolean okHitActio) {
        // A null listener, a null or empty type, or a null object (which the builders return on
        // failure) makes the call do nothing, even when okHitActio is false.
        if (mSendNoticeListener != null && !TextUtils.isEmpty(type) && obj != null) {
            if (okHitActio) {
                mSendNoticeListener.sendNoticeToTeacher(obj);
                // Only immediate sends are logged here; queued messages are logged once by
                // addWaitSendMsg and again when sendAll sends them.
                pushLog(type + obj.toString());
            } else {
                addWaitSendMsg(type, obj);
            }
        }
    }

    @Override
    public void sendAll() {
        // Logs a count of 0 when nothing has ever been queued and the map was never created.
        MajorTeacherLog.log("SendMsgToTeacher sendAll(). mSendList " + (mSendList == null ? 0 : mSendList.size()));
        if (mSendList != null && mSendList.size() > 0) {
            // Each entry goes back through send with okHitActio true, so it passes the same null
            // checks and is logged; the order follows ArrayMap's key ordering, which need not be
            // the order the messages were queued in.
            for (Map.Entry<String, JSONObject> json : mSendList.entrySet()) {
                send(json.getKey(), json.getValue(), true);
            }
            // Cleared only after the loop ends; an entry that send skipped is thrown away here as
            // well and is not kept for a later flush.
            mSendList.clear();
        }
    }

    @Override
    public boolean isNowSend(boolean okHitActio) {
        // Returns the flag unchanged; it makes no decision of its own.
        return okHitActio;
    }

    @Override
    public void addWaitSendMsg(String type, JSONObject object) {
        MajorTeacherLog.log("SendMsgToTeacher addWaitSendMsg(). sendType " + type + " , jsonObject = " + object);
        if (mSendList == null) {
            mSendList = new ArrayMap<>();
        }
        // put overwrites any earlier waiting message with the same type.
        mSendList.put(type, object);
    }

    /**
     * 发送入座时间给教师端
     *
     * @param startTime 入座时间
     */
    public static JSONObject sendNoticeStartTime(String startTime) {
        try {
            JSONObject object = new JSONObject();
            object.putOpt("type", "528");
            object.putOpt("status", 33);
            // putOpt skips a null value, so a null uid or name leaves that key out of the message
            // instead of throwing.
            object.putOpt("id", VideoManyPeopleManger.getMyUid());
            object.putOpt("name", VideoManyPeopleManger.getUserName());
            object.putOpt("startTime", startTime);
            return object;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 发送举手消息给教师端
     *
     * @param networkType 举手前记录当前学生的网络状态
     */
    public static JSONObject sendHandUpServer(int networkType) {
        try {
            JSONObject object = new JSONObject();
            object.putOpt("type", "528");
            object.putOpt("status", 6);
            object.putOpt("id", VideoManyPeopleManger.getMyUid());
            object.putOpt("name", VideoManyPeopleManger.getUserName());
            object.putOpt("network", networkType);
            return object;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 发送页面前台、后台状态给教师端
     *
     * @param roomVisible true 时发送后台状态（action 1），false 时发送前台状态（action 2）
     */
    public static JSONObject sendNoticePageStatus(boolean roomVisible) {
        // Both branches build status 34 with the same id and differ only in the action value, 1 or
        // 2.
        if (roomVisible) {
            return sendNoticeRoomGone();
        } else {
            return sendNoticeRoomVisible();
        }
    }

    //页面退出Activity 或者页面切换到后台时通知
    private static JSONObject sendNoticeRoomGone() {
        try {
            JSONObject object = new JSONObject();
            object.putOpt("type", "528");
            object.putOpt("id", VideoManyPeopleManger.getMyUid());
            object.putOpt("status", 34);
            object.putOpt("action", 1);
            return object;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //页面处于前台状态时发送
    private static JSONObject sendNoticeRoomVisible() {
        try {
            JSONObject object = new JSONObject();
            object.putOpt("type", "528");
            object.putOpt("id", VideoManyPeopleManger.getMyUid());
            object.putOpt("status", 34);
            object.putOpt("action", 2);
            return object;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 发送用户摄像头状态给教师端
     */
    public static JSONObject sendNoticeCamera(boolean openCamera) {
        try {
            JSONObject object = new JSONObject();
            object.putOpt("type", "528");
            object.putOpt("id", VideoManyPeopleManger.getMyUid());
            object.putOpt("status", 36);
            // Here action holds the boolean itself, while page-status notices put the int 1 or 2
            // under the same key.
            object.putOpt("action", openCamera);
            return object;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 发送封禁状态给教师端
     */
    public static JSONObject sendNoticeIllegalBlocked(boolean isforbidden) {
        try {
            JSONObject object = new JSONObject();
            object.putOpt("type", "528");
            object.putOpt("id", VideoManyPeopleManger.getMyUid());
            object.putOpt("status", 35);
            object.putOpt("isforbidden", isforbidden);
            // fromType is fixed at 1 on every call.
            object.putOpt("fromType", 1);
            return object;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 互动动效识别通知教师端
     */
    public static JSONObject sendNoticeGestureInteraction(int kind, int animType) {
        try {
            JSONObject object = new JSONObject();
            object.putOpt("type", "528");
            object.putOpt("id", VideoManyPeopleManger.getMyUid());
            object.putOpt("status", 53);
            object.putOpt("kind", kind);
            object.putOpt("animType", animType);
            return object;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 客户端收到表扬通知教师端
     */
    public static JSONObject sendNoticeReceivePraise() {
        try {
            JSONObject object = new JSONObject();
            object.putOpt("type", "528");
            object.putOpt("id", VideoManyPeopleManger.getMyUid());
            // Carries only type, id and status, with no extra fields.
            object.putOpt("status", 52);
            return object;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void pushLog(String info) {
        MajorTeacherLog.log(info);
    }
}
