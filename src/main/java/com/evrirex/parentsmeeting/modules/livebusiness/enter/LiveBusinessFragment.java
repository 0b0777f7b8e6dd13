/*
 * Hosts a live classroom screen. It builds the player overlays and loading controls, then creates
 * business modules by reflection from config lists. A base set of modules is created when the
 * video view is built. Plugin modules follow once the module config reaches the grayControl
 * callback, and only those whose pluginId appears in that config are loaded. Lifecycle calls are
 * forwarded to mLiveBll, PageManager and the online-time tracker, and the player is stopped and
 * replayed on a worker thread under mIjkLock. EnterLiveRoomCallBack records the init-module, IRC
 * and play outcomes once each and turns them into a combined entry log.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.enter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseActivity;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.logerhelper.XesMobAgent;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToast;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.module.videoplayer.config.MediaPlayer;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.PreWebViewManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.event.LiveMsgMarkUnknowEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.useronline.UserOnlineBllOld;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.MediaControllerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.PageManager;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.TouchLayout;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.MediaCtrClickEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller.LiveVideoHalfbodyLoadingCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller.LiveVideoLoadingCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.ILiveControlBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.Live3v3ThreeMediaCtrBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveMediaControllerBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveMediaControllerRight;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveMediaControllerlTop;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveMediaVerticalCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.VideoRateBll;
import com.evrirex.parentsmeeting.modules.livebusiness.log.EnterLiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.share.ShareUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.liveloading.LiveLoadingManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.BaseLiveMessagePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.BigLiveVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.BusinessCreat;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveEnterAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewActionIml;
import com.evrirex.parentsmeeting.modules.livevideo.business.PauseNotStopVideoIml;
import com.evrirex.parentsmeeting.modules.livevideo.business.WeakHandler;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionCacheConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LiveModuleConfigInfo;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBllLog;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePerformanceLog;
import com.evrirex.parentsmeeting.modules.livevideo.entity.BllConfigEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.PlayServerEntity;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.LiveFragmentBase;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.LivePlayAction;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.VerticalLiveVideoActivity;
import com.evrirex.parentsmeeting.modules.livevideo.liveLog.LiveVideoRoomLog;
import com.evrirex.parentsmeeting.modules.livevideo.manager.LiveRoomDataManager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.utils.LivePublicBuryLog;
import com.evrirex.parentsmeeting.modules.livevideo.video.PlayErrorCode;
import com.evrirex.parentsmeeting.modules.livevideo.videochat.VideoChatEvent;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerRight;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LivePlayerFragment;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 直播业务分发碎片
 */
public class LiveBusinessFragment extends LiveFragmentBase implements BigLiveVideoAction, BaseLiveMessagePager.OnMsgUrlClick {
    protected String TAG = "LiveBusinessFragment";
    protected Logger logger = LiveLoggerFactory.getLogger(TAG);
    protected LiveEnterAction mLiveEnterAction;
    protected BaseLiveMediaControllerTop baseLiveMediaControllerTop;
    protected BaseLiveMediaControllerBottom liveMediaControllerBottom;
    protected BaseLiveMediaControllerRight baseLiveMediaControllerRight;

    /** veiw */
    protected RelativeLayout bottomContent;
    /**
     * Created in initView. It is the container that the controllers and every business module add
     * their views into, and it is passed to each module's initViewF.
     */
    protected LiveViewAction liveViewAction;
    /**
     * Room info. It is read from the LiveRoomDataManager cache in initData and updateLiveInfo and
     * replaced in onLiveInit. It can be null until then, so most readers check it first.
     */
    protected LiveGetInfo mGetInfo;

    /** 切流状态 */
    protected ImageView ivSwflow;
    protected TextView tvSwflow;
    /** 直播类型 */
    protected String mode = "in-training";
    private MediaControllerEntity mMediaControllerCfg;

    /** 视频创建完成，可以获取直播信息 */
    boolean videoCreateEnd = false;

    /** 需要播放，但暂时不能播放 */
    boolean reqReleasPayer = false;
    /**
     * The first-frame timing upload needs both a first frame and onLiveInit, which can arrive in
     * either order. Whichever arrives second triggers the upload, and videoFristFrameReprot keeps
     * it to a single upload.
     */
    private boolean videoFristFrameReprot, liveInited;
    /**
     * Wall-clock time of the first successful stream open. Later opens keep the first value.
     */
    private long videoFristFrameTime;
    private VideoRateBll mVideRateBll;
    private LiveAndBackDebug contextLiveAndBackDebug;
    private Button btnVideoFailRetry;
    private ImageView shareIV;
    /**
     * Created in addShareParams. onPause and onResume read it without a null check, so those
     * callbacks rely on initRoomUI having already run.
     */
    PauseNotStopVideoIml pauseNotStopVideoIml;
    /**
     * Created at most once by initUserOnline, unless a subclass injects one. It is stopped and
     * cleared in onDestroy.
     */
    private UserOnlineBllOld mUserOnlineBllOld;
    private TouchLayout mTouchLayout;
    /**
     * Time of onLiveInit. The entry logs use it as the start time for any stage whose own start
     * callback never fired.
     */
    private long mLiveInitTime;
    /**
     * Last play type reported by the entry callback. getLivePlayType derives a type from the room
     * pattern when this is empty.
     */
    private String mLivePlayType;

    /**
     * Selects the root layout that the base class inflates for the video page.
     */
    public LiveBusinessFragment() {
        mLayoutVideo = R.layout.live_business_root_layout;
    }

    /**
     * The room UI is built only when the base initialisation reports success. On failure nothing
     * below runs, and the fields stay null.
     */
    @Override
    protected boolean onVideoCreate(Bundle savedInstanceState) {
        boolean isInit = super.onVideoCreate(savedInstanceState);
        if (isInit) {
            initRoomUI();
        }
        return isInit;
    }

    /**
     * Copies skinType, mode and pattern into the activity's intent extras, so later readers of the
     * intent see the room's values. The steps run in dependency order. The loading controller must
     * exist before setFirstParam and initSwFlow. The controllers must exist before addShareParams
     * publishes the right-hand one. Base modules get the finished views in initViewF.
     */
    private void initRoomUI() {
        if (mGetInfo != null) {
            Intent intent = activity.getIntent();
            Bundle bundle = intent.getExtras();
            bundle.putInt("skinType", mGetInfo.getSkinType());
            bundle.putString("mode", mGetInfo.getMode());
            bundle.putInt("pattern", mGetInfo.getPattern());
            intent.putExtras(bundle);
            mode = mGetInfo.getMode();
        }
        createLiveVideoAction();
        liveVideoAction.setFirstParam(LiveVideoPoint.getInstance());
        initMediaCtr();
        addShareParams();
        addBaseBusiness(activity);
        initSwFlow();

    }

    /**
     * The record-danmu pattern gets the half-body loading controller with skin 2. Every other room
     * uses the standard controller with the room's skin type, or 2 when there is no room info yet.
     */
    @Override
    public void createLiveVideoAction() {
        if (mGetInfo != null && LiveVideoConfig.isRecordDanmu(mGetInfo.getPattern())) {
            liveVideoAction = new LiveVideoHalfbodyLoadingCtr(activity, mLiveBll, mContentView, 2, mode);
        } else {
            liveVideoAction = new LiveVideoLoadingCtr(activity, mLiveBll, mContentView, mGetInfo != null ? mGetInfo.getSkinType() : 2, mode);
        }
    }


    /**
     * Ignored until startGetInfo has run. Otherwise it first resumes a released player, then
     * reloads room info from the cache for this student and section and pushes it into the video
     * bll.
     */
    @Override
    public void updateLiveInfo(LiveGetInfo liveInfo, String fromMode) {
        if (videoCreateEnd) {
            startPlayer();
            // 更新新请求的直播数据
            String stuId = LiveAppUserInfo.getInstance().getStuId();
            mGetInfo = LiveRoomDataManager.getInstance().getLiveInfo(liveType, stuId, mVSectionID);
            if (mGetInfo != null) {
                // 更新LiveBll缓存的getinfo
                if (mLiveVideoBll != null) {
                    mLiveVideoBll.updateLiveInfo(mGetInfo);
                }
                // A non-empty fromMode means the refresh came from a stream switch. In that case
                // the play server is fetched again for the new mode, and the mode change is
                // broadcast, but only when the mode actually differs. For example, fromMode "A"
                // with new mode "B" triggers both calls, while "A" to "A" triggers neither.
                if (!TextUtils.isEmpty(fromMode)) {
                    XesMonitor.startMonitor("switchStream", new XesMonitorConfig().addCpu().addMem().addFps(getView()));
                    if (!fromMode.equals(mGetInfo.getMode())) {
                        if (mLiveVideoBll != null) {
                            mLiveVideoBll.liveGetPlayServer(mGetInfo.getMode(), true);
                        }
                        mLiveBll.onModeChange(fromMode, mGetInfo.getMode());
                    }
                    XesMonitor.endMonitor("switchStream", new XesMonitorConfig().addCpu().addMem().addFps(getView()));
                }
                // Runs for every refresh with info, switch or not, so modules always receive the
                // latest room data.
                mLiveBll.onGetInfoSuccess(mGetInfo);
            }
        } else {
            if (mLogtf != null) {
                mLogtf.d("updateLiveInfo:videoCreateEnd=false");
            }
        }
    }

