/*
 * Pairs the creator's meme list with addMax, the per-user add limit.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model;

import java.util.List;

/**
 * 名师的表情包列表和用户最多可添加的表情包数
 */
public class CreatorEmojiInfoEntity {
    public int addMax;
    public List<CreatorEmojiEntity> memeList;
}
