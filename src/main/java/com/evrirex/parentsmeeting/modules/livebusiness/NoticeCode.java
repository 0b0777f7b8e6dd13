/*
 * Named integer codes, held as public static final int fields of a class with no methods or state,
 * so each is a compile-time constant that callers inline and can use as a switch case label. After
 * a value changes, any class that reads it must be recompiled, or it keeps the old number. Values
 * fall into bands: three-digit codes from 101, a few from 520 to 550, five-digit codes from 10105,
 * TRANSMISSION_TYPE_ codes from 2000, and small STATUS_ and ACTION_ values. VIDEO_PLATFORM_PRAISE
 * and LIVE_BUSINESS_VIDEO_PLATFORM_TEACHER_PRAISE share 10121, so a value of 10121 equals both.
 */
package com.evrirex.parentsmeeting.modules.livebusiness;

public class NoticeCode {
    /**
     * A new code must differ from every value already here unless both names are meant to reach
     * the same branch, because a comparison by number cannot tell two fields with equal values
     * apart.
     */
    public static final int LIVE_BUSINESS_NOTICECODE_MODE = 102;
    public static final int LIVE_BUSINESS_NOTICECODE_TEACHERMSG = 130;
    public static final int LIVE_BUSINESS_NOTICECODE_DYNOTICEMSG = 526;
    public static final int OPERATION_H5_OPEN = 524;
    public static final int OPERATION_H5_CLOSE = 525;

    //语音弹幕开关
    public static final int VOICE_BARRAGE_OPEN = 107;
    //语音弹幕点赞
    public static final int VOICE_BARRAGE_PRAISE = 10105;
    //语音弹幕内容
    public static final int VOICE_BARRAGE_CONTENT = 10107;

    //投票点赞
    public static final int LIVE_BUSINESS_VOTE_THUMBS_UP = 10108;
    /**
     * This value (10122), LIVE_GROUP_CLASS_DIVIDE_GROUP (10142) and the later divide-group codes
     * 10138, 10139 and 10145 are all distinct, so a handler must match each one separately.
     */
    public static final int LIVE_BUSINESS_DIVIDE_GROUP = 10122;
    public static final int LIVE_GROUP_CLASS_DIVIDE_GROUP = 10142;
    public static final int LIVE_BUSINESS_MSG_GESTURE = 10201;
    public static final int LIVE_BUSINESS_MSG_SPEECH_GESTURE = 10202;
    public static final int LIVE_BUSINESS_CLASS_PK_NEW = 10152;
    /**
     * This result code is 169 while LIVE_BUSINESS_CLASS_PK_NEW is 10152, so names that belong
     * together do not share a numeric band and cannot be grouped by a range check.
     */
    public static final int LIVE_BUSINESS_CLASS_PK_NEW_RESULT = 169;
    //语音报名火花点赞
    public static final int LIVE_BUSINESS_THUMBS_UP = 10112;
    public static final int LIVE_BUSINESS_VOTE = 108;

    //全息课程语音点赞通知
    public static final int LIVE_BUSINESS_FUTURE_COURSE_THUMBS_UP = 10111;
    //弹幕
    public static final int LIVE_BUSINESS_DANMU = 10117;
    public static final int LIVE_BUSINESS_PRIVATE_DANMU = 10118;
    public static final int LIVE_BUSINESS_ENTITY_CLASS_UPDATE = 10119;
    //实物课问题、提问
    public static final int LIVE_BUSINESS_ENTITY_CLASS_MESSAGE = 10120;

    //口头表扬
    public static final int LIVE_BUSINESS_VIDEO_PLATFORM_TEACHER_PRAISE = 10121;
    //麦克风操作
    public static final int LIVE_BUSINESS_MICRO = 109;
    //全息课程
    public static final int LIVE_BUSINESS_FUTURE_COURSE = 112;
    /**
     * 布置作业/答案公布
     */
    public static final int BIG_QUESTION_PUB = 113;
    /**
     * BIG_QUESTION_THUMB_UP is 10114 whereas BIG_QUESTION_PUB is 113; as with the PK pair above,
     * only the name prefix links the two.
     */
    public static final int BIG_QUESTION_THUMB_UP = 10114;
    // 接收下课指令
    public static final int LIVE_BUSINESS_ONREST = 114;

