/*
 * Sends full-screen mode changes on the "full_mode_change" channel. Each method builds an event
 * whose action name is reused as the key of its main value, so a receiver switches on the action
 * and reads the value under that same string. The two videoFull overloads share the "video_full"
 * action; the longer one adds x and y.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.fullmodechange;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

/**
 * 全屏模式切换事件
 */
public class FullChangeEventBridge {

    /**
     * 开启后台全屏
     */
    public static void videoFull(@NonNull Class cls, boolean isFullyed) {
        PluginEventData data = PluginEventData.obtainData(cls, "video_full");
        data.putBoolean("video_full", isFullyed);
        PluginEventBus.onEvent("full_mode_change", data);
    }

    /**
     * 开启后台全屏
     *
     * @param fullBackgroundPoint 后台全屏控制 数据（x, y）
     */
    public static void videoFull(@NonNull Class cls, boolean isFullyed, int[] fullBackgroundPoint) {
        PluginEventData data = PluginEventData.obtainData(cls, "video_full");
        data.putBoolean("video_full", isFullyed);
        // fullBackgroundPoint must be non-null and hold at least two entries: index 0 goes to
        // video_full_x and index 1 to video_full_y, so {120, 40} gives x 120 and y 40. A shorter
        // array throws ArrayIndexOutOfBoundsException before anything is posted.
        data.putInt("video_full_x", fullBackgroundPoint[0]);
        data.putInt("video_full_y", fullBackgroundPoint[1]);
        PluginEventBus.onEvent("full_mode_change", data);
    }

    /**
     * 全屏切换功能是否可用
     */
    public static void fullEnable(@NonNull Class cls, boolean enableFullChange) {
        PluginEventData data = PluginEventData.obtainData(cls, "full_change_enable");
        data.putBoolean("full_change_enable", enableFullChange);
        PluginEventBus.onEvent("full_mode_change", data);
    }

    /**
     * 显示/隐藏老师
     */
    public static void showTeacherView(@NonNull Class cls, boolean isShowTeacher) {
        PluginEventData data = PluginEventData.obtainData(cls, "show_teacher");
        data.putBoolean("show_teacher", isShowTeacher);
        PluginEventBus.onEvent("full_mode_change", data);
    }

    /**
     * 互动区状态改变
     *
     * @param interactionStatus 互动区状态
     */
    public static void interactionStatusChanged(@NonNull Class cls, int interactionStatus) {
        PluginEventData data = PluginEventData.obtainData(cls, "full_mode_change_interaction");
        data.putInt("full_mode_change_interaction", interactionStatus);
        PluginEventBus.onEvent("full_mode_change", data);
    }
}
