package com.aliyun.sls.android.producer;

/**
 * Stand-in for Aliyun SLS producer's LogProducerException (not served; the real SDK is native).
 */
public class LogProducerException extends Exception {
    public LogProducerException(String message) {
        super(message);
    }
}
