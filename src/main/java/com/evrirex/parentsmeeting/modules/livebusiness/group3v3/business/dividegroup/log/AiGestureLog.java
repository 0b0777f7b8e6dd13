/*
 * Records the steps of an AI hand-gesture interaction as page-view events of type "gesture":
 * ready, succeed, result and fail, with serial numbers 100.1 to 100.4 and the interaction id. Each
 * method builds a new StableLogHashMap and sends it only when the LiveAndBackDebug is non-null, so
 * a missing logger drops the event without error.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.log;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

/**
 * ai手势挥动
 */
public class AiGestureLog {
    /**
     * Not final, so all four methods send under whatever value this field holds at the time of the
     * call.
     */
    private static String event_type = "gesture";

    public static void sno_100_1(LiveAndBackDebug liveAndBackDebug, String interactionId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("ready");
            logHashMap.addSno("100.1").addStable("1");
            logHashMap.put("interactionid", interactionId);
            liveAndBackDebug.umsAgentDebugPv(event_type, logHashMap.getData());
        }
    }

    public static void sno_100_2(LiveAndBackDebug liveAndBackDebug, String interactionId, int stype) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("succeed");
            // The int type is sent as its decimal string; for example, stype 2 becomes "2" under
            // succeed_type.
            logHashMap.put("succeed_type", "" + stype);
            logHashMap.addSno("100.2").addStable("1");
            logHashMap.put("interactionid", interactionId);
            liveAndBackDebug.umsAgentDebugPv(event_type, logHashMap.getData());
        }
    }

    public static void sno_100_3(LiveAndBackDebug liveAndBackDebug, String interactionId, int stype) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("result");
            logHashMap.put("result_type", "" + stype);
            // Only the result step adds the addExY marker on top of the shared fields.
            logHashMap.addExY();
            logHashMap.addSno("100.3").addStable("1");
            logHashMap.put("interactionid", interactionId);
            liveAndBackDebug.umsAgentDebugPv(event_type, logHashMap.getData());
        }
    }

    public static void sno_100_4(LiveAndBackDebug liveAndBackDebug, String interactionId) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("fail");
            logHashMap.addSno("100.4").addStable("1");
            logHashMap.put("interactionid", interactionId);
            liveAndBackDebug.umsAgentDebugPv(event_type, logHashMap.getData());
        }
    }
}
