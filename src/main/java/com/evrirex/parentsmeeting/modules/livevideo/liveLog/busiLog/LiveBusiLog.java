/*
 * Sends one live-class business log entry to UnifyLog after padding its data map with a fixed list
 * of common keys, so every entry carries the same field names. log is the only entry point: it
 * changes the entity's own map in place through checkFields, then passes the type, app id and map
 * on with the test flag set to false.
 */
package com.evrirex.parentsmeeting.modules.livevideo.liveLog.busiLog;

import com.evrirex.lib.unifylog.UnifyLog;

import java.util.Map;

public class LiveBusiLog {
    public static long index = 0;
    public static int tt = 0;
    
    /** Fields every log entry must carry; missing ones are filled with an empty value. */
    private static String[] commonFields = new String[]{
            "uname",
            "enstuid",
            "courseid",
            "liveid",
            "classid",
            "teamid",
            "teacherid",
            "coachid",
            "gradeid",
            "subjectid",
            "livepattern",
            "livetype",
            "isplayback",
            "teacherrole",
            "livetypeid",
            "livebacktype",
            "stable",
            "interactionid",
            "sno",
            "eventtype",
            "logtype",
            "testid",
            "errmsg",
    };

    public static void log(LiveBusiLogEntity entity){
        checkFields(entity.mData, commonFields);
        int logType = entity.logType;
        String businessAppId = entity.businessAppId;
        Map<String, String> data = entity.mData;
        boolean test = false;
        UnifyLog.writeLiveBusLog(logType, data, businessAppId, test);
    }
    
    /**
     * Existing values are left as they are, and an empty string is added only for keys the map
     * lacks; the map must be non-null and must accept put.
     */
    private static void checkFields(Map<String, String> map, String[] fields){
        for (String field : fields) {
            if (!map.containsKey(field)) {
                map.put(field, "");
            }
        }
    }
}
