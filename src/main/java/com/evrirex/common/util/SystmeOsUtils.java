/*
 * Resolves the name of the current process and caches it in a static field once found. It first
 * matches the process id against ActivityManager's running process list. When the service or the
 * list is unavailable, it reads /proc/<pid>/cmdline instead.
 */
package com.evrirex.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

public class SystmeOsUtils {

    /**
     * Shared cache with no synchronization, so concurrent first calls may each compute the name
     * before one of them stores it.
     */
    private static String processName;

    public static String getCurProcessName(Context context) {
        if (processName != null) {
            return processName;
        }
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager == null) {
            processName = getProcessName(android.os.Process.myPid());
            return processName;
        }
        List<ActivityManager.RunningAppProcessInfo> runningApps = mActivityManager.getRunningAppProcesses();
        if (runningApps == null) {
            processName = getProcessName(android.os.Process.myPid());
            return processName;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : runningApps) {
            if (appProcess.pid == pid) {
                processName = appProcess.processName;
                return appProcess.processName;
            }
        }
        // When no running process matches the pid, null is returned and nothing is cached, so the
        // next call tries again.
        return null;
    }

    /**
     * cmdline separates arguments with NUL characters; trim removes trailing NULs because it
     * strips every character up to the space code. Any read error yields null.
     */
    public static String getProcessName(int id) {
        String ret = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + id + "/cmdline"));
            ret = reader.readLine();
            if (!TextUtils.isEmpty(ret)) {
                ret = ret.trim();
            }
        } catch (Throwable readError) {
            readError.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Throwable closeError) {
                closeError.printStackTrace();
            }

        }

        return ret;
    }
}
