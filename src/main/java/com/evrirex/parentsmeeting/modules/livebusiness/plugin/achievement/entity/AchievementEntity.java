/*
 * Mutable holder for one achievement update: running gold and energy, the streak fields
 * contiRights, effectLevel and rightLabel, and the per-update addGold, updateType and cardNum.
 * Every accessor is a plain get or set with no checks, so any int, negatives included, is stored
 * as given. The streak fields start at -1 and all others start at 0.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity;

/**
 * Achievement state read from the honour response.
 */
public class AchievementEntity {

    private int gold;

    private int energy;

    /**
     * These three stay -1 when the response has no contiRight block, because the parser sets them
     * only when it exists.
     */
    private int contiRights = -1;//连对
    private int effectLevel = -1;
    private int rightLabel = -1;
    /** gold added by this update, 1 init / 2 add (UpdateRequest's types), cards won */
    private int addGold;
    private int updateType;
    private int cardNum;

    public int getAddGold() {
        return addGold;
    }

    public void setAddGold(int addGold) {
        this.addGold = addGold;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public int getCardNum() {
        return cardNum;
    }

    public void setCardNum(int cardNum) {
        this.cardNum = cardNum;
    }

    public void setEffectLevel(int effectLevel) {
        this.effectLevel = effectLevel;
    }

    public int getEffectLevel() {
        return effectLevel;
    }

    public void setRightLabel(int rightLabel) {
        this.rightLabel = rightLabel;
    }

    public int getRightLabel() {
        return rightLabel;
    }


    public void setContiRights(int contiRights) {
        this.contiRights = contiRights;
    }

    public int getContiRights() {
        return contiRights;
    }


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

    @Override
    public String toString() {
        // Only gold, energy and the three streak fields appear here; addGold, updateType and
        // cardNum are left out, so a logged entity does not show what the update added.
        return "AchievementEntity{" +
                "energy=" + energy +
                ", gold=" + gold +
                ", contiRights=" + contiRights +
                ", effectLevel=" + effectLevel +
                ", rightLabel=" + rightLabel +
                '}';
    }
}
