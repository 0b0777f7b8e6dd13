/*
 * Drives a multi-person live classroom screen that renders teacher and classmate video through an
 * RTC engine instead of an RTMP player. createLiveVideoAction builds the layout pieces, a play
 * controller and a VideoManyPeopleStateController registered in ProxUtil, then joins the RTC room
 * with local audio and video muted and, when device permission is already recorded, opens camera
 * and microphone and raises a hand. Engine callbacks update per-user state in that state
 * controller and in the VideoManyPeopleManger singleton, then fan out as EventBus events; other
 * EventBus subscriptions flow back into the bottom control bar. Before class a one-second timer
 * feeds four text switchers with an mm:ss countdown that follows onResume and onPause. The object
 * is registered on EventBus in its initializer and unregistered, after leaving the room, in
 * onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.enter;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.midatec.omni.RTCEngine;
import com.midatec.omni.listener.RTCConnectionStateType;
import com.evrirex.common.base.BaseActivity;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.event.EnterDynamicEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.useronline.UserOnlineBllOld;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config.MajorTeacherLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.LiveVideoManyPeopleMediaControllerBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.LiveVideoManyPeoplePlayController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.VideoManyPeopleEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.BanYellowEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.DidAudioOrVideoMuteEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.DisableControllerBottomIconEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.DisableControllerBottomVoiceIconEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.FocusStudyRoomEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.NotifyControllerBottomVideoEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.NotifyControllerBottomVoiceEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.PermissionVideoManyPeopleEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.PreviewEndEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.ReceiveFrameEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.SendHandUpIRCEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.StartUserOnlineEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.StartVideoH5Event;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.TeacherOfflineEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateTeacherStateEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateVideoManyPeopleCameraUIEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateVideoManyPeopleListUIEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateVideoManyPeopleVoiceAnimationUIEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateVideoManyPeopleVoiceUIEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateVideoOnstageListEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleManger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.LivePreviewPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.CoreTargetLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.VideoManyPeopleStatisticsLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.UnityPlayerHolder;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.VideoManyPeopleFirstEnterUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.common.LiveVideoPointHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.simple.LiveBusinessSimpleFragment;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LiveModuleConfigInfo;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.core.interceptor.IGetInfoSuccessInterceptor;
import com.evrirex.parentsmeeting.modules.livevideo.core.interceptor.IInterceptorCallback;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.RtcConfigEngity;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayEventListener;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayerEngineEventListener;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveThreadPoolExecutor;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LivePlayerFragment;
import com.evrirex.parentsmeeting.widget.DINCondBoldTextView;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播多人连麦模式的 SimpleFragment 新版
 * 渲染 RTC 的视频图像
 */
