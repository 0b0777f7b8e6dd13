/*
 * Factory for BlockStrategy; its one strategy sleeps.
 */
package com.evrirex.common.http.retry.strategies;

public final class BlockStrategies {

    private BlockStrategies() {
    }

    /**
     * 当前线程睡眠等待
     */
    public static BlockStrategy threadSleepStrategy() {
        return new BlockStrategy() {
            @Override
            public void block(long sleepTime) throws InterruptedException {
                // An interrupt ends the sleep with InterruptedException, which propagates out of
                // Retryer.call.
                Thread.sleep(sleepTime);
            }
        };
    }
}
