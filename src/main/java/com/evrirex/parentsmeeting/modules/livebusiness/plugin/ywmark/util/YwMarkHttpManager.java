/*
 * Builds JSON POST bodies for the mark endpoints and sends them through the wrapped
 * LiveHttpManager, handing the caller's callback straight through. Each method puts fixed ids into
 * a map and copies selected optional entries from the params map when they are present.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util;

import com.cyranor.uitls.utils.StringUtils;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;

import java.util.HashMap;
import java.util.Map;

public class YwMarkHttpManager {
    private final LiveHttpManager mHttpManager;

    public YwMarkHttpManager(LiveHttpManager httpManager) {
        mHttpManager = httpManager;
    }

    /**
     * Sends bizId, planId and a fixed sourceId of 1; stuCouId is added only when params holds a
     * non-empty value for it.
     */
    public void getMarkList(String url, int bizId, int planId,Map<String, String> params,
                            HttpCallBack callBack) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("bizId", bizId);
        paramsMap.put("sourceId", 1);
        paramsMap.put("planId", planId);
        if (params != null && !StringUtils.isEmpty(params.get("stuCouId"))) {
            paramsMap.put("stuCouId", params.get("stuCouId"));
        }
        mHttpManager.sendJsonPost(url, paramsMap, callBack);
    }
    /**
     * Same body as getMarkList but without the sourceId key.
     */
    public void getNoSourceIdMarkList(String url, int bizId, int planId,Map<String, String> params,
                            HttpCallBack callBack) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("bizId", bizId);
        paramsMap.put("planId", planId);
        if (params != null && !StringUtils.isEmpty(params.get("stuCouId"))) {
            paramsMap.put("stuCouId", params.get("stuCouId"));
        }
        mHttpManager.sendJsonPost(url, paramsMap, callBack);
    }
    public void addWatchTime(String url, int bizId, int planId, int id,Map<String, String> params,
                             HttpCallBack callBack) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("id", id);
        paramsMap.put("bizId", bizId);
        paramsMap.put("sourceId", 1);
        paramsMap.put("planId", planId);
        // The current user's student id is parsed with Integer.parseInt, which throws
        // NumberFormatException if it is not numeric.
        paramsMap.put("stuId", Integer.parseInt(UserBll.getInstance().getMyUserInfoEntity().getStuId()));
        // With a params map, source is pageFrom parsed as an int, or 0 when it is missing; isNew
        // and courseId are added only when present and must also parse as ints. Without a map none
        // of these keys is sent.
        if (params !=null){
            if (!StringUtils.isEmpty(params.get("pageFrom"))) {
                paramsMap.put("source", Integer.parseInt(params.get("pageFrom")));
            } else {
                paramsMap.put("source", 0);
            }
            if (!StringUtils.isEmpty(params.get("isNew"))) {
                paramsMap.put("isNew", Integer.parseInt(params.get("isNew")));
            }
            if (!StringUtils.isEmpty(params.get("courseId"))) {
                paramsMap.put("courseId", Integer.parseInt(params.get("courseId")));
            }
        }
        mHttpManager.sendJsonPost(url, paramsMap, callBack);
    }


    /**
     * Sends only id, bizId and planId, with no sourceId.
     */
    public void deleteMarkPoint(String url, int bizId, int planId, int id,
                                HttpCallBack callBack) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("id", id);
        paramsMap.put("bizId", bizId);
        paramsMap.put("planId", planId);
        mHttpManager.sendJsonPost(url, paramsMap, callBack);
    }
}
