/*
 * Runs a voice-answered question card in a live lesson. It adds a view, checks microphone
 * permission and runs a speech evaluation against the reference options of the first courseware
 * page, then turns a passing result into a JSON answer that it hands to a submit listener. Low
 * scores, empty results and most evaluator errors schedule another evaluation 500 ms later through
 * one reusable Runnable on mainHandler; once isForceEnd is set, those same paths submit an empty
 * answer instead. The base class reads the stored answer through getSubmitAnswerData and reports
 * back through submitSuccess, submitFailure or submitError, which stop the retry loop. The flags
 * isForceEnd, killSpeechAssess and mStopSwitchToOther are shared state that every restart path
 * checks before starting again.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garrora.speech.delegate.EvaluatorDelegateListener;
import com.garrora.speech.delegate.PhoneScoreDelegate;
import com.garrora.speech.delegate.ResultEntityDelegate;
import com.garrora.speech.delegate.SpeechInitParam;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.garrora.speech.delegate.SpeechParam;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.QuestionSpeechEvalRtcProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.VoiceTest;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionAnswerPager;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.pager.QuestionAnswerBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.FutureQuestionAnswerViewConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.VoiceAnswerSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.view.VoiceQuestionAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.question.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LiveCacheFile;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音答题卡
 */


public class VoiceAnswerQuestionPager extends QuestionAnswerBasePager implements QuestionAnswerPager {

    // 日志 TAG
    private static final String TAG = "VoiceAnswerQuestionPager";

    // 课件数据
    protected CourseWarePageEntity mEntity;

    // 课件 interId
    String mInteractId;

    // 问题答案 Json
    private JSONArray jsonObjectAnswer;

    /**
     * Created in initView and added to the room in loadCourseWare; every later use is null-checked
     * because onDestroy may remove it first.
     */
    private VoiceQuestionAnswerView voiceQuestionAnswerView;

    /**
     * Fetched in initSpeechManager and set to null by releaseSpeechEval, so after teardown
     * startSpeechRecognizer does nothing and needSubmitData or noSubmitData skip stopping it.
     */
    private SpeechManagerDelegate speechManagerDelegate;

    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    /**
     * Starts as true but is always overwritten in initSpeechAssess from the module config before
     * any evaluation starts.
     */
    private boolean isEnglish = true;

    private AtomicInteger switchOldSpeechEvaluator = new AtomicInteger(0);

    /**
     * One-shot allowance for generic evaluator errors: the first one retries, and the next one
     * gives up and either submits empty or switches to manual answering.
     */
    private boolean isRetryTryEvaluating = false;

    /**
     * True from onBeginOfSpeech until onResult; on a forced end it decides whether to stop the
     * running capture (keeping its result) or to submit an empty answer straight away.
     */
    private boolean isVoicing = false;

    /**
     * Recording folder; initSpeechAssess wipes and recreates it, so recordings from an earlier
     * card are gone.
     */
    private File dir;

    /**
     * Set by submitDataForce and onModeChange; once true, every retry path submits an empty answer
     * instead of evaluating again.
     */
    protected boolean isForceEnd ;

    /**
     * Ensures noAnswerSubmit posts its empty answer at most once, even if several forced paths
     * reach it.
     */
    private boolean hasNoAnswerSubmit = false;

    private ConfirmAlertDialog alertDialog;
    /**
     * Set only after a successful hand-off to the manual answer type; onResult and the retry
     * Runnable then return without evaluating.
     */
    private boolean mStopSwitchToOther;

    /**
     * Built once and reused, so removeCallbacks with this same reference cancels whichever retry
     * is pending.
     */
    protected Runnable mRunnableSpeechAssess;
    /**
     * Each evaluation gets a new file here; uploadLOG uploads whichever recording was made most
     * recently.
     */
    private File localSaveFile;
    private boolean misOnlineTest;

    /**
     * Set on submit success, submit error, forced submit and destroy; startSpeechAssessDelay and
     * the Runnable refuse to restart evaluation after that.
     */
    protected boolean killSpeechAssess;
    /** 答案提交请求的开始时间*/
    private long mRequestTime;

    /**
     * Decides in extendJson whether pointIds is added to the request; only type 1 leaves it out.
     */
    private int mQuestionType;

    /**
     * Created on the first upload and kept for later uploads.
     */
    private XesCloudUploadBusiness uploadBusiness;

    private QuestionSpeechEvalRtcProvider questionSpeechEvalRtcProvider;

    public VoiceAnswerQuestionPager(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider,
                                    CourseWarePageEntity entity, int questionType, String mod) {
        // The base class receives the same entity, which it exposes as courseWarePageEntity for
        // the log lines.
        super(baseLivePluginDriver, liveRoomProvider, entity, mod);
        mEntity = entity;
        mQuestionType = questionType;
        mInteractId = entity.getInteractIds();
        mLogtf.d("创建 语音答题器 mInteractId: " + entity.getInteractIds());
    }


