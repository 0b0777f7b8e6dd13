/*
 * Contract for per-user energy keyed by long uid. It holds a running total and a per-round value,
 * can clear one user or every user's round values, and carries flags for praise, energy display
 * and on-stage rounds.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller;

public interface IUserEnergy {
    //关于当前所有用户的能量值的设置
    void setUserEnergy(long uid, int energy);

    int getUserEnergy(long uid);

    void setUserRoundEnergy(long uid, int energy);

    int getUserRoundEnergy(long uid);

    /*清除指定用户（uid）的能量值信息*/
    void clearUserEnergyMap(long uid);

    /**
     * Clears round values for every user, whereas clearUserEnergyMap targets one uid.
     */
    void clearAllUserTempRoundEnergy();

    /*清除指定用户（uid）的音量信息*/
    void clearUserVoiceVolumeMap(long uid);

    void setInPraiseEnergyState(boolean inPraiseEnergyState);

    boolean isInPraiseEnergyState();

    void setShowEnergyEnable(boolean showEnergyEnable);

    boolean isShowEnergyEnable();

    void setOnStageRound(boolean roundState);

    boolean isOnstageRoundState();
}
