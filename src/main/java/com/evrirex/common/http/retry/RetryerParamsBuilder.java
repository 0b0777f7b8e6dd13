/*
 * Builds a RetryerParams through chained with* calls, substituting a default for each strategy
 * left unset. It mirrors the strategy handling of RetryerBuilder but has no time limiter or
 * listeners. Its result is a plain holder rather than a Retryer. Each setter overwrites the
 * earlier value, so the last call wins.
 */
package com.evrirex.common.http.retry;

import androidx.annotation.NonNull;

import com.evrirex.common.http.retry.strategies.BlockStrategies;
import com.evrirex.common.http.retry.strategies.BlockStrategy;
import com.evrirex.common.http.retry.strategies.RetryStrategies;
import com.evrirex.common.http.retry.strategies.RetryStrategy;
import com.evrirex.common.http.retry.strategies.StopStrategies;
import com.evrirex.common.http.retry.strategies.StopStrategy;
import com.evrirex.common.http.retry.strategies.WaitStrategies;
import com.evrirex.common.http.retry.strategies.WaitStrategy;

/**
 * 策略参数构造类
 */
public class RetryerParamsBuilder {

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
     * Private so that callers must go through newBuilder.
     */
    private RetryerParamsBuilder() {}

    /**
     * Creates a new instance of the {@code RetryerParamsBuilder}
     * @return A new builder instance.
     */
    public static RetryerParamsBuilder newBuilder() {
        return new RetryerParamsBuilder();
    }

    /**
     * The throws clause is never acted on here; like the other setters, this one only stores its
     * argument.
     */
    public RetryerParamsBuilder withWaitStrategy(@NonNull WaitStrategy waitStrategy) throws IllegalStateException {
        this.waitStrategy = waitStrategy;
        return this;
    }

    public RetryerParamsBuilder withRetryStrategy(@NonNull RetryStrategy retryStrategy) throws IllegalStateException {
        this.retryStrategy = retryStrategy;
        return this;
    }

    public RetryerParamsBuilder withStopStrategy(@NonNull StopStrategy stopStrategy) throws IllegalStateException {
        this.stopStrategy = stopStrategy;
        return this;
    }

    public RetryerParamsBuilder withBlockStrategy(@NonNull BlockStrategy blockStrategy) throws IllegalStateException {
        this.blockStrategy = blockStrategy;
        return this;
    }

    /**
     * 构造策略参数, 未设置的策略使用默认值
     */
    public RetryerParams build(){
        // Missing strategies fall back to never stop, no wait, thread sleep and never retry. The
        // builder's own fields are not changed, so repeated build calls use the same settings.
        StopStrategy stop = stopStrategy;
        if(stop == null) {
            stop = StopStrategies.neverStop();
        }
        WaitStrategy wait = waitStrategy;
        if (wait == null) {
            wait = WaitStrategies.noWait();
        }

        BlockStrategy block = blockStrategy;
        if(block == null) {
            block = BlockStrategies.threadSleepStrategy();
        }

        RetryStrategy retry = retryStrategy;
        if(retry == null){
            //默认不重试
            retry = RetryStrategies.neverRetry();
        }
        return new RetryerParams(stop, wait, retry, block);
    }
}
