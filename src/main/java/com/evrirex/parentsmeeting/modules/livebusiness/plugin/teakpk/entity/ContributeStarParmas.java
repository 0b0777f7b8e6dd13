/*
 * Plain mutable parameter holder for a star-contribution request: each field has only a getter and
 * setter and there is no logic, so whatever builds the request sets the values and whatever sends
 * it reads them back. Numeric fields stay 0 and interactionId stays null until their setters run,
 * and nothing is validated on the way in.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity;

/**
 * @description:加星参数
 */
public class ContributeStarParmas {

    /**
     * isPlayback 是否回放,0:直播；1:录播
     */
    private int isPlayback;
    /**
     * planId planId
     */
    private int planId;
    /**
     * stuId 用户id
     */
    private int stuId;
    /**
     * bizId 业务线ID
     */
    private int bizId;
    /**
     * stuCouId stuCouId
     */
    private long stuCouId;


    /**
     * classId 班级id
     */
    private int classId;
    /**
     * teamId 组id
     */
    private int teamId;
    /**
     * groupId groupId
     */
    private long groupId;

    /**
     * 域名来源
     */
    private int sourceId;
    /**
     * Stored as a long, as are stuCouId and groupId; the other numeric identifiers here are ints.
     */
    private long pkId;

    /**
     * The only reference-typed field, so its getter returns null when setInteractionId was never
     * called or was given null.
     */
    private String interactionId;


    public int getIsPlayback() {
        return isPlayback;
    }

    /**
     * Any int is accepted; values other than the 0 and 1 named in the field comment are kept as
     * given.
     */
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
