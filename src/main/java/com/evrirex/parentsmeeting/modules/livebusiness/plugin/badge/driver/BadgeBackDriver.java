/*
 * Plugin driver for a normal room with a desk background. It builds a base BadgeBll with isBack
 * true, ignores messages, cancels the Bll's timer on lifecycle stop and destroys the Bll when the
 * driver is destroyed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.driver;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.bll.BadgeBll;

/**
 * 有背景 这使用这个 badge/driver
 */
public class BadgeBackDriver extends BaseLivePluginDriver {

    private BadgeBll mBadgeBll;

    public BadgeBackDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);

        // Uses the base BadgeBll, so the view is placed by its own addBadgeView rather than the
        // 3v3 top-padding logic.
        mBadgeBll = new BadgeBll(provider, this, mInitModuleJsonStr, true);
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
        // Cancelling here comes before super.onLifecycleStop runs.
        if (mBadgeBll != null) {
            mBadgeBll.cancelTimer();
        }

        super.onLifecycleStop(owner);
    }
}
