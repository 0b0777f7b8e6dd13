/*
 * Requests a room for an audit student and then a real-time-communication token for that room, and
 * reports the result only through the OnTokenSuccessListener given to the constructor.
 * getRtcGroupInfo builds a request from the shared LiveGetInfo and posts it. A non-zero room id
 * from the reply chains into getRtcToken with user type 1. Every failure path calls onFailed once:
 * a zero room id, a transport failure, a server error, a missing body or an empty token. A token
 * with text calls onTokenSuccess with the room id and token.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.http;

import android.text.TextUtils;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.entity.RequestGroupInfoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.Groups3v3;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveIntegratedCfg;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.entity.RequestGroupTokenEntity;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import org.json.JSONObject;

public class AuditHttpManager {
    private static final String TAG = "AuditHttpManager";
    private final LiveHttpAction mLiveHttpManager;
    private final LiveGetInfo mGetInfo;
    private LogToFile logToFile;
    /**
     * The only channel for results: each request ends in exactly one of its two methods, except
     * when getRtcGroupInfo returns early.
     */
    private OnTokenSuccessListener mOnTokenSuccessListener;


    public AuditHttpManager(LogToFile logToFile, LiveHttpAction liveHttpManager, LiveGetInfo getInfo, OnTokenSuccessListener onTokenSuccessListener) {
        this.logToFile = logToFile;
        mLiveHttpManager = liveHttpManager;
        mGetInfo = getInfo;
        mOnTokenSuccessListener = onTokenSuccessListener;
    }

    public void getRtcGroupInfo(String requestGroupUrl, final String mRTCTokenUrl) {
        // Both URLs are needed for the two-step chain; if either is empty the method returns
        // without calling the listener at all.
        if (TextUtils.isEmpty(requestGroupUrl) || TextUtils.isEmpty(mRTCTokenUrl)) {
            return;
        }
        final RequestGroupInfoEntity requestGroupInfoEntity = new RequestGroupInfoEntity();
        requestGroupInfoEntity.setPlanId(Integer.valueOf(mGetInfo.getId()));
        requestGroupInfoEntity.setStuId(Integer.valueOf(mGetInfo.getStuId()));
        requestGroupInfoEntity.setBizId(mGetInfo.getBizId());
        requestGroupInfoEntity.setClassId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
        requestGroupInfoEntity.setTeamId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));
        requestGroupInfoEntity.setCourseId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getCourseId()));
        // A fixed group type sent as-is with every group request.
        requestGroupInfoEntity.setGroupType(8);
        mLiveHttpManager.sendJsonPost(requestGroupUrl, requestGroupInfoEntity, new HttpCallBack() {
            @Override
            public void onPmSuccess(final ResponseEntity responseEntity) throws Exception {
                String jsonStr = responseEntity.getJsonObject().toString();
                Groups3v3 groups3v3 = JsonUtil.jsonToObject(jsonStr, Groups3v3.class);
                // A reply that parses to room id 0 means no room was assigned, so the token step
                // is skipped and the failure is reported.
                if(groups3v3.getRoomId() == 0){
                    logToFile.i("audit student failed, roomid == 0" );
                    mOnTokenSuccessListener.onFailed();
                }else{
                    logToFile.i("audit student success, roomid == " + groups3v3.getRoomId() );
                    // User type 1 is always used on this path; the token URL captured from the
                    // outer call is reused here.
                    getRtcToken(mRTCTokenUrl, groups3v3.getRoomId(), 1);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                logToFile.e("audit student getRtcGroupInfo failed", error);
                mOnTokenSuccessListener.onFailed();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                logToFile.i("audit student getRtcGroupInfo error, msg == " + responseEntity.getErrorMsg() );
                mOnTokenSuccessListener.onFailed();
            }
        });
    }

    /**
     * Posts the token request for a room, and can also be called directly with any user type. An
     * empty URL falls back to the default token endpoint on the integrated host.
     */
    public void getRtcToken(String rtcTokenUrl, final long roomId, int userType) {
        RequestGroupTokenEntity tokenEntity = new RequestGroupTokenEntity();
        tokenEntity.setBizId(mGetInfo.getBizId());
        tokenEntity.setPlanId(Integer.valueOf(mGetInfo.getId()));
        tokenEntity.setRoomId(roomId);
        tokenEntity.setUserType(userType);
        // A fixed link type sent as-is with every token request.
        tokenEntity.setLinkType(5);
        String rtcTokenUrl1 = rtcTokenUrl;
        if (TextUtils.isEmpty(rtcTokenUrl1)) {
            rtcTokenUrl1 = LiveIntegratedCfg.HTTP_HOST + "/v1/student/linkMic/getToken";
        }
        mLiveHttpManager.sendJsonPost(rtcTokenUrl1, tokenEntity, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                // A success callback with no body is still treated as failure.
                if (jsonObject == null) {
                    logToFile.i("audit student failed, jsonObject == null" );
                    mOnTokenSuccessListener.onFailed();
                    return;
                }
                // optString with a default of "" makes a missing token key behave like an empty
                // token, so both lead to onFailed.
                String rtcToken = jsonObject.optString("token", "");
                if (!TextUtils.isEmpty(rtcToken)) {
                    logToFile.i("audit student success, rtcToken received" );
                    mOnTokenSuccessListener.onTokenSuccess(roomId, rtcToken);
                } else {
                    logToFile.i("audit student failed, rtctoken == null"  );
                    mOnTokenSuccessListener.onFailed();
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                logToFile.e("audit student getRtcGroupInfo failed", error);
                mOnTokenSuccessListener.onFailed();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                logToFile.i("audit student getRtcGroupInfo error, msg == " + responseEntity.getErrorMsg() );
                mOnTokenSuccessListener.onFailed();
            }
        });
    }

    /**
     * Callback contract for the group-then-token chain. Any listener method can run from the HTTP
     * callbacks, after the request methods have returned.
     */
    public interface OnTokenSuccessListener{
        void onTokenSuccess(long roomId, String rtcToken);

        void onFailed();
    }
}
