/*
 * Writes debug-level messages through a logger named LiveMonitorDebug.
 */
package com.evrirex.parentsmeeting.modules.livepublic.liveLog;

import com.evrirex.lib.log.LoggerFactory;

public class LiveMonitorDebug {

    public static void dLog(String content){
        LoggerFactory.getLogger("LiveMonitorDebug").d(content);
    }
}
