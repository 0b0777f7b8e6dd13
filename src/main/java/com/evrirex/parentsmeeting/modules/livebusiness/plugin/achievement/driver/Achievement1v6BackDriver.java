/*
 * Sets up 1v6 group-class scoring for playback. The logic object is built only when the module
 * config's isPlaybackShow value is "1", and room mode changes are then passed on to it. Without
 * that flag no logic is created, so the base class sets up no fly handler and mode messages do
 * nothing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.driver;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.bll.Achievement1v6Bll;

/**
 * 1v6小组课计分开关Driver
 */
public class Achievement1v6BackDriver extends AchievementBaseDriver {
    public Achievement1v6BackDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    public void initBll() {
        // Runs from the base constructor before initEnergyAndGoldFly. TextUtils.equals is false
        // for a null value, so a missing key leaves mAchievementAction null. This playback driver
        // passes true as the last argument, unlike the live driver.
        if (mAchievementAction == null && TextUtils.equals(LivePluginConfigUtil.getStringValue(this.getInitModuleJsonStr(), "isPlaybackShow"), "1")) {
            mAchievementAction = new Achievement1v6Bll(mILiveRoomProvider.getWeakRefContext().get(), mILiveRoomProvider, this,true);
            mLiveRoomProvider.registerPluginAction(mAchievementAction);
        }

    }

    @Override
    public void onMessage(String action, String s1) {
        switch (action){
            case "mode":
                if(mAchievementAction != null){
                    // The string argument is ignored; the mode is read from the room's stored data
                    // rather than from the message payload.
                    mAchievementAction.onModeChange(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
                }
                break;
            default:
                break;
        }
    }
}
