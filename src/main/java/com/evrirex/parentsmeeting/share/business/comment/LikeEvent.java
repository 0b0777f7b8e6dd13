/*
 * An immutable event carrying the item's id, whether it is liked after the change, and its like
 * count.
 */
package com.evrirex.parentsmeeting.share.business.comment;

/**
 * 点赞状态变化：内容id、点赞后的状态和点赞数
 */
public class LikeEvent {
    private final String itemId;
    private final boolean liked;
    /**
     * The count is kept as a String, exactly as given.
     */
    private final String likedNum;

    public LikeEvent(String itemId, boolean liked, String likedNum) {
        this.itemId = itemId;
        this.liked = liked;
        this.likedNum = likedNum;
    }

    public String getItemId() {
        return itemId;
    }

    public boolean isLiked() {
        return liked;
    }

    public String getLikedNum() {
        return likedNum;
    }
}
