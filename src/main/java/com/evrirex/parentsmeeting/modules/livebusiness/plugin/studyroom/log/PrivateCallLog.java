/*
 * Logs each stage of a one-to-one voice call under a single event id, from the invite and its
 * confirmation dialog through the connection outcome to the end of the call. Every stage method
 * builds an interact map with its own sno, stable 1 and the call id as interaction id, then calls
 * addExtra and sends the map through log2SnoClick. The ids are fixed at construction. addExtra
 * reads the live and student state from their singletons at send time, so the voice and camera
 * fields describe the moment of logging.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveState;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentState;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.StudentStateManager;

/**
 * 点对点语音接通
 */
public class PrivateCallLog {

    private static final String EVENT_ID = "qzb_singlemic_connect";
    private final DLLogger dlLogger;
    /**
     * liveId is written under the planId key in addExtra.
     */
    private final String liveId;
    private final String stuId;
    private final String teaId;

    public PrivateCallLog(DLLogger dlLogger, String liveId, String stuId, String teaId) {
        this.dlLogger = dlLogger;
        this.liveId = liveId;
        this.stuId = stuId;
        this.teaId = teaId;
    }

    /**
     * 点击点对点按钮
     */
    public void invite(String callId) {
        StableLogHashMap hashMap = new StableLogHashMap("interact");
        hashMap.addSno("100.1").addStable("1")
                .addInteractionId(callId);
        addExtra(hashMap);
        dlLogger.log2SnoClick(EVENT_ID, hashMap.getData());
    }

    /**
     * 显示邀请提示
     */
    public void showDialog(String callId) {
        StableLogHashMap hashMap = new StableLogHashMap("interact");
        hashMap.addSno("100.2").addStable("1")
                .addInteractionId(callId);
        addExtra(hashMap);
        dlLogger.log2SnoClick(EVENT_ID, hashMap.getData());
    }

    /**
     * 点击取消
     */
    public void clickCancel(String callId) {
        StableLogHashMap hashMap = new StableLogHashMap("interact");
        hashMap.addSno("100.2.1").addStable("1")
                .addInteractionId(callId);
        addExtra(hashMap);
        dlLogger.log2SnoClick(EVENT_ID, hashMap.getData());
    }

    /**
     * 点击确认
     */
    public void clickConform(String callId) {
        StableLogHashMap hashMap = new StableLogHashMap("interact");
        hashMap.addSno("100.2.2").addStable("1")
                .addInteractionId(callId);
        addExtra(hashMap);
        dlLogger.log2SnoClick(EVENT_ID, hashMap.getData());
    }

    /**
     * 连接成功
     */
    public void connectSuccess(String callId) {
        StableLogHashMap hashMap = new StableLogHashMap("interact");
        hashMap.addSno("100.3").addStable("1")
                .addInteractionId(callId);
        addExtra(hashMap);
        dlLogger.log2SnoClick(EVENT_ID, hashMap.getData());
    }

    /**
     * 连接失败
     */
    public void connectFail(String callId) {
        StableLogHashMap hashMap = new StableLogHashMap("interact");
        hashMap.addSno("100.4").addStable("1")
                .addInteractionId(callId);
        addExtra(hashMap);
        dlLogger.log2SnoClick(EVENT_ID, hashMap.getData());
    }

    /**
     * 连接超时
     */
    public void connectTimeout(String callId) {
        StableLogHashMap hashMap = new StableLogHashMap("interact");
        hashMap.addSno("100.5").addStable("1")
                .addInteractionId(callId);
        addExtra(hashMap);
        dlLogger.log2SnoClick(EVENT_ID, hashMap.getData());
    }

    /**
     * 连接结束
     */
    public void connectEnd(String callId) {
        StableLogHashMap hashMap = new StableLogHashMap("interact");
        hashMap.addSno("100.6").addStable("1")
                .addInteractionId(callId);
        addExtra(hashMap);
        dlLogger.log2SnoClick(EVENT_ID, hashMap.getData());
    }

    /**
     * Adds the fixed ids, the video mode and the derived voice and camera states. liveState is
     * dereferenced without a check, so LiveStateManager must already hold a state when any stage
     * method runs.
     */
    private void addExtra(StableLogHashMap hashMap) {
        LiveState liveState = LiveStateManager.get().getLiveState();
        StudentState myState = StudentStateManager.get().getMyState();

        hashMap.put("planId", liveId);
        hashMap.put("stuId", stuId);
        hashMap.put("teaId", teaId);
        hashMap.put("videoMode", String.valueOf(liveState.getVideoMode()));

        boolean lianmaiStatus = liveState.hasPermission();
        // When there is no StudentState for this user, the mic and the camera both count as open.
        boolean openMic = myState == null || !myState.isMuteMic();
        boolean muteAll = liveState.isMuteAll();
        boolean muteMe = liveState.isMuteMe();

        // 0：无权限，1：麦克风开启，2：麦克风关闭，3：被禁言
        String voiceState;
        // Permission is checked before mute. With permission and muteMe true the result is 3 even
        // if the mic is on; with permission, no mute and the mic muted it is 2; without permission
        // it is 0 whatever the mute flags are.
        if (lianmaiStatus) {
            if (muteAll || muteMe) {
                voiceState = "3";
            } else {
                voiceState = openMic ? "1" : "2";
            }
        } else {
            voiceState = "0";
        }
        hashMap.put("voiceState", voiceState);

        boolean openCamera = myState == null || !myState.isMuteCamera();
        String cameraState;
        // Camera state has no muted case: 0 without permission, otherwise 1 for open or 2 for
        // closed.
        if (lianmaiStatus) {
            cameraState = openCamera ? "1" : "2";
        } else {
            cameraState = "0";
        }
        hashMap.put("cameraState", cameraState);
    }

}
