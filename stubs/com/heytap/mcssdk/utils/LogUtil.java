package com.heytap.mcssdk.utils;

import android.util.Log;

/**
 * Stand-in for OPPO (HeyTap) push SDK's LogUtil (not served): writes to the Android log.
 */
public class LogUtil {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
