/*
 * Logs dialog shows and button clicks for the wait-seat mode under one event name, using a sno
 * chosen by the caller, which it can take from the public SNO_ constants. Both methods build the
 * same map, with plan, teacher, student and connection mode appended. They differ only in the send
 * call: showing a dialog goes through umsAgentDebugPv and clicking a button through
 * umsAgentDebugInter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class PayStudyRoomLog {
    private static final String EVENT_ID = "ffzxs_waitseatmode";
    private static final String INTERACT = "interact";
    private static final String STABLE = "1";

    /**
     * Public sno values for callers to pass to onShowDialog or onClickButton. The parameter is a
     * plain string, so any other text is sent as given.
     */
    public static final String SNO_1 = "1";
    public static final String SNO_1_1 = "1.1";

    public static final String SNO_2 = "2";
    public static final String SNO_2_1 = "2.1";
    public static final String SNO_2_2 = "2.2";

    public static final String SNO_3 = "3";
    public static final String SNO_3_1 = "3.1";
    public static final String SNO_3_2 = "3.2";

    public static final String SNO_4 = "4";
    public static final String SNO_4_1 = "4.1";
    public static final String SNO_4_2 = "4.2";

    private LiveAndBackDebug mLiveAndBackDebug;
    private VideoManyPeopleStateController mStateController;
    private LiveGetInfo mGetInfo;

    public PayStudyRoomLog(VideoManyPeopleStateController stateController, LiveAndBackDebug liveAndBackDebug, LiveGetInfo getInfo) {
        this.mStateController = stateController;
        this.mLiveAndBackDebug = liveAndBackDebug;
        this.mGetInfo = getInfo;
    }

    public void onShowDialog(String interactionId, String sno) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        logHashMap.addSno(sno).addStable("1").addInteractionId(interactionId);
        putExtras(logHashMap);
        // Show events go through umsAgentDebugPv instead of umsAgentDebugInter, while the map kind
        // stays "interact".
        mLiveAndBackDebug.umsAgentDebugPv(EVENT_ID, logHashMap);
    }

    public void onClickButton(String interactionId, String sno) {
        if (mLiveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("interact");
        logHashMap.addSno(sno).addStable("1").addInteractionId(interactionId);
        putExtras(logHashMap);
        mLiveAndBackDebug.umsAgentDebugInter(EVENT_ID, logHashMap);
    }

    private void putExtras(StableLogHashMap logHashMap) {
        logHashMap.put("planId", mGetInfo.getId());
        logHashMap.put("teaId", mGetInfo.getTeacherId());
        logHashMap.put("stuId", mGetInfo.getStuId());
        // Only the state controller is null-checked here. A null controller logs videoMode as the
        // empty string, but a null mGetInfo throws, so mGetInfo must be set whenever
        // mLiveAndBackDebug is non-null.
        logHashMap.put("videoMode", mStateController != null ? ("" + mStateController.getVideoMode()) : "");
    }
}
