/*
 * Holds the setup and teardown shared by the scoring drivers. The constructor runs a fixed
 * sequence: store the provider, then call CorrectBll when module "140" has a value, then let the
 * subclass build its logic in initBll. It then creates the fly handler only if that logic exists,
 * and registers the handler on the "achieve" event bus key. onDestroy releases the logic and
 * unregisters the handler from that key.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.EnergyAndGoldFly;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.IAchievementEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.correct.bll.CorrectBll;

/**
 * 计分Driver
 */
public class AchievementBaseDriver extends BaseLivePluginDriver {
    protected ILiveRoomProvider mILiveRoomProvider;
    protected IAchievementAction mAchievementAction;
    protected EnergyAndGoldFly energyAndGoldFly;
    public AchievementBaseDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle){
        super(liveRoomProvider,bundle);
        mILiveRoomProvider = liveRoomProvider;
        String stuid = mILiveRoomProvider.getModule("140");
        if(!XesStringUtils.isEmpty(stuid)){
            CorrectBll.getCorrectBll(stuid);
        }
        // Must come before initEnergyAndGoldFly, which needs mAchievementAction. Overriding
        // subclasses run here before their own constructor bodies, so they may rely only on fields
        // set above.
        initBll();
        initEnergyAndGoldFly();
    }
    @Override
    public void onMessage(String action, String s) {

    }
    public void initEnergyAndGoldFly(){
        if(mAchievementAction != null){
            energyAndGoldFly = new EnergyAndGoldFly(mILiveRoomProvider,this);
            energyAndGoldFly.setIAchievementAction(mAchievementAction);
            // Subscribes the handler under the same key that every AchieveEventBridge method posts
            // to.
            PluginEventBus.register(this,IAchievementEvent.DATA_BUS_KEY_ACHIEVE,energyAndGoldFly);
        }

    }

    @Override
    public void onDestroy() {
        if(mAchievementAction != null){
            mAchievementAction.onDestroy();
        }

        if(energyAndGoldFly != null){
            // Unregisters with the same key and handler used in initEnergyAndGoldFly.
            PluginEventBus.unregister(IAchievementEvent.DATA_BUS_KEY_ACHIEVE,energyAndGoldFly);
        }
    }

    /**
     * Empty by default, so a driver that does not override it gets no logic, no fly handler and an
     * onDestroy that does nothing.
     */
    public void initBll() {
    }


}
