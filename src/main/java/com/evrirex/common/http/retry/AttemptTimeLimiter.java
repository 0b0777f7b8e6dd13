/*
 * Wraps how Retryer.call runs a single attempt of the work.
 */
package com.evrirex.common.http.retry;

import java.util.concurrent.Callable;

/**
 * 限制单次尝试的时长
 */
public interface AttemptTimeLimiter<V> {
    V call(Callable<V> callable) throws Exception;
}
