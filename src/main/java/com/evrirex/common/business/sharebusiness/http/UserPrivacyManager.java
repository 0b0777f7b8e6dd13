/*
 * Calls the account privacy-switch endpoints and two study-plan endpoints. The study-plan calls
 * first log their URL and body through UmsAgentUtil.knowledgeMarkerLog and only then send.
 * requestPlanUnlock takes no callback: it builds a JSON body itself and logs each outcome through
 * its own inner HttpCallBack.
 */
package com.evrirex.common.business.sharebusiness.http;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.UmsAgentUtil;
import com.evrirex.lib.framework.config.AppHostInfo;
import com.evrirex.lib.framework.utils.JsonUtil;

import org.json.JSONObject;

/**
 * 隐私开关及场次相关接口
 */
public class UserPrivacyManager extends BaseHttpBusiness {

    public UserPrivacyManager(Context context) {
        super(context);
    }

    /**
     * Posts an empty body to /Apps/switchStatus on the account host.
     */
    public void getPrivacyStatus(HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        sendPost(AppConfig.HTTP_HOST_ACCOUNT + "/Apps/switchStatus", httpRequestParams, httpCallBack);
    }

    public void updatePrivacyStatus(String status, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // type is fixed at "1"; status is forwarded as the caller gives it.
        httpRequestParams.addBodyParam("type", "1");
        httpRequestParams.addBodyParam("status", status);
        sendPost(AppConfig.HTTP_HOST_ACCOUNT + "/Apps/updateSwitch", httpRequestParams, httpCallBack);
    }

    public void getStuPlanInfo(String planId, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("subPlanId", planId);
        // stuId comes from the logged-in user, not from the caller.
        httpRequestParams.addBodyParam("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        String url = AppHostInfo.getHostStudyCenter() + "/icenter-go/App/StudyCenter/MyPlans/stuPlanInfo";
        // The log line serializes the body params with JsonUtil, so it records exactly what is
        // about to be posted.
        UmsAgentUtil.knowledgeMarkerLog(mContext, "请求场次信息接口，url=" + url + "，参数=" + JsonUtil.toJson(httpRequestParams.getBodyParams()));
        sendPost(url, httpRequestParams, httpCallBack);

    }

    /**
     * 请求场次解锁
     */
    public void requestPlanUnlock(String planId) {
        String url = AppHostInfo.getHostStudentLive() + "/v1/student/note/planUnlock";
        JSONObject object = new JSONObject();
        try {
            // An empty planId becomes 0L. A non-numeric one such as "abc" throws
            // NumberFormatException, which is caught below. In that case nothing after it is put,
            // so the body is "{}".
            object.putOpt("planId", TextUtils.isEmpty(planId) ? 0L : Long.parseLong(planId));
            // bizId is always the number 3.
            object.putOpt("bizId", 3);
            String stuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
            // An empty stuId becomes 0L; a numeric one is sent as a JSON number, not a string.
            object.putOpt("stuId", !TextUtils.isEmpty(stuId) ? Long.parseLong(stuId) : 0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // The JSON text is set as the whole body and sent through sendJsonPost.
        httpRequestParams.setJson(object.toString());
        UmsAgentUtil.knowledgeMarkerLog(mContext, "请求解锁场次接口，url=" + url + "，参数=" + httpRequestParams.getJson());
        // No result reaches the caller; success, error and failure are only written to the log.
        sendJsonPost(url, httpRequestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Logs the response JSON, or an empty string when the entity or its JSON object is
                // null.
                UmsAgentUtil.knowledgeMarkerLog(UserPrivacyManager.this.mContext, "请求解锁场次接口成功=" + (responseEntity == null || responseEntity.getJsonObject() == null ? "" : responseEntity.getJsonObject().toString()));
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                UmsAgentUtil.knowledgeMarkerLog(UserPrivacyManager.this.mContext, "请求解锁场次接口失败=" + JsonUtil.toJson(responseEntity));
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // A null error is logged as an empty message; msg is appended as given.
                UmsAgentUtil.knowledgeMarkerLog(UserPrivacyManager.this.mContext, "请求解锁场次接口异常，errorMsg=" + (error == null ? "" : error.getMessage()) + "，msg=" + msg);
            }
        });
    }
}
