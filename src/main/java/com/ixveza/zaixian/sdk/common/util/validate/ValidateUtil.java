/*
 * Splits the query part of a URL into a key-value map, leaving values undecoded.
 */
package com.ixveza.zaixian.sdk.common.util.validate;

import java.util.HashMap;
import java.util.Map;

/**
 * 地址校验和解析
 */
public class ValidateUtil {

    /**
     * 解析地址 ? 之后的参数，值保持原样（未解码）
     */
    public static Map<String, String> URLRequest(String url) {
        Map<String, String> params = new HashMap<>();
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        for (String pair : url.substring(start + 1).split("&")) {
            int eq = pair.indexOf('=');
            // eq > 0 drops pairs with no '=' or an empty key, such as "flag" or "=v". A repeated
            // key keeps its last value.
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }
}
