/*
 * Stores and reads single values in one private preferences file. The runtime type of the value on
 * write, or of the default on read, picks the typed accessor. A key must therefore be read with a
 * default of the same type it was written with, or the typed getter throws ClassCastException.
 */
package com.ixlatra.pushsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push SDK's own preferences. The type of the value (or of the default) picks the accessor.
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "pspush_sp";

    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type, such as a Double, is stored as its toString text.
            editor.putString(key, object == null ? null : object.toString());
        }
        // apply writes to disk asynchronously; the new value can be read from memory at once.
        editor.apply();
    }

    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A String or null default reads a string. A default of another class, such as a Double,
        // fails the cast and throws ClassCastException.
        return sp.getString(key, (String) defaultObject);
    }
}
