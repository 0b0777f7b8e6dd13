/*
 * Static reads of device facts from the Configuration, ActivityManager, Build and Settings.Secure.
 * The forms without an argument take their context from ContextManager.
 */
package com.evrirex.lib.framework.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import com.evrirex.lib.framework.are.ContextManager;

/**
 * Facts about the device: tablet or phone, memory, system version, ids.
 */
public class DeviceUtils {

    public static boolean isTablet(Context context) {
        // Keeps only the screen-size bits and counts both large and xlarge as a tablet.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The device's memory in MB. */
    public static long getTotalRam(Context context) {
        // A null context gives 0 instead of reaching the system service.
        if (context == null) {
            return 0;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        // totalMem is in bytes, and the division truncates: 4,294,967,296 bytes give 4096.
        return info.totalMem / (1024 * 1024);
    }

    public static long getTotalRam() {
        return getTotalRam(ContextManager.getContext());
    }

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getCpuName() {
        return Build.HARDWARE;
    }

    /**
     * Gives "" when there is no context or no ANDROID_ID, so callers never get null.
     */
    public static String getDeviceId() {
        Context context = ContextManager.getContext();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
