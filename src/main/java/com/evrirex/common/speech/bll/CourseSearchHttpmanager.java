/*
 * Sends the hot-keyword request: getHotKeyword puts the keyword in the POST body and posts it to
 * the mall host's hot-word URL through the inherited sendPost, handing the caller's callback
 * straight on.
 */
package com.evrirex.common.speech.bll;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.speech.entity.VoiceConfig;

public class CourseSearchHttpmanager extends BaseHttpBusiness {

    public CourseSearchHttpmanager(Context context) {
        super(context);
    }

    public void getHotKeyword(String keyword, final HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("keyword",keyword);
        sendPost(VoiceConfig.URL_SHOP_SEARCH_GETHOTWORD, requestParams,callBack);
    }
}
