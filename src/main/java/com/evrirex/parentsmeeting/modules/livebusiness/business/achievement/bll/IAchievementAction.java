/*
 * Contract between the animation helper and a screen's achievement display. It hands out anchor
 * positions for flying badges, takes count updates, reports current state, and may play a streak
 * animation, returning whether it did.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll;

import android.animation.AnimatorListenerAdapter;

import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;

import java.util.List;

/**
 * 成就动作代理
 */
public interface IAchievementAction {
    void update(UpdateRequest request);

    List<AnchorViewInfo> getAnchorViews();

    AchievementEntity getAchieveState();

    boolean showContiRightAnim(UpdateRequest request, AnimatorListenerAdapter listener);

    void setVisibility(int visibility);

    void onModeChange(String sourceMode);
}
