/*
 * Plain bean for one class's PK energy, name and streak count.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity;

/**
 * 班级PK中一个班的能量、名称和连胜场数
 */
public class ClassEnergyInfo {
    private String name;
    private int energy;
    private int winNum;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEnergy() {
        return energy;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    public int getWinNum() {
        return winNum;
    }

    /**
     * Despite the different name, this writes winNum, the value that getWinNum returns.
     */
    public void setWinningStreak(int winNum) {
        this.winNum = winNum;
    }
}
