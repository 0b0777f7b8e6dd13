package com.evrirex.lib.frameutils.os;

import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Reports a caught exception to the crash service (Bugly), which keeps it with the crash logs.
 */
public class XesCrashReport {
    public static void postCatchedException(Throwable e) {
        Log.w("XesCrashReport", "caught", e);
        try {
            CrashReport.postCatchedException(e);
        } catch (Throwable ignored) {
            // Bugly not set up in this process.
        }
    }
}
