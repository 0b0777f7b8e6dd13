/*
 * Carries the request fields for fetching group honor data: the playback flag and the plan,
 * student, business, team, class, student-course, group, PK and source ids, each behind a plain
 * getter and setter. Nothing is validated or derived; every field reads as 0 until its setter is
 * called.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity;

public class GetGroupHonorParams {
    private int isPlayback;
    private int planId;
    private int stuId;
    private int bizId;
    private int teamId;
    private int classId;
    /**
     * stuCouId, groupId and pkId are long while the other ids are int, so group and PK ids from a
     * Groups3v3 can be passed without narrowing.
     */
    private long stuCouId;
    private long groupId;
    private long pkId;
    private int sourceId;

    /**
     * The no-argument constructor leaves every field at zero, and fields are then filled one at a
     * time through the setters.
     */
    public GetGroupHonorParams() {
    }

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
