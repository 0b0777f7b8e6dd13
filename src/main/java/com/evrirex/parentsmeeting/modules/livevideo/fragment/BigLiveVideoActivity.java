/*
 * Runs the large-class live room: onCreate makes the window fullscreen, checks the login token and
 * the network type, then resolves the room info either from a cached pre-initialized LiveGetInfo
 * or from the bigLiveEnter request, writes its pattern, skin type and mode into the intent extras,
 * and adds the fragment that getFragment picks from that pattern. For patterns 13 and 25 the
 * courseware must finish downloading before the fragment is added. Lifecycle callbacks keep a
 * "flag,timestamp" quit status in shared preferences, and once-only timing logs keep their flags
 * across recreation. When the remote config enables it, taps in the courseware area during an
 * interaction are recorded, and screenshots are taken and uploaded after rapid clicking or on
 * screenshot events.
 */
package com.evrirex.parentsmeeting.modules.livevideo.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtilR;

import com.alibaba.fastjson.JSON;
import com.tencent.bugly.crashreport.BuglyLog;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.download.DownloadHelper;
import com.evrirex.common.floatwindow.OnWinClick;
import com.evrirex.common.floatwindow.VideoPopView;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.frameutils.os.floatpermission.FloatPermissionManager;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.DateUtil;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.monitor.xcrash.XCrashModule;
import com.evrirex.lib.unifylog.UnifyLog;
import com.evrirex.lib.unifylog.UnifyLogUtil;
import com.evrirex.lib.xesmonitor.GlobalMonitor;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoView;
import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.evrirex.parentsmeeting.modules.livevideo.activity.DeviceDetectionActivity;
import com.evrirex.parentsmeeting.modules.livevideo.activity.LiveVideoFragment;
import com.evrirex.parentsmeeting.modules.livevideo.broadcast.ProcessStateReceiver;
import com.evrirex.parentsmeeting.modules.livevideo.business.AuditClassLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.BigLiveVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.FloatingWindow;
import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.callback.FloatingCallBackAdapter;
import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.callback.LayoutCallBack;
import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.tool.SoundWavesTool;
import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.view.SoundWavesView;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.InteractionNoticeEvent;
import com.evrirex.parentsmeeting.modules.livevideo.entity.InteractionScreenShotEvent;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.event.WindowFocusChangeEvent;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.download.CourseWareV2Download;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.download.CourseWareV2Manager;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveBusinessResponseParser;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.liveLog.LiveVideoRoomLog;
import com.evrirex.parentsmeeting.modules.livevideo.liveLog.busiLog.LiveBusiLogConstants;
import com.evrirex.parentsmeeting.modules.livevideo.manager.LiveRoomDataManager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.Point;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.utils.LivePublicBuryLog;
import com.evrirex.parentsmeeting.modules.livevideo.utils.ScreenShotUtils;
import com.evrirex.parentsmeeting.modules.livevideo.videochat.business.VPlayerListenerReg;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveEnterLoadingView;
import com.evrirex.parentsmeeting.share.business.biglive.config.BigLiveConfig;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 大班课使用
 */
