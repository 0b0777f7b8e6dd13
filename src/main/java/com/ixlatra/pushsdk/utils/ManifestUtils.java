package com.ixlatra.pushsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the vendor app ids/keys from the application's meta-data. Values may be numbers in the
 * manifest, so they are read as objects; a missing key gives "".
 */
public class ManifestUtils {

    public static String readMetaDataFromApplication(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            PushLogUtils.e("ManifestUtils", e.toString());
        }
        return "";
    }
}
