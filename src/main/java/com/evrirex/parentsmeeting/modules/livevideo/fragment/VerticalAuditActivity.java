/*
 * Plays a live class in portrait layout: a main stream split into a main area and a teacher tile,
 * plus one student's video, with status overlays when a stream is missing. onVideoCreate builds
 * mLiveBll and the business modules, onVideoCreateEnd requests room info, and mLiveBll then drives
 * playback through callbacks such as onLiveInit, onLiveStart, onStudentLiveUrl and onTokenSuccess.
 * rePlay picks the main play server, rotating servers and switching to FLV based on the failure
 * lists that onFail fills. The student plays through studentRtmp or an RTC channel, and a second
 * RTC channel carries the tutor in accompany training. Player stops and restarts run on a pool
 * thread under mIjkLock or mIjkLock2.
 */
package com.evrirex.parentsmeeting.modules.livevideo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.midatec.omni.RTCChannel;
import com.midatec.omni.RTCEngine;
import com.google.android.material.appbar.AppBarLayout;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseCacheData;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.HelpCenterUtils;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.module.videoplayer.entity.PlayOption;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerListener;
import com.evrirex.parentsmeeting.module.videoplayer.media.SurfaceTextureView;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.module.videoplayer.media.XESVideoView;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.evrirex.parentsmeeting.modules.livevideo.activity.LiveVideoActivityBase;
import com.evrirex.parentsmeeting.modules.livevideo.business.ActivityStatic;
import com.evrirex.parentsmeeting.modules.livevideo.business.AuditClassLiveBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.AuditClassLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.AuditVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.BusinessCreat;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewActionIml;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.WeakHandler;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.VerticalAuditBusinessConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.AuditLiveEnvironment;
import com.evrirex.parentsmeeting.modules.livevideo.entity.BllConfigEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.PlayServerEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.PlayServerEntity.PlayserverEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveThreadPoolExecutor;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.utils.LiveRtmpSurfaceCall;
import com.evrirex.parentsmeeting.modules.livevideo.utils.LiveSurfaceCreate;
import com.evrirex.parentsmeeting.modules.livevideo.video.PlayErrorCode;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;
import com.evrirex.ui.widget.AppTitleBar;
import com.evrirex.ui.widget.CenterAlignImageSpan;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * mLiveBll receives this instance through setVideoAction in initData, so the AuditVideoAction
 * callbacks below are how room info, stream addresses, RTC tokens and student status reach the
 * screen. Several of them post their view work through mHandler rather than touching views
 * directly.
 */
public class VerticalAuditActivity extends LiveVideoActivityBase implements AuditVideoAction, ActivityStatic {
    private AuditClassLog mAuditClassLog;
    /**
     * 从哪里进入
     */
    public static final String ENTER_ROOM_FROM = "from";
    /**
     * Entry source read from the ENTER_ROOM_FROM extra (0 when absent) and handed to the
     * AuditClassLiveBll constructor; nothing in this class branches on it.
     */
    int from;
    /**
     * 是否大班课形式
     */
    boolean isBigLive;
    /**
     * Whether the watched student is out of the room; starts true and is overwritten by
     * onStudentLeave. rePlayStudent shows "not in the room" instead of "connecting" while it is
     * true, and onResume calls mLiveBll.startVideo only when it is true and no student playUrl is
     * known.
     */
    boolean leave = true;
    protected LogToFile mLogtf;
    protected long createTime;
    protected int liveType;
    long openStartTime;
    /**
     * 课程ID
     */
    private String stuCouId;
    /**
     * Set by onStudentError and cleared when onStudentLiveUrl gets a new RTMP URL. While set, the
     * student player's onOpenStart keeps the error overlay instead of showing "connecting", and
     * onResume skips restarting the student stream.
     */
    AtomicBoolean studentError = new AtomicBoolean(false);
    /**
     * Becomes true when onStudentError reports the "fluentMode" status. From then on onLiveStart,
     * onResume, onStudentError and getPSServerList skip their work, a successful open of the main
     * player is stopped at once, and onFail destroys the player.
     */
    AtomicBoolean fluentMode = new AtomicBoolean(false);
    private String mErrorStatus;
    private AuditClassLiveBll mLiveBll;
    private VPlayerCallBack.VPlayerListener mPlayStatistics;
    private String mVSectionID;
    private AuditLiveEnvironment liveEnvironment;
    private PlayServerEntity mServer;
    private PlayserverEntity lastPlayserverEntity;
    /**
     * Play servers whose last attempt failed, filled by onFail according to the entity's isUseFlv
     * flag, then read and cleared by rePlay when it picks the next server. contains() on these
     * lists relies on PlayserverEntity equality.
     */
    private ArrayList<PlayserverEntity> failPlayserverEntity = new ArrayList<>();
    private ArrayList<PlayserverEntity> failFlvPlayserverEntity = new ArrayList<>();
    private long videoCachedDuration;
    /**
     * Round-robin cursor into getRtmpUrls() used by rePlay when no PlayServerEntity is known. It
     * only grows, and the modulo keeps the index in range: with three URLs, successive calls use
     * indexes 0, 1, 2, 0.
     */
    private int lastIndex = 0;
    /**
     * All posts and delayed jobs in this class go through this handler, which lets onDestroy drop
     * every pending one with removeCallbacksAndMessages(null).
     */
    private WeakHandler mHandler = new WeakHandler(null);
    LiveThreadPoolExecutor liveThreadPoolExecutor = LiveThreadPoolExecutor.getInstance();
    private LiveGetInfo mGetInfo;
    protected LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();
    /**
     * Chooses between the playPSVideo path, where transferStop uses psStop (true), and the
     * playNewVideo path with a plain vPlayer.stop (false); it starts as true.
     */
    private boolean isNewIJK = true;
    /**
     * IJK 多线程播放线程锁
     */
    private static final Object mIjkLock = new Object();
    /**
     * Both locks are static, so every instance of this activity shares them. mIjkLock orders work
     * on the main player (the stop in onPause, the replay post in onResume, onFail from
     * resultFailed and playComplete). mIjkLock2 orders work on the student player in onPause,
     * onResume, onStudentLiveStart and onStudentLiveUrl.
     */
    private static final Object mIjkLock2 = new Object();
    RelativeLayout studentRtcContainer;
    XESVideoView studentRtmp;
    AppBarLayout appBarLayout;
    RelativeLayout rlPptStatus;
    TextView tvPptStatus;

    RelativeLayout teacherContainer;
    RelativeLayout rlTeacherStatus;
    TextView tvTeacherStatus;
    TextView tvTeacherName;
    RelativeLayout studentContainer;
    RelativeLayout rlStudentStatus;
    ImageView ivStudentStatus;
    TextView tvStudentStatus;
    ImageView ivStudentHead;
    TextView tvStudentCameraStatus;
    TextView tvStudentName;
    /**
     * Route count reported by getPSServerList together with nowPos; both are only stored.
     */
    private int totalRouteNum;
    private SurfaceView pptRtmp;
    private SurfaceView teacherRtmp;
    private SurfaceTextureView pptRtc;
    private SurfaceTextureView teacherRtc;
    /**
     * Latest mode string, initialised to "in-training" and replaced in onLiveInit and
     * onModeChange. Many mode checks read mGetInfo.getMode() instead, which onModeChange keeps
     * equal to it.
     */
    private String mMode = "in-training";
    private LiveRtmpSurfaceCall liveRtmpSurfaceCallPpt;
    private LiveRtmpSurfaceCall liveRtmpSurfaceCallTea;
    /**
     * 视频中老师头像的宽高，比例 4:3
     */
    public static final float VIDEO_HEAD_WIDTH = 320;
    /**
     * With the 1280x720 frame below, a 320x240 head is one quarter of the width and one third of
     * the height: 1280 × 0.25 = 320 and 720 / 3 = 240. This matches the teacher rectangle used by
     * the video-cut methods, which spans x 0.75 to 1.0 and y 0 to 1/3.
     */
    public static final float VIDEO_HEAD_HEIGHT = 240;
    /**
     * 视频的宽高，比例 1280/720
     */
    public static final float VIDEO_WIDTH = 1280;
    public static final float VIDEO_HEIGHT = 720;
    /**
     * Float division gives 1.7777778; setPPTRatio and setTeacherName write it into a
     * ConstraintLayout dimensionRatio as that decimal string.
     */
    public static final float VIDEO_RATIO = 1280.0f / 720.0f;
    String playUrl;
    /**
     * True between the student channel's localUserJoinedWithUid and onLeaveChannel callbacks;
     * muteRemote and onStudentLiveUrl use it to tell whether the student RTC channel is live.
     * studentLeaveChannel detaches the listener before leaving, so callers reset this flag
     * themselves.
     */
    private AtomicBoolean rtcPlay = new AtomicBoolean(false);
    /**
     * Same role for the tutor channel: set on its local join and cleared when the teacher uid goes
     * offline and in tutorLeaveChannel.
     */
    private AtomicBoolean tutorRtcPlay = new AtomicBoolean(false);
    /** RTC服务 **/
    private RTCEngine mRtcEngine;
    /** 学生的RTC通道 **/
    private RTCChannel mRtcChannel;
    /**
     * Room id from the last onTokenSuccess; onStudentLiveUrl compares each incoming room id
     * against it to decide whether the student channel must be left and rejoined.
     */
    String mPkidOrRoomId;
    private String tokenInPlan;
    private RTCChannel mRtcChannelTutor;
    private String tokenInCounselor;
    private SurfaceView mSurfaceView;
    private SurfaceView mTeacherSurfaceView;
    private long teacherId;
    private PlayServerEntity mStudentServer;
    /**
     * True between onResume and onPause; exposed through isResume().
     */
    private boolean mIsResume;
    /**
     * Set in onPause and consumed by onResume, so streams are restarted only after a real pause,
     * not on the first resume after creation.
     */
    private boolean mHaveStop = false;
    /**
     * Rebuilt by initTutorTimeoutRunnable on each tutor local join; removed when the teacher's
     * first video frame arrives or the tutor channel is left.
     */
    private Runnable tutorTimeoutRunnable;
    /**
     * True while the main player is open: set in onOpenSuccess and cleared on errors, stops and
     * destroy. getVideoCachedDurationRun keeps polling only while it is true.
     */
    private boolean isPlay = false;

    /**
     * The layout id is assigned in the constructor, so the base class already has it when its
     * lifecycle callbacks run.
     */
    public VerticalAuditActivity() {
        mLayoutVideo = R.layout.activity_vertical_audit_live;
    }

    /**
     * Order matters here. liveType is read before initData because initData accepts only type 3.
     * addBaseBusiness must follow initData because it registers modules with the mLiveBll created
     * there. When initData fails, the activity backs out and returns false before any view setup.
     */
    @Override
    protected boolean onVideoCreate(Bundle savedInstanceState) {
        getWindow().setNavigationBarColor(getResources().getColor(R.color.COLOR_F7F7F8));
        createTime = System.currentTimeMillis();
        liveType = getIntent().getIntExtra("type", 0);
        setAutoOrientation(false);
        LiveAppBll.getInstance().registerAppEvent(this);
        if (!initData()) {
            onUserBackPressed();
            return false;
        }
        initView();
        addBaseBusiness();
        mLogtf = new LogToFile(this, mTAG);
        return true;
    }

