/*
 * An insertion-ordered map that drops its oldest entry whenever a put makes it exceed maxSize;
 * with maxSize 2, putting a, b and c keeps b and c.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

import java.util.LinkedHashMap;

/**
 * 最多存 maxSize 条的表，多了去掉最早放进的
 */
public class MaxSizeHashMap<K, V> extends LinkedHashMap<K, V> {
    private final int maxSize;

    public MaxSizeHashMap(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(java.util.Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}
