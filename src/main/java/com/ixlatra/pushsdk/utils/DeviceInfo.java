/*
 * Model, brand and firmware are read straight from Build on each call. Only the serial is cached,
 * and it stays empty until init reads the Android id.
 */
package com.ixlatra.pushsdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Device facts sent with bind requests and logs.
 */
public class DeviceInfo {
    private static String sSn = "";

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null Android id is stored as an empty string, so getSn never returns null.
        sSn = androidId == null ? "" : androidId;
    }

    public static String getSn() {
        return sSn;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 手机固件版本
     */
    public static String getOSver() {
        return Build.DISPLAY == null ? "" : Build.DISPLAY;
    }
}