    @Override
    public void initView() {
        // Uses viewSizeEntity, which setViewConfigSizeEntity fills with the default voice-answer
        // size.
        voiceQuestionAnswerView = new VoiceQuestionAnswerView(liveRoomProvider.getWeakRefContext().get(),viewSizeEntity);
        // The manual-answer button tears this pager down and hands the question to another answer
        // type; the permission button reruns the permission flow, which restarts evaluation if
        // access is granted.
        voiceQuestionAnswerView.setCallback(new VoiceQuestionAnswerView.Callback() {
            @Override
            public void changeManualAnswer() {
                changeToOther();
                notifySmallEnglishLiveMsg(false);
                VoiceAnswerSnoLog.click(getDlLogger(), mInteractId);
            }

            @Override
            public void checkPermission() {
                checkAudioPermission();
            }
        });
        mLogtf.d("创建 语音答题器View成功 mInteractId: " + courseWarePageEntity.getInteractIds());
    }

    @Override
    public void loadCourseWare() {
        super.loadCourseWare();
        // Depends on initView having created the view; it is added before initSpeechAssess so the
        // permission callbacks can update it.
        liveRoomProvider.addView(baseLivePluginDriver,voiceQuestionAnswerView, "course_ware_view",voiceQuestionAnswerView.getLiveViewRegion());
        VoiceAnswerSnoLog.loading(getDlLogger(), mInteractId);
        initSpeechAssess();
        notifyRolePlayClose();
        notifySmallEnglishLiveMsg(true);
        // show sno
        VoiceAnswerSnoLog.show(getDlLogger(), mEntity.getInteractIds());
        // 加载成功 时间计算
        VoiceAnswerSnoLog.loaded(getDlLogger(), mEntity.getInteractIds());
        // The load time is taken only after the evaluator start and the permission check have been
        // triggered.
        loadSuccessTime = System.currentTimeMillis();
    }

    private boolean is1V6() {
        return false;
    }

    private void notifyRolePlayClose() {
    }

    private void notifySmallEnglishLiveMsg(boolean open) {
    }

