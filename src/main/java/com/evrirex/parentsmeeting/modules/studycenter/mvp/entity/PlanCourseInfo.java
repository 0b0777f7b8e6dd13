/*
 * Holds one plan course record as plain string fields with getters and setters. There are no
 * defaults, checks or derived values, so every field is null until set.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

public class PlanCourseInfo {

    /**
     * Every field is a String, including the dates and the hasDel flag. This class does no
     * parsing, so callers must interpret the text themselves.
     */
    private String arts;

    private String courseDescription;
    private String courseName;
    private String counselorId;
    /**
     * Current and old course ids are stored side by side, and this class enforces no link between
     * them.
     */
    private String curCourseId;
    private String delTip;
    /**
     * hasDel is text, not a boolean, so a check on it compares strings. delTip is stored
     * separately and is not tied to its value by this class.
     */
    private String hasDel;
    private String oldCourseId;

    private String classId;
    private String outline;
    private String position;
    /**
     * Start and end dates are independent strings. Nothing here checks their format or that start
     * precedes end.
     */
    private String startDate;
    private String endDate;
    private String stuCouId;

    public String getCurCourseId() {
        return curCourseId;
    }

    public void setCurCourseId(String curCourseId) {
        this.curCourseId = curCourseId;
    }

    public String getOldCourseId() {
        return oldCourseId;
    }

    public void setOldCourseId(String oldCourseId) {
        this.oldCourseId = oldCourseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getArts() {
        return arts;
    }

    public void setArts(String arts) {
        this.arts = arts;
    }

    public String getCounselorId() {
        return counselorId;
    }

    public void setCounselorId(String counselorId) {
        this.counselorId = counselorId;
    }

    public String getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getOutline() {
        return outline;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getHasDel() {
        return hasDel;
    }

    public void setHasDel(String hasDel) {
        this.hasDel = hasDel;
    }

    public String getDelTip() {
        return delTip;
    }

    public void setDelTip(String delTip) {
        this.delTip = delTip;
    }

    public String getCourseDescription() {
        return courseDescription;
    }

    public void setCourseDescription(String courseDescription) {
        this.courseDescription = courseDescription;
    }
}
