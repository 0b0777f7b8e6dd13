/*
 * Runs a Chinese speaking question from the courseware in a WebView during playback. It fetches
 * the question list over HTTP, loads the first question's preview page through a local cache, and
 * trades JSON messages with that page through the "xesApp" JavaScript bridge. When the page sends
 * assessment data, it records the student's voice with the speech SDK against the listed phrases,
 * and each phrase scoring at least the cutoff is posted back to the page as an answer; ended or
 * failed sessions restart after a short delay until an answer arrives or the page goes away. The
 * page's "answer" message leads to submit, then the student result is fetched and shown in a
 * reward result pager whose close tears the page down. Mutable fields such as tests, currentIndex,
 * the two TreeMaps and the isAssessing, recognizeSuccess and isDestory flags are shared across
 * these callbacks, and setmCourseWareHttpManager must be called after construction before anything
 * loads.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.speech.speechrecognizer.EvaluatorListener;
import com.garrora.speech.speechrecognizer.ResultEntity;
import com.garrora.speech.speechrecognizer.SpeechParamEntity;
import com.garrora.speech.utils.SpeechEvaluatorUtils;
import com.garrora.speech.utils.SpeechUtils;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.entity.EnglishH5Entity;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.FutureCourseWareSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware.TransformOldToNewUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware.http.OldCourseWareHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.ResultPagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.ContextLiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.WebViewRequest;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LogConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;
import com.evrirex.parentsmeeting.modules.livevideo.event.LiveRoomH5CloseEvent;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.question.business.QuestionOnSubmit;
import com.evrirex.parentsmeeting.modules.livevideo.question.dialog.CourseTipDialog;
import com.evrirex.parentsmeeting.modules.livevideo.question.entity.NewCourseSec;
import com.evrirex.parentsmeeting.modules.livevideo.question.http.CourseWareHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.question.page.BaseCoursewareNativePager;
import com.evrirex.parentsmeeting.modules.livevideo.question.page.BaseQuestionWebInter;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.NewCourseCache;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.OnHttpCode;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.StaticWeb;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.WebInstertJs;
import com.evrirex.parentsmeeting.modules.livevideo.stablelog.ChsSpeakLog;
import com.evrirex.parentsmeeting.modules.livevideo.stablelog.NewCourseLog;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大班未来课件 语文对话AI题  步骤:1.postMesssage 接受答案.2.接受assess信号,开始录音.3.onResult回调
 */
public class SpeakChineseCoursewarePager extends BaseCoursewareNativePager implements BaseQuestionWebInter {
    /**
     * Injected by setmCourseWareHttpManager and null until then; getCourseWareTests, submitAnswer
     * and showAnswerResult all call through it.
     */
    private OldCourseWareHttpManager mCourseWareHttpManager;
    /**
     * Question set from the last successful fetch; it stays null until then, which is why the
     * detach handler and submit check it before reading isAnswer.
     */
    private NewCourseSec newCourseSec;
    /**
     * True when the cache's loadCourseWareUrl returned 0 or 1 for the preview page, false for any
     * other result; only reported in logs.
     */
    private boolean ispreload;
    /**
     * Stamped in onPageStarted so onLoadComplete can log how long the page took to load.
     */
    private long pagerStart;

    private CourseTipDialog courseTipDialog;

    private String eventId = LiveVideoConfig.LIVE_ENGLISH_COURSEWARE;
    private String courseware_type;
    /**
     * Set by submitData and destroy; once true, submitData returns at once, so the time-up flow
     * runs at most once.
     */
    private boolean isFinish = false;
    /**
     * Set when submit or showAnswerResult starts and reset to false on submit failure, so a later
     * submitData can still ask the page for its answer.
     */
    private boolean isSumit = false;
    private LiveGetInfo mLiveGetInfo;
    /**
     * Gold and energy counts carried in the close events, starting at -1.
     */
    private int mGoldNum = -1;
    private int mEnergyNum = -1;
    private ImageView ivCourseRefresh;
    private ImageView ivWebViewRefresh;

    private boolean showControl = false;
    /**
     * Guards the first .html interception of a load; the refresh button clears it so the reloaded
     * main file is again served through the cache.
     */
    private boolean addJs = false;
    /**
     * Set to 1 by the refresh button and back to 0 after onLoadComplete logs it; refreshTime
     * counts refresh clicks for the same log.
     */
    private int isRefresh = 0;
    private int refreshTime = 0;
    /**
     * Date key in yyyyMMdd form; getTodayLive compares it with the stored date to drop progress
     * saved on another day.
     */
    private String today;
    private NewCourseCache newCourseCache;
    /**
     * Starts empty and is replaced by the fetched list; submitAnswer reads only index 0.
     */
    private ArrayList<NewCourseSec.Test> tests = new ArrayList<>();
    /**
     * Index into tests of the question on show; getCourseWareTests sets it to 0 when questions
     * load.
     */
    private int currentIndex = 0;
    /**
     * Set to 4 by submitData, which makes the next page answer go out as a forced submit in
     * onAnswer.
     */
    private int getAnswerType = 0;
    /**
     * While false, onProgressChanged feeds preLoad and hides the loading overlay at 100 percent;
     * isResultRecived returns it.
     */
    private boolean loadResult = false;
    private CourseWareHttpManager courseWareHttpManager;
    /**
     * Answers saved earlier today for this package, keyed by question index as a string ("0", "1",
     * ...); null when nothing was saved.
     */
    private JSONObject quesJson;
    /**
     * Total question count from the page's questionStatus message, -1 until reported or when the
     * key is missing.
     */
    private int totalQuestion = -1;
    private String testId = "";
    private EnglishH5Entity englishH5Entity;
    private long startQueTime;
    /**
     * NOTFORCE and FORCE are the isforce values passed through submit, the HTTP call and the
     * result pager.
     */
    private final int NOTFORCE = 0;
    private final int FORCE = 1;
    private RelativeLayout rlSubjectLoading;
    private LiveHttpManager mLiveHttpManager;
    private String nonce;

