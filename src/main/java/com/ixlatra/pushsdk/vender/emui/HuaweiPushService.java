/*
 * Receives token refreshes and data messages from the push kit's messaging service and forwards
 * them to the callback stored by HuaweiPush.register. The callback and context are static because
 * the system, not this SDK, creates the service instance. Until registerPushCallback runs, or
 * after unregisterCallback, incoming tokens and messages are logged and dropped.
 */
package com.ixlatra.pushsdk.vender.emui;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.ixlatra.pushsdk.method.IInternalPushCallback;
import com.ixlatra.pushsdk.model.PushMsgEntity;
import com.ixlatra.pushsdk.model.PushVendor;
import com.ixlatra.pushsdk.utils.PushLogUtils;
import com.ixlatra.pushsdk.utils.SharedPreferencesUtils;

public class HuaweiPushService extends HmsMessageService {

    private static final String TAG = "HuaweiPushService";

    private static IInternalPushCallback mPushCallback;

    private static Context mContext;

    @Override
    public void onNewToken(String token) {
        PushLogUtils.i(TAG, "received refresh token:" + token);
        // The token is forwarded and saved to shared preferences under key_emui_token only when a
        // callback is registered; with none set, the token is not stored either.
        if(!TextUtils.isEmpty(token)) {
            if (mPushCallback != null) {
                mPushCallback.onRegister(mContext,token,PushVendor.EMUI);
                SharedPreferencesUtils.setParam(mContext,"key_emui_token",token);
            }
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        PushLogUtils.i(TAG, "onMessageReceived is called");
        if (message == null) {
            PushLogUtils.e(TAG, "Received message entity is null!");
            return;
        }
        // getCollapseKey() 获取消息组名
        // getData() 获取消息内容
        // getFrom() 获取消息发送方
        // getTo() 获取消息接收方
        // getMessageId() 获取消息id
        // getSendTime() 获取消息发送时间
        // getMessageType() 获取消息类型
        // getTtl() 获取消息的存活时间
        PushLogUtils.i(TAG, "getCollapseKey: " + message.getCollapseKey() + "\n"
                + " getData: " + message.getData() + "\n" + " getFrom: " + message.getFrom() + "\n"
                + " getTo: " + message.getTo() + "\n" + " getMessageId: " + message.getMessageId() + "\n"
                + " getOriginalUrgency: " + message.getOriginalUrgency() + "\n"
                + " getUrgency: " + message.getUrgency() + "\n" + " getSendTime: " + message.getSentTime()
                + "\n" + " getMessageType: " + message.getMessageType() + "\n"
                + " getTtl: " + message.getTtl()
        );
        // The raw data string becomes the payload; empty or missing data ends handling after the
        // field dump above.
        String data = message.getData();
        if (TextUtils.isEmpty(data)) {
            PushLogUtils.e(TAG, "Received message entity is null!");
            return;
        }
        if (mPushCallback != null) {
            // Data messages carry no title or description here, so both are empty and the whole
            // string is passed on as a custom message tagged EMUI.
            PushMsgEntity pushMsg = new PushMsgEntity();
            pushMsg.setTitle("");
            pushMsg.setDescription("");
            pushMsg.setPayload(data);
            pushMsg.setPushVendor(PushVendor.EMUI);
            mPushCallback.onCustomMessage(mContext,pushMsg);
        }
    }

    @Override
    public void onMessageSent(String msgId) {
        // 当上行消息发送成功时，会通过此方法的msgId参数返回消息的id
    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        // 当上行消息发送错误时，会通过参数msgId和exception一同返回
    }

    @Override
    public void onTokenError(Exception e) {
        super.onTokenError(e);
    }

    /**
     * Called from HuaweiPush.register before the token is requested, so a token delivered to
     * onNewToken can find the callback.
     */
    public static void registerPushCallback(IInternalPushCallback pushCallback) {
        mPushCallback = pushCallback;
    }

    public static void unregisterCallback() {
        mPushCallback = null;
    }

    public static void setmContext(Context context){
        mContext = context;
    }
}
