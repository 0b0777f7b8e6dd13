package com.evrirex.parentsmeeting.modules.livebusiness.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 日志参数的副本：交给日志后原 map 再改也不影响副本；null 的键、值不复制
 */
public class MapCloneUtils {

    public static ConcurrentHashMap<String, String> mapClone(Map<String, String> map) {
        ConcurrentHashMap<String, String> clone = new ConcurrentHashMap<>();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    clone.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return clone;
    }
}
