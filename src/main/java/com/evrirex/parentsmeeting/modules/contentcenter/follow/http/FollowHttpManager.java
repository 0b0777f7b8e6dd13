/*
 * Wraps the recommendation, feed, teacher, unread-count, follow-count, moment-detail and
 * answer-list endpoints as thin methods. Each method appends a fixed path to
 * AppConfig.HOST_MAIN_STANDARD_XUE and passes the caller's params and callback to the inherited
 * sendPost. No state is kept between calls, so the methods can be called in any order, and results
 * reach the caller only through the HttpCallBack.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.http;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;

public class FollowHttpManager extends BaseHttpBusiness {
    public FollowHttpManager(Context context) {
        super(context);
    }

    //推荐tab数据
    public void getRecommendationTab(HttpCallBack httpCallBack, HttpRequestParams params) {
        sendPost(AppConfig.HOST_MAIN_STANDARD_XUE + "/galaxyapi/Rec/Recommend/getCategoryList", params, httpCallBack);

    }

    //推荐列表返回
    public void getRecommendationList(HttpCallBack httpCallBack, HttpRequestParams params) {
        sendPost(AppConfig.HOST_MAIN_STANDARD_XUE + "/galaxyapi/Rec/Recommend/getFeedList", params, httpCallBack);
    }


    //获取新的最新动态列表
    public void getNews(HttpCallBack httpCallBack, HttpRequestParams params) {
        sendPost(AppConfig.HOST_MAIN_STANDARD_XUE + "/galaxyapi/Feed/Feed/getList", params, httpCallBack);
    }

    //最新tab中老师列表
    public void getMyTeacherList(HttpCallBack httpCallBack, HttpRequestParams params) {
        sendPost(AppConfig.HOST_MAIN_STANDARD_XUE + "/galaxyapi/Teacher/Feed/getList", params, httpCallBack);
    }

    //红点数量
    public void getUnreadNum(HttpCallBack httpCallBack, HttpRequestParams params) {
        // The two unread-count methods send the same params and callback and differ only in path:
        // Feed/Feed here, Teacher/Feed in the next one.
        sendPost(AppConfig.HOST_MAIN_STANDARD_XUE + "/galaxyapi/Feed/Feed/getUnreadNum", params, httpCallBack);
    }

    //红点数量
    public void getUnreadNumNewVersion(HttpCallBack httpCallBack, HttpRequestParams params) {
        sendPost(AppConfig.HOST_MAIN_STANDARD_XUE + "/galaxyapi/Teacher/Feed/getUnreadNum", params, httpCallBack);
    }

    //关注数量
    public void getFollowNum(HttpCallBack httpCallBack, HttpRequestParams params) {
        sendPost(AppConfig.HOST_MAIN_STANDARD_XUE + "/galaxyapi/Feed/Feed/getFollowNum", params, httpCallBack);
    }

    //推荐item详情
    public void getMomentsDetail(HttpCallBack httpCallBack, HttpRequestParams params) {
        // MomentsDetailViewModel.requestMomentsDetailResponse calls this with itemId and fromType
        // body params.
        String host = AppConfig.HOST_MAIN_STANDARD_XUE + "/galaxyapi/detail/moment/getInfo";
        sendPost(host, params, httpCallBack);

    }

    //获取回答列表
    public void getAnswerList(HttpCallBack httpCallBack, HttpRequestParams params) {
        String host = AppConfig.HOST_MAIN_STANDARD_XUE + "/galaxyapi/Detail/Question/newAnswerList";
        sendPost(host, params, httpCallBack);
    }



}
