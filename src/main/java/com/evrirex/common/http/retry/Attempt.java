/*
 * Immutable record of one try made by Retryer: either the returned value or the thrown exception,
 * plus its number and the milliseconds since the first try began. The strategy interfaces read it
 * to decide whether to retry, whether to stop and how long to wait.
 */
package com.evrirex.common.http.retry;

/**
 * 一次尝试的结果：返回值或异常，第几次，距第一次开始过了多久
 */
public class Attempt<V> {
    private final V result;
    private final Throwable exception;
    private final long attemptNumber;
    private final long delaySinceFirstAttempt;

    private Attempt(V result, Throwable exception, long attemptNumber, long delaySinceFirstAttempt) {
        this.result = result;
        this.exception = exception;
        this.attemptNumber = attemptNumber;
        this.delaySinceFirstAttempt = delaySinceFirstAttempt;
    }

    /**
     * A result attempt may still hold a null result, so use hasException rather than a null check
     * on the result to tell the two kinds apart.
     */
    public static <V> Attempt<V> resultAttempt(V result, long attemptNumber, long delaySinceFirstAttempt) {
        return new Attempt<>(result, null, attemptNumber, delaySinceFirstAttempt);
    }

    public static <V> Attempt<V> exceptionAttempt(Throwable exception, long attemptNumber, long delaySinceFirstAttempt) {
        return new Attempt<>(null, exception, attemptNumber, delaySinceFirstAttempt);
    }

    public boolean hasException() {
        return exception != null;
    }

    public V getResult() {
        return result;
    }

    public Throwable getExceptionCause() {
        return exception;
    }

    /** 从 1 开始 */
    public long getAttemptNumber() {
        return attemptNumber;
    }

    /** 毫秒 */
    public long getDelaySinceFirstAttempt() {
        return delaySinceFirstAttempt;
    }
}
