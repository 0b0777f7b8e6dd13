package com.evrirex.lib.log;

import android.content.Context;
import android.util.Log;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;

/**
 * Static logcat helper. Debug, info and verbose lines are written only in debug mode; warnings and
 * errors always. The Context form can also send the line to the debug log upload.
 */
public class Loger {
    private static final String TAG = "Loger";
    private static boolean sDebug = true;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    private static String text(Object msg) {
        if (msg instanceof Throwable) {
            return Log.getStackTraceString((Throwable) msg);
        }
        return String.valueOf(msg);
    }

    public static void v(Object msg) {
        v(TAG, msg);
    }

    public static void v(String tag, Object msg) {
        if (sDebug) {
            Log.v(tag, text(msg));
        }
    }

    public static void d(Object msg) {
        d(TAG, msg);
    }

    public static void d(String tag, Object msg) {
        if (sDebug) {
            Log.d(tag, text(msg));
        }
    }

    public static void d(String tag, Object msg, Throwable e) {
        if (sDebug) {
            Log.d(tag, text(msg), e);
        }
    }

    public static void i(Object msg) {
        i(TAG, msg);
    }

    public static void i(String tag, Object msg) {
        if (sDebug) {
            Log.i(tag, text(msg));
        }
    }

    public static void i(String tag, Object msg, Throwable e) {
        if (sDebug) {
            Log.i(tag, text(msg), e);
        }
    }

    /**
     * Logs the line and, when upload is true, also sends it as a debug log under the tag.
     */
    public static void i(Context context, String tag, String msg, boolean upload) {
        i(tag, msg);
        if (upload && context != null) {
            UmsAgentManager.umsAgentDebug(context, tag, msg);
        }
    }

    public static void d(Context context, String tag, String msg, boolean upload) {
        d(tag, msg);
        if (upload && context != null) {
            UmsAgentManager.umsAgentDebug(context, tag, msg);
        }
    }

    public static void w(Object msg) {
        w(TAG, msg);
    }

    public static void w(String tag, Object msg) {
        Log.w(tag, text(msg));
    }

    public static void w(String tag, Object msg, Throwable e) {
        Log.w(tag, text(msg), e);
    }

    public static void e(Object msg) {
        e(TAG, msg);
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, text(msg));
    }

    public static void e(String tag, Object msg, Throwable e) {
        Log.e(tag, text(msg), e);
    }

    /**
     * Logs the error and, when upload is true, also reports it as an exception under the tag.
     */
    public static void e(Context context, String tag, String msg, Throwable e, boolean upload) {
        e(tag, msg, e);
        if (upload && context != null) {
            UmsAgentManager.umsAgentException(context, tag + ":" + msg, e);
        }
    }

    public static void e(Context context, String tag, String msg, Throwable e) {
        e(tag, msg, e);
        if (context != null) {
            UmsAgentManager.umsAgentException(context, tag + ":" + msg, e);
        }
    }
}
