/*
 * Gives the pause in milliseconds before the next attempt.
 */
package com.evrirex.common.http.retry.strategies;

import com.evrirex.common.http.retry.Attempt;

/**
 * 下次重试前等待多久（毫秒）
 */
public interface WaitStrategy {
    long computeSleepTime(Attempt failedAttempt);
}
