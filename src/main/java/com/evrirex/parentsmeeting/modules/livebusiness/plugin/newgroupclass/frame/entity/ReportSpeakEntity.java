package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity;

/**
 * The answer to a student's speech report: the energy and gold it brought.
 */
public class ReportSpeakEntity {

    public int energy;
    private int gold;

    public int getEnergy() {
        return energy;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }
}
