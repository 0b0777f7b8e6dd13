package com.evrirex.parentsmeeting.modules.creative.videodetail.entity;

/**
 * 视频详情页的常量
 */
public class VideoDetailConstants {
    /**
     * 两次点击的最小间隔（毫秒）
     */
    public static final int MIN_CLICK_DELAY_TIME = 500;
}
