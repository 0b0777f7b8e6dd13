package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.pager;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.speech.delegate.EvaluatorDelegateListener;
import com.garrora.speech.delegate.PhoneScoreDelegate;
import com.garrora.speech.delegate.ResultEntityDelegate;
import com.garrora.speech.delegate.SpeechInitParam;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.garrora.speech.delegate.SpeechParam;
import com.garrora.speech.speechrecognizer.PhoneScore;
import com.garrora.speech.speechrecognizer.ResultEntity;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionAnswerPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.VoiceTest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.ISmallEnglishLiveMsg;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.event.ForceCloseContributePageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voiceanswer.VoiceAnswerConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voiceanswer.VoiceAnswerSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveBusPluginUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.LineWaveVoiceView;
import com.evrirex.parentsmeeting.modules.livevideo.business.BaseLiveMessagePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceAnswerQuestionPager extends QuestionAnswerBasePager implements QuestionAnswerPager, View.OnClickListener {
    private static final String TAG = "VoiceAnswerQuestionPager";
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * Default only; initSpeechAssess replaces it with isEnglish() before initSpeechManager and
     * getSpeechParam read it.
     */
    private boolean isEnglish = true;//学的英语还是语文
    /**
     * Created once by startSpeechAssessDelay and reused for every retry; the success, error,
     * switch, force and destroy paths remove it from mainHandler.
     */
    protected Runnable mRunnableSpeechAssess;
    /**
     * Set to null by freeWaveview, which is why every later use checks it first.
     */
    private LineWaveVoiceView vwvSpeechVolume;
    /**
     * 是否有系统测评答题权限(麦克风权限)
     */
    private boolean isHasAudioPermission = false;
    /**
     * Last state applied to the wave view, read and written only inside the runnable that
     * showSpeechVolumn posts, so a repeated show(true) or show(false) does nothing.
     */
    private boolean hasSpeechVolumn;
    /**
     * Set once an evaluation result is accepted; the hand-tip runnable stops rescheduling itself
     * when it sees true.
     */
    protected boolean isHasVoiceAnswer = false;
    /**
     * 是否初始化了展示提示手举手回答问题的runnable
     */
    private AtomicBoolean isInitShowHandTipRunnable = new AtomicBoolean(false);
    protected Runnable mChangeHandAnswerRunnable;//换一种方式回答问题,默认10s后显示,之后每13s出现一次
    private Runnable mRunnableHideHandAnswerTip;//隐藏换一种方式回答问题,
    /**
     * Cache folder for recordings; initSpeechAssess deletes and re-creates it, so files from an
     * earlier question do not remain.
     */
    private File dir;
    /**
     * Lets onEvaluatorOnlineError retry once on an unlisted error code; the second such error
     * switches mode or submits empty.
     */
    private boolean isRetryTryEvaluating = false;//是否重试过一次
    /**
     * True between onBeginOfSpeech and onResult; needSubmitData uses it to choose between stopping
     * a running recording and submitting an empty answer at once.
     */
    private boolean isVoicing = false;
    /**
     * Latch so noAnswerSubmit builds and posts the empty answer at most once per pager.
     */
    private boolean hasNoAnswerSubmit = false;
    /**
     * Obtained lazily; changeToOther and onDestroy cancel, release and null it, so
     * initSpeechManager fetches it again if needed.
     */
    private SpeechManagerDelegate speechManagerDelegate;
    /**
     * Recording of the latest attempt; getSpeechParam replaces it on every start, and uploadLOG
     * uploads whichever file it points to.
     */
    private File localSaveFile;
    private TextView tv_tip_detail_voice_answer;
    private RelativeLayout rlQuestionAnswerHandTip;
    private RelativeLayout speechVolumewaveMain;
    private ImageButton btQuestionPost;
    private LinearLayout llSpeechPermission;
    private TextView tv_PermissionTips;
    /** 线上测评服务有问题，就直接切题 */
    private boolean misOnlineTest;
    /**
     * Player found through ProxUtil on the first openVolume call and cached; it stays null if none
     * is registered.
     */
    BasePlayerFragment videoFragment;
    /**
     * Set by submitDataForce and onModeChange; once true, every result, retry and error path ends
     * in a submission with isForce = 1 instead of another attempt.
     */
    protected boolean isForceEnd;
    /**
     * Stops startSpeechAssessDelay and its runnable from starting new attempts; no code here sets
     * it back to false.
     */
    protected boolean killSpeechAssess;
    /**
     * Set after the question is handed to another mode; later evaluator results only restore
     * volume, and submitDataForce returns right after the base call.
     */
    private boolean mStopSwitchToOther;
    /**
     * Same object as the base class's courseWarePageEntity; most methods read page 0 and its voice
     * test, so the entity must hold at least one page with a voice test.
     */
    protected CourseWarePageEntity mEntity;
    /**
     * Shared hide runnable for showTips, created on first use.
     */
    private Runnable runnableTipShow;
    private XesCloudUploadBusiness uploadBusiness;
    /**
     * Chat pager looked up once through ProxUtil and reused by notifySmallEnglishLiveMsg.
     */
    private BaseLiveMessagePager baseLiveMessagePager;
    private LiveAndBackDebug liveAndBackDebug;

    /**
     * Called by the base class when an answer is to be sent: it restores player volume, tells the
     * chat pager that the voice question ended, records mRequestTime for the cost logged by
     * submitSuccess and saveRetrySno, and wraps the array last stored by postUserAnswer into the
     * payload.
     */
    @Override
    public FeatureAnswerRequestInfo getSubmitAnswerData(int isForce) {
        // Whole seconds since the question started, truncated: 12,345 ms after getStartDoTime
        // gives 12.
        int answerDuration = (int) ((System.currentTimeMillis() - getStartDoTime()) / 1000L);
        // The submit URL comes from the properties group read with getProperties(62,
        // "submitCourseWareV2").
        String submitCourseWareV2 = BusinessLiveUtil.getCourseWareSubmit(mGetInfo.getProperties(62, "submitCourseWareV2"), mGetInfo);
        openVolume(true);
        notifySmallEnglishLiveMsg(false);
        VoiceAnswerSnoLog.request(mContext, mEntity.getInteractIds());
        mRequestTime = System.currentTimeMillis();
        JSONObject extendJsonObject = extendJson(isForce, answerDuration, jsonObjectAnswer);
        // Stores the endpoint and payload in the answer state through the base class before the
        // request object is returned.
        saveAnswerState(submitCourseWareV2, extendJsonObject);
        mLogtf.d("语音答题器 获取答案成功准备提交 mInteractId: " + courseWarePageEntity.getInteractIds());
        return new FeatureAnswerRequestInfo(submitCourseWareV2, extendJsonObject);
    }

    /**
     * Builds the request body; the numeric ids are converted with Integer.valueOf, and on a
     * JSONException the partly filled object is still returned after the error is reported.
     */
    private JSONObject extendJson(int isForce, int answerDuration, JSONArray jsonObject) {
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("planId", Integer.valueOf(mGetInfo.getId()));
            jsonObject1.put("bizid", Integer.valueOf(mGetInfo.getBizId()));
            jsonObject1.put("stuId", Integer.valueOf(UserBll.getInstance().getMyUserInfoEntity().getStuId()));
            jsonObject1.put("interactionId", mEntity.getInteractIds());
            jsonObject1.put("teamId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));
            jsonObject1.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
            jsonObject1.put("packageId", Integer.valueOf(mEntity.getPackageId()));
            jsonObject1.put("pageIds", mEntity.getPageIds());//string 多道题页id使用,分割
            // pointIds is sent only for question types other than 1; a dot id of 57 becomes "57"
            // and a dot id of 0 becomes an empty string.
            if (mQuestionType != 1) {
                int dotId = mEntity.getDotId();
                jsonObject1.put("pointIds", dotId != 0 ? ("" + dotId) : "");
            }

            jsonObject1.put("courseWareId", mEntity.getCourseWareId());
            jsonObject1.put("isPlayback", isPlayBack ? 1 : 0);
            jsonObject1.put("isForce", isForce);
            jsonObject1.put("answerTimeDuration", answerDuration);
            jsonObject1.put("loadType", mLoadType);
            // The answer array goes in as its string form, not as a nested JSON array.
            jsonObject1.put("testAnswer", jsonObject.toString());
        } catch (JSONException e) {
            LiveCrashReport.postCatchedException("VoiceAnswerQuestionPager", e);
            com.garrora.speech.aiteacher.Logger.e(TAG, e.getMessage());
        }
        return jsonObject1;
    }

    /**
     * After the base handling, voiceSubmitSuccess hides the hand button and stops the retry loop,
     * and the elapsed time since mRequestTime is logged as a successful submit.
     */
    @Override
    public void submitSuccess(JSONObject object, int isForce, boolean isRetry) {
        super.submitSuccess(object, isForce, isRetry);
        voiceSubmitSuccess();
        long costTime = System.currentTimeMillis() - mRequestTime;
        VoiceAnswerSnoLog.submit(mContext, mInteractId, true, costTime, false);
    }

    /**
     * 语音答题成功时的逻辑
     */
    protected void voiceSubmitSuccess() {
        // The hand button is hidden so the student cannot switch mode after the answer has been
        // accepted.
        if (btQuestionPost != null) {
            btQuestionPost.setVisibility(View.GONE);
        }
        setSubmitIsSuccess(true);
        setIsSubmitting(false);
        showSpeechVolumn(false);
        // The flag stops an evaluation callback that is already running from scheduling another
        // attempt; removeCallbacks only drops the one already queued.
        killSpeechAssess = true;
        if (mainHandler != null) {
            if (mRunnableSpeechAssess != null) {
                mainHandler.removeCallbacks(mRunnableSpeechAssess);
            }
        }
        if (rlQuestionAnswerHandTip != null) {
            rlQuestionAnswerHandTip.setVisibility(View.GONE);
        }
    }

    /**
     * Both failure callbacks share submitError(): the base class handles the response, and this
     * pager stops listening and stores a retry log entry.
     */
    @Override
    public void submitFailure(int isForce, String message, boolean isRetry) {
        super.submitFailure(isForce, message, isRetry);
        XesLog.e("testpoint onPmFailure: isForce = " + isForce + "|" + message);
        submitError();
    }

    @Override
    public void submitError(int isForce, int errorCode, String message, boolean isRetry) {
        super.submitError(isForce, errorCode, message, isRetry);
        XesLog.e("testpoint onPmFailure:" + "|" + message);
        submitError();
    }

    /**
     * 提交失败的处理逻辑
     */
    protected void submitError() {
        // After a failed submit, recognition does not resume; killSpeechAssess blocks
        // startSpeechAssessDelay and the queued retry is removed.
        killSpeechAssess = true;
        showSpeechVolumn(false);
        if (mainHandler != null) {
            if (mRunnableSpeechAssess != null) {
                mainHandler.removeCallbacks(mRunnableSpeechAssess);
            }
        }
        setSubmitIsSuccess(false);
        setIsSubmitting(false);
        long costTime = System.currentTimeMillis() - mRequestTime;
        // Uses the time since getSubmitAnswerData set mRequestTime, in milliseconds.
        saveRetrySno(mInteractId, costTime);
    }

    /**
     * Shows the tip text for 1.5 s; the text change runs directly on the main thread or is posted
     * there from any other thread.
     */
    private void showTips(final String content) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            tv_tip_detail_voice_answer.setVisibility(View.VISIBLE);
            tv_tip_detail_voice_answer.setText(content);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    tv_tip_detail_voice_answer.setVisibility(View.VISIBLE);
                    tv_tip_detail_voice_answer.setText(content);
                }
            });
        }
        // The hide runnable is built once and reused, so removeCallbacks below can find the
        // pending instance.
        if (runnableTipShow == null) {
            runnableTipShow = new Runnable() {
                @Override
                public void run() {
                    tv_tip_detail_voice_answer.setVisibility(View.INVISIBLE);
                }
            };
        }
        // Removing before posting keeps one pending hide, so two calls 1 s apart keep the tip
        // visible until 1.5 s after the second.
        mainHandler.removeCallbacks(runnableTipShow);
        mainHandler.postDelayed(runnableTipShow, 1500);
    }

    /**
     * questionType selects the properties group in isEnglish(), the notice type in
     * notifyRolePlayClose and whether extendJson sends pointIds.
     */
    public VoiceAnswerQuestionPager(Context context, LiveGetInfo getInfo, CourseWarePageEntity courseWarePageEntity, boolean isPlayback, int questionType,LiveAndBackDebug debug) {
        super(context, getInfo, courseWarePageEntity, isPlayback,debug);
        this.mEntity = courseWarePageEntity;
        mQuestionType = questionType;
        mInteractId = courseWarePageEntity.getInteractIds();
        mLogtf.d("创建 语音答题器 mInteractId: " + courseWarePageEntity.getInteractIds());
    }

    /**
     * Interaction id used as the key for logs and for the answer state in saveRetrySno.
     */
    String mInteractId;
    private int mQuestionType;

    @Override
    public void initView() {
        view = LayoutInflater.from(mContext).inflate(R.layout.live_business_voice_answer_new, null);
        vwvSpeechVolume = view.findViewById(R.id.live_business_vwv_livevideo_roleplayer_speech_volumewave);
        // The wave view's line count comes from the properties, as do all sizes and images set
        // below.
        int lineCount = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig.lineCount);
        vwvSpeechVolume.setLineCount(lineCount);
        tv_tip_detail_voice_answer = view.findViewById(R.id.tv_tip_detail_voice_answer);
        rlQuestionAnswerHandTip = view.findViewById(R.id.rl_live_business_answer_hand_tip);
        speechVolumewaveMain = view.findViewById(R.id.live_business_rl_live_roleplayer_speech_volumewave_main);
        // Sets the height of the whole speech area from the disabled-state image and its bottom
        // margin from the properties.
        initspeechVolumewaveMain(speechVolumewaveMain);
        btQuestionPost = view.findViewById(R.id.bt_livebusiness_ques_post);
        // rlQuestionAnswerHandTip must already be found here, because initbtQuestionPost reads its
        // layout params and background to place the tip.
        initbtQuestionPost(btQuestionPost);
        llSpeechPermission = view.findViewById(R.id.ll_live_business_speech_permission);
        tv_PermissionTips = view.findViewById(R.id.tv_live_business_speech_permission_tips);
        // Both the hand button and the permission bar are handled by onClick.
        btQuestionPost.setOnClickListener(this);
        llSpeechPermission.setOnClickListener(this);
        mLogtf.d("创建 语音答题器View成功 mInteractId: " + courseWarePageEntity.getInteractIds());
    }

    /**
     * 举手
     *
     * @param btQuestionPost
     */
    private void initbtQuestionPost(ImageButton btQuestionPost) {

        // Sizes come from the properties in dp and are multiplied by screen density; a bottom
        // value of 20 at density 2.0 gives 40 px.
        int answer_hand = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig.answer_hand);
        int answer_hand_bottom = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig.answer_hand_bottom);
        int answer_hand_width = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig.answer_hand_width);
        int marginBottom = (int) (answer_hand_bottom * XesScreenUtils.getScreenDensity());
        // Only a positive width is scaled; zero or a negative value is written to the layout
        // params as is, and Android reads -1 and -2 there as MATCH_PARENT and WRAP_CONTENT.
        if (answer_hand_width > 0) {
            answer_hand_width = (int) (answer_hand_width * XesScreenUtils.getScreenDensity());
        }
        int answer_hand_left = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig.answer_hand_left);
        int marginLeft = (int) (answer_hand_left * XesScreenUtils.getScreenDensity());

        btQuestionPost.setImageResource(answer_hand);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) btQuestionPost.getLayoutParams();
        // Layout params are rewritten only when a value differs, so an unchanged layout sets
        // nothing.
        if ((marginLayoutParams.bottomMargin != marginBottom) || (marginLayoutParams.width != answer_hand_width) || (marginLayoutParams.height != answer_hand_width) ||
                (marginLayoutParams.leftMargin != marginLeft)) {
            marginLayoutParams.width = answer_hand_width;
            marginLayoutParams.height = answer_hand_width;
            marginLayoutParams.leftMargin = marginLeft;
            marginLayoutParams.bottomMargin = marginBottom;
            LayoutParamsUtil.setViewLayoutParams(btQuestionPost, marginLayoutParams);
        }

        int answer_hand_width_final;
        // With a negative width the button's real width is taken from its bitmap, which requires
        // the drawable to be a BitmapDrawable.
        if (answer_hand_width < 0) {
            BitmapDrawable bd = (BitmapDrawable) btQuestionPost.getDrawable();
            Bitmap bitmap = bd.getBitmap();
            answer_hand_width_final = bitmap.getWidth();
        } else {
            answer_hand_width_final = answer_hand_width;
        }

        //调整 tip的位置
        int answer_hand_tip_bot = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig.answer_hand_tip_bot);
        // Tip bottom margin, converted from dp to px the same way as the button values.
        int marginBotTip = (int) (answer_hand_tip_bot * XesScreenUtils.getScreenDensity());

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rlQuestionAnswerHandTip.getLayoutParams();
        lp.bottomMargin = marginBotTip;

        // 按背景图宽度的 96/450 处对齐举手按钮的中心
        Drawable drawable = rlQuestionAnswerHandTip.getBackground();
        BitmapDrawable bd = (BitmapDrawable) drawable;
        Bitmap bitmap = bd.getBitmap();
        // Multiplying before dividing keeps integer precision: marginLeft 30, button width 80 and
        // a 450 px background give 30 + 40 - 96 = -26, and a 300 px background gives an offset of
        // 300 * 96 / 450 = 64.
        lp.leftMargin = marginLeft + answer_hand_width_final / 2 - bitmap.getWidth() * 96 / 450;
        LayoutParamsUtil.setViewLayoutParams(rlQuestionAnswerHandTip, lp);
    }

    /**
     * 语音答题的布局(整体)---大类
     * speechVolumewaveMain
     *
     * @param rlQuestionAnswerHandTip
     */
    private void initspeechVolumewaveMain(RelativeLayout rlQuestionAnswerHandTip) {

        //分辨率
        int disable = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig.disable);
        // The image is decoded only to read its height in pixels, which becomes the container
        // height.
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), disable);
        int height = bitmap.getHeight();
        // bottom
        int speech_main_bottom = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig.speech_main_bottom);
        int marginBottom = (int) (speech_main_bottom * XesScreenUtils.getScreenDensity());

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) rlQuestionAnswerHandTip.getLayoutParams();
        // As with the button, layout params are replaced only when height or bottom margin differ.
        if ((marginLayoutParams.bottomMargin != marginBottom) || (marginLayoutParams.height != height)) {
            marginLayoutParams.height = height;
            marginLayoutParams.bottomMargin = marginBottom;
            LayoutParamsUtil.setViewLayoutParams(rlQuestionAnswerHandTip, marginLayoutParams);
        }

    }

    /**
     * After the base load, speech setup runs first (it may start recording at once when permission
     * is already held), then the contribute page is closed and the chat pager is told a voice
     * question is open.
     */
    @Override
    public void loadCourseWare() {
        super.loadCourseWare();
        VoiceAnswerSnoLog.loading(mContext, mInteractId);
        initSpeechAssess();
        notifyRolePlayClose();
        notifySmallEnglishLiveMsg(true);
    }

    @Override
    public void onViewAdded() {
        super.onViewAdded();
        // The pager view fills its parent minus the four margins that BusinessLiveUtil computes
        // from the lesson info.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.topMargin = BusinessLiveUtil.getTopMargin(mGetInfo);
        lp.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
        lp.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
        lp.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
        view.setLayoutParams(lp);
        VoiceAnswerSnoLog.show(mContext, mEntity.getInteractIds());
        VoiceAnswerSnoLog.loaded(mContext, mEntity.getInteractIds());
    }

    /**
     * Only for live big-class primary lessons with team PK enabled ("1"); types 2 and 3 send
     * notice type 112, others 113, through the default EventBus.
     */
    private void notifyRolePlayClose() {
        if (!isPlayBack && mGetInfo.isBigLivePrimarySchool()) {
            if ("1".equals(mGetInfo.getIsAllowTeamPk())) {
                ForceCloseContributePageEvent forceCloseEvent = new ForceCloseContributePageEvent();
                if (mQuestionType == 3 ||
                        mQuestionType == 2) {
                    forceCloseEvent.setNoticeType(112);
                } else {
                    forceCloseEvent.setNoticeType(113);
                }
                EventBus.getDefault().post(forceCloseEvent);
            }
        }
    }

    /**
     * isPub true announces the voice question to the chat pager and false reports it submitted or
     * ended; nothing happens if that pager does not implement ISmallEnglishLiveMsg.
     */
    private void notifySmallEnglishLiveMsg(boolean isPub) {
        if (mGetInfo != null && mGetInfo.isBigLivePrimarySchool()) {
            if (baseLiveMessagePager == null) {
                baseLiveMessagePager = ProxUtil.getProxUtil().get(mContext, BaseLiveMessagePager.class);
            }
            if (baseLiveMessagePager != null) {
                if (baseLiveMessagePager instanceof ISmallEnglishLiveMsg) {
                    if (isPub) {
                        ((ISmallEnglishLiveMsg) baseLiveMessagePager).pubVoiceQuestion();
                    } else {
                        ((ISmallEnglishLiveMsg) baseLiveMessagePager).submitOrEndVoiceQuestion();
                    }
                }
            }
        }
    }

    /**
     * Prepares a fresh attempt folder, works out the subject, initialises the evaluator and
     * finally checks permission, which may start recording right away.
     */
    public void initSpeechAssess() {

        dir = LiveCacheFile.geCacheFile(mContext, "voiceanswer");
        XesFileUtils.deleteDir(dir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        //判断什么学科
        isEnglish = isEnglish();
        initSpeechManager();
        checkAudioPermission();
        mLogtf.d("语音答题器初始化测评库 mInteractId: " + courseWarePageEntity.getInteractIds());
    }

    protected void initSpeechManager() {
        if (speechManagerDelegate == null) {
            speechManagerDelegate = SpeechManagerDelegate.getInstance(mContext);
        }
        // The evaluator is initialised online under the business name "VoiceAnswer", with the
        // debug flag from AppConfig.
        SpeechInitParam speechInitParam = new SpeechInitParam("VoiceAnswer", isEnglish, AppConfig.DEBUG);
        speechManagerDelegate.initSpeechAssessOnline(speechInitParam, null);
    }

    /**
     * Types 2 and 3 read the flag from properties group 59, others from group 62; only the exact
     * string "1" gives true, so "0", "true" or an empty value give false.
     */
    private boolean isEnglish() {
        String isEnglishStr;
        if (mQuestionType == 3 ||
                mQuestionType == 2) {
            isEnglishStr = mGetInfo.getProperties(59, "isEnglish");
        } else {
            isEnglishStr = mGetInfo.getProperties(62, "isEnglish");
        }
        if (TextUtils.isEmpty(isEnglishStr) || !"1".equals(isEnglishStr)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 检查录音权限
     */
    private void checkAudioPermission() {
        // With permission already held recording starts at once; otherwise the permission flow
        // runs, and recording starts only from onFinish after the permission is checked again.
        if (!XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
            XesPermission.checkPermission(mContext, new PermissionCallback() {
                @Override
                public void onFinish() {
                    if (XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
                        startSpeechByPermission();
                    }
                }

                @Override
                public void onDeny(String permission, int position) {
                    // On denial the wave view shows the disabled image and the permission bar
                    // appears; the hand tip timer still starts, so the student is shown the other
                    // way to answer.
                    int disable = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig.disable);
                    if (null != vwvSpeechVolume) {
                        vwvSpeechVolume.setImage(disable);
                    }
                    llSpeechPermission.setVisibility(View.VISIBLE);
                    SpannableStringBuilder builder = new SpannableStringBuilder("麦克风不可用，去设置");
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#EE264A"));
                    // Span 7 to 10 colours the last three characters of the ten-character prompt
                    // red.
                    builder.setSpan(redSpan, 7, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_PermissionTips.setText(builder);
                    isHasAudioPermission = false;

                    initChangeHandAnswerTip();
                }

                @Override
                public void onGuarantee(String permission, int position) {
                    // Only marks the permission and hides the bar; recording is started by
                    // onFinish.
                    isHasAudioPermission = true;
                    if (llSpeechPermission.getVisibility() == View.VISIBLE) {
                        llSpeechPermission.setVisibility(View.GONE);
                    }
                }
            }, new int[]{202});
        } else {
            startSpeechByPermission();
        }
    }

    /**
     * Hides the permission bar, marks the permission as held, starts the first recording and
     * starts the hand tip timer.
     */
    private void startSpeechByPermission() {
        mLogtf.d("语音答题器 开始测评 mInteractId: " + courseWarePageEntity.getInteractIds());
        llSpeechPermission.setVisibility(View.GONE);
        isHasAudioPermission = true;
        startSpeechRecognizer();

        initChangeHandAnswerTip();
    }

    /**
     * 开始检测测评
     */
    protected void startSpeechRecognizer() {
        // Each call builds a new SpeechParam, which gives a new recording file, and starts the
        // evaluator; results are routed by status.
        SpeechParam speechParam = getSpeechParam();
        speechManagerDelegate.startSpeechLib(speechParam, new EvaluatorDelegateListener() {
            @Override
            public void onBeginOfSpeech() {
                isVoicing = true;
                showSpeechVolumn(true);
                // The player is muted (volume 0,0) while the student speaks; success, switch,
                // force and destroy paths call openVolume(true).
                openVolume(false);
            }

            @Override
            public void onResult(String results) {
                isVoicing = false;
                // After the question was handed over, a late result only restores volume and is
                // otherwise ignored.
                if (mStopSwitchToOther) {
                    openVolume(true);
                    return;
                }
                ResultEntityDelegate resultEntity = JsonUtil.GsonToBean(results, ResultEntityDelegate.class);
                // Status 0 goes to the success handler and -100 to the error handler; any other
                // status leaves the loop without a new attempt from here.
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
                if (vwvSpeechVolume != null) {
                    vwvSpeechVolume.setVolume(volume);
                }
            }
        });
    }

    /**
     * In RTC speech mode local recording is turned off and the RTC controller is told to transfer
     * speech; cancelTransferSpeechCommon turns that off again.
     */
    private SpeechParam getSpeechParam() {
        SpeechParam speechParam = new SpeechParam();
        boolean isRTC = BusinessLiveUtil.isRtcSpeech(mGetInfo, isPlayBack);
        if (isRTC) {
            speechParam.setNeedRecord(false);
            RTCControler.getInstance(mContext).setTransferSpeechCommon(true);
        }
        speechParam.setEnglish(isEnglish);

        // The file name is "voiceanswer" plus the current time in milliseconds, so each attempt
        // writes a separate file in dir.
        localSaveFile = new File(dir, "voiceanswer" + System.currentTimeMillis() + ".mp3");
        speechParam.setLocalPath(localSaveFile.getPath());
        // The reference text comes from the voice test of page 0.
        VoiceTest.AssessRef assessRef = mEntity.getPageList().get(0).getVoiceTest().getAssessRef();
        String strEvaluator = getSpeechText(assessRef);
        speechParam.setStrEvaluator(strEvaluator);
        speechParam.setLiveId(mGetInfo.getId());
        speechParam.setStuId(LiveAppUserInfo.getInstance().getStuId());
        speechParam.setBusinessType("VoiceAnswer");
        speechParam.setMultRef(true);
        return speechParam;
    }

    /**
     * Called from both the permission-granted and permission-denied paths; the AtomicBoolean lets
     * only the first call schedule the tip.
     */
    private void initChangeHandAnswerTip() {
        if (isInitShowHandTipRunnable.get()) {
            return;
        }
        if (mChangeHandAnswerRunnable == null) {
            mChangeHandAnswerRunnable = new Runnable() {
                @Override
                public void run() {
                    rlQuestionAnswerHandTip.setVisibility(View.VISIBLE);
                    hideChangeHandAnswerTip();
                    if (!isHasVoiceAnswer) {
                        // The tip appears at 10 s, hides at 13 s, shows again at 23 s, hides at 26
                        // s and so on, until isHasVoiceAnswer becomes true.
                        mainHandler.postDelayed(this, 13 * 1000);
                    }
                }
            };
        }
        isInitShowHandTipRunnable.set(true);
        mainHandler.postDelayed(mChangeHandAnswerRunnable, 10 * 1000);
    }

    /**
     * The hide runnable is created once and posted 3 s after each show; the 13 s cycle keeps two
     * hides from overlapping.
     */
    private void hideChangeHandAnswerTip() {
        if (mRunnableHideHandAnswerTip == null) {
            mRunnableHideHandAnswerTip = new Runnable() {
                @Override
                public void run() {
                    rlQuestionAnswerHandTip.setVisibility(View.GONE);
                }
            };
        }
        mainHandler.postDelayed(mRunnableHideHandAnswerTip, 3 * 1000);
    }

    /**
     * Grades a result that carries a per-option phoneme score list; an accepted result or a forced
     * end posts an answer, and anything else uploads the recording and schedules another attempt.
     */
    protected void onEvaluatorSuccess(ResultEntity resultEntity) {
        List<PhoneScore> phoneScores = resultEntity.getLstPhonemeScore();
        if (mEntity.getPageList().get(0).getVoiceTest().getType() == 1) {
            logger.d("选择题！！！");
            int score = 0, index = -1;//命中选项数，第一个命中的位置
            // Counts options scored exactly 1 and remembers the first: [0,1,0] gives score 1 and
            // index 1, and [1,1,0] gives score 2, which is rejected as ambiguous.
            for (int i = 0; i < phoneScores.size(); i++) {
                if (phoneScores.get(i).getScore() == 1) {
                    if (index == -1) {
                        index = i;
                    }
                    score = score + 1;
                }
            }
            if (score == 1 || isForceEnd) {
                isHasVoiceAnswer = true;
                if (mChangeHandAnswerRunnable != null) {
                    mainHandler.removeCallbacks(mChangeHandAnswerRunnable);
                }
                // If building the array throws, volume is restored, the live message is switched
                // off and the exception is reported, with no further attempt.
                try {
                    JSONArray jsonArray = getChooseAnswerJsonArray(index, score);
                    postUserAnswer(isForceEnd ? 1 : 0, jsonArray);
                } catch (Exception e) {
                    openVolume(true);

                    serviceAutoDisableLiveMessage(false);
                    LiveCrashReport.postCatchedException("VoiceAnswerQuestionPager", e);
                }
            } else {
                uploadLOG();
                startSpeechAssessDelay();
            }
        } else if (mEntity.getPageList().get(0).getVoiceTest().getType() == 2) {
            logger.d("  填空题！！！type:");
            // An empty score list means nothing usable was heard, so the recording is uploaded and
            // a new attempt is scheduled.
            if (phoneScores == null || phoneScores.size() == 0) {
                uploadLOG();
                startSpeechAssessDelay();
                return;
            }
            boolean isRight = false;
            // The blank counts as right when the first phoneme score is above zero.
            if (phoneScores.get(0).getScore() > 0) {
                isRight = true;
            }
            if (isForceEnd || isRight) {
                isHasVoiceAnswer = true;
                if (mChangeHandAnswerRunnable != null) {
                    mainHandler.removeCallbacks(mChangeHandAnswerRunnable);
                }
                try {
                    JSONArray jsonArray = getBlankJsonArray(isRight);
                    postUserAnswer(isForceEnd ? 1 : 0, jsonArray);
                } catch (Exception e) {
                    openVolume(true);
                    serviceAutoDisableLiveMessage(false);
                    LiveCrashReport.postCatchedException("VoiceAnswerQuestionPager", e);
                }
            } else {
                uploadLOG();
                startSpeechAssessDelay();
            }
        }
    }

    /**
     * Builds a fill-in answer: userAnswer "0" holds the first content of option 0 when right, else
     * ""; grading fields are added only when the page's isCreate is 1, and option 0 must exist or
     * get(0) throws, which the callers catch.
     */
    private JSONArray getBlankJsonArray(boolean isRight) throws JSONException {
        JSONObject userAnswerObject = new JSONObject();
        JSONObject answerObject = new JSONObject();
        VoiceTest.AssessRef.Option option = mEntity.getPageList().get(0).getVoiceTest().getAssessRef().getOptions().get(0);
        if (isRight && option != null && option.getContent() != null && option.getContent().size() > 0) {
            userAnswerObject.put("0", option.getContent().get(0));
        } else {
            userAnswerObject.put("0", "");
        }
        answerObject.put("id", 1);
        // For a right answer this adds rightNum 1, wrongNum 0 and right [1]; otherwise 0, 1 and
        // [0].
        if (mEntity.getPageList().get(0).getIsCreate() == 1) {
            JSONObject rightAnswerObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            if (isRight) {
                answerObject.put("rightNum", 1);
                answerObject.put("wrongNum", 0);
                jsonArray.put(1);
            } else {
                answerObject.put("rightNum", 0);
                answerObject.put("wrongNum", 1);
                jsonArray.put(0);
            }
            if (option != null && option.getContent() != null && option.getContent().size() != 0) {
                rightAnswerObject.put("0", option.getContent().get(0));
            } else {
                rightAnswerObject.put("0", "");
                mLogtf.i("option == null || option.getContent() == null || option.getContent().size() == 0");
            }
            answerObject.put("testId ", 1);
            answerObject.put("type", mEntity.getPageList().get(0).getVoiceTest().getType());
            answerObject.put("rightAnswer", rightAnswerObject);
            answerObject.put("right", jsonArray);
        }
        answerObject.put("pageId", mEntity.getPageList().get(0).getId());
        answerObject.put("pointId", mEntity.getDotId());
        answerObject.put("userAnswer", userAnswerObject);
        JSONArray array = new JSONArray();
        array.put(answerObject);
        return array;
    }

    /**
     * Builds a choice answer: with exactly one hit, userAnswer "0" holds that option's label; any
     * other hit count gives "".
     */
    private JSONArray getChooseAnswerJsonArray(int index, int score) throws JSONException {
        JSONObject userAnswerObject = new JSONObject();
        JSONObject answerObject = new JSONObject();
        VoiceTest.AssessRef assessRef = mEntity.getPageList().get(0).getVoiceTest().getAssessRef();
        List<VoiceTest.AssessRef.Option> options = assessRef.getOptions();
        VoiceTest.AssessRef.Option option1 = null;
        if (score == 1) {
            option1 = options.get(index);
            userAnswerObject.put("0", option1 != null ? option1.getOption() : "");
        } else {
            userAnswerObject.put("0", "");
        }
        answerObject.put("id", 1);
        // Grading fields only for pages with isCreate 1; with answer "B" and a matched option
        // labelled "B" the entry gets rightNum 1 and right [1], and any other label gives rightNum
        // 0 and right [0].
        if (mEntity.getPageList().get(0).getIsCreate() == 1) {
            String answer = assessRef.getAnswer().get(0);
            JSONObject rightAnswerObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            rightAnswerObject.put("0", answer);
            if (score == 1) {
                if (!TextUtils.isEmpty(answer) && option1 != null &&
                        answer.equals(option1.getOption())) {
                    answerObject.put("rightNum", 1);
                    answerObject.put("wrongNum", 0);
                    jsonArray.put(1);
                } else {
                    answerObject.put("rightNum", 0);
                    answerObject.put("wrongNum", 1);
                    jsonArray.put(0);
                }
            } else {
                answerObject.put("rightNum", 0);
                answerObject.put("wrongNum", 1);
                jsonArray.put(0);
            }
            answerObject.put("testId", 1);
            answerObject.put("type", mEntity.getPageList().get(0).getVoiceTest().getType());
            answerObject.put("rightAnswer", rightAnswerObject);
            answerObject.put("right", jsonArray);
        }
        answerObject.put("pageId", mEntity.getPageList().get(0).getId());
        answerObject.put("pointId", mEntity.getDotId());
        answerObject.put("userAnswer", userAnswerObject);
        JSONArray array = new JSONArray();
        array.put(answerObject);
        return array;
    }

    private void onEvaluatorError(ResultEntity resultEntity) {
        if (resultEntity.getErrorNo() == 1302) {//这种情况不做重试,直接下一轮重新开始
            startSpeechAssessDelay();
        } else if (resultEntity.getErrorNo() == 1132 ||
                resultEntity.getErrorNo() == 1134) {
            showTips("好像没网了，快检查一下");
            startSpeechAssessDelay();
        } else {
            if (!misOnlineTest) {
                misOnlineTest = true;
                startSpeechAssessDelay();
            } else {
                if (isForceEnd) {
                    //强制提交,防止强制结束答题器状态没有改变,答案没有提交成功
                    noAnswerSubmit();
                } else {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isForceEnd) {
                                noAnswerSubmit();
                            } else {
                                changeToOther();
                            }
                        }
                    }, 3 * 1000);
                }
            }
        }
    }

    /**
     * Builds the reference text: with the new evaluator, the first content of each non-null option
     * joined with "|", so options ["cat"] and ["dog"] give "cat|dog"; otherwise the whole
     * assessRef as JSON.
     */
    private String getSpeechText(VoiceTest.AssessRef assessRef) {

        String t = "";
        try {
            if (speechManagerDelegate.isUseNewEval()) {
                List<VoiceTest.AssessRef.Option> options = assessRef.getOptions();
                if (options == null || options.size() == 0) {
                    // Without options the reference is the empty string.
                    return t;
                }
                StringBuffer stringBuffer = new StringBuffer();

                for (int k = 0; k < options.size(); k++) {
                    VoiceTest.AssessRef.Option option = options.get(k);
                    if (option != null) {
                        if (stringBuffer.length() > 0) {
                            stringBuffer.append("|");
                        }
                        stringBuffer.append(option.getContent().get(0));
                    }
                }
                t = stringBuffer.toString();
            } else {
                // HTML escaping is turned off so characters such as <, > and & stay literal in the
                // JSON.
                t = new GsonBuilder().disableHtmlEscaping().create().toJson(assessRef);
            }
        } catch (Exception e) {
            logger.e(e.getMessage());
            e.printStackTrace();
        }
        return t;
    }


    /**
     * Grades an online result; a total score below 70 is rejected for both question types, so 65
     * retries while 70 goes on to the per-type check.
     */
    private void onEvaluatorOnlineSuccess(ResultEntityDelegate resultEntity) {

        List<PhoneScoreDelegate> phoneScores = resultEntity.getLstPhonemeScore();
        int total_score = resultEntity.getScore();
        if (mEntity.getPageList().get(0).getVoiceTest().getType() == 1) {
            logger.d("选择题！！！");

            if (total_score < 70) {
                // Under a forced end this path still ends in a submission, because
                // startSpeechAssessDelay calls noAnswerSubmit when isForceEnd is set.
                uploadLOG();
                startSpeechAssessDelay();
                return;
            }
            // For a choice question the evaluator reports which option sentence matched; a value
            // of 0 or more is taken as the chosen option.
            int index = resultEntity.getNewSenIdx();

            if (index >= 0 || isForceEnd) {
                isHasVoiceAnswer = true;
                if (mChangeHandAnswerRunnable != null) {
                    mainHandler.removeCallbacks(mChangeHandAnswerRunnable);
                }
                try {
                    JSONArray jsonArray_answer = getJsonArray(index);

                    postUserAnswer(isForceEnd ? 1 : 0, jsonArray_answer);
                } catch (Exception e) {
                    openVolume(true);

                    serviceAutoDisableLiveMessage(false);
                    LiveCrashReport.postCatchedException("VoiceAnswerQuestionPager", e);
                }
            }
        } else if (mEntity.getPageList().get(0).getVoiceTest().getType() == 2) {
            logger.d("  填空题！！！type:");
            // A fill-in result needs a non-empty score list as well as a total of at least 70.
            if (phoneScores == null || phoneScores.size() == 0 || total_score < 70) {
                uploadLOG();
                startSpeechAssessDelay();
                return;
            }
            boolean isRight = false;
            if (phoneScores.get(0).getScore() > 0) {
                isRight = true;
            }
            if (isForceEnd || isRight) {
                isHasVoiceAnswer = true;
                if (mChangeHandAnswerRunnable != null) {
                    mainHandler.removeCallbacks(mChangeHandAnswerRunnable);
                }
                try {
                    JSONArray jsonArray = getBlankJsonArray(isRight);
                    postUserAnswer(isForceEnd ? 1 : 0, jsonArray);

                } catch (Exception e) {
                    openVolume(true);
                    serviceAutoDisableLiveMessage(false);
                    LiveCrashReport.postCatchedException("VoiceAnswerQuestionPager", e);
                }
            } else {
                uploadLOG();
                startSpeechAssessDelay();
            }
        }
    }


    /**
     * Choice answer keyed by the evaluator's sentence index: a negative index gives an empty
     * userAnswer and, on isCreate pages, a wrong mark.
     */
    private JSONArray getJsonArray(int index) throws JSONException {
        JSONObject userAnswerObject = new JSONObject();
        JSONObject answerObject = new JSONObject();
        VoiceTest.AssessRef assessRef = mEntity.getPageList().get(0).getVoiceTest().getAssessRef();
        List<VoiceTest.AssessRef.Option> options = assessRef.getOptions();
        VoiceTest.AssessRef.Option option1 = null;
        if (index >= 0) {
            option1 = options.get(index);
            userAnswerObject.put("0", option1 != null ? option1.getOption() : "");
        } else {
            userAnswerObject.put("0", "");
        }
        answerObject.put("id", 1);
        if (mEntity.getPageList().get(0).getIsCreate() == 1) {
            // The first answer string is the reference; an empty answer list throws, which the
            // caller catches.
            String answer = assessRef.getAnswer().get(0);
            JSONObject rightAnswerObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            rightAnswerObject.put("0", answer);
            if (index >= 0) {
                if (!TextUtils.isEmpty(answer) &&
                        option1 != null &&
                        answer.equals(option1.getOption())) {
                    answerObject.put("rightNum", 1);
                    answerObject.put("wrongNum", 0);
                    jsonArray.put(1);
                } else {
                    answerObject.put("rightNum", 0);
                    answerObject.put("wrongNum", 1);
                    jsonArray.put(0);
                }
            } else {
                answerObject.put("rightNum", 0);
                answerObject.put("wrongNum", 1);
                jsonArray.put(0);
            }
            answerObject.put("testId ", 1);
            answerObject.put("type", mEntity.getPageList().get(0).getVoiceTest().getType());
            answerObject.put("rightAnswer", rightAnswerObject);
            answerObject.put("right", jsonArray);
        }
        answerObject.put("pageId", mEntity.getPageList().get(0).getId());
        answerObject.put("pointId", mEntity.getDotId());
        answerObject.put("userAnswer", userAnswerObject);
        JSONArray array = new JSONArray();
        array.put(answerObject);
        return array;
    }

    /**
     * Codes 1302 and 1401 retry at once without using up the single retry, and 1133 shows a
     * no-network tip before retrying.
     */
    private void onEvaluatorOnlineError(ResultEntityDelegate resultEntity) {
        if (resultEntity.getErrorNo() == 1302) {//这种情况不做重试,直接下一轮重新开始
            startSpeechAssessDelay();
        } else if (resultEntity.getErrorNo() == 1133) {
            showTips("好像没网了，快检查一下");
            startSpeechAssessDelay();
        } else if (resultEntity.getErrorNo() == 1401) {
            startSpeechAssessDelay();
        } else {
            logger.d("Speech 语音答题 测评失败，重新开始 isRetryTryEvaluating ： " + isRetryTryEvaluating);
            // Any other code retries once; on the second one a forced end submits empty at once,
            // otherwise mode switches 3 s later.
            if (!isRetryTryEvaluating) {
                isRetryTryEvaluating = true;
                startSpeechAssessDelay();
            } else {

                if (isForceEnd) {
                    //强制提交,防止强制结束答题器状态没有改变,答案没有提交成功
                    noAnswerSubmit();
                } else {
                    if (AppConfig.DEBUG) {
                        XesToastUtils.showToast("语音输入有点小问题，请先手动答题哦");
                    }
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // isForceEnd is checked again when the delay ends, so a force that
                            // arrives during the 3 s submits an empty answer instead of switching.
                            if (isForceEnd) {
                                noAnswerSubmit();
                            } else {
                                changeToOther();
                            }
                        }
                    }, 3 * 1000);
                }
            }
        }
    }

    /**
     * Stops every timer and releases the evaluator before handing the question to another mode, so
     * no retry or late result can start recording again.
     */
    private void changeToOther() {
        Loger.d("VoiceAnswerQuestionPager", "语音答题, 切题");
        killSpeechAssess = true;
        if (mainHandler != null) {
            if (mRunnableSpeechAssess != null) {
                mainHandler.removeCallbacks(mRunnableSpeechAssess);
            }
            if (mChangeHandAnswerRunnable != null) {
                mainHandler.removeCallbacks(mChangeHandAnswerRunnable);
            }
            if (mRunnableHideHandAnswerTip != null) {
                mainHandler.removeCallbacks(mRunnableHideHandAnswerTip);
            }
        }
        if (speechManagerDelegate != null) {
            speechManagerDelegate.cancel();
            speechManagerDelegate.release();
            speechManagerDelegate = null;
        }
        if (questionSwitchToOtherListener != null) {
            /**
             * 停止麦克风录音
             */
            cancelTransferSpeechCommon();
            questionSwitchToOtherListener.switchToOther(mEntity, mLoadType, 0);
            // Set only when a listener exists; the flag makes later results and submitDataForce
            // stop early.
            mStopSwitchToOther = true;
        }
        freeWaveview();
        showSpeechVolumn(false);
        openVolume(true);
    }

    /**
     * Destroys the wave view and nulls the field; later calls find null and return.
     */
    private void freeWaveview() {
        if (vwvSpeechVolume != null) {
            vwvSpeechVolume.destroy();
            vwvSpeechVolume = null;
        }
    }

    /**
     * 开始检测测评
     */
    protected void startSpeechAssessDelay() {

        // The 500 ms retry runs only if no forced end or kill has happened; a forced end at call
        // time submits an empty answer instead.
        if (!isForceEnd && !killSpeechAssess) {
            if (mRunnableSpeechAssess == null) {
                mRunnableSpeechAssess = new Runnable() {
                    @Override
                    public void run() {
                        // The flags are read again when the runnable runs, because a force, kill
                        // or switch can happen during the 500 ms wait.
                        if (!isForceEnd && !killSpeechAssess && !mStopSwitchToOther) {
                            startSpeechRecognizer();//再搞一次
                        } else if (isForceEnd) {
                            //强制提交,防止强制结束答题器状态没有改变,答案没有提交成功
                            noAnswerSubmit();
                        }
                    }
                };
            }
            if (mainHandler != null) {
                mainHandler.postDelayed(mRunnableSpeechAssess, 500L);
            }
        } else if (isForceEnd) {
            //强制提交,防止强制结束答题器状态没有改变,答案没有提交成功
            noAnswerSubmit();
        }
    }

    /**
     * 不加入语音答题,直接归为零分提交
     */
    private void noAnswerSubmit() {
        // Volume is restored even when no empty answer is sent.
        openVolume(true);
        //需要加个结束的标志位,避免死循环
        if (!hasNoAnswerSubmit && !isSubmitSuccess()) {
            // The latch is set before building, so an exception while building does not lead to a
            // second attempt either.
            hasNoAnswerSubmit = true;
            try {
                JSONObject userAnswerObject = new JSONObject();
                JSONObject answerObject = new JSONObject();
                userAnswerObject.put("0", "");
                answerObject.put("id", 1);
                if (mEntity.getPageList().get(0).getIsCreate() == 1) {
                    JSONObject rightAnswerObject = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    VoiceTest.AssessRef assessRef = mEntity.getPageList().get(0).getVoiceTest().getAssessRef();
                    List<VoiceTest.AssessRef.Option> options = assessRef.getOptions();
                    // The reference answer is the first answer string for choice questions and the
                    // first content of option 0 for others.
                    if (mEntity.getPageList().get(0).getVoiceTest().getType() == 1) {
                        rightAnswerObject.put("0", assessRef.getAnswer().get(0));
                    } else {
                        rightAnswerObject.put("0", options.get(0).getContent().get(0));
                    }

                    answerObject.put("testId ", 1);
                    answerObject.put("rightNum", 0);
                    answerObject.put("wrongNum", 1);
                    answerObject.put("rightAnswer", rightAnswerObject);
                    jsonArray.put(0);
                    answerObject.put("right", jsonArray);
                    answerObject.put("type", mEntity.getPageList().get(0).getVoiceTest().getType());
                }

                answerObject.put("pageId", mEntity.getPageList().get(0).getId());
                answerObject.put("pointId", mEntity.getDotId());
                answerObject.put("userAnswer", userAnswerObject);
                JSONArray array = new JSONArray();
                array.put(answerObject);
                postUserAnswer(isForceEnd ? 1 : 0, array);
            } catch (Exception e) {
                // If building fails the live message is switched off, the chat pager is told the
                // question ended and the pager is destroyed.
                serviceAutoDisableLiveMessage(false);

                notifySmallEnglishLiveMsg(false);
                onDestroy();
                LiveCrashReport.postCatchedException("VoiceAnswerQuestionPager", e);
            }
        }
    }

    private JSONArray jsonObjectAnswer;
    private long mRequestTime;

    /**
     * Keeps the array for getSubmitAnswerData and asks the listener to submit; the int parameter
     * shadows the field of the same name, and with no listener the array is kept but not sent.
     */
    private void postUserAnswer(int isForceEnd, JSONArray jsonObjectAnswer) {
        this.jsonObjectAnswer = jsonObjectAnswer;
        if (questionAnswerSubmitNotifyListener != null) {
            questionAnswerSubmitNotifyListener.submitQuestionAnswerNotify(isForceEnd, true);
        }
    }

    /**
     * Sets the player to full (1,1) or zero (0,0) volume; if no player can be found, only the
     * requested state is logged.
     */
    protected void openVolume(boolean isVolume) {
        if (videoFragment == null) {
            videoFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        }
        if (videoFragment != null) {
            if (isVolume) {
                videoFragment.setVolume(1, 1, null);
            } else {
                videoFragment.setVolume(0, 0, null);
            }
            VoiceAnswerSnoLog.snoVolumeDebug(liveAndBackDebug, isPlayBack, mInteractId, isVolume);
        }else{
            String openVolume = (isVolume ? "1" : "0");
            VoiceAnswerSnoLog.snoOpenVolumeDebug(liveAndBackDebug, isPlayBack, mInteractId, "openVolume=" + openVolume);
        }
    }

    /**
     * Skips posting when the view is already freed; the null check is repeated in the runnable
     * because freeWaveview may run before it does.
     */
    protected void showSpeechVolumn(final boolean show) {
        if (vwvSpeechVolume == null || mainHandler == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (hasSpeechVolumn == show) {
                    return;
                }
                if (show) {
                    if (vwvSpeechVolume != null) {
                        int normal = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig.normal);
                        vwvSpeechVolume.setImage(normal);
                        vwvSpeechVolume.setVisibility(View.VISIBLE);
                        vwvSpeechVolume.startRecord();
                    }
                    logger.i("showSpeechVolumn true");
                } else {
                    if (vwvSpeechVolume != null) {
                        vwvSpeechVolume.stopRecord();
                        vwvSpeechVolume.setVisibility(View.INVISIBLE);
                    }
                    logger.i("showSpeechVolumn false");
                }
                hasSpeechVolumn = show;
            }
        });
    }

    /**
     * Forces the end of the question: unless already switched, it marks the forced end, submits or
     * stops recording, stops every timer, unmutes and hides the hand controls.
     */
    @Override
    public void submitDataForce() {
        super.submitDataForce();
        if (mStopSwitchToOther) {
            return;
        }
        // isForceEnd must be set before needSubmitData, so the result of a stopped recording takes
        // the forced branch and is posted with isForce = 1.
        isForceEnd = true;
        needSubmitData();
        killSpeechAssess = true;
        if (mainHandler != null) {
            if (mRunnableSpeechAssess != null) {
                mainHandler.removeCallbacks(mRunnableSpeechAssess);
            }
            if (mChangeHandAnswerRunnable != null) {
                mainHandler.removeCallbacks(mChangeHandAnswerRunnable);
            }
            if (mRunnableHideHandAnswerTip != null) {
                mainHandler.removeCallbacks(mRunnableHideHandAnswerTip);
            }
        }
        showSpeechVolumn(false);
        openVolume(true);
        if (mainHandler != null) {
            // View changes and freeing the wave view are posted to the main handler.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (btQuestionPost != null) {
                        btQuestionPost.setVisibility(View.GONE);
                    }
                    if (rlQuestionAnswerHandTip != null) {
                        rlQuestionAnswerHandTip.setVisibility(View.GONE);
                    }
                    freeWaveview();
                }
            });
        }

        // The chat pager is told the voice question has ended.
        notifySmallEnglishLiveMsg(false);
        mLogtf.d("语音答题器 强制提交答案 mInteractId: " + courseWarePageEntity.getInteractIds());
    }

    /**
     * 提交答案
     */
    private void needSubmitData() {
        // While recording, the evaluator is stopped and its result arrives later through onResult;
        // with no recording running an empty answer is submitted right away.
        if (isVoicing) {
            if (speechManagerDelegate != null) {
                speechManagerDelegate.stop();
            }
            //如果是录播课,通知关闭
            if (mGetInfo.isRecordedLive()) {
                // Only for recorded lessons the live message is also switched off here.
                serviceAutoDisableLiveMessage(false);
            }
        } else {
            noAnswerSubmit();
        }
    }

    /**
     * 不在切题
     */
    private void noSubmitData() {
        // Cancels a running recording without submitting; onModeChange calls it before destroying
        // the pager.
        if (isVoicing) {
            if (speechManagerDelegate != null) {
                speechManagerDelegate.cancel();
            }
        }
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isChange) {
        // The forced flag stops every retry path before the recording is cancelled and the pager
        // destroyed.
        isForceEnd = true;
        noSubmitData();
        super.onModeChange(oldMode, mode, isChange);
        onDestroy();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int i = v.getId();
        // The hand button switches to the other answer mode and tells the chat pager the voice
        // question ended.
        if (i == R.id.bt_livebusiness_ques_post) {
            changeToOther();
            //通知小j
            notifySmallEnglishLiveMsg(false);
            VoiceAnswerSnoLog.click(mContext, mInteractId);
        } else if (i == R.id.ll_live_business_speech_permission) {
            // The permission bar runs the permission flow again only while permission is not held.
            if (!isHasAudioPermission) {
                checkAudioPermission();
            }
        }
        // Reports the click to the click-tracking helper after handling it.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Can be reached from onCloseCourseWare, onModeChange and a failed empty submit; each release
     * step checks for null, so later calls skip what is already freed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Loger.d("VoiceAnswerQuestionPager", "语音答题, 释放资源");
        if (speechManagerDelegate != null) {
            speechManagerDelegate.cancel();
            speechManagerDelegate.release();
            speechManagerDelegate = null;
        }
        killSpeechAssess = true;
        if (mainHandler != null) {
            if (mRunnableSpeechAssess != null) {
                mainHandler.removeCallbacks(mRunnableSpeechAssess);
            }
            if (mChangeHandAnswerRunnable != null) {
                mainHandler.removeCallbacks(mChangeHandAnswerRunnable);
            }
            if (mRunnableHideHandAnswerTip != null) {
                mainHandler.removeCallbacks(mRunnableHideHandAnswerTip);
            }
            // Freeing the wave view is posted so it happens on the main thread after any queued
            // view update.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    freeWaveview();
                }
            });
        }
        openVolume(true);
        showSpeechVolumn(false);

        cancelTransferSpeechCommon();
    }

    private void cancelTransferSpeechCommon() {
        // Turns off RTC speech transfer only for live (not playback) lessons in the 3v3 or 1v6
        // pattern.
        if (!isPlayBack && (LiveVideoConfig.is3v3(mGetInfo.getPattern())
                || LiveVideoConfig.is1v6(mGetInfo.getPattern()))) {
            RTCControler.getInstance(mContext).setTransferSpeechCommon(false);
        }
    }

    /**
     * Starts from the failed-submit log map, marks it as a resubmit ("isResubmit" "1", "ex" "Y")
     * and stores it as JSON in the saved answer state; if no state exists for the id, nothing is
     * stored.
     */
    private void saveRetrySno(String interactId, long costTs) {
        ConcurrentHashMap<String, String> sno = VoiceAnswerSnoLog.submit(mContext, interactId, false, costTs, false);
        sno.put("isResubmit", "1");
        sno.put("ex", "Y");
        String retrySno = new Gson().toJson(sno);
        AnswerStateEntity stateEntity = QuestionManager.getInstance().getAnswerState(interactId);
        if (stateEntity != null) {
            stateEntity.setRetrySno(retrySno);
            stateEntity.setEventType("Voice_answer");
            QuestionManager.getInstance().saveAnswerState(stateEntity);
        }
    }

    /**
     * After a rejected attempt the latest recording is uploaded and a log entry records the user,
     * lesson, playback flag and the resulting URL, or "fail" with an empty URL.
     */
    protected void uploadLOG() {
        Map mData = new HashMap<>();
        mData.put("userid", mGetInfo.getStuId());
        mData.put("liveid", mGetInfo.getId());
        mData.put("isPlackBack", isPlayBack ? "1" : "0");
        mData.put("interactionid", mInteractId);
        // localSaveFile was set by getSpeechParam before the result that led here, so its path
        // points to the recording just evaluated.
        uploadCloud(localSaveFile.getPath(), new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                XesCloudResult result = (XesCloudResult) objects[0];
                mData.put("url", result.getHttpPath());
                mData.put("upload", "success");
                VoiceAnswerSnoLog.speechDebugUpload(mContext, mData);
            }

            @Override
            public void onDataFail(int i, String s) {
                super.onDataFail(i, s);
                mData.put("upload", "fail");
                mData.put("url", "");
                VoiceAnswerSnoLog.speechDebugUpload(mContext, mData);
            }
        });
    }

    /**
     * Upload client is created on first use; each upload goes to the speech folder with type 2,
     * and progress updates are ignored.
     */
    private void uploadCloud(String path, final AbstractBusinessDataCallBack callBack) {
        if (uploadBusiness == null) {
            uploadBusiness = new XesCloudUploadBusiness(mContext);
        }
        CloudUploadEntity entity = new CloudUploadEntity();
        entity.setFilePath(path);
        entity.setCloudPath(CloudDir.LIVE_SPEECH_AND_VOICE);
        entity.setType(2);
        uploadBusiness.asyncUpload(entity, new XesStsUploadListener() {
            @Override
            public void onSuccess(XesCloudResult result) {
                logger.i("upload Success:" + result.getHttpPath());
                callBack.onDataSucess(result);
            }

            @Override
            public void onError(XesCloudResult result) {
                logger.e("upload Error:" + result.getErrorMsg());
                callBack.onDataFail(0, result.getErrorMsg());
            }

            @Override
            public void onProgress(XesCloudResult result, int percent) {

            }
        });
    }

    @Override
    public void snoResultLog() {
        // Adds the voice-answer receive log after the base class's result log.
        super.snoResultLog();
        VoiceAnswerSnoLog.receive(mContext, mEntity.getInteractIds());
    }

    @Override
    public void onCloseCourseWare() {
        // Closing the courseware also releases the evaluator, timers and wave view.
        super.onCloseCourseWare();
        this.onDestroy();
    }
}
