/*
 * Lists each file in xeslog/crash under the external cache and writes its name and size into the
 * crash report log and its path into the local log. Nothing is read, uploaded or deleted. When
 * there is no external cache or no such folder, it returns quietly.
 */
package com.evrirex.common.ziplog;

import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.XesLog;

import java.io.File;

/**
 * 把本地留存的崩溃记录（xeslog/crash 目录，由 ZipAndUpXesLogTask 归档）记入崩溃上报的日志
 */
public class UploadBuglyRecordTask implements Runnable {
    private static final String TAG = "UploadBuglyRecordTask";

    @Override
    public void run() {
        File cacheDir = ContextManager.getContext().getExternalCacheDir();
        if (cacheDir == null) {
            return;
        }
        File[] files = new File(cacheDir, "xeslog/crash").listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            XrsCrashReport.d(TAG, "crash record:" + file.getName() + ",size=" + file.length());
            XesLog.dt(TAG, "report crash record " + file.getAbsolutePath());
        }
    }
}
