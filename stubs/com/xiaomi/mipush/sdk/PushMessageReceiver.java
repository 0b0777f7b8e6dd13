package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * Stand-in for Xiaomi Push's PushMessageReceiver (not served): the receiver the push service
 * broadcasts to. A broadcast's "message" extra (a MiPushMessage or MiPushCommandMessage) and its
 * "message_type" extra ("pass_through", "arrived", "clicked", "command", "register") pick the
 * callback.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Serializable message = intent.getSerializableExtra("message");
        String type = intent.getStringExtra("message_type");
        if (message instanceof MiPushCommandMessage) {
            if ("register".equals(type)) {
                onReceiveRegisterResult(context, (MiPushCommandMessage) message);
            }
            onCommandResult(context, (MiPushCommandMessage) message);
        } else if (message instanceof MiPushMessage) {
            MiPushMessage pushMessage = (MiPushMessage) message;
            if ("clicked".equals(type)) {
                onNotificationMessageClicked(context, pushMessage);
            } else if ("arrived".equals(type)) {
                onNotificationMessageArrived(context, pushMessage);
            } else {
                onReceivePassThroughMessage(context, pushMessage);
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
