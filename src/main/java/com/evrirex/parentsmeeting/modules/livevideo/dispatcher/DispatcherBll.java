/*
 * Asks the server which live-room model version a session uses before the live screen is picked.
 * bigLivePlanVersion builds a one-off LiveHttpManager bound to the stored Activity. It sends
 * planId and bizId both as request headers and in a JSON body, then turns the reply into a
 * BigLiveGrayEntity for the caller's callback. Transport failures and server errors reach the same
 * callback, with codes 0 and 1.
 */
package com.evrirex.parentsmeeting.modules.livevideo.dispatcher;

import android.app.Activity;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 直播分发前的请求：场次的直播间模型版本
 */
public class DispatcherBll {
    /** 场次版本接口 */
    public static final String URL_PLAN_VERSION = "/v1/student/classroom/planVersion";

    private final Activity activity;

    public DispatcherBll(Activity activity) {
        this.activity = activity;
    }

    /**
     * 获取场次的 planVersion，成功回调 BigLiveGrayEntity
     */
    public void bigLivePlanVersion(int planId, int bizId, final AbstractBusinessDataCallBack callBack, DataLoadEntity dataLoadEntity) {
        // Created per call, and the two headers below are added to this instance only, just before
        // the post is sent.
        LiveHttpManager liveHttpManager = new LiveHttpManager(activity);
        liveHttpManager.addHeaderParams("planId", "" + planId);
        liveHttpManager.addHeaderParams("bizId", "" + bizId);
        Map<String, Object> param = new HashMap<>();
        param.put("planId", planId);
        param.put("bizId", bizId);
        liveHttpManager.sendJsonPost(LiveInterConfig.HTTP_HOST + URL_PLAN_VERSION, param, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // When parsing gives null the caller still gets a fresh entity whose planVersion
                // is the -1 default, so onDataSucess is never handed null.
                BigLiveGrayEntity entity = GsonUtils.fromJson(String.valueOf(responseEntity.getJsonObject()), BigLiveGrayEntity.class);
                callBack.onDataSucess(entity != null ? entity : new BigLiveGrayEntity());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // The parent handler runs first, with the data-load entity passed at construction,
                // and only then is the caller's callback told.
                super.onPmFailure(error, msg);
                // A transport failure reports code 0 with its message, while the server-error path
                // below reports 1, so the callback can tell the two cases apart.
                callBack.onDataFail(0, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                callBack.onDataFail(1, responseEntity.getErrorMsg());
            }
        });
    }
}
