/*
 * Ready-made RetryStrategy rules for Retryer: one never retries, the other judges exceptions,
 * responses and detector codes.
 */
package com.evrirex.common.http.retry.strategies;

import com.evrirex.common.http.retry.Attempt;
import com.evrirex.common.http.retry.RetryerRequest;

import okhttp3.Response;

public final class RetryStrategies {

    private RetryStrategies() {
    }

    /**
     * 不重试
     */
    public static RetryStrategy neverRetry() {
        return new RetryStrategy() {
            @Override
            public boolean shouldRetry(Attempt attempt) {
                return false;
            }
        };
    }

    /**
     * 网校接口的重试规则：请求异常、http 状态码不成功，或返回数据判定需要重试（业务状态为 0）时重试
     */
    public static RetryStrategy xesOpRetry() {
        return new RetryStrategy() {
            @Override
            public boolean shouldRetry(Attempt attempt) {
                // Any exception, including a network IOException from enqueue, means retry.
                if (attempt.hasException()) {
                    return true;
                }
                Object result = attempt.getResult();
                // When the attempt holds a Response, any code outside the 2xx range retries.
                if (result instanceof Response) {
                    return !((Response) result).isSuccessful();
                }
                // Retryer.enqueue stores the response detector's code as an Integer, so there only
                // RESULT_NEED_RETRY leads to a retry.
                if (result instanceof Integer) {
                    return (Integer) result == RetryerRequest.ResponseDataDetector.RESULT_NEED_RETRY;
                }
                // Any other result, null included, is final.
                return false;
            }
        };
    }
}