    // 角色扮演
    public static final int LIVE_BUSINESS_NOTICECODE_ROLE_PLAY = 117;

    // 角色扮演分组信息
    public static final int LIVE_BUSINESS_NOTICECODE_ROLE_PLAY_GROUP_INFO = 10135;

    // 论坛互动
    public static final int LIVE_BUSINESS_FORUM_INTERACTION = 118;

    // 视频前置操作
    public static final int LIVE_BEFORE_CLASS_SWITCH_COURSE = 10157;

    //  AI 课件
    public static final int LIVE_BUSINESS_AI_COURSE = 119;
    // 语音测评 开启
    public static final int SPEECH_ASSESS_PUB = 115;

    public static final int LIVE_BUSINESS_VIDEO_CALL = 125;
    //三分屏Video Call 选择lightInfo
    public static final int LIVE_BUSINESS_VOTE_LIGHT_INFO = 126;
    // 三分屏分组课
    public static final int LIVE_BUSINESS_GROUP3V3_COURSE = 127;
    //全员筹码
    public static final int LIVE_BUSINESS_VOTE_ALL_THUMBS_UP = 128;
    public static final int LIVE_BUSINESS_RTC_TEACHER_MONITOR = 165;
    //三分屏语音对分组
    public static final int LIVE_BUSINESS_GROUP3V3_GROUP_SPEECH = 129;

    /**
     * 点赞火花数
     */
    public static final int CHAT_INTERACT = 520;

    /**
     * REDPACKAGE_REV (105) and LEC_REDPACKAGE_REV (540) are separate codes, so code that accepts
     * both must test each value.
     */
    public static final int REDPACKAGE_REV = 105;
    public static final int LEC_REDPACKAGE_REV = 540;

    /**
     * Every constant not prefixed STATUS_ or ACTION_ is 101 or above, so these two-digit values
     * and the STATUS_ values 34 to 36 further down never equal a notice code.
     */
    public static final int STATUS_PRAISE = 52;
    public static final int STATUS_AI_INTERACTION_BACK = 53;

    public static final int QUESTION_PUB = 110;

    /**
     * 老师口头表扬
     */
    public static final int VIDEO_PLATFORM_PRAISE = 10121;
    //增加后接收 课堂内容
    public static final int LIVE_BUSINESS_NOTICECODE_CLASS_BEGIN = 101;
    //激活度IRC聊天IRC通道是否关闭
    public static final int LIVE_BUSINESS_NOTICECODE_CHAT_FORBID = 104;

    // 接收讨论问题
    public static final int QUESTION_URGE = 111;
    //分组发言转证语音
    public static final int LIVE_BUSINESS_GROUP3V3_GROUP_AUDIO = 148;
    //三分屏语音点赞鼓励
    public static final int LIVE_BUSINESS_THUMBS_UP_AND_ENCOURAGE = 10128;
    //三分屏语音现场通知
    public static final int LIVE_BUSINESS_REMIND_MSG = 10131;
    /**
     * This code (528) shares its name stem with the ACTION_ values 1 and 2 and the STATUS_ values
     * 34 and 35 below, but each set uses its own number range.
     */
    public static final int LIVE_BUSINESS_VIDEO_MANY_PEOPLE = 528;
    public static final int LIVE_BUSINESS_THUMBS_UP_AND_ENCOURAGE_SPOT = 10136;
    public static final int LIVE_BUSINESS_GROUP3V3_GAME = 143;
    public static final int LIVE_BUSINESS_GROUP3V3_GAME_DATA_PUSH = 10129;

