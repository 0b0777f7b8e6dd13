/*
 * Carries the ids for one PK result request (plan, student, business, course, class, team, group,
 * source and PK) plus a flag for the last PK. Every field is read and written through plain
 * accessors with no validation, and unset values stay 0 or false.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity;

public class PKResultParmas {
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
     * groupId, pkId and stuCouId are long; the other ids are int.
     */
    private long groupId;
    private int sourceId;
    private long pkId;
    /**
     * 是否是最后一次PK
     **/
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
     * The boolean accessors follow the bean naming form: isFinal() reads the flag and setFinal()
     * writes it.
     */
    public boolean isFinal() {
        return isFinal;
    }

    public void setFinal(boolean aFinal) {
        isFinal = aFinal;
    }
}
