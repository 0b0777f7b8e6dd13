/*
 * Writes debug messages for the common H5 plugin through XesLog under the tag "LiveCommonH5".
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.log;

import com.evrirex.lib.log.XesLog;

/**
 * desc: common h5 log
 */
public class LCH5Log {

    public static String TAG = "LiveCommonH5";

    public static void log(String msg){
        XesLog.d(TAG, msg);
    }


    /**
     * Writes only msg, at the same debug level as log.
     */
    public static void loge(String msg, Throwable throwable) {
        XesLog.d(TAG, msg);
    }
}
