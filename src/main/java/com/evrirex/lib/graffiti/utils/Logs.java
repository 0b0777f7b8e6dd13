/*
 * Thin wrapper over android.util.Log that drops every message while the static enableLog flag is
 * false, which is its default until a caller sets it. The one-argument methods delegate to the
 * two-argument ones with the class's own tag. setStr joins values when building messages.
 */
package com.evrirex.lib.graffiti.utils;

import android.util.Log;

public class Logs {

    private static final String TAG = "zzzzz";

    public static void e(String msg) {
        Logs.e(Logs.TAG, msg);
    }

    public static void d(String msg) {
        Logs.d(Logs.TAG, msg);
    }

    public static void v(String msg) {
        Logs.v(Logs.TAG, msg);
    }

    public static void i(String msg) {
        Logs.i(Logs.TAG, msg);
    }

    public static void w(String msg) {
        Logs.w(Logs.TAG, msg);
    }

    /**
     * Public and mutable; LogMove overwrites it on each of its logging calls, so it is shared
     * state across all callers.
     */
    public static boolean enableLog;

    public static void e(String tag, String msg) {
        if (Logs.enableLog()) {
            Log.e(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (Logs.enableLog()) {
            Log.d(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (Logs.enableLog()) {
            Log.v(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (Logs.enableLog()) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (Logs.enableLog()) {
            Log.w(tag, msg);
        }
    }

    public static boolean enableLog() {
        return enableLog;
    }

    /**
     * Every value, including the last, is followed by a comma and three spaces. A null element is
     * appended as "null", and no arguments give an empty string.
     */
    public static String setStr(Object... strings) {
        StringBuilder stringBuilder = new StringBuilder();
        for (Object string : strings) {
            stringBuilder.append(string).append(",   ");
        }
        return stringBuilder.toString();
    }
}
