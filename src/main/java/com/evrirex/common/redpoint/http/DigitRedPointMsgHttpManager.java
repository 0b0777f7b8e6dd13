/*
 * Sends the red-point requests as POSTs through the inherited sendPost, each to its own path on
 * the push manager host. Results come back only through the HttpCallBack passed in, and every
 * method returns at once.
 */
package com.evrirex.common.redpoint.http;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;

/**
 * 红点消息接口
 */
public class DigitRedPointMsgHttpManager extends BaseHttpBusiness {
    private static final String URL_RED_POINT_MSG_INFO = AppConfig.HTTP_HOST_PUSH_MANAGER + "/redpoint/getMsgInfo";
    private static final String URL_RED_POINT_SYNC_STATUS = AppConfig.HTTP_HOST_PUSH_MANAGER + "/redpoint/syncStatus";
    private static final String URL_RED_POINT_SYNC_CLIENT = AppConfig.HTTP_HOST_PUSH_MANAGER + "/redpoint/bindClient";
    private static final String URL_RED_POINT_RESET_BADGE = AppConfig.HTTP_HOST_PUSH_MANAGER + "/redpoint/resetBadge";

    public DigitRedPointMsgHttpManager(Context context) {
        super(context);
    }

    /**
     * 拉取各功能点的红点消息
     */
    public void getDigitRedPointMsgInfo(HttpCallBack callBack) {
        sendPost(URL_RED_POINT_MSG_INFO, new HttpRequestParams(), callBack);
    }

    /**
     * 同步红点状态
     *
     * @param status 2 已展示，3 已点击
     */
    public void syncDigitRedPointStaus(String functionId, String reachId, String msgId, String status, HttpCallBack callBack) {
        // status is sent as a string body parameter, so pass "2" or "3".
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("functionId", functionId);
        // reachId is optional: a null or empty value leaves the key out of the body instead of
        // sending it blank.
        if (!TextUtils.isEmpty(reachId)) {
            params.addBodyParam("reachId", reachId);
        }
        // msgId and status are added as given, without the emptiness check applied to reachId.
        params.addBodyParam("msgId", msgId);
        params.addBodyParam("status", status);
        sendPost(URL_RED_POINT_SYNC_STATUS, params, callBack);
    }

    /**
     * 把当前设备绑定到登录用户，红点可推到这台设备
     */
    public void syncClient(HttpCallBack callBack) {
        // No extra parameters are added; the request carries only what sendPost and the base class
        // supply.
        sendPost(URL_RED_POINT_SYNC_CLIENT, new HttpRequestParams(), callBack);
    }

    /**
     * 清零桌面角标数
     */
    public void resetUserBadageNum(HttpCallBack callBack) {
        sendPost(URL_RED_POINT_RESET_BADGE, new HttpRequestParams(), callBack);
    }
}
