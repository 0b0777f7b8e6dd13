/*
 * Callback that runs the initModule request again after it fails.
 */
package com.evrirex.base.live.framework.live.callback;

/**
 * initModule 请求失败后重试
 */
public interface InitmoduleRetryCallback {
    void onRetry();
}
