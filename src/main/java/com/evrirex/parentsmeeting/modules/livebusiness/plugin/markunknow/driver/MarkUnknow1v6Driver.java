/*
 * Connects the 1v6 live "don't understand" mark feature to the live room's plugin events. The
 * constructor subscribes to the media control bar and player notice channels, then seeds the Bll
 * with the room's current mode. After that, mode and classmode messages arrive through onMessage
 * as JSON, while button clicks and player state arrive through onChanged. All decisions about
 * visibility, readiness and logging are left to MarkUnknow1v6Bll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.markunknow.driver;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.markunknow.bll.MarkUnknow1v6Bll;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 不知道标记1v6直播版
 */
@PatternPath(paths = "live/1v6小组课配置.json")
public class MarkUnknow1v6Driver extends BaseLivePluginDriver implements Observer<PluginEventData> {

    /**
     * Created by initData at construction; every handler below null-checks it.
     */
    private MarkUnknow1v6Bll mMarkUnknow1v6Bll;

    public MarkUnknow1v6Driver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);
        PluginEventBus.register(this, "media_control_bar", this);
        PluginEventBus.register(this, "player_notice", this);
        initData();
    }

    private void initData() {
        mMarkUnknow1v6Bll = new MarkUnknow1v6Bll(mLiveRoomProvider);
        // 上课状态
        String mode = mLiveRoomProvider.getDataStorage().getRoomData().getMode();
        if (mMarkUnknow1v6Bll != null) {
            // Seeds button visibility from stored room data, so it is set before the first "mode"
            // message arrives.
            mMarkUnknow1v6Bll.onModeChange(mode);
        }
    }

    @Override
    public void onMessage(String event, String message) {
        try {
            if ("mode".equals(event)) {
                // Malformed JSON is caught below and the message is dropped. A missing key gives
                // optString's empty string, which the Bll treats as not in class.
                JSONObject jsonObject = new JSONObject(message);
                String mode = jsonObject.optString("mode");
                if (mMarkUnknow1v6Bll != null) {
                    mMarkUnknow1v6Bll.onModeChange(mode);
                }
            } else if ("classmode".equals(event)) {
                JSONObject jsonObject = new JSONObject(message);
                String classmode = jsonObject.optString("classmode");
                if (mMarkUnknow1v6Bll != null) {
                    mMarkUnknow1v6Bll.onClassModeChange(classmode);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters both channels subscribed in the constructor.
        PluginEventBus.unregister("media_control_bar", this);
        PluginEventBus.unregister("player_notice", this);
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        // Maps player events onto video readiness. Only a successful open makes marks possible; a
        // new play notice or an error code clears readiness until the next successful open.
        if ("mark_unknow_button_click".equals(pluginEventData.getOperation())) {
            if (mMarkUnknow1v6Bll != null) {
                mMarkUnknow1v6Bll.doMarkClickEvent();
            }
        } else if ("player_notice_play".equals(pluginEventData.getOperation())) {
            if (mMarkUnknow1v6Bll != null) {
                mMarkUnknow1v6Bll.setVideoReady(false);
            }
        } else if ("player_open_success".equals(pluginEventData.getOperation())) {
            if (mMarkUnknow1v6Bll != null) {
                mMarkUnknow1v6Bll.setVideoReady(true);
            }
        } else if ("player_error_code".equals(pluginEventData.getOperation())) {
            if (mMarkUnknow1v6Bll != null) {
                mMarkUnknow1v6Bll.setVideoReady(false);
            }
        }
    }
}
