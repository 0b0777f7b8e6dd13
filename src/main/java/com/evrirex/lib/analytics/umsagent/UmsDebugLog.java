package com.evrirex.lib.analytics.umsagent;

import com.evrirex.lib.log.XesLog;

/**
 * The analytics agent's own debug lines, in the XesLog file under "UmsDebugLog".
 */
public class UmsDebugLog {
    public static void log(String msg) {
        XesLog.dt("UmsDebugLog", msg);
    }
}
