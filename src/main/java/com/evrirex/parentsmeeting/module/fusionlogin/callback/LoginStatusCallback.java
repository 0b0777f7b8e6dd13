/*
 * Has a single method with no arguments and no result.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.callback;

/**
 * 登录状态提示框点击确认后的回调
 */
public interface LoginStatusCallback {
    void onFinish();
}
