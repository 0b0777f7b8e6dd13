/*
 * Decides from the reported device name and the Android API level whether a device belongs to a
 * fixed set. An empty or missing name counts as a match, and the name checks ignore case.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.utils;

import android.os.Build;
import android.text.TextUtils;

import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.log.Loger;

public class BlackDeviceUtil {

    public static boolean isBlackDevice() {
        String deviceName = DeviceInfo.getDeviceName();
        if (TextUtils.isEmpty(deviceName)) {
            // A missing name cannot be checked, so it is treated as a match.
            return true;
        }
        // Both sides are upper-cased, so "Redmi Note 8" becomes "REDMI NOTE 8" and matches the
        // "redmi" check below.
        deviceName = deviceName.toUpperCase();
        int sdkInt = Build.VERSION.SDK_INT;
        Loger.i("black device：" + deviceName + "  " + sdkInt);
        if (deviceName.contains("EEBBK".toUpperCase())) {
            return true;
        }

        // The OPPO match applies only when the API level is exactly 29; on any other level an OPPO
        // name falls through to the later checks.
        if (deviceName.contains("OPPO".toUpperCase()) && sdkInt == 29) {
            return true;
        }
        if (deviceName.contains("Lenovo".toUpperCase())) {
            return true;
        }

        if (deviceName.contains("redmi".toUpperCase())) {
            return true;
        }

        if (deviceName.contains("G9600".toUpperCase())) {
            return true;
        }
        if (deviceName.contains("G9650".toUpperCase())) {
            return true;
        }
        if (deviceName.contains("READBOY".toUpperCase())) {
            return true;
        }
        return false;
    }

}
