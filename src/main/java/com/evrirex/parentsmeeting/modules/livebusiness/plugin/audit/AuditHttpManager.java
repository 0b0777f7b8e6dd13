/*
 * Fetches a real-time channel token for an auditing student in two chained JSON POSTs. The first
 * request sends plan, user and course identifiers to the channel-info URL to obtain a room id. The
 * second exchanges that room id for a token. The outcome goes to the OnTokenSuccessListener passed
 * at construction. Every failure branch of either response calls onFailed, and success ends in
 * onTokenSuccess with the room id and token.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit;

import android.text.TextUtils;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.entity.RequestGroupInfoEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.entity.RequestGroupTokenEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.Groups3v3;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginHttpConfig;

import org.json.JSONObject;

public class AuditHttpManager {

    private static final String TAG = "AuditHttpManager";

    private       DLLoggerToDebug mLoggerToDebug;
    private final DataStorage     mDataStorage;
    private final LiveHttpManager mLiveHttpManager;

    private OnTokenSuccessListener mOnTokenSuccessListener;

    public AuditHttpManager(DLLoggerToDebug loggerToDebug, LiveHttpManager liveHttpManager, DataStorage dataStorage,
                            OnTokenSuccessListener onTokenSuccessListener) {
        mLoggerToDebug = loggerToDebug;
        mLiveHttpManager = liveHttpManager;
        mDataStorage = dataStorage;
        mOnTokenSuccessListener = onTokenSuccessListener;
    }

    /**
     * Empty URLs return silently without notifying the listener. The plan and user ids go through
     * Integer.parseInt, so a non-numeric id throws NumberFormatException before any request is
     * sent.
     */
    public void getRtcGroupInfo(final String channelInfoUrl, final String channelTokenUrl) {
        if (TextUtils.isEmpty(channelInfoUrl) || TextUtils.isEmpty(channelTokenUrl)) {
            return ;
        }
        RequestGroupInfoEntity requestEntity = new RequestGroupInfoEntity();
        requestEntity.setPlanId(Integer.parseInt(mDataStorage.getPlanInfo().getId()));
        requestEntity.setStuId(Integer.parseInt(mDataStorage.getUserInfo().getId()));
        requestEntity.setBizId(mDataStorage.getPlanInfo().getBizId());
        requestEntity.setClassId(mDataStorage.getCourseInfo().getClassId());
        requestEntity.setTeamId(mDataStorage.getCourseInfo().getTeamId());
        requestEntity.setCourseId(mDataStorage.getCourseInfo().getCourseId());
        requestEntity.setGroupType(8);
        mLiveHttpManager.sendJsonPost(channelInfoUrl, requestEntity, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                Groups3v3 rtcGroupEntity = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), Groups3v3.class);
                // A room id of 0 means no group was assigned, so the chain stops with onFailed
                // instead of requesting a token.
                if (rtcGroupEntity.getRoomId() == 0) {
                    mLoggerToDebug.d("audit student failed, roomid == 0");
                    mOnTokenSuccessListener.onFailed();
                } else {
                    mLoggerToDebug.d("audit student success, roomid == " + rtcGroupEntity.getRoomId());
                    // The token request is posted only once the group response carries a non-zero
                    // room id.
                    getRtcToken(channelTokenUrl, rtcGroupEntity.getRoomId(), 1);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mLoggerToDebug.e("audit student getRtcGroupInfo failed", error);
                mOnTokenSuccessListener.onFailed();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLoggerToDebug.d("audit student getRtcGroupInfo error, msg == " + responseEntity.getErrorMsg());
                mOnTokenSuccessListener.onFailed();
            }
        });
    }

    public void getRtcToken(String tokenUrl, final long channelId, int userType) {
        RequestGroupTokenEntity requestGroupTokenEntity = new RequestGroupTokenEntity();
        requestGroupTokenEntity.setBizId(mDataStorage.getPlanInfo().getBizId());
        requestGroupTokenEntity.setPlanId(Integer.parseInt(mDataStorage.getPlanInfo().getId()));
        requestGroupTokenEntity.setRoomId(channelId);
        requestGroupTokenEntity.setUserType(userType);
        requestGroupTokenEntity.setLinkType(5);   // 连麦类型
        // An empty token URL does not abort this request, unlike in getRtcGroupInfo; it falls back
        // to a path under the configured base URL.
        if (TextUtils.isEmpty(tokenUrl)) {
            tokenUrl = LivePluginHttpConfig.baseUrl + "/v1/student/linkMic/getToken";
        }

        mLiveHttpManager.sendJsonPost(tokenUrl, requestGroupTokenEntity, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // A success response without a JSON body is reported as a failure rather than
                // dereferenced.
                JSONObject data = (JSONObject) responseEntity.getJsonObject();
                if (data == null) {
                    mLoggerToDebug.d("audit student failed, jsonObject == null");
                    mOnTokenSuccessListener.onFailed();
                } else {
                    // optString defaults to an empty string, so a missing "token" field and an
                    // empty one both end in onFailed.
                    String rtcToken = data.optString("token", "");
                    if (TextUtils.isEmpty(rtcToken)) {
                        mLoggerToDebug.d("audit student failed, rtctoken == null");
                        mOnTokenSuccessListener.onFailed();
                    } else {
                        mLoggerToDebug.d("audit student success, rtcToken received");
                        // The room id captured from the caller is passed back alongside the token,
                        // so the listener knows which channel the token opens.
                        mOnTokenSuccessListener.onTokenSuccess(channelId, rtcToken);
                    }
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mLoggerToDebug.e("audit student getRtcGroupInfo failed", error);
                mOnTokenSuccessListener.onFailed();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLoggerToDebug.d("audit student getRtcGroupInfo error, msg == " + responseEntity.getErrorMsg());
                mOnTokenSuccessListener.onFailed();
            }
        });
    }

    /**
     * Callers get exactly one of these two callbacks for each chain that reaches a success,
     * failure or error response.
     */
    public interface OnTokenSuccessListener {
        void onTokenSuccess(long roomId, String token);

        void onFailed();
    }

}
