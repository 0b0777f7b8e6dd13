/*
 * Estimates the current server time in seconds from one server timestamp, the device's monotonic
 * clock at construction and half of the request's round trip.
 */
package com.evrirex.base.live.framework.live.datastorage;

import android.os.SystemClock;

/**
 * 服务器时间：enter 返回的服务器时间（秒），加上请求耗时的一半和之后过去的时间
 */
public class ServeTime {
    private final long serveTime;
    private final long elapsedRealtime;
    private long requestTimeOffset;

    public ServeTime(long serveTime) {
        this.serveTime = serveTime;
        this.elapsedRealtime = SystemClock.elapsedRealtime();
    }

    /**
     * @param requestDuration 请求耗时（毫秒）
     */
    public void setRequestTimeOffset(long requestDuration) {
        // Half the round trip stands in for the one-way delay; for example, a 300 ms request gives
        // 150.
        this.requestTimeOffset = requestDuration / 2;
    }

    /**
     * 当前的服务器时间（秒）
     */
    public long getServeNowTime() {
        // Example: with serveTime 1000, 2500 ms elapsed and an offset of 150, the result is 1000 +
        // 2650/1000 = 1002; the sub-second part is truncated.
        return serveTime + (SystemClock.elapsedRealtime() - elapsedRealtime + requestTimeOffset) / 1000;
    }

    /**
     * 服务器时间与本机时间之差（秒）
     */
    public long getTimeOffset() {
        return getServeNowTime() - System.currentTimeMillis() / 1000;
    }
}
