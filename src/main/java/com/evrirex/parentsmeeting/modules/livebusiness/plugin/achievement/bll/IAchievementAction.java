/*
 * Declares what the live room calls on the achievement plugin: mode-change and teardown hooks,
 * gold and streak updates, anchor views, visibility, current state and a streak animation request.
 * Through IPluginAction it also answers actions from other plugins.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.bll;

import android.animation.AnimatorListenerAdapter;

import com.evrirex.base.live.framework.pluginaction.IPluginAction;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.UpdateRequest;

import java.util.List;

public interface IAchievementAction extends IPluginAction {
    void onModeChange(String lastMode);

    void onDestroy();

    void update(UpdateRequest data);

    List<AnchorViewInfo> getAnchorViews();

    void setVisibility(int visible);

    AchievementEntity getAchieveState();

    boolean showContiRightAnim(UpdateRequest data, AnimatorListenerAdapter animatorListenerAdapter);
}
