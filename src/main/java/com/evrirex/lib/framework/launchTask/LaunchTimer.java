package com.evrirex.lib.framework.launchTask;

import android.util.Log;

/**
 * Measures the start: startRecord sets the time, each endRecord logs the milliseconds since then
 * under its tag.
 */
public class LaunchTimer {
    private static long sTime;

    public static void startRecord() {
        sTime = System.currentTimeMillis();
    }

    public static long endRecord(String tag) {
        long cost = System.currentTimeMillis() - sTime;
        Log.i("LaunchTimer", tag + " :cost " + cost);
        return cost;
    }

    public static long endRecord() {
        return endRecord("");
    }
}
