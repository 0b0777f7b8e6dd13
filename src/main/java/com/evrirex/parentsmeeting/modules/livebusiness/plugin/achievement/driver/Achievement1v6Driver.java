/*
 * Sets up 1v6 group-class scoring in the live room, bound to the 1v6 configuration path by its
 * annotation. Unlike the playback variant it always builds the logic object, passing false as its
 * last argument, and forwards each "mode" message to it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.bll.Achievement1v6Bll;

/**
 * 1v6小组课计分开关Driver
 */
@PatternPath(paths = "live/1v6小组课配置.json")
public class Achievement1v6Driver extends AchievementBaseDriver {
    public Achievement1v6Driver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }


    @Override
    public void onMessage(String action, String s) {
        switch (action){
            case "mode":
                if(mAchievementAction != null){
                    // Reads the current mode from the room's stored data; the message payload is
                    // not used.
                    mAchievementAction.onModeChange(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initBll() {
        // Called from the base constructor; the null check keeps a second call from registering a
        // duplicate plugin action.
        if(mAchievementAction == null){
            mAchievementAction = new Achievement1v6Bll(mILiveRoomProvider.getWeakRefContext().get(),mILiveRoomProvider, this,false);
            mLiveRoomProvider.registerPluginAction(mAchievementAction);
        }
    }

}
