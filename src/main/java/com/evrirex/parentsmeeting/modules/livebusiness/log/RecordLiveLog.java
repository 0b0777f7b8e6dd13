/*
 * Reports the enter, play-success and exit steps of recorded-live playback under the "record_live"
 * type, with a pattern number and a step sno from "100.1" to "100.3". Also logs a warning when a
 * module is missing for a pattern. Reports are skipped when the sink is null, and any exception
 * while building or sending is dropped without a trace.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.log;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class RecordLiveLog {
    private static final String TAG = "RecordLiveLog";

    public static void snoRecordLiveEnter(LiveAndBackDebug liveAndBackDebug, int patter) {
        if (liveAndBackDebug != null) {
            try {

                StableLogHashMap logHashMap = new StableLogHashMap("enter");
                logHashMap.addSno("100.1").addStable("2");
                // patter is sent as decimal text under "pattern", so 2 becomes "2"; the same key
                // appears in all three reports.
                logHashMap.put("pattern", String.valueOf(patter));
                liveAndBackDebug.umsAgentDebugInter("record_live", logHashMap.getData());
            } catch (Exception e) {
            }
        }
    }

    public static void snoRecordLivePlaySuccess(LiveAndBackDebug liveAndBackDebug, int patter) {
        if (liveAndBackDebug != null) {
            try {

                StableLogHashMap logHashMap = new StableLogHashMap("playSuccess");
                logHashMap.addSno("100.2").addStable("2");
                logHashMap.put("pattern", String.valueOf(patter));
                liveAndBackDebug.umsAgentDebugInter("record_live", logHashMap.getData());
            } catch (Exception e) {
            }
        }
    }

    public static void snoRecordLiveExit(LiveAndBackDebug liveAndBackDebug, int patter) {
        if (liveAndBackDebug != null) {
            try {

                StableLogHashMap logHashMap = new StableLogHashMap("exit");
                logHashMap.addSno("100.3").addStable("2");
                logHashMap.put("pattern", String.valueOf(patter));
                liveAndBackDebug.umsAgentDebugInter("record_live", logHashMap.getData());
            } catch (Exception e) {
            }
        }
    }

    public static void warningMissingModule(int patter) {
        // Calls UmsAgentManager directly rather than a LiveAndBackDebug sink, so it needs no sink
        // or null check; pattern 3 gives a message ending "pattern=3".
        UmsAgentManager.warningLog("record_live_enter_fail", "录直播缺少插件 pattern=" + patter);
    }
}
