/*
 * Throttles reads by counting bytes in a window of about one second and sleeping whenever the
 * count runs ahead of the allowed rate. Each download thread calls limitNextBytes after a read.
 * setMaxRate changes the rate and restarts the window.
 */
package com.evrirex.parentsmeeting.taldownload.http;

/**
 * 带宽限制：maxRate 为整个任务的 KB/s，按线程数平分；maxRate 不大于 0 时不限速
 */
public class HttpBandwidthLimiter {

    private final int threadNum;
    private volatile int maxRate;
    private long windowStart = System.currentTimeMillis();
    private long windowBytes;

    public HttpBandwidthLimiter(int maxRate, int threadNum) {
        this.maxRate = maxRate;
        this.threadNum = Math.max(1, threadNum);
    }

    public synchronized void setMaxRate(int maxRate) {
        this.maxRate = maxRate;
        windowStart = System.currentTimeMillis();
        windowBytes = 0;
    }

    /**
     * 读到 len 字节后调用，超出速率时睡眠到速率以内
     */
    public synchronized void limitNextBytes(int len) {
        // The method is synchronized, so while one thread sleeps here, other threads sharing this
        // limiter wait for it.
        int rate = maxRate;
        if (rate <= 0) {
            return;
        }
        windowBytes += len;
        // Example: rate 100 KB/s over 2 threads gives 102400 / 2 = 51200 bytes per second. 25600
        // bytes in the window then expect 500 ms, so if 200 ms have passed it sleeps 300 ms.
        long bytesPerSecond = rate * 1024L / threadNum;
        long expectedMillis = windowBytes * 1000 / bytesPerSecond;
        long elapsed = System.currentTimeMillis() - windowStart;
        if (expectedMillis > elapsed) {
            try {
                Thread.sleep(expectedMillis - elapsed);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the calling thread can still see it.
                Thread.currentThread().interrupt();
            }
        }
        // Uses elapsed as measured before the sleep, so the window resets only on a call that
        // finds more than a second already gone.
        if (elapsed > 1000) {
            windowStart = System.currentTimeMillis();
            windowBytes = 0;
        }
    }
}
