package com.ixlatra.pushsdk.vender.oppo;

import com.ixlatra.pushsdk.method.IInternalPushCallback;

/**
 * Holds the SDK callback for messages that arrive through OPPO push.
 */
public class OppoPushSevice {
    private static IInternalPushCallback sPushCallback;

    public static void registerCallback(IInternalPushCallback pushCallback) {
        sPushCallback = pushCallback;
    }
}
