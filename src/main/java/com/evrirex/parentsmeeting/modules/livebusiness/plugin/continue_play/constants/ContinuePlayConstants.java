/*
 * Holds string constants for the continue-play plugin: a module id and the keys for its settings,
 * namely an open flag, three peak-cache links and jump timing values.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play.constants;

public class ContinuePlayConstants {

    public static final String MODULE_ID = "9527";

    /**
     * 是否可用
     */
    public static final String IS_OPEN = "isopen";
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

    /**
     * This key has no description of its own, and its value differs from RANDOM_TIME_RANGE, so the
     * two keys are not interchangeable.
     */
    public static final String END_TIME_RANGE = "endtimerange";
}
