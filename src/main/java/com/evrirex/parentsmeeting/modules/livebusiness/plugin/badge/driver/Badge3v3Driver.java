/*
 * Plugin driver for the plain 3v3 class room: it creates a Badge3v3Bll with isBack false, ignores
 * all messages and destroys the Bll on destroy. Unlike the background variant, it has no
 * lifecycle-stop hook, so the Bll's timer is not cancelled when the lifecycle stops.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.bll.Badge3v3Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.bll.BadgeBll;

/**
 * 3V3 上课直播间
 */
public class Badge3v3Driver extends BaseLivePluginDriver {

    private BadgeBll mBadgeBll;

    public Badge3v3Driver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);

        // The false flag is the only difference from Badge3v3BackDriver's construction.
        mBadgeBll = new Badge3v3Bll(provider, this, mInitModuleJsonStr, false);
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
}
