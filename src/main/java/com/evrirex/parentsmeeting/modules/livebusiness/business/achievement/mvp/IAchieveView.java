/*
 * View contract for the achievement pagers the factory builds: a root view to lay out, updateUi to
 * apply an UpdateRequest, getAchieveState to read the current values as an AchievementEntity, and
 * the anchor views.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.mvp;

import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;

import java.util.List;

public interface IAchieveView {

    View getRootView();

    void updateUi(UpdateRequest entity);

    AchievementEntity getAchieveState();

    List<AnchorViewInfo> getAnchorViews();
}
