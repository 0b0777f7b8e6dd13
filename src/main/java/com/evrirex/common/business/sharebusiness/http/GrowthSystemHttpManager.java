/*
 * Reports growth-system mission events. Each method posts a single mission_id form field to its
 * own ShareBusinessConfig endpoint, and the outcome goes only to the caller's callback.
 */
package com.evrirex.common.business.sharebusiness.http;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.business.sharebusiness.config.ShareBusinessConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;

/**
 * 成长体系
 */

public class GrowthSystemHttpManager extends BaseHttpBusiness {

    public GrowthSystemHttpManager(Context context) {
        super(context);
    }

    /**
     * Posts the mission id to the mission-complete URL. The caller's string is sent as given.
     */
    public void complete(String mission_id, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("mission_id", mission_id);
        sendPost(ShareBusinessConfig.URL_GROWTH_SYSTEM_MISSION_COMPLETE, requestParams, callBack);
    }

    /**
     * Sends the same body as complete; only the endpoint differs, URL_GROWTH_SYSTEM_MISSION_TOAST.
     */
    public void toast(String mission_id, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("mission_id", mission_id);
        sendPost(ShareBusinessConfig.URL_GROWTH_SYSTEM_MISSION_TOAST, requestParams, callBack);
    }
}
