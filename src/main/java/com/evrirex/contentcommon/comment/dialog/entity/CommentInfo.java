/*
 * Holds one course message with getters and setters. The list adapter reads it to draw a row, and
 * it changes like and likeNum in place when the like text is tapped.
 */
package com.evrirex.contentcommon.comment.dialog.entity;

/**
 * 一条课程留言（由 Gson 按字段名读出）
 */
public class CommentInfo {
    /**
     * This id is what the list adapter passes to like and unLike.
     */
    private String id;
    private String userName;
    private String avatar;
    private String content;
    private String time;
    /**
     * The list adapter changes this by one locally when the like state is toggled.
     */
    private int likeNum;
    /**
     * Marks whether the current user has liked this message; it drives the selected state of the
     * like text.
     */
    private boolean like;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }
}
