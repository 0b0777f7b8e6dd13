/*
 * Reads single values out of a plugin's initModule JSON string and falls back to a default
 * whenever the string is empty, cannot be parsed or lacks the key. The int readers build on the
 * string reader and parse its result.
 */
package com.evrirex.base.live.framework.utils;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 从插件的 initModule 配置（JSON 字符串）里取值
 */
public class LivePluginConfigUtil {

    /** "" when the key is absent: callers compare the value with equals at once (DanmakuDriver, EnterDynamicEffectDriver). */
    public static String getStringValue(String initModuleJson, String key) {
        return getStringValue(initModuleJson, key, "");
    }

    /**
     * 没有配置、解析失败或没有这个键时给默认值
     */
    public static String getStringValue(String initModuleJson, String key, String defaultValue) {
        if (TextUtils.isEmpty(initModuleJson)) {
            return defaultValue;
        }
        try {
            JSONObject jsonObject = new JSONObject(initModuleJson);
            // A key holding JSON null counts as absent, so the default comes back instead of the
            // text "null".
            if (!jsonObject.has(key) || jsonObject.isNull(key)) {
                return defaultValue;
            }
            // Numbers and booleans come back as their text; for example, 5 gives "5".
            return jsonObject.optString(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int getIntValue(String initModuleJson, String key) {
        return getIntValue(initModuleJson, key, 0);
    }

    public static int getIntValue(String initModuleJson, String key, int defaultValue) {
        // Passes null as the default so that a missing key can be told apart and the int default
        // used.
        String value = getStringValue(initModuleJson, key, null);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            // Trims first, so " 12 " gives 12; values such as "1.5" or numbers beyond the int
            // range fall back to the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
