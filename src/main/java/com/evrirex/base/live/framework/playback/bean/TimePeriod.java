/*
 * A begin time and an end time, in seconds, for a stretch of playback; each bound is set on its
 * own through a setter.
 */
package com.evrirex.base.live.framework.playback.bean;

/**
 * 回放里的一段时间（秒）
 */
public class TimePeriod {
    private long beginTime;
    private long endTime;

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
