/*
 * Sends dynamic-notice requests through a shared LiveHttpAction; each call passes its callback
 * straight on, so results arrive there rather than being returned.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.entity.MsgPushEntity;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

public class DynamicNoticeHttpManager {

    private LiveHttpAction mHttp;

    public DynamicNoticeHttpManager(LiveHttpAction mHttp) {
        this.mHttp = mHttp;
    }

    public void requestMsgPush(MsgPushEntity entity, String url, HttpCallBack callBack) {
        // The entity goes to sendJsonPost whole, with the caller's URL and callback unchanged.
        mHttp.sendJsonPost(url, entity, callBack);
    }

    public void getMyAchieve(String url,String stuId, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // Only the student id goes in the form body; the caller supplies the URL.
        httpRequestParams.addBodyParam("stu_id", stuId);
        mHttp.sendPostDefault(url, httpRequestParams, callBack);
    }

}
