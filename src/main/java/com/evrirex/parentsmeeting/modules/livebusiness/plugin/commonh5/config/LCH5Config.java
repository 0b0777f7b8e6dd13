/*
 * Holds the numeric h5Type codes, module ids and a log tag for the common H5 plugin;
 * NewCommonH5Factory compares the incoming h5Type against several of these codes to pick a
 * handler.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.config;

public class LCH5Config {
    public static int PRAISE = 3;
    public static int GROUP_1V6 = 7;
    public static int GROUP_1V6_PK = 8;
    public static int GROUP_1V6_CLASS = 9;
    public static int GROUP_1V6_FINAL = 10;
    public static int RECORD_REWARD_H5 = 1004;
    public static int GROUP_ENTITY_CLASSPK = 11;
    public static int GROUP_ENTITY_CLASS_GG = 12;
    /**
     * Shares the value 1004 with RECORD_REWARD_H5, so an h5Type of 1004 matches both names in any
     * comparison.
     */
    public static int MULTIPLE_CARD_GAME = 1004;
    /**
     *  1 随堂测  具体内容动态页面
     */
    public static int EXAM = 1;
    /**
     * 2 灯塔题  具体内容动态页面
     */
    public static int LIGHT_GAME = 2;
    /**
     * 4 巅峰编程赛   具体内容动态页面
     */
    public static int PROGRAMMING = 4;
    /**
     * 5 公开课抽红包 h5
     */
    public static int OPENCLASS = 5;
    /**
     * 6 课件报告
     */
    public static int CLASSSUMMARY = 6;
    /**
     * NewCommonH5Factory sends both NPS (1000) and LIGHT_ENVALUTE (1001) to the same NewBackH5Bll
     * handler.
     */
    public static int NPS = 1000;
    /**
     * 课中评价
     */
    public static int LIGHT_ENVALUTE = 1001;
    /**
     * 课后评价
     */
    public static int LIVE_BACK_ENTITY = 1002;

    /**
     * 微课平台H5交互模块id
     */
    public static final int MODULE_LIVE_COMMON_H5 = 112;
    public static final int MODULE_NEW_COMMON_H5 = 523;

    public static final int MODULE_AI_PRAISE_FEED_BK = 35;
    public static final int MODULE_LiVE_FEED_BK = 168;


    /**
     * Differs from LCH5Log.TAG ("LiveCommonH5"), so the two tags produce separate log streams.
     */
    public static String TAG = "NewLiveCommonH5";

}
