/*
 * Opens the playback screen for a recorded class session and chooses between two start paths. If
 * the intent carries a playback entity, that entity starts playback directly. Otherwise cached
 * pre-initialized info, if any, starts playback early and an enter request then refreshes it.
 * enterPlayBack waits for a courseware download for patterns 13 and 25, then enterPlayBackAction
 * writes type, planId, skinType and pattern into the intent extras and either adds the playback
 * fragment or updates the existing one. The fields planId, liveType, isDownLoad and prePattern are
 * shared by these steps, and the activity also manages a floating window and a broadcast receiver.
 */
package com.evrirex.parentsmeeting.modules.livevideo.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtilR;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.common.util.MethodUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.os.floatpermission.FloatPermissionManager;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.videoplayer.config.MediaPlayer;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.evrirex.parentsmeeting.modules.livevideo.broadcast.ProcessStateReceiver;
import com.evrirex.parentsmeeting.modules.livevideo.business.BigLiveBackVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.FloatingWindow;
import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.callback.FloatingCallBackAdapter;
import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.callback.LayoutCallBack;
import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.tool.SoundWavesTool;
import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.view.SoundWavesView;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.dispatcher.DispatcherHttpResponseParser;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.download.CourseWareV2Download;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.download.CourseWareV2Manager;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveBusinessResponseParser;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.manager.LiveRoomDataManager;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveEnterLoadingView;
import com.evrirex.parentsmeeting.share.business.biglive.config.BigLiveConfig;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BigLiveBackVideoActivity extends LivePlaybackVideoActivity {
    /**
     * Tag used for XesLog, LogToFile, analytics events and crash reports from this activity.
     */
    private static String TAG = "BigLiveBackVideoActivity";
    /**
     * Set only inside getFragment from the "pattern" extra, and read in onDestroy to decide
     * whether LiveRoomDataManager is released; stays 0 if getFragment never ran.
     */
    protected int pattern;
    /**
     * Filled from the enter response's loadingTips and handed to CourseWareV2Manager when a
     * download view is built.
     */
    private String[] tips;
    /**
     * Becomes true when a courseware download callback fires, after which patterns 13 and 25 skip
     * the download step in checkIsNeedDownLoad and enterPlayBack.
     */
    private boolean isDownLoad;
    private CourseWareV2Manager courseWareV2Manager;
    private FloatingWindow.Builder fwBuilder;
    private LiveEnterLoadingView enterLoadingView;
    private String planId;
    private int bizId;
    private long offset;
    private String vStuCourseId;
    private LiveHttpManager httpManager;
    private VideoLivePlayBackEntity mPlayBackInfo;
    private LiveBusinessResponseParser mHttpResponseParser;
    private int liveType;
    private SoundWavesView swv;
    /**
     * From the "islocal" extra; when true, onCreate skips the network check and patterns 13 and 25
     * never trigger a courseware download.
     */
    private boolean islocal;
    private ProcessStateReceiver processStateReceiver;
    /**
     * Pattern of the pre-initialized entity, compared by checkData against later entities; stays 0
     * when no cached entity was used.
     */
    private int prePattern;
    /**
     * Recorded only for logging in checkData; it does not affect the comparison.
     */
    private int preSkinType;
    private String where;
    /**
     * Created in onCreate before any path that logs through it (initLiveData, enterPlayBack,
     * checkData).
     */
    LogToFile logToFile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Fullscreen is requested before super.onCreate and setContentView so the first layout
        // pass already uses it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setDecorFitsSystemWindows(false);
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN);//全屏，隐藏导航栏
        }
        // The fields read below depend on the content view and extras being in place, so
        // super.onCreate and setContentView run first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biglive_video_frag);
        logToFile = new LogToFile(this, TAG);
        // Must follow setContentView because it looks up fl_biglive_enter_loading; every later
        // showRetry, hide or remove uses this view.
        createLoadingView();
        islocal = getIntent().getBooleanExtra("islocal", false);

        MediaPlayer.setIsNewIJK(true);
        Bundle bundle = this.getIntent().getExtras();
        // With no extras none of the ids can be read, so the screen closes with a toast before any
        // loading starts.
        if (bundle == null) {
            XesToastUtils.showToast("数据异常，请重试");
            finish();
            return;
        }
        planId = bundle.getString("planId");
        // Missing int and long extras read as 0 here.
        bizId = bundle.getInt("bizId");
        offset = bundle.getLong("offset");
        vStuCourseId = bundle.getString("vStuCourseId");
        liveType = bundle.getInt("liveType");
        where = bundle.getString("where");
        // 网络状态
        if (!islocal) {
            // State 0 is treated as offline: the retry view is shown and onCreate returns before
            // registering the receiver, so processStateReceiver stays null. The retry button then
            // goes straight to requestLiveInfo.
            if (NetWorkHelper.getNetWorkState(this) == 0) {
                enterLoadingView.showRetry("无网络连接,请检查网络");
                return;
            }
        }
        // Chooses between the courseware download and initLiveData before any playback starts.
        checkIsNeedDownLoad();
        initProcessStateReceiver();
    }

    private void checkIsNeedDownLoad() {
        // Extras are non-null here because onCreate already returned when they were missing.
        Bundle bundle = this.getIntent().getExtras();
        // Prefers the entity passed in the intent and falls back to the cached pre-initialized one
        // keyed by planId, liveType and student id.
        VideoLivePlayBackEntity videoEntity = bundle.getParcelable("videoliveplayback");
        if (null == videoEntity) {
            videoEntity = getPreInitedInfo();
        }
        // Example: cached entity with pattern 25, not local, nothing downloaded yet, so the
        // download view runs first and its callback later calls initLiveData. Since isDownLoad is
        // then true, enterPlayBack does not start a second download.
        if (null != videoEntity && (videoEntity.getPattern() == 13 || videoEntity.getPattern() == 25) && !isDownLoad && !islocal) {
            initDownLoadViewBefore(videoEntity);
        } else {
            initLiveData();
        }
    }

    private void initDownLoadViewBefore(VideoLivePlayBackEntity videoEntity) {
        ViewGroup vgContainer = (ViewGroup) findViewById(R.id.rl_course_down_loading);
        // The callback checks isDestroyed because the download can finish after the activity has
        // gone.
        courseWareV2Manager = new CourseWareV2Manager(BigLiveBackVideoActivity.this, new CourseWareV2Download() {
            @Override
            public void courseWareV2DownloadFinish() {
                if (!BigLiveBackVideoActivity.this.isDestroyed()) {
                    isDownLoad = true;
                    initLiveData();
                }
            }
        });
        // When the planId extra is empty, the live id comes from the entity.
        courseWareV2Manager.setLiveId(TextUtils.isEmpty(planId) ? videoEntity.getLiveId() : planId);
        courseWareV2Manager.setTips(tips);
        courseWareV2Manager.setVideoMainEntity(videoEntity);
        courseWareV2Manager.setLiveViewAction(vgContainer);
        courseWareV2Manager.initialize();
    }

    /**
     * Two paths: a passed entity enters playback with no network call, while without one the
     * cached entity (if any) enters early and requestLiveInfo always follows.
     */
    private void initLiveData() {
        Bundle bundle = this.getIntent().getExtras();
        VideoLivePlayBackEntity videoEntity = bundle.getParcelable("videoliveplayback");
        XesLog.dt(TAG, "进入大班整合回放 ： planid :" + planId);
        Map<String, String> stat = new HashMap<>();
        stat.put("t", "进入大班整合回放");
        // The entity is serialized into the debug event as-is, including when it is null.
        stat.put("c", GsonUtils.toJson(videoEntity));
        UmsAgentManager.umsAgentDebug(BigLiveBackVideoActivity.this, TAG, stat);
        // Passed-entity path: the entity is trusted as complete, marked initCmp, cached, played,
        // and the loading view is removed for good.
        if (null != videoEntity) {
            if (!isHavePlayback(videoEntity)) {
                enterLoadingView.showRetry("回放未生成");
                return;
            }
            // liveType and planId are overwritten from the entity so that the cache key used by
            // savePlayBackInfo matches it.
            liveType = videoEntity.getvLivePlayBackType();
            planId = videoEntity.getLiveId();
            String studentId = LiveAppUserInfo.getInstance().getStuId();
            videoEntity.setInitCmp(true);
            LiveRoomDataManager.getInstance().savePlayBackInfo(planId, liveType + "", studentId, videoEntity);
            XesLog.dt(TAG, "enterPlayBack:1");
            enterPlayBack(videoEntity);
            removeLoadingView();

        } else {
            // No entity in the intent, so playback can only start early from cached
            // pre-initialized info.
            videoEntity = getPreInitedInfo();
            // Cached info without a fileId whose pattern is 7, 43 or 10 skips early entry, and
            // only the enter request runs.
            if (videoEntity != null && TextUtils.isEmpty(videoEntity.getFileId())) {
                if (isRecordedLive(videoEntity)) {
                    // 预初始化数据没有fileId且为录播时，直接请求进入接口
                    requestLiveInfo();
                    return;
                }
            }
            // Cached info starts playback before the network answers. The loading view is only
            // hidden, not removed, so a later showRetry still has a view to use.
            if (videoEntity != null) {
                if (!isHavePlayback(videoEntity)) {
                    enterLoadingView.showRetry("回放未生成");
                    return;
                }
                videoEntity.setStuCourseId(vStuCourseId);
                // Stored so that checkData can tell whether the enter response matches the
                // fragment already created from this entity.
                prePattern = videoEntity.getPattern();
                preSkinType = videoEntity.getSkinType();
                logToFile.d("initLiveData: have preinitInfo preSkinType=" + preSkinType + ":pattern=" + prePattern);
                hidLoadingView();
                XesLog.dt(TAG, "enterPlayBack:2");
                enterPlayBack(videoEntity);
            }
            // Runs whether or not cached info was found; its response either creates the fragment
            // or updates the one started above.
            requestLiveInfo();
        }
    }

    /**
     * Patterns 7, 43 and 10 are the ones treated as recorded here.
     */
    private boolean isRecordedLive(VideoLivePlayBackEntity videoEntity) {
        return videoEntity.getPattern() == 7 || videoEntity.getPattern() == 43 || videoEntity.getPattern() == 10;
    }

    private void hidLoadingView() {
        // Keeps the view attached so showRetry can reuse it after an early playback start.
        enterLoadingView.hide();
    }

    private void removeLoadingView() {
        // Detaches the view and clears the field; only the passed-entity path and a successful
        // enter response reach this.
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.fl_biglive_enter_loading);
        viewGroup.removeView(enterLoadingView);
        enterLoadingView = null;
    }

    private VideoLivePlayBackEntity getPreInitedInfo() {
        String studentId = LiveAppUserInfo.getInstance().getStuId();
        // liveType is turned into a string to match the key used by savePlayBackInfo.
        return LiveRoomDataManager.getInstance().getPlayBackInfo(planId, liveType + "", studentId);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the fragment only while it is attached; otherwise the inherited finish(int)
        // is called with 211.
        if (null != liveVideoFragmentBase && null != liveVideoFragmentBase.getActivity()) {
            liveVideoFragmentBase.onBackPressed();
        } else {
            finish(211);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen hides any floating window shown while it was in the background.
        dismissFloatingWindow();
    }

    private void createLoadingView() {
        enterLoadingView = new LiveEnterLoadingView(this, new LiveEnterLoadingView.ClickListener() {
            @Override
            public void onRetryClick() {
                // Retry repeats only the enter request, not the download or cache checks.
                requestLiveInfo();
            }

            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });

        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.fl_biglive_enter_loading);
        // The container may be missing from the layout, in which case the loading view is never
        // attached.
        if (viewGroup != null) {
            viewGroup.addView(enterLoadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 请求进直播间接口
     */
    private void requestLiveInfo() {
        // Created on first use and reused across retries.
        if (null == httpManager) {
            httpManager = new LiveHttpManager(this);
        }

        // Missing or non-numeric ids are sent as 0.
        int planIdNum = XesConvertUtils.tryParseInt(this.planId, 0);
        long stuCourseIdNum = XesConvertUtils.tryParseLong(this.vStuCourseId, 0);
        httpManager.bigLivePlayBackEnter(planIdNum, bizId, stuCourseIdNum, BigLiveConfig.getPlanVersion(), new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                try {
                    String studentId = LiveAppUserInfo.getInstance().getStuId();
                    // The response is parsed into the cached entity when one exists, otherwise
                    // into a new one.
                    mPlayBackInfo = LiveRoomDataManager.getInstance().getPlayBackInfo(planId, liveType + "", studentId);
                    if (mPlayBackInfo == null) {
                        mPlayBackInfo = new VideoLivePlayBackEntity();
                    }

                    Bundle bundle = getIntent().getExtras();
                    // Offset is read again from the extras with a default of 0, not from the
                    // offset field.
                    long offset = bundle.getLong("offset", 0);
                    DispatcherHttpResponseParser.parseBigLiveEnterPlayBack(responseEntity, mPlayBackInfo, offset, liveType, vStuCourseId);
                    // planId now follows the live id from the response, so later cache writes and
                    // the courseware id use it.
                    planId = mPlayBackInfo.getLiveId();
                    Bundle bundle1 = getIntent().getExtras();
                    // 没有课前、课后视频时，重置老师视频状态
                    if (liveType == 2 && TextUtils.isEmpty(mPlayBackInfo.getAfterClassFileId())
                            && TextUtils.isEmpty(mPlayBackInfo.getBeforeClassFileId())) {
                        bundle1.putInt("teacherVideoStatus", 0);
                    }
                    // Intent.getExtras returns a copy, so the changed bundle has to be written
                    // back for the fragment to see teacherVideoStatus.
                    getIntent().putExtras(bundle1);
                    // Checked against the "pattern" and "videomode" extras; on failure the retry
                    // view is shown and nothing is cached.
                    if (!isHavePlayback(mPlayBackInfo)) {
                        enterLoadingView.showRetry("回放未生成");
                        return;
                    }
                    mPlayBackInfo.setInitCmp(true);
                    LiveRoomDataManager.getInstance().savePlayBackInfo(planId, liveType + "", studentId, mPlayBackInfo);
                    XesLog.dt(TAG, "enterPlayBack:3");
                    // When early playback already created the fragment, this reaches the checkData
                    // branch of enterPlayBackAction instead of adding a second fragment.
                    enterPlayBack(mPlayBackInfo);
                    removeLoadingView();
                    {//获取提示语
                        // Tips are parsed after enterPlayBack, and the array is allocated only on
                        // the first non-null list.
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        JSONArray loadingTips = jsonObject.optJSONArray("loadingTips");
                        if (loadingTips != null) {
                            if (tips == null) {
                                tips = new String[loadingTips.length()];
                            }
                            for (int i = 0; i < loadingTips.length(); i++) {
                                tips[i] = loadingTips.optString(i);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parsing or entry exception stops playback, assuming the fragment
                    // implements BigLiveBackVideoAction, and offers a retry.
                    if (liveVideoFragmentBase != null) {
                        ((BigLiveBackVideoAction) liveVideoFragmentBase).stopVideo();
                    }
                    enterLoadingView.showRetry("初始化失败");
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Network failure: playback started from cached info is stopped and the message,
                // or a default text, is shown with a retry.
                if (liveVideoFragmentBase != null) {
                    ((BigLiveBackVideoAction) liveVideoFragmentBase).stopVideo();
                }
                enterLoadingView.showRetry(TextUtils.isEmpty(msg) ? "初始化失败" : msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // Server error: a warning event is logged first, then the same stop-and-retry
                // handling follows.
                UmsAgentManager.warningLog("livenew_back_enter_fail", responseEntity.getErrorMsg());

                if (liveVideoFragmentBase != null) {
                    ((BigLiveBackVideoAction) liveVideoFragmentBase).stopVideo();
                }
                enterLoadingView.showRetry(TextUtils.isEmpty(responseEntity.getErrorMsg()) ? "初始化失败" : responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * 进入回放,在各种情况下的处理
     */
    private void enterPlayBack(final VideoLivePlayBackEntity videoEntity) {
        // A null entity is only logged; nothing is shown to the user.
        if (videoEntity == null) {
            logToFile.d("回放videoEntity为null");
            return;
        }
        // Patterns 13 and 25 need courseware before playback unless it is already downloaded or
        // the session is local.
        if (videoEntity.getPattern() == 13 || videoEntity.getPattern() == 25) {
            if (!isDownLoad && !islocal) {
                initDownLoadView(videoEntity);
            } else {
                enterPlayBackAction(videoEntity);
            }
        } else {
            enterPlayBackAction(videoEntity);
        }
    }

    private void initDownLoadView(final VideoLivePlayBackEntity videoEntity) {
        ViewGroup vgContainer = (ViewGroup) findViewById(R.id.rl_course_down_loading);
        // Unlike initDownLoadViewBefore, completion goes straight to enterPlayBackAction with the
        // same entity, and the live id is always planId.
        courseWareV2Manager = new CourseWareV2Manager(BigLiveBackVideoActivity.this, new CourseWareV2Download() {
            @Override
            public void courseWareV2DownloadFinish() {
                if (!BigLiveBackVideoActivity.this.isDestroyed()) {
                    isDownLoad = true;
                    enterPlayBackAction(videoEntity);
                }
            }
        });
        courseWareV2Manager.setLiveId(planId);
        courseWareV2Manager.setTips(tips);
        courseWareV2Manager.setVideoMainEntity(videoEntity);
        courseWareV2Manager.setLiveViewAction(vgContainer);
        courseWareV2Manager.initialize();
    }

    private void enterPlayBackAction(VideoLivePlayBackEntity videoEntity) {
        // Writes type, planId, skinType and pattern back into the intent (getExtras returns a
        // copy) so that getFragment and the fragment read the current values.
        planId = videoEntity.getLiveId();
        Bundle bundle = getIntent().getExtras();
        bundle.putInt("type", liveType);
        bundle.putString("planId", planId);
        bundle.putInt("skinType", videoEntity.getSkinType());
        bundle.putInt("pattern", videoEntity.getPattern());
        getIntent().putExtras(bundle);
        // First entry: a fragment restored by the FragmentManager under tag "liveVideo" is reused,
        // otherwise a new one is built from the pattern extra just written.
        if (liveVideoFragmentBase == null) {
            getWindow().setBackgroundDrawable(null);
            liveVideoFragmentBase = (LiveBackVideoFragmentBase) getFragmentManager().
                    findFragmentByTag("liveVideo");
            if (liveVideoFragmentBase == null) {
                XesLog.dt(TAG, "enterPlayBackAction:1");
                liveVideoFragmentBase = getFragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.rl_course_video_contentview, liveVideoFragmentBase, "liveVideo");
                // commitAllowingStateLoss lets the add succeed even when this runs from a network
                // callback after state was saved.
                fragmentTransaction.commitAllowingStateLoss();
            } else {
                XesLog.dt(TAG, "enterPlayBackAction:2");
                liveVideoFragmentBase.onGetVideoMainEntity(videoEntity);
                // 如果Fragment恢复了，那么就不再初始化
                restoreFragment(liveVideoFragmentBase);
            }
            // Keeps the screen on during playback.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else if (checkData(videoEntity)) {
            XesLog.dt(TAG, "enterPlayBackAction:3");
            ((BigLiveBackVideoAction) liveVideoFragmentBase).updatePlayBackInfo(videoEntity);
        } else {
            // The confirm button finishes the activity only when mContext is an Activity.
            ConfirmAlertDialog dialog = new ConfirmAlertDialog(mContext, ContextManager.getApplication(), false, 3);
            dialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (mContext != null && mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            dialog.setDarkStyle();
            dialog.setVerifyShowText("确定").initInfo("直播间初始化异常，请退出重进", 3).showDialog();
        }
    }

    /**
     * 检查预初始化的信息和进入回放的信息是否一致
     */
    private boolean checkData(VideoLivePlayBackEntity videoEntity) {
        // Only the pattern is compared; a null entity returns false, which leads to the exit
        // dialog.
        boolean isPre = false;
        if (videoEntity != null) {
            if (prePattern == videoEntity.getPattern()) {
                isPre = true;
            }
            logToFile.d("preInit:skinType=" + preSkinType + ":pattern=" + prePattern
                    + ";enterInfo:skinType=" + videoEntity.getSkinType() + ":pattern=" + videoEntity.getPattern());
        }
        return isPre;
    }

    @Override
    protected void startServer() {

    }

    @Override
    protected void loadView(int pattern) {
    }

    @Override
    protected LiveBackVideoFragmentBase getFragment() {

        LiveBackVideoFragmentBase liveBackVideoFragment = null;
        try {
            pattern = getIntent().getIntExtra("pattern", 0);
            // Picks a fragment class by pattern and instantiates it from its class name. Pattern 8
            // gives 1v2, 53 gives many-people, is1v6 gives 3v3Three, new-record or DD record gives
            // NewRecordBack, and any other pattern gives LiveBusinessBackFragment.
            liveBackVideoFragment = (LiveBackVideoFragmentBase) Fragment.instantiate(this, pattern == 8 ?
                    "com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusiness1v2BackFragment" :
                    pattern == 53 ?
                            "com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessVideoManyPeopleBackFragment" :
                            LiveVideoConfig.is1v6(pattern) ? "com.evrirex.parentsmeeting.modules.livebusiness.enter" +
                                    ".LiveBusiness3v3ThreeBackFragment" :
                                    LiveVideoConfig.isNewRecordBack(pattern) || LiveVideoConfig.isDDRecord(pattern) ?
                                            "com.evrirex.parentsmeeting.modules.livebusiness.enter" +
                                                    ".LiveBusinessNewRecordBackFragment" : "com.evrirex.parentsmeeting.modules" +
                                    ".livebusiness.enter.LiveBusinessBackFragment");
        } catch (Exception e) {
            // If the class cannot be loaded or cast, the error is reported and
            // LiveBackVideoFragment is used instead.
            LiveCrashReport.postCatchedException(TAG, e);
            liveBackVideoFragment = new LiveBackVideoFragment();
        }
        return liveBackVideoFragment;
    }

    public static void intentTo(Activity mContext, Bundle bundle, String where, int requestCode) {
        // Static launcher: copies the caller's bundle and adds "where" and the caller's class name
        // as extras.
        Intent intent = new Intent(mContext, BigLiveBackVideoActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("where", where);
        intent.putExtra("contextname", mContext.getClass().getSimpleName());
        // A failed launch is reported rather than thrown, and the analytics block below still
        // runs.
        try {
            mContext.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        try {
            VideoLivePlayBackEntity videoEntity = bundle.getParcelable(LiveVideoConfig.videoliveplayback);
            if (videoEntity != null) {
                HashMap<String, String> datas = new HashMap<>();
                // Log type follows the playback type: 0 is recorded, 2 is lecplayback with the
                // isBigLive flag, and anything else is liveplayback.
                if (videoEntity.getvLivePlayBackType() == 0) {
                    datas.put("logtype", "recorded");
                } else if (videoEntity.getvLivePlayBackType() == 2) {
                    datas.put("logtype", "lecplayback");
                    datas.put("isBigLive", "" + bundle.getBoolean("isBigLive"));
                } else {
                    datas.put("logtype", "liveplayback");
                }
                datas.put("where", "" + where);
                datas.put("contextname", "" + mContext.getClass().getSimpleName());
                datas.put("bundle", "" + bundle);
                datas.put("liveid", "" + videoEntity.getLiveId());
                UmsAgentManager.umsAgentDebug(mContext, "LivePlaybackVideoActivityIntentTo", datas);
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so the playback fragment can react to screens it started.
        if (liveVideoFragmentBase != null) {
            liveVideoFragmentBase.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initFloatingWindow() {
        // The builder is created only once and reused by later show calls.
        if (null != fwBuilder) {
            return;
        }

        fwBuilder = FloatingWindow.with(this)
                .setLayout(R.layout.sound_waves_floating_window, new LayoutCallBack() {
                    @Override
                    public void layout(View view) {
                        // Binds the click handler, the waves view and the title each time the
                        // layout is inflated.
                        handleFloatingView(view);
                    }
                })
                .setFloatingCallBack(new FloatingCallBackAdapter() {
                    @Override
                    public void show() {
                        super.show();
                        if (null != swv) {
                            swv.playAnim();
                        }
                    }

                    @Override
                    public void dismiss() {
                        super.dismiss();
                        // Stops the waves view's pending messages and drops the reference so a
                        // later show binds a fresh view.
                        if (null != swv) {
                            swv.removeMessages();
                            swv = null;
                        }
                    }
                })
                .setGravity(Gravity.END | Gravity.BOTTOM)
                .setOffsetY(-500);
    }

    public void showFloatingWindow() {
        // Does nothing until initFloatingWindow has built the builder.
        if (null != fwBuilder) {
            fwBuilder.show();
        }
    }

    public void showFloatingWindow(FloatPermissionManager.OnBusinessConfirmResult onBusinessConfirmResult) {
        // Only when applyFloatWindow returns true is the caller notified and the window built and
        // shown.
        if (XesPermission.applyFloatWindow(this, onBusinessConfirmResult)) {
            if (onBusinessConfirmResult != null) {
                onBusinessConfirmResult.confirmResult();
            }
            initFloatingWindow();
            showFloatingWindow();
        }
    }

    public void dismissFloatingWindow() {
        FloatingWindow.dismiss();
    }

    private void handleFloatingView(View view) {

        View root = view.findViewById(R.id.root);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Tapping the window brings this activity back and hides the window.
                Intent intent = new Intent(BigLiveBackVideoActivity.this, BigLiveBackVideoActivity.class);
                startActivity(intent);
                dismissFloatingWindow();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        swv = view.findViewById(R.id.swv);
        TextView tvContent = view.findViewById(R.id.tvContent);
        // The title is empty until the enter response has filled mPlayBackInfo.
        String content = mPlayBackInfo != null ? mPlayBackInfo.getPlayVideoName() : "";
        tvContent.setText(SoundWavesTool.subStringWithDot(content, 4));

    }

    @Override
    public void onDestroy() {
        // The download manager is destroyed first so that a late finish callback has nothing left
        // to drive.
        if (null != courseWareV2Manager) {
            courseWareV2Manager.destroy();
            courseWareV2Manager = null;
        }

        // Shared room data is released only for new-record and DD record patterns, based on the
        // pattern read in getFragment.
        if (LiveVideoConfig.isNewRecordBack(pattern) || LiveVideoConfig.isDDRecord(pattern)) {
            LiveRoomDataManager.getInstance().release();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            KPSwitchConflictUtilR.destory(this);
        }
        // The receiver is unregistered only if it was registered, which is not the case when
        // onCreate returned early.
        if (processStateReceiver != null) {
            unregisterReceiver(processStateReceiver);
        }
        MethodUtil.uploadUserOnLineBatch(TAG + " onDestroy");
        // Any floating window is hidden before the activity is torn down.
        dismissFloatingWindow();
        super.onDestroy();
    }


    private void initProcessStateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Listens for this single action for as long as the activity lives.
        intentFilter.addAction("com.evrirex.common.singleactivity.SingleActivityManager.ACTION_RESULT");
        processStateReceiver = new ProcessStateReceiver();
        registerReceiver(processStateReceiver, intentFilter);
    }

    protected boolean isHavePlayback(VideoLivePlayBackEntity data) {
        // 非录播时，按视频模式检查对应的视频是否存在
        boolean isHavePlayback = true;
        // The check applies only to non-record patterns (the pattern extra defaults to 1).
        // Videomode 1 needs a fileId, videomode 2 needs a beforeClassFileId, and other modes
        // always pass. Example: videomode 2 with an empty beforeClassFileId returns false, so
        // callers show the retry text.
        if (!LiveVideoConfig.isRecord(getIntent().getIntExtra("pattern", 1))) {
            switch (getIntent().getIntExtra("videomode", 1)) {
                case 1:
                    if (TextUtils.isEmpty(data.getFileId())) {
                        isHavePlayback = false;
                    }
                    break;
                case 2:
                    if (TextUtils.isEmpty(data.getBeforeClassFileId())) {
                        isHavePlayback = false;
                    }
                    break;
                default:
            }
        }
        return isHavePlayback;
    }
}
