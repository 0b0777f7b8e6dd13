/*
 * Holds the fields of one badge event report, filled through setters; the class has no getters and
 * no constructor besides the default one.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.entity;

/**
 * 勋章任务事件上报（如到课 attendance）的请求体；playType 1 直播，2 回放
 */
public class ReportEntity {
    private int bizId;
    private String courseId;
    private int planId;
    private int classId;
    /**
     * Holds the play mode code described in the class comment; the setter stores any int without
     * checking it is 1 or 2.
     */
    private int playType;
    private String eventType;
    private String eventName;

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }
}
