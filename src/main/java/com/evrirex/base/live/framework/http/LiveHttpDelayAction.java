/*
 * The same kinds of live room posts as LiveHttpAction, with delayMillis giving the wait before
 * sending; there is no variant with automatic retry.
 */
package com.evrirex.base.live.framework.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;

/**
 * 延时发送的直播间请求
 */
public interface LiveHttpDelayAction {
    void sendPostDefault(String url, HttpRequestParams httpRequestParams, long delayMillis, HttpCallBack httpCallBack);

    void sendJsonPost(String url, Object paramObject, long delayMillis, HttpCallBack httpCallBack);

    void sendJsonPostDefault(String url, HttpRequestParams httpRequestParams, long delayMillis, HttpCallBack httpCallBack);
}
