package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware;

/**
 * The room's event names of the plugins' logs (the sno events of DLLogger).
 */
public class BusinessLogConfig {
    /** 签到 */
    public static final String LIVE_BUSNESS_SIGN_IN = "live_sign_in";
    /** 点赞鼓励 */
    public static final String LIVE_BUSINESS_THUMB_UP_ENCOURAGE = "live_thumb_up_encourage";
    /** 互动课件 */
    public static final String LIVE_BUSINESS_FUTURE_COURSE_WARE = "live_future_course_ware";
    /** AI 鼓励 */
    public static final String LIVE_BUSINESS_AI_ENCOURAGE = "live_ai_encourage";
    /** 讲座聊天互动 */
    public static final String LECTURE_CHAT_INTERACTION = "lecture_chat_interaction";
    /** 收到的聊天 */
    public static final String LIVE_BUSINESS_RECEIVED_CHAT = "live_received_chat";
    /** 点赞 */
    public static final String LIVE_BUSINESS_LIKES = "live_likes";
}
