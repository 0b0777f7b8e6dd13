/*
 * Sends requests for the mark lists and for a mark's watch count, each as a JSON POST through the
 * LiveHttpAction given to the constructor. Every method builds a fresh parameter map, passes it
 * with the caller's URL to sendJsonPost and returns at once. The result reaches the caller only
 * through its HttpCallBack.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.util.HashMap;
import java.util.Map;

public class YWMarkHttpManager {
    /**
     * Shared by all three methods; the class keeps no other state.
     */
    private final LiveHttpAction mLiveHttpManager;

    public YWMarkHttpManager(LiveHttpAction liveHttpAction) {
        mLiveHttpManager = liveHttpAction;
    }

    /**
     * 老师和我的标记
     *
     * @param url
     * @param bizId
     * @param planId
     * @param httpCallBack
     */
    public void getMarkList(String url, int bizId, int planId, final HttpCallBack httpCallBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("bizId", bizId);
        // sourceId is fixed at 1 here and in addWatchTime, and getNoSourceIdMarkList is the only
        // request that leaves it out.
        params.put("sourceId", 1);
        params.put("planId", planId);
        mLiveHttpManager.sendJsonPost(url, params, httpCallBack);
    }

    /**
     * 重点难题
     *
     * @param url
     * @param bizId
     * @param planId
     * @param httpCallBack
     */
    public void getNoSourceIdMarkList(String url, int bizId, int planId, final HttpCallBack httpCallBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("bizId", bizId);
        params.put("planId", planId);
        mLiveHttpManager.sendJsonPost(url, params, httpCallBack);
    }

    /**
     * 回放增加标记的学习次数
     *
     * @param url
     * @param bizId
     * @param planId
     * @param id
     * @param httpCallBack
     */
    public void addWatchTime(String url, int bizId, int planId, int id, final HttpCallBack httpCallBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("bizId", bizId);
        params.put("sourceId", 1);
        params.put("planId", planId);
        mLiveHttpManager.sendJsonPost(url, params, httpCallBack);
    }
}
