/*
 * Forwards caught throwables to the Bugly CrashReport, either as they are or wrapped together with
 * a message.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.utils;

import com.tencent.bugly.crashreport.CrashReport;

public class LiveCrashReport {

    /**
     * 捕获异常上传
     *
     * @param message
     * @param exception
     */
    public static void postCatchedException(String message, Throwable exception) {
        try {
            // Wraps the message and the cause in a LiveException; any Exception raised while
            // wrapping or posting is printed, not rethrown.
            postCatchedException(new LiveException(message, exception));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 捕获异常上传
     *
     * @param exception
     */
    public static void postCatchedException(Throwable exception) {
       CrashReport.postCatchedException(exception);
    }
}
