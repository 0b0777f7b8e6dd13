/*
 * Keeps one shared instance per password: asking again with the same password returns it, and a
 * different password replaces it. Each file name maps to a preferences file named
 * password_fileName. Values are written according to their Java type, and on reading, the type of
 * the default value chooses which typed getter is used.
 */
package com.core.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 按文件名读写 SharedPreferences；各文件名加上 password 前缀，与其他模块的同名文件分开
 */
public class SharedPreferencesManager {
    private static SharedPreferencesManager sInstance;
    private final Context context;
    private final String password;

    private SharedPreferencesManager(Context context, String password) {
        this.context = context;
        this.password = password;
    }

    public static synchronized SharedPreferencesManager getInstance(Context context, String password) {
        // TextUtils.equals treats two nulls as equal, so a null password also reuses the instance.
        // A context passed later is ignored while the password stays the same.
        if (sInstance == null || !TextUtils.equals(sInstance.password, password)) {
            sInstance = new SharedPreferencesManager(context, password);
        }
        return sInstance;
    }

    private SharedPreferences preferences(String fileName) {
        // Worked example: password "a" and file "user" open the preferences file "a_user".
        return context.getSharedPreferences(password + "_" + fileName, Context.MODE_PRIVATE);
    }

    /**
     * String, Integer, Boolean, Float and Long are stored as themselves, anything else as its text.
     */
    public void setParam(String fileName, String key, Object value) {
        SharedPreferences.Editor editor = preferences(fileName).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // A null value ends up stored as the text "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory copy at once and writes to disk later, so a getParam right
        // after sees the new value.
        editor.apply();
    }

    /**
     * @param defaultValue 默认值，其类型决定读取的类型
     */
    public Object getParam(String fileName, String key, Object defaultValue) {
        SharedPreferences sp = preferences(fileName);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // A null default gives null when the key is missing.
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }
}
