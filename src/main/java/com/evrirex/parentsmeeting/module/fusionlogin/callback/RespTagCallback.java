/*
 * Subclasses must implement onSuccess. onError defaults to doing nothing, so failures are ignored
 * unless it is overridden.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.callback;

/**
 * 账号接口回调：成功时带返回的 tag
 */
public abstract class RespTagCallback {
    public abstract void onSuccess(String tag);

    public void onError(String error) {
    }
}
