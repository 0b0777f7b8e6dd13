package com.ixlatra.pushsdk.utils;

import android.os.Build;

import com.ixlatra.pushsdk.model.PushVendor;

/**
 * The maker's push system of this phone, from its manufacturer and brand. A phone of another
 * maker has none (NOPUSH).
 */
public class RomUtil {

    public static PushVendor deviceRom() {
        String maker = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase();
        if (maker.contains("huawei") || maker.contains("honor")) {
            return PushVendor.EMUI;
        } else if (maker.contains("xiaomi") || maker.contains("redmi")) {
            return PushVendor.MIUI;
        } else if (maker.contains("oppo") || maker.contains("realme") || maker.contains("oneplus")) {
            return PushVendor.OPPO;
        } else if (maker.contains("vivo")) {
            return PushVendor.VIVO;
        }
        return PushVendor.NOPUSH;
    }
}
