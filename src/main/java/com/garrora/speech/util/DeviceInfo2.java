/*
 * Reads the device's Android id and total RAM into static volatile fields when initDeviceId is
 * called. Any thread can then read them through the getters. Before the first call, the id is an
 * empty string and the memory label is "unknown".
 */
package com.garrora.speech.util;

import android.app.ActivityManager;
import android.content.Context;
import android.provider.Settings;

/**
 * Device id and memory class reported with the flow data.
 */
public class DeviceInfo2 {
    private static final String SDK_VERSION = "2.9.0";
    private static volatile String deviceId = "";
    private static volatile long totalMemory;

    public static void initDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID is stored as an empty string, so getDeviceId never returns null.
        deviceId = androidId == null ? "" : androidId;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            totalMemory = info.totalMem;
        }
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * 运行内存档位，如"4G"；未知时为"unknown"
     */
    public static String getMemoryLabel() {
        if (totalMemory <= 0) {
            return "unknown";
        }
        // Rounds bytes to the nearest GiB by adding half a GiB before shifting by 30: 3.6 GiB
        // gives 4 and 3.4 GiB gives 3, and anything under 0.5 GiB is lifted to "1G" below.
        long gb = (totalMemory + (1L << 29)) >> 30;
        return Math.max(gb, 1) + "G";
    }
}
