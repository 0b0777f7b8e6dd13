/*
 * Static holder for the hybrid config, the log callback and the statistics callback. log drops
 * messages while no log callback is set.
 */
package com.garrora.evrirex.hybrid.api;

import android.content.Context;

import com.garrora.evrirex.hybrid.api.bean.TalHybridConfig;
import com.garrora.evrirex.hybrid.api.log.TalLogCallback;
import com.garrora.evrirex.hybrid.api.log.TalLogType;
import com.garrora.evrirex.hybrid.api.log.statistics.TalSTCallback;

/**
 * hybrid的入口：配置、日志回调和页面加载统计回调
 */
public class TalHybrid {
    private static TalHybridConfig sConfig;
    private static TalLogCallback sLogCallback;
    private static TalSTCallback sSTCallback;

    public static void setupLog(TalLogCallback callback) {
        sLogCallback = callback;
    }

    public static void init(Context context, TalHybridConfig config) {
        sConfig = config;
        // This line is only printed if setupLog ran before init. A null uid provider is logged as
        // an empty uid.
        log(TalLogType.TalLogTypeInfo, "init productId:" + config.productId + " env:" + config.talHybridEnv
                + " uid:" + (config.uid == null ? "" : config.uid.getUid()));
    }

    public static void setupST(TalSTCallback callback) {
        sSTCallback = callback;
    }

    public static TalHybridConfig getConfig() {
        return sConfig;
    }

    /**
     * With no callback set, the message is dropped.
     */
    public static void log(TalLogType type, String log) {
        if (sLogCallback != null) {
            sLogCallback.printLog(type, log);
        }
    }
}
