/*
 * Gives read-only access to a TeacherInfo and never holds a null one, so its getters need no null
 * check on the wrapped object.
 */
package com.evrirex.base.live.framework.http.bean;

/**
 * TeacherInfo 的只读包装，空时给一个空的
 */
public class TeacherInfoProxy {
    private TeacherInfo teacherInfo;

    public TeacherInfoProxy(TeacherInfo teacherInfo) {
        // A null argument becomes an empty TeacherInfo, so the getters return null fields instead
        // of throwing.
        this.teacherInfo = teacherInfo == null ? new TeacherInfo() : teacherInfo;
    }

    public String getId() {
        return teacherInfo.getId();
    }

    public String getName() {
        return teacherInfo.getName();
    }

    public String getNickName() {
        return teacherInfo.getNickName();
    }

    public String getAvatar() {
        return teacherInfo.getAvatar();
    }
}