    /**
     * Marks the release and stops playback. Only a later startPlayer clears the mark and replays.
     */
    @Override
    public void releasePlayer() {
        reqReleasPayer = true;
        stopPlayer();
    }

    @Override
    public void startPlayer() {
        if (reqReleasPayer) {
            reqReleasPayer = false;
            psRePlay(false);
        }
    }

    /**
     * Marks the video as created and then loads room info in one of three ways. Cached, fully
     * initialised info is handed straight to onGetInfoSuccess. Info that is not yet initialised
     * goes through initVideoBll. With no info at all, a fresh fetch is started.
     */
    @Override
    protected void startGetInfo() {
        videoCreateEnd = true;
        LivePublicBuryLog.getDefault(activity).show_08_10_001(xesSourceId);
        if (mGetInfo != null) {
            if (mGetInfo.isInitCmpl()) {
                // 取缓存
                mLiveBll.onGetInfoSuccess(mGetInfo);
            } else {
                mLiveBll.initVideoBll(mGetInfo);
            }
        } else {
            mLiveBll.getBigLiveInfo(null);
        }
    }

    /**
     * Stores the room info, names the player file, fills the bottom and right controllers, creates
     * the quality switcher and writes the entry logs. mLiveInitTime is taken first so that it also
     * serves as the fallback start for every stage log.
     */
    @Override
    public void onLiveInit(LiveGetInfo getInfo) {
        mLiveInitTime = System.currentTimeMillis();
        mGetInfo = getInfo;
        if (liveVideoAction != null) {
            liveVideoAction.onLiveInit(getInfo);
        }
        mode = mGetInfo.getMode();
        long time = System.currentTimeMillis();
        mMediaController.setFileName(getInfo.getName());
        logger.d("onLiveInit:time3=" + (System.currentTimeMillis() - time));
        notifyLiveMediaControllerBottom();
        initVedioRate();
        LiveAndBackDebug contextLiveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
        if (contextLiveAndBackDebug != null) {
            LiveRoomLog.inliveRoom(contextLiveAndBackDebug);
        }
        liveInited = true;
        // Covers the case where the first frame arrived before live init. The reverse order is
        // handled in onPlayOpenSuccess.
        if (!videoFristFrameReprot && videoFristFrameTime != 0) {
            uploadLiveEnterLog();
        }
        addLiveInitLog();
    }

    /**
     * 上报直播间进入耗时
     */
    private void uploadLiveEnterLog() {
        // The flag is set before the lookups, so a missing debug proxy or missing extras still
        // counts as the one attempt.
        videoFristFrameReprot = true;
        LiveAndBackDebug contextLiveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
        if (contextLiveAndBackDebug != null) {
            Bundle bundle = activity.getIntent().getExtras();
            if (bundle != null) {
                long enterTime = bundle.getLong("enterTime", 0);
                if (enterTime > 0) {
                    String sessionId = LiveAppUserInfo.getInstance().getStuId() + enterTime;
                    long configTime = bundle.getLong("configPlayerTime");
                    LivePerformanceLog.enterLiveRoom(contextLiveAndBackDebug, sessionId, enterTime + "");
                    LivePerformanceLog.configPlayer(contextLiveAndBackDebug, sessionId, configTime + "");
                    LivePerformanceLog.videoFirstFrame(contextLiveAndBackDebug, sessionId, videoFristFrameTime + "");
                }
            }
        }
    }

    /**
     * Re-applies the bottom controller padding after every layout pass.
     */
    @Override
    protected void onGlobalLayoutListener() {
        super.onGlobalLayoutListener();
        setMediaControllerBottomParam();
    }

    /**
     * Patterns 13 and 25 add an extra base config set. Because it is added before the common base
     * config, those modules are created first.
     */
    public void ywBaseConfig(ArrayList<BllConfigEntity> configEntities) {
        if (mGetInfo != null && (mGetInfo.getPattern() == 13 || mGetInfo.getPattern() == 25)) {
            configEntities.addAll(BusinessConfig.getYWBaseConfig());
        }
    }

    /**
     * 添加基础的模块
     */
    protected void addBaseBusiness(Activity activity) {
        ProxUtil.getProxUtil().put(activity, BaseLiveMediaControllerTop.class, baseLiveMediaControllerTop);
        ProxUtil.getProxUtil().put(activity, BaseLiveMediaControllerBottom.class, liveMediaControllerBottom);
        ProxUtil.getProxUtil().put(activity, LivePlayAction.class, this);
        ArrayList<BllConfigEntity> configEntities = new ArrayList<>();
        ArrayList<BllConfigEntity> baseConfig = BusinessConfig.getBaseBusinessCfg();
        ywBaseConfig(configEntities);
        if (baseConfig != null && baseConfig.size() > 0) {
            configEntities.addAll(baseConfig);
        }
        long time = System.currentTimeMillis();
        ArrayList<LiveBllLog.BusinessTime> times = new ArrayList<>();
        for (int i = 0; i < configEntities.size(); i++) {
            try {
                LiveBaseBll bll = creatBll(configEntities.get(i));
                if (bll != null) {
                    bll.setSourceId(xesSourceId);
                    mLiveBll.addBusinessBllCreate(bll);
                    bll.initViewF(liveViewAction, bottomContent, mIsLand, mContentView);
                    // Measures the time since the previous module was created, not since the loop
                    // started. Only modules slower than 10 ms are recorded.
                    long curTime = System.currentTimeMillis() - time;
                    if (curTime > 10) {
                        times.add(new LiveBllLog.BusinessTime(bll.getClass().getSimpleName(), curTime));
                    }
                    time = System.currentTimeMillis();
                }

            } catch (Exception e) {
                e.printStackTrace();
                LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            }
        }
    }

    /**
     * Empty hook that subclasses can override.
     */
    @Override
    protected void onBusinessCreate() {

    }

    /**
     * Hook that the plugin-config callback calls before it reads the config. It runs even when the
     * config object is null.
     */
    protected void onInitModuleSuccess(){

    }

