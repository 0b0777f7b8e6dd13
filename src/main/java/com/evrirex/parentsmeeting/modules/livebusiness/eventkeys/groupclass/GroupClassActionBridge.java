/*
 * Sends group-class window and stream commands on the IGroupClassEvent.EVENT_ID channel. Every
 * method builds an event whose action is an IGroupClassEvent constant and writes its flags under
 * keys from that interface, so the receiver dispatches on the action and reads the keys it
 * expects. Only updateFrame sends no payload.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.groupclass;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

/**
 * 更新窗口
 */
public class GroupClassActionBridge {


    /**
     * 修改当前窗口
     */
    public static void changeFrameActiveness(@NonNull Class cls, boolean videoActive, boolean audioActive,
                                             boolean muteFrameRtcUpdate) {
        PluginEventData data = PluginEventData.obtainData(cls, IGroupClassEvent.change_frame_active);
        data.putBoolean(IGroupClassEvent.videoActive, videoActive);
        data.putBoolean(IGroupClassEvent.audioActive, audioActive);
        // The third flag travels with the same action, so one event carries both active states and
        // the RTC marker together.
        data.putBoolean(IGroupClassEvent.muteFrameRtcUpdate, muteFrameRtcUpdate);
        PluginEventBus.onEvent(IGroupClassEvent.EVENT_ID, data);
    }

    /**
     * 更新
     */
    public static void updateFrame(@NonNull Class cls) {
        PluginEventBus.onEvent(IGroupClassEvent.EVENT_ID,
                PluginEventData.obtainData(cls, IGroupClassEvent.update_student_view));
    }

    /**
     * 开/关 视频/音频流
     */
    public static void enableVideoAudioStream(@NonNull Class cls, boolean enableVideo, boolean enableAudio) {
        PluginEventData data = PluginEventData.obtainData(cls, IGroupClassEvent.enable_video_audio);
        // Reuses the videoActive and audioActive keys from changeFrameActiveness; only the action
        // name, enable_video_audio, tells a receiver which request this is.
        data.putBoolean(IGroupClassEvent.videoActive, enableVideo);
        data.putBoolean(IGroupClassEvent.audioActive, enableAudio);
        PluginEventBus.onEvent(IGroupClassEvent.EVENT_ID, data);
    }

    /**
     * 展开/合上 分组
     */
    public static void expandGroup(@NonNull Class cls, boolean expandGroup) {
        PluginEventData data = PluginEventData.obtainData(cls, IGroupClassEvent.expand_group);
        data.putBoolean(IGroupClassEvent.expand, expandGroup);
        PluginEventBus.onEvent(IGroupClassEvent.EVENT_ID, data);
    }

    /**
     * 当前互动状态
     */
    public static void businessInteractive(@NonNull Class cls, boolean interactive) {
        PluginEventData data = PluginEventData.obtainData(cls, IGroupClassEvent.business_interactive);
        data.putBoolean(IGroupClassEvent.interactive, interactive);
        PluginEventBus.onEvent(IGroupClassEvent.EVENT_ID, data);
    }

    /**
     * 业务屏蔽状态
     */
    public static void businessShield(@NonNull Class cls, boolean shield) {
        PluginEventData data = PluginEventData.obtainData(cls, IGroupClassEvent.business_shield);
        // business_shield is both the action and the key of its flag, unlike the other methods
        // here, which use a separate key.
        data.putBoolean(IGroupClassEvent.business_shield, shield);
        PluginEventBus.onEvent(IGroupClassEvent.EVENT_ID, data);
    }

}
