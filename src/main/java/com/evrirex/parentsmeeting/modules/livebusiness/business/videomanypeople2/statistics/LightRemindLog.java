/*
 * Records reminder-dialog events (permission, camera, mic, focus, situation and image prompts) and
 * camera-gate events for a live session. Each reminder method builds an "interact" map with a sno,
 * stable "1" and the interaction id, and adds a type code where one is given. It then calls
 * putExtras to append plan, teacher, student, connection mode and a derived student state, and
 * sends the map under EVENT_ID. The 199.x methods instead send under EVENT_VIDEO_ID with at most
 * one status key and skip putExtras. Every public method returns early when the LiveAndBackDebug
 * is null, so a logger built without one records nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * The class holds its three collaborators for its whole life; all three are final and set only by
 * the constructor.
 */
public class LightRemindLog {
    /**
     * Event name for the reminder dialogs, sno 100.x to 105.x.
     */
    private static final String EVENT_ID = "qzb_lightremind";
    /**
     * Separate event name, used only by the 199.x methods.
     */
    private static final String EVENT_VIDEO_ID = "qzb_basis_camera";
    private final LiveAndBackDebug mLiveAndBackDebug;
    /**
     * mGetInfo and mStateController are read only inside putExtras. They may be null only when
     * mLiveAndBackDebug is also null; otherwise every reminder method throws when it reaches
     * putExtras.
     */
    private final LiveGetInfo mGetInfo;
    private final VideoManyPeopleStateController mStateController;

    public LightRemindLog(LiveAndBackDebug ums, LiveGetInfo getInfo,
                          VideoManyPeopleStateController stateController) {
        this.mLiveAndBackDebug = ums;
        this.mGetInfo = getInfo;
        this.mStateController = stateController;
    }

    /*1、开麦/拍提醒*/

