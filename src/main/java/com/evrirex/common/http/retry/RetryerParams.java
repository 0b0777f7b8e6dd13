/*
 * Holds the four resolved strategies (stop, wait, block and retry) that a RetryerRequest carries,
 * with no time limiter or listeners. The values are set once in the constructor and are only read
 * afterwards.
 */
package com.evrirex.common.http.retry;

import androidx.annotation.NonNull;

import com.evrirex.common.http.retry.strategies.BlockStrategy;
import com.evrirex.common.http.retry.strategies.RetryStrategy;
import com.evrirex.common.http.retry.strategies.StopStrategy;
import com.evrirex.common.http.retry.strategies.WaitStrategy;

/**
 * 策略参数
 */
public class RetryerParams {

    /**
     * 停止策略
     */
    private StopStrategy stopStrategy;
    /**
     * 每次循环间隔策略
     */
    private WaitStrategy waitStrategy;
    /**
     * 等待策略
     */
    private BlockStrategy blockStrategy;

    /**
     * 返回是否需要重试
     */
    private RetryStrategy retryStrategy;

    /**
     * The parameter order is stop, wait, retry, block, which differs from the field order, and
     * RetryerParamsBuilder.build passes its arguments in exactly this order.
     */
    public RetryerParams(@NonNull StopStrategy stopStrategy,
                         @NonNull WaitStrategy waitStrategy,
                         @NonNull RetryStrategy retryStrategy,
                         @NonNull BlockStrategy blockStrategy) {
        this.stopStrategy = stopStrategy;
        this.waitStrategy = waitStrategy;
        this.blockStrategy = blockStrategy;
        this.retryStrategy = retryStrategy;
    }

    public StopStrategy getStopStrategy() {
        return stopStrategy;
    }

    public WaitStrategy getWaitStrategy() {
        return waitStrategy;
    }

    public BlockStrategy getBlockStrategy() {
        return blockStrategy;
    }

    public RetryStrategy getRetryStrategy() {
        return retryStrategy;
    }
}
