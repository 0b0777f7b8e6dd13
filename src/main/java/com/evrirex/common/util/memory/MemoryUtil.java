/*
 * Reads device RAM through ActivityManager and this process's PSS through Debug, and copies the
 * figures into RamInfo and PssInfo in kilobytes.
 */
package com.evrirex.common.util.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

/**
 * 内存信息
 */
public class MemoryUtil {

    public static RamInfo getRamInfo(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        RamInfo ramInfo = new RamInfo();
        // MemoryInfo reports bytes; dividing by 1024 gives the kilobytes RamInfo holds.
        ramInfo.availMemKb = memoryInfo.availMem / 1024;
        ramInfo.totalMemKb = memoryInfo.totalMem / 1024;
        ramInfo.isLowMemory = memoryInfo.lowMemory;
        return ramInfo;
    }

    public static PssInfo getAppPssInfo2(Context context) {
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        // Debug.getMemoryInfo measures the calling process only. Its pss fields are already in
        // kilobytes, so they are copied unchanged, and scene is left for the caller.
        Debug.getMemoryInfo(memoryInfo);
        PssInfo pssInfo = new PssInfo();
        pssInfo.totalPssKb = memoryInfo.getTotalPss();
        pssInfo.dalvikPssKb = memoryInfo.dalvikPss;
        pssInfo.nativePssKb = memoryInfo.nativePss;
        pssInfo.otherPssKb = memoryInfo.otherPss;
        return pssInfo;
    }
}
