/*
 * Declares the string keys for player channels, commands and notices, as interface fields that are
 * implicitly public static final, so callers use them through the interface without implementing
 * it. Several names differ from their values: player_seek_to holds "player_change_progress",
 * player_change_stream_id holds "player_stream_id" and player_notice_error_code holds
 * "player_error_code". Any code that compares raw text must therefore use the value, not the
 * constant's name.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player;

/**
 * player_change_modes ("player_mode") and player_change_mode ("player_change_mode") differ only by
 * a trailing s in their names but hold different strings. player_notice_pause and player_toggle
 * share one description but also hold different strings, so neither pair can stand in for the
 * other.
 */
public interface IPlayerEvent {

    /**
     * 播放器控制，这个可以忽略
     */
    String PLAYER_CONTROL = "media_player";
    /**
     * 播放器事件，onInfo int what ，next object转成XESBVPlayerEvent对象
     */
    String PLAYER_NOTICE = "player_notice";
    /**
     * 需要播放器截图控制，这个可以忽略
     */
    String PLAYER_SCREENSHOT = "player_screenshot";
    /**
     * 是否是全屏状态
     */
    String PLAYER_SCREENSHOT_FULL_SCREEN = "player_screenshot_full_screen";
    /**
     * 截图的模块id，用作判断
     */
    String PLAYER_SCREENSHOT_MODULEID = "player_screenshot_moduleid";
    /**
     * 播放器的模块id，用作判断
     */
    String player_notice_moduleid = "player_notice_moduleid";
    /**
     * 开始播放
     */
    String player_notice_play = "player_notice_play";
    /**
     * 播放完成
     */
    String player_notice_complete = "player_notice_complete";
    /**
     * 播放缓存
     */
    String player_notice_buffer_start = "player_notice_buffer_start";
    /**
     * 播放暂停
     */
    String player_notice_pause = "player_notice_pause";
    /**
     * 发生sei信号非法
     */
    String player_notice_seitime = "player_notice_seitime";
    /**
     * 刷新播放地址，需要重新获取当前gslb地址
     */
    String player_refresh = "player_refresh";
    /**
     * 切换播放地址，setDataSource
     */
    String player_change_stream_id = "player_stream_id";
    /**
     * 切换rtc
     */
    String player_change_rtc = "player_change_rtc";
    /**
     * 切换模式，1：功能模式，2：省流模式，3：弱网模式，4：自定义，5：全能模式
     */
    String player_change_modes = "player_mode";
    /**
     * 切换硬解解码模式
     */
    String player_change_mode = "player_change_mode";
    /**
     * 切换五大策略
     */
    String player_change_strategyType = "player_strategyType";
    /**
     * 切换岩石配置，开启停止rtc事务
     */
    String player_change_speed = "player_change_speed";
    /**
     * 切换rtmp和http的协议
     */
    String player_change_protocol = "player_protocol";
    /**
     * 根据位置切换视频
     */
    String player_change_video_pos = "player_change_video_pos";
    /**
     * 播放器从当前位置开始播放
     */
    String player_start_position = "player_start_position";
    /**
     * 播放暂停
     */
    String player_toggle = "player_toggle";
    /**
     * 播放
     */
    String player_play = "player_play";
    /**
     * 暂停
     */
    String player_pause = "player_pause";
    /**
     * 重试播放
     */
    String player_retry_play = "player_retry_play";
    /**
     * 重头播放
     */
    String player_replay = "player_replay";
    /**
     * 播放开始进度
     */
    String player_notice_currentposition = "player_notice_currentposition";

    /**
     * 停止播放
     */
    String player_stop = "player_stop";
    /**
     * 滑动seek到指定时间
     */
    String player_seek_to = "player_change_progress";
    /**
     * 播放器的ID
     */
    String get_player_id = "get_player_id";
    /**
     * 关闭播放
     */
    String player_notice_close_start = "player_notice_close_start";
    /**
     * 播放器点击截图
     */
    String player_notice_screenshot = "player_notice_screenshot";
    /**
     * Unlike player_change_speed ("player_change_speed"), this value keeps the notice_ prefix, so
     * the two keys never compare equal.
     */
    String player_notice_speed = "player_notice_speed";
    /**
     * 播放错误
     */
    String player_notice_error_code = "player_error_code";
    /**
     * 停止播放
     */
    String player_notice_stop = "player_notice_stop";
    /**
     * 播放器打开成功
     */
    String player_open_success = "player_open_success";
    /**
     * 播放器打开的是rtc还是http，
     */
    String player_open_success_type = "player_open_success_type";
    /**
     * 打开rtc播放器成功
     */
    String rtc_player_success = "rtc_player_success";
    /**
     * 打开rtc播放器失败
     */
    String rtc_player_fail = "rtc_player_fail";
    /**
     * 移去loading
     */
    String player_remove_loading = "player_remove_loading";
    /**
     * 设置音量
     */
    String player_set_volume = "player_set_volume";
    /**
     * 锁住播放器音量
     */
    String player_lock_volume = "player_lock_volume";
    /**
     * 重新发送播放事件
     */
    String player_notice_retry_play = "player_notice_retry_play";
    /**
     * 平滑切换模式，属于内核控制
     */
    String CHANGE_SMOOTH_MODE = "smooth_mode";
    /**
     * 添加监听音频回调
     */
    String add_player_audio_callback = "add_player_audio_callback";
    /**
     * This key is paired by name with add_player_audio_callback above, but the two strings are
     * distinct, so a text match on one never hits the other.
     */
    String player_audio_callback_key = "player_audio_callback_key";
    /**
     * 显示悬浮窗
     */
    String player_show_float_window = "player_show_float_window";
}
