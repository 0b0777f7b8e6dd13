/*
 * A tracking user record with a type string, an integer role and a user id. The no-argument
 * constructor leaves them null, 0 and null, and nothing can change them after construction.
 */
package com.xw.monitor.track.entity;

/**
 * 埋点用户信息
 */
public class UserInfoEntity {
    private String userType;
    private int role;
    private String userId;

    public UserInfoEntity() {
    }

    public UserInfoEntity(String userType, int role, String userId) {
        this.userType = userType;
        this.role = role;
        this.userId = userId;
    }

    public String getUserType() {
        return userType;
    }

    public int getRole() {
        return role;
    }

    public String getUserId() {
        return userId;
    }
}
