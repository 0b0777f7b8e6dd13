/*
 * Builds JSON request bodies for the question endpoints and posts them through the injected
 * LiveHttpAction with a write/read timeout of 12. getQuestionTestInfo fetches one test, and
 * getBigQuestionTestInfo fetches a courseware page set. postQuestionAnswer and
 * postBigQuestionAnswer submit answers; before sending, each hands QuestionManager an
 * AnswerStateEntity holding the body, submit URL, plan id and plan date. postVoiceAnswer submits a
 * speech result and records no state. Beyond the HTTP action the class keeps no state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question;

import android.text.TextUtils;

import com.garrora.speech.aiteacher.Logger;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.CourseWarePageResponseEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionBusiness {
    private LiveHttpAction liveHttpAction;
    static String TAG = QuestionBusiness.class.toString();
    
    public QuestionBusiness(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
    }
    
    /**
     * Numeric fields are parsed from strings. If planId, testId or stuId is not numeric, the error
     * is caught and logged, and the request is still sent with only the keys added before the
     * failure; for example, planId "x" leaves only interactionId in the body.
     */
    public void getQuestionTestInfo(String interactionId, String planId, String testId, int bizid, String stuId, String url, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setWriteAndreadTimeOut(12);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("interactionId", interactionId);
            jsonObject.put("planId", Integer.parseInt(planId));
            jsonObject.put("testId", Integer.parseInt(testId));
            jsonObject.put("bizId", bizid);
            jsonObject.put("stuId", Integer.parseInt(stuId));
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
            LiveCrashReport.postCatchedException(TAG, e);
        }
        httpRequestParams.setJson(jsonObject.toString());
        liveHttpAction.sendJsonPostDefault(url, httpRequestParams, httpCallBack);
    }
    
    /**
     * Only JSONException is caught here. A non-numeric planId, stuId or testId therefore throws
     * NumberFormatException out of the method before any state is saved or any request is sent.
     * This endpoint's body uses the lowercase key bizid.
     */
    public void postQuestionAnswer(int isForce, String testUrl, String planId, long nonce, int bizid, String stuId, String interactionId,
                                   int playMode, String testId, int testType, String[] answer, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setWriteAndreadTimeOut(12);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isForce", isForce);
            jsonObject.put("planId", Integer.parseInt(planId));
            jsonObject.put("bizid", bizid);
            jsonObject.put("stuId", Integer.parseInt(stuId));
            jsonObject.put("interactionId", interactionId);
            jsonObject.put("playMode", playMode);
            jsonObject.put("testId", Integer.parseInt(testId));
            jsonObject.put("testType", testType);
            JSONObject answerJson = new JSONObject();
            // Answers are keyed by their one-based position after normalization, so {"１２", " a "}
            // becomes {"1":"12","2":"a"}. A null element gets no key, because putting null into a
            // JSONObject removes the entry.
            for (int i = 0; i < answer.length; i++) {
                String value = answer[i];
                value = CommenFunction.getFilterAnswer(value);
                answerJson.put(String.valueOf(i + 1), value);
            }
            jsonObject.put("answer", answerJson);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
            LiveCrashReport.postCatchedException(TAG, e);
        }
        
        // The answer state is handed to QuestionManager before the request is sent, and it carries
        // the same body that is posted.
        AnswerStateEntity stateEntity = new AnswerStateEntity();
        stateEntity.setInterectionId(interactionId);
        stateEntity.setEventType(QuestionLog.QUESTIONEVENTTYPE);
        stateEntity.setIsAnswer(1);
        stateEntity.setAnswerData(jsonObject.toString());
        stateEntity.setSubmitUrl(testUrl);
        stateEntity.setPlanId(planId);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        // nonce is in seconds; it is scaled to milliseconds and formatted in the device's default
        // time zone.
        stateEntity.setPlanDate(simpleDateFormat.format(new Date(nonce * 1000L)));
        QuestionManager.getInstance().saveAnswerState(stateEntity);
        
        httpRequestParams.setJson(jsonObject.toString());
        liveHttpAction.sendJsonPostDefault(testUrl, httpRequestParams, httpCallBack);
    }
    
    public void getBigQuestionTestInfo(String url, int isPlayback, int bizId, String planId, int courseWareId,
                                       int packageId, String pageIds, String pointIds, String interactionId, HttpCallBack httpCallBack) {
        // Delegates with loadType 0.
        getBigQuestionTestInfo(url, isPlayback, bizId, planId, courseWareId, packageId, pageIds, pointIds, interactionId, 0, httpCallBack);
    }
    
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
            // pointIds is sent only when the caller gives one.
            if (pointIds != null) {
                jsonObject.put("pointIds", pointIds);
            }
            jsonObject.put("interactionId", interactionId);
            jsonObject.put("isPlayback", isPlayback);
            jsonObject.put("loadType", loadType);
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
            LiveCrashReport.postCatchedException(TAG, e);
        }
        
        httpRequestParams.setJson(jsonObject.toString());
        liveHttpAction.sendJsonPostDefault(url, httpRequestParams, httpCallBack);
    }
    
    /**
     * Assembles a big-question submission from the session info and the courseware page response.
     * Ids held as strings are converted with Integer.valueOf. Only JSONException is caught, so a
     * non-numeric id throws out of the method before anything is saved or sent.
     */
    public void postBigQuestionAnswer(String url, int isPlayback, int isForce, int answerTimeDuration, LiveGetInfo liveGetInfo,
                                      CourseWarePageResponseEntity courseWarePageResponse, JSONObject jsonObject, int loadType, int questionCount, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setWriteAndreadTimeOut(12);
        JSONObject param = new JSONObject();
        try {
            param.put("planId", Integer.valueOf(liveGetInfo.getId()));
            param.put("bizid", Integer.valueOf(liveGetInfo.getBizId()));
            param.put("interactionId", courseWarePageResponse.getInteractIds());
            // An empty team id or class id is left out of the body, not sent.
            if (!TextUtils.isEmpty(liveGetInfo.getStudentLiveInfo().getTeamId())) {
                //个班
                param.put("teamId", Integer.valueOf(liveGetInfo.getStudentLiveInfo().getTeamId()));
            }
            if (!TextUtils.isEmpty(liveGetInfo.getStudentLiveInfo().getClassId())) {
                param.put("classId", Integer.valueOf(liveGetInfo.getStudentLiveInfo().getClassId()));
            }
            param.put("packageId", Integer.valueOf(courseWarePageResponse.getPackageId()));
            param.put("pageIds", courseWarePageResponse.getPageIds());
            // For example, loadType 1 with questionCount 2 omits pointIds, and loadType 1 with
            // questionCount 1 sends it. Any other loadType always sends it, as text.
            if (loadType != 1 || questionCount == 1) {//连续题，不是第一题，不传
                param.put("pointIds", courseWarePageResponse.getDotId() + "");
            }
            param.put("courseWareId", courseWarePageResponse.getCourseWareId());
            param.put("isPlayback", isPlayback);
            param.put("isForce", isForce);
            param.put("answerTimeDuration", answerTimeDuration);
            param.put("loadType", loadType);
            
            JSONArray testAnswerJsonArray = new JSONArray();
            JSONObject testAnswerJsonObject = new JSONObject();
            // The object is added to the array before its fields are filled. This works because
            // the array keeps the reference and is serialized only afterward. testAnswer is sent
            // as a JSON string, not as a nested array, and the page list needs at least one page.
            testAnswerJsonArray.put(testAnswerJsonObject);
            testAnswerJsonObject.put("id", 1);
            testAnswerJsonObject.put("pageId", courseWarePageResponse.getPageList().get(0).getId());
            testAnswerJsonObject.put("pointId", courseWarePageResponse.getDotId());
            testAnswerJsonObject.put("userAnswer", jsonObject);
            param.put("testAnswer", testAnswerJsonArray.toString());
        } catch (JSONException e) {
            LiveCrashReport.postCatchedException(TAG, e);
            Logger.e(TAG, e.getMessage());
        }
        AnswerStateEntity stateEntity = new AnswerStateEntity();
        stateEntity.setInterectionId(courseWarePageResponse.getInteractIds());
        // The state is saved under the big-question event type and dated from the session start
        // time, which is read as seconds.
        stateEntity.setEventType(QuestionLog.BIGQUESTIONEVENTTYPE);
        stateEntity.setIsAnswer(1);
        stateEntity.setAnswerData(param.toString());
        stateEntity.setSubmitUrl(url);
        stateEntity.setPlanId(liveGetInfo.getId());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        stateEntity.setPlanDate(simpleDateFormat.format(new Date(liveGetInfo.getsTime() * 1000L)));
        QuestionManager.getInstance().saveAnswerState(stateEntity);
        httpRequestParams.setJson(param.toString());
        liveHttpAction.sendJsonPostDefault(url, httpRequestParams, httpCallBack);
    }
    
    /**
     * 提交录播语音评测
     */
    public void postVoiceAnswer(String url, int isPlayback, int isForce, int answerTimeDuration, LiveGetInfo liveGetInfo,
                                CourseWarePageResponseEntity courseWarePageResponse, JSONArray jsonArray, int loadType, HttpCallBack httpCallBack) {
        // Compared with postBigQuestionAnswer, this adds stuId from UserBll's user info, saves no
        // answer state and sends the caller's array as testAnswer.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setWriteAndreadTimeOut(12);
        JSONObject param = new JSONObject();
        try {
            param.put("planId", Integer.valueOf(liveGetInfo.getId()));
            param.put("bizid", Integer.valueOf(liveGetInfo.getBizId()));
            param.put("stuId", Integer.valueOf(UserBll.getInstance().getMyUserInfoEntity().getStuId()));
            param.put("interactionId", courseWarePageResponse.getInteractIds());
            if (!TextUtils.isEmpty(liveGetInfo.getStudentLiveInfo().getTeamId())) {
                //个班
                param.put("teamId", Integer.valueOf(liveGetInfo.getStudentLiveInfo().getTeamId()));
            }
            // An empty classId is left out, as in postBigQuestionAnswer; a non-numeric classId
            // throws NumberFormatException out of the method.
            if (!TextUtils.isEmpty(liveGetInfo.getStudentLiveInfo().getClassId())) {
                param.put("classId", Integer.valueOf(liveGetInfo.getStudentLiveInfo().getClassId()));
            }
            param.put("packageId", Integer.valueOf(courseWarePageResponse.getPackageId()));
            param.put("pageIds", courseWarePageResponse.getPageIds());
            // With loadType 1, pointIds is never sent. Otherwise a recorded live session with dot
            // id 0 sends an empty string, and every other case sends the id as text, so 5 becomes
            // "5".
            if (loadType != 1) {
                int dotId = courseWarePageResponse.getDotId();
                if (liveGetInfo.isRecordedLive() && dotId == 0) {
                    param.put("pointIds", "");
                } else {
                    param.put("pointIds", dotId + "");
                }
            }
            param.put("courseWareId", courseWarePageResponse.getCourseWareId());
            param.put("isPlayback", isPlayback);
            param.put("isForce", isForce);
            param.put("answerTimeDuration", answerTimeDuration);
            param.put("loadType", loadType);
            param.put("testAnswer", jsonArray.toString());
        } catch (JSONException e) {
            LiveCrashReport.postCatchedException(TAG, e);
            Logger.e(TAG, e.getMessage());
        }
        httpRequestParams.setJson(param.toString());
        liveHttpAction.sendJsonPostDefault(url, httpRequestParams, httpCallBack);
    }
}
