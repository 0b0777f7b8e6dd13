/*
 * Thin wrapper over one named SharedPreferences file that supplies defaults of "" for strings and
 * 0 for ints. Every write uses apply except putInt with commitNow, so writes land on disk
 * asynchronously while reads see new values at once.
 */
package com.evrirex.lib.cache.sharePrefrence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file, written in the background unless the caller asks for it at once.
 */
public class SharePrefrenceCache {
    private final SharedPreferences mPreferences;

    public SharePrefrenceCache(Context context, String name, int mode) {
        // The system hands out one shared instance per file name, so two caches built with the
        // same name see each other's writes.
        mPreferences = context.getSharedPreferences(name, mode);
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    /**
     * An absent key gives "", not null.
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String def) {
        // Unlike the umsagent preferences wrapper, this does not catch ClassCastException, so a
        // key holding another type throws here.
        return mPreferences.getString(key, def);
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    /** With commitNow the value is on disk when this returns. */
    public void putInt(String key, int value, boolean commitNow) {
        if (commitNow) {
            // commit blocks until the disk write finishes; its boolean result is not returned to
            // the caller.
            mPreferences.edit().putInt(key, value).commit();
        } else {
            putInt(key, value);
        }
    }

    public int getInt(String key) {
        // An absent key reads as 0, the same as a stored 0.
        return getInt(key, 0);
    }

    public int getInt(String key, int def) {
        return mPreferences.getInt(key, def);
    }

    public void putLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long def) {
        return mPreferences.getLong(key, def);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return mPreferences.getBoolean(key, def);
    }

    public void remove(String key) {
        // Asynchronous like the other writes; the key reads as absent right away.
        mPreferences.edit().remove(key).apply();
    }
}
