/*
 * Plays back a recorded live lesson in a fragment and hosts the business modules that react to its
 * timeline. onVideoCreate takes the playback entity from LiveRoomDataManager or from an earlier
 * onGetVideoMainEntity call. onGetVideoMainEntity derives the play status from the intent and
 * calls startNewVideo, which builds LiveBackVideoBll for the player and LiveBusinessBackBll as the
 * module container. initBll either requests the online plugin configuration, whose callback loads
 * modules, user-online reporting and timeline events, or loads fixed offline module lists.
 * attachMediaController rebuilds the controller and toolbar after each successful open and each
 * new event list.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.enter;

import android.app.Activity;
import android.app.Application;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseActivity;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.XesMobAgent;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.parentsmeeting.module.videoplayer.business.VideoBll;
import com.evrirex.parentsmeeting.module.videoplayer.config.AvformatOpenInputError;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.module.videoplayer.media.IPlayBackMediaCtr;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.backmsg.LiveBackMsg;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.event.LiveMsgMarkUnknowEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.useronline.UserOnlineBllOld;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessBackConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.MediaControllerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.core.LiveBusinessBackBll;
import com.evrirex.parentsmeeting.modules.livebusiness.core.LiveBusinessBackHttpParser;
import com.evrirex.parentsmeeting.modules.livebusiness.core.LiveBusinessHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.PageManager;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.MediaCtrClickEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller.LiveBusinessHalfBofyTransAnim;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LivebackMediaCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.OldLivebackMediaCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.PlayBackTooBarLayout;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.constants.FinishCourseMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.SkipRestTipView;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.share.ShareUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.liveloading.LiveLoadingManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.ActivityChangeLand;
import com.evrirex.parentsmeeting.modules.livevideo.business.BackBusinessCreat;
import com.evrirex.parentsmeeting.modules.livevideo.business.BigLiveBackVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewActionIml;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.PauseNotStopVideoIml;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LiveModuleConfigInfo;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePluginRequestParam;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoSAConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LogConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePerformanceLog;
import com.evrirex.parentsmeeting.modules.livevideo.entity.BllConfigEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppBll;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.LiveBackVideoFragmentBase;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.MediaControllerAction;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveBusinessResponseParser;
import com.evrirex.parentsmeeting.modules.livevideo.manager.LiveRoomDataManager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.utils.LivePublicBuryLog;
import com.evrirex.parentsmeeting.modules.livevideo.video.LiveBackVideoBll;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveBackPlayerFragment;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.VideoLoadingImgView;
import com.evrirex.parentsmeeting.share.business.biglive.config.BigLiveConfig;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 直播回播代码框架
 */
