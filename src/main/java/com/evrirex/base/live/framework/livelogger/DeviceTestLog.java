/*
 * Static helpers that write page-view and click events to UnifyLog's live bus log under their own
 * appid. They only add eventtype to the caller's map, with none of DLLogger's common fields,
 * counters or field padding.
 */
package com.evrirex.base.live.framework.livelogger;

import com.evrirex.lib.unifylog.UnifyLog;

import java.util.Map;

public class DeviceTestLog {

    public static int LOG_TYPE_SYS = -1;
    public static int LOG_TYPE_PV = 0;
    public static int LOG_TYPE_CLICK = 1;
    protected static final String appid = "YOUR_DEVICE_TEST_APP_ID";
    private static final String keyEventType = "eventtype";

    public static void log2SnoPv(String eventName, Map params) {
        // The caller's map is changed in place: its eventtype entry is set or overwritten.
        params.put(keyEventType, eventName);
        UnifyLog.writeLiveBusLog(LOG_TYPE_PV, params, appid, false);
    }

    public static void log2SnoClick(String eventName, Map params) {
        params.put(keyEventType, eventName);
        UnifyLog.writeLiveBusLog(LOG_TYPE_CLICK, params, appid, false);
    }

    private static void checkFields(Map<String, String> check, String[] required) {
        for (String field : required) {
            if (!check.containsKey(field)) {
                check.put(field, "");
            }
        }
    }

}
