/*
 * Drives one spoken-answer question in a live or playback lesson. pubQuestion shows an answer
 * view, prepares a speech evaluator and checks microphone permission, and recognition then runs
 * again and again, each miss rescheduled after one second. This goes on until a result is
 * accepted, the student taps the hand button to move to another answer mode, or collectQuestion
 * forces an end. An accepted answer, or an empty one, is built as a one-element JSON array and
 * sent by postUserAnswer, whose success path shows a result view with an answer board and gold
 * reward. The shared flags isForceEnd, killSpeechAssess, mStopSwitchToOther, isSubmit and
 * hasSubmitSuccess gate retries and submits. Pending main-thread runnables are cancelled when the
 * question ends or onDestroy runs.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.voiceanswer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.speech.speechrecognizer.EvaluatorListener;
import com.garrora.speech.speechrecognizer.PhoneScore;
import com.garrora.speech.speechrecognizer.ResultEntity;
import com.garrora.speech.speechrecognizer.SpeechParamEntity;
import com.garrora.speech.utils.SpeechUtils;
import com.garrora.speechonline.recognizer2.SpeechManager2;
import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListener;
import com.garrora.speechonline.speechrecognizer.PhoneScoreOnline;
import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.garrora.speechonline.speechrecognizer.SpeechOnlineParamEntity;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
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
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.dispatcher.IStopQuestionSwichToOTher;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.dispatcher.ISwitchToOther;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.ResultPagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.SwitchQuestionAnswerAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.InteractiveQuestionAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.RankingListResultView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.ISmallEnglishLiveMsg;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.CourseWarePageResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.event.ForceCloseContributePageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.common.StaticVariable;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveBusPluginUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.LineWaveVoiceView;
import com.evrirex.parentsmeeting.modules.livevideo.business.BaseLiveMessagePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description：口头回答
 */
@Deprecated
public class VoiceAnswerBll implements View.OnClickListener {
    /**
     * Logger tagged with the runtime class's simple name, used for the evaluator and lifecycle
     * trace lines below.
     */
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * Fixed tag passed with exceptions caught while building answer JSON, so crash reports group
     * under this class name.
     */
    private final String TAG = "VoiceAnswerBll";
    private Context mContext;
    private Handler mHandlerMain;
    private LiveViewAction mLiveViewAction;
    private LiveHttpAction mLiveHttpAction;
    /**
     * True when the question is replayed rather than live; it is posted as 1 or 0 with the answer
     * and also gates RTC speech, the playback toast after success and the team events.
     */
    private boolean isPlackBack;
    private LiveAndBackDebug liveAndBackDebug;

    private SpeechUtils mSpeechUtils;
    private SpeechManager2 speechManager;
    /**
     * Page data of the current question. Nearly every method reads only the first page, so
     * pubQuestion stops early when the page list is null or empty.
     */
    private CourseWarePageResponseEntity mEntity;
    /**
     * Raw publish payload, kept only to be handed unchanged to the switch-to-other callback in
     * changeToOther.
     */
    private JSONObject mJsonData;
    private LiveGetInfo mGetInfo;
    /**
     * Chooses the online engine (SpeechManager2) when true and SpeechUtils when false.
     * initSpeechAssess recomputes it per question, and repeated 1401 errors in English set it to
     * false mid-question.
     */
    private boolean isUseNewRecognizer = true;
    /**
     * Set when a post starts so a second accepted result cannot post again; the failure and error
     * callbacks clear it so a later attempt can still submit.
     */
    private boolean isSubmit = false;
    /**
     * Set by collectQuestion. Once true, result handlers accept whatever they have and post it
     * with force flag 1, and every retry request turns into noAnswerSubmit instead.
     */
    private boolean isForceEnd;
    private boolean isEnglish = true;
    /**
     * Cache directory for recordings; initSpeechAssess deletes and recreates it, so each question
     * starts with no old recordings.
     */
    private File dir;
    /**
     * Recording of the most recent recognition attempt; both start methods replace it, and
     * uploadLOG uploads whichever file it points to after an answer is rejected.
     */
    private File localSaveFile;
    /**
     * Wall-clock milliseconds when pubQuestion ran; postUserAnswer turns the elapsed time into
     * whole seconds for the submit request.
     */
    private long showQuestionTime = 0;
    private int mLoadType;
    /**
     * Time limit in seconds as given at publish; getCountDownTime treats a negative value as time
     * already overrun.
     */
    private int mTimeLimit;
    /**
     * Becomes true once changeToOther has handed the question to another answer mode. After that,
     * evaluator results only restore volume and collectQuestion forwards to the stop listener.
     */
    private boolean mStopSwitchToOther;
    private QuestionBusiness questionBusiness;

    //////////model
    private int mQuestionType;
    /**
     * Set when a spoken answer is accepted; the hand-tip runnable checks it and stops rescheduling
     * itself.
     */
    private boolean isHasVoiceAnswer = false;

    /////////view
    String mInteractId;
    private View mView;
    private TextView tvQuestionTime;
    private int waveHeight;
    private int waveWidth;
    /**
     * Guards initChangeHandAnswerTip so the hand-tip cycle is scheduled once, although both the
     * grant and the deny paths of the permission check call it.
     */
    private AtomicBoolean isInitShowHandTipRunnable = new AtomicBoolean(false);
    /**
     * Allows a single retry after an online evaluator error that has no specific handling; the
     * next such error gives up.
     */
    private boolean isRetryTryEvaluating = false;
    /**
     * Counts 1401 errors from the online engine in English. The first one retries, the second and
     * later switch to SpeechUtils.
     */
    private AtomicInteger switchOldSpeechEvaluator = new AtomicInteger(0);
    /**
     * True from the start of a recognition until its onResult. collectQuestion uses it to choose
     * between stopping the engine and posting an empty answer.
     */
    private boolean isVoicing = false;

    /**
     * 是否已执行无作答提交
     */
    private boolean hasNoAnswerSubmit = false;
    /**
     * 提交成功后不再执行noAnswerSubmit
     */
    private boolean hasSubmitSuccess = false;

    ///////////follow
    private SpeechParamEntity mParam;
    /**
     * Online request parameters, created once and reused; each start overwrites its fields.
     */
    private SpeechOnlineParamEntity speechOnlineParamEntity;
    /**
     * Cleared by pubQuestion. The first unhandled SpeechUtils error sets it, which changes the
     * recognition type from 3 to 6 for the next attempt.
     */
    private boolean misOnlineTest;
    /**
     * Whether the answer view is currently meant to be shown. The deferred removal in
     * showAnswerView reads it when it runs, so a view shown again in the meantime stays attached.
     */
    private boolean mShowChoice = false;
    private boolean killCountTime;
    /**
     * Stops the retry loop: startSpeechAssessDelay and its runnable do nothing once it is true,
     * apart from the force-end submit.
     */
    boolean killSpeechAssess;
    /**
     * Last state applied by showSpeechVolumn, so calling it again with the same value does
     * nothing.
     */
    private boolean hasSpeechVolumn;
    /**
     * While false, a tap on the permission bar runs the permission check again; once true, the tap
     * only records the click.
     */
    private boolean isHasAudioPermission = false;

    //////////Runnable

    private Runnable runnableTipShow;
    /**
     * The runnables are kept in fields so that changeToOther, collectQuestion, onDestroy and the
     * submit callbacks can remove them from the main handler.
     */
    private Runnable mRunnableSpeechAssess;
    private Runnable mRunnableFirstStartAsess;
    private Runnable mChangeHandAnswerRunnable;
    private Runnable mRunnableHideHandAnswerTip;

    //////////////////////introduce
    private BaseLiveMessagePager baseLiveMessagePager;
    /**
     * Callback that moves the current question to another answer mode; changeToOther calls it with
     * the stored publish data.
     */
    private ISwitchToOther mSwitchToOther;
    /**
     * Message service looked up once here; serviceAutoDisableLiveMessage skips the call when it is
     * null.
     */
    private ILiveMsgService msgService;

    /////////////////////播放器与上传
    BasePlayerFragment videoFragment;
    XesCloudUploadBusiness uploadBusiness;

    /**
     * Only stores collaborators; views, engines and flags are prepared later by pubQuestion.
     * isPlackBack is unboxed into a boolean field, so it must not be null.
     */
    public VoiceAnswerBll(Context context, LiveGetInfo getInfo, LiveViewAction liveViewAction, LiveHttpAction liveHttpAction, Boolean isPlackBack, int questionType, LiveAndBackDebug mLiveBll) {
        this.mContext = context;
        this.mGetInfo = getInfo;
        this.mLiveViewAction = liveViewAction;
        this.mLiveHttpAction = liveHttpAction;
        this.isPlackBack = isPlackBack;
        // All delayed work of this class (retries, tips, tip hiding, view removal) is posted to
        // this main-thread handler.
        this.mHandlerMain = LiveMainHandler.getMainHandler();
        this.mQuestionType = questionType;
        this.liveAndBackDebug = mLiveBll;
        msgService = ProxUtil.getProvide(mContext, ILiveMsgService.class);
    }

    /**
     * 作答中的视图
     */
    private View initView() {
        // Inflated without a parent, so the layout params are set by showAnswerView when it is
        // added and then replaced by the delayed runnable below.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_voice_answer_new, null);
        vwvSpeechVolume = (LineWaveVoiceView) view.findViewById(R.id.live_business_vwv_livevideo_roleplayer_speech_volumewave);
        // Number of wave lines comes from the mode-62 configuration for this lesson.
        int lineCount = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig.lineCount);
        vwvSpeechVolume.setLineCount(lineCount);
        tv_tip_detail_voice_answer = view.findViewById(R.id.tv_tip_detail_voice_answer);
        rlQuestionVoiceControl = (RelativeLayout) view.findViewById(R.id.rl_live_business_voice_answer_control);
        rlQuestionAnswerHandTip = view.findViewById(R.id.rl_live_business_answer_hand_tip);

        speechVolumewaveMain = (RelativeLayout) view.findViewById(R.id.live_business_rl_live_roleplayer_speech_volumewave_main);
        // The wave area and the hand button are sized from configuration before the permission
        // widgets and result area are looked up.
        initspeechVolumewaveMain(speechVolumewaveMain);

        btQuestionPost = (ImageButton) view.findViewById(R.id.bt_livebusiness_ques_post);
        initbtQuestionPost(btQuestionPost);

        llSpeechPermission = view.findViewById(R.id.ll_live_business_speech_permission);
        tv_PermissionTips = view.findViewById(R.id.tv_live_business_speech_permission_tips);

        // Inflates the control layout into the control container in place, so its children belong
        // to this view tree.
        LayoutInflater.from(mContext).inflate(R.layout.live_business_voice_answer_show, rlQuestionVoiceControl);

        fl_live_business_question_answer_layout = (FrameLayout) view.findViewById(R.id.fl_live_business_question_layout);

