/*
 * Keeps one Aliyun log producer client per ESlsClientType, keyed by the type's name. initSlsClient
 * builds a client from a MonitorConfig and stores it, replacing any earlier client of that type.
 * getClient returns null for a null type or for a type that was never initialised.
 */
package com.xw.monitor.sls;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aliyun.sls.android.producer.LogProducerClient;

import java.util.HashMap;

/**
 * 多实例的client管理器
 **/
public class SlsClientInstanceHolder {

    private static class SingletonInstance {
        private static final SlsClientInstanceHolder INSTANCE = new SlsClientInstanceHolder();
    }

    public static SlsClientInstanceHolder getInstance() {
        return SlsClientInstanceHolder.SingletonInstance.INSTANCE;
    }

    private HashMap<String, LogProducerClient> clientMaps;

    private SlsClientInstanceHolder() {
        clientMaps = new HashMap<>();
    }

    @Nullable
    public LogProducerClient getClient(ESlsClientType clientType) {
        if (clientType == null) {
            return null;
        }
        String key = clientType.name();
        return clientMaps.get(key);
    }

    public void initSlsClient(@NonNull ESlsClientType clientType, @NonNull MonitorConfig config) {
        String key = clientType.name();
        try {
            LogProducerClient client = SlsLogProducerClient.getSlsClient(config);
            clientMaps.put(key, client);
        } catch (Exception e) {
            Log.e(getClass().getName(), "sls client init exception");
        }
    }


}