    public static final int LIVE_BUSINESS_VIDEO_PLATFORM = 142;
    public static final int VIDEO_PLATFORM_CAMERA_FORBID = 10125;
    //直播锁课时，推送超三模拟锁麦操作
    public static final int LIVE_BUSINESS_TUTORIAL_PUSH = 149;
    //直播锁课时，调研学生观察白板
    public static final int LIVE_BUSINESS_TUTORIAL_LOOK = 150;
    //直播锁课时，调研学生听课
    public static final int LIVE_BUSINESS_TUTORIAL_LISTEN = 151;
    //直播锁课时，调研学生禁麦
    public static final int LIVE_BUSINESS_TUTORIAL_BAN = 152;
    //直播锁课时，调研学生解除禁麦
    public static final int LIVE_BUSINESS_TUTORIAL_MIC = 153;
    //直播锁课时，超三合照时，监测学生开关摄像头
    public static final int LIVE_BUSINESS_RTC_TUTOR_MONITOR = 145;
    //直播锁课时，合照平台
    public static final int LIVE_BUSINESS_PHOTO_PLATFORM = 147;
    //直播锁课时，合照操作
    public static final int LIVE_BUSINESS_GROUP_PHOTO = 146;
    public static final int LIVE_BUSINESS_1V2_RTC_AND_GOLD = 10147;
    public static final int LIVE_BUSINESS_ROLE_PLAY_DIVIDE_GROUP = 10145;
    public static final int LIVE_BUSINESS_1V2_GROUP_GAME = 10143;
    public static final int LIVE_BUSINESS_1V2_GROUP_GAME_RESULT = 10144;
    public static final int LIVE_BUSINESS_3V3_DIVIDE_GROUP = 10139;
    public static final int LIVE_BUSINESS_TEAM_PK_DIVIDE_GROUP = 10138;
    public static final int LIVE_BUSINESS_3V3_GROUP_CLASS_GAME = 10140;
    public static final int LIVE_BUSINESS_3V3_GROUP_CLASS_GAME_RESULT = 10141;
    public static final int LIVE_BUSINESS_3V3_GROUP_ENERGY_SYNC = 10146;

    public static final int LIVE_3V3_RTC_SYNC_STATE = 10127;

    public static final int LIVE_3V3_ROLL_SPEECH_RESULT = 10126;
    public static final int LIVE_BUSINESS_3V3_RTC_STATUS = 10150;
    public static final int LIVE_BUSINESS_3V3THREE_ENERGY = 10130;
    public static final int LIVE_BUSINESS_HAND_MOVEMENT_UPDATE_QUEUE = 10148;
    public static final int LIVE_BUSINESS_SELECT_STUDENT_LINK_MIC = 10149;
    //大小班相关
    public static final int LIVE_BUSINESS_GROUP3V3_ROLL_SELECT_STUDENT = 10137;
    /**
     * Reuses 10137, the value of LIVE_BUSINESS_GROUP3V3_ROLL_SELECT_STUDENT, so a value of 10137
     * equals both constants and one switch can name only one of them as a case label.
     */
    public static final int LIVE_BUSINESS_1V6_ASSIGN_SPEAK = 10137;

    public static final int LIVE_BUSINESS_NOTICECODE_NB_EXPERIMENT = 116;
    //视频平台有人置灰消息
    public static final int VIDEO_PLATFORM_ILLEGAL = 10116;
    public static final int LIVE_BUSINESS_COLLECTIVE_SPEECH = 133;
    //超3实时提醒接口通知
    public static final int LIVE_BUSINESS_REMIND = 134;
    //通用浏览器,该模块内H5是全屏
    public static final int LIVE_BUSINESS_COMMON_H5 = 137;

    /**
     * These two are the only single-digit constants here, so they cannot equal any other constant
     * in the class.
     */
    public static final int ACTION_LIVE_BUSINESS_VIDEO_MANY_PEOPLE_BACKGROUND = 1;
    public static final int ACTION_LIVE_BUSINESS_VIDEO_MANY_PEOPLE_FRONT_DESK = 2;

    //直播超3合照布置照片
    public static final int LIVE_BUSINESS_PHOTO_WALL = 136;

