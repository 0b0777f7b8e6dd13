package com.evrirex.lib.framework.utils.opt;

import android.content.Context;

import com.evrirex.lib.framework.utils.NetWorkHelper;

/**
 * The connection type as the logs name it: "WIFI", "2G", "3G", "4G", "5G", "MOBILE" or "NONE".
 */
public class OptNetworkHelper {
    private static final OptNetworkHelper INSTANCE = new OptNetworkHelper();

    public static OptNetworkHelper getInstance() {
        return INSTANCE;
    }

    public String getNetworkTypeWIFI2G3G(Context context) {
        return NetWorkHelper.getNetworkType(context).toUpperCase(java.util.Locale.US);
    }
}
