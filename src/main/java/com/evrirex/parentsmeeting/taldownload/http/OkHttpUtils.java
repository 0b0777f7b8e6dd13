/*
 * Lazily builds one OkHttpClient that every caller of getOkHttpClient shares, with a 15 s connect
 * timeout and a 30 s read timeout.
 */
package com.evrirex.parentsmeeting.taldownload.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 下载共用的 OkHttpClient
 */
public class OkHttpUtils {

    /**
     * Volatile so a thread that sees a non-null value also sees the fully built client. The second
     * null check inside the lock keeps two racing threads from building two clients.
     */
    private static volatile OkHttpClient sClient;

    public static OkHttpClient getOkHttpClient() {
        if (sClient == null) {
            synchronized (OkHttpUtils.class) {
                if (sClient == null) {
                    sClient = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return sClient;
    }
}
