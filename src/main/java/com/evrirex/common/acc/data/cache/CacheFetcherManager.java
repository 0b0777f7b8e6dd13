/*
 * Keeps a small in-memory map of Cache entries keyed by string and schedules their removal through
 * a handler. putCache stores an entry and, if the entry reports success or expiry, posts a delayed
 * removal. It then evicts entries while the map holds more than two. The handler is built from
 * AcceleratedManager's Application when this singleton is first created, so
 * AcceleratedManager.init should run first. clear empties the map and cancels pending removals.
 */
package com.evrirex.common.acc.data.cache;

import android.os.Message;
import android.util.Log;

import com.evrirex.common.acc.AcceleratedManager;
import com.evrirex.common.acc.data.Constants;
import com.evrirex.common.acc.data.util.WeakHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheFetcherManager {
    private static final String TAG = Constants.PRELOAD_TAG;
    private static final int WHAT_REMOVE_CACHE = 1;
    private static CacheFetcherManager sCacheFetcherManager;
    /**
     * Upper bound enforced by trimSize; it also serves as the map's initial capacity.
     */
    private static final int MAX_CACHE_SIZE = 2;
    private Map<String, Cache> cacheConcurrentHashMap = new ConcurrentHashMap<>(MAX_CACHE_SIZE);

    public static synchronized CacheFetcherManager getInstance() {
        if (sCacheFetcherManager == null) {
            sCacheFetcherManager = new CacheFetcherManager();
        }
        return sCacheFetcherManager;
    }


    /**
     * Built during construction, so it takes whatever Application AcceleratedManager holds at that
     * moment.
     */
    private WeakHandler sWeakHandler = new WeakHandler(AcceleratedManager.getInstance().getApplication()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_REMOVE_CACHE:
                    // msg.obj is the key posted by start(String, int).
                    removeCache((String) msg.obj);
                    break;
            }
        }
    };

    private CacheFetcherManager() {
    }


    public void putCache(String key, Cache cache) {
        if (cacheConcurrentHashMap == null) {
            cacheConcurrentHashMap = new ConcurrentHashMap<>(MAX_CACHE_SIZE);
        }
        cacheConcurrentHashMap.put(key, cache);
        start(cache);
        trimSize();
    }

    /**
     * Evicts the first entry the map's iterator returns, which for ConcurrentHashMap follows hash
     * order, not insertion order. Any exception, including the one thrown below, is caught and
     * only printed.
     */
    private void trimSize() {
        try {
            int cSize = cacheSize();
            if (cSize > MAX_CACHE_SIZE) {
                // Example: after a third put the size is 3, one entry is removed, the size becomes
                // 2, and the else branch returns.
                while (cSize >= 0) {
                    if (cacheConcurrentHashMap.isEmpty() && cSize != 0) {
                        break;
                    }
                    if (cSize > MAX_CACHE_SIZE && !cacheConcurrentHashMap.isEmpty()) {
                        Map.Entry<String, Cache> next = cacheConcurrentHashMap.entrySet().iterator().next();
                        cacheConcurrentHashMap.remove(next.getKey());
                    } else {
                        return;
                    }
                    cSize = cacheSize();
                }
                throw new IllegalStateException(getClass().getName() + ".sizeOf() is reporting inconsistent results!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void removeCache(String key) {
        try {
            if (cacheConcurrentHashMap != null) {
                cacheConcurrentHashMap.remove(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "remove after cache size -> " + cacheSize());
    }


    /**
     * A successful entry is removed after getExpire() milliseconds, and an expired one on the next
     * handler pass. An entry that is neither stays until it is evicted or cleared. The removal
     * uses getMd5(), so it only hits the stored entry when that value equals the key given to
     * putCache.
     */
    private void start(Cache cache) {
        if (cache.isSuccess() || cache.isExpired()) {
            String id = cache.getMd5();
            start(id, cache.isSuccess() ? cache.getExpire() : 0);
        }
    }


    private void start(String id, int delayMillis) {
        Message message = new Message();
        message.what = WHAT_REMOVE_CACHE;
        message.obj = id;
        if (sWeakHandler != null) {
            sWeakHandler.sendMessageDelayed(message, delayMillis);
        }
    }


    public Cache getCache(String key) {
        if (cacheConcurrentHashMap == null) {
            return null;
        }
        return cacheConcurrentHashMap.get(key);
    }


    public void clear() {
        if (cacheConcurrentHashMap != null) {
            cacheConcurrentHashMap.clear();
        }
        if (sWeakHandler != null) {
            // A null token cancels all pending messages, including the removals scheduled by
            // putCache.
            sWeakHandler.removeCallbacksAndMessages(null);
        }
    }


    public int cacheSize() {
        return cacheConcurrentHashMap == null ? 0 : cacheConcurrentHashMap.size();
    }

}
