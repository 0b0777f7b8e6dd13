/*
 * Same sendMessage shape as SendMsg; reportSpeakGesture carries an int type and answers through an
 * AbstractBusinessDataCallBack.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture;

import com.evrirex.common.base.AbstractBusinessDataCallBack;

import org.json.JSONObject;

import java.util.List;

/**
 * 手势唱名发消息：组员之间的 irc 消息，和小组长启动手势唱名的上报
 */
public interface SpeechSendMsg {
    void sendMessage(List<String> receiverIds, JSONObject message, int msgType);

    void reportSpeakGesture(int type, AbstractBusinessDataCallBack callBack);
}
