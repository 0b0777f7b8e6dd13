package com.evrirex.lib.framework.utils;

/**
 * A logcat line under the tag "Log".
 */
public class Log {
    public static void d(String msg) {
        android.util.Log.d("Log", String.valueOf(msg));
    }
}
