/*
 * Wraps two SharedPreferences files behind one instance per application. The app-wide file is
 * opened at construction; the per-user file is opened by initUserSP and wiped by
 * clearUser_sharedata. Every read and write takes a mode: 1 picks the user file and any other
 * value the app file. While no user file is open, reads return the given default and writes are
 * dropped silently. Entities are stored as Gson JSON strings and read back by class or as a list.
 */
package com.evrirex.common.sharedata;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrirex.lib.framework.are.ContextManager;

import java.util.List;

/**
 * 共享参数管理。mode 1：当前登录用户的共享参数（退出登录时清空）；其余 mode：整个 app 共用的共享参数
 */
public class ShareDataManager {
    /** 用户共享参数 */
    public static final int SHAREDATA_USER = 1;
    /** app 共享参数，退出登录不清除 */
    public static final int SHAREDATA_NOT_CLEAR = 2;

    private static final String SP_APP_NAME = "xes_sharedata";
    private static final String SP_USER_PREFIX = "xes_sharedata_user_";

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile ShareDataManager instance;

    private final Context mContext;
    private final SharedPreferences mAppSP;
    private SharedPreferences mUserSP;
    private String mUserSPName;

    private ShareDataManager(Context context) {
        // Keeps the application context rather than a possibly short-lived one.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mAppSP = mContext.getSharedPreferences(SP_APP_NAME, Context.MODE_PRIVATE);
    }

