/*
 * Live-class counterpart of the playback driver. Once live info arrives, it creates one
 * AchievementBll with the playback flag false, using the live HTTP action, and registers it with
 * ProxUtil for the IAchievementAction type. Mode changes are posted as a Runnable instead of being
 * handled inline, and an unchanged mode is not filtered out here.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.driver;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.AchievementBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

public class LiveAchievementDriver extends LiveBaseBll {
    public LiveAchievementDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    private IAchievementAction mAchievementAction;

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        initBll();
    }

    @Override
    public void onModeChange(String oldMode, final String mode, boolean isOnCreate) {
        super.onModeChange(oldMode, mode, isOnCreate);
        // The null check runs when the posted task executes, so if the task runs before initBll
        // has built the instance, that mode change is skipped.
        post(new Runnable() {
            @Override
            public void run() {
                if (mAchievementAction != null) {
                    mAchievementAction.onModeChange(mode);
                }
            }
        });
    }

    private void initBll() {
        // The null guard keeps a second onLiveInited from replacing the instance already
        // registered with ProxUtil.
        if (mAchievementAction == null) {
            mAchievementAction = new AchievementBll(mContext,
                    getLiveViewAction(),
                    mGetInfo,
                    getLiveHttpAction(),
                    false);
            ProxUtil.getProxUtil().put(mContext, IAchievementAction.class, mAchievementAction);
        }
    }
}
