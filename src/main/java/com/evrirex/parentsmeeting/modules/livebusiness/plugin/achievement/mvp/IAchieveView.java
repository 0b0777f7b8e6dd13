/*
 * Contract shared by achievement views: the root view, applying update requests, reporting anchor
 * bounds of their icons, and a snapshot of gold and label state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.mvp;

import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.UpdateRequest;

import java.util.List;

public interface IAchieveView {

    View getRootView();

    void updateUi(UpdateRequest updateRequest);

    List<AnchorViewInfo> getAnchorViews();

    AchievementEntity getAchieveState();
}
