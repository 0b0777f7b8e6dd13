/*
 * Sends the module's requests through the inherited POST helper, adding parameters as body fields.
 */
package com.evrirex.parentsmeeting.module.browser.http;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;

/**
 * 网页模块的网络请求
 */
public class BrowserHttpManager extends BaseHttpBusiness {
    /** 当前用户在该资源下能否发语音评论,返回的 isShow 为 1 时可以 */
    public static final String URL_CHECK_VOICE_COMMENT = AppConfig.HOST_APP_COMMENT + "/commentapi/api/v2/comment/checkVoiceComment";

    public BrowserHttpManager(Context context) {
        super(context);
    }

    /**
     * type is sent as its decimal string, so 2 becomes "2"; the result is delivered through
     * callBack rather than returned.
     */
    public void checkVoiceComment(String resourceId, int type, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("resourceId", resourceId);
        params.addBodyParam("type", String.valueOf(type));
        sendPost(URL_CHECK_VOICE_COMMENT, params, callBack);
    }
}
