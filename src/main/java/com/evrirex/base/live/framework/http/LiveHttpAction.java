/*
 * Request entry points for the live room: form or JSON posts with the room defaults, a JSON post
 * built from an arbitrary object, and JSON posts that retry automatically with either default or
 * caller-given RetryerParams.
 */
package com.evrirex.base.live.framework.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.retry.RetryerParams;

/**
 * 直播间的请求：带上直播间默认的 body、header 和业务参数
 */
public interface LiveHttpAction {
    void sendPostDefault(String url, HttpRequestParams httpRequestParams, HttpCallBack httpCallBack);

    void sendJsonPostDefault(String url, HttpRequestParams httpRequestParams, HttpCallBack httpCallBack);

    void sendJsonPostDefaultWithAutoRetry(String url, HttpRequestParams httpRequestParams, HttpCallBack httpCallBack);

    void sendJsonPostDefaultWithAutoRetry(String url, HttpRequestParams httpRequestParams, RetryerParams retryerParams, HttpCallBack httpCallBack);

    /**
     * Takes an object as the body instead of request params.
     */
    void sendJsonPost(String url, Object paramObject, HttpCallBack httpCallBack);
}
