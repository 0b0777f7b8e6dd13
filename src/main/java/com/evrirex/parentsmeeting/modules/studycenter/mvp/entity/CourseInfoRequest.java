/*
 * Collects the course-list request parameters as plain fields with getters and setters, and makes
 * no checks of its own.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

/**
 * 学习中心课程列表请求参数（分页用 zone、position 与上一页最后一门课）
 */
public class CourseInfoRequest {

    /**
     * The only primitive parameter, so it reads 0 when never set, while every string parameter
     * reads null.
     */
    private int couType;
    private String couStatus;
    private String subjectId;
    private String gradeId;
    /**
     * zone and position, together with the two last* fields below, are the paging values the class
     * comment names; all four are strings passed through as given.
     */
    private String zone;
    private String position;
    /**
     * Stays null until a caller copies in the values of the previous page's last course.
     */
    private String lastStuCouId;
    private String lastCouType;

    public int getCouType() {
        return couType;
    }

    public void setCouType(int couType) {
        this.couType = couType;
    }

    public String getCouStatus() {
        return couStatus;
    }

    public void setCouStatus(String couStatus) {
        this.couStatus = couStatus;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getLastStuCouId() {
        return lastStuCouId;
    }

    public void setLastStuCouId(String lastStuCouId) {
        this.lastStuCouId = lastStuCouId;
    }

    public String getLastCouType() {
        return lastCouType;
    }

    public void setLastCouType(String lastCouType) {
        this.lastCouType = lastCouType;
    }
}
