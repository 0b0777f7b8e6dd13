/*
 * Sends mark list requests through the shared live HTTP action. The caller passes the endpoint,
 * the request body entity and the callback, and this class holds no other state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.mark.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.business.mark.entitiy.MarkRequestEntity;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

/**
 * 个人打点和老师打点相关的网络请求
 */

public class MarkHttpManager {

    private final LiveHttpAction mLiveHttpManager;

    public MarkHttpManager(LiveHttpAction liveHttpManager) {
        mLiveHttpManager = liveHttpManager;
    }


    /**
     * 根据bizid、planId获取个人打点和老师打点
     */

    public void getMarkList(String interactionIdAdd, MarkRequestEntity requestEntity, HttpCallBack callBack) {
        // The request entity goes out as a JSON POST body, and the response arrives through
        // callBack.
        mLiveHttpManager.sendJsonPost(interactionIdAdd, requestEntity, callBack);
    }


}
