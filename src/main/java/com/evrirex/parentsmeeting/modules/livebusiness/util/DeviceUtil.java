/*
 * Reports a pad only when the physical screen diagonal is at least 6.6 inches and the device has
 * no phone type or lacks the GSM telephony feature.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class DeviceUtil {
    public static boolean isPad(Context mContext) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        double x = Math.pow(dm.widthPixels, 2);
        double y = Math.pow(dm.heightPixels, 2);
        double diagonal = Math.sqrt(x + y);
        // Gives the diagonal in inches from pixels over 160 times density. For example, 1080x1920
        // at density 2.0 gives about 2203 / 320 ≈ 6.88, which passes the screen test.
        double screenInches = diagonal / (160 * dm.density);
        //不小于6.6英寸则为Pad
        boolean screenIsPad = screenInches >= 6.6 ? true : false;
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        PackageManager pm = mContext.getPackageManager();

        boolean phoneIsPad = telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE
                || pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY_GSM) == false;

        boolean isPad = phoneIsPad && screenIsPad;

        return isPad;
    }
}
