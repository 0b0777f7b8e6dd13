/*
 * Writes info-level log lines; a null message prints as "null".
 */
package com.ixveza.zaixian.sdk.common.util;

import android.util.Log;

/**
 * 日志
 */
public class Logger {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
