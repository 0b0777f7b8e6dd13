/*
 * Receives either the parsed data with the request code it belongs to, or an error message.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.base.data;

/**
 * 异步解析的结果，在主线程回调
 */
public interface ParseCallback<T> {

    void onSuccess(int requestCode, T data);

    void onError(String message);
}
