package com.evrirex.parentsmeeting.modules.creative.common.utils;

import com.evrirex.common.http.ResponseEntity;
import com.google.gson.Gson;

/**
 * Gson for the creative pages: the comment layer's CtGsonUtil under the name the creative pages import.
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
        return com.evrirex.contentcommon.comment.utils.CtGsonUtil.fromJson(type, responseEntity);
    }

    public static String toJson(Object object) {
        return com.evrirex.contentcommon.comment.utils.CtGsonUtil.toJson(object);
    }
}
