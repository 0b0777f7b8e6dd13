/*
 * Routes danmu traffic onto two bus channels, "common_danmu" and "voice_danmu". The add methods
 * forward a caller-built PluginEventData unchanged, so its action and keys are the caller's job.
 * The control methods build a payload-less event whose action alone (resume, pause or clear) says
 * what to do.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.danmu;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

/**
 * 普通弹幕、语音弹幕
 */
public class DanmuBridge {
    /**
     * 加入普通弹幕
     */
    public static void addCommonDanmu(PluginEventData data) {
        PluginEventBus.onEvent("common_danmu", data);
    }

    /**
     * 加入语音弹幕
     */
    public static void addVoiceDanmu(PluginEventData data) {
        PluginEventBus.onEvent("voice_danmu", data);
    }

    /**
     * 恢复 普通弹幕
     */
    public static void resumeCommonDanmu(@NonNull Class cls) {
        PluginEventBus.onEvent("common_danmu", PluginEventData.obtainData(cls, "resume_danmu"));
    }

    /**
     * 暂停 普通弹幕
     */
    public static void pauseCommonDanmu(@NonNull Class cls) {
        PluginEventBus.onEvent("common_danmu", PluginEventData.obtainData(cls, "pause_danmu"));
    }

    /**
     * 关闭 普通弹幕
     */
    public static void clearCommonDanmu(@NonNull Class cls) {
        PluginEventBus.onEvent("common_danmu", PluginEventData.obtainData(cls, "clear_danmu"));
    }

    /**
     * 关闭 语音弹幕
     */
    public static void clearVoiceDanmu(@NonNull Class cls) {
        // Uses the same "clear_danmu" action as clearCommonDanmu; only the channel tells the two
        // apart.
        PluginEventBus.onEvent("voice_danmu", PluginEventData.obtainData(cls, "clear_danmu"));
    }
}
