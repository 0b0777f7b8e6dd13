/*
 * Defines int codes for live-class back-event categories as interface fields, which Java makes
 * implicitly public static final constants. BusinessConfig passes three of them (the question,
 * red-package and graffiti-picture codes) as the second BllConfigEntity argument, and its other
 * registrations use literal numbers, so editing a value here leaves those literals unchanged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.config;

/**
 * These constant values are inlined into the classes that reference them at compile time, so a
 * change here only reaches callers that are recompiled.
 */
public interface BusinessBackEventCfg {
    /**
     * BEGIN is written in hex and END in decimal, but they are 6 and 7, adjacent values.
     */
    int BACK_EVENT_CATEGORY_BEGIN=0x06;
    int BACK_EVENT_CATEGORY_END=7;
    /**
     * Passed with RedPackageDriver in BusinessConfig.getBusinessCfg, so changing it changes the
     * number registered for that driver.
     */
    int BACK_EVENT_CATEGORY_REDPACKAGE=2;

    int CATEGORY_SHOPPING_POCKET=160;
    /** 综合 提问Bll*/
    int BACK_EVNET_CATEGORY_ZC_QUESTION=1;
    /** 角色扮演*/
    int BACK_EVENT_CATEGORY_ROLE_PLAY=114;
    /** 语音测评*/
    int BACK_EVENT_CATEGORY_SPEECH_ASSESS=112;
    /** 大题*/
    int BACK_EVNET_CATEGORY_BIG_QUESIONT=110;
    /** NB*/
    int BACK_EVENT_CATEGORY_NB_EXPERIMENT=108;
    /** 未来课件*/
    int BACK_EVENT_CATEGORY_FUTURE_COURSE_WARE=106;
    /** 投票*/
    int BACK_EVENT_CATEGORY_MOUDLE_VOTE=116;
    /** Canvas课件*/
    int BACK_EVENT_CATEGORY_CANVAS_COURSE_WARE=50;
    /** 组间PK*/
    int BACK_EVENT_CATEGORY_CLASS_PK=303;
    /** 3对3 小视频*/
    int BACK_EVENT_CATEGORY_VIDEO_CALL=125;
    /** AI_课件*/
    int BACK_EVENT_CATEGORY_AI_COURSE_WARE=118;
    /** 3对3课件*/
    int BACK_EVENT_CATEGORY_3V3_COURSE_WARE=127;

    int BACK_EVENT_CATEGORY_3V3_SPEAK_ALL=129;

    int BACK_EVENT_CATEGORY_3V3_SPEAK_ONE=131;
    int BACK_EVENT_CATEGORY_3V3_SPEAK_ORDER=176;
    int BACK_EVENT_CATEGORY_3V3_SPEAK_AUDIO=154;

    /** 小视频*/
    int BACK_EVENT_CAMERA_SWITCH_MAIN=156;

    /** 超级演讲*/
    int BACK_EVENT_CATEGORY_SUPER_SPEAKER_SEND=133;

    /** 合影*/

    int BACK_EVENT_CATEGORY_PHOTO_WALL=135;

    /** 即时合影*/

    int BACK_EVENT_CATEGORY_PHOTO_WALL_IMM=199;
    /** 心言图墙*/

    int BACK_EVENT_CATEGORY_YW_GRAFFITI_INSERT_PIC=0xc0;

    int BACK_EVENT_CATEGORY_LIVE_COMMON_H5_EXAM=137;

    /** 微课*/

    int BACK_EVENT_CATEGORY_LIVE_COMMON_H5_PROGRAM=139;

    /** 组间倒计时*/

    int BACK_EVENT_CATEGORY_COUNTDOWN=143;

    /** 视频插件*/

    int BACK_EVENT_CATEGORY_VIDEO_PLUGIN=142;
    /** 组间休息倒计时*/

    int BACK_EVENT_CATEGORY_REST_COUNTDOWN=144;
    /** 班级点赞*/
    int BACK_EVENT_CATEGORY_CLASS_PRAISE=145;
    /** 小组3V3游戏 点赞和arm*/

    int BACK_EVENT_CATEGORY_GROUP_3V3_GAME=146;

    /** 晚自习小结*/
    int BACK_EVENT_CATEGORY_CLASSS_UMMARY=150;

    /** 词汇闯关*/
    int BACK_EVENT_CATEGORY_LIGHT_ANSWER=152;
    /** 小组音频课件topic*/
    int BACK_EVENT_CATEGORY_GROUP_CLASS = 0x07d0;

    // ========= 点名 =========start

    int BACK_EVENT_CATEGORY_GROUP_CLASS_AUDIO_ROLL_CALL_START=0x07d2;

    /**
     * START and END are 0x07d2 and 0x07d3, one apart, and both sit just above GROUP_CLASS at
     * 0x07d0 (2002, 2003 and 2000 in decimal).
     */
    int BACK_EVENT_CATEGORY_GROUP_CLASS_AUDIO_ROLL_CALL_END=0x07d3;
    // ========= 点名 ========= end


    /**万能盒子*/
    int BACK_EVENT_CATEGORY_COMMON_BOX=162;

    /** AI语音点赞topic*/
    int BACK_EVENT_CATEGORY_AI_VOICE_PRAISE=0xad;
    /** REST倒计时topic*/
    int BACK_EVENT_CATEGORY_REST_START=0xb2;
    /**
     * 课中合影
     */
    int BACK_EVENT_CATEGORY_GROUP_PHOTO=300;

    /**
     * 连麦topic 邀请加入连麦、用户加入连麦、用户离开连麦
     */
    int BACK_EVENT_CATEGORY_GROUP_CONNECT_MICRO=0xb4;

    /** 录播互动单词连麦*/
    int LIVE_BUSINESS_WORD_INTERACT = 0xbe;

    int BACK_EVENT_CATEGORY_GROUP_SPEECH_1V1=163;

    int BACK_EVENT_CATEGORY_CARD_GAME=157;
}
