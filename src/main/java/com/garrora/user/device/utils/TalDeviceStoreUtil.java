/*
 * Process-wide wrapper around one private SharedPreferences file for the device SDK, storing
 * String and int values by key.
 */
package com.garrora.user.device.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设备SDK的本地存储
 */
public class TalDeviceStoreUtil {
    private static final String SP_NAME = "tal_device_sp";
    private static TalDeviceStoreUtil instance;
    private final SharedPreferences mSp;

    private TalDeviceStoreUtil(Context context) {
        mSp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The first caller's application context fixes the file; contexts passed in later calls are
     * ignored.
     */
    public static synchronized TalDeviceStoreUtil getSharedPrefUtil(Context context) {
        if (instance == null) {
            instance = new TalDeviceStoreUtil(context);
        }
        return instance;
    }

    public void setValue(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after this call sees the new value.
        mSp.edit().putString(key, value).apply();
    }

    public void setValue(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }

    public String getValue(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public int getValue(String key, int defValue) {
        return mSp.getInt(key, defValue);
    }
}
