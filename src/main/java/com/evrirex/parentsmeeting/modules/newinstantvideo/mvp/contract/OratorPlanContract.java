package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationPlanEntity;
import com.evrirex.ui.dataload.DataLoadEntity;

import okhttp3.Call;

/**
 * Contract between the plan screen's presenter and its view. Each request has a success and a
 * failure callback on View.
 */
public interface OratorPlanContract {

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
         * 请求ai矫正状态成功
         * @param data
         */
        void onRequestAiCorrectingSuccess(String data);

        /**
         * 请求ai矫正状态失败
         * @param e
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
         * 删除视频成功
         * @param data
         */
        void onDeleteVideoSuccess(String data);

        /**
         * Receives the failure message for a deleteVideo request.
         */
        void onDeleteVideoFailure(String msg);

    }

    /**
     * requestShareGolden here takes a Context and orders its ids as (classId, courseId).
     * LandMainContract uses (courseId, classId), so check the order when moving calls between the
     * two.
     */
    interface Presenter {

        /**
         * 请求关卡任务数据
         *
         * @param stuId
         * @param classId
         * @param planId
         * @param isMe
         */
        void requestPlanData(String stuId, String planId, String classId, String courseId, String isMe, DataLoadEntity dataLoadEntity, boolean isFullScreen);

        /**
         * 查询ai状态
         * @param stuId
         * @param recordId
         */
        void requestAiCorrecting(String stuId, String recordId);

        /**
         * 请求视频详情
         * @param stuId
         * @param courseId
         * @param recordId
         * @param classId
         * @param isCache
         */
        void getVideoDetail(String stuId, String courseId, String recordId, String classId, int isCache);

        /**
         * 分享黄金值数据
         * @param activity
         * @param classId
         * @param courseId
         */
        void requestShareGolden(Context activity, String classId, String courseId, DataLoadEntity dataLoadEntity);

        /**
         * Returns the OkHttp Call so an in-flight download can be cancelled. Results come back
         * through the download callbacks on View.
         */
        Call downloadVideo(String url, String saveFilePath);

        /**
         * Same argument order as OrationNetworkApi.deleteVideo (stuId, planId, videoId, courseId),
         * so the values can be passed straight through.
         */
        void deleteVideo(String stuId, String planId, String videoId, String courseId);

    }

}
