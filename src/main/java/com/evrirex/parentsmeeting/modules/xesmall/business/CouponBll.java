/*
 * Loads the coupons that can be claimed for a course and claims one, each as a POST through a
 * shared BaseHttpBusiness. Both calls post a begin-loading state on the given DataLoadEntity
 * before sending. When a response arrives they post a success state and pass the parsed result to
 * the business callback.
 */
package com.evrirex.parentsmeeting.modules.xesmall.business;

import android.content.Context;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.xesmall.config.XesMallConfig;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CouponListEntity;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.List;

import org.json.JSONObject;

/**
 * 课程详情里可领的奖学金（优惠券）：列表和领取
 */
public class CouponBll extends BaseBll {
    private final BaseHttpBusiness mHttpBusiness;

    public CouponBll(Context context) {
        super(context);
        mHttpBusiness = new BaseHttpBusiness(context);
    }

    /**
     * The callback gets the coupons of the course and the list's title.
     */
    public void getCouponList(String courseId, final DataLoadEntity dataLoadEntity, final AbstractBusinessDataCallBack callBack) {
        // The load is marked as started before sending. Only the success path below posts the
        // matching success state; other outcomes are left to HttpCallBack, which gets the same
        // DataLoadEntity.
        postDataLoadEvent(dataLoadEntity.beginLoading());
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("courseId", courseId);
        mHttpBusiness.sendPost(XesMallConfig.URL_GET_COUPON_LIST, params, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                postDataLoadEvent(dataLoadEntity.webDataSuccess());
                JSONObject data = (JSONObject) responseEntity.getJsonObject();
                // The list field arrives as JSON text and is parsed into CouponListEntity objects.
                // The callback receives the list first and the title second.
                List<CouponListEntity> list = JsonUtil.fromJsonList(data.optString("list"), CouponListEntity.class);
                callBack.onDataSucess(list, data.optString("title"));
            }
        });
    }

    /**
     * The callback gets the server's message.
     */
    public void getCouponGet(String couponId, final DataLoadEntity dataLoadEntity, final AbstractBusinessDataCallBack callBack) {
        postDataLoadEvent(dataLoadEntity.beginLoading());
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("couponId", couponId);
        mHttpBusiness.sendPost(XesMallConfig.URL_GET_COUPON_GET, params, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                postDataLoadEvent(dataLoadEntity.webDataSuccess());
                // Only the response's msg text reaches the callback, and optString gives an empty
                // string when msg is absent.
                callBack.onDataSucess(((JSONObject) responseEntity.getJsonObject()).optString("msg"));
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // Unlike getCouponList, this request also reports server errors to the callback.
                // The base handling runs first, then the callback gets the status and the error
                // message.
                super.onPmError(responseEntity);
                callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }
        });
    }
}
