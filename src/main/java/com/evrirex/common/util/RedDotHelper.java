/*
 * Decides whether a red dot should show by comparing a new version number with the last version
 * stored for a key. The single instance opens an MMKV store per process, which is used as
 * SharedPreferences. If opening fails, the store and editor stay null: reads then return defaults
 * and writes do nothing. Callers store a version with put after showing a dot, so the same version
 * does not show it again.
 */
package com.evrirex.common.util;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.data.RedDotBean;
import com.evrirex.lib.cache.sharePrefrence.SpUtils;
import com.evrirex.lib.log.Loger;

/**
 * mmkv
 */
public class RedDotHelper {

    /**
     * Null when MMKV could not be opened, and every method checks for this before use.
     */
    private SharedPreferences mDotPreferences = null;
    private SharedPreferences.Editor mEditor;

    private RedDotHelper() {
        initIfNeed();
    }

    public static RedDotHelper getInstance() {
        return RedDotHelper.InstanceHolder.INSTANCE;
    }

    @SuppressLint("CommitPrefEdits")
    private void initIfNeed() {
        if (mDotPreferences == null) {
            try {
                // The store name includes the process name, so each process keeps its own red-dot
                // versions.
                String name = "REDDOT_" + SpUtils.getCurProcessName(BaseApplication.getContext());
                mDotPreferences = MMKV.mmkvWithID(name);
                mEditor = mDotPreferences.edit();
            } catch (Exception e) {
                Loger.e("红点MMKV初始化失败", e);
                // Both fields are reset so the null checks in later calls take the fallback path.
                mDotPreferences = null;
                mEditor = null;
            }
        }
    }


    /**
     * For example, createKey("home", "msg") gives "home_msg".
     */
    public String createKey(String prefix, String key) {
        return prefix + "_" + key;
    }

    /**
     * 是否需要展示 红点
     */
    public boolean needShowRedDot(String key, int newVersionValue) {
        // A negative new version always shows the dot, even when there is no store.
        if (newVersionValue < 0) {
            return true;
        }
        // With no store the dot is hidden, because no version can be compared.
        if (mDotPreferences == null) {
            return false;
        }
        // -1 means that no version has been stored for this key.
        int currentVersionValue = mDotPreferences.getInt(key, -1);

        // The dot shows only when the new version is above the stored one. With 3 stored, 5 shows
        // it, 3 hides it, and 2 hides it and logs the drop.
        if (currentVersionValue >= 0) {
            if (newVersionValue < currentVersionValue) {
                Loger.e("dot的版本号降低了");
                return false;
            } else if (newVersionValue == currentVersionValue) {
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    /**
     * Returns -1 both when the store is missing and when the key is absent.
     */
    public int getInt(String key) {
        if (mDotPreferences == null) {
            return -1;
        }
        return mDotPreferences.getInt(key, -1);
    }

    public int getInt(String key, int defaultValue) {
        if (mDotPreferences == null) {
            return defaultValue;
        }
        return mDotPreferences.getInt(key, defaultValue);
    }

    public void put(String key, RedDotBean bean) {
        if (mEditor == null) {
            return;
        }
        // apply writes the bean's version without waiting for the result. A null bean throws here.
        mEditor.putInt(key, bean.getVersion()).apply();
    }

    public void put(String key, int value) {
        if (mEditor == null) {
            return;
        }
        mEditor.putInt(key, value).apply();
    }

    /**
     * The holder class makes the JVM create the instance on the first getInstance call.
     */
    private static final class InstanceHolder {
        private static final RedDotHelper INSTANCE = new RedDotHelper();
    }
}
