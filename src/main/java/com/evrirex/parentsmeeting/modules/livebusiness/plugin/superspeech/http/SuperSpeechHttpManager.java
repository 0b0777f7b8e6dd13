/*
 * Builds JSON request bodies for the speech feature and posts them through the LiveHttpManager
 * passed to the constructor. The caller's HttpCallBack receives the reply. One method reports a
 * camera status with fixed bizId and sourceId values. The other submits a speech result with its
 * AI sub-scores and final score. Each method fills a JSONObject, turns it into a string with
 * setJson, and calls sendJsonPostDefault.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.http;

import com.alibaba.android.arouter.utils.TextUtils;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperSpeechHttpManager {

    private static String TAG = SuperSpeechHttpManager.class.toString();

    /**
     * Set once in the constructor and never replaced. If it is null, sendSuperSpeakerCameraStatus
     * returns early without ever calling its callback.
     */
    private LiveHttpManager mLiveHttpManager;

    public SuperSpeechHttpManager(LiveHttpManager liveHttpManager) {
        this.mLiveHttpManager = liveHttpManager;
    }

    /**
     * planId arrives as a String and is turned into an int. A non-numeric planId throws
     * NumberFormatException, which the JSONException catch below does not handle, so it reaches
     * the caller and no request is sent.
     */
    public void sendSuperSpeakerCameraStatus(String url, String interactionId,
                                             String planId, int classId, HttpCallBack httpCallBack) {
        if (mLiveHttpManager == null) {
            return;
        }
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("interactionId", interactionId);
            jsonObject.put("planId", Integer.parseInt(planId));
            jsonObject.put("classId", classId);
            jsonObject.put("bizId", 3);
            jsonObject.put("sourceId", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpRequestParams.setJson(jsonObject.toString());
        mLiveHttpManager.sendJsonPostDefault(url, httpRequestParams, httpCallBack);
    }

    public void uploadSpeechShow(String url,
                                 String interactionId, int planId, int bizId, int teamId, int sourceId,
                                 int classId, long stuCouId, int testId, String courseWareId, int packageId,
                                 String pageIds, int answerTimeDuration, String userResult, int grade,
                                 int isPlayback, int fluentAiScore, int emotionAiScore, int meanAiScore,
                                 int vocabAiScore, int logicAiScore, int score, HttpCallBack httpCallBack) {
        // A null or empty url returns at once. No request is made and httpCallBack is never
        // called.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("interactionId", interactionId);
            jsonObject.put("planId", planId);
            jsonObject.put("bizId", bizId);
            jsonObject.put("teamId", teamId);
            jsonObject.put("sourceId", sourceId);
            jsonObject.put("classId", classId);
            jsonObject.put("stuCouId", stuCouId);
            // If parsing fails, every later put is skipped and the post still goes out. For
            // example, courseWareId "abc" yields a body with only interactionId through stuCouId.
            jsonObject.put("courseWareId", Integer.parseInt(courseWareId));
            jsonObject.put("packageId", packageId);
            // The body key is spelled "pageids" in lower case, unlike the parameter name. Renaming
            // it changes what the server receives.
            jsonObject.put("pageids", pageIds);
            jsonObject.put("answerTimeDuration", answerTimeDuration);
            jsonObject.put("userResult", userResult);
            jsonObject.put("isPlayback", isPlayback);
            jsonObject.put("fluentAiScore", fluentAiScore);
            jsonObject.put("emotionAiScore", emotionAiScore);
            jsonObject.put("meanAiScore", meanAiScore);
            jsonObject.put("vocabAiScore", vocabAiScore);
            jsonObject.put("logicAiScore", logicAiScore);
            jsonObject.put("score", score);
        } catch (Exception e) {
            // 也捕获courseWareId的数字转换异常
            e.printStackTrace();
        }
        httpRequestParams.setJson(jsonObject.toString());
        mLiveHttpManager.sendJsonPostDefault(url, httpRequestParams, httpCallBack);
    }
}
