/*
 * Sends the cross-difficulty adjust requests, each a POST to one fixed StudyCenterConfig URL with
 * the callback passed straight to sendPost. The first two methods build their own single body
 * parameter; every other method passes a caller-built map through post, which copies each entry
 * into the body unchanged.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.http;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.studycenter.config.StudyCenterConfig;

import java.util.Map;

/**
 * 跨难度调课的请求：学员可调的课程、可换的方式、目标课程、调课规则、收货地址与调课提交
 */
public class CourseHttpManager extends BaseHttpBusiness {

    public CourseHttpManager(Context context) {
        super(context);
    }

    /**
     * Copies every map entry as a body parameter; a null map sends the request with an empty body.
     * Keys are not checked, so the caller must use the names the endpoint expects.
     */
    private void post(String url, Map<String, String> map, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                params.addBodyParam(entry.getKey(), entry.getValue());
            }
        }
        sendPost(url, params, callBack);
    }

    public void getStuChangeCourseList(int page, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        // The page number is sent as text, so page 3 becomes "3".
        params.addBodyParam("page", String.valueOf(page));
        sendPost(StudyCenterConfig.URL_GET_STUCHANGE_COURSELIST, params, callBack);
    }

    public void getChangeCourseType(String stuCouId, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuCouId", stuCouId);
        sendPost(StudyCenterConfig.URL_GET_CHANGE_COURSE_TYPE, params, callBack);
    }

    public void getChangeCourseList(Map<String, String> map, HttpCallBack callBack) {
        post(StudyCenterConfig.URL_GET_CHANGE_COURSELIST, map, callBack);
    }

    public void getStuAddressAndCourseInfo(Map<String, String> map, HttpCallBack callBack) {
        // The check endpoint whose response matches StuAdressEntity, carrying the current course,
        // the target course and the addresses.
        post(StudyCenterConfig.URL_CHECK_ACROSSSTU_COURSE, map, callBack);
    }

    public void getChangeStuCourseInfo(Map<String, String> map, HttpCallBack callBack) {
        post(StudyCenterConfig.URL_GET_CHANGE_STUCOURSEINFO, map, callBack);
    }

    public void getStuAddress(Map<String, String> map, HttpCallBack callBack) {
        post(StudyCenterConfig.URL_GET_STUADDRESS, map, callBack);
    }

    public void getChangeCouAgreement(Map<String, String> map, HttpCallBack callBack) {
        post(StudyCenterConfig.URL_GET_ChangeCouAgreement, map, callBack);
    }

    public void checkChangeCourse(Map<String, String> map, HttpCallBack callBack) {
        post(StudyCenterConfig.URL_CHECK_CHANGE_COURSE, map, callBack);
    }

    public void checkAjustCourseStatus(Map<String, String> map, HttpCallBack callBack) {
        post(StudyCenterConfig.URL_CHECK_COURSE_ADJUST_STATUS, map, callBack);
    }

    /**
     * Submits the adjustment using a rule-based endpoint; the map must carry whatever ids the
     * earlier check responses returned.
     */
    public void requestAdjustCourse(Map<String, String> map, HttpCallBack callBack) {
        post(StudyCenterConfig.URL_CHANGESTUCOURSE_BYRULE, map, callBack);
    }
}
