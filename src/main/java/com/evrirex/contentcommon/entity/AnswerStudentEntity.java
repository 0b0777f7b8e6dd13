package com.evrirex.contentcommon.entity;

/**
 * A student in the correct-answer list: name, avatar and when the answer was given.
 */
public class AnswerStudentEntity {
    private String userName;
    private String avatarImg;
    private String createTime;

    public String getUserName() {
        return userName;
    }

    public String getAvatarImg() {
        return avatarImg;
    }

    public String getCreateTime() {
        return createTime;
    }
}
