/*
 * Listeners register through addOnSendMsg, and each one receives the sent message text as a single
 * string.
 */
package com.evrirex.parentsmeeting.modules.livevideo.message.business;

/**
 * 学生在聊天区发出的每条消息都告诉登记的监听（讨论区、聊天互动等），由聊天业务放进 ProxUtil
 */
public interface SendMessageReg {

    void addOnSendMsg(OnSendMsg onSendMsg);

    interface OnSendMsg {
        void onSendMsg(String msg);
    }
}
