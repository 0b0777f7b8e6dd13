/*
 * Contract for sending a typed JSON message to a list of recipients over RTC, and for reporting a
 * gesture start for a pkId, whose result arrives through a callback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll;

import com.evrirex.common.base.AbstractBusinessDataCallBack;

import java.util.List;

import org.json.JSONObject;

public interface SpeechSendMsg {
    /**
     * 发送消息通过rtc
     *
     * @param list
     * @param jsonObject
     * @param msgType
     */
    void sendMessage(List<String> list, JSONObject jsonObject, int msgType);

    /**
     * 小组长启动手势唱名
     *
     * @param pkId
     */
    void reportSpeakGesture(int pkId, AbstractBusinessDataCallBack callBack);
}
