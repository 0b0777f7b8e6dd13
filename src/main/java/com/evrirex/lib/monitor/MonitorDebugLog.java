package com.evrirex.lib.monitor;

import android.util.Log;

/**
 * 监控自身的调试日志
 */
public class MonitorDebugLog {

    private static final String TAG = "AppMonitor";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
