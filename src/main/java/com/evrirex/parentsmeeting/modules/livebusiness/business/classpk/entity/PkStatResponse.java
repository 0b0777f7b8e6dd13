/*
 * Holds the PK stat reply: a win status code and one ClassEnergyInfo each for the caller's group
 * and the rival group. It is plain data with getters and setters; unset values read 0 or null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity;

public class PkStatResponse {
    private int winStat;
    private ClassEnergyInfo groupInfo;
    private ClassEnergyInfo rivalGroupInfo;

    public int getWinStat() {
        return winStat;
    }

    public void setWinStat(int winStat) {
        this.winStat = winStat;
    }

    public ClassEnergyInfo getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(ClassEnergyInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public ClassEnergyInfo getRivalGroupInfo() {
        return rivalGroupInfo;
    }

    public void setRivalGroupInfo(ClassEnergyInfo rivalGroupInfo) {
        this.rivalGroupInfo = rivalGroupInfo;
    }
}
