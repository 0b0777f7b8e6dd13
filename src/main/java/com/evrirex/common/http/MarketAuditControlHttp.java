/*
 * Posts the app id, app version, last data version and the fixed system name "android" to the app
 * config endpoint on the main host; the result goes to the callback through
 * BaseHttpBusiness.sendPost.
 */
package com.evrirex.common.http;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.config.AppConfig;

public class MarketAuditControlHttp extends BaseHttpBusiness {

    public MarketAuditControlHttp(Context context) {
        super(context);
    }

    public void requestConfigure(String appId, String appVersionNumber, String lastDataVersion,
                                 HttpCallBack httpCallback){
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("appid", appId);
        requestParams.addBodyParam("lastDataVersion", lastDataVersion);
        requestParams.addBodyParam("appVersionNumber", appVersionNumber);
        requestParams.addBodyParam("systemName", "android");
        String host = AppConfig.HOST_MAIN_STANDARD + "/appbaseapi/v1/app/config";
        sendPost(host, requestParams, httpCallback);
    }
}
