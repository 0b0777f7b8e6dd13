/*
 * Pages implement this to register xUtils and HttpCall requests, so that clearHttpRequest can
 * cancel both kinds together.
 */
package com.evrirex.common.base;

import com.evrirex.common.http.HttpCall;

import org.xutils.xutils.common.Callback;

/**
 * 持有网络请求的页面：请求发出时登记，页面销毁时统一取消
 */
public interface HttpLifecycleImpl {

    void addHttpRequest(Callback.Cancelable callback);

    void addHttpRequest(HttpCall call);

    void removeHttpRequest(HttpCall call);

    void clearHttpRequest();
}
