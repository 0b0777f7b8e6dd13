package com.evrirex.lib.frameutils.os;

import android.content.Context;

import com.evrirex.lib.framework.launchTask.utils.Utils;

/**
 * Whether code runs in the app's main process.
 */
public class XesProcessUtils {
    public static boolean isMainProcess(Context context) {
        return Utils.isMainProcess(context);
    }
}
