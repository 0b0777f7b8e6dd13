package com.garrora.speech.Interface;

/**
 * Receives the outcome of one HTTP request: either the response body or the exception.
 */
public interface TalHttpCallback {
    /**
     *http 请求成功的返回数据
     */
     void onResult(String result);

    /**
     *http 请求失败的返回
     */
     void onError(Exception e);
}