    // ai相关
    private SpeechUtils speechUtils;
    private boolean isFirstAI = true;
    /**
     * Minimum recognition score that is forwarded to the page: a sentence scoring 70 is sent, one
     * scoring 69 is only logged.
     */
    private final int CUT_OFF_SCORE = 70;
    /**
     * Consumed by the next startAssess, which resets it and delays the run instead of starting at
     * once.
     */
    private boolean startAssesByRefresh;//刷新后延迟开启语音评测
    /**
     * Recording path of the latest session; submit uploads it with the answer log when the
     * question is a speaking one.
     */
    private File saveVideoFile;
    /**
     * Keeps assessTask from opening a second recognition while one runs; cleared on session end
     * (status 0), on error (status -100), on cancel and on refresh.
     */
    private boolean isAssessing;// 语音评测状态
    /**
     * Phrases to evaluate joined with "|" in ascending id order, built by assessTask and also sent
     * in the upload log.
     */
    private String assessContent;
    /**
     * Null until the first assessdata message; submit compares it with Boolean.TRUE, so null there
     * counts as a non-speaking answer.
     */
    private Boolean isSpeakAnswer;// 是否是语音题
    /**
     * Phrase id to phrase text for evaluation; a TreeMap so iteration runs in ascending id order,
     * which fixes the order inside assessContent.
     */
    private TreeMap<Integer, String> assessMap;
    /**
     * Correct answer id to text; a recognized sentence whose index is a key here is reported to
     * the page as right.
     */
    private TreeMap<Integer, String> answerMap;
    /**
     * Load hooks called when the fetch starts, on each progress step, and when the load completes
     * or the view detaches.
     */
    private PreLoad preLoad;
    private long subMitTime;
    private VideoQuestionLiveEntity detailInfo;
    private LiveViewAction mLiveViewAction;
    /**
     * Entry time in seconds, captured in the constructor and sent with every submit.
     */
    private long entranceTime;
    private String id_2;

    /**
     * Starts one recognition session from assessMap and answerMap; startAssess either runs it
     * directly or posts it delayed, and the detach handler removes any pending post.
     */
    private Runnable assessTask = new Runnable() {
        @Override
        public void run() {
            // Nothing to do until onAssessStart has filled both maps.
            if (assessMap == null || answerMap == null) {
                return;
            } else {
                assessContent = "";
                String answer = "";
                // For assessMap {1:"A", 2:"B"} the loop gives "A|B|", and the trailing bar is cut
                // below to give "A|B".
                for (Integer key : assessMap.keySet()) {
                    String value = assessMap.get(key);
                    assessContent += value + "|";
                }
                for (Integer key : answerMap.keySet()) {
                    String value = answerMap.get(key);
                    answer += value;
                }
                // An empty phrase map leaves nothing to record; this check also keeps the
                // substring below from running on an empty string.
                if (TextUtils.isEmpty(assessContent)) {
                    return;
                }
                assessContent = assessContent.substring(0, assessContent.length() - 1);
                logger.d("assessContent :" + assessContent);

                // The cache directory is wiped and recreated before each session, so only the
                // newest recording stays on disk.
                File aiVideoFile = LiveCacheFile.geCacheFile(mContext, "speakChinese");
                XesFileUtils.deleteDir(aiVideoFile);
                if (!aiVideoFile.exists()) {
                    aiVideoFile.mkdirs();
                }
                // File name is the prefix, the current millis, "U" plus the student id, "P" plus
                // the live id, and ".mp3".
                saveVideoFile = new File(aiVideoFile, "speakChinese" + System.currentTimeMillis() + "U" + LiveAppUserInfo.getInstance().getStuId()
                        + "P" + liveId + ".mp3");

                SpeechParamEntity speechParam = new SpeechParamEntity();
                speechParam.setRecogType(10);
                speechParam.setLang(0);
                speechParam.setStrEvaluator(assessContent);
                speechParam.setLocalSavePath(saveVideoFile.getPath());
                speechParam.setMultRef(false);
                // Both voice-activity limits get the same value, passed as strings as the
                // parameter entity expects.
                speechParam.setVad_max_sec("90");
                speechParam.setVad_pause_sec("90");
                speechParam.setMult("1");
                // The file setup above runs on every call, but recognition only starts when no
                // session is already active.
                if (!isAssessing) {
                    isAssessing = true;
                    speechUtils.startRecog(speechParam, new EvaluatorListener() {
                        @Override
                        public void onResult(ResultEntity resultEntity) {
                            // Status 1 delivers a scored sentence; 0 ends the session normally and
                            // -100 ends it with an error number.
                            int status = resultEntity.getStatus();
                            if (1 == status) {
                                // The recognized text is rebuilt by joining the word of every
                                // phoneme-score entry in order.
                                if (!resultEntity.getLstPhonemeScore().isEmpty()) {
                                    String word = "";
                                    for (int i = 0; i < resultEntity.getLstPhonemeScore().size(); i++) {
                                        word = word + resultEntity.getLstPhonemeScore().get(i).getWord();
                                    }
                                    int score = resultEntity.getScore();
                                    JSONObject object = new JSONObject();
                                    JSONObject json2 = new JSONObject();
                                    try {
                                        object.put("type", "getAnswer");
                                        json2 = new JSONObject();
                                        // Only results at or above the cutoff reach the page; for
                                        // example score 82 on sentence index 2 with answerMap
                                        // holding key 2 is sent with isRight 1, while an index
                                        // missing from answerMap is sent with isRight 0.
                                        if (score >= CUT_OFF_SCORE) {
                                            if (answerMap.containsKey(resultEntity.getNewSenIdx())) {
                                                json2.put("isRight", 1);
                                            } else {
                                                json2.put("isRight", 0);
                                            }

                                            // Message shape sent to the page:
                                            // {"type":"getAnswer","data":{"isRight":n,"userAnswerContent":[{"id":index,"text":word}]}}.
                                            JSONArray array = new JSONArray();
                                            JSONObject json3 = new JSONObject();
                                            json3.put("id", resultEntity.getNewSenIdx());
                                            json3.put("text", word);
                                            array.put(json3);
                                            json2.put("userAnswerContent", array);
                                            object.put("data", json2);
                                            logger.e("onResult: " + object.toString());
                                            StaticWeb.sendToCourseware(wvSubjectWeb, object, "*", "1");
                                        } else {
                                            logger.i("result score" + score + "result text" + word);
                                        }
                                    } catch (JSONException e) {
                                        LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                                        mLogtf.e("submitData", e);
                                    }
                                    logger.d("onResult: status:" + resultEntity.getStatus() + " word:" + word + " word score:" + score + " contscore:" + resultEntity.getContScore() + " partscore:" + resultEntity.getPartScore() + " pronscore:" + resultEntity.getPronScore() + " score:" + resultEntity.getScore() + " level:" + resultEntity.getLevel() + " newsenids:" + resultEntity.getNewSenIdx());
                                }
                            } else if (resultEntity.getStatus() == 0) {
                                logger.e("SUCCESS curTime ");
                                // A normal end only clears the flag; unlike the error branch it
                                // does not schedule a restart.
                                isAssessing = false;
                            } else if (-100 == resultEntity.getStatus()) {
                                logger.e("ERROR");
                                isAssessing = false;
                                // The SDK error number is logged under this pager's event id
                                // before deciding whether to prompt and retry.
                                Map<String, String> extSpeaChineseMap = new HashMap<>();
                                extSpeaChineseMap.put("error_code", "" + resultEntity.getErrorNo());
                                liveAndBackDebug.umsAgentDebugSys(eventId, extSpeaChineseMap);

                                // The low-volume toast is shown only for these two error numbers,
                                // and only while no answer has been accepted, the question is a
                                // speaking one and the page is alive.
                                if ((resultEntity.getErrorNo() == 1302 || resultEntity.getErrorNo() == 1300)
                                        && !recognizeSuccess && isSpeakAnswer && !isDestory) {
                                    XesToastUtils.showToast(mContext, "声音有点小,再来一次吧");
                                }
                                // Schedules a delayed restart; onRecognizeStop checks the same
                                // conditions again before recording.
                                onRecognizeStop();
                            }
                        }

                        @Override
                        public void onVolumeUpdate(int volume) {
                            logger.d("volume:" + volume);
                        }

                        @Override
                        public void onBeginOfSpeech() {
                            logger.d("onBeginOfSpeech curTime: " + System.currentTimeMillis());
                        }
                    });
                }
            }
        }
    };
    /**
     * Set on detach and in onDestroy; checked by the error toast and by the delayed restart so
     * nothing records after teardown.
     */
    private boolean isDestory = false;
    /**
     * Set by onAnswer and not reset in this class, so once the page delivers an answer no further
     * restarts or low-volume prompts happen.
     */
    private boolean recognizeSuccess = false;
    private String liveId;
    private String url;
    /**
     * Assigned only in the constructor, as true, so every isPlayBack branch in this class takes
     * its playback path.
     */
    private boolean isPlayBack;
    private String educationstage;
    private ContextLiveAndBackDebug liveAndBackDebug;
    private int isArts;
    private boolean allowTeamPk;
    private boolean isNewArtsCourseware;
    /**
     * Created on first upload and reused for later ones.
     */
    XesCloudUploadBusiness uploadBusiness;

