package com.tencent.matrix.util;

import android.util.Log;

/**
 * Stand-in for Matrix's MatrixLog (Matrix 2.x API; only 0.6.0 is served): formats and hands on
 * to android.util.Log.
 */
public class MatrixLog {

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    public static void i(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    private static String format(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }
}
