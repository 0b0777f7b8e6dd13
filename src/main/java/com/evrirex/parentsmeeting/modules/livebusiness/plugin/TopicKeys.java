/*
 * Defines String topic keys for the same live-class messages as interface fields, which are
 * implicitly public static final. Most keys are the decimal text of the matching NoticeCode value:
 * String.valueOf(NoticeCode.REDPACKAGE_REV) yields "105", equal to REDPACKAGE_REV here. Some keys
 * are words instead, including three names that NoticeCode gives numbers, so converting the int
 * code does not reach them. The values "10121" and "10137" each appear twice, so those key pairs
 * are equal in any comparison.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin;

public interface TopicKeys {


    /**
     * Not a number, so no notice code converts to it. This key and the other word keys such as
     * "mode" and "interact_test" can only be matched by using the constant itself.
     */
    String LOCAL_INIT_TOPIC = "local_init_topic";

    /**
     * 上下课
     */
    String LIVE_BUSINESS_NOTICECODE_CLASS_BEGIN = "101";

    /**
     * 状态切换
     */
    String LIVE_BUSINESS_NOTICECODE_MODE = "102";

    /**
     * 文档模式切换
     */
    String MODE_CHANGE = "mode";

    /**
     * 聊天模块开放
     */
    String LIVE_BUSINESS_NOTICECODE_OPENCHAT = "103";

    /**
     * 禁言
     */
    String LIVE_BUSINESS_NOTICECODE_CHAT_FORBID = "104";

    /**
     * 口令红包
     */
    String REDPACKAGE_REV = "105";

    /**
     * 大语音
     */
    String VOICE_BARRAGE_OPEN = "107";

    /**
     * String.valueOf(NoticeCode.VOICE_BARRAGE_CONTENT) gives "10107", equal to this key. The same
     * holds for VOICE_BARRAGE_PRAISE and "10105" below.
     */
    String VOICE_BARRAGE_CONTENT = "10107";

    String VOICE_BARRAGE_PRAISE = "10105";

    /**
     * 课中互动-投票
     */
    String LIVE_BUSINESS_VOTE = "108";

    /**
     * 讲义点赞
     */
    String LIVE_BUSINESS_VOTE_THUMBS_UP = "10108";

    /**
     * 授权麦克风
     */
    String LIVE_BUSINESS_MICRO = "109";

    /**
     * 课中互动-小题
     */
    String QUESTION_PUB = "110";
    /**
     * 课中互动-小题催答
     */
    String QUESTION_URGE = "111";

    /**
     * 点赞（点亮点赞）:讲义云同屏上课的点赞css支
     */
    String LIVE_BUSINESS_THUMBS_UP = "10112";

    /**
     * 将来时
     */
    String LIVE_BUSINESS_FUTURE_COURSE = "112";
    /**
     * 点赞（点点赞）
     */
    String LIVE_BUSINESS_FUTURE_COURSE_THUMBS_UP = "10111";

    /**
     * 大题
     */
    String BIG_QUESTION_PUB = "113";

    /**
     * 大题赞
     */
    String BIG_QUESTION_THUMB_UP = "10114";

    /**
     * 作息时间
     */
    String LIVE_BUSINESS_ONREST = "114";

    /**
     * 赞+一键全体赞
     */
    String LIVE_CLASS_PRAISE_NOTICE = "10113";

    /**
     * 语音评测
     */
    String SPEECH_ASSESS_PUB = "115";

    /**
     * The text must stay in step with NoticeCode.LIVE_BUSINESS_NOTICECODE_NB_EXPERIMENT (116). If
     * only one side is edited, converting the int no longer yields this key.
     */
    String LIVE_BUSINESS_NOTICECODE_NB_EXPERIMENT = "116";

    /**
     * 角色扮演
     */
    String LIVE_BUSINESS_NOTICECODE_ROLE_PLAY = "117";

    String LIVE_BUSINESS_NOTICECODE_ROLE_PLAY_GROUP_INFO = "10135";

    /**
     * 随堂论坛--标识
     */
    String LIVE_BUSINESS_FORUM_INTERACTION = "118";

    /**
     * ai同屏
     */
    String LIVE_BUSINESS_AI_COURSE = "119";

    /**
     * 三对三公有弹幕交互
     */
    String LIVE_BUSINESS_DANMU = "10117";

    /**
     * 三对三私有弹幕交互
     */
    String LIVE_BUSINESS_PRIVATE_DANMU = "10118";

    String LIVE_BUSINESS_VIDEO_CALL = "125";

    String LIVE_BUSINESS_VOTE_LIGHT_INFO = "126";

    String LIVE_BUSINESS_GROUP3V3_COURSE = "127";

    String LIVE_BUSINESS_VOTE_ALL_THUMBS_UP = "128";

    /**
     * 老师消息，角色等
     */
    String LIVE_BUSINESS_NOTICECODE_TEACHERMSG = "130";


    /**
     * 小班课 四人互动
     */
    String LIVE_BUSINESS_GROUP3V3_GROUP_SPEECH = "3v3_collective_speech";

    /**
     * In NoticeCode, GROUP_SPEECH is 129 and ROLL_CALL is 131, but here both keys are words.
     * String.valueOf(131) is "131", which never equals "3v3_appointed_speech", so these topics are
     * reached by name and not by converting the code.
     */
    String LIVE_BUSINESS_GROUP3V3_ROLL_CALL = "3v3_appointed_speech";

    String LIVE_BUSINESS_GROUP3V3_GROUP_FORBIDDEN = "132";

    String LIVE_BUSINESS_COLLECTIVE_SPEECH = "133";

    String LIVE_BUSINESS_REMIND = "134";

    /**
     * 拍照通知
     */
    String LIVE_BUSINESS_PHOTO_WALL = "136";

    String LIVE_BUSINESS_COMMON_H5 = "137";

    String LIVE_BUSINESS_CLASS_PK_NOTICE = "139";

    String LIVE_BUSINESS_RTC_TUTOR_MONITOR = "145";

    String LIVE_BUSINESS_GROUP_PHOTO = "146";

    String LIVE_BUSINESS_PHOTO_PLATFORM = "147";

    /**
     * Same case as the keys above: NoticeCode gives this name 148, but the key is
     * "3v3_audio_speech", so "148" does not match it.
     */
    String LIVE_BUSINESS_GROUP3V3_GROUP_AUDIO = "3v3_audio_speech";

    String LIVE_BUSINESS_TUTORIAL_PUSH = "149";
    String LIVE_BUSINESS_TUTORIAL_LOOK = "150";
    String LIVE_BUSINESS_TUTORIAL_MIC = "153";
    String LIVE_BUSINESS_TUTORIAL_LISTEN = "151";
    String LIVE_BUSINESS_TUTORIAL_BAN = "152";
    String LIVE_BUSINESS_VIDEO_PLATFORM = "142";
    String LIVE_BUSINESS_GROUP3V3_GAME = "143";
    String LIVE_BUSINESS_3V3THREE_SWITCH = "144";

    String LIVE_BUSINESS_CARD_GAME = "163";
    String LIVE_BUSINESS_GROUP3V3_PKRESULT_BOX = "162";

    String LIVE_BUSINESS_CLASS_FINAL = "161";

    String LIVE_BUSINESS_GESTURE = "160";

    /**
     * No NoticeCode constant has the value 175, so this key is reachable only through the string
     * itself.
     */
    String LIVE_BUSINESS_GROUP3V3_1V1 = "175";

    /**
     * 0-关闭暂停RTC消息
     */
    String LIVE_BUSINESS_RTC_TEACHER_MONITOR = "165";
    /**
     * 教师抢麦横屏抢麦状态广播
     */
    String LIVE_BUSINESS_TUTOR_VIDEO_MIC = "167";

    /**
     * There are three separate PK keys, "10115", "10152" and the three-digit "169", and each must
     * be compared on its own.
     */
    String LIVE_BUSINESS_CLASS_PK = "10115";

    String LIVE_BUSINESS_CLASS_PK_NEW = "10152";

    String LIVE_BUSINESS_CLASS_PK_NEW_RESULT = "169";
    /**
     * 小班课 四人互动更改讲义按钮
     */
    String LIVE_BUSINESS_ENTITY_CLASS_UPDATE = "10119";
    /**
     * 小班课 四人互动四公有弹幕交互
     */
    String LIVE_BUSINESS_ENTITY_CLASS_MESSAGE = "10120";
    /**
     * 小班课 视频平台
     */
    String LIVE_BUSINESS_VIDEO_PLATFORM_TEACHER_PRAISE = "10121";
    /**
     * 小班课 分组PK 下发消息
     */
    String LIVE_BUSINESS_DIVIDE_GROUP = "10122";

    String LIVE_GROUP_CLASS_DIVIDE_GROUP = "10142";

    /**
     * 视频平台消息
     */
    String VIDEO_PLATFORM_PRAISE = "10121";

    /**
     * 视频平台非法行为消息
     */
    String VIDEO_PLATFORM_ILLEGAL = "10116";

    /**
     * 视频平台摄像头被抢占，停止推流，显示摄像头被抢占
     */
    String VIDEO_PLATFORM_CAMERA_FORBID = "10125";

    /**
     * Equal text to LIVE_BUSINESS_1V6_ASSIGN_SPEAK below. A String switch cannot list both as
     * cases, and equals() treats them as one key.
     */
    String LIVE_BUSINESS_GROUP3V3_ROLL_SELECT_STUDENT = "10137";

    /**
     * 选人上麦：单独指定某人可发言
     */
    String LIVE_BUSINESS_1V6_ASSIGN_SPEAK = "10137";

    String LIVE_BUSINESS_GROUP3V3_GAME_DATA_PUSH = "10129";

    String LIVE_BUSINESS_3V3THREE_ENERGY = "10130";

    String INTERACT_TEST = "interact_test";

    String LIVE_3V3_ROLL_SPEECH_RESULT = "10126";

    /**
     * RTC 情况
     */
    String LIVE_3V3_RTC_SYNC_STATE = "10127";

    String LIVE_BUSINESS_3V3_RTC_STATUS = "10150";

    /**
     * 三分钟赞
     */
    String LIVE_BUSINESS_AI_PRAISE = "10132";

    /**
     * 三分钟点赞+鼓励：分组PK/团队PK互动中的对全组/对个人的点赞/鼓励
     */
    String LIVE_BUSINESS_THUMBS_UP_AND_ENCOURAGE = "10128";

    /**
     * 三分钟点赞+鼓励:（点某个人）
     */
    String LIVE_BUSINESS_THUMBS_UP_AND_ENCOURAGE_SPOT = "10136";

    /**
     * 团队PK-随机选人座
     */
    String LIVE_BUSINESS_TEAM_PK_DIVIDE_GROUP = "10138";

    /**
     * 分组PK-随机分组
     */
    String LIVE_BUSINESS_3V3_DIVIDE_GROUP = "10139";

    /**
     * 小班课-随机分组
     */
    String LIVE_BUSINESS_3V3_GROUP_CLASS_GAME = "10140";

    /**
     * 小班课-随机分组结果
     */
    String LIVE_BUSINESS_3V3_GROUP_CLASS_GAME_RESULT = "10141";

    /**
     * 小班课-group_energy_sync
     */
    String LIVE_BUSINESS_3V3_GROUP_ENERGY_SYNC = "10146";

    /**
     * 打开光题
     */
    String LIGHT_QUESTING = "light_question";

    /**
     * "540" and "520" match NoticeCode.LEC_REDPACKAGE_REV and CHAT_INTERACT. Like "524" to "528"
     * further down, they lie outside the 1xx and 101xx ranges.
     */
    String LEC_REDPACKAGE_REV = "540";

    String CHAT_INTERACT = "520";

    /**
     * 双h5云课堂 h5Interact
     */
    String H5_INTERACT = "h5_interact";

    /**
     * slide
     */
    String SLIDE_BIGTEST = "slide_bigtest";
    /**
     * The slide keys are plain words with no numeric counterpart in NoticeCode.
     */
    String SLIDE_TEST = "slide_test";
    String SLIDE_VOICE = "slide_voice";

    /**
     * rolePlay
     */
    String ROLEPLAY = "rolePlay";
     /**
     * 禁言
     */
    String TUTORIAL_BAN_F = "tutorial_ban_f";

    String LIVE_BUSINESS_REMIND_MSG = "10131";

    /**
     * 举手状态改变
     * 刷选学员或者全体学员可见：全体学员查看后再举手，仅显示准上麦学员能看到的
     */
    String LIVE_BUSINESS_HAND_MOVEMENT_UPDATE_QUEUE = "10148";

    /**
     * 选人上麦
     */
    String LIVE_BUSINESS_SELECT_STUDENT_LINK_MIC = "10149";

    /**
     * 奖杯与小手Rtc
     */
    String LIVE_BUSINESS_1V2_RTC_AND_GOLD = "10147";

    /**
     * Action and status values share this interface with the topic keys: "2" and "1" are action
     * values and "34" and "36" are status values. There is no key for 35, although NoticeCode
     * defines 35.
     */
    String ACTION_LIVE_BUSINESS_VIDEO_MANY_PEOPLE_FRONT_DESK = "2";
    String ACTION_LIVE_BUSINESS_VIDEO_MANY_PEOPLE_BACKGROUND = "1";
    String STATUS_LIVE_BUSINESS_VIDEO_MANY_PEOPLE = "34";
    String STATUS_LIVE_BUSINESS_FOCUS_STUDY_ROOM_STU_CAMERA_STATUS = "36";

    /**
     * 角色扮演-随机分组
     */
    String LIVE_BUSINESS_ROLE_PLAY_DIVIDE_GROUP = "10145";

    /**
     * 角色扮演-角色分配
     */
    String LIVE_BUSINESS_ROLE_PLAY_SEND = "10151";

    /**
     * Like "182" below, this value has no int in NoticeCode, so it is matched only as text.
     */
    String LIVE_BUSINESS_1V6_ORDERSPEECH = "184";  //  指派发言

    /**
     * 中学直播1v1 全屏静麦
     */
    String LIVE_BUSINESS_VIDEO_SPEECH_MUTE_ALL_AUDIO = "182";

    String OPERATION_H5_OPEN = "524";


    String OPERATION_H5_CLOSE = "525";

    String LIVE_BUSINESS_NOTICECODE_DYNOTICEMSG = "526";

    String LIVE_BUSINESS_VIDEO_MANY_PEOPLE = "528";

    String LIVE_BUSINESS_1V2_GROUP_GAME = "10143";

    String LIVE_BUSINESS_1V2_GROUP_GAME_RESULT = "10144";


    /**
     * As in NoticeCode, the transmission keys run from "2000" to "2006" without gaps.
     */
    String TRANSMISSION_TYPE_EXIT_LIVE = "2000";
    String TRANSMISSION_TYPE_CHAT_OVERLAY = "2001";
    String TRANSMISSION_TYPE_MEDIA_CONTROLLER = "2002";
    String TRANSMISSION_TYPE_START_VIDEO = "2003";
    String TRANSMISSION_TYPE_START_TIME = "2004";
    String TRANSMISSION_TYPE_SHOW_GUIDE = "2005";
    String TRANSMISSION_TYPE_USER_STATE= "2006";

    /**
     * Text form of NoticeCode.TRANSMISSION_TO_H5 (550).
     */
    String TRANSMISSION_TO_H5 = "550";

    /**
     * 消息手势识别
     */
    String LIVE_BUSINESS_MSG_GESTURE = "10201";

    /**
     * 语音+手势
     */
    String LIVE_BUSINESS_MSG_SPEECH_GESTURE = "10202";
}
