/*
 * Builds and sends three speech-related requests through an injected LiveHttpAction, which is the
 * only state held. Two methods assemble a JSON object, serialise it into HttpRequestParams and
 * call sendJsonPostDefault on a URL the caller supplies. The submit method instead adds form body
 * parameters and posts them with sendPostDefault to a fixed LiveHttpConfig address. Each result
 * comes back only through the HttpCallBack passed in, and the methods need no particular call
 * order.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.http;

import com.garrora.speech.aiteacher.Logger;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.CourseWarePageResponseEntity;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuperSpeechHttpManager {

    /**
     * Class.toString puts "class " before the name, so log lines carry that prefix and not the
     * bare class name.
     */
    static String TAG = SuperSpeechHttpManager.class.toString();
    private LiveHttpAction liveHttpAction;

    public SuperSpeechHttpManager(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
    }

    public void sendSuperSpeakerCameraStatus(String url, String interactionId, String planId, String classId, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("interactionId", interactionId);
            // planId and classId arrive as strings and go out as JSON numbers. Integer.parseInt
            // throws NumberFormatException for null or non-numeric text, and only JSONException is
            // caught, so such input stops the method before anything is sent.
            jsonObject.put("planId", Integer.parseInt(planId));
            jsonObject.put("classId", Integer.parseInt(classId));
            // bizId and sourceId are fixed at 3 and 1 for this request, whatever the caller
            // passes.
            jsonObject.put("bizId", 3);
            jsonObject.put("sourceId", 1);
        } catch (JSONException e) {
            // On a JSONException the stack trace is printed and the request still goes out with
            // whatever keys were already set.
            e.printStackTrace();
        }
        requestParams.setJson(jsonObject.toString());
        liveHttpAction.sendJsonPostDefault(url, requestParams, callBack);
    }

    /**
     * 巅峰讲坛 提交回答
     * @param id
     * @param stuCouId
     * @param stuId
     * @param isPlayBack
     * @param testId
     * @param srcType
     * @param isForce
     * @param videoDuration
     * @param callBack
     */
    public void sendSuperSpeakersubmitSpeech(String id, String stuCouId, String stuId, String isPlayBack, String testId, String srcType, String isForce, String videoDuration, HttpCallBack callBack) {
        // All values are added as form fields unchanged, so the server receives them as text; the
        // id argument goes out under the key liveId.
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("liveId", id);
        requestParams.addBodyParam("stuCouId", stuCouId);
        requestParams.addBodyParam("stuId", stuId);
        requestParams.addBodyParam("isPlayBack", isPlayBack);
        requestParams.addBodyParam("testId", testId);
        requestParams.addBodyParam("srcType", srcType);
        requestParams.addBodyParam("isForce", isForce);
        requestParams.addBodyParam("videoDuration", videoDuration);
        liveHttpAction.sendPostDefault(LiveHttpConfig.SUPER_SPEAKER_SUBMIT_SPEECH_SHOW, requestParams, callBack);
    }

    public void postSpeechQuestionAnswer(String url, int isPlayBack, int isForce, int answerTimeDuration,
                                         LiveGetInfo mGetInfo, CourseWarePageResponseEntity entity, JSONObject speechAnswerDetail, HttpCallBack callback) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // Sets the write and read timeout to 12 on this request's params only.
        requestParams.setWriteAndreadTimeOut(12);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("planId", Integer.valueOf(mGetInfo.getId()));
            // Keys are sent exactly as spelled; this one is lower-case bizid, while the
            // camera-status body uses bizId.
            jsonObject.put("bizid", Integer.valueOf(mGetInfo.getBizId()));
            jsonObject.put("stuId", Integer.valueOf(UserBll.getInstance().getMyUserInfoEntity().getStuId()));
            jsonObject.put("interactionId", entity.getInteractIds());
            jsonObject.put("teamId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));
            jsonObject.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
            jsonObject.put("packageId", Integer.valueOf(entity.getPackageId()));
            jsonObject.put("pageIds", entity.getPageIds());
            jsonObject.put("courseWareId", entity.getCourseWareId());
            jsonObject.put("isPlayback", isPlayBack);
            jsonObject.put("isForce", isForce);
            jsonObject.put("answerTimeDuration", answerTimeDuration);
            // The single speechAnswerDetail object is wrapped in a one-element array, so the body
            // always carries it as a list.
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(speechAnswerDetail);
            jsonObject.put("speechAnswerDetail", jsonArray);
        } catch (JSONException e) {
            // Logs only the exception message under TAG, then the partly built body is still sent.
            Logger.e(TAG, e.getMessage());
        }
        requestParams.setJson(jsonObject.toString());
        liveHttpAction.sendJsonPostDefault(url, requestParams, callback);
    }
}
