package com.evrirex.lib.framework.utils.network;

import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * One shared OkHttp client and dispatcher, so all requests reuse the same connections and
 * threads.
 */
public class OkHttpClientHelper {
    private static Dispatcher sDispatcher;
    private static OkHttpClient sClient;

    public static synchronized Dispatcher getDefaultDispatcher() {
        if (sDispatcher == null) {
            sDispatcher = new Dispatcher();
        }
        return sDispatcher;
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .dispatcher(getDefaultDispatcher())
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }
}
