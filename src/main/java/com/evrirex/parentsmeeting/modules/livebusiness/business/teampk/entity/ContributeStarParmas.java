/*
 * A mutable holder for one request's identifiers: plan, student, business, course, class, team,
 * group, source, PK and question, plus a playback flag. Fields are set one by one through setters
 * and read back through getters. Nothing is validated or derived, and unset numbers stay 0.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity;

public class ContributeStarParmas {
    /**
     * 是否是回放
     */
    private int isPlayback;
    private int planId;
    private int stuId;
    /**
     * 上报的业务ID
     **/
    private int bizId;
    /**
     * 课程ID
     **/
    private long stuCouId;
    private int classId;
    private int teamId;
    /**
     * groupId, pkId and stuCouId are long while the other numeric ids are int, so values beyond
     * the int range only fit these three.
     */
    private long groupId;
    private int sourceId;
    private long pkId;
    /**
     * 答题对应的题目ID
     **/
    private String interactionId;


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

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }
}
