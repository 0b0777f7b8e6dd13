/*
 * Requests the replay markers for one lesson. requestBaseData posts planId, stuCouId and courseId
 * to the live-point endpoint, and the anonymous VMHttpCallback parses the reply into
 * LiveBackPointEntity.Response and posts it, or the error message, to this model's LiveData.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvvm.livebackpoint;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.data.remote.ApiEndPoint;
import com.evrirex.parentsmeeting.modules.studycenter.mvvm.BaseViewModel;
import com.evrirex.parentsmeeting.modules.studycenter.mvvm.VMHttpCallback;

/**
 * 课堂标记点：按讲次请求回放中的标记点
 */
public class LiveBackPointViewModel extends BaseViewModel<LiveBackPointEntity.Request, LiveBackPointEntity.Response> {

    @Override
    public void requestBaseData(LiveBackPointEntity.Request param) {
        HttpRequestParams params = new HttpRequestParams();
        // A null request still sends all three keys, each as an empty string, instead of skipping
        // the call.
        params.addBodyParam("planId", param == null ? "" : param.getPlanId());
        params.addBodyParam("stuCouId", param == null ? "" : param.getStuCouId());
        params.addBodyParam("courseId", param == null ? "" : param.getCourseId());
        // The trailing {} creates an anonymous subclass, needed both because VMHttpCallback is
        // abstract and because it records Response as the superclass type argument that
        // VMHttpCallback reads to parse the reply.
        new BaseHttpBusiness(ContextManager.getApplication()).sendPost(ApiEndPoint.ENDPOINT_STUDY_CENTER_LIVE_POINT, params,
                new VMHttpCallback<LiveBackPointEntity.Response>(this) {
                });
    }
}
