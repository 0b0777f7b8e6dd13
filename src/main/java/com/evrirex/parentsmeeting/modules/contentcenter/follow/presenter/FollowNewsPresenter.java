/*
 * Reuses RecommendationListPresenter's request, parsing and reporting flow, swapping only the
 * endpoint to getNews.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.presenter;

import android.content.Context;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;

/**
 * 关注频道（7777）的列表：关注的创作者的最新动态，与推荐频道同样解析
 */
public class FollowNewsPresenter extends RecommendationListPresenter {

    public FollowNewsPresenter(Context context) {
        super(context);
    }

    @Override
    protected void request(HttpRequestParams params, HttpCallBack callBack) {
        // Uses the same params and callback as the base, so replies are parsed into the same
        // sections.
        httpManager.getNews(callBack, params);
    }
}