public class BigLiveVideoActivity extends LiveVideoActivity {
    /**
     * Extras key for liveType; type 2 skips the empty-token login prompt in checkToken and the
     * intent timing log in addIntentLog.
     */
    private static final String INTENT_TYPE = "type";
    /**
     * Extras key for the caller's start timestamp in milliseconds; addIntentLog subtracts it from
     * the current time to get the launch delay.
     */
    private static final String OTHER_ENTERTIME = "enterTime";
    public static final String OTHER_ACTIVITY_INTENT = "other_intent";
    /**
     * Built once by initFloatingWindow; being non-null both guards against a second build and lets
     * showFloatingWindow() act.
     */
    FloatingWindow.Builder fwBuilder;
    protected VideoView videoView;
    /**
     * Callbacks for the video pop view, assigned together with mVideoPopView in
     * createVideoPopViewIfNeed.
     */
    protected OnWinClick onWinClick = null;
    private AuditClassLog mAuditClassLog;
    private LiveGetInfo mGetInfo;
    private int mState;
    /**
     * Loading tips from the enter response, handed to CourseWareV2Manager; the array is sized by
     * the first response that carries loadingTips and later responses write into it.
     */
    private String[] tips;
    private String vSectionID;
    private String vStuCourseID;
    private int liveType;
    private boolean liveNotice;
    private String stuId;
    /**
     * Set once the courseware download callback fires; enterLive checks it so the download gate
     * for patterns 13 and 25 runs only until it has finished.
     */
    private boolean isDownLoad;
    private LiveEnterLoadingView enterLoadingView;
    private LiveBusinessResponseParser mHttpResponseParser;
    private CourseWareV2Manager courseWareV2Manager;
    private LiveHttpManager httpManager;
    public VideoPopView mVideoPopView;
    /**
     * Skin type and mode from the cached pre-init info, logged by dataCheck; preMode is also
     * passed to updateLiveInfo.
     */
    private int preSkinType;
    private String preMode;
    /**
     * Set when the pop view is closed with the main player muted, so hideVideoFloatLayout knows to
     * restore the volume on resume.
     */
    boolean isBackWith0volume = false;
    /**
     * Registered only when onCreate runs to its end; the no-network and mobile-data paths return
     * earlier, so onDestroy unregisters only when this is non-null.
     */
    private ProcessStateReceiver processStateReceiver;
    /**
     * These five once-only log flags are saved in onSaveDataState and restored in
     * onRestoreDataState, so a recreated activity does not log the same stage twice.
     */
    private boolean isAddStartLiveLog;
    private boolean isAddEnterStartLog;
    private boolean isAddEnterFinishLog;
    private boolean isCoursewareStartLog;
    private boolean isCoursewareFinishLog;
    private SoundWavesView swv;
    LogToFile logToFile = null;
    /**
     * Pattern of the cached pre-init info, or -1 when none was used; dataCheck treats -1 as
     * matching any pattern.
     */
    private int prePattern = -1;
    private int moudleId = 0;
    /**
     * Set on ACTION_DOWN inside the courseware area, so an ACTION_UP counts as a tap only when the
     * press also started there.
     */
    private boolean touchStart = false;
    /**
     * True between the start and end InteractionNoticeEvent; dispatchTouchEvent records taps only
     * while it is set.
     */
    private boolean eventStart = false;
    /**
     * Number of taps landing within 100 px of the anchor point (clickX, clickY), which was set at
     * clickTime; compared with liveBusyClickCheckCount.
     */
    private int clickCount = 0;
    private long clickTime = 0L, preClickTime = 0L;
    private float clickX = 0, clickY = 0;
    private String interactionid;
    private String h5Url;
    /**
     * -1 means the "monitorInteraction" config has not been read yet; after the first event it
     * holds the parsed value, and only 1 enables tracking.
     */
    private int monitorInteraction = -1;
    /**
     * Busy-click window in milliseconds and tap count limit, read from config when an interaction
     * starts; -1 means not loaded, and 0 never triggers a screenshot.
     */
    private int liveBusyClickCheckTime = -1;
    private int liveBusyClickCheckCount = -1;
    /**
     * Every recorded tap with its time; sent and cleared by uploadClickSnoLog, and cleared when a
     * different interaction id starts.
     */
    private List<Point> pointList = new ArrayList<>();
    private LiveAndBackDebug liveAndBackDebug;
    private LiveVideoPoint liveVideoPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView, so the first layout
        // already excludes the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // From Android 11 the content also draws behind the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setDecorFitsSystemWindows(false);
        }

        // On Android 10 and later the navigation bar is hidden as well, keeping the current
        // visibility bits.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        // Restore the log flags before addEnterActivityLog reads isAddStartLiveLog; otherwise a
        // recreated activity would log its entry again.
        onRestoreDataState(savedInstanceState);
        addEnterActivityLog(this);
        sendBroadcast(new Intent("com.evrirex.parentsmeeting.LIVE_NOTICE_BROADCAST_FILTER"));
        // File logger used by the pre-init, interaction and screenshot paths; the callbacks still
        // null-check it before use.
        logToFile = new LogToFile(this, "BigLiveVideoActivity");
        setContentView(R.layout.activity_biglive_video_frag);
        // The loading view is created before any network work, so both the no-network branch and
        // failed requests can show a retry on it.
        createLoadingView();
        // Without a usable token, finishAndExit finishes after 700 ms and ends the process after
        // 1000 ms.
        if (!checkAvailable()) {
            finishAndExit();
        } else {
            // Type 0 means no network: a retry is shown and onCreate returns, so initLiveData has
            // not set vSectionID yet and the retry handler reads it from the extras itself.
            int netWorkType = NetWorkHelper.getNetWorkState(this);
            XrsCrashReport.d(mTAG, "onCreate:netWorkType=" + netWorkType);
            if (netWorkType == 0) {
                enterLoadingView.showRetry("无网络连接,请检查网络");
                return;
            } else if (2 == netWorkType) {
                // Type 2 gets a mobile-data confirmation first; continuing calls initLiveData, and
                // cancelling exits the process.
                ConfirmAlertDialog dialog = new ConfirmAlertDialog(mContext, ContextManager.getApplication(), false, 1);
                dialog.setVerifyBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog can outlive the activity, so a late confirm does nothing once
                        // finishing.
                        if (isFinishing()) {
                            return;
                        }
                        initLiveData();
                    }
                });
                dialog.setCancelBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishAndExit();
                    }
                });
                dialog.setCancelShowText("取消").setVerifyShowText("继续").initInfo("您当前使用的是3G/4G网络，观看会产生流量费用，是否继续？", 2);
                // The dialog is shown on the first pre-draw, once the window is ready; the
                // listener removes itself so it fires only once, and returning false skips that
                // one frame.
                getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
                        dialog.showDialog();
                        return false;
                    }
                });
                // Returning here skips the quit-status report and the receiver registration for
                // this launch.
                return;
            } else {
                initLiveData();
            }
        }
        if (mShareDataManager == null) {
            mShareDataManager = ShareDataManager.getInstance();
        }
        // The previous session left "flag,timestamp" here, for example "1,<millis>" from onPause
        // or onDestroy; both parts are reported so a launch can tell whether the last session
        // ended paused.
        String status = mShareDataManager.getString(LiveVideoConfig.SP_LIVE_LAST_QUIT_STATUS, "", 1);
        if (!XesStringUtils.isEmpty(status)) {
            String[] strings = status.split(",");
            if (strings.length == 2) {
                HashMap<String, String> stringHashMap = new HashMap<>();
                stringHashMap.put("s_t", "" + strings[1]);
                stringHashMap.put("key", "" + strings[0]);
                stringHashMap.put("eventtype", "bigclass_last_quit_status");
                UnifyLog.writeLiveBusLog(LiveBusiLogConstants.LOGTYPE_SYS, stringHashMap, "1001829", false);
            }
        }
        // The stored status is overwritten with "0" and the current time to mark this session as
        // active.
        String status2 = "0," + System.currentTimeMillis();
        mShareDataManager.put(LiveVideoConfig.SP_LIVE_LAST_QUIT_STATUS, status2, 1);
        initProcessStateReceiver();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Forwards focus changes over the EventBus so subscribers can react to dialogs or system
        // windows covering the room.
        EventBus.getDefault().post(new WindowFocusChangeEvent(hasFocus));
    }

    /**
     * Left empty because onCreate sets the layout itself with setContentView.
     */
    @Override
    protected void loadView(int layoutId) {

    }

    /**
     * Reads the room keys from the intent, then either waits for the enter request or starts the
     * room right away from the cached LiveGetInfo, depending on whether a cache exists and on its
     * pattern.
     */
    private void initLiveData() {
        Bundle bundle = getIntent().getExtras();
        vSectionID = bundle.getString("vSectionID");
        liveType = bundle.getInt(INTENT_TYPE, 0);
        liveNotice = bundle.getBoolean("liveNotice", false);
        vStuCourseID = bundle.getString("vStuCourseID");
        stuId = LiveAppUserInfo.getInstance().getStuId();
        // Without a section id no room can be keyed, so the activity toasts, finishes and reports
        // the extras.
        if (vSectionID == null) {
            XesToastUtils.showToast("请重试");
            finish();
            XrsCrashReport.postCatchedException(new LiveException("" + bundle));
            return;
        }
        final LiveGetInfo preInitInfo = getPreInitedInfo();
        if (preInitInfo != null) {
            logToFile.d("initLiveData:InitCmpl=" + preInitInfo.isInitCmpl());
            // Clears the init-complete mark on the cached object; only a fresh enter response sets
            // it back to true.
            preInitInfo.setInitCmpl(false);
        }
        // With no cache, or a cached pattern of 13, 25 or 53, nothing is built from the cache and
        // the room waits for the server response.
        if (preInitInfo == null || isRtcLive(preInitInfo.getPattern())|| isVideoManyPeopleLive2(preInitInfo.getPattern())
                ) {
            requestLiveInfo();
        } else {
            // Cached skinType, mode and pattern go into the extras now, so getFragment can pick
            // the fragment before the network answers.
            bundle.putInt("skinType", preInitInfo.getSkinType());
            bundle.putString("mode", preInitInfo.getMode());
            bundle.putInt("pattern", preInitInfo.getPattern());
            logToFile.d("initLiveData: have preinitInfo skinType=" + preInitInfo.getSkinType() + ":mode=" + preInitInfo.getMode() + ":pattern=" + preInitInfo.getPattern());
            preSkinType = preInitInfo.getSkinType();
            preMode = preInitInfo.getMode();
            prePattern = preInitInfo.getPattern();
            // Intent.getExtras returns a copy, so the edited bundle must be written back for later
            // reads of the intent to see it.
            getIntent().putExtras(bundle);
            hidLoadingView();
            // Pattern 8 goes through the permission requests, whose callbacks call enterLive; the
            // enter request still refreshes the info.
            if (prePattern == 8) {

                requestPermissionFor1V2();
                requestLiveInfo();
            } else if (prePattern == 13 || prePattern == 25) {
                if (isDownLoad) {
                    enterLive();
                    requestLiveInfo();
                } else {
                    addCoursewareStartLog();
                    ViewGroup rlCourseDownLoading = (ViewGroup) findViewById(R.id.rl_course_down_loading);
                    courseWareV2Manager = new CourseWareV2Manager(BigLiveVideoActivity.this, new CourseWareV2Download() {
                        @Override
                        public void courseWareV2DownloadFinish() {
                            if (isDestroyed()) {
                                return;
                            }
                            isDownLoad = true;
                            addCoursewareFinishLog();
                            enterLive();
                            requestLiveInfo();
                        }
                    });
                    courseWareV2Manager.setLiveId(vSectionID);
                    courseWareV2Manager.setCourseId(getIntent().getExtras().getString("courseId"));
                    courseWareV2Manager.setLiveGetInfo(preInitInfo);
                    courseWareV2Manager.setLiveViewAction(rlCourseDownLoading);
                    courseWareV2Manager.setTips(tips);
                    courseWareV2Manager.initialize();
                }
            } else {
                // Any other cached pattern builds the room at once; when the response arrives,
                // enterLiveAction finds the fragment and calls updateLiveInfo instead of adding
                // another.
                enterLive();
                requestLiveInfo();
            }
        }
    }

    /**
     * Sends the enter request for the section and, on success, parses it into the shared
     * LiveGetInfo, saves it, updates the extras and moves on to permissions or entry by pattern.
     */
    private void requestLiveInfo() {
        Intent intent = getIntent();
        final Bundle bundle = intent.getExtras();
        // The section id also goes into the bundle as planId, and the bundle is written back into
        // the intent on success.
        bundle.putString("planId", vSectionID);
        final int from = intent.getIntExtra("", 0);
        LiveVideoConfig.isLightLive = false;
        String stuCouId = intent.getStringExtra("vStuCourseID");
        // A missing course id is sent as 0.
        if (TextUtils.isEmpty(stuCouId)) {
            stuCouId = "0";
        }
        int break_state = 0;

        // The section id is converted to an int and sent as the team id.
        int teamId = XesConvertUtils.stringToInt(vSectionID);
        long stuCouIdTemp = XesConvertUtils.stringToLong(stuCouId);
        if (httpManager == null) {
            httpManager = new LiveHttpManager(this);
        }
        // Audit mode sends break_state 2; the value is copied to a final for the callback, which
        // stores it as the user type.
        if (isAudit()) {
            break_state = 2;
        }
        final int temp = break_state;
        // Start time for the half round-trip correction applied to the server time.
        final long requestTime = System.currentTimeMillis();
        // Logs the start of the enter request once per activity, even across retries.
        addPlanEnterStartLog();
        httpManager.bigLiveEnter(teamId, LiveBusinessResponseParser.getBizIdFromLiveType(liveType), stuCouIdTemp, BigLiveConfig.getPlanVersion(), break_state, new HttpCallBack(
                false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                try {
                    long responseTime = System.currentTimeMillis();
                    mHttpResponseParser = new LiveBusinessResponseParser();
                    JSONObject objData = (JSONObject) responseEntity.getJsonObject();
                    // Loading tips are copied into tips for the courseware download view.
                    JSONArray loadingTips = objData.optJSONArray("loadingTips");
                    if (loadingTips != null) {
                        if (tips == null) {
                            tips = new String[loadingTips.length()];
                        }
                        for (int i = 0; i < loadingTips.length(); i++) {
                            tips[i] = loadingTips.optString(i);
                        }
                    }
                    // The cached LiveGetInfo is reused so the parser updates the object other
                    // parts may already hold; a new one is made only when none is cached.
                    mGetInfo = LiveRoomDataManager.getInstance().getLiveInfo(liveType, stuId, vSectionID);
                    if (mGetInfo == null) {
                        mGetInfo = new LiveGetInfo(new LiveTopic());
                    }
                    //解析业务类直播
                    mHttpResponseParser.parseLiveEnter(objData, mGetInfo, liveType, from);
                    // Pattern, skin type and mode from the response overwrite any cached values in
                    // the extras before the fragment is chosen.
                    bundle.putInt("skinType", mGetInfo.getSkinType());
                    bundle.putString("mode", mGetInfo.getMode());
                    bundle.putInt("pattern", mGetInfo.getPattern());

                    getIntent().putExtras(bundle);

                    // Marks the info as freshly initialized; initLiveData clears this mark on the
                    // cached copy.
                    mGetInfo.setInitCmpl(true);
                    mGetInfo.setUserType(temp);
                    mGetInfo.setAudit(isAudit());
                    // Half the round trip is added to the server time, in whole seconds: a 600 ms
                    // round trip gives 300 ms, which integer division makes 0 s, while a 2400 ms
                    // round trip gives 1200 ms and adds 1 s.
                    long interval = (responseTime - requestTime) / 2;
                    mGetInfo.setNowTime(mGetInfo.getNowTime() + interval / 1000);
                    // Offset in seconds between server and device: a server time of 1000 s with a
                    // local response time of 995500 ms (995 s) gives an offset of 5.
                    mGetInfo.setSysTimeOffset(mGetInfo.getNowTime() - responseTime / 1000);
                    // Saving under the same key lets getPreInitedInfo and the next entry read this
                    // info.
                    LiveRoomDataManager.getInstance().saveLiveInfo(liveType, stuId, vSectionID, mGetInfo);
                    int pattern = mGetInfo.getPattern();
                    // Tags crash reports with the room id and pattern.
                    XCrashModule.planId = mGetInfo.getId();
                    XCrashModule.pattern = "" + pattern;

                    // Pattern 8 uses the 1v2 permission path, whose callbacks enter the room
                    // themselves.
                    if (pattern == 8) {
                        requestPermissionFor1V2();
                    } else {
                        // The listed patterns enter through requestPermission with the one-time
                        // prompt check; all other patterns enter directly.
                        if (LiveVideoConfig.isCommonPattern(pattern) || pattern == 51
                                || pattern == 6
                                || pattern == 13
                                || pattern == 25
                                || pattern == 7
                                || pattern == 10) {
                            requestPermission(false, true, true);
                        } else {
                            enterLive();
                        }
                    }
                    // The loading view is detached and nulled, so later failure callbacks skip
                    // their retry display.
                    removeLoadingView();
                    addPlanEnterSuccessLog();
                } catch (Exception e) {
                    ResponseEntity errorResponseEntity = new ResponseEntity();
                    errorResponseEntity.setStatus(false);
                    errorResponseEntity.setErrorMsg(ContextManager.getContext().getString(com.evrirex.parentsmeeting.base.R.string.net_request_data_failed));
                    onPmError(errorResponseEntity);

                    Map<String, String> logMap = new HashMap<>();
                    logMap.put("url", "" + url);
                    logMap.put("exceptionMsg", e.getMessage());
                    if (e.getStackTrace()!=null) {
                        logMap.put("stackTrace", Arrays.toString(e.getStackTrace()));
                    }
                    UmsAgentManager.systemLog(BaseApplication.getContext(),
                            LogerTag.DEBUG_HTTPRESPONSE_BUSSINESS_ERROR, logMap);
                    UmsAgentManager.umsAgentDebug(BaseApplication.getContext(), LogerTag.DEBUG_HTTPRESPONSE_BUSSINESS_ERROR,
                            logMap);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (enterLoadingView != null) {
                    enterLoadingView.showRetry(TextUtils.isEmpty(msg) ? "初始化失败" : msg);
                }
                stopPlayer();
                addEnterFailLog(-1, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // Business errors always log the failure; only a status other than 10 shows the
                // retry view and releases the player.
                UmsAgentManager.warningLog("livenew_enter_fail", responseEntity.getErrorMsg());
                int errorCode = responseEntity.getmStatus();
                int bizCode = responseEntity.getBusinessCode();
                String msg = responseEntity.getErrorMsg();
                addEnterFailLog(bizCode, msg);
                if (10 != errorCode) {
                    if (enterLoadingView != null) {
                        enterLoadingView.showRetry(TextUtils.isEmpty(msg) ? "初始化失败" : msg);
                    }
                    stopPlayer();
                }
            }
        });
    }

    /**
     * Writes the permission state to AuditClassLog and, when goEnter is true, enters the room;
     * needCheck false skips the one-time permission prompt, and isDestroy is passed through to the
     * log.
     */
    private void requestPermission(final boolean isDestroy, final boolean needCheck, final boolean goEnter) {
        // Without room info there is nothing to log, so only the entry decision is made.
        if (mGetInfo == null) {
            goEnterLive(goEnter);
            return;
        }
        if (mAuditClassLog == null) {
            mAuditClassLog = AuditClassLog.getInstance();
        }
        mAuditClassLog.setInfo(mContext, vSectionID, mGetInfo);
        boolean hasPermission = XesPermission.checkPermissionHave(mContext, 201);
        mAuditClassLog.hasPermission(hasPermission, isDestroy);
        if (!needCheck) {
            goEnterLive(goEnter);
            return;
        }
        // The shared flag makes this prompt appear once across launches: it is set before asking,
        // so later calls go straight to entry.
        boolean isAudit = mShareDataManager.getBoolean(AuditClassLog.AUDIT_SHARE_KEY, false,
                1);
        if (!isAudit) {
            mShareDataManager.put(AuditClassLog.AUDIT_SHARE_KEY, true, 1);
            boolean res = XesPermission.checkPermission(mContext, new PermissionCallback() {
                @Override
                public void onFinish() {
                    goEnterLive(goEnter);
                }

                @Override
                public void onDeny(String permission, int position) {

                }

                @Override
                public void onGuarantee(String permission, int position) {
                    mAuditClassLog.hasPermission(true, isDestroy);
                }
            }, new int[]{201});
            // A true result means the permission is already held, so entry happens now instead of
            // in onFinish.
            if (res) {
                goEnterLive(goEnter);
            }
        } else {
            goEnterLive(goEnter);
        }
    }

    /**
     * Entry is skipped when goEnter is false, as in the logging-only calls from the 1v2 path and
     * onDestroy.
     */
    private void goEnterLive(boolean goEnter) {
        if (!goEnter) {
            return;
        }
        enterLive();
    }

    /**
     * Releases the player through the fragment, which is cast to BigLiveVideoAction.
     */
    private void stopPlayer() {
        if (liveVideoFragmentBase != null) {
            ((BigLiveVideoAction) this.liveVideoFragmentBase).releasePlayer();
        }
    }

    /**
     * Returns true only for non-null info whose pattern matches the cached one or when no cache
     * was used: prePattern -1 gives true, prePattern 6 with pattern 6 gives true, prePattern 6
     * with pattern 13 gives false.
     */
    private boolean dataCheck(LiveGetInfo getInfo) {
        boolean res = false;
        if (getInfo != null) {
            if (prePattern == -1 || prePattern == getInfo.getPattern()) {
                res = true;
            }
            logToFile.d("preInit:skinType=" + preSkinType + ":mode=" + preMode + ":pattern=" + prePattern +
                    ";enterInfo:skinType=" + getInfo.getSkinType() + ":mode=" + getInfo.getMode() + ":pattern=" + getInfo.getPattern());
        }
        return res;
    }

    /**
     * Hides the loading view but leaves it attached and referenced, unlike removeLoadingView.
     */
    private void hidLoadingView() {
        if (enterLoadingView != null) {
            enterLoadingView.hide();
        }
    }

    /**
     * Detaches the loading view and drops the reference; every later caller null-checks
     * enterLoadingView.
     */
    private void removeLoadingView() {
        ViewGroup loadingCon = (ViewGroup) findViewById(R.id.fl_biglive_enter_loading);
        loadingCon.removeView(enterLoadingView);
        enterLoadingView = null;
    }

    private void requestPermissionFor1V2() {

        // The count starts at 0, drops by 1 when 205 is already granted and rises by 1 for each of
        // 201 and 202 that is missing; onGuarantee enters the room when the reported position
        // equals it, for example 205 granted with 201 and 202 missing gives -1+1+1 = 1.
        int needPermissionCount = 0;
        if (XesPermission.checkPermissionHave(this, 205)) {
            needPermissionCount--;
        }
        if (!XesPermission.checkPermissionHave(this, 201)) {
            needPermissionCount++;
        }
        if (!XesPermission.checkPermissionHave(this, 202)) {
            needPermissionCount++;
        }
        // Marks the one-time prompt as used so a later requestPermission with needCheck does not
        // prompt again.
        if (mShareDataManager != null) {
            mShareDataManager.put(AuditClassLog.AUDIT_SHARE_KEY, true, 1);
        }

        final int finalNeedPermissionCount = needPermissionCount;

        boolean hasPermission = XesPermission.checkPermission(this, new LiveActivityPermissionCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onDeny(String permission, int position) {
                // A camera denial still records the permission state but does not enter.
                if ("android.permission.CAMERA".equals(permission)) {
                    requestPermission(false, false, false);
                }
            }

            @Override
            public void onNoAlert(String rejectStr, String showStr) {
                // When the system will no longer ask, a dialog explains the refusal and its button
                // finishes the activity.
                showAlertDialog(rejectStr, showStr);
            }

            @Override
            public void onGuarantee(String permission, int position) {
                if (finalNeedPermissionCount == position) {
                    // Entry is posted to the main handler rather than run inside the permission
                    // callback.
                    LiveMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            enterLive();
                        }
                    });
                }
                if ("android.permission.CAMERA".equals(permission)) {
                    requestPermission(false, false, false);
                }
            }
        }, new int[]{201, 202, 205});
        // When all three are already held, entry happens at once.
        if (hasPermission) {
            enterLive();
        }
        // The permission state is always recorded, with no entry and no prompt.
        requestPermission(false, false, false);
    }

    private void showAlertDialog(String rejectStr, String showStr) {
        // Its only button finishes with code 211, so a refused permission leaves the room; a
        // warning is also logged.
        VerifyCancelAlertDialog alertDialogPhoto = new VerifyCancelAlertDialog(this, getApplication(),
                false, 3);
        alertDialogPhoto.setVerifyBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish(211);
            }
        });
        alertDialogPhoto.setVerifyShowText("知道了").initInfo(rejectStr, showStr).showDialog();
        UmsAgentManager.warningLog("livenew_permission_fail",
                "Permission not agreed");
    }

    /**
     * Adds the room fragment on the first call and passes refreshed info to it on later calls,
     * asking the user to re-enter when the pattern has changed.
     */
    private void enterLiveAction() {
        if (mGetInfo != null) {
            // The room id and pattern are attached to the global monitor's extra data.
            GlobalMonitor.getsInstance(ContextManager.getContext()).setExtra(UnifyLogUtil.buildMap("planId", vSectionID, "pattern", mGetInfo.getPattern() + ""));
        }
        if (liveVideoFragmentBase == null) {
            // The window background is removed once the fragment covers the screen.
            getWindow().setBackgroundDrawable(null);
            // After recreation the fragment manager restores the fragment under the "liveVideo"
            // tag; reusing it through restoreFragment avoids adding a second one.
            liveVideoFragmentBase = (LiveVideoFragmentBase) getFragmentManager().findFragmentByTag("liveVideo");
            if (liveVideoFragmentBase == null) {
                liveVideoFragmentBase = getFragment();
                if (liveVideoFragmentBase != null) {
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.add(R.id.rl_course_video_contentview, liveVideoFragmentBase, "liveVideo");
                    // State loss is allowed because this can run from network or permission
                    // callbacks after the state has been saved.
                    fragmentTransaction.commitAllowingStateLoss();
                } else {
                    XesToastUtils.showToast("直播间创建失败");
                }
            } else {
                restoreFragment(liveVideoFragmentBase);
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            // With a matching pattern the running fragment is updated in place; otherwise the user
            // must leave and re-enter.
            if (dataCheck(mGetInfo)) {
                ((BigLiveVideoAction) this.liveVideoFragmentBase).updateLiveInfo(mGetInfo, preMode);
            } else {
                ConfirmAlertDialog dialog = new ConfirmAlertDialog(mContext, ContextManager.getApplication(), false, 3);
                dialog.setVerifyBtnListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mContext != null && mContext instanceof Activity) {
                            ((Activity) mContext).finish();
                        }
                    }
                });
                dialog.setVerifyShowText("确定").initInfo("直播间初始化异常，请退出重进", 3).showDialog();
            }
        }
    }

    private void enterLive() {
        // Patterns 13 and 25, from either the current or the cached info, need the courseware
        // first; with mGetInfo null this goes straight to enterLiveAction even if prePattern is
        // 13.
        if (mGetInfo != null && ((mGetInfo.getPattern() == 13 ||
                prePattern == 13) ||
                (mGetInfo.getPattern() == 25) ||
                (prePattern == 25))
                && !isDownLoad) {
            initDownLoadView();
        } else {
            enterLiveAction();
        }
    }

    /**
     * Starts the courseware download into the loading container; its callback sets isDownLoad and
     * calls enterLiveAction directly, bypassing the download check in enterLive.
     */
    private void initDownLoadView() {
        ViewGroup rlCourseDownLoading = (ViewGroup) findViewById(R.id.rl_course_down_loading);
        addCoursewareStartLog();
        courseWareV2Manager = new CourseWareV2Manager(BigLiveVideoActivity.this, new CourseWareV2Download() {
            @Override
            public void courseWareV2DownloadFinish() {
                // A download finishing after destroy must not touch the window or add fragments.
                if (isDestroyed()) {
                    return;
                }
                isDownLoad = true;
                addCoursewareFinishLog();
                enterLiveAction();
            }
        });
        courseWareV2Manager.setCourseId(getIntent().getExtras().getString("courseId"));
        courseWareV2Manager.setLiveGetInfo(getPreInitedInfo());
        courseWareV2Manager.setLiveId(vSectionID);
        courseWareV2Manager.setLiveViewAction(rlCourseDownLoading);
        courseWareV2Manager.setTips(tips);
        courseWareV2Manager.initialize();
    }

    private LiveGetInfo getPreInitedInfo() {
        // Keyed by liveType, stuId and vSectionID, so these must be set first; initLiveData and
        // the retry handler assign them before any call.
        return LiveRoomDataManager.getInstance().getLiveInfo(liveType, stuId, vSectionID);
    }

    @Override
    public void onBackPressed() {
        BuglyLog.i("BigLiveVideoActivity", "onBackPressed");
        // The fragment handles back presses itself; if it throws, or no fragment exists yet, the
        // activity finishes with code 211.
        if (this.liveVideoFragmentBase != null) {
            try {
                this.liveVideoFragmentBase.onBackPressed();
            } catch (Exception e) {
                finish(211);
            }
        } else {
            finish(211);
        }
    }

    @Override
    public void finish(int state) {
        super.finish(state);
        // After finishing, devices where the app has no tablet support are put back to sensor
        // portrait.
        if (!WindowAdaptionUtil.getPadAdapterRules().isAppSupportPad(this)) {
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    private void createLoadingView() {
        // Retry re-reads the intent when vSectionID is still null, as on the no-network path where
        // initLiveData never ran, and then sends the enter request again.
        enterLoadingView = new LiveEnterLoadingView(this, new LiveEnterLoadingView.ClickListener() {
            @Override
            public void onRetryClick() {
                if (vSectionID == null) {
                    Bundle bundle = getIntent().getExtras();
                    vSectionID = bundle.getString("vSectionID");
                    liveType = bundle.getInt(INTENT_TYPE, 0);
                    stuId = LiveAppUserInfo.getInstance().getStuId();
                    XrsCrashReport.d(mTAG, "onRetryClick:vSectionID=" + vSectionID);
                }
                if (vSectionID == null) {
                    XesToastUtils.showToast("请重试");
                    finish();
                    XrsCrashReport.postCatchedException(new LiveException("" + getIntent()));
                    return;
                }
                requestLiveInfo();
            }

            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });
        // The view is added only if the container is in the layout.
        ViewGroup loadingCon = (ViewGroup) findViewById(R.id.fl_biglive_enter_loading);
        if (loadingCon != null) {
            loadingCon.addView(enterLoadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected LiveVideoFragmentBase getFragment() {
        // The fragment class is picked from the "pattern" extra, checked in this order: 6, 8, 10,
        // 7, 3v3, 13 or 25, 53, 1v6, 54, then the default business fragment; rooms not marked
        // isBigLive, and caught instantiation failures, fall back to LiveVideoFragment.
        if (isBigLive()) {
            if (isHalfBodyLive()) {
                try {
                    return (LiveVideoFragmentBase) Fragment.instantiate(this, "com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessHalfBodyFragment");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (is1v2GroupClassLive()) {
                try {
                    return (LiveVideoFragmentBase) Fragment.instantiate(this, "com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusiness1v2Fragment");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (isRecordedLiveHalfBody()) {
                try {
                    return (LiveVideoFragmentBase) Fragment.instantiate(this, "com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessHalfBodyRecordedLiveFragment");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (isRecordedLiveTriple()) {
                try {
                    return (LiveVideoFragmentBase) Fragment.instantiate(this, "com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessRecordedLiveFragment");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (is3v3GroupLive()) {
                try {
                    return (LiveVideoFragmentBase) Fragment.instantiate(this, "com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessGroupClassFragment");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (isRtcLive()) {
                try {
                    return (LiveVideoFragmentBase) Fragment.instantiate(this, "com.evrirex.parentsmeeting.modules.livebusiness.simple.LiveBusinessSimpleFragment");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (isVideoManyPeople2()) {
                try {
                    return (LiveVideoFragmentBase) Fragment.instantiate(this, "com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessVideoManyPeopleFragment2");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (is3v3ThreeLive()) {
                try {
                    return (LiveVideoFragmentBase) Fragment.instantiate(this, "com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusiness3V3ThreeFragment");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (isTogetherRoom()) {
                // This branch has no try block, so an instantiation failure propagates instead of
                // falling back.
                return (LiveVideoFragmentBase) Fragment.instantiate(this, "com.evrirex.parentsmeeting.modules.livebusiness.liveroom.studytogether.LiveBusinesssTogetherFragment");
            } else {
                try {
                    return (LiveVideoFragmentBase) Fragment.instantiate(this, "com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessFragment");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return new LiveVideoFragment();
    }

    private void finishAndExit() {
        // Finishing after 700 ms and ending the process with System.exit after 1000 ms gives the
        // finish time to run before the process is killed.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 700);
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                System.exit(0);
            }
        }, 1000);
    }

    protected boolean checkAvailable() {
        // Availability depends only on the token check.
        if (!checkToken()) {
            return false;
        }
        return true;
    }

    /**
     * 检测token是否可用
     */
    protected boolean checkToken() {
        // No extras counts as unavailable; an empty token is accepted only for type 2, and any
        // other type opens the login screen.
        String token = LiveAppUserInfo.getInstance().getTalToken();
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return false;
        }
        int type = bundle.getInt(INTENT_TYPE);

        if (XesStringUtils.isEmpty(token) && type != 2) {
            XesToastUtils.showToast("登录信息失效，重新登录");
            LoginEnter.openLogin(mContext, false, null);
            return false;
        }
        return true;
    }

    public void createVideoPopViewIfNeed() {
        // Built once and only when the layout has the video view; otherwise mVideoPopView stays
        // null and showVideoFloatLayout does nothing.
        if (mVideoPopView == null) {
            videoView = (VideoView) findViewById(R.id.vv_course_video_video);
            // Captured as a final for onClose, where the pop view's play listener is removed from
            // it.
            final VPlayerListenerReg vPlayerListenerReg = ProxUtil.getProxUtil().get(mContext, VPlayerListenerReg.class);

            if (videoView == null) {
                return;
            }
            onWinClick = new OnWinClick() {
                @Override
                public void onShow() {
                    LivePublicBuryLog.getDefault(mContext).show_08_10_008();
                }

                @Override
                public void onClick() {
                    LivePublicBuryLog.getDefault(mContext).click_08_10_008();
                }

                @Override
                public void onClose() {
                    // Closing the pop window mutes the main player and sets isBackWith0volume, so
                    // hideVideoFloatLayout restores the volume on the next resume.
                    mVideoPopView.onResume();
                    isBackWith0volume = true;
                    BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
                    if (basePlayerFragment != null) {
                        float leftVolume = basePlayerFragment.getLeftVolume();
                        float rightVolume = basePlayerFragment.getRightVolume();
                        basePlayerFragment.setVolume(0, 0);
                    }
                    if (vPlayerListenerReg != null) {
                        vPlayerListenerReg.removeVPlayerListener(mVideoPopView.getPlayListener());
                    }
                    LivePublicBuryLog.getDefault(mContext).click_08_10_009();
                }
            };
            mVideoPopView = new VideoPopView(mContext, videoView, onWinClick);
        }
    }

    private void initFloatingWindow() {
        // Built once; later calls keep the existing builder.
        if (fwBuilder != null) {
            return;
        }
        LayoutCallBack callBack = new LayoutCallBack() {
            @Override
            public void layout(View view) {
                handleFloatingView(view);
            }
        };
        // The layout callback binds the view contents, show starts the wave animation and dismiss
        // removes its pending messages; the window sits at the bottom end, 500 px up.
        fwBuilder = FloatingWindow.with(this)
                .setLayout(R.layout.sound_waves_floating_window, callBack)
                .setFloatingCallBack(new FloatingCallBackAdapter() {
                    @Override
                    public void show() {
                        super.show();
                        if (swv != null) {
                            swv.playAnim();
                        }
                    }

                    @Override
                    public void dismiss() {
                        super.dismiss();
                        if (swv != null) {
                            swv.removeMessages();
                        }
                    }
                })
                .setGravity(Gravity.BOTTOM | Gravity.END)
                .setOffsetY(-500);
    }

    public void showFloatingWindow() {
        // Does nothing until initFloatingWindow has built the builder.
        if (fwBuilder != null) {
            fwBuilder.show();
        }
    }

    public void dismissFloatingWindow() {
        FloatingWindow.dismiss();
    }

    public void showFloatingWindow(FloatPermissionManager.OnBusinessConfirmResult onBusinessConfirmResult) {
        // The floating window is built and shown only when the float-window permission request
        // returns true, after the business callback confirms.
        boolean applyResult = XesPermission.applyFloatWindow(this, onBusinessConfirmResult);
        if (applyResult) {
            if (onBusinessConfirmResult != null)
                onBusinessConfirmResult.confirmResult();
            initFloatingWindow();
            showFloatingWindow();
        }
    }

    private void handleFloatingView(View view) {
        View root = view.findViewById(R.id.root);
        // Tapping the window starts this activity again and dismisses the window.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BigLiveVideoActivity.this, BigLiveVideoActivity.class);
                startActivity(intent);
                dismissFloatingWindow();
            }
        });
        swv = (SoundWavesView) view.findViewById(R.id.swv);
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        // Shows the room name shortened to 4 characters with a dot, which needs mGetInfo already
        // loaded.
        tvContent.setText(SoundWavesTool.subStringWithDot(mGetInfo.getName(), 4));
    }

    public void showVideoFloatLayout(FloatPermissionManager.OnBusinessConfirmResult resultCallBack) {

        if (mVideoPopView == null) {
            return;
        }
        boolean isplay = false;
        // The pop view's play listener is registered and the current play state is passed in
        // before the real video is created.
        final VPlayerListenerReg vPlayerListenerReg = ProxUtil.getProxUtil().get(mContext, VPlayerListenerReg.class);
        if (vPlayerListenerReg != null) {
            isplay = vPlayerListenerReg.isPlay();
            vPlayerListenerReg.addVPlayerListener(mVideoPopView.getPlayListener());
        }
        // Landscape is assumed unless this instance is the vertical subclass, which uses its own
        // orientation flag.
        boolean isLand = true;
        if (mContext instanceof VerticalLiveVideoActivity) {
            isLand = mIsLand;
        }
        mVideoPopView.createRealVideo(isplay, false, isLand, resultCallBack);
    }

    private void hideVideoFloatLayout() {
        if (mVideoPopView != null) {
            mVideoPopView.onResume();
            // The volume is set back to 0.8 only when the close callback muted it, and the flag is
            // then cleared.
            if (isBackWith0volume) {
                BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
                if (basePlayerFragment != null) {
                    float leftVolume = basePlayerFragment.getLeftVolume();
                    float rightVolume = basePlayerFragment.getRightVolume();
                    basePlayerFragment.setVolume(0.8F, 0.8F);
                }
                isBackWith0volume = false;
            }

        }
    }

    private void destroyVideoFloatLayout() {
        if (mVideoPopView != null) {
            mVideoPopView.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment gets the key first; the activity handles it only if the fragment returns
        // false.
        if (liveVideoFragmentBase != null) {
            if (liveVideoFragmentBase.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the session active; a later onCreate reads this to report how the last session
        // ended.
        String status = "0," + System.currentTimeMillis();
        if (mShareDataManager == null) {
            mShareDataManager = ShareDataManager.getInstance();
        }
        mShareDataManager.put(LiveVideoConfig.SP_LIVE_LAST_QUIT_STATUS, status, 1);
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("s_t", "" + System.currentTimeMillis());
        stringHashMap.put("type", "onResume");
        stringHashMap.put("eventtype", "bigclass_lifecycle");
        UnifyLog.writeLiveBusLog(LiveBusiLogConstants.LOGTYPE_SYS, stringHashMap, "1001829", true);
        // Coming back to the room hides the pop video and the floating window.
        hideVideoFloatLayout();
        dismissFloatingWindow();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the session paused, so if the process dies now the next launch reports key 1 with
        // this time.
        String status = "1," + System.currentTimeMillis();
        if (mShareDataManager == null) {
            mShareDataManager = ShareDataManager.getInstance();
        }
        mShareDataManager.put(LiveVideoConfig.SP_LIVE_LAST_QUIT_STATUS, status, 1);
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("s_t", "" + System.currentTimeMillis());
        stringHashMap.put("type", "onPause");
        stringHashMap.put("eventtype", "bigclass_lifecycle");
        UnifyLog.writeLiveBusLog(LiveBusiLogConstants.LOGTYPE_SYS, stringHashMap, "1001829", true);
    }

    @Override
    public void onDestroy() {
        // Destroy also writes the paused status.
        String status = "1," + System.currentTimeMillis();
        if (mShareDataManager == null) {
            mShareDataManager = ShareDataManager.getInstance();
        }
        mShareDataManager.put(LiveVideoConfig.SP_LIVE_LAST_QUIT_STATUS, status, 1);
        // Final permission-state record with isDestroy true, with no prompt and no entry.
        requestPermission(true, false, false);
        if (courseWareV2Manager != null) {
            courseWareV2Manager.destroy();
            courseWareV2Manager = null;
        }
        enterLoadingView = null;
        destroyVideoFloatLayout();
        // Unanswered questions are submitted and the download helper is told the room is closed
        // before teardown.
        QuestionManager.getInstance().submitUnAnswer(httpManager, "");
        DownloadHelper.getInstance(mContext).sendExitRoom();
        if (processStateReceiver != null) {
            unregisterReceiver(processStateReceiver);
        }
        dismissFloatingWindow();
        super.onDestroy();

        // After super.onDestroy, the latest info is stored as pre-init data for the next entry and
        // the data manager is released.
        LiveRoomDataManager.getInstance().updateLivePreInitInfo(vSectionID, mGetInfo);
        LiveRoomDataManager.getInstance().release();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            KPSwitchConflictUtilR.destory(this);
        }
    }

    private void initProcessStateReceiver() {
        // Listens for the single-activity manager's result action through ProcessStateReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.evrirex.common.singleactivity.SingleActivityManager.ACTION_RESULT");
        processStateReceiver = new ProcessStateReceiver();
        registerReceiver(processStateReceiver, intentFilter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The once-only log flags are saved alongside the base class state.
        onSaveDataState(outState);
    }

    private boolean is1v2GroupClassLive() {
        Intent intent = getIntent();
        // Pattern checks read the extras, which requestLiveInfo and initLiveData update before
        // getFragment calls them; a missing pattern reads as 0 and matches none of them.
        int pattern = intent.getIntExtra("pattern", 0);
        if (8 == pattern) {
            return true;
        }
        return false;
    }

    private boolean isRecordedLiveTriple() {
        Intent intent = getIntent();
        int pattern = intent.getIntExtra("pattern", 0);
        if (7 == pattern) {
            return true;
        }
        return false;
    }

    private boolean isRecordedLiveHalfBody() {
        Intent intent = getIntent();
        int pattern = intent.getIntExtra("pattern", 0);
        if (10 == pattern) {
            return true;
        }
        return false;
    }
    private boolean isHalfBodyLive() {
        Intent intent = getIntent();
        int pattern = intent.getIntExtra("pattern", 0);
        if (6 ==pattern){//pattern＝6是半身直播
            return true;
        }
        return false;
    }

    private boolean is3v3GroupLive() {
        Intent intent = getIntent();
        int pattern = intent.getIntExtra("pattern", 0);
        if (LiveVideoConfig.is3v3(pattern)) {
            return true;
        }
        return false;
    }

    private boolean is3v3ThreeLive() {
        Intent intent = getIntent();
        int pattern = intent.getIntExtra("pattern", 0);
        if (LiveVideoConfig.is1v6(pattern)) {
            return true;
        }
        return false;
    }

    private boolean isTogetherRoom() {
        Intent intent = getIntent();
        int pattern = intent.getIntExtra("pattern", 0);
        return isTogetherRoom(pattern);
    }

    private boolean isVideoManyPeople2() {
        Intent intent = getIntent();
        int pattern = intent.getIntExtra("pattern", 0);
        return isVideoManyPeopleLive2(pattern);
    }

    private boolean isRtcLive() {
        Intent intent = getIntent();
        int pattern = intent.getIntExtra("pattern", 0);
        return isRtcLive(pattern);
    }

    private boolean isBigLive() {
        Bundle bundle = getIntent().getExtras();
        // Only rooms launched with isBigLive true get the business fragments in getFragment.
        if (bundle != null && bundle.getBoolean("isBigLive", false)) {
            return true;
        }
        return false;
    }

    private boolean isAudit() {
        // Audit rooms send break_state 2 and are flagged as audit on the LiveGetInfo.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getBoolean("isAudit", false)) {
            return true;
        }
        return false;
    }

    /**
     * Left empty; nothing is started here.
     */
    @Override
    protected void startServer() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent keeps the original extras and the room keys do not
        // change.
        super.onNewIntent(intent);
    }

    /**
     * When the stored device-notice flag is set, the detection screen opens instead of the room;
     * FLAG_ACTIVITY_FORWARD_RESULT hands the caller's result target on to this activity.
     */
    public static void intentTo(Activity activity, Bundle bundle) {
        //设备检测通知
        if (ShareDataManager.getInstance().getBoolean("app_device_notice_flag",
                false, 1)) {
            activity.startActivity(new Intent(activity, DeviceDetectionActivity.class));
            return;
        }
        Intent intent = new Intent(activity, BigLiveVideoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void intentToAfterOther(Activity activity, Bundle liveIntent, Intent nextIntent) {
        //设备检测通知
        if (ShareDataManager.getInstance().getBoolean("app_device_notice_flag",
                false, 1)) {
            activity.startActivity(new Intent(activity, DeviceDetectionActivity.class));
            return;
        }
        // addIntentLog stamps intentTime into the bundle before putExtras copies it, which is what
        // lets addEnterActivityLog measure the start-up delay.
        addIntentLog(activity, liveIntent);
        Intent intent = new Intent(activity, BigLiveVideoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.putExtras(liveIntent);
        activity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (liveVideoFragmentBase != null) {
            // Results are forwarded to the fragment, which may have started the request.
            liveVideoFragmentBase.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void onSaveDataState(Bundle outState) {
        // The flags are restored in onRestoreDataState at the start of onCreate.
        if (outState != null) {
            try {
                outState.putBoolean("isAddStartLiveLog", isAddStartLiveLog);
                outState.putBoolean("isAddEnterStartLog", isAddEnterStartLog);
                outState.putBoolean("isAddEnterFinishLog", isAddEnterFinishLog);
                outState.putBoolean("isCoursewareStartLog", isCoursewareStartLog);
                outState.putBoolean("isCoursewareFinishLog", isCoursewareFinishLog);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onRestoreDataState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            try {
                isAddStartLiveLog = savedInstanceState.getBoolean("isAddStartLiveLog");
                isAddEnterStartLog = savedInstanceState.getBoolean("isAddEnterStartLog");
                isAddEnterFinishLog = savedInstanceState.getBoolean("isAddEnterFinishLog");
                isCoursewareStartLog = savedInstanceState.getBoolean("isCoursewareStartLog");
                isCoursewareFinishLog = savedInstanceState.getBoolean("isCoursewareFinishLog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void addIntentLog(Activity activity, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // A missing isAudit key counts as audit, so only launches explicitly marked non-audit, not
        // type 2 and with an enterTime are logged; enterTime 1000 and now 1350 log a delay of 350
        // ms.
        boolean isAudit = bundle.getBoolean("isAudit", true);
        if (isAudit) {
            return;
        }
        int type = bundle.getInt(INTENT_TYPE);
        if (type == 2) {
            return;
        }
        long enterTime = bundle.getLong(OTHER_ENTERTIME, 0);
        if (enterTime == 0) {
            return;
        }
        String liveId = bundle.getString("vSectionID");

        long nowTime = System.currentTimeMillis();
        bundle.putLong("intentTime", nowTime);
        LiveVideoRoomLog.addIntentLog(activity, liveId, nowTime - enterTime);
    }

    private void addEnterActivityLog(Activity activity) {
        // Logs the launch-to-create delay once, and only when intentTime was stamped by
        // addIntentLog; setting isAddStartLiveLog here also enables the plan enter logs.
        if (isAddStartLiveLog) {
            return;
        }
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        long intentTime = bundle.getLong("intentTime");
        String liveId = bundle.getString("vSectionID");
        if (intentTime > 0) {
            isAddStartLiveLog = true;
            boolean isDownload = intent.getBooleanExtra("isDownload", false);
            LiveVideoRoomLog.addEnterActivityLog(activity, liveId, System.currentTimeMillis() - intentTime, isDownload);
        }
    }

    private void addPlanEnterStartLog() {
        if (isAddEnterStartLog) {
            return;
        }
        // The flag is set even when nothing is logged, so a later retry never logs a start.
        isAddEnterStartLog = true;
        if (isAddStartLiveLog) {
            LiveVideoRoomLog.addPlanEnterStartLog(this, vSectionID);
        }
    }

    private void addPlanEnterSuccessLog() {
        if (isAddEnterFinishLog) {
            return;
        }
        // Success and failure share isAddEnterFinishLog, so only the first outcome is logged: a
        // failure followed by a successful retry logs just the failure.
        isAddEnterFinishLog = true;
        if (isAddStartLiveLog) {
            LiveVideoRoomLog.addPlanEnterSuccessLog(this, vSectionID);
        }
    }

    private void addEnterFailLog(int errorCode, String msg) {
        if (isAddEnterFinishLog) {
            return;
        }
        isAddEnterFinishLog = true;
        if (isAddStartLiveLog) {
            LiveVideoRoomLog.addPlanEnterFailLog(this, vSectionID, errorCode, msg);
        }
    }

    private void addCoursewareStartLog() {
        if (isCoursewareStartLog) {
            return;
        }
        // The courseware start and finish logs are each written once per activity.
        isCoursewareStartLog = true;
        LiveVideoRoomLog.addCoursewareDownloadStartLog(this, vSectionID);
    }

    private void addCoursewareFinishLog() {
        if (isCoursewareFinishLog) {
            return;
        }
        isCoursewareFinishLog = true;
        LiveVideoRoomLog.addCoursewareDownloadFinishLog(this, vSectionID);
    }

    /**
     * 互动题日志事件传递
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onInteractionEvent(InteractionNoticeEvent event) {
        // The config is read on the first event only; unless it equals 1 the event is just logged
        // and tracking stays off.
        if (monitorInteraction == -1) {
            monitorInteraction = XesConvertUtils.tryParseInt(PzcenterBll.getInstance().getConfigure("monitorInteraction"), 0);
        }
        if (monitorInteraction != 1) {
            if (logToFile != null) {
                logToFile.d("onInteractionEvent  monitorInteraction = " + monitorInteraction);
            }
            return;
        }
        if (logToFile != null) {
            logToFile.d("onInteractionEvent  noticeEvent.getAction = " + event.getAction());
        }
        // Action 1 ends the interaction: taps stop being counted, the collected points are
        // uploaded, and the id, url, module id and count are reset.
        if (event.getAction() == 1) {
            eventStart = false;
            uploadClickSnoLog(interactionid);
            interactionid = "";
            h5Url = "";
            moudleId = 0;
            clickCount = 0;
        } else {
            // A new interaction id drops points left over from the previous one; repeating the
            // same id keeps them.
            if (!TextUtils.isEmpty(interactionid) && !interactionid.equals(event.getInteractionId())) {
                pointList.clear();
            }
            clickCount = 0;
            eventStart = true;

            interactionid = event.getInteractionId();
            moudleId = event.getMoudleId();
            h5Url = event.getH5Url();
            // Thresholds are read once, when the first interaction starts.
            if (liveBusyClickCheckTime == -1 || liveBusyClickCheckCount == -1) {
                liveBusyClickCheckTime = XesConvertUtils.tryParseInt(PzcenterBll.getInstance().getConfigure("liveBusyClickCheckTime"), 0);
                liveBusyClickCheckCount = XesConvertUtils.tryParseInt(PzcenterBll.getInstance().getConfigure("liveBusyClickCheckCount"), 0);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Taps are tracked only during an interaction, and the event is always passed on to super,
        // so tracking never consumes input.
        if (eventStart) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (touchEventInPPT(ev.getRawX(), ev.getRawY())) {
                        touchStart = true;
                        // The anchor point and start time are taken only on the first press of a
                        // series, so later presses are measured against the first one.
                        if (clickCount == 0) {
                            clickX = ev.getRawX();
                            clickY = ev.getRawY();
                            clickTime = System.currentTimeMillis();
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    if (touchStart) {
                        touchStart = false;
                        if (touchEventInPPT(ev.getRawX(), ev.getRawY())) {
                            addClickPoint(ev.getRawX(), ev.getRawY());
                            // A release within 100 px of the anchor extends the series; one
                            // outside starts a new series with itself as anchor and count 1.
                            if (checkViewClick(ev.getRawX(), ev.getRawY(), clickX, clickY)) {
                                clickCount++;
                                preClickTime = System.currentTimeMillis();
                            } else {
                                clickX = ev.getRawX();
                                clickY = ev.getRawY();
                                clickTime = System.currentTimeMillis();
                                clickCount = 1;
                            }
                            // Taps during a screenshot do not count toward the next burst.
                            if (screenShoting) {
                                clickCount = 0;
                            }
                            // With a count limit of 5 and a window of 3000 ms, the sixth tap near
                            // the anchor within 3000 ms of the first triggers an immediate
                            // screenshot that is uploaded as a busy-click record; a limit or
                            // window of 0 never triggers.
                            if (clickCount > liveBusyClickCheckCount) {
                                long dtime = System.currentTimeMillis() - clickTime;
                                if (dtime <= liveBusyClickCheckTime && liveBusyClickCheckCount > 0 && liveBusyClickCheckTime > 0) {
                                    clickCount = 0;
                                    clickX = 0;
                                    clickY = 0;

                                    canUpload = true;
                                    touchShot = true;
                                    doScreenShot();
                                }
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    touchStart = false;
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean touchEventInPPT(float rawX, float rawY) {
        // The courseware area is the rectangle from x2 to x3 and y2 to y4 of the shared
        // LiveVideoPoint, in raw screen coordinates.
        if (liveVideoPoint == null) {
            liveVideoPoint = LiveVideoPoint.getInstance();
        }
        if (rawY >= liveVideoPoint.y2 && rawY <= liveVideoPoint.y4 && rawX >= liveVideoPoint.x2 && rawX <= liveVideoPoint.x3) {
            return true;
        }
        return false;
    }

    private void addClickPoint(float rawX, float rawY) {
        // Each tap is stored with its coordinates and the system date.
        pointList.add(new Point(rawX, rawY, DateUtil.getSysDate()));
    }

    private void uploadClickSnoLog(String id) {
        if (liveAndBackDebug == null) {
            liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        }
        if (liveAndBackDebug != null) {
            final StableLogHashMap logHashMap = new StableLogHashMap("click");
            logHashMap.addSno("1.1").addStable("1").addInteractionId(id);
            logHashMap.put("h5Url", h5Url);
            logHashMap.put("moudleId", "" + moudleId);
            // The points are serialized with fastjson and parsed back to an array, whose text goes
            // into the log.
            com.alibaba.fastjson.JSONArray array = com.alibaba.fastjson.JSONArray.parseArray(JSON.toJSONString(pointList));
            if (array != null) {
                logHashMap.put("points", array.toString());
            }
            logHashMap.put("screen", XesScreenUtils.getScreenWidth() + "x" + XesScreenUtils.getScreenHeight());
            liveAndBackDebug.umsAgentDebugInter("click_event", logHashMap.getData());
        }
        // The point list is cleared even when no debug logger was found.
        pointList.clear();
    }

    /**
     * Same record as uploadClickSnoLog with the screenshot url added; the point list is kept so
     * tapping can continue in the same interaction.
     */
    private void uploadBusyClickSnoLog(String id, String imgurl) {
        if (liveAndBackDebug == null) {
            liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        }
        if (liveAndBackDebug != null) {
            final StableLogHashMap logHashMap = new StableLogHashMap("freClick");
            logHashMap.addSno("1.2").addStable("1").addInteractionId(id);
            logHashMap.put("h5Url", h5Url);
            logHashMap.put("moudleId", "" + moudleId);
            com.alibaba.fastjson.JSONArray array = com.alibaba.fastjson.JSONArray.parseArray(JSON.toJSONString(pointList));
            if (array != null) {
                logHashMap.put("points", array.toString());
            }
            logHashMap.put("screen", XesScreenUtils.getScreenWidth() + "x" + XesScreenUtils.getScreenHeight());
            logHashMap.put("imgUrl", imgurl);
            liveAndBackDebug.umsAgentDebugInter("click_event", logHashMap.getData());
        }
        if (logToFile != null) {
            logToFile.d("uploadBusyClick imgUrl = " + imgurl);
        }
    }

    ScreenShotUtils screenShotUtils;
    InteractionScreenShotEvent screenShotEvent;
    String shotInteractionid;
    File uploadFile;
    /**
     * These flags are static, so they are shared by every instance of the activity: canUpload
     * decides whether a new shot is uploaded at once, screenShoting marks a shot in progress, and
     * touchShot marks shots triggered by busy clicking.
     */
    static boolean canUpload = true;
    static boolean screenShoting = false;
    static boolean touchShot = false;
    private XesCloudUploadBusiness mCloudUploadBusiness;

    private void doScreenShot() {
        // Only one screenshot at a time; a request made while one runs is dropped.
        if (screenShoting) {
            return;
        }
        // A held image from an earlier shot is deleted before a new one is taken.
        if (uploadFile != null && uploadFile.exists()) {
            uploadFile.delete();
            uploadFile = null;
        }
        // Shots need the fragment's player; the helper and its listener are created once and reuse
        // mGetInfo as it was at that time.
        if (liveVideoFragmentBase != null && liveVideoFragmentBase.vPlayer != null) {
            if (screenShotUtils == null) {
                screenShotUtils = new ScreenShotUtils(mContext, liveVideoFragmentBase.vPlayer, mGetInfo);
                screenShotUtils.setMediaProjectionType(false);
                screenShotUtils.setShotListener(new ScreenShotUtils.ScreenShotListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        if (bitmap != null) {
                            // Each image is saved as a JPEG named by the current millisecond time
                            // under parentsmeeting/save on external storage.
                            File rootFile = new File(Environment.getExternalStorageDirectory(), "parentsmeeting/save");
                            if (!rootFile.exists()) {
                                rootFile.mkdirs();
                            }
                            File imageFile = new File(rootFile, System.currentTimeMillis() + ".jpg");
                            XesImageUtils.save(bitmap, imageFile, Bitmap.CompressFormat.JPEG, true);
                            // If uploading is allowed the image goes up now; otherwise it is held
                            // in uploadFile until a screenshot event with action 2 for the same
                            // interaction.
                            if (canUpload) {
                                uploadImage(imageFile, touchShot);
                            } else {
                                uploadFile = imageFile;
                            }
                        } else {
                            // Without a bitmap a record with an empty url is still logged, as a
                            // busy-click record or, when uploading is allowed, a screenshot
                            // record.
                            if (touchShot) {
                                uploadBusyClickSnoLog(interactionid, "");
                            } else if (canUpload) {
                                uploadScreenShotSnoLog("");
                            }
                        }
                        screenShoting = false;
                    }

                    @Override
                    public void onFailed() {
                        screenShoting = false;
                        if (touchShot) {
                            uploadBusyClickSnoLog(interactionid, "");
                        } else if (canUpload) {
                            uploadScreenShotSnoLog("");
                        }
                    }
                });
            }
            if (sreenShotRunnable == null) {
                sreenShotRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The in-progress flag is set when the runnable runs on the main handler,
                        // and the success and failure callbacks clear it.
                        screenShoting = true;
                        screenShotUtils.getScreenShortBitmap();
                    }
                };
            }
            if (screenShotUtils != null && sreenShotRunnable != null) {
                LiveMainHandler.post(sreenShotRunnable);
            }
        }
    }

    private void uploadImage(final File imageFile, final boolean istouchShot) {
        // Uploads the image as type 1 into the live-mark cloud folder; on success or error the
        // local file is deleted and the matching record is logged with the url, or an empty url.
        String filePath = imageFile.getAbsolutePath();
        try {
            if (!TextUtils.isEmpty(filePath)) {
                CloudUploadEntity entity = new CloudUploadEntity();
                entity.setFilePath(filePath);
                entity.setType(1);
                entity.setCloudPath(CloudDir.LIVE_MARK);
                if (mCloudUploadBusiness == null) {
                    mCloudUploadBusiness = new XesCloudUploadBusiness(mContext);
                }
                mCloudUploadBusiness.asyncUpload(entity, new XesStsUploadListener() {

                    @Override
                    public void onProgress(XesCloudResult cloudResult, int progress) {

                    }

                    @Override
                    public void onSuccess(XesCloudResult cloudResult) {
                        imageFile.delete();
                        if (istouchShot) {
                            uploadBusyClickSnoLog(interactionid, cloudResult.getHttpPath());
                        } else {
                            uploadScreenShotSnoLog(cloudResult.getHttpPath());
                        }
                    }

                    @Override
                    public void onError(XesCloudResult cloudResult) {
                        imageFile.delete();
                        if (istouchShot) {
                            uploadBusyClickSnoLog(interactionid, "");
                        } else {
                            uploadScreenShotSnoLog("");
                        }
                    }
                });
            } else {
                if (istouchShot) {
                    uploadBusyClickSnoLog(interactionid, "");
                } else {
                    uploadScreenShotSnoLog("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenShotEvent(InteractionScreenShotEvent shotEvent) {
        // Runs on the main thread and uses the same config switch as onInteractionEvent.
        if (monitorInteraction == -1) {
            monitorInteraction = XesConvertUtils.tryParseInt(PzcenterBll.getInstance().getConfigure("monitorInteraction"), 0);
        }
        if (monitorInteraction != 1) {
            if (logToFile != null) {
                logToFile.d("onScreenShotEvent  monitorInteraction = " + monitorInteraction);
            }
            return;
        }
        if (logToFile != null) {
            logToFile.d("onScreenShotEvent  shotEvent.getAction = " + shotEvent.getAction());
        }
        // Action 2 asks for the upload: a held image of the same interaction is uploaded, a shot
        // still running is allowed to upload when done, and otherwise an empty record is logged.
        if (shotEvent.getAction() == 2) {
            if (shotEvent.getInteractionId().equals(shotInteractionid) && uploadFile != null && uploadFile.exists()) {
                uploadImage(uploadFile, false);
            } else if (screenShoting) {
                canUpload = true;
            } else {
                uploadScreenShotSnoLog("");
            }
        } else if (shotEvent.getAction() == 3) {
            // Action 3 discards the held image of the same interaction without logging.
            if (shotEvent.getInteractionId().equals(shotInteractionid) && uploadFile != null && uploadFile.exists()) {
                uploadFile.delete();
                uploadFile = null;
            }
        } else {
            // Any other action starts a new shot unless one is running; action 0 holds the image
            // for a later action 2, and any other value uploads it at once.
            if (screenShoting) {
                return;
            }
            screenShotEvent = shotEvent;
            shotInteractionid = shotEvent.getInteractionId();
            canUpload = (shotEvent.getAction() != 0);
            touchShot = false;
            doScreenShot();
        }
    }

    private void uploadScreenShotSnoLog(String imgUrl) {
        if (liveAndBackDebug == null) {
            liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        }
        if (liveAndBackDebug != null) {
            // Screenshot records carry the interaction id, url and event type of the last
            // screenshot event, when there is one.
            final StableLogHashMap logHashMap = new StableLogHashMap("screenShot");
            logHashMap.addSno("1.1").addStable("1");
            if (screenShotEvent != null) {
                logHashMap.addInteractionId(screenShotEvent.getInteractionId());
                logHashMap.put("h5Url", screenShotEvent.getH5Url());
                logHashMap.put("snoType", screenShotEvent.getEventType());
            }
            logHashMap.put("imgUrl", imgUrl);
            liveAndBackDebug.umsAgentDebugInter("screen_shot", logHashMap.getData());
        }
        if (logToFile != null) {
            logToFile.d("uploadScreenShot imgUrl = " + imgUrl);
        }
        // Logging a screenshot record also deletes any held image, so it cannot be uploaded twice.
        if (uploadFile != null && uploadFile.exists()) {
            uploadFile.delete();
            uploadFile = null;
        }
    }

    Runnable sreenShotRunnable;

    /**
     * 计算是否匹配，坐标点计算
     */
    private boolean checkViewClick(float x, float y, float tx, float ty) {
        // Matches when both axes are within 100 px of the anchor: anchor (500, 300) matches a tap
        // at (580, 390), but not one at (620, 300).
        if ((x >= tx - 100) && (x <= tx + 100) && (y >= ty - 100) && (y <= ty + 100)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isRtcLive(int pattern) {
        // Patterns 25 and 13 are treated as RTC rooms; initLiveData then waits for the enter
        // response instead of using the cache.
        if(25==pattern ||13==pattern){
            return true;
        }
        return false;
    }

    private boolean isTogetherRoom(int pattern) {
        // Pattern 54 selects the study-together fragment in getFragment.
        if(54==pattern){
            return true;
        }
        return false;
    }

    private boolean isVideoManyPeopleLive2(int pattern) {
        // Pattern 53 selects the second many-people video fragment and, like the RTC patterns,
        // makes initLiveData skip the cache.
        if(53==pattern){
            return true;
        }
        return false;
    }
}
