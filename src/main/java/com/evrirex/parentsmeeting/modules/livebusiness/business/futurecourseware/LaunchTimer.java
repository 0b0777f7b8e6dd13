/*
 * Measures wall-clock milliseconds between a startRecord call and an endRecord call through one
 * shared static start time, and logs and returns the elapsed value as a string.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware;

import android.util.Log;

public class LaunchTimer {

    /**
     * Holds 0 until startRecord is called, so endRecord called earlier reports the whole epoch
     * time.
     */
    private static long sTime;

    public static String startRecord() {
        sTime = System.currentTimeMillis();
        return sTime + "";
    }

    public static String endRecord() {
        return endRecord("");
    }

    public static String endRecord(String tag) {
        long end = System.currentTimeMillis();
        long cost = end - sTime;
        Log.e("LaunchTimer", tag + " :cost " + cost);
        return cost + "";
    }

}
