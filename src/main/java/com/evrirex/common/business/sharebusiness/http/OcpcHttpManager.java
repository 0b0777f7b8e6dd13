/*
 * Sends OCPC activation data as a POST to ShareBusinessConfig.URL_HUAWEI_CLIENTOCPD through the
 * base sendPost. The response goes straight to the caller's callback.
 */
package com.evrirex.common.business.sharebusiness.http;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.business.sharebusiness.config.ShareBusinessConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;

/**
 * OCPC 激活数据上报接口
 */
public class OcpcHttpManager extends BaseHttpBusiness {

    public OcpcHttpManager(Context context) {
        super(context);
    }

    /**
     * 上报激活数据
     *
     * @param channelCode 渠道码
     * @param data        安装时带来的数据
     * @param type        上报类型
     */
    public void apiOcpcReportData(String channelCode, String data, String type, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // All three values go into the request body as given; none is checked for null or empty
        // here.
        requestParams.addBodyParam("channelCode", channelCode);
        requestParams.addBodyParam("data", data);
        requestParams.addBodyParam("type", type);
        sendPost(ShareBusinessConfig.URL_HUAWEI_CLIENTOCPD, requestParams, callBack);
    }
}
