/*
 * Routes listening for custom messages either through the long-link channel or through push, as
 * MsgConfig.USE_LONG_LINK decides, while sending always goes through the channel. On the long-link
 * path, register wraps the caller's listener in a SingleMsgListenerImpl. Send stores the caller's
 * HttpCallBack in the static maps, which that listener drains when results, failures or timeouts
 * arrive.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.biz.cn.proxy;

import android.content.Context;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.irc.cn.OnSimpleMsgListener;
import com.evrirex.common.irc.cn.XesChannelManager;
import com.evrirex.common.irc.cn.model.MsgSendReqStruct;
import com.evrirex.common.push.XesPushManager;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.cn.MsgConfig;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.cn.SingleMsgListenerImpl;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MsgStackChannelProxy {


    /**
     * Callbacks keyed by the preMsgId on the sent struct; they are moved to the uuid map by
     * onSentResp or cleared by onSendFail.
     */
    public static Map<Long, HttpCallBack> preMsgIdHttpCallBackMap = new ConcurrentHashMap<>();
    /**
     * Callbacks keyed by either the client uuid or the uuid the server returns; each entry is
     * removed when its result is delivered.
     */
    public static Map<String, HttpCallBack> uuidHttpCallbackBackMap = new ConcurrentHashMap<>();
    /**
     * Wrappers keyed by the context's hash code, so unregister must be given the same context
     * object that register was given.
     */
    public static Map<Integer, OnSimpleMsgListener> onCustomMessageListenerMap = new ConcurrentHashMap<>();

    public static void register(Context context, XesPushManager.OnCustomMessageListener onCustomMessageListener) {

        if (context == null) {
            return;
        }

        if (MsgConfig.USE_LONG_LINK) {
            SingleMsgListenerImpl singleMsgListener = new SingleMsgListenerImpl(onCustomMessageListener);
            onCustomMessageListenerMap.put(context.hashCode(), singleMsgListener);
            XesChannelManager.getInstance().registerOnSimpleMsgListener(singleMsgListener);
        } else {
            XesPushManager.getInstance(context).
                    registerCustomMessageListener(MsgConfig.TYPE_RECV_MSG, onCustomMessageListener);
        }
    }

    public static void unregister(Context context, XesPushManager.OnCustomMessageListener onCustomMessageListener) {

        if (context == null) {
            return;
        }

        if (MsgConfig.USE_LONG_LINK) {
            OnSimpleMsgListener onSimpleMsgListener = onCustomMessageListenerMap.remove(context.hashCode());
            XesChannelManager.getInstance().unregisterOnSimpleMsgListener(onSimpleMsgListener);
        } else {
            XesPushManager.getInstance(context).
                    unRegisterCustomMessageListener(MsgConfig.TYPE_RECV_MSG, onCustomMessageListener);
        }
    }

    /**
     * Builds a sendMsg request with a fresh uuid and sends it over the channel. The result reaches
     * httpCallBack later through SingleMsgListenerImpl, or at once through onPmFailure if building
     * or sending throws.
     */
    public static void senInteractionMsg2(Context context, String stuId, String sid, int msgType, String content,
                                          String voiceType, int duration, String width, String height, HttpCallBack httpCallBack) {
        // The uuid is created before the try so that the catch block can remove the entry stored
        // under it.
        String uuid = UUID.randomUUID().toString();
        try {
            MsgSendReqStruct.MsgSendBody msgSendBody = new MsgSendReqStruct.MsgSendBody();
            msgSendBody.sid = sid;
            msgSendBody.msgType = msgType;
            msgSendBody.content = content;
            msgSendBody.height = height;
            msgSendBody.width = width;
            msgSendBody.voiceType = voiceType;
            msgSendBody.duration = duration;
            msgSendBody.appVersionNumber = MsgConfig.APP_VERSION;

            MsgSendReqStruct msgSendReqStruct = new MsgSendReqStruct();
            msgSendReqStruct.body = msgSendBody;
            msgSendReqStruct.method = MsgConfig.METHOD_SEND_MSG;
            msgSendReqStruct.userId = stuId;
            msgSendReqStruct.uuid = uuid;
            msgSendReqStruct.common = MsgSendReqStruct.getCommon(context);

            // ConcurrentHashMap does not accept null values
            if (httpCallBack != null) {
                uuidHttpCallbackBackMap.put(msgSendReqStruct.uuid, httpCallBack);
            }

            XesChannelManager.getInstance().sendData(msgSendReqStruct);
            // This check runs after sendData, so it sees whatever preMsgId the struct holds once
            // the send has been made.
            if (msgSendReqStruct.preMsgId > 0 && httpCallBack != null) {
                preMsgIdHttpCallBackMap.put(msgSendReqStruct.preMsgId, httpCallBack);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Removing the entry here keeps a later channel event from firing the callback a
            // second time after onPmFailure.
            uuidHttpCallbackBackMap.remove(uuid);
            if (httpCallBack != null) {
                httpCallBack.onPmFailure(e, "");
            }
        }
    }
}