    /**
     * Registered with mLiveBll in initData. On success the order matters. Elimination settings are
     * written to the room info first, then plugin modules are loaded, then the online-time tracker
     * starts, and finally mLiveBll receives the config.
     */
    AbstractBusinessDataCallBack grayControl = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            if (mLiveBll == null) {
                return;
            }
            onInitModuleSuccess();
            // Assumes the first callback argument is the module config. A null config skips all
            // loading.
            LiveModuleConfigInfo liveModuleConfigInfo = (LiveModuleConfigInfo) objData[0];
            if (liveModuleConfigInfo != null) {
                initElimination();
                grayControl(liveModuleConfigInfo);
                initUserOnline(liveModuleConfigInfo);
                mLiveBll.setLiveModuleConfigInfo(liveModuleConfigInfo);
            }
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            logger.i("getLivePluingConfigInfo fail:" + failMsg);
        }
    };

    /**
     * Start times recorded by EnterLiveRoomCallBack. When a start time is still 0, the matching
     * log falls back to mLiveInitTime.
     */
    private long mPlayStartTime = 0;
    private long mPluginStartTime = 0;
    private long mIrcStartTime = 0;
    // 初始化模块
    private int mInitModuleState = -1;
    // 初始化IRC
    private int mIRCState = -1;
    // 初始化播放器
    private int mPlayState = -1;
    /**
     * Built without a callback. It only carries the delayed summary log, and onDestroy clears it.
     */
    private WeakHandler mLogHandler = new WeakHandler(null);
    /**
     * 15 000 ms wait before the fallback summary log.
     */
    private final long DELAY_TIME = 15 * 1000;
    /**
     * Once-only flags for each log. They are saved and restored with the instance state, so a
     * recreated fragment does not log the same stage again.
     */
    private boolean isAddPlayFailLog;
    private boolean isAddPlaySuccessLog;
    private boolean isAddIRCFailLog;
    private boolean isAddIRCSuccessLog;
    private boolean isAddInitModuleFailLog;
    private boolean isAddInitModuleSuccessLog;
    private boolean isDelayAddLog;
    private boolean isAddSuccessLog;
    private boolean isLiveInitLog;
    /**
     * Puts the 3v3 configs at the front of the business config list. It then loads, in list order,
     * only the configs whose pluginId appears among the plugin moduleIds. With an empty or missing
     * plugin list nothing is loaded. Slow loads over 10 ms are handed to onGetInfoEnd, and the
     * topic is backed up at the end even when nothing was loaded.
     */
    protected void grayControl(LiveModuleConfigInfo liveModuleConfigInfo) {
        ArrayList<BllConfigEntity> businessCfg = BusinessConfig.getBusinessCfg();
        ArrayList<BllConfigEntity> config = BusinessConfig.get3v3BusinessCfg(mGetInfo);
        businessCfg.addAll(0, config);
        List<Integer> loadPluin = new ArrayList<>();
        if (liveModuleConfigInfo != null && liveModuleConfigInfo.plugins != null && liveModuleConfigInfo.plugins.size() > 0) {
            for (int i = 0; i < liveModuleConfigInfo.plugins.size(); i++) {
                loadPluin.add(liveModuleConfigInfo.plugins.get(i).moduleId);
            }
            // The presence of moduleId 100 in the plugin list sets the team-PK flag on the room
            // info to "1". This happens before any module is created, so modules see the flag.
            if (loadPluin.contains(100)) {
                mGetInfo.setIsAllowTeamPk("1");
            }
        }

        if (businessCfg != null && businessCfg.size() > 0) {
            ArrayList<LiveBllLog.BusinessTime> times = new ArrayList<>();
            long time = System.currentTimeMillis();
            for (int i = 0; i < businessCfg.size(); i++) {
                if (loadPluin.contains(businessCfg.get(i).pluginId)) {
                    BllConfigEntity cfg = businessCfg.get(i);
                    if(cfg != null) {
                        try {
                            logger.d("grayControl__initmoudle_add：" + cfg.className + ", pluginId=" + cfg.pluginId);
                            loadPulgin(businessCfg, i, cfg);
                            long curTime = System.currentTimeMillis() - time;
                            if (curTime > 10) {
                                times.add(new LiveBllLog.BusinessTime(cfg.className, curTime));
                            }
                            time = System.currentTimeMillis();
                        } catch (Exception e) {
                            e.printStackTrace();
                            LiveCrashReport.postCatchedException(TAG, e);
                        }
                    }
                }
            }
            LiveBllLog.onGetInfoEnd(mGetInfo, times);
        }
        if (mLiveBll != null) {
            mLiveBll.backupTopic();
        }
    }

    /**
     * Skips configs that ignorePluginByPatten rejects first. Otherwise it skips configs that
     * ignorePluginByVideoMark rejects and posts LiveMsgMarkUnknowEvent. Unlike base modules, a
     * plugin module also gets onLiveInited right away, because room info is already loaded at this
     * point. showShareBtn runs after each attempt, even when no module was created.
     */
    protected void loadPulgin(ArrayList<BllConfigEntity> businessCfg, int i, BllConfigEntity cfg) {
        if(cfg != null) {
            if(ignorePluginByPatten(mGetInfo.getPattern(), cfg.pluginId)) {
                return;
            }
            if (ignorePluginByVideoMark(mGetInfo.getPattern(), cfg.pluginId)) {
                LiveEventBus.getDefault(getContext()).post(new LiveMsgMarkUnknowEvent());
                return;
            }
        }
        try {
            LiveBaseBll bll = creatBll(cfg);
            if (bll != null) {
                bll.setPluginId(businessCfg.get(i).pluginId);
                bll.setSourceId(xesSourceId);
                if (mLiveBll != null) {
                    mLiveBll.addBusinessBllCreate(bll);
                }
                bll.initViewF(liveViewAction, bottomContent, mIsLand, mContentView);
                bll.onLiveInited(mGetInfo);
            }
            showShareBtn();
        } catch (Exception e) {
            // When the exception has a cause, the logged message becomes the cause's full stack
            // trace followed by the outer message.
            String msg = e.getMessage();
            Throwable throwable = e.getCause();
            if (throwable != null) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                throwable.printStackTrace(pw);
                msg = sw.toString() + "\n" + e.getMessage();
            }
            Log.e(TAG, "[loadPlugin error]" + msg);
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    /**
     * 显示分享按钮
     */
    private void showShareBtn() {
        if (mGetInfo != null) {
            LivePlugin livePlugin = mGetInfo.getLivePluginByModuleId(1011);
            if (null != livePlugin && livePlugin.isAllowed) {
                if (baseLiveMediaControllerTop != null) {
                    shareIV = (ImageView) baseLiveMediaControllerTop.findViewById(R.id.live_business_iv_share);
                    if (shareIV != null) {
                        shareIV.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * 创建业务实体
     */
    protected LiveBaseBll creatBll(BllConfigEntity cfg) {
        LiveBaseBll liveBll = null;
        try {
            Class<?> mclass = Class.forName(cfg.className);
            // A class returned by the factory is not checked against LiveBaseBll. If it is not
            // one, the cast below throws, which the catch turns into a null result.
            if(BusinessCreat.class.isAssignableFrom(mclass)) {
                Object object = mclass.newInstance();
                mclass = ((BusinessCreat)object).getClassName(activity.getIntent());
                if(mclass == null) {
                    return null;
                }
            }else if(!LiveBaseBll.class.isAssignableFrom(mclass)) {
                return null;
            }
            java.lang.reflect.Constructor<?> constructor = mclass.getConstructor(new Class[]{Activity.class, LiveBll2.class});
            liveBll = (LiveBaseBll) constructor.newInstance(activity, mLiveBll);
            logger.d("creatBll:business=" + cfg.className);
            liveBll.setSourceId(xesSourceId);
        } catch (Exception e) {
            XesLog.et("LiveBusinessFragment exception:", e.getMessage());
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        return liveBll;
    }


    /**
     * Notifies the entry callback, which stores the play start time used for the play-stage
     * duration.
     */
    @Override
    protected void onPlayOpenFile() {
        super.onPlayOpenFile();
        if (mLiveEnterAction != null) {
            mLiveEnterAction.onPlayStart("rtmp");
        }
    }

    /**
     * Records the first-frame time, uploads the entry timing if live init already happened, and
     * then notifies the loading controller, mLiveBll and the entry callback. The reported costTime
     * comes from the base class.
     */
    @Override
    protected void onPlayOpenSuccess(long costTime) {
        super.onPlayOpenSuccess(costTime);
        videoFristFrameTime = videoFristFrameTime == 0 ? System.currentTimeMillis() : videoFristFrameTime;
        if (liveInited && !videoFristFrameReprot) {
            uploadLiveEnterLog();
        }
        if (reqReleasPayer) {
            stopPlayer();
        }
        if (liveVideoAction != null) {
            liveVideoAction.onPlaySuccess();
        }
        if (mLiveBll != null) {
            mLiveBll.onPlayOpenSuccess();
        }
        if (mLiveEnterAction != null) {
            mLiveEnterAction.onPlaySuccess("rtmp", costTime);
        }
    }

    /**
     * Wires the top-bar refresh and share buttons and the retry button. The right-side button
     * group is hidden for group classes. Every click path, early returns included, reports the
     * click to the analytics helper before leaving.
     */
    private void initSwFlow() {
        if (baseLiveMediaControllerTop != null) {
            View rlRightBtn = baseLiveMediaControllerTop.findViewById(R.id.rl_top_right_btn);
            if (mGetInfo != null && (mGetInfo.isGroupClass())) {
                rlRightBtn.setVisibility(View.GONE);
            }
            ivSwflow = (ImageView) baseLiveMediaControllerTop.findViewById(R.id.live_business_iv_sw_flow);
            shareIV = (ImageView) baseLiveMediaControllerTop.findViewById(R.id.live_business_iv_share);
            ivSwflow.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (contextLiveAndBackDebug == null) {
                        contextLiveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
                    }
                    if (contextLiveAndBackDebug != null) {
                        LiveRoomLog.refresh(contextLiveAndBackDebug);
                    }
                    // Network state 0 is treated as offline. In that case the click only shows a
                    // toast.
                    if (NetWorkHelper.getNetWorkState(activity) == 0) {
                        XesToastUtils.showToast("网络未链接，请检查网络");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // When the RTC player is not used, the click fetches the play server again for
                    // the current topic mode and replays the stream. With RTC it only posts the
                    // click event.
                    if (!isUseRtcPlayer()) {
                        if (mGetInfo != null && mGetInfo.getLiveTopic() != null) {
                            mLiveVideoBll.liveGetPlayServer(mGetInfo.getLiveTopic().getMode(), false);
                        }
                        liveVideoAction.rePlay(false);
                    }
                    LiveEventBus.getDefault(getContext()).post(new MediaCtrClickEvent(1));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            shareIV.setOnClickListener((new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    LivePlugin livePlugin = mGetInfo.getLivePluginByModuleId(1011);
                    if (null != livePlugin && livePlugin.isAllowed) {
                        ShareUtils.showDialog(activity, liveViewAction, mIsLand.get(), getShareEntityFromGetInfo(livePlugin));
                    } else {
                        XesToastUtils.showToast("获取数据失败，不能分享");
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }));
        }
        // Sets the initial switch-flow status on the loading controller. This call needs
        // liveVideoAction, so createLiveVideoAction must run first.
        liveVideoAction.setVideoSwitchFlowStatus(2, 0);
        if (btnVideoFailRetry != null) {
            btnVideoFailRetry.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    mLogtf.i("click again btn,SWITCH_FLOW_RELOAD");
                    if (NetWorkHelper.getNetWorkState(activity) == 0) {
                        XesToastUtils.showToast("网络未链接，请检查网络");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // The retry button fetches a fresh play server address for the current mode.
                    // It hides the teacher-absent image only when mLiveBll reports the teacher as
                    // not present.
                    if (mGetInfo != null && mGetInfo.getLiveTopic() != null) {
                        mLiveVideoBll.liveGetPlayServer(mGetInfo.getLiveTopic().getMode(), false);
                    }
                    if (!mLiveBll.isPresent()) {
                        mContentView.findViewById(R.id.iv_course_video_teacher_notpresent).setVisibility(View.GONE);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Builds the share content from the plugin's title, description and url properties. An empty
     * description falls back to AppSDkInfo.getSogLen(), and the same text is used for both tip and
     * description.
     */
    private ShareEntity getShareEntityFromGetInfo(LivePlugin livePlugin) {
        Map<String, String> property = livePlugin.properties;
        String title = property.get("title");
        String description = property.get("description");
        String url = property.get("url");

        ShareEntity entity = new ShareEntity();
        entity.setTitle(title);
        if (TextUtils.isEmpty(description)) {
            description = AppSDkInfo.getSogLen();
        }
        entity.setTip(description);
        entity.setDescription(description);
        entity.setUrl(url);
        return entity;
    }

    @Override
    public void showLongMediaController() {
        super.showLongMediaController();
    }

    /**
     * Shows the question area and wraps the content view in liveViewAction. It also hands that
     * wrapper to the vertical media controller. A touch-down anywhere in the root container clears
     * the online tracker's suspend state. PageManager is initialised here and receives its create
     * dispatch, which the later lifecycle dispatches depend on.
     */
    @Override
    protected void initView() {
        bottomContent = (RelativeLayout) mContentView.findViewById(R.id.rl_course_video_live_question_content);
        bottomContent.setVisibility(View.VISIBLE);
        liveViewAction = new LiveViewActionIml(activity, mContentView, bottomContent);
        if (mMediaController instanceof LiveMediaVerticalCtr) {
            ((LiveMediaVerticalCtr) mMediaController).setLiveViewAction(liveViewAction);
        }
        mContentView.findViewById(R.id.iv_course_video_back).setVisibility(View.GONE);
        btnVideoFailRetry = (Button) mContentView.findViewById(R.id.btn_livevideo_switch_flow_retry_btn);

        mTouchLayout = (TouchLayout) mContentView.findViewById(R.id.live_business_root_container);
        mTouchLayout.setdisPatchTouchEventListener(new TouchLayout.DispatchTouchEventListener() {
            @Override
            public void onDispatchTouchEvent(MotionEvent ev) {
                if(ev.getActionMasked() == MotionEvent.ACTION_DOWN){
                    updateSuspendState(false);
                }
            }
        });

        //题目缓存相关
        QuestionCacheConfig.debugView(activity, liveViewAction);
        PageManager.intialize(activity, liveViewAction);
        PageManager.get().dispatchCreate();
    }

    /**
     * The once-only log flags are restored before the entry callback is created, so a recreated
     * fragment does not repeat stage logs.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onRestoreDataState(savedInstanceState);
        mLiveEnterAction = new EnterLiveRoomCallBack();
    }

    /**
     * Passes the player's error info to the loading controller and mLiveBll. Error codes 7, -18003
     * and 0 are reported to the entry callback as a teacher quit, which it records as a play
     * success. Any other code is recorded as a play failure.
     */
    @Override
    protected void onFail(int errorType, int errorCode) {
        super.onFail(errorType, errorCode);
        if (liveVideoAction != null) {
            MediaErrorInfo mediaErrorInfo = videoFragment.getMediaErrorInfo();
            liveVideoAction.onFail(mediaErrorInfo);
        }
        if (mLiveBll != null) {
            MediaErrorInfo mediaErrorInfo = videoFragment.getMediaErrorInfo();
            mLiveBll.onPlayFail(mediaErrorInfo);
        }
        if (mLiveEnterAction != null) {
            if (errorCode == 7 || errorCode == -18003 || errorCode == 0) {
                mLiveEnterAction.onPlayTeacherQuit("rtmp");
            } else {
                mLiveEnterAction.onPlayFail("rtmp", errorCode, "Fail");
            }
        }
    }

    /**
     * Passes results to the share helper and rebroadcasts them as an ActivityResultEvent on the
     * global EventBus, for any module that started an activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareUtils.onActivityResult(requestCode, resultCode, data);
        EventBus.getDefault().post(new ActivityResultEvent(requestCode, resultCode, data));
    }

    @Override
    public void onLiveStart(PlayServerEntity serverEntity, LiveTopic liveTopic, boolean videoModeEnd) {
        super.onLiveStart(serverEntity, liveTopic, videoModeEnd);
    }

    /**
     * The bottom controller starts invisible. The media controller decides when to show it.
     */
    protected void createMediaControllerBottom() {
        liveMediaControllerBottom = new LiveMediaControllerBottom(activity, mMediaController, videoFragment);
        liveMediaControllerBottom.setVisibility(View.INVISIBLE);
    }

    protected void createMediaControlerTop() {
        baseLiveMediaControllerTop = new LiveMediaControllerlTop(activity, mMediaController, videoFragment);
    }

    /**
     * Only 1v6 rooms get a right-side controller. It is added at the controller level, filling the
     * height. If the bottom controller is the 3v3 type, its screenshot button is hidden.
     */
    protected void createMediaControlerRight() {
        if (is1v6()) {
            baseLiveMediaControllerRight = new LiveMediaControllerRight(activity);
            baseLiveMediaControllerRight.setController(mMediaController);
            if(baseLiveMediaControllerRight != null) {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                liveViewAction.addView(LiveVideoLevel.LEVEL_CTRl, baseLiveMediaControllerRight, layoutParams);
                mMediaController.setControllerRight(baseLiveMediaControllerRight);
            }
            if (liveMediaControllerBottom != null && liveMediaControllerBottom instanceof Live3v3ThreeMediaCtrBottom) {
                ((Live3v3ThreeMediaCtrBottom) liveMediaControllerBottom).setScreenShotVisible(View.GONE);
            }
        }
    }

    /**
     * Fills the bottom and right controllers with room info and the player service. It does
     * nothing until both the controllers and the room info exist, which is why onLiveInit calls it
     * again.
     */
    private void notifyLiveMediaControllerBottom() {
        if (liveMediaControllerBottom != null && mGetInfo != null && liveMediaControllerBottom instanceof LiveMediaControllerBottom) {
            ((LiveMediaControllerBottom) liveMediaControllerBottom).setGetInfo(mGetInfo);
            ((LiveMediaControllerBottom) liveMediaControllerBottom).setPlayService(vPlayer);
        }
        if (baseLiveMediaControllerRight != null && mGetInfo != null && baseLiveMediaControllerRight instanceof LiveMediaControllerRight) {
            baseLiveMediaControllerRight.setGetInfo(mGetInfo);
            baseLiveMediaControllerRight.setPlayService(vPlayer);
        }
    }

    /**
     * Reads the section id and source from the intent and builds mLiveBll for the live type. Type
     * 2 uses the section-based constructor and room type "1". Type 3 uses the course-based
     * constructor and room type "2". A missing section id or any other type shows a toast and
     * returns false.
     */
    @Override
    public boolean initData() {
        Intent intent = activity.getIntent();
        mVideoType = "video_live";
        mVSectionID = intent.getStringExtra("vSectionID");
        String vStuCourseID = intent.getStringExtra("vStuCourseID");
        String vCourseID = intent.getStringExtra("courseId");
        if (TextUtils.isEmpty(mVSectionID)) {
            XesToast.makeText(activity, "直播场次不存在", Toast.LENGTH_SHORT).show();
            return false;
        }
        from = intent.getIntExtra("from", 0);
        isBigLive = intent.getBooleanExtra("isBigLive", false);
        XesMobAgent.enterLiveRoomFrom(from);
        String stuId = LiveAppUserInfo.getInstance().getStuId();
        mGetInfo = LiveRoomDataManager.getInstance().getLiveInfo(liveType, stuId, mVSectionID);
        if (liveType == 2) {
            mLiveBll = new LiveBll2(activity, mVSectionID, liveType, from, mGetInfo);
            LivePublicBuryLog.getDefault(activity).setLiveroomType("1");
            LivePublicBuryLog.getDefault(activity).setVideoType("4", "3");
        } else if (liveType == 3) {
            mLiveBll = new LiveBll2(activity, vStuCourseID, vCourseID, mVSectionID, from, mGetInfo);
            LivePublicBuryLog.getDefault(activity).setLiveroomType("2");
            LivePublicBuryLog.getDefault(activity).setVideoType("4", "3");
        } else {
            XesToast.makeText(activity, "直播类型不支持", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Registers the plugin-config callback and the entry callback. mLiveBll is then published
        // under both LiveBll2 and LiveAndBackDebug, and every log method here looks it up through
        // the second key.
        mLiveBll.setGrayCtrolListener(grayControl);
        mLiveBll.setLiveEnterAction(mLiveEnterAction);
        ProxUtil.getProxUtil().put(activity, LiveBll2.class, mLiveBll);
        ProxUtil.getProxUtil().put(activity, LiveAndBackDebug.class, mLiveBll);
        notifyLiveMediaControllerBottom();
        return true;
    }

    /**
     * 初始化防刷新相关配置
     */
    private void initElimination() {
        //防刷新
        if (mGetInfo != null) {
            LivePlugin bottomVideoPlugin = mGetInfo.getLivePluginByModuleId(20);
            if (bottomVideoPlugin != null) {
                try {
                    long maxDelay = 0;
                    String maxCount = bottomVideoPlugin.properties.get("maxDelayMS");
                    if (!TextUtils.isEmpty(maxCount)) {
                        maxDelay = Long.parseLong(maxCount);
                    }
                    String inElimination = bottomVideoPlugin.properties.get("eliminationList");
                    if (!TextUtils.isEmpty(inElimination)) {
                        String[] moduleIds;
                        boolean isSplit = inElimination.contains(",");
                        if (isSplit) {
                            moduleIds = inElimination.split(",");
                        } else {
                            moduleIds = new String[1];
                            moduleIds[0] = inElimination;
                        }
                        if (moduleIds != null && moduleIds.length > 0) {
                            HashMap<Integer, Long> integerListHashMap = new HashMap<>();
                            for (int i = 0; i < moduleIds.length; i++) {
                                String moduleId = moduleIds[i];
                                if (!TextUtils.isEmpty(moduleId)) {
                                    integerListHashMap.put(Integer.parseInt(moduleId), maxDelay);
                                }
                            }
                            mGetInfo.setEliminationMap(integerListHashMap);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(new LiveException("LiveBusinessFragement", e));
                }
            }
        }
    }

    /**
     * 学生在线时长统计
     */
    protected void initUserOnline(LiveModuleConfigInfo liveModuleConfigInfo) {
        if (liveModuleConfigInfo != null && liveModuleConfigInfo.plugins != null && liveModuleConfigInfo.plugins.size() > 0) {
            if (mUserOnlineBllOld == null) {
                LivePlugin livePlugin = null;
                for (int i = 0; i < liveModuleConfigInfo.plugins.size(); i++) {
                    if (liveModuleConfigInfo.plugins.get(i).moduleId == 11) {
                        livePlugin = liveModuleConfigInfo.plugins.get(i);
                        break;
                    }
                }
                if (livePlugin == null || livePlugin.properties == null || livePlugin.properties.size() <= 0) {
                    return;
                }
                String adjustURL = livePlugin.properties.get(BusinessHttpConfig.STUDENT_DURATION_KEY);
                int adjustTime2 = 0;
                try {
                    String adjustTime = livePlugin.properties.get(BusinessHttpConfig.STUDENT_DURATION_INTERVAL_KEY);
                    if (!TextUtils.isEmpty(adjustTime)) {
                        adjustTime2 = Integer.parseInt(adjustTime);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (adjustTime2 == 0) {
                    adjustTime2 = 60;
                }
                long offset = 0;
                if (mLiveBll != null) {
                    offset = mLiveBll.getSysTimeOffset();
                }
                mUserOnlineBllOld = new UserOnlineBllOld(activity, mLiveBll.getLiveHttpAction(), adjustURL, adjustTime2, offset);
                mUserOnlineBllOld.setData(mGetInfo);
                mUserOnlineBllOld.start();
            }
        }
    }

    /**
     * A tracker injected here stops initUserOnline from creating its own, because that method only
     * builds one while the field is null.
     */
    protected void setUserOnlineBll(UserOnlineBllOld userOnlineBllOld) {
        mUserOnlineBllOld = userOnlineBllOld;
    }

    /**
     * Gives the bottom controller's background view, or its control view when there is no
     * background, a bottom padding of 15 dp. For example, density 3.0 gives 45 px. The check
     * compares against the controller's own bottom padding. A missing controller is reported
     * unless the activity is the vertical one.
     */
    public void setMediaControllerBottomParam() {
        if (liveMediaControllerBottom == null) {
            if (!(activity instanceof VerticalLiveVideoActivity)) {
                XrsCrashReport.postCatchedException(new LiveException("setMediaControllerBottomParam"));
            }
            return;
        }
        int paddingBottom = 0;
        paddingBottom = (int) (paddingBottom + 15 * XesScreenUtils.getScreenDensity());
        if (liveMediaControllerBottom.getPaddingBottom() != paddingBottom) {
            if (liveMediaControllerBottom instanceof LiveMediaControllerBottom) {
                LiveMediaControllerBottom liveMediaControllerBottom = ((LiveMediaControllerBottom) this.liveMediaControllerBottom);
                View bgView = liveMediaControllerBottom.getBgView();
                if (bgView != null) {
                    bgView.setPadding(0, 0, 0, paddingBottom);
                } else if (liveMediaControllerBottom.getCtrView() != null) {
                    liveMediaControllerBottom.getCtrView().setPadding(0, 0, 0, paddingBottom);
                }
            }

        }
    }

    /**
     * In landscape the bottom controller is attached again and its padding reapplied. mLiveBll
     * then receives the configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mLogtf != null) {
            mLogtf.d("onConfigurationChanged:orientation=" + getResources().getConfiguration().orientation + ",IsLand=" + mIsLand.get());
        }
        if (mIsLand.get()) {
            mMediaController.setControllerBottom(liveMediaControllerBottom, false);
            setMediaControllerBottomParam();
        }
        if (mLiveBll != null) {
            mLiveBll.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Forwards the start to mLiveBll and then to PageManager.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mLiveBll != null) {
            mLiveBll.onStart();
        }
        PageManager.get().dispatchStart();
    }

    /**
     * Suspends or resumes the online-time tracker. It has no effect before the tracker exists.
     */
    private void updateSuspendState(boolean isSuspend) {
        if (mUserOnlineBllOld != null) {
            mUserOnlineBllOld.setSuspend(isSuspend);
        }
    }

    /**
     * Clears the online suspend state before anything else. After a stop, the stream is replayed
     * unless a remote video chat is running. That case returns early and also skips
     * mLiveBll.onResume, the PageManager resume and the pause-flag reset.
     */
    @Override
    public void onResume() {
        updateSuspendState(false);
        super.onResume();
        if (mHaveStop) {
            mHaveStop = false;
            VideoChatEvent videoChatEvent = ProxUtil.getProxUtil().get(activity, VideoChatEvent.class);
            if (videoChatEvent != null) {
                if (videoChatEvent.getStartRemote().get()) {
                    return;
                }
            }
            // Replays only when the player was actually stopped on pause. The replay hops to a
            // worker thread, takes mIjkLock so it cannot overlap the stop started in onPause, and
            // then posts back to the main thread. Both branches end in psRePlay, because rePlay
            // delegates to it.
            if (pauseNotStopVideoIml.getPause() == false) {
                //前台占位视图显示
                setFirstBackgroundVisible(View.VISIBLE);
                liveThreadPoolExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mIjkLock) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!MediaPlayer.getIsNewIJK()) {
                                        rePlay(false);
                                    } else {
                                        psRePlay(false);
                                    }
                                }
                            });
                        }
                    }
                });
            }
            pauseNotStopVideoIml.setPause(false);
        }
        if (mLiveBll != null) {
            mLiveBll.onResume();
        }
        PageManager.get().dispatchResume();
    }

    /**
     * Marks the stop for onResume. A running remote video chat returns early and skips the
     * forwards to mLiveBll and PageManager.
     */
    @Override
    public void onPause() {
        super.onPause();
        mHaveStop = true;
        VideoChatEvent videoChatEvent = ProxUtil.getProxUtil().get(activity, VideoChatEvent.class);
        if (videoChatEvent != null) {
            if (videoChatEvent.getStartRemote().get()) {
                return;
            }
        }
        // Releases the surface on the calling thread. It then stops the player on a worker thread
        // under mIjkLock and records the play duration only if the stream had opened. When the
        // pause-without-stop flag is set, the player is left running and stays enabled.
        if (pauseNotStopVideoIml.getPause() == false) {
            if (isInitialized()) {
                vPlayer.releaseSurface();
            }
            liveThreadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (mIjkLock) {
                        if (isInitialized()) {
                            if (openSuccess) {
                                mLiveVideoBll.stopPlayDuration();
                                logger.d("onPause:playTime=" + (System.currentTimeMillis() - lastPlayTime));
                            }
                            vPlayer.stop();

                        } else {
                            logger.d("onPause:isInitialized=false");
                        }
                        isPlay = false;
                    }
                }
            });
        } else {
            videoFragment.setIsPlayerEnable(true);
        }
        if (mLiveBll != null) {
            mLiveBll.onPause();
        }
        PageManager.get().dispatchPause();
    }

    /**
     * Suspends online-time counting and, when mLiveBll exists, submits cached unanswered questions
     * through its HTTP manager.
     */
    @Override
    public void onStop() {
        super.onStop();
        updateSuspendState(true);
        if (mLiveBll != null) {
            mLiveBll.onStop();
            // 直播页面关闭，提交题目缓存
            QuestionManager.getInstance().submitUnAnswer(mLiveBll.getHttpManager(), "");
        }

        PageManager.get().dispatchStop();
    }

    /**
     * Tears down the tracker, controllers, preloaded web views and quality switcher. It then
     * cancels the pending 15 s summary and sends the summary right away with num 1, unless one was
     * already sent. Callback-triggered summaries use 0, so 1 marks a summary sent on exit.
     * PageManager is destroyed after the base class.
     */
    @Override
    public void onDestroy() {
        if (mUserOnlineBllOld != null) {
            mUserOnlineBllOld.stop();
            mUserOnlineBllOld = null;
        }
        if (liveMediaControllerBottom != null) {
            liveMediaControllerBottom.onDestroy();
        }
        if (baseLiveMediaControllerRight != null) {
            baseLiveMediaControllerRight.onDestroy();
        }

        PreWebViewManager.getInstance().onDesory();
        if (mVideRateBll != null) {
            mVideRateBll.onDestroy();
        }
        LivePublicBuryLog.getDefault(activity).click_08_10_002(xesSourceId);
        if (mLogHandler != null) {
            mLogHandler.removeCallbacksAndMessages(null);
        }
        // 退出直播间打点
        addLiveSuccessLog(1);
        super.onDestroy();
        PageManager.get().dispatchDestroy(activity);
        PageManager.destroyed(activity);

        LiveLoadingManager.newInstance().destroy();
    }

    /**
     * The top controller is always built and attached. The bottom controller is skipped for audit
     * rooms, so it stays null there. The controllers are published to modules through share params
     * under fixed keys.
     */
    protected void initMediaCtr() {
        createMediaControlerTop();
        liveViewAction.addView(LiveVideoLevel.LEVEL_CTRl, baseLiveMediaControllerTop, new
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mMediaController.setControllerTop(baseLiveMediaControllerTop);
        mLiveBll.addBusinessShareParam("baseLiveMediaControllerTop", baseLiveMediaControllerTop);
        if (mGetInfo == null || !mGetInfo.isAudit()) {
            createMediaControllerBottom();
            liveViewAction.addView(LiveVideoLevel.LEVEL_CTRl, liveMediaControllerBottom, new
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mMediaController.setControllerBottom(liveMediaControllerBottom, false);
            mLiveBll.addBusinessShareParam("liveMediaControllerBottom", liveMediaControllerBottom);
            setMediaControllerBottomParam();
        }
        createMediaControlerRight();
    }

    /**
     * Turns off automatic orientation and publishes the video view, media controller, right
     * controller and content view under string keys for modules. It also creates the pause helper
     * that onPause and onResume use.
     */
    private void addShareParams() {
        videoFragment.setIsAutoOrientation(false);
        mLiveBll.addBusinessShareParam("videoView", videoView);
        mLiveBll.addBusinessShareParam("mMediaController", mMediaController);
        mLiveBll.addBusinessShareParam("liveMediaControllerRight", baseLiveMediaControllerRight);
        mLiveBll.addBusinessShareParam("mContentView", mContentView);
        pauseNotStopVideoIml = new PauseNotStopVideoIml(activity);
    }

    @Override
    public void onMsgUrlClick(String url) {
    }

    /**
     * Takes the mode from the room info rather than from mode1. The player stop and the controller
     * updates are posted to the main handler, with playback duration recorded before the stop and
     * switch-stream metrics captured around the whole step.
     */
    @Override
    public void onModeChange(final String mode1, boolean isPresent) {
        super.onModeChange(mode1, isPresent);
        mode = mGetInfo.getMode();
        LiveLoadingManager.newInstance().clearLoadingView();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                XesMonitor.startMonitor("switchStream", new XesMonitorConfig().addCpu().addMem().addFps(mContentView));
                if (isInitialized()) {
                    mLiveVideoBll.stopPlayDuration();
                    vPlayer.releaseSurface();
                    vPlayer.stop();
                }
                isPlay = false;
                if (liveVideoAction != null) {
                    liveVideoAction.onModeChange(mode1, isPresent);
                }
                if (liveMediaControllerBottom instanceof LiveMediaControllerBottom) {
                    ((LiveMediaControllerBottom) liveMediaControllerBottom).onModeChange(mode1);
                }
                XesMonitor.endMonitor("switchStream", new XesMonitorConfig().addCpu().addMem().addFps(mContentView));
            }
        });

    }

    @Override
    public void onPlayError(int errorType, PlayErrorCode playerrorCode) {
        if (liveVideoAction != null) {
            liveVideoAction.onPlayError(errorType, playerrorCode);
        }
    }

    /**
     * Kept only as a delegate to psRePlay.
     */
    @Deprecated
    @Override
    public void rePlay(boolean isReplay) {
        psRePlay(isReplay);
    }

    /**
     * Replays through both the loading controller and the video bll. It does nothing without room
     * info, without a loading controller, or while a remote video chat is running.
     */
    @Override
    public void psRePlay(boolean isReplay) {
        mLogtf.d("rePlay:mHaveStop=" + mHaveStop);
        if (mGetInfo != null && liveVideoAction != null) {
            VideoChatEvent videoChatEvent = ProxUtil.getProxUtil().get(activity, VideoChatEvent.class);
            if (videoChatEvent != null) {
                if (videoChatEvent.getStartRemote().get()) {
                    return;
                }
            }
            liveVideoAction.rePlay(isReplay);
            mLiveVideoBll.psRePlay(isReplay);
        }
    }

    @Override
    public void changeLine(int index) {
        if (mLiveVideoBll != null) {
            mLiveVideoBll.changeLine(index);
        }
    }

    /**
     * Reconnects on the current line with a plain replay.
     */
    @Override
    public void changeNowLine() {
        if (mLiveVideoBll != null) {
            mLiveVideoBll.psRePlay(false);
        }
    }

    /**
     * Provides the vertical media controller. initView later hands it liveViewAction.
     */
    @Override
    protected LiveMediaController creatLiveMediaCtr(BaseActivity activity, LivePlayerFragment videoFragment) {
        return new LiveMediaVerticalCtr(activity, videoFragment);
    }

    /**
     * 初始化切换清晰度
     */
    private void initVedioRate() {
        if (mVideRateBll == null && baseLiveMediaControllerTop != null) {
            tvSwflow = (TextView) baseLiveMediaControllerTop.findViewById(R.id.live_business_tv_sw_flow);
            if (tvSwflow != null) {
                ILiveControlBottom liveController = null;
                if (liveMediaControllerBottom instanceof ILiveControlBottom) {
                    liveController = (ILiveControlBottom) liveMediaControllerBottom;
                }
                mVideRateBll = new VideoRateBll(activity, mGetInfo, liveViewAction, mLiveVideoBll, liveVideoAction, liveController);
                mVideRateBll.setSwiftTextView(tvSwflow);
                if (videoFragment != null && videoFragment.getLiveNetCheckTip() != null) {
                    mVideRateBll.setmLiveNetCheckTip(videoFragment.getLiveNetCheckTip());
                }
                tvSwflow.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (mMediaController != null) {
                            mMediaController.hide();
                        }
                        mVideRateBll.showModeChoice();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    /**
     * Returns false here. Subclasses that return true make the refresh button skip the server
     * refetch and replay.
     */
    protected boolean isUseRtcPlayer() {
        return false;
    }

    /**
     * 是否因为模式而屏蔽该插件
     */
    protected boolean ignorePluginByPatten(int pattern, int moduleId) {
        boolean ignore = false;
        if ((pattern == 13 || pattern == 25) && moduleId == 57) {
            ignore = true;
        }
        if (ignore) {
            if (mLogtf != null) {
                mLogtf.d("LiveBusinessFragment:ignorePluginByPatten=" + pattern + ":" + moduleId);
            }
        }
        return ignore;
    }

    /**
     * Always reports that the buffering UI should be shown.
     */
    @Override
    protected boolean showBufferingUl(int extra, int bufferingUpdata) {
        return true;
    }

    /**
     * 根据插件的showType判断是否屏蔽该插件
     */
    protected boolean ignorePluginByVideoMark(int pattern, int moduleId) {
        boolean ignore = false;
        if (pattern == 13 || pattern == 25 || LiveVideoConfig.isCommonPattern(pattern)) {
            if (moduleId == 233 || moduleId == 57) {
                LivePlugin livePlugin = mGetInfo.getLivePluginByModuleId(moduleId);
                if (livePlugin != null) {
                    String mark = livePlugin.properties.get("showType");
                    if (!TextUtils.isEmpty(mark)) {
                        if (TextUtils.equals(mark, "2")) {
                            ignore = true;
                        }
                    }
                }
                if (mLogtf != null) {
                    mLogtf.d("LiveBusinessFragment:ignorePluginByVideoMark ignore:" + ignore);
                }
            }
        }
        return ignore;
    }

    @Override
    protected void onUserBackPressed() {
        super.onUserBackPressed();
    }

    /**
     * True only when room info exists and its pattern counts as 1v6.
     */
    private boolean is1v6() {
        return mGetInfo != null && LiveVideoConfig.is1v6(mGetInfo.getPattern());
    }

    /**
     * 添加直播-初始化打点
     */
    private void addLiveInitLog() {
        if (isLiveInitLog) {
            return;
        }
        isLiveInitLog = true;
        long intentTime = getIntentTime();
        if (intentTime > 0) {
            LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
            if (liveAndBackDebug != null) {
                EnterLiveRoomLog.enterLiveRoomInitLive(liveAndBackDebug, "1", LiveVideoRoomLog.mIntentActivityTime);
            }
        }
    }

    /**
     * 直播-初始化模块成功打点
     */
    private void addInitModuleSuccessLog() {
        if (isAddInitModuleSuccessLog) {
            return;
        }
        mInitModuleState = 2;
        isAddInitModuleSuccessLog = true;
        if (isBreakEnterLiveRoomLog()) {
            return;
        }
        LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
        if (liveAndBackDebug != null) {
            EnterLiveRoomLog.enterLiveRoomInitModule(liveAndBackDebug, "1", 0, "success",
                    mPluginStartTime <= 0 ? mLiveInitTime : mPluginStartTime);
        }
    }

    /**
     * 直播-初始化模块失败打点
     */
    private void addInitModuleFailLog(int errStatus, String failMsg) {
        if (isAddInitModuleFailLog) {
            return;
        }
        mInitModuleState = 0;
        isAddInitModuleFailLog = true;
        if (isBreakEnterLiveRoomLog()) {
            return;
        }
        LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
        if (liveAndBackDebug != null) {
            EnterLiveRoomLog.enterLiveRoomInitModule(liveAndBackDebug, "0", errStatus, failMsg,
                    mPluginStartTime <= 0 ? mLiveInitTime : mPluginStartTime);
        }
    }

    /**
     * 直播-IRC连接成功打点
     */
    private void addIRCSuccessLog() {
        if (isAddIRCSuccessLog) {
            return;
        }
        mIRCState = 4;
        isAddIRCSuccessLog = true;
        if (isBreakEnterLiveRoomLog()) {
            return;
        }
        LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
        if (liveAndBackDebug != null) {
            EnterLiveRoomLog.enterLiveRoomIrc(liveAndBackDebug, "1", 0, "success",
                    mIrcStartTime <= 0 ? mLiveInitTime : mIrcStartTime);
        }
    }

    /**
     * 直播-IRC连接失败打点
     */
    private void addIRCFailLog(int errStatus, String failMsg) {
        if (isAddIRCFailLog) {
            return;
        }
        mIRCState = 0;
        isAddIRCFailLog = true;
        if (isBreakEnterLiveRoomLog()) {
            return;
        }
        LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
        if (liveAndBackDebug != null) {
            EnterLiveRoomLog.enterLiveRoomIrc(liveAndBackDebug, "0", errStatus, failMsg,
                    mIrcStartTime <= 0 ? mLiveInitTime : mIrcStartTime);
        }
    }

    /**
     * 直播-播放成功打点
     *
     * @param playType 播放类型
     */
    private void addLivePlaySuccessLog(String playType, long initModuleTime) {
        if (isAddPlaySuccessLog) {
            return;
        }
        mPlayState = 1;
        isAddPlaySuccessLog = true;
        if (isBreakEnterLiveRoomLog()) {
            return;
        }
        LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
        if (liveAndBackDebug != null) {
            long mStartTime = mPlayStartTime <= 0 ? mLiveInitTime : mPlayStartTime;
            long duration = (initModuleTime > 0 ? initModuleTime : System.currentTimeMillis()) - mStartTime;
            long playThreadeTime = System.currentTimeMillis() - initModuleTime;
            EnterLiveRoomLog.enterLiveRoomPlayer(liveAndBackDebug, "1", playType, 0, "success", duration);
            EnterLiveRoomLog.enterLiveRoomPlayThread(liveAndBackDebug, "1", playType, playThreadeTime);
        }
    }

    /**
     * 直播-播放失败打点
     *
     * @param id 播放类型
     */
    private void addLivePlayFailLog(String id, int errStatus, String msg) {
        if (isAddPlayFailLog) {
            return;
        }
        mPlayState = 0;
        isAddPlayFailLog = true;
        if (isBreakEnterLiveRoomLog()) {
            return;
        }
        LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
        if (liveAndBackDebug != null) {
            long mStartTime = mPlayStartTime <= 0 ? mLiveInitTime : mPlayStartTime;
            EnterLiveRoomLog.enterLiveRoomPlayer(liveAndBackDebug, "0", id, errStatus, msg, System.currentTimeMillis() - mStartTime);
        }
    }

    /**
     * 直播-进入成功打点
     */
    private void addLiveSuccessLog(int num) {
        if(isAddSuccessLog){
            return;
        }
        isAddSuccessLog = true;
        // 直播所有进入的打点
        addLiveSuccessAllLog(num);

        if (isBreakEnterLiveRoomLog()) {
            return;
        }
        LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
        if (liveAndBackDebug != null) {
            try {
                String isSuccess = getExValue();
                String playState = getPlayCallbackValue();
                String mInitModuleType = getInitModuleCallbackValue();
                String mIrcType = getIRCCallbackValue();
                EnterLiveRoomLog.enterLiveRoomSuccess(liveAndBackDebug, isSuccess, getLivePlayType(), mIrcType, mInitModuleType, playState, num, getEnterTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 直播所有入口的进入打点
     */
    private void addLiveSuccessAllLog(int num) {
        long intentTime = getIntentTime();
        if (intentTime > 0) {
            long allLogIntentTime = ShareDataManager.getInstance().getLong("addLiveSuccessAllLog",
                    0, 1);
            if (allLogIntentTime == intentTime) {
                return;
            }
            ShareDataManager.getInstance().put("addLiveSuccessAllLog",
                    intentTime, 1);
            // 用Intent中的时间戳保证同一次进入只打一次点
            LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(activity, LiveAndBackDebug.class);
            if (liveAndBackDebug != null) {
                try {
                    String isSuccess = getExValue();
                    String playState = getPlayCallbackValue();
                    String mInitModuleType = getInitModuleCallbackValue();
                    String mIrcType = getIRCCallbackValue();
                    EnterLiveRoomLog.enterLiveRoomAllSuccess(liveAndBackDebug, isSuccess, getLivePlayType(), mIrcType, mInitModuleType,
                            playState, num, getEnterTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sums the stage states, ignoring any stage still at -1. For example, play success 1, module
     * failure 0 and IRC success 4 give "5". All three succeeding gives "7", and nothing reported
     * gives "0".
     */
    private String getExValue() {
        int value = 0;
        // 播放地址
        if (mPlayState != -1) {
            value += mPlayState;
        }
        // 初始化模块
        if (mInitModuleState != -1) {
            value += mInitModuleState;
        }
        // IRC
        if (mIRCState != -1) {
            value += mIRCState;
        }
        return String.valueOf(value);
    }

    /**
     * The three state mappings each return "0" for failure, "1" for success and "2" for
     * unreported.
     */
    private String getPlayCallbackValue() {
        return mPlayState == 0 ? "0" : mPlayState == 1 ? "1" : "2";
    }

    private String getInitModuleCallbackValue() {
        return mInitModuleState == 0 ? "0" : mInitModuleState == 2 ? "1" : "2";
    }

    private String getIRCCallbackValue() {
        return mIRCState == 0 ? "0" : mIRCState == 4 ? "1" : "2";
    }

    /**
     * Prefers the reported play type. Without one, the "in-training" mode counts as rtmp. Other
     * modes look at the room. New record lives, recorded lives, group classes, common patterns and
     * patterns 51 and 6 count as rtmp. RTC patterns count as rtc, and everything else as other.
     * With no room info the empty value is returned.
     */
    private String getLivePlayType() {
        String playType = mLivePlayType;
        if (TextUtils.isEmpty(playType) && mLiveBll != null) {
            if (!"in-training".equals(mLiveBll.getMode())) {
                if (mLiveBll.getGetInfo() == null) {
                    return playType;
                }
                int pattern = mLiveBll.getGetInfo().getPattern();
                if (mLiveBll.getGetInfo().isNewRecordLive() || mLiveBll.isRecordedLive()
                        || mLiveBll.isGroupClass() || LiveVideoConfig.isCommonPattern(pattern)
                        || pattern == 51 || pattern == 6) {
                    playType = "rtmp";
                } else if (LiveVideoConfig.isRtcLive(pattern)) {
                    playType = "rtc";
                } else {
                    playType = "other";
                }
            } else {
                playType = "rtmp";
            }
        }
        return playType;
    }

    /**
     * Schedules a single fallback summary 15 s later. If a summary has already gone out by then,
     * the once-only flag in addLiveSuccessLog turns the call into a no-op.
     */
    private void delayAddLiveSuccessLog() {
        if (isDelayAddLog) {
            return;
        }
        isDelayAddLog = true;
        // 防止回调没有打点的问题
        mLogHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addLiveSuccessLog(0);
            }
        }, DELAY_TIME);
    }

    /**
     * 直播-初始化模块成功，IRC连接成功，播放成功才视为直播进入正常
     *
     * @return true 正常
     */
    private boolean checkLiveSuccess() {
        if (mPlayState == 1 && mInitModuleState == 2 && mIRCState == 4) {
            return true;
        }
        return false;
    }

    /**
     * True when all three stages have reported, success or failure, and no summary has been sent
     * yet. This starts the delayed fallback summary.
     */
    private boolean checkStateCallback() {
        if (isAddSuccessLog) {
            return false;
        }
        if ((isAddPlaySuccessLog || isAddPlayFailLog)
                && (isAddIRCSuccessLog || isAddIRCFailLog)
                && (isAddInitModuleSuccessLog || isAddInitModuleFailLog)) {
            return true;
        }
        return false;
    }

    /**
     * Returns 0 when there is no activity or the intent has no extras.
     */
    private long getEnterTime() {
        long enterTime = 0;
        if (activity != null) {
            Bundle bundle = activity.getIntent().getExtras();
            if (bundle != null) {
                enterTime = bundle.getLong("enterTime", 0);
            }
        }
        return enterTime;
    }

    /**
     * Like getEnterTime but reads intentTime. A value of 0 disables both the init log and the
     * all-entries log.
     */
    private long getIntentTime() {
        long intentTime = 0;
        if (activity != null) {
            Bundle bundle = activity.getIntent().getExtras();
            if (bundle != null) {
                intentTime = bundle.getLong("intentTime", 0);
            }
        }
        return intentTime;
    }

    /**
     * Per-stage logs and the room summary are suppressed for rooms near their end, audit rooms and
     * live type 2.
     */
    private boolean isBreakEnterLiveRoomLog() {
        return isClassEndTime() || isAudit() || isLecture();
    }

    private boolean isAudit() {
        return mGetInfo != null && mGetInfo.isAudit();
    }

    private boolean isLecture() {
        return mGetInfo != null && mGetInfo.getLiveType() == 2;
    }

    /**
     * Times are stored in seconds and converted to milliseconds. The room counts as ended once the
     * offset clock passes the end time minus a tenth of the duration. For example, start 0 s and
     * end 3600 s give a threshold of 3 240 000 ms. If both times are 0, the threshold is 0 and any
     * positive clock counts as ended.
     */
    private boolean isClassEndTime() {
        if (mGetInfo != null) {
            long sTime = (mGetInfo.getsTime() * 1000L);
            long eTime = (mGetInfo.geteTime() * 1000L);
            // 时间偏差
            long sysTimeOffset = mGetInfo.getSysTimeOffset();
            // 超过当前时间加总时长的十分之一就当成结束时间
            if (System.currentTimeMillis() + sysTimeOffset > (eTime - (eTime - sTime) * 0.1d)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 保存打点状态
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onSaveDataState(outState);
    }

    private void onSaveDataState(Bundle outState) {
        if (outState != null) {
            outState.putBoolean("isLiveInitLog", isLiveInitLog);
            outState.putBoolean("isAddInitModuleSuccessLog", isAddInitModuleSuccessLog);
            outState.putBoolean("isAddInitModuleFailLog", isAddInitModuleFailLog);
            outState.putBoolean("isAddIRCSuccessLog", isAddIRCSuccessLog);
            outState.putBoolean("isAddIRCFailLog", isAddIRCFailLog);
            outState.putBoolean("isAddPlaySuccessLog", isAddPlaySuccessLog);
            outState.putBoolean("isAddPlayFailLog", isAddPlayFailLog);
            outState.putBoolean("isAddSuccessLog", isAddSuccessLog);
        }
    }

    /**
     * 恢复打点状态
     */
    private void onRestoreDataState(Bundle savedInstanceState) {
        // A missing key reads as false, so a bundle without these entries re-enables every log.
        if (savedInstanceState != null) {
            isLiveInitLog = savedInstanceState.getBoolean("isLiveInitLog");
            isAddInitModuleSuccessLog = savedInstanceState.getBoolean("isAddInitModuleSuccessLog");
            isAddInitModuleFailLog = savedInstanceState.getBoolean("isAddInitModuleFailLog");
            isAddIRCSuccessLog = savedInstanceState.getBoolean("isAddIRCSuccessLog");
            isAddIRCFailLog = savedInstanceState.getBoolean("isAddIRCFailLog");
            isAddPlaySuccessLog = savedInstanceState.getBoolean("isAddPlaySuccessLog");
            isAddPlayFailLog = savedInstanceState.getBoolean("isAddPlayFailLog");
            isAddSuccessLog = savedInstanceState.getBoolean("isAddSuccessLog");
        }
    }

    /**
     * Created in onActivityCreated and given to mLiveBll in initData. The fragment's own play
     * callbacks also call it. Each outcome is recorded first, then the success check and the
     * all-reported check decide between an immediate and a delayed summary.
     */
    public class EnterLiveRoomCallBack implements LiveEnterAction {

        @Override
        public void onInitModuleStart() {
            mPluginStartTime = System.currentTimeMillis();
        }

        @Override
        public void onInitModuleSuccess() {
            // Recording comes first so that checkLiveSuccess sees this stage's new state.
            addInitModuleSuccessLog();
            if (checkLiveSuccess()) {
                addLiveSuccessLog(0);
            }
            if (checkStateCallback()) {
                delayAddLiveSuccessLog();
            }
        }

        @Override
        public void onInitModuleFail(int code, String msg) {
            // A failure never sends the immediate summary. It can only complete the set of reports
            // that starts the delayed one.
            addInitModuleFailLog(code, msg);
            if (checkStateCallback()) {
                delayAddLiveSuccessLog();
            }
        }

        @Override
        public void onIRCConnectStart() {
            mIrcStartTime = System.currentTimeMillis();
        }

        @Override
        public void onIRCConnectSuccess() {
            addIRCSuccessLog();
            if (checkLiveSuccess()) {
                addLiveSuccessLog(0);
            }
            if (checkStateCallback()) {
                delayAddLiveSuccessLog();
            }
        }

        @Override
        public void onIRCConnectFail(int code, String msg) {
            addIRCFailLog(code, msg);
            if (checkStateCallback()) {
                delayAddLiveSuccessLog();
            }
        }

        @Override
        public void onPlayStart(String playType) {
            mPlayStartTime = System.currentTimeMillis();
        }

        @Override
        public void onPlaySuccess(String playType, long time) {
            // The type is stored before logging, so the summary's play type reflects the stream
            // that actually played.
            mLivePlayType = playType;
            addLivePlaySuccessLog(playType, time);
            if (checkLiveSuccess()) {
                addLiveSuccessLog(0);
            }
            if (checkStateCallback()) {
                delayAddLiveSuccessLog();
            }

        }

        /**
         * A teacher quit counts as a play success timed at the current moment.
         */
        @Override
        public void onPlayTeacherQuit(String playType) {
            onPlaySuccess(playType, System.currentTimeMillis());
        }

        @Override
        public void onPlayFail(String playType, int code, String msg) {
            // Like success, the failing play type is stored for the summary. Only the delayed
            // summary can follow a failure.
            mLivePlayType = playType;
            addLivePlayFailLog(playType, code, msg);
            if (checkStateCallback()) {
                delayAddLiveSuccessLog();
            }
        }
    }
}
