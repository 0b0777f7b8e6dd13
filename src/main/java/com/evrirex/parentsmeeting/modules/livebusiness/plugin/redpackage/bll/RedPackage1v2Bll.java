/*
 * RedPackageBll variant whose only change is which view it builds. The screen size goes to the
 * six-argument superclass constructor, and everything else in the packet flow comes from the base
 * class.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.bll;

import android.app.Activity;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.pager.RedPackage1v2PrimaryView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.pager.RedPackage1v2View;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

/**
 * 红包控制类
 */
public class RedPackage1v2Bll extends RedPackageBll {

    public RedPackage1v2Bll(Activity activity, boolean isLive, BaseLivePluginDriver mBaseLivePluginDriver,
                            ILiveRoomProvider mLiveRoomProvider, int screenWidth, int screenHeight) {
        super(activity, isLive, mBaseLivePluginDriver, mLiveRoomProvider, screenWidth, screenHeight);
    }

    @Override
    protected void createRedPackageView() {
        // When isPrimary holds for the room's data storage, RedPackage1v2PrimaryView is built;
        // otherwise RedPackage1v2View is built. Both receive the same inherited arguments,
        // including the interactionId current at the time of the call, and the result replaces the
        // previous view reference.
        if (LiveBussUtil.isPrimary(mLiveRoomProvider.getDataStorage())) {
            redPackageView = new RedPackage1v2PrimaryView(activity, mBaseLivePluginDriver, mLiveRoomProvider, interactionId, isLive, screenWidth, screenHeight);
        } else {
            redPackageView = new RedPackage1v2View(activity, mBaseLivePluginDriver, mLiveRoomProvider, interactionId, isLive, screenWidth, screenHeight);
        }
    }
}
