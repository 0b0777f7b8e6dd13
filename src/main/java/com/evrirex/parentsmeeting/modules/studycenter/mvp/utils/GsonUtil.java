/*
 * Holds one Gson instance shared by the study-center module and wraps its toJson and fromJson, so
 * every caller uses the same default settings.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.utils;

import com.google.gson.Gson;

/**
 * 学习中心共用的 Gson
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }
}
