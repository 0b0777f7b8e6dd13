/*
 * Both methods follow the same path: fresh request params with the timeout set, a JSON body filled
 * field by field, then one JSON POST with the caller's callback through the LiveHttpManager given
 * to the constructor. The manager and the logger are the only state, and both methods share them.
 * Any exception while filling the body is logged and reported to LiveCrashReport under the class
 * tag.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import org.json.JSONObject;

/**
 * Builds the JSON bodies for the plugins' question fetches; every request uses a write/read
 * timeout of 12.
 */
public class QuestionBusiness {
    private static final String TAG = "QuestionBusiness";
    private final Logger logger = LoggerFactory.getLogger(TAG);
    /**
     * Set once in the constructor and used by both requests; a null manager fails only when a
     * request is sent.
     */
    private LiveHttpManager liveHttpManager;

    public QuestionBusiness(LiveHttpManager liveHttpManager) {
        this.liveHttpManager = liveHttpManager;
    }

    /**
     * planId, testId and stuId must be numeric strings. A parse failure is logged and reported,
     * the remaining fields are left out, and the partial body is still sent.
     */
    public void getQuestionTestInfo(String interactionId, String planId, String testId, int bizid, String stuId, String url, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setWriteAndreadTimeOut(12);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("interactionId", interactionId);
            // Fields after the first failing parse are skipped: planId "7x" throws here, so the
            // body holds only interactionId.
            jsonObject.put("planId", Integer.parseInt(planId));
            jsonObject.put("testId", Integer.parseInt(testId));
            jsonObject.put("bizId", bizid);
            jsonObject.put("stuId", Integer.parseInt(stuId));
        } catch (Exception e) {
            logger.e(e.getMessage());
            LiveCrashReport.postCatchedException(TAG, e);
        }
        // Runs even after a caught exception, so the request reaches sendJsonPostDefault in every
        // case.
        httpRequestParams.setJson(jsonObject.toString());
        liveHttpManager.sendJsonPostDefault(url, httpRequestParams, httpCallBack);
    }

    /**
     * Only planId is parsed here; if that parse fails, the body holds just bizId and everything
     * from courseWareId on is dropped.
     */
    public void getBigQuestionTestInfo(String url, int isPlayback, int bizId, String planId, int courseWareId,
                                       int packageId, String pageIds, String pointIds, String interactionId, int loadType, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setWriteAndreadTimeOut(12);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bizId", bizId);
            jsonObject.put("planId", Integer.parseInt(planId));
            jsonObject.put("courseWareId", courseWareId);
            jsonObject.put("packageId", packageId);
            jsonObject.put("pageIds", pageIds);
            // A null pointIds leaves the key out of the body entirely.
            if (pointIds != null) {
                jsonObject.put("pointIds", pointIds);
            }
            jsonObject.put("interactionId", interactionId);
            jsonObject.put("isPlayback", isPlayback);
            jsonObject.put("loadType", loadType);
        } catch (Exception e) {
            logger.e(e.getMessage());
            LiveCrashReport.postCatchedException(TAG, e);
        }
        httpRequestParams.setJson(jsonObject.toString());
        liveHttpManager.sendJsonPostDefault(url, httpRequestParams, httpCallBack);
    }
}
