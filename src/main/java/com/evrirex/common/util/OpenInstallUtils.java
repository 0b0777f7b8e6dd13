/*
 * Initializes the OpenInstall SDK with the application context and, once a call succeeds, skips
 * any later init.
 */
package com.evrirex.common.util;

import android.content.Context;

import com.fm.openinstall.OpenInstall;

public class OpenInstallUtils {

    public static volatile boolean isInited = false;

    public static void checkInit(Context context) {
        if (!isInited) {
            try {
                OpenInstall.init(context.getApplicationContext());
                isInited = true;
            } catch (Exception e) {
            }
        }
    }
}