public class LiveBusinessVideoManyPeopleFragment2 extends LiveBusinessSimpleFragment implements
        RtcPlayEventListener, RTCEngine.IRtcEngineEventListener, RtcPlayerEngineEventListener {

    /**
     * Same object as the inherited liveMediaControllerBottom, kept with its concrete type; null
     * until createMediaControllerBottom runs, so every event handler checks it first.
     */
    private LiveVideoManyPeopleMediaControllerBottom mLiveMediaControllerBottom;
    private RtcPlayer mRtcPlayer;
    /**
     * Null until initRTC obtains an engine, and replaced when permissionEvent destroys and
     * re-creates the engine; every use outside initRTC guards against null.
     */
    private RTCEngine mRTCEngine;

    private UnityPlayerHolder mUnityPlayerHolder;

    /**
     * Teacher uid parsed from the RTC config; 0 when the id is missing or not numeric. Remote
     * callbacks compare uids against it to tell teacher streams from classmates'.
     */
    private long teacherNewId = 0L;
    /**
     * Cleared by the first settingMuteVideo(true), so the first onResume after creation leaves
     * local video muted and only later resumes may unmute it.
     */
    private boolean isFirstEnter = true;
    private boolean isTeacherOnline = false; // 老师是否有流 在线
    /**
     * Camera flag from the last FocusStudyRoomEvent; with isTeacherOnline it decides whether the
     * focus-room teacher panel shows.
     */
    private boolean isOpenCameraTeacher = false;

    private boolean isIllegalBlocked; // 是否因违规被屏蔽

    private UserOnlineBllOld mUserOnlineBllOld;
    private LiveModuleConfigInfo mLiveModuleConfigInfo;
    private LiveVideoManyPeoplePlayController liveVideoManyPeoplePlayController;
    /**
     * Created only when the teacher's first video frame arrives, so it stays null until then and
     * onResume skips re-attaching it.
     */
    private SurfaceView teacherSurfaceV;

    private TextSwitcher minusTs;
    private TextSwitcher minus2Ts;
    private TextSwitcher secondTs;
    private TextSwitcher second2Ts;
    /**
     * Non-null while the countdown timer runs; startCountdownToClass uses this to avoid stacking a
     * second timer.
     */
    private Disposable countdownTask;

    /**
     * Vertical text gradient from y=0 to 34dp: the first colour holds solid until 70% of the
     * height, then blends into the second, with CLAMP beyond the ends. The height matches the
     * 34dip text size set in createTimeTextView.
     */
    LinearGradient gradient = new LinearGradient(0, 0, 0, dp2px(34), new int[]{Color.parseColor("#D5E7FE"), Color.parseColor("#97C6F7")}, new float[]{0.7f, 1}, Shader.TileMode.CLAMP);

    /**
     * Log output for this screen goes to the "VideoManyPeople" tag through this logger.
     */
    private LogToFile logger = new LogToFile(activity, "VideoManyPeople");

    {
        // Runs in the instance initializer, before any lifecycle method; the frame ratio is only
        // set on Android N and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LiveVideoPointHelper.setViewFrameRatio(16f / 9);
        }

        // Registering here delivers any pending sticky BanYellowEvent or FocusStudyRoomEvent to
        // their sticky subscribers at once; onDestroy does the matching unregister.
        EventBus.getDefault().register(this);
        // 清理以前保留下来的首次进入直播信息
        VideoManyPeopleFirstEnterUtils.cleanOldFirstEnterLiveData();

        // Assigns the layout resource kept in the inherited mLayoutVideo field.
        mLayoutVideo = R.layout.live_simple_business_multi_video_root_layout;
        MajorTeacherLog.log("加载班主任直播Fragment成功！");
    }


    /**
     * 直播布局创建完成，初始化播放控制和 RTC
     */
    @Override
    public void createLiveVideoAction() {
        // The super call runs first so the inherited views and mLiveBll exist before the
        // multi-video pieces below are built on them.
        super.createLiveVideoAction();
        // Switcher factories must be set before any countdown tick calls setText on them.
        initTimerSwitcher();

        mUnityPlayerHolder = new UnityPlayerHolder(activity);
        mUnityPlayerHolder.onActivityCreate(activity.getIntent(), liveViewAction);

        setTeacherNotInLayout();

        // The play controller replaces the inherited liveVideoAction; setTeacherState forwards
        // header states to it.
        liveVideoManyPeoplePlayController = new LiveVideoManyPeoplePlayController(activity, mLiveBll, mContentView, 1);
        liveVideoAction = liveVideoManyPeoplePlayController;

        // Must come before any RTC callback, because those callbacks look the state controller up
        // through ProxUtil and otherwise skip their state updates.
        initStateController(activity);

        VideoManyPeopleManger.getInstance().init(activity, mGetInfo);

        stopRtmpPlayer();

        // mRtcPlayer is read from the per-activity ProxUtil registry, and initRTC dereferences it
        // without a null check.
        mRtcPlayer = ProxUtil.getProxUtil().get(activity, RtcPlayer.class);

        // Parsed before initRTC, which passes the id to prePlay and uses it to spot the teacher in
        // remote callbacks.
        teacherNewId = getTeacherId();
        String rtcToken = getRtcToken();
        // State 4 while the stored start time is still ahead (or getInfo is absent), otherwise 1;
        // the countdown later switches 4 to 1 when time runs out.
        if (isBeforeClass()) {
            setTeacherState(4);
        } else {
            setTeacherState(1);
        }
        if (!TextUtils.isEmpty(rtcToken)) {
            // Only with a non-empty token is the room joined; with no token mRTCEngine stays null
            // and every engine call is skipped.
            initRTC(rtcToken, false);

            boolean isGetPermission = VideoManyPeopleManger.getInstance().isFirstPermissionState(activity);
            // For pattern 53, with no recorded permission and an operation other than 11, the user
            // is asked for permissions; every other case shows the user's own tile state right
            // away.
            if (mGetInfo != null && mGetInfo.getPattern() == 53 && !isGetPermission && mGetInfo.getOperation() != 11) {
                // 第一次打开该页面，只能自己举手拿到权限，才可以显示自己
                requestPermission();
            } else {
                VideoManyPeopleManger.getInstance().showMeStateForHasPermission(activity);
            }

        } else {
            MajorTeacherLog.log("初始化RTC失败，token为空");
        }

        // Runs whether or not RTC started, so missing device permissions are always logged and
        // reset.
        justCheckPermission();

        // Every successful getInfo passes through this interceptor; the callback's onComplete runs
        // once through onCompleteGoNext on each path except the preview's goBack, which closes the
        // activity instead.
        mLiveBll.setGetInfoSuccessInterceptor(new IGetInfoSuccessInterceptor() {
            @Override
            public void intercept(final LiveGetInfo getInfo, final IInterceptorCallback callback) {
                CoreTargetLog.sno100_1(getLiveAndBackDebug(), getInfo.getId());
                // Preview disabled (any value other than 1): continue at once.
                if (getInfo.getLivePreviewEnable() != 1) {
                    onCompleteGoNext(getInfo, callback);
                    return;
                }
                // A recorded earlier entry for this live id skips the preview but still waits 500
                // ms on the main handler before continuing.
                if (VideoManyPeopleFirstEnterUtils.isExistForFirstEnterLive(getInfo.getId())) {
                    // 不是第一次进入，延迟后直接继续
                    AppMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onCompleteGoNext(getInfo, callback);
                        }
                    }, 500);
                } else {
                    boolean isBeForeClass = getInfo.getOperation() == 11;
                    // Operation 11 skips the preview and continues immediately.
                    if (isBeForeClass) {
                        onCompleteGoNext(getInfo, callback);
                        return;
                    }
                    // First entry with preview on: the pager decides, goNext continuing into the
                    // room and goBack finishing the activity.
                    new LivePreviewPager(
                            activity, getLiveAndBackDebug(), liveViewAction, getInfo,
                            new LivePreviewPager.Callback() {
                                @Override
                                public void goNext() {
                                    onCompleteGoNext(getInfo, callback);
                                }

                                @Override
                                public void goBack() {
                                    activity.finish();
                                }
                            });
                }

            }

        });

        // Draws the focus-room teacher panel from getInfo before any teacher presence callback has
        // arrived.
        setFocusStudyRoomTeacherState();
    }

    @Override
    protected void onInitModuleSuccess() {
        super.onInitModuleSuccess();
        // Reports the successful module init with the current section id.
        CoreTargetLog.sno100_2(this.getLiveAndBackDebug(), mVSectionID);
    }

    /**
     * 老师未进入时的布局，随视频尺寸调整位置和大小
     */
    private void setTeacherNotInLayout() {
        // The layout callback below captures this view, so it must exist in the activity layout
        // when the callback fires.
        final View teacherNotIn = activity.findViewById(R.id.rl_teacher_not_in_layout);
        LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(activity, new LiveVideoPoint.VideoSizeChange() {
            @Override
            public void videoSizeChange(LiveVideoPoint livePoint) {
                // Sizes the placeholder to pptWidth by videoHeight at the video's left margin and
                // y2 top, so it covers the same rectangle as the video area after each size
                // change.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) teacherNotIn.getLayoutParams();
                layoutParams.width = livePoint.pptWidth;
                layoutParams.height = livePoint.videoHeight;
                layoutParams.leftMargin = livePoint.getLeftMargin();
                layoutParams.topMargin = livePoint.y2;
                teacherNotIn.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Completes the interceptor chain first, then announces entry; because the events are sticky,
     * subscribers that register later still get them.
     */
    private void onCompleteGoNext(LiveGetInfo getInfo, IInterceptorCallback callback) {
        callback.onComplete(getInfo);
        // operation 不为 11 时才发送进入事件
        if (getInfo.getOperation() != 11) {
            EnterDynamicEvent enterDynamicEvent = new EnterDynamicEvent(true);
            EventBus.getDefault().postSticky(enterDynamicEvent);
            PreviewEndEvent event = new PreviewEndEvent(true);
            EventBus.getDefault().postSticky(event);
            StartVideoH5Event startH5Event = new StartVideoH5Event(true);
            EventBus.getDefault().postSticky(startH5Event);
        }
        VideoManyPeopleManger.getInstance().showMeStateForHasPermission(getContext());
    }

    private void initStateController(Activity activity) { //初始化状态控制
        // Each call makes a fresh controller and puts it in ProxUtil under the activity, replacing
        // any earlier one; the class live type is copied only when getInfo exists.
        VideoManyPeopleStateController mStateController = new VideoManyPeopleStateController(activity);
        if (mGetInfo != null) {
            mStateController.setClassLiveType(mGetInfo.getClassLiveType());
        }
        ProxUtil.getProxUtil().put(activity, VideoManyPeopleStateController.class, mStateController);
    }

    @Override
    protected void createPlayer() {
        // Overridden so the inherited flow never builds an RTMP player; video comes only from the
        // RTC engine.
        logger.d("createPlayer 多人连麦直播间，无需创建 RTMP 的播放器");
    }

    @Override
    public void onResume() {
        super.onResume();
        MajorTeacherLog.log("页面进入前台");
        // 界面显示，恢复音视频可见状态
        if (teacherSurfaceV != null && mRTCEngine != null) {
            setTeacherSurfaceV(true);
        }
        settingMuteVideo(true);
        if (mUnityPlayerHolder != null) {
            mUnityPlayerHolder.onActivityResume();
        }
        // Resumes the pre-class countdown; it returns immediately once class has started.
        startCountdownToClass();
    }

    @Override
    public void onPause() {
        super.onPause();
        MajorTeacherLog.log("页面退到后台");
        // 暂停自己的音视频
        settingMuteVideo(false);
        if (mUnityPlayerHolder != null) {
            mUnityPlayerHolder.onActivityPause();
        }
        // Disposes the timer so no ticks update hidden views; onResume starts a new one.
        stopCountdownToClass();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mUnityPlayerHolder != null) {
            mUnityPlayerHolder.onLowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mUnityPlayerHolder != null) {
            mUnityPlayerHolder.onConfigurationChanged(newConfig);
        }
    }

    /**
     * true: 开启自己的音视频
     * false: 关闭自己的音视频
     */
    private void settingMuteVideo(boolean mute) {
        // The flag is stored even when the engine is absent, so the state controller always knows
        // whether the screen is in the foreground.
        VideoManyPeopleStateController stateController = ProxUtil.getProvide(activity, VideoManyPeopleStateController.class);
        if (stateController != null) {
            stateController.setResumed(mute);
        }
        // Capture is only touched when the user holds stage permission; without it local audio and
        // video keep whatever state initRTC gave them.
        if (mRTCEngine != null && stateController != null && stateController.getMyPermission()) {
            mRTCEngine.enableLocalVideo(mute);
            mRTCEngine.enableLocalAudio(mute);
            if (stateController.getMyCameraState()) {
                if (mute) {
                    // On resume local video is unmuted only after the first entry, when the user
                    // is in the linked or push list and not blocked for a violation. Example:
                    // first onResume after joining keeps video muted and clears isFirstEnter; a
                    // later pause then resume with those conditions unmutes it.
                    if (!isFirstEnter && stateController.isInsideLinkedOrPushList() && !isIllegalBlocked) {
                        mRTCEngine.muteLocalVideo(false);
                    }
                    isFirstEnter = false;
                } else {
                    mRTCEngine.muteLocalVideo(true);
                }
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void updateBanYellowStatus(BanYellowEvent event) {
        if (event == null) {
            return;
        }
        // Only events that came from the API change the blocked flag; others are just consumed.
        if (event.getFromApi()) {
            isIllegalBlocked = event.getStatus();
        }
        // Removing the sticky copy stops the same event being delivered again on a later register.
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * 多人连麦直播间不使用 RTMP 播放器
     */
    private void stopRtmpPlayer() {
        // Stops the inherited player so no RTMP playback runs beside RTC.
        stopPlayer();
    }

    /**
     * 在子线程中检查摄像头和麦克风权限并上报
     */
    private void justCheckPermission() {
        // Permission checks run on the live thread pool, so the log and stored state update after
        // createLiveVideoAction has returned.
        LiveThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean getCameraPermission = XesPermission.hasSelfPermission(activity, Manifest.permission.CAMERA);
                boolean getAudioPermission = XesPermission.hasSelfPermission(activity, Manifest.permission.RECORD_AUDIO);

                VideoManyPeopleStatisticsLog.enterLiveRoomPermission(getAudioPermission, getCameraPermission);

                // Missing either camera or microphone permission resets the stored
                // first-permission state to false; both granted leaves it untouched.
                if (!getCameraPermission || !getAudioPermission) {
                    logger.d("justCheckPermission onDeny: camera_permission=" + getCameraPermission + ", audio_permission=" + getAudioPermission);
                    VideoManyPeopleManger.getInstance().setFirstPermissionState(activity, false);
                } else {
                    logger.d("justCheckPermission onSuccess: camera_permission=" + getCameraPermission + ", audio_permission=" + getAudioPermission);
                }
            }
        });
    }

    /**
     * @param realToken    真实 token
     * @param tokenExpired 是否为获得权限后的重新初始化（当前未使用）
     */
    private void initRTC(String realToken, boolean tokenExpired) {
        // Reports the play start before any engine call so a later success or failure report has a
        // start to pair with.
        addRtcPlayStart();
        mRtcPlayer.setPlayEventListener(this);
        // Registered under the class simple name; onDestroy removes the listener with the same
        // key.
        mRtcPlayer.addEtcEngineEventListener(LiveBusinessVideoManyPeopleFragment2.class.getSimpleName(), this);
        mRtcPlayer.prePlay(teacherNewId, teacherNewId, null);
        mRtcPlayer.initPlay(realToken);
        mRTCEngine = mRtcPlayer.getRTCEngine();
        // A null engine ends setup after a toast; nothing below runs, and mRTCEngine stays null
        // for the rest of the screen.
        if (null == mRTCEngine) {
            XesToastUtils.showToast("初始化直播间 RTC 异常, 请退出重试。");
            return;
        }
        mRTCEngine.setMediaVideoProcessListener(new RTCEngine.IRTCMediaVideoProcess() {
            @Override
            public void didCapturedVideoData(RTCEngine.RTCVideoData rtcVideoData) {

            }

            @Override
            public void didRenderVideoData(long l, RTCEngine.RTCVideoData rtcVideoData) {

            }
        });
        // An engine switch can arrive off the main thread, so the dialog is scheduled on the
        // Android main thread; its only button closes the screen.
        mRtcPlayer.addRtcEngineEventObserver(new RTCEngine.RtcEngineEventObserver() {

            @Override
            public void onEngineChangeNotify() {
                MajorTeacherLog.log("onEngineChangeNotify RTC引擎切换！");
                Scheduler scheduler = AndroidSchedulers.mainThread();
                scheduler.scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        showRTCEngineChangeDlg();
                    }
                });
            }
        });
        // Local audio and video are muted before joining so nothing is sent until the user is
        // granted the stage; remote video is unmuted so the teacher and classmates render.
        mRTCEngine.muteLocalAudio(true);
        mRTCEngine.muteLocalVideo(true);
        mRTCEngine.muteAllRemoteVideo(false);
        mRTCEngine.joinRoom();

        // teacherSurfaceV is only set after a teacher frame, so this encoder and capture setup
        // runs when the engine is rebuilt later, as permissionEvent does.
        if (teacherSurfaceV != null) {
            mRTCEngine.setVideoEncoderConfiguration(320, 240, 12, 120,
                    RTCEngine.RTC_ORIENTATION_MODE.RTC_ORIENTATION_MODE_ADAPTIVE);
            mRTCEngine.enableLocalAudio(true);
            mRTCEngine.enableLocalVideo(true);
        }

        // permissionEvent stores true before calling here, so a re-init after the user grants
        // permission always takes this branch.
        boolean isGetPermission = VideoManyPeopleManger.getInstance().isFirstPermissionState(activity);
        if (isGetPermission) {
            logger.d("isGetPermission is true, show hand up.");
            VideoManyPeopleManger manger = VideoManyPeopleManger.getInstance();
            // Opens devices, marks mic and camera on, syncs the UI and then raises the hand, in
            // that order, so the hand-up event sees the opened state.
            manger.openMyVoiceAndVideoCamera(activity, false);
            // 打开麦克风和摄像头状态
            manger.setMyVoiceAndVideoCamera(true, true);
            manger.syncMyStateUI();
            // 已拿到权限，自动举手
            sendHandUpEvent();
        } else {
            logger.d("isGetPermission is false, not hand up.");
        }
    }


    private void setTeacherSurfaceV(boolean cameraState) {
        // The teacher view is headWidth by headHeight, right-aligned with a right margin of
        // screenWidth minus x4 so its right edge sits at x4. Example: screenWidth 1920 and x4 1700
        // give a 220 px margin; top margin is y2.
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                LiveVideoPoint.getInstance().headWidth, LiveVideoPoint.getInstance().headHeight);
        relativeParams.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x4;
        relativeParams.topMargin = LiveVideoPoint.getInstance().y2;
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        final RelativeLayout rlLiveVideoArea = (RelativeLayout) liveViewAction.findViewById(R.id.rl_live_video_frag);

        ViewParent view = teacherSurfaceV.getParent();
        ViewGroup parent = (ViewGroup) view;
        // Moves the view from another parent, or adds it when it has none; if it already sits in
        // the video area nothing changes, so new layout params are not applied then.
        if (parent != null && parent != rlLiveVideoArea) {
            parent.removeView(teacherSurfaceV);
            rlLiveVideoArea.addView(teacherSurfaceV, relativeParams);
        } else if (parent == null) {
            rlLiveVideoArea.addView(teacherSurfaceV, relativeParams);
        }
    }

    private void showRTCEngineChangeDlg() {
        // Shown when the RTC engine switches; the only button finishes the activity, since the
        // note says the room must be re-entered.
        ConfirmAlertDialog dlg = new ConfirmAlertDialog(activity, (Application) activity.getApplicationContext(), false, 7);
        String message = "连接不小心断开了，退出重进才能看到老师同学哦！";
        String title = "";
        dlg.initInfo(title, message);
        dlg.setVerifyShowText("好的");
        dlg.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        dlg.showDialog();
    }

    /**
     * 自动举手，逻辑
     */
    private void sendHandUpEvent() {
        // The flag is set before posting so subscribers handling the hand-up can tell it is the
        // automatic first-entry hand-up.
        VideoManyPeopleManger.getInstance().isFirstIntoForHandUp = true;
        SendHandUpIRCEvent event = new SendHandUpIRCEvent();
        event.setHandUp(true);
        // getTeacherId also refreshes teacherNewId as a side effect when the id parses.
        event.setTeacherId(getTeacherId());
        event.setUid(VideoManyPeopleManger.getInstance().getMyUidForLong());
        // 发送举手事件
        EventBus.getDefault().post(event);
    }

    /**
     * 在 Activity 中拿到了权限
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void permissionEvent(PermissionVideoManyPeopleEvent event) {
        // Only the first grant acts; other permission events are ignored.
        if (event.isFirst()) {
            // 第一次，拿到权限
            VideoManyPeopleManger.getInstance().setFirstPermissionState(activity, true);
            // The permission state is stored first so initRTC, which reads it, opens devices and
            // raises the hand.
            String token = getRtcToken();
            if (!TextUtils.isEmpty(token)) {
                if (mRTCEngine != null) {
                    // 先停止接收音视频流
                    mRTCEngine.leaveRoom();
                    // 销毁以前的引擎，并重新创建
                    mRTCEngine.destory();
                }
                // 重新初始化 RTC引擎 和 更新 UI样式
                initRTC(token, true);
                // After the rebuild the own-state and room lists are pushed to the UI, then the
                // on-stage list is asked to refresh.
                updateUI();
                // 通知刷新上台列表
                UpdateVideoOnstageListEvent onstageEvent = new UpdateVideoOnstageListEvent();
                EventBus.getDefault().post(onstageEvent);

                // After 500 ms the camera is closed and reopened in that order, a fixed toggle on
                // the rebuilt engine.
                AppMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        VideoManyPeopleManger.getInstance().openMyVideoCamera(activity, false);
                        VideoManyPeopleManger.getInstance().openMyVideoCamera(activity, true);
                    }
                }, 500);
            } else {
                logger.d("permissionEvent: " + "从 getInfo 获取 token 失败: " + "token=" + token);
            }
        }

    }

    /**
     * @param headerState 老师状态：0 老师离开，1 老师进入/上课，2 收到老师视频，3 老师视频关闭，4 课前
     */
    public void setTeacherState(@LiveVideoManyPeoplePlayController.HeaderState final int headerState) {
        // Posts to the main handler so RTC callbacks on other threads can call it; the work is
        // dropped if the activity or play controller is missing when it runs.
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    return;
                }
                if (liveVideoManyPeoplePlayController != null) {
                    liveVideoManyPeoplePlayController.setTeacherState(headerState);
                }
            }
        });
    }

    private TextView createTimeTextView() {
        // Each switcher calls the factory for two views; both get the 34dip size, no font padding
        // and the shared gradient shader.
        TextView textView = new DINCondBoldTextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
        textView.setIncludeFontPadding(false);
        Shader shader = gradient;
        textView.getPaint().setShader(shader);
        return textView;
    }

    private int dp2px(int dp) {
        // Uses the application context's display metrics, so it works in the field initializer
        // before the fragment is attached. Example: at density 3, 34dp gives 102 px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, BaseApplication.getContext().getResources().getDisplayMetrics());
        return px;
    }

    private void initTimerSwitcher() {
        // The static hook text gets the same gradient as the digits.
        TextView textView = activity.findViewById(R.id.tv_timer_hook);
        textView.getPaint().setShader(gradient);
        // Four switchers, one per digit of mm:ss: tens of minutes, units of minutes, tens of
        // seconds, units of seconds.
        minusTs = activity.findViewById(R.id.ts_minus);
        minusTs.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                return createTimeTextView();
            }
        });
        minus2Ts = activity.findViewById(R.id.ts_minus2);
        minus2Ts.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                return createTimeTextView();
            }
        });
        secondTs = activity.findViewById(R.id.ts_second);
        secondTs.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                return createTimeTextView();
            }
        });
        second2Ts = activity.findViewById(R.id.ts_second2);
        second2Ts.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                return createTimeTextView();
            }
        });
    }

    private void startCountdownToClass() {
        // Once the start time has passed, no timer is started, so resuming after class starts does
        // nothing here.
        if (!isBeforeClass()) {
            return;
        }
        // 启动定时器，实时更新上课倒计时
        if (countdownTask == null) { // 只有之前没有开始计时的时候，才开始计时
            // Ticks every second starting at once; the time string is computed on the io scheduler
            // and the views are updated on the main thread.
            countdownTask = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .map(new Function<Long, String>() {
                        @Override
                        public String apply(Long aLong) throws Exception {
                            return calculateCountdownTime();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String countdownTime) throws Exception {
                            // An empty string means the start time passed or getInfo is missing:
                            // the timer stops and the header switches from the pre-class state to
                            // state 1.
                            if (TextUtils.isEmpty(countdownTime)) {
                                stopCountdownToClass();
                                setTeacherState(1);
                            } else {
                                // Example: "02:05" splits into "02" and "05", feeding 0, 2, 0 and
                                // 5 to the four switchers. A part shorter than two characters is
                                // shown as "00".
                                String[] array = countdownTime.split(":");
                                String m = array[0];
                                if (m.length() < 2) {
                                    m = "00";
                                }
                                String minus = String.valueOf(m.charAt(0));
                                String minus2 = String.valueOf(m.charAt(1));
                                setTimerSwitcherText(minusTs, minus);
                                setTimerSwitcherText(minus2Ts, minus2);
                                String s = array[1];
                                if (s.length() < 2) {
                                    s = "00";
                                }
                                String second = String.valueOf(s.charAt(0));
                                String second2 = String.valueOf(s.charAt(1));
                                setTimerSwitcherText(secondTs, second);
                                setTimerSwitcherText(second2Ts, second2);
                            }
                        }
                    });
        }
    }

    private void setTimerSwitcherText(TextSwitcher ts, String text) {
        if (ts == null) {
            return;
        }
        // The current view is cast to TextView because the factory only makes DINCondBoldTextView
        // instances.
        TextView currentTextView = (TextView) ts.getCurrentView();
        // setText switches to the next view, so calling it only when the digit changes keeps
        // unchanged digits from flipping every second.
        if (!TextUtils.equals(currentTextView.getText().toString(), text)) {
            ts.setText(text);
        }
    }

    private String calculateCountdownTime() {
        if (mGetInfo == null) {
            return "";
        }

        // sTime is in seconds and is scaled to milliseconds for the comparison with the wall
        // clock.
        long classBeginTime = mGetInfo.getsTime() * 1000L;
        long nowTime = System.currentTimeMillis();
        if (nowTime > classBeginTime) {
            return "";
        }
        // Minutes wrap at 60, so whole hours are dropped. Example: if gennerSecond gives 3725
        // seconds, minute = (3725 / 60) % 60 = 2 and seconds = 5, formatted as "02:05".
        int seconds = XesTimerUtils.gennerSecond(classBeginTime - nowTime);
        int minute = (seconds / 60) % 60;
        seconds = seconds % 60;
        String text = String.format(Locale.getDefault(), "%02d:%02d", minute, seconds);
        return text;
    }

    private void stopCountdownToClass() {
        // Disposing and clearing the field lets the next startCountdownToClass create a fresh
        // timer.
        if (countdownTask != null) {
            countdownTask.dispose();
            countdownTask = null;
        }
    }

    private boolean isBeforeClass() {
        // With no getInfo the screen counts as before class; otherwise the seconds start time is
        // compared with now in seconds. Example: sTime 1000 and now 999500 ms gives 1000 > 999, so
        // still before class.
        return mGetInfo == null || mGetInfo.getsTime() > System.currentTimeMillis() / 1000L;
    }

    private void hideLoadingView() {
        // Hides the loading state and the teacher head area once the teacher's first frame is
        // shown.
        mContentView.findViewById(R.id.lsl_livebusiness_video_state).setVisibility(View.GONE);
        mContentView.findViewById(R.id.live_business_iv_teacherhead_area).setVisibility(View.GONE);
    }

    @Override
    protected LiveMediaController creatLiveMediaCtr(BaseActivity activity, LivePlayerFragment videoFragment) {
        // The inherited controller is shown right after it is created.
        LiveMediaController mediaController = super.creatLiveMediaCtr(activity, videoFragment);
        mediaController.show();
        return mediaController;
    }

    @Override
    protected void createMediaControllerBottom() {
        // The bottom bar gets the mode and getInfo at creation and is stored both in the typed
        // field and the inherited one.
        mLiveMediaControllerBottom = new LiveVideoManyPeopleMediaControllerBottom(activity, mMediaController, videoFragment, "in-training");
        mLiveMediaControllerBottom.onModeChange(mode, mGetInfo);
        liveMediaControllerBottom = mLiveMediaControllerBottom;
    }

    @Override
    protected void createMediaControlerTop() {
        super.createMediaControlerTop();
        // The top bar's right button area is hidden for this screen.
        View rl_top_right_btn = baseLiveMediaControllerTop.findViewById(R.id.rl_top_right_btn);
        rl_top_right_btn.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyControllerBottomVoiceEvent(NotifyControllerBottomVoiceEvent event) {
        // Both handlers forward to the bottom bar, which may not exist yet, hence the null check.
        if (event != null && mLiveMediaControllerBottom != null) {
            mLiveMediaControllerBottom.openVoice(event.isOpenVoice(), event.isOnlyUpdateUI());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyControllerBottomVideoEvent(NotifyControllerBottomVideoEvent event) {
        if (event != null && mLiveMediaControllerBottom != null) {
            if (mLiveMediaControllerBottom != null) {
                mLiveMediaControllerBottom.openVideoView(event.isOpenCamera(), event.isOnlyUpdateUI());
            }
        }
    }

    /**
     * 禁用 底部图标事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void disableControllerBottomIconEvent(DisableControllerBottomIconEvent event) {
        if (event != null) {
            boolean disable = event.isDisable();
            if (mLiveMediaControllerBottom != null) {

                // A video-only request disables just the video icon; otherwise all bottom icons
                // change together.
                if (event.isOnlyDisableVideo()) {
                    mLiveMediaControllerBottom.disableVideoIcon(disable);
                } else {
                    mLiveMediaControllerBottom.disableIcon(disable);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void muteControllerBottomVoiceIconEvent(DisableControllerBottomVoiceIconEvent event) {
        if (event != null) {
            boolean mute = event.isMuted();
            if (mLiveMediaControllerBottom != null) {
                // Forwards the mute flag to the bottom bar's voice icon.
                mLiveMediaControllerBottom.muteVoice(mute);
            }
        }
    }

    /**
     * Runs on the posting thread, so UI work for the dialog is posted to LiveMainHandler below.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    @Override
    public void onEvent(AppEvent event) {
        // Only plain AppEvent instances are handled; subclasses are returned from at once.
        if (event.getClass() != AppEvent.class) {
            return;
        }
        // Network type 2 with the mobile-alert setting on shows a continue-or-leave dialog: cancel
        // runs onUserBackPressed and the continue button has no extra action.
        if (event.netWorkType == 2) {
            boolean notificationMobileAlert = LiveAppBll.getInstance().isNotificationMobileAlert();
            if (notificationMobileAlert) {
                MajorTeacherLog.log("用户网络切换为移动网络");
                if (activity != null) {
                    LiveMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            VerifyCancelAlertDialog dialog = new VerifyCancelAlertDialog(activity, activity.getApplication(), false, 1);
                            dialog.setCancelBtnListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onUserBackPressed();
                                }

                            });
                            dialog.setVerifyBtnListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            String cancelString = ContextManager.getApplication().getResources().getString(R.string.livevideo_tips_back);
                            dialog.setCancelShowText(cancelString)
                                    .setVerifyShowText("继续观看").
                                    initInfo("您当前使用的是3G/4G网络，是否继续观看？", 200).showDialog();
                            dialog.showDialog();
                        }
                    });
                }
            }
        } else if (event.netWorkType == 0) {
            MajorTeacherLog.log("用户网络断开");
            VideoManyPeopleStateController controller = ProxUtil.getProvide(activity, VideoManyPeopleStateController.class);
            if (controller != null && controller.isMeOnStageState()) {
                VideoManyPeopleStatisticsLog.onMyStageChangeStatus("3");
                LightLiveSnoLog.snoShowOnStage(getLiveAndBackDebug(), "3");
            }
            if (controller != null && controller.isMyStateLinked()) {
                VideoManyPeopleStatisticsLog.setMyOnLineState(4);
                LightLiveSnoLog.snoShowOnMicStatus(getLiveAndBackDebug(), "4");
            }
        }
    }

    private String getRtcToken() {
        // Returns "" when getInfo or its RTC config is missing; callers test it with
        // TextUtils.isEmpty, which also covers a null token.
        String token = "";
        if (mGetInfo != null) {
            RtcConfigEngity rtcConfigEngity = mGetInfo.getRtcConfig();
            if (rtcConfigEngity != null) {
                token = rtcConfigEngity.getToken();
            }
        }
        return token;
    }

    private String getRtcTeacherVideoId() {
        String teacherVideoId = "";
        if (mGetInfo != null) {
            RtcConfigEngity rtcConfigEngity = mGetInfo.getRtcConfig();
            if (rtcConfigEngity != null) {
                teacherVideoId = rtcConfigEngity.getTeacherVideoUid();
            }
        }
        return teacherVideoId;
    }

    private long getTeacherId() {
        String teacherVideoId = getRtcTeacherVideoId();
        // Empty or non-numeric ids give 0. Example: "12345" stores and returns 12345, while "abc"
        // prints the stack trace and returns 0, leaving teacherNewId as it was.
        if (TextUtils.isEmpty(teacherVideoId)) {
            return 0;
        }
        try {
            teacherNewId = Long.parseLong(teacherVideoId);
            return teacherNewId;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return 0;
    }

    @Override
    public void onDestroy() {
        // Leaves the room before the listener is removed, so leave callbacks can still reach this
        // object.
        if (mRTCEngine != null) {
            mRTCEngine.leaveRoom();
        }

        if (mRtcPlayer != null) {
            mRtcPlayer.removeRtcEngineEventListener(LiveBusinessVideoManyPeopleFragment2.class.getSimpleName());
        }
        // Unregistering before the manager clean-up stops events posted during clean-up reaching
        // this fragment.
        EventBus.getDefault().unregister(this);
        VideoManyPeopleManger.getInstance().clean(getActivity());
        if (mUnityPlayerHolder != null) {
            mUnityPlayerHolder.onActivityDestroy();
        }
        // super.onDestroy runs last, after all RTC and Unity teardown.
        super.onDestroy();
    }

    @Override
    public void onLiveInit(LiveGetInfo mGetInfo) {
        super.onLiveInit(mGetInfo);

        // Logs the current mode that getInfo reports.
        logger.d("当前身份状态：onLiveInit(in-class 是主讲身份)" + "mCurrentTeacherModule:" + mGetInfo.getMode());
    }

    /**
     * -----------------------------------------------------------------------------------------------
     * RtcPlayEventListener 的回调
     */

    @Override
    public void onPlayFaild() {
        // Reports play failure with code 0.
        addRtcPlayFail(0, "onPlayFaild");
    }

    @Override
    public void onAudioTeacherJointRoom() {

    }

    @Override
    public void onPadTeacherleaveRoom() {
        MajorTeacherLog.log("老师离开RTC房间");
        // The teacher leaving the RTC room sets header state 0.
        setTeacherState(0);
    }

    @Override
    public void onVideoPlaySuceess() {

    }

    @Override
    public void onVideoTeacherLeveRoom() {

    }

    @Override
    public void onConnectionFaild() {

    }

    @Override
    public void onNeterror() {

    }

    @Override
    public void onRtcConnected() {
        // 老师视频未加入时上报
        if (mRtcPlayer != null && !mRtcPlayer.videoTeacherIsJoined()) {
            addRtcPlayTeacherQuit();
        }
    }

    @Override
    public void onRemotefirstVideoRecvWithUid() {

    }

    /**
     * -----------------------------------------------------------------------------------------------
     * RtcPlayerEngineEventListener 的回调 ---> RTC View 视图渲染、多人连麦
     */

    @Override
    public void connectionChangedToState(RTCConnectionStateType cmd, String extra) {

    }

    @Override
    public void onRemoteVideoStateChanged(long uid, final int state) {
        // Without a state controller the change is dropped.
        VideoManyPeopleStateController stateController = ProxUtil.getProvide(activity, VideoManyPeopleStateController.class);
        if (null == stateController) {
            return;
        }
        // Only state 4 is acted on, marking the user's RTC state 3; other states are ignored.
        if (state == 4) {
            // 远端视频停止
            stateController.setUserRTCState(uid, 3);
        }
    }

    @Override
    public void didOccurError(RTCEngine.RTCEngineErrorCode rtcEngineErrorCode) {

    }

    @Override
    public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY quality) {
        // Only logs the measured network quality.
        logger.d("onOnceLastMileQuality=" + quality);
    }

    @Override
    public void reportRtcStats(RTCEngine.ReportRtcStats rtcStats) {

    }

    @Override
    public void onOnceLastMileQuality(int grade) {

    }

    @Override
    public void localUserJoindWithUid(long uid) {
        MajorTeacherLog.log("自己加入RTC房间成功 = " + uid);
        // Reports the own-join metric with the section id.
        CoreTargetLog.sno100_4(this.getLiveAndBackDebug(), this.mVSectionID);
        // With permissions 201 and 202 held, joining the room also raises the hand.
        if (XesPermission.checkPermissionHave(activity, 201, 202)) {
            sendHandUpEvent();
        }
    }

    @Override
    public void remotefirstVideoRecvWithUid(long uid) {
        MajorTeacherLog.log("RTC收到用户的首桢视频回调 uid = " + uid);
        boolean isReply = true;
        VideoManyPeopleStateController stateController = ProxUtil.getProvide(activity, VideoManyPeopleStateController.class);
        if (stateController != null) {
            // Video state and RTC state 2 are set for every uid, own included, before the own-uid
            // check returns.
            stateController.setVideoState(uid, true);
            stateController.setUserRTCState(uid, 2);
        }
        // Sticky, so a subscriber registering after this frame still learns it arrived.
        EventBus.getDefault().postSticky(new ReceiveFrameEvent(uid));

        VideoManyPeopleStatisticsLog.setUserVideoState(1, uid);

        if (uid == VideoManyPeopleManger.getInstance().getMyUidForLong()) {
            return;
        }

        // A new renderer view is created on each teacher first frame, placed in the video area and
        // bound to the teacher uid before success is reported.
        if (uid == teacherNewId) {
            // 收到老师视频首帧，加载老师画面

            hideLoadingView();

            setTeacherState(2);
            teacherSurfaceV = mRTCEngine.createRendererView();
            // isReply is true when no state controller exists or the user has stage permission.
            isReply = stateController == null || stateController.getMyPermission();
            setTeacherSurfaceV(isReply);

            mRTCEngine.setupRemoteVideo(teacherSurfaceV, teacherNewId);
            addRtcPlaySuccess();
        } else {
            VideoManyPeopleEntity otherEntity = VideoManyPeopleManger.
                    getInstance().getMyVideoManyPeopleEntity(String.valueOf(uid));
            // Classmates with an entry are marked loaded with the camera on, and their camera UI
            // is told the camera is not banned.
            if (otherEntity != null) {
                otherEntity.setLoading(false);
                otherEntity.setOpenCamera(true);
                otherEntity.setShowMeCamera(true);
                updateOtherPeopleCameraUI(uid, false);
            }
            // Only when the teacher is absent, class live type is 4 and video mode is 1, a
            // camera-open event (type 2) is broadcast for this classmate.
            if (!isTeacherOnline &&
                    mGetInfo != null && stateController != null &&
                    mGetInfo.getClassLiveType() == 4 &&
                    stateController.getVideoMode() == 1) {
                DidAudioOrVideoMuteEvent event =
                        new DidAudioOrVideoMuteEvent(2, uid, false);
                EventBus.getDefault().post(event);
            } // 老师不在线时，通知刷新该用户的摄像头为开启
        }
    }

    @Override
    public void remotefirstAudioRecvWithUid(long uid) {
        MajorTeacherLog.log("RTC收到用户的首桢音频回调 uid = " + uid);
        if (uid == VideoManyPeopleManger.getInstance().getMyUidForLong()) {
        }
    }

    @Override
    public void remoteUserJoinWitnUid(long uid) {
        MajorTeacherLog.log("远端用户加入RTC房间 uid = " + uid);

        VideoManyPeopleStateController controller = ProxUtil.getProvide(activity, VideoManyPeopleStateController.class);
        if (controller != null) {
            // Every joining uid gets RTC state 1 before the teacher check.
            controller.setUserRTCState(uid, 1);
        }

        if (uid == teacherNewId) {
            // 老师的流在线，可以拉取获取流数据，开启播放
            isTeacherOnline = true;
            setFocusStudyRoomTeacherState();
            setTeacherState(1);
            EventBus.getDefault().postSticky(new UpdateTeacherStateEvent(true, true));
            if (controller != null) {
                controller.setTeacherInRTCRoom(true); // 标记老师进入RTC房间成功
            }
        }
        VideoManyPeopleEntity otherEntity = VideoManyPeopleManger.
                getInstance().getMyVideoManyPeopleEntity(String.valueOf(uid));
        // A known classmate is marked loading with camera and voice shown, and the room list UI is
        // refreshed.
        if (otherEntity != null) {
            otherEntity.setLoading(true);
            otherEntity.setShowMeCamera(true);
            otherEntity.setShowMeVoice(true);
            updateUI();
        }

        // Stats record state 2 for every joining uid, teacher included.
        VideoManyPeopleStatisticsLog.setUserVideoState(2, uid);
    }

    @Override
    public void didOfflineOfUid(long uid) {
        MajorTeacherLog.log("用户退出RTC房间 uid = " + uid);

        VideoManyPeopleStateController controller = ProxUtil.getProvide(activity, VideoManyPeopleStateController.class);
        if (controller != null) {
            // Every leaving uid gets RTC state 4, and any entry for it goes back to loading.
            controller.setUserRTCState(uid, 4);
        }

        VideoManyPeopleEntity otherEntity = VideoManyPeopleManger.
                getInstance().getMyVideoManyPeopleEntity(String.valueOf(uid));
        if (otherEntity != null) {
            otherEntity.setLoading(true);
        }
        if (uid == teacherNewId) {
            isTeacherOnline = false;
            setFocusStudyRoomTeacherState();
            if (controller != null) {
                controller.setTeacherInRTCRoom(false);
            }
            // For class live type 4 the teacher leaving only shows a toast and returns; stage
            // state, statistics and manager clean-up below are skipped.
            if(mGetInfo != null && mGetInfo.getClassLiveType() == 4){
                BigLiveToast.showToast(activity.getResources().getString(R.string.video_many_people_teacher_quit));
                return;
            }
            if (controller != null) {
                // 老师退出房间，退出自己的上下舞台状态
                if (controller.isMeOnStageState()) {
                    // 无网主动退出上下舞台不报
                    if(NetWorkHelper.getNetWorkState(activity) != 0){
                        VideoManyPeopleStatisticsLog.onMyStageChangeStatus("4");
                    }
                    controller.setMeOnStageState(false);
                }
                if (controller.isMyStateLinked()) {
                    VideoManyPeopleStatisticsLog.setMyOnLineState(5);
                }
                // The last-time flags are reported once and cleared so the same stage or link exit
                // is not logged twice.
                if(NetWorkHelper.getNetWorkState(activity) != 0){
                    if (controller.isMeOnStageStateForLastTime()) {
                        // 无网主动退出上下舞台不报
                        LightLiveSnoLog.snoShowOnStage(getLiveAndBackDebug(), "4");
                        controller.setMeOnStageStateForLastTime(false);
                    }
                    if (controller.isMyStateLinkedForLastTime()) {
                        LightLiveSnoLog.snoShowOnMicStatus(getLiveAndBackDebug(), "5");
                        controller.setMyStateLinkedForLastTime(false);
                    }
                }
            }
            // 老师离开房间时，清理状态
            VideoManyPeopleManger.getInstance().clean(activity, false);
            // Posted after the manager clean-up so subscribers see the cleared state.
            TeacherOfflineEvent event = new TeacherOfflineEvent();
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void didAudioMuted(long uid, boolean muted) {
        MajorTeacherLog.log("RTC引擎，用户操作自己的麦克风， uid = " + uid + " ， muted = " + muted);
        VideoManyPeopleStateController controller = ProxUtil.getProvide(activity, VideoManyPeopleStateController.class);
        // Own uid skips the per-user state but still gets the broadcast below; for others muted is
        // inverted into the open and show flags.
        if (uid != VideoManyPeopleManger.getInstance().getMyUidForLong()) {
            // 这里是取反，和 RTC 保持状态一致
            if (controller != null) {
                controller.setVoiceState(uid, !muted);
            }
            String uidStr = String.valueOf(uid);
            VideoManyPeopleEntity otherEntity = VideoManyPeopleManger.
                    getInstance().getMyVideoManyPeopleEntity(uidStr);
            if (otherEntity != null) {
                otherEntity.setOpenVoice(!muted);
                otherEntity.setShowMeVoice(!muted);
                otherEntity.setLoading(false);
            }
            // The UI event gets muted as is, where true means the microphone is banned.
            updateOtherPeopleVoiceUI(uid, muted);
        }
        // 广播用户麦克风状态改变
        DidAudioOrVideoMuteEvent event = new DidAudioOrVideoMuteEvent(3, uid, muted);
        EventBus.getDefault().post(event);
    }

    @Override
    public void didVideoMuted(long uid, boolean muted) {
        MajorTeacherLog.log("RTC引擎，用户操作自己的摄像头， uid = " + uid + " ， muted = " + muted);
        VideoManyPeopleStateController controller = ProxUtil.getProvide(activity, VideoManyPeopleStateController.class);
        // A user whose video was on and is now muted is recorded as video state 4 in the
        // statistics.
        boolean hadVideo = controller != null && controller.getVideoState(uid);
        if (muted && hadVideo) {
            VideoManyPeopleStatisticsLog.setUserVideoState(4, uid);
        }
        // 主讲老师的摄像头状态
        if (uid == teacherNewId) {
            // Teacher camera muted sets header state 3, unmuted sets 2.
            setTeacherState(muted ? 3 : 2);
        }
        // Unlike the audio path, the type 2 camera broadcast is only posted for other users.
        if (uid != VideoManyPeopleManger.getInstance().getMyUidForLong()) {
            // 这里是取反，和 RTC 保持状态一致
            if (controller != null) {
                controller.setVideoState(uid, !muted);
            }
            String uidStr = String.valueOf(uid);
            VideoManyPeopleEntity otherEntity = VideoManyPeopleManger.
                    getInstance().getMyVideoManyPeopleEntity(uidStr);
            if (otherEntity != null) {
                otherEntity.setOpenCamera(!muted);
                otherEntity.setShowMeCamera(!muted);
                otherEntity.setLoading(false);
            }
            updateOtherPeopleCameraUI(uid, muted);
            // 广播用户摄像头状态改变
            DidAudioOrVideoMuteEvent event = new DidAudioOrVideoMuteEvent(2, uid, muted);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * @param uid    uid = 0 自己，否则是他人
     * @param volume 音量
     */
    @Override
    public void reportAudioVolumeOfSpeaker(long uid, int volume) {
        // Volume reports go straight to the speaking-animation logic.
        showVoiceAnimationUIState(uid, volume);
    }

    /**
     * @param uid    uid = 0 自己，否则是他人
     * @param volume 音量，大于 80 视为正在讲话
     */
    private void showVoiceAnimationUIState(long uid, int volume) {
        // The engine reports the local speaker as uid 0, which is mapped to the user's own uid
        // before lookup.
        if (uid == 0) {
            uid = VideoManyPeopleManger.getInstance().getMyUidForLong();
        }
        VideoManyPeopleStateController controller = ProxUtil.getProvide(activity, VideoManyPeopleStateController.class);
        // With no state controller the last volume stays 0, so every report above 80 sends a show
        // event and reports at or below 80 send none.
        int lastPercent = 0;
        if (controller != null) {
            lastPercent = controller.getVoiceVolume(uid);
        }

        // 当前音量
        if (volume > 80) {
            // 如果音量大80，说明现在人正在讲话，但之前是静音的
            if (lastPercent <= 80) {
                if (controller != null) {
                    controller.setVoiceVolume(uid, volume);
                }
                updatePeopleVoiceAnimationUI(uid, true);
            }
        } else {
            // 现在是静音
            if (lastPercent > 80) {
                if (controller != null) {
                    controller.setVoiceVolume(uid, volume);
                }
                updatePeopleVoiceAnimationUI(uid, false);
            }
        }

    }

    // 界面处理
    // -----------------------------------------------------------------------------------------------

    /**
     * 发送事件，通知界面刷新人员列表
     */
    private synchronized void updateUI() {
        VideoManyPeopleEntity myEntity = VideoManyPeopleManger.
                getInstance().getMyVideoManyPeopleEntity();
        UpdateVideoManyPeopleListUIEvent event = new UpdateVideoManyPeopleListUIEvent();
        // Sends the user's own voice and camera flags with the current room list;
        // getMyVideoManyPeopleEntity is dereferenced without a null check.
        event.setVoice(myEntity.isShowMeVoice());
        event.setVideo(myEntity.isShowMeCamera());
        event.setNewList(VideoManyPeopleManger.getInstance().getRoomPeopleList());
        EventBus.getDefault().post(event);
    }

    /**
     * 更新远端麦克风
     *
     * @param uid   远端用户序列号
     * @param voice true被禁止，false未被禁止
     */
    private synchronized void updateOtherPeopleVoiceUI(long uid, boolean voice) {
        UpdateVideoManyPeopleVoiceUIEvent event = new UpdateVideoManyPeopleVoiceUIEvent();
        event.setUid(uid);
        event.setJustVoice(true);
        event.setUpdateMe(false);
        // The flag is passed through unchanged: true means the remote microphone is banned.
        event.setVoice(voice);
        EventBus.getDefault().post(event);
    }


    private synchronized void updatePeopleVoiceAnimationUI(long uid, boolean show) {
        // Own-user animation is suppressed while the room is all-muted; other users always get the
        // event.
        if (uid == VideoManyPeopleManger.getInstance().getMyUidForLong()) {
            VideoManyPeopleStateController controller = ProxUtil.getProvide(activity, VideoManyPeopleStateController.class);
            if (controller != null) {
                // 全体静音时，不显示自己的声音动画
                if (controller.isAllMuteState()) {
                    return;
                }
            }
        }
        UpdateVideoManyPeopleVoiceAnimationUIEvent event = new UpdateVideoManyPeopleVoiceAnimationUIEvent();
        event.setUid(uid);
        event.setVoiceAnimation(show);
        EventBus.getDefault().post(event);
    }

    /**
     * 更新远端摄像头
     *
     * @param uid    远端用户序列号
     * @param camera true被禁止，false未被禁止
     */
    private synchronized void updateOtherPeopleCameraUI(long uid, boolean camera) {
        // The two-argument form always marks the event as camera-only.
        updateOtherPeopleCameraUI(uid, camera, true);
    }

    private synchronized void updateOtherPeopleCameraUI(long uid, boolean camera, boolean justCamera) {
        // The event always targets another user (updateMe false) with the given ban flag.
        UpdateVideoManyPeopleCameraUIEvent event = new UpdateVideoManyPeopleCameraUIEvent();
        event.setUid(uid);
        event.setJustCamera(justCamera);
        event.setUpdateMe(false);
        event.setCamera(camera);
        EventBus.getDefault().post(event);
    }

    private synchronized void requestPermission() {
        // Tells the manager whether camera permission is missing so it can decide what to request.
        boolean noCameraPermission = !XesPermission.hasSelfPermission(activity, Manifest.permission.CAMERA);
        VideoManyPeopleManger.getInstance().checkPermissions(activity, noCameraPermission, false, true);
    }

    public LiveAndBackDebug getLiveAndBackDebug() {
        // Looked up from ProxUtil on each call rather than cached.
        return ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
    }

    @Override
    protected void initUserOnline(LiveModuleConfigInfo mLiveModuleConfigInfo) {
        // For operation 11 the config is only stored; StartUserOnlineEvent later decides how
        // online tracking starts.
        if (mGetInfo != null && mGetInfo.getOperation() == 11) {
            this.mLiveModuleConfigInfo = mLiveModuleConfigInfo;
        } else {
            super.initUserOnline(mLiveModuleConfigInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startUserOnline(StartUserOnlineEvent event) {
        if (event == null) {
            return;
        }
        // A bottom-bar update only syncs the camera icon with the stored camera state, closed when
        // no controller exists.
        if (event.isUpdateMediaControllerBottom()) {
            LiveVideoManyPeopleMediaControllerBottom mediaControllerBottom = mLiveMediaControllerBottom;
            if (mediaControllerBottom != null) {
                VideoManyPeopleStateController controller = ProxUtil.getProvide(activity, VideoManyPeopleStateController.class);
                boolean open = false;
                if (controller != null) {
                    open = controller.getMyCameraState();
                }

                mediaControllerBottom.openVideoView(open, true);
            }
        } else {
            if (event.isNewUser()) {
                // For a new user, start launches the existing tracker once and sets the pay-study
                // style on; otherwise the tracker is built first. Non-new users fall back to the
                // inherited init with the stored config.
                if (event.isStart()) {
                    if (mUserOnlineBllOld != null && !mUserOnlineBllOld.hasStart()) {
                        mUserOnlineBllOld.start();
                    }
                    if (mLiveMediaControllerBottom != null) {
                        mLiveMediaControllerBottom.checkPayStudyStyle(true);
                    }
                } else {
                    initUserOnline();
                }
            } else {
                super.initUserOnline(mLiveModuleConfigInfo);
            }
        }
    }

    private void initUserOnline() {
        if (mGetInfo != null) {
            // The tracker is built once: only when none exists, getInfo and config are present,
            // and a plugin with module id 11 has properties.
            if(mLiveModuleConfigInfo != null){
                if(mLiveModuleConfigInfo.plugins != null){
                    if(mLiveModuleConfigInfo.plugins.size() > 0){
                        if (mUserOnlineBllOld == null) {
                            LivePlugin plugin = null;
                            // The first plugin with module id 11 wins; later matches are ignored.
                            for (int i = 0; i < mLiveModuleConfigInfo.plugins.size(); i++) {
                                if (mLiveModuleConfigInfo.plugins.get(i).moduleId == 11) {
                                    plugin = mLiveModuleConfigInfo.plugins.get(i);
                                    break;
                                }
                            }
                            if (plugin != null && plugin.properties != null && plugin.properties.size() > 0) {
                                String stuDuration = plugin.properties.get(BusinessHttpConfig.STUDENT_DURATION_KEY);
                                int duration = 0;
                                try {
                                    String stringDuration = plugin.properties.get(BusinessHttpConfig.STUDENT_DURATION_INTERVAL_KEY);
                                    if (!TextUtils.isEmpty(stringDuration)) {
                                        duration = Integer.parseInt(stringDuration);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // A missing, unparsable or zero interval falls back to 60.
                                // Example: "30" gives 30, "abc" throws, stays 0 and becomes 60.
                                if (duration == 0) {
                                    duration = 60;
                                }
                                long localTimeDiff = 0;
                                // Server time offset defaults to 0 without mLiveBll, yet mLiveBll
                                // is dereferenced on the next line.
                                if (mLiveBll != null) {
                                    localTimeDiff = mLiveBll.getSysTimeOffset();
                                }
                                mUserOnlineBllOld = new UserOnlineBllOld(activity, mLiveBll.getLiveHttpAction(),
                                        stuDuration, duration, localTimeDiff);
                                mUserOnlineBllOld.setData(mGetInfo);
                                setUserOnlineBll(mUserOnlineBllOld);
                                // The tracker gets getInfo and is registered with the base class
                                // before its first report is sent.
                                mUserOnlineBllOld.firstSendUserOnline();
                            }
                        }
                    }
                }
            }
        }
        // The pay-study style is set off whether or not a tracker was built.
        if (mLiveMediaControllerBottom != null) {
            mLiveMediaControllerBottom.checkPayStudyStyle(false);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onFocusStudyRoomEvent(FocusStudyRoomEvent event) {
        if (event != null) {
            // The flag changes only for a non-null event; the sticky copy is removed in every
            // case.
            isOpenCameraTeacher = event.isOpenCamera();
            setFocusStudyRoomTeacherState();
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    private void setFocusStudyRoomTeacherState() {
        // The panel is only managed when the inspect-style switch is 1 and the main teacher has a
        // non-empty image URL.
        if (activity != null && mGetInfo != null) {
            if (mGetInfo.getInspectStyleSwitch() == 1 && mGetInfo.getMainTeacherInfo() != null
                    && !TextUtils.isEmpty(mGetInfo.getMainTeacherInfo().getTeacherImg())) {
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout rlFocusTeacher = activity.findViewById(R.id.rl_focus_teacher);
                        if (rlFocusTeacher != null) {
                            // The panel hides only when the teacher is online with the camera flag
                            // off; every other combination shows it.
                            int visible = isTeacherOnline && !isOpenCameraTeacher ? View.GONE : View.VISIBLE;
                            rlFocusTeacher.setVisibility(visible);
                        }
                        //设置头像
                        ImageView ivFocusTeacher = activity.findViewById(R.id.iv_focus_teacher_head);
                        if (ivFocusTeacher != null) {
                            // Loads the teacher avatar, using the same empty background as both
                            // placeholder and error image.
                            ImageLoader.with(activity).load(mGetInfo.getMainTeacherInfo().getTeacherImg())
                                    .placeHolder(R.drawable.live_business_live_video_many_people_empty_bg)
                                    .error(R.drawable.live_business_live_video_many_people_empty_bg)
                                    .into(ivFocusTeacher);
                        }
                    }
                });
            }
        }
    }


    /**
     * Overrides the inherited method with an empty body, so no global layout listener is added by
     * this screen.
     */
    @Override
    protected void addOnGlobalLayoutListener() {

    }
}
