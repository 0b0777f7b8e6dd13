/*
 * Empty implementations of every xUtils progress-callback method, so a subclass overrides only the
 * ones it needs. Being abstract, it must be subclassed even when nothing is overridden.
 */
package com.evrirex.common.http;

import org.xutils.xutils.common.Callback;

/**
 * 下载、请求回调的默认实现：子类只覆盖关心的回调
 */
public abstract class CommonRequestCallBack<ResultType> implements Callback.ProgressCallback<ResultType> {

    @Override
    public void onWaiting() {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
    }

    @Override
    public void onSuccess(ResultType result) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
