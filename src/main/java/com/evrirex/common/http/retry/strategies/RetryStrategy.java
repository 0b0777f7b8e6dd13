/*
 * Decides from one finished attempt whether another try is wanted.
 */
package com.evrirex.common.http.retry.strategies;

import com.evrirex.common.http.retry.Attempt;

/**
 * 这次尝试的结果是否需要重试
 */
public interface RetryStrategy {
    boolean shouldRetry(Attempt attempt);
}
