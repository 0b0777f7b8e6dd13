/*
 * Drives scoring in the standard live room. initBll builds an AchievementBll with false as its
 * last argument and registers it, and "mode" messages push the room's current mode into it.
 * addTest places an empty plugin view in the live_video region. It adds a button there that posts
 * a sample achievement update through AchieveEventBridge, the same bus path the base driver's fly
 * handler is registered on.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.driver;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.bll.AchievementBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

/**
 * 计分Driver
 */
public class AchievementDriver extends AchievementBaseDriver {
    public AchievementDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }
    @Override
    public void onMessage(String action, String s1) {
        switch (action){
            case "mode":
                if(mAchievementAction != null){
                    // Acts only once initBll has produced logic; other actions are ignored.
                    mAchievementAction.onModeChange(mLiveRoomProvider.getDataStorage().getRoomData().getMode());
                }
                break;
            default:
                break;
        }
    }

    private void addTest(Context context){
        EmptyRelePlugView emptyView = new EmptyRelePlugView(context);
        //加到那个区域，暂定一个
        LiveViewRegion region = new LiveViewRegion("live_video");
        // The layer for the view is looked up under the "achievement_fly" key of the plugin
        // config.
        String viewLevel = getPluginConfData().getViewLevel("achievement_fly");
        mLiveRoomProvider.addView(this,emptyView,viewLevel,region);

        Button button = new Button(context);
        button.setText("连对");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Sample values are 100 gold, 2 consecutive correct answers, effect level 2 and
                // right label 2. Energy is set but achieveUpdate does not send it, and fields not
                // set here go out with the entity's defaults.
                AchievementEntity achievementEntity = new AchievementEntity();
                achievementEntity.setGold(100);
                achievementEntity.setContiRights(2);
                achievementEntity.setEffectLevel(2);
                achievementEntity.setRightLabel(2);
                achievementEntity.setEnergy(100);
                // Posts with pluginId 0. The sender is the anonymous listener's class, because
                // getClass() here is called on the listener, not the driver.
                AchieveEventBridge.achieveUpdate(getClass(), 0, achievementEntity);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The 200 top margin is in pixels.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 200;
        emptyView.addView(button,layoutParams);
    }

    @Override
    public void initBll() {
        // Reached from the base constructor; the null check stops a second registration if initBll
        // runs again.
        if(mAchievementAction == null){
            mAchievementAction = new AchievementBll(mILiveRoomProvider.getWeakRefContext().get(),mILiveRoomProvider, this,false);
            mLiveRoomProvider.registerPluginAction(mAchievementAction);
        }
    }
}
