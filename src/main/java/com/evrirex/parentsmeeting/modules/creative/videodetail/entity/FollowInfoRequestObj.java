/*
 * Holds the parameters of a follow request: a numeric creator id, an action type and a channel
 * string.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.entity;

/**
 * 关注请求：type 1 关注，2 取消
 */
public class FollowInfoRequestObj {
    private int creatorId;
    /**
     * Defaults to 0 when unset, which is neither documented action.
     */
    private int type;
    private String followChannel;

    public int getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(int creatorId) {
        this.creatorId = creatorId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFollowChannel() {
        return followChannel;
    }

    public void setFollowChannel(String followChannel) {
        this.followChannel = followChannel;
    }

}
