/*
 * Shows the audited student's video in the audit-class screen, either as a stream played by the
 * video view or as a remote RTC feed drawn into a separate container, with an overlay for loading,
 * absence and error states. The driver pushes events in through the AuditVideoAction callbacks:
 * onStudentLiveUrl picks the stream or RTC path, onTokenSuccess joins the RTC channel, and
 * onStudentLeave and onStudentError switch the overlay. Flags such as studentError, fluentMode,
 * rtcPlay, leave, playUrl and mErrorStatus are shared between callbacks that can run on different
 * threads, so view changes are posted to mainHandler. onPause stops playback on a pool thread,
 * onResume restarts it only after such a stop, and onDestroy releases the player and the whole RTC
 * engine.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midatec.omni.RTCChannel;
import com.midatec.omni.RTCEngine;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.MediaController2;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerListener;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.module.videoplayer.media.XESVideoView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.AuditVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.PlayServerEntity;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveThreadPoolExecutor;
import com.evrirex.parentsmeeting.modules.livevideo.video.PlayErrorCode;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 旁听课学生视频界面
 */
public class AuditClassStudentInfoPager extends LiveBasePager implements AuditVideoAction {
    /**
     * Overlay shown over the video while loading, when the student is absent or after an error;
     * setLayout sizes it together with the video container.
     */
    RelativeLayout rl_livevideo_student;
    /**
     * Video container whose size and right margin follow LiveVideoPoint in setLayout.
     */
    RelativeLayout rlLivevideoStudentVideo;
    /**
     * Player used for the non-RTC stream; the RTC feed goes into mRlStudentRtcRoot instead.
     */
    XESVideoView xv_livevideo_student;
    TextView tv_livevideo_student_load_tip;
    ProgressBar pb_livevideo_student_load;
    ImageView iv_livevideo_student_camera;
    TextView tv_livevideo_student_camera;
    /**
     * Static, so one lock is shared by every instance; it serializes playNewVideo and stop2
     * between the caller thread and the pool thread used in onPause and onResume.
     */
    private static final Object mIjkLock = new Object();
    /**
     * 学生是否离开直播间
     */
    boolean leave = true;
    /**
     * 学生视频是否出错, 默认没有
     */
    AtomicBoolean studentError = new AtomicBoolean(false);
    /**
     * Set when a "fluentMode" error arrives; while true, onStudentError returns at once and
     * onResume does not restart playback.
     */
    AtomicBoolean fluentMode = new AtomicBoolean(false);
    /**
     * 从获取直播信息得到该值，可能为null
     */
    LiveGetInfo mGetInfo;
    /**
     * Last stream URL from onStudentLiveUrl; onNetWorkChange and onResume replay it.
     */
    String playUrl;
    LiveThreadPoolExecutor liveThreadPoolExecutor = LiveThreadPoolExecutor.getInstance();
    AuditClassDriver auditClassDriver;

