/*
 * Ordered body parameters. Null keys or values are dropped, and reusing a key replaces its value
 * but keeps its first position.
 */
package com.garrora.user.fusion.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求体参数
 */
public class TalHttpRequestParams {
    private final Map<String, String> bodyParams = new LinkedHashMap<>();

    public void addBodyParam(String key, String value) {
        if (key != null && value != null) {
            bodyParams.put(key, value);
        }
    }

    public Map<String, String> getBodyParams() {
        return bodyParams;
    }
}
