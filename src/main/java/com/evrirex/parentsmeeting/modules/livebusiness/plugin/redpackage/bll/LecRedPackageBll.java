/*
 * Variant of RedPackageBll that builds a plain RedPackageView sized to the screen and reports
 * messages with a black BigLiveToast.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.bll;

import android.app.Activity;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.pager.RedPackageView;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

/**
 * 红包控制类
 */
public class LecRedPackageBll extends RedPackageBll {

    /**
     * Held here and set after the four-argument superclass constructor returns.
     * createRedPackageView reads them together with the inherited activity, driver, provider,
     * interactionId and isLive.
     */
    protected int screenWidth;
    protected int screenHeight;

    public LecRedPackageBll(Activity activity, boolean isLive, BaseLivePluginDriver mBaseLivePluginDriver,
                            ILiveRoomProvider mLiveRoomProvider, int screenWidth, int screenHeight) {
        super(activity, isLive, mBaseLivePluginDriver, mLiveRoomProvider);
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    @Override
    protected void createRedPackageView() {
        // A new view is made on each call and captures the current interactionId.
        redPackageView = new RedPackageView(activity, mBaseLivePluginDriver, mLiveRoomProvider, interactionId, isLive,
                screenWidth, screenHeight);
    }

    @Override
    protected void showToast(String message) {
        BigLiveToast.showBlackToast(message);
    }
}
