/*
 * Defines the contract that the activity-plan and in-class speaking pages implement. View helpers
 * use it to reach the page's context and parameters and to trigger its actions: recording,
 * uploading, playback, scores and rule dialogs.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.helper;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity.OratorParams;

/**
 * Describe: 多维活动and随堂口语活动页面接口
 */
public interface OratorPlanPage {
    Context getContext();
    OratorParams getOratorParam();
    void uploadVideo();
    void cancelUpload();
    void playVideo();
    void delVideo();
    void showGoldenRule();
    void showScore();
    void showCertificate();
    void showShareView();
    void recordVideo();
    void refreshData();
    void showTaskDetail();
    void redoCommit();
    void showAiRule();
    void showMore();
}
