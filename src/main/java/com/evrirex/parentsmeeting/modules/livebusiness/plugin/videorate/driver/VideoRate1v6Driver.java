/*
 * Connects a VideoRate1v6Bll and a LiveNetCheckTip to the live-room plugin framework, and forwards
 * bus events and plugin messages to them. The constructor builds both objects, gives the tip to
 * the Bll, and calls showModeChange once. It then subscribes to three bus topics. onChanged picks
 * a branch by operation string: player open, failure and rate-change events go to the Bll, while
 * buffering and play notices go to the tip. onDestroy tears down the Bll and unsubscribes the same
 * three topics.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.driver;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.LiveNetCheckTip;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.bll.VideoRate1v6Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.event.VideoRateEventBridge;

@PatternPath(paths = {
        "live/1v6小组课配置.json"
})
public class VideoRate1v6Driver extends BaseLivePluginDriver implements Observer<PluginEventData> {
    // Set once in initVideoRateBll; every handler below checks it for null before doing anything.
    private VideoRate1v6Bll mVideoRateBll;
    private ILiveRoomProvider mILiveRoomProvider;
    private LiveNetCheckTip mLiveNetCheckTip;

    public VideoRate1v6Driver(ILiveRoomProvider provider, Bundle extras) {
        super(provider, extras);
        mILiveRoomProvider = provider;
        initVideoRateBll();
        // Subscribing after initVideoRateBll means any delivered event finds the Bll and tip
        // already set; these topic names must match the ones passed to unregister in onDestroy.
        PluginEventBus.register(this, "media_control_bar", this);
        PluginEventBus.register(this, "player_notice", this);
        PluginEventBus.register(this, "video_rate", this);
    }

    private void initVideoRateBll() {
        // The guard makes a repeated call a no-op, so an existing Bll and tip are never replaced.
        if (mVideoRateBll == null) {
            mVideoRateBll = new VideoRate1v6Bll(this, mILiveRoomProvider);
            mLiveNetCheckTip = new LiveNetCheckTip();
            // The Bll receives the same tip instance that onChanged drives directly on buffer and
            // play notices, so both share one tip state.
            mVideoRateBll.setmLiveNetCheckTip(mLiveNetCheckTip);
            mVideoRateBll.showModeChange();
        }
    }

    @Override
    public void onDestroy() {
        if (null != mVideoRateBll) {
            mVideoRateBll.onDestroy();
        }
        PluginEventBus.unregister("media_control_bar", this);
        PluginEventBus.unregister("player_notice", this);
        PluginEventBus.unregister("video_rate", this);
    }

    @Override
    public void onMessage(String message, String value) {
        switch (message) {
            // Repeats the showModeChange call made once at construction; any other message is
            // ignored.
            case "mode":
                if (mVideoRateBll != null) {
                    mVideoRateBll.showModeChange();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onChanged(PluginEventData data) {
        String operation = data.getOperation();
        // Operations that match no branch fall through and are ignored.
        if ("video_rate_button_click".equals(operation)) {
            if (mVideoRateBll != null) {
                mVideoRateBll.showModeChoice();
            }
        } else if ("player_open_success".equals(operation)) {
            if (mVideoRateBll != null) {
                mVideoRateBll.onSwiftSuccess();
            }
        } else if ("player_error_code".equals(data.getOperation())) {
            if (mVideoRateBll != null) {
                mVideoRateBll.onSwiftFail();
            }
        } else if ("player_notice_close_start".equals(data.getOperation())) {
            if (mVideoRateBll != null) {
                mVideoRateBll.onSwiftFail();
            }
        } else if ("player_notice_buffer_start".equals(data.getOperation())) {
            // The Bll check also covers the tip, because initVideoRateBll assigns both together.
            if (mVideoRateBll != null) {
                mLiveNetCheckTip.showTips(mILiveRoomProvider.getWeakRefContext().get());
            }
        } else if ("player_notice_play".equals(data.getOperation())) {
            if (mVideoRateBll != null) {
                mLiveNetCheckTip.resetStuckCount();
            }
        } else if (VideoRateEventBridge.VIDEO_RATE_CHANGE.equals(data.getOperation())) {
            if (mVideoRateBll != null) {
                mVideoRateBll.changeMode(data.getInt(VideoRateEventBridge.VIDEO_RATE_MODE), data.getString(VideoRateEventBridge.VIDEO_RATE_TAG));
            }
        }
    }
}
