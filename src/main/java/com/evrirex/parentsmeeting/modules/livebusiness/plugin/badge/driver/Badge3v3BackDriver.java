/*
 * Plugin driver for the 3v3 room with a desk background. It creates one Badge3v3Bll with isBack
 * true from the module JSON held by the base driver, ignores every message, cancels the Bll's
 * timer when the lifecycle stops, and destroys the Bll when the driver is destroyed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.driver;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.bll.Badge3v3Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.bll.BadgeBll;

/**
 * 3V3 有小讲桌背景的直播间
 */
public class Badge3v3BackDriver extends BaseLivePluginDriver {

    private BadgeBll mBadgeBll;

    public Badge3v3BackDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);

        // mInitModuleJsonStr comes from the base class and must be set by super before this line
        // runs.
        mBadgeBll = new Badge3v3Bll(provider, this, mInitModuleJsonStr, true);
    }

    @Override
    public void onMessage(String event, String message) {

    }

    @Override
    public void onDestroy() {
        if (mBadgeBll != null) {
            mBadgeBll.destroy();
        }
    }


    @Override
    protected void onLifecycleStop(LifecycleOwner owner) {
        if (mBadgeBll != null) {
            // The timer is cancelled before super handles the stop.
            mBadgeBll.cancelTimer();
        }

        super.onLifecycleStop(owner);
    }
}
