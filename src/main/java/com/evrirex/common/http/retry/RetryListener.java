package com.evrirex.common.http.retry;

/**
 * 每次尝试结束后回调（无论之后是否重试）
 */
public interface RetryListener {
    <V> void onRetry(Attempt<V> attempt);
}
