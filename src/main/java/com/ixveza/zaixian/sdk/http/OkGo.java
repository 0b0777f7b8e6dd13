/*
 * Entry point for GET requests. It lazily creates one shared OkHttpClient and one main-looper
 * Handler. Requests run on the client, and callbacks are posted through the Handler.
 */
package com.ixveza.zaixian.sdk.http;

import android.os.Handler;
import android.os.Looper;

import com.ixveza.zaixian.sdk.http.request.GetRequest;

import okhttp3.OkHttpClient;

/**
 * 网络请求入口，请求在 OkHttp 的线程上执行，回调回到主线程
 */
public class OkGo {

    private static OkHttpClient okHttpClient;
    private static Handler delivery;

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    /**
     * synchronized so concurrent first calls still create a single client, which all requests then
     * share.
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    /**
     * Same lazy pattern; every result and progress post goes through this one main-thread Handler.
     */
    public static synchronized Handler getDelivery() {
        if (delivery == null) {
            delivery = new Handler(Looper.getMainLooper());
        }
        return delivery;
    }
}
