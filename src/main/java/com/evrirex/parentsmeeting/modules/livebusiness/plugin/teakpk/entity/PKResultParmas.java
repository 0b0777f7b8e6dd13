/*
 * Plain mutable parameter holder for a PK result query, with the identifiers of
 * ContributeStarParmas minus isPlayback and interactionId, plus a flag asking for the final
 * result. It has no logic: numeric fields default to 0 and isFinal to false until set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity;

/**
 * @description:获取PK最终结果
 */
public class PKResultParmas {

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
     * Held as a long, matching the pkId of ContributeStarParmas.
     */
    private long pkId;


    /**
     * 要不要查询最终结果
     */
    private boolean isFinal;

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


    /**
     * Boolean getter in the is-prefix style, so as a bean property it reads as final rather than
     * isFinal.
     */
    public boolean isFinal() {
        return isFinal;
    }

    /**
     * The parameter is called aFinal because final is a Java keyword and cannot name a variable.
     */
    public void setFinal(boolean aFinal) {
        isFinal = aFinal;
    }
}
