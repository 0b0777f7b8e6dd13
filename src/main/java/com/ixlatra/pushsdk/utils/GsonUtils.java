/*
 * Shares one Gson instance for turning objects into JSON and back. GsonToBean throws
 * JsonSyntaxException on malformed JSON.
 */
package com.ixlatra.pushsdk.utils;

import com.google.gson.Gson;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static String GsonString(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}
