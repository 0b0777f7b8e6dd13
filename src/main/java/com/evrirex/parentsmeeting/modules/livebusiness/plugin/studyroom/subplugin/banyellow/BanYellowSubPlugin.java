/*
 * Keeps the student's blocked state in step with both the server and the teacher. On construction
 * it posts to the URL in module 1022's studentBanInfo, if one is set, to fetch the current ban
 * status. After that it listens for IRC event "35" to apply changes the teacher pushes. Both paths
 * end in setIllegalBlocked, which records the state, reports it to the teacher, shows a notice
 * dialog when blocked, and switches controller video off or on.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.banyellow;

import android.text.TextUtils;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.bridge.StudyRoomBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.AbsSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.sendmsgtoteacher.SendMsgToTeacher;

import org.json.JSONException;
import org.json.JSONObject;

public class BanYellowSubPlugin extends AbsSubPlugin {

    public BanYellowSubPlugin(StudyRoomDriver studyRoomDriver) {
        super(studyRoomDriver);
        String studentBanInfo = getProperty(1022, "studentBanInfo");//用户信息封禁状态空接口
        // When no URL is configured, no request is made and the state stays as it is until event
        // 35 arrives.
        if (!TextUtils.isEmpty(studentBanInfo)) {
            getUserBanYellowStatus(studentBanInfo);
        }

    }

    @Override
    public String[] registerIRCType() {
        return new String[]{"35"};
    }

    @Override
    public void onMessage(String event, JSONObject data) {
        super.onMessage(event, data);
        if (TextUtils.equals(event, "35")) {
            //接收老师消息，开启或关闭视频功能
            boolean isIllegalBlocked = data.optBoolean("isforbidden");
            setIllegalBlocked(isIllegalBlocked);
            // The toast appears only when the teacher lifts the block through this event; the
            // server-status path shows no toast.
            if (!isIllegalBlocked) {
                Util.showBigToast(R.string.video_many_people_not_illegal_blocked_text);
            }
        }
    }

    private void getUserBanYellowStatus(String url) {
        try {
            HttpRequestParams params = new HttpRequestParams();
            JSONObject object = new JSONObject();
            // A JSONException while building this body is only printed, and no request is sent.
            object.put("user_id", mDataStorage.getUserInfo().getId());
            object.put("live_id", mDataStorage.getPlanInfo().getId());
            params.setJson(object.toString());
            mHttpManager.sendJsonPost(url, params, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    // A null response or body leaves the blocked state unchanged.
                    if (responseEntity != null && responseEntity.getJsonObject() != null) {
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        int ban_status = jsonObject.optInt("ban_status");
                        // Only ban_status 2 means blocked. Any other value, including a missing
                        // field (optInt gives 0), unblocks; for example, 1 gives false.
                        boolean isIllegalBlocked = (ban_status == 2);
                        setIllegalBlocked(isIllegalBlocked);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setIllegalBlocked(boolean isIllegalBlocked) {
        // The shared state is recorded first, then the teacher is told, and then the video is
        // toggled.
        LiveStateManager.get().setIllegalBlocked(isIllegalBlocked);
        sendBlockMsgToTeacher(isIllegalBlocked);
        if (isIllegalBlocked) {
            // The dialog gets the weakly held context, no application, and isPortrait false.
            new IllegalBlockedTipsDialog(getContext(), null, false).showDialog();
        }
        // When unblocked, video is both enabled and opened; when blocked, it is disabled and
        // closed. This class is passed as the caller each time.
        StudyRoomBridge.enableControllerVideo(
                BanYellowSubPlugin.this.getClass(), !isIllegalBlocked);
        StudyRoomBridge.openControllerVideo(BanYellowSubPlugin.this.getClass(),
                !isIllegalBlocked);
    }

    private void sendBlockMsgToTeacher(boolean isIllegalBlocked) {
        JSONObject blockMsg = SendMsgToTeacher.sendNoticeIllegalBlocked(isIllegalBlocked);
        // This uses the teacher-channel overload, so nothing is sent when the driver has no such
        // channel.
        sendPeerMessage("发送封禁状态给教师端：", blockMsg);
    }

}