    /**
     * Builds each business module listed by VerticalAuditBusinessConfig through createBll,
     * registers it with mLiveBll and binds it to the text container through one shared
     * LiveViewActionIml. The try wraps each item, so a module that throws is skipped and the rest
     * still load; a null from createBll is skipped too.
     */
    protected void addBaseBusiness() {
        RelativeLayout rlLiveTextContainer = (RelativeLayout) this.findViewById(R.id.rl_vertical_audit_text_live_container);
        LiveViewActionIml liveViewActionIml = new LiveViewActionIml(this, null, rlLiveTextContainer);
        ArrayList<BllConfigEntity> arrayList = VerticalAuditBusinessConfig.getVerticalAuditBusinessCfg();
        for (int i = 0, size = arrayList.size(); i < size; i++) {
            try {
                LiveBaseBll bll = createBll(arrayList.get(i));
                if (bll != null) {
                    mLiveBll.addBusinessBllCreate(bll);
                    bll.initViewF(liveViewActionIml, null, new AtomicBoolean(false), null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolves a class by name. If it implements BusinessCreat, an instance of it picks the real
     * class from the launching intent, and a null choice means no module. Otherwise the class must
     * extend LiveBaseBll. The chosen class needs a public constructor taking exactly (Activity,
     * AuditClassLiveBll). A missing class, a missing constructor or a failed instantiation is
     * logged and yields null.
     */
    public LiveBaseBll createBll(BllConfigEntity bllConfigEntity) {
        String className = "";
        try {
            className = bllConfigEntity.className;
            Class bllClass = Class.forName(className);
            Class superClass = BusinessCreat.class;
            if (superClass.isAssignableFrom(bllClass)) {
                BusinessCreat businessCreat = (BusinessCreat) bllClass.newInstance();
                bllClass = businessCreat.getClassName(getIntent());
                if (bllClass == null) {
                    return null;
                }
            } else {
                if (!LiveBaseBll.class.isAssignableFrom(bllClass)) {
                    return null;
                }
            }
            Constructor ctc = bllClass.getConstructor(Activity.class, AuditClassLiveBll.class);
            LiveBaseBll bll = (LiveBaseBll) ctc.newInstance(this, mLiveBll);
            logger.d("createBll:business=" + className);
            return bll;
        } catch (Exception e) {
            logger.d("createBll:business=" + className, e);
        }
        return null;
    }

    /**
     * Keeps the base status-bar setup, then forces the bar on with a white colour; changeAppTitle
     * later switches it between dark and light as the app bar collapses.
     */
    @Override
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
        super.onStatusBarConfig(statusBarConfig);
        statusBarConfig.setEnableStatusBar(true);
        statusBarConfig.setStatusBarColor(R.color.COLOR_FFFFFF);
    }

    /**
     * Creates a fresh AppTitleBar and caches the views used by later callbacks; the student views
     * studentRtmp and studentRtcContainer are bound later, in initNormalUI.
     */
    protected void initView() {
        mTitleBar = new AppTitleBar(this);
        appBarLayout = findViewById(R.id.appbar_vertical_audit_ppt);
        rlPptStatus = findViewById(R.id.rl_ppt_status);
        tvPptStatus = findViewById(R.id.tv_ppt_status);
        teacherContainer = findViewById(R.id.rl_vertical_audit_teacher_head_container);
        rlTeacherStatus = findViewById(R.id.rl_teacher_status);
        tvTeacherStatus = findViewById(R.id.tv_teacher_status);
        tvTeacherName = findViewById(R.id.tv_teacher_name);
        studentContainer = findViewById(R.id.rl_vertical_audit_student_head_container);
        rlStudentStatus = findViewById(R.id.rl_student_status);
        ivStudentStatus = findViewById(R.id.iv_student_status);
        tvStudentStatus = findViewById(R.id.tv_student_status);
        ivStudentHead = findViewById(R.id.iv_student_head);
        tvStudentCameraStatus = findViewById(R.id.tv_student_camera_status);
        tvStudentName = findViewById(R.id.tv_student_name);
        pptRtc = findViewById(R.id.texture_rtc_ppt);
        teacherRtc = findViewById(R.id.texture_rtc_teacher);
        pptRtmp = findViewById(R.id.surface_rtmp_ppt);
        teacherRtmp = findViewById(R.id.surface_rtmp_teacher);
    }

    /**
     * rtmpVideoCut must run before changeVideoUI, because changeVideoUI writes the bottom edge of
     * the teacher rectangle held by liveRtmpSurfaceCallTea, which rtmpVideoCut creates. Called
     * from onLiveInit after teacherId is parsed, since rtcVideoCut reads it.
     */
    private void videoCut() {
        rtcVideoCut();
        rtmpVideoCut();
        changeVideoUI();
    }

    /**
     * Shows one of three renderings: both RTC texture views for in-training accompany mode, only
     * the base videoView for in-class half-body layouts, and the two RTMP surfaces otherwise. Its
     * mode checks and liveRtmpSurfaceCallTea make it valid only after onLiveInit has set mGetInfo
     * and videoCut has run; onModeChange calls it again.
     */
    private void changeVideoUI() {
        if ("in-training".equals(mGetInfo.getMode()) && isAccompany()) {
            pptRtc.setVisibility(View.VISIBLE);
            teacherRtc.setVisibility(View.VISIBLE);
            pptRtmp.setVisibility(View.INVISIBLE);
            teacherRtmp.setVisibility(View.INVISIBLE);
        } else if ("in-class".equals(mGetInfo.getMode()) && isHalfBodyUI()) {
            videoView.setVisibility(View.VISIBLE);
            pptRtc.setVisibility(View.INVISIBLE);
            teacherRtc.setVisibility(View.INVISIBLE);
            pptRtmp.setVisibility(View.INVISIBLE);
            teacherRtmp.setVisibility(View.INVISIBLE);
        } else {
            pptRtc.setVisibility(View.INVISIBLE);
            teacherRtc.setVisibility(View.INVISIBLE);
            pptRtmp.setVisibility(View.VISIBLE);
            teacherRtmp.setVisibility(View.VISIBLE);
        }

        // Sets the teacher tile's bottom edge as a fraction of frame height. 0.44444445 is 4/9, so
        // in a 720-high frame the tile spans 320 pixels for in-class 1v6. Otherwise 1/3 gives 240
        // pixels, the 320x240 head size.
        if ("in-class".equals(mGetInfo.getMode()) && LiveVideoConfig.is1v6(mGetInfo.getPattern())) {
            liveRtmpSurfaceCallTea.getRectF().bottom = 0.44444445f;
        } else {
            liveRtmpSurfaceCallTea.getRectF().bottom = 0.33333334f;
        }
    }

    /**
     * Both RTMP surfaces get a rectangle in fractions of the frame. The main area covers x 0 to
     * 0.75 across the full height (960 of 1280 pixels), and the teacher area covers x 0.75 to 1.0
     * (the remaining 320). The teacher rectangle's bottom keeps RectF's default 0 here and is set
     * later by changeVideoUI.
     */
    public void rtmpVideoCut() {
        RectF mRectPpt = new RectF();
        mRectPpt.left = 0.0f;
        mRectPpt.right = 0.75f;
        mRectPpt.top = 0.0f;
        mRectPpt.bottom = 1.0f;
        liveRtmpSurfaceCallPpt = new LiveRtmpSurfaceCall(mRectPpt);
        pptRtmp.getHolder().addCallback(liveRtmpSurfaceCallPpt);

        RectF mRectTea = new RectF();
        mRectTea.left = 0.75f;
        mRectTea.right = 1.0f;
        mRectTea.top = 0.0f;
        liveRtmpSurfaceCallTea = new LiveRtmpSurfaceCall(mRectTea);
        teacherRtmp.getHolder().addCallback(liveRtmpSurfaceCallTea);
    }

    /**
     * Same split for the RTC texture views, with the teacher tile's bottom fixed at 1/3. Both
     * LiveSurfaceCreate objects receive teacherId narrowed to int, so teacherId must be parsed
     * before this runs.
     */
    public void rtcVideoCut() {
        RectF mRectPpt = new RectF();
        mRectPpt.left = 0.0f;
        mRectPpt.right = 0.75f;
        mRectPpt.top = 0.0f;
        mRectPpt.bottom = 1.0f;
        pptRtc.setSurfaceCreate(new LiveSurfaceCreate((int) teacherId, mRectPpt, 0));

        RectF mRectTea = new RectF();
        mRectTea.left = 0.75f;
        mRectTea.right = 1.0f;
        mRectTea.top = 0.0f;
        mRectTea.bottom = 0.33333334f;
        teacherRtc.setSurfaceCreate(new LiveSurfaceCreate((int) teacherId, mRectTea, 0));
    }

    /**
     * Mirrors which title style is applied, so onOffsetChanged calls changeAppTitle only when the
     * style must flip.
     */
    private boolean darkStyle = false;
    private SpannableString pptExpendString;

    /**
     * The collapsed state (isExpand true) switches the title bar and status bar to dark with white
     * text, and makes a title tap re-expand the app bar. The other branch restores the white bar
     * with the room name and a no-op tap. The spanned title is built once and cached in
     * pptExpendString.
     */
    private void changeAppTitle(boolean isExpand) {
        darkStyle = isExpand;
        if (isExpand) {
            if (pptExpendString == null) {
                pptExpendString = new SpannableString("课件展开# ");
                Drawable drawble = getResources().getDrawable(R.drawable.icon_vertical_audit_ppt_expend);
                drawble.setBounds(0, 0, XesDensityUtils.dp2px(18f), XesDensityUtils.dp2px(18f));
                CenterAlignImageSpan imgSpan = new CenterAlignImageSpan(drawble);
                // In "课件展开# " characters 0 to 3 are the label and index 4 is '#', so span [4, 5)
                // draws the 18dp icon in place of the '#'.
                pptExpendString.setSpan(imgSpan, 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mTitleBar.setBtnBackDrawable(R.drawable.cy_bars_bockwite_icon_normal);
            mTitleBar.setTitle(pptExpendString);
            mTitleBar.setTitleBackGroundColor(R.color.COLOR_333333);
            mTitleBar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
            XesBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.COLOR_333333));
            XesBarUtils.clearStatusBarLight(this);
            mTitleBar.setOnTitleClickListener(new AppTitleBar.OnTitleClickImpl() {
                @Override
                public void onTitleClick() {
                    appBarLayout.setExpanded(true);
                }
            });
        } else {
            mTitleBar.setBtnBackDrawable(R.drawable.cy_bars_bock_icon_normal);
            mTitleBar.setTitle(mGetInfo.getName());
            mTitleBar.setTitleBackGroundColor(R.color.white);
            mTitleBar.setTitleTextColor(ContextCompat.getColor(this, R.color.COLOR_333333));
            XesBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white));
            XesBarUtils.setStatusBarLight(this);
            mTitleBar.setOnTitleClickListener(new AppTitleBar.OnTitleClickImpl() {
                @Override
                public void onTitleClick() {

                }
            });
        }
    }

    /**
     * Called once from initNormalUI, after studentRtmp is bound. It wires the back button, the
     * title-style switch on app bar scroll, tap-to-show name labels and the student RTMP player
     * callbacks.
     */
    private void initListener() {
        mTitleBar.setOnBtnBackListener(new AppTitleBar.OnBackForActivityImpl() {
            @Override
            public void onBack() {
                finish();
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                logger.i("appBarLayout, onOffsetChanged:" + verticalOffset);
                // The title turns dark once the bar has scrolled at least the status overlay's
                // height: with a 600-pixel rlPptStatus, offset -600 goes dark and -599 stays
                // light. The darkStyle checks avoid a restyle on every offset step.
                if (Math.abs(verticalOffset) >= rlPptStatus.getHeight()) {
                    if (!darkStyle) {
                        changeAppTitle(true);
                    }
                } else {
                    if (darkStyle) {
                        changeAppTitle(false);
                    }
                }
            }
        });

        teacherContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvTeacherName.setVisibility(View.VISIBLE);
                // Removing the pending hide before reposting restarts the 5-second timer, so the
                // name stays visible until 5 seconds after the last tap.
                mHandler.removeCallbacks(hideTeacherName);
                mHandler.postDelayed(hideTeacherName, 5000);
            }
        });
        studentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvStudentName.setVisibility(View.VISIBLE);
                mHandler.removeCallbacks(hideUserName);
                mHandler.postDelayed(hideUserName, 5000);
            }
        });

        // The student player is prepared here rather than in initView because studentRtmp is bound
        // only in initNormalUI.
        studentRtmp.setIsLand(new AtomicBoolean(false));
        studentRtmp.onCreate();
        studentRtmp.setZOrderOnTop(false);
        // Only opening events affect the student view. Opening shows "connecting" unless a student
        // error is on screen, and a successful open reveals the player and hides the status
        // overlay.
        studentRtmp.setVPlayerListener(new VPlayerCallBack.VPlayerListener() {
            @Override
            public void onOpenStart() {
                if (!studentError.get()) {
                    setStudentStatusUI("连接中");
                }
            }

            @Override
            public void onOpenSuccess() {
                studentRtmp.setPlayerMode(2);
                studentRtmp.setVisibility(View.VISIBLE);
                rlStudentStatus.setVisibility(View.GONE);
            }

            @Override
            public void onOpenFailed(int arg1, int arg2) {

            }

            @Override
            public void onPlayError() {

            }

            @Override
            public void onPlaybackComplete() {

            }

            @Override
            public void onCloseStart() {

            }

            @Override
            public void onCloseComplete() {

            }

            @Override
            public void onBufferStart() {

            }

            @Override
            public void onBufferComplete() {

            }

            @Override
            public void onSeekComplete() {

            }

            @Override
            public void onVideoSizeChanged(int i, int i1) {

            }

            @Override
            public void onHWRenderFailed() {

            }

            @Override
            public void onPlaying(long l, long l1) {

            }

            @Override
            public void onDownloadRateChanged(int i) {

            }

            @Override
            public void getPSServerList(int i, int i1, boolean b) {

            }
        });
        studentRtmp.setPlayerListener(new PlayerListener() {
            @Override
            public void resultFailed(int what, final int arg1) {
                // On a student playback failure the player is stopped. Unless the student is being
                // watched over RTC, the overlay then shows "connecting" and
                // mLiveBll.reSendAndMonitorImmediately runs. The isFinishing check drops the job
                // if the activity is closing.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            if (studentRtmp != null) {
                                studentRtmp.stop2();
                            }
                            if (mLiveBll != null) {
                                if (!rtcPlay.get()) {
                                    setStudentStatusUI("连接中");
                                    mLiveBll.reSendAndMonitorImmediately();
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onUserBackPressed() {

            }

            @Override
            public void removeLoadingView() {

            }

            @Override
            public void onShare() {

            }

            @Override
            public void onSeekTo(long time) {

            }

            @Override
            public void onPlayOpenStart() {

            }

            @Override
            public void onPlayOpenSuccess() {

            }

            @Override
            public void changeLOrP() {

            }

            @Override
            public void onBufferProgress() {

            }

            @Override
            public void onCloseStart() {

            }
        });
    }

    Runnable hideTeacherName = new Runnable() {
        @Override
        public void run() {
            tvTeacherName.setVisibility(View.GONE);
        }
    };

    Runnable hideUserName = new Runnable() {
        @Override
        public void run() {
            tvStudentName.setVisibility(View.GONE);
        }
    };

    /**
     * Reads vSectionID and stuCouId from the intent. An empty section id, or a liveType other than
     * 3, shows a toast and returns false, which makes onVideoCreate back out. For type 3 it
     * creates mLiveBll, the statistics listener and the live environment, and links them to this
     * activity.
     */
    protected boolean initData() {
        Intent intent = getIntent();
        mVSectionID = intent.getStringExtra("vSectionID");
        stuCouId = intent.getStringExtra("stuCouId");
        mVideoType = "video_live";
        if (TextUtils.isEmpty(mVSectionID)) {
            XesToastUtils.showToast("直播场次不存在");
            return false;
        } else {
            BaseCacheData.addUmsData("liveId", mVSectionID);
            from = intent.getIntExtra(ENTER_ROOM_FROM, 0);
            if (liveType == 3) {
                mLiveBll = new AuditClassLiveBll(this, stuCouId, "", mVSectionID, from);
                mPlayStatistics = mLiveBll.getVideoListener();
                liveEnvironment = new AuditLiveEnvironment(this);
                isBigLive = getIntent().getBooleanExtra("isBigLive", false);
                liveEnvironment.setBigLive(isBigLive);
                mLiveBll.setVideoAction(this);
                mLiveBll.setLiveEnvironment(liveEnvironment);
            } else {
                XesToastUtils.showToast("直播类型不支持");
                return false;
            }
            return true;
        }
    }

    /**
     * Room info is requested only after creation finishes. Its result arrives in onLiveInit, which
     * later steps depend on because mGetInfo is read throughout.
     */
    @Override
    protected void onVideoCreateEnd() {
        mLiveBll.getInfo();
    }

    /**
     * In accompany training, only the remote tutor and student feeds are unmuted. Otherwise, after
     * a pause and outside fluent mode, the main stream is replayed and the student stream
     * restarted unless a student error shows. The remote feeds are then unmuted and the student
     * info sync restarted.
     */
    @Override
    public void onResume() {
        super.onResume();
        mIsResume = true;
        if (mGetInfo != null && "in-training".equals(mGetInfo.getMode()) && isAccompany()) {
            muteRemote(false);
        } else {
            if (mHaveStop) {
                mHaveStop = false;
                if (!fluentMode.get()) {
                    setPptStatusVisible(View.VISIBLE);
                    liveThreadPoolExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The lock is held only while posting; rePlay itself runs later on
                            // mHandler. A known student playUrl is replayed directly; otherwise,
                            // when leave is true, mLiveBll.startVideo is called.
                            synchronized (mIjkLock) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        rePlay(false);
                                    }
                                });
                            }
                            mLogtf.d("onResume:studentError=" + studentError);
                            if (!studentError.get()) {
                                synchronized (mIjkLock2) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (playUrl != null) {
                                                studentRtmp.playNewVideo(Uri.parse(playUrl), mGetInfo.getName());
                                            } else if (leave) {
                                                mLiveBll.startVideo();
                                            }
                                        }
                                    });
                                }
                            }
                            muteRemote(false);
                        }
                    });
                    if (mGetInfo != null) {
                        // Removing before posting keeps a single sync chain running.
                        mHandler.removeCallbacks(studentLiveInfoRunnable);
                        mHandler.post(studentLiveInfoRunnable);
                    }
                }
            }
        }
    }

    /**
     * Mirrors onResume. Accompany training only mutes the remote feeds. Otherwise the main
     * player's surface is released right away and the stops run on the pool thread: the main
     * player under mIjkLock, then the student player under mIjkLock2, then the remote RTC feeds
     * are muted. mHaveStop tells onResume to restart later.
     */
    @Override
    public void onPause() {
        super.onPause();
        mIsResume = false;
        mHaveStop = true;
        if (mGetInfo != null && "in-training".equals(mGetInfo.getMode()) && isAccompany()) {
            muteRemote(true);
        } else {
            if (isInitialized()) {
                vPlayer.releaseSurface();
            }
            liveThreadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (mIjkLock) {
                        if (isInitialized()) {
                            if (isNewIJK) {
                                transferStop();
                            } else {
                                vPlayer.stop();
                            }
                        }
                        isPlay = false;
                    }
                    synchronized (mIjkLock2) {
                        if (studentRtmp != null) {
                            studentRtmp.stop2();
                        }
                        muteRemote(true);
                    }
                }
            });
        }
    }

    /**
     * The tutor channel mutes teacher video and audio only when it is joined and teacherId is
     * known. The student channel mutes only the student's video, since remote audio there is
     * already muted on join. getStuId must parse as a long.
     */
    private void muteRemote(boolean mute) {
        if (mRtcChannelTutor != null && teacherId != 0 && tutorRtcPlay.get()) {
            mRtcChannelTutor.muteRemoteVideo(teacherId, mute);
            mRtcChannelTutor.muteRemoteAudio(teacherId, mute);
        }
        if (mRtcChannel != null && mGetInfo != null && rtcPlay.get()) {
            mRtcChannel.muteRemoteVideo(Long.parseLong(mGetInfo.getStuId()), mute);
        }
    }

    @Override
    public boolean isResume() {
        return mIsResume;
    }

    /**
     * Failure path for the main player. The surface callbacks stop at once. 1200 ms later, if the
     * activity is still open, onFail runs on the pool thread under mIjkLock to mark the server
     * failed and fetch servers again.
     */
    @Override
    protected void resultFailed(int what, final int arg1) {
        postDelayedIfNotFinish(new Runnable() {
            @Override
            public void run() {
                liveThreadPoolExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mIjkLock) {
                            onFail(what, arg1);
                        }
                    }
                });
            }
        }, 1200);
        if (liveRtmpSurfaceCallTea != null) {
            liveRtmpSurfaceCallTea.stop();
        }
        if (liveRtmpSurfaceCallPpt != null) {
            liveRtmpSurfaceCallPpt.stop();
        }
    }

    private void setNoTeacherStatus() {
        rlPptStatus.setVisibility(View.VISIBLE);
        tvPptStatus.setText("老师不在直播间");

        rlTeacherStatus.setVisibility(View.VISIBLE);
        tvTeacherStatus.setText("不在直播间");
    }

    /**
     * The end of the main stream is treated as a failure with codes (0, 0) after 200 ms; because
     * arg2 is 0, onFail then requests new play servers immediately.
     */
    @Override
    protected void playComplete() {
        postDelayedIfNotFinish(new Runnable() {
            @Override
            public void run() {
                liveThreadPoolExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mIjkLock) {
                            onFail(0, 0);
                        }
                    }
                });
            }
        }, 200);
    }

    /**
     * Only changes the overlay text to "your phone cannot play the live stream yet"; visibility is
     * left as it is.
     */
    @Override
    protected void onPlayError() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                tvPptStatus.setText("您的手机暂时不支持播放直播");
            }
        });
    }

    @Override
    protected VPlayerCallBack.VPlayerListener getWrapListener() {
        return mPlayListener;
    }

    /**
     * The isPresent argument is not read; the no-teacher overlays are always shown, posted through
     * mHandler.
     */
    @Override
    public void onTeacherNotPresent(boolean isPresent) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setNoTeacherStatus();
            }
        });
    }

    /**
     * Shows the loading overlays in every mode except accompany training, where the tutor RTC
     * channel controls them.
     */
    @Override
    protected void onPlayOpenStart() {
        if (!("in-training".equals(mGetInfo.getMode()) && isAccompany())) {
            setPptStatusVisible(View.VISIBLE);
        }
    }

    /**
     * Overlays are hidden 100 ms after the open succeeds rather than at once.
     */
    @Override
    protected void onPlayOpenSuccess() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setPptStatusVisible(View.GONE);
            }
        }, 100);
    }

    /**
     * Wraps the main player's events: each is forwarded to the mPlayStatistics listener from
     * mLiveBll and logged, while isPlay tracks whether the main stream is open.
     */
    private VPlayerCallBack.VPlayerListener mPlayListener = new VPlayerCallBack.SimpleVPlayerListener() {
        @Override
        public void onPlaybackComplete() {
            mPlayStatistics.onPlaybackComplete();
            mLogtf.d("onPlaybackComplete");
        }

        @Override
        public void onPlayError() {
            isPlay = false;
            mPlayStatistics.onPlayError();
        }

        // After a normal open, cache polling starts in 10 s. Both surface callbacks are stopped
        // and then given the player's new native pointer, so they follow the player that just
        // opened. In fluent mode the open stream is stopped instead.
        @Override
        public void onOpenSuccess() {
            isPlay = true;
            mLogtf.d("onOpenSuccess:fluentMode=" + fluentMode.get());
            if (!fluentMode.get()) {
                mPlayStatistics.onOpenSuccess();
                mHandler.removeCallbacks(getVideoCachedDurationRun);
                mHandler.postDelayed(getVideoCachedDurationRun, 10000);
                if (liveRtmpSurfaceCallTea != null) {
                    liveRtmpSurfaceCallTea.stop();
                }
                if (liveRtmpSurfaceCallPpt != null) {
                    liveRtmpSurfaceCallPpt.stop();
                }
                if (liveRtmpSurfaceCallTea != null) {
                    liveRtmpSurfaceCallTea.setPtr(vPlayer.getNativeMediaPlayer());
                }
                if (liveRtmpSurfaceCallPpt != null) {
                    liveRtmpSurfaceCallPpt.setPtr(vPlayer.getNativeMediaPlayer());
                }
            } else {
                stopPlay();
            }
        }

        @Override
        public void onOpenStart() {
            mLogtf.d("onOpenStart");
            openStartTime = System.currentTimeMillis();
            mPlayStatistics.onOpenStart();
        }

        @Override
        public void onOpenFailed(int arg1, int arg2) {
            isPlay = false;
            mPlayStatistics.onOpenFailed(arg1, arg2);
            mLogtf.d("onOpenFailed");
        }

        @Override
        public void onBufferStart() {
            mPlayStatistics.onBufferStart();
            mLogtf.d("onBufferStart");
        }

        @Override
        public void onBufferComplete() {
            mPlayStatistics.onBufferComplete();
            mLogtf.d("onBufferComplete");
        }

        @Override
        public void onPlaying(long currentPosition, long duration) {

        }
    };

    /**
     * Removes itself first so only one poll is pending. While the main stream plays, the cached
     * duration is read on the pool thread and the next poll is set for 30 s later. Once isPlay is
     * false or the activity is finishing, the chain ends.
     */
    private Runnable getVideoCachedDurationRun = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(this);
            if (isPlay && !isFinishing()) {
                liveThreadPoolExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        videoCachedDuration = vPlayer.getVideoCachedDuration();
                        mHandler.postDelayed(getVideoCachedDurationRun, 30000);
                        mLogtf.d("videoCachedDuration=" + videoCachedDuration);
                    }
                });
            }
        }
    };


    /**
     * 大班课1分钟同步一次，其他5分钟同步一次
     */
    private Runnable studentLiveInfoRunnable = new Runnable() {
        // Calls mLiveBll.getStudentLiveInfo and reschedules itself until the activity finishes.
        // onLiveInit starts it, and onResume restarts it after removing any pending copy.
        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }
            mLiveBll.getStudentLiveInfo();
            // 60,000 ms for big classes, 300,000 ms otherwise.
            long time = isBigLive ? 1 * 60 * 1000 : 5 * 60 * 1000;
            mHandler.postDelayed(this, time);
        }
    };


    /**
     * Visibility changes must happen on the main thread, so calls from other threads are posted.
     */
    private void initStudentVideoArea() {
        if (isMainThread()) {
            setStudentVideoAreaVisiblity();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setStudentVideoAreaVisiblity();
                }
            });
        }
    }

    /**
     * RTC rooms (3v3, 1v6 or isAuditRoom patterns) show the RTC container and hide the RTMP
     * player; every other pattern does the opposite.
     */
    private void setStudentVideoAreaVisiblity() {
        if (isRtcGroupBusiness() || isAuditRoom()) {
            studentRtmp.setVisibility(View.INVISIBLE);
            studentRtcContainer.setVisibility(View.VISIBLE);
        } else {
            studentRtmp.setVisibility(View.VISIBLE);
            studentRtcContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs when room info arrives. It stores mGetInfo and the teacher id, logs the entry event and
     * starts the info sync. It then binds the student views, starts the tutor channel in accompany
     * training, fills in names and avatar, and finally sets the ratio and video cut. getTeacherId
     * must parse as a long and getStuName must be non-null.
     */
    @Override
    public void onLiveInit(LiveGetInfo getInfo) {
        mGetInfo = getInfo;
        mMode = mGetInfo.getMode();
        teacherId = Long.parseLong(mGetInfo.getTeacherId());
        mAuditClassLog = AuditClassLog.getInstance();
        if (mAuditClassLog != null) {
            mAuditClassLog.setInfo(mContext, mVSectionID, mGetInfo);
            StableLogHashMap logHashMap = new StableLogHashMap("inAttend");
            mAuditClassLog.snoInter(AuditClassLog.EVENT_TYPE_VERTICAL, "1.1", "2", logHashMap);
        }
        liveEnvironment.setLiveGetInfo(mGetInfo);
        mHandler.post(studentLiveInfoRunnable);
        initBussinessUI();
        if ("in-training".equals(mGetInfo.getMode()) && isAccompany()) {
            startTutorPlayer();
        }

        mTitleBar.setTitle(mGetInfo.getName());

        String stuName = mGetInfo.getStuName();
        // Names longer than 5 characters keep 4 and gain "...": a 6-character name becomes 4
        // characters plus "...", while a 5-character name is left whole.
        if (stuName.length() > 5) {
            stuName = stuName.substring(0, 4) + "...";
        }
        tvStudentName.setText(stuName);
        setTeacherName(mGetInfo.getMode());
        // Both name labels are visible at entry and hidden together 5 seconds later; taps on the
        // tiles reveal them again.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tvTeacherName.setVisibility(View.GONE);
                tvStudentName.setVisibility(View.GONE);
            }
        }, 5000);

        ImageLoader.with(VerticalAuditActivity.this).load(mGetInfo.getStuImg()).placeHolder(R.drawable.bg_image_default_gray).into(ivStudentHead);
        setPPTRatio(mMode);
        // videoCut comes last because it needs teacherId, the bound views, and mGetInfo's mode and
        // pattern.
        videoCut();
    }

    private void initBussinessUI() {
        initNormalUI(findViewById(android.R.id.content));
    }


    /**
     * Binds the student player and RTC container and attaches listeners only the first time. Once
     * studentRtmp is set, later calls from onLiveInit or onModeChange return at once, so listeners
     * are never added twice. Nothing happens while finishing or when decorView is null.
     */
    protected void initNormalUI(View decorView) {
        if (!isFinishing()) {
            if (decorView == null || studentRtmp != null) {
                return;
            }
            studentRtmp = (XESVideoView) findViewById(R.id.xv_livevideo_student_video);
            studentRtcContainer = findViewById(R.id.rl_livevideo_student_rtc_video);
            initListener();
        }
    }

    /**
     * Each token arrival restarts the student RTC channel with the new token. The counselor token
     * is stored only while none is held; at that moment the tutor channel starts in accompany
     * training and is left in every other case. mGetInfo must already be set.
     */
    @Override
    public void onTokenSuccess(String pkidOrRoomId, String token, String tokenInPlan, String tokenInCounselor) {
        this.tokenInPlan = tokenInPlan;
        mPkidOrRoomId = pkidOrRoomId;
        if (TextUtils.isEmpty(this.tokenInCounselor)) {
            this.tokenInCounselor = tokenInCounselor;
            if ("in-training".equals(mGetInfo.getMode()) && isAccompany()) {
                startTutorPlayer();
            } else {
                tutorLeaveChannel();
            }
        }
        startRtcPlayer(token);
    }

    /**
     * An empty token does nothing. Otherwise any previous student channel is left, and the shared
     * engine is created if needed. A new channel then joins as audience with local audio and video
     * muted. The student's video renders into mSurfaceView, which is attached to the container
     * only after the student's first frame.
     */
    private void startRtcPlayer(String token) {
        logger.i("startRtcPlayer,tokenEmpty=" + TextUtils.isEmpty(token));
        if (TextUtils.isEmpty(token)) {
            return;
        }
        studentLeaveChannel();
        initRtcEngineInstance();
        mRtcChannel = new RTCChannel(mRtcEngine);
        mRtcChannel.initWithToken(token);
        mRtcEngine.muteLocalVideo(true);
        mRtcEngine.muteLocalAudio(true);
        mRtcEngine.setRole(RTCEngine.RTCRole.RTCRoleAudience);
        mRtcChannel.muteLocalVideo(true);
        mRtcChannel.muteLocalAudio(true);
        mRtcChannel.setRole(RTCEngine.RTCRole.RTCRoleAudience);
        mSurfaceView = mRtcChannel.createRendererView();
        mSurfaceView.setZOrderMediaOverlay(true);
        mRtcChannel.setupRemoteVideo(mSurfaceView, Long.parseLong(mGetInfo.getStuId()));
        mRtcChannel.setEventListener(new RTCChannel.IRTCChannelEventListener() {

            @Override
            public void localUserJoinedWithUid(String channelId, long uid) {
                super.localUserJoinedWithUid(channelId, uid);
                mLogtf.i("audit join room");
                rtcPlay.set(true);
            }

            @Override
            public void remotefirstVideoRecvWithUid(String channelId, long uid) {
                super.remotefirstVideoRecvWithUid(channelId, uid);
                mLogtf.i("audit user firstVideoRecv");
                // uid is compared with the student id parsed by getIntValue, where an unparsable
                // id gives 0. On a match the renderer is detached from any old parent and placed
                // in the container at full size. The status overlay is hidden and the student area
                // visibility refreshed.
                if (uid == getIntValue(mGetInfo.getStuId())) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup parent = (ViewGroup) mSurfaceView.getParent();
                            if (parent != null) {
                                parent.removeAllViews();
                            }
                            studentRtcContainer.removeAllViews();
                            studentRtcContainer.addView(mSurfaceView,
                                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            setStudentLayerStatus(View.GONE);
                            initStudentVideoArea();
                        }
                    });
                }
            }

            @Override
            public void remotefirstAudioRecvWithUid(String channelId, long uid) {
                super.remotefirstAudioRecvWithUid(channelId, uid);
            }

            @Override
            public void remoteUserJoinWithUid(String channelId, long uid) {
                logger.i("Join------uid==" + uid);
                super.remoteUserJoinWithUid(channelId, uid);
                // Every remote user's audio in the student channel is muted on join, so only video
                // is received there.
                mRtcChannel.muteRemoteAudio(uid, true);
            }

            @Override
            public void didOfflineOfUid(String channelId, final long uid) {
                super.didOfflineOfUid(channelId, uid);
                // When the watched student drops, in-training non-accompany mode shows
                // "connecting" unless the last error status is camerataken, rtchudong or
                // background. mLiveBll.reSendAndMonitor is called in every mode.
                if (uid == getIntValue(mGetInfo.getStuId())) {
                    mLogtf.i("didOfflineOfUid uid == " + uid);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if ("in-training".equals(mGetInfo.getMode())) {
                                if (!isAccompany()) {
                                    if (!"camerataken".equals(mErrorStatus)
                                            && !"rtchudong".equals(mErrorStatus)
                                            && !"background".equals(mErrorStatus)) {
                                        setStudentStatusUI("连接中");
                                    }
                                }
                            }
                            mLiveBll.reSendAndMonitor();
                        }
                    });
                }
            }

            @Override
            public void didOccurError(String channelId, RTCEngine.RTCEngineErrorCode errorCode) {
                super.didOccurError(channelId, errorCode);
            }

            @Override
            public void onRemoteVideoStateChanged(String channelId, long uid, int state) {
                super.onRemoteVideoStateChanged(channelId, uid, state);
            }

            @Override
            public void didVideoMuted(String channelID, long uid, boolean muted) {
                super.didVideoMuted(channelID, uid, muted);
                mLogtf.i("didVideoMuted uid == " + uid + ", muted = " + muted);
            }

            // This handler cannot run after studentLeaveChannel, which clears the listener before
            // leaving.
            @Override
            public void onLeaveChannel(String channelId) {
                super.onLeaveChannel(channelId);
                rtcPlay.set(false);
                mLogtf.i("onLeaveChannel");
            }
        });
        mRtcChannel.joinChannel();
    }

    /**
     * One engine is shared by the student and tutor channels; it is created on first use and
     * destroyed in rtcDestroy.
     */
    private void initRtcEngineInstance() {
        if (mRtcEngine == null) {
            mRtcEngine = new RTCEngine(mContext, null);
            mRtcEngine.setMediaVideoProcessListener(new RTCEngine.IRTCMediaVideoProcess() {
                @Override
                public void didCapturedVideoData(RTCEngine.RTCVideoData videoData) {
                }

                @Override
                public void didRenderVideoData(long uid, RTCEngine.RTCVideoData videoData) {
                }
            });
        }
    }

    private void setStudentLayerStatus(int visibility) {
        if (rlStudentStatus != null) {
            rlStudentStatus.setVisibility(visibility);
        }
    }

    /**
     * Sets the root video view's aspect ratio. In-training mode and common patterns use 4:3,
     * written as "1.3333334"; other modes use 16:9, written as "1.7777778". mGetInfo must be set,
     * since the pattern is read from it.
     */
    public void setPPTRatio(String mode) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewRoot.getLayoutParams();
        if ("in-training".equals(mode) || LiveVideoConfig.isCommonPattern(mGetInfo.getPattern())) {
            layoutParams.dimensionRatio = String.valueOf(VIDEO_HEAD_WIDTH / VIDEO_HEAD_HEIGHT);
        } else {
            layoutParams.dimensionRatio = String.valueOf(VIDEO_RATIO);
        }
        viewRoot.setLayoutParams(layoutParams);
    }

    /**
     * Ignored once fluent mode is active. Otherwise the status is stored for didOfflineOfUid,
     * studentError is set, and the RTMP student view is hidden behind the overlay. "fluentMode"
     * destroys the main player, shows the message through onLiveError and enters fluent mode.
     * "rtcgettoken" shows "connecting". Any other status shows the student's avatar with msg.
     */
    @Override
    public void onStudentError(final String status, final String msg) {
        if (!fluentMode.get()) {
            mErrorStatus = status;
            studentError.set(true);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    studentRtmp.setVisibility(View.INVISIBLE);
                    rlStudentStatus.setVisibility(View.VISIBLE);
                    if ("fluentMode".equals(status)) {
                        // 切流畅模式
                        if (vPlayer.isInitialized()) {
                            vPlayer.onDestroy();
                        }
                        ResponseEntity responseEntity = new ResponseEntity();
                        responseEntity.setErrorMsg("流畅模式不支持该功能，如您需要，可在客户端右上角修改为标准模式");
                        onLiveError(responseEntity);
                        fluentMode.set(true);
                        setPptStatusVisible(View.VISIBLE);
                    } else {
                        fluentMode.set(false);
                        if ("rtcgettoken".equals(status)) {
                            setStudentStatusUI("连接中");
                        } else {
                            ivStudentStatus.setVisibility(View.INVISIBLE);
                            tvStudentStatus.setVisibility(View.INVISIBLE);
                            ivStudentHead.setVisibility(View.VISIBLE);
                            tvStudentCameraStatus.setVisibility(View.VISIBLE);
                            tvStudentCameraStatus.setText(msg);
                        }
                    }
                }
            });
        }
    }

    /**
     * Records leave. If the student left while the student player is idle, mLiveBll is asked to
     * start video. The overlay then reads "not in the room" with the RTMP view hidden, or
     * "connecting" when the student is back.
     */
    @Override
    public void onStudentLeave(final boolean isLeave, String msg) {
        this.leave = isLeave;
        if (isLeave && !studentRtmp.isPlaying()) {
            mLiveBll.startVideo();
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setStudentLayerStatus(View.VISIBLE);
                if (isLeave) {
                    if (isFinishing() || studentRtmp == null) {
                        return;
                    }
                    studentRtmp.setVisibility(View.INVISIBLE);
                    setStudentStatusUI("不在直播间");
                } else {
                    setStudentStatusUI("连接中");
                }
            }
        });
    }

    /**
     * Stores the student's play servers and replays under mIjkLock2, so the replay cannot overlap
     * the student stop in onPause.
     */
    @Override
    public void onStudentLiveStart(PlayServerEntity entity) {
        mStudentServer = entity;
        synchronized (mIjkLock2) {
            rePlayStudent();
        }
    }

    /**
     * Chooses the student transport. An RTC URL in an RTC room stops RTMP, clears the error status
     * and leaves the old channel if the room id changed. A channel still joined just hides the
     * error; otherwise mLiveBll.getRtcToken is called for the room. Any other non-empty URL leaves
     * RTC and plays over RTMP.
     */
    @Override
    public void onStudentLiveUrl(String url, boolean isRtc, String pkidOrRoomId, String studentId) {
        logger.i("playUrl==" + url);
        playUrl = url;
        if (isRtc && (isRtcGroupBusiness() || isAuditRoom())) {
            if (studentRtmp != null) {
                studentRtmp.stop2();
            }
            mErrorStatus = null;
            initStudentVideoArea();
            logger.i("status,mode=" + mGetInfo.getMode() + ",pkidOrRoomId=" + pkidOrRoomId + ",rtcPlay.get()=" + rtcPlay.get());
            if (mGetInfo != null && !TextUtils.isEmpty(pkidOrRoomId)) {
                if (!pkidOrRoomId.equals(mPkidOrRoomId)) {
                    studentLeaveChannel();
                    rtcPlay.set(false);
                }
                if (rtcPlay.get()) {
                    setErrorViewGone();
                } else {
                    // RTC 获取token
                    mLiveBll.getRtcToken(pkidOrRoomId);
                }
            }
        } else {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            studentLeaveChannel();
            rtcPlay.set(false);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Parsed as in-class OR (in-training AND not accompany); in those cases the
                    // tutor channel is left, while accompany training keeps it.
                    if ("in-class".equals(mGetInfo.getMode()) || "in-training".equals(mGetInfo.getMode()) && !isAccompany()) {
                        tutorLeaveChannel();
                    }
                    studentRtmp.setVisibility(View.VISIBLE);
                    studentRtcContainer.setVisibility(View.INVISIBLE);
                    if (studentRtcContainer.getChildCount() != 0) {
                        studentRtcContainer.removeAllViews();
                    }
                }
            });

            // A new RTMP URL clears the student error. A player that is already playing is kept
            // and only the overlay is hidden; otherwise the URL is played under mIjkLock2.
            studentError.set(false);
            if (studentRtmp.isPlaying()) {
                setErrorViewGone();
            } else {
                synchronized (mIjkLock2) {
                    studentRtmp.playNewVideo(Uri.parse(url), mGetInfo.getName());
                }
            }
        }
    }

    /**
     * Skips work when the overlay is not shown; isShown is also false when an ancestor is hidden.
     * The overlay is hidden directly on the main thread, or through mHandler from any other
     * thread.
     */
    private void setErrorViewGone() {
        if (rlStudentStatus != null && !rlStudentStatus.isShown()) {
            return;
        }
        if (isMainThread()) {
            rlStudentStatus.setVisibility(View.GONE);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    rlStudentStatus.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * A login on another device ends the screen after a toast.
     */
    @Override
    public void onKickOutNotice() {
        XesToastUtils.showToast("您的账号已在其他设备登录，请重新登录");
        finish();
    }

    /**
     * Handles a mode switch. The mode is written to mMode and mGetInfo first, so the posted work
     * and later checks see it. On mHandler the main player is stopped, the overlays shown, and the
     * ratio, teacher tile and video layout redone. When isPresent is true the overlays read
     * loading/connecting, and big classes also rebuild the student path.
     */
    @Override
    public void onModeChange(final String mode, final boolean isPresent) {
        mLogtf.i("onModeChange:mode=" + mode);
        logger.d("onModeChange:mode=" + mode);
        mMode = mode;
        mGetInfo.setMode(mode);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLogtf.d("onModeChange:isInitialized=" + isInitialized());
                if (vPlayer != null) {
                    if (liveRtmpSurfaceCallTea != null) {
                        liveRtmpSurfaceCallTea.stop();
                    }
                    if (liveRtmpSurfaceCallPpt != null) {
                        liveRtmpSurfaceCallPpt.stop();
                    }
                    vPlayer.releaseSurface();
                    transferStop();
                }
                isPlay = false;
                setPptStatusVisible(View.VISIBLE);
                setPPTRatio(mode);
                setTeacherName(mode);
                changeVideoUI();
                if (isPresent) {
                    if (isBigLive) {
                        initBussinessUI();
                        mLiveBll.getStudentLiveInfo();
                        if (isRtcGroupBusiness()) {
                            if ("in-training".equals(mode) && isAccompany()) {
                                startTutorPlayer();
                            } else {
                                tutorLeaveChannel();
                            }
                        }
                        // Parsed as (neither RTC group nor audit room) OR a known playUrl; then
                        // the student RTMP stream is replayed. RTC rooms without a URL call
                        // mLiveBll.sendMsg after 1500 to 2499 ms (1500 plus getRandom).
                        if (!isRtcGroupBusiness() && !isAuditRoom() || !TextUtils.isEmpty(playUrl)) {
                            rePlayStudent();
                        } else {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mLiveBll.sendMsg();
                                }
                            }, 1500 + getRandom());
                        }
                    }
                    tvPptStatus.setText("加载中...");
                    tvTeacherStatus.setText("连接中");
                }
            }
        });
    }

    /**
     * In-training uses getTeacherName, and other modes use the main teacher's name (empty when
     * missing). The name is truncated like the student name and suffixed with "老师". In-class
     * half-body layouts hide the teacher tile and make the student tile 16:9; otherwise the
     * teacher tile shows and the student tile is 4:3.
     */
    private void setTeacherName(String mode) {
        String teacherName = "";
        if ("in-training".equals(mode)) {
            teacherName = mGetInfo.getTeacherName();
        } else {
            if (mGetInfo != null && mGetInfo.getMainTeacherInfo() != null) {
                teacherName = mGetInfo.getMainTeacherInfo().getTeacherName();
            }
        }
        if (teacherName.length() > 5) {
            teacherName = teacherName.substring(0, 4) + "...";
        }
        tvTeacherName.setText(teacherName + "老师");
        ConstraintLayout.LayoutParams layoutParamsStudent = (ConstraintLayout.LayoutParams) studentContainer.getLayoutParams();
        if ("in-class".equals(mode) && isHalfBodyUI()) {
            teacherContainer.setVisibility(View.GONE);
            layoutParamsStudent.dimensionRatio = String.valueOf(VIDEO_RATIO);
        } else {
            teacherContainer.setVisibility(View.VISIBLE);
            layoutParamsStudent.dimensionRatio = String.valueOf(VIDEO_HEAD_WIDTH / VIDEO_HEAD_HEIGHT);
        }
        studentContainer.setLayoutParams(layoutParamsStudent);
    }

    /**
     * Always leaves the current tutor channel first. Without a counselor token it only asks
     * mLiveBll for a token with "-1"; onTokenSuccess stores the token and calls this method again.
     * With a token it stops the main player, shows the overlays and joins a new tutor channel on
     * the shared engine, rendering the teacher's uid into mTeacherSurfaceView.
     */
    private void startTutorPlayer() {
        tutorLeaveChannel();
        if (TextUtils.isEmpty(tokenInCounselor)) {
            mLiveBll.getRtcToken("-1");
        } else {
            setPptStatusVisible(View.VISIBLE);
            if (vPlayer != null) {
                vPlayer.stop();
            }
            isPlay = false;
            initRtcEngineInstance();
            // 初始化通道
            mRtcChannelTutor = new RTCChannel(mRtcEngine);
            mRtcChannelTutor.initWithToken(tokenInCounselor);
            mTeacherSurfaceView = mRtcChannelTutor.createRendererView();
            mTeacherSurfaceView.setZOrderMediaOverlay(true);
            mRtcChannelTutor.setupRemoteVideo(mTeacherSurfaceView, teacherId);
            mRtcChannelTutor.setEventListener(new RTCChannel.IRTCChannelEventListener() {

                @Override
                public void localUserJoinedWithUid(final String channelId, long uid) {
                    super.localUserJoinedWithUid(channelId, uid);
                    logger.i("tutor_localUserJoined_" + uid);
                    tutorRtcPlay.set(true);
                    // After joining, a 10-second timer shows the no-teacher overlays unless the
                    // teacher's first video frame arrives first and cancels it.
                    initTutorTimeoutRunnable();
                    mHandler.postDelayed(tutorTimeoutRunnable, 10000);
                }

                @Override
                public void remotefirstVideoRecvWithUid(String channelId, long uid) {
                    super.remotefirstVideoRecvWithUid(channelId, uid);
                    logger.i("tutor_firstVideoRecv_" + uid);
                    // Ignored unless the screen is still in accompany training and the uid matches
                    // the teacher id; in that case the timer is cancelled and the overlays hidden.
                    if ("in-training".equals(mGetInfo.getMode()) && isAccompany()) {
                        if (uid == getIntValue(mGetInfo.getTeacherId())) {
                            if (tutorTimeoutRunnable != null) {
                                mHandler.removeCallbacks(tutorTimeoutRunnable);
                            }
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ViewGroup parent = (ViewGroup) mTeacherSurfaceView.getParent();
                                    if (parent != null) {
                                        parent.removeAllViews();
                                    }
                                    setPptStatusVisible(View.GONE);
                                }
                            });
                        }
                    }
                }

                // When the teacher leaves the tutor channel, tutorRtcPlay is cleared so muteRemote
                // stops addressing it, and the no-teacher overlays appear.
                @Override
                public void didOfflineOfUid(String channelId, long uid) {
                    super.didOfflineOfUid(channelId, uid);
                    if (uid == getIntValue(mGetInfo.getTeacherId())) {
                        tutorRtcPlay.set(false);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setNoTeacherStatus();
                            }
                        });
                    }
                }
            });
            mRtcChannelTutor.joinChannel();
        }
    }

    /**
     * A new Runnable is built on each join; tutorLeaveChannel and the first-frame handler remove
     * the latest one from mHandler.
     */
    private void initTutorTimeoutRunnable() {
        tutorTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setNoTeacherStatus();
                    }
                });
            }
        };
    }

    /**
     * Sets only the text of both overlays (class ended, teacher not in the room); their visibility
     * is unchanged.
     */
    @Override
    public void onClassTimoOut() {
        tvPptStatus.setText("课程已结束");
        tvTeacherStatus.setText("不在直播间");
    }

    /**
     * Shows msg and warns of an exit in 3 seconds. It then finishes with result code 102, carrying
     * msg as the "msg" extra. The delayed exit is not scheduled if the activity is already
     * finishing.
     */
    @Override
    public void onLiveDontAllow(final String msg) {
        tvPptStatus.setText(msg);
        tvTeacherStatus.setText("不在直播间");
        XesToastUtils.showToast("将在3秒内退出");
        postDelayedIfNotFinish(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("msg", msg);
                setResult(102, intent);
                finish();
            }
        }, 3000);
    }

    @Override
    public void onLiveError(ResponseEntity responseEntity) {
        mLogtf.d("onLiveError");
        // Concatenating with "" turns a null message into the text "null" instead of throwing.
        String errorMsg = "" + responseEntity.getErrorMsg();
        tvPptStatus.setText(errorMsg);
        tvTeacherStatus.setText("不在直播间");
    }

    /**
     * Keeps the new play servers in mServer, which rePlay reads to pick a server. Outside fluent
     * mode it resets the overlay text, showing the overlays when modeChange is set, and replays.
     */
    @Override
    public void onLiveStart(PlayServerEntity playServerEntity, LiveTopic liveTopic, final boolean modeChange) {
        mServer = playServerEntity;
        mLogtf.d("onLiveStart:change=" + modeChange + ",fluentMode=" + fluentMode.get());
        if (!fluentMode.get()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (modeChange) {
                        setPptStatusVisible(View.VISIBLE);
                    }
                    if (tvPptStatus != null) {
                        tvPptStatus.setText("加载中...");
                        tvTeacherStatus.setText("连接中");
                    }
                }
            });
            rePlay(modeChange);
        }
    }

    /**
     * Protocol passed to playPSVideo. rePlay forces any value other than 1 or 2 to 1, and
     * changeProtol maps 1 to 2 and anything else to 1.
     */
    private int lastProtocol = -1;

    /**
     * 重新获取流地址后重新播放
     *
     * @param switchTech 模式是否有变化
     */
    public synchronized void rePlay(final boolean switchTech) {
        // Builds the main stream URL and starts playback. The method is synchronized on the
        // activity, as is onFail's update of the failure lists. It does nothing without room info,
        // or in accompany training, where the tutor RTC channel replaces the main stream. The
        // presence check runs on the pool thread and posts the loading text.
        if (mGetInfo == null) {
            return;
        }
        if ("in-training".equals(mGetInfo.getMode()) && isAccompany()) {
            return;
        }
        liveThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mLiveBll.isPresent()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            tvPptStatus.setText("加载中...");
                            tvTeacherStatus.setText("连接中");
                        }
                    });
                }
            }
        });
        String url;
        String addBody = "";
        // Without play servers, a room RTMP base URL is chosen round-robin from getRtmpUrls (or
        // getRtmpUrl when there are none) and the channel name is appended; mLiveBll is told that
        // no server entity is in use.
        if (mServer == null) {
            String[] rtmpUrls = mGetInfo.getRtmpUrls();
            String rtmpUrl = null;
            if (rtmpUrls != null) {
                rtmpUrl = rtmpUrls[(lastIndex++) % rtmpUrls.length];
            }
            if (rtmpUrl == null) {
                url = mGetInfo.getRtmpUrl();
            } else {
                url = rtmpUrl;
            }
            url = url + "/" + mGetInfo.getChannelname();
            addBody = "rePlay:" + "mServer=null";
            mLiveBll.setPlayserverEntity(null);
        } else {
            List<PlayserverEntity> playservers = mServer.getPlayserver();
            addBody = "rePlay:" + "playservers=" + playservers.size();
            boolean useFlv = false;
            PlayserverEntity entity = null;
            // The first attempt uses the first server. Later attempts look at the failure lists:
            // the FLV fallback applies only when every server has failed, and otherwise the
            // rotation below picks the server after the last one.
            if (lastPlayserverEntity == null) {
                addBody += ",lastPlayserverEntity=null";
                entity = playservers.get(0);
            } else {
                useFlv = false;
                addBody += ",failPlayserverEntity=" + failPlayserverEntity.size();
                if (!failPlayserverEntity.isEmpty()) {
                    // 是否都失败了
                    boolean allFlvFail = true;
                    // allFlvFail stays true when no server has an FLV postfix or when every FLV
                    // server has failed over FLV; allFail becomes true when every server is in the
                    // RTMP failure list.
                    boolean allFail = true;
                    List<PlayserverEntity> flvServers = new ArrayList<>();
                    for (int i = 0; i < playservers.size(); i++) {
                        PlayserverEntity en = playservers.get(i);
                        if (!XesStringUtils.isEmpty(en.getFlvpostfix())) {
                            flvServers.add(en);
                            if (!failFlvPlayserverEntity.contains(en)) {
                                allFlvFail = false;
                            }
                        }
                        if (!failPlayserverEntity.contains(en)) {
                            allFail = false;
                        }
                    }
                    // When all FLV options are spent, both lists are cleared and the rotation
                    // below restarts the cycle.
                    if (allFlvFail) {
                        addBody += ",allFlvFail";
                        failPlayserverEntity.clear();
                        failFlvPlayserverEntity.clear();
                    } else {
                        if (allFail) {
                            if (flvServers.isEmpty()) {
                                failPlayserverEntity.clear();
                            } else {
                                // When every RTMP server has failed for the first time, the first
                                // FLV-capable server is chosen and marked for FLV. setUseFlv
                                // changes the shared entity, so onFail files its next failure
                                // under failFlvPlayserverEntity.
                                if (!lastPlayserverEntity.isUseFlv()) {
                                    entity = flvServers.get(0);
                                    entity.setUseFlv(true);
                                    useFlv = true;
                                    addBody += ",setUseFlv1";
                                } else {
                                    // When already on FLV, the last server is found by address
                                    // among the FLV servers and the next one is taken, wrapping:
                                    // with FLV servers X and Y and last Y, the next is X. With
                                    // switchTech the same server is kept, since i % size equals i.
                                    for (int i = 0; i < flvServers.size(); i++) {
                                        PlayserverEntity next = flvServers.get(i);
                                        if (lastPlayserverEntity.getAddress().equals(next.getAddress())) {
                                            useFlv = true;
                                            if (switchTech) {
                                                entity = flvServers.get((i % flvServers.size()));
                                            } else {
                                                entity = flvServers.get((i + 1) % flvServers.size());
                                            }
                                            entity.setUseFlv(true);
                                            addBody += ",setUseFlv2,modechange=" + switchTech + "";
                                            break;
                                        }
                                    }
                                    // If the last address is not among the FLV servers, the first
                                    // FLV server is used.
                                    if (entity == null) {
                                        addBody += ",entity=null1";
                                        entity = flvServers.get(0);
                                    }
                                }
                            }
                        }
                    }
                }
                // Plain rotation by equality over all servers: with A, B, C and last B, the next
                // is C, and after C it wraps to A; with switchTech, B is kept. If the last entity
                // is no longer listed, the first server is used below.
                if (entity == null) {
                    for (int i = 0; i < playservers.size(); i++) {
                        PlayserverEntity next = playservers.get(i);
                        if (lastPlayserverEntity.equals(next)) {
                            if (switchTech) {
                                entity = playservers.get((i % playservers.size()));
                            } else {
                                entity = playservers.get((i + 1) % playservers.size());
                            }
                            addBody += ",entity=null2," + "modechange=" + switchTech + "";
                            break;
                        }
                    }
                }
                if (entity == null) {
                    addBody += ",entity=null3";
                    entity = playservers.get(0);
                }
            }
            // The chosen server is recorded before the URL is built, so onFail and the async
            // resolver callbacks can compare against it.
            lastPlayserverEntity = entity;
            mLiveBll.setPlayserverEntity(entity);
            if (useFlv) {
                url = "http://" + entity.getAddress() + ":" + entity.getHttpport() + "/" + mServer.getAppname() + "/"
                        + mGetInfo.getChannelname() + entity.getFlvpostfix();
            } else if (!XesStringUtils.isEmpty(entity.getIp_gslb_addr())) {
                // A server with a load-balancing address is resolved asynchronously and played
                // from the callback. The method returns right after starting the resolve and skips
                // the common playback at the end.
                PlayserverEntity finalEntity = entity;
                mLiveBll.dns_resolve_stream(entity, mServer, mGetInfo.getChannelname(), new AbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(Object... objects) {
                        // If rePlay has since chosen another server, this result is stale and
                        // dropped.
                        if (finalEntity != lastPlayserverEntity) {
                            return;
                        }
                        String sucess = (String) objects[0];
                        String url = "";
                        // Only the two tags handled here start playback. Both append the user
                        // name; the first also adds the client tag, the second the query from
                        // addBody. Any other tag returns without playing or logging, and every
                        // handled result is logged as a debug event.
                        if ("wangsu".equals(sucess)) {
                            url = objects[1] + "&username=" + mGetInfo.getUname() + "&cfrom=android";
                            playNewVideo(Uri.parse(url), mGetInfo.getName());
                        } else if ("ali".equals(sucess)) {
                            url = (String) objects[1];
                            StringBuilder builder = new StringBuilder(url);
                            addBody("Sucess", builder);
                            url = builder + "&username=" + mGetInfo.getUname();
                            playNewVideo(Uri.parse(url), mGetInfo.getName());
                        } else {
                            return;
                        }
                        StableLogHashMap logHashMap = new StableLogHashMap("glsb3rdDnsReply");
                        logHashMap.put("message", "" + url);
                        logHashMap.put("activity", mContext.getClass().getSimpleName());
                        UmsAgentManager.umsAgentDebug(mContext, LiveVideoConfig.LIVE_GSLB, logHashMap.getData());
                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg) {
                        if (finalEntity != lastPlayserverEntity) {
                            return;
                        }
                        String url = "rtmp://" + finalEntity.getAddress() + "/" + mServer.getAppname() + "/"
                                + mGetInfo.getChannelname();
                        StringBuilder builder = new StringBuilder(url);
                        addBody("Fail", builder);
                        playNewVideo(Uri.parse(builder.toString()), mGetInfo.getName());
                    }
                });
                return;
            } else {
                url = "rtmp://" + entity.getAddress() + "/" + mServer.getAppname() + "/"
                        + mGetInfo.getChannelname();
            }
            addBody = addBody + ",entity=" + entity.getIcode();
        }
        // The query from addBody is appended and the URL logged. On the isNewIJK path this URL is
        // not played; playPSVideo receives the channel name, protocol and options instead.
        StringBuilder builder = new StringBuilder(url);
        addBody += addBody("rePlay", builder);
        addBody += ",url=" + builder;
        mLogtf.d(addBody);
        logger.i("url = " + url);
        if (!isNewIJK) {
            playNewVideo(Uri.parse(builder.toString()), mGetInfo.getName());
        } else {
            // 只使用协议1或2，其他情况默认为1
            if (lastProtocol != 1 && lastProtocol != 2) {
                lastProtocol = 1;
            }
            ArrayList<PlayOption> arrayList = new ArrayList<>();
            arrayList.add(new PlayOption(4, "yuv-callback", 1L));
            arrayList.add(new PlayOption(4, "mediacodec", 0L));
            // A non-numeric live type id falls back to 0.
            int liveTechType = 0;
            try {
                liveTechType = Integer.parseInt(mGetInfo.getLiveTypeId());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            playPSVideo(mGetInfo.getChannelname(), lastProtocol, liveTechType, arrayList);
            if (mGetInfo.getVideoConfigEntity() != null) {
                enableAutoSpeedPlay(mGetInfo.getVideoConfigEntity());
            }
            setmDisplayName(mGetInfo.getName());
        }
    }

    /**
     * Appends the play query to builder and returns a short tag for the log. In-class mode prefers
     * the current server's rtmpkey, then getSkeyPlayT, then only cfrom=android, tagged t1, t2 and
     * t3. Other modes follow the same order with getSkeyPlayF, tagged f1 to f3. A key is used only
     * when XesStringUtils.isSpace is false for it.
     */
    protected String addBody(String method, StringBuilder builder) {
        String addBody = "";
        if ("in-class".equals(mLiveBll.getMode())) {
            if (lastPlayserverEntity != null && !XesStringUtils.isSpace(lastPlayserverEntity.getRtmpkey())) {
                builder.append("?" + lastPlayserverEntity.getRtmpkey() + "&cfrom=android");
                addBody += ",t1";
            } else if (!XesStringUtils.isSpace(mGetInfo.getSkeyPlayT())) {
                builder.append("?" + mGetInfo.getSkeyPlayT() + "&cfrom=android");
                addBody += ",t2";
            } else {
                builder.append("?cfrom=android");
                addBody += ",t3";
            }
        } else {
            if (lastPlayserverEntity != null && !XesStringUtils.isSpace(lastPlayserverEntity.getRtmpkey())) {
                builder.append("?" + lastPlayserverEntity.getRtmpkey() + "&cfrom=android");
                addBody += ",f1";
            } else if (!XesStringUtils.isSpace(mGetInfo.getSkeyPlayF())) {
                builder.append("?" + mGetInfo.getSkeyPlayF() + "&cfrom=android");
                addBody += ",f2";
            } else {
                builder.append("?cfrom=android");
                addBody += ",f3";
            }
        }
        logger.d("addBody:method=" + method + ",url=" + builder);
        return addBody;
    }

    /**
     * Student-side counterpart of lastPlayserverEntity; rePlayStudent rotates from it by address.
     */
    private PlayserverEntity lastStudentPlayserverEntity;
    /**
     * Round-robin cursor into getRtmpUrls for the student stream when no student server list is
     * known.
     */
    private int lastStudentIndex = 0;

    /**
     * 重新获取学生流地址后重新播放
     */
    public void rePlayStudent() {
        // Builds the student RTMP URL and plays it in studentRtmp, after the overlay reads "not in
        // the room" or "connecting" depending on leave. Without a student server list it rotates
        // the room RTMP URLs and appends the student channel. Otherwise it takes the first server,
        // or the one after the last used address, wrapping. The T key is used in every mode.
        if (mGetInfo == null) {
            return;
        }
        if (leave) {
            setStudentStatusUI("不在直播间");
        } else {
            setStudentStatusUI("连接中");
        }
        String addBody = "rePlayStudent:";
        // 获取到新的ip地址,再次准备播放
        String url;
        PlayserverEntity entity = null;
        if (mStudentServer == null) {
            String[] rtmpUrls = mGetInfo.getRtmpUrls();
            String rtmpUrl = null;
            if (rtmpUrls != null) {
                rtmpUrl = rtmpUrls[(lastStudentIndex++) % rtmpUrls.length];
            }
            if (rtmpUrl == null) {
                url = mGetInfo.getRtmpUrl();
            } else {
                url = rtmpUrl;
            }
            url = url + "/" + mGetInfo.getStudentChannelname();
            addBody = "rePlayStudent:" + "mServer=null";
        } else {
            List<PlayserverEntity> playservers = mStudentServer.getPlayserver();
            if (lastStudentPlayserverEntity == null) {
                addBody += ",lastPlayserverEntity=null";
                entity = playservers.get(0);
            } else {
                // With servers A, B, C and last address B, the next is C; if the last address is
                // no longer listed, the first server is used.
                for (int i = 0; i < playservers.size(); i++) {
                    PlayserverEntity next = playservers.get(i);
                    if (lastStudentPlayserverEntity.getAddress().equals(next.getAddress())) {
                        entity = playservers.get((i + 1) % playservers.size());
                        addBody += ",equals";
                        break;
                    }
                }
                if (entity == null) {
                    addBody += ",entity=null";
                    entity = playservers.get(0);
                }
            }
            lastStudentPlayserverEntity = entity;
            url = "rtmp://" + entity.getAddress() + "/" + mStudentServer.getAppname() + "/"
                    + mGetInfo.getStudentChannelname();
            addBody = addBody + ",entity=" + entity.getIcode();
        }
        if (!XesStringUtils.isSpace(mGetInfo.getSkeyPlayT())) {
            url += ("?" + mGetInfo.getSkeyPlayT() + "&cfrom=android");
        } else {
            url += ("?cfrom=android");
        }
        addBody += ",t";
        addBody += ",url=" + url;
        mLogtf.d(addBody);
        studentRtmp.playNewVideo(Uri.parse(url), mGetInfo.getName());
    }

    /**
     * Shows the overlay with the status icon and text, and hides the avatar and camera message
     * that onStudentError's other branch shows.
     */
    private void setStudentStatusUI(String status) {
        rlStudentStatus.setVisibility(View.VISIBLE);
        ivStudentStatus.setVisibility(View.VISIBLE);
        tvStudentStatus.setVisibility(View.VISIBLE);
        ivStudentHead.setVisibility(View.INVISIBLE);
        tvStudentCameraStatus.setVisibility(View.INVISIBLE);
        tvStudentStatus.setText(status);
    }

    /**
     * The surface is released and playback stopped only once the player is initialised.
     */
    public void stopPlay() {
        if (isInitialized()) {
            vPlayer.releaseSurface();
            transferStop();
        }
    }

    /**
     * Stops with the call that matches the playback path chosen by isNewIJK, then stops both
     * surface callbacks.
     */
    private void transferStop() {
        if (!isNewIJK) {
            vPlayer.stop();
        } else {
            vPlayer.psStop();
        }
        if (liveRtmpSurfaceCallPpt != null) {
            liveRtmpSurfaceCallPpt.stop();
        }
        if (liveRtmpSurfaceCallTea != null) {
            liveRtmpSurfaceCallTea.stop();
        }
    }

    /**
     * Marks the current server as failed in the list matching its FLV flag, without duplicates. It
     * then updates the overlays from the player's error info on mHandler and asks mLiveBll for
     * play servers again. Callers run it on the pool thread under mIjkLock, and the list update
     * also holds the activity monitor that rePlay uses.
     */
    private void onFail(final int failType, final int arg2) {
        mLogtf.d("onFail:arg2=" + arg2);
        synchronized (this) {
            PlayserverEntity currentPlayserverEntity = lastPlayserverEntity;
            if (currentPlayserverEntity != null) {
                if (currentPlayserverEntity.isUseFlv()) {
                    if (!failFlvPlayserverEntity.contains(currentPlayserverEntity)) {
                        failFlvPlayserverEntity.add(currentPlayserverEntity);
                    }
                } else {
                    if (!failPlayserverEntity.contains(currentPlayserverEntity)) {
                        failPlayserverEntity.add(currentPlayserverEntity);
                    }
                }
            }
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                MediaErrorInfo mediaErrorInfo = vPlayer.getMediaErrorInfo();
                if (mediaErrorInfo != null) {
                    rlPptStatus.setVisibility(View.VISIBLE);
                    tvPptStatus.setText(mediaErrorInfo.mErrorMsg);
                    rlTeacherStatus.setVisibility(View.VISIBLE);
                    tvTeacherStatus.setText("不在直播间");
                    // Specific codes replace the generic message: -103 shows an authentication
                    // failure, while -100 and -102 show a playback failure through
                    // HelpCenterUtils. 7 shows the no-teacher overlays. Any other code shows the
                    // failure with arg2.
                    switch (mediaErrorInfo.mErrorCode) {
                        case -103:
                            tvPptStatus.setText("鉴权失败[-103]");
                            break;
                        case -100:
                            HelpCenterUtils.addHelpCenter("视频播放失败[" + mediaErrorInfo.mPlayerErrorCode + " ]", tvPptStatus,
                                    VerticalAuditActivity.this.getApplication());
                            break;
                        case -102:
                            HelpCenterUtils.addHelpCenter("视频播放失败[-102]", tvPptStatus,
                                    VerticalAuditActivity.this.getApplication());
                            break;
                        case 7:
                            setNoTeacherStatus();
                            break;
                        default:
                            HelpCenterUtils.addHelpCenter("视频播放失败 [" + arg2 + "]", tvPptStatus,
                                    VerticalAuditActivity.this.getApplication());
                            break;
                    }
                } else {
                    setNoTeacherStatus();
                }

                // In fluent mode, the main player is destroyed after a failure.
                if (VerticalAuditActivity.this.fluentMode.get()) {
                    if (VerticalAuditActivity.this.vPlayer != null) {
                        VerticalAuditActivity.this.vPlayer.onDestroy();
                    }
                }
                LiveTopic.RoomStatusEntity mainRoomstatus = mGetInfo.getLiveTopic().getMainRoomstatus();
                if (mainRoomstatus != null) {
                    mLogtf.d("onFail:classbegin=" + mainRoomstatus.isClassbegin());
                }
            }
        });
        // arg2 picks the refetch timing: -103 and 0 refetch at once, 7 does not refetch, and every
        // other value refetches after 1000 ms.
        switch (arg2) {
            case -103:
            case 0:
                mLiveBll.liveGetPlayServer(false);
                break;
            case 7:
                break;
            case -102:
            case -100:
            default:
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLiveBll.liveGetPlayServer(false);
                    }
                }, 1000);
                break;
        }
    }

    /**
     * Drops the job when the activity is finishing; otherwise the job is delayed on mHandler, so
     * onDestroy's clear also cancels it.
     */
    public void postDelayedIfNotFinish(Runnable runnable, long delayMillis) {
        if (isFinishing()) {
            return;
        }
        mHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Both overlays always show or hide together.
     */
    public void setPptStatusVisible(int visibility) {
        rlPptStatus.setVisibility(visibility);
        rlTeacherStatus.setVisibility(visibility);
    }

    private int nowPos;

    /**
     * 当前播放第几条流
     */
    @Override
    public void getPSServerList(int nowPos, int totalRouteNum, boolean change) {
        // Stores the route position and count. Outside fluent mode it resets the overlay text to
        // loading/connecting, and shows the overlays when change is true.
        this.nowPos = nowPos;
        this.totalRouteNum = totalRouteNum;
        final AtomicBoolean changeMode = new AtomicBoolean(change);
        mLogtf.d("onLiveStart:change=" + changeMode.get() + ",fluentMode=" + fluentMode.get());
        if (!fluentMode.get()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (changeMode.get()) {
                        setPptStatusVisible(View.VISIBLE);
                    }
                    tvPptStatus.setText("加载中...");
                    tvTeacherStatus.setText("连接中");
                }
            });
        }
    }


    /**
     * Limits the mobile-data dialog to once per activity instance.
     */
    private boolean mIsShowMobileAlert = true;
    /**
     * A network type of 0 arms this flag; the next non-zero type replays the student URL once and
     * disarms it.
     */
    private boolean lastNowNetWork = true;

    /**
     * Every network change is passed to mLiveBll. The student stream restarts only on the first
     * non-zero type after a 0, and only when studentRtmp, a student URL and the room name all
     * exist.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(AppEvent event) {
        logger.i("onEvent:netWorkType=" + event.netWorkType);
        mLiveBll.onNetWorkChange(event.netWorkType);
        if (event.netWorkType != 0) {
            if (studentRtmp != null && playUrl != null && mGetInfo.getName() != null) {
                if (lastNowNetWork) {
                    studentRtmp.playNewVideo(Uri.parse(playUrl), mGetInfo.getName());
                    lastNowNetWork = false;
                }
            }
        } else {
            lastNowNetWork = true;
        }
    }

    /**
     * A Wi-Fi-only event shows a toast and backs out.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(AppEvent.OnlyWIFIEvent event) {
        XesToastUtils.showToast("没有wifi");
        onUserBackPressed();
    }

    /**
     * On mobile data, the dialog offers to continue or go back; choosing back leaves the activity.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(AppEvent.NowMobileEvent event) {
        if (mIsShowMobileAlert) {
            VerifyCancelAlertDialog verifyCancelAlertDialog = new VerifyCancelAlertDialog(this, ContextManager.getApplication(), false,
                    1);
            verifyCancelAlertDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onUserBackPressed();
                }
            });
            verifyCancelAlertDialog.setCancelShowText(ContextManager.getApplication().getResources()
                    .getString(R.string.livevideo_tips_back)).setVerifyShowText("继续观看").initInfo(
                    "您当前使用的是3G/4G网络，是否继续观看？").showDialog();
            mIsShowMobileAlert = false;
        }

    }

    /**
     * While a view has focus, a touch that reaches the activity hides the soft keyboard, and the
     * result of hideSoftInputFromWindow is returned as the touch result.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            /**点击空白位置 隐藏软键盘*/
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return mInputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onUserBackPressed() {
        super.onUserBackPressed();
    }

    @Override
    public void onPlayError(int errorType, PlayErrorCode playErrorCode) {

    }

    /**
     * Logs the exit with the time since createTime. mLiveBll is destroyed and the proxy cache
     * cleared on a new thread. Events are then unregistered, the student player destroyed, all
     * mHandler jobs cleared and RTC released before the base teardown.
     */
    @Override
    public void onDestroy() {
        isPlay = false;
        if (mAuditClassLog != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("outAttend");
            logHashMap.put("time", "" + (System.currentTimeMillis() - createTime));
            mAuditClassLog.snoInter(AuditClassLog.EVENT_TYPE_VERTICAL, "1.2", "2", logHashMap);
        }
        if (mLogtf != null) {
            mLogtf.d("onDestroy");
        }
        new Thread() {
            @Override
            public void run() {
                if (mLiveBll != null) {
                    mLiveBll.onDestroy();
                }
                ProxUtil.getProxUtil().clear(VerticalAuditActivity.this);

            }
        }.start();
        LiveAppBll.getInstance().unRegisterAppEvent(this);
        if (studentRtmp != null) {
            studentRtmp.onDestroy();
        }
        mHandler.removeCallbacksAndMessages(null);
        rtcDestroy();
        super.onDestroy();
        // Posted after the clear, so this job survives it and shuts the pool down on a later
        // handler turn.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LiveThreadPoolExecutor.destory();
            }
        });
    }

    /**
     * Leaves both channels before destroying the shared engine. rtcPlay is reset here because
     * studentLeaveChannel detaches the listener before leaving.
     */
    private void rtcDestroy() {
        studentLeaveChannel();
        tutorLeaveChannel();
        if (mRtcEngine != null) {
            mRtcEngine.destory();
        }
        if (mRtcChannel != null) {
            mRtcChannel = null;
        }
        if (mRtcEngine != null) {
            mRtcEngine = null;
        }
        rtcPlay.set(false);
    }

    /**
     * Detaching the listener first stops late callbacks from this channel. The pending timeout is
     * then removed, the channel left and destroyed, and its flag cleared.
     */
    private void tutorLeaveChannel() {
        if (mRtcChannelTutor == null) {
            return;
        }
        mRtcChannelTutor.setEventListener(null);
        if (tutorTimeoutRunnable != null) {
            mHandler.removeCallbacks(tutorTimeoutRunnable);
        }
        mRtcChannelTutor.leaveChannel();
        mRtcChannelTutor.destroy();
        mRtcChannelTutor = null;
        tutorRtcPlay.set(false);
    }

    /**
     * The listener is detached first, so onLeaveChannel does not run and callers reset rtcPlay
     * themselves.
     */
    private void studentLeaveChannel() {
        if (mRtcChannel == null) {
            return;
        }
        mRtcChannel.setEventListener(null);
        mRtcChannel.leaveChannel();
        mRtcChannel.destroy();
    }

    /**
     * @param isBigLive 是否大班课
     */
    public static void intentTo(Context context, String stuCouId, String vSectionId, boolean isBigLive) {
        // Type 3 is the only liveType that initData accepts, so launches through this method pass
        // that check.
        Intent intent = new Intent(context, VerticalAuditActivity.class);
        intent.putExtra("stuCouId", stuCouId);
        intent.putExtra("isBigLive", isBigLive);
        intent.putExtra("vSectionID", vSectionId);
        intent.putExtra("type", 3);
        context.startActivity(intent);
    }

    /**
     * 是否是RTC音视频业务（3v3、1对6）
     */
    private boolean isRtcGroupBusiness() {
        // False until room info arrives.
        if (mGetInfo == null) {
            return false;
        }
        int pattern = mGetInfo.getPattern();
        return LiveVideoConfig.is3v3(pattern) || LiveVideoConfig.is1v6(pattern);
    }

    /**
     * True when called on the main looper's thread.
     */
    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Returns 0 for a null or non-numeric string, after printing the stack trace; used to compare
     * RTC uids with ids.
     */
    private int getIntValue(String value) {
        int intValue = 0;
        try {
            intValue = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return intValue;
    }

    /**
     * False until room info and its live status exist.
     */
    private boolean isAccompany() {
        if (mGetInfo != null && mGetInfo.getLiveStatus() != null) {
            return mGetInfo.getLiveStatus().isAccompany();
        }
        return false;
    }

    /**
     * True for patterns 13, 25 and 6, and for any pattern that LiveVideoConfig.isCommonPattern
     * accepts; false until room info arrives.
     */
    private boolean isAuditRoom() {
        if (mGetInfo == null) {
            return false;
        }
        boolean isRtc = false;
        int pattern = mGetInfo.getPattern();
        if (pattern == 13) {
            isRtc = true;
        }
        if (pattern == 25) {
            isRtc = true;
        }
        if (LiveVideoConfig.isCommonPattern(mGetInfo.getPattern())) {
            isRtc = true;
        }
        if (pattern == 6) {// 半身直播
            isRtc = true;
        }
        return isRtc;
    }

    /**
     * A new value from 0 to 999, used to spread the delayed sendMsg over 1500 to 2499 ms.
     */
    private int getRandom() {
        Random random = new Random();
        int r = random.nextInt(1000);
        return r;
    }

    /**
     * Volume keys go to mMediaController and are consumed when it exists; otherwise, and for all
     * other keys, default dispatch runs.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (mMediaController != null) {
                    mMediaController.controlVolume(true);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (mMediaController != null) {
                    mMediaController.controlVolume(false);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(AppEvent.OnGetGoldUpdateEvent event) {

    }

    /**
     * True for pattern 6 or 3v3; mGetInfo must be set.
     */
    public boolean isHalfBodyUI() {
        if (mGetInfo.getPattern() == 6 || LiveVideoConfig.is3v3(mGetInfo.getPattern())) {
            return true;
        }
        return false;
    }

    /**
     * Returns the other of protocols 1 and 2: 1 gives 2, while 2 or any other value gives 1.
     */
    public int changeProtol(int protol) {
        return (protol == 1) ? 2 : 1;
    }

    @Override
    public void onKick() {

    }

    @Override
    public void onTeacherQuit(boolean teacherQuit) {

    }

    @Override
    public void onLiveTimeOut() {

    }
}
