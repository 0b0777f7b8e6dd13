/*
 * Caps retries; Retryer asks it only after the retry rule has asked for another try.
 */
package com.evrirex.common.http.retry.strategies;

import com.evrirex.common.http.retry.Attempt;

/**
 * 失败后是否不再重试
 */
public interface StopStrategy {
    boolean shouldStop(Attempt failedAttempt);
}
