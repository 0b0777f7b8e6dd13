/*
 * register hands the channel its IInternalPushCallback together with the notify flag, the clientId
 * and a small icon resource; getPushVendor names the vendor the implementation serves.
 */
package com.ixlatra.pushsdk.method;

import android.content.Context;

import com.ixlatra.pushsdk.model.PushVendor;

/**
 * One vendor push channel.
 */
public interface IPushBase {

    void register(Context context, boolean notifyEnable, IInternalPushCallback pushCallback, String clientId, int smallIconResId);

    void unregister(Context context);

    void resume(Context context);

    void pause(Context context);

    PushVendor getPushVendor();
}
