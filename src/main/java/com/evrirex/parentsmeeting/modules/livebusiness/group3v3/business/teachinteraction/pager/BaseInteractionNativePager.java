/*
 * Hosts an H5 courseware page in a WebView for a group interaction, connects that page to native
 * speech assessment, and submits the page's answers over HTTP. The constructor shows a loading
 * view and reads the load timeout. setLiveHttpAction builds the HTTP manager that the submit paths
 * use, so it has to run before the page submits. loadCourseWare stores the page list and calls
 * initData, which starts the speech engine and loads the first page's preview URL with a timeout
 * timer. The page talks back through the "xesApp" JavaScript interface, and each message is
 * dispatched by its "type": loadComplete cancels the timer, curPageText starts or stops
 * recognition, and submitAnswer stops recognition and posts the answer. Recognized sentences and
 * voice activity go back to the page as coursewareDoing messages, and destroy cancels pending work
 * and unmutes the player.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.pager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.speech.delegate.EvaluatorDelegateListener;
import com.garrora.speech.delegate.ResultEntityDelegate;
import com.garrora.speech.delegate.SpeechInitParam;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.garrora.speech.delegate.SpeechParam;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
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
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.RtcAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.TeachInteractionSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.bll.InteractionCourseWareBack;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.entity.GameCourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.http.TeachInteractionHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.LineWaveVoiceExtendView;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.liveloading.LiveLoadingEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.liveloading.LiveLoadingManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.groupgame.cloud.GroupGameUpload;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.question.page.BaseCoursewareNativePager;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.GroupCourseCache;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.NewCourseCache;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.OnHttpCode;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.StaticWeb;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.WebInstertJs;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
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
 * Native pager for one interaction. Its state is driven from three sources: the caller
 * (loadCourseWare, submitData, destroy), the page's postMessage calls, and speech recognizer
 * callbacks delivered through the shared main handler.
 */
public class BaseInteractionNativePager extends BaseCoursewareNativePager {
    protected RelativeLayout rlSubjectLoading;
    protected ProgressBar pgCourseProg;
    protected TextView tvDataLoadingTip;
    protected ImageView ivLoading, ivWebViewBack, ivWebViewRefresh;
    protected LiveHttpAction liveHttpAction;
    /** 用户语音识别view */
    private LineWaveVoiceExtendView userWaveView;
    private File saveVideoFile;
    private RelativeLayout rlLivevideoSubjectWeb;
    /**
     * Constructor arguments are kept as given; this class reads only interactId, mGetInfo,
     * pageIds, pageType-independent flags and the callback, so the other values serve any subclass
     * that reads them.
     */
    int packageId;
    String pageIds;
    int coursewareId;
    int time;
    String interactId;
    LiveGetInfo mGetInfo;
    InteractionCourseWareBack interactionCourseWareBack;
    String pageType;
    LiveAndBackDebug mLiveAndBackDebug;
    /**
     * Becomes true when the server reports the interaction as already answered in live mode, or
     * after a successful submit. Once true, onSubmitAnswer stops posting answers and submitData
     * stops sending the force message.
     */
    public boolean isSubmit = false;
    /**
     * Starts false. When true, a repeated submit shows a toast, and a failed forced submit closes
     * the page through onH5ResultClose.
     */
    Boolean isSingleMode = false;
    /**
     * Stays 0 until submitData sets it to 1. It is passed to submitSuccess and checked in the
     * submit failure callbacks, so it marks a submission that began after the teacher forced
     * collection.
     */
    private int isForce = 0;
    /**
     * Makes sure only the first ".html" request goes through the index interceptor; later html
     * requests fall through to the general cache lookup.
     */
    private boolean addJs = false;
    Boolean firstIn = true;
    Boolean isPlayBack = false;
    Boolean isGameOver = false;
    /**
     * The recognizer result handler compares this to 3 and drops sentence hits while it holds that
     * value; subclasses can set it because it is protected.
     */
    protected int mState = 0;
    /**
     * Sentences of the current page in the order the page sent them. The recognizer's newSenIdx is
     * used as an index into this list.
     */
    ArrayList speakContentList = new ArrayList<>();
    /**
     * The same sentences joined with "|"; this is the text handed to the evaluator in
     * getSpeechParam.
     */
    String speakContent;
    private NewCourseCache newCourseCache;
    protected long startAnswerTime;//开始作答时间
    protected long nowTime;
    long startInteractionTime;//进入互动时间
    protected long releaseTime;
    private long loadStartTime;//开始加载时间
    /**
     * Whether the course cache reported the page as preloaded; it is only reported in the load
     * logs.
     */
    private boolean ispreload;
    protected TeachInteractionHttpManager mTeachInteractionHttpManager;
    /**
     * Set by loadCourseWare. initWebView reads element 0, so this must be filled and non-empty
     * before initData runs.
     */
    List<GameCourseWarePageEntity.PageListBean> pageListInfo;
    protected int packageAttr;
    /**
     * Guards coursewareComeOnRunable so that continuous voice posts it only once. The runnable
     * clears the flag itself after it sends its message, which lets the next loud frame post it
     * again.
     */
    protected boolean isComeOnRunablePosted = false;
    protected Runnable coursewareComeOnRunable = new Runnable() {
        @Override
        public void run() {
            courseWareComeOn();
            isComeOnRunablePosted = false;
        }
    };

