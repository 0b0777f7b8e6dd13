package com.huawei.hms.mlsdk.asr;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Huawei ML Kit's speech recognizer (not served; cloud ASR through HMS Core). With
 * no HMS Core here, each recognition ends with onError(ERR_SERVICE_UNAVAILABLE), so the app
 * falls back to its other engine.
 */
public class MLAsrRecognizer {
    public static final int ERR_SERVICE_UNAVAILABLE = 11203;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MLAsrListener listener;
    private boolean destroyed;

    private MLAsrRecognizer() {
    }

    public static MLAsrRecognizer createAsrRecognizer(Context context) {
        return new MLAsrRecognizer();
    }

    public void setAsrListener(MLAsrListener listener) {
        this.listener = listener;
        destroyed = false;
    }

    public void startRecognizing(Intent intent) {
        final MLAsrListener current = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (current != null && !destroyed) {
                    current.onError(ERR_SERVICE_UNAVAILABLE, "HMS Core speech service is not available");
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
