package com.evrirex.parentsmeeting.module.videoplayer.config;

/**
 * 播放器日志的事件名
 */
public class LogConfig {
    /** 切换倍速 */
    public static final String PLAY_SET_SPEED = "play_set_speed";
    /** 直播回放 */
    public static final String LIVE_BACK_PLAY = "live_back_play";
}
