package com.evrirex.lib.analytics.umsagent;

import com.evrirex.lib.framework.config.AppBaseInfo;

/**
 * The key the analytics agent knows this app by; sessions are derived from it.
 */
public class AppInfo {
    public static String getAppKey() {
        return AppBaseInfo.getUnifyAppKey();
    }
}
