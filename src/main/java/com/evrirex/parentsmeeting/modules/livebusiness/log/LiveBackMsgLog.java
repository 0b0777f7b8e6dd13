/*
 * Reports clicks on the replay screen's teacher-only toggle, turning it on or off, as interaction
 * events under "yw_Replay". Each method sends one record through umsAgentDebugInter and swallows
 * any exception.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.log;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

public class LiveBackMsgLog {
    private static final String EVENT_TYPE = "yw_Replay";
    private static final String LOG_TYPE_ONLY_TEACHER = "ClickOnlyTeacher";
    private static final String LOG_TYPE_ALL = "ClickStopOnlyTeacher";


    public static void onlyTeacher(LiveAndBackDebug liveAndBackDebug, boolean isBackLive) {
        try {
            // Nothing is sent unless a debug sink is given and isBackLive is true; otherwise the
            // call does nothing.
            if (null != liveAndBackDebug) {
                if (isBackLive) {
                    StableLogHashMap logHashMap = new StableLogHashMap(LOG_TYPE_ONLY_TEACHER);
                    // Both click records here share sno "198" and stable "2", so only the record
                    // name tells them apart.
                    logHashMap.addSno("198").addStable("2").addUseMemMb();
                    liveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, logHashMap.getData());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void all(LiveAndBackDebug liveAndBackDebug, boolean isBackLive) {
        try {
            if (null != liveAndBackDebug) {
                if (isBackLive) {
                    StableLogHashMap logHashMap = new StableLogHashMap(LOG_TYPE_ALL);
                    logHashMap.addSno("198").addStable("2").addUseMemMb();
                    liveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, logHashMap.getData());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
