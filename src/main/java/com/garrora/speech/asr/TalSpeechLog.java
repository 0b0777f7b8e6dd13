/*
 * Routes the SDK's log calls to an app-supplied OutLog when one is set, and otherwise to
 * android.util.Log at the matching level.
 */
package com.garrora.speech.asr;

import android.util.Log;

/**
 * Log of the speech SDK.
 */
public class TalSpeechLog {

    /**
     * Where the SDK's log goes once the app sets it.
     */
    public interface OutLog {
        void d(String tag, String msg);

        void i(String tag, String msg);

        void e(String tag, String msg, Exception e);
    }

    /**
     * Shared by all callers; setting null sends logs back to logcat.
     */
    private static OutLog outLog;

    public static void setOutLog(OutLog log) {
        outLog = log;
    }

    public static void d(String tag, String msg) {
        if (outLog != null) {
            outLog.d(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (outLog != null) {
            outLog.i(tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (outLog != null) {
            outLog.e(tag, msg, null);
        } else {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (outLog != null) {
            // OutLog accepts only an Exception. A null or an Exception is passed as is, and any
            // other Throwable, such as an Error, is wrapped in a new Exception with it as the
            // cause.
            outLog.e(tag, msg, tr == null || tr instanceof Exception ? (Exception) tr : new Exception(tr));
        } else {
            Log.e(tag, msg, tr);
        }
    }
}
