/*
 * Backs the payment-success page with two OrderPayHttpManager requests. One links an order to the
 * app user; the other submits a purchase survey and reports its outcome through the callback.
 */
package com.evrirex.parentsmeeting.modules.xesmall.business;

import android.content.Context;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.http.OrderPayHttpManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * 支付成功页：拼团订单与用户的关系、购买问卷的提交
 */
public class PaySuccessBll extends BaseBll {
    private final OrderPayHttpManager mOrderPayHttpManager;

    public PaySuccessBll(Context context) {
        super(context);
        mOrderPayHttpManager = new OrderPayHttpManager(context);
    }

    public void postCreateAppUserOrderRelation(String orderNum) {
        // No callback is taken, so the caller is never told whether the link succeeded.
        mOrderPayHttpManager.postCreateAppUserOrderRelation(orderNum);
    }

    /**
     * The callback gets the server's message on success.
     */
    public void postSurveyPurchaseProcess(String orderNum, Map<String, String> surveyResult, final AbstractBusinessDataCallBack callBack) {
        mOrderPayHttpManager.postSurveyPurchaseProcess(orderNum, surveyResult, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                Object data = responseEntity.getJsonObject();
                // The message is read only when the data is a JSONObject; any other shape yields
                // an empty string.
                callBack.onDataSucess(data instanceof JSONObject ? ((JSONObject) data).optString("msg") : "");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Transport failures use status -1 and reach the callback the same way server
                // errors do.
                callBack.onDataFail(-1, msg);
            }
        });
    }
}
