/*
 * Lets tests put an okhttp Interceptor into the mock interceptor held by BaseHttp.
 */
package com.evrirex.common.http;

import androidx.annotation.VisibleForTesting;

import com.evrirex.common.test.base.MockInterceptor;

import okhttp3.Interceptor;

/**
 * 为接口测试提供拦截设置能力
 */
public class HttpMockHelper {

    /**
     * Does nothing when BaseHttp has no mock interceptor.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public static void setMockInterceptor(Interceptor interceptor) {
        MockInterceptor mockInterceptor = BaseHttp.getMockInterceptor();
        if (mockInterceptor != null) {
            mockInterceptor.setMockHttpInterceptor(interceptor);
        }
    }
}
