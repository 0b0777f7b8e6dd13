/*
 * An event carrying a creator's id and whether they are followed after the change; its fields are
 * public and can be changed.
 */
package com.evrirex.parentsmeeting.share.business.follow;

/**
 * 关注状态变化：isFollowed 为关注后的状态
 */
public class FollowEvent {
    public boolean isFollowed;
    public String creatorId;

    public FollowEvent(boolean isFollowed, String creatorId) {
        this.isFollowed = isFollowed;
        this.creatorId = creatorId;
    }
}
