/*
 * Writes network-monitor messages to logcat only when AppConfig.DEBUG is set.
 */
package com.evrirex.common.logerhelper;

import android.util.Log;

import com.evrirex.common.config.AppConfig;

/**
 * 网络监控的调试日志，只在 debug 包输出
 */
public class DebugLog {
    private static final String TAG = "NetMonitor";

    public static void log(String msg) {
        if (AppConfig.DEBUG) {
            Log.d(TAG, msg);
        }
    }
}
