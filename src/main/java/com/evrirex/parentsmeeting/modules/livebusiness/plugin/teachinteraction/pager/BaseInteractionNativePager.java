/*
 * Hosts a courseware web page for a group interaction in a live or playback room, and links it to
 * speech assessment, answer submission and a load timeout. The constructor shows a loading overlay
 * and reads the timeout. loadCourseWare stores the page list and calls initPagerData, which starts
 * the speech engine and loads the first page through a cache-backed WebView client. Page messages
 * come through the StaticWeb bridge and go by type to handlers. Replies go back as JSON via
 * sendToCourseware. Shared flags coordinate these paths, and destroy cancels pending work and
 * restores the main player volume.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.pager;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.garrora.speech.delegate.EvaluatorDelegateListener;
import com.garrora.speech.delegate.ResultEntityDelegate;
import com.garrora.speech.delegate.SpeechInitParam;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.garrora.speech.delegate.SpeechParam;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.liveloading.LiveLoadingEntity;
import com.evrirex.base.live.framework.liveloading.LiveLoadingManager;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.BaseCoursewareNativePager;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.NewCourseCache;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.OnHttpCode;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.StaticWeb;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.TeachInteractionSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.bll.InteractionCourseWareBack;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.entity.GameCourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.http.GroupCourseCache;
import com.evrirex.parentsmeeting.modules.livevideo.groupgame.cloud.GroupGameUpload;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.http.TeachInteractionHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.question.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LineWaveVoiceExtendView;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 3v3互动课件页面
 */
public class BaseInteractionNativePager extends BaseCoursewareNativePager {
    /**
     * Room services used for data storage, the HTTP manager, the logger, the RTC bridge and
     * leaving the room; set once in the constructor.
     */
    protected ILiveRoomProvider mILiveRoomProvider;
    protected LiveHttpAction liveHttpAction;
    /**
     * Created in setLiveHttpAction, so that method must run before the page submits a task or an
     * answer, or the submit calls have no manager.
     */
    protected TeachInteractionHttpManager mTeachInteractionHttpManager;
    protected RelativeLayout rlSubjectLoading;
    private RelativeLayout rlLivevideoSubjectWeb;
    protected ImageView ivWebViewBack, ivWebViewRefresh, ivLoading;
    protected TextView tvDataLoadingTip;
    protected LiveHttpManager mHttpBusiness;
    protected DLLogger mDLLogger;
    protected DLLoggerToDebug mDLLoggerToDebug;
    protected BaseLivePluginDriver mBaseLivePluginDriver;

    /**
     * Interaction parameters passed to the constructor; pageIds also keys the resource cache and
     * the StaticWeb bridge.
     */
    int packageId;
    String pageIds;
    int coursewareId;
    int time;
    String interactId;
    InteractionCourseWareBack interactionCourseWareBack;
    String pageType;
    /**
     * Becomes true after a successful answer submission, or in loadCourseWare when the server
     * reports the question already answered outside playback; once true, later submitAnswer
     * messages and forced submits are skipped.
     */
    public boolean isSubmit = false;
    Boolean isSingleMode = false;
    /**
     * 1 once submitData has forced a submission; passed to submitSuccess and checked on submit
     * failure.
     */
    private int isForce = 0;
    Boolean firstIn = true;
    Boolean isPlayBack = false;
    /**
     * Server time taken from the page entity in loadCourseWare.
     */
    protected long nowTime;//初始化当前时间 倒计时
    protected long releaseTime;
    /**
     * Set when the page sends stopRoundRobin; after that, partial speech results are ignored.
     */
    Boolean isGameOver = false;//是否停止识别语音
    /**
     * isLoadComplete is set by the page's loadComplete message; isLoadTimeout is set when the
     * timeout runnable fires first. Both are cleared when the user retries from the timeout
     * dialog.
     */
    Boolean isLoadComplete = false;
    Boolean isLoadTimeout = false;
    protected StaticWeb staticWeb;
    /**
     * Guards coursewareComeOnRunable so that at most one delayed post is pending at a time;
     * cleared when it runs, when a sentence is recognised and when recognition stops.
     */
    protected boolean isComeOnRunablePosted = false;
    /**
     * Sends the page a coursewareDoing message with an empty text, which tells it the student is
     * speaking but no sentence has matched yet.
     */
    protected Runnable coursewareComeOnRunable = new Runnable() {
        @Override
        public void run() {
            courseWareComeOn();
            isComeOnRunablePosted = false;
        }
    };
    /**
     * speakContent is the sentence list joined with "|" and passed to the evaluator.
     * speakContentList keeps each sentence so a recognised sentence index can be mapped back to
     * its text.
     */
    String speakContent;
    ArrayList speakContentList = new ArrayList();//用于识别
    /**
     * Student ids whose remote volume is lowered during recognition and restored afterwards; this
     * class only creates it empty.
     */
    List<Integer> onlineStuList;
    ///海纳
    private SpeechManagerDelegate speechManagerDelegate;
    protected long startAnswerTime;
    /**
     * loadStartTime is taken when the first URL loads. ispreload records whether the cache
     * reported the course as available, and both feed the load log.
     */
    private long loadStartTime;
    private boolean ispreload;
    /**
     * web资源缓存
     */
    private NewCourseCache newCourseCache;
    private GroupGameUpload groupGameUpload;
    long startInteractionTime;

