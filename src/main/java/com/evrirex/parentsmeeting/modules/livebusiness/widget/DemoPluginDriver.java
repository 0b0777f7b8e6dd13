/*
 * A live-room plugin driver that hands its room provider and bundle to the base class and does
 * nothing on incoming messages or on destroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget;

import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;

public class DemoPluginDriver extends BaseLivePluginDriver {

    public DemoPluginDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    public void onMessage(String messageCategory, String messageJson) {

    }

    @Override
    public void onDestroy() {

    }
}
