package com.evrirex.lib.monitor;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrirex.lib.framework.are.ContextManager;

/**
 * 监控的本地存储(监控属性、IP信息)
 */
public class MonitorSpUtils {

    private static final MonitorSpUtils INSTANCE = new MonitorSpUtils();

    public static MonitorSpUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return ContextManager.getContext().getSharedPreferences("app_monitor", Context.MODE_PRIVATE);
    }

    public String getString2Sp(String key) {
        return sp().getString(key, "");
    }

    public void saveString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
