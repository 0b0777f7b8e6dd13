/*
 * Groups the contracts around the video platform view. IVideoPlatformView is driven by a presenter
 * through init, resume, pause and close calls, and it receives an ICameraPresenter in
 * initPlatformView for camera status and recording. The remaining interfaces are single-purpose
 * callbacks for animation end, close requests, the view having closed, outgoing JSON messages,
 * honour ranking results or failure, and praise clicks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform;

import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity.PlatformEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity.PraiseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity.UserEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;

import java.util.List;

import org.json.JSONObject;

public interface IVideoPlatformContract {
    interface IVideoPlatformView {
        /**
         * 初始化视图
         *
         * @param videoMode           视频模式
         * @param isTeacher           是否老师
         * @param entity              数据
         * @param superSpeakerPresent 超级语音presenter
         */
        void initPlatformView(int videoMode, boolean isTeacher, PlatformEntity entity, ICameraPresenter superSpeakerPresent);

        /**
         * 获取当前view的布局
         */
        View getView();

        void cameraForbid(String id);

        /**
         * 关闭视图
         *
         * @param logger
         * @param unShowView 不必将View移除掉
         */
        void closeView(LiveAndBackDebug logger, boolean unShowView);

        void sendPraiseActual(PraiseEntity praise);

        void onResume(String tag);

        void onPause();

        /**
         * 接收到非法speakId信息
         */
        void receiveIllegalMsg(String speakId, List<String> unity);
    }

    /**
     * Handed to the view through initPlatformView; the meaning of each status int is left to the
     * implementations.
     */
    interface ICameraPresenter {
        //摄像头状态
        void sendSuperSpeakerCameraStatus(int status);

        void startRecord();

        void stopRecord();
    }
    interface IAnimEnd{
        void onAnimEnd();
    }

    /**
     * performClose carries a flag, while IViewClosed only reports that closing has finished.
     */
    interface ICloseView{
        void performClose(boolean isClose);
    }

    interface IViewClosed{
        void performViewClosed();
    }

    /**
     * 发送视频平台主动请求的监听器
     */
    interface ISendMessage {

        void onMessageSend(JSONObject message);
    }

    /**
     * 精彩表现回调
     */
    interface IHonourRankingDetail {

        /**
         * Success delivers the loaded PlatformEntity; failure is reported by a separate method
         * that takes no arguments.
         */
        void getClassHonourRankingDetail(PlatformEntity data);

        void getClassHonourRankingDetailFailure();
    }

    /***
     * 点赞回调
     */
    interface IPraiseClick {
        void onPraiseClick(UserEntity data);
    }
}
