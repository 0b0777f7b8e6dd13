/*
 * A Serializable holder for tracking parameters of the photo page, so it can travel in an Intent
 * or Bundle. Every field is a string and stays null until its setter is called.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.entity;

import java.io.Serializable;

/**
 * 拍照页埋点参数（学习笔记、打卡）
 */
public class BuryParams implements Serializable {
    /**
     * Ids are kept as strings, so no number parsing happens here, and an id that was never set
     * stays null.
     */
    private String businessType;
    private String catalogId;
    private String classId;
    private String courseId;
    private String planId;
    private String stuCouId;
    private String subjectId;

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }
}
