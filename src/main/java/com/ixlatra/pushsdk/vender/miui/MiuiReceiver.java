/*
 * Receives MiPush SDK events by extending PushMessageReceiver and converts them for the app.
 * Pass-through messages become a PushMsgEntity for the callback, and a successful register command
 * stores the token and reports it. A notification click may report a tracking URL and always
 * rebroadcasts the payload inside the app's own package. The callback is a static field set by
 * MiPush.register and cleared by MiPush.unregister, so every receiver instance shares it. Without
 * a callback, nothing reaches the caller except the click broadcast.
 */
package com.ixlatra.pushsdk.vender.miui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixlatra.pushsdk.method.IInternalPushCallback;
import com.ixlatra.pushsdk.model.ClickCallbackData;
import com.ixlatra.pushsdk.model.PushMsgEntity;
import com.ixlatra.pushsdk.model.PushVendor;
import com.ixlatra.pushsdk.utils.ClickCallbackUtils;
import com.ixlatra.pushsdk.utils.JsonUtils;
import com.ixlatra.pushsdk.utils.PushLogUtils;
import com.ixlatra.pushsdk.utils.SharedPreferencesUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MiuiReceiver extends PushMessageReceiver {
    private static final String TAG = MiuiReceiver.class.getSimpleName();
    private String mRegId;
    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mUserAccount;
    private String mStartTime;
    private String mEndTime;

    // 通过回调的方式，会在注册后通过回调将结果返回
    private static IInternalPushCallback mPushCallback;

    public static void registerPushCallback(IInternalPushCallback tal100PushCallback) {
        mPushCallback = tal100PushCallback;
    }

    public static void unregisterCallback() {
        mPushCallback = null;
    }

    /**
     * 接收服务器推送透传消息
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // A null message is logged and dropped.
        if (message == null) {
            PushLogUtils.e(TAG, "onReceivePassThroughMessage -> received message is null!");
            return;
        }
        PushLogUtils.i(TAG, "onReceivePassThroughMessage -> received transparent message: " + message.getContent());
        // No entity is built when no callback is set, so the message is lost.
        if (mPushCallback != null) {
            PushMsgEntity entity = new PushMsgEntity();
            entity.setMsgId(message.getMessageId());
            entity.setTitle(message.getTitle());
            entity.setDescription(message.getDescription());
            entity.setPayload(message.getContent());
            entity.setPushVendor(PushVendor.MIUI);
            // The extra map is turned into JSON text; on any exception the extra becomes "{}", so
            // it is never left unset.
            try {
                entity.setExtra(JsonUtils.setJson(message.getExtra()).toString());
            } catch (Exception e) {
                PushLogUtils.i(TAG, "onReceivePassThroughMessage -> " + e.toString());
                entity.setExtra("{}");
            }
            mPushCallback.onCustomMessage(context, entity);
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        // Nothing is done here: the registration token is taken from the "register" command in
        // onCommandResult.
        super.onReceiveRegisterResult(context, miPushCommandMessage);
    }

    /**
     * 用于获取点击通知栏或通知栏上按钮的事件。
     * 上报点击后，以广播的方式把payload发给应用。
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // 从MiPushMessage获取消息内容
        PushLogUtils.i(TAG, "onNotificationMessageClicked -> notification message clicked: " + message.getContent());

        // psvid defaults to the MIUI vendor value and is replaced by the "_psvid_" extra if that
        // parses as an int, e.g. "7" gives 7, while "abc" logs an error and keeps the default.
        int psvid = PushVendor.MIUI.getIntValue();
        String url = null;
        String payload = null;
        Map<String, String> map = message.getExtra();
        if (map != null) {
            payload = map.get("payload");
            url = map.get("_psurl_");
            String psvidStr = map.get("_psvid_");
            if (!TextUtils.isEmpty(psvidStr)) {
                try {
                    psvid = Integer.parseInt(psvidStr);
                } catch (Exception e) {
                    PushLogUtils.e(TAG, "parse psvid failed!");
                }
            }
        }
        // If there is no "payload" extra, or no extras at all, the message content is used.
        if (payload == null) {
            payload = message.getContent();
        }
        // A click is reported only when a URL is present and buildSingleClick returns a request.
        // The report runs through an OkHttp callback, so the broadcast below does not wait for it.
        if (!TextUtils.isEmpty(url)) {
            ClickCallbackData.SingleClick singleClick = ClickCallbackUtils.buildSingleClick(context, url, psvid);
            if (singleClick != null) {
                ClickCallbackUtils.clickCallback(singleClick, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        PushLogUtils.e(TAG, "click callback failed!");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        PushLogUtils.e(TAG, "click callback success!");
                        // Closing the response releases its connection, because the body is never
                        // read.
                        response.close();
                    }
                });
            }
        }

        // The broadcast is sent even when the payload is null, and setPackage limits delivery to
        // this app.
        Intent intent = new Intent("com.ixlatra.push.NOTIFY_CLICKED");
        Bundle bundle = new Bundle();
        bundle.putString("com.ixlatra.push.MESSAGE_PAYLOAD", payload);
        intent.putExtras(bundle);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 通知消息到达时回调，只记录日志。
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // 从MiPushMessage获取消息内容
        PushLogUtils.i(TAG, "onNotificationMessageArrived -> received notification message: " + "title:" + message.getTitle() + " desc:" + message.getDescription());
    }

    /**
     * 接收客户端向服务器发送命令后的响应结果。
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Each argument is null when the list is too short, e.g. a one-element list gives cmdArg1
        // set and cmdArg2 null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // A result code of 0 means success; a failed registration is ignored and the callback
            // is not told.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                // The token is saved under "key_miui_token" before the callback runs, so it is
                // stored even when no callback is set.
                SharedPreferencesUtils.setParam(context, "key_miui_token", mRegId);
                if (mPushCallback != null) {
                    mPushCallback.onRegister(context, mRegId, PushVendor.MIUI);
                }
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                // The alias, topic and time values are kept only in this receiver object's fields.
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                // The first argument is kept as the start time and the second as the end time.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }
}
