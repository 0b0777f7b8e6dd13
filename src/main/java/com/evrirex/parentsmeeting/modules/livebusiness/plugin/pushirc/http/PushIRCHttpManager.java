/*
 * Sends the chat push plugin's two requests through the LiveHttpManager given at construction,
 * with the URL and callback supplied by the caller. requestMsgPush hands the whole MsgPushEntity
 * to sendJsonPost, while getMyAchieve puts only the student id into an HttpRequestParams body
 * field named stu_id and uses sendPostDefault.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.pushirc.http;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.entity.MsgPushEntity;

/**
 * The live room plugin's requests of the chat push: the message to push, and the student's level.
 */
public class PushIRCHttpManager {

    private LiveHttpManager mHttp;

    public PushIRCHttpManager(LiveHttpManager mHttp) {
        this.mHttp = mHttp;
    }

    public void requestMsgPush(MsgPushEntity entity, String url, HttpCallBack callBack) {
        mHttp.sendJsonPost(url, entity, callBack);
    }

    public void getMyAchieve(String url, String stuId, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("stu_id", stuId);
        mHttp.sendPostDefault(url, httpRequestParams, callBack);
    }
}
