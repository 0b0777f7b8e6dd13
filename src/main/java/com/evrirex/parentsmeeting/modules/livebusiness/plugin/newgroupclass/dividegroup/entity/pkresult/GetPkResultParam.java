/*
 * Holds the ids for a PK result request as a mutable bean. Each field has a plain getter and
 * setter and is stored as given with no checks, so a field left unset keeps Java's default of 0.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.pkresult;

public class GetPkResultParam {
    private int bizId;
    private int planId;
    private int classId;
    private int teamId;
    /**
     * groupId, rivalGroupId and pkId are long while the other ids are int, so only these three can
     * hold values past 2147483647.
     */
    private long groupId;
    private long rivalGroupId;
    private long pkId;

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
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

    public long getRivalGroupId() {
        return rivalGroupId;
    }

    public void setRivalGroupId(long rivalGroupId) {
        this.rivalGroupId = rivalGroupId;
    }

    public long getPkId() {
        return pkId;
    }

    public void setPkId(long pkId) {
        this.pkId = pkId;
    }
}
