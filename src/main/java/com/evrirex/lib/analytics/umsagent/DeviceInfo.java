/*
 * Static accessors for device, telephony, network and location attributes used in analytics
 * payloads. Methods that read the static context or telephonyManager fields need init to have run:
 * getReasolution, getGravityAvailbale, getNetworkTypeWIFI2G3G, getWiFiAvaliable, getDeviceId and
 * getMCCMNC. Others use Build, Locale or ContextManager directly. Several values are cached in
 * volatile fields and recomputed while the cache is still empty. Latitude and longitude are
 * re-queried at most once per 60 seconds unless the cached value is 0. getDeviceId builds on
 * CommonUtil's persistent salt.
 */
package com.evrirex.lib.analytics.umsagent;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.evrirex.lib.cache.util.XesDeviceInfoUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.opt.OptNetworkHelper;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DeviceInfo {

    private static Logger logger = LoggerFactory.getLogger("DeviceInfo");

    private static Context context = null;
    private static TelephonyManager telephonyManager = null;

    /**
     * Keeps the application context rather than the caller's, so no Activity is retained. Both
     * fields must be set for isInited to be true. If the telephony lookup fails, a later init call
     * tries again and reassigns the context.
     */
    public static void init(Context ctx) {
        if (!isInited()) {
            context = ctx.getApplicationContext();
            try {
                telephonyManager = (TelephonyManager) ctx
                        .getSystemService(Context.TELEPHONY_SERVICE);
            } catch (Exception e) {
                logger.e(e);
            }
        }
    }

    private static boolean isInited() {
        return context != null && telephonyManager != null;
    }

    private static void checkInited() {
    }

    public static String getLanguage() {
        checkInited();
        String strLanguage = Locale.getDefault().getLanguage();
        if (strLanguage == null) {
            strLanguage = "";
        }
        return strLanguage;
    }

    /**
     * Recomputed while empty, so a "" produced by a failed lookup is retried on the next call.
     */
    private static volatile String reasolutionStr = null;

    public static String getReasolution() {
        checkInited();
        if (TextUtils.isEmpty(reasolutionStr)) {
            reasolutionStr = getReasolutionInner();
        }
        return reasolutionStr;
    }

    /**
     * Joins the default display's pixel width and height; for example, 1080 and 2340 give
     * "1080x2340". Returns "" on failure, for instance when context is still null.
     */
    private static String getReasolutionInner() {
        String strReasolution = "";
        try {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            strReasolution = width + "x" + height;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strReasolution;
    }

    private static volatile String sDeviceProductStr = null;

    public static String getDeviceProduct() {
        if (TextUtils.isEmpty(sDeviceProductStr)) {
            sDeviceProductStr = getDeviceProductInner();
        }
        return sDeviceProductStr;
    }

    private static String getDeviceProductInner() {
        String strDeviceProduct = android.os.Build.PRODUCT;
        if (strDeviceProduct == null) {
            strDeviceProduct = "";
        }
        return strDeviceProduct;
    }

    private static boolean isSimulator() {
        return getDeviceIMEI().equals("000000000000000");
    }

    /**
     * Returns true only when isSimulator is false and a SENSOR_SERVICE object exists. Any
     * exception, including one from the IMEI lookup or from an uninitialized context, yields
     * false.
     */
    public static boolean getGravityAvailbale() {
        String strGravityAvailbale;
        try {
            if (isSimulator()) {
                return false;
            }

            Object obj = context.getSystemService(Context.SENSOR_SERVICE);
            if (null != obj) {
                strGravityAvailbale = "true";
            } else {
                strGravityAvailbale = "false";
            }
        } catch (Exception e) {
            strGravityAvailbale = "false";
        }
        return strGravityAvailbale.equals("true") ? true : false;
    }

    public static String getOsVersion() {
        String strOsVersion = Build.VERSION.RELEASE;
        if (strOsVersion == null) {
            strOsVersion = "";
        }
        return strOsVersion;
    }

    /**
     * Returns -1 until init has obtained a TelephonyManager.
     */
    public static int getPhonetype() {
        if (telephonyManager == null) {
            return -1;
        }
        return telephonyManager.getPhoneType();
    }

    private static volatile String deviceIMSI = null;
    private static volatile String deviceSSN = null;

    /**
     * Cached once non-empty. An empty or null result is fetched again on the next call.
     */
    public static String getIMSI() {
        if (TextUtils.isEmpty(deviceIMSI)) {
            deviceIMSI = getIMSIInner();
        }
        return deviceIMSI;
    }

    private static String getIMSIInner() {
        return XesDeviceInfoUtils.getDeviceImsi(ContextManager.getContext());
    }

    /**
     * Current wall-clock time at second resolution. generateSession concatenates it with the app
     * key.
     */
    public static String getDeviceTime() {
        String strDeviceTime = "";
        try {
            Date date = new Date();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            strDeviceTime = sdf.format(date);
        } catch (Exception e) {
            strDeviceTime = "";
        }
        return strDeviceTime;
    }

    /**
     * Avoids repeating the manufacturer when the model already starts with it. The check is
     * case-sensitive. For example, manufacturer "acme" and model "X1" give "Acme X1", while model
     * "acme X1" gives "Acme X1" through capitalize. Returns "" on failure.
     */
    public static String getDeviceName() {
        String strDeviceName = "";
        try {
            String manufacturer = Build.MANUFACTURER;
            if (manufacturer == null) {
                manufacturer = "";
            }
            String model = Build.MODEL;
            if (model == null) {
                model = "";
            }

            if (model.startsWith(manufacturer)) {
                strDeviceName = capitalize(model);
            } else {
                strDeviceName = capitalize(manufacturer) + " " + model;
            }
            strDeviceName = strDeviceName.trim();
        } catch (Exception e) {
            logger.e(e);
        }
        return strDeviceName;
    }

    /**
     * Upper-cases only the first character and leaves the rest untouched. Null or empty input
     * gives "".
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static String getDeviceModel() {
        String strModel = "";
        try {
            strModel = Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strModel;
    }

    public static String getNetworkTypeWIFI2G3G() {
        return OptNetworkHelper.getInstance().getNetworkTypeWIFI2G3G(context);
    }

    /**
     * Needs ACCESS_WIFI_STATE. It scans every network, not just the active one, for an entry whose
     * type name is "WIFI" and which is connected. Any exception answers false.
     */
    public static boolean getWiFiAvaliable() {
        try {
            if (!CommonUtil.checkPermissions(context, "android.permission.ACCESS_WIFI_STATE")) {
                logger.e("ACCESS_WIFI_STATE permission should be added into AndroidManifest.xml.");
                return false;
            }
            ConnectivityManager connectManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectManager != null) {
                NetworkInfo[] networkInfo = connectManager.getAllNetworkInfo();
                if (networkInfo != null) {
                    for (int i = 0; i < networkInfo.length; i++) {
                        if (networkInfo[i].getTypeName().equals("WIFI")
                                && networkInfo[i].isConnected()) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    private static volatile String deviceIMEI = null;

    public static String getDeviceIMEI() {
        if (TextUtils.isEmpty(deviceIMEI)) {
            deviceIMEI = getDeviceIMEIInner();
        }
        return deviceIMEI;
    }

    private static String getDeviceIMEIInner() {
        return XesDeviceInfoUtils.getDeviceImei(ContextManager.getContext());
    }


    /**
     * The MD5 hex of the salt from CommonUtil.getSALT, so the id stays stable for as long as the
     * salt file survives. Returns null if anything throws.
     */
    public static String getDeviceId() {
        String strDeviceID;
        try {
            String salt = CommonUtil.getSALT(context);
            strDeviceID = CommonUtil.md5Appkey(salt);
        } catch (Exception e) {
            logger.e(e);
            strDeviceID = null;
        }
        return strDeviceID;
    }

    /*
     * 经纬度定位
     */
    private static Location location = null;
    private static long lastRequestLatitudeTime = 0L;
    private static double lastLatidude = 0;

    /**
     * Re-queries when the cached value is exactly 0 or at least 60000 ms have passed since the
     * last query. A genuine 0.0 reading is therefore fetched again on every call. The double is
     * returned through string concatenation, such as "39.9".
     */
    public static String getLatitude() {
        if (Double.compare(0, lastLatidude) == 0 || System.currentTimeMillis() - lastRequestLatitudeTime >= 60000) {
            lastRequestLatitudeTime = System.currentTimeMillis();
            lastLatidude = XesDeviceInfoUtils.getLatitude(ContextManager.getContext());
        }
        return lastLatidude + "";
    }

    private static long lastRequestLongitudeTime = 0L;
    private static double lastLongidude = 0;

    /**
     * Same refresh rule as getLatitude, with its own timestamp, so the two coordinates can be
     * fetched at different moments.
     */
    public static String getLongitude() {
        if (Double.compare(0, lastLongidude) == 0 || System.currentTimeMillis() - lastRequestLongitudeTime >= 60000) {
            lastRequestLongitudeTime = System.currentTimeMillis();
            lastLongidude = XesDeviceInfoUtils.getLongitude(ContextManager.getContext());
        }
        return lastLongidude + "";
    }

    public static String getGPSAvailable() {
        if (location == null) {
            return "false";
        } else {
            return "true";
        }
    }

    /**
     * Returns the operator code string from telephonyManager. It returns "" when that value is
     * null, or when the call throws, for example before init.
     */
    public static String getMCCMNC() {
        String strMCCMNC = "";
        try {
            String strResult = telephonyManager.getNetworkOperator();
            if (strResult != null) {
                strMCCMNC = strResult;
            }
        } catch (Exception exception) {
            logger.e(exception.toString());
        }
        return strMCCMNC;
    }

    public static String getWifiMac() {
        return "0000";
    }

}
