/*
 * Builds the bottom control bar of the many-people video page, with three tap targets: switch
 * between front and back camera, turn my camera on or off, and turn my microphone on or off. Taps
 * land on the frame containers, and each handler flips the state held by the shared state
 * controller, pushes it to the manager singleton, posts a UserClickEvent and logs statistics.
 * Outside callers drive the icons through openVoice, openVideoView, muteVoice, disableIcon and
 * disableVideoIcon, which set each icon's selected and enabled look. Each icon's clickable flag
 * acts as a lock: camera and video taps act only while their icon is not clickable. disableIcon
 * and muteVoice use the icons without a null check, so findViewItems must have run first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.midatec.omni.RTCEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config.MajorTeacherLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.VideoManyPeopleEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UserClickEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleManger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.VideoManyPeopleStatisticsLog;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveHalfBodyMediaCtrBottom;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 新多视频底部音视频控制view
 */
@SuppressLint("ViewConstructor")
public class LiveVideoManyPeopleMediaControllerBottom extends LiveHalfBodyMediaCtrBottom {
    private FrameLayout flSwitchCamera;//前后摄像头容器
    private FrameLayout flVideo;//开启关闭视频容器
    private FrameLayout flVoice;//开启关闭声音容器
    private ImageView ivSwitchCamera;
    private LottieAnimationView lavSwitchCamera;
    private ImageView ivVideo;
    private ImageView ivVoice;
    /**
     * Set by disableIcon; while true, selectVoiceView and selectVideoView leave the icons alone,
     * so the disabled look is kept.
     */
    private boolean isDisableIcon = false; //是否在异常情况下屏蔽image
    /**
     * Set by muteVoice; it blocks selectVoiceView in the same way.
     */
    private boolean isDisableVoice = false;//是否静音
    /**
     * Set only by disableVideoIcon; it blocks selectVideoView.
     */
    private boolean isDisableVideo = false;//是否禁视频
    /**
     * Provided through ProxUtil for this context. The tap handlers check it for null, but
     * disableIcon reads it directly.
     */
    private VideoManyPeopleStateController stateController;
    private LogToFile logger;

    public LiveVideoManyPeopleMediaControllerBottom(Context context, LiveMediaController controller,
                                                    LiveMediaController.MediaPlayerControl mediaPlayerControl, String from) {
        super(context, controller, mediaPlayerControl, from);
        logger = new LogToFile(context, "VideoManyPeople");
        stateController = ProxUtil.getProvide(context, VideoManyPeopleStateController.class);
    }

    @Override
    public View initMediaCtr() {
        View mediaCtrView = null;
        try {
            // The layout is inflated without attaching and then added by hand. If inflation fails,
            // the error is reported, null is returned and mainClassUI stays unset.
            mediaCtrView = LayoutInflater.from(mContext).inflate(R.layout.live_business_video_many_people_mediactr_bottom2, LiveVideoManyPeopleMediaControllerBottom.this,
                    false);
            mainClassUI = mediaCtrView.findViewById(R.id.ll_livevideo_bottom_controller);
            addView(mediaCtrView);
        } catch (Exception e) {
            XrsCrashReport.d("LiveHalfBodyMediaCtrBottom", "initMediaCtr error msg=" + e.toString());
        }
        return mediaCtrView;
    }

