/*
 * Sends photo-wall answers for a live class. uploadPhotoImage hands a local image to the cloud
 * uploader. The two submit methods build a JSON body from the room's data storage plus the
 * caller's answer fields, and both go through sendPost. sendPost is the single network path: it
 * posts the JSON through the injected LiveHttpManager and turns the three HTTP outcomes into calls
 * on the caller's AbstractBusinessDataCallBack. Apart from that manager the class keeps no request
 * state, so the methods can be called in any order.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.http;

import android.content.Context;
import android.text.TextUtils;

import com.garrora.speech.aiteacher.Logger;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.listener.XesStsUploadListener;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoWallHttpManager {

    private final String TAG = "PhotoWallHttpManager";
    /**
     * Shared by every submit call and set once in the constructor.
     */
    LiveHttpManager liveHttpManager;

    public PhotoWallHttpManager(LiveHttpManager liveHttpManager) {
        this.liveHttpManager = liveHttpManager;
    }

    /**
     * Starts an asynchronous upload and returns at once; progress, success and failure arrive only
     * through updateListener, and a new XesCloudUploadBusiness is built for each call.
     */
    public void uploadPhotoImage(Context context, String filePath, XesStsUploadListener updateListener) {
        XesCloudUploadBusiness xesCloudUploadBusiness = new XesCloudUploadBusiness(context);

        CloudUploadEntity uploadEntity = new CloudUploadEntity();
        uploadEntity.setFilePath(filePath);
        uploadEntity.setType(1);
        // The destination folder follows the build flag: debug builds upload to the test
        // directory, all others to LIVE_MARK.
        uploadEntity.setCloudPath(AppConfig.DEBUG ? CloudDir.CLOUD_TEST : CloudDir.LIVE_MARK);
        xesCloudUploadBusiness.asyncUpload(uploadEntity, updateListener);


    }

    /**
     * 设置拍照上墙答案提交信息
     */
    public void submitPhotoWallPicture(String submitUrl, String interactionId, int courseWareId, int packageId, String pagId, int answerTimeDuration, String userResult, int isPlayback, ILiveRoomProvider liveRoomProvider, final AbstractBusinessDataCallBack callBack) {
        // Plan and student-course ids come from the room's data storage and are sent as 0 when
        // empty; a non-numeric id makes Integer.valueOf or Long.parseLong throw
        // NumberFormatException, which the JSONException catch below does not handle.
        JSONObject json = new JSONObject();
        try {
            json.put("bizid", liveRoomProvider.getDataStorage().getPlanInfo().getBizId());
            json.put("planId", !TextUtils.isEmpty(liveRoomProvider.getDataStorage().getPlanInfo().getId()) ? Integer.valueOf(liveRoomProvider.getDataStorage().getPlanInfo().getId()) : 0);
            json.put("interactionId", interactionId);
            json.put("sourceId", 1);
            // classId and teamId stay 0 when the room has no course info, so the request still
            // goes out with zeros.
            int classId = 0;
            int teamId = 0;
            if (liveRoomProvider.getDataStorage().getCourseInfo() != null) {
                classId = liveRoomProvider.getDataStorage().getCourseInfo().getClassId();
                teamId = liveRoomProvider.getDataStorage().getCourseInfo().getTeamId();
            }
            json.put("classId", classId);

            json.put("stuCouId", !TextUtils.isEmpty(liveRoomProvider.getDataStorage().getPlanInfo().getStuCouId()) ? Long.parseLong(liveRoomProvider.getDataStorage().getPlanInfo().getStuCouId()) : 0);
            json.put("teamId", teamId);

            json.put("courseWareId", courseWareId);
            json.put("packageId", packageId);
            json.put("pageId", pagId);
            json.put("answerTimeDuration", answerTimeDuration);
            json.put("userResult", userResult);
            json.put("isPlayback", isPlayback);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
        }
        sendPost(submitUrl, callBack, json);
    }

    /**
     * 设置拍照上墙答案提交信息（图片转URL形式）
     *
     * @param submitUrl              提交地址
     * @param interactionId          问题ID
     * @param answerTimeDuration     答题时长
     * @param imgPath                用户图片
     * @param isPlayback             是否回播
     * @param liveRoomProvider       数据提供者
     * @param callBack               数据请求回调
     */
    public void submitPhotoWallPictureImmediacy(String submitUrl, String interactionId, int answerTimeDuration, String imgPath, int isPlayback, ILiveRoomProvider liveRoomProvider, final AbstractBusinessDataCallBack callBack) {
        // Unlike submitPhotoWallPicture, this body carries the student's id, display name and
        // avatar plus the image path, and has no courseware, package, page or team fields.
        JSONObject json = new JSONObject();
        try {
            json.put("bizId",liveRoomProvider.getDataStorage().getPlanInfo().getBizId());
            json.put("planId", !TextUtils.isEmpty(liveRoomProvider.getDataStorage().getPlanInfo().getId()) ? Integer.valueOf(liveRoomProvider.getDataStorage().getPlanInfo().getId()) : 0);
            json.put("interactionId", interactionId);
            json.put("sourceId", 1);
            int classId = 0;
            if (liveRoomProvider.getDataStorage().getCourseInfo() != null) {
                classId = liveRoomProvider.getDataStorage().getCourseInfo().getClassId();
            }
            json.put("classId", classId);
            // Same empty-to-0 rule as planId: an empty user id is sent as stuId 0.
            int stuId = !TextUtils.isEmpty(liveRoomProvider.getDataStorage().getUserInfo().getId()) ? Integer.valueOf(liveRoomProvider.getDataStorage().getUserInfo().getId()) : 0;
            String stuPic = liveRoomProvider.getDataStorage().getUserInfo().getAvatar();
            String stuName = liveRoomProvider.getDataStorage().getUserInfo().getNickName();
            // The nickname wins; the real name is sent only when the nickname is null or empty.
            if (TextUtils.isEmpty(stuName)){
                stuName = liveRoomProvider.getDataStorage().getUserInfo().getRealName();
            }
            json.put("stuId", stuId);
            json.put("stuName", stuName);
            json.put("stuPic", stuPic);
            json.put("answerTimeDuration", answerTimeDuration);
            json.put("imgPath", imgPath);
            json.put("isPlayback", isPlayback);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
        }
        sendPost(submitUrl, callBack, json);
    }

    /**
     * Puts the serialized JSON into the request body with a read/write timeout of 12 and posts it;
     * the anonymous callback translates each outcome for the caller.
     */
    private void sendPost(String submitUrl, final AbstractBusinessDataCallBack callBack, JSONObject json) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.setWriteAndreadTimeOut(12);
        requestParams.setJson(json.toString());
        liveHttpManager.sendJsonPostDefault(submitUrl, requestParams, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                callBack.onDataSucess(responseEntity);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // Server-reported errors pass status, message and business code through unchanged.
                callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg(), responseEntity.getBusinessCode());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Transport failures have no response entity, so the caller gets status -1 with
                // the failure message.
                super.onPmFailure(error, msg);
                callBack.onDataFail(-1, msg);
            }
        });
    }
}
