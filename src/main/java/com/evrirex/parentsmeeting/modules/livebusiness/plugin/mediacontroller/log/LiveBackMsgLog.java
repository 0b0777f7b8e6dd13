/*
 * Records replay click events for the "only teacher" message filter and for switching back to all
 * messages. Each method returns right away on a null logger. Otherwise it builds a
 * StableLogHashMap named by its click type, adds the same sno, stable and memory fields, and sends
 * it with log2SnoClick on EVENT_TYPE.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.log;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class LiveBackMsgLog {
    /**
     * Both methods send on this one event type; the map's type string alone tells "only teacher"
     * apart from "all".
     */
    private static final String EVENT_TYPE = "yw_Replay";
    //只有老师
    private static final String LOG_TYPE_ONLY_TEACHER = "ClickOnlyTeacher";

    //全部
    private static final String LOG_TYPE_ALL = "ClickStopOnlyTeacher";

    public static void onlyTeacher(ILiveLogger loggerToDebug) {
        if (loggerToDebug == null) {
            return;
        }
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap(LOG_TYPE_ONLY_TEACHER);
            // The sno and stable values are the same in both methods, so changing one here without
            // the other would split the two clicks into different buckets.
            stableLogHashMap.addSno("198").addStable("2").addUseMemMb();
            loggerToDebug.log2SnoClick(EVENT_TYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is the same as onlyTeacher except for the type string, LOG_TYPE_ALL.
     */
    public static void all(ILiveLogger loggerToDebug) {
        if (loggerToDebug == null) {
            return;
        }
        try {
            StableLogHashMap stableLogHashMap = new StableLogHashMap(LOG_TYPE_ALL);
            stableLogHashMap.addSno("198").addStable("2").addUseMemMb();
            loggerToDebug.log2SnoClick(EVENT_TYPE, stableLogHashMap.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
