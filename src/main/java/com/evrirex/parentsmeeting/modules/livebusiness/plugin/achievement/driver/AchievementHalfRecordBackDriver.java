/*
 * Sets up scoring for half-body recorded playback, bound to the recorded-live playback config
 * path. Like the 1v6 playback driver, it builds an AchievementHalfBodyBll only when the module
 * config sets isPlaybackShow to "1", passing true as the last argument. It forwards "mode"
 * messages to that logic when it exists.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.driver;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.bll.AchievementHalfBodyBll;

/**
 * 计分开关Driver
 */
@PatternPath(paths = "playback/新录直播配置.json")
public class AchievementHalfRecordBackDriver extends AchievementBaseDriver {
    public AchievementHalfRecordBackDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    public void initBll() {
        // A null or different flag leaves mAchievementAction null, which also stops the base class
        // from creating the fly handler.
        if (mAchievementAction == null && TextUtils.equals(LivePluginConfigUtil.getStringValue(this.getInitModuleJsonStr(), "isPlaybackShow"), "1")) {
            mAchievementAction = new AchievementHalfBodyBll(mILiveRoomProvider.getWeakRefContext().get(), mILiveRoomProvider, this,true);
            mLiveRoomProvider.registerPluginAction(mAchievementAction);
        }

    }

    @Override
    public void onMessage(String action, String s1) {
        switch (action){
            case "mode":
                if(mAchievementAction != null){
                    // The mode comes from the room's stored data; the payload string is ignored.
                    mAchievementAction.onModeChange(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
                }
                break;
            default:
                break;
        }
    }
}
