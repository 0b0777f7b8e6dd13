/*
 * Wraps one private SharedPreferences file, tal_acc_sp, as a string-only key-value store shared by
 * the whole process.
 */
package com.garrora.user.fusion.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 账号SDK的本地存储
 */
public class TalAccStoreUtil {
    private static final String SP_NAME = "tal_acc_sp";
    private static TalAccStoreUtil instance;
    private final SharedPreferences mSp;

    private TalAccStoreUtil(Context context) {
        // The application context is kept, so the singleton holds no activity; later callers'
        // contexts are ignored.
        mSp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized TalAccStoreUtil getSharedPrefUtil(Context context) {
        if (instance == null) {
            instance = new TalAccStoreUtil(context);
        }
        return instance;
    }

    public void setValue(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following
        // getValue already sees the new value.
        mSp.edit().putString(key, value).apply();
    }

    public String getValue(String key, String defValue) {
        return mSp.getString(key, defValue);
    }
}
