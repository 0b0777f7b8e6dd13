/*
 * Sends form-body POSTs through the LiveHttpAction given at construction, one for a creator's info
 * and one for setting the follow state; callers supply each URL and callback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.follow.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.base.live.framework.http.LiveHttpAction;

/**
 * 关注功能的HTTP请求管理类（功能不与业务耦合）
 *
 */
public class FollowHttpManager {


    private LiveHttpAction mHttp;

    public FollowHttpManager(LiveHttpAction http) {
        mHttp = http;
    }

    /**
     * 获取老师信息
     */
    public void requestCreatorInfo(String url, int creatorId, HttpCallBack callBack) {
        HttpRequestParams entity = new HttpRequestParams();
        // creatorId is sent as decimal text, e.g. 1024 becomes "1024".
        entity.addBodyParam("creatorId", String.valueOf(creatorId));
        mHttp.sendPostDefault(url, entity, callBack);
    }

    /**
     * 设置关注状态
     */
    public void requestSetFollowState(String url, int creatorId, int followState, int followChannel, String plan_id, HttpCallBack callBack) {
        HttpRequestParams entity = new HttpRequestParams();
        entity.addBodyParam("creatorId", String.valueOf(creatorId));
        // The follow state is sent under the key type, next to follow_channel; plan_id is passed
        // through unconverted.
        entity.addBodyParam("type", String.valueOf(followState));
        entity.addBodyParam("follow_channel", String.valueOf(followChannel));
        entity.addBodyParam("plan_id", plan_id);
        mHttp.sendPostDefault(url, entity, callBack);
    }
}
