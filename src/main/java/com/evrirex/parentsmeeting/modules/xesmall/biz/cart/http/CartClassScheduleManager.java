/*
 * Sends both timetable requests as POSTs, with the caller's map copied into body parameters by the
 * shared params helper, and passes the reply straight to the given callback.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.http;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.xesmall.config.XesMallConfig;

import java.util.Map;

/**
 * 购物车课程表：月份的排课和某天的课程
 */
public class CartClassScheduleManager extends BaseHttpBusiness {

    public CartClassScheduleManager(Context context) {
        super(context);
    }

    public void loadCalendarInfo(Map<String, String> params, HttpCallBack callBack) {
        sendPost(XesMallConfig.URL_CART_CLASS_SCHEDULE_CALENDA, params(params), callBack);
    }

    /**
     * Courses of a single day, with the same body handling as the month call.
     */
    public void loadCourseInfo(Map<String, String> params, HttpCallBack callBack) {
        sendPost(XesMallConfig.URL_CART_CLASS_SCHEDULE_COURSE, params(params), callBack);
    }

    /**
     * Copies each map entry in iteration order into a new body; params must be non-null since its
     * entries are iterated, and an empty map sends an empty body.
     */
    private HttpRequestParams params(Map<String, String> params) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            httpRequestParams.addBodyParam(entry.getKey(), entry.getValue());
        }
        return httpRequestParams;
    }
}
