/*
 * Loads one page of orders for an order tab and cancels orders. getOrderList posts the tab type,
 * page number and filter value, parses the reply into an OrderTypeEntity and hands it to the
 * callback along with isInit. Cancelling is delegated to an OrderDetailBll created with the same
 * context.
 */
package com.evrirex.parentsmeeting.modules.xesmall.business;

import android.content.Context;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.config.XesMallConfig;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderPageEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderTypeEntity;
import com.evrirex.parentsmeeting.modules.xesmall.http.OrderListHttpResponseParser;
import com.evrirex.ui.dataload.PageDataLoadEntity;
import com.evrirex.ui.dataload.PageDataLoadManager;

/**
 * 我的订单：一个页签（订单状态）的一页订单，按年份筛选；取消订单
 */
public class OrderListBll extends BaseBll {
    private final BaseHttpBusiness mHttpBusiness;
    private final OrderListHttpResponseParser mParser = new OrderListHttpResponseParser();
    private final OrderDetailBll mOrderDetailBll;

    public OrderListBll(Context context) {
        super(context);
        mHttpBusiness = new BaseHttpBusiness(context);
        mOrderDetailBll = new OrderDetailBll(context);
    }

    /**
     * The callback gets the page's orders and isInit back. The loading view covers the page only
     * on a first load.
     */
    public void getOrderList(OrderPageEntity pageEntity, int curPage, int filterNum, final PageDataLoadEntity dataLoadEntity,
                             final boolean isInit, boolean isFirstLoading, final AbstractBusinessDataCallBack callBack) {
        // Only a first load posts the begin-loading state, so later pages do not cover the list
        // with a loading view.
        if (isFirstLoading) {
            PageDataLoadManager.newInstance().loadDataStyle(dataLoadEntity.beginLoading());
        }
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("type", String.valueOf(pageEntity.getType()));
        params.addBodyParam("curPage", String.valueOf(curPage));
        params.addBodyParam("filterNum", String.valueOf(filterNum));
        mHttpBusiness.sendPost(XesMallConfig.URL_ORDER_LIST, params, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                OrderTypeEntity entity = mParser.orderListParser(responseEntity);
                // The success state is posted on every successful response, whether or not a
                // loading state was posted before.
                PageDataLoadManager.newInstance().loadDataStyle(dataLoadEntity.webDataSuccess());
                // isInit is passed back unchanged, so the caller can tell which kind of request
                // this page answers.
                callBack.onDataSucess(entity, isInit);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // Transport failures are reported as -1. In both failure paths the base handling
                // runs before the callback.
                callBack.onDataFail(-1, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }
        });
    }

    public void cancelOrder(String orderNum, AbstractBusinessDataCallBack callBack) {
        // Passes the order number and the callback to OrderDetailBll unchanged.
        mOrderDetailBll.cancelOrder(orderNum, callBack);
    }
}
