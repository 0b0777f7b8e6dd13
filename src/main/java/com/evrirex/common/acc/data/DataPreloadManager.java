/*
 * Turns a Bundle's contents into a FetcherMetadata request and passes it to a replaceable fetcher.
 * submit reads the Bundle's backing map by reflection on its superclass's getMap method. It copies
 * that map, drops skip keys and renames mapped keys, then hands the metadata to the singleton's
 * current fetcher. The default fetcher only logs, so a working fetcher has to be installed with
 * setDataAcceleratedFetcher before a submission does more than log.
 */
package com.evrirex.common.acc.data;

import android.os.Bundle;
import android.util.Log;

import com.evrirex.common.acc.data.fetcher.FetcherMetadata;
import com.evrirex.common.acc.data.fetcher.IDataAcceleratedFetcher;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DataPreloadManager {
    private static final String TAG = "DataPreloadManager";
    private static DataPreloadManager sDataPreloadManager;
    private IDataAcceleratedFetcher dataAcceleratedFetcher = new DefaultFetcher();

    /**
     * Reflective handle on getMap; it stays null if the lookup fails, and submit retries the
     * lookup on each call while it is null.
     */
    private static Method METHOD_BUNDLE_GET_MAP;

    static {
        try {
            // Looks on Bundle's direct superclass rather than Bundle itself, with setAccessible so
            // a non-public method can be invoked; a failure is only printed.
            METHOD_BUNDLE_GET_MAP = Bundle.class.getSuperclass().getDeclaredMethod("getMap");
            METHOD_BUNDLE_GET_MAP.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static DataPreloadManager getInstance() {
        if (sDataPreloadManager == null) {
            sDataPreloadManager = new DataPreloadManager();
        }
        return sDataPreloadManager;
    }

    public IDataAcceleratedFetcher getDataAcceleratedFetcher() {
        return this.dataAcceleratedFetcher;
    }

    public void setDataAcceleratedFetcher(IDataAcceleratedFetcher dataAcceleratedFetcher) {
        this.dataAcceleratedFetcher = dataAcceleratedFetcher;
    }


    /**
     * A fetcher set to null makes every submission a no-op.
     */
    public void fetcher(FetcherMetadata fetcherMetadata) {
        if (dataAcceleratedFetcher != null) {
            dataAcceleratedFetcher.fetcher(fetcherMetadata);
        }
    }

    public static Map<String, String> convertBundle2Map(Bundle bundle) {
        int size = bundle.size();

        try {
            Method getMapMethod = Bundle.class.getMethod("getMap");
            Map<String, String> map = (Map<String, String>) getMapMethod.invoke(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Runs statically but sends through the shared instance, so the fetcher installed on
     * getInstance() receives the request.
     */
    public static void submit(String host, String method, int strategy, Class<?> convertClass, String cacheTag, String[] skipKeys, String[] mapKeys, Bundle bundle) {
        Map<String, Object> map = null;
        // Read before getMap is invoked, then compared with the size of the map it returns.
        int bundleSize = bundle.size();
        try {
            if (METHOD_BUNDLE_GET_MAP == null) {
                METHOD_BUNDLE_GET_MAP = Bundle.class.getSuperclass().getDeclaredMethod("getMap");
                METHOD_BUNDLE_GET_MAP.setAccessible(true);
            }
            map = (Map<String, Object>) METHOD_BUNDLE_GET_MAP.invoke(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int mapSize = map == null ? 0 : map.size();
        // Only proceeds when the reflected map has as many entries as the Bundle reports. A failed
        // lookup gives 0, so a non-empty Bundle is dropped silently, while an empty Bundle still
        // submits with empty params.
        if (mapSize == bundleSize) {
            FetcherMetadata fetcherMetadata = new FetcherMetadata();
            // A fresh map, so skipping and renaming never change the map returned from the Bundle.
            Map<String, Object> params = new HashMap<>();
            washKeys(skipKeys, mapKeys, map, params);
            fetcherMetadata.setHost(host);
            fetcherMetadata.setMethod(method);
            fetcherMetadata.setParams(params);
            fetcherMetadata.setStrategy(strategy);
            fetcherMetadata.setCacheTag(cacheTag);
            fetcherMetadata.setConvertClass(convertClass);
            DataPreloadManager.getInstance().fetcher(fetcherMetadata);
        }
    }

    /**
     * Copies every entry, then removes skip keys, then applies the renames in array order.
     * Example: map {a=1, b=2, c=3}, skipKeys ["b"], mapKeys ["a=b"] gives {b=1, c=3}, because b is
     * removed before a is renamed onto it. A null map leaves params empty.
     */
    private static void washKeys(String[] skipKeys, String[] mapKeys, Map<String, Object> map, Map<String, Object> params) {
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
            if (skipKeys != null) {
                for (String skipKey : skipKeys) {
                    if (skipKey != null) {
                        params.remove(skipKey);
                    }
                }
            }
            if (mapKeys != null) {
                for (String mapKey : mapKeys) {
                    if (mapKey != null) {
                        // "from=to" renames the param key "from" to "to"
                        String[] keyValues = mapKey.split("=");
                        // Entries with no '=' or more than one are ignored, and so is "a=",
                        // because split drops the trailing empty part and leaves one element.
                        if (keyValues.length == 2) {
                            if (params.containsKey(keyValues[0])) {
                                if (keyValues[1] != null) {
                                    Object value = params.get(keyValues[0]);
                                    // If the target key already exists, its value is overwritten
                                    // by the renamed one.
                                    params.remove(keyValues[0]);
                                    params.put(keyValues[1], value);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a new random UUID string on each call.
     */
    public String genId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Fallback used until a fetcher is set; it only writes the metadata to the debug log.
     */
    public static class DefaultFetcher implements IDataAcceleratedFetcher {
        @Override
        public void fetcher(FetcherMetadata metaData) {
            Log.d(TAG, "fetcher: metaData -> " + metaData);
        }
    }

}
