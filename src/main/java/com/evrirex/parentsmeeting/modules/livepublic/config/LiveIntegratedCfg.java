package com.evrirex.parentsmeeting.modules.livepublic.config;

import com.evrirex.common.config.AppConfig;

/**
 * 直播相关的配置
 */
public interface LiveIntegratedCfg {

    /**
     * 直播接口地址
     */
    String HTTP_HOST = AppConfig.HOST_BIG_LIVE;

    /**
     * 直播进入接口
     */
    String LIVE_ENTER = HTTP_HOST + "/v1/student/classroom/plan/enter";

    /**
     * 直播回放进入接口
     */
    String LIVE_PLAY_BACK_ENTER = HTTP_HOST + "/v1/student/classroom/playback/enter";
}
