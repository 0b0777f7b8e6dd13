/*
 * OkHttp interceptor that times each call through chain.proceed and, when it takes longer than
 * 3000 ms, sends a debug event with the URL, the duration and the HTTP status. The response is
 * passed on unchanged.
 */
package com.evrirex.common.http;

import androidx.annotation.NonNull;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 请求计时：超过 3 秒的请求记一条调试日志
 */
public class CheckTimeCountInterceptor implements Interceptor {
    private static final long SLOW_REQUEST_MS = 3000;

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        long start = System.currentTimeMillis();
        // Timing stops when proceed returns; if proceed throws, nothing is logged and the
        // exception propagates.
        Response response = chain.proceed(chain.request());
        long time = System.currentTimeMillis() - start;
        // Strictly greater, so a call of exactly 3000 ms is not reported.
        if (time > SLOW_REQUEST_MS) {
            Map<String, String> map = new HashMap<>();
            map.put("url", chain.request().url().toString());
            map.put("time", String.valueOf(time));
            map.put("code", String.valueOf(response.code()));
            UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "http_slow_request", map);
        }
        return response;
    }
}
