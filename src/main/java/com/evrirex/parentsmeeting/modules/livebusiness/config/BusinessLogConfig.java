package com.evrirex.parentsmeeting.modules.livebusiness.config;

/**
 * 直播业务日志的事件类型
 */
public class BusinessLogConfig {
    /** 签到 */
    public static final String LIVE_BUSNESS_SIGN_IN = "signIn";
    /** AI表扬 */
    public static final String LIVE_BUSINESS_AI_ENCOURAGE = "AIencourage";
    /** 未来课件 */
    public static final String LIVE_BUSINESS_FUTURE_COURSE_WARE = "futureCourseWare";
    /** AI课件 */
    public static final String LIVE_BUSINESS_AI_COURSE_WARE = "aiCourseWare";
    /** 点赞鼓励 */
    public static final String LIVE_BUSINESS_THUMB_UP_ENCOURAGE = "thumbUpEncourage";
    /** 讲座聊天互动 */
    public static final String LECTURE_CHAT_INTERACTION = "lectureChatInteraction";
    /** 投票 */
    public static final String LIVE_BUSNESS_VOTE = "vote";
    /** 收到聊天消息 */
    public static final String LIVE_BUSINESS_RECEIVED_CHAT = "receivedChat";
    /** 实体课 */
    public static final String LIVE_BUSINESS_ENTITY_CLASS = "entityClass";
    /** 点赞 */
    public static final String LIVE_BUSINESS_LIKES = "likes";
}
