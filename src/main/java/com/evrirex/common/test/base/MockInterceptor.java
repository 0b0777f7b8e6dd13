/*
 * OkHttp interceptor that hands each request to a swappable mock interceptor when one is set, and
 * otherwise passes it on unchanged.
 */
package com.evrirex.common.test.base;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 非发布包里 BaseHttp 挂上的 mock 拦截器：设置了 mock 拦截器时请求交给它，否则照常发出
 */
public class MockInterceptor implements Interceptor {
    private volatile Interceptor mockHttpInterceptor;

    public void setMockHttpInterceptor(Interceptor mockHttpInterceptor) {
        this.mockHttpInterceptor = mockHttpInterceptor;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        // Reads the volatile field once, so a concurrent set to null between the check and the
        // call cannot cause a null call.
        Interceptor interceptor = mockHttpInterceptor;
        if (interceptor != null) {
            return interceptor.intercept(chain);
        }
        return chain.proceed(chain.request());
    }
}
