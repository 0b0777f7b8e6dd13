package com.evrirex.common.resources;

import com.evrirex.lib.log.XesLog;

/**
 * 动态资源（下载的资源包、替换的资源）的日志
 */
public class ResourcesPrinter {
    private static final String TAG = "XesResources";

    public static void print(String msg) {
        XesLog.dt(TAG, msg);
    }

    /** A message of one class: the class name leads the message. */
    public static void print(String tag, String msg) {
        print(tag + " " + msg);
    }
}