    /**
     * 弹窗及点击
     *
     * @param interactionId
     */
    public void onShowPermissionDlg(String interactionId) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        // Sno scheme for the reminders: x.1 marks showing the dialog, x.1.1 the open or confirm
        // action, and x.1.2 the deny action. The permission dialog uses 100 and, unlike the other
        // reminders, carries no type.
        logHashMap.addSno("100.1").addStable("1").addInteractionId(interactionId);
        putExtras(logHashMap);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_ID, logHashMap);
    }

    public void onClickPermissionDlgOpen(String interactionId) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        logHashMap.addSno("100.1.1").addStable("1").addInteractionId(interactionId);
        putExtras(logHashMap);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_ID, logHashMap);
    }

    public void onClickPermissionDlgDeny(String interactionId) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        logHashMap.addSno("100.1.2").addStable("1").addInteractionId(interactionId);
        putExtras(logHashMap);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_ID, logHashMap);
    }

    // 拍提醒

    public void onShowCameraDlg(String interactionId, int type) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        // The camera reminder uses the 102 family even though it is listed before the mic
        // reminder, which uses 101. Match sno values by family, not by their position in this
        // file.
        logHashMap.addSno("102.1").addStable("1").addInteractionId(interactionId);
        // type is turned into text by string concatenation, so 0 is logged as "0" and -1 as "-1".
        logHashMap.put("type", "" + type);
        // putExtras runs before umsAgentDebugInter so the shared fields are already in the map
        // when it is sent; calling it after the send would send the event without them.
        putExtras(logHashMap);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_ID, logHashMap);
    }

    public void onClickCameraDlgOpen(String interactionId, int type) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        logHashMap.addSno("102.1.1").addStable("1").addInteractionId(interactionId);
        logHashMap.put("type", "" + type);
        putExtras(logHashMap);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_ID, logHashMap);
    }

    public void onClickCameraDlgDeny(String interactionId, int type) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        logHashMap.addSno("102.1.2").addStable("1").addInteractionId(interactionId);
        logHashMap.put("type", "" + type);
        putExtras(logHashMap);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_ID, logHashMap);
    }


    // 麦提醒

    /**
     * 麦提醒弹窗
     */
    public void onShowMicDlg(String interactionId, int type) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        logHashMap.addSno("101.1").addStable("1").addInteractionId(interactionId);
        logHashMap.put("type", "" + type);
        putExtras(logHashMap);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_ID, logHashMap);
    }

    public void onClickMicDlgOpen(String interactionId, int type) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        logHashMap.addSno("101.1.1").addStable("1").addInteractionId(interactionId);
        logHashMap.put("type", "" + type);
        putExtras(logHashMap);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_ID, logHashMap);
    }

    public void onClickMicDlgDeny(String interactionId, int type) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        logHashMap.addSno("101.1.2").addStable("1").addInteractionId(interactionId);
        logHashMap.put("type", "" + type);
        putExtras(logHashMap);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_ID, logHashMap);
    }


    // 对焦提醒

    /**
     * 对焦弹窗
     */
    public void onShowFocusRemind(String interactionId, int type) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        // The focus, situation and image reminders (103, 104, 105) log only a show event and a
        // confirm event, with no deny step.
        logHashMap.addSno("103.1").addStable("1").addInteractionId(interactionId);
        logHashMap.put("type", "" + type);
        putExtras(logHashMap);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_ID, logHashMap);
    }

    public void onConformFocusRemind(String interactionId, int type) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        logHashMap.addSno("103.1.1").addStable("1").addInteractionId(interactionId);
        logHashMap.put("type", "" + type);
        putExtras(logHashMap);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_ID, logHashMap);
    }

    /**
     * @param interactionId 交互ID
     * @param type
     */
    public void onShowSituationRemind(String interactionId, int type) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        logHashMap.addSno("104.1").addStable("1").addInteractionId(interactionId);
        logHashMap.put("type", "" + type);
        putExtras(logHashMap);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_ID, logHashMap);
    }

    public void onConformSituationRemind(String interactionId, int type) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        logHashMap.addSno("104.1.1").addStable("1").addInteractionId(interactionId);
        logHashMap.put("type", "" + type);
        putExtras(logHashMap);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_ID, logHashMap);
    }

    /**
     * @param interactionId 交互ID
     * @param type
     */
    public void onShowImageRemind(String interactionId, int type) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        logHashMap.addSno("105.1").addStable("1").addInteractionId(interactionId);
        logHashMap.put("type", "" + type);
        putExtras(logHashMap);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_ID, logHashMap);
    }

    public void onConformImageRemind(String interactionId, int type) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        logHashMap.addSno("105.1.1").addStable("1").addInteractionId(interactionId);
        logHashMap.put("type", "" + type);
        putExtras(logHashMap);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_ID, logHashMap);
    }


    private void putExtras(StableLogHashMap logHashMap) {
        // Values are read from mGetInfo and mStateController at send time, so each event reflects
        // the session state at that moment rather than at construction.
        logHashMap.put("planId", mGetInfo.getId());
        logHashMap.put("teaId", mGetInfo.getTeacherId());
        logHashMap.put("stuId", mGetInfo.getStuId());
        logHashMap.put("videoMode", "" + mStateController.getVideoMode());
        boolean linked = mStateController.isMyStateLinked();
        // stuState is 1 when not linked and 2 when linked, and becomes 3 whenever isMeOnStageState
        // is true. For example, linked false and on stage true gives 3, while linked true and on
        // stage false gives 2.
        int state = linked ? 2 : 1;
        boolean onMic = mStateController.isMeOnStageState();
        if (onMic) {
            state = 3;
        }
        // The state is sent as text, so the map holds "1", "2" or "3".
        logHashMap.put("stuState", String.valueOf(state));
    }

    /**
     * 199.1
     *
     * @param cameraIsOn
     */
    public void onWarningOpenCamera(boolean cameraIsOn) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        // 199.1 is logged with kind "show" rather than "interact", as is 199.3; the other 199.x
        // calls use "interact".
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("199.1").addStable("1");
        // camallow_status is "on" when cameraIsOn is true and "off" otherwise. No plan, student or
        // state fields are added to 199.x events.
        logHashMap.put("camallow_status", cameraIsOn ? "on" : "off");
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_VIDEO_ID, logHashMap);
    }

    /**
     * 199.2
     *
     * @param success
     */
    public void onClickOpenCamera(boolean success) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        logHashMap.addSno("199.2").addStable("1");
        // videostatus maps true to "success" and false to "fail".
        logHashMap.put("videostatus", success ? "success" : "fail");
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_VIDEO_ID, logHashMap);
    }

    /**
     * 199.3
     */
    public void onOpenCameraShowUI() {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        // 199.3 carries nothing beyond sno and stable.
        logHashMap.addSno("199.3").addStable("1");
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_VIDEO_ID, logHashMap);
    }

    /**
     * 199.4
     *
     * @param success
     */
    public void onClickEnterLive(boolean success) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        logHashMap.addSno("199.4").addStable("1");
        logHashMap.put("videostatus", success ? "success" : "fail");
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_VIDEO_ID, logHashMap);
    }

    /**
     * 199.5
     *
     * @param success
     */
    public void onClickGoBack(boolean success) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        logHashMap.addSno("199.5").addStable("1");
        // Uses the same key and mapping as 199.2 and 199.4; the three methods differ only in sno.
        logHashMap.put("videostatus", success ? "success" : "fail");
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_VIDEO_ID, logHashMap);
    }
}
