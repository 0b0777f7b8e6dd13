/*
 * Computes what a newer JSON object adds or changes compared with an older one.
 */
package com.evrirex.parentsmeeting.modules.livevideo.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * 直播的 JSON 工具
 */
public class LiveJsonUtil {

    /**
     * newObject 比 oldObject 多出或变了的部分（对象逐层比较）
     */
    public static JSONObject getDiffJson(JSONObject newObject, JSONObject oldObject) throws JSONException {
        JSONObject diff = new JSONObject();
        Iterator<String> keys = newObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = newObject.get(key);
            Object old = oldObject.opt(key);
            // Recurses only when both sides are objects, and keeps a child only if it differs;
            // e.g. new {"a":1,"b":{"c":2,"d":3}} against old {"a":1,"b":{"c":2}} gives
            // {"b":{"d":3}}.
            if (value instanceof JSONObject && old instanceof JSONObject) {
                JSONObject child = getDiffJson((JSONObject) value, (JSONObject) old);
                if (child.length() > 0) {
                    diff.put(key, child);
                }
            } else if (old == null || !String.valueOf(value).equals(String.valueOf(old))) {
                // Values compare by string form, so 1 and "1" count as equal and arrays compare
                // whole; keys present only in oldObject are not reported.
                diff.put(key, value);
            }
        }
        return diff;
    }
}
