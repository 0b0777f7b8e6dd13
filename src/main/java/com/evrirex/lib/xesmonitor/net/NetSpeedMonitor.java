/*
 * Keeps the last cumulative byte counts for the app's uid and the time each was read. Each getter
 * reads the current count, turns the growth into bytes per second over the elapsed milliseconds,
 * and stores the new reading as the next baseline. Call start first. After stop the times are 0,
 * so the next call returns 0 but sets a fresh baseline.
 */
package com.evrirex.lib.xesmonitor.net;

import android.net.TrafficStats;
import android.os.Process;
import android.os.SystemClock;

/**
 * The app's network speed in bytes per second since the last reading.
 */
public class NetSpeedMonitor {
    private long mLastRx;
    private long mLastTx;
    private long mLastRxTime;
    private long mLastTxTime;

    public void start() {
        long now = SystemClock.elapsedRealtime();
        mLastRx = TrafficStats.getUidRxBytes(Process.myUid());
        mLastTx = TrafficStats.getUidTxBytes(Process.myUid());
        mLastRxTime = now;
        mLastTxTime = now;
    }

    public void stop() {
        mLastRxTime = 0;
        mLastTxTime = 0;
    }

    public synchronized long getDownSpeed() {
        long bytes = TrafficStats.getUidRxBytes(Process.myUid());
        long now = SystemClock.elapsedRealtime();
        // The speed is 0 when not started, when no time has passed, or when the counter is below
        // the baseline. For example, 50000 bytes over 500 ms gives 100000 B/s.
        long speed = mLastRxTime == 0 || now <= mLastRxTime || bytes < mLastRx ? 0
                : (bytes - mLastRx) * 1000 / (now - mLastRxTime);
        mLastRx = bytes;
        mLastRxTime = now;
        return speed;
    }

    public synchronized long getUpSpeed() {
        long bytes = TrafficStats.getUidTxBytes(Process.myUid());
        long now = SystemClock.elapsedRealtime();
        long speed = mLastTxTime == 0 || now <= mLastTxTime || bytes < mLastTx ? 0
                : (bytes - mLastTx) * 1000 / (now - mLastTxTime);
        mLastTx = bytes;
        mLastTxTime = now;
        return speed;
    }
}
