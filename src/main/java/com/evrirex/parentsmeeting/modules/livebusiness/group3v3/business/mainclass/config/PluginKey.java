/*
 * String keys naming plugin configuration entries for client screenshots: whether they are on,
 * their interval, how many are sent overall and for gesture and AI uploads, and whether image AI
 * checks run.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config;

public interface PluginKey {
    /**
     * 开启客户端截屏次数
     */
    String ENABLE_CLIENT_SCREEN_SHOT = "enableClientScreenshot";
    /**
     * 截屏间隔
     */
    String SCREEN_SHOT_INTERVAL = "screenshotInterval";
    /**
     * 发送截屏数量
     */
    String SCREEN_SHOT_RATE = "screenshotRate";
    /**
     * 手势上传图片
     */
    String SCREEN_SHOT_RATE_PRON = "pronRate";
    /**
     * AI上传图片
     */
    String SCREEN_SHOT_RATE_AI = "aiRate";
    /**
     * 是否开启图像AI监测
     */
    String ENABLE_IMAGE_AI_CHECK = "enableImageAICheck";
}
