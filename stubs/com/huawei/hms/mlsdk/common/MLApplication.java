package com.huawei.hms.mlsdk.common;

import android.content.Context;

/**
 * Stand-in for Huawei ML Kit's MLApplication (not served): holds the app context and API key.
 */
public class MLApplication {
    private static MLApplication instance;
    private final Context context;
    private String apiKey;

    private MLApplication(Context context) {
        this.context = context;
    }

    public static synchronized MLApplication initialize(Context context) {
        if (instance == null) {
            instance = new MLApplication(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public static synchronized MLApplication getInstance() {
        if (instance == null) {
            throw new IllegalStateException("MLApplication.initialize must be called first");
        }
        return instance;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getApiKey() {
        return apiKey;
    }

    public Context getAppContext() {
        return context;
    }
}
