package com.evrirex.lib.network.httpUtil;

import android.content.Context;

import com.evrirex.lib.framework.utils.NetWorkHelper;

/**
 * Network checks for the HTTP layer.
 */
public class NetworkUtil {
    public static boolean isNetworkAvailable(Context context) {
        return NetWorkHelper.isNetworkAvailable(context);
    }
}
