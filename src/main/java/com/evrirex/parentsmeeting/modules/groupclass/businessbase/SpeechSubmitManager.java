/*
 * Sends a student's speech-interaction answers to the server as a JSON POST.
 * coursewareSpeechSubmit merges ids from the session info (plan, biz, student, team, class) with
 * the caller's answer fields into one body. It posts that body to a URL read from the session
 * properties and leaves the reply to the caller's callback.
 */
package com.evrirex.parentsmeeting.modules.groupclass.businessbase;

import android.text.TextUtils;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechSubmitManager {

    private LiveHttpAction liveHttpAction;
    private final LiveGetInfo mGetInfo;
    protected LogToFile mLogToFile;

    public SpeechSubmitManager(LiveHttpAction liveHttpAction, LiveGetInfo getInfo, LogToFile logToFile) {
        this.liveHttpAction = liveHttpAction;
        mGetInfo = getInfo;
        mLogToFile = logToFile;
    }

    /**
     * 语音聊天提交 学生交卷接口
     */
    public void coursewareSpeechSubmit(int isPlayback, int isSubmit, int isForce, int answerTimeDuration, String interactionId, int courseWareId, int packageId, String pageId, JSONArray speechAnswer, HttpCallBack httpCallBack) {
        // Without session info nothing is sent, and httpCallBack is never called.
        if (mGetInfo == null) {
            return;
        }
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // Write and read timeout of 12 seconds for this request.
        httpRequestParams.setWriteAndreadTimeOut(12);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("planId", Integer.valueOf(mGetInfo.getId()));
            jsonObject.put("bizid", Integer.valueOf(mGetInfo.getBizId()));
            // Takes the student id from the session when it is present, otherwise from the
            // logged-in user; a value that does not parse as an integer becomes 0.
            jsonObject.put("stuId", XesConvertUtils.tryParseInt(TextUtils.isEmpty(mGetInfo.getStuId()) ? UserBll.getInstance().getMyUserInfoEntity().getStuId() : mGetInfo.getStuId(), 0));
            jsonObject.put("interactionId", interactionId);
            jsonObject.put("teamId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));
            jsonObject.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
            jsonObject.put("packageId", packageId);
            jsonObject.put("pageIds", pageId);
            jsonObject.put("courseWareId", courseWareId);
            jsonObject.put("isPlayback", isPlayback);
            jsonObject.put("isForce", isForce);
            jsonObject.put("answerTimeDuration", answerTimeDuration);
            jsonObject.put("speechAnswerDetail", speechAnswer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mLogToFile.d("coursewareSpeechSubmit data="+jsonObject.toString());
        httpRequestParams.setJson(jsonObject.toString());
        // The submit URL is looked up in the session properties under this key.
        String url = mGetInfo.getProperties(200, "puzzleShowTimeSubmitUrl");
        liveHttpAction.sendJsonPostDefault(url, httpRequestParams, httpCallBack);

    }
}
