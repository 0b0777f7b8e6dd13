/*
 * Plain request-parameter bean for fetching group honour data: a playback flag plus plan, student,
 * course, student-course, class, team, group, source and competition ids, each with a getter and
 * setter. No field is checked or defaulted beyond Java's zero, so an unset id reads as 0. The
 * playback flag is an int rather than a boolean, and stuCouId, groupId and pkId are long while the
 * other ids are int, so a long value passed to an int setter must be narrowed first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity;

public class GetGroupHonorParams {
    /**
     * isPlayback
     */
    private int isPlayback;
    /**
     * 学习成长计划
     */
    private int planId;
    /**
     * 学生id
     */
    private int stuId;
    /**
     * 课程id
     */
    private int bizId;
    /**
     * 学程id
     */
    private long stuCouId;
    /**
     * 班级id
     */
    private int classId;
    /**
     * 小组id
     */
    private int teamId;
    /**
     * 场次id
     */
    private long groupId;
    /**
     * 直播id
     */
    private int sourceId;
    /**
     * 竞赛id
     */
    private long pkId;


    /**
     * Holds an int flag; this bean places no limit on its values.
     */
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
