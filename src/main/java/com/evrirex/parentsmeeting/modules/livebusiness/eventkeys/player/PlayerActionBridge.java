/*
 * Static helpers that pack a player command or status report into a PluginEventData and post it on
 * the plugin event bus. Commands go to the PLAYER_CONTROL channel and reports to PLAYER_NOTICE.
 * Each event is obtained for the caller's class with an operation string, and any payload is put
 * in before posting. The two private helpers cover operations with no payload. No state is kept
 * between calls.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

/**
 * 播放器的控制（发到 PLAYER_CONTROL，由播放器插件执行）和播放器的通知（发到 PLAYER_NOTICE，
 * 由关心播放状态的插件接收）；值放在与操作同名的 key 下
 */
public class PlayerActionBridge {

    /**
     * Posts a command with no payload, so receivers see only targetClass and the operation.
     */
    private static void control(@NonNull Class targetClass, String operation) {
        PluginEventBus.onEvent(IPlayerEvent.PLAYER_CONTROL, PluginEventData.obtainData(targetClass, operation));
    }

    /**
     * Same as control, but posts on the notice channel.
     */
    private static void notice(@NonNull Class targetClass, String operation) {
        PluginEventBus.onEvent(IPlayerEvent.PLAYER_NOTICE, PluginEventData.obtainData(targetClass, operation));
    }

    /**
     * 音量 0~100
     */
    public static void setVolume(@NonNull Class targetClass, float volume) {
        // The volume float goes under the operation key itself.
        PluginEventData data = PluginEventData.obtainData(targetClass, IPlayerEvent.player_set_volume);
        data.putfloat(IPlayerEvent.player_set_volume, volume);
        PluginEventBus.onEvent(IPlayerEvent.PLAYER_CONTROL, data);
    }

    /**
     * lockVolume：1 设置并锁住音量，2 设置并解锁
     */
    public static void setVolume(@NonNull Class targetClass, float volume, int lockVolume) {
        // Same as the two-argument overload, plus the lock flag under player_lock_volume; the
        // operation key is the same for both.
        PluginEventData data = PluginEventData.obtainData(targetClass, IPlayerEvent.player_set_volume);
        data.putfloat(IPlayerEvent.player_set_volume, volume);
        data.putInt(IPlayerEvent.player_lock_volume, lockVolume);
        PluginEventBus.onEvent(IPlayerEvent.PLAYER_CONTROL, data);
    }

    public static void seekTo(@NonNull Class targetClass, long position) {
        // The position is stored as a long under the operation key.
        PluginEventData data = PluginEventData.obtainData(targetClass, IPlayerEvent.player_seek_to);
        data.putLong(IPlayerEvent.player_seek_to, position);
        PluginEventBus.onEvent(IPlayerEvent.PLAYER_CONTROL, data);
    }

    public static void toggle(@NonNull Class targetClass) {
        control(targetClass, IPlayerEvent.player_toggle);
    }

    public static void play(@NonNull Class targetClass) {
        control(targetClass, IPlayerEvent.player_play);
    }

    public static void pause(@NonNull Class targetClass) {
        control(targetClass, IPlayerEvent.player_pause);
    }

    public static void stop(@NonNull Class targetClass) {
        control(targetClass, IPlayerEvent.player_stop);
    }

    public static void replay(@NonNull Class targetClass) {
        control(targetClass, IPlayerEvent.player_replay);
    }

    /**
     * 从 startPosition 重新播放
     */
    public static void retryPlay(@NonNull Class targetClass, long startPosition) {
        PluginEventData data = PluginEventData.obtainData(targetClass, IPlayerEvent.player_retry_play);
        // Unlike seekTo, the position goes under player_start_position, not under the operation
        // key.
        data.putLong(IPlayerEvent.player_start_position, startPosition);
        PluginEventBus.onEvent(IPlayerEvent.PLAYER_CONTROL, data);
    }

    public static void refreshPlayer(@NonNull Class targetClass) {
        control(targetClass, IPlayerEvent.player_refresh);
    }

    /**
     * Posted on PLAYER_NOTICE, not PLAYER_CONTROL, with the player_change_rtc operation, so it
     * reaches notice listeners rather than the player plugin.
     */
    public static void changeRtcToRtmp(@NonNull Class targetClass) {
        notice(targetClass, IPlayerEvent.player_change_rtc);
    }

    public static void changeVideoPos(@NonNull Class targetClass, int pos) {
        // pos is stored as an int under the operation key.
        PluginEventData data = PluginEventData.obtainData(targetClass, IPlayerEvent.player_change_video_pos);
        data.putInt(IPlayerEvent.player_change_video_pos, pos);
        PluginEventBus.onEvent(IPlayerEvent.PLAYER_CONTROL, data);
    }

    /**
     * 切换回放视频：mode 1 主讲，2 课前辅导，3 课后辅导，带上该视频的流 id、协议和策略
     */
    public static void changeMode(@NonNull Class targetClass, String mode, String streamId, int protocol, int strategyType) {
        // Uses four separate keys; the mode string goes under player_change_modes, which is not
        // the operation key player_change_mode.
        PluginEventData data = PluginEventData.obtainData(targetClass, IPlayerEvent.player_change_mode);
        data.putString(IPlayerEvent.player_change_modes, mode);
        data.putString(IPlayerEvent.player_change_stream_id, streamId);
        data.putInt(IPlayerEvent.player_change_protocol, protocol);
        data.putInt(IPlayerEvent.player_change_strategyType, strategyType);
        PluginEventBus.onEvent(IPlayerEvent.PLAYER_CONTROL, data);
    }

