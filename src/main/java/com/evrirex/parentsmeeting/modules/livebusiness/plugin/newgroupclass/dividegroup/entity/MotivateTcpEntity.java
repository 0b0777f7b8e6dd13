package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity;

/**
 * An energy change of the group class pushed by the teacher's room (Gson): the student and group, the energy added and their totals.
 */
public class MotivateTcpEntity {

    private int stuId;
    private long groupId;
    private int energyType;
    private boolean isRobot;
    private int incrEnergy;
    private int stuTotalEnergy;
    private int groupTotalEnergy;
    /** the message's kind (5 updates the energy) and its id, a repeat of which is dropped */
    private int tcpMsgType;
    private String uuid;
    /** the name of the continuous-answer title */
    private String continueName;

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getEnergyType() {
        return energyType;
    }

    public void setEnergyType(int energyType) {
        this.energyType = energyType;
    }

    public boolean isRobot() {
        return isRobot;
    }

    public void setRobot(boolean isRobot) {
        this.isRobot = isRobot;
    }

    public int getIncrEnergy() {
        return incrEnergy;
    }

    public void setIncrEnergy(int incrEnergy) {
        this.incrEnergy = incrEnergy;
    }

    public int getStuTotalEnergy() {
        return stuTotalEnergy;
    }

    public void setStuTotalEnergy(int stuTotalEnergy) {
        this.stuTotalEnergy = stuTotalEnergy;
    }

    public int getGroupTotalEnergy() {
        return groupTotalEnergy;
    }

    public void setGroupTotalEnergy(int groupTotalEnergy) {
        this.groupTotalEnergy = groupTotalEnergy;
    }

    public int getTcpMsgType() {
        return tcpMsgType;
    }

    public String getUuid() {
        return uuid;
    }

    public String getContinueName() {
        return continueName;
    }
}
