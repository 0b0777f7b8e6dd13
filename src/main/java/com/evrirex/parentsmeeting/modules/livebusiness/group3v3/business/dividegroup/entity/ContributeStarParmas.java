/*
 * Holds the parameters of the star-collecting request as a mutable bean. Each private field has
 * one getter and one setter, with no validation.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity;

/**
 * 生成摘星星的请求参数
 */
public class ContributeStarParmas {
    /**
     * Kept as an int, not a boolean. Numeric fields default to 0 until set.
     */
    private int isPlayback;
    private int planId;
    private int stuId;
    private int bizId;
    /**
     * stuCouId, groupId and pkId are long, unlike the other ids. Their getters and setters keep
     * that width, so callers should not narrow them to int.
     */
    private long stuCouId;
    private int classId;
    private int teamId;
    private long groupId;
    private int sourceId;
    private long pkId;
    /**
     * The only non-numeric field. It stays null until setInteractionId is called.
     */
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
