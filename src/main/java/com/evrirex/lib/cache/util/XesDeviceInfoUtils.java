package com.evrirex.lib.cache.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import com.garrora.user.device.helper.DeviceInfoHelper;

import java.io.File;

/**
 * Device ids and facts the app reports with its requests: the advertising id (OAID), IMEI and
 * IMSI where the system still hands them out, CPU and native library type, last known location.
 */
public class XesDeviceInfoUtils {
    private static final String SP_NAME = "xes_device_info";
    private static final String KEY_OAID = "oaid";

    /** Asks the device-id helper for the OAID; the updater hears the result. */
    public static void initOaid(Application application, DeviceInfoHelper.AppIdsUpdater updater) {
        DeviceInfoHelper.getInstance(application).getOAID(updater, 2000);
    }

    public static void setOaid(Context context, String oaid) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(KEY_OAID, oaid).apply();
    }

    public static String getOaid(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_OAID, "");
    }

    private static boolean granted(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceImei(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager == null ? null : manager.getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceImsi(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = manager == null ? null : manager.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /** The device's main CPU type, e.g. "arm64-v8a". */
    public static String getCpu(Context context) {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    /** The type of native libraries the app was installed with, e.g. "arm64". */
    public static String getSoType(Context context) {
        String dir = context.getApplicationInfo().nativeLibraryDir;
        return dir == null ? "" : new File(dir).getName();
    }

    @SuppressLint("MissingPermission")
    private static Location lastLocation(Context context) {
        if (!granted(context, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                && !granted(context, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                return location;
            }
        }
        return null;
    }

    /** The last known latitude, 0 when unknown. */
    public static double getLatitude(Context context) {
        Location location = lastLocation(context);
        return location == null ? 0 : location.getLatitude();
    }

    /** The last known longitude, 0 when unknown. */
    public static double getLongitude(Context context) {
        Location location = lastLocation(context);
        return location == null ? 0 : location.getLongitude();
    }

    /** True when the app's storage has more than the given MB free. */
    public static boolean isAvaiableSpace(int sizeMb) {
        File dir = android.os.Environment.getDataDirectory();
        StatFs stat = new StatFs(dir.getPath());
        return stat.getAvailableBytes() / (1024 * 1024) > sizeMb;
    }
}
