package com.evrirex.lib.frameutils.os.floatpermission;

import android.os.Build;

import java.util.Locale;

/**
 * Which vendor system the device runs, where float windows need vendor steps.
 */
public class FloatPermissionRomUtils {
    public static boolean checkIsHuaweiRom() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase(Locale.US).contains("huawei");
    }
}
