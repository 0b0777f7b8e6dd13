/*
 * Mutable holder for a single-task request: the same stuCouId, courseId, planId and type as
 * TaskFilterReqEntity plus catalogId and taskType, without paging. Setters store values unchecked,
 * and every field is a string that stays null until set.
 */
package com.evrirex.parentsmeeting.modules.studycenter.entity;

/**
 * 单个任务请求参数
 */
public class TaskReqEntity {

    private String stuCouId;
    private String courseId;
    private String planId;
    private String catalogId;
    /**
     * type and taskType are separate fields; setting one leaves the other as it was, so each must
     * be filled on its own.
     */
    private String type;
    private String taskType;

    public String getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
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

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }
}
