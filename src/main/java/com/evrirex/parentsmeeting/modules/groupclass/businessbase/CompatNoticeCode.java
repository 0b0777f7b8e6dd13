/*
 * Integer codes that tag live-room notices. The constants are not in numeric order, and all
 * thirteen values are distinct, so each code names exactly one kind of notice.
 */
package com.evrirex.parentsmeeting.modules.groupclass.businessbase;

/**
 * 直播界面通知道通知编码
 */

public class CompatNoticeCode {


    /** 108 单机投票*/
    public static final int LIVE_BUSINESS_VOTE = 108;

    /** 110 流程奖励金币*/
    public static final int QUESTION_PUB = 110;

    /** 113 大题课推*/
    public static final int BIG_QUESTION_PUB = 113;

    /** 116 新型实验（前置实验）*/
    public static final int LIVE_BUSINESS_NOTICECODE_NB_EXPERIMENT = 116;
    /** 117 职业体验活动*/
    public static final int LIVE_BUSINESS_NOTICECODE_ROLE_PLAY = 117;

    /** 115 语音测评*/
    public static final int SPEECH_ASSESS_PUB = 115;

    /** 上课未来优课推送 */
    public static final int LIVE_BUSINESS_FUTURE_COURSE = 112;

    /** AI课推送 */
    public static final int LIVE_BUSINESS_AI_COURSE = 119;
    /** 超级语音 */
    public static final int LIVE_BUSINESS_SUPER_SPEECH = 135;
    /** 拍照上墙 */
    public static final int LIVE_BUSINESS_PHOTO_WALL = 136;
    /**
     * 拍照上墙带锁
     */
    public static final int LIVE_BUSINESS_PHOTO_WALL_IMM = 183;
    /** 红包接收*/
    public static final int REDPACKAGE_REV = 105;

    /**
     * Notice code 137. Its name alone marks the notice type it stands for.
     */
    public static final int LIVE_BUSINESS_COMMON_H5 = 137;

}
