/*
 * Sends the two recorded-lesson reward requests through the LiveHttpAction given at construction,
 * each taking a caller-supplied URL and a GetRewardPointsParams.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.entity.GetRewardPointsParams;
import com.evrirex.base.live.framework.http.LiveHttpAction;

/**
 * 录播奖励的接口：取奖励节点、签到领卡牌。地址由调用方从 initModule 取来
 */
public class RecordRewardHttpManager {
    private final LiveHttpAction mLiveHttpAction;

    public RecordRewardHttpManager(LiveHttpAction liveHttpAction) {
        mLiveHttpAction = liveHttpAction;
    }

    /**
     * 请求奖励节点，失败时自动重试
     */
    public void requestPoints(String url, GetRewardPointsParams params, HttpCallBack call) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // The params are serialized here with JsonUtil into the request's JSON. receiveReward
        // instead passes the params object itself to plain sendJsonPost.
        requestParams.setJson(JsonUtil.toJson(params));
        mLiveHttpAction.sendJsonPostDefaultWithAutoRetry(url, requestParams, call);
    }

    /**
     * 领取奖励
     */
    public void receiveReward(String url, GetRewardPointsParams params, HttpCallBack callback) {
        mLiveHttpAction.sendJsonPost(url, params, callback);
    }
}
