/*
 * Boolean flags keyed by string, held in a concurrent map so plugins on different threads can set
 * and read them.
 */
package com.evrirex.base.live.framework.event;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 直播间内插件之间临时共享的数据，退出直播间即丢弃
 */
public class LiveRoomTempData {
    private final ConcurrentHashMap<String, Boolean> booleans = new ConcurrentHashMap<>();

    public void putBoolean(String key, boolean value) {
        booleans.put(key, value);
    }

    /**
     * 没有存过时为 false
     */
    public boolean getBoolean(String key) {
        Boolean value = booleans.get(key);
        // A missing key and a stored false both give false.
        return value != null && value;
    }
}
