/*
 * Holds one user's id, role type, name, avatar and jump address. Every field except jumpUrl has a
 * setter, so a caller can fill in or patch a user locally. jumpUrl has only a getter.
 */
package com.evrirex.parentsmeeting.modules.personals.entity.msg;

/**
 * 消息里的用户：会话的对方、消息的发送者和接收者
 */
public class MsgUserInfo {
    private String userId;
    /**
     * 1 老师，3 学服，4 班主任，5 助教
     */
    private int userType;
    private String username;
    private String avatar;
    private String jumpUrl;

    public String getUserId() {
        return userId;
    }

    /**
     * Setters store values as given; a null id or name passes through unchanged.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
