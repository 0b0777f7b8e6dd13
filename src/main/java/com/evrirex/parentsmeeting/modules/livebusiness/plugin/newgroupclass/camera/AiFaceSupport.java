/*
 * Reports whether the device runs Android 8.0 (API 26) or later, the level AI face recognition
 * requires.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera;

import android.os.Build;

/**
 * 描述：必须8.0才支持AI识别.
 */

public class AiFaceSupport {
    public static boolean isSuport() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
