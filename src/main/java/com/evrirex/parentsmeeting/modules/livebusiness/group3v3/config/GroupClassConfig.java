/*
 * Holds the constants for the 3v3 group class. They cover a log tag, a mute-tip key with video and
 * audio mute type codes, and request URLs built on BusinessHttpConfig.HOST. They also cover
 * preference keys for the ceremony and PK result displays, business name strings, and thresholds
 * for the network and CPU warning toasts. Many fields are static but not final, so code elsewhere
 * can reassign them at runtime.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.config;

import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;

/**
 * 3v3小组课配置
 * <p>
 */
public class GroupClassConfig {

    public static final String TAG = "group3v3";

    public static final String MUTE_TIPS_KEY = "mute_tips_key_";
    //video
    public static final int MUTE_TYPE_VIDEO = 1;
    //audio
    public static final int MUTE_TYPE_AUDIO = 2;

    /**
     * Concatenated once when this class initializes, so the four request URLs below embed whatever
     * HOST held at that moment.
     */
    public static final String HOST_3V3_GROUPS = BusinessHttpConfig.HOST + "/v1/student";
    public static final String MOCK = "http://mock.example/mock/116";

    public static String GROUP_3V3_REPORT_STUDENT_INFO_URL = HOST_3V3_GROUPS + "/grouping/threev3/Report";
    public static String GROUP_3V3_FORCE_GROUP_URL = HOST_3V3_GROUPS + "/grouping/threev3/Force";
    public static String GROUP_3V3_KEEP_GROUP_URL = HOST_3V3_GROUPS + "/grouping/threev3/Keep";
    public static String GROUP_3V3_GET_PK_RESULT = HOST_3V3_GROUPS + "/puzzle/getPkResultV2";

    /**
     * 颁奖页面展示控制
     */
    public static String SP_LIVE_3V3_GROUP_ISDISPLAY_CEREMONY = "sp_live_3v3_group_isdisplay_ceremony";

    /**
     * 颁奖页面提示信息控制
     */
    public static String SP_LIVE_3V3_GROUP_JOINED_CEREMONY_TIPS = "sp_live_3v3_group_joined_ceremony_tips";

    /**
     * 小组PK结果展示控制
     */
    public static String SP_LIVE_3V3_GROUP_ISDISPLAY_PKRESULT = "sp_live_3v3_group_isdisplay_pkresult";

    public static String LIVE_BUSINESS_3V3_GROUP_GAME = "3v3_group_game";
    public static String LIVE_BUSINESS_P_3V3_GROUP_GAME = "p-3v3_group_game";
    public static String PAD_MODE_BLACK_LIST = "pad_mode_black_list";
    public static String LIVE_BUSINESS_3V3_GROUP_1v1 = "3v3_1v1speech";
    public static String LIVE_BUSINESS_1V6_GROUP_1v1 = "1v6_1v1speech";

    public static boolean FLUENT_BASIS_OPEN_TEST = true;
    public static int FLUENT_BASIS_RAM = 3072;

    /**
     * 网络阻塞提示每300秒
     */
    public static int GROUP3V3_TOAST_INTERVAL_NET = 300000;
    /** 网络阻塞触发检测丢包率 */
    public static float GROUP3V3_NETWORK_LOST_RATE = 0.4f;

    /**
     * Cpu阻塞提示每60秒
     */
    public static final int GROUP3V3_TOAST_INTERVAL_CPU = 1 * 60 * 1000;
    /** CPU TOAST提醒触发时大于90% */
    public static final float GROUP3V3_CPU_RATE = 0.9f;
}