    /**
     * TRANSMISSION_TO_H5 is 550, while the TRANSMISSION_TYPE_ values below use 2000 to 2010, a
     * band no other constant in the class uses.
     */
    public static final int TRANSMISSION_TO_H5 = 550;
    public static final int TRANSMISSION_TYPE_EXIT_LIVE = 2000;
    public static final int TRANSMISSION_TYPE_CHAT_OVERLAY = 2001;
    public static final int TRANSMISSION_TYPE_MEDIA_CONTROLLER = 2002;
    public static final int TRANSMISSION_TYPE_START_VIDEO = 2003;
    public static final int TRANSMISSION_TYPE_START_TIME = 2004;
    public static final int TRANSMISSION_TYPE_SHOW_GUIDE = 2005;
    public static final int TRANSMISSION_TYPE_USER_STATE = 2006;
    public static final int TRANSMISSION_TYPE_TAKE_PHOTO = 2007;
    public static final int TRANSMISSION_TYPE_ENTER_DYNAMIC_END = 2009;
    public static final int TRANSMISSION_TYPE_TAKE_PHOTO_SUCCESS = 2010;

    public static final int STATUS_LIVE_BUSINESS_VIDEO_MANY_PEOPLE = 34;
    public static final int STATUS_LIVE_BUSINESS_VIDEO_MANY_PEOPLE_ILLEGAL = 35;
    public static final int STATUS_LIVE_BUSINESS_FOCUS_STUDY_ROOM_STU_CAMERA_STATUS = 36;

    public static final int LIVE_BUSINESS_NOTICECODE_OPENCHAT = 103;
    public static final int LIVE_BUSINESS_CLASS_FINAL = 161;
    public static final int LIVE_BUSINESS_GESTURE = 160;
    //实时组队
    public static final int LIVE_BUSINESS_CLASS_PK = 10115;
    /**
     * LIVE_BUSINESS_CLASS_PK_F is 171 whereas LIVE_BUSINESS_CLASS_PK is 10115, another name pair
     * split across the three-digit and five-digit bands.
     */
    public static final int LIVE_BUSINESS_CLASS_PK_F = 171;
    //组队发奖
    public static final int LIVE_BUSINESS_CLASS_PK_NOTICE = 139;
    public static final int LIVE_CLASS_PRAISE_NOTICE = 10113;

    //三分屏动态表情
    public static final int LIVE_BUSINESS_CARD_GAME = 163;
    public static final int LIVE_BUSINESS_COMMON_BOX = 168;
    //三分屏新接口，时间编辑器收口
    public static final int LIVE_BUSINESS_NEW_COMMON_H5 = 172;
    //新三分屏多选题PK
    public static final int LIVE_BUSINESS_GROUP3V3_PKRESULT_BOX = 162;
    public static final int LIVE_BUSINESS_TUTOR_VIDEO_MIC = 167;
    public static final int LIVE_BUSINESS_GROUP3V3_ROLL_CALL = 131;
    public static final int LIVE_BUSINESS_GROUP3V3_GROUP_FORBIDDEN = 132;
    public static final int LIVE_BUSINESS_GROUP3V3_1V1 = 175;
    public static final int LIVE_BUSINESS_VIDEO_SPEECH_MUTE_ALL_AUDIO = 182;
    public static final int LIVE_BUSINESS_PHOTO_WALL_IMM = 183;
    /**
     * The three monitor codes, 145 for tutor, 165 for teacher and 174 here, are distinct values,
     * so each needs its own match.
     */
    public static final int LIVE_BUSINESS_RTC_SERVICE_MONITOR = 174;
    public static final int LIVE_BUSINESS_WORD_INTERACT = 190;
    public static final int LIVE_BUSINESS_AI_PRAISE = 10132;
    public static final int LIVE_BUSINESS_YW_MARK_MSG = 10155;
    public static final int LIVE_BUSINESS_ROLE_PLAY_SEND = 10151;
    /**
     * 144 differs from 10144, and 143 from 10143; codes that look alike in their last digits are
     * still separate values.
     */
    public static final int LIVE_BUSINESS_3V3THREE_SWITCH = 144;

}
