package com.evrirex.parentsmeeting.modules.livebusiness.config;

import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginHttpConfig;

/**
 * 直播插件的事件名和接口
 */
public class LiveVideoConfig {
    /** 论坛互动日志事件 */
    public static final String LIVE_FORUM_INTERACTION = "live_forum_interaction";
    /** 自习室用户信息（是否新用户） */
    public static String URL_STUDY_ROOM_USER_INFO = LivePluginHttpConfig.baseUrl + "/v1/student/studyroom/userInfo";
}
