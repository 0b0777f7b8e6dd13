/*
 * Static helpers that take the response body's JSON object and hand it to AdvertDataParser. Each
 * first checks that the body is a JSONObject; when it is not, including null, the first method
 * returns an empty AdvertEntity while the other two return null, so callers need a null check only
 * on the latter two.
 */
package com.evrirex.parentsmeeting.module.advertmanager.http;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.BaseAdvertEntity;

import org.json.JSONObject;

/**
 * 广告接口的返回解析，数据部分交给 AdvertDataParser
 */
public class AdvertmanagerHttpResponseParser {

    /**
     * 解析失败时返回的实体没有广告列表
     */
    public static AdvertEntity parserAdvert(ResponseEntity responseEntity) {
        // Created before the type check so the caller gets a non-null entity whichever branch
        // runs; the parser fills it in place.
        AdvertEntity advertEntity = new AdvertEntity();
        Object data = responseEntity.getJsonObject();
        if (data instanceof JSONObject) {
            AdvertDataParser.parserAdvert((JSONObject) data, advertEntity);
        }
        return advertEntity;
    }

    /**
     * 按广告位解析，只支持二楼（"3"），其他返回null
     */
    public static BaseAdvertEntity parserAdvert(ResponseEntity responseEntity, String position) {
        Object data = responseEntity.getJsonObject();
        if (data instanceof JSONObject) {
            return AdvertDataParser.parserAdvert((JSONObject) data, position);
        }
        return null;
    }

    /**
     * 某个广告位的原始数据，没有返回null
     */
    public static JSONObject getAdvert(ResponseEntity responseEntity, String position) {
        Object data = responseEntity.getJsonObject();
        if (data instanceof JSONObject) {
            return AdvertDataParser.getAdvert((JSONObject) data, position);
        }
        return null;
    }
}
