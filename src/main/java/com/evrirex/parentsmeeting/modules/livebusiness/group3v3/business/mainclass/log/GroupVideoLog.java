/*
 * Static helpers that send group-class room events under one shared event type, and each returns
 * early when the LiveAndBackDebug argument is null. Three of them build a StableLogHashMap with
 * sno 1.1 and stable 2, add an optional ex value and send its data through umsAgentDebugInter.
 * logPadUse instead puts a mode key directly and passes the map itself to umsAgentDebugSys.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.log;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class GroupVideoLog {

    /**
     * Shared by all four methods; it is a mutable static, but nothing here reassigns it.
     */
    private static String event_type = "groupclass_liveroom";

    public static void logGetStuck(LiveAndBackDebug liveAndBackDebug, boolean getStuck) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("getStuck");
        // The flag becomes ex as "1" for true and "0" for false.
        logHashMap.addSno("1.1").addStable("2").addEx(getStuck ? "1" : "0");
        liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
    }

    public static void logModePopup(LiveAndBackDebug liveAndBackDebug) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("modePopup");
        logHashMap.addSno("1.1").addStable("2");
        liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
    }

    public static void logChangeMode(LiveAndBackDebug liveAndBackDebug, String lowModeTypeId) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("lowMode");
        // lowModeTypeId is passed to addEx unchanged.
        logHashMap.addSno("1.1").addStable("2").addEx(lowModeTypeId);
        liveAndBackDebug.umsAgentDebugInter(event_type, logHashMap.getData());
    }

    public static void logPadUse(LiveAndBackDebug liveAndBackDebug, boolean isPad) {
        if (liveAndBackDebug == null) {
            return;
        }
        StableLogHashMap logHashMap = new StableLogHashMap("padMode");
        // String concatenation turns the boolean into "true" or "false", and no sno or stable
        // fields are added here, unlike the other methods.
        logHashMap.put("mode", isPad + "");
        liveAndBackDebug.umsAgentDebugSys(event_type, logHashMap);
    }
}
