package com.evrirex.lib.monitor;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.Locale;

/**
 * 监控公共参数里的设备信息
 */
public class MonitorDeviceInfo {

    private static MonitorDeviceInfo instance;
    private final Context context;

    private MonitorDeviceInfo(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized MonitorDeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new MonitorDeviceInfo(context);
        }
        return instance;
    }

    public String getAndroidId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public String getBuildBrand() {
        return Build.BRAND;
    }

    public String getMod() {
        return Build.MODEL;
    }

    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getIPv4Address() {
        IpAndDnsUtils.AddressDndInfo info = IpAndDnsUtils.getIpAndDnsBySync();
        return info == null ? "" : info.ip;
    }

    /**
     * 系统目录中有su即视为已root
     */
    public boolean isRoot() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 如 "1080*2340"
     */
    public String getResolution() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    /**
     * "wifi"、"mobile"或"none"
     */
    public String getNetworkType() {
        String subtype = CommonUtil.getNetworkType(context);
        if ("none".equals(subtype)) {
            return "none";
        }
        return "WIFI".equals(subtype) ? "wifi" : "mobile";
    }
}
