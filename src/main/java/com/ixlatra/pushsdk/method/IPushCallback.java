/*
 * onBind and onUnbind report a success flag with a ResultCode; the message, custom message and
 * click events each pass a PushMsgEntity, and onReceiveClientId passes the client id string.
 */
package com.ixlatra.pushsdk.method;

import android.content.Context;

import com.ixlatra.pushsdk.model.PushMsgEntity;
import com.ixlatra.pushsdk.model.ResultCode;

/**
 * Callbacks of the push SDK to its user.
 */
public interface IPushCallback {

    void onBind(Context context, boolean isBind, ResultCode resultCode);

    void onUnbind(Context context, boolean isUnBind, ResultCode resultCode);

    void onMessage(Context context, PushMsgEntity pushMsgEntity);

    void onCustomMessage(Context context, PushMsgEntity pushMsgEntity);

    void onMessageClicked(Context context, PushMsgEntity pushMsgEntity);

    void onReceiveClientId(Context context, String clientId);
}
