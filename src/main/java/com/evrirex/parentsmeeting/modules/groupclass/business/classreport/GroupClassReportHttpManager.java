/*
 * Requests a class report and turns its JSON reply into a ClassReportEntity. getClassReport only
 * builds the body and posts it through the LiveHttpAction given at construction. The caller's
 * HttpCallBack receives the response and can pass it to parseClassReport. The two steps share no
 * state, so they can be called in any order and on any instance.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.classreport;

import android.text.TextUtils;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import org.json.JSONObject;

/**
 * @Description : 班级报告Http 管理类
 */
public class GroupClassReportHttpManager {

    private final LiveHttpAction mLiveHttpAction;

    /**
     * Built once from the configured app host when the class loads.
     */
    private static final String URL_GET_CLASS_REPORT = LiveVideoConfig.APP_ARTS_HTTP_HOST
            + "/v2/onev2/getClassReport";

    public GroupClassReportHttpManager(LiveHttpAction liveHttpAction) {
        this.mLiveHttpAction = liveHttpAction;
    }

    /**
     * 获取班级报告
     */
    public void getClassReport(String planId, String stuCouId, String courseId, HttpCallBack httpCallBack) {
        HttpRequestParams params = new HttpRequestParams();
        try {
            // bizId is sent as the fixed string "3" on every request, whatever the other arguments
            // are.
            params.addBodyParam("bizId", String.valueOf(3));
            params.addBodyParam("planId", planId);
            params.addBodyParam("stuCouId", stuCouId);
            params.addBodyParam("courseId", courseId);
            // If any step in this block throws, the exception is only printed and the request
            // still goes out with the parameters added so far.
            params.setWriteAndreadTimeOut(5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLiveHttpAction.sendPostDefault(URL_GET_CLASS_REPORT, params, httpCallBack);
    }

    /**
     * Returns null only when the response holds no JSON object. Missing keys do not fail:
     * optString yields an empty string, so the rate fields keep their defaults and the string
     * fields become empty.
     */
    public ClassReportEntity parseClassReport(ResponseEntity responseEntity) {
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        if (jsonObject != null) {
            ClassReportEntity classReportEntity = new ClassReportEntity();
            String rate = jsonObject.optString("participationRate");
            if (!TextUtils.isEmpty(rate)) {
                try {
                    // The text is parsed as a float and truncated toward zero, so "87.9" becomes
                    // 87 and "-0.5" becomes 0. A non-numeric value is printed and skipped, leaving
                    // the rate unset.
                    int rate1 = (int) Float.parseFloat(rate);
                    classReportEntity.setParticipationRate(rate1);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // Reuses the same local for the second rate, which goes through the same parse and
            // truncation.
            rate = jsonObject.optString("rightRate");
            if (!TextUtils.isEmpty(rate)) {
                try {
                    int rate2 = (int) Float.parseFloat(rate);
                    classReportEntity.setRightRate(rate2);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            classReportEntity.setVoiceHighest(jsonObject.optString("voiceHighest"));
            classReportEntity.setGold(jsonObject.optString("gold"));
            classReportEntity.setFinishedPlanNum(jsonObject.optString("finishedPlanNum"));
            return classReportEntity;
        }
        return null;
    }
}
