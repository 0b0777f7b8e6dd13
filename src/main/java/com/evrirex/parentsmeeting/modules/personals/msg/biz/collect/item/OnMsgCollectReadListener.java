/*
 * Callback for a conversation on the message home page being opened, with its position, plus an
 * empty event class that is posted after a conversation's messages are read.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.biz.collect.item;

import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgConversationEntity;

/**
 * 消息首页的会话被点开（读过）
 */
public interface OnMsgCollectReadListener {

    void onRead(MsgConversationEntity conversation, int position);

    /**
     * 会话里的消息已读后发出，消息首页收到后重新拉取会话和未读数
     */
    class ReadEvent {
    }
}
