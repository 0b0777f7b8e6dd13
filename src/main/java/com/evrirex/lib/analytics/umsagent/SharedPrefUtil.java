/*
 * Keeps one process-wide wrapper around a SharePrefrenceCache named "Evrirex_SharedPref", opened
 * with Context.MODE_MULTI_PROCESS, and offers typed put, get and remove calls by key. The instance
 * is built lazily on the first getSharedPrefUtil call. If building the cache throws, the field
 * stays null; from then on every setter and removeKey does nothing, and every getter returns the
 * default the caller passed.
 */
package com.evrirex.lib.analytics.umsagent;

import android.annotation.SuppressLint;
import android.content.Context;

import com.evrirex.lib.cache.sharePrefrence.SharePrefrenceCache;

public class SharedPrefUtil {
    private static SharedPrefUtil sharedPrefUtil;
    /**
     * Null when the constructor's cache creation failed, which is why every method checks it
     * before use.
     */
    @SuppressLint({"CommitPrefEdits", "InlinedApi"})
    SharePrefrenceCache sharePrefrenceCache = null;

    private SharedPrefUtil(Context context) {
        try {
            sharePrefrenceCache = new SharePrefrenceCache(context, "Evrirex_SharedPref", Context.MODE_MULTI_PROCESS);
        } catch (Exception e) {
            // The exception is only printed, so the object is still created and handed out, and it
            // works in its no-op mode.
            e.printStackTrace();
        }
    }

    /**
     * The first call builds the instance with its context. Later calls return that same instance
     * and ignore their context argument.
     */
    public static SharedPrefUtil getSharedPrefUtil(Context context) {
        if (sharedPrefUtil == null) {
            sharedPrefUtil = new SharedPrefUtil(context);
        }
        return sharedPrefUtil;
    }

    /**
     * 删除某个Key的值
     *
     * @param key
     */
    public void removeKey(String key) {
        if (sharePrefrenceCache != null) {
            sharePrefrenceCache.remove(key);
        }
    }

    public void setValue(String key, long value) {
        if (sharePrefrenceCache != null) {
            sharePrefrenceCache.putLong(key, value);
        }
    }

    public void setValue(String key, String value) {
        if (sharePrefrenceCache != null) {
            sharePrefrenceCache.putString(key, value);
        }
    }

    public void setValue(String key, boolean value) {
        if (sharePrefrenceCache != null) {
            sharePrefrenceCache.putBoolean(key, value);
        }
    }

    /**
     * The int is stored under the key like any other value. The parameter name does not change how
     * it is stored.
     */
    public void setValue(String key, int mode) {
        if (sharePrefrenceCache != null) {
            sharePrefrenceCache.putInt(key, mode);
        }
    }

    /**
     * Each getter returns defaultValue both when the key is absent and when the cache could not be
     * built.
     */
    public long getValue(String key, long defaultValue) {
        if (sharePrefrenceCache != null) {
            return sharePrefrenceCache.getLong(key, defaultValue);
        }
        return defaultValue;
    }

    public String getValue(String key, String defaultValue) {
        if (sharePrefrenceCache != null) {
            return sharePrefrenceCache.getString(key, defaultValue);
        }
        return defaultValue;
    }

    public Boolean getValue(String key, Boolean defaultValue) {
        if (sharePrefrenceCache != null) {
            return sharePrefrenceCache.getBoolean(key, defaultValue);

        }
        return defaultValue;
    }

    public int getValue(String key, int defaultValue) {
        if (sharePrefrenceCache != null) {
            return sharePrefrenceCache.getInt(key, defaultValue);

        }
        return defaultValue;
    }
}
