package com.evrirex.contentcommon.comment.entity;

/**
 * A user (student or creator) named by a comment: id, nick name, avatar, grade and province.
 */
public class UserListBean {
    public String userId;
    public String nickName;
    public String avatar;
    public String gradeName;
    public String provinceName;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }
}
