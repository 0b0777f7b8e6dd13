/*
 * Plain mutable bean that pairs one student's lesson and team ids with a GroupExtra for the group
 * report. No field is checked, so an int id that is never set reads as 0 and extra stays null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity;

/**
 * The body of the group report: the student of the lesson and his names and avatar.
 */
public class ReportStudentInfoParmas {

    /**
     * Every id here is int, while Groups3v3 and GetPkResultParam hold group ids and pkId as long.
     */
    private int planId;
    private int stuId;
    private int bizId;
    private int courseId;
    private int teamId;
    private int type;
    /**
     * Stored by reference, so later changes to the same GroupExtra object show up in this report
     * too.
     */
    private GroupExtra extra;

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

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public GroupExtra getExtra() {
        return extra;
    }

    public void setExtra(GroupExtra extra) {
        this.extra = extra;
    }
}
