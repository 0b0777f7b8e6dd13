/*
 * Holds a sticker message as read-only ids for the sticker pack and the face, plus the animated
 * image address; the ids read as 0 when unset.
 */
package com.evrirex.parentsmeeting.modules.personals.entity.msg;

/**
 * 表情包消息：表情包、表情和动图地址
 */
public class MsgStickEntity {
    private int memeId;
    private int faceId;
    private String dynamicUrl;

    public int getMemeId() {
        return memeId;
    }

    public int getFaceId() {
        return faceId;
    }

    public String getDynamicUrl() {
        return dynamicUrl;
    }
}
