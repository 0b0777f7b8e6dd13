/*
 * Thin wrapper over android.util.Log. It drops every message unless the static enableLog flag is
 * true, and that flag starts false. The one-argument forms log under the shared TAG.
 */
package com.evrirex.common.graffitdownload.core;

import android.util.Log;

public class GraffitiLog {

    public static String TAG = "GraffitiLog";
    /**
     * Static and mutable, so turning it on changes logging for every caller in the process.
     */
    public static boolean enableLog = false;

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (enableLog()) {
            Log.e(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (enableLog()) {
            Log.d(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (enableLog()) {
            Log.v(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (enableLog()) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (enableLog()) {
            Log.w(tag, msg);
        }
    }

    public static boolean enableLog() {
        return enableLog;
    }

    /**
     * Appends each argument followed by a comma and three spaces, including after the last one.
     * setStr(1, "a") gives "1,   a,   ", and a null argument becomes "null".
     */
    public static String setStr(Object... objects) {
        StringBuilder append = new StringBuilder();
        for (Object object : objects) {
            append.append(object).append(",   ");
        }
        return append.toString();
    }
}