    /**
     * Student ids whose remote RTC volume is muted while recognition runs and set back to 100 when
     * it stops. The local student's own id is skipped in both loops. The list starts empty.
     */
    List<Integer> onlineStuList;
    private GroupGameUpload groupGameUpload;
    private RelativeLayout rlSpeechVolumnMain;
    private SpeechManagerDelegate speechManagerDelegate;
    /**
     * Load timeout in milliseconds, never below 15000 after the constructor runs.
     */
    private long courseWareTimeOutTime;//页面加载timeout

    /**
     * Stores the interaction context, shows the loading view, and works out the timeout. For
     * example, a "coursewareTimeoutMS" property of "8000" becomes 15000, "20000" stays 20000, and
     * a non-numeric or null value makes Long.parseLong throw NumberFormatException, which falls
     * back to 15000.
     */
    public BaseInteractionNativePager(Context context, LiveGetInfo mGetInfo, int packageId, String pageIds,
                                      int coursewareId, int time, String interactId, InteractionCourseWareBack interactionCourseWareBack, String pageType,
                                      Boolean firstIn, Boolean isPlayBack, LiveAndBackDebug mLiveAndBackDebug) {
        super(context);
        mLogtf = new LogToFile(context, "group3v3");
        this.packageId = packageId;
        this.pageIds = pageIds;
        this.coursewareId = coursewareId;
        this.time = time;
        this.interactId = interactId;
        this.mGetInfo = mGetInfo;
        this.interactionCourseWareBack = interactionCourseWareBack;
        this.pageType = pageType;
        this.firstIn = firstIn;
        this.isPlayBack = isPlayBack;
        this.mLiveAndBackDebug = mLiveAndBackDebug;
        startLoading();
        onlineStuList = new ArrayList<>();
        groupGameUpload = new GroupGameUpload(mContext);
        try {
            courseWareTimeOutTime = Long.parseLong(mGetInfo.getProperties(101, "coursewareTimeoutMS"));
            if (courseWareTimeOutTime < 15000) {
                courseWareTimeOutTime = 15000;
            }
        } catch (NumberFormatException e) {
            courseWareTimeOutTime = 15000;
            e.printStackTrace();
        }
    }

