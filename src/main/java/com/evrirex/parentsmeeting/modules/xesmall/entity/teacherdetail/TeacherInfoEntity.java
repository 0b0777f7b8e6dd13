/*
 * Immutable pair of teacher id and type, fixed at construction. There are no setters, so a
 * different teacher needs a new instance.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.teacherdetail;

import java.io.Serializable;

/**
 * 老师详情各页签请求用的老师 id 和类型
 */
public class TeacherInfoEntity implements Serializable {
    private final String teacherId;
    private final String teaherType;

    public TeacherInfoEntity(String teacherId, String teaherType) {
        this.teacherId = teacherId;
        this.teaherType = teaherType;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getTeaherType() {
        return teaherType;
    }
}
