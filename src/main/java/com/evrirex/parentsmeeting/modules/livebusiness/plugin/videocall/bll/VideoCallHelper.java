/*
 * Calls four video-call endpoints. Each public method first builds a request through createParams,
 * using plan, course and user data from DataStorage. post then resolves the URL by key from the
 * initModule json, sends it as a JSON post and turns the three HttpCallBack outcomes into
 * CommonCallback.onSuccess or onError. Each outcome is logged with its key.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.bll;

import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.exception.BusinessException;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.http.CommonCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.http.VideoCallRequestParams;

import org.json.JSONObject;

/**
 * 视频连麦的接口：取 RTC token、举手连麦、开始和停止录制。地址取自这个插件 initModule 的
 * getToken、apply、start、stop
 */
public class VideoCallHelper {
    private final DataStorage mDataStorage;
    private final LiveHttpManager mHttpManager;
    private final String mInitModuleJson;
    private final DLLoggerToDebug mDebugLog;

    public VideoCallHelper(DataStorage dataStorage, LiveHttpManager httpManager, String initModuleJson, DLLoggerToDebug debugLog) {
        mDataStorage = dataStorage;
        mHttpManager = httpManager;
        mInitModuleJson = initModuleJson;
        mDebugLog = debugLog;
    }

    /**
     * Requires the plan info, the user info and its psim to be present, because they are
     * dereferenced without null checks.
     */
    private VideoCallRequestParams createParams(String interactId, int linkType) {
        VideoCallRequestParams params = new VideoCallRequestParams();
        // Every request sends sourceId 1.
        params.setSourceId(1);
        PlanInfoProxy planInfo = mDataStorage.getPlanInfo();
        // Converts the plan id to an int, passing 0 as the default.
        params.setPlanId(XesConvertUtils.tryParseInt(planInfo.getId(), 0));
        params.setStuCouId(planInfo.getStuCouId());
        params.setBizId(planInfo.getBizId());
        CourseInfoProxy courseInfo = mDataStorage.getCourseInfo();
        // When course info is missing, classId and teamId are sent as 0 and courseId as null.
        if (courseInfo != null) {
            params.setClassId(courseInfo.getClassId());
            params.setTeamId(courseInfo.getTeamId());
            params.setCourseId(courseInfo.getCourseId());
        }
        params.setPsId(mDataStorage.getUserInfo().getPsim().getPsId());
        params.setStuId(mDataStorage.getUserInfo().getId());
        params.setLinkType(linkType);
        params.setInteractionId(interactId);
        return params;
    }

    /**
     * The key both selects the endpoint URL and labels the debug log lines.
     */
    private void post(String key, VideoCallRequestParams params, final CommonCallback<JSONObject> callback) {
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJson, key);
        mHttpManager.sendJsonPost(url, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                mDebugLog.d(key + " 成功");
                // The callback may be null. In that case the outcome is only logged.
                if (callback != null) {
                    callback.onSuccess((JSONObject) responseEntity.getJsonObject());
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                mDebugLog.d(key + " 失败：" + msg);
                if (callback != null) {
                    // When no Throwable is given, a BusinessException with code 0 and the failure
                    // message is built, so onError always receives an error object.
                    callback.onError(error != null ? error : new BusinessException(0, msg));
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                mDebugLog.d(key + " 错误：" + responseEntity.getErrorMsg());
                if (callback != null) {
                    // A business error passes on the server's code and message.
                    callback.onError(new BusinessException(responseEntity.getBusinessCode(), responseEntity.getErrorMsg()));
                }
            }
        });
    }

    /**
     * 学生取 RTC token
     */
    public void getRTCToken(int linkType, String interactId, CommonCallback<String> callback) {
        // Calls the full overload with userType 0.
        getRTCToken(0, linkType, interactId, callback);
    }

    /**
     * 按用户类型取 RTC token
     */
    public void getRTCToken(int userType, int linkType, String interactId, final CommonCallback<String> callback) {
        VideoCallRequestParams params = createParams(interactId, linkType);
        params.setUserType(userType);
        // Unwraps the response to the token string. optString returns "" when the field is
        // missing. This callback is called without a null check, so the caller must supply one.
        post("getToken", params, new CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                callback.onSuccess(jsonObject.optString("token"));
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }
        });
    }

    /**
     * 举手申请连麦，答复里有连麦和举手人数、token、班级名等
     */
    public void applyMic(String interactId, int linkType, long roomId, CommonCallback<JSONObject> callback) {
        VideoCallRequestParams params = createParams(interactId, linkType);
        // For linkType 3 the room id is sent as null. Otherwise it is boxed, so 1001 is sent as
        // 1001.
        params.setRoomId(linkType == 3 ? null : roomId);
        post("apply", params, callback);
    }

    /**
     * 上麦后开始录制
     */
    public void startRecord(String interactId, String onMicName, String className, int linkType, long roomId,
                            VideoCallRequestParams.VideoSize videoSize, CommonCallback<JSONObject> callback) {
        VideoCallRequestParams params = createParams(interactId, linkType);
        params.setStuName(onMicName);
        params.setClassName(className);
        params.setRoomId(linkType == 3 ? null : roomId);
        // The recording size is used only by start, for example PORTRAIT_SIZE (360x640).
        params.setStartConfig(videoSize);
        post("start", params, callback);
    }

    /**
     * 下麦后停止录制
     */
    public void stopRecord(String interactId, int linkType, long roomId, CommonCallback<JSONObject> callback) {
        VideoCallRequestParams params = createParams(interactId, linkType);
        params.setRoomId(linkType == 3 ? null : roomId);
        post("stop", params, callback);
    }
}
