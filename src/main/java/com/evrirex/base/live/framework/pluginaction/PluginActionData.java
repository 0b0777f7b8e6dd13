/*
 * Carries a named action plus a key-to-value map between plugins, filled with chained put calls
 * after obtainData or the constructor. Values of every type share one HashMap, so a later put
 * under the same key replaces the earlier value whatever its type. Typed getters return a default
 * for a missing key: false, 0, 0L or null. All getters except getByteArray cast the stored object
 * directly, so reading a key with the getter for another type throws ClassCastException.
 */
package com.evrirex.base.live.framework.pluginaction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 插件activity之间传递数据的参照
 */
public final class PluginActionData {

    private String actionName;
    private Map<String, Object> data;
    /**
     * Kept apart from the map; no put or get method touches it.
     */
    private String paramName;

    public PluginActionData(String actionName) {
        this.actionName = actionName;
        data = new HashMap<>();
    }

    public String getActionName() {
        return actionName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getParamName() {
        return paramName;
    }

    public static PluginActionData obtainData(String actionName) {
        return new PluginActionData(actionName);
    }

    /**
     * Stored as a boxed Integer, so it must be read back with getInt; getLong on this key throws.
     */
    public PluginActionData putInt(String key, int val) {
        data.put(key, val);
        return this;
    }

    public PluginActionData putString(String key, String val) {
        data.put(key, val);
        return this;
    }

    public PluginActionData putLong(String key, long val) {
        data.put(key, val);
        return this;
    }

    public PluginActionData putfloat(String key, float val) {
        data.put(key, val);
        return this;
    }

    public PluginActionData putBoolean(String key, boolean val) {
        data.put(key, val);
        return this;
    }

    public PluginActionData putByteArray(String key, byte[] val) {
        data.put(key, val);
        return this;
    }
    public PluginActionData putStringList(String key, List<String> val) {
        data.put(key, val);
        return this;
    }
    public boolean getBoolean(String key) {
        Object obj = data.get(key);
        if (null == obj) {
            return false;
        }
        // Unboxes a Boolean; any other stored type throws ClassCastException.
        return ((boolean) obj);
    }

    public int getInt(String key) {
        Object obj = data.get(key);
        if (null == obj) {
            return 0;
        }
        // Unboxes an Integer; a value stored with putLong throws ClassCastException here.
        return ((int) obj);
    }

    public String getString(String key) {
        Object obj = data.get(key);
        if (null == obj) {
            return null;
        }
        return (String) obj;
    }

    public byte[] getByteArray(String key) {
        Object object = data.get(key);
        // Uses instanceof instead of a cast, so a missing key and a value of another type both
        // give null rather than an exception.
        if (object instanceof byte[]) {
            return (byte[]) object;
        } else {
            return null;
        }
    }

    public long getLong(String key) {
        Object obj = data.get(key);
        if (null == obj) {
            return 0L;
        }
        // Unboxes a Long; a value stored with putInt is an Integer and throws ClassCastException.
        return ((long) obj);
    }
 public List<String> getStringList(String key) {
        Object obj = data.get(key);
        if (null == obj) {
            return null;
        }
        // Unchecked cast: element types are not verified, so a wrong element type fails only when
        // an element is read.
        return (List<String>)obj;
    }
}
