package com.garrora.recording.utils;

import android.util.Log;

/* Stand-in (stubs/) for the camera recording SDK's log. */
public class LogUtils {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