    /** One instance per application: a new application context (a new app start) gets a new one. */
    public static ShareDataManager getInstance() {
        Context context = ContextManager.getContext();
        Context app = context != null && context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A different application context replaces the instance, which drops any open user file,
        // so initUserSP has to be called again.
        if (instance == null || instance.mContext != app) {
            synchronized (ShareDataManager.class) {
                if (instance == null || instance.mContext != app) {
                    instance = new ShareDataManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 打开用户的共享参数
     */
    public synchronized void initUserSP(String userId) {
        // The name is kept for the reload path of getString, which reopens the file by name.
        mUserSPName = SP_USER_PREFIX + userId;
        mUserSP = mContext.getSharedPreferences(mUserSPName, Context.MODE_PRIVATE);
    }

    /**
     * 清空当前用户的共享参数，并关闭它
     */
    public synchronized void clearUser_sharedata() {
        if (mUserSP != null) {
            // Uses commit rather than apply, so the file is empty before this returns; afterwards
            // user-mode calls see null.
            mUserSP.edit().clear().commit();
            mUserSP = null;
        }
    }

    /**
     * 取 mode 对应的共享参数；用户共享参数未打开时为 null
     */
    public SharedPreferences getSelectSP(int mode) {
        // Any mode other than 1, including 0 and 2, maps to the app file.
        return mode == SHAREDATA_USER ? mUserSP : mAppSP;
    }

    private SharedPreferences.Editor edit(int mode) {
        SharedPreferences sp = getSelectSP(mode);
        // A null editor here is how every writer learns the user file is closed.
        return sp == null ? null : sp.edit();
    }

    /**
     * commit writes synchronously and blocks the caller; apply writes in the background.
     */
    private void save(SharedPreferences.Editor editor, boolean commitNow) {
        if (commitNow) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public void put(String key, String value, int mode) {
        put(key, value, mode, false);
    }

    /**
     * All four-argument overloads follow this pattern: they do nothing while the file is closed,
     * and apply unless commitNow is true.
     */
    public void put(String key, String value, int mode, boolean commitNow) {
        SharedPreferences.Editor editor = edit(mode);
        if (editor != null) {
            save(editor.putString(key, value), commitNow);
        }
    }

    public void put(String key, boolean value, int mode) {
        put(key, value, mode, false);
    }

    public void put(String key, boolean value, int mode, boolean commitNow) {
        SharedPreferences.Editor editor = edit(mode);
        if (editor != null) {
            save(editor.putBoolean(key, value), commitNow);
        }
    }

    public void put(String key, int value, int mode) {
        put(key, value, mode, false);
    }

    public void put(String key, int value, int mode, boolean commitNow) {
        SharedPreferences.Editor editor = edit(mode);
        if (editor != null) {
            save(editor.putInt(key, value), commitNow);
        }
    }

    public void put(String key, long value, int mode) {
        put(key, value, mode, false);
    }

    public void put(String key, long value, int mode, boolean commitNow) {
        SharedPreferences.Editor editor = edit(mode);
        if (editor != null) {
            save(editor.putLong(key, value), commitNow);
        }
    }

    public void put(String key, float value, int mode) {
        put(key, value, mode, false);
    }

    public void put(String key, float value, int mode, boolean commitNow) {
        SharedPreferences.Editor editor = edit(mode);
        if (editor != null) {
            save(editor.putFloat(key, value), commitNow);
        }
    }

    public String getString(String key, String defValue, int mode) {
        SharedPreferences sp = getSelectSP(mode);
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    /**
     * @param reload 为 true 时重新从文件读取（其他进程可能刚写入）
     */
    @SuppressWarnings("deprecation")
    public String getString(String key, String defValue, int mode, boolean reload) {
        // Without reload, this reads the in-memory copy that was already loaded.
        if (!reload) {
            return getString(key, defValue, mode);
        }
        // With mode 1 and no user file ever opened, the name is null and the default is returned.
        String name = mode == SHAREDATA_USER ? mUserSPName : SP_APP_NAME;
        if (name == null) {
            return defValue;
        }
        // MODE_MULTI_PROCESS makes Android re-read the file if another process changed it; the
        // mode is deprecated, hence the suppression.
        return mContext.getSharedPreferences(name, Context.MODE_MULTI_PROCESS).getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue, int mode) {
        SharedPreferences sp = getSelectSP(mode);
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue, int mode) {
        SharedPreferences sp = getSelectSP(mode);
        return sp == null ? defValue : sp.getInt(key, defValue);
    }

    public long getLong(String key, long defValue, int mode) {
        SharedPreferences sp = getSelectSP(mode);
        return sp == null ? defValue : sp.getLong(key, defValue);
    }

    public float getFloat(String key, float defValue, int mode) {
        SharedPreferences sp = getSelectSP(mode);
        return sp == null ? defValue : sp.getFloat(key, defValue);
    }

    public boolean hasKey(String key, int mode) {
        SharedPreferences sp = getSelectSP(mode);
        // False when the user file is closed, whatever the key.
        return sp != null && sp.contains(key);
    }

    /**
     * Always uses apply, never commit; an empty key list applies an empty edit.
     */
    public void remove(int mode, String... keys) {
        SharedPreferences.Editor editor = edit(mode);
        if (editor == null) {
            return;
        }
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    /**
     * 以 json 保存一个实体
     */
    public void saveCacheGsonEntity(Object entity, String key, int mode) {
        // A null entity is stored as an empty string, which the readers treat as nothing saved.
        put(key, entity == null ? "" : new Gson().toJson(entity), mode);
    }

    /**
     * 取出保存的实体 json，没有时为 null
     */
    public String getCacheEntitya(Class<?> clazz, String key, int mode) {
        String json = getString(key, "", mode);
        // Both a missing key and an empty value become null.
        return TextUtils.isEmpty(json) ? null : json;
    }

    /**
     * 取出保存的实体；isList 为 true 时 json 是该实体的数组，返回 List
     */
    public Object getCacheEntity(Class<?> clazz, boolean isList, String key, int mode) {
        String json = getCacheEntitya(clazz, key, mode);
        if (json == null) {
            return null;
        }
        try {
            if (isList) {
                // For example, clazz set to NotificationTaskItem builds the type
                // List<NotificationTaskItem>, so the elements come back as that class rather than
                // as generic maps.
                return new Gson().fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
            }
            return new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
