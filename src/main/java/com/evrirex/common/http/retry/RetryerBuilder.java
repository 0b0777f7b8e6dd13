/*
 * Collects optional retry settings through chained with* calls and turns them into a Retryer in
 * build, filling each unset setting with a default. Every setter overwrites its earlier value, so
 * the last call wins, while retry listeners accumulate in the order they were added, duplicates
 * included. The type parameter fixed in newBuilder is the result type of the Callable that the
 * Retryer will run.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 重试器参数构造类
 */
public class RetryerBuilder<V> {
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
     * Optional per-attempt time limit; when it is left null, build uses
     * AttemptTimeLimiters.noTimeLimit().
     */
    private AttemptTimeLimiter<V> attemptTimeLimiter;
    /**
     * 重试监听
     */
    private List<RetryListener> listeners = new ArrayList<RetryListener>();

    /**
     * Private so that instances come only from newBuilder, where V is fixed.
     */
    private RetryerBuilder() {}

    /**
     * Creates a new instance of the {@code RetryerBuilder}.
     *
     * @param <V> 访问重试器封装Call方法返回数据类型
     * @return A new builder instance.
     */
    public static <V> RetryerBuilder<V> newBuilder() {
        return new RetryerBuilder<V>();
    }

    /**
     * 增加重试监听
     * @param listener RetryListener implementation.
     * @return <code>this</code>
     */
    public RetryerBuilder<V> withRetryListener(@NonNull RetryListener listener) {
        // Appended rather than replaced, so adding the same listener twice registers it twice.
        listeners.add(listener);
        return this;
    }

    /**
     * Despite the throws clause, this setter and the other strategy setters only assign the field
     * and never reject a second call.
     */
    public RetryerBuilder<V> withWaitStrategy(@NonNull WaitStrategy waitStrategy) throws IllegalStateException {
        this.waitStrategy = waitStrategy;
        return this;
    }

    public RetryerBuilder<V> withRetryStrategy(@NonNull RetryStrategy retryStrategy) throws IllegalStateException {
        this.retryStrategy = retryStrategy;
        return this;
    }

    public RetryerBuilder<V> withStopStrategy(@NonNull StopStrategy stopStrategy) throws IllegalStateException {
        this.stopStrategy = stopStrategy;
        return this;
    }

    public RetryerBuilder<V> withBlockStrategy(@NonNull BlockStrategy blockStrategy) throws IllegalStateException {
        this.blockStrategy = blockStrategy;
        return this;
    }

    public RetryerBuilder<V> withAttemptTimeLimiter(@NonNull AttemptTimeLimiter<V> attemptTimeLimiter) {
        this.attemptTimeLimiter = attemptTimeLimiter;
        return this;
    }

    /**
     * 构造重试器, 未设置的策略使用默认值
     */
    public Retryer<V> build(){
        // Defaults only fill in missing settings in locals and leave the builder fields untouched,
        // so build can be called again after further with* calls.
        AttemptTimeLimiter<V> limiter = attemptTimeLimiter;
        if(limiter == null) {
            limiter = AttemptTimeLimiters.noTimeLimit();
        }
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

        return new Retryer<V>(limiter, stop, wait, retry, block, listeners);
    }
}
