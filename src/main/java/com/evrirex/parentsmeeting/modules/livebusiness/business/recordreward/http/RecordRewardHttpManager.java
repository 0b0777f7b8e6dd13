/*
 * Wraps two JSON POST calls for the reward feature. Each call reads its endpoint URL from the live
 * info properties under 191 with its own key, at the time of the call.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.entity.GetRewardPointsParams;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

public class RecordRewardHttpManager {
    private final LiveHttpAction mLiveHttpManager;
    private final LiveGetInfo mGetInfo;


    /**
     * Neither argument is checked; a null LiveGetInfo fails only when a request reads its URL.
     */
    public RecordRewardHttpManager(LiveHttpAction LiveHttpAction, LiveGetInfo liveGetInfo) {
        mLiveHttpManager = LiveHttpAction;
        mGetInfo = liveGetInfo;
    }

    //请求奖励节点
    public void requestPoints(GetRewardPointsParams params, HttpCallBack call) {
        String url = mGetInfo.getProperties(191, "pointsGetURL");
        HttpRequestParams requestParams = new HttpRequestParams();
        // Params are serialized here into the JSON body, and this request uses the auto-retry
        // send; receiveReward below passes the params object itself to sendJsonPost, which has no
        // retry.
        requestParams.setJson(JsonUtil.toJson(params));
        mLiveHttpManager.sendJsonPostDefaultWithAutoRetry(url, requestParams, call);
    }

    //领取奖励接口
    public void receiveReward(GetRewardPointsParams params, HttpCallBack callback) {
        String url = mGetInfo.getProperties(191, "getCardBySignURL");
        mLiveHttpManager.sendJsonPost(url, params, callback);
    }
}
