/*
 * Plain mutable holder for the ids and flags of a group honor request. Each field is set and read
 * through its own getter and setter pair, with no checks or derived values. A field that is never
 * set keeps Java's default of 0.
 */
package com.evrirex.base.live.framework.live.entity;

/**
 * There is no constructor and no validation, so a caller must set every id the request needs. Note
 * the widths: stuCouId, groupId and pkId are long, while the other ids are int, so a long value
 * headed for an int field must be narrowed by the caller.
 */
public class GetGroupHonorParams {

    /**
     * 默认为0。 1：直播回放请求
     */
    private int isPlayback;

    private int planId;

    /**
     * 学生ID
     */
    private int stuId;

    private int bizId;

    /**
     * 学生课ID
     */
    private long stuCouId;

    private int classId;

    private int teamId;

    private long groupId;

    private int sourceId;

    private long pkId;

    public int getIsPlayback() {
        return isPlayback;
    }

    public void setIsPlayback(int isPlayback) {
        this.isPlayback = isPlayback;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public long getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(long stuCouId) {
        this.stuCouId = stuCouId;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public long getPkId() {
        return pkId;
    }

    public void setPkId(long pkId) {
        this.pkId = pkId;
    }


}
