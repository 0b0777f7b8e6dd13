/*
 * Groups the three roles of a speech recording: the presenter that drives live video and camera
 * reports, the recording page, and the bridge that the page calls back into.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.interfaces;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;

/**
 * 超级演说家：录像页、它的桥和录像(摄像头)的控制
 */
public interface ISuperSpeakerContract {

    interface ICameraPresenter {
        void showAnim();

        void stopLiveVideo();

        void startLiveVideo();

        @Deprecated
        void uploadSucess(String interactionId, String path, String tip);

        void submitSpeechShow(String isForce, String videoDuration);

        /** 摄像头状态 */
        void sendSuperSpeakerCameraStatus();

        /**
         * SuperSpeakerBll answers this by stopping the recording, removing the view and restarting
         * live video.
         */
        void stopRecord();
    }

    /** 录像页 */
    interface ICameraView {
        BaseLivePluginView getView();

        void pauseVideo();

        void resumeVideo();

        void timeUp();

        void stopRecordVideo();
    }

    /** 录像页和驱动之间的桥 */
    interface ISuperSpeakerBridge {
        void submitSpeechShow(String isForce);

        void sendSuperSpeakerCameraStatus();

        void destroyDriver();

        void removeView(BaseLivePluginView view);

        void pauseVideo();

        void updateNum(String position);

        void timeUp();

        void resumeVideo();

        /**
         * SuperSpeakerBll drops a new show request while this returns true.
         */
        boolean containsView();
    }
}
