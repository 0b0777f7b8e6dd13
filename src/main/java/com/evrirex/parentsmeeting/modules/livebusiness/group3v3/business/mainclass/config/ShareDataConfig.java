/*
 * Names of persisted cache entries for the 3v3 group class: interactive game data, monitor tip
 * cards and their do-not-remind flag, group honour, group leader drive, per-lesson details and a
 * main-class tips count, each a plain string key.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config;

public class ShareDataConfig {
    /**
     * 互动游戏持久化
     */
    public static String GROUP3V3_INTERACTION_CACHE = "group3v3_interaction_cache";
    /**
     * 提示卡片
     */
    public static String GROUP3V3_MONITOR_TIPS = "group3v3_monitor_tips";
    /**
     * 勿在提醒
     */
    public static String GROUP3V3_MONITOR_TIPS_NO_MORE = "group3v3_monitor_tips_no_more";
    /**
     * 小组荣誉持久化
     */
    public static String GROUP3V3_GROUP_HONOUR_CACHE = "group3v3_group_honour_cache";
    /**
     * 小组长动力持久化
     */
    public static String GROUP3V3_GROUP_DRIVE_CACHE = "group3v3_group_drive_cache";
    /**
     * 缓存每节课详细信息
     */
    public static String GROUP3V3_CLASS_INFO_CACHE = "group3v3_class_info_cache";
    /**
     * 主讲课有疑似asrGroup缓存
     */
    public static String GROUP3V3_MAINCLASS_TIPS_COUNT = "group3v3_mainclass_tips_count";
}
