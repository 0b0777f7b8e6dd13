package com.ixlatra.pushsdk.vender.vivo;

import android.content.Context;

import com.ixlatra.pushsdk.method.IInternalPushCallback;
import com.ixlatra.pushsdk.method.IPushBase;
import com.ixlatra.pushsdk.model.PushVendor;
import com.ixlatra.pushsdk.utils.PushLogUtils;

/**
 * vivo channel. The vivo push client is not part of this build, so, as OPush does on a phone
 * without OPPO push, registration is logged as unsupported and no id is reported; the device then
 * keeps the other channels the server lists.
 */
public class VivoPush implements IPushBase {
    private static final String TAG = VivoPush.class.getSimpleName();
    private static volatile VivoPush instance;

    public static VivoPush getInstance() {
        if (instance == null) {
            synchronized (VivoPush.class) {
                if (instance == null) {
                    instance = new VivoPush();
                }
            }
        }
        return instance;
    }

    @Override
    public void register(Context context, boolean notifyEnable, IInternalPushCallback pushCallback, String clientId, int smallIconResId) {
        PushLogUtils.e(TAG, "The current platform does not support vivo push.");
    }

    @Override
    public void unregister(Context context) {
        PushLogUtils.i(TAG, "vivo->unregister");
    }

    @Override
    public void resume(Context context) {
    }

    @Override
    public void pause(Context context) {
    }

    @Override
    public PushVendor getPushVendor() {
        return PushVendor.VIVO;
    }
}
