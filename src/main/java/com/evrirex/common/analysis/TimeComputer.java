/*
 * Measures elapsed wall-clock milliseconds, adding up running spans across pauses; TimeMonitor
 * reads the public flags to decide which call is allowed next.
 */
package com.evrirex.common.analysis;

/**
 * 时间统计器
 */
public class TimeComputer {
    public boolean isStarted;
    public boolean isPaused;
    public boolean isEnded;
    private long startTime;
    private long pauseTime;

    public void start() {
        isStarted = true;
        isPaused = false;
        startTime = System.currentTimeMillis();
    }

    public void pause() {
        isPaused = true;
        // Adds the span since the latest start; for example, start at 1000 and pause at 1400 adds
        // 400.
        pauseTime += System.currentTimeMillis() - startTime;
    }


    /**
     * Returns pauseTime plus the time since start() when not paused, then zeroes pauseTime.
     */
    public long stop() {
        isEnded = true;
        long duration = pauseTime + (isPaused ? 0 : System.currentTimeMillis() - startTime);
        pauseTime = 0;
        return duration;
    }
}
