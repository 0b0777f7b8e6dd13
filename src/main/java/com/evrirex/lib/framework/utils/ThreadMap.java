/*
 * One shared instance wraps a ConcurrentHashMap, so any thread can put, read or take an object by
 * key.
 */
package com.evrirex.lib.framework.utils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A process-wide map for handing an object from one part to another by key.
 */
public class ThreadMap {
    private static final ThreadMap INSTANCE = new ThreadMap();
    private final ConcurrentHashMap<String, Object> mMap = new ConcurrentHashMap<>();

    public static ThreadMap getInstance() {
        return INSTANCE;
    }

    public void addKey(String key, Object value) {
        // ConcurrentHashMap rejects null keys and values, so such pairs are dropped instead of
        // throwing; a repeated key replaces the old value.
        if (key != null && value != null) {
            mMap.put(key, value);
        }
    }

    public Object getKey(String key) {
        return key == null ? null : mMap.get(key);
    }

    public Object getAndRemoveKey(String key) {
        // The removal is atomic, so when two callers race for one key, only one gets the object.
        return key == null ? null : mMap.remove(key);
    }
}
