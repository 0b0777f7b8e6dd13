/*
 * Builds JSON bodies for a video's like and danmu requests from a PlayTheVideoEntity and posts
 * them through the shared LiveHttpManager to a url the caller supplies. Each call builds a fresh
 * body, and the outcome goes to the given HttpCallBack.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newplaythevideo.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.entity.PlayTheVideoEntity;
import com.evrirex.base.live.framework.http.LiveHttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayTheVideoHttpManager {

    /**
     * Comes from the constructor and is used by both send methods. Being final, it is never
     * replaced.
     */
    private final LiveHttpManager mLiveHttpAction;

    public PlayTheVideoHttpManager(LiveHttpManager mLiveHttpAction) {
        this.mLiveHttpAction = mLiveHttpAction;
    }

    /**
     * Posts planId, itemId, bizId and stuId. The url is not checked, so the caller must pass the
     * like endpoint.
     */
    public void sendPraise(PlayTheVideoEntity videoEntity, String url, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        JSONObject object = new JSONObject();
        try {
            object.put("planId", videoEntity.getPlanId());
            object.put("itemId", videoEntity.getItemId());
            object.put("bizId", videoEntity.getBizId());
            object.put("stuId", videoEntity.getStuId());

        } catch (JSONException e) {
            // The JSONException is only printed. The request is still posted, with whatever keys
            // were put before the failure.
            e.printStackTrace();
        }
        httpRequestParams.setJson(object.toString());
        mLiveHttpAction.sendJsonPostDefault(url, httpRequestParams, httpCallBack);
    }

    /**
     * Posts planId, message, bizId, stuId, classId and stuIrcId. Unlike sendPraise, it sends no
     * itemId.
     */
    public void sendDanmu(PlayTheVideoEntity videoEntity, String url, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        JSONObject object = new JSONObject();
        try {
            object.put("planId", videoEntity.getPlanId());
            object.put("message", videoEntity.getMessage());
            object.put("bizId", videoEntity.getBizId());
            object.put("stuId", videoEntity.getStuId());
            object.put("classId", videoEntity.getClassId());
            object.put("stuIrcId", videoEntity.getStuIrcId());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpRequestParams.setJson(object.toString());
        mLiveHttpAction.sendJsonPostDefault(url, httpRequestParams, httpCallBack);
    }
}
