/*
 * Thin wrappers over android.util.Log under one tag; String.valueOf lets a null message log as the
 * text null. getExceptStack turns a throwable into its full printed stack, or empty text for null,
 * which the download code logs or passes on as failure text.
 */
package com.evrirex.parentsmeeting.taldownload.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 下载日志
 */
public class DLogUtils {

    private static final String TAG = "TalDownload";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /**
     * 异常堆栈转文本
     */
    public static String getExceptStack(Throwable e) {
        if (e == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
