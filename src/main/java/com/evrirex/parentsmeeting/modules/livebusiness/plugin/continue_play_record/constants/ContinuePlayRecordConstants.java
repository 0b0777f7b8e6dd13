/*
 * String constants for the record-live continue-play plugin: a module id and setting keys. Several
 * keys have exactly the same values as in ContinuePlayConstants. This class adds a video-length
 * limit key and a random-jump flag key, and it has no end-time-range key.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play_record.constants;

public class ContinuePlayRecordConstants {

    /**
     * This id differs from ContinuePlayConstants.MODULE_ID ("9527"), so the two plugins use
     * distinct ids.
     */
    public static final String MODULE_ID = "9528";
    /**
     * 是否可用
     */
    public static final String IS_OPEN = "isopen";
    /**
     * 视频时长大于多少才允许跳转
     */
    public static final String VIDEO_TIME_LIMIT = "videotimelimit";
    /**
     * 是否正常随机跳转
     */
    public static final String JUMP_TIME_RANDOM = "jumptimerandom";
    /**
     * 进场峰值缓存链接
     */
    public static final String ENTER_CACHE_URL = "enterCacheUrl";
    /**
     * 加载Module峰值缓存链接
     */
    public static final String INIT_MODULE_CACHE_URL = "initModuleCacheUrl";
    /**
     * 获取metaData峰值缓存链接
     */
    public static final String META_DATA_CACHE_URL = "metadataCacheUrl";

    /**
     * 未播放彩蛋强制跳转时间
     */
    public static final String FORCE_JUMP_TIME = "forcejumptime";
    /**
     * 未播放彩蛋最后几秒随机跳转范围
     */
    public static final String RANDOM_TIME_RANGE = "randomtimerange";
}
