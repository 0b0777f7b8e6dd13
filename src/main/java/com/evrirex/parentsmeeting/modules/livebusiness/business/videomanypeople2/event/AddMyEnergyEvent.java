/*
 * Mutable holder for one user's energy update: a long uid, an int amount to add, a flag saying
 * whether the update is a total, and that total as text. Each field keeps its Java default until
 * its setter runs.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

/**
 * 更新个人助力值
 */
public class AddMyEnergyEvent {

    private long uid;
    private int addEnergy;
    private boolean isTotalEnergy;
    /**
     * Stored as a String, unlike the int addEnergy, and null until set.
     */
    private String myTotalEnergy;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getAddEnergy() {
        return addEnergy;
    }

    public void setAddEnergy(int addEnergy) {
        this.addEnergy = addEnergy;
    }

    public boolean isTotalEnergy() {
        return isTotalEnergy;
    }

    public void setTotalEnergy(boolean totalEnergy) {
        isTotalEnergy = totalEnergy;
    }

    public String getMyTotalEnergy() {
        return myTotalEnergy;
    }

    public void setMyTotalEnergy(String myTotalEnergy) {
        this.myTotalEnergy = myTotalEnergy;
    }
}
