package com.huawei.hms.aaid;

import android.content.Context;
import android.content.pm.PackageManager;

import com.huawei.hms.common.ApiException;

/**
 * Stand-in for Huawei HMS Push's HmsInstanceId (not served): a push token comes only from HMS
 * Core, so without it (as here) getToken fails with an ApiException, as on a phone without HMS.
 */
public class HmsInstanceId {
    private static final String HMS_CORE_PACKAGE = "com.huawei.hwid";
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws ApiException {
        if (appId == null || appId.isEmpty()) {
            throw new ApiException(907135000, "app id is missing");
        }
        try {
            context.getPackageManager().getPackageInfo(HMS_CORE_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new ApiException(907135001, "HMS Core is not installed");
        }
        throw new ApiException(907135002, "HMS Core push service is not reachable from this stand-in");
    }
}