    /**
     * Milliseconds to wait for the page's loadComplete before showing the retry dialog; the
     * constructor never lets it go below 15000.
     */
    private long courseWareTimeOutTime;

    /**
     * Filled by loadCourseWare; initWebView reads its first entry, so it must hold at least one
     * page before initPagerData runs.
     */
    List<GameCourseWarePageEntity.PageListBean> pageListInfo;
    protected int packageAttr;

    public BaseInteractionNativePager(Context mContext, BaseLivePluginDriver mBaseLivePluginDriver, int packageId,
                                      String pageIds, int coursewareId,
                                      int time, String interactId,
                                      InteractionCourseWareBack interactionCourseWareBack,
                                      String pageType, Boolean firstIn, Boolean isPlayBack,
                                      final ILiveRoomProvider mILiveRoomProvider) {
        // The loading overlay starts right away, before any course data arrives, and is hidden
        // only through stopLoading.
        super(mContext, mILiveRoomProvider.getDLLogger());
        mDLLogger = mILiveRoomProvider.getDLLogger();
        this.mBaseLivePluginDriver = mBaseLivePluginDriver;
        this.mILiveRoomProvider = mILiveRoomProvider;
        mHttpBusiness = mILiveRoomProvider.getHttpManager();
        mDLLoggerToDebug = new DLLoggerToDebug(mDLLogger, "group3v3");
        this.packageId = packageId;
        this.pageIds = pageIds;
        this.coursewareId = coursewareId;
        this.time = time;
        this.interactId = interactId;
        this.interactionCourseWareBack = interactionCourseWareBack;
        this.pageType = pageType;
        this.firstIn = firstIn;
        this.isPlayBack = isPlayBack;
        startLoading();
        onlineStuList = new ArrayList<>();
        groupGameUpload = new GroupGameUpload(mContext);
        try {
            // Reads the timeout from the plugin config. Example: "8000" is raised to 15000, while
            // "20000" stays 20000. A missing or non-numeric value makes Long.parseLong throw
            // NumberFormatException, which falls back to 15000.
            this.courseWareTimeOutTime = Long.parseLong(LivePluginConfigUtil.getStringValue(mBaseLivePluginDriver.getInitModuleJsonStr(), "coursewareTimeoutMS"));
            if (this.courseWareTimeOutTime < 15 * 1000) {
                this.courseWareTimeOutTime = 15 * 1000;
            }
        } catch (NumberFormatException e) {
            this.courseWareTimeOutTime = 15 * 1000;
            e.printStackTrace();
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        rlLivevideoSubjectWeb = findViewById(R.id.rl_livevideo_subject_web);
        wvSubjectWeb = findViewById(R.id.wv_livevideo_subject_web);
        ivWebViewRefresh = findViewById(R.id.iv_livevideo_subject_refresh);
        ivWebViewBack = findViewById(R.id.live_livevideo_subject_back);
        rlSubjectLoading = findViewById(R.id.rl_livevideo_subject_loading);
        ivLoading = findViewById(R.id.iv_data_loading_show);
        tvDataLoadingTip = findViewById(R.id.tv_data_loading_tip);
        rlSpeechVolumnMain = findViewById(R.id.rl_group_game_speech);
        userWaveView = findViewById(R.id.vwv_userWaveView);
        userWaveView.setImage(R.drawable.live_business_audio_record_icon_disable_3v3);
        //点击事件
        ivWebViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlayBack) {
                    interactionCourseWareBack.onH5ResultClose();
                } else {
                    if (mILiveRoomProvider != null) {
                        mILiveRoomProvider.backLiveRoom();
                    } else if (mContext != null && mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                    }
                }
            }
        });
        // Reload re-requests the current page only; it does not reset the load flags or the
        // timeout runnable.
        ivWebViewRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wvSubjectWeb.reload();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_groupclass_game_3v3_new;
    }

    /**
     * Speech is set up before the page loads, so the engine is ready when the page first sends
     * curPageText.
     */
    public void initPagerData() {
        initSpeak();
        initWebView();
    }

    /**
     * The delegate is fetched once and reused; the offline assessment engine is initialised in
     * English or non-English mode from the plan's subject ids.
     */
    private void initSpeak() {//加载语音模块
        boolean english = isEnglish();
        if (speechManagerDelegate == null) {
            speechManagerDelegate = SpeechManagerDelegate.getInstance(mContext.getApplicationContext());
        }
        SpeechInitParam param = new SpeechInitParam("BaseInteractionNativePager", english,
                AppConfig.DEBUG);
        speechManagerDelegate.initSpeechAssessOffline(param, null);
    }

    private void initWebView() {
        // The cache is keyed by plan id and pageIds and is created before the WebView client is
        // set, because CourseWebViewClient reads it on every request.
        newCourseCache = new GroupCourseCache(mContext, mILiveRoomProvider, mILiveRoomProvider.getDataStorage().getPlanInfo().getId(), pageIds, true);
        wvSubjectWeb.setWebChromeClient(new MyWebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Concatenating with an empty string turns a null message into "null" instead of
                // throwing. Any console line that mentions sendToCourseware is reported as a
                // caught exception under the group3v3 tag.
                if (("" + consoleMessage.message()).contains("sendToCourseware")) {
                    //点击互动题 收不到 消息 记录 堆栈信息
                    LiveCrashReport.postCatchedException(new LiveException("group3v3"));
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });
        wvSubjectWeb.setWebViewClient(new CourseWebViewClient());
        staticWeb = new StaticWeb(mDLLogger, wvSubjectWeb, pageIds, creattime, new StaticWeb.OnMessage() {
            @Override
            public void postMessage(String callbackData, String method, JSONObject jsonData, String pageId) {
                try {
                    String type = jsonData.getString("type");
                    if ("loadComplete".equals(type)) {//课件加载完成
                        onLoadComplete(callbackData, jsonData);
                    } else if ("coursewareDoing".equals(type)) {
                        // 无需处理
                    } else if ("curPageText".equals(type)) {
                        onCurPageText(callbackData, jsonData);
                    } else if ("toast".equals(type)) {
                        onToast(callbackData, jsonData);
                    } else if ("submitTask".equals(type)) {//提交任务
                        onSubmitTask(callbackData, jsonData);
                    } else if ("submitAnswer".equals(type)) {//提交答案
                        onSubmitAnswer(callbackData, jsonData);
                    } else if ("stopRoundRobin".equals(type)) {//停止轮询
                        onStopAnswer(callbackData, jsonData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Exposes the bridge to page scripts under the name xesApp; this has to happen before
        // loadUrl so the page can call it while loading.
        wvSubjectWeb.addJavascriptInterface(staticWeb, "xesApp");
        String url = pageListInfo.get(0).getPreviewPath();
        // Adds the platform flag as a new query parameter or appends it to an existing query.
        // Example: "a/index.html" becomes "a/index.html?cw_platform=android", while
        // "a/index.html?x=1" becomes "a/index.html?x=1&cw_platform=android".
        if (url.contains("?")) {
            wvSubjectWeb.loadUrl(url + "&cw_platform=android");
        } else {
            wvSubjectWeb.loadUrl(url + "?cw_platform=android");
        }
        TeachInteractionSnoLog.snoLoading(mDLLogger, interactId);
        loadStartTime = System.currentTimeMillis();
        // The cache result only decides the preload flag for logging: 0 or 1 means preloaded, and
        // any other value means not preloaded.
        int is = newCourseCache.loadCourseWareUrl(url);
        if (is == 0) {
            ispreload = true;
        } else if (is == 1) {
            ispreload = true;
        } else {
            ispreload = false;
        }
        // Starts the load timeout; it is cancelled by onLoadComplete or destroy, or it fires
        // showTimeOutDialogRunnable.
        LiveMainHandler.postDelayed(showTimeOutDialogRunnable, courseWareTimeOutTime);
    }

    // 关闭页面
    public void onBack() {
        if (isPlayBack) {
            interactionCourseWareBack.onH5ResultClose();
        } else {
            if (mILiveRoomProvider != null) {
                mILiveRoomProvider.backLiveRoom();
            } else if (mContext != null && mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
        }
    }

    /**
     * Tear-down order matters: pending speech and timeout runnables are removed first so they
     * cannot run against a destroyed WebView. The timeout dialog is dismissed, and the main player
     * volume is restored last.
     */
    public void destroy() {
        mDLLoggerToDebug.d("3v3互动-BaseInteractionNativePager destroy");
        mainHandler.removeCallbacks(startSpeechRecognizeRunnable);
        LiveMainHandler.removeCallbacks(showTimeOutDialogRunnable);
        stopSpeechRecognize();
        if (onlineStuList != null) {
            onlineStuList.clear();
        }
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
        if (userWaveView != null) {
            userWaveView.stopRecord();
            userWaveView = null;
        }
        mDLLoggerToDebug.d("3v3互动-关掉网页");
        if (wvSubjectWeb != null) {
            wvSubjectWeb.destroy();
        }
        recoveryVoice();
    }

    /**
     * Besides storing the action, this builds the HTTP manager that toSubmitTask and
     * toSubmitAnswer rely on.
     */
    public void setLiveHttpAction(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
        mTeachInteractionHttpManager = new TeachInteractionHttpManager(mHttpBusiness, mBaseLivePluginDriver);
    }

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }

    /**
     * Entry point after the page entity is fetched: it records an existing answer and stores the
     * page list and time, then starts speech and the WebView. In playback the answered flag is not
     * set, so the student can submit again.
     */
    public void loadCourseWare(GameCourseWarePageEntity pageEntity) {
        if (pageEntity.getIsAnswer() == 1 && !isPlayBack) {
            isSubmit = true;
        }
        pageListInfo = pageEntity.getPageList();
        packageAttr = pageEntity.getPackageAttr();
        this.nowTime = pageEntity.getNowTime();
        initPagerData();
    }

    public void getProgressActive(Boolean dismiss) {

    }

    // 主动提交
    public void submitData() {
        isForce = 1;
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
        if (!isSubmit) {
            doForce();
        }
    }

    ConfirmAlertDialog alertDialog;

    /**
     * Shows the web layer even after a timeout, but in that case it stops early and does not close
     * the dialog, cancel the timeout or log load time. Example: loadStartTime 1000 and completion
     * at 4500 log a load time of 3500 ms.
     */
    protected void onLoadComplete(String callbackData, JSONObject jsonData) {
        post(new Runnable() {
            @Override
            public void run() {
                rlLivevideoSubjectWeb.setVisibility(View.VISIBLE);
            }
        });
        isLoadComplete = true;
        if (isLoadTimeout) {//超时之后，加载完成，不做老师响应
            return;
        }
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
        LiveMainHandler.removeCallbacks(showTimeOutDialogRunnable);
        startAnswerTime = System.currentTimeMillis();
        TeachInteractionSnoLog.snoLoad(mDLLogger, interactId, ispreload, startAnswerTime - loadStartTime, "");

    }


    /**
     * Posted with a 300 ms delay both when the page asks for speech and when recording fails, so a
     * failed session restarts after a short pause.
     */
    private Runnable startSpeechRecognizeRunnable = new Runnable() {
        @Override
        public void run() {
            startSpeechRecognize();
        }
    };

    /**
     * Non-English by default; English only when the plan's subject id array contains "3" or "24".
     * Example: ["2","24"] gives true, while null or ["2"] gives false.
     */
    private boolean isEnglish() {
        String[] subjectIds = mILiveRoomProvider.getDataStorage().getPlanInfo().getSubjectIds();
        boolean isEnglish = false;
        // 默认选非英文
        if (subjectIds != null) {
            List<String> list = Arrays.asList(subjectIds);
            if (list.contains("3") || list.contains("24")) {
                isEnglish = true;
            }
        }
        return isEnglish;
    }

    /**
     * Without the record-audio permission it requests it, and on grant it calls itself again so
     * the check passes and assessment starts. A denial only logs, so recognition stays off until
     * the next request.
     */
    private void startSpeechRecognize() {
        if (!XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
            XesPermission.checkPermission(mContext, new LiveActivityPermissionCallback() {
                @Override
                public void onFinish() {
                    Log.i("group3v3", "onFinish()");
                }

                @Override
                public void onDeny(String permission, int position) {
                    Log.i("group3v3", "onDeny()");
                }

                @Override
                public void onGuarantee(String permission, int position) {
                    Log.i("group3v3", "onGuarantee()");
                    startSpeechRecognize();
                }
            }, new int[]{202});// 录音权限
        } else {
            startSpeechAssess();
        }
    }

    private File saveVideoFile;

    /**
     * Starts one assessment session with fresh parameters. Results with status 0 are logged, -100
     * restarts the session, and 1 is a partial result that may contain a matched sentence index.
     */
    private void startSpeechAssess() {
        SpeechParam speechParam = getSpeechParam();
        if (speechManagerDelegate != null) {
            speechManagerDelegate.startSpeechLib(speechParam, new EvaluatorDelegateListener() {
                @Override
                public void onBeginOfSpeech() {
                    mLogtf.d("3v3互动-开启识别语音" + isEnglish());
                }


                @Override
                public void onResult(String result) {
                    ResultEntityDelegate resultEntity = JsonUtil.GsonToBean(result, ResultEntityDelegate.class);
                    // GsonToBean's result is used without a null check, so a result string that
                    // does not parse to an entity would throw here.
                    if (resultEntity.getStatus() == 0) {
                        mLogtf.d("3v3互动-onEvaluatorSuccess(): score = " + resultEntity.getScore());
                    } else if (resultEntity.getStatus() == -100) {//录音失败
                        onRecognizeStop(resultEntity);
                    } else if (resultEntity.getStatus() == 1) {
                        if (isGameOver) {
                            mLogtf.d("3v3互动-识别语音isGameOver=" + isGameOver);
                            return;
                        }
                        // A non-negative newSenIdx means one of the expected sentences matched.
                        // The pending come-on message is cancelled so the page gets the real
                        // result instead of a dirty-read notice.
                        if (resultEntity.getNewSenIdx() >= 0) {
                            onHitSentence(resultEntity);
                            mainHandler.removeCallbacks(coursewareComeOnRunable);
                            isComeOnRunablePosted = false;
                        }
                    }
                }

                @Override
                public void onVolumeUpdate(int volume) {
                    // Loud input above volume 10 schedules one come-on message 3000 ms later. If
                    // no sentence matches by then, the page is told the student is speaking; the
                    // next loud sample can schedule another.
                    if (volume > 10 && !isComeOnRunablePosted) {
                        mainHandler.postDelayed(coursewareComeOnRunable, 3000);
                        isComeOnRunablePosted = true;
                    }
                    if (userWaveView != null) {
                        userWaveView.setVolume(volume);
                    }
                }
            });
        }
    }

    /**
     * Builds the evaluator parameters and a new recording file per session. The cache directory is
     * wiped only while saveVideoFile is still null, which clears old recordings on the first
     * session of this pager.
     */
    private SpeechParam getSpeechParam() {
        File file = LiveCacheFile.geCacheFile(mContext, "groupgame3v3");
        if (saveVideoFile == null) {
            XesFileUtils.deleteDir(file);
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        boolean isEnglish = isEnglish();
        // Each session writes to its own "ise<millis>.mp3" file; saveVideoFile always points at
        // the latest one, which uploadAliCloud later sends.
        saveVideoFile = new File(file, "ise" + System.currentTimeMillis() + ".mp3");
        SpeechParam speechParam = new SpeechParam();
        // Playback always records. Live mode records only when an RTC bridge exists and reports
        // the audio device as not occupied.
        if (isPlayBack) {
            speechParam.setNeedRecord(true);
        } else {
            speechParam.setNeedRecord(mILiveRoomProvider != null && mILiveRoomProvider.getRtcBridge() != null &&
                    !mILiveRoomProvider.getRtcBridge().isAudioOccupy());// rtc 占用，结束录音
        }
        speechParam.setEnglish(isEnglish);
        speechParam.setLocalPath(saveVideoFile.getPath());
        // The evaluator matches against the "|"-joined sentence list built by initSpeakContent, so
        // curPageText must arrive before a session starts.
        speechParam.setStrEvaluator(speakContent);
        speechParam.setStuId(LiveAppUserInfo.getInstance().getStuId());
        speechParam.setBusinessType("BaseInteractionNativePager");
        speechParam.setMult("1");
        speechParam.setPid(isEnglish ? "1103801" : "1103802");
        speechParam.setEvaluator_core_type("5");
        speechParam.setLearning_stage("-1");
        speechParam.setVad_max_sec("90");
        speechParam.setVad_pause_sec("90");
        return speechParam;
    }

    /**
     * Prepares the room for the student to speak: the main player is muted, the volume wave is
     * shown on the UI thread, and every other online student's remote volume is set to 0. The
     * student's own id is skipped by comparing boxed Integers.
     */
    private void initSpeechRecognize() {
        turnDownVoice();
        post(new Runnable() {
            @Override
            public void run() {
                showSpeechVolumn(true);
            }
        });
        for (int i = 0; i < onlineStuList.size(); i++) {
            if (!Integer.valueOf(mILiveRoomProvider.getDataStorage().getUserInfo().getId()).equals(onlineStuList.get(i))) {
                interactionCourseWareBack.setRemoteVolume(onlineStuList.get(i), 0);
            }
        }
    }

    /**
     * Undoes initSpeechRecognize: stops the engine, cancels the come-on message, and sets other
     * students back to volume 100. It also hides the wave, turns off speech transfer and restores
     * the main player. It is safe to call with no session running.
     */
    private void stopSpeechRecognize() {
        if (speechManagerDelegate != null) {
            speechManagerDelegate.stop();
        }
        mainHandler.removeCallbacks(coursewareComeOnRunable);
        isComeOnRunablePosted = false;
        for (int i = 0; i < onlineStuList.size(); i++) {
            if (mILiveRoomProvider != null) {
                UserInfoProxy userInfo = mILiveRoomProvider.getDataStorage().getUserInfo();
                if (userInfo != null && !Integer.valueOf(userInfo.getId()).equals(onlineStuList.get(i))) {
                    interactionCourseWareBack.setRemoteVolume(onlineStuList.get(i), 100);
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                showSpeechVolumn(false);
            }
        });
        interactionCourseWareBack.setTransferSpeech(false);
        recoveryVoice();
        mDLLoggerToDebug.d("3v3互动-关闭识别语音");
    }

    /**
     * 当语音评测出错时调用
     */
    private void onRecognizeStop(ResultEntityDelegate resultEntity) {
        // Restarts assessment after 300 ms; the failed result is not inspected.
        mainHandler.postDelayed(startSpeechRecognizeRunnable, 300);
    }

    /**
     * 当语音评测部分有结果调用
     */
    private void onHitSentence(ResultEntityDelegate resultEntity) {
        // Maps the matched sentence index back to its text and sends it with the score to the page
        // on the main thread. Example: sentences ["hello","bye"] and index 1 send text "bye".
        int newSenIdx = resultEntity.getNewSenIdx();
        final int score = resultEntity.getScore();
        mDLLoggerToDebug.d("3v3互动-识别语音成功: score = " + score + "," + speakContentList.get(newSenIdx));
        if (newSenIdx < 0) {
            return;
        }
        final String text = String.valueOf(speakContentList.get(newSenIdx));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                doTask(text, score);
            }
        });
    }

    /*课件传来识别语音句子*/
    protected void onCurPageText(String callbackData, JSONObject jsonData) {
        // A message with "data" starts a speech round for the sentences in data.text, and a
        // message without it ends the current round.
        Log.d("group3v3", "onCurPageTextdoTask" + jsonData.toString());
        try {
            if (jsonData.has("data")) {
                JSONObject data = jsonData.getJSONObject("data");
                initSpeakContent(data);
                interactionCourseWareBack.setTransferSpeech(true);
                initSpeechRecognize();
                mainHandler.postDelayed(startSpeechRecognizeRunnable, 300);
            } else {
                stopSpeechRecognize();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds both sentence forms from data.text, clearing the list first so an earlier page's
     * sentences are not reused. Example: ["a","b","c"] gives speakContent "a|b|c". A missing
     * "text" array leaves the list empty and speakContent unchanged.
     */
    public void initSpeakContent(JSONObject data) {
        try {
            speakContentList.clear();
            StringBuilder speakStr = new StringBuilder();
            JSONArray text = data.getJSONArray("text");
            for (int i = 0; i < text.length(); i++) {
                speakStr.append(text.get(i));
                speakContentList.add(text.get(i));
                if (i != text.length() - 1) {
                    speakStr.append("|");
                }
            }
            speakContent = speakStr.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 课件请求的Toast提示
     */
    protected void onToast(String callbackData, JSONObject jsonData) {
        Log.d("group3v3", "onToast");
        try {
            if (jsonData.has("data")) {
                JSONObject data = jsonData.getJSONObject("data");
                XesToastUtils.showToast(data.optString("text"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知课件正在说话但未识别出句子
     */
    public void courseWareComeOn() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "coursewareDoing");
            JSONObject data = new JSONObject();
            data.put("text", "");
            data.put("score", "");
            data.put("dirtyRead", true);
            jsonObject.put("data", data);
            sendToCourseware(wvSubjectWeb, jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * 向课件发送识别出的句子和分数
     */
    public void doTask(String text, int score) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "coursewareDoing");
            JSONObject data = new JSONObject();
            data.put("text", text);
            data.put("score", score);
            data.put("dirtyRead", false);
            jsonObject.put("data", data);
            sendToCourseware(wvSubjectWeb, jsonObject);
            Log.d("group3v3", "onCurPageText" + "doTask" + jsonObject.toString());
        } catch (Exception e) {
        }
    }

    public void doTransmit(String type) {

    }

    /**
     * Asks the page to submit on its own; the answer comes back later as a submitAnswer message.
     */
    public void doForce() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "force");
            sendToCourseware(wvSubjectWeb, jsonObject);
        } catch (Exception e) {
        }

    }

    /**
     * Forwards the page's "data" object to the task submit request; a missing "data" is swallowed
     * by the catch.
     */
    protected void onSubmitTask(String callbackData, JSONObject jsonData) {
        mDLLoggerToDebug.d("3v3互动-提交任务");
        try {
            toSubmitTask(jsonData.getJSONObject("data"));
            mDLLoggerToDebug.d(interactId + "submitTask:" + jsonData.getJSONObject("data") + "newsStep: 2");
        } catch (Exception e) {
        }
    }

    /**
     * Ends any speech round before deciding whether to submit, so recognition stops even when the
     * answer was already submitted. A repeat submit only shows a toast in single mode.
     */
    protected void onSubmitAnswer(String callbackData, JSONObject jsonData) {
        snoSubmit();
        stopSpeechRecognize();
        try {
            if (!isSubmit) {
                mDLLoggerToDebug.d("3v3互动-提交答案");
                toSubmitAnswer(jsonData.getJSONObject("data"));
            } else {
                if (isSingleMode) {
                    XesToastUtils.showToast("本题已作答，等待老师收题");
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Empty hooks for subclasses, called when a submit starts and when it succeeds.
     */
    protected void snoSubmit() {
    }

    protected void snoSubmitSucceed() {
    }

    /**
     * Only sets the flag that makes later partial speech results be ignored; the engine keeps
     * running until stopSpeechRecognize.
     */
    protected void onStopAnswer(String callbackData, JSONObject jsonData) {
        mDLLoggerToDebug.d("3v3互动-停止轮询");
        isGameOver = true;
    }


    /**
     * 提交任务数据
     */
    private void toSubmitTask(final JSONObject jsonData) {
        // Converts the org.json object to a Gson JsonObject, which the HTTP manager takes; errors
        // only reach the base callback handling.
        JsonObject jsonObject = new Gson().fromJson(jsonData.toString(), JsonObject.class);
        mTeachInteractionHttpManager.toSubmitTask(jsonObject, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                mDLLoggerToDebug.d(interactId + "submitTask:" + jsonData.toString() + "newsStep: 3");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }
        });
    }

    /**
     * 提交答案并获取答案数据上传阿里云
     */
    private void toSubmitAnswer(JSONObject jsonData) {
        // The answer state is saved locally before the request, with isAnswer 1 and the submit URL
        // from config, so a failed request leaves a record with the answer data.
        TeachInteractionSnoLog.snoSubmitRequest(mDLLogger, interactId);
        final long requestStartTime = System.currentTimeMillis();
        JsonObject jsonObject = new Gson().fromJson(jsonData.toString(), JsonObject.class);
        String submitUrl = LivePluginConfigUtil.getStringValue(mBaseLivePluginDriver.getInitModuleJsonStr(), "game3v3Submit");
        AnswerStateEntity answerStateEntity = new AnswerStateEntity();
        answerStateEntity.setInterectionId(interactId);
        answerStateEntity.setIsAnswer(1);
        answerStateEntity.setAnswerData(jsonData.toString());
        answerStateEntity.setSubmitUrl(submitUrl);
        answerStateEntity.setPlanId(mILiveRoomProvider.getDataStorage().getPlanInfo().getId());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        // Plan start time is in seconds and is multiplied by 1000 for Date, then formatted as
        // yyyyMMdd in the device's default time zone.
        answerStateEntity.setPlanDate(simpleDateFormat.format(new Date(mILiveRoomProvider.getDataStorage().getPlanInfo().getStartStampTime() * 1000L)));
        answerStateEntity.setTestType(127);
        QuestionManager.getInstance().saveAnswerState(answerStateEntity);
        mTeachInteractionHttpManager.toSubmitAnswer(jsonObject, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                snoSubmitSucceed();
                isSubmit = true;
                interactionCourseWareBack.submitSuccess((JSONObject) responseEntity.getJsonObject(), isForce);
                uploadAliCloud();
                AnswerStateEntity answerStateEntity = QuestionManager.getInstance().getAnswerState(interactId);
                if(answerStateEntity != null){
                    answerStateEntity.setIsSubmit(1);
                    QuestionManager.getInstance().saveAnswerState(answerStateEntity);
                }

                TeachInteractionSnoLog.snoSubmit(mDLLogger, interactId, "Y", System.currentTimeMillis() - requestStartTime, false);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (isForce == 1 && isSingleMode) {
                    interactionCourseWareBack.onH5ResultClose();
                }
                saveRetrySno(interactId, System.currentTimeMillis() - requestStartTime);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (isForce == 1 && isSingleMode) {
                    interactionCourseWareBack.onH5ResultClose();
                }

                saveRetrySno(interactId, System.currentTimeMillis() - requestStartTime);
            }
        });
    }

    /**
     * Logs a failed submit and then stores the same log map, with isResubmit and ex flags added,
     * as JSON on the saved answer state. If no state exists for the interaction, the retry log is
     * dropped.
     */
    private void saveRetrySno(String interactId, long l) {
        ConcurrentHashMap<String, String> submitSnoHashMap = TeachInteractionSnoLog.snoSubmit(mDLLogger, interactId, "N", l, false);
        submitSnoHashMap.put("isResubmit", "1");
        submitSnoHashMap.put("ex", "Y");
        Gson gson = new Gson();
        String retrySno = gson.toJson(submitSnoHashMap);
        AnswerStateEntity answerStateEntity = QuestionManager.getInstance().getAnswerState(interactId);
        if (answerStateEntity != null) {
            answerStateEntity.setRetrySno(retrySno);
            answerStateEntity.setEventType(TeachInteractionSnoLog.mEventType);
            QuestionManager.getInstance().saveAnswerState(answerStateEntity);
        }
    }


    /**
     * 给课件发送命令
     */
    protected void sendToCourseware(WebView mWebView, JSONObject obj) {
        // The mWebView argument is not used; every message goes through the StaticWeb bridge.
        staticWeb.sendToCourseware(obj, "*", "2");
        mDLLoggerToDebug.d("3v3互动-" + interactId + "sendToCourseware:type=" + obj);
    }

    /**
     * Serves page resources from the course cache when it has a response, and otherwise falls back
     * to the parent client's handling. HTTP error codes are turned into load log entries.
     */
    protected class CourseWebViewClient extends MyWebViewClient implements OnHttpCode {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = "" + request.getUrl();
            WebResourceResponse response = newCourseCache.shouldInterceptRequest(view, url);
            if (response != null) {
                Log.d("group3v3", "shouldInterceptRequest:url=" + url);
                return response;
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onHttpCode(String url, int code) {
            onReceivedHttpError(wvSubjectWeb, url, code, "");
        }


        @Override
        public void onReceivedHttpError(WebView view, String url, int statusCode, String errorResponse) {
            // Logs the failure with the current preload flag and the time difference. Before load
            // completes, startAnswerTime is still unset, so the difference is not a real load
            // time.
            TeachInteractionSnoLog.snoLoad(mDLLogger, interactId, ispreload, startAnswerTime - loadStartTime, errorResponse);
        }

        @Override
        protected void otherMsg(StableLogHashMap logHashMap, String url) {

        }
    }

    @Override
    protected void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        Log.d("group3v3", "onProgressChanged() : progress = " + newProgress);
    }

    @Override
    protected void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        TeachInteractionSnoLog.snoLoad(mDLLogger, interactId, ispreload, startAnswerTime - loadStartTime, description);
    }

    /**
     * The overlay is keyed by this class, which lets stopLoading hide it without holding a
     * reference; mContext must be an Activity.
     */
    private void startLoading() {
        Log.d("group3v3", "startLoading()");
        LiveLoadingManager.newInstance().showLoading((Activity) mContext, BaseInteractionNativePager.class,
                new LiveLoadingEntity(viewLevelTag, (ViewGroup) getInflateView()));
    }

    protected void stopLoading() {
        Log.d("group3v3", "stopLoading()");
        LiveLoadingManager.newInstance().hideLoading(BaseInteractionNativePager.class);
    }

    public void setStartInteractionTime(long startInteractionTime) {
        this.startInteractionTime = startInteractionTime;
    }

    /**
     * 禁掉老师的声音
     */
    private void turnDownVoice() {
        mDLLoggerToDebug.d("3v3互动-禁掉主讲声音");
        openVolume(false);

    }

    private void recoveryVoice() {
        mDLLoggerToDebug.d("3v3互动-恢复主讲声音");
        openVolume(true);
    }

    protected void openVolume(boolean isOpen) {
        PlayerActionBridge.setVolume(getClass(), isOpen ? 100 : 0);
    }

    private LineWaveVoiceExtendView userWaveView;
    private RelativeLayout rlSpeechVolumnMain;

    /**
     * Shows the volume wave and starts its animation, or hides it with INVISIBLE so the layout
     * keeps its space; it does nothing if the view was not found.
     */
    private void showSpeechVolumn(boolean isShow) {
        if (rlSpeechVolumnMain != null) {
            if (isShow) {
                rlSpeechVolumnMain.setVisibility(View.VISIBLE);
                startWaveView();
            } else {
                rlSpeechVolumnMain.setVisibility(View.INVISIBLE);
                stopWaveView();
            }
        }
    }

    private void startWaveView() {
        if (userWaveView != null) {
            userWaveView.setImage(R.drawable.live_business_audio_record_icon_normal_3v3);
            userWaveView.startRecord();
        }
    }

    private void stopWaveView() {
        if (userWaveView != null) {
            userWaveView.stopRecord();
        }
    }

    /**
     * Uploads only the latest recording file, and only if a session ever created one; upload
     * progress and results are ignored.
     */
    private void uploadAliCloud() {
        if (saveVideoFile == null) {
            return;
        }
        groupGameUpload.uploadWonderMoment(saveVideoFile, new XesStsUploadListener() {
            @Override
            public void onProgress(XesCloudResult result, int percent) {
            }

            @Override
            public void onSuccess(XesCloudResult result) {
            }

            @Override
            public void onError(XesCloudResult result) {

            }
        });
    }

    /**
     * The dialog is created once and reused. Retry clears both load flags, reloads the page and
     * rearms the timeout with the same delay, while Cancel closes the result view.
     */
    private void showTimeOutDialog() {
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false,
                    1);
            alertDialog.setDarkStyle();
        }
        alertDialog.initInfo("课件加载超时，请重试");
        alertDialog.setVerifyShowText("重试");
        alertDialog.setCancelShowText("取消");
        alertDialog.showDialog();

        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLoadComplete = isLoadTimeout = false;
                wvSubjectWeb.reload();
                LiveMainHandler.postDelayed(showTimeOutDialogRunnable, courseWareTimeOutTime);
            }
        });
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interactionCourseWareBack.onH5ResultClose();
            }
        });
    }

    /**
     * Fires after courseWareTimeOutTime. If the page has not sent loadComplete yet, it marks the
     * timeout so a late completion is not treated as a normal load, stops loading and shows the
     * retry dialog.
     */
    private Runnable showTimeOutDialogRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isLoadComplete) {
                isLoadTimeout = true;
                wvSubjectWeb.stopLoading();
                showTimeOutDialog();
            }
        }
    };


}
