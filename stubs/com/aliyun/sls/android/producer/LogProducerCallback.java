package com.aliyun.sls.android.producer;

/**
 * Stand-in for Aliyun SLS producer's LogProducerCallback (not served): told of each batch the
 * client has handled.
 */
public interface LogProducerCallback {
    void onCall(int resultCode, String errorMessage, String reqId, int logBytes, int compressedBytes);
}
