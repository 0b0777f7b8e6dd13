/*
 * Logs the steps of a one-to-one mic connection under one event name: the invite, the dialog and
 * its two choices, and then success, failure, timeout or end. Each public method tags an
 * "interact" map with its sno and the interaction id. addExtra then appends the ids given at
 * construction and a snapshot of the student's voice and camera state, read from the state
 * controller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * No method checks liveAndBackDebug or stateController for null, so both must be non-null before
 * any call.
 */
public class PrivateCallLog {
    private static final String EVENT_ID = "qzb_singlemic_connect";

    private LiveAndBackDebug liveAndBackDebug;
    private String liveId;
    private String stuId;
    private String teaId;
    private VideoManyPeopleStateController stateController;

    public PrivateCallLog(LiveAndBackDebug liveAndBackDebug, String liveId, String stuId, String teaId, VideoManyPeopleStateController stateController) {
        this.liveAndBackDebug = liveAndBackDebug;
        this.liveId = liveId;
        this.teaId = teaId;
        this.stuId = stuId;
        this.stateController = stateController;
    }

    /**
     * Sno 100.1 to 100.6 follow the methods in file order; 100.2.1 and 100.2.2 are the two choices
     * on the 100.2 dialog.
     */
    public void invite(String interactionId) {
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        logHashMap.addSno("100.1").addStable("1").addInteractionId(interactionId);
        addExtra(logHashMap);
        liveAndBackDebug.umsAgentDebugInter(EVENT_ID, logHashMap);
    }

    public void showDialog(String interactionId) {
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        logHashMap.addSno("100.2").addStable("1").addInteractionId(interactionId);
        addExtra(logHashMap);
        liveAndBackDebug.umsAgentDebugInter(EVENT_ID, logHashMap);
    }

    public void clickCancel(String interactionId) {
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        logHashMap.addSno("100.2.1").addStable("1").addInteractionId(interactionId);
        addExtra(logHashMap);
        liveAndBackDebug.umsAgentDebugInter(EVENT_ID, logHashMap);
    }
    public void clickConform(String interactionId) {
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        logHashMap.addSno("100.2.2").addStable("1").addInteractionId(interactionId);
        addExtra(logHashMap);
        liveAndBackDebug.umsAgentDebugInter(EVENT_ID, logHashMap);
    }

    public void connectSuccess(String interactionId) {
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        logHashMap.addSno("100.3").addStable("1").addInteractionId(interactionId);
        addExtra(logHashMap);
        liveAndBackDebug.umsAgentDebugInter(EVENT_ID, logHashMap);
    }

    public void connectFail(String interactionId) {
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        logHashMap.addSno("100.4").addStable("1").addInteractionId(interactionId);
        addExtra(logHashMap);
        liveAndBackDebug.umsAgentDebugInter(EVENT_ID, logHashMap);
    }

    public void connectTimeout(String interactionId) {
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        logHashMap.addSno("100.5").addStable("1").addInteractionId(interactionId);
        addExtra(logHashMap);
        liveAndBackDebug.umsAgentDebugInter(EVENT_ID, logHashMap);
    }

    public void connectEnd(String interactionId) {
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        logHashMap.addSno("100.6").addStable("1").addInteractionId(interactionId);
        addExtra(logHashMap);
        liveAndBackDebug.umsAgentDebugInter(EVENT_ID, logHashMap);
    }

    private void addExtra(StableLogHashMap logHashMap) {
        logHashMap.put("planId", liveId);
        logHashMap.put("stuId", stuId);
        logHashMap.put("teaId", teaId);
        // All state is read fresh on each call, so the logged values match the controller at the
        // moment the event fires.
        logHashMap.put("videoMode", String.valueOf(stateController.getVideoMode()));
        boolean hasPermission = stateController.getMyPermission();
        boolean voiceStatus = stateController.getMyVoiceState();
        boolean isAllMuted = stateController.isAllMuteState();
        boolean isSingleMuted = stateController.isSingleMeMuteState();
        // voiceState is "0" without permission. With permission, any mute takes precedence and
        // gives "3"; otherwise the value is "1" if voice is on and "2" if it is off. For example,
        // permission true, no mutes and voice off gives "2", while permission true, a single mute
        // and voice on gives "3".
        String voiceState = hasPermission ?
                (isAllMuted || isSingleMuted ? "3" : (voiceStatus ? "1" : "2"))
                : "0";
        logHashMap.put("voiceState", voiceState);
        boolean cameraStatus = stateController.getMyCameraState();
        // cameraState uses the same permission check but has no mute case: "0" without permission,
        // otherwise "1" for on and "2" for off.
        String cameraState = hasPermission ? (cameraStatus ? "1" : "2") : "0";
        logHashMap.put("cameraState", cameraState);
    }

}
