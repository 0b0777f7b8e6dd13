/*
 * Switches the live 1v6 group class between the "1v6half_body" and "1v6" layouts when a
 * "video_full" event arrives on the "full_mode_change" channel, and records the choice in room
 * data. Events are ignored during training and in pad mode. The observer is kept in a field so
 * onDestroy unregisters the same instance that was registered; room messages are not handled.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.modechange;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;

/**
 * 1对6双视角横竖屏切换
 */
@PatternPath(paths = "live/1v6小组课配置.json")
public class GroupVideoFullChangeDriver extends BaseLivePluginDriver {

    /**
     * Set by the assignment inside the register call in the constructor; onDestroy passes this
     * exact object to unregister.
     */
    private Observer<PluginEventData> fullModeObserver;

    public GroupVideoFullChangeDriver(ILiveRoomProvider liveRoomProvider, Bundle argument) {
        super(liveRoomProvider, argument);
        PluginEventBus.register(this, "full_mode_change", fullModeObserver = new Observer<PluginEventData>() {
            @Override
            public void onChanged(PluginEventData pluginEventData) {
                String mode = mLiveRoomProvider.getDataStorage().getRoomData().getMode();
                // The mode and pad checks read room data on every event, so a mode change takes
                // effect without registering again.
                if ("in-training".equals(mode) || mLiveRoomProvider.getDataStorage().getRoomData().isPadMode()) {
                    return;
                }
                String operation = pluginEventData.getOperation();
                // Other operations on this channel are ignored.
                if ("video_full".equals(operation)) {
                    boolean full = pluginEventData.getBoolean("video_full");
                    //横竖屏切换
                    mLiveRoomProvider.getDataStorage().getRoomData().setFullScreen(full);
                    if (full) {
                        mLiveRoomProvider.changeUiConstrain("1v6half_body");
                    } else {
                        mLiveRoomProvider.changeUiConstrain("1v6");
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        PluginEventBus.unregister("full_mode_change", fullModeObserver);
    }

    @Override
    public void onMessage(String stat, String data) {

    }

    private void changeUi() {

    }
}
