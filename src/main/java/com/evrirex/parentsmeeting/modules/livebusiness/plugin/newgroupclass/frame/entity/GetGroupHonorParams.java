/*
 * Mutable set of ids passed as the request object to the JSON post in
 * GroupClassHttpManager.getGroupHonor. Every field starts at zero and changes only through its
 * setter, so any id the caller never sets goes out as 0.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity;

public class GetGroupHonorParams {

    /**
     * An int flag rather than a boolean, so any integer value is stored as given.
     */
    private int isPlayback;
    private int planId;
    private int stuId;
    private int bizId;
    /**
     * stuCouId, groupId and pkId are longs here, while ReportSpeakParams keeps stuCouId as a
     * String and pkId as an int, so callers filling both objects must convert between them.
     */
    private long stuCouId;
    private int classId;
    private int teamId;
    private long groupId;
    private long pkId;
    private int sourceId;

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
