/*
 * Serializes any object to JSON text through one shared Gson instance.
 */
package com.garrora.evrirex.hybrid.utils;

import com.google.gson.Gson;

public class HybridGsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
