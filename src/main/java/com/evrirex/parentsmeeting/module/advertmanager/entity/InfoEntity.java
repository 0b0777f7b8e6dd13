/*
 * User-side parameters for an advert slot request: grade, course type and course, all held as
 * Strings with plain getters and setters.
 */
package com.evrirex.parentsmeeting.module.advertmanager.entity;

import java.io.Serializable;

/**
 * 广告位用户参数，请求时转为json放在info字段
 */
public class InfoEntity implements Serializable {
    private String grade;
    private String course_type_id;
    /**
     * Each value stays null if its setter is never called; nothing here fills in a default.
     */
    private String course_id;

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getCourse_type_id() {
        return course_type_id;
    }

    public void setCourse_type_id(String course_type_id) {
        this.course_type_id = course_type_id;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }
}
