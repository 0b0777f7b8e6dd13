/*
 * Holds the numeric codes that identify live-class notices, action and status values, operation
 * messages and transmission types, as public static final constants that the compiler copies into
 * each class using them, so changing a value means recompiling its callers. Most are int and can
 * serve as switch case labels, but four are String, so an int code must be turned to text with
 * String.valueOf before it is compared with them. The fields are not in numeric order, and two
 * pairs share a value, so check a new or changed code against every number in the class.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin;

public class NoticeCode {

    /**
     * The codes between 101 and 169 have gaps and none of them repeats, but they are spread across
     * the class rather than listed together.
     */
    public static final int LIVE_BUSINESS_NOTICECODE_CLASS_BEGIN = 101;

    public static final int LIVE_BUSINESS_NOTICECODE_MODE = 102;

    public static final int LIVE_BUSINESS_NOTICECODE_OPENCHAT = 103;

    public static final int LIVE_BUSINESS_NOTICECODE_CHAT_FORBID = 104;

    public static final int REDPACKAGE_REV = 105;

    public static final int VOICE_BARRAGE_OPEN = 107;

    /**
     * 10107 is 107 plus 10000, a spacing also seen with 10108 and 108. To the compiler they are
     * still two unrelated int values, so a switch case for 107 never catches 10107.
     */
    public static final int VOICE_BARRAGE_CONTENT = 10107;

    public static final int LIVE_BUSINESS_VOTE = 108;

    public static final int LIVE_BUSINESS_MICRO = 109;

    public static final int QUESTION_PUB = 110;

    /**
     * Declared as the String "111" rather than an int, so it cannot be a case label in a switch
     * over an int code. Compare it with String.valueOf(code) instead; for example
     * String.valueOf(111) equals this value. LIVE_BUSINESS_AI_PRAISE,
     * LIVE_BUSINESS_ROLE_PLAY_DIVIDE_GROUP and LIVE_BUSINESS_ROLE_PLAY_SEND below are Strings in
     * the same way.
     */
    public static final String QUESTION_URGE = "111";

    public static final int LIVE_BUSINESS_FUTURE_COURSE = 112;

    public static final int BIG_QUESTION_PUB = 113;

    public static final int LIVE_BUSINESS_ONREST = 114;

    public static final int SPEECH_ASSESS_PUB = 115;

    public static final int LIVE_BUSINESS_NOTICECODE_NB_EXPERIMENT = 116;

    public static final int LIVE_BUSINESS_NOTICECODE_ROLE_PLAY = 117;

    public static final int LIVE_BUSINESS_FORUM_INTERACTION = 118;

    public static final int LIVE_BUSINESS_AI_COURSE = 119;

    public static final int LIVE_BUSINESS_VIDEO_CALL = 125;

    public static final int LIVE_BUSINESS_VOTE_LIGHT_INFO = 126;

    public static final int LIVE_BUSINESS_GROUP3V3_COURSE = 127;

    public static final int LIVE_BUSINESS_VOTE_ALL_THUMBS_UP = 128;

    public static final int LIVE_BUSINESS_NOTICECODE_TEACHERMSG = 130;


    //小班课 四人互动
    public static final int LIVE_BUSINESS_GROUP3V3_GROUP_SPEECH = 129;


    //上课
    public static final int ACTION_LIVE_BUSINESS_VIDEO_MANY_PEOPLE_FRONT_DESK = 2;
    //下课
    public static final int ACTION_LIVE_BUSINESS_VIDEO_MANY_PEOPLE_BACKGROUND = 1;
    //无人
    public static final int STATUS_LIVE_BUSINESS_VIDEO_MANY_PEOPLE = 34;
    //有人包含遮挡关注
    public static final int STATUS_LIVE_BUSINESS_VIDEO_MANY_PEOPLE_ILLEGAL = 35;

    /**
     * With 34 and 35 above, 36 completes a run of three consecutive status values. All three are
     * below 101, so none of them collides with a notice code in this class.
     */
    public static final int STATUS_LIVE_BUSINESS_FOCUS_STUDY_ROOM_STU_CAMERA_STATUS = 36;

    /**
     * 52 and 53 are the other small status values, and like 34 to 36 they share no value with any
     * other constant here.
     */
    public static final int STATUS_PRAISE = 52;

    public static final int STATUS_AI_INTERACTION_BACK = 53;

    /**
     * ASR 语音分析
     */
    public static final int CHAT_INTERACT = 520;

    /**
     * 524 pairs with OPERATION_H5_CLOSE at 525 just below. The 52x block also holds 520, 526 and
     * 528, while 540 and 550 follow further down.
     */
    public static final int OPERATION_H5_OPEN = 524;


    /**
     * 关闭操作h5
     */
    public static final int OPERATION_H5_CLOSE = 525;


    /**
     * 互动小课堂
     */
    public static final int LIVE_BUSINESS_VIDEO_MANY_PEOPLE = 528;


    /**
     * 讲中红包展示
     */
    public static final int LEC_REDPACKAGE_REV = 540;


    /**
     * 550 is the highest code under 2000. The transmission types at the end of the class start at
     * 2000, so the two blocks cannot overlap.
     */
    public static final int TRANSMISSION_TO_H5 = 550;


    public static final int LIVE_BUSINESS_NOTICECODE_DYNOTICEMSG = 526;

    public static final int LIVE_BUSINESS_GROUP3V3_ROLL_CALL = 131;

    public static final int LIVE_BUSINESS_GROUP3V3_GROUP_FORBIDDEN = 132;


    public static final int LIVE_BUSINESS_COLLECTIVE_SPEECH = 133;

    public static final int LIVE_BUSINESS_REMIND = 134;

    public static final int LIVE_BUSINESS_PHOTO_WALL = 136;

    public static final int LIVE_BUSINESS_COMMON_H5 = 137;


    public static final int LIVE_BUSINESS_CLASS_PK_NOTICE = 139;

    public static final int LIVE_BUSINESS_RTC_TUTOR_MONITOR = 145;

    public static final int LIVE_BUSINESS_GROUP_PHOTO = 146;

    public static final int LIVE_BUSINESS_PHOTO_PLATFORM = 147;

    public static final int LIVE_BUSINESS_GROUP3V3_GROUP_AUDIO = 148;
    /**
     * The tutorial codes are not in numeric order: 153 is listed between 150 and 151, and 152
     * comes last.
     */
    public static final int LIVE_BUSINESS_TUTORIAL_PUSH = 149;
    public static final int LIVE_BUSINESS_TUTORIAL_LOOK = 150;
    public static final int LIVE_BUSINESS_TUTORIAL_MIC = 153;
    public static final int LIVE_BUSINESS_TUTORIAL_LISTEN = 151;
    public static final int LIVE_BUSINESS_TUTORIAL_BAN = 152;
    public static final int LIVE_BUSINESS_VIDEO_PLATFORM = 142;
    public static final int LIVE_BUSINESS_GROUP3V3_GAME = 143;
    public static final int LIVE_BUSINESS_3V3THREE_SWITCH = 144;

    public static final int LIVE_BUSINESS_CARD_GAME = 163;
    public static final int LIVE_BUSINESS_GROUP3V3_PKRESULT_BOX = 162;

    public static final int LIVE_BUSINESS_CLASS_FINAL = 161;

    public static final int LIVE_BUSINESS_GESTURE = 160;
    public static final int LIVE_BUSINESS_RTC_TEACHER_MONITOR = 165;

    public static final int LIVE_BUSINESS_TUTOR_VIDEO_MIC = 167;


    public static final int LIVE_BUSINESS_CLASS_PK_NEW_RESULT = 169;


    /**
     * 10152 is separate from LIVE_BUSINESS_CLASS_PK at 10115 and from the three-digit result code
     * 169 above, so each of these needs its own comparison.
     */
    public static final int LIVE_BUSINESS_CLASS_PK_NEW = 10152;

    public static final int LIVE_BUSINESS_CLASS_PK_INTERCAT = 10159;

    /**
     * 举手状态改变
     * 刷选学员或者全体学员可见：全体学员查看后再举手，仅显示准上麦学员能看到的
     */
    public static final int LIVE_BUSINESS_HAND_MOVEMENT_UPDATE_QUEUE = 10148;

    /**
     * 选人上麦
     */
    public static final int LIVE_BUSINESS_SELECT_STUDENT_LINK_MIC = 10149;

    public static final int LIVE_BUSINESS_3V3_RTC_STATUS = 10150;

    public static final int LIVE_BUSINESS_3V3THREE_ENERGY = 10130;

    /**
     * 奖杯与小手Rtc
     */
    public static final int LIVE_BUSINESS_1V2_RTC_AND_GOLD = 10147;
    /**
     * 讲义点赞
     */
    public static final int LIVE_BUSINESS_VOTE_THUMBS_UP = 10108;
    /**
     * 赞（点亮点赞）:讲义云同屏上课的点赞css支
     */
    public static final int LIVE_BUSINESS_THUMBS_UP = 10112;

    /**
     * 赞（点点赞）
     */
    public static final int LIVE_BUSINESS_FUTURE_COURSE_THUMBS_UP = 10111;


    /**
     * 赞+一键全体赞
     */
    public static final int LIVE_CLASS_PRAISE_NOTICE = 10113;

    /**
     * 大题赞
     */
    public static final int BIG_QUESTION_THUMB_UP = 10114;

    public static final int VOICE_BARRAGE_PRAISE = 10105;

    /**
     * 视频平台非法行为消息
     */
    public static final int VIDEO_PLATFORM_ILLEGAL = 10116;


    public static final int LIVE_BUSINESS_CLASS_PK = 10115;

    public static final int LIVE_BUSINESS_DIVIDE_GROUP = 10122;

    public static final int LIVE_GROUP_CLASS_DIVIDE_GROUP = 10142;

    /**
     * 视频平台消息
     */
    public static final int VIDEO_PLATFORM_PRAISE = 10121;

    /**
     * Shares the value 10121 with VIDEO_PLATFORM_PRAISE above. Because both are the same int, one
     * switch can use only one of them as a case label, and a match on either also matches the
     * other.
     */
    public static final int LIVE_BUSINESS_VIDEO_PLATFORM_TEACHER_PRAISE = 10121;

    /**
     * 视频平台摄像头被抢占，停止推流，显示摄像头被抢占
     */
    public static final int VIDEO_PLATFORM_CAMERA_FORBID = 10125;

    public static final int LIVE_3V3_ROLL_SPEECH_RESULT = 10126;

    public static final int LIVE_3V3_RTC_SYNC_STATE = 10127;

    /**
     * 10137 is also the value of LIVE_BUSINESS_1V6_ASSIGN_SPEAK further down, so the same
     * one-label-per-switch rule applies to this pair.
     */
    public static final int LIVE_BUSINESS_GROUP3V3_ROLL_SELECT_STUDENT = 10137;

    public static final int LIVE_BUSINESS_GROUP3V3_GAME_DATA_PUSH = 10129;

    public static final int LIVE_BUSINESS_ENTITY_CLASS_MESSAGE = 10120;
    /**
     * 三对三更改讲义按钮
     */
    public static final int LIVE_BUSINESS_ENTITY_CLASS_UPDATE = 10119;

    /**
     * 小班课私密互动
     */
    public static final int LIVE_BUSINESS_PRIVATE_DANMU = 10118;

    /**
     * 三对三公有弹幕交互
     */
    public static final int LIVE_BUSINESS_DANMU = 10117;


    /**
     * 三分钟赞
     */
    public static final String LIVE_BUSINESS_AI_PRAISE = "10132";

    public static final int LIVE_BUSINESS_REMIND_MSG = 10131;

    /**
     * 10135 is distinct from LIVE_BUSINESS_NOTICECODE_ROLE_PLAY at 117. It is also distinct from
     * the String role-play codes 10145 and 10151 further down, which need text comparison.
     */
    public static final int LIVE_BUSINESS_NOTICECODE_ROLE_PLAY_GROUP_INFO = 10135;


    /**
     * 选人上麦：单独指定某人可发言
     */
    public static final int LIVE_BUSINESS_1V6_ASSIGN_SPEAK = 10137;

    /**
     * 三分钟点赞+鼓励：分组PK/团队PK互动中的对全组/对个人的点赞/鼓励
     */
    public static final int LIVE_BUSINESS_THUMBS_UP_AND_ENCOURAGE = 10128;

    /**
     * 三分钟点赞+鼓励:（点某个人）
     */
    public static final int LIVE_BUSINESS_THUMBS_UP_AND_ENCOURAGE_SPOT = 10136;

    /**
     * 团队PK-随机选人座
     */
    public static final int LIVE_BUSINESS_TEAM_PK_DIVIDE_GROUP = 10138;

    /**
     * 分组PK-随机分组
     */
    public static final int LIVE_BUSINESS_3V3_DIVIDE_GROUP = 10139;

    /**
     * 小班课-随机分组
     */
    public static final int LIVE_BUSINESS_3V3_GROUP_CLASS_GAME = 10140;

    /**
     * 小班课-随机分组结果
     */
    public static final int LIVE_BUSINESS_3V3_GROUP_CLASS_GAME_RESULT = 10141;

    /**
     * 小班课-group_energy_sync
     */
    public static final int LIVE_BUSINESS_3V3_GROUP_ENERGY_SYNC = 10146;

    /**
     * 小班课-随机分组
     */
    public static final int LIVE_BUSINESS_1V2_GROUP_GAME = 10143;

    /**
     * 小班课-随机分组结果
     */
    public static final int LIVE_BUSINESS_1V2_GROUP_GAME_RESULT = 10144;

    /**
     * 角色扮演-随机分组
     */
    public static final String LIVE_BUSINESS_ROLE_PLAY_DIVIDE_GROUP = "10145";

    /**
     * 角色扮演-随机分组结果
     */
    public static final String LIVE_BUSINESS_ROLE_PLAY_SEND = "10151";

    /**
     * 消息手势识别
     */
    public static final int LIVE_BUSINESS_MSG_GESTURE = 10201;

    /**
     * 语音+手势
     */
    public static final int LIVE_BUSINESS_MSG_SPEECH_GESTURE = 10202;

    /**
     * 2000 to 2006 are consecutive with no gaps, so every value in that span is taken and the next
     * free value after them is 2007.
     */
    public static final int TRANSMISSION_TYPE_EXIT_LIVE = 2000;
    public static final int TRANSMISSION_TYPE_CHAT_OVERLAY = 2001;
    public static final int TRANSMISSION_TYPE_MEDIA_CONTROLLER = 2002;
    public static final int TRANSMISSION_TYPE_START_VIDEO = 2003;
    public static final int TRANSMISSION_TYPE_START_TIME = 2004;
    public static final int TRANSMISSION_TYPE_SHOW_GUIDE = 2005;
    public static final int TRANSMISSION_TYPE_USER_STATE = 2006;

}
