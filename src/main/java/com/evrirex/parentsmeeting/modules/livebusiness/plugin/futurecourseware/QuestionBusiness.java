package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;

import org.json.JSONObject;

/**
 * The plugins' question pages (self questions, big questions, courseware): fetches a question's
 * test or a courseware page's questions through the room's HttpManager, as JSON bodies with a
 * write/read timeout of 12.
 */
public class QuestionBusiness {
    private static final String TAG = "QuestionBusiness";
    private final LiveHttpManager liveHttpManager;

    public QuestionBusiness(LiveHttpManager liveHttpManager) {
        this.liveHttpManager = liveHttpManager;
    }

    /**
     * planId, testId and stuId are numeric strings; one that is not is reported and the rest of
     * the body is left out.
     */
    public void getQuestionTestInfo(String interactionId, String planId, String testId, int bizid, String stuId, String url, HttpCallBack httpCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("interactionId", interactionId);
            jsonObject.put("planId", Integer.parseInt(planId));
            jsonObject.put("testId", Integer.parseInt(testId));
            jsonObject.put("bizId", bizid);
            jsonObject.put("stuId", Integer.parseInt(stuId));
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(TAG, e);
        }
        post(url, jsonObject, httpCallBack);
    }

    /**
     * A null pointIds leaves the key out of the body.
     */
    public void getBigQuestionTestInfo(String url, int isPlayback, int bizId, String planId, int courseWareId,
                                       int packageId, String pageIds, String pointIds, String interactionId, int loadType, HttpCallBack httpCallBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bizId", bizId);
            jsonObject.put("planId", Integer.parseInt(planId));
            jsonObject.put("courseWareId", courseWareId);
            jsonObject.put("packageId", packageId);
            jsonObject.put("pageIds", pageIds);
            if (pointIds != null) {
                jsonObject.put("pointIds", pointIds);
            }
            jsonObject.put("interactionId", interactionId);
            jsonObject.put("isPlayback", isPlayback);
            jsonObject.put("loadType", loadType);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(TAG, e);
        }
        post(url, jsonObject, httpCallBack);
    }

    private void post(String url, JSONObject body, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setWriteAndreadTimeOut(12);
        httpRequestParams.setJson(body.toString());
        liveHttpManager.sendJsonPostDefault(url, httpRequestParams, httpCallBack);
    }
}
