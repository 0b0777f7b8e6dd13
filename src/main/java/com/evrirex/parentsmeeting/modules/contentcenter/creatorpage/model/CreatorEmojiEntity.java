/*
 * One creator meme with an id, name and cover; status and addStatus are separate flags.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model;

/**
 * 名师的表情包
 */
public class CreatorEmojiEntity {
    public int memeId;
    public String name;
    public String cover;
    /**
     * 1 可添加，2 已下架
     */
    public int status;
    /**
     * 1 已添加，0 未添加
     */
    public int addStatus;
}
