package com.evrirex.parentsmeeting.modules.personals.entity.msg;

/**
 * 用户在线客服
 */
public class MsgCustomEntity {


    /**
     * 未读消息数
     */
    private int totalUnreadNum;
    /**
     * 客服会话
     */
    private MsgConversationEntity conversation;
    /**
     * 客服消息
     */
    private MsgItemEntity message;


    /**
     * The service-wide unread total. It is held apart from conversation.unreadNum, and nothing
     * here keeps the two in step.
     */
    public int getTotalUnreadNum() {
        return totalUnreadNum;
    }

    public void setTotalUnreadNum(int totalUnreadNum) {
        this.totalUnreadNum = totalUnreadNum;
    }

    public MsgConversationEntity getConversation() {
        return conversation;
    }

    public void setConversation(MsgConversationEntity conversation) {
        this.conversation = conversation;
    }

    public MsgItemEntity getMessage() {
        return message;
    }

    public void setMessage(MsgItemEntity message) {
        this.message = message;
    }
}
