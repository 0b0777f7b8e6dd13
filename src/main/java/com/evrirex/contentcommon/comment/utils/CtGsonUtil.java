package com.evrirex.contentcommon.comment.utils;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.GSONUtil;

/**
 * Gson for the comment layer: a reply's data object as an entity, and an entity as json.
 */
public class CtGsonUtil {

    /**
     * The entity of the reply's data, or null when the reply has none.
     */
    public static <T> T fromJson(Class<T> type, ResponseEntity responseEntity) {
        if (responseEntity == null || responseEntity.getJsonObject() == null) {
            return null;
        }
        return GSONUtil.fromJson(responseEntity.getJsonObject().toString(), type);
    }

    public static String toJson(Object object) {
        return GSONUtil.toJson(object);
    }
}
