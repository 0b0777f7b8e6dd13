/*
 * Collects the category codes used when metadata events are handled as IRC notices, along with
 * marker codes and one JSON key. Every value is a plain int or String constant; nothing here maps
 * or checks them.
 */
package com.evrirex.base.live.framework.playback.constant;

/**
 * 兼容处理META文件和IRC消息，将META文件数据封装成IRC消息进行消息处理
 */
public class CompatNoticeCode {

    /**
     * 面授直播测评信息，IRC消息 category 等于 112
     */
    public static final int CATEGORY_VOICE_TEST = 112;

    public static final int BIG_QUESTION_PUB = 113;

    /**
     * Has the same value, 112, as CATEGORY_VOICE_TEST, so comparing a category against either
     * constant gives the same result.
     */
    public static final int LIVE_BUSINESS_FUTURE_COURSE = 112;

    /**
     * 通用H5
     */
    public static final int LIVE_BUSINESS_COMMON_H5 = 137;
    /**
     * 选择题，IRC消息 category 等于 110
     */
    public static final int QUESTION_PUB = 110;

    /**
     * 语音测评，IRC消息 category 等于 115
     */
    public static final int SPEECH_ASSESS_PUB = 115;

    /**
     * 投票，IRC消息 category 等于 108
     */
    public static final int LIVE_BUSINESS_VOTE = 108;

    public static final int LIVE_BUSINESS_PHOTO_WALL = 136;

    public static final int LIVE_BUSINESS_NOTICECODE_NB_EXPERIMENT = 116;

    /**
     * 大班AI课，IRC消息 category 等于 119
     */
    public static final int LIVE_BUSINESS_AI_COURSE = 119;

    // RolePlay irc noticecode 117
    public static final int LIVE_BUSINESS_NOTICECODE_ROLE_PLAY = 117;
    /**
     * 超级演讲秀，IRC消息 category 等于 135
     */
    public static final int LIVE_BUSINESS_SUPER_SPEECH = 135;

    /**
     * JSON key under which MetaDataDispatch stamps SystemClock.elapsedRealtime() into each notice
     * it sends.
     */
    public static final String TEST_NOTICE_SENDTIME = "test_notice_sendtime";

    /**
     * Negative codes in start and end pairs, kept apart from the positive category numbers in this
     * class.
     */
    public static int GROUPCLASS_EVENTS_START = -10000;
    public static final int GROUPCLASS_EVENTS_END = -10001;

    public static final int GROUPCLASS_VIDEO_START = -10002;
    public static final int GROUPCLASS_VIDEO_END = -10003;

    public static final int GROUPCLASS_VIDEO_ROLL_CALL_START = -10004;
    public static final int GROUPCLASS_VIDEO_ROLL_CALL_END = -10005;

    public static final int REDPACKAGE_REV = 105;


    public static final int LIVE_BUSINESS_WORD_INTERACT = 190;

    public static final int LIVE_BUSINESS_PHOTO_WALL_IMM = 183;

    public static final int MODULE_SUPER_SPEECH = 186;


    /**
     * Unlike most constants here, this one and ARTS_H5_COURSEWARE are not final, so their values
     * can be reassigned at run time.
     */
    public static int ARTS_SEND_QUESTION = 1104;
    public static int ARTS_H5_COURSEWARE = 1145;
    public static final int ARTS_STOP_QUESTION = 1105;

}
