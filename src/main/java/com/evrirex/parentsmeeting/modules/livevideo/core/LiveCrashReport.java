/*
 * Forwards caught exceptions to the crash-report library; the two-argument form first builds a
 * LiveException from the message and cause.
 */
package com.evrirex.parentsmeeting.modules.livevideo.core;

import com.tencent.bugly.crashreport.CrashReport;

public class LiveCrashReport {

    public static void postCatchedException(Throwable throwable) {
        CrashReport.postCatchedException(throwable);
    }

    public static void postCatchedException(String msg, Throwable throwable) {
        postCatchedException(new LiveException(msg, throwable));
    }
}
