/*
 * Sends the drawing board's debug messages to Logs, always under the XesGraffiti tag.
 */
package com.evrirex.lib.graffiti.utils;

/**
 * 画板的调试日志，交给 Logs
 */
public class XesLog {

    private static final String TAG = "XesGraffiti";

    public static void d(String msg) {
        Logs.d(TAG, msg);
    }
}
