/*
 * Static helpers that build StableLogHashMap entries for the common box's start, show and click
 * steps, tagged with step numbers 100.1 to 100.3 and the interaction id, and hand them to a
 * LiveAndBackDebug. Each one does nothing when that target is null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.config;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class CommonBoxLog {

    private static String event_type = "common_box";

    public static void sno100_1(LiveAndBackDebug liveAndBackDebug, String id) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("start");
            logHashMap.addSno("100.1").addStable("1").addInteractionId(id);
            liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
        }
    }

    public static void sno100_2(LiveAndBackDebug liveAndBackDebug, String id, boolean isLive) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("show");
            // Unlike the start log, show and click add the stable value twice plus an isLive
            // extra; show is sent through the PV call, while start and click use the interaction
            // call.
            logHashMap.addSno("100.2").addStable("1").addStable("1").addInteractionId(id);
            logHashMap.addEx(isLive);
            liveAndBackDebug.umsAgentDebugPv(event_type, logHashMap.getData());
        }
    }

    public static void sno100_3(LiveAndBackDebug liveAndBackDebug, String id, boolean isLive) {
        if (liveAndBackDebug != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("click");
            logHashMap.addSno("100.3").addStable("1").addStable("1").addInteractionId(id);
            logHashMap.addEx(isLive);
            liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
        }
    }

}
