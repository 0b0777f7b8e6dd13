/*
 * One student on stage. realName, nickname and name are kept as separate fields, and nothing here
 * chooses between them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity;

/**
 * 上台的一个学生：id、名字、头像；self 为自己
 */
public class UserEntity {
    private String stuId;
    private String realName;
    private String nickname;
    private String name;
    private String avatarPath;
    /**
     * This is the only field with a setter, so a caller can flag the current user on an
     * already-built entry.
     */
    private boolean self;

    public String getStuId() {
        return stuId;
    }

    public String getRealName() {
        return realName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getName() {
        return name;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }
}
