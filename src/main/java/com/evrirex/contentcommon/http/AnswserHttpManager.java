/*
 * Builds a POST request carrying the item id and page number and sends it to the question's
 * answer-list path on the main host, so the response reaches the caller's HttpCallBack.
 */
package com.evrirex.contentcommon.http;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;

/**
 * The correct-answer list of a content's question, page by page (the endpoint of
 * FollowHttpManager.getAnswerList).
 */
public class AnswserHttpManager extends BaseHttpBusiness {
    public AnswserHttpManager(Context context) {
        super(context);
    }

    //获取回答列表
    public void getAnswerList(String itemId, int page, HttpCallBack httpCallBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("itemId", itemId);
        // The page goes into the form body as its decimal text, so page 2 is sent as "2"; no range
        // is checked here.
        params.addBodyParam("page", String.valueOf(page));
        sendPost(AppConfig.HOST_MAIN_STANDARD_XUE + "/galaxyapi/Detail/Question/newAnswerList", params, httpCallBack);
    }
}
