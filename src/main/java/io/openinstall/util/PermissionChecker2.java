package io.openinstall.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionChecker2 {

    /**
     * Build.getSerial needs the phone-state permission; from Android 10 only privileged apps may
     * read it.
     */
    public static boolean canReadSerial(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }
}
