/*
 * Converts between objects and json with one shared Gson instance; the overload that takes a Gson
 * uses the caller's own configured instance instead.
 */
package com.evrirex.common.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * 共用一个 Gson 的 json 转换
 */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /**
     * 用给定的 Gson 转换
     */
    public static <T> T fromJson(Gson gson, String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * Taking a Type lets generic targets such as lists keep their element type.
     */
    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
