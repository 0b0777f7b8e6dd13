/*
 * Builds and sends the two JSON POST requests of a speech assessment through the given
 * LiveHttpAction. The first submits an answer: plan, student, team and class ids, the ids stored
 * on the courseware entity, and a one-element array holding the assessment detail. The second
 * uploads recorded-audio URLs to an address read from a live plugin's settings by getSaveAudioUrl.
 * postAudioUrl sends a list of AudioUploadParam and then empties that list once the call
 * completes, whatever the outcome.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.http;

import android.text.TextUtils;

import com.garrora.speech.aiteacher.Logger;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.CourseWarePageResponseEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe：口语测评URL请求
 */

public class SpeechAssessHttpManager {
    static String TAG = SpeechAssessHttpManager.class.toString();


    private LiveHttpAction liveHttpAction;

    public SpeechAssessHttpManager(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
    }

    /**
     * 口语评测提交数据
     *
     * @param url
     * @param isPlayback
     * @param isForce
     * @param liveGetInfo
     * @param courseWarePageEntity
     * @param answerDetail         评测分数等数据
     * @param stuId
     * @param httpCallBack
     */
    public void postSpeechQuestionAnswer(String url, int isPlayback, int isForce, int answerTimeDuration,
                                         LiveGetInfo liveGetInfo, CourseWarePageResponseEntity courseWarePageEntity, JSONObject answerDetail,
                                         String stuId, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // A write and read timeout of 12 is set for this request only.
        httpRequestParams.setWriteAndreadTimeOut(12);

        JSONObject requsetMap = new JSONObject();
        try {
            // Plan, biz and student ids arrive as strings and are parsed to ints; a non-numeric
            // value throws NumberFormatException, which the JSONException handler below does not
            // catch.
            requsetMap.put("planId", Integer.valueOf(liveGetInfo.getId()));
            requsetMap.put("bizid", Integer.valueOf(liveGetInfo.getBizId()));
            requsetMap.put("stuId", Integer.valueOf(stuId));
            requsetMap.put("interactionId", courseWarePageEntity.getInteractIds());
            // An empty team id is sent as 0, otherwise it is parsed, so "12" becomes 12; class id
            // below follows the same rule.
            requsetMap.put("teamId", TextUtils.isEmpty(liveGetInfo.getStudentLiveInfo().getTeamId()) ? 0 : Integer.parseInt(liveGetInfo.getStudentLiveInfo()
                    .getTeamId()));
            requsetMap.put("classId", TextUtils.isEmpty(liveGetInfo.getStudentLiveInfo().getClassId()) ? 0 : Integer.parseInt(liveGetInfo.getStudentLiveInfo()
                    .getClassId()));
            requsetMap.put("packageId", Integer.valueOf(courseWarePageEntity.getPackageId()));
            requsetMap.put("pageIds", courseWarePageEntity.getPageIds());
            requsetMap.put("courseWareId", courseWarePageEntity.getCourseWareId());
            requsetMap.put("isPlayback", isPlayback);
            requsetMap.put("isForce", isForce);
            requsetMap.put("answerTimeDuration", answerTimeDuration);

            // The single detail object is wrapped in a one-element array under speechAnswerDetail.
            JSONArray jsonArrar = new JSONArray();
            jsonArrar.put(answerDetail);
            requsetMap.put("speechAnswerDetail", jsonArrar);

        } catch (JSONException e) {
            // After a JSONException the partly filled body is still sent below.
            Logger.e(TAG, e.getMessage());
        }
        httpRequestParams.setJson(requsetMap.toString());
        liveHttpAction.sendJsonPostDefault(url, httpRequestParams, httpCallBack);
    }

    /**
     * Returns "" when there is no live info or no plugin for moduleId; otherwise it returns that
     * plugin's answerAdditionalDataSave value.
     */
    public static String getSaveAudioUrl(LiveGetInfo liveGetInfo, int moduleId) {
        if (liveGetInfo == null) {
            return "";
        }
        if (liveGetInfo.getLivePluginByModuleId(moduleId) == null) {
            return "";
        }
        // The plugin is looked up a second time here rather than reused from the check above.
        return liveGetInfo.getLivePluginByModuleId(moduleId).getString("answerAdditionalDataSave");
    }

    public void postAudioUrl(String url, LiveGetInfo mGetInfo, boolean isPlayback, List<AudioUploadParam> audioes, String interactId) {
        // Nothing is sent for an empty url or a null or empty list, and the list is then left as
        // it is.
        if (!TextUtils.isEmpty(url) && audioes != null && !audioes.isEmpty()) {
            HttpRequestParams requestParams = new HttpRequestParams();
            Map<String, Object> params = new HashMap<>();
            try {
                params.put("planId", Integer.valueOf(mGetInfo.getId()));
                // bizid goes out as given, not parsed to an int as in the answer submission.
                params.put("bizid", mGetInfo.getBizId());
                params.put("stuId", Integer.valueOf(mGetInfo.getStuId()));
                params.put("interactionId", interactId);
                params.put("isPlayback", isPlayback ? 1 : 0);
                params.put("detail", audioes);
            } catch (Exception e) {
                // A bad id stops filling the map, and the partial params are still sent.
                e.printStackTrace();
            }
            requestParams.setJson(JsonUtil.toJson(params));
            liveHttpAction.sendJsonPostDefault(url, requestParams, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    // The list is cleared on success, failure and error alike, so the caller's
                    // list is empty after any completed request; each log line carries the request
                    // body.
                    audioes.clear();
                    XesLog.it("SpeechAssessBll", "post audio url success:" + requestParams.getJson() + responseEntity.getJsonObject());
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    audioes.clear();
                    XesLog.it("SpeechAssessBll", "post audio url fail:" + requestParams.getJson() + msg);
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    audioes.clear();
                    XesLog.it("SpeechAssessBll", "post audio url error:" + requestParams.getJson() + responseEntity.getErrorMsg());
                }
            });
        }
    }

    /**
     * One uploaded audio entry with its score and duration; urlType is always 1 unless a caller
     * changes it.
     */
    public static class AudioUploadParam {
        public int urlType = 1;
        public String url;
        public int score;
        public int duration;

        public AudioUploadParam(String url, int score, int duration) {
            this.url = url;
            this.score = score;
            this.duration = duration;
        }
    }
}
