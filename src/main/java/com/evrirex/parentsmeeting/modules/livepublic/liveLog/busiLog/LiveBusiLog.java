/*
 * Sends one live business log record to UnifyLog, always passing false as the last argument.
 * Before writing, it fills in missing common fields so that every record carries the same keys,
 * such as uname, liveid and errmsg.
 */
package com.evrirex.parentsmeeting.modules.livepublic.liveLog.busiLog;

import com.evrirex.lib.unifylog.UnifyLog;

import java.util.Map;

public class LiveBusiLog {
    private static final String TAG = "LiveBusiLog";
    public static long index = 0;
    private static String[] commonFields = {"uname", "enstuid", "courseid", "liveid", "classid", "teamid", "teacherid",
            "coachid", "gradeid", "subjectid", "livepattern", "livetype", "isplayback", "teacherrole", "livetypeid",
            "livebacktype", "stable", "interactionid", "sno", "eventtype", "logtype", "testid", "errmsg"};

    public static void log(LiveBusiLogEntity busiLogEntity) {
        checkFields(busiLogEntity.mData, commonFields);
        UnifyLog.writeLiveBusLog(busiLogEntity.logType, busiLogEntity.mData, busiLogEntity.businessAppId, false);
    }

    /**
     * Adds only the keys that are absent, with an empty string as the value, and changes the
     * caller's map in place. A key that is already present keeps its value, even when that value
     * is null.
     */
    private static void checkFields(Map<String, String> map, String[] fields) {
        for (String f : fields) {
            if (!map.containsKey(f)) {
                map.put(f, "");
            }
        }
    }
}
