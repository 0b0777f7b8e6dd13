package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Describes one comment: the author's avatar and nickname, the text, the creation time, like and
 * hot state, and the replies attached to it. Every field is a string or a list and is stored as
 * given. Flags and counts such as isLike, hotStatus and likeCount must be parsed before they are
 * compared or used in arithmetic.
 */
public class CommentMessageItemEntity implements Serializable {
    private String avatarPath;
    private String createTime;
    private String hotStatus;
    private String id;
    private String isLike;
    private String likeCount;
    private String message;
    private String nickname;
    /**
     * The reply list is serialized with the comment, so the list implementation placed here must
     * itself be serializable for that to succeed.
     */
    private List<CommentReply> reply;

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getHotStatus() {
        return hotStatus;
    }

    public void setHotStatus(String hotStatus) {
        this.hotStatus = hotStatus;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsLike() {
        return isLike;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public List<CommentReply> getReply() {
        return reply;
    }

    public void setReply(List<CommentReply> reply) {
        this.reply = reply;
    }
}
