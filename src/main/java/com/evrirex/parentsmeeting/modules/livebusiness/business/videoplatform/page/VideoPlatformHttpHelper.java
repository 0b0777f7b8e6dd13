/*
 * Fills in the parameters the honour-board HTTP calls need from the live session info and forwards
 * them to a VideoPlatformHttpManager passed in per call. Each method looks up a configured URL and
 * falls back to a fixed path on the integrated host when it is empty. Interaction id and honour
 * type are stored by setters and must be set before the requests that use them. Only the
 * ranking-detail call reports results back, through the IHonourRankingDetail listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.page;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.IVideoPlatformContract;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity.PlatformEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.http.VideoPlatformHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveIntegratedCfg;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;

import java.util.List;

/**
 * 荣誉榜网络请求直接调用类
 */
public class VideoPlatformHttpHelper {
    protected Logger logger = LiveLoggerFactory.getLogger(getClass().getSimpleName());
    private LiveGetInfo mLiveGetInfo;
    private IVideoPlatformContract.IHonourRankingDetail mIHonourRankingDetail;
    /**
     * Null until setInteractionId is called; it is sent as interactionId in every request.
     */
    private String mInteractionId;
    /**
     * Defaults to 0 until setHonourType is called. Only the ranking-detail request uses it; the
     * camera call takes its own honourType.
     */
    private int mHonourType;

    public VideoPlatformHttpHelper(LiveGetInfo mLiveGetInfo, IVideoPlatformContract.IHonourRankingDetail iHonourRankingDetail) {
        this.mLiveGetInfo = mLiveGetInfo;
        this.mIHonourRankingDetail = iHonourRankingDetail;
    }

    public void setInteractionId(String interactionId) {
        mInteractionId = interactionId;
    }

    public void setHonourType(int honourType) {
        mHonourType = honourType;
    }

    /**
     * 获取班级总排行榜数据
     */
    public void getClassHonourRankingDetail(VideoPlatformHttpManager httpManager) {
        // An empty or null lookup result selects HTTP_HOST plus the fixed ranking-detail path.
        String url = mLiveGetInfo.getProperties(114, "getClassHonourRankingDetailUrl");
        // The session id is sent as planId and the student's class id as classId, and the manager
        // parses both as integers.
        httpManager.getClassHonourRankingDetail(TextUtils.isEmpty(url) ? LiveIntegratedCfg.HTTP_HOST + "/v1/student/ranking/getClassHonourRankingDetail" : url, mInteractionId, mLiveGetInfo.getId(), mLiveGetInfo.getStudentLiveInfo().getClassId(), mLiveGetInfo.getBizId(), mHonourType, mLiveGetInfo.getStuId(), new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The whole response JSON is mapped onto PlatformEntity with Gson before the
                // listener receives it.
                PlatformEntity dataEntity = new Gson().fromJson(responseEntity.getJsonObject().toString(), PlatformEntity.class);
                if (mIHonourRankingDetail != null) {
                    mIHonourRankingDetail.getClassHonourRankingDetail(dataEntity);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Failure and error both end in the same listener call, after the base callback's
                // own handling.
                super.onPmFailure(error, msg);
                if (mIHonourRankingDetail != null) {
                    mIHonourRankingDetail.getClassHonourRankingDetailFailure();
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (mIHonourRankingDetail != null) {
                    mIHonourRankingDetail.getClassHonourRankingDetailFailure();
                }
            }
        });
    }

    /**
     * 发送摄像头开关状态
     */
    public void sendVideoPlatformCameraStatus(int honourType, String stuId, int videoStatus, VideoPlatformHttpManager httpManager) {
        String url = mLiveGetInfo.getProperties(114, "penVideoUrl");
        // Only success is logged here. Failure and error fall back to HttpCallBack's default
        // handling, and no listener is told.
        httpManager.sendVideoPlatformCameraStatus(TextUtils.isEmpty(url) ? LiveIntegratedCfg.HTTP_HOST + "/v1/student/ranking/openVideo" : url, mInteractionId, mLiveGetInfo.getId(), mLiveGetInfo.getStudentLiveInfo().getClassId(), mLiveGetInfo.getBizId(), honourType, stuId, videoStatus, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                logger.i("摄像头状态上传成功");
            }
        });
    }

    /**
     * 发送点赞
     */
    public void sendPraise(String stuId, List<String> stuIds, String teacherId, String teacherIrcId, int type, VideoPlatformHttpManager httpManager) {
        String url = mLiveGetInfo.getProperties(114, "praiseStuUrl");
        // stuId is the sender and stuIds are the recipients. An empty recipient list means the
        // manager sends nothing at all.
        httpManager.sendPraise(TextUtils.isEmpty(url) ? LiveIntegratedCfg.HTTP_HOST + "/v1/student/barrage/ranking/praiseStu" : url, mInteractionId, mLiveGetInfo.getId(), mLiveGetInfo.getStudentLiveInfo().getClassId(), mLiveGetInfo.getBizId(), stuId, stuIds, teacherId, teacherIrcId, type, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                logger.i("点赞上传成功");
            }
        });
    }


}
