/*
 * Collects the parameters of a task list request as seven string fields. Nothing is checked or
 * defaulted, so an unset parameter stays null, and any conversion to numbers or dates happens in
 * the caller.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

/**
 * 任务列表请求参数
 */
public class TaskInfoRequest {

    private String stuCouId;
    private String planId;
    private String type;
    private String courseType;
    /**
     * date, direction and num are set on their own; none adjusts the others, and num stays text,
     * so a value of 20 is held as the string "20".
     */
    private String date;
    private String direction;
    private String num;

    public String getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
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

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
