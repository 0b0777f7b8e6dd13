package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.sendmsgtoteacher;

import org.json.JSONObject;

/**
 * 发送消息到老师端通用类
 */
public interface ISendMsgToTeacherAction {
    /**
     * 发送消息,会自动判断什么时候发出去使用调用此方法即可， 不需要调用addWaitSendMsg方法了
     *
     * @param sendType
     * @param jsonObject
     */
    void send(String sendType, JSONObject jsonObject);

    /**
     * 发送全部消息
     */
    void sendAll();

    /**
     * 添加等待发送的消息
     *
     * @param sendType
     * @param jsonObject
     */
    void addWaitSendMsg(String sendType, JSONObject jsonObject);
}
