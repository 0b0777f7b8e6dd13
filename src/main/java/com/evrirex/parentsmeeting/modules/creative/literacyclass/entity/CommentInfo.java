/*
 * Plain holder for one comment with getter and setter pairs. Every scalar, including counts and
 * flags, is kept as a String, and teacher replies sit in a list of CommentReply.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.entity;

/**
 * 一条评论：isLike、hotStatus 为 "0"/"1"（hotStatus "2" 为热评），likeCount 为数字文本
 */
public class CommentInfo {
    private String id;
    private String nickname;
    private String avatarPath;
    private String hotStatus;
    /**
     * Kept as text; no parsing or formatting happens here.
     */
    private String createTime;
    private String message;
    /**
     * Text, so any arithmetic, such as adding a like, needs parsing first, which fails on null or
     * non-numeric values.
     */
    private String likeCount;
    private String isLike;
    /**
     * Null until setReply is called; readers should handle both null and an empty list.
     */
    private java.util.List<CommentReply> reply;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public String getHotStatus() {
        return hotStatus;
    }

    public void setHotStatus(String hotStatus) {
        this.hotStatus = hotStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getIsLike() {
        return isLike;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public java.util.List<CommentReply> getReply() {
        return reply;
    }

    public void setReply(java.util.List<CommentReply> reply) {
        this.reply = reply;
    }

}
