package com.evrirex.base.live.framework.live.constant;

/**
 * @description live lunch configration
 */
public class LiveConfiguration {

    /**
     * 视频分辨率比的临界值
     */
    public static final float VIDEO_RATIO_CRITICAL = 0.0f;
}
