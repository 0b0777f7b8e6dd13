/*
 * Statistics handed to the jump page when the notification is clicked. One constructor fills the
 * course fields and the other fills the task entry type.
 */
package com.evrirex.common.resident.entity;

/**
 * 点击常驻通知栏时带给跳转页的统计数据：类型（0 课程，1 任务）、位置，以及课程或任务的信息
 */
public class NotificationStatistics {
    public int type;
    public int index;
    public String courseId;
    public int courseStat;
    public String jumpKey;
    public String entryType;

    /**
     * Used for a course click; entryType stays null.
     */
    public NotificationStatistics(int type, int index, String courseId, int courseStat, String jumpKey) {
        this.type = type;
        this.index = index;
        this.courseId = courseId;
        this.courseStat = courseStat;
        this.jumpKey = jumpKey;
    }

    /**
     * Used for a task click; courseId and jumpKey stay null and courseStat stays 0.
     */
    public NotificationStatistics(int type, int index, String entryType) {
        this.type = type;
        this.index = index;
        this.entryType = entryType;
    }
}
