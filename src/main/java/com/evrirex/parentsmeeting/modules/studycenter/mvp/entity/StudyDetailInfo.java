/*
 * Describes one lesson as a flat record: course and class ids, plan name and number, day and
 * times, tip text and button label, status flags, a click Action and an optional StudyTask. Values
 * are stored without parsing or checks, so numeric-looking ids and flags arrive as text and any of
 * them can be null.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

/**
 * 课程表里的一讲（也是任务列表的一项）
 */
public class StudyDetailInfo {

    /**
     * Type code kept as text; this class does not interpret it.
     */
    private String type;
    private String stuCouId;
    private String courseId;
    private String courseName;
    private String classId;
    private String gradeId;
    private String subjectId;
    private String planId;
    private String planName;
    /**
     * planNum is text, so sorting by it is lexical unless the caller parses it first; for example
     * "10" sorts before "9".
     */
    private String planNum;
    /**
     * day, startTime and endTime are raw strings in whatever format the source sends; no parsing
     * or order check happens here, so an end before the start is kept as is.
     */
    private String day;
    private String startTime;
    private String endTime;
    private String tips;
    private String buttonText;
    /**
     * status and rstatus are independent strings; setting one leaves the other untouched.
     */
    private String status;
    private String rstatus;
    /**
     * A string rather than a boolean, so callers compare its text to decide whether the item is
     * hidden.
     */
    private String hidden;
    /**
     * Null unless set, so click handling must check it first.
     */
    private Action action;
    /**
     * Optional nested task that stays null when none is given, so readers check before use.
     */
    private StudyTask studyTask;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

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

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getPlanNum() {
        return planNum;
    }

    public void setPlanNum(String planNum) {
        this.planNum = planNum;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRstatus() {
        return rstatus;
    }

    public void setRstatus(String rstatus) {
        this.rstatus = rstatus;
    }

    public String getHidden() {
        return hidden;
    }

    public void setHidden(String hidden) {
        this.hidden = hidden;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public StudyTask getStudyTask() {
        return studyTask;
    }

    public void setStudyTask(StudyTask studyTask) {
        this.studyTask = studyTask;
    }
}
