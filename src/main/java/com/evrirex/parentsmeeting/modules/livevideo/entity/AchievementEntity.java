/*
 * Holds one result for a run of correct answers as four int fields: which subjects count, which
 * were answered right, the streak length and the coins earned, each read and written through its
 * own getter and setter.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class AchievementEntity {
//" effectLevel": 3, //1: 语数英三科，2：语英二科，3：单科。语数英都有答对则3,表示均达成//
//    " rightLabel": 0, //达成题目标签，0：都没对，1：语文对，2：数学对；3：英语对，4：语英对，5：语数对，6：数英对，"7"： 语数英均对//
//    " contiRights": "2", //连续对题目数//
//    " gold": "2" //达成连对金币数//
    private int effectLevel = -1;
    private int rightLabel = -1;
    private int contiRights = -1;
    private int gold;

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

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }
}
