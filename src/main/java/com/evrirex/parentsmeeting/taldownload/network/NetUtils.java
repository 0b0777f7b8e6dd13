/*
 * Reads the active network through ConnectivityManager to report the connection type and whether a
 * mobile link is fast. Each public method goes through getActiveInfo, directly or via
 * getNetWorkType. getActiveInfo returns null for a null context or a missing service, and each
 * method treats null as no network.
 */
package com.evrirex.parentsmeeting.taldownload.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态
 */
public class NetUtils {

    private static NetworkInfo getActiveInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * 网络类型：wifi、mobile 或 none
     */
    public static String getNetWorkType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than TYPE_WIFI, ethernet included, is reported as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static boolean isWifi(Context context) {
        return "wifi".equals(getNetWorkType(context));
    }

    /**
     * 移动网络是否为 3G 以上
     */
    public static boolean isFastMobileNetwork(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // Returns false on wifi or with no network, so a caller on a fast wifi link still gets
        // false.
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            // Any subtype not listed above, including unknown and newer ones, counts as fast.
            default:
                return true;
        }
    }
}
