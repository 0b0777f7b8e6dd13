/*
 * Pairs a presenter interface with a view interface for one screen. The presenter takes requests
 * for plan task data, AI correcting status, video details, golden-value share data, video download
 * and video deletion. The view gets each outcome back through its own success or failure callback;
 * the only extra callback is onDownloadProgress, which reports progress while a download runs.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract;

import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationPlanEntity;
import com.evrirex.ui.dataload.DataLoadEntity;

import okhttp3.Call;

/**
 * The two roles are nested so an implementation names them LandMainContract.Presenter and
 * LandMainContract.View.
 */
public interface LandMainContract {

    interface Presenter {

        /**
         * 请求关卡任务数据
         * @param stuId
         * @param courseId
         * @param classId
         * @param planId
         * @param isMe
         */
        void requestPlanData(String stuId, String planId, String classId, String courseId, String isMe, DataLoadEntity dataLoadEntity, boolean isFullScreen);

        /**
         * 查询ai状态
         */
        void requestAiCorrecting(String stuId, String recordId);

        /**
         * 请求视频详情
         * @param stuId
         * @param courseId
         * @param recordId
         */
        void getVideoDetail(String stuId, String courseId, String recordId, String classId, int isCache);

        /**
         * 分享黄金值数据
         */
        void requestShareGolden(String courseId, String classId, DataLoadEntity dataLoadEntity);

        /**
         * Returns the OkHttp Call, which the caller can keep to cancel the transfer; progress and
         * outcome come back through the view's download callbacks.
         */
        Call downloadVideo(String url, String saveFilePath);

        /**
         * Arguments run student, class, plan, course; OratorPlanContract's deleteVideo takes
         * student, plan, video and course in that order, so the two contracts cannot share one
         * implementation.
         */
        void deleteVideo(String stu_id, String class_id, String planId, String course_id);

    }

    interface View {

        /**
         * 请求关卡任务数据成功
         * @param oratorPlanEntity
         */
        void onGetPlanDataSuccess(OrationPlanEntity oratorPlanEntity);

        /**
         * 请求关卡任务数据失败
         * @param msg
         */
        void onGetPlanDataFailure(String msg);

        /**
         * 请求ai矫正状态
         */
        void onRequestAiCorrectingSuccess(String data);

        /**
         * 请求ai矫正状态失败
         */
        void onRequestAiCorrectingFailure(String e);

        /**
         * 黄金值分享数据成功
         * @param data
         */
        void onGetShareGoldenDataSuccess(String data);

        /**
         * 黄金值分享数据失败
         * @param msg
         */
        void onGetShareGoldenDataFailure(String msg);

        /**
         * 下载视频进度
         * @param progress
         */
        void onDownloadProgress(int progress);

        /**
         * 下载视频成功
         */
        void onDownloadVideoSuccess(String path);

        /**
         * 下载视频失败
         */
        void onDownloadVideoFailure();

        /**
         * Result of deleteVideo, passed on as the raw response string.
         */
        void onDeleteVideoSuccess(String data);

        void onDeleteVideoFailure(String msg);
    }

}
