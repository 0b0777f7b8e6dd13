package com.evrirex.parentsmeeting.modules.studycenter.http;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.studycenter.config.StudyCenterConfig;

import java.util.Map;

/**
 * 学习中心课程的请求
 */
public class CourseHttpManager extends BaseHttpBusiness {

    public CourseHttpManager(Context context) {
        super(context);
    }

    /**
     * 课程能否跨难度调整：acrossCourseStatus（1 可以）与 ruleId
     */
    public void checkAcrossStuCourse(Map<String, String> map, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            params.addBodyParam(entry.getKey(), entry.getValue());
        }
        sendPost(StudyCenterConfig.URL_CHECK_ACROSSSTU_COURSE, params, callBack);
    }
}
