package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.config;

import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;

/**
 * 小组课配置
 */
public class GroupClassConfig {

    /**
     * 模拟数据url
     */
    public static final String MOCK = "http://yapi.example/mock/116";

    /**
     * 日志TAG
     */
    public static final String TAG = "group3v3";

    /**
     * 静音提示缓存key前缀
     */
    public static final String MUTE_TIPS_KEY = "mute_tips_key_";

    /**
     * 静音 视频类型
     */
    public static final int MUTE_TYPE_VIDEO = 1;

    /**
     * 静音 音频类型
     */
    public static final int MUTE_TYPE_AUDIO = 2;
    /**
     * 3V3分组前缀url
     */
    public static final String HOST_3V3_GROUPS = BusinessHttpConfig.HOST + "/v1/student";

    /**
     * 上报学生信息请求地址
     */
    public static String GROUP_3V3_REPORT_STUDENT_INFO_URL = HOST_3V3_GROUPS + "/grouping/threev3/Report";

    /**
     * 强制分组请求地址
     */
    public static String GROUP_3V3_FORCE_GROUP_URL = HOST_3V3_GROUPS + "/grouping/threev3/Force";

    /**
     * 保持分组请求地址
     */
    public static String GROUP_3V3_KEEP_GROUP_URL = HOST_3V3_GROUPS + "/grouping/threev3/Keep";

    /**
     * 获取组pk结果地址
     */
    public static String GROUP_3V3_GET_PK_RESULT = HOST_3V3_GROUPS + "/puzzle/getPkResultV2";
    /**
     * 是否已显示过分组破冰页
     */
    public static String SP_LIVE_3V3_GROUP_ISDISPLAY_CEREMONY = "sp_live_3v3_group_isdisplay_ceremony";

    /**
     * 是否分组破冰页已弹出过默认头像送花弹框标识
     */
    public static String SP_LIVE_3V3_GROUP_JOINED_CEREMONY_TIPS = "sp_live_3v3_group_joined_ceremony_tips";
    /**
     * 是否已显示过PK结果页面
     */
    public static String SP_LIVE_3V3_GROUP_ISDISPLAY_PKRESULT = "sp_live_3v3_group_isdisplay_pkresult";
    /**
     * 三分组小游戏
     */
    public static String LIVE_BUSINESS_3V3_GROUP_GAME = "3v3_group_game";
    /**
     * pad模式三分组游戏
     */
    public static String LIVE_BUSINESS_P_3V3_GROUP_GAME = "p-3v3_group_game";
    /**
     * pad模式黑名单，不能进三分组互动
     */
    public static String PAD_MODE_BLACK_LIST = "pad_mode_black_list";
    /**
     * 3v3分组功能CPU阈值
     */
    public static final float GROUP3V3_CPU_RATE = 0.9f;
    /**
     * 3V3分组网络丢包阈值
     */
    public static float GROUP3V3_NETWORK_LOST_RATE = 0.4f;
    /**
     * 3v3分组功能CPU过高提示时间间隔
     */
    public static final int GROUP3V3_TOAST_INTERVAL_CPU = 60 * 1000;
    /**
     * 3v3分组功能网络过差提示间隔
     */

    public static int GROUP3V3_TOAST_INTERVAL_NET = 300 * 1000;
    /**
     * Fluent基座开关
     */
    public static boolean FLUENT_BASIS_OPEN_TEST = true;
    /**
     * 直播间降级对应的最低内存
     */
    public static int FLUENT_BASIS_RAM = 3072;
}
