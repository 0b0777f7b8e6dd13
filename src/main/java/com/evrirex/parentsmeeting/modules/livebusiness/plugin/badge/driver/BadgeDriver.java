/*
 * Plugin driver for a normal room without a desk background: it builds a base BadgeBll with isBack
 * false, ignores messages, and destroys the Bll on destroy, with no lifecycle-stop hook to cancel
 * its timer.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.bll.BadgeBll;

/**
 * 普通直播间
 */
public class BadgeDriver extends BaseLivePluginDriver {

    private BadgeBll mBadgeBll;

    public BadgeDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);

        // Passes false, unlike BadgeBackDriver, which passes true.
        mBadgeBll = new BadgeBll(provider, this, mInitModuleJsonStr, false);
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
