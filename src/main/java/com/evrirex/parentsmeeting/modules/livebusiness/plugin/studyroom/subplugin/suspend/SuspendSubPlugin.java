/*
 * Tells the teacher side whether this page is in the background. It sends a peer message built by
 * SendMsgToTeacher.sendNoticePageStatus whenever the page resumes or pauses, and again after the
 * local network-disconnect and self-join-room events it subscribes to.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.suspend;

import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.AbsSubPlugin;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.sendmsgtoteacher.SendMsgToTeacher;

import org.json.JSONObject;

/**
 * 转后台
 */

public class SuspendSubPlugin extends AbsSubPlugin {

    public SuspendSubPlugin(StudyRoomDriver studyRoomDriver) {
        super(studyRoomDriver);
    }

    @Override
    public String[] registerIRCType() {
        // Both are local event types, and onMessage reacts to exactly these two.
        return new String[]{"local_netDisconnect","local_self_joinRoom"};
    }


    @Override
    public void onMessage(String type, JSONObject data) {
        super.onMessage(type, data);
        if (TextUtils.equals("local_netDisconnect", type) || TextUtils.equals("local_self_joinRoom", type)) {
            //重连也把前后台状态告诉老师端
            sendNoticePageStatus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        sendNoticePageStatus();
    }

    @Override
    public void onPause() {
        super.onPause();
        sendNoticePageStatus();
    }

    private void sendNoticePageStatus() {
        // The flag is read from LiveStateManager at send time, not from which callback fired, and
        // is inverted because the message carries a background flag: resumed true sends false.
        boolean resumed = LiveStateManager.get().getLiveState().isResumed();
        sendPeerMessage("发送页面前台、后台状态给教师端：" ,
                SendMsgToTeacher.sendNoticePageStatus(!resumed));
    }
}
