/*
 * Maps total memory in MB, and for some bands the core count, to a year, computed once per process
 * and cached.
 */
package com.evrirex.lib.frameutils.os;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The year a device's hardware would have been high-end, judged from its memory and cores; pages
 * pick lighter effects for older years.
 */
public class XesDeviceYearClass {
    /**
     * -1 means not yet computed; the method is synchronized, so concurrent first calls do not
     * compute twice.
     */
    private static int sYear = -1;

    public static synchronized int getYear(Context context) {
        if (sYear != -1) {
            return sYear;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        // Bytes to MB, so a 3 GB device gives 3072 and falls in the 2014 band.
        long memMb = info.totalMem / (1024 * 1024);
        int cores = Runtime.getRuntime().availableProcessors();
        int year;
        if (memMb <= 768) {
            year = cores <= 1 ? 2009 : 2010;
        } else if (memMb <= 1024) {
            year = 2011;
        } else if (memMb <= 1536) {
            year = 2012;
        } else if (memMb <= 2048) {
            year = 2013;
        } else if (memMb <= 3072) {
            year = 2014;
        } else if (memMb <= 4096) {
            // 4 GB devices are split by cores: 8 or more gives 2016, fewer gives 2015.
            year = cores >= 8 ? 2016 : 2015;
        } else if (memMb <= 6144) {
            year = 2018;
        } else {
            year = 2020;
        }
        sYear = year;
        return year;
    }
}
