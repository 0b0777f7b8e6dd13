/*
 * Reads the active network from ConnectivityManager and reduces it to one of three int states or a
 * type name. Every query goes through activeInfo, where a null context, a missing service and no
 * active network all count as no connection. The boolean checks only compare getNetWorkState's
 * result against the constants.
 */
package com.evrirex.lib.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The state of the device's network connection.
 */
public class NetWorkHelper {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    /**
     * Returns null both for a null context and for a missing service, so callers treat each like
     * no network.
     */
    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /** 0 without a connection, 1 on wifi, 2 on mobile data (or any other connection). */
    public static int getNetWorkState(Context context) {
        NetworkInfo info = activeInfo(context);
        // An active network that is still connecting counts as none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    /** Like getNetWorkState; the flag gets the state's name ("none", "wifi" or "mobile"). */
    public static int getNetWorkState(Context context, StringBuilder flag) {
        int state = getNetWorkState(context);
        if (flag != null) {
            // Appends without clearing, so a builder reused across two calls on wifi ends as
            // "wifiwifi".
            flag.append(state == NETWORK_NONE ? "none" : state == NETWORK_WIFI ? "wifi" : "mobile");
        }
        return state;
    }

    public static boolean isNetworkAvailable(Context context, StringBuilder flag) {
        return getNetWorkState(context, flag) != NETWORK_NONE;
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetWorkState(context) != NETWORK_NONE;
    }

    public static boolean isWifiDataEnable(Context context) {
        return getNetWorkState(context) == NETWORK_WIFI;
    }

    public static boolean isMobileDataEnable(Context context) {
        return getNetWorkState(context) == NETWORK_MOBILE;
    }

    /** "none", "wifi", "2g", "3g", "4g", "5g" or "mobile". */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Wifi is checked before the subtype, since the subtype names only cellular technologies.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Groups the cellular subtypes: GPRS, EDGE, CDMA, 1xRTT and iDEN give 2g. UMTS, the EVDO
        // kinds, the HSPA kinds and eHRPD give 3g. LTE gives 4g and NR gives 5g.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            // Any subtype not listed, including an unknown one or a connection that isn't
            // cellular, is reported as "mobile".
            default:
                return "mobile";
        }
    }
}
