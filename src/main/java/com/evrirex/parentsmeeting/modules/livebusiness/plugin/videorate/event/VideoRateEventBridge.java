/*
 * Static helpers that pack a mode and a tag into PluginEventData and post it on the bus.
 * videoRateChange targets the "media_player" topic with operation "smooth_mode". toVideoRateChange
 * targets the "video_rate" topic the drivers subscribe to, and they turn it into changeMode calls.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videorate.event;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

public class VideoRateEventBridge {
    /**
     * Same string the drivers pass literally when registering, so changing it breaks their
     * subscription.
     */
    public static final String VIDEO_RATE = "video_rate";
    public static final String VIDEO_RATE_MODE = "video_rate_mode";
    public static final String VIDEO_RATE_TAG = "video_rate_tag";
    public static final String VIDEO_RATE_CHANGE = "video_rate_change";


    /**
     * 通知播放器切换清晰度
     * @param tag  清晰度标签
     */
    public static void videoRateChange(@NonNull Class who, int mode, String tag) {
        PluginEventData data = PluginEventData.obtainData(who, "smooth_mode");
        // The mode goes under "smooth_mode", not VIDEO_RATE_MODE, while the tag reuses
        // VIDEO_RATE_TAG.
        data.putInt("smooth_mode", mode);
        data.putString(VideoRateEventBridge.VIDEO_RATE_TAG, tag);
        PluginEventBus.onEvent("media_player", data);
    }

    /**
     * The drivers read the mode and tag under VIDEO_RATE_MODE and VIDEO_RATE_TAG and pass them to
     * changeMode.
     */
    public static void toVideoRateChange( @NonNull Class who, int mode, String tag) {
        PluginEventData data = PluginEventData.obtainData(who, VIDEO_RATE_CHANGE);
        data.putInt(VIDEO_RATE_MODE,mode);
        data.putString(VIDEO_RATE_TAG,tag);
        PluginEventBus.onEvent(VIDEO_RATE, data);
    }
}
