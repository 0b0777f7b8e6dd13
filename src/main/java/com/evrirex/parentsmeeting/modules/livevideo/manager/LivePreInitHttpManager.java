/*
 * Posts a JSON body describing a student and a list of course plans to one of four endpoints,
 * covering live and playback for two kinds of course. All four public request methods share
 * buildLiveParams, which packs the student id, each plan's planId and stuCouId, and the accepted
 * plan version into one JSON string. The response reaches the caller only through the supplied
 * callback. If building the body throws a JSONException, the stack trace is printed and no request
 * is sent, so the callback is never invoked.
 */
package com.evrirex.parentsmeeting.modules.livevideo.manager;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveIntegratedCfg;
import com.evrirex.parentsmeeting.modules.livevideo.entity.CourseInfo;
import com.evrirex.parentsmeeting.share.business.biglive.config.BigLiveConfig;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LivePreInitHttpManager extends BaseHttpBusiness {
    /** 大班课直播 */
    private static final String URL_LEC_LIVE = AppConfig.HOST_LECTUREPIE
            + "/v1/student/classroom/plan/getDetailInfo";
    /** 大班课直播（回放） */
    private static final String URL_LEC_BACK = AppConfig.HOST_LECTUREPIE
            + "/v1/student/classroom/playback/getDetailInfo";
    
    /** 整合直播 */
    private static final String URL_LIVE = LiveIntegratedCfg.HTTP_HOST +
            "/v1/student/classroom/planconfig/mget";
    /** 整合回放 */
    private static final String URL_LIVE_BACK = LiveIntegratedCfg.HTTP_HOST +
            "/v1/student/playback/planconfig/mget";
    
    public LivePreInitHttpManager(Context context) {
        super(context);
    }

    /**
     * 直播课课前获取一些信息
     */
    public void requestLecInfo(String stuId, List<CourseInfo> plans, HttpCallBack httpCallBack) {
        try {
            HttpRequestParams requestParams = buildLiveParams(stuId, plans);
            if (requestParams != null) {
                sendJsonPost(URL_LEC_LIVE, requestParams, httpCallBack);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
    }

    /**
     * 直播课课回放前获取一些信息
     */
    public void requestLecBackInfo(String stuId, List<CourseInfo> plans, HttpCallBack httpCallBack) {
        try {
            HttpRequestParams requestParams = buildLiveParams(stuId, plans);
            if (requestParams != null) {
                sendJsonPost(URL_LEC_BACK, requestParams, httpCallBack);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same body as requestLecInfo, but to the integrated live URL.
     */
    public void requestLiveInfo(String stuId, List<CourseInfo> plans, HttpCallBack httpCallBack) {
        try {
            HttpRequestParams requestParams = buildLiveParams(stuId, plans);
            if (requestParams != null) {
                sendJsonPost(URL_LIVE, requestParams, httpCallBack);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same body again, this time to the integrated playback URL.
     */
    public void requestLiveBackInfo(String stuId, List<CourseInfo> plans, HttpCallBack httpCallBack) {
        try {
            HttpRequestParams requestParams = buildLiveParams(stuId, plans);
            if (requestParams != null) {
                sendJsonPost(URL_LIVE_BACK, requestParams, httpCallBack);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a body shaped like
     * {"stuId":..,"plan":[{"planId":..,"stuCouId":..}],"acceptPlanVersion":..}, with one plan
     * object per list entry in list order. For example, two plans give a plan array of length 2.
     * plans must be non-null, and an empty list yields an empty plan array. JSONObject.put removes
     * the key when the value is null, so a null stuId leaves stuId out of the body.
     */
    private HttpRequestParams buildLiveParams(String stuId, List<CourseInfo> plans) throws JSONException {
        HttpRequestParams requestParams = new HttpRequestParams();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("stuId", stuId);
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < plans.size(); i++) {
            JSONObject jsonObjectCourseInfo = new JSONObject();
            jsonObjectCourseInfo.put("planId", plans.get(i).getPlanId());
            jsonObjectCourseInfo.put("stuCouId", plans.get(i).getStuCouId());
            jsonArray.put(jsonObjectCourseInfo);
        }
        jsonObject.put("plan", jsonArray);
        jsonObject.put("acceptPlanVersion", BigLiveConfig.getPlanVersion());
        // The whole body is carried as one serialized JSON string set on the params, not as
        // separate form fields.
        requestParams.setJson(jsonObject.toString());
        return requestParams;
    }

}
