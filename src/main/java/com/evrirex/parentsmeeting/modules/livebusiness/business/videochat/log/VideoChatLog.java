/*
 * Static helpers that log the steps of a link-mic interaction as stable entries. Each method
 * creates a StableLogHashMap with a step label, chains addSno with its step code, addStable("1")
 * and addUseMemMb, puts the interaction id, and hands the map's data to liveAndBackDebug under the
 * shared eventtype. Start, submit, end and give-up go through umsAgentDebugInter; the other nine
 * steps use umsAgentDebugPv. Only sno100_1 and sno100_2 also record a signal type.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.log;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.config.VideoChatConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class VideoChatLog {

    /**
     * Read by every method at call time; all entries go out under this one event type.
     */
    private static String eventtype = VideoChatConfig.LIVE_LINK_MICRO;

    /**
     * Marks the start of an interaction together with its signal type; like every method here, it
     * dereferences liveAndBackDebug without a null check.
     */
    public static void sno100_1(LiveAndBackDebug liveAndBackDebug, String interactionid, String signalType) {
        StableLogHashMap logHashMap = new StableLogHashMap("start");
        logHashMap.addSno("100.1").addStable("1").addUseMemMb();
        logHashMap.put("interactionid", interactionid);
        logHashMap.put("signalType", signalType);
        liveAndBackDebug.umsAgentDebugInter(eventtype, logHashMap.getData());
    }

    /**
     * Same fields as sno100_1 under the label show, but sent through umsAgentDebugPv.
     */
    public static void sno100_2(LiveAndBackDebug liveAndBackDebug, String interactionid, String signalType) {
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("100.2").addStable("1").addUseMemMb();
        logHashMap.put("interactionid", interactionid);
        logHashMap.put("signalType", signalType);
        liveAndBackDebug.umsAgentDebugPv(eventtype, logHashMap.getData());
    }

    /**
     * Records a submit; it carries no signalType, only the outcome flag.
     */
    public static void sno100_3(LiveAndBackDebug liveAndBackDebug, String interactionid, boolean isSuccess) {
        StableLogHashMap logHashMap = new StableLogHashMap("submit");
        logHashMap.addSno("100.3").addStable("1").addUseMemMb();
        logHashMap.put("interactionid", interactionid);
        // isSuccess true is logged as ex Y and false as N; the later step methods hard-code Y
        // through addExY.
        logHashMap.addEx(isSuccess ? "Y" : "N");
        liveAndBackDebug.umsAgentDebugInter(eventtype, logHashMap.getData());
    }

    /**
     * Receive step for 100.4; only the interaction id is attached.
     */
    public static void sno100_4(LiveAndBackDebug liveAndBackDebug, String interactionid) {
        StableLogHashMap logHashMap = new StableLogHashMap("receive");
        logHashMap.addSno("100.4").addStable("1").addUseMemMb();
        logHashMap.put("interactionid", interactionid);
        liveAndBackDebug.umsAgentDebugPv(eventtype, logHashMap.getData());
    }

    /**
     * Opens the 102 series with an end entry sent via umsAgentDebugInter.
     */
    public static void sno102_1(LiveAndBackDebug liveAndBackDebug, String interactionid) {
        StableLogHashMap logHashMap = new StableLogHashMap("end");
        logHashMap.addSno("102.1").addStable("1").addUseMemMb();
        logHashMap.put("interactionid", interactionid);
        liveAndBackDebug.umsAgentDebugInter(eventtype, logHashMap.getData());
    }

    /**
     * Show entry for 102.2, sent via umsAgentDebugPv.
     */
    public static void sno102_2(LiveAndBackDebug liveAndBackDebug, String interactionid) {
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("102.2").addStable("1").addUseMemMb();
        logHashMap.put("interactionid", interactionid);
        liveAndBackDebug.umsAgentDebugPv(eventtype, logHashMap.getData());
    }

    /**
     * Give-up step, the only method outside the 100 and 102 series that is sent through
     * umsAgentDebugInter.
     */
    public static void sno4_1(LiveAndBackDebug liveAndBackDebug, String interactionid) {
        StableLogHashMap logHashMap = new StableLogHashMap("give up");
        logHashMap.addSno("4.1").addExY().addStable("1").addUseMemMb();
        logHashMap.put("interactionid", interactionid);
        liveAndBackDebug.umsAgentDebugInter(eventtype, logHashMap.getData());
    }

    /**
     * sno8_1, sno8_2 and sno10_1 share the label start speak, so only the sno value 8.1, 8.2 or
     * 10.1 tells these entries apart.
     */
    public static void sno8_1(LiveAndBackDebug liveAndBackDebug, String interactionid) {
        StableLogHashMap logHashMap = new StableLogHashMap("start speak");
        logHashMap.addSno("8.1").addExY().addStable("1").addUseMemMb();
        logHashMap.put("interactionid", interactionid);
        liveAndBackDebug.umsAgentDebugPv(eventtype, logHashMap.getData());
    }

    public static void sno8_2(LiveAndBackDebug liveAndBackDebug, String interactionid) {
        StableLogHashMap logHashMap = new StableLogHashMap("start speak");
        logHashMap.addSno("8.2").addExY().addStable("1").addUseMemMb();
        logHashMap.put("interactionid", interactionid);
        liveAndBackDebug.umsAgentDebugPv(eventtype, logHashMap.getData());
    }

    public static void sno10_1(LiveAndBackDebug liveAndBackDebug, String interactionid) {
        StableLogHashMap logHashMap = new StableLogHashMap("start speak");
        logHashMap.addSno("10.1").addExY().addStable("1").addUseMemMb();
        logHashMap.put("interactionid", interactionid);
        liveAndBackDebug.umsAgentDebugPv(eventtype, logHashMap.getData());
    }

    /**
     * Finish-speak step, logged with ex Y.
     */
    public static void sno11_1(LiveAndBackDebug liveAndBackDebug, String interactionid) {
        StableLogHashMap logHashMap = new StableLogHashMap("finish speak");
        logHashMap.addSno("11.1").addExY().addStable("1").addUseMemMb();
        logHashMap.put("interactionid", interactionid);
        liveAndBackDebug.umsAgentDebugPv(eventtype, logHashMap.getData());
    }

    /**
     * Logged when a kick-off is received, with ex Y.
     */
    public static void sno13_1(LiveAndBackDebug liveAndBackDebug, String interactionid) {
        StableLogHashMap logHashMap = new StableLogHashMap("receive kick off");
        logHashMap.addSno("13.1").addExY().addStable("1").addUseMemMb();
        logHashMap.put("interactionid", interactionid);
        liveAndBackDebug.umsAgentDebugPv(eventtype, logHashMap.getData());
    }

    /**
     * Receive-end step, the last in this set, sent via umsAgentDebugPv with ex Y.
     */
    public static void sno15_1(LiveAndBackDebug liveAndBackDebug, String interactionid) {
        StableLogHashMap logHashMap = new StableLogHashMap("receive end");
        logHashMap.addSno("15.1").addExY().addStable("1").addUseMemMb();
        logHashMap.put("interactionid", interactionid);
        liveAndBackDebug.umsAgentDebugPv(eventtype, logHashMap.getData());
    }

}
