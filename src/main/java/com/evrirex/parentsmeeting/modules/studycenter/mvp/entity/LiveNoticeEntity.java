/*
 * Holds one reminder for an upcoming live class: the course and plan it belongs to, a numeric
 * start and end, display texts, and two actions. Fields are declared in two groups, with the first
 * group's accessors between them; declaration order has no effect on behaviour. Nothing is derived
 * here: the numeric times and the text times are stored apart, and nothing keeps them in step.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

/**
 * 即将开始的直播提醒
 */
public class LiveNoticeEntity {

    private String liveType;
    private String stuCouId;
    private String courseId;
    private String planId;
    /**
     * An int here, while PlanDetailInfo and JsonParamAction keep planVersion as a string, so
     * copying it needs a conversion.
     */
    private int planVersion;
    /**
     * sTime and eTime are longs that read 0 when unset; their accessors keep the lowercase letter,
     * as in getsTime and seteTime.
     */
    private long sTime;
    private long eTime;
    private Action action;

    public String getLiveType() {
        return liveType;
    }

    public void setLiveType(String liveType) {
        this.liveType = liveType;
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

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public int getPlanVersion() {
        return planVersion;
    }

    public void setPlanVersion(int planVersion) {
        this.planVersion = planVersion;
    }

    public long getsTime() {
        return sTime;
    }

    public void setsTime(long sTime) {
        this.sTime = sTime;
    }

    public long geteTime() {
        return eTime;
    }

    public void seteTime(long eTime) {
        this.eTime = eTime;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    /**
     * A string here, as in PlanDetailInfo and JsonParamAction, so it can be copied across
     * unchanged.
     */
    private String subjectId;
    private String subjectName;
    private String planName;
    /** 时间前的说明，为空时为“上课时间” */
    private String hintText;
    /**
     * startTime and endTime are strings separate from sTime and eTime; setting one pair leaves the
     * other unchanged.
     */
    private String startTime;
    private String endTime;
    private String desc;
    /**
     * buttonText with action, and leftButtonText with leftAction, form two separate
     * text-and-Action pairs; either Action may be null.
     */
    private String buttonText;
    private String leftButtonText;
    private Action leftAction;
    /**
     * Free text, stored without a check on its value.
     */
    private String trackType;

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getHintText() {
        return hintText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getLeftButtonText() {
        return leftButtonText;
    }

    public void setLeftButtonText(String leftButtonText) {
        this.leftButtonText = leftButtonText;
    }

    public Action getLeftAction() {
        return leftAction;
    }

    public void setLeftAction(Action leftAction) {
        this.leftAction = leftAction;
    }

    public String getTrackType() {
        return trackType;
    }

    public void setTrackType(String trackType) {
        this.trackType = trackType;
    }
}
