package com.evrirex.lib.frameutils.os;

import android.os.Environment;

/**
 * The state of the shared storage, as Environment reports it.
 */
public class XesEnvironmentUtils {
    public static String getExternalStorageState() {
        return Environment.getExternalStorageState();
    }
}
