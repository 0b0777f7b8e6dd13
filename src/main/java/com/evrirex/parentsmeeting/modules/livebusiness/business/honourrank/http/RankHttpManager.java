/*
 * Thin wrapper that posts a ranking request as JSON through the LiveHttpAction supplied at
 * construction. The reply is delivered only through the caller's callback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.entity.RankListPostEntity;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

public class RankHttpManager {

    private final LiveHttpAction mLiveHttpManager;

    public RankHttpManager(LiveHttpAction liveHttpManager) {
        mLiveHttpManager = liveHttpManager;
    }

    /**
     * Passes url, body and callback straight to sendJsonPost; no parsing or retry happens here.
     */
    public void getRankList(String url, RankListPostEntity postEntity, HttpCallBack callBack) {
        mLiveHttpManager.sendJsonPost(url, postEntity, callBack);
    }
}
