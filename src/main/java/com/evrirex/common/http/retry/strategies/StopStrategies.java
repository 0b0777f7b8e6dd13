/*
 * Ready-made StopStrategy rules that cap retries by attempt count, by elapsed time, or by both.
 */
package com.evrirex.common.http.retry.strategies;

import com.evrirex.common.http.retry.Attempt;

import java.util.concurrent.TimeUnit;

public final class StopStrategies {

    private StopStrategies() {
    }

    /**
     * 一直重试
     */
    public static StopStrategy neverStop() {
        return new StopStrategy() {
            @Override
            public boolean shouldStop(Attempt failedAttempt) {
                // Paired with a retry rule that keeps saying yes, this retries without end.
                return false;
            }
        };
    }

    /**
     * 共尝试 attemptNumber 次后停止
     */
    public static StopStrategy stopAfterAttempt(final int attemptNumber) {
        return new StopStrategy() {
            @Override
            public boolean shouldStop(Attempt failedAttempt) {
                // Example stopAfterAttempt(3): attempts 1 and 2 give false and attempt 3 gives
                // true, so the work runs at most three times; 0 or 1 stops after the first.
                return failedAttempt.getAttemptNumber() >= attemptNumber;
            }
        };
    }

    /**
     * 尝试 attemptNumber 次，或距第一次开始超过 delay 后停止
     */
    public static StopStrategy stopAfterDelayAndAttempt(final int attemptNumber, long delay, TimeUnit timeUnit) {
        // Converted once, when the rule is built.
        final long maxDelayMillis = timeUnit.toMillis(delay);
        return new StopStrategy() {
            @Override
            public boolean shouldStop(Attempt failedAttempt) {
                // Example (5, 2, SECONDS): stops at attempt 5, or earlier once an attempt ends
                // 2000 ms or more after the first began. The coming pause is not counted.
                return failedAttempt.getAttemptNumber() >= attemptNumber
                        || failedAttempt.getDelaySinceFirstAttempt() >= maxDelayMillis;
            }
        };
    }
}
