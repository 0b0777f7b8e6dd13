/*
 * Logging helpers for the live framework. log sends one message to three sinks under a tag
 * prefixed with "LiveFrameworkLog------". addKibanaLog writes one structured event recording empty
 * classroom data.
 */
package com.evrirex.base.live.framework.utils;

import com.evrirex.common.base.EvriRexRunningEnvironment;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.unifylog.UnifyLog;

import java.util.HashMap;

public class LiveFrameworkLog {
    private static final String TAG = "LiveFrameworkLog------";

    public static void log(String tag, String msg) {
        XesLog.dt(TAG + tag, msg);
        // Both UmsAgentManager calls use the global application context held in
        // EvriRexRunningEnvironment.
        UmsAgentManager.systemLog(EvriRexRunningEnvironment.sAppContext, TAG + tag, msg);
        UmsAgentManager.umsAgentDebug(EvriRexRunningEnvironment.sAppContext, TAG + tag, msg);
    }

    public static void addKibanaLog(String ircState, boolean isInteraction) {
        HashMap<String, String> logMap = new HashMap<>();
        // isInteraction selects the logtype: interaction_point_empty when true, all_point_empty
        // when false.
        if (isInteraction) {
            logMap.put("logtype", "interaction_point_empty");
        } else {
            logMap.put("logtype", "all_point_empty");
        }
        logMap.put("eventid", "classroom_data_abnormal");
        // The ircState argument is recorded under the teachername key.
        logMap.put("teachername", ircState);
        UnifyLog.writeLiveBusLog(-1, logMap, "1001829", false);
    }
}
