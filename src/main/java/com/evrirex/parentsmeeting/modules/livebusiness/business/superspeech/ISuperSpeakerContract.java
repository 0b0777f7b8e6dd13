/*
 * Declares two callback interfaces. SuperSpeakerBridge calls ICameraPresenter to restart live
 * video, report a submission and send the camera status. It calls ITeacherPopListener when a
 * speech ends without a submission.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech;

/**
 * 超级演讲家：录像(摄像头)的控制和老师弹窗的回调
 */
public interface ISuperSpeakerContract {

    interface ICameraPresenter {
        void showAnima();

        void stopLiveVideo();

        void startLiveVideo();

        @Deprecated
        void uploadSucess(String interactionId, String path, String tip);

        void submitSpeechShow(String interactionId, String questionId);

        /** 摄像头状态 */
        void sendSuperSpeakerCameraStatus();

        void stopRecord();
    }

    interface ITeacherPopListener {
        /** 学生没有提交 */
        void onNoSubmit();
    }
}
