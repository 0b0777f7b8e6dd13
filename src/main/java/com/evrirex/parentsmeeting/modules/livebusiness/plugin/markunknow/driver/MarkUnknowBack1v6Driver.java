/*
 * Connects the 1v6 playback "don't understand" mark feature to the playback player and to plugin
 * events. The constructor registers this driver for player time callbacks and for the control bar
 * and media player channels, then seeds the Bll with the stored playback video mode. onPlaying
 * keeps the Bll's position current, and onChanged routes button clicks and video mode changes.
 * onDestroy undoes all three registrations.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.markunknow.driver;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.markunknow.bll.MarkUnknowBack1v6Bll;

/**
 * 直播回放1v6
 */
public class MarkUnknowBack1v6Driver extends BaseLivePluginDriver implements PlayerTimeCallBack, Observer<PluginEventData> {

    /**
     * Created by initData at construction; every handler below null-checks it.
     */
    private MarkUnknowBack1v6Bll mMarkUnknowBack1v6Bll;

    public MarkUnknowBack1v6Driver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);
        provider.getPlaybackProvider().registerPlayerTimeCallback(this);
        PluginEventBus.register(this, "media_control_bar", this);
        PluginEventBus.register(this, "media_player", this);
        initData();
    }

    /**
     * Playback state arrives through onChanged and onPlaying, so plain messages are ignored.
     */
    @Override
    public void onMessage(String s, String s1) {
        // no op
    }

    private void initData() {
        mMarkUnknowBack1v6Bll = new MarkUnknowBack1v6Bll(mLiveRoomProvider);
        // videomode
        String videoMode = mLiveRoomProvider.getDataStorage().getRoomData().getPlaybackVideoMode();
        if (mMarkUnknowBack1v6Bll != null) {
            // Sets the initial button visibility before any "player_change_mode" event.
            mMarkUnknowBack1v6Bll.onModeChange(videoMode);
        }

    }

    @Override
    public void onDestroy() {
        PluginEventBus.unregister("media_control_bar", this);
        PluginEventBus.unregister("media_player", this);
        mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(this);
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        if ("mark_unknow_button_click".equals(pluginEventData.getOperation())) {
            if (mMarkUnknowBack1v6Bll != null) {
                mMarkUnknowBack1v6Bll.onMarkClickEvent();
            }
        } else if ("player_change_mode".equals(pluginEventData.getOperation())) {
            // Any value other than "1" hides the mark button in the Bll.
            String videoMode = pluginEventData.getString("player_mode");

            if (mMarkUnknowBack1v6Bll != null) {
                mMarkUnknowBack1v6Bll.onModeChange(videoMode);
            }
        }
    }

    @Override
    public void onPlaying(long currentPosition, long duration) {
        // Forwards each playback tick so that a click logs the latest position; duration is not
        // used.
        if (mMarkUnknowBack1v6Bll != null) {
            mMarkUnknowBack1v6Bll.setPlayerCurrentPosition(currentPosition);
        }
    }

    @Override
    public void onSeiCurrent(long l) {
        // no op
    }
}
