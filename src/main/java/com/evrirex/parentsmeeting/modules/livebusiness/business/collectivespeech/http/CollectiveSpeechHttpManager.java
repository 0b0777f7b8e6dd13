/*
 * Sends the collective-speech requests over HTTP: each public method builds a JSON body from
 * LiveGetInfo fields and the interaction id, then posts it through the injected LiveHttpManager to
 * a URL looked up with getProperties(153, key). uploadSpeechMsg wraps the response in its own
 * HttpCallBack and turns it into AbstractBusinessDataCallBack calls. getRTCToken hands the
 * caller's HttpCallBack straight to the post. Beyond that manager, the two methods share no state
 * and can be called in any order.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.http;

import android.text.TextUtils;

import com.garrora.speech.aiteacher.Logger;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectiveSpeechHttpManager {
    private final String TAG = "CollectiveSpeechHttpManager";
    LiveHttpManager liveHttpManager;

    public CollectiveSpeechHttpManager(LiveHttpManager liveHttpManager) {
        this.liveHttpManager = liveHttpManager;
    }

    /**
     * 上传去声音数据
     *
     * @param interactionId    评测id
     * @param text     中文评测原文
     * @param info     LiveGetInfo
     * @param duration 时长 单位s
     */
    public void uploadSpeechMsg(String interactionId, String text, LiveGetInfo info, int duration, final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setWriteAndreadTimeOut(12);
        // The upload URL and the token URL come from the same property group 153 and differ only
        // by key, "upload" versus "getRTCToken".
        String url = info.getProperties(153, "upload");
        JSONObject object = new JSONObject();
        try {
            object.put("bizid", info.getBizId());
            object.put("planId", info.getId());
            object.put("interactionId", interactionId);
            object.put("message", text);
            object.put("stuIrcId", info.getIrcNick());
            object.put("psId", info.getPsId());
            // The real name from LiveAppUserInfo is preferred; an empty or null one falls back to
            // the live nickname.
            String stuName = "";
            if (!TextUtils.isEmpty(LiveAppUserInfo.getInstance().getRealName())) {
                stuName = LiveAppUserInfo.getInstance().getRealName();
            } else {
                stuName = info.getNickname();
            }
            object.put("name", stuName);
            int classId = 0;
            int teamId = 0;
            // Both ids stay 0 when there is no student live info or the id string is empty. A
            // non-numeric id makes Integer.valueOf throw NumberFormatException, which the
            // JSONException catch does not cover, so no request is sent.
            if (info.getStudentLiveInfo() != null) {
                classId = (!TextUtils.isEmpty(info.getStudentLiveInfo().getClassId())) ? Integer.valueOf(info.getStudentLiveInfo().getClassId()) : 0;
                teamId = (!TextUtils.isEmpty(info.getStudentLiveInfo().getTeamId())) ? Integer.valueOf(info.getStudentLiveInfo().getTeamId()) : 0;
            }
            object.put("classId", classId);
            object.put("teamId", teamId);
            object.put("businessType", 4);
            object.put("duration", duration);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
        }
        httpRequestParams.setJson(object.toString());
        liveHttpManager.sendJsonPostDefault(url, httpRequestParams, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                callBack.onDataSucess(responseEntity);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);

                // The failure code tells the caller which case happened: 0 means the server
                // answered with an error, using its error message.
                callBack.onDataFail(0, responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // Code 1 means the request itself failed, with the failure message passed on.
                callBack.onDataFail(1, msg);
            }

        });
    }

    /**
     * 获取token
     *
     * @param interactionId 评测id
     */
    public void getRTCToken(String interactionId, LiveGetInfo info, HttpCallBack back) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setWriteAndreadTimeOut(10);
        String url = info.getProperties(153, "getRTCToken");
        JSONObject object = new JSONObject();
        try {
            object.put("bizid", info.getBizId());
            object.put("planId", info.getId());
            object.put("interactionId", interactionId);
            // stuId is sent as a number, so a non-numeric id throws before the request goes out.
            object.put("stuId", Integer.valueOf(info.getStuId()));
            object.put("psId", info.getPsId());
            object.put("user", 2);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
        }
        httpRequestParams.setJson(object.toString());
        // The caller's callback gets the raw response directly, so the caller has to read the
        // token out of it.
        liveHttpManager.sendJsonPostDefault(url, httpRequestParams, back);
    }
}
