/*
 * Collects the four inputs of a RetryerRequest through chained setters and hands them to the
 * RetryerRequest constructor in build. Each setter overwrites its field and returns the same
 * builder, so calls can come in any order and a later call wins.
 */
package com.evrirex.common.http.retry;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

public class RetryerRequestBuilder {

    private RetryerRequest.CallGenerator callGenerator;
    private RetryerParams retryParams;
    /**
     * Stays null unless withLifecycleOwner is called.
     */
    private LifecycleOwner lifecycleOwner = null;
    private RetryerRequest.ResponseDataDetector responseDataDetector;

    /**
     * Private, so a builder comes only from newBuilder.
     */
    private RetryerRequestBuilder() {

    }

    public static RetryerRequestBuilder newBuilder() {
        return new RetryerRequestBuilder();
    }

    public RetryerRequestBuilder withCallGenerator(@NonNull RetryerRequest.CallGenerator callGenerator)
            throws IllegalStateException {
        this.callGenerator = callGenerator;
        return this;
    }

    public RetryerRequestBuilder withRetryParams(@NonNull RetryerParams retryParams)
            throws IllegalStateException {
        this.retryParams = retryParams;
        return this;
    }

    public RetryerRequestBuilder withLifecycleOwner(@NonNull LifecycleOwner lifecycleOwner)
            throws IllegalStateException {
        this.lifecycleOwner = lifecycleOwner;
        return this;
    }

    public RetryerRequestBuilder withResponseDataDetector(@NonNull RetryerRequest.ResponseDataDetector responseDataDetector)
            throws IllegalStateException {
        this.responseDataDetector = responseDataDetector;
        return this;
    }

    /**
     * Nothing is checked here: a setter that was never called leaves its field null, and that null
     * goes to the RetryerRequest constructor as is.
     */
    public RetryerRequest build() {
        return new RetryerRequest(callGenerator, retryParams, lifecycleOwner, responseDataDetector);
    }

}