    @Override
    protected void findViewItems() {
        super.findViewItems();
        flSwitchCamera = findViewById(R.id.live_business_video_many_people_switch_camera);
        flVideo = findViewById(R.id.live_business_video_many_people_video);
        flVoice = findViewById(R.id.live_business_video_many_people_voice);
        //前后切换摄像头
        ivSwitchCamera = findViewById(R.id.iv_switch_camera);
        //切换摄像头加载动画
        lavSwitchCamera = findViewById(R.id.lav_switch_camera);
        //开启或者关闭视频
        ivVideo = findViewById(R.id.iv_video);
        //开启或者关闭麦克风
        ivVoice = findViewById(R.id.iv_voice);
        // The bar starts with the camera icon shown, the loading animation hidden and the icon
        // marked selected.
        showSwitchCamera(true);
        ivSwitchCamera.setSelected(true);
        flSwitchCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The tap acts only while the icon is not clickable. disableIcon(true) makes it
                // clickable, and then this tap does nothing beyond tracking.
                if (!ivSwitchCamera.isClickable()) {
                    MajorTeacherLog.log("用户点击切换前后摄像头按钮");
                    // If no RtcPlayer is provided for this context, the engine is null and the tap
                    // only logs.
                    RTCEngine renderEngine = getRTCEngine(mContext);
                    if (renderEngine != null) {
                        // The animation starts before the switch call, so the spinner replaces the
                        // icon while the engine switches.
                        showSwitchCameraAnimation();
                        renderEngine.switchCamera();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        flVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // This uses the same clickable lock as the camera switch. disableVideoIcon clears
                // the lock just before it fires this handler itself.
                if (!ivVideo.isClickable()) {
                    if (stateController != null) {
                        VideoManyPeopleEntity videoEntity = VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity();
                        // Worked case: the controller says the camera is off (false), so isOpen is
                        // true, and the manager state, the controller and the camera itself are
                        // all set to open.
                        boolean isOpen = stateController != null && !stateController.getMyCameraState();
                        VideoManyPeopleManger.getInstance().setOpenCameraState(mContext, isOpen, true);
                        stateController.setMyCameraState(isOpen);
                        // This flips the entity's flag, which is kept apart from the controller's
                        // state. It is only logged.
                        boolean newVideoState = !videoEntity.isOpenCamera();//要改变的状态
                        MajorTeacherLog.log("用户点击摄像头开关，点击之后状态, open = " + newVideoState);
                        // The camera follows the controller's new state.
                        VideoManyPeopleManger.getInstance().openMyVideoCamera(mContext, isOpen);
                        // Type 2 marks a camera tap; the microphone handler posts type 1.
                        EventBus.getDefault().post(new UserClickEvent(2, isOpen));
                        VideoManyPeopleStatisticsLog.clickVideoState(mContext, isOpen);
                    }

                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        flVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // There is no clickable lock here; the tap acts whenever the controller allows
                // speaking.
                if (stateController != null && stateController.isCanSpeak()) {
                    boolean voiceOpen = !stateController.getMyVoiceState();
                    // The new state is remembered, coded as 1 for open and 2 for closed; the same
                    // coding goes to the log below.
                    ShareDataManager.getInstance().put("video_many_people_me_last_mic_state", voiceOpen ? 1 : 2, 2);
                    stateController.setMyVoiceState(voiceOpen);
                    // A private call is one whose uid equals my own, and it opens the voice
                    // through a separate manager path.
                    boolean isPrivateCall = TextUtils.equals(stateController.getPrivateCallUid(), Util.getMyUid());
                    VideoManyPeopleManger.getInstance().setMuteVoiceState(mContext, voiceOpen, true);
                    if (isPrivateCall) {
                        VideoManyPeopleManger.getInstance().openMyVoiceForPrivateCall(mContext, voiceOpen);
                    } else {
                        logger.d("call openMyVoice    VideoManyPeopleManger.getInstance().openMyVoice(mContext, isOpen);");
                        VideoManyPeopleManger.getInstance().openMyVoice(mContext, voiceOpen);
                    }
                    MajorTeacherLog.log("用户点击麦克风开关，点击之后状态, open = " + voiceOpen);
                    EventBus.getDefault().post(new UserClickEvent(1, voiceOpen));
                    LightLiveSnoLog.snoClickMic(getLiveAndBackDebug(), voiceOpen ? "1" : "2");
                    VideoManyPeopleStatisticsLog.clickVoiceState(mContext, voiceOpen);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The starting icon state comes from the entity's show flags. Both select calls are
        // skipped if a disable flag is already set.
        VideoManyPeopleEntity mainTeacherEntity = VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity();
        selectVoiceView(mainTeacherEntity.isShowMeVoice());
        selectVideoView(mainTeacherEntity.isShowMeCamera());
    }

    /**
     * 是否显示摄像头
     */
    private void showSwitchCamera(boolean isShow) {
        // Both branches use INVISIBLE rather than GONE, so swapping the icon and the animation
        // keeps the same space.
        ivSwitchCamera.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        lavSwitchCamera.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
    }

    private void showSwitchCameraAnimation() {
        showSwitchCamera(false);
        // The listener removes itself when the animation ends, so repeated taps do not pile up
        // listeners, and then it restores the icon.
        lavSwitchCamera.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lavSwitchCamera.removeAnimatorListener(this);
                lavSwitchCamera.cancelAnimation();
                showSwitchCamera(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        lavSwitchCamera.playAnimation();
    }

    /**
     * Shorthand that also pushes the state to the manager.
     */
    public void openVoice(boolean isMuteVoiceState) {
        openVoice(isMuteVoiceState, false);
    }

    /**
     * 是否开启麦克风
     *
     * @param isMuteVoiceState 是否静音
     */
    public void openVoice(boolean isMuteVoiceState, boolean isLocalMute) {
        // Updates the icon and records the value on the manager's field. Unless isLocalMute is
        // true, it also calls setMuteVoiceState.
        selectVoiceView(isMuteVoiceState);
        VideoManyPeopleManger.getInstance().isMuteVoiceState = isMuteVoiceState;
        if (!isLocalMute) {
            VideoManyPeopleManger.getInstance().setMuteVoiceState(mContext, isMuteVoiceState, true);
        }
    }

    public void openVideoView(boolean isOpenCameraState) {
        openVideoView(isOpenCameraState, false);
    }

    /**
     * 是否开启摄像头
     *
     * @param isOpenCameraState 是否开启摄像头
     */
    public void openVideoView(boolean isOpenCameraState, boolean isLocalOpen) {
        // Same pattern as openVoice: update the icon, record the field, and push to the manager
        // unless isLocalOpen is true.
        selectVideoView(isOpenCameraState);
        VideoManyPeopleManger.getInstance().isOpenCameraState = isOpenCameraState;//摄像头按钮
        if (!isLocalOpen) {
            VideoManyPeopleManger.getInstance().setOpenCameraState(mContext, isOpenCameraState, true);//摄像头状态
        }
    }

    /**
     * 禁用相关按钮
     *
     * @param isDisable 是否禁用
     */
    public void disableIcon(boolean isDisable) {
        // The flag is stored first, so later selectVoiceView and selectVideoView calls do not undo
        // the look set here.
        isDisableIcon = isDisable;
        VideoManyPeopleEntity videoEntity = VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity();
        boolean isVoice = videoEntity.isShowMeVoice();
        boolean isCamera = videoEntity.isShowMeCamera();
        boolean isAllMute = stateController.isAllMuteState();
        logger.d("disableIcon: isDisable=" + isDisable + ", isVoice=" + isVoice + ", isCamera=" + isCamera
                + ", isAllMute=" + isAllMute);
        disableVoiceIcon(isVoice, isAllMute, isDisable);
        // When disabled, the video icon is greyed and selected equals whether my camera is shown.
        // When enabled, selected is the inverse, true when the camera is not shown.
        if (isDisable) {
            if (isCamera) {
                ivVideo.setSelected(true);
                ivVideo.setEnabled(false);
            } else {
                ivVideo.setSelected(false);
                ivVideo.setEnabled(false);
            }
        } else {
            if (isCamera) {
                ivVideo.setSelected(false);
                ivVideo.setEnabled(true);
            } else {
                ivVideo.setSelected(true);
                ivVideo.setEnabled(true);
            }
        }
        // Clickable is set equal to isDisable: true locks the camera and video taps, and false
        // releases them.
        ivSwitchCamera.setEnabled(!isDisable);
        ivVoice.setClickable(isDisable);
        ivVideo.setClickable(isDisable);
        ivSwitchCamera.setClickable(isDisable);
    }

    private void disableVoiceIcon(boolean isVoice, boolean isMuted) {
        disableVoiceIcon(isVoice, isMuted, false);
    }

    /**
     * When disabled, selected equals isVoice and the icon is greyed. Otherwise, without mute,
     * selected is the inverse of isVoice and the icon is enabled; with mute, selected equals
     * isVoice and the icon is greyed. Example: isVoice true and isMuted false give selected false
     * and enabled true.
     */
    private void disableVoiceIcon(boolean isVoice, boolean isMuted, boolean isDisable) {
        if (isDisable) {
            if (isVoice) {
                ivVoice.setSelected(true);
                ivVoice.setEnabled(false);
            } else {
                ivVoice.setSelected(false);
                ivVoice.setEnabled(false);
            }
        } else {
            if (isVoice) {
                if (isMuted) {
                    ivVoice.setSelected(true);
                    ivVoice.setEnabled(false);
                } else {
                    ivVoice.setSelected(false);
                    ivVoice.setEnabled(true);
                }
            } else {
                if (isMuted) {
                    ivVoice.setSelected(false);
                    ivVoice.setEnabled(false);
                } else {
                    ivVoice.setSelected(true);
                    ivVoice.setEnabled(true);
                }
            }
        }
    }

    /**
     * 禁麦按钮
     *
     * @param isMuted 是否禁麦
     */
    public void muteVoice(boolean isMuted) {
        // The mute flag is stored before redrawing, so selectVoiceView stays blocked while muted.
        isDisableVoice = isMuted;
        logger.d("muteVoice: isMuted=" + isMuted);
        VideoManyPeopleEntity videoEntity = VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity();
        boolean isVoice = videoEntity.isShowMeVoice();
        disableVoiceIcon(isVoice, isMuted);
    }

    /**
     * 设置麦克风选中和未选中状态
     *
     * @param isMuteVoiceState 是否静音
     */
    private void selectVoiceView(boolean isMuteVoiceState) {
        // Skipped while either disable flag is set. Otherwise the icon is enabled and selected is
        // the inverse of the argument, so false gives a selected icon.
        if (ivVoice != null && !isDisableVoice && !isDisableIcon) {
            ivVoice.setEnabled(true);
            ivVoice.setSelected(!isMuteVoiceState);
        }
    }

    private void selectVideoView(boolean isOpenCameraState) {
        // Same rule as selectVoiceView, but guarded by the icon and video disable flags.
        if (ivVideo != null && !isDisableIcon && !isDisableVideo) {
            ivVideo.setEnabled(true);
            ivVideo.setSelected(!isOpenCameraState);
        }
    }

    @Override
    public void onModeChange(String oldMode, LiveGetInfo getInfo) {
        super.onModeChange(oldMode, getInfo);
        // After the base class handles the mode change, the whole bottom bar is hidden.
        mainClassUI.setVisibility(GONE);
    }

    private RTCEngine getRTCEngine(Context context) {
        // Returns null when no RtcPlayer is provided for this context.
        RtcPlayer rtcPlayer = ProxUtil.getProxUtil().get(context, RtcPlayer.class);
        if (rtcPlayer != null) {
            return rtcPlayer.getRTCEngine();
        }
        return null;
    }

    public LiveAndBackDebug getLiveAndBackDebug() {
        return ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
    }

    public void checkPayStudyStyle(boolean isPayStudy) {
        // INVISIBLE, not GONE, so the three buttons keep their space when hidden.
        flSwitchCamera.setVisibility(isPayStudy ? View.VISIBLE : View.INVISIBLE);
        flVideo.setVisibility(isPayStudy ? View.VISIBLE : View.INVISIBLE);
        flVoice.setVisibility(isPayStudy ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 禁视频按钮
     */
    public void disableVideoIcon(boolean isDisable) {
        // Nothing happens, not even storing the flag, until the state controller and the views
        // exist.
        if (stateController != null && ivVideo != null && ivSwitchCamera != null && flVideo != null) {
            isDisableVideo = isDisable;
            MajorTeacherLog.log("封禁状态样式变更  isDisable=" + isDisable);
            VideoManyPeopleEntity videoEntity = VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity();
            boolean localCameraState = stateController.getMyCameraState();
            // Disabling forces both the controller and the entity to camera-open and then fires a
            // real tap on the video container. With ivVideo made not clickable, the handler passes
            // its lock and reads open, so it switches the camera off. Trace: the state false
            // becomes true here, and the tap computes isOpen = !true = false.
            if (isDisable) {
                if (!localCameraState) {
                    stateController.setMyCameraState(true);
                }
                if (videoEntity != null && !videoEntity.isOpenCamera()) {
                    videoEntity.setOpenCamera(true);
                }
                ivVideo.setClickable(false);
                flVideo.performClick();
            } else {
                if (localCameraState) {
                    stateController.setMyCameraState(false);
                }
                if (videoEntity != null && videoEntity.isOpenCamera()) {
                    videoEntity.setOpenCamera(false);
                }
            }
            // When disabled, the method ends with the icons unselected, greyed and clickable,
            // which locks further camera and switch taps; enabling reverses all three.
            ivVideo.setSelected(!isDisable);
            ivVideo.setEnabled(!isDisable);
            ivVideo.setClickable(isDisable);
            ivSwitchCamera.setEnabled(!isDisable);
            ivSwitchCamera.setClickable(isDisable);
        }
    }

}
