/*
 * Factory for AttemptTimeLimiter; its one limiter runs the work inline.
 */
package com.evrirex.common.http.retry;

import java.util.concurrent.Callable;

public final class AttemptTimeLimiters {

    private AttemptTimeLimiters() {
    }

    /**
     * 不限时，直接在当前线程执行
     */
    public static <V> AttemptTimeLimiter<V> noTimeLimit() {
        return new AttemptTimeLimiter<V>() {
            @Override
            public V call(Callable<V> callable) throws Exception {
                // Exceptions pass through unchanged for Retryer.call to record.
                return callable.call();
            }
        };
    }
}