    @Override
    public View initView() {
        // Inflates the layout and looks up the web container, the WebView, and the back, refresh,
        // loading and voice-wave views. The wave view starts with its disabled icon until
        // recognition begins.
        View view = View.inflate(mContext, R.layout.page_groupclass_game_3v3, null);
        rlLivevideoSubjectWeb = view.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.rl_livevideo_subject_web);
        wvSubjectWeb = view.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.wv_livevideo_subject_web);
        ivWebViewRefresh = view.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.iv_livevideo_subject_refresh);
        ivWebViewBack = view.findViewById(R.id.live_livevideo_subject_back);
        rlSubjectLoading = view.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.rl_livevideo_subject_loading);
        ivLoading = view.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.iv_data_loading_show);
        pgCourseProg = view.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.pg_livevideo_new_course_prog);
        tvDataLoadingTip = view.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.tv_data_loading_tip);
        rlSpeechVolumnMain = view.findViewById(R.id.rl_group_game_speech);
        userWaveView = view.findViewById(R.id.vwv_userWaveView);
        userWaveView.setImage(R.drawable.live_business_audio_record_icon_disable_3v3);
        ivWebViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // In playback the host is told to close the result page; in live mode the back
                // button finishes the hosting Activity instead.
                if (isPlayBack) {
                    interactionCourseWareBack.onH5ResultClose();
                } else {
                    if (mContext != null && mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivWebViewRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Reloads the current page only. The loaded and timed-out flags and the timeout
                // timer are left as they are.
                wvSubjectWeb.reload();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        initSpeak();
        initWebView();

    }

    /**
     * Reuses one delegate instance per pager and initializes offline assessment in English or
     * non-English mode, according to isEnglish.
     */
    private void initSpeak() {
        boolean english = isEnglish();
        if (speechManagerDelegate == null) {
            speechManagerDelegate = SpeechManagerDelegate.getInstance(mContext.getApplicationContext());
        }
        SpeechInitParam init = new SpeechInitParam("BaseInteractionNativePager", english, AppConfig.DEBUG);
        speechManagerDelegate.initSpeechAssessOffline(init, null);
    }

    private void initWebView() {
        // The cache is keyed by plan id and page ids; its interceptors serve requests in
        // CourseWebViewClient, and loadCourseWareUrl reports the preload state.
        newCourseCache = new GroupCourseCache(mContext, mGetInfo.getId(), pageIds, true);
        wvSubjectWeb.setWebChromeClient(new MyWebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Any console line from the page that contains "sendToCourseware" is reported as a
                // caught exception under this class's tag, so page-side bridge errors show up in
                // crash reports.
                if (("" + consoleMessage.message()).contains("sendToCourseware")) {
                    LiveCrashReport.postCatchedException(new LiveException(TAG));
                }
                return super.onConsoleMessage(consoleMessage);
            }

        });
        wvSubjectWeb.setWebViewClient(new CourseWebViewClient());
        // Registers the bridge under the name "xesApp". Each postMessage is routed by its "type"
        // field. "coursewareDoing" and unknown types are ignored, and a message without "type"
        // throws JSONException, which is caught and printed.
        wvSubjectWeb.addJavascriptInterface(new StaticWeb(
                mContext, wvSubjectWeb, pageIds, creattime, new StaticWeb.OnMessage() {


            @Override
            public void postMessage(String pageId, String method, JSONObject message, String sign) {
                try {
                    logger.d("3v3接收h5信息：" + message.toString());
                    String type = message.getString("type");
                    if ("loadComplete".equals(type)) {
                        onLoadComplete(pageId, message);
                    } else if ("coursewareDoing".equals(type)) {
                    } else if ("curPageText".equals(type)) {
                        onCurPageText(pageId, message);
                    } else if ("toast".equals(type)) {
                        onToast(pageId, message);
                    } else if ("submitTask".equals(type)) {
                        onSubmitTask(pageId, message);
                    } else if ("submitAnswer".equals(type)) {
                        onSubmitAnswer(pageId, message);
                    } else if ("stopRoundRobin".equals(type)) {
                        onStopAnswer(pageId, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }), "xesApp");
        // Only the first page of the package is loaded.
        String path = pageListInfo.get(0).getPreviewPath();
        // getProtocal returns "2", so this takes the else branch and appends the platform flag,
        // with "&" when a query string is already present. For example, "page.html" becomes
        // "page.html?cw_platform=android", and "page.html?a=1" becomes
        // "page.html?a=1&cw_platform=android".
        if (TextUtils.isEmpty(getProtocal()) || TextUtils.equals("0", getProtocal()) || TextUtils.equals("1", getProtocal())) {
            wvSubjectWeb.loadUrl(path);
        } else {
            if (path.contains("?")) {
                wvSubjectWeb.loadUrl(path + "&cw_platform=android");
            } else {
                wvSubjectWeb.loadUrl(path + "?cw_platform=" + "android");
            }
        }
        TeachInteractionSnoLog.snoLoading(mLiveAndBackDebug, interactId);
        // Start time for the load duration that onLoadComplete logs.
        loadStartTime = System.currentTimeMillis();
        // A preload state of 0 or 1 counts as preloaded; any other value does not. For example, 2
        // gives ispreload = false.
        int preLoadState = newCourseCache.loadCourseWareUrl(path);
        if (preLoadState == 0) {
            ispreload = true;
        } else {
            ispreload = preLoadState == 1;
        }

        // Arms the load timeout. onLoadComplete removes it; if the page has not reported by then,
        // the timeout dialog appears.
        LiveMainHandler.postDelayed(showTimeOutDialogRunnable, courseWareTimeOutTime);
    }

    /**
     * Same exit behaviour as the back button in initView: close the result page in playback,
     * finish the Activity in live mode.
     */
    public void onBack() {
        if (isPlayBack) {
            interactionCourseWareBack.onH5ResultClose();
        } else {
            if (mContext != null && mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
        }
    }

    /**
     * Pending callbacks are removed first so that a delayed recognizer restart or the timeout
     * dialog cannot fire after teardown. Recognition is then stopped, which also restores the
     * other students' volumes. The dialog is cancelled, the wave view is released, and the WebView
     * is destroyed.
     */
    public void destroy() {
        mLogtf.d("3v3互动-BaseInteractionNativePager destroy");
        mainHandler.removeCallbacks(startSpeechRecognizeRunnable);
        LiveMainHandler.removeCallbacks(showTimeOutDialogRunnable);
        stopSpeechRecognize();
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
        if (userWaveView != null) {
            userWaveView.stopRecord();
            userWaveView = null;
        }
        mLogtf.d("3v3互动-关掉网页");
        if (wvSubjectWeb != null) {
            wvSubjectWeb.destroy();
        }
        // Unmutes the teacher stream again even though stopSpeechRecognize already did it;
        // setMuteMode(false) is applied twice.
        recoveryVoice();
    }

    /**
     * Creates the HTTP manager used by toSubmitTask and toSubmitAnswer. Without this call those
     * methods have no manager to use.
     */
    public void setLiveHttpAction(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
        mTeachInteractionHttpManager = new TeachInteractionHttpManager(liveHttpAction, mGetInfo);
    }

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }

    /**
     * An isAnswer of 1 marks the interaction as submitted only in live mode, so playback still
     * lets the student answer. The page list, package attribute and server time are stored before
     * initData, because initData loads from pageListInfo.
     */
    public void loadCourseWare(GameCourseWarePageEntity gameCourseWarePageEntity) {
        if (gameCourseWarePageEntity.getIsAnswer() == 1 && !isPlayBack) {
            isSubmit = true;
        }
        pageListInfo = gameCourseWarePageEntity.getPageList();
        packageAttr = gameCourseWarePageEntity.getPackageAttr();
        nowTime = gameCourseWarePageEntity.getNowTime();
        initData();
    }

    /**
     * Forced collection from outside. isForce is set even when the answer is already in, so a
     * later failure callback sees it. The force message reaches the page only while nothing has
     * been submitted.
     */
    public void submitData() {
        isForce = 1;
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
        if (!isSubmit) {
            doForce();
        }
    }

    /**
     * The web container is made visible on every load completion. If the timeout already fired,
     * the dialog stays up and no timing is logged. Otherwise the dialog and timer are cleared and
     * the answer clock starts. For example, a loadStartTime of 1000 and a completion at 4500 logs
     * a load of 3500 ms.
     */
    protected void onLoadComplete(String pageId, JSONObject message) {
        post(new Runnable() {
            @Override
            public void run() {
                rlLivevideoSubjectWeb.setVisibility(View.VISIBLE);
            }
        });
        isLoadComplete = true;
        if (isLoadTimeout) {
            //如果已经超时了，就不做处理
            return;
        }
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
        LiveMainHandler.removeCallbacks(showTimeOutDialogRunnable);
        startAnswerTime = System.currentTimeMillis();
        TeachInteractionSnoLog.snoLoad(mLiveAndBackDebug, interactId,
                ispreload, startAnswerTime - loadStartTime, "");
    }


    private boolean isEnglish() {

        // Returns true when the subject id list contains "3" or "24", and false when the list is
        // null or has neither.
        String[] subjectids = mGetInfo.getSubjectIds();
        if (subjectids != null) {
            List<String> subjectIds = Arrays.asList(subjectids);
            if (subjectIds.contains("3") || subjectIds.contains("24")) {
                return true;
            }
        }
        return false;
    }


    /** 延迟启动语音识别 */
    private Runnable startSpeechRecognizeRunnable = new Runnable() {
        @Override
        public void run() {
            startSpeechRecognize();
        }
    };
    /**
     * Set by onLoadComplete. The timeout runnable checks it, and the retry button resets it
     * together with isLoadTimeout.
     */
    Boolean isLoadComplete = false;
    Boolean isLoadTimeout = false;

    /**
     * Runs after courseWareTimeOutTime. If the page has not reported completion, it marks the load
     * as timed out so that a late loadComplete is ignored, stops loading, and shows the retry
     * dialog.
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
    ConfirmAlertDialog alertDialog;

    /**
     * Without record-audio permission it requests the permission and returns. When the permission
     * is granted it calls itself again and so reaches startSpeechAssess. A denial only logs, so
     * recognition stays off.
     */
    private void startSpeechRecognize() {
        if (!XesPermission.hasSelfPermission(mContext, "android.permission.RECORD_AUDIO")) {
            XesPermission.checkPermission(mContext, new LiveActivityPermissionCallback() {
                @Override
                public void onFinish() {
                    logger.i("onFinish()");
                }

                @Override
                public void onDeny(String permission, int position) {
                    logger.i("onDeny()");
                }

                @Override
                public void onGuarantee(String permission, int position) {
                    logger.i("onGuarantee()");
                    startSpeechRecognize();
                }
            }, new int[]{202});
            return;
        }
        startSpeechAssess();

    }

    /**
     * Starts one recognition session. Status 0 only logs the score. Status -100 schedules a
     * restart through onRecognizeStop. Status 1 forwards a sentence hit when newSenIdx is at least
     * 0, unless the game is over or mState is 3, and a hit cancels any pending come-on message.
     */
    private void startSpeechAssess() {
        SpeechParam params = getSpeechParam();
        if (speechManagerDelegate != null) {
            speechManagerDelegate.startSpeechLib(params, new EvaluatorDelegateListener() {
                @Override
                public void onBeginOfSpeech() {
                    mLogtf.d("3v3互动-开启识别语音" + isEnglish());
                }

                @Override
                public void onResult(String json) {
                    ResultEntityDelegate resultEntity = JsonUtil.GsonToBean(json, ResultEntityDelegate.class);
                    if (resultEntity.getStatus() == 0) {
                        mLogtf.d("3v3互动-onEvaluatorSuccess(): score = " + resultEntity.getScore());
                    } else if (resultEntity.getStatus() == -100) {

                        onRecognizeStop(resultEntity);

                    } else if (resultEntity.getStatus() == 1) {   // 识别语音
                        if (isGameOver) {
                            mLogtf.d("3v3互动-识别语音isGameOver=" + isGameOver);
                            return;
                        }
                        if (mState == 3) {
                            mLogtf.d("3v3互动-识别语音" + "LiveActivityState.STOPPED");
                            return;
                        }
                        if (resultEntity.getNewSenIdx() >= 0) {
                            logger.d("3v3互动-识别语音成功: score = " + resultEntity.getScore() + ", index: " + resultEntity.getNewSenIdx());
                            onHitSentence(resultEntity);
                            mainHandler.removeCallbacks(coursewareComeOnRunable);
                            isComeOnRunablePosted = false;
                        }
                    }
                }

                @Override
                public void onVolumeUpdate(int volume) {

                    // Any frame louder than 10 arms a single 3-second come-on message. For
                    // example, volume 15 at 0 s posts it; a sentence hit at 2 s removes it; with
                    // no hit, at 3 s the page gets an empty-text message marked dirtyRead. A
                    // volume of exactly 10 does not arm it.
                    if (volume > 10) {
                        if (!isComeOnRunablePosted) {
                            mainHandler.postDelayed(coursewareComeOnRunable, 3000);
                            isComeOnRunablePosted = true;
                        }
                    }
                    if (userWaveView != null) {
                        userWaveView.setVolume(volume);
                    }
                }

            });
        }
    }

    /**
     * Builds the parameters for each session. The first call, while saveVideoFile is still null,
     * deletes the whole cache folder. Every call then names a new file from the current
     * millisecond, so the most recent recording path is what uploadAliCloud later sends. Recording
     * is requested only in playback, and the pid is chosen by language.
     */
    private SpeechParam getSpeechParam() {
        File cacheFile = LiveCacheFile.geCacheFile(mContext, "groupgame3v3");
        if (saveVideoFile == null) {
            XesFileUtils.deleteDir(cacheFile);
        }
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        String businessType = "BaseInteractionNativePager";
        boolean english = isEnglish();
        saveVideoFile = new File(cacheFile, "ise" + System.currentTimeMillis() + ".mp3");
        SpeechParam params = new SpeechParam();
        params.setNeedRecord(isPlayBack);
        params.setEnglish(english);
        params.setLocalPath(saveVideoFile.getPath());
        params.setStrEvaluator(speakContent);
        params.setStuId(LiveAppUserInfo.getInstance().getStuId());
        params.setBusinessType(businessType);
        params.setMult("1");
        String pid;
        if (english) {
            pid = "1103801";
        } else {
            pid = "1103802";
        }
        params.setPid(pid);
        params.setEvaluator_core_type("5");
        params.setLearning_stage(mGetInfo.getStudentLiveInfo().getLearning_stage());
        params.setVad_max_sec("90");
        params.setVad_pause_sec("90");
        return params;
    }

    /**
     * Prepares for listening by muting the teacher stream, showing the volume view on the UI
     * thread, and setting every other online student's remote volume to 0. The local id is parsed
     * from mGetInfo and compared as an Integer with each entry.
     */
    private void initSpeechRecognize() {
        turnDownVoice();
        post(new Runnable() {
            @Override
            public void run() {
                showSpeechVolumn(true);
            }
        });
        RtcAction rtcAction = ProxUtil.getProxUtil().get(mContext, RtcAction.class);
        for (int i = 0; i < onlineStuList.size(); i++) {
            if (!Integer.valueOf(mGetInfo.getStuId()).equals(onlineStuList.get(i))) {
                rtcAction.setRemoteVolume(onlineStuList.get(i), 0);
            }
        }
    }

    /**
     * Undoes initSpeechRecognize: it stops the engine, cancels the pending come-on message,
     * restores the other students' volumes to 100, hides the volume view, turns off speech
     * transfer, and unmutes the teacher.
     */
    private void stopSpeechRecognize() {

        if (speechManagerDelegate != null) {
            speechManagerDelegate.stop();
        }
        mainHandler.removeCallbacks(coursewareComeOnRunable);
        isComeOnRunablePosted = false;
        RtcAction rtcAction = ProxUtil.getProxUtil().get(mContext, RtcAction.class);
        for (int i = 0; i < onlineStuList.size(); i++) {
            if (!Integer.valueOf(mGetInfo.getStuId()).equals(onlineStuList.get(i))) {
                rtcAction.setRemoteVolume(onlineStuList.get(i), 100);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                showSpeechVolumn(false);
            }
        });
        RTCControler.getInstance(mContext).setTransferSpeechCommon(false);
        recoveryVoice();
        mLogtf.d("3v3互动-关闭识别语音");
    }

    /**
     * Restarts listening 300 ms after the engine stops, but only while the pager is still
     * attached; once detached, the loop ends.
     */
    private void onRecognizeStop(ResultEntityDelegate resultEntity) {
        if (isAttach()) {
            mainHandler.postDelayed(startSpeechRecognizeRunnable, 300);
        }
    }

    /**
     * Turns the recognizer's index into the matching sentence and hands it, with the score, to
     * doTask on the main handler, because doTask talks to the WebView.
     */
    private void onHitSentence(ResultEntityDelegate resultEntity) {
        int index = resultEntity.getNewSenIdx();
        int score = resultEntity.getScore();
        mLogtf.d("3v3互动-识别语音成功: score = " + score + "," + speakContentList.get(index));
        if (index < 0) {
            return;
        }
        final String doTaskWords = String.valueOf(speakContentList.get(index));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                doTask(doTaskWords, score);
            }
        });
    }

    /**
     * Rebuilds both sentence forms from data.text. For example, ["apple","banana"] gives a list of
     * two entries and the string "apple|banana", and an empty array gives an empty list and "".
     * Without a "text" array, the list has already been cleared while speakContent keeps its old
     * value.
     */
    public void initSpeakContent(JSONObject data) {
        try {
            speakContentList.clear();
            StringBuilder stringBuilder = new StringBuilder();
            JSONArray jsonArray = data.getJSONArray("text");
            for (int i = 0; i < jsonArray.length(); i++) {
                stringBuilder.append(jsonArray.get(i));
                speakContentList.add(jsonArray.get(i));
                if (i != jsonArray.length() - 1) {
                    stringBuilder.append("|");
                }

            }
            speakContent = stringBuilder.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * A message with data starts listening for the new sentences: transfer is enabled, others are
     * muted, and the session starts 300 ms later. A message without data stops listening.
     */
    protected void onCurPageText(String pageId, JSONObject message) {
        logger.d("onCurPageTextdoTask" + message.toString());
        try {
            if (message.has("data")) {
                JSONObject data = message.getJSONObject("data");
                initSpeakContent(data);
                RTCControler.getInstance(mContext).setTransferSpeechCommon(true);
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
     * Shows data.text as a toast; a message without data is ignored.
     */
    protected void onToast(String pageId, JSONObject message) {
        logger.d("onToast");
        try {
            if (message.has("data")) {
                JSONObject data = message.getJSONObject("data");
                XesToastUtils.showToast(data.optString("text"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void doTransmit(String transmitStudentAnswer) {


    }

    public void getProgressActive(Boolean isProgressActiveNow) {


    }

    /**
     * Tells the page that the student is speaking without matching a sentence, sending empty text
     * and score with dirtyRead set to true.
     */
    public void courseWareComeOn() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "coursewareDoing");
            JSONObject dataObject = new JSONObject();
            dataObject.put("text", "");
            dataObject.put("score", "");
            dataObject.put("dirtyRead", true);
            jsonObject.put("data", dataObject);
            sendToCourseware(wvSubjectWeb, jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * Reports a matched sentence to the page. For example, word "apple" with score 80 sends
     * {"type":"coursewareDoing","data":{"text":"apple","score":80,"dirtyRead":false}}. JSON or
     * send errors are swallowed.
     */
    public void doTask(String word, int score) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "coursewareDoing");
            JSONObject dataObject = new JSONObject();
            dataObject.put("text", word);
            dataObject.put("score", score);
            dataObject.put("dirtyRead", false);
            jsonObject.put("data", dataObject);
            sendToCourseware(wvSubjectWeb, jsonObject);
            logger.d("onCurPageTextdoTask" + jsonObject.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Sends a bare {"type":"force"} message so the page can act on the forced collection.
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
     * Forwards the page's task data to the server. A message without "data" throws, and the
     * exception is swallowed without a request.
     */
    protected void onSubmitTask(final String pageId, JSONObject message) {
        mLogtf.d("3v3互动-提交任务");
        try {
            final JSONObject data = message.getJSONObject("data");
            toSubmitTask(data);
            mLogtf.d(interactId + "submitTask:" + message.getJSONObject("data") + "newsStep: 2");
        } catch (Exception e) {
        }
    }

    /**
     * Hook called at the start of onSubmitAnswer, before recognition stops; it does nothing in
     * this class.
     */
    protected void snoSubmit() {

    }

    /**
     * Recognition stops on every submit message, including repeats. The answer is posted only
     * while isSubmit is false; in single mode a repeat shows a toast instead.
     */
    protected void onSubmitAnswer(String pageId, JSONObject message) {
        snoSubmit();
        stopSpeechRecognize();
        try {
            if (!isSubmit) {
                mLogtf.d("3v3互动-提交答案");
                toSubmitAnswer(message.getJSONObject("data"));
            } else {
                if (isSingleMode) {
                    XesToastUtils.showToast("本题已作答，等待老师收题");
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Marks the game as over so that later sentence hits are dropped. The recognizer itself keeps
     * running until stopSpeechRecognize.
     */
    protected void onStopAnswer(final String pageId, JSONObject message) {
        mLogtf.d("3v3互动-停止轮询");
        isGameOver = true;
    }

    /**
     * Hook called first in the submit success callback; it does nothing in this class.
     */
    protected void snoSubmitSucceed() {

    }


    /**
     * Converts the org.json object to a Gson JsonObject through its string form, because the HTTP
     * manager takes Gson types. Success is only logged, and errors go to the base callback.
     */
    private void toSubmitTask(final JSONObject data) {
        JsonObject jsonObject = new Gson().fromJson(data.toString(), JsonObject.class);
        mTeachInteractionHttpManager.toSubmitTask(jsonObject, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                mLogtf.d(interactId + "submitTask:" + data.toString() + "newsStep: 3");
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
     * Saves the answer state locally before the request so that it survives a failure, and sets
     * isSubmit only on success. The plan date converts seconds to milliseconds before formatting;
     * for example, 86400 seconds formats as "19700102" in UTC.
     */
    private void toSubmitAnswer(final JSONObject data) {
        TeachInteractionSnoLog.snoSubmitRequest(mLiveAndBackDebug, interactId);
        final long submitStart = System.currentTimeMillis();
        JsonObject jsonObject = new Gson().fromJson(data.toString(), JsonObject.class);
        String submitUrl = mGetInfo.getProperties(101, "game3v3Submit");
        AnswerStateEntity answerStateEntity = new AnswerStateEntity();
        answerStateEntity.setInterectionId(interactId);
        answerStateEntity.setIsAnswer(1);
        answerStateEntity.setAnswerData(data.toString());
        answerStateEntity.setSubmitUrl(submitUrl);
        answerStateEntity.setPlanId(mGetInfo.getId());
        answerStateEntity.setPlanDate(new SimpleDateFormat("yyyyMMdd").format(new Date(mGetInfo.getsTime() * 1000L)));
        answerStateEntity.setTestType(127);
        QuestionManager.getInstance().saveAnswerState(answerStateEntity);
        mTeachInteractionHttpManager.toSubmitAnswer(jsonObject, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                snoSubmitSucceed();
                isSubmit = true;
                // The server response and the force flag go to the host, the last recording is
                // uploaded, and the stored state is marked as submitted.
                interactionCourseWareBack.submitSuccess((JSONObject) responseEntity.getJsonObject(), isForce);
                uploadAliCloud();
                AnswerStateEntity answerStateEntity = QuestionManager.getInstance().getAnswerState(interactId);
                if (answerStateEntity != null) {
                    answerStateEntity.setIsSubmit(1);
                    QuestionManager.getInstance().saveAnswerState(answerStateEntity);
                }
                TeachInteractionSnoLog.snoSubmit(mLiveAndBackDebug, interactId, "Y",
                        System.currentTimeMillis() - submitStart, false);

            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // A forced submit that fails in single mode closes the page. Every failure stores
                // a retry log record with the elapsed time.
                if (isForce == 1) {
                    if (isSingleMode) {
                        interactionCourseWareBack.onH5ResultClose();
                    }
                }
                saveRetrySno(interactId, System.currentTimeMillis() - submitStart);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (isForce == 1) {
                    if (isSingleMode) {
                        interactionCourseWareBack.onH5ResultClose();
                    }
                }
                saveRetrySno(interactId, System.currentTimeMillis() - submitStart);
            }
        });
    }

    /**
     * Builds a failed-submit log entry, tags it as a resubmit, and stores its JSON together with
     * the event type on the saved answer state, so the entry can be sent when the answer is
     * retried. Nothing is stored when no state exists for this interaction.
     */
    private void saveRetrySno(String interactId, long cost) {
        ConcurrentHashMap snoHashMap = TeachInteractionSnoLog.snoSubmit(mLiveAndBackDebug,
                this.interactId, "N", cost, false);
        snoHashMap.put("isResubmit", "1");
        snoHashMap.put("ex", "Y");
        String retrySno = new Gson().toJson(snoHashMap);
        AnswerStateEntity answerStateEntity = QuestionManager.getInstance().getAnswerState(interactId);
        if (answerStateEntity != null) {
            answerStateEntity.setRetrySno(retrySno);
            answerStateEntity.setEventType(TeachInteractionSnoLog.mEventType);
            QuestionManager.getInstance().saveAnswerState(answerStateEntity);
        }
    }


    protected void sendToCourseware(WebView wvSubjectWeb, JSONObject jsonObject) {
        // Posts with target origin "*" and the protocol value from getProtocal.
        StaticWeb.sendToCourseware(wvSubjectWeb, jsonObject, "*", getProtocal());
        mLogtf.d("3v3互动-" + interactId + "sendToCourseware:type=" + jsonObject);
    }

    /**
     * Shows the shared loading view. It casts mContext to Activity, so the pager must be created
     * with an Activity context.
     */
    private void startLoading() {
        logger.d("startLoading()");
        LiveLoadingEntity liveLoadingEntity = new LiveLoadingEntity(LiveVideoLevel.LEVEL_QUES, (ViewGroup) mView);
        LiveLoadingManager.newInstance().showLoading((Activity) mContext, BaseInteractionNativePager.class, liveLoadingEntity);
    }

    @Override
    protected void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        logger.d("onProgressChanged() : progress = " + newProgress);
    }

    @Override
    protected void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Load errors are logged with the same timing fields and the error description.
        super.onReceivedError(view, errorCode, description, failingUrl);
        TeachInteractionSnoLog.snoLoad(mLiveAndBackDebug, interactId, ispreload,
                startAnswerTime - loadStartTime, description);
    }

    /**
     * 隐藏加载样式
     */
    protected void stopLoading() {
        // Hides the loading view that startLoading showed, keyed by this class.
        logger.d("stopLoading()");
        LiveLoadingManager.newInstance().hideLoading(BaseInteractionNativePager.class);
    }


    /**
     * Serves page resources from the course cache and reports HTTP errors to the load log.
     */
    protected class CourseWebViewClient extends MyWebViewClient implements OnHttpCode {

        @Override
        protected void otherMsg(StableLogHashMap stableLogHashMap, String message) {
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = "" + request.getUrl();
            // This block runs only for an empty, "0" or "1" protocol. It sends the first html
            // request to the index interceptor and script requests to the script interceptor, and
            // when either has no response it stops loading and shows a toast. With the protocol at
            // "2", requests go straight to the general cache lookup below.
            if (TextUtils.isEmpty(getProtocal()) || TextUtils.equals("0", getProtocal()) || TextUtils.equals("1", getProtocal())) {
                if (url.contains(".html")) {
                    if (!addJs) {
                        addJs = true;
                        WebResourceResponse response = newCourseCache.interceptIndexRequest(view, url);
                        try {
                            mLogtf.d("shouldInterceptRequest:index:url=" + url + ",response=null?" + (response == null));
                        } catch (Exception e) {
                            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                        }
                        if (response != null) {
                            return response;
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    wvSubjectWeb.stopLoading();
                                }
                            });
                            XesToastUtils.showToast(mContext, "加载失败，请刷新");
                        }
                    }
                } else if (url.contains(WebInstertJs.indexStr())) {
                    WebResourceResponse response = newCourseCache.interceptJsRequest(view, url);
                    try {
                        mLogtf.d("shouldInterceptRequest:js:url=" + url + ",response=null?" + (response == null));
                    } catch (Exception e) {
                        LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                    }
                    if (response != null) {
                        return response;
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                wvSubjectWeb.stopLoading();
                            }
                        });
                        XesToastUtils.showToast(mContext, "加载失败，请刷新");
                    }
                }
            }
            // Any request the cache can serve is answered locally; otherwise the WebView loads it
            // normally.
            WebResourceResponse response = newCourseCache.shouldInterceptRequest(view, url);
            if (response != null) {
                logger.d("shouldInterceptRequest:url=" + url);
                return response;
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onHttpCode(String url, int code) {
            // HTTP codes reported by the cache are routed into the same error logging as the
            // WebView's own HTTP errors.
            onReceivedHttpError(wvSubjectWeb, url, code, "");
        }

        @Override
        public void onReceivedHttpError(WebView view, String url, int statusCode, String data) {
            TeachInteractionSnoLog.snoLoad(mLiveAndBackDebug, interactId, ispreload,
                    startAnswerTime - loadStartTime, data);
        }

    }

    public void setStartInteractionTime(long startInteractionTime) {
        this.startInteractionTime = startInteractionTime;
    }

    /**
     * Mutes the teacher's player while the student speaks, so it is not picked up by the
     * microphone. Nothing happens when no player fragment is registered.
     */
    private void turnDownVoice() {
        mLogtf.d("3v3互动-禁掉主讲声音");
        BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        if (basePlayerFragment != null) {
            basePlayerFragment.setMuteMode(true);
        }
    }

    /**
     * Reverses turnDownVoice. It is called from stopSpeechRecognize and destroy.
     */
    private void recoveryVoice() {
        mLogtf.d("3v3互动-恢复主讲声音");
        BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        if (basePlayerFragment != null) {
            basePlayerFragment.setMuteMode(false);
        }
    }

    /**
     * 显示用户音量
     */
    private void showSpeechVolumn(boolean isVisible) {

        if (rlSpeechVolumnMain != null) {
            if (isVisible) {
                rlSpeechVolumnMain.setVisibility(View.VISIBLE);
                startWaveView();
            } else {
                rlSpeechVolumnMain.setVisibility(View.INVISIBLE);
                stopWaveView();
            }
        }
    }


    /**
     * Switches the wave view from the disabled icon to the normal icon before it starts animating.
     */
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
     * Uploads the file path from the most recent getSpeechParam after a successful submit; the
     * progress, error and success callbacks do nothing. Nothing is uploaded when no session was
     * ever started.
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
            public void onError(XesCloudResult result) {

            }

            @Override
            public void onSuccess(XesCloudResult result) {

            }
        });

    }


    /**
     * The dialog is created once and reused. Its text and listeners are set again on each timeout.
     * Retry clears both load flags, reloads and arms a new timer, so a second timeout can show the
     * dialog again. Cancel closes the page through the host callback.
     */
    private void showTimeOutDialog() {
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
            alertDialog.setDarkStyle();
        }
        alertDialog.initInfo("课件加载超时，请重试");
        alertDialog.setVerifyShowText("重试");
        alertDialog.setCancelShowText("取消");
        alertDialog.showDialog();
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                isLoadComplete = false;
                isLoadTimeout = false;
                wvSubjectWeb.reload();
                LiveMainHandler.postDelayed(showTimeOutDialogRunnable, courseWareTimeOutTime);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                interactionCourseWareBack.onH5ResultClose();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Returns "2" in every case. That value selects the cw_platform suffix in initWebView, skips
     * the index and script interceptors, and is passed to StaticWeb.sendToCourseware.
     */
    private String getProtocal() {
        return "2";
    }
}
