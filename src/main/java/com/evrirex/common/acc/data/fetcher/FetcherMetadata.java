/*
 * Mutable description of one preload request, with no checks on any field. Fields start as null or
 * 0. The params map is kept by reference, so later changes to the caller's map show up here.
 * toString prints every field, and params through the map's own toString, for logging.
 */
package com.evrirex.common.acc.data.fetcher;

import java.util.Map;

/**
 * 一次预加载请求的描述：地址、请求方式、参数、缓存策略与标记，以及把它转成请求参数的转换类
 */
public class FetcherMetadata {
    private String host;
    private String method;
    private Map<String, Object> params;
    /**
     * An integer code whose meaning is decided by the code that reads it; 0 when unset.
     */
    private int strategy;
    private String cacheTag;
    private Class<?> convertClass;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public int getStrategy() {
        return strategy;
    }

    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }

    public String getCacheTag() {
        return cacheTag;
    }

    public void setCacheTag(String cacheTag) {
        this.cacheTag = cacheTag;
    }

    public Class<?> getConvertClass() {
        return convertClass;
    }

    public void setConvertClass(Class<?> convertClass) {
        this.convertClass = convertClass;
    }

    @Override
    public String toString() {
        return "FetcherMetadata{host=" + host + ", method=" + method + ", params=" + params + ", strategy=" + strategy
                + ", cacheTag=" + cacheTag + ", convertClass=" + convertClass + "}";
    }
}
