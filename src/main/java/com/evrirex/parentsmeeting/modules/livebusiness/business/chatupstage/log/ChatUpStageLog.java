/*
 * Builds stable-log records for chat-up-stage events and sends them through the given
 * LiveAndBackDebug under one shared event type. Each method creates a StableLogHashMap with an
 * action label, chains its sno, stable flag "1" and current memory use, adds the interaction id,
 * and hands the map's data to the debug object. sno_100_1 sends through umsAgentDebugInter and the
 * other four through umsAgentDebugPv. mDebug is used without a null check, so callers must pass a
 * non-null instance.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.chatupstage.log;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class ChatUpStageLog {
    /**
     * Every method in this class logs under this one event type.
     */
    private static String EVENT_TYPE = "comment_show";

    public static void sno_100_1(LiveAndBackDebug mDebug, String interactionid) {
        StableLogHashMap logHashMap = new StableLogHashMap("start");
        logHashMap.addSno("100.1").addStable("1").addUseMemMb();
        logHashMap.put("interactionid", interactionid);
        // This is the only method here that sends through umsAgentDebugInter rather than
        // umsAgentDebugPv.
        mDebug.umsAgentDebugInter(EVENT_TYPE, logHashMap.getData());
    }

    public static void sno_100_2(LiveAndBackDebug mDebug, String interactionid) {
        StableLogHashMap logHashMap = new StableLogHashMap("show");
        logHashMap.addSno("100.2").addStable("1").addUseMemMb();
        logHashMap.put("interactionid", interactionid);
        mDebug.umsAgentDebugPv(EVENT_TYPE, logHashMap.getData());
    }

    public static void sno_100_3(LiveAndBackDebug mDebug, String interactionid) {
        StableLogHashMap logHashMap = new StableLogHashMap("submit");
        logHashMap.addSno("100.3").addStable("1").addUseMemMb();
        logHashMap.put("interactionid", interactionid);
        // Only the 100.3 record gets addExY, on top of the fields the other records share.
        logHashMap.addExY();
        mDebug.umsAgentDebugPv(EVENT_TYPE, logHashMap.getData());
    }

    public static void sno_101_1(LiveAndBackDebug mDebug, String interactionid) {
        StableLogHashMap logHashMap = new StableLogHashMap("comment delete");
        logHashMap.addSno("101.1").addStable("1").addUseMemMb();
        logHashMap.put("interactionid", interactionid);
        mDebug.umsAgentDebugPv(EVENT_TYPE, logHashMap.getData());
    }

    public static void sno_102_1(LiveAndBackDebug mDebug, String interactionid) {
        StableLogHashMap logHashMap = new StableLogHashMap("comment delete all");
        logHashMap.addSno("102.1").addStable("1").addUseMemMb();
        logHashMap.put("interactionid", interactionid);
        mDebug.umsAgentDebugPv(EVENT_TYPE, logHashMap.getData());
    }
}
