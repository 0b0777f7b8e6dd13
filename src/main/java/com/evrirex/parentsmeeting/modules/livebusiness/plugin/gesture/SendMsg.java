/*
 * sendMessage targets an explicit receiver list with a JSON body and an int type; sendFirstResult
 * sends an int result and answers through the callback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture;

import com.evrirex.common.base.AbstractBusinessDataCallBack;

import org.json.JSONObject;

import java.util.List;

/**
 * 手势互动发消息：组员之间的 irc 消息，和第一次识别的结果（作为投票选项提交）
 */
public interface SendMsg {
    void sendMessage(List<String> receiverIds, JSONObject message, int msgType);

    void sendFirstResult(int result, AbstractBusinessDataCallBack callBack);
}
