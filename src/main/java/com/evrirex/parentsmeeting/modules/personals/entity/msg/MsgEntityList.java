/*
 * Holds one page of a conversation's messages with two int flags: one for whether older messages
 * remain and one for whether private chat is open. It also carries the hint text for the input
 * box.
 */
package com.evrirex.parentsmeeting.modules.personals.entity.msg;

import java.util.List;

/**
 * 一个会话的一页消息
 */
public class MsgEntityList {
    /**
     * 会话id，按对方用户获取时由服务端给出
     */
    public String sid;
    /**
     * Stays null when a page carries no list, and getList returns it as is.
     */
    private List<MsgItemEntity> list;
    /**
     * 0否 1是 没有更早的消息
     */
    private int isBottom;
    /**
     * 1 可以发私信
     */
    private int openChatStatus;
    /**
     * Null when no hint is given; the getter applies no default text.
     */
    private String inputPlaceholder;

    public List<MsgItemEntity> getList() {
        return list;
    }

    public int getIsBottom() {
        return isBottom;
    }

    public int getOpenChatStatus() {
        return openChatStatus;
    }

    public String getInputPlaceholder() {
        return inputPlaceholder;
    }
}
