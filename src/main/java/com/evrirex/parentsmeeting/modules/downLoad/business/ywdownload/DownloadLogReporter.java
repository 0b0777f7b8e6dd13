/*
 * Writes download log lines at info level under one tag, in the form class:section:message. The
 * Throwable overload logs the full stack trace text in place of a message.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.ywdownload;

import android.util.Log;

import com.evrirex.lib.log.Loger;

/**
 * 下载过程的日志：按类名和讲次记下
 */
public class DownloadLogReporter {
    private static final String TAG = "DownloadLogReporter";

    public static void reportLog(String className, String sectionId, String message) {
        Loger.i(TAG, className + ":" + sectionId + ":" + message);
    }

    public static void reportLog(String className, String sectionId, Throwable throwable) {
        Loger.i(TAG, className + ":" + sectionId + ":" + Log.getStackTraceString(throwable));
    }
}
