/*
 * Sends POST requests to the cart filter endpoint that feeds the combined-enrollment add-on list.
 * The endpoint has two entry points: one maps a structured PostBody onto the server's parameter
 * names, and the other forwards a raw key/value map unchanged. Both send to the same URL and hand
 * the response to the caller's callback. The class keeps no state beyond what the base class
 * holds.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.http;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.business.CartFilterBll;
import com.evrirex.parentsmeeting.modules.xesmall.config.XesMallConfig;

import java.util.Map;

/**
 * 联报凑单列表筛选数据
 */

public class CartFilterHttpManager extends BaseHttpBusiness {
    public CartFilterHttpManager(Context context) {
        super(context);
    }

    /**
     * 刷新联报凑单列表
     */
    public void requestPromotionCourseSift(CartFilterBll.PostBody postBody, HttpCallBack httpCallBack) {
        // postBody must not be null, because getHttpRequestParams reads its fields directly.
        HttpRequestParams httpRequestParams = getHttpRequestParams(postBody);
        sendPost(XesMallConfig.URL_CART_GET_FILTER, httpRequestParams, httpCallBack);
    }

    /**
     * 筛选获取筛选相关的数据
     */
    public void requestFilterData(Map<String, String> bodyFilter, HttpCallBack httpCallBack) {
        // A null map sends no request, so the callback is never invoked.
        if (bodyFilter != null) {
            HttpRequestParams httpRequestParams = new HttpRequestParams();
            for (Map.Entry<String, String> entry : bodyFilter.entrySet()) {
                httpRequestParams.addBodyParam(entry.getKey(), entry.getValue());
            }
            sendPost(XesMallConfig.URL_CART_GET_FILTER, httpRequestParams, httpCallBack);
        }

    }

    @NonNull
    private HttpRequestParams getHttpRequestParams(CartFilterBll.PostBody postBody) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // Empty or null fields are left out rather than sent blank, and several are renamed to
        // plural server keys; for example, gradeId "3" is sent as grades=3, while subjectId "" is
        // not sent.
        if (!TextUtils.isEmpty(postBody.promotionId)) {
            httpRequestParams.addBodyParam("promotionId", postBody.promotionId);
        }
        if (!TextUtils.isEmpty(postBody.ruleId)) {
            httpRequestParams.addBodyParam("ruleId", postBody.ruleId);
        }
        if (!TextUtils.isEmpty(postBody.gradeId)) {
            httpRequestParams.addBodyParam("grades", postBody.gradeId);
        }
        if (!TextUtils.isEmpty(postBody.subjectId)) {
            httpRequestParams.addBodyParam("subjects", postBody.subjectId);
        }
        if (!TextUtils.isEmpty(postBody.difficultyId)) {
            httpRequestParams.addBodyParam("difficulties", postBody.difficultyId);
        }
        if (!TextUtils.isEmpty(postBody.termId)) {
            httpRequestParams.addBodyParam("terms", postBody.termId);
        }
        if (!TextUtils.isEmpty(postBody.timeSlot)) {
            httpRequestParams.addBodyParam("timeSlots", postBody.timeSlot);
        }
        return httpRequestParams;
    }
}