        /*作答结果区域*/
        ll_QuestionClip = view.findViewById(R.id.ll_QuestionClip);
        ivQuestionClip = view.findViewById(R.id.ivQuestionClip);
        rlQuestionMain = view.findViewById(R.id.rlQuestionMain);


        // All three widgets report to onClick, which tells them apart by view id.
        ll_QuestionClip.setOnClickListener(this);
        btQuestionPost.setOnClickListener(this);
        llSpeechPermission.setOnClickListener(this);

        // Posted 50 ms later, so it runs after showAnswerView has added the view, and replaces the
        // wrap-content, bottom-aligned params given there with match-parent params inset by
        // margins computed for this lesson.
        mHandlerMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.topMargin = BusinessLiveUtil.getTopMargin(mGetInfo);
                layoutParams.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
                layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
                layoutParams.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
                view.setLayoutParams(layoutParams);
            }
        }, 50);
        return view;
    }

    /**
     * Clears the per-question end and submit flags before a new question starts, so a previous
     * question's force end or successful post cannot block retries or posting for this one.
     */
    private void initdata() {
        isForceEnd = false;
        hasNoAnswerSubmit = false;
        isSubmit = false;
        hasSubmitSuccess = false;
        killSpeechAssess = false;
    }


    /**
     * Sizes and places the hand button from mode-62 settings given in dp and scaled by screen
     * density, then places the tip bubble so it points at the button. A non-positive width setting
     * is copied into the params without scaling.
     */
    private void initbtQuestionPost(ImageButton btQuestionPost) {
        int answer_hand = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig.answer_hand);
        int answer_hand_bottom = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig.answer_hand_bottom);
        int answer_hand_width = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig.answer_hand_width);
        // Example: a setting of 20 on a density-3 screen gives a 60 px bottom margin.
        int bottomMargin = (int) (answer_hand_bottom * XesScreenUtils.getScreenDensity());
        if (answer_hand_width > 0) {
            answer_hand_width = (int) (answer_hand_width * XesScreenUtils.getScreenDensity());
        }
        int answer_hand_left = (int) (LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig.answer_hand_left) * XesScreenUtils.getScreenDensity());
        btQuestionPost.setImageResource(answer_hand);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) btQuestionPost.getLayoutParams();
        // The params are only rewritten when a value differs, so an unchanged layout does not
        // trigger another layout pass.
        if (layoutParams.bottomMargin != bottomMargin
                || layoutParams.width != answer_hand_width
                || layoutParams.height != answer_hand_width
                || layoutParams.leftMargin != answer_hand_left) {
            // The button is square: the same configured width is used for both dimensions.
            layoutParams.width = answer_hand_width;
            layoutParams.height = answer_hand_width;
            layoutParams.leftMargin = answer_hand_left;
            layoutParams.bottomMargin = bottomMargin;
            LayoutParamsUtil.setViewLayoutParams(btQuestionPost, layoutParams);
        }
        // With a negative width setting the button has no fixed size, so the drawable's bitmap
        // width stands in for it when centring the tip.
        if (answer_hand_width < 0) {
            BitmapDrawable bd = (BitmapDrawable) btQuestionPost.getDrawable();
            Bitmap bitmap = bd.getBitmap();
            answer_hand_width = bitmap.getWidth();
        }
        int answer_hand_tip_bot = (int) (LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig.answer_hand_tip_bot) * XesScreenUtils.getScreenDensity());
        layoutParams = (ViewGroup.MarginLayoutParams) rlQuestionAnswerHandTip.getLayoutParams();
        layoutParams.bottomMargin = answer_hand_tip_bot;
        Bitmap tipBitMap = ((BitmapDrawable) rlQuestionAnswerHandTip.getBackground()).getBitmap();
        int tipWidth = tipBitMap.getWidth();
        // The tip is shifted so the point 96/450 of its width from its left edge sits over the
        // button centre. Example: button left 30, width 120, tip width 450 gives 30 + 60 - 96 =
        // -6.
        layoutParams.leftMargin = answer_hand_left + answer_hand_width / 2 - tipWidth * 96 / 450;
        LayoutParamsUtil.setViewLayoutParams(rlQuestionAnswerHandTip, layoutParams);
    }

    /**
     * Sets the wave area's height to the pixel height of the disabled-state image, decoded only to
     * read that height, and its bottom margin from a density-scaled setting; params are rewritten
     * only when they differ.
     */
    private void initspeechVolumewaveMain(RelativeLayout speechVolumewaveMain) {
        int disable = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig.disable);
        Bitmap disableBitMap = BitmapFactory.decodeResource(mContext.getResources(), disable);
        int height = disableBitMap.getHeight();
        int speech_main_bottom = (int) (LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig.speech_main_bottom) * XesScreenUtils.getScreenDensity());
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) speechVolumewaveMain.getLayoutParams();
        if (layoutParams.bottomMargin != speech_main_bottom
                || layoutParams.height != height) {
            layoutParams.height = height;
            layoutParams.bottomMargin = speech_main_bottom;
            LayoutParamsUtil.setViewLayoutParams(speechVolumewaveMain, layoutParams);
        }
    }

    /**
     * Shows or hides the answer view. mView is reused for later questions until its wave view has
     * been freed, and it is removed before it is added again. Adding a view that still has a parent
     * throws on Android.
     */
    private void showAnswerView(boolean isShow) {
        // Showing first detaches any attached copy, because the same view object may be added
        // again for the next question.
        if (isShow) {
            killCountTime = false;
            if (mView != null) {
                mLiveViewAction.removeView(mView);
            }
            // freeWaveview sets vwvSpeechVolume to null, so a freed view forces a fresh inflate;
            // the slide animator is dropped too, because it was built for the old views.
            if (mView == null || vwvSpeechVolume == null) {
                mView = initView();
                animatorShowQuestionAnswer = null;
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mLiveViewAction.addView(LiveVideoLevel.LEVEL_QUES, mView, layoutParams);
            // A static flag from elsewhere hides the view while it is still added, so it can be
            // shown later without adding it again.
            if (StaticVariable.BACK_MEDIA_CTR_SHOW) {
                mView.setVisibility(View.GONE);
                logger.d("voice ssss mView=  gone");
            } else {
                mView.setVisibility(View.VISIBLE);
            }
        } else {
            killCountTime = true;
            if (mView != null) {
                // Removal is posted and checks mShowChoice when it runs. In pubQuestion,
                // showAnswerView(false) is followed at once by showAnswerView(true), so the queued
                // removal finds mShowChoice true and keeps the newly shown view.
                mHandlerMain.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mShowChoice) {
                            mLiveViewAction.removeView(mView);
                        }
                    }
                });
            }
            // Logs the close for this interaction on every hide call, whether or not a view was
            // attached.
            VoiceAnswerSnoLog.closeShow(mContext, mInteractId);
        }
        // Set after both branches, so the deferred removal queued above sees the value of the
        // latest call.
        mShowChoice = isShow;
        logger.d("voice ssss  mShowChoice= " + mShowChoice);
    }

    /**
     * Entry point for a newly published question. It stores the question, resets flags, shows the
     * answer view and starts the evaluator through initSpeechAssess, then clears the switched-away
     * flag and sends the publish notifications.
     */
    public void pubQuestion(JSONObject jsonData, CourseWarePageResponseEntity entity, int loadType, int timeLimit, ISwitchToOther switchToOther) {
        logger.i("pubQuestion");

        this.mTimeLimit = timeLimit;
        showQuestionTime = System.currentTimeMillis();
        mJsonData = jsonData;
        mLoadType = loadType;
        mEntity = entity;
        misOnlineTest = false;
        // With no pages nothing is shown and the previous question's interaction id and flags stay
        // as they were, but the time, payload and entity fields above are already overwritten.
        if (mEntity.getPageList() == null || mEntity.getPageList().size() == 0) {
            return;
        }
        mInteractId = entity.getInteractIds();
        VoiceAnswerSnoLog.loading(mContext, mInteractId);
        mSwitchToOther = switchToOther;

        initdata();

        // Hiding first when a view is up gives a clean re-add; the queued removal from this call
        // is skipped because showAnswerView(true) sets mShowChoice again.
        if (mShowChoice) {
            showAnswerView(false);
        }
        showAnswerView(true);

        // A selected clip toggle means the previous result panel was collapsed; the toggle is
        // cleared and the panel made visible again for this question.
        if (ivQuestionClip.isSelected()) {
            rlQuestionMain.setVisibility(View.VISIBLE);
            ivQuestionClip.setSelected(false);
        }
        initSpeechAssess();
        // Cleared after initSpeechAssess; results only arrive after the 500 ms start delay or
        // after a permission grant.
        mStopSwitchToOther = false;
        notifyRolePlayClose();
        VoiceAnswerSnoLog.loaded(mContext, mEntity.getInteractIds());
        VoiceAnswerSnoLog.show(mContext, mEntity.getInteractIds());
        // Tells the chat pager a voice question started and turns off automatic pop-up messages;
        // the submit paths turn them back on.
        notifySmallEnglishLiveMsg(true);
        serviceAutoDisableLiveMessage(true);
    }

    /**
     * Ends the question from outside. If the question was already handed to another mode, the stop
     * listener deals with it. Otherwise, with type 1, a running recognition is stopped, and any
     * result that still arrives is handled with isForceEnd set; with no recognition running an
     * empty answer is posted. Other types cancel the recognition without submitting.
     */
    public void collectQuestion(JSONObject data, IStopQuestionSwichToOTher stopListener, int type) {
        if (mStopSwitchToOther) {
            stopListener.stopQuestionSwichToOTher(data, type);
        } else {
            // Set before the engines stop, so any result that arrives afterwards is treated as a
            // forced submit and any retry becomes noAnswerSubmit.
            isForceEnd = true;
            showAnswerView(false);
            if (type == 1) {
                if (isVoicing) {
                    // stop() rather than cancel() for type 1, so a result already recorded can
                    // still arrive and be posted.
                    if (mSpeechUtils != null) {
                        mSpeechUtils.stop();
                    }

                    if (speechManager != null) {
                        speechManager.stop();
                    }
                    // In recorded lessons, message pop-ups are turned back on here because no
                    // submit callback may follow.
                    if (mGetInfo.isRecordedLive()) {
                        serviceAutoDisableLiveMessage(false);
                    }
                } else {
                    // Nothing is being recorded, so an empty answer with force flag 1 is posted;
                    // noAnswerSubmit runs at most once per question.
                    noAnswerSubmit();
                }
            } else {
                // Types other than 1 discard the recording: SpeechUtils is cancelled and the
                // online engine stopped.
                if (isVoicing) {
                    if (mSpeechUtils != null) {
                        mSpeechUtils.cancel();
                    }

                    if (speechManager != null) {
                        speechManager.stop();
                    }
                }
            }
            // Removes a result display that is still waiting to appear for this question.
            if (resultPager != null) {
                resultPager.removeCurrentResultShowDelayForSafe();
            }
        }
        // This cleanup runs in both branches: the retry loop and all pending runnables for the
        // question are stopped.
        killCountTime = true;
        killSpeechAssess = true;
        if (mHandlerMain != null) {
            if (mRunnableSpeechAssess != null) {
                mHandlerMain.removeCallbacks(mRunnableSpeechAssess);
            }
            if (mRunnableFirstStartAsess != null) {
                mHandlerMain.removeCallbacks(mRunnableFirstStartAsess);
            }
            if (mChangeHandAnswerRunnable != null) {
                mHandlerMain.removeCallbacks(mChangeHandAnswerRunnable);
            }
            if (mRunnableHideHandAnswerTip != null) {
                mHandlerMain.removeCallbacks(mRunnableHideHandAnswerTip);
            }
        }

        // The wave view is hidden and the player unmuted however the question ended.
        showSpeechVolumn(false);
        openVolume(true);

        if (mHandlerMain != null) {
            // In the non-forwarding branch this is queued after the removal posted by
            // showAnswerView(false), so the view is detached before its wave view is destroyed.
            mHandlerMain.post(new Runnable() {
                @Override
                public void run() {
                    freeWaveview();
                }
            });
        }
        notifySmallEnglishLiveMsg(false);
    }

    /**
     * Prepares recognition for a new question. The order matters: the cache is emptied first, the
     * language is read, the engine choice depends on that language, and the permission check
     * finally starts listening.
     */
    public void initSpeechAssess() {
        dir = LiveCacheFile.geCacheFile(mContext, "voiceanswer");
        XesFileUtils.deleteDir(dir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        isEnglish = isEnglish();
        // checkUseEvaluation reads isEnglish, so it must run after the line above.
        isUseNewRecognizer = checkUseEvaluation();
        initSpeechManager();
        checkAudioPermission();
    }

    /**
     * With permission already held, listening starts through startSpeechByPermission after its
     * delay. Otherwise a request is made and its callbacks either start recognition at once or
     * show the permission bar with the recording image in its disabled state.
     */
    private void checkAudioPermission() {
        if (!XesPermission.hasSelfPermission(mContext, "android.permission.RECORD_AUDIO")) {
            XesPermission.checkPermission(mContext, new PermissionCallback() {
                @Override
                public void onFinish() {
                    // Checks the permission again when the request finishes and starts listening
                    // only if it was granted.
                    if (XesPermission.hasSelfPermission(mContext, "android.permission.RECORD_AUDIO")) {
                        startSpeechByPermission();
                    }
                }

                @Override
                public void onDeny(String permission, int position) {
                    int disable = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig.disable);
                    if (vwvSpeechVolume != null) {
                        vwvSpeechVolume.setImage(disable);
                    }
                    // The permission bar replaces listening; tapping it runs this check again
                    // while isHasAudioPermission stays false.
                    llSpeechPermission.setVisibility(View.VISIBLE);
                    SpannableStringBuilder builder = new SpannableStringBuilder("麦克风不可用，去设置");
                    // The red span covers characters 7 to 10, the last three characters of the
                    // ten-character text.
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#EE264A")), 7, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_PermissionTips.setText(builder);
                    isHasAudioPermission = false;
                    // The hand tip is still scheduled so the student is pointed to the manual
                    // answer button.
                    initChangeHandAnswerTip();
                }

                @Override
                public void onGuarantee(String permission, int position) {
                    // On a grant, listening starts at once, with no 500 ms delay.
                    isHasAudioPermission = true;
                    if (llSpeechPermission.getVisibility() == View.VISIBLE) {
                        llSpeechPermission.setVisibility(View.GONE);
                    }
                    startSpeechRecognizer();
                    initChangeHandAnswerTip();
                }
            }, new int[]{202});
        } else {
            startSpeechByPermission();
        }
    }

    /**
     * Gets or prepares the engine chosen by isUseNewRecognizer; both are shared instances built
     * from the application context. With a null context nothing is created and the method returns.
     */
    private void initSpeechManager() {
        if (isUseNewRecognizer) {
            if (speechManager == null) {
                if (mContext == null) {
                    return;
                }
                speechManager = SpeechManager2.getInstance(mContext.getApplicationContext());
            }
            // Language 1 for English and 0 otherwise is set each time, because the shared engine
            // keeps its last setting.
            speechManager.setLanguage(isEnglish ? 1 : 0);
        } else {
            if (mSpeechUtils == null) {
                if (mContext == null) {
                    return;
                }
                mSpeechUtils = SpeechUtils.getInstance(mContext.getApplicationContext());
            }
            // SpeechUtils is prepared again on every call, including the fallback after 1401
            // errors.
            mSpeechUtils.prepar();
        }
    }

    /**
     * Hides the permission bar and starts recognition and the hand-tip cycle 500 ms later; the
     * runnable is kept so the end paths can cancel it before it runs.
     */
    private void startSpeechByPermission() {
        llSpeechPermission.setVisibility(View.GONE);
        isHasAudioPermission = true;
        mRunnableFirstStartAsess = new Runnable() {
            @Override
            public void run() {
                startSpeechRecognizer();
                initChangeHandAnswerTip();
            }
        };
        mHandlerMain.postDelayed(mRunnableFirstStartAsess, 500);
    }


    /**
     * Picks the evaluator for each attempt. The online path is used when isUseNewRecognizer is
     * true or the question is not English; SpeechUtils is used only for English after the switch
     * or when configured.
     */
    private void startSpeechRecognizer() {
        if (AppConfig.DEBUG) {
            // Debug builds show which engine is used on each attempt.
            XesToastUtils.showToast(isUseNewRecognizer ? "新服务" : "旧服务");
        }
        if (isUseNewRecognizer) {
            startSpeechAssessOnlineNew();
        } else {
            if (isEnglish) {
                startSpeechAssess();
            } else {
                startSpeechAssessOnlineNew();
            }
        }
    }

    /**
     * Schedules the hand tip: it first appears 10 s after this call and is hidden 3 s later. Until
     * an answer is accepted it appears again every 13 s, so it shows at 10 s, hides at 13 s, shows
     * at 23 s, and so on.
     */
    private void initChangeHandAnswerTip() {
        //已经初始化过，直接返回
        if (isInitShowHandTipRunnable.get()) {
            return;
        }
        if (mChangeHandAnswerRunnable == null) {
            mChangeHandAnswerRunnable = new Runnable() {
                @Override
                public void run() {
                    rlQuestionAnswerHandTip.setVisibility(View.VISIBLE);
                    hideChangeHandAnswerTip();
                    // The runnable re-posts itself; removing mChangeHandAnswerRunnable from the
                    // handler, as the end paths do, stops the cycle.
                    if (!isHasVoiceAnswer) {
                        mHandlerMain.postDelayed(this, 13000);
                    }
                }
            };
        }
        isInitShowHandTipRunnable.set(true);
        mHandlerMain.postDelayed(mChangeHandAnswerRunnable, 10000);
    }

    /**
     * Hides the tip 3 s after it is shown; the hide runnable is created once and reused.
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
        mHandlerMain.postDelayed(mRunnableHideHandAnswerTip, 3000);
    }

    /**
     * Returns true, selecting the online engine, when the "disablePaas" setting equals "0" or the
     * question is not English. Types 2 and 3 read mode 59, others mode 62. Example: setting "1"
     * with English gives false, so SpeechUtils is used.
     */
    private boolean checkUseEvaluation() {
        String useEvaluatinStr = "1";
        if (mQuestionType == 3 || mQuestionType == 2) {
            useEvaluatinStr = mGetInfo.getProperties(59, "disablePaas");
        } else {
            useEvaluatinStr = mGetInfo.getProperties(62, "disablePaas");
        }
        return TextUtils.equals(useEvaluatinStr, "0") || !isEnglish;
    }

    /**
     * 口试  语音评测
     */
    private void startSpeechAssess() {
        // Marked as voicing before the engine starts, so collectQuestion stops the engine instead
        // of posting an empty answer.
        isVoicing = true;
        logger.d("startSpeechAssess");
        if (mParam == null) {
            mParam = new SpeechParamEntity();
        }
        // In RTC speech mode the engine is asked to record and the RTC controller forwards speech.
        if (BusinessLiveUtil.isRtcSpeech(mGetInfo, isPlackBack)) {
            mParam.setIsNeedRecord(1);
            RTCControler.getInstance(mContext).setTransferSpeech(true);
        }
        // Recognition type 6 after an earlier unhandled error (misOnlineTest true), type 3
        // otherwise.
        if (misOnlineTest) {
            mParam.setRecogType(6);//在线评测
        } else {
            mParam.setRecogType(3);//离线评测
        }
        // Each attempt records to a new file named by the current millisecond, and uploadLOG later
        // uploads the latest one.
        localSaveFile = new File(dir, "voiceanswer" + System.currentTimeMillis() + ".mp3");//讲麦克风收录到的声音保存到本地
        mParam.setLocalSavePath(localSaveFile.getPath());
        mParam.setLiveId(mGetInfo.getId());
        mParam.setStuid(LiveAppUserInfo.getInstance().getStuId());
        // The whole assessRef JSON of the first page is the reference, with multiple references
        // allowed.
        mParam.setStrEvaluator(mEntity.getPageList().get(0).getVoiceTest().getAssessRef());
        mParam.setMultRef(true);
        mSpeechUtils.startRecog(mParam, new EvaluatorListener() {
            @Override
            public void onBeginOfSpeech() {
                logger.d("onBeginOfSpeech");
                // When speech begins the wave animation starts and the lesson player is muted, so
                // the recording does not pick up playback.
                showSpeechVolumn(true);
                openVolume(false);
            }

            @Override
            public void onResult(ResultEntity result) {
                // Cleared before anything else, so collectQuestion no longer sees a recording in
                // progress.
                isVoicing = false;
                logger.d("startSpeechAssess 评测返回" + JsonUtil.GsonString(result));
                // After a hand-off to another mode the result is dropped and only the volume is
                // restored.
                if (mStopSwitchToOther) {
                    openVolume(true);
                } else {
                    // Status 0 is a scored result and -100 an error; results with any other status
                    // are ignored, so no retry is scheduled.
                    if (result.getStatus() == 0) {
                        logger.d("result error = " + result.getErrorNo() + " sid=" + result.getSid() + " result=" + result.getLstPhonemeScore().size());
                        onEvaluatorSuccess(result);

                    } else if (result.getStatus() == -100) {
                        logger.d("result error = " + result.getErrorNo() + " sid=" + result.getSid());
                        onEvaluatorError(result);
                    }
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
     * Turns a SpeechUtils result into a submitted answer or a retry. For choice questions (type
     * 1), each option's phoneme score is 1 when that option was heard; the answer is accepted only
     * when exactly one option matched or the question is being forced to end. Fill-in questions
     * (type 2) are accepted when the first score is positive.
     */
    private void onEvaluatorSuccess(ResultEntity result) {
        List<PhoneScore> conciseScores = result.getLstPhonemeScore();
        List<CourseWarePageEntity> pageList = mEntity.getPageList();
        if (pageList.get(0).getVoiceTest().getType() == 1) {
            logger.d("选择题！！！");
            int selectCount = 0;
            String scoreString = "";
            int index = -1;
            // Counts options scored exactly 1 and keeps the first such index. Scores [0,1,0] give
            // index 1 and count 1; [1,1,0] give count 2, which is rejected as ambiguous unless
            // forced.
            for (int i = 0; i < conciseScores.size(); i++) {
                PhoneScore score = conciseScores.get(i);
                if (score.getScore() == 1) {
                    if (index == -1) {
                        index = i;
                    }
                    scoreString += score.getScore() + ",";
                    selectCount++;
                }
            }
            if (selectCount == 1 || isForceEnd) {
                isHasVoiceAnswer = true;
                // An accepted answer stops the hand-tip cycle.
                if (mChangeHandAnswerRunnable != null) {
                    mHandlerMain.removeCallbacks(mChangeHandAnswerRunnable);
                }
                JSONObject conciseScore = new JSONObject();
                JSONObject ob = new JSONObject();
                try {
                    JSONObject assessRefJsonObject = new JSONObject(mEntity.getPageList().get(0).getVoiceTest().getAssessRef());
                    JSONArray options = assessRefJsonObject.getJSONArray("options");
                    JSONObject option = null;
                    // When forced without a single clear match, an empty user answer is submitted.
                    if (selectCount == 1) {
                        option = (JSONObject) options.get(index);
                        conciseScore.put("0", option.optString("option"));
                    } else {
                        conciseScore.put("0", "");
                    }
                    ob.put("id", 1);
                    // For created questions the answer is graded here: the correct answer is the
                    // first entry of "answer" and is compared with the chosen option's "option"
                    // text. Example: answer "B" and chosen option "B" give rightNum 1 and right
                    // [1].
                    if (mEntity.getPageList().get(0).getIsCreate() == 1) {
                        //标准答案取answer的第一个值
                        String answer = assessRefJsonObject.getJSONArray("answer").optString(0);
                        JSONObject rightAnswerJson = new JSONObject();
                        JSONArray right = new JSONArray();
                        rightAnswerJson.put("0", answer);
                        if (selectCount == 1 && !TextUtils.isEmpty(answer) && answer.equals(option.optString("option"))) {
                            ob.put("rightNum", 1);
                            ob.put("wrongNum", 0);
                            right.put(1);
                        } else {
                            ob.put("rightNum", 0);
                            ob.put("wrongNum", 1);
                            right.put(0);
                        }
                        ob.put("testId", 1);
                        ob.put("type", mEntity.getPageList().get(0).getVoiceTest().getType());
                        ob.put("rightAnswer", rightAnswerJson);
                        ob.put("right", right);
                    }
                    ob.put("pageId", mEntity.getPageList().get(0).getId());
                    ob.put("pointId", mEntity.getDotId());
                    ob.put("userAnswer", conciseScore);
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(ob);
                    // Force flag 1 is sent when the question was ended from outside, 0 for a
                    // normal answer.
                    postUserAnswer(isForceEnd ? 1 : 0, jsonArray);
                } catch (Exception e) {
                    //出错时恢复音量并取消消息禁用
                    openVolume(true);
                    serviceAutoDisableLiveMessage(false);
                    LiveCrashReport.postCatchedException(TAG, e);
                }
            } else {
                // A rejected result uploads its recording for analysis and starts another attempt
                // one second later.
                uploadLOG();
                startSpeechAssessDelay();
            }
        } else if (pageList.get(0).getVoiceTest().getType() == 2) {//普通填空题
            logger.d("  填空题！！！type:");
            // An empty score list is treated as no answer; under force end the retry call turns
            // into noAnswerSubmit.
            if (conciseScores == null || conciseScores.size() == 0) {
                uploadLOG();
                startSpeechAssessDelay();
                return;
            }
            boolean isRight = false;
            if (conciseScores.get(0).getScore() > 0) {
                isRight = true;
            }
            if (isForceEnd || isRight) {
                isHasVoiceAnswer = true;
                if (mChangeHandAnswerRunnable != null) {
                    mHandlerMain.removeCallbacks(mChangeHandAnswerRunnable);
                }
                JSONObject conciseScore = new JSONObject();
                JSONObject ob = new JSONObject();
                try {
                    // The first option's first content entry is the expected text; when right it
                    // becomes the user answer, and for created questions it is also the right
                    // answer.
                    JSONObject option = (JSONObject) new JSONObject(mEntity.getPageList().get(0).getVoiceTest().getAssessRef()).getJSONArray("options").get(0);
                    // An option with no keys gives an empty user answer even when the score is
                    // positive.
                    if (isRight && option.keys().hasNext()) {
                        conciseScore.put("0", option.getJSONArray("content").get(0));
                    } else {
                        conciseScore.put("0", "");
                    }
                    ob.put("id", 1);
                    if (mEntity.getPageList().get(0).getIsCreate() == 1) {
                        JSONObject rightAnswer = new JSONObject();
                        JSONArray right = new JSONArray();
                        if (isRight) {
                            ob.put("rightNum", 1);
                            ob.put("wrongNum", 0);
                            right.put(1);
                        } else {
                            ob.put("rightNum", 0);
                            ob.put("wrongNum", 1);
                            right.put(0);
                        }
                        rightAnswer.put("0", option.getJSONArray("content").get(0));
                        ob.put("testId ", 1);
                        ob.put("type", mEntity.getPageList().get(0).getVoiceTest().getType());
                        ob.put("rightAnswer", rightAnswer);
                        ob.put("right", right);
                    }
                    ob.put("pageId", mEntity.getPageList().get(0).getId());
                    ob.put("pointId", mEntity.getDotId());
                    ob.put("userAnswer", conciseScore);
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(ob);
                    postUserAnswer(isForceEnd ? 1 : 0, jsonArray);
                } catch (Exception e) {
                    //出错时恢复音量并取消消息禁用
                    openVolume(true);
                    serviceAutoDisableLiveMessage(false);
                    LiveCrashReport.postCatchedException(TAG, e);
                }
            } else {
                // Neither right nor forced: the recording is uploaded and another attempt is
                // scheduled.
                uploadLOG();
                startSpeechAssessDelay();
            }
        }
    }

    /**
     * Error 1302 just retries; 1132 and 1134 show a no-network tip and retry. Any other error
     * first switches the next attempt to recognition type 6. A second such error posts an empty
     * answer if forced, otherwise waits 3 s and moves to manual answering, unless a force end
     * arrived in the meantime.
     */
    private void onEvaluatorError(ResultEntity result) {
        if (result.getErrorNo() == 1302) {
            //重新开始语音评测
            startSpeechAssessDelay();
        } else if (result.getErrorNo() == 1132 || result.getErrorNo() == 1134) {
            //重新开始语音评测
            showTips("好像没网了，快检查一下");
            startSpeechAssessDelay();
        } else {
            if (!misOnlineTest) {
                misOnlineTest = true;
                startSpeechAssessDelay();
            } else {
                if (isForceEnd) {
                    noAnswerSubmit();
                } else {
                    mHandlerMain.postDelayed(new Runnable() {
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

    //开始分析
    private void startSpeechAssessOnlineNew() {
        // Online counterpart of startSpeechAssess: same voicing flag, RTC handling and per-attempt
        // recording, but the reference is plain text joined from the options.
        isVoicing = true;
        logger.d("startSpeechChineseOnline");
        if (speechOnlineParamEntity == null) {
            speechOnlineParamEntity = new SpeechOnlineParamEntity();
        }
        if (BusinessLiveUtil.isRtcSpeech(mGetInfo, isPlackBack)) {
            speechOnlineParamEntity.setIsNeedRecord(1);
            RTCControler.getInstance(mContext).setTransferSpeech(true, true);
        }
        // Recognition type 2 for English and 1 otherwise.
        speechOnlineParamEntity.setRecogType(isEnglish ? 2 : 1);//在线评测
        localSaveFile = new File(dir, "voiceanswer" + System.currentTimeMillis() + ".mp3");//讲麦克风收录到的声音保存到本地
        speechOnlineParamEntity.setLocalSavePath(localSaveFile.getPath());
        speechOnlineParamEntity.setLiveId(mGetInfo.getId());
        speechOnlineParamEntity.setStuid(LiveAppUserInfo.getInstance().getStuId());
        // Auto-cut "1" is requested only for fill-in questions (type 2); choice questions send an
        // empty value.
        speechOnlineParamEntity.setAutoCut(mEntity.getPageList().get(0).getVoiceTest().getType() == 2 ? "1" : "");
        speechOnlineParamEntity.setEnglish(isEnglish);
        String strEvaluator = getSpeechOnlineText(mEntity.getPageList().get(0).getVoiceTest().getAssessRef());
        speechOnlineParamEntity.setStrEvaluator(strEvaluator);
        // Multi-reference mode "1" and the "VoiceAnswer" event type are sent with every request.
        speechOnlineParamEntity.setMult("1");
        speechOnlineParamEntity.setEventType("VoiceAnswer");
        speechManager.startRecog(speechOnlineParamEntity, new EvaluatorOnlineListener() {
            @Override
            public void onBeginOfSpeech() {
                logger.d("onBeginOfSpeech");
                showSpeechVolumn(true);
                openVolume(false);
            }

            @Override
            public void onResult(ResultOnlineEntity result) {
                logger.d("startSpeechChineseOnline 评测返回" + JsonUtil.GsonString(result));
                // Cleared first, as in the SpeechUtils listener, so a force end arriving now posts
                // an empty answer.
                isVoicing = false;
                if (mStopSwitchToOther) {
                    openVolume(true);
                } else {
                    // As with SpeechUtils, only status 0 and -100 are handled.
                    if (result.getStatus() == 0) {
                        logger.d("result error = " + result.getErrorNo() + " sid=" + result.getSid() + " result=" + result.getLstPhonemeScore().size());
                        onEvaluatorOnlineSuccess(result);
                    } else if (result.getStatus() == -100) {
                        logger.d("result error = " + result.getErrorNo() + " sid=" + result.getSid());
                        onEvaluatorOnlineError(result);
                    }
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
     * Joins the first content entry of each option with "|". Example: options
     * [{content:["apple"]},{content:["banana"]}] give "apple|banana". A missing "options" array or
     * a JSON error gives an empty string, and an error partway through drops what was joined so
     * far.
     */
    private String getSpeechOnlineText(String assessRefJson) {
        try {
            JSONObject jsonObject = new JSONObject(assessRefJson);
            JSONArray options = jsonObject.optJSONArray("options");
            if (options == null) {
                return "";
            }
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < options.length(); i++) {
                JSONObject optJSONObject = (JSONObject) options.get(i);
                if (optJSONObject != null) {
                    if (stringBuilder.length() > 0) {
                        stringBuilder.append("|");
                    }
                    stringBuilder.append(optJSONObject.getJSONArray("content").get(0));
                }
            }
            return stringBuilder.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Online counterpart of onEvaluatorSuccess. An overall score below 70 is rejected before
     * anything else, so a forced end with a low score posts an empty answer through the retry
     * path. Choice answers use the engine's matched sentence index, and fill-in answers the first
     * phoneme score.
     */
    private void onEvaluatorOnlineSuccess(ResultOnlineEntity result) {
        List<PhoneScoreOnline> conciseScores = result.getLstPhonemeScore();
        int score = result.getScore();
        List<CourseWarePageEntity> pageList = mEntity.getPageList();
        if (pageList.get(0).getVoiceTest().getType() == 1) {
            logger.d("选择题！！！");
            if (score < 70) {
                uploadLOG();
                startSpeechAssessDelay();
                return;
            }
            // Index of the matched reference, in the order built by getSpeechOnlineText, so it
            // indexes the same options array. Example: reference "apple|banana", score 85 and
            // index 1 select the second option.
            int selectIndes = result.getNewSenIdx();
            if (selectIndes >= 0 || isForceEnd) {
                isHasVoiceAnswer = true;
                if (mChangeHandAnswerRunnable != null) {
                    mHandlerMain.removeCallbacks(mChangeHandAnswerRunnable);
                }
                JSONObject conciseScore = new JSONObject();
                JSONObject ob = new JSONObject();
                try {
                    JSONObject assessRefJsonObject = new JSONObject(mEntity.getPageList().get(0).getVoiceTest().getAssessRef());
                    JSONArray options = assessRefJsonObject.getJSONArray("options");
                    JSONObject option = null;
                    // A negative index is only reached when forced, and then an empty user answer
                    // is sent.
                    if (selectIndes >= 0) {
                        option = (JSONObject) options.get(selectIndes);
                        conciseScore.put("0", option.optString("option"));
                    } else {
                        conciseScore.put("0", "");
                    }
                    ob.put("id", 1);
                    if (mEntity.getPageList().get(0).getIsCreate() == 1) {
                        //标准答案取answer的第一个值
                        String answer = assessRefJsonObject.getJSONArray("answer").optString(0);
                        JSONObject rightAnswerJson = new JSONObject();
                        JSONArray right = new JSONArray();
                        rightAnswerJson.put("0", answer);
                        // option is non-null only when an index was chosen, so forced empty
                        // answers are always graded wrong.
                        if (selectIndes >= 0 && !TextUtils.isEmpty(answer) && option != null && answer.equals(option.optString("option"))) {
                            ob.put("rightNum", 1);
                            ob.put("wrongNum", 0);
                            right.put(1);
                        } else {
                            ob.put("rightNum", 0);
                            ob.put("wrongNum", 1);
                            right.put(0);
                        }
                        ob.put("testId ", 1);
                        ob.put("type", mEntity.getPageList().get(0).getVoiceTest().getType());
                        ob.put("rightAnswer", rightAnswerJson);
                        ob.put("right", right);
                    }
                    ob.put("pageId", mEntity.getPageList().get(0).getId());
                    ob.put("pointId", mEntity.getDotId());
                    ob.put("userAnswer", conciseScore);
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(ob);
                    postUserAnswer(isForceEnd ? 1 : 0, jsonArray);
                } catch (Exception e) {
                    //出错时恢复音量并取消消息禁用
                    openVolume(true);
                    serviceAutoDisableLiveMessage(false);
                    LiveCrashReport.postCatchedException(TAG, e);
                }
            } else {
                uploadLOG();
                startSpeechAssessDelay();
            }
        } else if (pageList.get(0).getVoiceTest().getType() == 2) {//普通填空题
            logger.d("  填空题！！！type:");
            // Fill-in results need at least one phoneme score and an overall score of 70 or more;
            // otherwise the recording is uploaded and another attempt is scheduled.
            if (conciseScores == null || conciseScores.size() == 0 || score < 70) {
                uploadLOG();
                startSpeechAssessDelay();
                return;
            }
            boolean isRight = false;
            if (conciseScores.get(0).getScore() > 0) {
                isRight = true;
            }
            if (isForceEnd || isRight) {
                isHasVoiceAnswer = true;
                if (mChangeHandAnswerRunnable != null) {
                    mHandlerMain.removeCallbacks(mChangeHandAnswerRunnable);
                }
                JSONObject conciseScore = new JSONObject();
                JSONObject ob = new JSONObject();
                try {
                    JSONObject option = (JSONObject) new JSONObject(mEntity.getPageList().get(0).getVoiceTest().getAssessRef()).getJSONArray("options").get(0);
                    if (isRight && option.keys().hasNext()) {
                        conciseScore.put("0", option.getJSONArray("content").get(0));
                    } else {
                        conciseScore.put("0", "");
                    }
                    ob.put("id", 1);
                    if (mEntity.getPageList().get(0).getIsCreate() == 1) {
                        JSONObject rightAnswer = new JSONObject();
                        JSONArray right = new JSONArray();
                        if (isRight) {
                            ob.put("rightNum", 1);
                            ob.put("wrongNum", 0);
                            right.put(1);
                        } else {
                            ob.put("rightNum", 0);
                            ob.put("wrongNum", 1);
                            right.put(0);
                        }
                        rightAnswer.put("0", option.getJSONArray("content").get(0));
                        ob.put("testId ", 1);
                        ob.put("type", mEntity.getPageList().get(0).getVoiceTest().getType());
                        ob.put("rightAnswer", rightAnswer);
                        ob.put("right", right);
                    }
                    ob.put("pageId", mEntity.getPageList().get(0).getId());
                    ob.put("pointId", mEntity.getDotId());
                    ob.put("userAnswer", conciseScore);
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(ob);
                    postUserAnswer(isForceEnd ? 1 : 0, jsonArray);
                } catch (Exception e) {
                    //出错时恢复音量并取消消息禁用
                    openVolume(true);
                    serviceAutoDisableLiveMessage(false);
                    LiveCrashReport.postCatchedException(TAG, e);
                }
            } else {
                uploadLOG();
                startSpeechAssessDelay();
            }
        }
    }

    /**
     * Error 1302 retries and 1133 shows the no-network tip and retries. 1401 in English retries
     * once, then switches to SpeechUtils. Any other error retries once, after which the question
     * is posted empty if forced, or after 3 s moved to manual answering.
     */
    private void onEvaluatorOnlineError(ResultOnlineEntity result) {
        if (result.getErrorNo() == 1302) {
            //重新开始语音评测
            startSpeechAssessDelay();
        } else if (result.getErrorNo() == 1133) {
            showTips("好像没网了，快检查一下");
            startSpeechAssessDelay();
        } else if (result.getErrorNo() == 1401 && isEnglish) {
            // incrementAndGet returns 1 on the first 1401 and 2 on the second, so the second error
            // is the one that switches engines.
            if (switchOldSpeechEvaluator.incrementAndGet() > 1) {
                if (AppConfig.DEBUG) {
                    XesToastUtils.showToastLong("好吧，失败次数太多了需要降级处理了");
                }
                // After the switch, startSpeechRecognizer picks startSpeechAssess for the next
                // attempt, because this branch runs only for English.
                isUseNewRecognizer = false;
                initSpeechManager();
                startSpeechAssessDelay();
            } else {
                if (AppConfig.DEBUG) {
                    XesToastUtils.showToastLong("失败了，再试一次哦");
                }
                logger.d("语音答案 测评失败，记录 失败次数");
                startSpeechAssessDelay();
            }
        } else {
            logger.d("Speech\u00a0WebSocketManager 语音答案 测评失败，重新开始 isRetryTryEvaluating ： " + isRetryTryEvaluating);
            if (!isRetryTryEvaluating) {
                isRetryTryEvaluating = true;
                startSpeechAssessDelay();
            } else {
                if (isForceEnd) {
                    noAnswerSubmit();
                } else {
                    if (AppConfig.DEBUG) {
                        XesToastUtils.showToast("语音输入有点小问题，请先手动答题哦");
                    }
                    // The 3 s wait leaves time for a force end; the runnable checks isForceEnd
                    // again before switching.
                    mHandlerMain.postDelayed(new Runnable() {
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

    /**
     * Central retry point for every rejected result and error. While the question is ending it
     * posts an empty answer if forced, otherwise does nothing. It waits one second and checks the
     * flags again before starting, so a hand-off or end during the wait stops the retry.
     */
    private void startSpeechAssessDelay() {
        if (isForceEnd || killSpeechAssess) {
            if (isForceEnd) {
                noAnswerSubmit();
            }
            return;
        }
        // One runnable is created and reused, so the end paths can remove it by reference.
        if (mRunnableSpeechAssess == null) {
            mRunnableSpeechAssess = new Runnable() {
                @Override
                public void run() {
                    if (isForceEnd || killSpeechAssess || mStopSwitchToOther) {
                        if (isForceEnd) {
                            noAnswerSubmit();
                        }
                    } else {
                        startSpeechRecognizer();
                    }
                }
            };
        }
        if (mHandlerMain != null) {
            mHandlerMain.postDelayed(mRunnableSpeechAssess, 1000);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.bt_livebusiness_ques_post) {
            changeToOther();
            notifySmallEnglishLiveMsg(false);
            VoiceAnswerSnoLog.click(mContext, mInteractId);
        } else if (i == R.id.ll_QuestionClip) {
            if (ivQuestionClip.isSelected()) {
                ivQuestionClip.setSelected(false);
                QuestionClipAnim(false);
                VoiceAnswerSnoLog.snoClick(mContext, mInteractId, "1");
            } else {
                ivQuestionClip.setSelected(true);
                QuestionClipAnim(true);
                VoiceAnswerSnoLog.snoClick(mContext, mInteractId, "0");
            }
        } else if (i == R.id.ll_live_business_speech_permission) {
            if (isHasAudioPermission) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            checkAudioPermission();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Rotates the clip arrow 180 degrees and slides the main panel left by its own width over 500
     * ms, or reverses both. Example: a 600 px wide panel moves from translationX 0 to -600.
     */
    private void QuestionClipAnim(boolean isOpen) {
        if (isOpen) {
            ObjectAnimator AnswerClipRotation = ObjectAnimator.ofFloat(ivQuestionClip, "rotation", 0f, 180f);//旋转180度
            AnswerClipRotation.setDuration(500);
            AnswerClipRotation.start();
            ObjectAnimator rlQuestionMainTranslate = ObjectAnimator.ofFloat(rlQuestionMain, "translationX", 0, -rlQuestionMain.getWidth());
            rlQuestionMainTranslate.setDuration(500);
            rlQuestionMainTranslate.start();
        } else {
            ObjectAnimator AnswerClipRotation = ObjectAnimator.ofFloat(ivQuestionClip, "rotation", 180f, 0f);//转回0度
            AnswerClipRotation.setDuration(500);
            AnswerClipRotation.start();
            ObjectAnimator rlQuestionMainTranslate = ObjectAnimator.ofFloat(rlQuestionMain, "translationX", -rlQuestionMain.getWidth(), 0);
            rlQuestionMainTranslate.setDuration(500);
            rlQuestionMainTranslate.start();

        }
    }


    /**
     * Hands the question to another answer mode. Pending runnables are cancelled first so no retry
     * or tip fires afterwards, then the view is hidden and both engines cancelled, discarding any
     * recording. Last the hand-off runs and mStopSwitchToOther is set.
     */
    private void changeToOther() {
        killCountTime = true;
        killSpeechAssess = true;
        if (mHandlerMain != null) {
            if (mRunnableSpeechAssess != null) {
                mHandlerMain.removeCallbacks(mRunnableSpeechAssess);
            }
            if (mRunnableFirstStartAsess != null) {
                mHandlerMain.removeCallbacks(mRunnableFirstStartAsess);
            }
            if (mChangeHandAnswerRunnable != null) {
                mHandlerMain.removeCallbacks(mChangeHandAnswerRunnable);
            }
            if (mRunnableHideHandAnswerTip != null) {
                mHandlerMain.removeCallbacks(mRunnableHideHandAnswerTip);
            }
        }
        showAnswerView(false);
        if (mSpeechUtils != null) {
            mSpeechUtils.cancel();
        }
        if (speechManager != null) {
            speechManager.cancel();
        }
        if (mHandlerMain != null) {
            mHandlerMain.post(new Runnable() {
                @Override
                public void run() {
                    // Queued after the removal posted by showAnswerView(false), so the view is
                    // detached before its wave view is destroyed.
                    freeWaveview();
                }
            });
        }
        if (mSwitchToOther != null) {
            mSwitchToOther.switchToOther(mJsonData, mEntity, mLoadType, mTimeLimit);
            // Set only when a hand-off callback exists; with none the flag stays false and
            // collectQuestion still ends the question here.
            mStopSwitchToOther = true;
        }
        // Wave view hidden and player unmuted after the hand-off.
        showSpeechVolumn(false);
        openVolume(true);
    }


    /**
     * 是否禁用弹消息，true是禁用，false是取消禁用
     *
     * @param isDisabled
     */
    private void serviceAutoDisableLiveMessage(boolean isDisabled) {
        // Runs only when the message service was found in the constructor.
        if (msgService != null) {
            msgService.autoDisableLiveMessage(isDisabled);
        }
    }


    /**
     * Short status text, such as the no-network tip, shown above the answer controls.
     */
    private TextView tv_tip_detail_voice_answer;

    /**
     * Can be called from any thread: the text is set at once on the main thread or posted there.
     * Removing the previous hide runnable before re-posting gives each new tip a full 1.5 s before
     * it becomes invisible.
     */
    private void showTips(final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            tv_tip_detail_voice_answer.setVisibility(View.VISIBLE);
            tv_tip_detail_voice_answer.setText(msg);
        } else {
            mHandlerMain.post(new Runnable() {
                @Override
                public void run() {
                    tv_tip_detail_voice_answer.setVisibility(View.VISIBLE);
                    tv_tip_detail_voice_answer.setText(msg);
                }
            });
        }
        if (runnableTipShow == null) {
            runnableTipShow = new Runnable() {
                @Override
                public void run() {
                    tv_tip_detail_voice_answer.setVisibility(View.INVISIBLE);
                }
            };
        }
        mHandlerMain.removeCallbacks(runnableTipShow);
        mHandlerMain.postDelayed(runnableTipShow, 1500);
    }


    /**
     * Starts or stops the wave animation on the main thread. The null check is repeated inside the
     * runnable because freeWaveview may clear the field before it runs, and hasSpeechVolumn makes
     * repeated calls with the same value do nothing.
     */
    private void showSpeechVolumn(final boolean show) {
        if (vwvSpeechVolume == null) {
            return;
        }
        if (mHandlerMain == null) {
            return;
        }
        mHandlerMain.post(new Runnable() {
            @Override
            public void run() {
                if (hasSpeechVolumn != show) {
                    if (show) {
                        if (vwvSpeechVolume != null) {
                            // The normal-state image comes from the mode-62 configuration,
                            // replacing the disabled image the permission-deny path may have set.
                            int normal = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62, VoiceAnswerConfig.normal);
                            vwvSpeechVolume.setImage(normal);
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
            }
        });
    }

    /**
     * 打开或关闭播放器音量
     */
    private void openVolume(boolean isOpen) {
        // Mutes or unmutes both player channels and logs the change; with no player found only a
        // debug log with the requested value is written.
        if (videoFragment == null) {
            videoFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        }
        if (videoFragment != null) {
            if (isOpen) {
                videoFragment.setVolume(1.0f, 1.0f, null);
            } else {
                videoFragment.setVolume(0.0f, 0.0f, null);
            }
            VoiceAnswerSnoLog.snoVolumeDebug(liveAndBackDebug, isPlackBack, mInteractId, isOpen);
        } else {
            String volume = isOpen ? "1" : "0";
            VoiceAnswerSnoLog.snoOpenVolumeDebug(liveAndBackDebug, isPlackBack, mInteractId, "openVolume=" + volume);
        }
    }


    /**
     * Exit-confirmation dialog, created on first use by showBackDialog and reused.
     */
    private ConfirmAlertDialog alertDialog;

    /**
     * Posts one answer. A forced post from a user who is not logged in only closes the view, and
     * the login alert can cancel the post. Duplicates are blocked by isSubmit and
     * hasSubmitSuccess. The answer is saved locally before the request, so a failed post leaves a
     * stored copy with retry data.
     */
    private void postUserAnswer(final int isForce, final JSONArray jsonArray) {
        // A forced end for a user who is not logged in is dropped without a request; volume and
        // message pop-ups are restored.
        if (!AppBll.getAppBillInstance().isAlreadyLogin() && isForce == 1) {
            showAnswerView(false);
            isSubmit = false;
            openVolume(true);
            serviceAutoDisableLiveMessage(false);
            return;
        }

        // When the login alert helper returns true the post is abandoned and volume and message
        // pop-ups are restored; isSubmit is left unchanged.
        if (VistorLoginAlertUtils.loginAlertDialog(mContext)) {
            openVolume(true);
            serviceAutoDisableLiveMessage(false);
            return;
        }

        // Guard against duplicate posts: a forced result and a normal result can both reach here.
        if (isSubmit || hasSubmitSuccess) {
            return;
        } else {
            isSubmit = true;
        }

        // Whole seconds since publish; a question shown 12.7 s ago gives 12.
        int showInterval = (int) ((System.currentTimeMillis() - showQuestionTime) / 1000);
        // The submit URL comes from mode-62 configuration and is then adjusted for this lesson.
        String url = mGetInfo.getProperties(62, "submitCourseWareV2");
        url = BusinessLiveUtil.getCourseWareSubmit(url, mGetInfo);

        if (questionBusiness == null) {
            questionBusiness = new QuestionBusiness(mLiveHttpAction);
        }

        // Saved with isAnswer 1 before the request; success marks it submitted, and failure adds
        // the retry log through saveRetrySno.
        AnswerStateEntity answerStateEntity = new AnswerStateEntity();
        answerStateEntity.setInterectionId(mInteractId);
        answerStateEntity.setIsAnswer(1);
        answerStateEntity.setAnswerData(jsonArray.toString());
        answerStateEntity.setSubmitUrl(url);
        answerStateEntity.setPlanId(mGetInfo.getId());
        // The start time is in seconds; multiplying by the long 1000L keeps the product from
        // overflowing int, which would happen for any value above about 2.1 million seconds.
        Date date = new Date(mGetInfo.getsTime() * 1000L);
        answerStateEntity.setPlanDate(new SimpleDateFormat("yyyyMMdd").format(date));
        QuestionManager.getInstance().saveAnswerState(answerStateEntity);

        XesLog.e("testpoint postVoiceAnswer:" + url);

        // The player is unmuted and the chat pager told the voice question ended as soon as the
        // post starts, before the response arrives.
        openVolume(true);
        notifySmallEnglishLiveMsg(false);

        VoiceAnswerSnoLog.request(mContext, mEntity.getInteractIds());
        final long requestTime = System.currentTimeMillis();
        questionBusiness.postVoiceAnswer(url, isPlackBack ? 1 : 0, isForce, showInterval, mGetInfo, mEntity, jsonArray, mLoadType, new HttpCallBack() {
            @Override
            public void onPmFailure(Throwable error, String msg) {
                XesLog.e("testpoint onPmFailure:" + error.getMessage() + "|" + msg);
                killSpeechAssess = true;// 关闭语音测评
                if (mRunnableSpeechAssess != null) {
                    mHandlerMain.removeCallbacks(mRunnableSpeechAssess);
                }
                serviceAutoDisableLiveMessage(false);
                showAnswerView(false);
                showResultPager(msg);
                isSubmit = false;
                saveRetrySno(mInteractId, System.currentTimeMillis() - requestTime);
                showSpeechVolumn(false);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                XesLog.e("testpoint onPmError:" + responseEntity.getErrorMsg());
                killSpeechAssess = true;// 关闭语音测评
                if (mRunnableSpeechAssess != null) {
                    mHandlerMain.removeCallbacks(mRunnableSpeechAssess);
                }
                serviceAutoDisableLiveMessage(false);
                showAnswerView(false);
                showResultPager(responseEntity.getErrorMsg());
                showSpeechVolumn(false);
                isSubmit = false;
                saveRetrySno(mInteractId, System.currentTimeMillis() - requestTime);
            }

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                XesLog.e("testpoint onPmSuccess:" + responseEntity.getErrorMsg());
                // Marks the locally saved answer as submitted so it is not sent again.
                AnswerStateEntity answerState = QuestionManager.getInstance().getAnswerState(mInteractId);
                if (answerState != null) {
                    answerState.setIsSubmit(1);
                    QuestionManager.getInstance().saveAnswerState(answerState);
                }
                serviceAutoDisableLiveMessage(false);
                showSpeechVolumn(false);

                killSpeechAssess = true;// 关闭语音测评
                if (mRunnableSpeechAssess != null) {
                    mHandlerMain.removeCallbacks(mRunnableSpeechAssess);
                }

                killCountTime = true;
                // From here no further post or empty submit can run for this question.
                hasSubmitSuccess = true;
                JSONObject object = (JSONObject) responseEntity.getJsonObject();
                JSONObject contiRight = object.optJSONObject("contiRight");
                // The result pager is created once; its close action hides the view, removes any
                // ranking view and removes the current result at once.
                if (resultPager == null) {
                    resultPager = new ResultPagerManager(mContext, mLiveViewAction, mGetInfo, new CloseViewPagerListener() {
                        @Override
                        public void closeActionView() {
                            showAnswerView(false);
                            if (rankingListResultView != null) {
                                rankingListResultView.destroy();
                                resultPager.removeRankListView(rankingListResultView.getRootView());
                            }
                            if (mGetInfo.isRecordedLive()) {
                                resultPager.isForce(isForce == 1);
                            }
                            resultPager.removeCurrentResultShowNow();
                        }
                    });
                }
                // When the response has a streak block and the achievement provider exists, the
                // result is shown when the streak animation ends, or at once if showContiRightAnim
                // returns false.
                if (contiRight != null) {
                    int continueRight = contiRight.optInt("num");
                    int effectLevel = contiRight.optInt("effectLevel");
                    int rightLabel = contiRight.optInt("rightLabel");

                    IAchievementAction iAchievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
                    if (iAchievementAction != null) {
                        UpdateRequest updateRequest = new UpdateRequest();
                        updateRequest.setEffectLevel(effectLevel);
                        updateRequest.setRightLabel(rightLabel);
                        updateRequest.setContiRights(continueRight);

                        boolean show = iAchievementAction.showContiRightAnim(updateRequest, new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                showAnswerResult(responseEntity);
                                // After a forced end the result display is removed again after a
                                // delay, with recorded lessons told the result was forced.
                                if (isForceEnd) {
                                    if (mGetInfo.isRecordedLive()) {
                                        resultPager.isForce(isForce == 1);
                                    }
                                    resultPager.removeCurrentResultShowDelay();
                                }
                            }
                        });
                        if (!show) {
                            showAnswerResult(responseEntity);
                            if (isForceEnd) {
                                if (mGetInfo.isRecordedLive()) {
                                    resultPager.isForce(isForce == 1);
                                }
                                resultPager.removeCurrentResultShowDelay();
                            }

                        }
                    }
                } else {
                    showAnswerResult(responseEntity);
                    if (isForceEnd) {
                        if (mGetInfo.isRecordedLive()) {
                            resultPager.isForce(isForce == 1);
                        }
                        resultPager.removeCurrentResultShowDelay();
                    }
                }

                // In playback, showResultPager with no error only shows the already-answered toast
                // when the page is marked answered.
                if (isPlackBack) {
                    showResultPager(null);
                }
                // Kept true after success, so isSubmit and hasSubmitSuccess together block any
                // further post.
                isSubmit = true;
                VoiceAnswerSnoLog.submit(mContext, mInteractId, true, System.currentTimeMillis() - requestTime, false);
                VoiceAnswerSnoLog.snoSubmitDebug(liveAndBackDebug, isPlackBack, mInteractId, true, responseEntity.getErrorMsg(), isForce);
            }
        });
    }

    /**
     * 未操作
     */
    private void noAnswerSubmit() {
        // Posts an empty answer at most once per question, and unmutes the player even when it
        // returns early. For created questions the correct answer is added: the first "answer"
        // entry for choice questions, or the first option's first content entry otherwise, graded
        // as wrong.
        openVolume(true);
        if (hasNoAnswerSubmit || hasSubmitSuccess) {
            return;
        }
        hasNoAnswerSubmit = true;
        JSONObject conciseScore;
        JSONObject ob;
        try {
            conciseScore = new JSONObject();
            ob = new JSONObject();
            conciseScore.put("0", "");
            ob.put("id", 1);
            if (mEntity.getPageList().get(0).getIsCreate() == 1) {
                JSONObject answer = new JSONObject();
                JSONArray right = new JSONArray();
                JSONObject vialcetebaobao = new JSONObject(mEntity.getPageList().get(0).getVoiceTest().getAssessRef());
                JSONArray options = vialcetebaobao.getJSONArray("options");
                if (mEntity.getPageList().get(0).getVoiceTest().getType() == 1) {
                    answer.put("0", vialcetebaobao.getJSONArray("answer").optString(0));
                } else {
                    answer.put("0", ((JSONObject) options.get(0)).getJSONArray("content").get(0));
                }
                ob.put("testId ", 1);
                ob.put("rightNum", 0);
                ob.put("wrongNum", 1);
                ob.put("rightAnswer", answer);
                right.put(0);
                ob.put("right", right);
                ob.put("type", mEntity.getPageList().get(0).getVoiceTest().getType());
            }
            ob.put("pageId", mEntity.getPageList().get(0).getId());
            ob.put("pointId", mEntity.getDotId());
            ob.put("userAnswer", conciseScore);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(ob);
            // Sent as forced only when isForceEnd is set; the delayed error path can also call
            // this without it.
            postUserAnswer(isForceEnd ? 1 : 0, jsonArray);
        } catch (Exception e) {
            //出错时取消消息禁用
            serviceAutoDisableLiveMessage(false);
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    /**
     * Reuses the failed-submit log map, marks it with isResubmit "1" and ex "Y", and stores it as
     * JSON on the saved answer state with event type "Voice_answer". Nothing is stored when no
     * answer state exists for the interaction.
     */
    private void saveRetrySno(String interactId, final long costMillis) {
        ConcurrentHashMap<String, String> map = VoiceAnswerSnoLog.submit(mContext, interactId, false, costMillis, false);
        map.put("isResubmit", "1");
        map.put("ex", "Y");
        Gson gson = new Gson();
        String json = gson.toJson(map);
        AnswerStateEntity answerState = QuestionManager.getInstance().getAnswerState(interactId);
        if (answerState != null) {
            answerState.setRetrySno(json);
            answerState.setEventType("Voice_answer");
            QuestionManager.getInstance().saveAnswerState(answerState);
        }
    }


    /**
     * Shows the already-answered toast when the page is marked answered, else the error text; a
     * null or empty error on an unanswered page shows nothing.
     */
    private void showResultPager(String error) {
        if (mEntity.getIsAnswer() == 1) {
            XesToastUtils.showToast("本题已作答");
        } else if (!TextUtils.isEmpty(error)) {
            XesToastUtils.showToast(error);
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    private ResultPagerManager resultPager;

    /**
     * 展示作答结果
     *
     * @param responseEntity
     */
    private void showAnswerResult(ResponseEntity responseEntity) {
        // Builds the result screen in order: ranking view, answer board, then the force flag,
        // notice code and gold reward view on the shared result pager. The pager must already
        // exist, which the success callback ensures.
        boolean mIsEnglish = isEnglish();
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        addRankingListView();
        addQuestionAnswerView(jsonObject);
        // The treasure-hunt style is used for every lesson that is not half-body live.
        boolean isTreasureHunt = !mGetInfo.isHalfBodyLive();

        resultPager.isForce(isForceEnd);
        // Types 2 and 3 use notice code 112, all others 113; the same split is used by the team
        // events below.
        if (mQuestionType == 3 || mQuestionType == 2) {
            resultPager.setNoticeCode(112);
        } else {
            resultPager.setNoticeCode(113);
        }
        resultPager.addGoldRewardView(62, jsonObject, isTreasureHunt, mIsEnglish, mEntity.getInteractIds());
        VoiceAnswerSnoLog.receive(mContext, mEntity.getInteractIds());

        // Reports the shown result for this interaction to the team view.
        notifyRolePlay(mEntity.getInteractIds(), true);
    }

    /**
     * Only the exact string "1" counts as English; a missing or other value gives false. Types 2
     * and 3 read mode 59, others mode 62.
     */
    private boolean isEnglish() {
        boolean mIsEnglish;
        String mIsEnglishStr = "0";
        if (mQuestionType == 3 || mQuestionType == 2) {
            mIsEnglishStr = mGetInfo.getProperties(59, "isEnglish");
        } else {
            mIsEnglishStr = mGetInfo.getProperties(62, "isEnglish");
        }
        mIsEnglish = !TextUtils.isEmpty(mIsEnglishStr) && "1".equals(mIsEnglishStr);
        return mIsEnglish;
    }

    private RankingListResultView rankingListResultView;

    private boolean isAddRankListView() {
        return false;
    }

    /**
     * Content type 59 for question types 2 and 3, 62 otherwise. In recorded lessons, closing the
     * ranking page asks whether to leave; otherwise it closes the answer view and the ranking view
     * and removes the current result.
     */
    private void addRankingListView() {
        if (!isAddRankListView()) {
            return;
        }
        int contentType = 62;
        if (mQuestionType == 3 || mQuestionType == 2) {
            contentType = 59;
        }
        rankingListResultView = resultPager.getRankingListView(contentType, mEntity.getInteractIds(), true, new RankingListResultView.Callback() {

            @Override
            public void closeWebPage() {
                if (mGetInfo.isRecordedLive()) {
                    showBackDialog();
                } else {
                    showAnswerView(false);
                    if (rankingListResultView != null) {
                        rankingListResultView.destroy();
                        resultPager.removeRankListView(rankingListResultView.getRootView());
                    }
                    resultPager.removeCurrentResultShowNow();
                }
            }

            @Override
            public void showAnswer(int boardIndex) {
                // Shows the board the ranking page asked for on the answer board.
                interactiveQuestionAnswerView.showQuestion(boardIndex);
            }
        });
    }


    //InteractiveQuestionAnswerView
    private InteractiveQuestionAnswerView interactiveQuestionAnswerView;
    private ImageButton btQuestionPost;
    FrameLayout fl_live_business_question_answer_layout;
    private RelativeLayout speechVolumewaveMain;
    private LineWaveVoiceView vwvSpeechVolume;
    private ImageView ivQuestionClip;
    private LinearLayout ll_QuestionClip;
    private RelativeLayout rlQuestionMain;
    private RelativeLayout rlQuestionAnswerHandTip;
    private RelativeLayout rlQuestionVoiceControl;
    private LinearLayout llSpeechPermission;
    private TextView tv_PermissionTips;

    /**
     * 添加解析图片的视图
     */
    private void addQuestionAnswerView(JSONObject voiceAnswerMediaJson) {
        // Switches the answer view from listening to result state. The answer board built by the
        // result pager fills the question frame, replacing what was there, while the tip, wave,
        // status text and hand button are hidden.
        boolean isShowRank = isAddRankListView();
        interactiveQuestionAnswerView = resultPager.getQuestionAnswerView(isShowRank, voiceAnswerMediaJson, new SwitchQuestionAnswerAdapter() {
            @Override
            public void showGoneRankingListView(boolean isGone) {
                if (rankingListResultView == null) {
                    return;
                }
                rankingListResultView.getRootView().setVisibility(isGone ? View.VISIBLE : View.GONE);
                if (ll_QuestionClip == null || rlQuestionMain == null) {
                    return;
                }
                rlQuestionMain.setVisibility(isGone ? View.INVISIBLE : View.VISIBLE);
                ll_QuestionClip.setVisibility(isGone ? View.INVISIBLE : View.VISIBLE);
                if (!isGone) {
                    showQuestionAnswerAnimation();
                }
            }

            @Override
            public void changeBoard(int index) {
                int voiceAnswerType = 62;
                if (mQuestionType == 3 || mQuestionType == 2) {
                    voiceAnswerType = 59;
                }
                if (interactiveQuestionAnswerView == null) {
                    return;
                }
                int height = interactiveQuestionAnswerView.getQuestionAnswerBoardHeight(mContext, index, mGetInfo, voiceAnswerType);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlQuestionMain.getLayoutParams();
                layoutParams.height = height;
                rlQuestionMain.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) ll_QuestionClip.getLayoutParams();
                layoutParams1.height = height;
                ll_QuestionClip.setLayoutParams(layoutParams1);
            }
        }, mEntity.getInteractIds());
        rlQuestionMain.setVisibility(View.VISIBLE);
        ll_QuestionClip.setVisibility(View.VISIBLE);
        rlQuestionAnswerHandTip.setVisibility(View.GONE);
        tv_tip_detail_voice_answer.setVisibility(View.GONE);
        if (vwvSpeechVolume != null) {
            vwvSpeechVolume.setVisibility(View.GONE);
        }
        btQuestionPost.setVisibility(View.GONE);
        fl_live_business_question_answer_layout.removeAllViews();
        fl_live_business_question_answer_layout.addView(interactiveQuestionAnswerView.createView());
    }

    /**
     * 解析视图的动画效果
     */
    private AnimatorSet animatorShowQuestionAnswer;

    /**
     * The animator is built once per answer view, from the heights measured on the first call.
     * Later calls replay those same distances.
     */
    private void showQuestionAnswerAnimation() {
        // Slides the panel and toggle up from their own heights to 0 together over 500 ms.
        // showAnswerView drops the animator when it rebuilds the view.
        if (animatorShowQuestionAnswer == null) {
            animatorShowQuestionAnswer = new AnimatorSet();
            ObjectAnimator translationYRlQuestionMain = ObjectAnimator.ofFloat(rlQuestionMain, "translationY", rlQuestionMain.getHeight(), 0);
            ObjectAnimator translationYLLQuestionClip = ObjectAnimator.ofFloat(ll_QuestionClip, "translationY", ll_QuestionClip.getHeight(), 0);
            animatorShowQuestionAnswer.playTogether(translationYRlQuestionMain, translationYLLQuestionClip);
            animatorShowQuestionAnswer.setDuration(500);
        }
        animatorShowQuestionAnswer.start();
    }

    /**
     * 获得时间，显示在界面上
     *
     * @return
     */
    private SpannableString getCountDownTime() {
        // Formats mTimeLimit as mm:ss, or hh:mm:ss from one hour up, coloured red when the limit
        // was negative. Example: 3725 gives hour 1, minute 62 % 60 = 2, second 3725 - 62 * 60 = 5,
        // so "01:02:05"; -90 gives "01:30" in red.
        String hourStr, minuteStr, secondStr;
        boolean overTime = false;
        long allSec = mTimeLimit;
        if (mTimeLimit < 0) {
            overTime = true;
            allSec = Math.abs(mTimeLimit);
        }
        long minute = allSec / 60;
        long hour = minute / 60;
        // Seconds are computed from the unreduced minute count, before minutes are reduced modulo
        // 60 below.
        long second = (allSec - (minute * 60));
        if (hour > 0) {
            minute = minute % 60;
        }
        minuteStr = String.valueOf(minute);
        hourStr = String.valueOf(hour);
        secondStr = String.valueOf(second);
        // Zero-padding replaces the plain values set just above; if formatting fails those plain
        // values remain.
        try {
            minuteStr = String.format("%02d", minute);
            secondStr = String.format("%02d", second);
            hourStr = String.format("%02d", hour);
        } catch (Exception e) {
        }
        SpannableString spannableString;
        if (hour == 0) {
            spannableString = new SpannableString(minuteStr + ":" + secondStr);
            if (overTime) {
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } else {
            spannableString = new SpannableString(hourStr + ":" + minuteStr + ":" + secondStr);
            if (overTime) {
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * Final teardown. Both engines are stopped, released and cleared so a later question builds
     * new ones, and pending runnables are removed. The wave view is freed after the posted view
     * removal, and volume and the wave display are reset.
     */
    public void onDestroy() {
        if (mSpeechUtils != null) {
            mSpeechUtils.cancel();
            mSpeechUtils.release();
            mSpeechUtils = null;
        }

        if (speechManager != null) {
            speechManager.stop();
            speechManager.cancel();
            speechManager.release();
            speechManager = null;
        }
        killCountTime = true;
        killSpeechAssess = true;
        if (mHandlerMain != null) {
            if (mRunnableSpeechAssess != null) {
                mHandlerMain.removeCallbacks(mRunnableSpeechAssess);
            }
            if (mChangeHandAnswerRunnable != null) {
                mHandlerMain.removeCallbacks(mChangeHandAnswerRunnable);
            }
            if (mRunnableHideHandAnswerTip != null) {
                mHandlerMain.removeCallbacks(mRunnableHideHandAnswerTip);
            }
            if (mRunnableFirstStartAsess != null) {
                mHandlerMain.removeCallbacks(mRunnableFirstStartAsess);
            }
            mHandlerMain.post(new Runnable() {
                @Override
                public void run() {
                    freeWaveview();
                }
            });
        }
        showAnswerView(false);
        openVolume(true);
        showSpeechVolumn(false);
        // For live 3v3 and 1v6 lessons RTC speech forwarding is turned off, with the non-English
        // flag as second argument.
        if (!isPlackBack && (LiveVideoConfig.is3v3(mGetInfo.getPattern()) || LiveVideoConfig.is1v6(mGetInfo.getPattern()))) {
            RTCControler.getInstance(mContext).setTransferSpeech(false, !isEnglish);
        }
    }

    /**
     * 发送作答结果事件
     *
     * @param interactionID
     * @param isSucess
     */
    private void notifyRolePlay(String interactionID, Boolean isSucess) {
        // Sent only in live primary big-class lessons with PK enabled; the notice type follows the
        // same 112/113 split as the result pager.
        if (!isPlackBack && mGetInfo.isBigLivePrimarySchool() && mGetInfo.isNeedPk()) {
            QuestionResultEvent questionResultEvent = new QuestionResultEvent();
            questionResultEvent.setInteractionId(interactionID);
            if (mQuestionType == 3 || mQuestionType == 2) {
                questionResultEvent.setNoticeType(112);
            } else {
                questionResultEvent.setNoticeType(113);
            }
            questionResultEvent.setShowResultView(isSucess);
            EventBus.getDefault().post(questionResultEvent);
        }
    }

    /**
     * 发送强制关闭贡献页事件
     */
    private void notifyRolePlayClose() {
        // At publish, in live primary big-class lessons that allow team PK, an event asks the
        // contribution page to close.
        if (!isPlackBack && mGetInfo.isBigLivePrimarySchool() && "1".equals(mGetInfo.getIsAllowTeamPk())) {
            ForceCloseContributePageEvent closeContributePageEvent = new ForceCloseContributePageEvent();
            if (mQuestionType == 3 || mQuestionType == 2) {
                closeContributePageEvent.setNoticeType(112);
            } else {
                closeContributePageEvent.setNoticeType(113);
            }

            EventBus.getDefault().post(closeContributePageEvent);
        }
    }

    /**
     * Destroys and clears the wave view; the null field makes the next showAnswerView inflate a
     * new view. The ranking view is destroyed if present, and both result-view references are
     * cleared.
     */
    private void freeWaveview() {
        if (vwvSpeechVolume != null) {
            vwvSpeechVolume.destroy();
            vwvSpeechVolume = null;
        }
        if (rankingListResultView != null && resultPager != null) {
            rankingListResultView.destroy();
            resultPager.removeRankListView(rankingListResultView.getRootView());
        }
        rankingListResultView = null;
        interactiveQuestionAnswerView = null;
    }

    /**
     * Only primary big-class lessons tell the chat pager about the voice question, and only when
     * it implements ISmallEnglishLiveMsg; the pager is looked up once and kept.
     */
    private void notifySmallEnglishLiveMsg(boolean isPublish) {
        if (mGetInfo == null || !mGetInfo.isBigLivePrimarySchool()) {
            return;
        }
        if (baseLiveMessagePager == null) {
            baseLiveMessagePager = ProxUtil.getProxUtil().get(mContext, BaseLiveMessagePager.class);
        }
        if (baseLiveMessagePager != null) {
            if (baseLiveMessagePager instanceof ISmallEnglishLiveMsg) {
                if (isPublish) {
                    ((ISmallEnglishLiveMsg) baseLiveMessagePager).pubVoiceQuestion();
                } else {
                    ((ISmallEnglishLiveMsg) baseLiveMessagePager).submitOrEndVoiceQuestion();
                }
            }
        }
    }

    /**
     * Uploads the latest recording, the file of the attempt just rejected, and logs the user,
     * lesson, playback flag and interaction with the upload's URL and outcome.
     */
    private void uploadLOG() {
        final Map<String, String> mData = new HashMap<>();
        mData.put("userid", mGetInfo.getStuId());
        mData.put("liveid", mGetInfo.getId());
        mData.put("isPlackBack", isPlackBack ? "1" : "0");
        mData.put("interactionid", mInteractId);

        // localSaveFile is set by whichever start method ran last, so it always names the current
        // attempt's file.
        uploadCloud(localSaveFile.getPath(), new AbstractBusinessDataCallBack() {

            @Override
            public void onDataSucess(Object... objects) {
                XesCloudResult result = (XesCloudResult) objects[0];
                mData.put("url", result.getHttpPath());
                mData.put("upload", "success");
                VoiceAnswerSnoLog.speechDebugUpload(mContext, mData);
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                mData.put("upload", "fail");
                mData.put("url", "");
                VoiceAnswerSnoLog.speechDebugUpload(mContext, mData);
            }
        });
    }

    /**
     * Uploads one file as type 2 into the speech-and-voice cloud folder, creating the uploader on
     * first use; success and error are passed on to the given callback and progress is ignored.
     */
    private void uploadCloud(String file, final AbstractBusinessDataCallBack callBack) {
        if (uploadBusiness == null) {
            uploadBusiness = new XesCloudUploadBusiness(mContext);
        }
        CloudUploadEntity entity = new CloudUploadEntity();
        entity.setFilePath(file);
        entity.setCloudPath(CloudDir.LIVE_SPEECH_AND_VOICE);
        entity.setType(2);
        uploadBusiness.asyncUpload(entity, new XesStsUploadListener() {
            @Override
            public void onProgress(XesCloudResult result, int percent) {

            }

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
        });
    }


    /**
     * Reuses the confirmation dialog; confirming finishes the hosting activity when the context is
     * one, and cancelling only closes the dialog.
     */
    private void showBackDialog() {
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
        }
        alertDialog.initInfo("确定退出直播间吗？");
        alertDialog.setVerifyShowText("确定");
        alertDialog.setCancelShowText("取消");
        alertDialog.showDialog();
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                alertDialog.cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
