/*
 * Holds a like state: isLiked is an int flag defaulting to 0, and likeNum is display text, so no
 * arithmetic happens here.
 */
package com.evrirex.common.entity;

/**
 * 点赞状态：isLiked 为 1 表示已赞，likeNum 为显示用的点赞数
 */
public class LikeEntity {
    private int isLiked;
    private String likeNum;

    public int getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }
}
