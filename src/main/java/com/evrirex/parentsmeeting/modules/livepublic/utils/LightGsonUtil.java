/*
 * Shares one Gson instance and wraps its toJson and fromJson calls. A nested holder class builds
 * the instance on first use.
 */
package com.evrirex.parentsmeeting.modules.livepublic.utils;

import com.google.gson.Gson;
import com.evrirex.common.http.ResponseEntity;

import java.lang.reflect.Type;

public class LightGsonUtil {
    public static Gson getGson() {
        return Holder.instance;
    }

    public static String toJson(Object o) {
        return getGson().toJson(o);
    }

    /**
     * Turns the response's JSON object back into text, then parses that text into the requested
     * class.
     */
    public static <T> T fromJson(Class<T> clazz, ResponseEntity responseEntity) {
        return getGson().fromJson(responseEntity.getJsonObject().toString(), clazz);
    }

    public static <T> T fromJson(Type type, ResponseEntity responseEntity) {
        return getGson().fromJson(responseEntity.getJsonObject().toString(), type);
    }

    public static <T> T fromJson(Class<T> clazz, String json) {
        return getGson().fromJson(json, clazz);
    }

    public static <T> T fromJson(Type type, String json) {
        return getGson().fromJson(json, type);
    }

    /**
     * Class initialization of the holder runs once, so concurrent first calls still share one
     * Gson.
     */
    private static class Holder {
        private static final Gson instance = new Gson();
    }
}
