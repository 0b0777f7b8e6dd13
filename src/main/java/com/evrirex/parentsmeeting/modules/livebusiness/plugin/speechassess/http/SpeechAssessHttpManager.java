/*
 * Builds JSON request bodies for speech-question answers, question lookups and recorded-audio
 * reports, and sends each as a JSON POST through one shared LiveHttpManager. Answer posting and
 * question lookup hand the caller's callback straight to the manager. The two audio-report methods
 * serialize the caller's list of upload entries and use their own callback, which empties that
 * list after success, failure or error alike. The static config lookup yields the endpoint that
 * the audio-report methods need, and returns an empty string when there is no config, which makes
 * those methods return without sending.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.speechassess.http;

import android.text.TextUtils;

import com.garrora.speech.aiteacher.Logger;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.CourseWarePageResponseEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechAssessHttpManager {
    /**
     * Class.toString yields "class " followed by the fully qualified name, so log lines carry that
     * prefix.
     */
    static String TAG = SpeechAssessHttpManager.class.toString();

    /**
     * Set once by the constructor; every request in this class goes through it.
     */
    private LiveHttpManager liveHttpAction;

    public SpeechAssessHttpManager(LiveHttpManager liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
    }


    /**
     * 语音答题上报
     *
     * @param url
     * @param isPlayback
     * @param isForce
     * @param answerTimeDuration
     * @param dataStorage
     * @param courseWarePageResponseEntity
     * @param answerDetailObj
     * @param studentId
     * @param requestCallBack
     */
    public void postSpeechQuestionAnswer(String url, int isPlayback, int isForce, int answerTimeDuration, DataStorage dataStorage
            , CourseWarePageResponseEntity courseWarePageResponseEntity, JSONObject answerDetailObj, String studentId, HttpCallBack requestCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // The read and write timeouts are both set to 12, in whatever unit HttpRequestParams uses.
        httpRequestParams.setWriteAndreadTimeOut(12);
        JSONObject jsonObject = new JSONObject();
        try {
            // The ids go through Integer.valueOf so that the JSON carries numbers rather than
            // quoted strings; the same happens for stuId and packageId.
            jsonObject.put("planId", Integer.valueOf(dataStorage.getPlanInfo().getId()));
            jsonObject.put("bizid", Integer.valueOf(dataStorage.getPlanInfo().getBizId()));
            jsonObject.put("stuId", Integer.valueOf(studentId));

            jsonObject.put("interactionId", courseWarePageResponseEntity.getInteractIds());
            jsonObject.put("teamId", dataStorage.getCourseInfo().getTeamId());

            jsonObject.put("classId", dataStorage.getCourseInfo().getClassId());
            jsonObject.put("packageId", Integer.valueOf(courseWarePageResponseEntity.getPackageId()));
            jsonObject.put("pageIds", courseWarePageResponseEntity.getPageIds());
            jsonObject.put("courseWareId", courseWarePageResponseEntity.getCourseWareId());

            jsonObject.put("isPlayback", isPlayback);
            jsonObject.put("isForce", isForce);
            jsonObject.put("answerTimeDuration", answerTimeDuration);

            // The server field is an array, so the single answer detail is wrapped in a
            // one-element JSONArray.
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(answerDetailObj);
            jsonObject.put("speechAnswerDetail", jsonArray);
        } catch (JSONException e) {
            // After a JSONException the object is still sent below, holding only the keys put
            // before the failure.
            Logger.e(TAG, e.getMessage());
        }
        httpRequestParams.setJson(jsonObject.toString());
        liveHttpAction.sendJsonPostDefault(url, httpRequestParams, requestCallBack);
    }

    public void getQuestionInfo(String url, int bizId, String planId, int courseWareId, int packageId,
                                String pageIds, String pointIds, String interactionId, int isPlayback, int loadType,
                                HttpCallBack requestCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setWriteAndreadTimeOut(12);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bizId", bizId);
            // planId arrives as a string and is converted to an int, with 0 passed as the
            // fallback.
            jsonObject.put("planId", XesConvertUtils.tryParseInt(planId, 0));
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
            Logger.e(TAG, e.getMessage());
        }
        httpRequestParams.setJson(jsonObject.toString());
        liveHttpAction.sendJsonPostDefault(url, httpRequestParams, requestCallBack);
    }

    /**
     * A null config gives "", and postAudioUrl returns early on an empty URL, so no audio report
     * is sent.
     */
    public static String getSaveAudioUrl(String livePluginConfig, int type) {
        if (livePluginConfig == null) {
            return "";
        }
        return LivePluginConfigUtil.getStringValue(livePluginConfig, "answerAdditionalDataSave");
    }

    public void postAudioUrl(final String onlineUrl, final DataStorage dataStorage, final boolean isPlayback, final
    List<AudioUploadParam> audioes, String interactionId) {
        // Nothing is sent and no callback runs when the URL is empty or there are no entries to
        // report.
        if (TextUtils.isEmpty(onlineUrl) || audioes == null || audioes.isEmpty()) {
            return;
        }
        HttpRequestParams params = new HttpRequestParams();
        // The list itself goes under "detail", and JsonUtil serializes it together with the other
        // keys.
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            map.put("planId", Integer.valueOf(dataStorage.getPlanInfo().getId()));
            // bizid is passed exactly as the getter returns it, while planId and stuId are
            // converted with Integer.valueOf.
            map.put("bizid", dataStorage.getPlanInfo().getBizId());
            map.put("stuId", Integer.valueOf(dataStorage.getUserInfo().getId()));
            map.put("interactionId", interactionId);
            // The boolean flag becomes 1 or 0, the same integer form that postSpeechQuestionAnswer
            // sends for isPlayback.
            map.put("isPlayback", isPlayback ? 1 : 0);
            map.put("detail", audioes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The JSON string is built before the request goes out, so clearing the list in a callback
        // does not change the body that was sent.
        String json = JsonUtil.toJson(map);
        params.setJson(json);
        liveHttpAction.sendJsonPostDefault(onlineUrl, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The caller's list is emptied once the request finishes; callers must not expect
                // its entries to remain afterwards.
                audioes.clear();
                XesLog.it("SpeechAssessBll", "post audio url success:" + params.getJson() + responseEntity
                        .getJsonObject());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // The base class's failure handling runs before the list is cleared and the
                // failure is logged.
                super.onPmFailure(error, msg);
                audioes.clear();
                XesLog.it("SpeechAssessBll", "post audio url fail:" + params.getJson() + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // On an error response the list is cleared just as on success or failure, so the
                // entries are dropped and never retried.
                super.onPmError(responseEntity);
                audioes.clear();
                XesLog.it("SpeechAssessBll", "post audio url error:" + params.getJson() + responseEntity.getErrorMsg
                        ());
            }
        });

    }

    /**
     * Follows postAudioUrl step for step, but the entries also carry the recognized text and an
     * upload type.
     */
    public void speechAssessPostAudioUrl(final String onlineUrl, final DataStorage dataStorage, final boolean isPlayback, final
    List<SpeechAssessAudioUploadParam> audioes, String interactionId) {
        if (TextUtils.isEmpty(onlineUrl) || audioes == null || audioes.isEmpty()) {
            return;
        }
        HttpRequestParams params = new HttpRequestParams();
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            map.put("planId", Integer.valueOf(dataStorage.getPlanInfo().getId()));
            map.put("bizid", dataStorage.getPlanInfo().getBizId());
            map.put("stuId", Integer.valueOf(dataStorage.getUserInfo().getId()));
            map.put("interactionId", interactionId);
            map.put("isPlayback", isPlayback ? 1 : 0);
            map.put("detail", audioes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String json = JsonUtil.toJson(map);
        params.setJson(json);
        liveHttpAction.sendJsonPostDefault(onlineUrl, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                audioes.clear();
                XesLog.it("SpeechAssessBll", "post audio url success:" + params.getJson() + responseEntity
                        .getJsonObject());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                audioes.clear();
                XesLog.it("SpeechAssessBll", "post audio url fail:" + params.getJson() + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                audioes.clear();
                XesLog.it("SpeechAssessBll", "post audio url error:" + params.getJson() + responseEntity.getErrorMsg
                        ());
            }
        });

    }

    /**
     * Its public fields are the per-audio fields serialized under "detail"; urlType starts at 1
     * and the constructor never sets it.
     */
    public static class SpeechAssessAudioUploadParam {
        public String url;
        public int urlType = 1;
        public int score;
        public int duration;
        public String text;
        public int uploadType;

        /**
         * The audio URL is stored in the field named url, which becomes that entry's JSON key.
         */
        public SpeechAssessAudioUploadParam(String audioUrl, int score, int duration, String text, int uploadType) {
            this.url = audioUrl;
            this.score = score;
            this.duration = duration;
            this.text = text;
            this.uploadType = uploadType;
        }
    }

    /**
     * A smaller upload entry with URL, score and duration only; urlType likewise defaults to 1.
     */
    public static class AudioUploadParam {
        public String url;
        public int urlType = 1;
        public int score;
        public int duration;

        public AudioUploadParam(String audioUrl, int score, int duration) {
            this.url = audioUrl;
            this.score = score;
            this.duration = duration;
        }
    }
}
