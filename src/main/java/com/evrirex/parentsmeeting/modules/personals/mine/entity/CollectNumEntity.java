/*
 * Holds follow and like counts as a Serializable bean with setters, so a page can update a count
 * in place, for example raising likeNum from 5 to 6, without building a new object.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.entity;

import java.io.Serializable;

/**
 * 关注数、点赞数
 */
public class CollectNumEntity implements Serializable {

    private int followNum;
    private int likeNum;

    public int getFollowNum() {
        return followNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }
}
