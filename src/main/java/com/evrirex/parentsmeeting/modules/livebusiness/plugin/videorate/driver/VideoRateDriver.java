/*
 * Connects a VideoRateBll and a LiveNetCheckTip to the live-room plugin framework, and routes bus
 * events and plugin messages to them. The constructor creates both objects, hands the tip to the
 * Bll, calls showModeChange once, and then registers on three topics. onChanged picks a branch by
 * operation string: control-bar visibility, player open and failure, and rate changes go to the
 * Bll, while buffer and play notices go to the tip. onDestroy releases the Bll and removes the
 * same three registrations.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.driver;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.LiveNetCheckTip;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.bll.VideoRateBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.event.VideoRateEventBridge;

public class VideoRateDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {
    /**
     * Assigned once in initVideoRateBll; each handler tests it for null before acting.
     */
    private VideoRateBll mVideoRateBll;
    private ILiveRoomProvider mILiveRoomProvider;

    public VideoRateDriver(ILiveRoomProvider provider, Bundle extras) {
        super(provider, extras);
        mILiveRoomProvider = provider;
        initVideoRateBll();
        PluginEventBus.register(this, "media_control_bar", this);
        PluginEventBus.register(this, "player_notice", this);
        // Registering after initVideoRateBll ensures events find the Bll and tip in place;
        // onDestroy must unregister these exact topic names.
        PluginEventBus.register(this, "video_rate", this);
    }

    /**
     * Created together with the Bll and shared with it, so a non-null Bll implies a non-null tip.
     */
    private LiveNetCheckTip mLiveNetCheckTip;

    private void initVideoRateBll() {
        // A second call does nothing, so the existing Bll and tip are kept.
        if (mVideoRateBll == null) {
            mVideoRateBll = new VideoRateBll(this, mILiveRoomProvider);
            mLiveNetCheckTip = new LiveNetCheckTip();
            // The Bll and onChanged both use this one tip instance, so they act on the same state.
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
            case "mode":
                // Re-runs the showModeChange done at construction; other messages fall to the
                // empty default.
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
        if ("video_rate_button_click".equals(operation)) {
            if (mVideoRateBll != null) {
                mVideoRateBll.showModeChoice();
            }
        } else if ("media_control_view_show_listener".equals(operation)) {
            // The visibility flag is read under a key equal to the operation name itself.
            if (mVideoRateBll != null) {
                mVideoRateBll.onShow(data.getBoolean("media_control_view_show_listener"));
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
            // Buffer start goes to the tip rather than the Bll, using the context held by the
            // provider's weak reference.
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
