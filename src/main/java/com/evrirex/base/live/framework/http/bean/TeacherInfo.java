/*
 * Holds the main teacher's id, name, nickname and avatar as strings from a response. Fields stay
 * null until a setter or a JSON parser fills them; TeacherInfoProxy reads them through a wrapper
 * that is never null.
 */
package com.evrirex.base.live.framework.http.bean;

/**
 * 主讲老师
 */
public class TeacherInfo {
    private String id;
    private String name;
    private String nickName;
    private String avatar;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
