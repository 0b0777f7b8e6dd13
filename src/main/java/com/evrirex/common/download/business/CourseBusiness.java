/*
 * Requests the preload courseware info for one student and plan as a JSON POST to the live host,
 * with the response delivered to the caller's HttpCallBack. setSlim must be called before
 * getCoursePreload, since the flag is read when the body is built.
 */
package com.evrirex.common.download.business;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进教室前取一节课的预加载课件信息（hosts、lists...，CoursewareV2Parser / CourseParser 解析）
 */
public class CourseBusiness extends BaseHttpBusiness {
    /** 与回放课件资源是同一个接口 */
    private static final String URL_COURSE_PRELOAD = "/v1/student/courseware/preload";
    private boolean slim;

    public CourseBusiness(Context context) {
        super(context);
    }

    /**
     * @param slim true 时只要精简的课件信息
     */
    public void setSlim(boolean slim) {
        this.slim = slim;
    }

    public void getCoursePreload(int stuId, int planId, HttpCallBack callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("stuId", stuId);
            jsonObject.put("planId", planId);
            // Sent as 1 or 0, not as a JSON boolean.
            jsonObject.put("slim", slim ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequestParams params = new HttpRequestParams();
        params.setJson(jsonObject.toString());
        sendJsonPost(AppConfig.HOST_BIG_LIVE + URL_COURSE_PRELOAD, params, callBack);
    }
}
