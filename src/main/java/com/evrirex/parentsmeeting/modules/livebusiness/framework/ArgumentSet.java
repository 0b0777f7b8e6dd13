/*
 * Small ordered key-value store passed to pages in place of a Bundle. Keys and values sit in two
 * parallel arrays that grow in steps of DEFAULT_SIZE. set overwrites an existing key in place, and
 * the typed getters fall back to a default only when the key is absent.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework;

import android.text.TextUtils;

/**
 * 页面间同声传递信息的载体，用于替代Bundle；
 */
public class ArgumentSet {
    static int DEFAULT_SIZE = 6;
    private String[] keys;
    private Object[] vals;
    /**
     * Number of occupied slots; slots at this index and beyond hold nothing meaningful.
     */
    private int size;

    public ArgumentSet() {
        keys = new String[DEFAULT_SIZE];
        vals = new Object[DEFAULT_SIZE];
    }

    public ArgumentSet set(String key, Object value) {
        // Empty keys and null values are dropped silently, so a stored value is never null.
        if (TextUtils.isEmpty(key)) {
            return this;
        }
        if (value == null) {
            return this;
        }
        //找到key第一次出现的位置；
        //如果找到，覆盖该位置（不增加长度）；
        //如果没找到，则增加长度
        int index = getIndex(key);
        if (index < 0) {
            index = size;
        }
        // Only a new key can reach the end of the array. For example, with six entries a seventh
        // key gets index 6, which equals length 6, so the arrays grow to 12.
        if (index == keys.length) {
            newCapacity();
        }
        if (index == size) {
            size++;
        }
        keys[index] = key;
        vals[index] = value;
        return this;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defVal) {
        int i = getIndex(key);
        if (i < 0) {
            return defVal;
        }
        // This is an unboxing cast: a value stored as another type, such as a Long, throws
        // ClassCastException instead of being converted.
        return (int) vals[i];
    }

    public long getLong(String key) {
        return getLong(key, 0);
    }

    public long getLong(String key, long defVal) {
        int i = getIndex(key);
        if (i < 0) {
            return defVal;
        }
        return (long) vals[i];
    }

    public float getFloat(String key) {
        return getFloat(key, 0);
    }

    public float getFloat(String key, long defVal) {
        int i = getIndex(key);
        if (i < 0) {
            return defVal;
        }
        return (float) vals[i];
    }

    public double getDouble(String key) {
        return getDouble(key, 0);
    }

    public double getDouble(String key, long defVal) {
        int i = getIndex(key);
        if (i < 0) {
            return defVal;
        }
        return (double) vals[i];
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defVal) {
        int i = getIndex(key);
        if (i < 0) {
            return defVal;
        }
        return (String) vals[i];
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defVal) {
        int i = getIndex(key);
        if (i < 0) {
            return defVal;
        }
        return (boolean) vals[i];
    }

    public <T> T getObject(String key) {
        int i = getIndex(key);
        if (i < 0) {
            return null;
        }
        // Unchecked cast; a mismatched T fails where the caller uses the result.
        return (T) vals[i];
    }

    private int getIndex(String key) {
        if (TextUtils.isEmpty(key)) {
            return -1;
        }
        for (int index = 0; index < size; index++) {
            // Linear scan over the used slots, so lookup cost grows with the number of keys.
            if (keys[index].equals(key)) {
                return index;
            }
        }
        return -1;
    }

    private void newCapacity() {
        // Grows by a fixed DEFAULT_SIZE instead of doubling, and copies only the used slots.
        int capacity = size + DEFAULT_SIZE;
        String[] keysA = new String[capacity];
        Object[] valsA = new Object[capacity];
        System.arraycopy(keys, 0, keysA, 0, size);
        System.arraycopy(vals, 0, valsA, 0, size);
        keys = keysA;
        vals = valsA;
    }
}
