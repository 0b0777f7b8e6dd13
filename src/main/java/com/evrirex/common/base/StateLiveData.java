/*
 * Wraps each outcome in a StateData; postValue delivers on the main thread, and if several posts
 * come before delivery, observers see only the last.
 */
package com.evrirex.common.base;

import androidx.lifecycle.MutableLiveData;

import com.evrirex.common.entity.StateData;

/**
 * 以 StateData 发布结果的 LiveData，可在任意线程调用
 */
public class StateLiveData<T> extends MutableLiveData<StateData<T>> {

    public void postSuccess(T data) {
        // Success always carries code 0 and a null message.
        postValue(new StateData<>(StateData.DataStatus.SUCCESS, data, 0, null));
    }

    public void postError(int code, String msg) {
        postValue(new StateData<T>(StateData.DataStatus.ERROR, null, code, msg));
    }

    public void postFailure(int code, String msg) {
        postValue(new StateData<T>(StateData.DataStatus.FAILURE, null, code, msg));
    }
}
