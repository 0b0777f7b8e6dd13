/*
 * Provides device properties for the running app: a device id built by CommonUtil from the
 * application context, the screen resolution, the language, the OS version, the brand, the model
 * and a display name. The id and the resolution are cached in static fields, and the brand and
 * model are cached on the singleton that getInstance returns. An empty cached value counts as not
 * yet computed, so a lookup that failed is tried again on the next call. The fields are volatile
 * and there is no lock, so two threads calling at the same time may both compute the value.
 */
package com.evrirex.common.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.evrirex.lib.analytics.umsagent.CommonUtil;
import com.evrirex.lib.framework.are.ContextManager;
import com.xw.monitor.track.XwxBizTrack;

import java.util.Locale;
import java.util.Map;

/**
 * 功能：设备相关属性帮助类
 */

public class DeviceInfoUtil {

    /**
     * Holds "WIDTHxHEIGHT" once it is computed; null or empty means it has not been computed yet.
     */
    private static volatile String resolutionStr;
    /**
     * Cached device id; it is left empty after a failure so that the next call tries again.
     */
    private static volatile String mDeviceId;

    private volatile String manufacturer;
    private volatile String model;

    private DeviceInfoUtil() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonInstance {
        private static final DeviceInfoUtil INSTANCE = new DeviceInfoUtil();
    }

    public static DeviceInfoUtil getInstance() {
        return DeviceInfoUtil.SingletonInstance.INSTANCE;
    }


    public static String getDeviceId() {
        // Returns the cached id without recomputing it; the id is built by passing the
        // application's CommonUtil.getSALT value through CommonUtil.md5Appkey.
        if (!TextUtils.isEmpty(mDeviceId)) {
            return mDeviceId;
        }
        try {
            mDeviceId = CommonUtil.md5Appkey(CommonUtil.getSALT(ContextManager.getApplication()));
        } catch (Exception e) {
            // Any exception stores "", which the check above treats as uncached.
            mDeviceId = "";
        }
        return mDeviceId;
    }


    public static String getResolution() {
        // If the inner call returns "" after a failure, the lookup runs again on every call until
        // it succeeds.
        if (TextUtils.isEmpty(resolutionStr)) {
            resolutionStr = getResolutionInner();
        }
        return resolutionStr;
    }

    /**
     * 获取设备的分辨率
     */
    private static String getResolutionInner() {
        String resolution = "";
        try {
            Context context = ContextManager.getApplication();
            DisplayMetrics metric = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            // Cached after the first success, so the value reflects the orientation at the time of
            // that first call.
            display.getMetrics(metric);
            // For example, widthPixels 1080 and heightPixels 2340 give "1080x2340".
            resolution = metric.widthPixels + "x" + metric.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resolution;
    }

    /**
     * 语言
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        // Returns only the language code, for example "zh" for a zh_CN default locale, with no
        // country part.
        return locale.getLanguage();
    }


    /**
     * 获取系统版本号
     *
     * @return 系统版本号
     */
    public static String getOsVersion() {
        String ret = Build.VERSION.RELEASE;
        if (ret == null) {
            ret = "";
        }
        return ret;
    }

    /**
     * 设备品牌
     *
     * @return 设备品牌
     */
    public String getBrand() {
        // Instance-level cache; an empty brand is not treated as cached and is read again.
        if (!TextUtils.isEmpty(manufacturer)) {
            return manufacturer;
        }
        try {
            manufacturer = Build.MANUFACTURER;
            if (manufacturer == null) {
                manufacturer = "";
            }
        } catch (Exception ignored) {
        }
        return manufacturer;
    }

    /**
     * 设备型号
     *
     * @return 设备型号
     */
    public String getDeviceModel() {
        String result = "";
        if (!TextUtils.isEmpty(model)) {
            return model;
        }
        try {
            model = Build.MODEL;
            if (model == null) {
                model = "";
            }
            // result stays "" if an exception is thrown before this line, even when model was
            // already assigned.
            result = model;
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * 设备名称
     *
     * @return 设备名称
     */
    public static String getDeviceName() {
        String name = "";
        try {
            String manufacturer = Build.MANUFACTURER;
            if (manufacturer == null) manufacturer = "";

            String model = Build.MODEL;
            if (model == null) model = "";

            // Avoids repeating the brand when the model already starts with it; the comparison is
            // case-sensitive. For example, manufacturer "samsung" with model "SM-G9910" gives
            // "Samsung SM-G9910", while "Google" with "Google Pixel" gives "Google Pixel". An
            // empty manufacturer always takes the first branch, because every string starts with
            // "".
            if (model.startsWith(manufacturer)) name = capitalize(model).trim();
            else name = (capitalize(manufacturer) + " " + model).trim();
        } catch (Exception ignored) {
        }
        return name;
    }

    /**
     * Uppercases only the first character and leaves the rest unchanged, for example "samsung"
     * becomes "Samsung"; null or empty input gives "".
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) return "";

        char first = s.charAt(0);
        if (Character.isUpperCase(first)) return s;
        else return Character.toUpperCase(first) + s.substring(1);
    }

    /*****************
     * XwxTrack
     ********/

    void XwxTrackUtilClickCheck(String bizEventName, Map<String, String> map) {
        // Passes the event name and its parameter map straight to XwxBizTrack.clickEvent4id.
        XwxBizTrack.clickEvent4id(bizEventName, map);
    }
}
