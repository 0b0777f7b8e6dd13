/*
 * Calls the 1v2 group class page offers the achievement feature: setting level and gold, the views
 * gold flies to, the current achievement state, volume updates and gift animations.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

import android.view.View;

import com.evrirex.parentsmeeting.modules.livevideo.entity.AchievementEntity;

import java.util.List;

/**
 * 小组课（1v2）页面给成就系统的接口：金币的显示位置和数量、音量、礼物动画
 */
public interface GroupClassActionInterface {
    void updateAchievementGold(int level, int gold);

    List<View> getTargetViews();

    AchievementEntity getAchieveState();

    void onVolumeUpdate(int volume);

    void showAction(int giftId);
}
