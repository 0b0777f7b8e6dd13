/*
 * Mutable holder of the int identifiers for a badge claim, which BadgeHttpManager.receiveBadge
 * passes unchanged to LiveHttpManager.sendJsonPost. Each field stays 0 until set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.entity;

/**
 * 领取
 */
public class ReceiveParams {

    /**
     * No setter here validates its value; zero or negative ids are stored as given.
     */
    private int bizId;

    private int courseId;
    private int planId;
    private int classId;
    private int playType;
    private int badgeId;

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public int getBadgeId() {
        return badgeId;
    }

    public void setBadgeId(int badgeId) {
        this.badgeId = badgeId;
    }
}
