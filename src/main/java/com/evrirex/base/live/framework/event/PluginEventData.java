/*
 * Carries one plugin event: the source class, an operation name and a string-keyed map of typed
 * values, built by chained put calls and read back by typed getters.
 */
package com.evrirex.base.live.framework.event;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PluginEventData {

    private Class mClass;
    private String operation;
    /**
     * Values are stored boxed, so each getter's cast must match the put used: putInt then getLong
     * throws ClassCastException because an Integer is not a Long.
     */
    private Map<String, Object> data;

    public PluginEventData(@NonNull Class mClass, String operation) {
        this.mClass = mClass;
        this.operation = operation;
        this.data = new HashMap<>();
    }

    public Class getmClass() {
        return mClass;
    }

    public String getOperation() {
        return operation;
    }

    /**
     * Only wraps the constructor; each call returns a new instance with an empty map.
     */
    public static PluginEventData obtainData(@NonNull Class mClass, String operation) {
        return new PluginEventData(mClass, operation);
    }

    /**
     * Every put returns this so calls chain, and a repeated key replaces the earlier value.
     */
    public PluginEventData putInt(String key, int value) {
        data.put(key, value);
        return this;
    }

    public PluginEventData putString(String key, String value) {
        data.put(key, value);
        return this;
    }

    public PluginEventData putLong(String key, long value) {
        data.put(key, value);
        return this;
    }

    public PluginEventData putBoolean(String key, boolean value) {
        data.put(key, value);
        return this;
    }

    public PluginEventData putByteArray(String key, byte[] value) {
        data.put(key, value);
        return this;
    }

    public PluginEventData putStringList(String key, List<String> value) {
        data.put(key, value);
        return this;
    }

    public boolean containskey(String key) {
        return data.containsKey(key);
    }

    /**
     * The get methods return false, 0 or null for a missing key or a stored null.
     */
    public boolean getBoolean(String key) {
        Object ret = data.get(key);
        if (ret == null) {
            return false;
        }
        return (boolean) data.get(key);
    }

    public int getInt(String key) {
        Object ret = data.get(key);
        if (ret == null) {
            return 0;
        }
        return (int) data.get(key);
    }

    public String getString(String key) {
        Object ret = data.get(key);
        if (ret == null) {
            return null;
        }
        return (String) data.get(key);
    }

    public long getLong(String key) {
        Object ret = data.get(key);
        if (ret == null) {
            return 0;
        }

        return (long) data.get(key);
    }

    public List<String> getStringList(String key) {
        Object ret = data.get(key);
        if (ret == null) {
            return null;
        }
        return (List<String>) data.get(key);
    }
    public PluginEventData putfloat(String key, float value) {
        data.put(key, value);
        return this;
    }
    /**
     * There is no null check here, so a missing key unboxes null and throws NullPointerException.
     */
    public float getfloat(String key) {
        return (float) data.get(key);
    }

    /**
     * The opt methods test key presence, not the value: after putString(k, null), optString(k,
     * "x") returns null, not "x".
     */
    public boolean optBoolean(String key, boolean defaultValue) {
        return containskey(key) ? (boolean) data.get(key) : defaultValue;
    }

    public float optFloat(String key, float defaultValue) {
        return containskey(key) ? (float) data.get(key) : defaultValue;
    }

    public int optInt(String key, int defaultValue) {
        return containskey(key) ? (int) data.get(key) : defaultValue;
    }

    public String optString(String key, String defaultValue) {
        return containskey(key) ? (String) data.get(key) : defaultValue;
    }

    public long optLong(String key, long defaultValue) {
        return containskey(key) ? (long) data.get(key) : defaultValue;
    }

    public List<String> optStringList(String key, List<String> defaultValue) {
        return containskey(key) ? (List<String>) data.get(key) : defaultValue;
    }
}
