/*
 * Pairs a student's name with a chat nickname as two mutable strings; ClassGroupMessageEntity
 * keeps a list of these in its mute_list field.
 */
package com.evrirex.parentsmeeting.modules.personals.entity.classgroup;

/**
 * 被禁言的学生：名字和聊天昵称
 */
public class ClassGroupForbiddenEntity {
    private String name;
    private String nickname;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
