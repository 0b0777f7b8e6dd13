/*
 * Holds one energy record as plain data: interaction, student and group ids, type codes, the
 * increment with the student, group and group-round totals, two String-to-Integer breakdown maps,
 * and a buff. Nothing is checked or derived here. Getters return what was set, or the Java
 * default.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity;

import java.util.HashMap;

public class EnergyDetail {
    private String interactionId;
    private int energyType;
    private int groupId;
    private int incrEnergy;
    private int groupTotalEnergy;
    /**
     * stuId is a long while groupId is an int. Keep that in mind when copying ids, because a
     * narrowing cast would cut off the high bits.
     */
    private long stuId;
    private int stuTotalEnergy;
    private int behaviorType;
    private int groupRoundEnergy;
    /**
     * Both maps are stored and returned as the same HashMap reference, so a caller's edit changes
     * this entity. A value may be null, and unboxing a null to int throws NullPointerException.
     */
    private HashMap<String,Integer> incrDetail;
    private HashMap<String,Integer> groupRoundDetail;
    private int buff;

    public int getEnergyType() {
        return energyType;
    }

    public void setEnergyType(int energyType) {
        this.energyType = energyType;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getIncrEnergy() {
        return incrEnergy;
    }

    public void setIncrEnergy(int incrEnergy) {
        this.incrEnergy = incrEnergy;
    }

    public int getGroupTotalEnergy() {
        return groupTotalEnergy;
    }

    public void setGroupTotalEnergy(int groupTotalEnergy) {
        this.groupTotalEnergy = groupTotalEnergy;
    }

    public long getStuId() {
        return stuId;
    }

    public void setStuId(long stuId) {
        this.stuId = stuId;
    }

    public int getStuTotalEnergy() {
        return stuTotalEnergy;
    }

    public void setStuTotalEnergy(int stuTotalEnergy) {
        this.stuTotalEnergy = stuTotalEnergy;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public int getBehaviorType() {
        return behaviorType;
    }

    public void setBehaviorType(int behaviorType) {
        this.behaviorType = behaviorType;
    }

    public HashMap<String, Integer> getIncrDetail() {
        return incrDetail;
    }

    public void setIncrDetail(HashMap<String, Integer> incrDetail) {
        this.incrDetail = incrDetail;
    }

    public HashMap<String, Integer> getGroupRoundDetail() {
        return groupRoundDetail;
    }

    public void setGroupRoundDetail(HashMap<String, Integer> groupRoundDetail) {
        this.groupRoundDetail = groupRoundDetail;
    }

    public int getGroupRoundEnergy() {
        return groupRoundEnergy;
    }

    public void setGroupRoundEnergy(int groupRoundEnergy) {
        this.groupRoundEnergy = groupRoundEnergy;
    }

    public int getBuff() {
        return buff;
    }

    public void setBuff(int buff) {
        this.buff = buff;
    }
}
