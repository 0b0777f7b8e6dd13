/*
 * Builds the same query format for string values, but sorts the keys with a TreeMap and sends null
 * values as empty. For example, {b=2, a=null} gives "?a=&b=2" whatever the map's order.
 */
package com.garrora.speech.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class UrlUtil {

    /**
     * "?k1=v1&k2=v2"，键按字典序，值做URL编码；空参数返回""
     */
    public static String buildQuery(Map<String, String> params) throws UnsupportedEncodingException {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            sb.append(sb.length() == 0 ? '?' : '&')
                    .append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }
}
