/*
 * Describes one plugin entry, and reads its string property map by key either as strings or as
 * parsed ints, with or without fallbacks.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity;

import java.util.Map;

/**
 * Description :模块信息
 */

public class LivePlugin {
    public int moduleId;
    public String pluginName;
    public boolean isAllowed = true;
    public Map<String, String> properties;

    @Override
    public String toString() {
        return "LivePlugin={" +
                "moduleId=" + moduleId +
                ", pluginName='" + pluginName + '\'' +
                ", isAllowed=" + isAllowed +
                ", properties=" + properties +
                '}';
    }

    public String getString(String key) {
        return properties.get(key);
    }

    /**
     * Returns the default both for a missing key and for a key mapped to null.
     */
    public String getString(String key, String defalutValue) {
        String ret = properties.get(key);
        if (ret != null) {
            return ret;
        } else {
            return defalutValue;
        }
    }

    /**
     * Throws NumberFormatException when the key is missing or its value is not a decimal int.
     */
    public int getInt(String key) {
        return Integer.parseInt(properties.get(key));
    }

    /**
     * Catches every exception, so a missing key, non-numeric text or a null map all yield 0.
     */
    public int optInit(String key) {
        try {
            return Integer.parseInt(properties.get(key));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Only NumberFormatException is caught, so "3" returns 3, and a missing key or "abc" returns
     * defaultValue (say 5), but a null map still throws.
     */
    public int optInit(String key, int defaultValue) {
        try {
            return Integer.parseInt(properties.get(key));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }
}
