/*
 * Holds one network monitor entity per in-flight OkHttp Call in a process-wide singleton. Code
 * that sees the same call at different moments can fetch and fill the same entity, and drop it
 * once the request is written out.
 */
package com.evrirex.common.logerhelper.network;

import com.evrirex.lib.monitor.entity.AppMonitorNetworkEntity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;

/**
 * 每个请求(Call)对应的网络监控日志，由 LogMonitorInterceptor 和 HttpEventListener 共同填写，
 * 请求结束后写出并移除
 */
public class HttpLogCache {

    private static volatile HttpLogCache instance;

    /**
     * Keyed by the Call object. ConcurrentHashMap lets interceptor and listener threads read and
     * write at once. An entry stays until remove is called for its call.
     */
    private final Map<Call, AppMonitorNetworkEntity> cache = new ConcurrentHashMap<>();

    private HttpLogCache() {
    }

    public static HttpLogCache getInstance() {
        if (instance == null) {
            synchronized (HttpLogCache.class) {
                if (instance == null) {
                    instance = new HttpLogCache();
                }
            }
        }
        return instance;
    }

    public AppMonitorNetworkEntity get(Call call) {
        if (call == null) {
            return null;
        }
        return cache.get(call);
    }

    public void put(Call call, AppMonitorNetworkEntity entity) {
        // ConcurrentHashMap throws on null keys and values, so a null call or entity is ignored
        // here instead of failing the request path.
        if (call == null || entity == null) {
            return;
        }
        cache.put(call, entity);
    }

    public void remove(Call call) {
        if (call == null) {
            return;
        }
        cache.remove(call);
    }
}
