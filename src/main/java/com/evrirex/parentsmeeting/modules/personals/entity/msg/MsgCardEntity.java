/*
 * Holds a card-type message as read-only text, a cover image and a jump address; any field that is
 * never filled stays null.
 */
package com.evrirex.parentsmeeting.modules.personals.entity.msg;

/**
 * 卡片消息：标题、内容、封面和跳转地址
 */
public class MsgCardEntity {
    private String title;
    private String content;
    private String cover;
    private String jumpUrl;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
