/*
 * Builds advert requests as POST body parameters and sends them through sendPost. Both public
 * entry points end in the private getAdvert, which adds the slot list only when a slot type is
 * given, adds the count only when it is non-zero, fills the user id from the login state, and
 * passes info and client through unchanged.
 */
package com.evrirex.parentsmeeting.module.advertmanager.http;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;

/**
 * 广告位接口。图片下载用 BaseHttp 的 download。
 */
public class AdvertmanagerHttpManager extends BaseHttpBusiness {

    public AdvertmanagerHttpManager(Context context) {
        super(context);
    }

    /**
     * 按广告位类型取广告
     */
    public void getAdert(int advertType, int advertNum, String info, String client, HttpCallBack callBack) {
        // The int slot type is sent as decimal text under adslot_list, for example 3 becomes "3".
        getAdvert(AppConfig.HTTP_HOST_BFF_HOME + "/app/home/windows", String.valueOf(advertType), advertNum, info, client, callBack);
    }

    /**
     * 从给定地址取广告，回来的数据按广告位分开
     */
    public void getAdvert(String url, int advertNum, String info, String client, HttpCallBack callBack) {
        // A null slot type keeps adslot_list out of the request body entirely.
        getAdvert(url, null, advertNum, info, client, callBack);
    }

    private void getAdvert(String url, String advertType, int advertNum, String info, String client, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        if (advertType != null) {
            params.addBodyParam("adslot_list", advertType);
        }
        // advert_num 为0时不传
        if (advertNum != 0) {
            params.addBodyParam("advert_num", advertNum + "");
        }
        // Logged-in users send their student id; otherwise the text "0" is sent in its place.
        params.addBodyParam("user_id", AppBll.getInstance().isAlreadyLogin() ? UserBll.getInstance().getMyUserInfoEntity().getStuId() : "0");
        params.addBodyParam("info", info);
        params.addBodyParam("client", client);
        sendPost(url, params, callBack);
    }
}
