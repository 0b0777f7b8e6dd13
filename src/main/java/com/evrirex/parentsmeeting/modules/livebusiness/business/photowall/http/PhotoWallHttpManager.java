/*
 * Sends photo-wall data to the server. uploadPhotoImage puts a local image file into cloud storage
 * through an asynchronous upload. Two submit methods build JSON bodies from their arguments and
 * the LiveGetInfo session, then share sendPost. sendPost posts the body through the injected
 * LiveHttpManager and maps each outcome onto an AbstractBusinessDataCallBack.
 * submitPhotoWallPicture posts to the URL configured under 192, while
 * submitPhotoWallPictureImmediacy uses the one under 719 and has a fixed fallback path.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.http;

import android.content.Context;
import android.text.TextUtils;

import com.garrora.speech.aiteacher.Logger;
import com.evrirex.base.live.framework.http.LiveInterConfig;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoWallHttpManager {
    private final String TAG = "PhotoWallHttpManager";
    /**
     * 直播请求
     */
    LiveHttpManager liveHttpManager;

    public PhotoWallHttpManager(LiveHttpManager requestHttpManager) {
        this.liveHttpManager = requestHttpManager;
    }

    /**
     * 图片上传
     */
    public void uploadPhotoImage(Context context, String imgurl,
                                 XesStsUploadListener stsUploadListener) {
        // A new upload business object is made per call, and the outcome arrives later through
        // stsUploadListener, not as a return value.
        XesCloudUploadBusiness xesCloudUploadBusiness = new XesCloudUploadBusiness(
                context);
        CloudUploadEntity cloudUploadEntity = new CloudUploadEntity();
        cloudUploadEntity.setFilePath(imgurl);
        cloudUploadEntity.setType(1);
        cloudUploadEntity.setCloudPath(
                AppConfig.DEBUG ? CloudDir. CLOUD_TEST :CloudDir.LIVE_MARK);
        xesCloudUploadBusiness.asyncUpload(cloudUploadEntity, stsUploadListener);
    }

    /**
     * 图片提交
     *
     * @param answerTimeDuration 答题时长
     * @param isPlayback         是否为回放
     */
    public void submitPhotoWallPicture(String interactiveId, int questionNumber, int quTypeId, String imgurl, int answerTimeDuration, String imgIds, int isPlayback, LiveGetInfo mGetInfo,
                                       final AbstractBusinessDataCallBack callBack) {

        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("bizid", mGetInfo.getBizId());
            // An empty id becomes 0; otherwise Integer.valueOf parses it, so "1024" gives 1024. A
            // non-numeric id throws NumberFormatException, which this catch does not handle, so it
            // reaches the caller.
            jsonData.put("planId", TextUtils.isEmpty(mGetInfo.getId()) ? 0 :
                    Integer.valueOf(mGetInfo.getId()));
            jsonData.put("interactionId", interactiveId);
            jsonData.put("sourceId", 1);
            int classId = 0, teamId = 0;
            // Without student live info, both classId and teamId stay 0.
            if (mGetInfo.getStudentLiveInfo() != null) {
                classId = TextUtils.isEmpty(mGetInfo.getStudentLiveInfo().getClassId()) ? 0 :
                        Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId());
                teamId = TextUtils.isEmpty(mGetInfo.getStudentLiveInfo().getTeamId()) ? 0 :
                        Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId());
            }
            jsonData.put("classId", classId);
            // Parsed as long, so ids above the int range, such as "3000000000", still fit.
            jsonData.put("stuCouId",
                    TextUtils.isEmpty(mGetInfo.getStuCouId()) ? 0 : Long.parseLong(mGetInfo.getStuCouId()));
            jsonData.put("teamId", teamId);
            // The arguments go out under these field names: questionNumber as courseWareId,
            // quTypeId as packageId, imgurl as pageId and imgIds as userResult.
            jsonData.put("courseWareId", questionNumber);
            jsonData.put("packageId", quTypeId);
            jsonData.put("pageId", imgurl);
            jsonData.put("answerTimeDuration", answerTimeDuration);
            jsonData.put("userResult", imgIds);
            jsonData.put("isPlayback", isPlayback);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
        }
        // There is no fallback here: whatever getProperties returns for 192 is posted to.
        String url = mGetInfo.getProperties(192, "submit");
        sendPost(url, mGetInfo, callBack, jsonData);
    }

    /**
     * 图片提交
     *
     * @param answerTimeDuration 答题时长
     * @param isPlayback         是否为回放
     */
    public void submitPhotoWallPictureImmediacy(String interactiveId, int answerTimeDuration, String imgIds, int isPlayback, LiveGetInfo mGetInfo, final AbstractBusinessDataCallBack callBack) {
        JSONObject jsonData = new JSONObject();
        try {
            // The key is bizId here, while the other submit uses bizid.
            jsonData.put("bizId", mGetInfo.getBizId());
            jsonData.put("planId", TextUtils.isEmpty(mGetInfo.getId()) ? 0 : Integer.valueOf(mGetInfo.getId()));
            jsonData.put("interactionId", interactiveId);
            jsonData.put("sourceId", 1);
            int classId = 0;
            if (mGetInfo.getStudentLiveInfo() != null) {
                classId = TextUtils.isEmpty(mGetInfo.getStudentLiveInfo().getClassId()) ? 0 : Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId());
            }
            jsonData.put("classId", classId);
            jsonData.put("stuCouId", TextUtils.isEmpty(mGetInfo.getStuCouId()) ? 0 : Long.parseLong(mGetInfo.getStuCouId()));
            // Unlike the other submit, this body carries the student's id, name and picture but no
            // teamId or course-ware fields.
            jsonData.put("stuId", TextUtils.isEmpty(mGetInfo.getStuId()) ? 0 : Integer.valueOf(mGetInfo.getStuId()));
            jsonData.put("stuName", mGetInfo.getStuName());
            // Prefers stuImg and falls back to headImgPath; if both are empty, stuPic is sent as
            // an empty string rather than left out.
            String headImgPath = TextUtils.isEmpty(mGetInfo.getStuImg()) ? mGetInfo.getHeadImgPath() : mGetInfo.getStuImg();
            jsonData.put("stuPic", TextUtils.isEmpty(headImgPath) ? "" : headImgPath);
            jsonData.put("answerTimeDuration", answerTimeDuration);
            jsonData.put("imgPath", imgIds);
            jsonData.put("isPlayback", isPlayback);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
        }
        String url = mGetInfo.getProperties(719, "upload");
        // An empty configured URL falls back to HTTP_HOST plus the upload path.
        if (TextUtils.isEmpty(url)) {
            url = LiveInterConfig.HTTP_HOST + "/v1/student/photowall/upload";
        }
        sendPost(url, mGetInfo, callBack, jsonData);
    }

    private void sendPost(String url, LiveGetInfo mGetInfo, final AbstractBusinessDataCallBack callBack, JSONObject jsonData) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // Both submits share this write and read timeout of 12.
        httpRequestParams.setWriteAndreadTimeOut(12);
        httpRequestParams.setJson(jsonData.toString());
        // The JSON text is the whole request body, and results reach the caller only through the
        // callback, never as a return value.
        liveHttpManager.sendJsonPostDefault(url, httpRequestParams, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The full ResponseEntity is handed on unparsed.
                callBack.onDataSucess(responseEntity);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // Server-reported errors keep their status, message and business code.
                callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg(), responseEntity.getBusinessCode());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // A transport failure has no response entity, so status -1 is passed with only the
                // message.
                callBack.onDataFail(-1, msg);
            }
        });
    }

}
