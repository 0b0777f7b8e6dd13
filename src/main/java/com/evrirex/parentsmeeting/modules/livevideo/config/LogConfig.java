package com.evrirex.parentsmeeting.modules.livevideo.config;

/**
 * 直播间日志的事件名
 */
public class LogConfig {
    /** 课件（H5）平台 */
    public static final String LIVE_H5PLAT = "live_h5plat";
}