    // 初始化  测评库
    public void initSpeechAssess() {
        // deleteDir removes the whole folder, so the exists check is what recreates it empty for
        // new recordings.
        dir = LiveCacheFile.geCacheFile(mContext, "voiceanswer");
        XesFileUtils.deleteDir(dir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        isEnglish = isEnglish();

        //采用统一的语音测评需要传入RTC的通道
        questionSpeechEvalRtcProvider = new QuestionSpeechEvalRtcProvider(liveRoomProvider);

        initSpeechManager();
        checkAudioPermission();
        mLogtf.d("语音答题器初始化测评库 mInteractId: " + courseWarePageEntity.getInteractIds());
    }


    private boolean isEnglish() {
        String isEnglish;
        // Both branches read the same key, so the question type does not change the result.
        if ( mQuestionType == 3 || mQuestionType == 2) {
            isEnglish = LivePluginConfigUtil.getStringValue(getInitModuleJsonStr(), "isEnglish");
        } else {
            isEnglish = LivePluginConfigUtil.getStringValue(getInitModuleJsonStr(), "isEnglish");
        }
        // Only the exact string "1" means English; null, "", "0" or "true" all give false.
        return !TextUtils.isEmpty(isEnglish) && "1".equals(isEnglish);
    }

    protected void initSpeechManager() {
        // Keeps an existing delegate, but the online assessment is re-initialised on every call.
        if (speechManagerDelegate == null) {
            //测评库初始化
            speechManagerDelegate = SpeechManagerDelegate.getInstance(mContext);
        }
        SpeechInitParam speechInitParam = new SpeechInitParam("VoiceAnswer",isEnglish,AppConfig.DEBUG);
        speechManagerDelegate.initSpeechAssessOnline(speechInitParam, null);
    }


    private void checkAudioPermission() {
        // If the permission is missing, it is requested. onFinish checks again and starts
        // evaluating only if access was granted; a denial switches the view to its denied state
        // and shows the hint for switching to manual answering.
        if (!XesPermission.hasSelfPermission(mContext, "android.permission.RECORD_AUDIO")) {
            XesPermission.checkPermission(mContext, new PermissionCallback() {
                @Override
                public void onFinish() {
                    if (XesPermission.hasSelfPermission(mContext, "android.permission.RECORD_AUDIO")) {
                        startSpeechByPermission();
                    }
                }

                @Override
                public void onDeny(String permission, int position) {
                    if (voiceQuestionAnswerView != null) {
                        voiceQuestionAnswerView.permissionDeny();
                        voiceQuestionAnswerView.initChangeHandAnswerTip();
                    }
                }

                @Override
                public void onGuarantee(String permission, int position) {
                    if (voiceQuestionAnswerView != null) {
                        voiceQuestionAnswerView.permissionGuarantee();
                    }
                }
            }, new int[]{202});
        } else {
            startSpeechByPermission();
        }
    }

    private void startSpeechByPermission() {
        // Runs once the microphone is available, either directly or from the permission callback;
        // the view is shown in its granted state before recording begins.
        mLogtf.d("语音答题器 开始测评 mInteractId: " + courseWarePageEntity.getInteractIds());
        if (voiceQuestionAnswerView != null) {
            voiceQuestionAnswerView.permissionGuarantee();
        }
        startSpeechRecognizer();

        if (voiceQuestionAnswerView != null) {
            voiceQuestionAnswerView.initChangeHandAnswerTip();
        }
    }

    protected void startSpeechRecognizer() {
        // After releaseSpeechEval this returns, so a retry that fires after teardown starts
        // nothing.
        if (speechManagerDelegate == null){
            return;
        }

        SpeechParam mSpeechParam  = getSpeechParam();

        speechManagerDelegate.startSpeechLib(mSpeechParam, new EvaluatorDelegateListener() {
            @Override
            public void onBeginOfSpeech() {
                // Capture has begun: the player is muted through openVolume(false), and the volume
                // is restored later by openVolume(true) on submit, error or teardown paths.
                isVoicing = true;
                if (voiceQuestionAnswerView != null) {
                    voiceQuestionAnswerView.showSpeechVolumn(true);
                }
                openVolume(false);
            }

            @Override
            public void onResult(String message) {
                isVoicing = false;
                // After a switch to manual answering, any late result only restores the player
                // volume.
                if (mStopSwitchToOther) {
                    openVolume(true);
                    return;
                }
                ResultEntityDelegate resultEntity = JsonUtil.GsonToBean(message, ResultEntityDelegate.class);
                // Status 0 goes to grading and -100 to error handling; any other status is only
                // received, and nothing restarts evaluation from here.
                if (resultEntity.getStatus() == 0) {
                    logger.d("result success = " + resultEntity.getErrorNo() + " sid=" + resultEntity.getSid() + " result=" + (resultEntity.getLstPhonemeScore() == null ? 0 : resultEntity.getLstPhonemeScore().size()));
                    onEvaluatorOnlineSuccess(resultEntity);
                } else if (resultEntity.getStatus() == -100) {
                    logger.d("result error = " + resultEntity.getErrorNo() + " sid=" + resultEntity.getSid());
                    onEvaluatorOnlineError(resultEntity);
                }
            }

            @Override
            public void onVolumeUpdate(int volume) {
                if (voiceQuestionAnswerView != null) {
                    voiceQuestionAnswerView.onVolumeUpdate(volume);
                }
            }
        });
    }

    private SpeechParam getSpeechParam() {
        SpeechParam mSpeechParam  = new SpeechParam();
        // Only in a live class whose audio the RTC bridge holds; playback always records locally.
        if (!liveRoomProvider.getDataStorage().isPlayback() && liveRoomProvider.getRtcBridge().isAudioOccupy()) {
            // RTC 占用音频时，不自行录音，改由 RTC 通道转发
            mSpeechParam.setNeedRecord(false);
            if (questionSpeechEvalRtcProvider != null) {
                questionSpeechEvalRtcProvider.setTransferSpeech(true, true);
            }
        }
        mSpeechParam.setEnglish(isEnglish);
        // The file name carries a millisecond timestamp, so each attempt writes a new file in dir.
        localSaveFile = new File(dir, "voiceanswer" + System.currentTimeMillis() + ".mp3");
        mSpeechParam.setLocalPath(localSaveFile.getPath());
        // The evaluation text always comes from the first page's voice test.
        mSpeechParam.setStrEvaluator(getSpeechText(mEntity.getPageList().get(0).getVoiceTest().getAssessRef()));
        mSpeechParam.setLiveId(dataStorage.getPlanInfo().getId());
        mSpeechParam.setStuId(dataStorage.getUserInfo().getId());
        mSpeechParam.setBusinessType("VoiceAnswer");
        mSpeechParam.setMultRef(true);
        return mSpeechParam;
    }

    /**
     * 测评成功
     *
     * @param resultEntity
     */
    private void onEvaluatorOnlineSuccess(ResultEntityDelegate resultEntity) {
        // Type 1 pages are graded as choice questions and type 2 as blanks; any other type
        // produces no submission and no retry.
        List<PhoneScoreDelegate> lstPhonemeScore = resultEntity.getLstPhonemeScore();
        int score = resultEntity.getScore();
        if (mEntity.getPageList().get(0).getVoiceTest().getType() == 1){
            logger.d("选择题！！！");
            // A score below 70 uploads the recording for debugging and retries. For example, a
            // score of 65 retries after 500 ms, while a score of 85 with option index 2 submits
            // option 2.
            if (score < 70) {
                uploadLOG();
                startSpeechAssessDelay();
            } else {
                int senIdx = resultEntity.getNewSenIdx();
                // A negative option index is only submitted on a forced end; otherwise this result
                // ends with no submission and no retry.
                if (senIdx >= 0 || isForceEnd) {
                    if (voiceQuestionAnswerView != null) {
                        voiceQuestionAnswerView.isHasQuestionAnswer();
                    }
                    try {
                        JSONArray jsonArray = getJsonArray(senIdx);
                        int isForceFlag = isForceEnd ? 1 : 0;
                        postUserAnswer(isForceFlag, jsonArray);
                    } catch (Exception e) {
                        // Building the answer failed, so the muted player volume is restored and
                        // the failure is reported instead of submitted.
                        openVolume(true);
                        serviceAutoDisableLiveMessage(false);
                        LiveCrashReport.postCatchedException("VoiceAnswerQuestionPager", e);
                    }
                }
            }
        }else if (mEntity.getPageList().get(0).getVoiceTest().getType() ==2){
            logger.d("  填空题！！！type:");
            // For blanks, an empty phoneme list or a score under 70 is treated like silence and
            // evaluated again.
            if (null == lstPhonemeScore || lstPhonemeScore.size() == 0 || score < 70) {
                uploadLOG();
                startSpeechAssessDelay();
                return;
            }

            // Only the first phoneme score decides correctness: greater than 0 counts as right.
            boolean hasScore = lstPhonemeScore.get(0).getScore() > 0;
            // A zero first score is retried normally, but on a forced end it is submitted as a
            // wrong, empty answer.
            if (!isForceEnd && !hasScore){
                uploadLOG();
                startSpeechAssessDelay();
                return;
            }

            if (voiceQuestionAnswerView != null) {
                voiceQuestionAnswerView.isHasQuestionAnswer();
            }

            try {
                JSONArray jsonArray = getBlankJsonArray(hasScore);
                int isForceFlag = isForceEnd ? 1 : 0;
                postUserAnswer(isForceFlag, jsonArray);
            } catch (Exception e) {
                openVolume(true);
                serviceAutoDisableLiveMessage(false);
                LiveCrashReport.postCatchedException("VoiceAnswerQuestionPager", e);
            }
        }
    }

    private void onEvaluatorOnlineError(ResultEntityDelegate resultEntity) {
        // These two error numbers retry without using up the one-shot allowance; the second also
        // tells the student to check the network.
        if (resultEntity.getErrorNo() == 1302) {
            startSpeechAssessDelay();
        } else if (resultEntity.getErrorNo() == 1133) {
            voiceQuestionAnswerView.showTips("好像没网了，快检查一下");
            startSpeechAssessDelay();
        } else {
            logger.d("Speech\u00a0WebSocketManager 语音答案 测评失败，重新开始 isRetryTryEvaluating ： "+ isRetryTryEvaluating);
            // The first generic error retries once. The next one submits empty if the class has
            // been force-ended, and otherwise waits before leaving voice answering.
            if (!isRetryTryEvaluating) {
                isRetryTryEvaluating = true;
                startSpeechAssessDelay();
            } else {
                // 下课提交时
                if (isForceEnd) {
                    noAnswerSubmit();
                } else {
                    if (AppConfig.DEBUG){
                        XesToastUtils.showToast("语音输入有点小问题，请先手动答题哦");
                    }

                    // After 3 s, isForceEnd is checked again because a forced end may have arrived
                    // during the wait.
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isForceEnd) {
                                noAnswerSubmit();
                            } else {
                                changeToOther();
                            }
                        }
                    }, 3000);
                }
            }
        }
    }

    //填空题
    private JSONArray getBlankJsonArray(boolean right) throws JSONException {
        // Builds a one-element array for a blank. If right, the user answer is the first content
        // of the first option, e.g. {"0":"apple"}; otherwise it is "". When the page has isCreate
        // equal to 1, grading fields are added: rightNum/wrongNum of 1/0 and right [1] for a right
        // answer, or 0/1 and [0] for a wrong one.
        JSONObject userAnswer = new JSONObject();
        JSONObject model = new JSONObject();
        // The first option may be null; each later use checks for that before reading its content.
        VoiceTest.AssessRef.Option option = mEntity.getPageList().get(0).getVoiceTest().getAssessRef().getOptions().get(0);
        if (!right) {
            userAnswer.put("0", "");
        } else {
            if (option !=null  && option.getContent() != null && option.getContent().size() > 0){
                userAnswer.put("0", option.getContent().get(0));

            }else {
                userAnswer.put("0", "");
            }
        }
        model.put("id", 1);
        if(mEntity.getPageList().get(0).getIsCreate()==1){
            JSONObject testAnswer = new JSONObject();
            JSONArray courseTestArray = new JSONArray();

            if (right) {
                model.put("rightNum", 1);
                model.put("wrongNum",0);
                courseTestArray.put(1);
            } else {
                model.put("rightNum", 0);
                model.put("wrongNum",1);
                courseTestArray.put(0);
            }
            if (option ==null ||option.getContent() == null || option.getContent().size() == 0){
                testAnswer.put("0", "");
                mLogtf.d("option == null || option.getContent() == null || option.getContent().size() == 0");
            }else {
                testAnswer.put("0", option.getContent().get(0));
            }
            model.put("testId ", 1);
            model.put("type", mEntity.getPageList().get(0).getVoiceTest().getType());
            model.put("rightAnswer", testAnswer);
            model.put("right", courseTestArray);
        }

        model.put("pageId", mEntity.getPageList().get(0).getId());
        model.put("pointId", mEntity.getDotId());
        model.put("userAnswer", userAnswer);
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(model);
        return jsonArray;
    }


    /**
     * @param list 新测评方式下拼接各选项内容，否则转成 json
     */
    private String getSpeechText(VoiceTest.AssessRef list) {
        // With the new evaluator, joins the first content of each non-null option with "|", e.g.
        // ["cat"] and ["dog"] give "cat|dog". Otherwise it serialises the whole AssessRef with
        // Gson without HTML escaping. Any exception, including a missing delegate, is logged, and
        // whatever result held at that point, "" by default, is returned.
        String result = "";
        try {
            if(speechManagerDelegate.isUseNewEval()){
                List<VoiceTest.AssessRef.Option> options = list.getOptions();
                if(null == options || 0 == options.size() ){
                    return "";
                }
                //新的语音集成方案
                StringBuffer sb = new StringBuffer();
                for (int i = 0 ; i<options.size();i++){
                    VoiceTest.AssessRef.Option option = options.get(i);
                    if(null != option){
                        if(sb.length()>0){
                            sb.append("|");
                        }
                        sb.append(option.getContent().get(0));
                    }
                }
                result = sb.toString();
            }else{
                // 语音配置的答案
                result = new GsonBuilder().disableHtmlEscaping().create().toJson(list);
            }
        } catch (Exception e) {
            logger.e(e.getMessage());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * i is the option index the evaluator matched. The answer counts as right only when answer[0]
     * is non-empty and equals that option's getOption(). A negative i submits an empty answer that
     * counts as wrong.
     */
    private JSONArray getJsonArray(int i) throws JSONException {
        JSONObject userAnswer = new JSONObject();
        JSONObject model = new JSONObject();
        VoiceTest.AssessRef assessRef = mEntity.getPageList().get(0).getVoiceTest().getAssessRef();
        List<VoiceTest.AssessRef.Option> options = assessRef.getOptions();
        VoiceTest.AssessRef.Option option = null;
        if (i >=0 ){
            // An index outside the options list throws here; the caller's catch then restores the
            // volume and reports the error.
            option = options.get(i);
            userAnswer.put("0", option!=null ? option.getOption():"");

        }else {
            userAnswer.put("0", "");

        }


        model.put("id", 1);
        if(mEntity.getPageList().get(0).getIsCreate()==1){
            String rightAnswer = assessRef.getAnswer().get(0);
            JSONObject rightAnswerJson = new JSONObject();
            JSONArray courseTestArray = new JSONArray();
            rightAnswerJson.put("0", rightAnswer);
            if (i >=0 ){
                if (!TextUtils.isEmpty(rightAnswer) && option!=null && rightAnswer.equals(option.getOption())) {
                    model.put("rightNum", 1);
                    model.put("wrongNum",0);
                    courseTestArray.put(1);
                } else {
                    model.put("rightNum", 0);
                    model.put("wrongNum",1);
                    courseTestArray.put(0);
                }
            }else {
                //未答题，默认错误
                model.put("rightNum", 0);
                model.put("wrongNum",1);
                courseTestArray.put(0);
            }


            model.put("testId ", 1);
            model.put("type", mEntity.getPageList().get(0).getVoiceTest().getType());
            model.put("rightAnswer", rightAnswerJson);
            model.put("right", courseTestArray);
        }

        model.put("pageId", mEntity.getPageList().get(0).getId());
        model.put("pointId", mEntity.getDotId());
        model.put("userAnswer", userAnswer);
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(model);
        return jsonArray;
    }

    /**
     * Schedules the next evaluation. A forced end submits empty immediately instead, and a killed
     * state does nothing.
     */
    protected void startSpeechAssessDelay() {
        // 延时重新开始测评；已强制结束时直接提交空答案
        if (isForceEnd || killSpeechAssess) {
            if (isForceEnd) {
                noAnswerSubmit();
            }
            return;
        }
        // The single Runnable instance is what lets voiceSubmitSuccess, submitError and
        // removeSpeechAssessRunnable cancel it by reference.
        if (mRunnableSpeechAssess == null) {
            mRunnableSpeechAssess = new Runnable() {
                @Override
                public void run() {
                    // The flags are checked again when the Runnable runs, because a submit, forced
                    // end or switch can happen during the 500 ms delay.
                    if (isForceEnd || killSpeechAssess || mStopSwitchToOther) {
                        if (isForceEnd) {
                            noAnswerSubmit();
                        }
                        return;
                    }
                    startSpeechRecognizer();
                }
            };
        }
        if (mainHandler != null) {
            // Without a handler, no retry is ever scheduled.
            mainHandler.postDelayed(mRunnableSpeechAssess, 500);
        }
    }

    private void noAnswerSubmit() {
        // The volume is restored before the duplicate check, so even a skipped call unmutes the
        // player.
        openVolume(true);
        // Skips if an empty answer was already posted or the base class already reports a
        // successful submit.
        if (hasNoAnswerSubmit || isSubmitSuccess()) {
            return;
        }
        hasNoAnswerSubmit = true;
        try {
            JSONObject userAnswer = new JSONObject();
            JSONObject model = new JSONObject();
            userAnswer.put("0", "");
            model.put("id", 1);
            if (mEntity.getPageList().get(0).getIsCreate() == 1) {
                JSONObject rightAnswerJson = new JSONObject();
                JSONArray courseTestArray = new JSONArray();
                VoiceTest.AssessRef assessRef = mEntity.getPageList().get(0).getVoiceTest().getAssessRef();
                List<VoiceTest.AssessRef.Option> options = assessRef.getOptions();
                // The correct answer shown for a choice question is answer[0]; for other types it
                // is the first content of the first option.
                if (mEntity.getPageList().get(0).getVoiceTest().getType() == 1) {
                    rightAnswerJson.put("0", assessRef.getAnswer().get(0));
                } else {
                    rightAnswerJson.put("0", options.get(0).getContent().get(0));
                }

                model.put("testId ", 1);
                model.put("rightNum", 0);
                model.put("wrongNum",1);
                model.put("rightAnswer", rightAnswerJson);
                courseTestArray.put(0);
                model.put("right", courseTestArray);
                model.put("type",mEntity.getPageList().get(0).getVoiceTest().getType());
            }

            model.put("pageId", mEntity.getPageList().get(0).getId());
            model.put("pointId", mEntity.getDotId());
            model.put("userAnswer", userAnswer);

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(model);
            int isForce = 0;
            if (isForceEnd) {
                isForce = 1;
            }
            postUserAnswer(isForce, jsonArray);
        } catch (Exception e) {
            serviceAutoDisableLiveMessage(false);
            notifySmallEnglishLiveMsg(false);
            onDestroy();
            LiveCrashReport.postCatchedException("VoiceAnswerQuestionPager", e);
        }
    }

    /**
     * Only stores the array and notifies the listener; getSubmitAnswerData later reads
     * jsonObjectAnswer to build the actual request.
     */
    private void postUserAnswer(int isForce, JSONArray jsonArray) {
        jsonObjectAnswer = jsonArray;
        if (questionAnswerSubmitNotifyListener != null) {
            questionAnswerSubmitNotifyListener.submitQuestionAnswerNotify(isForce, true);
        }
    }

    @Override
    public FeatureAnswerRequestInfo getSubmitAnswerData(int isForceSubmit) {
        // Restores the volume and starts the request timer used by the submit and retry logs. A
        // null base JSON returns null without caching the answer state.
        String requestUrl = LivePluginConfigUtil.getStringValue(getInitModuleJsonStr(), "submitCourseWareV2");
        openVolume(true);
        notifySmallEnglishLiveMsg(false);
        VoiceAnswerSnoLog.request(getDlLogger(), mEntity.getInteractIds());
        mRequestTime = System.currentTimeMillis();
        JSONObject jsonObject = extendJson(isForceSubmit, jsonObjectAnswer);
        if (jsonObject == null) {
            return null;
        }
        //缓存起来
        saveAnswerState(requestUrl, jsonObject);
        mLogtf.d("语音答题器 获取答案成功准备提交 mInteractId: " + courseWarePageEntity.getInteractIds());
        return new FeatureAnswerRequestInfo(requestUrl, jsonObject);
    }

    /**
     * Adds pointIds (for example, dot 42 gives "42" and dot 0 gives ""), loadType, and testAnswer
     * as the array serialised to a string. A JSONException is only reported, and the partly filled
     * object is still returned.
     */
    private JSONObject extendJson(int isForceSubmit, JSONArray jsonArray) {
        JSONObject jsonObject = getBaseJson(isForceSubmit);
        if (jsonObject == null) {
            return null;
        }
        try {
            if (mQuestionType != 1){
                int dotId = mEntity.getDotId();
                jsonObject.put("pointIds", dotId != 0 ? ("" + dotId) : "");
            }
            jsonObject.put("loadType", mLoadType);
            jsonObject.put("testAnswer", jsonArray.toString());
        } catch (JSONException e) {
            LiveCrashReport.postCatchedException("VoiceAnswerQuestionPager", e);
            com.garrora.speech.aiteacher.Logger.e(TAG,e.getMessage());
        }
        return jsonObject;
    }

    @Override
    public void submitSuccess(JSONObject response, int isForce, int time) {
        // Logs the submit together with its elapsed time since getSubmitAnswerData.
        super.submitSuccess(response, isForce, time);
        voiceSubmitSuccess();
        VoiceAnswerSnoLog.submit(getDlLogger(), mInteractId, true, System.currentTimeMillis() - mRequestTime, false);
    }

    /**
     * Hides the recording UI and kills the loop; killSpeechAssess is set even when there is no
     * handler, so retries stay blocked.
     */
    protected void voiceSubmitSuccess() {
        if (voiceQuestionAnswerView != null) {
            voiceQuestionAnswerView.showSpeechVolumn(false);
            voiceQuestionAnswerView.hideButtonView();
        }
        killSpeechAssess = true;
        if (mainHandler == null) {
            return;
        }
        if (mRunnableSpeechAssess != null) {
            mainHandler.removeCallbacks(mRunnableSpeechAssess);
        }
    }

    @Override
    public void submitFailure(int isForce, String msg) {
        super.submitFailure(isForce, msg);
        XesLog.e("testpoint onPmFailure: isForce = " + isForce + "|" + msg);
        submitError();
    }

    @Override
    public void submitError(int action, int status, String msg) {
        super.submitError(action, status, msg);
        XesLog.e("testpoint onPmFailure:|" + msg);
        submitError();
    }

    /**
     * Stops evaluation like a success does, then saves a retry log for the failed submit with its
     * elapsed time.
     */
    protected void submitError() {
        killSpeechAssess = true;
        if (voiceQuestionAnswerView != null) {
            voiceQuestionAnswerView.showSpeechVolumn(false);
            voiceQuestionAnswerView.hideButtonView();
        }
        if (mainHandler != null && mRunnableSpeechAssess != null) {
            mainHandler.removeCallbacks(mRunnableSpeechAssess);
        }

        saveRetrySno(mInteractId, System.currentTimeMillis() - mRequestTime);
    }

    protected void openVolume(boolean open) {
        if (open) {
            // Full volume is 100 and mute is 0; every change is also logged with the playback
            // state.
            PlayerActionBridge.setVolume(VoiceAnswerQuestionPager.class, 100.0f);
        } else {
            PlayerActionBridge.setVolume(VoiceAnswerQuestionPager.class, 0.0f);
        }
        VoiceAnswerSnoLog.snoVolumeDebug(getDlLogger(), isPlayBack, mInteractId, open);
    }

    protected void uploadLOG() {
        // The map is final because both upload callbacks add the result (URL or failure) to it
        // before logging.
        final Map<String, String> mData = new HashMap<>();
        mData.put("userid",dataStorage.getUserInfo().getId());
        mData.put("liveid",dataStorage.getPlanInfo().getId());
        mData.put("isPlackBack",isPlayBack?"1":"0");
        mData.put("interactionid",mInteractId);
        uploadCloud(localSaveFile.getPath(), new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                // Relies on uploadCloud passing the XesCloudResult as the only argument.
                XesCloudResult mReult = (XesCloudResult) objects[0];
                mData.put("url",mReult.getHttpPath());
                mData.put("upload","success");
                VoiceAnswerSnoLog.speechDebugUpload(getDlLogger(), mData);
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                mData.put("upload","fail");
                mData.put("url","");
                VoiceAnswerSnoLog.speechDebugUpload(getDlLogger(), mData);
            }
        });
    }

    /**
     * Uploads asynchronously to the speech-and-voice cloud folder and passes the result to the
     * callback; progress updates are ignored.
     */
    private void uploadCloud(String uploadPath, final AbstractBusinessDataCallBack callBack) {
        // 上传声音
        if (uploadBusiness == null) {
            uploadBusiness = new XesCloudUploadBusiness(mContext);
        }
        CloudUploadEntity uploadEntity = new CloudUploadEntity();
        uploadEntity.setFilePath(uploadPath);
        uploadEntity.setCloudPath(CloudDir.LIVE_SPEECH_AND_VOICE);
        uploadEntity.setType(2);
        uploadBusiness.asyncUpload(uploadEntity, new XesStsUploadListener() {
            @Override
            public void onProgress(XesCloudResult mCloudResult, int i) {

            }

            @Override
            public void onSuccess(XesCloudResult xesCloudResult) {
                logger.i("upload Success:" + xesCloudResult.getHttpPath());
                callBack.onDataSucess(xesCloudResult);
            }

            @Override
            public void onError(XesCloudResult xesCloudResult) {
                logger.e("upload Error:" + xesCloudResult.getErrorMsg());
                callBack.onDataFail(0, xesCloudResult.getErrorMsg());
            }
        });
    }

    private void changeToOther() {
        Loger.d(TAG, "语音答题, 切题");
        // Tears down first (evaluator, RTC provider, view), so the switch happens with capture
        // stopped. The stop flag is set only if a switch listener exists.
        onDestroy();
        if (questionSwitchToOtherListener != null) {
            questionSwitchToOtherListener.switchToOther(mEntity, mLoadType,  0);
            mStopSwitchToOther = true;
        }
    }


    private void removeSpeechAssessRunnable() {
        // With no handler, this also skips removing the manual-answer tip.
        if (mainHandler == null) {
            return;
        }
        if (mRunnableSpeechAssess != null) {
            mainHandler.removeCallbacks(mRunnableSpeechAssess);
        }
        // 释放  手动答题
        if (voiceQuestionAnswerView != null) {
            voiceQuestionAnswerView.removeQuestionAnswerTip();
        }
    }


    private void releaseSpeechEval() {
        if (speechManagerDelegate != null){
            // Cancel comes before release; setting the field to null afterwards is what makes
            // later restart attempts return early.
            speechManagerDelegate.cancel();
            speechManagerDelegate.release();
            speechManagerDelegate = null;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Loger.d(TAG, "语音答题, 释放资源");
        // Set before anything is released so a pending retry cannot restart evaluation. This can
        // run several times (switch, mode change, close, failed empty submit); the null checks and
        // the nulled delegate let repeat calls skip what is already gone.
        killSpeechAssess = true;
        if (voiceQuestionAnswerView != null) {
            voiceQuestionAnswerView.showSpeechVolumn(false);
            voiceQuestionAnswerView.freeWaveview();
        }
        if (questionSpeechEvalRtcProvider != null){
            questionSpeechEvalRtcProvider.destroy();
        }
        removeSpeechAssessRunnable();
        releaseSpeechEval();
        openVolume(true);
        if (voiceQuestionAnswerView != null) {
            liveRoomProvider.removeView(voiceQuestionAnswerView);
        }
    }

    @Override
    public void submitDataForce() {
        super.submitDataForce();
        // After a switch to manual answering, a forced end leaves this pager alone.
        if (mStopSwitchToOther) {
            return;
        }
        // Set before needSubmitData so that the result produced by stopping the capture, or the
        // empty answer, carries the force flag of 1.
        isForceEnd = true;
        needSubmitData();
        // Set only after needSubmitData; a late result that would retry still hits isForceEnd in
        // startSpeechAssessDelay and submits empty.
        killSpeechAssess = true;
        if (mainHandler != null) {
            if (mRunnableSpeechAssess != null) {
                mainHandler.removeCallbacks(mRunnableSpeechAssess);
            }
            // 释放  手动答题
            if (voiceQuestionAnswerView != null) {
                voiceQuestionAnswerView.removeQuestionAnswerTip();
            }
        }

        openVolume(true);
        notifySmallEnglishLiveMsg(false);
        mLogtf.d("语音答题器 强制提交答案 mInteractId: " + courseWarePageEntity.getInteractIds());
    }

    /**
     * 语音答题  保留录音结果
     */
    private void needSubmitData() {
        // While capturing, stop() lets the evaluator finish and grade what was said; when idle, an
        // empty answer is submitted at once.
        if (isVoicing) {
            if (speechManagerDelegate != null) {
                speechManagerDelegate.stop();
            }
            if (isRecordedLive()) {
                serviceAutoDisableLiveMessage(false);
            }
        } else {
            noAnswerSubmit();
        }
    }

    /**
     * 语音答题  不保留录音结果
     */
    private void noSubmitData() {
        // Cancel discards the capture, so unlike needSubmitData no answer results from it.
        if (isVoicing) {
            if (speechManagerDelegate != null) {
                speechManagerDelegate.cancel();
            }
        }
    }


    @Override
    public void onModeChange() {
        // isForceEnd is set before the capture is cancelled so that any retry path submits empty;
        // teardown follows after the base class handles the mode change.
        isForceEnd = true;
        noSubmitData();
        super.onModeChange();
        onDestroy();
    }


    private void saveRetrySno(String interactId,long costTime) {
        // Takes the failed-submit log map, marks it as a resubmit, serialises it, and stores it on
        // the saved answer state under the voice event type; nothing is stored when there is no
        // state for this interaction.
        ConcurrentHashMap<String, String> hashMap = VoiceAnswerSnoLog.submit(getDlLogger(), interactId, false, costTime,false);
        hashMap.put("isResubmit","1");
        // 语音题需求增加retrySno
        hashMap.put("ex","Y");

        Gson gson = new Gson();
        String retrySno = gson.toJson(hashMap);
        AnswerStateEntity answerState = QuestionManager.getInstance().getAnswerState(interactId);
        if (answerState != null) {
            answerState.setRetrySno(retrySno);
            answerState.setEventType("Voice_answer");
            QuestionManager.getInstance().saveAnswerState(answerState);
        }
    }


    @Override
    public void snoResultLog() {
        super.snoResultLog();
        VoiceAnswerSnoLog.receive(getDlLogger(), mEntity.getInteractIds());
    }

    @Override
    public void onCloseCourseWare() {
        super.onCloseCourseWare();
        onDestroy();

    }

    @Override
    public void setViewConfigSizeEntity() {
        // The default voice-answer size is what initView passes to the view.
        viewSizeEntity = FutureQuestionAnswerViewConfig.getDefaultVoiceAnswerViewSize();

    }

    @Override
    public LiveViewRegion getLiveViewRegion() {
        // Before initView, or if the view is missing, the base class region is used.
        if(voiceQuestionAnswerView!=null){
            return voiceQuestionAnswerView.getLiveViewRegion();
        }else{
            return super.getLiveViewRegion();
        }
    }
}