    public SpeakChineseCoursewarePager(Context context, VideoQuestionLiveEntity detailInfo, LiveGetInfo mLiveGetInfo, String liveId
            , String id_2, EnglishH5Entity englishH5Entity, String courseware_type, String nonce,
                                       LiveViewAction mLiveViewAction) {
        // Builds the pager in playback mode, copies the entities, sets up logging, inflates the
        // view, then runs initData. initView must come before initData because initData wires the
        // WebView found there, and initData's bridge and clients are in place before
        // setmCourseWareHttpManager triggers the first load.
        super(context, false);
        setBaseVideoQuestionEntity(detailInfo);
        this.liveId = liveId;
        this.englishH5Entity = englishH5Entity;
        this.url = englishH5Entity.getUrl();
        this.isPlayBack = true;
        this.id_2=id_2;
        this.courseware_type = courseware_type;
        this.nonce = nonce;
        // isArts is fixed at 0 and allowTeamPk at false here; the detach handler's close event
        // depends on allowTeamPk.
        this.isArts = 0;
        this.allowTeamPk = false;
        isNewArtsCourseware = englishH5Entity.isArtsNewH5Courseware();
        this.mLiveGetInfo = mLiveGetInfo;
        this.mLiveViewAction = mLiveViewAction;
        // Publishes the entity through a static field of LiveVideoConfig for code outside this
        // pager.
        LiveVideoConfig.englishH5Entity = englishH5Entity;
        this.detailInfo = detailInfo;
        if (isArts != 1) {
            educationstage = this.detailInfo.getEducationstage();
        }
        liveAndBackDebug = new ContextLiveAndBackDebug(context);
        liveAndBackDebug.addCommonData("isplayback", "1");
        mView = initView();
        // Seconds, not millis, as sent with every submit.
        entranceTime = System.currentTimeMillis() / 1000;
        // A failure while building the entry log is only reported, so the constructor still
        // reaches initData.
        try {
            if (isPlayBack) {
                NewCourseLog.sno1back(liveAndBackDebug, NewCourseLog.getNewCourseTestIdSec(this.detailInfo, isArts), this.detailInfo.noticeType, this.detailInfo.isTUtor());
            } else {
                NewCourseLog.sno2(liveAndBackDebug, NewCourseLog.getNewCourseTestIdSec(this.detailInfo, isArts),
                        this.detailInfo.noticeType, this.detailInfo.isTUtor());
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        initData();
    }

    /**
     * Inflates the layout, keeps references to the WebView, the two refresh buttons and the
     * loading overlay, and installs a detach listener that acts as this view's teardown.
     */
    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.page_livevideo_h5_courseware_native_old, null);
        wvSubjectWeb = view.findViewById(R.id.wv_livevideo_subject_web);
        ivCourseRefresh = view.findViewById(R.id.iv_livevideo_course_refresh);
        ivWebViewRefresh = view.findViewById(R.id.iv_livevideo_subject_refresh);
        rlSubjectLoading = view.findViewById(R.id.rl_livevideo_subject_loading);
        // Created here because both the detach listener and onProgressChanged call into it.
        preLoad = new PrimaryPreLoad();
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            long before;

            @Override
            public void onViewAttachedToWindow(View v) {
                // Attach time, used to log how long the view stayed on screen.
                before = System.currentTimeMillis();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (mLogtf != null) {
                    mLogtf.d("onViewDetachedFromWindow:reloadurl=" + wvSubjectWeb.getUrl() + ",,time="
                            + (System.currentTimeMillis() - before));
                }
                // A close event is posted only when team PK is allowed and questions are loaded;
                // gold and energy go along only while the question is unanswered (isAnswer 0),
                // otherwise -1 is sent.
                if (allowTeamPk && newCourseSec != null) {
                    int gold = newCourseSec.getIsAnswer() == 0 ? mGoldNum : -1;
                    int energy = newCourseSec.getIsAnswer() == 0 ? mEnergyNum : -1;
                    LiveRoomH5CloseEvent h5CloseEvent = new LiveRoomH5CloseEvent(gold, energy, 3, id_2);
                    h5CloseEvent.setEnglishH5Entity(englishH5Entity);
                    h5CloseEvent.setForceSubmit(resultGotByForceSubmit);
                    EventBus.getDefault().post(h5CloseEvent);
                }
                // Teardown order: cancel recognition, stop preload, mark destroyed so pending
                // restarts do nothing, hide the question in the playback controller, then drop any
                // delayed assessTask.
                cancleAssess();
                preLoad.onStop();
                isDestory = true;
                if (isPlayBack) {
                    resetMediaCtr();
                }
                if (mainHandler != null) {
                    mainHandler.removeCallbacks(assessTask);
                }
            }
        });
        return view;
    }


    /**
     * Looks up the playback ShowQuestion handler registered for this context and tells it to hide
     * the current question; nothing happens when none is registered.
     */
    private void resetMediaCtr() {
        LiveBackBll.ShowQuestion showQuestion = ProxUtil.getProxUtil().get(mContext, LiveBackBll.ShowQuestion.class);
        if (showQuestion != null) {
            showQuestion.onHide(getBaseVideoQuestionEntity());
        }
    }

    /**
     * Wires the page: prepares speech, loads today's saved progress, creates the cache, then
     * installs the chrome client, the caching WebView client, the "xesApp" bridge and both refresh
     * buttons.
     */
    @Override
    public void initData() {
        super.initData();
        initSpeachAssess();
        String testid = "";
        try {
            testid = NewCourseLog.getNewCourseTestIdSec(detailInfo, isArts);
            mLogtf.addCommon("testid", "" + testid);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        // today must be set before getTodayQues, because getTodayLive compares it with the stored
        // date.
        today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        getTodayQues();
        // The cache is keyed by live id and the test id looked up above, which stays empty if that
        // lookup failed.
        newCourseCache = new NewCourseCache(mContext, liveId, testid);
        addJavascriptInterface();
        wvSubjectWeb.getSettings().setLoadWithOverviewMode(false);
        wvSubjectWeb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        wvSubjectWeb.setWebChromeClient(new MyWebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // A console message mentioning sendToCourseware is reported as a caught exception
                // for crash statistics, then handled as usual.
                if (("" + consoleMessage.message()).contains("sendToCourseware")) {
                    LiveCrashReport.postCatchedException(new Exception());
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });
        CourseWebViewClient webViewClient = new CourseWebViewClient();
        // The cache reports HTTP status codes to the same client, which forwards them to
        // onReceivedHttpError.
        newCourseCache.setOnHttpCode(webViewClient);
        wvSubjectWeb.setWebViewClient(webViewClient);
        // The page calls postMessage on this object; dispatch goes by the "type" field, and
        // "close" and "submitAnswer" lead to no action here.
        wvSubjectWeb.addJavascriptInterface(new StaticWeb(mContext, wvSubjectWeb, "99999", creattime, new StaticWeb.OnMessage() {
            @Override
            public void postMessage(String p, String error, JSONObject object, String message) {
                try {
                    // getString throws when "type" is missing; that JSONException is caught below
                    // and only printed.
                    String type = object.getString("type");
                    if ("close".equals(type)) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    } else if ("submitAnswer".equals(type)) {
                    } else if ("answer".equals(type)) {
                        onAnswer(object);
                    } else if ("loadComplete".equals(type)) {
                        onLoadComplete(p, object);
                    } else if ("submitAnswer".equals(type)) {
                    } else if ("questionStatus".equals(type)) {
                        onQuestionStatus(object);
                    } else if ("assessdata".equals(type)) {
                        onAssessStart(object);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }), "xesApp");
        ivCourseRefresh.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Hides the question refresh button and fetches the questions again; onDataFail
                // shows the button once more on failure.
                ivCourseRefresh.setVisibility(View.GONE);
                getCourseWareTests();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivWebViewRefresh.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Reloading clears addJs so the main file is re-served from cache, feeds the
                // refresh counters into the load log, cancels the running recognition, and arms
                // startAssesByRefresh so the next assessdata message starts recording after a
                // delay.
                addJs = false;
                isRefresh = 1;
                refreshTime++;
                mLogtf.d("ivWebViewRefresh:refreshTime=" + refreshTime);
                isAssessing = false;
                cancleAssess();
                startAssesByRefresh = true;
                wvSubjectWeb.reload();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Gets the speech singleton on the application context and prepares its resources; the
     * preparation callbacks only log.
     */
    private void initSpeachAssess() {
        speechUtils = SpeechUtils.getInstance(mContext.getApplicationContext());
        speechUtils.prepar(0, new SpeechEvaluatorUtils.OnFileSuccess() {
            @Override
            public void onFileInit(int code) {
                logger.d("onFileInit ");
            }

            @Override
            public void onFileSuccess() {
                logger.d("onFileSuccess ");
            }

            @Override
            public void onFileFail() {
                logger.d("onFileFail ");
            }
        });
    }

    public boolean isFinish() {
        return isFinish;
    }

    /**
     * Builds a key from the hash codes of the package id and released page infos; prefixing ""
     * turns a null into the text "null" before hashing.
     */
    public String getUrl() {
        return ("" + englishH5Entity.getPackageId()).hashCode() + "-" + ("" + englishH5Entity.getReleasedPageInfos()).hashCode();
    }

    /**
     * Reads the stored progress JSON (default "{}"), normalises it through getTodayLive, and picks
     * "ques-<key>" and "start-<key>" for this live id; a missing entry leaves quesJson null and
     * startQueTime 0.
     */
    private void getTodayQues() {
        JSONObject jsonObject = getTodayLive(mShareDataManager.getString("live_new_course_que_save", "{}",
                1));

        if (jsonObject != null) {
            try {
                jsonObject = jsonObject.getJSONObject("todaylive");
                if (jsonObject.has(liveId)) {
                    jsonObject = jsonObject.getJSONObject(liveId);
                    String quesKey = getQuesKey();
                    quesJson = jsonObject.optJSONObject("ques-" + quesKey);
                    startQueTime = jsonObject.optLong("start-" + quesKey);

                }
            } catch (JSONException e) {
                LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                mLogtf.e("getTodayQues", e);
            }
        }
    }

    /**
     * Same key shape as getUrl, used as the suffix of the "ques-" and "start-" entries in stored
     * progress.
     */
    private String getQuesKey() {
        return englishH5Entity.getPackageId().hashCode() + "-" + englishH5Entity.getReleasedPageInfos().hashCode();
    }

    /**
     * Normalises stored progress to {"today": date, "todaylive": {liveId: {...}}}. When the stored
     * date matches today the existing entries are kept; otherwise "todaylive" is replaced, so
     * older days' answers are dropped. Returns null when the text does not parse.
     */
    private JSONObject getTodayLive(String save) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(save);
            String oldtoday = jsonObject.optString("today");
            JSONObject todayJson;
            JSONObject liveJson;
            if (TextUtils.equals(today, oldtoday)) {
                todayJson = jsonObject.getJSONObject("todaylive");
                if (todayJson.has(liveId)) {
                    liveJson = todayJson.getJSONObject(liveId);
                } else {
                    liveJson = new JSONObject();
                }
            } else {
                todayJson = new JSONObject();
                jsonObject.put("today", today);
                jsonObject.put("todaylive", todayJson);
                liveJson = new JSONObject();
            }
            // Putting the live entry back, whether old or new, guarantees that callers'
            // getJSONObject(liveId) finds it.
            todayJson.put(liveId, liveJson);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            mLogtf.e("getTodayLive", e);
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * Records the question start time under "start-<key>" for this live and writes the whole
     * progress JSON back to shared data; any failure is only reported.
     */
    private void saveThisQuesStart(long start) {
        try {
            JSONObject jsonObject = getTodayLive(mShareDataManager.getString("live_new_course_que_save", "{}",
                    1));

            if (jsonObject != null) {
                JSONObject liveJson = jsonObject.getJSONObject("todaylive").getJSONObject(liveId);
                String quesKey = getQuesKey();
                liveJson.put("start-" + quesKey, start);
                mShareDataManager.put("live_new_course_que_save", "" + jsonObject, 1);
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            mLogtf.e("saveThisQues", e);
        }
    }

    /**
     * Handles the page's answer: flags success and stops recording at once, then parses the answer
     * and submits on mainHandler so that work runs on the handler's thread instead of the bridge's
     * calling thread.
     */
    private void onAnswer(final JSONObject object) {
        recognizeSuccess = true;
        cancleAssess();
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                NewCourseSec.Test test = tests.get(currentIndex);
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The answer may come nested under "message" or with "data" at the top level;
                    // when both exist, the top-level object wins.
                    if (object.has("message")) {
                        jsonObject = object.getJSONObject("message");
                    }
                    if (object.has("data")) {
                        jsonObject = object;
                    }
                    // Only the first data entry is read; its user and right answers are stored on
                    // the current test.
                    JSONArray data = jsonObject.getJSONArray("data");
                    if (data != null && data.length() > 0) {
                        JSONObject json = data.getJSONObject(0);
                        JSONArray array = json.optJSONArray("userAnswerContent");
                        JSONArray jsonArray2 = data.getJSONObject(0).optJSONArray("rightAnswerContent");
                        test.setUserAnswerContent(array);
                        test.setRightAnswerContent(jsonArray2);
                    }
                    // getAnswerType 4 comes from submitData, so an answer that arrives after
                    // time-up is sent as a forced submit.
                    if (getAnswerType == 4) {
                        submit(FORCE, nonce, data);
                    } else {
                        submit(NOTFORCE, nonce, data);
                    }
                } catch (Exception e) {
                    LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                }
                logger.d("onAnswer:answer:getAnswerType=" + getAnswerType + ",index=" + currentIndex);
            }
        });
    }

    /**
     * On the page's load completion, restores a saved answer for the current question and logs the
     * load, both on mainHandler.
     */
    private void onLoadComplete(final String p, JSONObject object) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                // Only completions delivered through postMessage are handled.
                if ("postMessage".equals(p)) {
                    JSONObject dataJson = new JSONObject();
                    // A saved answer is replayed only if quesJson holds a non-empty array for this
                    // index; its first entry's userAnswerContent must also be non-empty, and is
                    // then sent as lookAnswerStatus with isCanAnswer 1.
                    if ((null != quesJson) && (quesJson.optJSONArray("" + currentIndex) != null) && (quesJson.optJSONArray("" + currentIndex).length() > 0)) {
                        try {
                            JSONArray array1 = quesJson.optJSONArray("" + currentIndex);
                            // getJSONArray throws when the key is missing; the exception is
                            // printed and the load log below still runs.
                            JSONArray jsonArray = array1.getJSONObject(0).getJSONArray("userAnswerContent");
                            if (jsonArray.length() > 0) {
                                dataJson.put("type", "lookAnswerStatus");
                                JSONObject json = new JSONObject();
                                json.put("isCanAnswer", 1);
                                json.put("userAnswerContent", jsonArray);
                                dataJson.put("data", json);
                                StaticWeb.sendToCourseware(wvSubjectWeb, dataJson, "*", "1");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    String questionId = "";
                    // The bounds check leaves questionId empty when the questions have not loaded
                    // yet.
                    if (currentIndex >= 0 && currentIndex < tests.size()) {
                        questionId = tests.get(currentIndex).getId();
                    }
                    // Load time is measured from pagerStart; after logging, isRefresh goes back to
                    // 0 so only the first load after a refresh is tagged.
                    NewCourseLog.sno4(liveAndBackDebug, NewCourseLog.getNewCourseTestIdSec(detailInfo, isArts), getSubtestid(), wvSubjectWeb.getUrl(), ispreload, questionId, System.currentTimeMillis() - pagerStart, isRefresh, refreshTime, detailInfo.isTUtor(), "");
                    isRefresh = 0;
                }
            }
        });
    }

    /**
     * Stores the page's total question count, keeping -1 when "totalQuestion" is absent.
     */
    private void onQuestionStatus(JSONObject object) {
        try {
            JSONObject json = object.getJSONObject("data");
            totalQuestion = json.optInt("totalQuestion", -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds both maps from the first data entry on every assessdata message, so phrases from an
     * earlier message never carry over. A missing array key throws JSONException, which aborts the
     * method before the maps change.
     */
    private void onAssessStart(JSONObject object) {
        try {
            JSONArray data = object.getJSONArray("data");
            if (data != null && data.length() > 0) {
                JSONObject json = data.getJSONObject(0);

                JSONArray assessDataContent = json.getJSONArray("assessDataContent");
                JSONArray rightAnswerContent = json.getJSONArray("rightAnswerContent");

                assessMap = new TreeMap<>();
                answerMap = new TreeMap<>();
                if (rightAnswerContent != null) {
                    for (int i = 0; i < rightAnswerContent.length(); i++) {
                        int idNumber = rightAnswerContent.getJSONObject(i).getInt("id");
                        String text = rightAnswerContent.getJSONObject(i).getString("text");
                        answerMap.put(idNumber, text);
                    }
                }

                // No phrases means a non-speaking question; any running recording is cancelled.
                if (assessDataContent == null) {
                    isSpeakAnswer = false;
                    cancleAssess();
                } else if (assessDataContent.length() == 0) {
                    isSpeakAnswer = false;
                    cancleAssess();
                } else {
                    isSpeakAnswer = true;
                    for (int i = 0; i < assessDataContent.length(); i++) {
                        int idNumber = assessDataContent.getJSONObject(i).getInt("id");
                        String text = assessDataContent.getJSONObject(i).getString("text");
                        assessMap.put(idNumber, text);
                    }
                    // With the microphone permission already granted recording starts now;
                    // otherwise it starts only from onGuarantee, and a denial leaves the question
                    // without recording.
                    if (XesPermission.hasSelfPermission(mContext, "android.permission.RECORD_AUDIO")) {
                        startAssess();
                    } else {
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
                                startAssess();
                            }
                        }, new int[]{202});
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes any pending run first so at most one assessTask is queued. After a refresh it waits
     * 900 ms; otherwise it runs on the calling thread at once.
     */
    private void startAssess() {
        if (startAssesByRefresh) {
            startAssesByRefresh = false;
            mainHandler.removeCallbacks(assessTask);
            mainHandler.postDelayed(assessTask, 900);
        } else {
            mainHandler.removeCallbacks(assessTask);
            assessTask.run();
        }
    }

    /**
     * Restarts recognition 300 ms after an error, but only if the view is attached now and, at run
     * time, no answer was accepted, the page is alive and the question is still a speaking one.
     */
    private void onRecognizeStop() {
        if (isAttach()) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 未识别成功且页面未销毁时重新识别
                    if (!recognizeSuccess && !isDestory && isSpeakAnswer) {
                        startAssess();
                    }
                }
            },300);

        }
    }

    /**
     * Cancels the engine when it exists and clears the flag in either case, so the next
     * startAssess can record.
     */
    private void cancleAssess() {
        if (speechUtils != null) {
            speechUtils.cancel();
        }
        isAssessing = false;
    }

    /**
     * Used by submitData at time-up; it cancels the engine and clears the flag like cancleAssess.
     */
    private void stopAssess() {
        if (speechUtils != null) {
            speechUtils.cancel();
        }
        isAssessing = false;
    }

    /**
     * Logs a close with type clickBackButton and the finish state, then posts a close event with
     * the current gold and energy counts.
     */
    public void onBack() {
        StableLogHashMap logHashMap = new StableLogHashMap("coursewareClose");
        logHashMap.put("coursewareid", id_2);
        logHashMap.put("coursewaretype", courseware_type);
        logHashMap.put("closetype", "clickBackButton");
        logHashMap.put("isFinish", isFinish + "");
        umsAgentDebugSys(eventId, logHashMap.getData());
        LiveRoomH5CloseEvent h5CloseEvent = new LiveRoomH5CloseEvent(mGoldNum, mEnergyNum, 3, id_2);
        EventBus.getDefault().post(h5CloseEvent);
    }

    /**
     * 课件回收
     */
    public void destroy(String coursewareIds) {
        // Marking finished first makes any later submitData return at once; then the WebView is
        // destroyed and recording is cancelled.
        isFinish = true;
        wvSubjectWeb.destroy();
        cancleAssess();
    }

    @Override
    public void onPause() {
        wvSubjectWeb.onPause();
    }

    @Override
    public void onResume() {
        wvSubjectWeb.onResume();
    }


    @Override
    public String getTestId() {
        return id_2;
    }

    /**
     * Time-up handler, acting on its first call only. If nothing was submitted yet, it stops
     * recording, marks the result as forced, and sends an empty getAnswer to the page; the page's
     * answer reply then arrives through onAnswer and is submitted with FORCE because getAnswerType
     * is 4.
     */
    @Override
    public void submitData() {
        if (isFinish) {
            return;
        }
        isFinish = true;
        getAnswerType = 4;
        if (!isSumit) {
            stopAssess();
            resultGotByForceSubmit = true;
            JSONObject object = new JSONObject();
            try {
                object.put("type", "getAnswer");
                object.put("data", new JSONObject());
                StaticWeb.sendToCourseware(wvSubjectWeb, object, "*", "1");
            } catch (JSONException e) {
                LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                mLogtf.e("submitData", e);
            }
            XesToastUtils.showToast(mContext, "时间到,停止作答!");
        }
    }

    /**
     * Marks submission started. In playback, an already answered question (isAnswer 1) just shows
     * the stored result without resubmitting. Otherwise it stamps the time for the latency log,
     * submits, logs the answer mode ("0" for speaking, "1" otherwise), uploads the recording for
     * speaking answers that have a file, and logs the submit.
     */
    private void submit(final int isforce, String nonce, JSONArray userAnswerContent) {
        isSumit = true;
        if (isPlayBack && newCourseSec != null && newCourseSec.getIsAnswer() == 1) {
            XesToastUtils.showToast(mContext, "该题已作答");
            showAnswerResult(isforce);
            return;
        }
        subMitTime = System.currentTimeMillis();
        submitAnswer(isforce, nonce, userAnswerContent);
        ChsSpeakLog.anserMode(liveAndBackDebug, NewCourseLog.getNewCourseTestIdSec(detailInfo, isArts), Boolean.TRUE.equals(isSpeakAnswer) ? "0" : "1", wvSubjectWeb.getUrl(), isPlayBack);
        if (Boolean.TRUE.equals(isSpeakAnswer) && saveVideoFile != null) {
            ChsSpeakLog.uploadLOG(mContext, liveAndBackDebug, NewCourseLog.getNewCourseTestIdSec(detailInfo, isArts), assessContent, liveId, saveVideoFile);
        }
        NewCourseLog.sno5(liveAndBackDebug, NewCourseLog.getNewCourseTestIdSec(detailInfo, isArts), isforce == FORCE, wvSubjectWeb.getUrl(), ispreload, detailInfo.isTUtor());
    }


    /**
     * Sends one JSON object keyed by the first test's id, holding its JSON plus the user answers,
     * index 0 and status 0. Success shows the result and logs latency; either failure shows a
     * toast, resets isSumit and logs the error.
     */
    private void submitAnswer(final int isforce, String nonce, JSONArray userAnswerContent) {
        JSONObject object = new JSONObject();
        JSONObject testObject = tests.get(0).getJson();
        try {
            testObject.put("userAnswerContent", userAnswerContent);
            testObject.put("index", 0);
            testObject.put("userAnswerStatus", 0);
            object.put(tests.get(0).getId(), testObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The nonce travels to the request on detailInfo.
        detailInfo.nonce = nonce;
        mCourseWareHttpManager.submitCourseWareTests(detailInfo, mLiveGetInfo.getStuId(),
                isArts, mLiveGetInfo.getStudentLiveInfo().getClassId(), object.toString(), isforce, entranceTime,
                new HttpCallBack() {

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        showAnswerResult(isforce);
                        onSubmitSuccess(isforce);
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        XesToastUtils.showToast("答题结果提交失败，请刷新后重新作答！(10002)" + msg);
                        isSumit = false;
                        onSubmitError(isforce, msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        XesToastUtils.showToast("答题结果提交失败，请刷新后重新作答！(10002)" + responseEntity.getErrorMsg());
                        isSumit = false;
                        onSubmitError(isforce, responseEntity.getErrorMsg());
                    }
                });

    }

    /**
     * Logs a successful submit with the time elapsed since subMitTime.
     */
    private void onSubmitSuccess(int forceSubmit) {
        NewCourseLog.sno6(liveAndBackDebug, NewCourseLog.getNewCourseTestIdSec(detailInfo, isArts), true,
                forceSubmit == FORCE, ispreload, System.currentTimeMillis() - subMitTime, "", detailInfo.isTUtor());
    }

    /**
     * Logs a failed submit with the elapsed time and the error message.
     */
    private void onSubmitError(int forceSubmit, String error) {
        NewCourseLog.sno6(liveAndBackDebug, NewCourseLog.getNewCourseTestIdSec(detailInfo, isArts), false,
                forceSubmit == FORCE, ispreload, System.currentTimeMillis() - subMitTime, error, detailInfo.isTUtor());
    }

    /**
     * The page start time lets onLoadComplete report how long the page took to load.
     */
    @Override
    protected void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        pagerStart = System.currentTimeMillis();
    }

    /**
     * At 100 percent the loading overlay is hidden and preLoad stopped, but only while loadResult
     * is false.
     */
    @Override
    protected void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (!loadResult) {
            preLoad.onProgressChanged(view, newProgress);
            if (newProgress == 100) {
                rlSubjectLoading.setVisibility(View.GONE);
                preLoad.onStop();
            }
        }
    }


    /**
     * Entry point that starts loading: it must follow construction, since getCourseWareTests needs
     * this manager.
     */
    public void setmCourseWareHttpManager(OldCourseWareHttpManager mCourseWareHttpManager) {
        this.mCourseWareHttpManager = mCourseWareHttpManager;
        preLoad.onStart();
        getCourseWareTests();
    }

    /**
     * Fetches the question set. An empty set shows a toast, logs, and loads nothing. Otherwise
     * saved answers are applied by index and the first test's preview page is loaded through the
     * cache. A fetch failure shows a toast and the refresh button.
     */
    private void getCourseWareTests() {
        mCourseWareHttpManager.getCourseWareTests(detailInfo, mLiveGetInfo.getStuId(),
                isArts, mLiveGetInfo.getStudentLiveInfo().getClassId(), new AbstractBusinessDataCallBack() {

                    @Override
                    public void onDataSucess(Object... objects) {
                        // The fetched set replaces both newCourseSec and tests, so later reads see
                        // the new questions.
                        newCourseSec = (NewCourseSec) objects[0];
                        logger.d("onDataSucess:time=" + (newCourseSec.getEndTime() - newCourseSec.getReleaseTime()));
                        tests = newCourseSec.getTests();
                        if (tests.isEmpty()) {
                            XesToastUtils.showToast(mContext, "互动题为空");
                            if (isPlayBack) {
                                try {
                                    NewCourseLog.sno2back(liveAndBackDebug, NewCourseLog.getNewCourseTestIdSec(detailInfo, isArts), detailInfo.noticeType, "false", detailInfo.isTUtor());
                                } catch (Exception e) {
                                    LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                                }
                            }
                            return;
                        } else {
                            if (isPlayBack) {
                                try {
                                    NewCourseLog.sno2back(liveAndBackDebug, NewCourseLog.getNewCourseTestIdSec(detailInfo, isArts), detailInfo.noticeType, "true", detailInfo.isTUtor());
                                } catch (Exception e) {
                                    LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                                }
                            }
                        }
                        // Saved answers are matched by position: test i gets the array stored
                        // under "i", or null when none exists.
                        if (quesJson != null) {
                            for (int i = 0; i < tests.size(); i++) {
                                NewCourseSec.Test test = tests.get(i);
                                test.setUserAnswerContent(quesJson.optJSONArray("" + i));
                            }
                        }

                        final NewCourseSec.Test test = tests.get(0);
                        currentIndex = 0;
                        // Cache result 0 or 1 marks the page as preloaded, and any other value
                        // does not; for example 2 sets ispreload to false.
                        int loadResult = newCourseCache.loadCourseWareUrl(test.getPreviewPath());
                        if (loadResult != 0) {
                            ispreload = loadResult == 1;
                        } else {
                            ispreload = true;
                        }
                        wvSubjectWeb.loadUrl(test.getPreviewPath());
                        NewCourseLog.sno3(liveAndBackDebug, NewCourseLog.getNewCourseTestIdSec(detailInfo, isArts),
                                getSubtestid(), test.getPreviewPath(), ispreload, test.getId(), detailInfo.isTUtor(), "");
                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg) {
                        super.onDataFail(errStatus, failMsg);
                        // The server message is shown only for LiveHttpConfig.HTTP_ERROR_ERROR;
                        // other failures get a generic prompt.
                        if (errStatus == LiveHttpConfig.HTTP_ERROR_ERROR) {
                            XesToastUtils.showToast(mContext, failMsg + ",请刷新");
                        } else {
                            XesToastUtils.showToast(mContext, "请求互动题失败，请刷新");
                        }
                        ivCourseRefresh.setVisibility(View.VISIBLE);
                        logger.d("onDataFail:errStatus=" + errStatus + ",failMsg=" + failMsg);
                        if (isPlayBack) {
                            try {
                                NewCourseLog.sno2back(liveAndBackDebug, NewCourseLog.getNewCourseTestIdSec(detailInfo, isArts), detailInfo.noticeType, "false", detailInfo.isTUtor());
                            } catch (Exception e) {
                                LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                            }
                        }
                    }

                });
    }

    /**
     * A single test reports "0"; with several tests the index is 1-based, so currentIndex 0 of 3
     * reports "1".
     */
    private String getSubtestid() {
        if (tests.size() == 1) {
            return "0";
        }
        return (currentIndex + 1) + "";
    }

    /**
     * A URL containing the host tested below is the page's close signal: the pager closes, a
     * clickWebCloseButton log is sent, and true stops the navigation.
     */
    @Override
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (url.contains("baidu.com")) {
            if (onPagerClose != null) {
                onPagerClose.onClose(this);
            }
            StableLogHashMap logHashMap = new StableLogHashMap("coursewareClose");
            logHashMap.put("coursewareid", id_2);
            logHashMap.put("coursewaretype", courseware_type);
            logHashMap.put("closetype", "clickWebCloseButton");
            umsAgentDebugSys(eventId, logHashMap.getData());
            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * Serves courseware files from the local cache and forwards HTTP errors the cache reports.
     */
    class CourseWebViewClient extends MyWebViewClient implements OnHttpCode {

        /**
         * The first .html request of a load comes from interceptIndexRequest; later .html requests
         * fall through to the general cache. Bridge script requests come from interceptJsRequest.
         * A null from either of those two stops the load with a refresh prompt. Anything else
         * tries the general cache, then the default handler.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = "" + request.getUrl();
            if (url.contains(".html")) {
                if (!addJs) {
                    addJs = true;
                    //拦截.html
                    WebResourceResponse response = newCourseCache.interceptIndexRequest(view, url);
                    logger.d("shouldInterceptRequest:index:url=" + url + ",response=null?" + (response == null));
                    if (response == null) {
                        // stopLoading is posted to mainHandler because WebView does not call
                        // shouldInterceptRequest on the main thread.
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                wvSubjectWeb.stopLoading();
                            }
                        });
                        XesToastUtils.showToast(mContext, "主文件加载失败，请刷新");
                    } else {
                        return response;
                    }
                }

            } else {
                //拦截依赖
                if (url.contains(WebInstertJs.indexStr())) {
                    WebResourceResponse response = newCourseCache.interceptJsRequest(view, url);
                    logger.d("shouldInterceptRequest:js:url=" + url + ",response=null?" + (response == null));
                    if (response == null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                wvSubjectWeb.stopLoading();
                            }
                        });
                        XesToastUtils.showToast(mContext, "通信文件加载失败，请刷新");
                    } else {
                        return response;
                    }
                }

            }
            WebResourceResponse response = newCourseCache.shouldInterceptRequest(view, url);
            if (response != null) {
                logger.d("shouldInterceptRequest:url=" + url);
                return response;
            }
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Adds test id, preload flag, live id, subtest id and event id to WebView error logs;
         * testsource is added only for the two notice types checked here.
         */
        @Override
        protected void otherMsg(StableLogHashMap logHashMap, String url) {
            logHashMap.put("testid", NewCourseLog.getNewCourseTestIdSec(detailInfo, isArts));
            logHashMap.put("ispreload", ispreload + "");
            logHashMap.put("liveId", liveId + "");
            logHashMap.put("errtype", "webView");
            logHashMap.put("subtestid", getSubtestid());
            if (1104 == detailInfo.noticeType) {
                logHashMap.put("testsource", "PlatformTest");
            } else if (1145 == detailInfo.noticeType) {
                logHashMap.put("testsource", "PlatformCourseware");
            }
            logHashMap.put("eventid", LogConfig.LIVE_H5PLAT + "");
        }

        /**
         * HTTP codes seen by the cache are reported the same way as WebView HTTP errors.
         */
        @Override
        public void onHttpCode(String url, int code) {
            onReceivedHttpError(wvSubjectWeb, url, code, "");
        }
    }

    @Override
    public boolean isResultRecived() {
        return loadResult;
    }

    /**
     * 展示答案
     *
     * @param forceSubmit
     */
    private void showAnswerResult(final int forceSubmit) {
        // Setting isSumit here keeps a later submitData from asking the page for an answer again.
        // The fetched result is converted by TransformOldToNewUtils before the result pager shows
        // it; failures show the message and call close.
        isSumit = true;
        mCourseWareHttpManager.getStuTestResult(detailInfo, liveId, mLiveGetInfo.getStuId(), isArts, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject dataJson = (JSONObject) responseEntity.getJsonObject();
                showResultPager(forceSubmit, TransformOldToNewUtils.parseStuTestResult(dataJson, detailInfo));
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                XesToastUtils.showToast(msg);
                close("resultFailure");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                XesToastUtils.showToast(responseEntity.getErrorMsg());
                close("resultError");
            }

        }, false);

    }

    /**
     * Announces the result with notice type 112 and the force flag on the event bus, then builds
     * the result pager with type "0".
     */
    public void showResultPager(int forceSubmit, JSONObject dataJson) {
        QuestionResultEvent resultEvent = new QuestionResultEvent();
        resultEvent.setInteractionId(detailInfo.id);
        resultEvent.setNoticeType(112);
        resultEvent.setShowResultView(true);
        resultEvent.setForce(forceSubmit == FORCE);
        EventBus.getDefault().post(resultEvent);
        createResultPager(forceSubmit, dataJson, "0");
    }

    /**
     * Built per result by createResultPager; closeView destroys it and sets it to null.
     */
    private ResultPagerManager resultPager;

    /**
     * 创建结果页
     *
     * @param forceSubmit
     * @param dataJson
     * @param type
     */
    protected void createResultPager(int forceSubmit, JSONObject dataJson, String type) {
        // The pager's close action calls closeView. The fourth addGoldRewardView argument is true
        // only for type "1", so showResultPager's "0" passes false; forced results also call
        // removeCurrentResultShowDelayForSafe.
        resultPager = new ResultPagerManager(mContext, mLiveViewAction, mLiveGetInfo, new CloseViewPagerListener() {


            @Override
            public void closeActionView() {
                closeView();
            }
        });
        resultPager.isForce(forceSubmit == FORCE);

        resultPager.addGoldRewardView(0, dataJson, false, TextUtils.equals(type, "1"), null);
        FutureCourseWareSnoLog.snoReceiveResult(liveAndBackDebug,detailInfo.id);
        if (forceSubmit == FORCE && resultPager != null) {
            resultPager.removeCurrentResultShowDelayForSafe();
        }
    }

    @Override
    public void setQuestionOnSubmit(QuestionOnSubmit onSubmit) {
    }

    public void close(String closetype) {
    }

    /**
     * Teardown order: destroy the WebView and recording, release the result pager, release the
     * shared WebView if one is registered, then notify the close listener with this pager.
     */
    public void closeView() {
        mLogtf.d("大班未来课件_销毁页面");
        destroy("close");
        if (resultPager != null) {
            resultPager.onDestroy();
            resultPager = null;
        }
        WebViewRequest webViewRequest = ProxUtil.getProxUtil().get(mContext, WebViewRequest.class);
        if(webViewRequest!=null){
            webViewRequest.releaseWebView();
        }
        onPagerClose.onClose(this);
    }

    @Override
    public BasePager getBasePager() {
        return this;
    }

    /**
     * Marks the page destroyed so delayed restarts and the error toast stop, then cancels
     * recording.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestory = true;
        cancleAssess();
    }

    /**
     * Set by submitData and passed in the detach close event.
     */
    private boolean resultGotByForceSubmit;

    /**
     * Uploads the saved recording and logs the live id, student id and phrases, adding the file
     * URL and "success", or an empty URL and "fail"; saveVideoFile must be set before calling.
     */
    private void uploadLOG(String assessContent) {
        final Map<String, String> mData = new HashMap<>();
        mData.put("userid", LiveAppUserInfo.getInstance().getStuId());
        mData.put("liveid", liveId);
        mData.put("assessContent", assessContent);
        uploadCloud(saveVideoFile.getPath(), new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                XesCloudResult result = (XesCloudResult) objects[0];
                mData.put("url", result.getHttpPath());
                mData.put("upload", "success");
                umsAgentDebugInter(LiveVideoConfig.LIVE_VOICE_CHAT, mData);
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                mData.put("upload", "fail");
                mData.put("url", "");
                umsAgentDebugInter(LiveVideoConfig.LIVE_VOICE_CHAT, mData);
            }
        });

    }

    /**
     * Uploads the file to the LIVE_SPEAK_CHINESE cloud directory as type 2 and maps success and
     * error onto the callback; progress updates are ignored and errors report status 0.
     */
    private void uploadCloud(String filePath, final AbstractBusinessDataCallBack callBack) {
        if (uploadBusiness == null) {
            uploadBusiness = new XesCloudUploadBusiness(mContext);
        }
        CloudUploadEntity cloudUploadEntity = new CloudUploadEntity();
        cloudUploadEntity.setFilePath(filePath);
        cloudUploadEntity.setCloudPath(CloudDir.LIVE_SPEAK_CHINESE);
        cloudUploadEntity.setType(2);
        uploadBusiness.asyncUpload(cloudUploadEntity, new XesStsUploadListener() {

            @Override
            public void onSuccess(XesCloudResult testResult) {
                logger.i("upload Success:" + testResult.getHttpPath());
                callBack.onDataSucess(testResult);
            }

            @Override
            public void onProgress(XesCloudResult testResult, int percent) {

            }

            @Override
            public void onError(XesCloudResult testResult) {
                logger.e("upload Error:" + testResult.getErrorMsg());
                callBack.onDataFail(0, testResult.getErrorMsg());
            }
        });
    }

    /**
     * Hooks around the page load: onStart when the fetch begins, onProgressChanged on each
     * progress step, onStop at 100 percent or on detach.
     */
    interface PreLoad {
        void onStart();

        void onProgressChanged(WebView view, int newProgress);

        void onStop();
    }

    /**
     * Default hooks: onStart and onProgressChanged do nothing, and onStop only logs.
     */
    private class PrimaryPreLoad implements PreLoad {

        @Override
        public void onStart() {

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }

        @Override
        public void onStop() {
            logger.d("PrimaryPreLoad:onStop");
        }
    }
}
