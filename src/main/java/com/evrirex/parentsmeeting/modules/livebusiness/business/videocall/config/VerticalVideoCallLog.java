/*
 * Static helpers that each build one StableLogHashMap for a step of a mic-linking interaction and
 * pass its data to the supplied LiveAndBackDebug under the single event type below. Every method
 * follows the same order: construct the map with an action label, chain the sno, stable and memory
 * fields, add the interaction id and any flag, then send. No state is kept between calls. None of
 * these methods checks liveAndBackDebug for null, so callers must pass a non-null instance or get
 * a NullPointerException.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.config;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class VerticalVideoCallLog {

    /**
     * Same string as VideoCallLog.EVENT_ID, so records from both classes go out under one event
     * name.
     */
    private static final String EVENT_TYPE = "live_videomic";

    /**
     * 连麦开启
     */
    public static void snoCallOn(LiveAndBackDebug liveAndBackDebug, String interactionId, boolean isTopic) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("open");
        stableLogHashMap.addSno("2.1").addStable("1").addUseMemMb();
        // The interaction id is put under the raw key "interactionid" here, while VideoCallLog
        // uses addInteractionId for the same value.
        stableLogHashMap.put("interactionid", interactionId);
        // The boolean is written as text: true becomes "1" and false becomes "0".
        stableLogHashMap.put("istopic", isTopic ? "1" : "0");
        liveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, stableLogHashMap.getData());
    }

    /**
     * 举手按钮
     */
    public static void snoClickHandUp(LiveAndBackDebug liveAndBackDebug, String interactionId) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("click");
        stableLogHashMap.addSno("3.1").addStable("2").addUseMemMb();
        stableLogHashMap.put("interactionid", interactionId);
        liveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, stableLogHashMap.getData());
    }

    /**
     * 放弃选择按钮
     */
    public static void snoGiveUpHandUp(LiveAndBackDebug liveAndBackDebug, String interactionId) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("cancelclick");
        stableLogHashMap.addSno("3.2").addStable("2").addUseMemMb();
        stableLogHashMap.put("interactionid", interactionId);
        liveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, stableLogHashMap.getData());
    }

    /**
     * Carries the same fields as snoCallOn, including istopic, but is labelled "receiveupmic" with
     * sno "5.1".
     */
    public static void snoCallChoose(LiveAndBackDebug liveAndBackDebug, String interactionId, boolean isTopic) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("receiveupmic");
        stableLogHashMap.addSno("5.1").addStable("1").addUseMemMb();
        stableLogHashMap.put("interactionid", interactionId);
        stableLogHashMap.put("istopic", isTopic ? "1" : "0");
        liveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, stableLogHashMap.getData());
    }

    /**
     * 连麦上麦
     */
    public static void snoCallResult(LiveAndBackDebug liveAndBackDebug, String interactionId, boolean ex) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("upmic");
        stableLogHashMap.addSno("5.2").addStable("2").addUseMemMb();
        stableLogHashMap.put("interactionid", interactionId);
        // This flag uses "Y"/"N" rather than "1"/"0". The record goes through umsAgentDebugPv,
        // while every other method in this class uses umsAgentDebugInter.
        stableLogHashMap.put("ex", ex ? "Y" : "N");
        liveAndBackDebug.umsAgentDebugPv(EVENT_TYPE, stableLogHashMap.getData());
    }

    /**
     * 连麦结束
     */
    public static void snoCallOff(LiveAndBackDebug liveAndBackDebug, String interactionId, boolean isTopic) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap("overmic");
        stableLogHashMap.addSno("9.1").addStable("1").addUseMemMb();
        stableLogHashMap.put("interactionid", interactionId);
        stableLogHashMap.put("istopic", isTopic ? "1" : "0");
        liveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, stableLogHashMap.getData());
    }
}
