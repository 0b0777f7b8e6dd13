/*
 * Mutable instruction passed to the view, holding a gold count, streak values, a card count and an
 * update type. The setters store whatever they are given, so nothing ties mUpdateType to
 * UPDATE_TYPE_INIT, UPDATE_TYPE_ADD or UPDATE_TYPE_CONTIRIGHT_ANIM.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity;

/**
 * Instruction handed to IAchieveView.updateUi, telling the view what to change.
 */
public class UpdateRequest {

    /**
     * Both start at 0, so a request that never gets setContiRights reports 0 rather than the -1
     * that AchievementEntity keeps when no streak data is set.
     */
    private int mGoldNum, mContiRights;
    /**
     * The initializer binds only to mRightLabel, so mRightLabel starts at -1 and mEffectLevel
     * starts at 0.
     */
    private int mEffectLevel, mRightLabel = -1;
    private int mUpdateType;//1 init 2 add 3 播放特效

    /**
     * mUpdateType also starts at 0, which matches none of these constants until setUpdateType is
     * called.
     */
    public static final int UPDATE_TYPE_INIT = 1;
    public static final int UPDATE_TYPE_ADD = 2;
    public static final int UPDATE_TYPE_CONTIRIGHT_ANIM = 3;

    //卡片数
    private int mCardNum;

    public void setEffectLevel(int effectLevel) {
        this.mEffectLevel = effectLevel;
    }

    public int getEffectLevel() {
        return mEffectLevel;
    }

    public void setRightLabel(int rightLabel) {
        this.mRightLabel = rightLabel;
    }

    public int getRightLabel() {
        return mRightLabel;
    }


    public void setContiRights(int contiRights) {
        this.mContiRights = contiRights;
    }

    public int getContiRights() {
        return mContiRights;
    }

    public void setUpdateType(int updateType) {
        this.mUpdateType = updateType;
    }

    public int getUpdateType() {
        return mUpdateType;
    }

    public void setGoldNum(int goldNum) {
        this.mGoldNum = goldNum;
    }

    public int getGoldNum() {
        return mGoldNum;
    }

    public int getCardNum() {
        return mCardNum;
    }

    public void setCardNum(int cardNum) {
        this.mCardNum = cardNum;
    }


    /**
     * mCardNum is left out of this string.
     */
    @Override
    public String toString() {
        return "UpdateRequest{" +
                "mGoldNum=" + mGoldNum +
                ", mContiRights=" + mContiRights +
                ", mEffectLevel=" + mEffectLevel +
                ", mRightLabel=" + mRightLabel +
                ", mUpdateType=" + mUpdateType +
                '}';
    }
}
