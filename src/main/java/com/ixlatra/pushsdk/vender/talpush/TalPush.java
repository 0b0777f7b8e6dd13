/*
 * Provides the server's own channel as a lazily created singleton. register keeps the callback
 * and, given a non-empty client id, reports that id as the TAL token at once. unregister reports
 * the removal and drops the callback. resume and pause do nothing for this channel.
 */
package com.ixlatra.pushsdk.vender.talpush;

import android.content.Context;
import android.text.TextUtils;

import com.ixlatra.pushsdk.method.IInternalPushCallback;
import com.ixlatra.pushsdk.method.IPushBase;
import com.ixlatra.pushsdk.model.PushVendor;
import com.ixlatra.pushsdk.utils.PushLogUtils;

/**
 * The push server's own channel. Its push id is the SDK client id, so registering reports that id
 * at once; the server then reaches the device by client id.
 */
public class TalPush implements IPushBase {
    private static final String TAG = TalPush.class.getSimpleName();
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile TalPush instance;
    private IInternalPushCallback mCallback;

    public static TalPush getInstance() {
        if (instance == null) {
            synchronized (TalPush.class) {
                if (instance == null) {
                    instance = new TalPush();
                }
            }
        }
        return instance;
    }

    @Override
    public void register(Context context, boolean notifyEnable, IInternalPushCallback pushCallback, String clientId, int smallIconResId) {
        PushLogUtils.i(TAG, "tal->register");
        // The callback is stored even when clientId is empty, so a later unregister still notifies
        // it.
        this.mCallback = pushCallback;
        if (TextUtils.isEmpty(clientId)) {
            PushLogUtils.e(TAG, "tal->register clientId is empty");
            return;
        }
        if (mCallback != null) {
            mCallback.onRegister(context, clientId, PushVendor.TAL);
        }
    }

    @Override
    public void unregister(Context context) {
        PushLogUtils.i(TAG, "tal->unregister");
        if (mCallback != null) {
            mCallback.onUnRegister(context, PushVendor.TAL);
        }
        // With the callback cleared, a second unregister reports nothing.
        mCallback = null;
    }

    @Override
    public void resume(Context context) {
    }

    @Override
    public void pause(Context context) {
    }

    @Override
    public PushVendor getPushVendor() {
        return PushVendor.TAL;
    }
}
