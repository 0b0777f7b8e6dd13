/*
 * Holds the ids sent in the replay's course status request, filled through setters. bizId is an
 * int while planId, classId and stuId are strings.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.entity;

/**
 * Body of the replay's course status request.
 */
public class CourseRemindEntity {
    private int bizId;
    private String planId;
    private String classId;
    private String stuId;

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }
}
