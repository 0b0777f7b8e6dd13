/*
 * Base for request callbacks. GetRequest calls convertResponse on the OkHttp thread to turn the
 * raw response into T. onSuccess, onError and downloadProgress run on the main thread; onError and
 * downloadProgress are empty by default.
 */
package com.ixveza.zaixian.sdk.http.callback;

import com.ixveza.zaixian.sdk.http.model.Progress;
import com.ixveza.zaixian.sdk.http.model.Response;

/**
 * 请求回调：在请求线程上把响应转换成结果，结果和进度在主线程回调
 */
public abstract class AbsCallback<T> {

    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    public void downloadProgress(Progress progress) {
    }
}
