/*
 * Wraps one OkHttp Call so a page can cancel it.
 */
package com.evrirex.common.http;

import okhttp3.Call;

/**
 * 页面持有的一次 OkHttp 请求，页面销毁时取消。两个 HttpCall 包着同一个 Call 时相等
 */
public class HttpCall {
    private final Call call;

    public HttpCall(Call call) {
        this.call = call;
    }

    public boolean isCanceled() {
        // A null call counts as already canceled.
        return call == null || call.isCanceled();
    }

    public void cancelRequst() {
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public boolean equals(Object o) {
        // Equality is identity of the wrapped Call, and hashCode uses identityHashCode to match,
        // so two wrappers of one Call collapse into a single hash-set entry; two wrappers of null
        // are also equal.
        return o instanceof HttpCall && ((HttpCall) o).call == call;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(call);
    }
}
