/*
 * Holder for auto-speed settings, a lower and an upper water mark and a duration, that callers
 * fill and pass to XESMediaPlayer.enableAutoSpeedPlay. All three are 0.0 until set.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

/**
 * 直播追帧参数：缓存水位的下限、上限和时长
 */
public class PsIjkParameter {
    private double minWaterMark;
    private double maxWaterMark;
    private double duration;

    public double getMinWaterMark() {
        return minWaterMark;
    }

    public void setMinWaterMark(double minWaterMark) {
        this.minWaterMark = minWaterMark;
    }

    public double getMaxWaterMark() {
        return maxWaterMark;
    }

    public void setMaxWaterMark(double maxWaterMark) {
        this.maxWaterMark = maxWaterMark;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }
}
