/*
 * Generic outcome callback: onSuccess takes an S and onFailure takes an F.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.callback;

/**
 * 登录流程中各请求的回调
 */
public interface LoginProcessCallback<S, F> {
    void onSuccess(S s);

    void onFailure(F f);
}