public class LiveBusinessBackFragment extends LiveBackVideoFragmentBase implements ActivityChangeLand,
        MediaControllerAction, BigLiveBackVideoAction {
    String TAG = "LiveBusinessBackFragment";
    protected LiveViewAction liveViewAction;
    /**
     * Set to true once initBll has run, either in startNewVideo when the entity is already
     * complete or later in updatePlayBackInfo. attachMediaController returns early until it is
     * true, so the controller is never built before the modules exist.
     */
    private boolean liveRoomInitCmpl;
    /**
     * Holds the entity as received. startNewVideo copies the same reference into mVideoEntity, so
     * question-list swaps made through either field are seen through both.
     */
    VideoLivePlayBackEntity mVideoMainEntity;
    VideoLivePlayBackEntity mVideoEntity;
    /**
     * Set by resultFailed() and cleared by onRefresh, and by changeVideoModel for statuses 5 and
     * 6. While it is true, attachMediaController does nothing.
     */
    boolean resultFailed = false;
    /**
     * One-shot flag: onNowMobileEvent shows the mobile-network dialog only the first time, then
     * clears it.
     */
    private boolean mIsShowMobileAlert = true;
    /**
     * Cleared when a pre-draw start was skipped because playback on this network was not allowed.
     * A later AppEvent with netWorkType 1 sets it back and starts the video.
     */
    private boolean mIsShowNoWifiAlert = true;
    protected LiveBackVideoBll liveBackVideoBll;
    /**
     * Overwritten from the intent in onGetVideoMainEntity and by onVideoStatusChange for what
     * 1001. It is passed to every playNewVideo call, and values 2, 4, 5 and 6 count as isTuror.
     */
    int videoPlayStatus = 3;
    /**
     * Passed as the layout mode to videoView.setVideoLayout in the landscape global-layout
     * listener.
     */
    protected int mVideoMode = 1;
    /**
     * 视频播放控制层
     */
    public LivebackMediaCtr mPlayBackMediaController;
    public MediaControllerEntity mediaControllerEntity;
    /**
     * 底部状态栏
     */
    public PlayBackTooBarLayout tooBarLayout;
    /**
     * Read from the intent extra "pattern" (default 1). It drives the record checks, the half-body
     * check, plugin filtering and the offline module choice.
     */
    int pattern;
    /**
     * Set to true only by changeVideoModel for statuses 5 and 6. It lets the pre-draw start go
     * ahead even when LiveAppBll reports no network alert permission.
     */
    boolean isNetWorkEnable = false;
    /**
     * Holds the value mapped by updateTeacherMode (1 to 4, or 0 for any unmapped input), not the
     * raw status. Only value 1 allows question scanning, the AttachMediaControllerEvent and
     * controller question points.
     */
    private int currentTeacherMode = 1;
    /**
     * 教师上课模式
     */
    protected String currentModeType = "in-class";
    private View playCmplView;
    //直播回放的代码框架
    protected LiveBusinessBackBll liveBackBll;
    protected LiveAndBackDebug contextLiveAndBackDebug;
    /**
     * From the intent extra "islocal". When true, offline module lists are used, the time offset
     * is zero, playback starts without waiting for a pre-draw, and network AppEvents are ignored.
     */
    boolean islocal;
    /**
     * Defaults to true and is overwritten from the intent. It selects the controller class, the
     * module lists, the metadata request versus the entity's own question list, and the
     * user-online reporting call.
     */
    protected boolean isBigLive = true;
    /**
     * Set only after the content view exists and the entity was accepted. updatePlayBackInfo needs
     * it before running the deferred initBll.
     */
    private boolean isVideoCreated = false;
    private VideoLoadingImgView ivLoading;
    private TextView tvLoadingContent;
    private RelativeLayout rlFirstBackgroundView;
    private RelativeLayout rlQuestionContent;
    private RelativeLayout rlQuestionContentBottom;
    private RelativeLayout rlToolBarContainer;
    private RelativeLayout rl_course_video_live_controller_content;
    public RelativeLayout loadFailResultRootLayout;
    protected LogToFile logToFile;
    private PopupWindow mPopupWindows;
    private String mSectionName;
    private int mSkinType;
    private LiveBusinessHalfBofyTransAnim mTransAnim;
    private String mWebPath;
    PauseNotStopVideoIml pauseNotStopVideoIml;
    /**
     * Intent extra "where". It picks the key format in setSpeed, resultFailed and getVideoKey.
     */
    String where;
    /**
     * The order of the success steps matters: mediaControllerEntity must exist before
     * attachMediaController reads it, modules are loaded by grayBusinessAdd before getEventsData
     * can trigger an attach, and getEventsData records shareLivePlugin.
     */
    AbstractBusinessDataCallBack grayControlCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            // objData[0] is cast directly, so an empty array or a different type throws out of the
            // callback.
            mConfigInfo = (LiveModuleConfigInfo) objData[0];
            mediaControllerEntity = getMediaControllerEntity(mConfigInfo);
            initUserOnLineCfg();
            grayBusinessAdd();
            getEventsData();
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            logger.i("getLivePluingConfigInfo fail:" + failMsg);
            // initModuleFail is an empty hook here, so on failure no gray modules are loaded and
            // no events are fetched.
            initModuleFail();
        }

        // Scans every plugin with moduleId 64. rolePlayArts becomes 1 when that plugin's
        // "subjectName" property is "english" and 0 otherwise. If several match, the last one
        // wins; if none match, the entity keeps its defaults.
        MediaControllerEntity getMediaControllerEntity(LiveModuleConfigInfo liveModuleConfigInfo) {
            MediaControllerEntity mediaControllerEntity = new MediaControllerEntity();
            List<LivePlugin> livePlugins = liveModuleConfigInfo.plugins;
            if (livePlugins != null) {
                for (LivePlugin livePlugin : livePlugins) {
                    if (livePlugin.moduleId == 64) {
                        Map<String, String> properties = livePlugin.properties;
                        String subjectName = properties.get("subjectName");
                        if ("english".equals(subjectName)) {
                            mediaControllerEntity.setRolePlayArts(1);
                        } else {
                            mediaControllerEntity.setRolePlayArts(0);
                        }
                    }
                }
            }
            return mediaControllerEntity;
        }
    };
    /**
     * Set by stopVideo and cleared by startVideo. The player state listener returns it from
     * onStart, onPlayOpenSuccess stops the player while it is set, and updatePlayBackInfo restarts
     * playback when it is set.
     */
    boolean requestStopVideo = false;
    private LiveVideoSAConfig liveVideoSAConfig;

    public LiveBusinessBackFragment() {
        super();
        mLayoutVideo = R.layout.live_business_back_root_layout;
    }

    public void setFullScreenState() {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置窗口全屏

    }

    @Override
    protected void onVideoCreate(Bundle savedInstanceState) {
        // Window flags are set before the base class creates the video, so the first layout is
        // already full screen.
        setFullScreenState();
        Window window = activity.getWindow();
        View decorView = activity.getWindow().getDecorView();
        window.setStatusBarColor(Color.BLACK);
        // SYSTEM_UI_FLAG_VISIBLE is 0. On API 30 and above the OR keeps the current flags; below
        // 30 the call clears every other system UI flag.
        if (Build.VERSION.SDK_INT >= 30) {
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_VISIBLE
            );
        }
        super.onVideoCreate(savedInstanceState);
        // times starts at -1, so the first creation in a process reports 0. setSpeed reports it
        // together with createTime.
        times++;
        createTime = System.currentTimeMillis();
        LiveAppBll.getInstance().registerAppEvent(this);
        setAutoOrientation(false);
        int videoIndex = 0;
        Intent intent = activity.getIntent();
        // getExtras() is used without a null check, so an intent without extras throws here.
        // "planId" is the lookup key and "type" defaults to 0.
        String stuCouId = intent.getExtras().getString("planId");
        videoIndex = intent.getExtras().getInt("type");
        String userId = LiveAppUserInfo.getInstance().getStuId();
        // This local shadows the field. The lookup key joins the plan id, the type as a string
        // (for example 2 becomes "2") and the student id.
        VideoLivePlayBackEntity mVideoMainEntity = LiveRoomDataManager.getInstance().getPlayBackInfo(stuCouId, videoIndex + "", userId);
        XrsCrashReport.d(TAG, "onGetVideoMainEntity:v=" + (mVideoMainEntity == null) + "," + (this.mVideoMainEntity == null));
        if (mVideoMainEntity != null) {
            onGetVideoMainEntity(mVideoMainEntity);
        } else {
            // Falls back to an entity that onGetVideoMainEntity stored earlier, possibly before
            // the content view existed. If both are null, nothing starts.
            if (this.mVideoMainEntity != null) {
                onGetVideoMainEntity(this.mVideoMainEntity);
            }
        }
    }

    @Override
    public void onGetVideoMainEntity(VideoLivePlayBackEntity mVideoEntity) {
        // The entity is stored even when the view is missing, so onVideoCreate can replay it later
        // through the field.
        this.mVideoMainEntity = mVideoEntity;
        if (mContentView == null) {
            XrsCrashReport.d(TAG, "onGetVideoMainEntity:mContentView=null");
            return;
        }
        Intent intent = activity.getIntent();
        // -1 means the extra is absent. Any other value, including 0, overwrites the entity
        // offset, but getStartPosition ignores an offset of 0.
        long offset = intent.getExtras().getLong("offset", -1);
        if (offset != -1) {
            this.mVideoMainEntity.setOffset(offset);
        }
        videoPlayStatus = intent.getIntExtra("teacherVideoStatus", 1);
        pattern = intent.getIntExtra("pattern", 1);
        // Record patterns always use status 3. Otherwise videomode 1 turns any nonzero status into
        // 1 (0 stays 0), and other videomode values keep teacherVideoStatus. For example, status 4
        // with videomode 1 becomes 1.
        if (LiveVideoConfig.isRecord(pattern)) {
            videoPlayStatus = 3;
        } else {
            int videomode = intent.getIntExtra("videomode", 1);
            switch (videomode) {
                case 1:
                    if (videoPlayStatus != 0) {
                        videoPlayStatus = 1;
                    }
                    break;
                case 2:
                    videoPlayStatus = 5;
                    // Assistant modes 5 and 6 park the questions in the temp list and leave an
                    // empty live list, so no question points are shown. onVideoStatusChange moves
                    // them back when switching to a non-isTuror status.
                    mVideoMainEntity.setTempLstVideoQuestion(mVideoMainEntity.getLstVideoQuestion());
                    mVideoMainEntity.setLstVideoQuestion(new ArrayList<VideoQuestionEntity>());
                    break;
                case 3:
                    videoPlayStatus = 6;
                    mVideoMainEntity.setTempLstVideoQuestion(mVideoMainEntity.getLstVideoQuestion());
                    mVideoMainEntity.setLstVideoQuestion(new ArrayList<VideoQuestionEntity>());
                    break;
                default:
                    break;
            }
        }
        // Status 0 leaves currentTeacherMode at its initial 1.
        if (videoPlayStatus != 0) {
            updateTeacherMode(videoPlayStatus);
        }
        islocal = intent.getBooleanExtra("islocal", false);
        isBigLive = intent.getBooleanExtra("isBigLive", true);
        // Must be set before startNewVideo, because playback callbacks reaching updatePlayBackInfo
        // check it to run the deferred initBll.
        isVideoCreated = true;
        startNewVideo();
        // Registers the landscape layout listener that later feeds liveVideoPoint to the modules.
        addOnGlobalLayoutListener();
        LivePublicBuryLog.getDefault(activity).show_08_10_001(xesSourceId);
    }

    private void startNewVideo() {
        // If the entity is null, the extras are sent to the crash report and the else branch
        // finishes the activity.
        mVideoEntity = mVideoMainEntity;
        if (mVideoEntity == null) {
            XrsCrashReport.d(TAG, "startNewVideo:mVideoEntity=null");
            LiveCrashReport.postCatchedException(new Exception("" + activity.getIntent().getExtras()));
        }
        if (mVideoEntity != null) {
            // initData must come first because it creates liveBackVideoBll, which firstStartVideo
            // and later calls use.
            initData();
            firstStartVideo();
            // An incomplete entity postpones the offset calculation and initBll until
            // updatePlayBackInfo.
            if (mVideoEntity.isInitCmp()) {
                caculateSystimeOffSet(mVideoEntity);
                initBll();
                liveRoomInitCmpl = true;
            }
            // Local playback without a duration URL gets the fixed student-duration URL and a
            // 60-second interval. Online playback fills these later in initUserOnLineCfg.
            if (islocal && TextUtils.isEmpty(mUserDurationUrl)) {
                mUserDurationUrl = BusinessHttpConfig.URL_STUDENT_DURATION;
                mSendPlayVideoTime = 60;
            }
            LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
            if (liveAndBackDebug != null) {
                LiveRoomLog.inliveRoom(liveAndBackDebug);
            }
        } else {
            XesToastUtils.showToast("视频信息获取失败，请尝试退出重进");
            XrsCrashReport.postCatchedException(new LiveException("LiveBusinessBackFragment"));
            activity.finish();
        }
    }

    private void changeVideoModel() {
        // The position is saved before the restart so the new stream can resume where the old one
        // was.
        if (mVideoEntity != null) {
            XesLog.dt(TAG, "changeVideoModel 保存播放进度 currentPosition=" + mCurrentPosition);
            savePosition(mCurrentPosition);
        }
        if (videoPlayStatus == 5) {
            isNetWorkEnable = true;
            resultFailed = false;
        } else if (videoPlayStatus == 6) {
            isNetWorkEnable = true;
            resultFailed = false;
        }
        // Local playback restarts at once. Online playback waits for the next pre-draw, and the
        // listener removes itself first so it runs exactly once.
        if (islocal) {
            liveBackVideoBll.playNewVideo(videoPlayStatus);
        } else {
            activity.getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver
                    .OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    activity.getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
                    if (LiveAppBll.getInstance().isNetWorkAlert() || isNetWorkEnable) {
                        liveBackVideoBll.playNewVideo(videoPlayStatus);
                    } else {
                        // Marks that the start was skipped; a later Wi-Fi AppEvent starts the
                        // video.
                        mIsShowNoWifiAlert = false;
                    }
                    // Returning false cancels the current draw pass only; the listener is already
                    // removed.
                    return false;
                }
            });
        }
    }

    long createTime;

    private void caculateSystimeOffSet(VideoLivePlayBackEntity videoEntity) {
        if (videoEntity != null) {
            // The result is in seconds: device seconds minus server now time. For example, device
            // 1000 and server 990 give 10. Local playback always uses 0.
            mSysTimeOffSet = islocal ? 0 : (System.currentTimeMillis() / 1000) -
                    videoEntity.getNowTime();
        }
    }

    private boolean isHalfBody() {
        return LiveGetInfo.isHalfBodyLive(pattern);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The base view is cast to RelativeLayout and stored before initView, which looks up every
        // child through mContentView.
        mContentView = (RelativeLayout) super.onCreateView(inflater, container, savedInstanceState);
        initView();
        return mContentView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (liveBackBll != null) {
            // Each module gets the new configuration in its own try block, so one module throwing
            // does not stop the rest.
            for (LiveBackBaseBll liveBackBaseBll : liveBackBll.getLiveBackBaseBlls()) {
                try {
                    liveBackBaseBll.onConfigurationChanged(newConfig);
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, new Exception(e));
                }
            }
        }
    }

    /**
     * Runs from onPlayOpenSuccess and from notifyEventsGot, and on each call rebuilds the
     * controller and the toolbar from scratch. It needs the modules in liveBackBll, mVideoEntity
     * and vPlayer to be ready, which is why the two flag checks come first.
     */
    @Override
    public void attachMediaController() {
        //在准备（支持seek）回调后 liveRoom初始化完成前，会到这里
        if (resultFailed) {
            logger.d("attachMediaController:resultFailed");
            return;
        }
        if (!liveRoomInitCmpl) {
            logger.d("attachMediaController:liveRoomInitCmpl false");
            return;
        }
        // Recovers activity from getActivity(), then from the question view's context; both
        // results are cast to BaseActivity.
        if (activity == null) {
            activity = (BaseActivity) getActivity();
            XrsCrashReport.d(TAG, "attachMediaController:activity1=null?" + (activity == null));
            if (activity == null) {
                activity = (BaseActivity) rlQuestionContentBottom.getContext();
                XrsCrashReport.d(TAG, "attachMediaController:activity2=null?" + (activity == null));
            }
        }
        rlQuestionContentBottom.setVisibility(View.VISIBLE);
        rlQuestionContent.setVisibility(View.VISIBLE);
        // The previous controller is released before it is replaced, so only one controller stays
        // attached.
        if (mMediaController != null) {
            mMediaController.release();
        }
        // 视频播放控制层
        mPlayBackMediaController = createLivePlaybackMediaController();
        // The new controller is registered under both keys, so modules that look it up through
        // ProxUtil get the current instance.
        ProxUtil.getProxUtil().put(activity, LivebackMediaCtr.class, mPlayBackMediaController);
        ProxUtil.getProxUtil().put(activity, IPlayBackMediaCtr.class, mPlayBackMediaController);
        //底部状态栏
        tooBarLayout = creatTooBarLayout();
        setTooBarLayout();
        // Old toolbars are removed first because this method can run several times.
        rlToolBarContainer.removeAllViews();
        rlToolBarContainer.addView(tooBarLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mPlayBackMediaController.bindToolBarLayout(tooBarLayout);
        mPlayBackMediaController.setOnPointClick(liveBackBll);
        mMediaController = mPlayBackMediaController;
        liveBackPlayVideoFragment.setMediaController(mMediaController);
        rl_course_video_live_controller_content.removeAllViews();
        // 视频进度条
        rl_course_video_live_controller_content.addView(mPlayBackMediaController, new ViewGroup.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mMediaController.setAutoOrientation(false);
        mMediaController.setPlayNextVisable(false);
        mMediaController.setSetSpeedVisable(true);
        mMediaController.setVideoStatus(1001, videoPlayStatus, "");
        if (mIsLand.get()) {
            RelativeLayout.LayoutParams relativeParam = (RelativeLayout.LayoutParams) rl_course_video_live_controller_content
                    .getLayoutParams();
            // In landscape an anchor of 0 removes the ALIGN_BOTTOM rule. In portrait the
            // controller is aligned to the bottom of the video content.
            relativeParam.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
            relativeParam.bottomMargin = 0;
            rl_course_video_live_controller_content.setLayoutParams(relativeParam);
        } else {
            RelativeLayout.LayoutParams relativeParam = (RelativeLayout.LayoutParams) rl_course_video_live_controller_content
                    .getLayoutParams();
            relativeParam.addRule(RelativeLayout.ALIGN_BOTTOM,
                    com.evrirex.parentsmeeting.modules.livevideo.R.id.rl_course_video_content);
            relativeParam.bottomMargin = 0;
            rl_course_video_live_controller_content.setLayoutParams(relativeParam);
        }
        mMediaController.setFileName(mDisplayName);
        initSwFlow();
        showShareBtn();
        // While liveBackBll reports a visible question, the new controller is released instead of
        // shown.
        if (liveBackBll.isShowQuestion()) {
            mMediaController.release();
            logger.d("attachMediaController:releaseWithViewGone:isShowQuestion");
        } else {
            showLongMediaController();
        }
        //非主讲去掉控制
        if (currentTeacherMode != 1) {
            return;
        }
        // Posted on every attach that reaches this point, so subscribers may see it several times
        // per session.
        LiveEventBus.getDefault(activity).post(new AttachMediaControllerEvent(mVideoEntity.isFinishCourse()));
        List<VideoQuestionEntity> lstVideoQuestion = mVideoEntity.getLstVideoQuestion();

        // With no questions, the controller gets no question points.
        if (lstVideoQuestion == null || lstVideoQuestion.size() == 0) {
            return;
        }
        // The id is the playback type between a prefix and a dash; for example, type 2 gives
        // "playback2-".
        String businessID = "playback" + mVideoEntity.getvLivePlayBackType() + "-";
        mPlayBackMediaController.setVideoQuestions(businessID, lstVideoQuestion, vPlayer.getDuration(), pattern);
    }

    private void setTooBarLayout() {
        // Hands the current toolbar to every LiveBackMsg module. It runs on each attach because
        // the toolbar instance is new each time.
        if (liveBackBll != null) {
            for (LiveBackBaseBll bll : liveBackBll.getLiveBackBaseBlls()) {
                if (bll instanceof LiveBackMsg) {
                    ((LiveBackMsg) bll).setTooBarLayout(tooBarLayout);
                }
            }
        }
    }

    /**
     * 底部状态栏
     *
     * @return
     */
    protected PlayBackTooBarLayout creatTooBarLayout() {
        // Shows the video-mark and mark-unknown bottom controls only when room init data contains
        // plugin 57 or 236.
        PlayBackTooBarLayout tooBarLayout = new PlayBackTooBarLayout(activity, liveBackBll.getRommInitData(),
                mPlayBackMediaController, liveBackPlayVideoFragment);
        tooBarLayout.setmVPlayer(vPlayer);
        tooBarLayout.setBottomBarVideoMark((liveBackBll.getRommInitData().getLivePluginByModuleId(57)) != null);
        tooBarLayout.setBottomMarkUnknowVisible((liveBackBll.getRommInitData().getLivePluginByModuleId
                (236)) != null);
        tooBarLayout.setBottomBarVideoModelList(mVideoEntity);
        tooBarLayout.setShareClickListener(new PlayBackTooBarLayout.ShareClickListener() {
            @Override
            public void onShareClick(View view) {
                // shareLivePlugin is read at click time, so a share plugin that arrives after the
                // toolbar was built still takes effect.
                if (shareLivePlugin != null && shareLivePlugin.isAllowed) {
                    ShareUtils.showDialog(activity, liveViewAction, mIsLand.get(), getShareEntityFromGetInfo(shareLivePlugin));
                    LivePublicBuryLog.getDefault(activity).click_08_10_025();
                } else {
                    XesToastUtils.showToast("获取数据失败，不能分享");
                }
            }
        });
        return tooBarLayout;
    }

    @Override
    public void updateRefreshImage() {

    }

    private boolean videoFristFrameReport;
    private long videoFirstFrameTime;
    private long mSysTimeOffSet;
    private String mUserDurationUrl;
    private LiveBusinessHttpManager mHttpManager;
    private UserOnlineBllOld mUserOnlineBllOld;

    /**
     * Called by the playback layer with new playback info. A stop request is honoured by starting
     * again here, and the deferred initialisation runs when startNewVideo skipped it.
     */
    @Override
    public void updatePlayBackInfo(VideoLivePlayBackEntity model) {
        if (requestStopVideo) {
            startVideo();
        }
        if (!liveRoomInitCmpl && isVideoCreated) {
            // Repeats the key and name setup of initData, because initBll and the offset need it
            // once the entity is complete.
            setmLastVideoPositionKey(mVideoEntity.getVideoCacheKey());
            mSectionName = mVideoEntity.getPlayVideoName();
            mVisitTimeKey = mVideoEntity.getVisitTimeKey();
            mDisplayName = mVideoEntity.getPlayVideoName();
            caculateSystimeOffSet(mVideoEntity);
            initBll();
            liveRoomInitCmpl = true;
        }
        // If the first frame came before initialisation finished, the enter log is uploaded now
        // instead of in onPlayOpenSuccess.
        if (!videoFristFrameReport && videoFirstFrameTime != 0) {
            uploadLiveEnterLog();
        }
    }

    private void notifyEventsGot(List<VideoQuestionEntity> questions) {
        // The finish-course mode is "" for isTuror statuses and "1" otherwise.
        FinishCourseMgr.setPlaybackVideoMode(isTuror(videoPlayStatus) ? "" : "1");
        // Clearing the rest list makes checkAndShowSkipRestTips rebuild it from the new questions.
        restEntityList = null;
        if (isTuror(videoPlayStatus)) {//助教
            // In isTuror modes the questions are parked in the temp list and the controller is not
            // rebuilt.
            mVideoEntity.setTempLstVideoQuestion(questions);
        } else {
            mVideoEntity.setLstVideoQuestion(questions);
            attachMediaController();
        }
    }

    LiveModuleConfigInfo mConfigInfo;

    /**
     * 灰度配置
     */
    public void grayBusinessControl() {
        // Builds the plugin request for this playback: bizId comes from the playback type, planId
        // is set only when liveId is non-empty, and isPlayback is 1. The answer arrives in
        // grayControlCallBack.
        LivePluginRequestParam livePluginRequestParam = new LivePluginRequestParam();
        livePluginRequestParam.bizId = LiveBusinessResponseParser.getBizIdFromLiveType(mVideoEntity
                .getvLivePlayBackType());
        String liveId = mVideoEntity.getLiveId();
        if (!TextUtils.isEmpty(liveId)) {
            livePluginRequestParam.planId = Integer.valueOf(liveId);
        }
        livePluginRequestParam.acceptPlanVersion = BigLiveConfig.getPlanVersion();
        livePluginRequestParam.isPlayback = 1;
        liveBackBll.getGrayControl(livePluginRequestParam, grayControlCallBack);
    }

    /**
     * 获取回放的QuestionEvents
     */
    private void getEventsData() {
        // Turns the configured plugin module ids into event category ids and uses them to filter
        // the metadata response. Big-live playback fetches it over HTTP; other playback uses the
        // entity's own list. Any exception is caught and printed, leaving the events unset.
        try {
            List<Integer> lst = new ArrayList<>();
            if (mConfigInfo != null && mConfigInfo.plugins != null && mConfigInfo.plugins.size() > 0) {
                for (int i = 0; i < mConfigInfo.plugins.size(); i++) {
                    // Module ids 2 and 666 add category 2 only once, but ids 1001 and 200 add 2
                    // again, so the list can hold duplicates.
                    if (mConfigInfo.plugins.get(i).moduleId == 2
                            || mConfigInfo.plugins.get(i).moduleId == 666) {
                        if (!lst.contains(2)) {
                            lst.add(2);
                        }
                    } else if (mConfigInfo.plugins.get(i).moduleId == 3) {
                        lst.add(1);
                    } else if (mConfigInfo.plugins.get(i).moduleId == 62) {
                        lst.add(110);
                    } else if (mConfigInfo.plugins.get(i).moduleId == 59) {
                        // One module can map to several categories; for example, 59 adds 106 and
                        // 152.
                        lst.add(106);
                        lst.add(152);
                    } else if (mConfigInfo.plugins.get(i).moduleId == 69) {
                        lst.add(108);
                    } else if (mConfigInfo.plugins.get(i).moduleId == 64) {
                        lst.add(114);
                    } else if (mConfigInfo.plugins.get(i).moduleId == 65) {
                        lst.add(112);
                    } else if (mConfigInfo.plugins.get(i).moduleId == 5) {
                        lst.add(116);
                    } else if (mConfigInfo.plugins.get(i).moduleId == 127) {
                        lst.add(118);
                    } else if (mConfigInfo.plugins.get(i).moduleId == 1001) {
                        lst.add(2);
                    } else if (mConfigInfo.plugins.get(i).moduleId == 102) {
                        lst.add(125);
                    } else if (mConfigInfo.plugins.get(i).moduleId == 186) {
                        lst.add(133);
                    } else if (mConfigInfo.plugins.get(i).moduleId == 1011) {
                        // The share plugin is recorded here; showShareBtn and the toolbar share
                        // listener read it later.
                        shareLivePlugin = mConfigInfo.plugins.get(i);
                    } else if (mConfigInfo.plugins.get(i).moduleId == 213) {
                        lst.add(142);
                    } else if (mConfigInfo.plugins.get(i).moduleId == 212) {
                        lst.add(143);
                        lst.add(144);
                    } else if (mConfigInfo.plugins.get(i).moduleId == 13) {
                        lst.add(157);
                    } else if (mConfigInfo.plugins.get(i).moduleId == 91) {
                        lst.add(162);
                    }
                    // These checks stand apart from the else-if chain above, so one module can add
                    // categories in both places.
                    if (mConfigInfo.plugins.get(i).moduleId == 101 || mConfigInfo.plugins.get(i).moduleId == 218) {
                        lst.add(127);
                        lst.add(146);
                        lst.add(129);
                        lst.add(131);
                        lst.add(154);
                        lst.add(163);
                    }
                    if (mConfigInfo.plugins.get(i).moduleId == 112) {
                        lst.add(137);
                        lst.add(139);
                        lst.add(150);
                    }
                    if (mConfigInfo.plugins.get(i).moduleId == 200) {
                        lst.add(2);
                        lst.add(106);
                        lst.add(2002);
                        lst.add(2003);
                        lst.add(2000);
                    }
                    if (mConfigInfo.plugins.get(i).moduleId == 215) {
                        lst.add(145);
                    }
                    if (mConfigInfo.plugins.get(i).moduleId == 39) {
                        lst.add(156);
                    }
                    if (mConfigInfo.plugins.get(i).moduleId == 28) {
                        lst.add(190);
                    }
                    if (mConfigInfo.plugins.get(i).moduleId == 192) {
                        lst.add(135);
                    }
                    if (mConfigInfo.plugins.get(i).moduleId == 719) {
                        lst.add(199);
                    }
                }
            }
            // Categories 160, 50 and 178 are always requested; 50 is split off below as
            // course-ware points, and 178 feeds the skip-rest tips.
            lst.add(160);
            lst.add(50);
            lst.add(178);
            // Playback that is not big live skips the HTTP request and uses the entity's own
            // questions.
            if (!isBigLive) {
                notifyEventsGot(mVideoEntity.getLstVideoQuestion());
                return;
            }
            // Without a metadata URL, notifyEventsGot is never called and no question points are
            // set.
            if (mVideoEntity == null || TextUtils.isEmpty(mVideoEntity.getGetMetadataUrl())) {
                return;
            }
            if (mHttpManager == null) {
                // Created lazily and shared with getCourseStatus.
                mHttpManager = new LiveBusinessHttpManager(liveBackBll.getmHttpManager());
            }
            // A liveId that is not a number throws here, and the outer catch ends the method
            // without a request.
            int liveId = Integer.parseInt(mVideoEntity.getLiveId());
            int bizId = LiveBusinessResponseParser.getBizIdFromLiveType(mVideoEntity.getvLivePlayBackType());
            mHttpManager.getEventsData(mVideoEntity.getGetMetadataUrl(), liveId, bizId, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    if (mParser == null) {
                        mParser = new LiveBusinessBackHttpParser();
                    }
                    List<VideoQuestionEntity> questionEntities = mParser.parseLiveBackMetadata(lst, responseEntity);
                    List<VideoQuestionEntity> pointsEntities = new ArrayList<>();
                    // Category 50 entries move to the points list; category 144 entries are copied
                    // and also stay in the questions. For example, [50, 144, 106] leaves questions
                    // [144, 106] and points [50, 144].
                    if (XesEmptyUtils.isNotEmpty(questionEntities)) {
                        Iterator<VideoQuestionEntity> iterator = questionEntities.iterator();
                        while (iterator.hasNext()) {
                            VideoQuestionEntity next = iterator.next();
                            if (next.getvCategory() == 50) {
                                pointsEntities.add(next);
                                iterator.remove();
                            } else if (next.getvCategory() == 144) {
                                pointsEntities.add(next);
                            }
                        }
                    }
                    // An empty result leaves the previous questions and controller untouched.
                    if (questionEntities != null && questionEntities.size() > 0) {
                        notifyEventsGot(questionEntities);
                    }
                    if (XesEmptyUtils.isNotEmpty(pointsEntities)) {
                        notifyCanvasCourseWarePoint(pointsEntities);
                    }
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    // Metadata errors are only logged; playback continues without timeline events.
                    UmsAgentManager.warningLog("livenew_getmetadata_fail", responseEntity.getErrorMsg());
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyCanvasCourseWarePoint(List<VideoQuestionEntity> pointsEntities) {
        if (liveBackBll != null) {
            liveBackBll.notifyCanvasCourseWarePoints(pointsEntities);
        }
    }

    private void initSwFlow() {
        // The button is looked up in the current toolbar only when a controller exists; otherwise
        // a previously found button is kept.
        if (mMediaController != null) {
            ivSwflow = (ImageView) tooBarLayout.findViewById(R.id.live_business_iv_sw_flow);
        }
        if (ivSwflow != null) {
            ivSwflow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (contextLiveAndBackDebug == null) {
                        contextLiveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
                    }
                    if (contextLiveAndBackDebug != null) {
                        LiveRoomLog.refresh(contextLiveAndBackDebug);
                    }
                    // Reloads the stream from the saved current position and posts a
                    // MediaCtrClickEvent with value 1 for subscribers.
                    refLoadViedo();
                    LiveEventBus.getDefault(getContext()).post(new MediaCtrClickEvent(1));
                }
            });
        }
    }

    private void refLoadViedo() {
        // The loading view is shown and the position saved before the restart, so playback resumes
        // at the same point.
        setLoaidngUlVisibility(View.VISIBLE);
        savePosition(mCurrentPosition);
        liveBackVideoBll.playNewVideo(videoPlayStatus);
    }

    /**
     * 播放控制层（专门针对回看）
     *
     * @return
     */
    protected LivebackMediaCtr createLivePlaybackMediaController() {
        // Big-live playback uses LivebackMediaCtr; other playback uses OldLivebackMediaCtr. Both
        // get the orientation at creation time and the mediaControllerEntity from the plugin
        // config, which is null until the gray callback runs.
        if (isBigLive) {
            return new
                    LivebackMediaCtr(activity, liveBackPlayVideoFragment, mIsLand.get(), mediaControllerEntity);
        } else {
            return new
                    OldLivebackMediaCtr(activity, liveBackPlayVideoFragment, mIsLand.get(), mediaControllerEntity);
        }
    }

    /**
     * 移除mediacontroller
     */

    @Override
    public void release() {
        // Releases only the current controller; the toolbar and container views stay in place.
        if (mMediaController != null) {
            mMediaController.release();
        }
    }

    @Override
    protected void loadView(int layoutVideo) {
        // The refresh layout id must be set before it is inflated below.
        mLayoutBackgroundRefresh = R.layout.live_business_playback_state_layout;
        //关闭默认背景，减少一次绘制
        activity.getWindow().setBackgroundDrawable(null);
        View view = LayoutInflater.from(activity).inflate(layoutVideo, mContentView, false);
        mContentView.removeAllViews();
        // The inflated layout replaces every child of mContentView.
        mContentView.addView(view);
        viewRoot = view.findViewById(R.id.cl_course_video_root);
        rlContent = view.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.rl_course_video_content);
        videoBackgroundRefresh = LayoutInflater.from(activity).inflate(mLayoutBackgroundRefresh,
                rlContent, false);
        // The failure view starts hidden; showRefresyLayout makes it visible.
        setLoadResultUlVisibility(View.GONE);
        loadFailResultRootLayout = mContentView.findViewById(R.id
                .live_business_playback_loadresult_container);
        loadFailResultRootLayout.addView(videoBackgroundRefresh);

        btnVideoRefresh = (Button) videoBackgroundRefresh.findViewById(R.id.btn_layout_video_resfresh);
        btnVideoRefresh.setOnClickListener(btnRefreshListener);
        ivBack = videoBackgroundRefresh.findViewById(R.id.iv_layout_video_resfresh_back);
        ivBack.setOnClickListener(ivRefreshBackListener);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // After a recreation the existing player fragment is found by tag and restored, so a
        // second player is not added.
        LiveBackPlayerFragment liveBackPlayerFragment = (LiveBackPlayerFragment) getChildFragmentManager()
                .findFragmentByTag("LivePlayerFragment");
        if (liveBackPlayerFragment == null) {
            liveBackPlayerFragment = getFragment();
            transaction.add(com.evrirex.parentsmeeting.modules.livevideo.R.id.rl_live_video_frag,
                    liveBackPlayerFragment, "LivePlayerFragment");
        } else {
            restoreFragment(liveBackPlayerFragment);
        }
        liveBackPlayVideoFragment = liveBackPlayerFragment;
        // The fragment reports its video creation through videoCreate, and the transaction is
        // committed after the listener is set.
        liveBackPlayerFragment.setOnVideoCreate(videoCreate);
        transaction.commit();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//防止应用锁屏
        loadLandOrPortView();
    }

    @Override
    protected void showRefresyLayout(int what, int errorCode) {
        setLoaidngUlVisibility(View.GONE);
        setLoadResultUlVisibility(View.VISIBLE);
        // The same tip view is looked up twice; it is hidden and then shown again below before any
        // text is set.
        TextView tvTtip = ((TextView) videoBackgroundRefresh.findViewById(R.id
                .tv_course_video_errortip));
        ((TextView) videoBackgroundRefresh.findViewById(R.id
                .tv_course_video_errortip)).setVisibility(View.GONE);
        MediaErrorInfo mediaErrorInfo = liveBackPlayVideoFragment.getMediaErrorInfo();
        tvTtip.setVisibility(View.VISIBLE);
        if (mediaErrorInfo != null) {
            // Without error info, the tip is shown with its previous text. Other codes show errorCode.
            switch (mediaErrorInfo.mErrorCode) {
                case -103:
                    tvTtip.setText("鉴权失败[-103],请点击重试");
                    break;
                case -102:
                    tvTtip.setText("视频播放失败[-102],请点击重试");
                    break;
                case -100:
                    // For code -100 the player's own code is mapped: a not-found result names the
                    // live id, and any other result shows the player code.
                    AvformatOpenInputError error = AvformatOpenInputError.getError
                            (mediaErrorInfo.mPlayerErrorCode);
                    if (error == AvformatOpenInputError.HTTP_NOT_FOUND) {
                        tvTtip.setText("回放视频未生成，请重试[" + mVideoEntity.getLiveId() + "]");
                    } else {
                        tvTtip.setText("视频播放失败[" + mediaErrorInfo.mPlayerErrorCode + " ],请重试");
                    }
                    break;
                case 7:
                    tvTtip.setText("视频播放失败[" + 7 + "],请点击重试");
                    break;
                default:
                    tvTtip.setText("视频播放失败 [" + errorCode + "]");
                    break;
            }
        }
    }

    @Override
    protected void loadLandOrPortView() {
        // The portrait height is set before the base class lays out either orientation.
        mPortVideoHeight = VideoBll.getVideoDefaultHeight(activity);
        super.loadLandOrPortView();
    }

    private boolean allowMobilePlayVideo = false;

    private LiveBusinessBackHttpParser mParser;

    private void initView() {
        // Caches the loading, controller, toolbar and question containers, and sets up the view
        // layer that modules draw into.
        rlFirstBackgroundView = (RelativeLayout) mContentView.findViewById(R.id.rl_course_video_first_backgroud);
        ivLoading = (VideoLoadingImgView) mContentView.findViewById(R.id.iv_course_video_loading_bg);
        tvLoadingContent = (TextView) mContentView.findViewById(R.id.tv_course_video_loading_content);
        mSkinType = activity.getIntent().getIntExtra("skinType", 0);
        // Skin 1 replaces the loading image with a fixed 207 x 45 dp drawable and hides the
        // loading text.
        if (1 == mSkinType) {
            ivLoading.setLayoutParams(new LinearLayout.LayoutParams(XesDensityUtils.dp2px(207f),
                    XesDensityUtils.dp2px(45f)));
            ivLoading.setImageResource(R.drawable.live_business_ps_loading);
            tvLoadingContent.setVisibility(View.GONE);
        }
        ImageView ivCourseVideoBack = (ImageView) mContentView.findViewById(R.id.iv_course_video_back);
        if (ivCourseVideoBack != null) {
            ivCourseVideoBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onBackPressed();
                }
            });
        }
        rl_course_video_live_controller_content = (RelativeLayout) mContentView.findViewById(R.id
                .rl_course_video_live_controller_content);
        rlToolBarContainer = (RelativeLayout) mContentView.findViewById(R.id
                .live_business_rl_playback_tootbal_container);
        rlQuestionContentBottom = (RelativeLayout) mContentView.findViewById(R.id.rl_course_video_question_bottom);
        rlQuestionContent = (RelativeLayout) mContentView.findViewById(R.id.rl_course_video_live_question_content);
        // liveViewAction wraps the content view and question layer; PageManager is initialised
        // with it and then told the page was created.
        liveViewAction = new LiveViewActionIml(activity, mContentView, rlQuestionContent);
        PageManager.intialize(activity, liveViewAction);
        PageManager.get().dispatchCreate();
        logToFile = new LogToFile(activity, TAG);
        // FinishCourseMgr.onDestroy is called here during view set-up, before notifyEventsGot or
        // playingPosition set its playback mode.
        FinishCourseMgr.onDestroy();
    }

    protected void initData() {
        // Copies entity values into the base fields and creates a fresh LiveBackVideoBll and
        // LiveBusinessBackBll each call. Without an entity it only shows a toast.
        if (mVideoEntity != null) {
            stuCourId = mVideoEntity.getStuCourseId();
            mVideoType = "video_liveplayback";
            where = activity.getIntent().getStringExtra("where");
            liveBackVideoBll = new LiveBackVideoBll(activity, islocal);
            liveBackVideoBll.setVideoEntity(mVideoEntity);
            liveBackPlayVideoFragment.setPattern(pattern);
            liveBackVideoBll.setLiveBackPlayVideoFragment(liveBackPlayVideoFragment);
            liveBackVideoBll.setvPlayer(vPlayer);
            // On each start the player service receives requestStopVideo from this listener.
            vPlayer.setPlayStateListener(new PlayerService.PlayStateListener() {
                @Override
                public boolean onStart() {
                    Log.e("bigBackTrac", "BizBackFragment_onStart:" + requestStopVideo);
                    return requestStopVideo;
                }
            });
            liveBackVideoBll.setSectionName(mVideoEntity.getPlayVideoName());
            if (tvLoadingContent != null) {
                tvLoadingContent.setText(R.string.player_loading_text);
            }
            setmLastVideoPositionKey(mVideoEntity.getVideoCacheKey());
            mSectionName = mVideoEntity.getPlayVideoName();
            mVisitTimeKey = mVideoEntity.getVisitTimeKey();
            mWebPath = mVideoEntity.getVideoPath();
            mDisplayName = mVideoEntity.getPlayVideoName();
            // Any previous module container is dropped and a new one is created for this entity.
            liveBackBll = null;
            liveBackBll = new LiveBusinessBackBll(activity, mVideoEntity);
            liveBackBll.setStuCourId(stuCourId);
            liveBackBll.setvPlayer(vPlayer);
            Bundle extras = activity.getIntent().getExtras();
            // configPlayerTime is written back with putExtras, because getExtras() returns a copy
            // of the intent's bundle. uploadLiveEnterLog reads it later.
            extras.putLong("configPlayerTime", System.currentTimeMillis());
            activity.getIntent().putExtras(extras);
            // The returned value is not used.
            extras.getLong("enterTime");
        } else {
            XesToastUtils.showToast("视频信息获取失败，请尝试退出重进");
        }
    }

    /**
     * Static, so it counts creations across every instance in the process.
     */
    static int times = -1;

    protected void initBll() {
        // Registers this fragment and the player fragment in ProxUtil, so modules created below
        // can look them up by interface.
        ProxUtil.getProxUtil().put(activity, MediaControllerAction.class, this);
        ProxUtil.getProxUtil().put(activity, BackMediaPlayerControl.class, liveBackPlayVideoFragment);
        ProxUtil.getProxUtil().put(activity, ActivityChangeLand.class, this);
        ProxUtil.getProxUtil().put(activity, BasePlayerFragment.class, liveBackPlayVideoFragment);
        // Base modules are added before the gray or offline modules.
        initBusiness();
        if (!islocal) {//线上回播
            grayBusinessControl();
        } else {
            // Local patterns 13 and 25 load the offline list and the entity's own questions; other
            // local patterns load the 1v6 list only when is1v6 is true, and nothing more
            // otherwise.
            switch (pattern) {
                case 13:
                case 25:
                    //线下回放 添加业务和问题
                    offlineBusinessAdd();
                    handleOfflineMeteData();
                    break;
                default:
                    if (LiveVideoConfig.is1v6(pattern)) {
                        offline1v6BusinessAdd();
                    }
                    break;
            }
        }
    }

    private void firstStartVideo() {
        // Uses the same pre-draw start as changeVideoModel: local playback starts at once, and
        // online playback starts only when network playback is allowed.
        if (islocal) {
            playNewVideo();
        } else {
            activity.getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver
                    .OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    activity.getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
                    if (LiveAppBll.getInstance().isNetWorkAlert() || isNetWorkEnable) {
                        playNewVideo();
                    } else {
                        mIsShowNoWifiAlert = false;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    protected void playNewVideo() {
        // Every start goes through liveBackVideoBll with the current play status.
        liveBackVideoBll.playNewVideo(videoPlayStatus);
    }

    /**
     * 加载业务
     */
    protected void initBusiness() {
        // Shares the content and video views with modules, adds the base modules, calls onCreate,
        // sets the initial mode, then lets every module build its views. Each module's failure is
        // reported without stopping the others.
        if (liveBackBll != null) {
            liveBackBll.addBusinessShareParam("mContentView", mContentView);
            liveBackBll.addBusinessShareParam("videoView", videoView);
            pauseNotStopVideoIml = new PauseNotStopVideoIml(activity, onPauseNotStopVideo);
            // Patterns 13 and 25 switch the pause helper to its YwBack mode.
            pauseNotStopVideoIml.setIsYwBack(liveBackBll.getPattern() == 13 || liveBackBll
                    .getPattern() == 25);
            addBaseBusiness(activity);
            liveBackBll.onCreate();
            String modeType;
            // Only teacher mode 1 counts as "in-class" here; every other mapped mode is
            // "in-training".
            if (currentTeacherMode == 1) {
                modeType = "in-class";
            } else {
                modeType = "in-training";
            }
            liveBackBll.setMode(modeType);
            currentModeType = modeType;
            long time = System.currentTimeMillis();
            List<LiveBackBaseBll> liveBackBaseBlls = liveBackBll.getLiveBackBaseBlls();
            for (LiveBackBaseBll elementBaseBll : liveBackBaseBlls) {
                try {
                    elementBaseBll.initViewF(liveViewAction, rlQuestionContentBottom, rlQuestionContent, mIsLand);
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, new Exception(e));
                }
            }
            logger.d("initBusiness:initViewF:time=" + (System.currentTimeMillis() - time));
        }
    }

    private void showShareBtn() {
        // Only makes the button visible; it is never hidden again here.
        if (shareLivePlugin != null && shareLivePlugin.isAllowed) {
            if (tooBarLayout != null) {
                View shareBtn = tooBarLayout.getShareBtn();
                if (shareBtn != null) {
                    shareBtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    protected ImageView ivSwflow;
    private ConfirmAlertDialog backAlertDialog;

    private void initUserOnLineCfg() {
        // Sets up periodic online reporting from the plugin with moduleId 11 (the first one
        // found). It returns if there are no plugins, if the reporter already exists, or if the
        // plugin has no properties.
        try {
            if (mConfigInfo == null || mConfigInfo.plugins == null || mConfigInfo.plugins.size() <= 0) {
                return;
            }
            if (mUserOnlineBllOld != null) {
                return;
            }
            LivePlugin livePlugin = null;
            int onLineTime = 0;
            for (int i = 0; i < mConfigInfo.plugins.size(); i++) {
                if (mConfigInfo.plugins.get(i).moduleId == 11) {
                    livePlugin = mConfigInfo.plugins.get(i);
                    break;
                }
            }
            if (livePlugin == null || livePlugin.properties == null || livePlugin.properties.size() <= 0) {
                return;
            }
            mUserDurationUrl = livePlugin.properties.get(BusinessHttpConfig.STUDENT_DURATION_KEY);
            // A missing, zero or unparsable interval falls back to 60 seconds; for example, "30"
            // gives 30 and "abc" gives 60.
            try {

                String sendDurationInterval = livePlugin.properties.get(BusinessHttpConfig
                        .STUDENT_DURATION_INTERVAL_KEY);
                if (!TextUtils.isEmpty(sendDurationInterval)) {
                    int sendTime = Integer.parseInt(sendDurationInterval);
                    if (sendTime != 0) {
                        onLineTime = sendTime;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (onLineTime == 0) {
                onLineTime = 60;
            }
            setmSendPlayVideoTime(onLineTime);
            // sendUserEnter creates mUserOnlineBllOld, so a later call returns at the early check.
            sendUserEnter();
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, new Exception(e));
        }
    }

    /**
     * 根据灰度动态加载业务
     */
    protected void grayBusinessAdd() {
        // Loads the modules whose plugin id appears in the gray config, picking the big-live or
        // old list. Module 666 implies module 2.
        ArrayList<BllConfigEntity> shareLivePlugins;
        if (isBigLive) {
            shareLivePlugins = BusinessBackConfig.getBusiness();
        } else {
            shareLivePlugins = BusinessBackConfig.getOldBusiness();
        }
        List<Integer> intoModules = new ArrayList<>();
        if (mConfigInfo != null && mConfigInfo.plugins != null && mConfigInfo.plugins.size() > 0) {
            for (int i = 0; i < mConfigInfo.plugins.size(); i++) {
                intoModules.add(mConfigInfo.plugins.get(i).moduleId);
            }
        }
        if (intoModules.contains(666)) {
            if (!intoModules.contains(2)) {
                intoModules.add(2);
            }
        }
        // Online RTC and patterns 7 and 43 skipped the message module in addBaseBusiness; it is
        // added here unless module 534 is configured.
        if (LiveVideoConfig.isRtcClass(pattern) || pattern == 7 || pattern == 43) {
            if (!intoModules.contains(534)) {
                loadBaseMsgBusiness();
            }
        }
        for (int i = 0; i < shareLivePlugins.size(); i++) {
            if (intoModules.contains(shareLivePlugins.get(i).pluginId)) {
                loadPulgin(shareLivePlugins.get(i));
            }
        }
        // Builds the views of the newly added modules, then adds the common data.
        initViewF();
        liveBackBll.addCommonData(false);
    }

    protected void offlineBusinessAdd() {
        // Offline playback loads the whole offline list without gray filtering.
        ArrayList<BllConfigEntity> plugins;
        plugins = BusinessBackConfig.getOfflinePlaybackBusiness();
        for (BllConfigEntity bllConfigEntity : plugins) {
            loadPulgin(bllConfigEntity);
        }
        initViewF();
        liveBackBll.addCommonData(false);
    }

    private void offline1v6BusinessAdd() {
        // Same as offlineBusinessAdd but with the 1v6 list.
        ArrayList<BllConfigEntity> plugins;
        plugins = BusinessBackConfig.getOffline1v6Business();
        for (BllConfigEntity bllConfigEntity : plugins) {
            loadPulgin(bllConfigEntity);
        }
        initViewF();
        liveBackBll.addCommonData(false);
    }

    private void handleOfflineMeteData() {
        // Category 50 entries are removed from the entity's own list and sent as course-ware
        // points. Unlike the online path, category 144 is not copied.
        if (mVideoEntity != null) {
            List<VideoQuestionEntity> questionEntityList = mVideoEntity.getLstVideoQuestion();
            List<VideoQuestionEntity> pointsEntityList = new ArrayList<>();
            if (XesEmptyUtils.isNotEmpty(questionEntityList)) {
                Iterator<VideoQuestionEntity> iterator = questionEntityList.iterator();
                while (iterator.hasNext()) {
                    VideoQuestionEntity next = iterator.next();
                    if (next.getvCategory() == 50) {
                        pointsEntityList.add(next);
                        iterator.remove();
                    }
                }
            }
            if (questionEntityList != null && questionEntityList.size() > 0) {
                notifyEventsGot(questionEntityList);
            }
            if (XesEmptyUtils.isNotEmpty(pointsEntityList)) {
                notifyCanvasCourseWarePoint(pointsEntityList);
            }
        }
    }

    protected void initViewF() {
        // Modules whose plugin id is -1 are skipped. Failures are reported, and in debug builds
        // rethrown after reporting.
        List<LiveBackBaseBll> liveBackBaseBlls = liveBackBll.getLiveBackBaseBlls();
        for (LiveBackBaseBll elementBaseBll : liveBackBaseBlls) {
            try {
                if (elementBaseBll.getPluginId() != -1) {
                    elementBaseBll.initViewF(liveViewAction, rlQuestionContentBottom, rlQuestionContent, mIsLand);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LiveCrashReport.postCatchedException(TAG, new Exception(e));
                if (AppConfig.DEBUG) {
                    throw e;
                }
            }
        }
    }

    protected void loadPulgin(BllConfigEntity config) {
        // Filters out plugins ignored for this pattern and may post LiveMsgMarkUnknowEvent before
        // the module is created.
        if (config != null) {
            if (ignorePluginByPatten(pattern, config.pluginId)) {
                return;
            }
            if (isloadUnknowFromMarkPlugin(pattern, config.pluginId)) {
                LiveEventBus.getDefault(getContext()).post(new LiveMsgMarkUnknowEvent());
            }
        }
        // A null config skips the checks, then fails inside creatBll; its own catch returns null,
        // so nothing is added.
        try {
            LiveBackBaseBll baseBll = creatBll(config);
            if (baseBll != null) {
                // The plugin id is set so initViewF will not skip this module.
                baseBll.setPluginId(config.pluginId);
                baseBll.setSourceId(xesSourceId);
                liveBackBll.addBusinessBll(baseBll);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, new Exception(e));
        }
    }

    public void ywBaseConfig(ArrayList<BllConfigEntity> configs) {
        // Adds the YW base entries to the given list in place, only for patterns 13 and 25.
        if (pattern == 13 || pattern == 25) {
            configs.addAll(BusinessBackConfig.getYWBaseConfig());
        }

    }

    /**
     * 添加数据设置的业务
     *
     * @param activity
     */
    protected void addBaseBusiness(Activity activity) {
        // Only big-live playback gets base modules; YW entries are appended for patterns 13 and
        // 25.
        if (isBigLive) {
            ArrayList<BllConfigEntity> shareLivePlugins = BusinessBackConfig.getBaseBusiness();
            ywBaseConfig(shareLivePlugins);
            for (int i = 0; i < shareLivePlugins.size(); i++) {
                // For online RTC and patterns 7 and 43 the message module is left out here and
                // added later by grayBusinessAdd.
                if (!islocal && (LiveVideoConfig.isRtcClass(pattern) || pattern == 7 || pattern == 43)) {
                    String business = shareLivePlugins.get(i).className;
                    if ("com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.LiveBackMsgBll"
                            .equals(business)) {//线上不需要初始化消息业务，推加载时候处理
                        logger.d("addBaseBusiness:return business=" + business);
                        continue;
                    }
                }
                LiveBackBaseBll baseBll = creatBll(shareLivePlugins.get(i));
                if (baseBll != null) {
                    baseBll.setSourceId(xesSourceId);
                    liveBackBll.addBusinessBll(baseBll);
                }
            }
        }
    }

    /**
     * 加载消息业务
     */
    private void loadBaseMsgBusiness() {
        // Creates only the message module from the base list and builds its views at once, because
        // grayBusinessAdd runs after initBusiness has already built the base module views.
        ArrayList<BllConfigEntity> shareLivePlugins = BusinessBackConfig.getBaseBusiness();
        for (int i = 0; i < shareLivePlugins.size(); i++) {
            String business = shareLivePlugins.get(i).className;
            if ("com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.LiveBackMsgBll"
                    .equals(business)) {
                LiveBackBaseBll baseBll = creatBll(shareLivePlugins.get(i));
                if (baseBll != null) {
                    logger.d("loadBaseMsgBusiness: business=" + business);
                    baseBll.setSourceId(xesSourceId);
                    liveBackBll.addBusinessBll(baseBll);
                    try {
                        baseBll.initViewF(liveViewAction, rlQuestionContentBottom, rlQuestionContent, mIsLand);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LiveCrashReport.postCatchedException(TAG, new Exception(e));
                    }
                }
            }
        }
    }

    /**
     * 创建业务
     *
     * @param config
     * @return
     */
    protected LiveBackBaseBll creatBll(BllConfigEntity config) {
        // Creates a module from its class name by reflection. The class must have a constructor
        // taking Activity and LiveBackBll. Any exception is logged and reported, and null is
        // returned.
        String business = "";
        try {
            business = config.className;
            // Online record and record-danmu patterns never get the message module.
            if (!islocal && (LiveVideoConfig.isRecord(pattern) || LiveVideoConfig.isRecordDanmu(pattern))) {
                if ("com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.LiveBackMsgBll"
                        .equals(business)) {
                    return null;
                }
            }
            Class<?> businessClass = Class.forName(business);
            // A BackBusinessCreat class is only a factory that picks the real class from the
            // intent; if it picks none, no module is made.
            if (BackBusinessCreat.class.isAssignableFrom(businessClass)) {
                BackBusinessCreat businessCreat = (BackBusinessCreat) businessClass.newInstance();
                businessClass = businessCreat.getClassName(activity.getIntent());
                if (businessClass == null) {
                    return null;
                }
            } else if (!LiveBackBaseBll.class.isAssignableFrom(businessClass)) {
                return null;
            }
            // A class returned by the factory is not checked for LiveBackBaseBll; if it is not
            // one, the cast throws and the catch returns null.
            LiveBackBaseBll baseBll = (LiveBackBaseBll) businessClass.getConstructor(Activity.class,
                    LiveBackBll.class).newInstance(activity, liveBackBll);
            logger.d("creatBll:business=" + business);
            return baseBll;
        } catch (Exception e) {
            logger.d("creatBll:business=" + business, e);
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));

        }
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        PageManager.get().dispatchStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When playback is paused, the player is started muted and paused again 170 ms later with
        // the saved volumes restored.
        if (isInitialized()) {
            if (pausePlay) {
                final float leftVolume = liveBackPlayVideoFragment.getLeftVolume();
                final float rightVolume = liveBackPlayVideoFragment.getRightVolume();
                vPlayer.setVolume(0, 0);
                vPlayer.start();
                sendPlayVideoHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        vPlayer.setVolume(leftVolume, rightVolume);
                        vPlayer.pause();
                    }
                }, 170);
            }
        }
        if (liveBackVideoBll != null) {
            liveBackVideoBll.onResume();
        }
        if (liveBackBll != null) {
            liveBackBll.onReusme();
        }
        PageManager.get().dispatchResume();
    }

    @Override
    public void onPause() {
        // Playback is not paused while onPauseNotStopVideo is set.
        if (isInitialized() && !onPauseNotStopVideo.get()) {
            if (liveBackVideoBll != null) {
                liveBackVideoBll.onPause(0L);
            }
        }
        PageManager.get().dispatchPause();
        super.onPause();
    }

    public void onRestart() {
        if (liveBackBll != null) {
            liveBackBll.onRestart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != liveBackBll) {
            liveBackBll.onStop();
        }
        // Cancels the back-press course-status timer so it cannot fire while stopped, then saves
        // the position.
        cancelTimer();
        PageManager.get().dispatchStop();
        XesLog.dt(TAG, "onStop 保存播放进度 currentPosition=" + mCurrentPosition);
        savePosition(mCurrentPosition);
    }

    /**
     * 播放打开时
     */

    @Override
    protected void onPlayOpenStart() {
        // Each new open shows the loading view and hides any earlier failure view.
        setLoaidngUlVisibility(View.VISIBLE);
        setLoadResultUlVisibility(View.GONE);
    }

    private void setLoadResultUlVisibility(int visibility) {
        if (videoBackgroundRefresh != null) {
            videoBackgroundRefresh.setVisibility(visibility);
        }
    }

    /**
     * 开始播放视频
     */
    @Override
    public void startVideo() {
        // Clearing the flag first makes the player state listener and onPlayOpenSuccess stop
        // holding playback.
        requestStopVideo = false;
        startPlayer();
    }

    /**
     * 暂停播放视频
     */
    @Override
    public void stopVideo() {
        // The flag stays set until startVideo, so an open that succeeds later is stopped again at
        // once.
        requestStopVideo = true;
        stopPlayer();
    }


    /**
     * 上传进入教室的日志
     */
    private void uploadLiveEnterLog() {
        // The flag is set first so the log is sent at most once. It needs an "enterTime" above 0
        // in the extras; the id joins the student id and that time, for example "12" and 345 give
        // "12345".
        videoFristFrameReport = true;
        LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
        if (liveAndBackDebug != null) {
            Bundle extras = activity.getIntent().getExtras();
            if (extras != null) {
                long enterTime = extras.getLong("enterTime");
                if (enterTime > 0) {
                    String modelSri = LiveAppUserInfo.getInstance().getStuId() + enterTime;
                    long configPlayerTime = extras.getLong("configPlayerTime");
                    LivePerformanceLog.enterLiveRoom(liveAndBackDebug, modelSri, enterTime + "");
                    LivePerformanceLog.configPlayer(liveAndBackDebug, modelSri, configPlayerTime + "");
                    LivePerformanceLog.videoFirstFrame(liveAndBackDebug, modelSri, videoFirstFrameTime + "");
                }
            }
        }
    }

    @Override
    protected void onPlayOpenSuccess() {
        // Only the first successful open sets the first-frame time; later opens keep it.
        videoFirstFrameTime = videoFirstFrameTime == 0 ? System.currentTimeMillis() : videoFirstFrameTime;
        // Before initialisation the log is left for updatePlayBackInfo.
        if (!videoFristFrameReport && liveRoomInitCmpl) {//上传进入教室的日志
            uploadLiveEnterLog();
        }
        if (requestStopVideo) {
            stopPlayer();
        }
        setLoaidngUlVisibility(View.GONE);
        setLoadResultUlVisibility(View.GONE);
        // Each successful open rebuilds the controller, so question points use the new duration.
        attachMediaController();
        if (liveBackBll != null) {
            liveBackBll.onPlayOpenSuccess();
        }
        showTip();
    }

    private void showTip() {
        // One-shot: the entity's tip is cleared before it is shown, so later opens show nothing.
        String backTip = mVideoMainEntity.getBackTip();
        if (!XesStringUtils.isEmpty(backTip)) {
            mVideoMainEntity.setBackTip("");
            View inflate = liveViewAction.inflateView(R.layout.layout_livebusi_back_tip);
            TextView tvTipContent = inflate.findViewById(R.id.tv_livebusi_back_tip);
            tvTipContent.setText(backTip);
            RelativeLayout.LayoutParams rLayoutParams = (RelativeLayout.LayoutParams) inflate.getLayoutParams();
            // The right margin is used only for non-half-body playback with status 1.
            if (!isHalfBody()) {//半身直播不用设置右边距
                if (1 == videoPlayStatus) {
                    rLayoutParams.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
                }
            }
            liveViewAction.addView(LiveVideoLevel.LEVEL_BACK_TIP, inflate, rLayoutParams);

            long interval = mVideoMainEntity.getInterval();
            // An interval of 0 becomes 5 seconds; for example, an interval of 8 removes the tip
            // after 8000 ms.
            interval = interval == 0 ? 5 : interval;
            AppMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    liveViewAction.removeView(inflate);
                }
            }, interval * 1000);
        }
    }

    private SkipRestTipView mSkipRestTipView;
    List<VideoQuestionEntity> restEntityList;

    /**
     * The rest list is built from category 178 entries and is built again after new events
     * arrive.
     */
    private void checkAndShowSkipRestTips(long current, long total) {
        // Does nothing while there are no questions.
        if (mVideoEntity == null || mVideoEntity.getLstVideoQuestion() == null || mVideoEntity.getLstVideoQuestion()
                .isEmpty()) {
            return;
        }
        // The tip view is created and added only once; tapping skip seeks to the rest's end, given
        // in seconds.
        if (mSkipRestTipView == null) {
            mSkipRestTipView = new SkipRestTipView(getActivity());
            mSkipRestTipView.setCallBack(new SkipRestTipView.CallBack() {
                @Override
                public void clickSkipRest(long sec) {
                    seekTo(sec * 1000);
                }
            });
            FrameLayout.LayoutParams params =
                    (FrameLayout
                            .LayoutParams) mSkipRestTipView.getLayoutParams();
            liveViewAction.addView(LiveVideoLevel.LEVEL_BACK_TIP, mSkipRestTipView, params);
        }
        if (restEntityList == null) {
            restEntityList = new ArrayList<>();
            List<VideoQuestionEntity> videoQuestionEntities = mVideoEntity.getLstVideoQuestion();
            for (int i = 0; i < videoQuestionEntities.size(); i++) {
                VideoQuestionEntity videoQuestionEntity = videoQuestionEntities.get(i);
                if (videoQuestionEntity.getvCategory() == 178) {
                    restEntityList.add(videoQuestionEntity);
                }
            }
        }
        // Position and total are turned into whole seconds before the comparison.
        current = current / 1000;
        total = total / 1000;
        VideoQuestionEntity restEntity = null;
        // With no category 178 entries the tip is neither shown nor hidden.
        if (!restEntityList.isEmpty()) {
            for (int i = 0; i < restEntityList.size(); i++) {
                VideoQuestionEntity entity = restEntityList.get(i);
                long start = entity.getvQuestionInsretTime();
                long end = entity.getvEndTime();
                // Both bounds are strict: for a rest from 100 to 160 seconds, position 100 shows
                // nothing and position 130 shows a tip ending at 160.
                if (current > start && current < end) {
                    restEntity = entity;
                    break;
                }
            }
            if (restEntity != null) {
                long end = restEntity.getvEndTime();
                mSkipRestTipView.showTip(end);
            } else {
                mSkipRestTipView.hideTip();
            }
        }
    }

    /**
     * 设置加载背景的显示或隐藏
     */
    public void setLoaidngUlVisibility(int visibility) {
        // The loading image is toggled only when the background view exists.
        if (rlFirstBackgroundView != null) {
            rlFirstBackgroundView.setVisibility(visibility);
            ivLoading.setVisibility(visibility);
        }
    }

    @Override
    protected void savePosition(long canNetCurrentPositon) {
        // Positions are stored through liveBackVideoBll, which must exist; initData creates it.
        liveBackVideoBll.savePosition(canNetCurrentPositon);
    }

    @Override
    protected long getStartPosition() {
        // Order of precedence: start from 0 if mFromStart, then a nonzero entity offset, then the
        // position saved by liveBackVideoBll.
        if (mFromStart) {
            return 0;
        }
        if (mVideoEntity != null) {
            if (mVideoEntity.getOffset() != 0) {
                return mVideoEntity.getOffset();
            }
        }
        if (liveBackVideoBll == null) {
            return 0;
        }
        return liveBackVideoBll.getStartPosition();
    }

    /**
     * 视频播放条拖动
     *
     * @param position
     */
    @Override
    protected void seekTo(long position) {
        liveBackVideoBll.seekTo(position);
    }

    @Override
    public void setSpeed(float speed) {
        // Logs the new speed with a page key that depends on where and on whether playback is
        // local, then passes the speed to the modules.
        super.setSpeed(speed);
        String pageInfo;
        if (mVideoEntity != null) {
            if ("LivePlayBackActivity".equals(where)) {
                pageInfo = where + ":playback2,lpb" + mVideoEntity.getCourseId() + "-" + mVideoEntity.getSectionId() +
                        "-" + mVideoEntity.getLiveId();
            } else if ("PublicLiveDetailActivity".equals(where)) {
                pageInfo = where + ":playback3," + mVideoEntity.getLiveId();
            } else {
                if (islocal) {
                    if (mVideoEntity.getvLivePlayBackType() == 0) {
                        pageInfo = where + ":playback4," + mVideoEntity.getCourseId() + "-" + mVideoEntity.getLiveId();
                    } else {
                        pageInfo = where + ":playback5," + mVideoEntity.getCourseId() + "-" + mVideoEntity.getLiveId();
                    }
                } else {
                    pageInfo = where + ":playback6,lpb" + mVideoEntity.getCourseId() + "-" + mVideoEntity.getLiveId();
                }
            }
        } else {
            // Without an entity the key is the text "null".
            pageInfo = "null";
        }
        UmsAgentManager.umsAgentStatistics(activity, LiveVideoConfig.LIVE_VIDEO_PLAYBACK_SPEED,
                "times=" + times + ",time=" + (System.currentTimeMillis() - createTime) + ",speed=" + speed + ",key="
                        + pageInfo);

        liveBackBll.setSpeed(speed);
    }

    private String modeType;

    /**
     * 通知显示过渡动画
     *
     * @param modeType
     */
    private void showSceneTransAnim(String modeType, boolean isAlways) {
        // The animation needs room init data and is created lazily once.
        if (liveBackBll == null || liveBackBll.getRommInitData() == null) {
            return;
        }
        if (mTransAnim == null) {
            mTransAnim = new LiveBusinessHalfBofyTransAnim(activity, liveBackBll.getRommInitData());
        }
        mTransAnim.onModeChange(modeType, isAlways);
    }

    /**
     * teacherMode values 1 and 3 count as in-class and every other value as in-training. Mode change
     * callbacks fire only when the mode string or the teacher mode differs. changeVideoModel
     * always runs afterwards and restarts playback.
     */
    @Override
    protected int onVideoStatusChange(int what, int teacherMode) {
        UmsAgentManager.umsAgentDebug(activity, what + "", "status");
        if (teacherMode == 1 || teacherMode == 3) {
            modeType = "in-class";
        } else {
            modeType = "in-training";
        }
        // currentTeacherMode holds the mapped mode, while teacherMode is raw; for example,
        // teacherMode 3 maps to 1, so 1 != 3 and the callbacks run even when the mode string is
        // unchanged.
        if (!currentModeType.equals(modeType) || currentTeacherMode != teacherMode) {
            if (isHalfBody()) {//半身直播才显示切换的动画
                showSceneTransAnim(modeType, true);
            }
            // Modules, the video layer and this fragment's onModeChange hook all get the old mode
            // before currentModeType is updated.
            liveBackBll.onModeChange(currentModeType, modeType, "");
            liveBackVideoBll.onModeChange(currentModeType, modeType, "");
            onModeChange(currentModeType, modeType, "");
        }
        currentModeType = modeType;
        updateTeacherMode(teacherMode);
        // For what 1001 the raw teacher mode becomes the play status, and questions move between
        // the live and temp lists. For example, going from 1 to 2 with five questions leaves the
        // live list empty and five in temp.
        if (what == 1001) {
            int old = videoPlayStatus;
            videoPlayStatus = teacherMode;
            int set = 0;
            if (isTuror(videoPlayStatus) && !XesEmptyUtils.isEmpty(mVideoMainEntity.getLstVideoQuestion())) {
                set = 1;
                mVideoMainEntity.setTempLstVideoQuestion(mVideoMainEntity.getLstVideoQuestion());
                mVideoMainEntity.setLstVideoQuestion(new ArrayList<VideoQuestionEntity>());
            } else if (!isTuror(videoPlayStatus) && !XesEmptyUtils.isEmpty(mVideoMainEntity.getTempLstVideoQuestion
                    ())) {
                set = 2;
                mVideoMainEntity.setLstVideoQuestion(mVideoMainEntity.getTempLstVideoQuestion());
                mVideoMainEntity.setTempLstVideoQuestion(new ArrayList<VideoQuestionEntity>());
            }
            Log.d(TAG, "onVideoStatusChange:old=" + old + "," + videoPlayStatus + ",set=" + set);
            umsTeacherChange();
        }
        // On each call the position is saved and a restart is asked for; online, the restart waits
        // for the next pre-draw and the network check.
        changeVideoModel();
        return what;
    }

    /**
     * 切换主讲/助教
     *
     * @param modeType
     */
    private void updateTeacherMode(int modeType) {
        // Maps 1 and 3 to 1, 2 and 4 to 2, 5 to 3 and 6 to 4; any other value maps to 0.
        // TeacherModeEvent is posted only when the raw input differs from the stored mapped mode.
        if (currentTeacherMode != modeType) {
            int toMode = 0;
            switch (modeType) {
                case 1:
                case 3:
                    toMode = 1;
                    break;
                case 2:
                case 4:
                    toMode = 2;
                    break;
                case 5:
                    toMode = 3;
                    break;
                case 6:
                    toMode = 4;
                    break;
            }
            currentTeacherMode = toMode;
            LiveEventBus.getDefault(activity).post(new TeacherModeEvent(currentTeacherMode));
        }
    }

    private void umsTeacherChange() {
        // Only statuses 1 and 2 are logged.
        if (videoPlayStatus == 1 && liveBackBll != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("backup_teacher");
            liveBackBll.umsAgentDebugInter(LogConfig.LIVE_H5PLAT, logHashMap);
        } else if (videoPlayStatus == 2 && liveBackBll != null) {
            StableLogHashMap logHashMap = new StableLogHashMap("backup_coach");
            liveBackBll.umsAgentDebugInter(LogConfig.LIVE_H5PLAT, logHashMap);
        }
    }

    /**
     * 设置播放的监听事件
     *
     * @return
     */

    @Override
    protected VPlayerCallBack.VPlayerListener getWrapListener() {
        // The player listener comes from liveBackVideoBll, so initData must have run first.
        return liveBackVideoBll.getPlayListener();
    }

    /**
     * 播放失败，上报失败日志
     */

    @Override
    protected void resultFailed(int error, int errorCode) {
        super.resultFailed(error, errorCode);
        // The flag is set before the reports, so attachMediaController stops at once. Error code 0
        // or a missing entity sends nothing.
        resultFailed = true;
        logger.d("resultFailed:arg2=" + errorCode);
        if (errorCode == 0 || mVideoEntity == null) {
            return;
        }
        if ("LivePlayBackActivity".equals(where)) {
            XesMobAgent.onOpenFail(where + ":playback2", "lpb" + mVideoEntity.getCourseId() + "-" +
                    mVideoEntity.getSectionId() + "-" + mVideoEntity.getLiveId(), mWebPath, errorCode);
        } else if ("PublicLiveDetailActivity".equals(where)) {
            XesMobAgent.onOpenFail(where + ":playback3", mVideoEntity.getLiveId(),
                    mWebPath, errorCode);
        } else {
            if (islocal) {
                if (mVideoEntity.getvLivePlayBackType() == 0) {
                    // Local playback adds the file path and its length in bytes to the report.
                    XesMobAgent.onOpenFail(where + ":playback4", mVideoEntity.getCourseId() + "-" + mVideoEntity
                            .getLiveId(), mWebPath + "," + new File(mWebPath).length(), errorCode);
                } else {
                    XesMobAgent.onOpenFail(where + ":playback5", mVideoEntity.getCourseId() + "-" + mVideoEntity
                            .getLiveId(), mWebPath + "," + new File(mWebPath).length(), errorCode);
                }
            } else {
                XesMobAgent.onOpenFail(where + ":playback6", "lpb" + mVideoEntity.getCourseId() + "-" +
                        mVideoEntity.getLiveId(), mWebPath, errorCode);
            }
        }
    }

    @Override
    protected String getVideoKey() {
        // Online playback builds the key from entity ids by where; for example, course "7",
        // section "8" and live "9" with LivePlayBackActivity give "7-8-9". Local playback uses the
        // base key.
        String defaultVideoKey = "null";
        if (!islocal && mVideoEntity != null) {
            if ("LivePlayBackActivity".equals(where)) {
                defaultVideoKey = mVideoEntity.getCourseId() + "-" + mVideoEntity.getSectionId() + "-" + mVideoEntity
                        .getLiveId();
            } else if ("PublicLiveDetailActivity".equals(where)) {
                defaultVideoKey = mVideoEntity.getLiveId();
            } else {
                defaultVideoKey = mVideoEntity.getCourseId() + "-" + mVideoEntity.getLiveId();
            }
        } else {
            defaultVideoKey = super.getVideoKey();
        }
        return defaultVideoKey;
    }

    @Override
    protected void sendPlayVideo() {
        // The base class's periodic callback is routed to the online reporting below.
        sendUserOnline();
    }

    /**
     * 用户进入视频，定时上报
     */
    private void sendUserOnline() {
        // Non-big-live playback reads the interval from the entity on every call.
        if (!isBigLive) {
            mSendPlayVideoTime = mVideoEntity.getvCourseSendPlayVideoTime();
        }
        // Reports only after the played seconds reach the interval and a URL exists; for example,
        // interval 60 and 61 played seconds send a report and reset the counter to 0.
        if (mPlayVideoTime >= mSendPlayVideoTime && !TextUtils.isEmpty(mUserDurationUrl)) {
            // The reporter is created once with the URL, interval and time offset it has at that
            // moment.
            if (mUserOnlineBllOld == null) {
                mUserOnlineBllOld = new UserOnlineBllOld(getActivity(), liveBackBll.getmHttpManager(),
                        mUserDurationUrl, mSendPlayVideoTime, mSysTimeOffSet);
            }
            if (isBigLive) {
                mUserOnlineBllOld.playBackSendUserOnline(mVideoEntity.getvLivePlayBackType(),
                        TextUtils.isEmpty(mVideoEntity.getClassId1()) ? mVideoEntity.getClassId() : mVideoEntity
                                .getClassId1(), mVideoEntity.getLiveId(), mSendPlayVideoTime, mVideoEntity
                                .getStuCourseId(), (vPlayer.getCurrentPosition() / 1000) + "", false,
                        currentTeacherMode);
            } else {
                mUserOnlineBllOld.sendLiveCourseVisitTime(mVideoEntity.getStuCourseId(), mVideoEntity.getLiveId(),
                        mSendPlayVideoTime, mVideoEntity.getVisitTimeKey(), (int) mPlayVideoTime);
            }
            XesLog.dt(TAG, "old push 保存播放进度 currentPosition=" + mCurrentPosition);
            savePosition(mCurrentPosition);
            mPlayVideoTime = 0;
        }
    }

    /**
     * 用户进入视频，上报进入日志
     */
    private void sendUserEnter() {
        // The reporter is created even for non-big-live playback; only big-live playback sends the
        // enter report, with the start position in seconds.
        if (mUserOnlineBllOld == null) {
            mUserOnlineBllOld = new UserOnlineBllOld(getActivity(), liveBackBll.getmHttpManager(), mUserDurationUrl,
                    mSendPlayVideoTime, mSysTimeOffSet);
        }
        if (!isBigLive) {
            return;
        }
        mUserOnlineBllOld.playbackSendUserEnter(mVideoEntity.getvLivePlayBackType(), mVideoEntity.getClassId(),
                mVideoEntity.getLiveId(), 0, mVideoEntity.getStuCourseId(), (getStartPosition() / 1000) + "", false,
                currentTeacherMode);
    }

    @Override
    protected void playingPosition(long position, long duration) {
        // Modules always get the position; with no network (state 0), question scanning, rest tips
        // and the finish-course mode update are skipped.
        super.playingPosition(position, duration);
        if (liveBackBll != null) {
            liveBackBll.onPlayerPositionChanged(position);
        }
        int netWorkState = NetWorkHelper.getNetWorkState(activity);

        if (netWorkState == 0) {
            return;
        }
        scanQuestion(position);
        checkAndShowSkipRestTips(position, duration);
        FinishCourseMgr.setPlaybackVideoMode(isTuror(videoPlayStatus) ? "" : "1");
    }

    @Override
    protected void onPausePlayer() {
        super.onPausePlayer();
        if (liveBackBll != null) {
            liveBackBll.onPausePlayer();
        }
    }

    @Override
    protected void onStartPlayer() {
        super.onStartPlayer();
        if (liveBackBll != null) {
            liveBackBll.onStartPlayer();
        }
    }

    public void scanQuestion(long currentPosition) {
        // Questions fire only in landscape while the player is playing and in teacher mode 1.
        if (!mIsLand.get() || vPlayer == null || !vPlayer.isPlaying()) {
            return;
        }
        if (currentTeacherMode != 1) {
            return;
        }

        liveBackBll.scanQuestion(currentPosition);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(AppEvent appEvent) {
        // The exact-class check leaves out AppEvent subclasses; local playback ignores network
        // changes.
        if (appEvent.getClass() == AppEvent.class) {
            if (islocal) {
                return;
            }
            // On mobile (type 2) the user's settings choose between the Wi-Fi-only and the
            // mobile-alert event; on Wi-Fi (type 1) a skipped start is resumed; other types go to
            // liveBackVideoBll.
            if (appEvent.netWorkType == 2) {
                if (LiveAppBll.getInstance().isNotificationOnlyWIFI()) {
                    EventBus.getDefault().post(new AppEvent.OnlyWIFIEvent());
                } else if (LiveAppBll.getInstance().isNotificationMobileAlert()) {
                    EventBus.getDefault().post(new AppEvent.NowMobileEvent());
                }
            } else if (appEvent.netWorkType == 1) {
                if (!mIsShowNoWifiAlert) {
                    mIsShowNoWifiAlert = true;
                    if (liveBackVideoBll != null) {
                        liveBackVideoBll.playNewVideo(videoPlayStatus);
                    }
                }
            } else {
                if (liveBackVideoBll != null) {
                    liveBackVideoBll.onNetWorkChange(appEvent.netWorkType);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(AppEvent.OnlyWIFIEvent onlyWIFIEvent) {
        // On a Wi-Fi-only setting the inherited stopShowRefresyLayout handles the switch to
        // mobile.
        stopShowRefresyLayout();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onNowMobileEvent(AppEvent.NowMobileEvent nowMobileEvent) {
        // Shown at most once per fragment. A running player is paused before the dialog appears.
        if (mIsShowMobileAlert) {
            mIsShowMobileAlert = false;
            final boolean initialized = isInitialized();
            if (initialized) {
                //在回放中 当视频已经播放之后再提示流量问题
                vPlayer.pause();
            }
            // The dialog is built on the main thread, because this subscriber runs on the posting
            // thread.
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ConfirmAlertDialog confirmDialog = new ConfirmAlertDialog(activity, activity.getApplication(),
                            false, 1);
                    if (mSkinType == 2) {
                        confirmDialog.setDarkStyle();
                    }
                    confirmDialog.setCancelBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onUserBackPressed();
                        }
                    });
                    confirmDialog.setVerifyBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // allowMobilePlayVideo lets later onRefresh calls play on mobile
                            // without asking again.
                            allowMobilePlayVideo = true;
                            if (initialized) {
                                liveBackVideoBll.playNewVideo(videoPlayStatus);
                            } else {
                                // Before initialisation, a blank video path ends the page with a
                                // toast instead of trying to play.
                                if (XesStringUtils.isSpace(mWebPath)) {//缺少资源错误
                                    XesToastUtils.showToast(activity, "视频资源错误，请您尝试重新播放课程");
                                    onUserBackPressed();
                                } else {
                                    liveBackVideoBll.playNewVideo(videoPlayStatus);
                                }
                            }
                        }
                    });
                    confirmDialog.setVerifyShowText("继续观看")
                            .initInfo("当前使用的是移动网络，是否继续观看？")
                            .showDialog();
                }
            });
        }
    }

    @Override
    protected void onUserBackPressed() {
        // Modules get the first chance to consume the back press, then the course reminder; only
        // if neither does is the base exit run.
        if (liveBackBll != null) {
            if (!liveBackBll.onUserBackPressed()) {
                if (!remindUserBackPressed()) {
                    super.onUserBackPressed();
                }
            }
        } else {
            if (!remindUserBackPressed()) {
                super.onUserBackPressed();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from app events first so no network event arrives during teardown.
        LiveAppBll.getInstance().unRegisterAppEvent(this);
        if (tooBarLayout != null) {
            tooBarLayout.onDestroy();
        }
        super.onDestroy();
        if (liveBackBll != null) {
            liveBackBll.onDestroy();
        }
        if (liveBackVideoBll != null) {
            liveBackVideoBll.onDestroy();
        }
        if (mTransAnim != null) {
            mTransAnim.release();
        }
        LivePublicBuryLog.getDefault(activity).click_08_10_002(xesSourceId);
        if (vPlayer != null) {
            vPlayer.setPlayStateListener(null);
        }
        PageManager.get().dispatchDestroy(activity);
        PageManager.destroyed(activity);
        LiveLoadingManager.newInstance().destroy();
        // ProxUtil entries for this activity are cleared last, after every module's onDestroy has
        // run.
        ProxUtil.getProxUtil().clear(activity);
    }

    /**
     * 播放完成时
     */
    @Override
    protected void resultComplete() {
        // Shows the replay cover, then notifies the modules.
        showReplayView();
        if (liveBackBll != null) {
            liveBackBll.resultComplete();
        }
    }

    /**
     * 显示播放完成的界面
     */
    private void showReplayView() {
        playCmplView = mContentView.findViewById(R.id.live_business_rl_playback_video_finish);
        // The cover consumes every touch, so views beneath it get none until replay is tapped.
        playCmplView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        playCmplView.findViewById(R.id.live_business_iv_playback_replay).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    playCmplView.setVisibility(View.GONE);
                    // Replay goes through the controller's doPauseResume; any exception is only
                    // printed, and the cover stays hidden.
                    mMediaController.doPauseResume(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        playCmplView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onRefresh() {
        // With no network only a toast appears and the loading view stays shown; on mobile
        // playback restarts only after the user allowed it in the dialog.
        setLoaidngUlVisibility(View.VISIBLE);
        resultFailed = false;
        int netWorkState = NetWorkHelper.getNetWorkState(activity);
        if (netWorkState == 0) {
            XesToastUtils.showToast("网络未链接，请检查网络");
        } else if (netWorkState == 2) {//移动网络
            if (allowMobilePlayVideo) {
                setLoadResultUlVisibility(View.GONE);
                liveBackVideoBll.playNewVideo(videoPlayStatus);
            }
        } else if (netWorkState == 1) {
            setLoadResultUlVisibility(View.GONE);
            liveBackVideoBll.playNewVideo(videoPlayStatus);
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        logger.d("setRequestedOrientation:requestedOrientation=" + requestedOrientation);
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public void changeLOrP() {
        // Orientation switches are handled by the player fragment.
        liveBackPlayVideoFragment.changeLOrP();
    }

    @Override
    public void setAutoOrientation(boolean auto) {
        super.setAutoOrientation(auto);
    }

    /**
     * 横屏时根据视频布局更新业务位置
     */
    protected void addOnGlobalLayoutListener() {
        // The listener is added 10 ms later and never removed, so it runs on every later layout
        // pass. It acts only in landscape with a measured video, using a fixed 1280 x 720, 16:9
        // layout.
        final View contentView = activity.findViewById(android.R.id.content);
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                        .OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (videoView.getWidth() <= 0) {
                            return;
                        }
                        boolean isLandscape = activity.getResources().getConfiguration().orientation ==
                                Configuration.ORIENTATION_LANDSCAPE;
                        if (!isLandscape) {
                            return;
                        }
                        videoView.setVideoLayout(mVideoMode, 0, 1280, 720, 16 / 9f);
                        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
                        boolean change = LiveVideoPoint.initLiveVideoPoint(activity, liveVideoPoint,
                                layoutParams);
                        long startTime = System.currentTimeMillis();
                        // Modules are notified only when initLiveVideoPoint reports a change.
                        if (change) {
                            onGlobalLayoutListener();
                        }
                        logger.d("onGlobalLayout:change=" + change + ",time=" + (System.currentTimeMillis() -
                                startTime));
                    }
                });
            }
        }, 10);
    }

    /**
     * 通知业务视频布局变化
     */
    protected void onGlobalLayoutListener() {
        // Passes the updated liveVideoPoint to each module, reporting failures without stopping
        // the loop.
        if (liveBackBll != null) {
            List<LiveBackBaseBll> liveBackBaseBlls = liveBackBll.getLiveBackBaseBlls();
            for (LiveBackBaseBll baseBll : liveBackBaseBlls) {
                try {
                    baseBll.setVideoLayoutF(liveVideoPoint);
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, new Exception(e));
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the share helper and are posted as ActivityResultEvent on the default
        // EventBus for other subscribers.
        ShareUtils.onActivityResult(requestCode, resultCode, data);
        EventBus.getDefault().post(new ActivityResultEvent(requestCode, resultCode, data));
    }

    /**
     * 分享插件配置
     */
    protected LivePlugin shareLivePlugin;

    /**
     * 根据插件配置生成分享信息
     */

    protected ShareEntity getShareEntityFromGetInfo(LivePlugin livePlugin) {
        // Reads title, description and url from the plugin's properties; an empty description
        // falls back to AppSDkInfo.getSogLen() for both the tip and the description.
        Map<String, String> properties = livePlugin.properties;
        String title = properties.get("title");
        String desc = properties.get("description");
        String url = properties.get("url");
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setTitle(title);
        shareEntity.setTip(TextUtils.isEmpty(desc) ? AppSDkInfo.getSogLen() : desc);
        shareEntity.setDescription(TextUtils.isEmpty(desc) ? AppSDkInfo.getSogLen() : desc);
        shareEntity.setUrl(url);
        return shareEntity;
    }

    /**
     * 过滤业务
     *
     * @param pattern
     * @return
     */
    protected boolean ignorePluginByPatten(int pattern, int pluginId) {
        // Only plugin 57 is dropped, and only for patterns 13 and 25.
        boolean ignore = false;
        if (pattern == 13
                || pattern == 25) {
            if (pluginId == 57) {
                ignore = true;
            }
        }
        if (ignore && logger != null) {
            logger.d("LiveBusinessBackFragment:ignorePluginByPatten=" + pattern + ":" + pluginId);
        }
        return ignore;
    }

    protected boolean isloadUnknowFromMarkPlugin(int pattern, int pluginId) {
        // True only when the pattern allows it, the plugin is 233 or 57, and room init data holds
        // that plugin with showType "2".
        boolean isloadUnknow = LiveVideoConfig.isloadUnknow(pattern);
        boolean isLoadMarkUnknow = false;
        if (isloadUnknow && (pluginId == 233 || pluginId == 57)) {
            LivePlugin livePluginByModuleId = liveBackBll.getRommInitData().getLivePluginByModuleId(pluginId);
            if (livePluginByModuleId != null) {
                String showType = livePluginByModuleId.properties.get("showType");
                if (!TextUtils.isEmpty(showType) && TextUtils.equals(showType, "2")) {
                    isLoadMarkUnknow = true;
                }
            }
            if (logger != null) {
                logger.d("LiveBusinessBackFragment:isloadUnknowFromMarkPlugin isLoadMarkUnknow=" + isLoadMarkUnknow);
            }
        }
        return isLoadMarkUnknow;
    }

    private boolean remindUserBackPressed() {
        // Applies to triple patterns, non-senior grades and non-isTuror statuses. The counter key
        // is the live id plus today's yyyyMMdd date, and after three reminders on one day the back
        // press is no longer held. Any exception, such as an unparsable grade, returns false so
        // the page exits normally.
        try {

            if (LiveVideoConfig.isTriple(pattern) && !XesGradeUtils.isSenior(Integer.parseInt(mVideoEntity.getGradId
                    ())) && !isTuror(videoPlayStatus)) {
                String liveId = mVideoEntity.getLiveId();
                String today = XesTimerUtils.getToday(XesTimerUtils.dateFormatyyyyMMdd);
                String key = liveId + "_" + today;
                int count = ShareDataManager.getInstance().getInt(key, 0, 1);
                if (count >= 3) {
                    return false;
                }
                long left = FinishCourseMgr.getLeft();
                // Time left means the dialog is shown directly; otherwise the server is asked
                // whether the course has finished, and the press is held meanwhile.
                if (left > 0) {
                    showBackDialog();
                    ShareDataManager.getInstance().put(key, ++count, 1);
                    return true;
                } else {
                    // 先获取接口，再决定
                    getCourseStatus();
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /* 退出页面*/
    private void backLiveRoom() {
        // Calls the base back handling directly, skipping the module and reminder checks.
        super.onUserBackPressed();
    }

    private void showBackDialog() {
        // The dialog is created once and reused.
        if (backAlertDialog == null) {
            backAlertDialog = new ConfirmAlertDialog(activity, (Application) activity.getApplicationContext(), false, 2);
        }
        String teach = "";
        if (mVideoMainEntity != null) {
            teach = mVideoMainEntity.getMainTeacherName();
            // Teacher names longer than five characters are cut to their first five.
            if (!TextUtils.isEmpty(teach) && teach.length() > 5) {
                teach = teach.substring(0, 5);
            }
        }
        String showName = getShowName();
        String tip = "老师提醒";
        String content = "课程还未结束，确认要离开直播间吗？";
        // The personal texts are used only when both the teacher name and the student name are
        // present.
        if (!TextUtils.isEmpty(teach) && !TextUtils.isEmpty(showName)) {
            tip = teach + "老师提醒";
            content = "课程还未结束，" + showName + "同学确认要离开直播间吗？";
        }
        backAlertDialog.initInfo(tip, content);
        backAlertDialog.setVerifyShowText("仍然退出");
        backAlertDialog.setCancelShowText("继续学习");
        backAlertDialog.showDialog();
        backAlertDialog.setVerifyBtnListener(v -> {
            backLiveRoom();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        backAlertDialog.setCancelBtnListener(v -> {
            if (backAlertDialog != null && backAlertDialog.isDialogShow()) {
                backAlertDialog.cancelDialog();
            }
            // Choosing to stay dismisses the dialog and clears any stop request through
            // startVideo.
            startVideo();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private DataLoadEntity mLoadEntity;
    /**
     * Static, so the timer is shared by all instances of this fragment.
     */
    private static Disposable mDisposable;

    /**
     * 获取课程状态
     */
    public void getCourseStatus() {
        // Starts a 3-second timer that exits the page if no answer arrives first, pauses through
        // onPause, and shows a loading state while asking for the course status. Errors and
        // failures exit at once.
        try {
            cancelTimer();
            mDisposable = Observable.timer(3, TimeUnit
                    .SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(along -> {
                cancelTimer();
                backLiveRoom();
            });

            if (mHttpManager == null) {
                mHttpManager = new LiveBusinessHttpManager(liveBackBll.getmHttpManager());
            }
            if (mLoadEntity == null) {
                mLoadEntity = new DataLoadEntity(activity);
            }
            onPause();
            EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(mLoadEntity.beginLoading()));
            mHttpManager.getCourseStatus(LiveBusinessResponseParser.getBizIdFromLiveType(mVideoEntity.getvLivePlayBackType()),
                    mVideoEntity.getLiveId(), mVideoEntity.getClassId(), LiveAppUserInfo.getInstance().getStuId(),
                    new HttpCallBack() {
                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            super.onPmError(responseEntity);
                            EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(mLoadEntity.webDataSuccess()));
                            cancelTimer();
                            backLiveRoom();
                        }

                        @Override
                        public void onPmFailure(Throwable error, String msg) {
                            super.onPmFailure(error, msg);
                            EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(mLoadEntity.webDataSuccess()));
                            cancelTimer();
                            backLiveRoom();
                        }

                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) {
                            EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(mLoadEntity.webDataSuccess()));
                            cancelTimer();
                            // Finished courses, or three reminders already shown today, exit the
                            // page; otherwise the dialog is shown and today's counter goes up.
                            int isFinish = ((JSONObject) responseEntity.getJsonObject()).optInt("isFinish");
                            String liveId = mVideoEntity.getLiveId();
                            String today = XesTimerUtils.getToday(XesTimerUtils.dateFormatyyyyMMdd);
                            String key = liveId + "_" + today;
                            int count = ShareDataManager.getInstance().getInt(key, 0, 1);
                            if (isFinish == 1 || count >= 3) {
                                backLiveRoom();
                            } else {
                                showBackDialog();
                                ShareDataManager.getInstance().put(key, ++count, 1);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelTimer() {
        // The field is not cleared; disposing an already disposed timer again has no effect.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    public String getShowName() {
        // Name order: real name, then English name, then nickname, else an empty string.
        String name = "";
        if (!(XesStringUtils.isEmpty(LiveAppUserInfo.getInstance().getRealName()))) {
            name = LiveAppUserInfo.getInstance().getRealName();
        } else if (!XesStringUtils.isEmpty(LiveAppUserInfo.getInstance().getEnglishName())) {
            name = LiveAppUserInfo.getInstance().getEnglishName();
        } else if (!XesStringUtils.isEmpty(LiveAppUserInfo.getInstance().getNickName())) {
            name = LiveAppUserInfo.getInstance().getNickName();
        }
        return name;
    }

    private boolean isTuror(int videoPlayStatus) {
        // Statuses 2, 4, 5 and 6 count as assistant modes; they hide questions and block
        // finish-course mode "1".
        return videoPlayStatus == 2 || videoPlayStatus == 4 || videoPlayStatus == 5 || videoPlayStatus == 6;
    }

    /**
     * Empty hook called by onVideoStatusChange after the modules are told of a mode change.
     */
    public void onModeChange(String currentModeType, String mode, String l) {

    }

    /**
     * Posted by updateTeacherMode with the mapped mode (0 to 4), not the raw status.
     */
    public static class TeacherModeEvent {
        public int mode;

        public TeacherModeEvent(int mode) {
            this.mode = mode;
        }
    }

    /**
     * Left empty so no point calculator is created here; liveVideoPoint is filled by the layout
     * listener.
     */
    @Override
    protected void createLivePointCalculator() {

    }

    /**
     * Posted by attachMediaController with the entity's finish-course state.
     */
    public static class AttachMediaControllerEvent {
        private boolean isFinishCourse;

        public AttachMediaControllerEvent(boolean isFinishCourse) {
            this.isFinishCourse = isFinishCourse;
        }

        public boolean isFinishCourse() {
            return isFinishCourse;
        }

        public void setFinishCourse(boolean finishCourse) {
            isFinishCourse = finishCourse;
        }
    }

    /**
     * 课程模块加载失败时的显示
     */
    protected void initModuleFail() {
    }

    @Override
    protected boolean showBufferingUI(int bufferProgress) {
        return true;
    }
}
