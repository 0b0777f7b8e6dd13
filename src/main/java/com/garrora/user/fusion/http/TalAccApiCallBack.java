/*
 * Only onSuccess must be implemented; onError and onCancel do nothing unless overridden.
 */
package com.garrora.user.fusion.http;

import com.garrora.user.fusion.entity.TalAccErrorMsg;

/**
 * 账号接口回调，在主线程回调
 */
public abstract class TalAccApiCallBack<T> {

    public abstract void onSuccess(T t);

    public void onError(TalAccErrorMsg error) {
    }

    public void onCancel() {
    }
}
