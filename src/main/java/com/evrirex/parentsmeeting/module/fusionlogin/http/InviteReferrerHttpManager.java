/*
 * Builds the request body for each inviter call and hands it to the inherited sendPost with a URL
 * constant from Constant. Results go only to the caller's HttpCallBack, and the class has no
 * fields of its own.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.http;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.module.fusionlogin.config.Constant;

/**
 * Inviter requests of the registration flow. Every call is a POST through sendPost.
 */
public class InviteReferrerHttpManager extends BaseHttpBusiness {

    public InviteReferrerHttpManager(Context context) {
        super(context);
    }

    /**
     * 注册推荐码活动文案
     */
    public void getRegReferrer(HttpCallBack httpCallBack) {
        // The referrer text request needs no parameters, so an empty params object is posted.
        sendPost(Constant.URL_INVITE_APP_REFERRER, new HttpRequestParams(), httpCallBack);
    }

    /**
     * 绑定邀请人
     */
    public void getInviteAppBind(String phone, String groupId, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("phone", phone);
        httpRequestParams.addBodyParam("groupId", groupId);
        sendPost(Constant.URL_INVITE_APP_BIND, httpRequestParams, httpCallBack);
    }

    /**
     * 绑定邀请关系
     */
    public void getInviteAppBindNew(String phone, String groupId, HttpCallBack httpCallBack) {
        // Posts the same phone and groupId body keys as getInviteAppBind; only the URL constant
        // differs.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("phone", phone);
        httpRequestParams.addBodyParam("groupId", groupId);
        sendPost(Constant.URL_INVITE_APP_BIND_NEW, httpRequestParams, httpCallBack);
    }
}
