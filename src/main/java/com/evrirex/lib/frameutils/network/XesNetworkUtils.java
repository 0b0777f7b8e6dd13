/*
 * Each method forwards unchanged to NetWorkHelper; state codes and availability come entirely from
 * that helper.
 */
package com.evrirex.lib.frameutils.network;

import android.content.Context;

import com.evrirex.lib.framework.utils.NetWorkHelper;

/**
 * The network state for the frameutils callers: 0 none, 1 wifi, 2 mobile.
 */
public class XesNetworkUtils {
    /**
     * Returns whatever code NetWorkHelper.getNetWorkState gives for this context.
     */
    public static int getNetWorkState(Context context) {
        return NetWorkHelper.getNetWorkState(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetWorkHelper.isNetworkAvailable(context);
    }

    public static boolean isWifiDataEnable(Context context) {
        return NetWorkHelper.isWifiDataEnable(context);
    }

    public static boolean isMobileDataEnable(Context context) {
        return NetWorkHelper.isMobileDataEnable(context);
    }
}
