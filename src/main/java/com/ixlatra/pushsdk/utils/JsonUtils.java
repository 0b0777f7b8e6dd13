/*
 * Copies each entry of a string map into a new JSONObject. An entry with a null value leaves its
 * key out, because JSONObject.put with null removes the key.
 */
package com.ixlatra.pushsdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class JsonUtils {

    /**
     * 把厂商消息的extra键值对转成JSON对象
     */
    public static JSONObject setJson(Map<String, String> map) throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            json.put(entry.getKey(), entry.getValue());
        }
        return json;
    }
}
