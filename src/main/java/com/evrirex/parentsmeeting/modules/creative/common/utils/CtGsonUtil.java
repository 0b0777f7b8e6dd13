package com.evrirex.parentsmeeting.modules.creative.common.utils;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.GSONUtil;
import com.google.gson.Gson;

/**
 * Gson for the creative pages: a reply's data object as an entity, and an entity as json.
 */
public class CtGsonUtil {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    /**
     * The entity of the reply's data, or null when the reply has none.
     */
    public static <T> T fromJson(Class<? extends T> type, ResponseEntity responseEntity) {
        if (responseEntity == null || responseEntity.getJsonObject() == null) {
            return null;
        }
        return GSONUtil.fromJson(responseEntity.getJsonObject().toString(), type);
    }

    public static String toJson(Object object) {
        return GSONUtil.toJson(object);
    }
}
