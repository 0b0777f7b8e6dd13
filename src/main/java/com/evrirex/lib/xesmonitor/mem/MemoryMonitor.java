/*
 * Static readers for three memory figures: process PSS from Debug, the Java heap from Runtime, and
 * device RAM from ActivityManager. Byte values are divided by 1024 to give KB. Debug already
 * returns PSS in KB.
 */
package com.evrirex.lib.xesmonitor.mem;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

/**
 * The app's and the device's memory.
 */
public class MemoryMonitor {

    /** The Java heap of the app in KB. */
    public static class HeapInfo {
        public long allocatedKb;
        public long maxKb;
    }

    /** The app's proportional set size in KB. */
    public static long getPss() {
        return Debug.getPss();
    }

    public static HeapInfo getAppHeapInfo() {
        Runtime runtime = Runtime.getRuntime();
        HeapInfo info = new HeapInfo();
        // The allocated heap is the heap the runtime has taken minus its free part. For example,
        // 64 MB taken with 24 MB free gives 40960 KB.
        info.allocatedKb = (runtime.totalMemory() - runtime.freeMemory()) / 1024;
        info.maxKb = runtime.maxMemory() / 1024;
        return info;
    }

    public static RamInfo getRamInfo(Context context) {
        RamInfo ramInfo = new RamInfo();
        // A null context gives a RamInfo with zero sizes and isLowMemory false.
        if (context == null) {
            return ramInfo;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        ramInfo.availMemKb = info.availMem / 1024;
        ramInfo.totalMemKb = info.totalMem / 1024;
        ramInfo.isLowMemory = info.lowMemory;
        return ramInfo;
    }
}
