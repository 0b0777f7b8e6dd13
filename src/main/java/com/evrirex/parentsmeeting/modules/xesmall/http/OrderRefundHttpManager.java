/*
 * Sends the mall's refund-related requests to the server. Each public method builds a new
 * HttpRequestParams, adds its arguments as body fields named after the parameters, and passes them
 * to the inherited sendPost together with a fixed XesMallConfig URL and the caller's callback. The
 * class keeps no state of its own between calls, and nothing in it enforces an order of calls.
 * Results come back only through the HttpCallBack.
 */
package com.evrirex.parentsmeeting.modules.xesmall.http;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.xesmall.config.XesMallConfig;

public class OrderRefundHttpManager extends BaseHttpBusiness {

    public OrderRefundHttpManager(Context context) {
        super(context);
    }

    /**
     * The three values are sent as they are, with no null or empty check, so any check has to
     * happen before this call.
     */
    public void getRefundDetail(String stuProductId, String type, String orderNum, HttpCallBack callback) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuProductId", stuProductId);
        params.addBodyParam("type", type);
        params.addBodyParam("orderNum", orderNum);
        sendPost(XesMallConfig.URL_GET_REFUND_DETAIL_INFO, params, callback);
    }

    /**
     * stuProductIds is one string that goes out as a single body field, so the caller must already
     * have joined several ids into it.
     */
    public void cancelRefund(String stuProductIds, String productType, HttpCallBack callback) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuProductIds", stuProductIds);
        params.addBodyParam("productType", productType);
        sendPost(XesMallConfig.URL_XESMALL_CANCEL_REFUND, params, callback);
    }

    //获取退费商品详情
    public void getDropJustCourseProductDetail(String stuProductIds, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuProductIds", stuProductIds);
        sendPost(XesMallConfig.URL_GET_DROP_JUST_COURSE_PRODUCT_DETAIL, params, callBack);
    }


    /**
     * 退费申请提交
     *
     * @param productType
     * @param stuProductIds
     * @param returnReasonId
     * @param suggestion
     * @param refundStuCouId
     * @param callBack
     */
    public void postDropProducts2(int productType, String stuProductIds, String returnReasonId,
                                  String suggestion, String refundStuCouId, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        // The int is turned into a string by concatenation, so a productType of 3 is sent as "3".
        params.addBodyParam("productType", "" + productType);
        params.addBodyParam("stuProductIds", stuProductIds);
        params.addBodyParam("returnReasonId", returnReasonId);
        params.addBodyParam("suggestion", suggestion);
        params.addBodyParam("refundStuCouId", refundStuCouId);
        sendPost(XesMallConfig.URL_POST_DROP_PRODUCTS, params, callBack);
    }

    /**
     * 退费成功流程
     *
     * @param orderNum
     * @param stuCouIds
     * @param callBack
     */
    public void postDropProductsSuccess(String orderNum, String stuCouIds, HttpCallBack callBack) {
        // Only the order number and the stuCouIds string are sent, so the server has to resolve
        // everything else about the refund from those two fields.
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("orderNum", orderNum);
        params.addBodyParam("stuCouIds", stuCouIds);
        sendPost(XesMallConfig.URL_POST_DROP_PRODUCTS_SUCCESS, params, callBack);
    }

}
