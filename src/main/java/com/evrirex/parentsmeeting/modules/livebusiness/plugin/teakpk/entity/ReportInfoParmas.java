/*
 * A mutable request body whose ids are all ints that default to 0 until set; the setters overwrite
 * without checks. teamId is an int while GroupInfo.groupId is a long, so a team id taken from
 * there must be narrowed, and values above Integer.MAX_VALUE would wrap.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity;

/**
 * Report request with plan, student, business, class and team ids plus an Extra payload. extra
 * stays null unless set.
 */
public class ReportInfoParmas {
    private int planId;
    private int stuId;
    /**
     * 上报的业务ID
     **/
    private int bizId;
    /**
     * classId, teamId and extra are what this body adds to the plan, student and business ids that
     * IsGroupParmas carries.
     */
    private int classId;
    private int teamId;

    private Extra extra;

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

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }
}
