/*
 * Gathers constants for the RTC group-class module: three operation codes and five endpoint URLs.
 * Each URL is fixed when the class loads by appending a path to a host taken from another config
 * class, so a host change needs no edit here.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc.config;

import com.evrirex.common.config.AppConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveIntegratedCfg;

public  class RTCVideoConfig {

    /** 操作 视频*/
    public static final int OPERATION_VIDEO = 1;
    /** 操作 音频*/
    public static final int OPERATION_AUDIO = 2;
    /** 操作 金币*/
    public static final int OPERATION_GOLD = 3;
    public static final String LIVE_HTTP_SUBMIT_VOICE_TEST = AppConfig.HTTP_HOST_ARTS + "/v2/onev2/submitSpeechEval";
    /**  学生信息上报 */
    public static final String LIVE_HTTP_COURSEWARE_REPORT_PROGRESS = LiveIntegratedCfg.HTTP_HOST + "/v1/student/puzzle/showTimeHit";
    //秀场是否可以显示
    public static final String LIVE_HTTP_GET_SHOWTIME_SCENE = LiveIntegratedCfg.HTTP_HOST + "/v1/student/puzzle/getShowTimeScene";
    public static final String LIVE_HTTP_GET_VIRTUALSTUDATA = LiveIntegratedCfg.HTTP_HOST + "/v1/student/getVirtualStuData";
    /**
     * Built on the English app host, while the three URLs above it use the integrated live host.
     */
    public static final String LIVE_HTTP_ADD_GOLD = LiveHttpConfig.HTTP_APP_ENGLISH_HOST + "/v2/onev2/addGold";
}
