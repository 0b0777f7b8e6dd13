/*
 * Holds the player catch-up watermark settings from a response: a maximum and a minimum watermark
 * as doubles and a duration as a long, each with a plain getter and setter.
 */
package com.evrirex.base.live.framework.http.bean;

/**
 * 播放器追帧水位
 */
public class Reseeding {
    private double maxWaterMark;
    private double minWaterMark;
    /**
     * The duration is stored as given; this class attaches no unit to it.
     */
    private long duration;

    public double getMaxWaterMark() {
        return maxWaterMark;
    }

    public void setMaxWaterMark(double maxWaterMark) {
        this.maxWaterMark = maxWaterMark;
    }

    public double getMinWaterMark() {
        return minWaterMark;
    }

    public void setMinWaterMark(double minWaterMark) {
        this.minWaterMark = minWaterMark;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
