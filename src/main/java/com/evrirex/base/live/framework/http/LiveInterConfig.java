/*
 * Builds classroom endpoint URLs: liveType 2 selects the lecture host, and any other value selects
 * the student live host.
 */
package com.evrirex.base.live.framework.http;

import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.framework.config.AppHostInfo;

/**
 * 直播公用相关接口
 */
public abstract class LiveInterConfig {
    /**
     * Read once at class initialization; these fields are public and non-final, so reassigning
     * them changes what the getters return.
     */
    public static String HTTP_HOST = AppHostInfo.getHostStudentLive();
    public static String HTTP_LECTURE = AppConfig.HTTP_HOST_LECTUREPIE;//直播公开课域名
    public static String LIVE_ENTER = "/v1/student/classroom/plan/enter";//进入直播课
    public static String LIVE_PLAY_BACK_ENTER = "/v1/student/classroom/playback/enter";//进入播放课
    public static String LIVE_ENTER_AFTER_LOGIN = "/v1/student/classroom/plan/enterRetry";//登录后再次进入直播课
    public static String LIVE_PLAY_BACK_ENTER_AFTER_LOGIN = "/v1/student/classroom/playback/enterRetry";//登录后再次进入播放课


    /**
     * Concatenated at class initialization, so later changes to HTTP_HOST do not reach these two
     * URLs.
     */
    public final static String URL_MODULE_INIT = HTTP_HOST+"/v1/student/classroom/initModule";//模块拉取接口
    public static final String LIVE_PLAY_BACK_GET_COURSESTATUS=HTTP_HOST+"/v1/student/duration/stuCourseStatus";
    public static String getLiveEnter(int liveType) {
        // Example: getLiveEnter(2) returns HTTP_LECTURE + "/v1/student/classroom/plan/enter";
        // getLiveEnter(1) uses HTTP_HOST instead.
        return liveType == 2 ? (HTTP_LECTURE + LIVE_ENTER) : (HTTP_HOST + LIVE_ENTER);
    }

    public static String getLiveBackEnter(int liveType) {
        return liveType == 2 ? (HTTP_LECTURE + LIVE_PLAY_BACK_ENTER) : (HTTP_HOST + LIVE_PLAY_BACK_ENTER);
    }

    public static String getLiveEnterAfterLogin(int liveType) {
        return liveType == 2 ? (HTTP_LECTURE + LIVE_ENTER_AFTER_LOGIN) : (HTTP_HOST + LIVE_ENTER_AFTER_LOGIN);
    }

    public static String getLiveBackEnterAfterLogin(int liveType) {
        return liveType == 2 ? (HTTP_LECTURE + LIVE_PLAY_BACK_ENTER_AFTER_LOGIN) : (HTTP_HOST + LIVE_PLAY_BACK_ENTER_AFTER_LOGIN);
    }

}
