/*
 * Ready-made WaitStrategy rules that give a constant pause.
 */
package com.evrirex.common.http.retry.strategies;

import com.evrirex.common.http.retry.Attempt;

import java.util.concurrent.TimeUnit;

public final class WaitStrategies {

    private WaitStrategies() {
    }

    /**
     * 立即重试
     */
    public static WaitStrategy noWait() {
        // A zero pause: call loops straight on, and enqueue schedules the next try with no delay.
        return fixedWait(0L, TimeUnit.MILLISECONDS);
    }

    /**
     * 每次等待固定时长
     */
    public static WaitStrategy fixedWait(long sleepTime, TimeUnit timeUnit) {
        // Converted once; the attempt passed in is ignored, so every pause is the same.
        final long sleepMillis = timeUnit.toMillis(sleepTime);
        return new WaitStrategy() {
            @Override
            public long computeSleepTime(Attempt failedAttempt) {
                return sleepMillis;
            }
        };
    }
}
