/*
 * Logs the milliseconds between a reset call and a later end call, using one static start time
 * shared by all callers.
 */
package com.evrirex.common.acc.data.util;

import android.util.Log;

public class StartTimerCountUtil {
    private static long start;

    public static void reset(){
        start = System.currentTimeMillis();
    }

    public static void end(String tag, String place){
        long end = System.currentTimeMillis();
        Log.d(tag, place + "-> spent time : " + (end - start) + "(ms)");
    }
}
