/*
 * Static device queries read from the configuration, ActivityManager, Build and the clock.
 * Location reads are passed on to the cache module's class of the same name.
 */
package com.evrirex.lib.frameutils.os;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Device facts for the pages and logs.
 */
public class XesDeviceInfoUtils {

    public static boolean isTablet(Context context) {
        // The masked screenLayout is the size class; large and xlarge both count as tablet.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The device's memory in bytes. */
    public static long getTotalMemory(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        // totalMem is the whole device memory in bytes, unlike availMem, which is what is free
        // now.
        return info.totalMem;
    }

    /** The device's clock as "yyyy-MM-dd HH:mm:ss". */
    public static String getDeviceTime() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; it
        // uses the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static double getLatitude(Context context) {
        return com.evrirex.lib.cache.util.XesDeviceInfoUtils.getLatitude(context);
    }

    public static double getLongitude(Context context) {
        return com.evrirex.lib.cache.util.XesDeviceInfoUtils.getLongitude(context);
    }
}