    public static void changeSpeed(@NonNull Class targetClass, float speed) {
        // The requested speed goes under the operation key; playerOnSpeedChange reports a speed on
        // the notice channel under a different key.
        PluginEventData data = PluginEventData.obtainData(targetClass, IPlayerEvent.player_change_speed);
        data.putfloat(IPlayerEvent.player_change_speed, speed);
        PluginEventBus.onEvent(IPlayerEvent.PLAYER_CONTROL, data);
    }

    public static void playerFloatWindow(@NonNull Class targetClass) {
        control(targetClass, IPlayerEvent.player_show_float_window);
    }

    /**
     * add 为 true 时播放器的PCM数据转给 player_audio_callback_key 插件动作
     */
    public static void addAudioListener(@NonNull Class targetClass, boolean add) {
        // The flag is stored under the literal key "add", not an IPlayerEvent constant, so a
        // reader must use that exact string.
        PluginEventData data = PluginEventData.obtainData(targetClass, IPlayerEvent.add_player_audio_callback);
        data.putBoolean("add", add);
        PluginEventBus.onEvent(IPlayerEvent.PLAYER_CONTROL, data);
    }

    public static void screenshot(@NonNull Class targetClass, int moduleId, boolean fullScreen) {
        // playerOnScreenshot reports a moduleId as well, so a result can be matched to the module
        // that asked for it.
        PluginEventData data = PluginEventData.obtainData(targetClass, IPlayerEvent.PLAYER_SCREENSHOT);
        data.putInt(IPlayerEvent.PLAYER_SCREENSHOT_MODULEID, moduleId);
        data.putBoolean(IPlayerEvent.PLAYER_SCREENSHOT_FULL_SCREEN, fullScreen);
        PluginEventBus.onEvent(IPlayerEvent.PLAYER_CONTROL, data);
    }

    /**
     * From here to the end of the class, every method posts on PLAYER_NOTICE.
     */
    public static void playerOnPlay(@NonNull Class targetClass) {
        notice(targetClass, IPlayerEvent.player_notice_play);
    }

    public static void playerOnPause(@NonNull Class targetClass) {
        notice(targetClass, IPlayerEvent.player_notice_pause);
    }

    public static void playerOnStop(@NonNull Class targetClass) {
        notice(targetClass, IPlayerEvent.player_notice_stop);
    }

    public static void playerOnComplete(@NonNull Class targetClass) {
        notice(targetClass, IPlayerEvent.player_notice_complete);
    }

    public static void playerOnBufferStart(@NonNull Class targetClass) {
        notice(targetClass, IPlayerEvent.player_notice_buffer_start);
    }

    public static void playerOnCloseStart(@NonNull Class targetClass) {
        notice(targetClass, IPlayerEvent.player_notice_close_start);
    }

    /**
     * Notice counterpart of retryPlay; it carries no start position.
     */
    public static void playerRetryPlay(@NonNull Class targetClass) {
        notice(targetClass, IPlayerEvent.player_notice_retry_play);
    }

    public static void rtcPlaySuccess(@NonNull Class targetClass) {
        notice(targetClass, IPlayerEvent.rtc_player_success);
    }

    public static void rtcPlayFail(@NonNull Class targetClass) {
        notice(targetClass, IPlayerEvent.rtc_player_fail);
    }

    public static void playerOnFail(@NonNull Class targetClass, int errorCode) {
        // The error code is stored as an int under the operation key.
        PluginEventData data = PluginEventData.obtainData(targetClass, IPlayerEvent.player_notice_error_code);
        data.putInt(IPlayerEvent.player_notice_error_code, errorCode);
        PluginEventBus.onEvent(IPlayerEvent.PLAYER_NOTICE, data);
    }

    /**
     * type："rtc" 或 "rtmp"
     */
    public static void playerOnOpenSuccess(@NonNull Class targetClass, String type) {
        // The type goes under player_open_success_type, a key separate from the operation.
        PluginEventData data = PluginEventData.obtainData(targetClass, IPlayerEvent.player_open_success);
        data.putString(IPlayerEvent.player_open_success_type, type);
        PluginEventBus.onEvent(IPlayerEvent.PLAYER_NOTICE, data);
    }

    public static void playerOnSpeedChange(@NonNull Class targetClass, float speed) {
        // The speed float is stored under player_notice_speed, which is also the operation key.
        PluginEventData data = PluginEventData.obtainData(targetClass, IPlayerEvent.player_notice_speed);
        data.putfloat(IPlayerEvent.player_notice_speed, speed);
        PluginEventBus.onEvent(IPlayerEvent.PLAYER_NOTICE, data);
    }

    /**
     * 截图完成：path 截图文件（截图失败为null），seiTime、currentPosition 截图时刻，moduleId 请求截图的模块
     */
    public static void playerOnScreenshot(@NonNull Class targetClass, String path, long seiTime, long currentPosition, int moduleId) {
        // The path goes under the operation key; the two times and the module id each go under
        // their own keys.
        PluginEventData data = PluginEventData.obtainData(targetClass, IPlayerEvent.player_notice_screenshot);
        data.putString(IPlayerEvent.player_notice_screenshot, path);
        data.putLong(IPlayerEvent.player_notice_seitime, seiTime);
        data.putLong(IPlayerEvent.player_notice_currentposition, currentPosition);
        data.putInt(IPlayerEvent.player_notice_moduleid, moduleId);
        PluginEventBus.onEvent(IPlayerEvent.PLAYER_NOTICE, data);
    }
}
