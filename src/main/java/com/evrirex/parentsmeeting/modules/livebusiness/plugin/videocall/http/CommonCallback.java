/*
 * VideoCallHelper sends successes to onSuccess and both failure paths to onError.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.http;

/**
 * 接口结果回调
 */
public interface CommonCallback<T> {
    void onSuccess(T t);

    void onError(Throwable e);
}