    /**
     * initData and initListener both touch the inflated views, so those views must already exist
     * when the constructor reaches these calls.
     */
    public AuditClassStudentInfoPager(Context context, LiveGetInfo getInfo, AuditClassDriver auditClassDriver) {
        super(context);
        mGetInfo = getInfo;
        this.auditClassDriver = auditClassDriver;
        initData();
        initListener();
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.layout_auditclass_studentinfo, null);
        rl_livevideo_student = (RelativeLayout) mView.findViewById(R.id.rl_livevideo_student_load);
        rlLivevideoStudentVideo = (RelativeLayout) mView.findViewById(R.id.rl_livevideo_student_video);
        xv_livevideo_student = (XESVideoView) mView.findViewById(R.id.xv_livevideo_student_video);
        tv_livevideo_student_load_tip = (TextView) mView.findViewById(R.id.tv_livevideo_student_load_tip);
        pb_livevideo_student_load = (ProgressBar) mView.findViewById(R.id.pb_livevideo_student_load);
        iv_livevideo_student_camera = (ImageView) mView.findViewById(R.id.iv_livevideo_student_camera);
        tv_livevideo_student_camera = (TextView) mView.findViewById(R.id.tv_livevideo_student_camera);
        mRlStudentRtcRoot = (RelativeLayout) mView.findViewById(R.id.rl_livevideo_student_rtc_video);
        return mView;
    }

    @Override
    public void initListener() {
        xv_livevideo_student.setIsLand(new AtomicBoolean(false));
        xv_livevideo_student.onCreate();
        // Keeps the player surface drawn above the window so the student video is not hidden by
        // other layers.
        xv_livevideo_student.setZOrderOnTop(true);
        // On open start the loading overlay is shown unless an error is on display; on open
        // success the overlay is hidden and a new MediaController2 is attached to the player.
        xv_livevideo_student.setVPlayerListener(new VPlayerCallBack.VPlayerListener() {

            @Override
            public void onVideoSizeChanged(int width, int height) {

            }

            @Override
            public void onOpenSuccess() {
                logger.i("onOpenSuccess");
                xv_livevideo_student.setVisibility(View.VISIBLE);
                rl_livevideo_student.setVisibility(View.GONE);
                MediaController2 mediaController = new MediaController2(mContext, xv_livevideo_student);
                xv_livevideo_student.setMediaController(mediaController);
            }

            @Override
            public void onPlaying(long position, long duration) {

            }

            @Override
            public void onBufferStart() {

            }

            @Override
            public void onBufferComplete() {

            }

            @Override
            public void onDownloadRateChanged(int rate) {

            }

            @Override
            public void onCloseStart() {

            }

            @Override
            public void onCloseComplete() {

            }

            @Override
            public void onSeekComplete() {

            }

            @Override
            public void onPlaybackComplete() {

            }

            @Override
            public void onOpenStart() {
                logger.i("onOpenStart");
                // While studentError is set, the error overlay stays instead of being replaced by
                // the loading text.
                if (!studentError.get()) {
                    setStudentStatusUI();
                }
            }

            @Override
            public void onOpenFailed(int what, int extra) {

            }

            @Override
            public void onPlayError() {

            }

            @Override
            public void getPSServerList(int type, int code, boolean isEnglish) {

            }

            @Override
            public void onHWRenderFailed() {

            }
        });
        // On a failed play, waits 10 s, stops the player and, unless the RTC feed is playing,
        // shows loading and asks the driver to resend and monitor right away.
        xv_livevideo_student.setPlayerListener(new PlayerListener() {

            @Override
            public void resultFailed(int what, int extra) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // mContext is cast to Activity here, so the pager must be built with an
                        // Activity context; the check skips work once the screen is closing.
                        if (!((Activity) mContext).isFinishing()) {
                            if (xv_livevideo_student != null) {
                                xv_livevideo_student.stop2();
                            }
                            // Skipped while rtcPlay is true so a working RTC feed is not covered
                            // by the loading overlay.
                            if (auditClassDriver != null && !rtcPlay.get()) {
                                setStudentStatusUI();
                                auditClassDriver.reSendAndMonitorImmediately();
                            }
                        }
                    }
                }, 10000);
            }


            @Override
            public void onSeekTo(long rec) {

            }

            @Override
            public void onPlayOpenSuccess() {

            }

            @Override
            public void onPlayOpenStart() {

            }

            @Override
            public void removeLoadingView() {

            }

            @Override
            public void onCloseStart() {

            }

            @Override
            public void onUserBackPressed() {

            }

            @Override
            public void changeLOrP() {

            }

            @Override
            public void onBufferProgress() {

            }

            @Override
            public void onShare() {

            }
        });
    }

    /**
     * Shows the loading state: overlay visible, camera icon and its text hidden, spinner and tip
     * shown; it posts to mainHandler so any thread may call it.
     */
    private void setStudentStatusUI() {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                rl_livevideo_student.setVisibility(View.VISIBLE);
                iv_livevideo_student_camera.setVisibility(View.GONE);
                tv_livevideo_student_camera.setVisibility(View.GONE);
                pb_livevideo_student_load.setVisibility(View.VISIBLE);
                tv_livevideo_student_load_tip.setVisibility(View.VISIBLE);
                tv_livevideo_student_load_tip.setText("加载学生视频");
            }
        });
    }

    @Override
    public void initData() {
        // Applies the current layout at once, then registers so each later video size change
        // reapplies it.
        setLayout(LiveVideoPoint.getInstance());
        LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, new LiveVideoPoint.VideoSizeChange() {
            @Override
            public void videoSizeChange(LiveVideoPoint livePoint) {
                setLayout(livePoint);
            }
        });
    }

    /**
     * A 320 by 240 ratio, so the video height is three quarters of its width.
     */
    public static final float VIDEO_HEAD_WIDTH = 320;
    public static final float VIDEO_HEAD_HEIGHT = 240;

    /**
     * Width is x4 minus x3 and height is width times 240/320 plus y2; for example x3=900, x4=1220,
     * y2=60 and screenWidth=1280 give width 320, height 300 and right margin 60.
     */
    private void setLayout(LiveVideoPoint livePoint) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlLivevideoStudentVideo.getLayoutParams();
        int width = livePoint.x4 - livePoint.x3;
        int height = (int) (width * VIDEO_HEAD_HEIGHT / VIDEO_HEAD_WIDTH) + livePoint.y2;
        int rightMargin = livePoint.screenWidth - livePoint.x4;
        // Layout params are only rewritten when width, height or right margin differ, which avoids
        // a new layout pass on each size callback.
        if (layoutParams.width != width || layoutParams.height != height || layoutParams.rightMargin != rightMargin) {
            layoutParams.width = width;
            layoutParams.height = height;
            layoutParams.topMargin = height;
            layoutParams.rightMargin = livePoint.screenWidth - livePoint.x4;
            rlLivevideoStudentVideo.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) rl_livevideo_student.getLayoutParams();
            layoutParams1.width = width;
            layoutParams1.height = height;
            layoutParams1.rightMargin = livePoint.screenWidth - livePoint.x4;
            rl_livevideo_student.setLayoutParams(layoutParams1);
        }

        // The live-info view's right margin is updated on every call, outside the change check
        // above.
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mView.findViewById(R.id.sv_livevideo_student_liveinfo).getLayoutParams();
        layoutParams1.rightMargin = livePoint.screenWidth - livePoint.x4;
        mView.findViewById(R.id.sv_livevideo_student_liveinfo).setLayoutParams(layoutParams1);
    }

    @Override
    public void onLiveInit(LiveGetInfo getInfo) {

    }

    @Override
    public void onLiveStart(PlayServerEntity playServerEntity, LiveTopic liveTopic, boolean realPlay) {

    }

    @Override
    public void onLiveDontAllow(String status) {

    }

    @Override
    public void onTeacherNotPresent(boolean islive) {

    }

    @Override
    public void onTeacherQuit(boolean teacherQuit) {

    }

    @Override
    public void onClassTimoOut() {

    }

    @Override
    public void onLiveTimeOut() {

    }

    @Override
    public void onStudentLiveStart(PlayServerEntity playServerEntity) {

    }

    /**
     * 学生进入或离开直播间
     *
     * @param leave
     */
    @Override
    public void onStudentLeave(final boolean leave, String status) {
        // Kept for onResume, which asks the driver to start video when no URL is known and the
        // student is absent.
        this.leave = leave;
        // When the student has left and the stream is not playing, the driver is asked to start
        // the video again.
        if (leave && !xv_livevideo_student.isPlaying()) {
            auditClassDriver.startVideo();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                rl_livevideo_student.setVisibility(View.VISIBLE);
                if (leave) {
                    xv_livevideo_student.setVisibility(View.GONE);
                    pb_livevideo_student_load.setVisibility(View.GONE);
                    tv_livevideo_student_load_tip.setVisibility(View.GONE);
                    iv_livevideo_student_camera.setVisibility(View.VISIBLE);
                    tv_livevideo_student_camera.setVisibility(View.VISIBLE);
                    tv_livevideo_student_camera.setText(mGetInfo.getStuName() + "同学\n未在直播间");
                } else {
                    xv_livevideo_student.setVisibility(View.VISIBLE);
                    iv_livevideo_student_camera.setVisibility(View.GONE);
                    tv_livevideo_student_camera.setVisibility(View.GONE);
                    pb_livevideo_student_load.setVisibility(View.VISIBLE);
                    tv_livevideo_student_load_tip.setVisibility(View.VISIBLE);
                    tv_livevideo_student_load_tip.setText("加载学生视频");
                }
            }
        });
    }

    @Override
    public void onLiveError(ResponseEntity responseEntity) {

    }

    /**
     * 学生视频错误
     *
     * @param studentStatus
     * @param errorMsg
     */
    @Override
    public void onStudentError(final String studentStatus, final String errorMsg) {
        // In fluent mode further student errors are ignored, so the fluent-mode state stays on
        // screen.
        if (fluentMode.get()) {
            return;
        }
        // didOfflineOfUid reads this status to decide whether to keep the error message or show
        // loading.
        mErrorStatus = studentStatus;
        // Blocks the loading overlay in onOpenStart and the restart in onResume until
        // onStudentLiveUrl clears it.
        studentError.set(true);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                xv_livevideo_student.setVisibility(View.GONE);
                rl_livevideo_student.setVisibility(View.VISIBLE);
                pb_livevideo_student_load.setVisibility(View.GONE);
                tv_livevideo_student_load_tip.setVisibility(View.GONE);
                iv_livevideo_student_camera.setVisibility(View.VISIBLE);
                tv_livevideo_student_camera.setVisibility(View.VISIBLE);
                // For the "fluentMode" status the text is cleared, the explanation goes out
                // through onLiveError, and the flag is set.
                if ("fluentMode".equals(studentStatus)) {
                    ResponseEntity responseEntity = new ResponseEntity();
                    responseEntity.setErrorMsg("流畅模式不支持该功能，如您需要，可在电脑客户端右上角修改为标准模式");
                    onLiveError(responseEntity);
                    tv_livevideo_student_camera.setText("");
                    fluentMode.set(true);
                } else {
                    fluentMode.set(false);
                    // The "rtcgettoken" status shows the loading state; any other status shows the
                    // student name followed by the error message.
                    if ("rtcgettoken".equals(studentStatus)) {
                        setStudentStatusUI();
                    } else {
                        tv_livevideo_student_camera.setText(mGetInfo.getStuName() + "同学\n" + errorMsg);
                    }
                }
            }
        });
    }

    /**
     * isRtc为true时获取rtc token并走rtc拉流，否则播放直播地址
     *
     * @param url      直播地址
     * @param isRtc    是否是rtc
     * @param userId   学生id
     * @param rtcToken 获取rtc token需要传过去的数据
     */
    @Override
    public void onStudentLiveUrl(String url, boolean isRtc, String userId, String rtcToken) {
        // A new URL clears the error flag, so onOpenStart and onResume act normally again.
        studentError.set(false);
        playUrl = url;
        // Switches the visible area first: RTC hides the player and shows the RTC root, a stream
        // does the reverse.
        initStudentVideoArea(isRtc);
        if (isRtc) {
            // RTC path: the stream player is stopped and the error status cleared; if the channel
            // is already joined only the overlay is hidden, otherwise a token is requested and
            // onTokenSuccess continues.
            if (xv_livevideo_student != null) {
                xv_livevideo_student.stop2();
            }
            mErrorStatus = null;
            if (rtcPlay.get()) {
                setErrorViewGone();
            } else {
                // Long.parseLong throws NumberFormatException when userId is not numeric.
                auditClassDriver.getRtcToken(Long.parseLong(userId), rtcToken);
            }
            return;
        } else {
            // An empty URL returns here, before any RTC teardown.
            if (TextUtils.isEmpty(playUrl)) {
                return;
            }
            // false leaves and drops only the channel; the engine is kept so a later RTC start can
            // reuse it.
            rtcDestroy(false);
            rtcPlay.set(false);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    xv_livevideo_student.setVisibility(View.VISIBLE);
                    mRlStudentRtcRoot.setVisibility(View.INVISIBLE);
                    // Removes any old RTC surface so it does not stay behind the stream.
                    if (mRlStudentRtcRoot.getChildCount() != 0) {
                        mRlStudentRtcRoot.removeAllViews();
                    }
                }
            });
            // A stream already playing only needs the overlay hidden; otherwise a new play starts
            // under the shared lock.
            if (xv_livevideo_student.isPlaying()) {
                setErrorViewGone();
            } else {
                synchronized (mIjkLock) {
                    xv_livevideo_student.playNewVideo(Uri.parse(url), mGetInfo.getName());
                }
            }
        }
    }


    @Override
    public void onKickOutNotice() {

    }

    @Override
    public void onKick() {

    }

    @Override
    public void onPlayError(int currentPosition, PlayErrorCode playErrorCode) {

    }

    @Override
    public void onModeChange(String mode, boolean byTeacher) {

    }



    private RTCEngine mRTCEngine;
    private RTCChannel mRTCChannel;
    private SurfaceView mSurfaceView;
    private String mRtcToken;
    private String mErrorStatus;
    private RelativeLayout mRlStudentRtcRoot;
    private boolean mIsResume = false;
    private boolean mHaveStop = false;
    /**
     * 网络恢复时是否需要重新播放
     */
    private boolean lastNowNetWork = true;
    private AtomicBoolean rtcPlay = new AtomicBoolean(false);

    /**
     * A type of 0 arms lastNowNetWork; the next non-zero type replays playUrl once and disarms it,
     * so repeated non-zero events replay nothing until another 0 arrives.
     */
    public void onNetWorkChange(int netWorkType) {
        if (netWorkType != 0) {
            if (xv_livevideo_student != null) {
                if (playUrl != null && mGetInfo.getName() != null && lastNowNetWork) {
                    xv_livevideo_student.playNewVideo(Uri.parse(playUrl), mGetInfo.getName());
                    lastNowNetWork = false;
                }
            }
        } else {
            lastNowNetWork = true;
        }
    }

    /**
     * 判断是否是在主线程里面
     *
     * @return
     */
    public boolean isMainThread() {
        // True only when the calling thread's Looper is the main Looper.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    @Override
    public void onTokenSuccess(String appId, String rtcToken, String channelName, String userId) {
        // The token is kept on the instance; startRtcPlay returns at once when it is empty.
        this.mRtcToken = rtcToken;
        startRtcPlay();
    }

    /**
     * Reuses the engine and channel if they exist, inits the channel with the token, mutes local
     * audio and video and sets the audience role on both, binds a renderer view to the student's
     * uid, sets the event listener and then joins.
     */
    private void startRtcPlay() {
        if (TextUtils.isEmpty(mRtcToken)) {
            return;
        }
        //token获取成功开始加入channel里开始拉流
        if (mRTCEngine == null) {
            mRTCEngine = new RTCEngine(mContext, null);
        }
        if (mRTCChannel == null) {
            mRTCChannel = new RTCChannel(mRTCEngine);
        }
        // The init result is only logged; the join goes ahead whatever code it returns.
        int initStatus = mRTCChannel.initWithToken(mRtcToken);
        mLogtf.i("audit parent youwang initWithToken code == " + initStatus);
        // 本地不推流
        mRTCEngine.muteLocalVideo(true);
        mRTCEngine.muteLocalAudio(true);
        // 设置为观众角色
        mRTCEngine.setRole(RTCEngine.RTCRole.RTCRoleAudience);
        mRTCChannel.muteLocalAudio(true);
        mRTCChannel.muteLocalVideo(true);
        mRTCChannel.setRole(RTCEngine.RTCRole.RTCRoleAudience);
        mSurfaceView = mRTCChannel.createRendererView();
        mSurfaceView.setZOrderMediaOverlay(true);
        // The student id is parsed with Long.parseLong here and throws on a non-numeric id, while
        // the listener below uses getIntValue, which gives 0 instead.
        mRTCChannel.setupRemoteVideo(mSurfaceView, Long.parseLong(mGetInfo.getStuId()));
        mRTCChannel.setEventListener(new RTCChannel.IRTCChannelEventListener() {

            @Override
            public void localUserJoinedWithUid(String s, long uid) {
                super.localUserJoinedWithUid(s, uid);
                // rtcPlay is set once the local user has joined; resultFailed and onStudentLiveUrl
                // check it.
                rtcPlay.set(true);
                mLogtf.i("audit parent localUserJoinedWithUid");
            }

            @Override
            public void remotefirstVideoRecvWithUid(String s, long uid) {
                super.remotefirstVideoRecvWithUid(s, uid);
                mLogtf.i("audit parent firstVideoRecv");
                // Only the audited student's first frame matters; a non-numeric stuId becomes 0
                // through getIntValue, so only uid 0 would then match.
                int stuId = getIntValue(mGetInfo.getStuId());
                if (uid != stuId) {
                    return;
                }
                // 第一帧收到视频输出，初始化surface
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // After a rejoin the surface may still belong to an old parent, and
                        // Android's addView throws for a child that already has a parent, so it is
                        // detached first.
                        ViewGroup parent = (ViewGroup) mSurfaceView.getParent();
                        if (parent != null) {
                            parent.removeAllViews();
                        }
                        mRlStudentRtcRoot.removeAllViews();
                        mRlStudentRtcRoot.addView(mSurfaceView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        setErrorViewGone();
                        // Reapplies the RTC visibility so the RTC root, not the player, is shown
                        // once frames arrive.
                        initStudentVideoArea(true);
                    }
                });
            }

            @Override
            public void remotefirstAudioRecvWithUid(String s, long uid) {
                super.remotefirstAudioRecvWithUid(s, uid);
            }

            @Override
            public void remoteUserJoinWithUid(String s, long uid) {
                super.remoteUserJoinWithUid(s, uid);
            }

            @Override
            public void didOfflineOfUid(String s, long uid) {
                super.didOfflineOfUid(s, uid);
                // Offline events from other users are ignored; only the student's uid goes on.
                int stuId = getIntValue(mGetInfo.getStuId());
                if (uid != stuId) {
                    return;
                }
                mLogtf.i("audit parent didOfflineOfUid uid == " + uid);
                // For "camerataken", "rtchudong" and "background" the current error message stays;
                // any other status shows the loading state, and in every case the driver resends
                // and monitors.
                if (!"camerataken".equals(mErrorStatus) && !"rtchudong".equals(mErrorStatus) && !"background".equals(mErrorStatus)) {
                    setStudentStatusUI();
                }
                auditClassDriver.reSendAndMonitor();
            }

            @Override
            public void onLeaveChannel(String channel) {
                super.onLeaveChannel(channel);
                // Cleared on leaving, so the next onStudentLiveUrl with RTC asks for a new token.
                rtcPlay.set(false);
            }
        });
        mRTCChannel.joinChannel();
    }
    /**
     * 统一处理学生视频罩子，以及rtc播放区域surface。
     *
     * @param isRtc
     */
    private void initStudentVideoArea(final boolean isRtc) {
        // Runs at once on the main thread, otherwise posts, so views are only touched on the main
        // thread.
        if (isMainThread()) {
            setStudentVideoAreaVisibility(isRtc);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    setStudentVideoAreaVisibility(isRtc);
                }
            });
        }
    }

    /**
     * 在UI线程中根据控制参数显示视频可播放区域
     *
     * @param isRtc
     */
    private void setStudentVideoAreaVisibility(boolean isRtc) {
        if (isRtc) {
            xv_livevideo_student.setVisibility(View.INVISIBLE);
            mRlStudentRtcRoot.setVisibility(View.VISIBLE);
        } else {
            xv_livevideo_student.setVisibility(View.VISIBLE);
            mRlStudentRtcRoot.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置视频罩子不可见。
     */
    private void setErrorViewGone() {
        // isShown is false when the overlay or any ancestor is not visible; then there is nothing
        // to hide and the method returns.
        if (rl_livevideo_student != null && !rl_livevideo_student.isShown()) {
            return;
        }
        if (isMainThread()) {
            rl_livevideo_student.setVisibility(View.GONE);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    rl_livevideo_student.setVisibility(View.GONE);
                }
            });
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (xv_livevideo_student != null) {
            xv_livevideo_student.onDestroy();
        }
        // true also destroys the engine, unlike the stream switch in onStudentLiveUrl.
        rtcDestroy(true);
    }

    /**
     * 在后台线程停止学生视频
     */
    @Override
    public void onPause() {
        super.onPause();
        mIsResume = false;
        // mHaveStop tells onResume that playback was stopped and must be restarted.
        mHaveStop = true;
        // stop2 runs on the pool thread under mIjkLock so it cannot overlap a playNewVideo on
        // another thread.
        liveThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (mIjkLock) {
                    if (xv_livevideo_student != null) {
                        xv_livevideo_student.stop2();
                    }
                }
            }
        });
    }

    @Override
    public void getPSServerList(int type, int code, boolean isEnglish) {

    }

    @Override
    public void onResume() {
        super.onResume();
        mIsResume = true;
        // The restart only runs after a pause; fluent mode skips both the replay and the reposted
        // info task.
        if (mHaveStop) {
            mHaveStop = false;
            if (fluentMode.get()) {
                return;
            }
            liveThreadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (!studentError.get()) {
                        // The lock is held only while posting; the replay itself runs later on the
                        // main thread via post.
                        synchronized (mIjkLock) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    // With a known URL the stream is replayed; with none, the
                                    // driver is asked to start video only if the student is
                                    // absent.
                                    if (playUrl != null) {
                                        xv_livevideo_student.playNewVideo(Uri.parse(playUrl),
                                                mGetInfo.getName());
                                    } else {
                                        if (leave) {
                                            auditClassDriver.startVideo();
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            });
            if (mGetInfo != null) {
                // Removing before posting leaves one pending copy of the driver's info task, not a
                // growing queue.
                removeCallbacks(auditClassDriver.studentLiveInfoRunnable);
                post(auditClassDriver.studentLiveInfoRunnable);
            }
        }
    }

    /**
     * 销毁rtc相关内容
     */
    private void rtcDestroy(boolean isAll) {
        // Leaves and destroys the channel and nulls it, so startRtcPlay builds a new one next
        // time.
        if ((mRTCChannel != null)) {
            mRTCChannel.leaveChannel();
            mRTCChannel.destroy();
            mRTCChannel = null;
        }
        if (isAll) {
            if ((mRTCEngine != null)) {
                mRTCEngine.destory();
                mRTCEngine = null;
            }
        }
        // Reset even when no channel existed, so RTC callers see the feed as stopped.
        rtcPlay.set(false);
    }
    /**
     * Returns the parsed int or 0 on failure: "42" gives 42, while "12a" or null throw
     * NumberFormatException inside and give 0.
     */
    private int getIntValue(String value) {
        int i = 0;
        try {
            i = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return i;
    }

}
