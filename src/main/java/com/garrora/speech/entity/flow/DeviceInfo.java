/*
 * Builds a map of the device's brand, model, OS name, release and API level for flow reports.
 */
package com.garrora.speech.entity.flow;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Device description sent with flow reports.
 */
public class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    public Map<String, Object> getInfo() {
        // Makes a new map on each call, so a caller may add to it without affecting others.
        Map<String, Object> info = new HashMap<>();
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("os", "android");
        info.put("osVersion", Build.VERSION.RELEASE);
        info.put("sdkInt", Build.VERSION.SDK_INT);
        return info;
    }
}
