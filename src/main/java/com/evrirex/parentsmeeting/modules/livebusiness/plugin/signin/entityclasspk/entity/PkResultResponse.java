/*
 * Carries a PK result: this student's interaction energy, a win state and the energy info of both
 * groups, each kept in a field with a plain getter and setter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity;

/**
 * Same sides as PkStatResponse plus this student's interaction energy. Unset objects read as null
 * and numbers as zero.
 */
public class PkResultResponse {
    private int stuInteractiveEnergy;
    /**
     * Any int is accepted here, and nothing ties it to a fixed set of states.
     */
    private int winStat;
    private ClassEnergyInfo groupInfo;
    private ClassEnergyInfo rivalGroupInfo;


    public int getStuInteractiveEnergy() {
        return stuInteractiveEnergy;
    }

    public void setStuInteractiveEnergy(int stuInteractiveEnergy) {
        this.stuInteractiveEnergy = stuInteractiveEnergy;
    }

    public int getWinStat() {
        return winStat;
    }

    public void setWinStat(int winStat) {
        this.winStat = winStat;
    }

    public ClassEnergyInfo getGroupInfo() {
        return groupInfo;
    }

    /**
     * Keeps the passed object itself, so later changes to it show through getGroupInfo.
     */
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
