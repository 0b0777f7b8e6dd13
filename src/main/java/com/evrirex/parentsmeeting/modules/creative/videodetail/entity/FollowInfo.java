/*
 * Holds the outcome of a follow or unfollow call together with the request that produced it, kept
 * in subObj.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.entity;

/**
 * 关注结果：stat 为接口状态，exoFollowState 为关注后的状态
 */
public class FollowInfo {
    /**
     * A String here while FollowInfoRequestObj.creatorId is an int, so the two can disagree if
     * only one is set.
     */
    private String creatorId;
    private int type;
    /**
     * Defaults to 0 when unset, so 0 alone cannot tell an unset result from a real code;
     * exoFollowState behaves the same way.
     */
    private int stat;
    private String msg;
    private int exoFollowState;
    private FollowInfoRequestObj subObj;

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getExoFollowState() {
        return exoFollowState;
    }

    public void setExoFollowState(int exoFollowState) {
        this.exoFollowState = exoFollowState;
    }

    public FollowInfoRequestObj getSubObj() {
        return subObj;
    }

    public void setSubObj(FollowInfoRequestObj subObj) {
        this.subObj = subObj;
    }

}
