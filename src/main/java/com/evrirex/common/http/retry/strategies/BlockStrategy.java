/*
 * Pauses the calling thread between synchronous retries in Retryer.call.
 */
package com.evrirex.common.http.retry.strategies;

/**
 * 同步重试时怎样等待
 */
public interface BlockStrategy {
    void block(long sleepTime) throws InterruptedException;
}
