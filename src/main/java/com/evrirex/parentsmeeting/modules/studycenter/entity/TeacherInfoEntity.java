package com.evrirex.parentsmeeting.modules.studycenter.entity;

/**
 * 课程的老师（type 4 辅导 5 外教 7 专属老师）
 */
public class TeacherInfoEntity {
    public String name;
    public String imgUrl;
    public int type;
}
