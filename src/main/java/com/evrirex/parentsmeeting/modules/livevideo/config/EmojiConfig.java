package com.evrirex.parentsmeeting.modules.livevideo.config;

/**
 * Directory names end in "/", so a file name joins them by plain concatenation.
 */
public interface EmojiConfig {
    /**
     * 表情类型 - lottie
     */
    String LOTTIE_DIR = "lottie/";
    /**
     * 表情类型 - static
     */
    String STATIC_DIR = "static/";
    /**
     * lottie 表情 prefix
     */
    String LOTTIE_FILE_PREFIX = "wxlive_lottie_expression_";
    /**
     * static 表情 prefix
     */
    String STATIC_FILE_PREFIX = "wxlive_expression_";

    String TAG = "live_emoji_debug";

    /**
     * assets 目录
     */
    String ASSETS_DIR = "live_emotions/";

    /**
     * sdcard 中的表情目录
     */
    String SD_CARD_DIR = "live_emotions/live_emotions/live_emotions/";
}
