package com.ixlatra.pushsdk.utils;

import android.util.Log;

import org.apache.log4j.Logger;

/**
 * Log of the push SDK. Silent until startPushSdk turns it on; once ConfigureLog4J has set up the
 * log file, lines also go there.
 */
public class PushLogUtils {
    private static volatile boolean sLogOn = false;

    public static void turnOnLog(boolean on) {
        sLogOn = on;
    }

    public static void i(String tag, String msg) {
        if (!sLogOn) {
            return;
        }
        Log.i(tag, msg);
        if (ConfigureLog4J.getLogConfigurator() != null) {
            Logger.getLogger(tag).info(msg);
        }
    }

    public static void e(String tag, String msg) {
        if (!sLogOn) {
            return;
        }
        Log.e(tag, msg);
        if (ConfigureLog4J.getLogConfigurator() != null) {
            Logger.getLogger(tag).error(msg);
        }
    }
}
