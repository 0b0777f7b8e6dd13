package com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.constant;

/**
 * 点赞请求接口常量类
 */
public class PlayTheVideoConstant {
    /**赞*/
    public static final String URL_LIVE_BUSINESS_FUTURE_VIDEO_PRAISE = "praise";
    /**弹幕*/
    public static final String URL_LIVE_BUSINESS_FUTURE_VIDEO_SEND = "send";
}
