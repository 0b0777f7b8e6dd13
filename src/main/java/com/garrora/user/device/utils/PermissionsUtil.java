/*
 * Returns true only when the calling process or this app itself holds the named permission.
 */
package com.garrora.user.device.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 权限检查
 */
public class PermissionsUtil {
    public static boolean checkPermissions(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
