/*
 * Reuses RecommendationListPresenter's whole request, parsing and reporting flow and swaps only
 * the endpoint.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.presenter;

import android.content.Context;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;

/**
 * “我的老师”频道的列表：老师们的最新动态，与推荐频道同样解析
 */
public class FollowMyTeacherPresenter extends RecommendationListPresenter {

    public FollowMyTeacherPresenter(Context context) {
        super(context);
    }

    @Override
    protected void request(HttpRequestParams params, HttpCallBack callBack) {
        // Receives the same body params as the recommendation list, including spaceClassId.
        httpManager.getMyTeacherList(callBack, params);
    }
}
