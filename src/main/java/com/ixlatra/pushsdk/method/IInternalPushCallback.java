/*
 * The vendor channel calls back with a Context on each event; onRegister and onUnRegister also
 * name the PushVendor, message events pass a PushMsgEntity and onReceiveClientId passes a plain
 * string.
 */
package com.ixlatra.pushsdk.method;

import android.content.Context;

import com.ixlatra.pushsdk.model.PushMsgEntity;
import com.ixlatra.pushsdk.model.PushVendor;

/**
 * Callbacks of a vendor channel (IPushBase) to MixPush.
 */
public interface IInternalPushCallback {

    void onRegister(Context context, String registerId, PushVendor pushType);

    void onUnRegister(Context context, PushVendor pushType);

    void onMessage(Context context, PushMsgEntity msg);

    void onReceiveClientId(Context context, String clientID);

    void onCustomMessage(Context context, PushMsgEntity msg);

    void onMessageClicked(Context context, PushMsgEntity msg);
}
