/*
 * Builds a query string in the map's own iteration order, URL-encoding each key and the
 * String.valueOf of each value. A null value becomes the text "null", and {a=1, b="x y"} gives
 * "?a=1&b=x+y".
 */
package com.garrora.speech.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class UrlParamUtils {

    /**
     * "?k1=v1&k2=v2"，值按toString后URL编码；空参数返回""
     */
    public static String buildQuery(Map<String, Object> params) throws UnsupportedEncodingException {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            sb.append(sb.length() == 0 ? '?' : '&')
                    .append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return sb.toString();
    }
}
