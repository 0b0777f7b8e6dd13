/*
 * Mutable holder of stuCouId, courseId, planId, a type string and a page number; setters store
 * values unchecked and strings stay null until set.
 */
package com.evrirex.parentsmeeting.modules.studycenter.entity;

/**
 * 任务筛选请求参数
 */
public class TaskFilterReqEntity {

    private String stuCouId;
    private String courseId;
    private String planId;
    private String type;
    /**
     * Defaults to 0 when never set; no lower bound or first-page value is enforced here.
     */
    private int page;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
