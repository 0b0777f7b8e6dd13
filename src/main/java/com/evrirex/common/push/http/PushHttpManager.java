/*
 * Builds form requests for the push backend and sends them with the base class's sendPost to
 * addresses from PushConfig, handing the caller's callback through unchanged. One request
 * registers the device and user with the push service, and the other reports statistics for a push
 * task.
 */
package com.evrirex.common.push.http;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.push.config.PushConfig;

public class PushHttpManager extends BaseHttpBusiness {
    public PushHttpManager(Context context) {
        super(context);
    }

    /**
     * Each argument becomes a body parameter under a fixed key, with no checks or defaults, so
     * null or empty values are passed on as the parameter class handles them.
     */
    public void pushClientInfo(final String clientId, final String enstuId, final String userName, final String device,
                               final String os, final String appVersion, final String bcc_stoken, String login,
                               HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("enstuId", enstuId);
        httpRequestParams.addBodyParam("userName", userName);
        httpRequestParams.addBodyParam("device", device);
        httpRequestParams.addBodyParam("clientId", clientId);
        httpRequestParams.addBodyParam("appVersion", appVersion);
        httpRequestParams.addBodyParam("os", os);
        httpRequestParams.addBodyParam("bcc_stoken", bcc_stoken);
        httpRequestParams.addBodyParam("login", login);
        // The notice types are a fixed list sent with every registration, whatever the caller
        // passes.
        httpRequestParams.addBodyParam("noticeTypes", "1,2,3,4,5");
        sendPost(PushConfig.URL_PUSH_CLIENT_INFO, httpRequestParams, callBack);
    }

    /**
     * Sends only the student id and the task id, which the caller must supply.
     */
    public void pushClientStatistics(final String enstuId, final String taskId, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("enstuId", enstuId);
        httpRequestParams.addBodyParam("taskId", taskId);
        sendPost(PushConfig.URL_PUSH_CLIENT_STATISTICS, httpRequestParams, callBack);
    }
}
