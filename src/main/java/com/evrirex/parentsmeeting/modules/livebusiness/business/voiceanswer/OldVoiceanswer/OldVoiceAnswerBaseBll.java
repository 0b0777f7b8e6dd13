/*
 * Runs a spoken-answer panel for a courseware question in a live class. pubQuestion reads the
 * first page's voice test, extracts the reference answer, shows the panel and prepares the speech
 * evaluator, which starts only after the microphone permission check. Each evaluator result is
 * either accepted and passed to postUserAnswer, or causes the recording to be uploaded for
 * debugging and recognition to restart 500 ms later. Shared flags (isForceEnd, killSpeechAssess,
 * mStopSwitchToOther, isSubmit, hasSubmitSuccess) decide whether a retry or submit may still
 * happen. collectQuestion, changeToOther and onDestroy cancel the delayed runnables queued on the
 * main handler and restore the player volume that onBeginOfSpeech muted.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.voiceanswer.OldVoiceanswer;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.business.AppBll;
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
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.dispatcher.IStopQuestionSwichToOTher;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.dispatcher.ISwitchToOther;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.ResultPagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.SwitchQuestionAnswerAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.InteractiveQuestionAnswerView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.RankingListResultView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.CourseWarePageResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voiceanswer.VoiceAnswerConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voiceanswer.VoiceAnswerSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.common.StaticVariable;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveBusPluginUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.LineWaveVoiceView;
import com.evrirex.parentsmeeting.modules.livevideo.business.BaseLiveMessagePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for three views of its own inflated layout: the hand-answer button,
 * the fold toggle and the permission bar. Subclasses work through the protected fields and
 * methods.
 */
public class OldVoiceAnswerBaseBll implements View.OnClickListener {
    /**
     * Only index 0 of its page list is ever read; every method that reads it assumes pubQuestion
     * got past its empty-list check.
     */
    protected CourseWarePageResponseEntity mEntity;
    protected VideoQuestionLiveEntity mQuestionLiveEntity;
    /**
     * True while the panel is meant to be shown. The deferred removal posted by
     * showAnswerView(false) rereads it, so a hide followed at once by a show leaves the re-added
     * view in place.
     */
    private boolean mShowChoice = false;

    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    protected Context mContext;
    protected LiveGetInfo mGetInfo;
    protected LiveViewAction mLiveViewAction;
    protected Handler mHandlerMain;
    protected QuestionBusiness questionBusiness;
    protected LiveHttpAction mLiveHttpAction;
    private final String TAG = "VoiceAnswerBll";
    /**
     * Reference answer set by setAnswer; onEvaluatorSuccess compares it, ignoring case, with the
     * option the student spoke. A parse failure leaves the earlier value unchanged.
     */
    String mAnswer = "";
    protected String mInteractId;
    protected ISwitchToOther mSwitchToOther;
    /**
     * The questionLeftTime given to pubQuestion, passed on unchanged to switchToOther.
     */
    protected int mTimeLimit;

    /**
     * Set by postUserAnswer to block a second submission; initdata and the not-logged-in auto path
     * clear it again.
     */
    protected boolean isSubmit = false;
    /**
     * Wall-clock milliseconds at pubQuestion. postUserAnswer turns the elapsed time into whole
     * seconds, e.g. 12,750 ms gives 12.
     */
    protected long showQuestionTime = 0;
    /**
     * Once an answer is accepted this becomes true, and the hand-answer hint stops re-posting
     * itself.
     */
    private boolean isHasVoiceAnswer = false;
    /**
     * Makes sure the hint loop is scheduled at most once, because both permission outcomes and the
     * delayed first start call initChangeHandAnswerTip; nothing here clears it.
     */
    private AtomicBoolean isInitShowHandTipRunnable = new AtomicBoolean(false);
    protected boolean isRetryTryEvaluating = false;
    /**
     * True from startSpeechAssess until onResult. collectQuestion uses it to choose between
     * stopping the recognizer, which still yields a result, and submitting an empty answer.
     */
    protected boolean isVoicing = false;
    /** 强制结束 */
    protected boolean isForceEnd;
    /**
     * Makes noAnswerSubmit run at most once per question; initdata clears it.
     */
    protected boolean hasNoAnswerSubmit = false;
    /**
     * Read by noAnswerSubmit and postUserAnswer to skip submitting; initdata clears it for each
     * question.
     */
    protected boolean hasSubmitSuccess = false;
    /** 停止swich */
    protected boolean mStopSwitchToOther;
    /**
     * Reset to false by every pubQuestion. When true, startSpeechAssess uses recog type 6 instead
     * of 3. onEvaluatorError sets it after the first unclassified error.
     */
    protected boolean misOnlineTest;
    protected String mType;
    /**
     * Last known result of the microphone check; the permission bar only asks again while it is
     * false.
     */
    private boolean isHasAudioPermission = false;
    /**
     * Chooses which type codes setAnswer reads from the "answer" array rather than from the first
     * option's content.
     */
    protected boolean mIsNewArts;

    /**
     * Stores collaborators only. Views are inflated later by showAnswerView(true), and
     * mHandlerMain is the main-thread handler that runs every delayed runnable in this class.
     */
    public OldVoiceAnswerBaseBll(Context mContext, LiveGetInfo mGetInfo, LiveViewAction mLiveViewAction,
                                 LiveHttpAction mLiveHttpAction, int mQuestionType, LiveAndBackDebug liveAndBackDebug) {
        this.mContext = mContext;
        this.mGetInfo = mGetInfo;
        this.mLiveViewAction = mLiveViewAction;
        this.mLiveHttpAction = mLiveHttpAction;
        mHandlerMain = LiveMainHandler.getMainHandler();
        this.mQuestionType = mQuestionType;
        this.liveAndBackDebug = liveAndBackDebug;
    }

    // =================显示影藏=======================
    private RelativeLayout rlQuestionVoiceControl;
    private RelativeLayout rlQuestionAnswerHandTip;
    private LinearLayout llSpeechPermission;
    private TextView tv_PermissionTips;
    /**
     * Built lazily by showQuestionAnswerAnimation against the current views. It is reset to null
     * whenever the panel is re-inflated so it never animates views that were thrown away.
     */
    protected AnimatorSet animatorShowQuestionAnswer;
    /** 手动作答切换按钮 */
    private ImageButton btQuestionPost;
    /** 单文件音频存放地址 */
    private File dir;
    /**
     * Root of the panel. It is reused across questions unless freeWaveview has nulled
     * vwvSpeechVolume, in which case showAnswerView inflates a new one.
     */
    private View mView;
    /** 倒计时时间 */
    private TextView tvQuestionTime;
    /** 采样音频保存路径 */
    private File localSaveFile;
    /**
     * 是否杀死倒计时
     */
    protected boolean killCountTime;
    /**
     * Set by collectQuestion, changeToOther and onDestroy so that pending restart runnables end
     * quietly; initdata clears it.
     */
    protected boolean killSpeechAssess;
    private LinearLayout ll_QuestionClip;

    /**
     * Holds the answer-result view that addQuestionAnswerView swaps in after submission.
     */
    FrameLayout fl_live_business_question_answer_layout;
    /**
     * 排行结果视图
     */
    protected RankingListResultView rankingListResultView;

    /**
     * showAnswerResult dereferences it without a check, so it must be set before results are
     * shown.
     */
    protected ResultPagerManager resultPager;
    protected InteractiveQuestionAnswerView interactiveQuestionAnswerView;
    /**
     * Created on the first upload and reused afterwards.
     */
    XesCloudUploadBusiness uploadBusiness;
    /**
     * Looked up through ProxUtil on first use. If the lookup fails it stays null and the lookup is
     * tried again on every openVolume call.
     */
    BasePlayerFragment videoFragment;
    private BaseLiveMessagePager baseLiveMessagePager;

    /**
     * Chooses the board identification in changeBoard: question types 2 and 3 use 59, all others
     * 62.
     */
    protected int mQuestionType;
    private LiveAndBackDebug liveAndBackDebug;

    /**
     * Inflates the panel, finds its views and wires clicks. The delayed runnable runs 50 ms later,
     * after showAnswerView has added the view with WRAP_CONTENT bottom-aligned params. It then
     * replaces those params with MATCH_PARENT on both axes plus the right margin from
     * BusinessLiveUtil.
     */
    private View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_voice_answer_new, null);
        vwvSpeechVolume = (LineWaveVoiceView) view.findViewById(R.id.live_business_vwv_livevideo_roleplayer_speech_volumewave);
        tv_tip_detail_voice_answer = (TextView) view.findViewById(R.id.tv_tip_detail_voice_answer);
        rlQuestionVoiceControl = (RelativeLayout) view.findViewById(R.id.rl_live_business_voice_answer_control);
        rlQuestionAnswerHandTip = (RelativeLayout) view.findViewById(R.id.rl_live_business_answer_hand_tip);
        btQuestionPost = (ImageButton) view.findViewById(R.id.bt_livebusiness_ques_post);
        // Must run after rlQuestionAnswerHandTip is found, because it also places the hint
        // relative to the button.
        initbtQuestionPost(btQuestionPost);
        llSpeechPermission = (LinearLayout) view.findViewById(R.id.ll_live_business_speech_permission);
        tv_PermissionTips = (TextView) view.findViewById(R.id.tv_live_business_speech_permission_tips);

        // Attaches the voice-answer content directly inside the control layout, so the
        // findViewById calls after it can reach its children.
        LayoutInflater.from(mContext).inflate(R.layout.live_business_voice_answer_show, rlQuestionVoiceControl);
        fl_live_business_question_answer_layout = (FrameLayout) view.findViewById(R.id.fl_live_business_question_layout);
        ll_QuestionClip = (LinearLayout) view.findViewById(R.id.ll_QuestionClip);
        ivQuestionClip = (ImageView) view.findViewById(R.id.ivQuestionClip);
        rlQuestionMain = (RelativeLayout) view.findViewById(R.id.rlQuestionMain);

        ll_QuestionClip.setOnClickListener(this);
        btQuestionPost.setOnClickListener(this);
        llSpeechPermission.setOnClickListener(this);

        mHandlerMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
                view.setLayoutParams(layoutParams);
            }
        }, 50);

        return view;
    }

    /**
     * 手回答设置
     */
    private void initbtQuestionPost(ImageButton btn) {
        //图标
        int drawable = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62,
                VoiceAnswerConfig.answer_hand);
        //距bottom
        int marginBottom = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62,
                VoiceAnswerConfig.answer_hand_bottom);
        //宽度
        int widthhand = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62,
                VoiceAnswerConfig.answer_hand_width);
        // Plugin properties for mode 62 come in density-independent units and are scaled to
        // pixels, e.g. 20 at density 3.0 gives 60.
        int marginBottomNew = (int) (marginBottom * XesScreenUtils.getScreenDensity());
        // Only a positive width is scaled. A negative value is kept as is, so it acts as a
        // LayoutParams size constant and is measured again further down.
        if (widthhand > 0) {
            widthhand = (int) (widthhand * XesScreenUtils.getScreenDensity());
        }
        //距左边的距离
        int handMarginLeft = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62,
                VoiceAnswerConfig.answer_hand_left);
        int marginLeftNew = (int) (handMarginLeft * XesScreenUtils.getScreenDensity());
        btn.setImageResource(drawable);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) btn.getLayoutParams();
        // Applies new params only when some value differs, so an unchanged button does not request
        // a new layout.
        if (layoutParams.bottomMargin != marginBottomNew || layoutParams.width != widthhand || layoutParams.height != widthhand || layoutParams.leftMargin != marginLeftNew) {
            layoutParams.width = widthhand;
            layoutParams.height = widthhand;
            layoutParams.leftMargin = marginLeftNew;
            layoutParams.bottomMargin = marginBottomNew;
            LayoutParamsUtil.setViewLayoutParams(btn, layoutParams);
        }
        // With a negative configured width, the button's bitmap pixel width is used instead in the
        // centering math below.
        if (widthhand < 0) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) btn.getDrawable();
            Bitmap bitmap = bitmapDrawable.getBitmap();
            widthhand = bitmap.getWidth();
        }
        int bottomTip = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 62,
                VoiceAnswerConfig.answer_hand_tip_bot);
        bottomTip = (int) (bottomTip * XesScreenUtils.getScreenDensity());
        ViewGroup.MarginLayoutParams layoutParamsTip = (ViewGroup.MarginLayoutParams) rlQuestionAnswerHandTip.getLayoutParams();
        layoutParamsTip.bottomMargin = bottomTip;
        // The hint background must be a BitmapDrawable, because its bitmap width is read for
        // positioning.
        BitmapDrawable bitmap2 = (BitmapDrawable) rlQuestionAnswerHandTip.getBackground();
        int width = bitmap2.getBitmap().getWidth();
        //距离左边的距离
        layoutParamsTip.leftMargin = marginLeftNew + widthhand / 2 - width * 96 / 450;
        LayoutParamsUtil.setViewLayoutParams(rlQuestionAnswerHandTip, layoutParamsTip);
    }

    /**
     * Clears the per-question submit and stop flags. It leaves misOnlineTest, which pubQuestion
     * resets itself, and isVoicing alone.
     */
    private void initdata() {
        // 数据初始化
        isForceEnd = false;
        hasNoAnswerSubmit = false;
        isSubmit = false;
        hasSubmitSuccess = false;
        killSpeechAssess = false;
    }

    /**
     * 显示／影藏 回答面板
     */
    protected void showAnswerView(boolean isVisible) {

        // Showing re-enables the countdown, removes any old instance before adding it again so the
        // same view is never attached twice, and re-inflates the view if it was freed. Hiding sets
        // killCountTime, posts the removal and logs the close.
        if (isVisible) {
            killCountTime = false;
            if (mView != null) {
                mLiveViewAction.removeView(mView);
            }
            // A null vwvSpeechVolume means freeWaveview destroyed this panel's wave view, so the
            // whole layout is rebuilt and the old animator dropped.
            if (mView == null || vwvSpeechVolume == null) {
                mView = initView();
                animatorShowQuestionAnswer = null;
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Added on the question level aligned to the bottom. When the view was newly inflated,
            // initView's delayed runnable overrides these params.
            mLiveViewAction.addView(LiveVideoLevel.LEVEL_QUES, mView,
                    params);
            // The panel stays gone while the playback media controller is showing.
            if (StaticVariable.BACK_MEDIA_CTR_SHOW) {
                mView.setVisibility(View.GONE);
                logger.d("voice ssss mView=  gone");
            } else {
                mView.setVisibility(View.VISIBLE);
            }
        } else {
            killCountTime = true;
            if (mView != null) {
                // Removal is posted, and mShowChoice is checked when the runnable runs. In
                // pubQuestion's hide-then-show sequence mShowChoice is already true again by then,
                // so the freshly added view survives.
                mHandlerMain.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mShowChoice) {
                            mLiveViewAction.removeView(mView);
                        }
                    }
                });
            }
            VoiceAnswerSnoLog.closeShow(mContext, mInteractId);
        }
        mShowChoice = isVisible;
        logger.d("voice ssss  mShowChoice= " + mShowChoice);
    }

    /**
     * Order matters. Entity fields are stored first, and an empty page list returns before
     * anything is shown. The reference answer is parsed, the panel is shown (which inflates the
     * views the fold check uses), and then the speech evaluator and permission check start.
     */
    public void pubQuestion(CourseWarePageResponseEntity courseWarePageResponseEntity,
                            VideoQuestionLiveEntity videoQuestionLiveEntity,
                            int questionLeftTime, ISwitchToOther switchToOther) {
        logger.i("pubQuestion");
        this.mTimeLimit = questionLeftTime;
        showQuestionTime = System.currentTimeMillis();
        this.mEntity = courseWarePageResponseEntity;
        mQuestionLiveEntity = videoQuestionLiveEntity;
        // mQuestionLiveEntity must be non-null here; its courseware flag selects setAnswer's
        // rules.
        mIsNewArts = mQuestionLiveEntity.isNewArtsH5Courseware();
        misOnlineTest = false;
        // With no pages, nothing is shown and mSwitchToOther and the flags keep their previous
        // values.
        if (this.mEntity.getPageList() == null || this.mEntity.getPageList().size() == 0) {
            return;
        }
        // Like the rest of the class, this reads only the first page's voice test.
        mType = String.valueOf(mEntity.getPageList().get(0).getVoiceTest().getType());
        setAnswer(mEntity.getPageList().get(0).getVoiceTest().getType(), mIsNewArts);
        mInteractId = this.mEntity.getInteractIds();
        VoiceAnswerSnoLog.loading(mContext, mInteractId);
        mSwitchToOther = switchToOther;
        initdata();
        // A panel still up from an earlier question is hidden first, which logs its close before
        // the new one shows.
        if (mShowChoice) {
            showAnswerView(false);
        }
        showAnswerView(true);

        // Needs the views inflated by showAnswerView(true). A panel left folded by the clip toggle
        // is made visible and the toggle unselected.
        if (ivQuestionClip.isSelected()) {
            rlQuestionMain.setVisibility(View.VISIBLE);
            ivQuestionClip.setSelected(false);
        }
        initSpeechAssess();
        // Cleared per question so that evaluator results and collectQuestion take the normal path
        // again after an earlier manual switch.
        mStopSwitchToOther = false;
        VoiceAnswerSnoLog.loaded(mContext, this.mEntity.getInteractIds());
    }

    /**
     * Reads the reference answer from assessRef JSON. New courseware types 16 and 19, and old type
     * 1, read answer[0]; all other types read options[0].content[0]. Example: type 1 with
     * {"answer":["B"]} sets "B".
     */
    private void setAnswer(int type, boolean isNewArts) {
        String types = String.valueOf(type);
        try {
            JSONObject assessRef = new JSONObject(mEntity.getPageList().get(0).getVoiceTest().getAssessRef());
            // In the new-courseware branch for types 16 and 19 a parse failure is only printed,
            // while the other branches report it through LiveCrashReport.
            if (isNewArts) {
                if ("16".equals(types) || "19".equals(types)) {
                    try {
                        mAnswer = assessRef.getJSONArray("answer").getString(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        mAnswer = assessRef.getJSONArray("options").getJSONObject(0).getJSONArray("content").getString(0);
                    } catch (JSONException e) {
                        LiveCrashReport.postCatchedException("VoiceAnswerBll", e);
                    }
                }
            } else {
                if ("1".equals(types)) {
                    try {
                        mAnswer = assessRef.getJSONArray("answer").getString(0);
                    } catch (JSONException e) {
                        LiveCrashReport.postCatchedException("VoiceAnswerBll", e);
                    }
                } else {
                    try {
                        mAnswer = assessRef.getJSONArray("options").getJSONObject(0).getJSONArray("content").getString(0);
                    } catch (JSONException e) {
                        LiveCrashReport.postCatchedException("VoiceAnswerBll", e);
                    }
                }
            }

        } catch (JSONException e) {
            // Reached when assessRef itself is not valid JSON; mAnswer keeps its previous value.
            e.printStackTrace();
        }
    }

    /**
     * Ends the question when it is collected. After a manual switch, the given callback handles it
     * instead. Otherwise the question is force-ended: with everCountdown 1, an active recognizer
     * is stopped so its final result is still submitted as automatic, and an idle one submits an
     * empty answer. Any other value cancels recognition without submitting.
     */
    public void collectQuestion(JSONObject object, IStopQuestionSwichToOTher mStopQuestionSwichToOTher, int everCountdown) {
        // mStopSwitchToOther is set by changeToOther only when a switch target existed.
        if (mStopSwitchToOther) {
            mStopQuestionSwichToOTher.stopQuestionSwichToOTher(object, everCountdown);
        } else {
            {
                isForceEnd = true;
                showAnswerView(false);
                // isForceEnd is already true here, so onResult after stop() submits whatever was
                // recognized instead of retrying.
                if (everCountdown == 1) {
                    if (isVoicing) {
                        if (mSpeechUtils != null) {
                            //停止识别
                            mSpeechUtils.stop();
                        }
                    } else {
                        noAnswerSubmit();
                    }
                } else {
                    if (isVoicing) {
                        if (mSpeechUtils != null) {
                            //取消识别
                            mSpeechUtils.cancel();
                        }
                    }
                }
                // Drops any result page that is still queued to show.
                if (resultPager != null) {
                    resultPager.removeCurrentResultShowDelayForSafe();
                }
            }
        }
        // Runs on both paths: it cancels every queued restart, first start and hint runnable, so
        // nothing restarts recognition once the question is over.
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
        showSpeechVolumn(false);
        openVolume(true);
        if (mHandlerMain != null) {
            // Posted so it runs after the queued removal and after showSpeechVolumn's runnable;
            // the wave view is stopped before it is destroyed.
            mHandlerMain.post(new Runnable() {
                @Override
                public void run() {
                    freeWaveview();
                }
            });
        }

    }

    /**
     * 手回答提示
     */
    private Runnable mChangeHandAnswerRunnable;

    /**
     * 检查录音权限
     */
    private void checkAudioPermission() {
        // When the permission is missing it is requested with code 202, and the outcome is
        // reported through three callbacks. When it is already granted, recognition and the hint
        // loop start after 500 ms through a stored runnable that the cancel paths can remove.
        if (!XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
            XesPermission.checkPermission(mContext, new PermissionCallback() {

                @Override
                public void onFinish() {
                    // Hides the bar and calls this method again whenever the permission is still
                    // not recorded as granted.
                    if (llSpeechPermission.getVisibility() == View.VISIBLE) {
                        llSpeechPermission.setVisibility(View.GONE);
                    }
                    if (!isHasAudioPermission) {
                        checkAudioPermission();
                    }
                }

                @Override
                public void onDeny(String permission, int position) {
                    // Shows the disabled microphone image and the permission bar, then starts the
                    // hint loop so the student can still switch to hand answering.
                    vwvSpeechVolume.setImage(R.drawable.live_business_audio_record_icon_disable);
                    llSpeechPermission.setVisibility(View.VISIBLE);
                    // The span from 7 to 10 colors the last three characters of this ten-character
                    // text, the "go to settings" part, in red.
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("麦克风不可用，去设置");
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#EE264A"))
                            , 7, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_PermissionTips.setText(spannableStringBuilder);
                    isHasAudioPermission = false;
                    initChangeHandAnswerTip();
                }

                @Override
                public void onGuarantee(String permission, int position) {
                    // Records the grant, hides the bar and starts recognition at once, without the
                    // 500 ms delay of the already-granted path.
                    isHasAudioPermission = true;
                    if (llSpeechPermission.getVisibility() == View.VISIBLE) {
                        llSpeechPermission.setVisibility(View.GONE);
                    }
                    startSpeechRecognizer();
                    initChangeHandAnswerTip();
                }
            }, new int[]{202});
        } else {
            llSpeechPermission.setVisibility(View.GONE);
            isHasAudioPermission = true;
            // Kept in a field so collectQuestion, changeToOther and onDestroy can cancel it before
            // it fires.
            mRunnableFirstStartAsess = new Runnable() {
                @Override
                public void run() {
                    startSpeechRecognizer();
                    initChangeHandAnswerTip();
                }
            };
            mHandlerMain.postDelayed(mRunnableFirstStartAsess, 500);
        }
    }

    /**
     * Delayed first start used when the permission was already granted; cancelled by every stop
     * path.
     */
    protected Runnable mRunnableFirstStartAsess;

    private void startSpeechRecognizer() {
        startSpeechAssess();
    }

    /**
     * The early return for the permission bar calls the click tracker itself, because it skips the
     * shared call at the end.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_livebusiness_ques_post) {
            changeToOther();
            VoiceAnswerSnoLog.click(mContext, mInteractId);
        } else if (id == R.id.ll_QuestionClip) {
            // The selected state records that the panel is folded. Unfolding logs "1" and folding
            // logs "0".
            if (ivQuestionClip.isSelected()) {
                ivQuestionClip.setSelected(false);
                QuestionClipAnim(false);
                VoiceAnswerSnoLog.snoClick(mContext, mInteractId, "1");
            } else {
                ivQuestionClip.setSelected(true);
                QuestionClipAnim(true);
                VoiceAnswerSnoLog.snoClick(mContext, mInteractId, "0");
            }

        } else if (id == R.id.ll_live_business_speech_permission) {
            // Clicking the bar does nothing once permission is granted; otherwise the request flow
            // runs again.
            if (isHasAudioPermission) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            checkAudioPermission();

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Rotates the arrow by 180 degrees and slides the main panel left by its full current width
     * over 500 ms, or plays the same in reverse.
     */
    private void QuestionClipAnim(boolean isShow) {
        if (isShow) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(ivQuestionClip, "rotation", 0f, 180f);
            animator.setDuration(500L);
            animator.start();
            // Uses the width at call time, so the panel must already be laid out for the slide to
            // cover it.
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(rlQuestionMain, "translationX", 0f, -rlQuestionMain.getWidth());
            animator1.setDuration(500);
            animator1.start();
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(ivQuestionClip, "rotation", 180f, 0f);
            animator.setDuration(500L);
            animator.start();
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(rlQuestionMain, "translationX", -rlQuestionMain.getWidth(), 0f);
            animator1.setDuration(500);
            animator1.start();
        }
    }

    /**
     * 手动切换到其他题型
     */
    private void changeToOther() {
        // Called by the hand button and by onEvaluatorError. It cancels all scheduled work and
        // discards the ongoing recognition. It then hands the question to another answer mode with
        // an empty JSON object, the entity and the remaining time. Setting mStopSwitchToOther
        // afterwards routes later evaluator results and collectQuestion to the switched path.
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
        // cancel() is used rather than stop(), so no result is evaluated for this attempt.
        if (mSpeechUtils != null) {
            //取消识别
            mSpeechUtils.cancel();
        }
        if (mHandlerMain != null) {
            mHandlerMain.post(new Runnable() {
                @Override
                public void run() {
                    freeWaveview();
                }
            });
        }
        // Without a switch target, the flag stays false and collectQuestion later takes the
        // force-end path.
        if (mSwitchToOther != null) {
            mSwitchToOther.switchToOther(new JSONObject(), mEntity, 0, mTimeLimit);
            mStopSwitchToOther = true;
        }
        showSpeechVolumn(false);
        openVolume(true);
    }


    /**
     * 语音评测引擎相关
     */
    private SpeechUtils mSpeechUtils;
    private SpeechParamEntity mParam;
    private int waveWidth;
    private int waveHeight;

    /**
     * Prepares a new evaluator session for a question. The cache folder is wiped so recordings of
     * the previous question are gone. A null context returns before the permission check, so
     * recognition never starts.
     */
    public void initSpeechAssess() {
        dir = LiveCacheFile.geCacheFile(mContext, "voiceanswer");
        // Deleting and recreating the folder keeps only this question's recordings on disk.
        XesFileUtils.deleteDir(dir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // SpeechUtils is fetched once and kept until onDestroy sets it to null.
        if (mSpeechUtils == null) {
            if (mContext == null) {
                return;
            }
            mSpeechUtils = SpeechUtils.getInstance(mContext);
        }
        mSpeechUtils.prepar();
        checkAudioPermission();
    }

    /**
     * Starts one recognition attempt. isVoicing stays true until onResult.
     */
    private void startSpeechAssess() {
        isVoicing = true;
        logger.d("startSpeechAssess");
        // The parameter object is reused between attempts; only the fields set below change.
        if (mParam == null) {
            mParam = new SpeechParamEntity();
        }
        // Recog type 3 is used first; after onEvaluatorError sets misOnlineTest, later attempts
        // use 6.
        if (misOnlineTest) {
            mParam.setRecogType(6);
        } else {
            mParam.setRecogType(3);
        }
        // Each attempt records to a new timestamped mp3 in the question folder. localSaveFile is
        // what uploadLOG later sends.
        localSaveFile = new File(dir, "voiceanswer" + System.currentTimeMillis() + ".mp3");
        mParam.setLocalSavePath(localSaveFile.getPath());
        mParam.setLiveId(mGetInfo.getId());
        mParam.setStuid(LiveAppUserInfo.getInstance().getStuId());
        // The whole assessRef JSON is the evaluator reference, with several reference answers
        // allowed.
        String assessRef = mEntity.getPageList().get(0).getVoiceTest().getAssessRef();
        mParam.setStrEvaluator(assessRef);
        mParam.setMultRef(true);
        EvaluatorListener callBack = new EvaluatorListener() {

            @Override
            public void onVolumeUpdate(int volume) {
                if (vwvSpeechVolume != null) {
                    vwvSpeechVolume.setVolume(volume);
                }

            }

            // Statuses other than 0 and -100 are only logged and start no retry.
            @Override
            public void onResult(ResultEntity result) {
                isVoicing = false;
                logger.d("startSpeechAssess 评测返回" + JsonUtil.GsonString(result));
                // After a manual switch the result is ignored and only the muted volume is
                // restored.
                if (mStopSwitchToOther) {
                    openVolume(true);
                    return;
                }
                if (result.getStatus() == 0) {
                    logger.d("result SUCCESS = " + result.getErrorNo() + " sid=" + result.getSid() + " result=" + result.getLstPhonemeScore().size());
                    onEvaluatorSuccess(result);
                } else if (result.getStatus() == -100) {
                    logger.d("result error = " + result.getErrorNo() + " sid=" + result.getSid());
                    onEvaluatorError(result);
                }
            }

            // Speech onset shows the moving wave and mutes the video player so its sound does not
            // enter the recording.
            @Override
            public void onBeginOfSpeech() {
                logger.d("onBeginOfSpeech");
                showSpeechVolumn(true);
                openVolume(false);
            }
        };
        mSpeechUtils.startRecog(mParam, callBack);
    }

    /**
     * Shows the hand-answer hint 10 s after the first call and hides it 3 s after each showing.
     * Until an answer is accepted it shows again every 13 s, giving shown at 10 s, hidden at 13 s,
     * shown at 23 s, hidden at 26 s and so on.
     */
    private void initChangeHandAnswerTip() {
        // Keeps both permission callbacks and the delayed start from scheduling a second loop.
        if (isInitShowHandTipRunnable.get()) {
            return;
        }
        // The runnable is reused so that the cancel paths can remove it by reference.
        if (mChangeHandAnswerRunnable == null) {
            mChangeHandAnswerRunnable = new Runnable() {
                @Override
                public void run() {
                    rlQuestionAnswerHandTip.setVisibility(View.VISIBLE);
                    hideChangeHandAnswerTip();
                    if (!isHasVoiceAnswer) {
                        mHandlerMain.postDelayed(this, 13000);
                    }
                }
            };
        }
        isInitShowHandTipRunnable.set(true);
        mHandlerMain.postDelayed(mChangeHandAnswerRunnable, 10000);
    }

    private Runnable mRunnableHideHandAnswerTip;

    /**
     * The hide runnable is built once and reused, which lets the cancel paths remove it too.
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
     * Turns an evaluator result into an answer or a retry. A retry uploads the recording and
     * restarts after 500 ms; it happens unless the question is being force-ended, in which case
     * the partial result is submitted as automatic.
     */
    private void onEvaluatorSuccess(ResultEntity result) {
        List<PhoneScore> lstPhonemeScore = result.getLstPhonemeScore();
        boolean hasScore = false;
        String type1 = String.valueOf(mEntity.getPageList().get(0).getVoiceTest().getType());
        // Choice types: each phoneme entry stands for one option in order, and a score of 1 marks
        // a match. Example: scores [0,1,0] give find 1 and firstIndex 1, so options[1].option is
        // the answer. [1,1,0] gives find 2 and a retry.
        if ("1".equals(type1) || "16".equals(type1) || "19".equals(type1)) {
            logger.e("选择题！！！");
            int firstIndex = -1;
            int find = 0;
            String multiScore = "";
            for (int i = 0; i < lstPhonemeScore.size(); i++) {
                PhoneScore phoneScore = lstPhonemeScore.get(i);
                int score = phoneScore.getScore();
                if (score == 1) {
                    if (firstIndex == -1) {
                        firstIndex = i;
                    }
                    multiScore = multiScore + score + ",";
                    find++;
                }
            }
            // Zero or several matches are ambiguous. Unless force-ended, the recording is uploaded
            // and recognition restarts.
            if (find != 1 && !isForceEnd) {
                uploadLOG();
                startSpeechAssessDelay();
                return;
            }
            // From here the answer is final, so the hint loop stops.
            isHasVoiceAnswer = true;
            if (mChangeHandAnswerRunnable != null) {
                mHandlerMain.removeCallbacks(mChangeHandAnswerRunnable);
            }
            try {
                JSONArray array = new JSONObject(mEntity.getPageList().get(0).getVoiceTest().getAssessRef()).getJSONArray("options");
                String answer1 = "";
                // A force-ended result without exactly one match submits "", which matches mAnswer
                // only when mAnswer is also empty.
                if (find == 1) {
                    JSONObject object = (JSONObject) array.get(firstIndex);
                    String option = object.optString("option");
                    answer1 = option;
                }
                boolean equalsIgnoreCase = answer1.equalsIgnoreCase(mAnswer);
                postUserAnswer(isForceEnd ? 1 : 0, answer1, result.getSpeechDuration(), equalsIgnoreCase);
            } catch (Exception e) {
                openVolume(true);
                LiveCrashReport.postCatchedException(TAG, e);
            }
        } else if (mEntity.getPageList().get(0).getVoiceTest().getType() == 2) {
            logger.e("  填空题！！！type:");
            // An empty result goes to startSpeechAssessDelay even when force-ended, which then
            // submits the empty answer.
            if (lstPhonemeScore == null || lstPhonemeScore.size() == 0) {
                uploadLOG();
                startSpeechAssessDelay();
                return;
            }
            PhoneScore phoneScore = lstPhonemeScore.get(0);
            int score = phoneScore.getScore();
            // Any positive score counts as correct; a score of 0 or less leads to a retry unless
            // force-ended.
            if (score > 0) {
                hasScore = true;
            }
            if (!isForceEnd && !hasScore) {
                uploadLOG();
                startSpeechAssessDelay();
                return;
            }
            isHasVoiceAnswer = true;
            if (mChangeHandAnswerRunnable != null) {
                mHandlerMain.removeCallbacks(mChangeHandAnswerRunnable);
            }
            try {
                JSONObject assessRef = new JSONObject(mEntity.getPageList().get(0).getVoiceTest().getAssessRef());
                JSONArray array = assessRef.getJSONArray("options");
                JSONObject object = (JSONObject) array.get(0);
                String answer = "";
                // Reads content[0] only when the first option object has at least one key.
                // Otherwise, or without a score, "" is submitted.
                if (hasScore && object.keys().hasNext()) {
                    answer = object.getJSONArray("content").getString(0);
                }
                postUserAnswer(isForceEnd ? 1 : 0, answer, result.getSpeechDuration(), hasScore);
            } catch (Exception e) {
                openVolume(true);
                LiveCrashReport.postCatchedException(TAG, e);
            }
        }
    }

    /**
     * Submits an empty automatic answer once per question. The volume is restored before the
     * guard, so it happens even when the submit is skipped.
     */
    private void noAnswerSubmit() {
        openVolume(true);
        if (hasNoAnswerSubmit || hasSubmitSuccess) {
            return;
        }
        hasNoAnswerSubmit = true;
        postUserAnswer(isForceEnd ? 1 : 0, "", 0, false);
    }

    /**
     * Error numbers 1302, 1132 and 1134 restart after 500 ms, and the last two first show a
     * network tip. Any other error first switches the recog type once. The next such error submits
     * an empty answer when force-ended, and otherwise waits 3 s before switching to the other
     * answer mode.
     */
    private void onEvaluatorError(final ResultEntity result) {
        if (result.getErrorNo() == 1302) {
            startSpeechAssessDelay();
        } else if (result.getErrorNo() == 1132 || result.getErrorNo() == 1134) {
            showTips("好像没网了，快检查一下");
            startSpeechAssessDelay();
        } else {
            if (!misOnlineTest) {
                misOnlineTest = true;
                startSpeechAssessDelay();
            } else {
                // A force-ended question cannot wait, so the empty answer is sent at once.
                if (isForceEnd) {
                    noAnswerSubmit();
                } else {
                    // isForceEnd is checked again after the 3 s wait, because collectQuestion may
                    // arrive during it.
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

    private TextView tv_tip_detail_voice_answer;
    protected Runnable runnableTipShow;

    /**
     * Sets the text on the main thread, posting when called from another thread. The hide runnable
     * is removed and posted again, so the tip stays visible for 1.5 s after the latest call.
     */
    private void showTips(final String tip) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            tv_tip_detail_voice_answer.setVisibility(View.VISIBLE);
            tv_tip_detail_voice_answer.setText(tip);
        } else {
            mHandlerMain.post(new Runnable() {
                @Override
                public void run() {
                    tv_tip_detail_voice_answer.setVisibility(View.VISIBLE);
                    tv_tip_detail_voice_answer.setText(tip);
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
     * Shared restart runnable, kept so every cancel path can remove it.
     */
    protected Runnable mRunnableSpeechAssess;

    /**
     * Schedules a new attempt 500 ms later. The flags are checked when it is scheduled and again
     * when it runs, because a collect or manual switch can happen during the wait. A force end at
     * either point turns the restart into an empty submit.
     */
    private void startSpeechAssessDelay() {
        if (isForceEnd || killSpeechAssess) {
            if (isForceEnd) {
                noAnswerSubmit();
            }
            return;
        }
        if (mRunnableSpeechAssess == null) {
            mRunnableSpeechAssess = new Runnable() {
                @Override
                public void run() {
                    // mStopSwitchToOther is checked only when the runnable runs, since
                    // changeToOther may happen after scheduling.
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
        if (mHandlerMain != null) {
            mHandlerMain.postDelayed(mRunnableSpeechAssess, 500);
        }
    }


    /**
     * The state last applied to the wave view; showSpeechVolumn does nothing when asked for the
     * same state again.
     */
    protected boolean hasSpeechVolumn;

    /**
     * 显示波動
     */
    protected void showSpeechVolumn(final boolean show) {
        // Posted to the main thread. Showing sets the normal microphone image and starts the wave.
        // Hiding stops it and makes the view invisible.
        if (vwvSpeechVolume != null) {
            if (mHandlerMain != null) {
                mHandlerMain.post(new Runnable() {

                    @Override
                    public void run() {
                        // Repeated calls with the same value, such as the hide calls in
                        // collectQuestion and onDestroy, are skipped.
                        if (hasSpeechVolumn != show) {
                            if (show) {
                                if (vwvSpeechVolume != null) {
                                    vwvSpeechVolume.setImage(R.drawable.live_business_audio_record_icon_normal);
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
        }

    }


    /**
     * Sets both player channels to full volume or to silence and logs the change. When no player
     * fragment is found, only a debug log of the requested state is written.
     */
    private void openVolume(boolean openVolume) {
        if (videoFragment == null) {
            videoFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        }
        if (videoFragment != null) {
            if (openVolume) {
                videoFragment.setVolume(1f, 1f, null);
            } else {
                videoFragment.setVolume(0f, 0f, null);
            }
            VoiceAnswerSnoLog.snoVolumeDebug(liveAndBackDebug, true, mInteractId, openVolume);
        } else {
            String openVolumeStr = openVolume ? "1" : "0";
            VoiceAnswerSnoLog.snoOpenVolumeDebug(liveAndBackDebug, true, mInteractId, "openVolume=" + openVolumeStr);
        }
    }

    /**
     * isAuto is 1 for force-ended submissions. A logged-out automatic submit only hides the panel.
     * When the visitor login dialog reports true, the method returns after restoring volume. The
     * isSubmit and hasSubmitSuccess guard then allows a single pass, which records the elapsed
     * whole seconds, creates QuestionBusiness lazily, restores volume and logs the request.
     */
    protected void postUserAnswer(int isAuto, final String answer, double duration, boolean hasScore) {
        if (!AppBll.getAppBillInstance().isAlreadyLogin() && isAuto == 1) {
            showAnswerView(false);
            isSubmit = false;
            openVolume(true);
            return;
        }
        if (VistorLoginAlertUtils.loginAlertDialog(mContext)) {
            openVolume(true);
            return;
        }
        // This guard runs after the login checks, so a blocked login attempt does not set
        // isSubmit.
        if (isSubmit || hasSubmitSuccess) {
            return;
        }
        isSubmit = true;
        long costTime = (System.currentTimeMillis() - showQuestionTime) / 1000;
        if (questionBusiness == null) {
            questionBusiness = new QuestionBusiness(mLiveHttpAction);
        }
        openVolume(true);
        VoiceAnswerSnoLog.request(mContext, mEntity.getInteractIds());
    }

    /**
     * Builds the submit log map with the resubmit markers and serializes it with Gson.
     */
    private void saveRetrySno(String interactId, long time) {
        ConcurrentHashMap<String, String> map = VoiceAnswerSnoLog.submit(mContext, interactId, false, time, false);
        map.put("isResubmit", "1");
        map.put("ex", "Y");
        new Gson().toJson(map);
    }

    /**
     * 展示Toast
     */
    protected void showResultPager(String msg) {
        // An entity already marked as answered always shows the fixed "already answered" toast and
        // ignores msg; otherwise a non-empty msg is shown.
        if (mEntity.getIsAnswer() == 1) {
            XesToastUtils.showToast("该题目已作答");
        } else if (!TextUtils.isEmpty(msg)) {
            XesToastUtils.showToast(msg);
        }
    }

    /**
     * 题目回调展示
     */
    protected void showAnswerResult(JSONObject object) {
        // resultPager must be set. The answer view goes into the panel first, then the gold reward
        // view, which starts hidden for half-body live.
        addQuestionAnswerView(object);
        boolean defaultShow = !mGetInfo.isHalfBodyLive();
        resultPager.isForce(isForceEnd);
        resultPager.addGoldRewardView(0, object, defaultShow, true, null);
        VoiceAnswerSnoLog.receive(mContext, mEntity.getInteractIds());
    }

    /**
     * Fills the panel's question container with the result pager's answer view and hides the hand
     * hint, network tip, wave view and hand button. The adapter lets the pager switch between
     * ranking and question board and resize the board.
     */
    private void addQuestionAnswerView(JSONObject object) {
        interactiveQuestionAnswerView = resultPager.getQuestionAnswerView(false, object, new SwitchQuestionAnswerAdapter() {
            // When isHidden is true the ranking view is shown and the question panel and fold
            // toggle become invisible. The reverse shows them again with the slide-up animation.
            @Override
            public void showGoneRankingListView(boolean isHidden) {
                if (rankingListResultView == null) {
                    return;
                }
                rankingListResultView.getRootView().setVisibility(isHidden ? View.VISIBLE : View.GONE);
                if (ll_QuestionClip != null && rlQuestionMain != null) {
                    rlQuestionMain.setVisibility(isHidden ? View.INVISIBLE : View.VISIBLE);
                    ll_QuestionClip.setVisibility(isHidden ? View.INVISIBLE : View.VISIBLE);
                    if (!isHidden) {
                        showQuestionAnswerAnimation();
                    }
                }
            }

            // Applies the board height from the answer view to both the main panel and the fold
            // toggle, so the two stay the same height.
            @Override
            public void changeBoard(int type) {
                int identification = mQuestionType == 3
                        || mQuestionType == 2 ?
                        59 :
                        62;
                int questionAnswerBoardHeight = interactiveQuestionAnswerView.getQuestionAnswerBoardHeight(mContext, type, mGetInfo, identification);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlQuestionMain.getLayoutParams();
                layoutParams.height = questionAnswerBoardHeight;
                rlQuestionMain.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) ll_QuestionClip.getLayoutParams();
                layoutParams2.height = questionAnswerBoardHeight;
                ll_QuestionClip.setLayoutParams(layoutParams2);
            }
        }, "");
        rlQuestionMain.setVisibility(View.VISIBLE);
        ll_QuestionClip.setVisibility(View.VISIBLE);
        rlQuestionAnswerHandTip.setVisibility(View.GONE);
        tv_tip_detail_voice_answer.setVisibility(View.GONE);
        if (vwvSpeechVolume != null) {
            vwvSpeechVolume.setVisibility(View.GONE);
        }
        btQuestionPost.setVisibility(View.GONE);
        // Clears the container before adding, so only one answer view is ever inside it.
        fl_live_business_question_answer_layout.removeAllViews();
        fl_live_business_question_answer_layout.addView(interactiveQuestionAnswerView.createView());
    }


    private RelativeLayout rlQuestionMain;
    private ImageView ivQuestionClip;
    private LineWaveVoiceView vwvSpeechVolume;

    /**
     * Slides the main panel and the fold toggle up from their own heights to their resting place
     * together over 500 ms.
     */
    private void showQuestionAnswerAnimation() {
        // Built once per inflated panel, so the heights measured at first use are reused on later
        // replays.
        if (animatorShowQuestionAnswer == null) {
            animatorShowQuestionAnswer = new AnimatorSet();
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rlQuestionMain, "translationY", rlQuestionMain.getHeight(), 0);
            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(ll_QuestionClip, "translationY", ll_QuestionClip.getHeight(), 0);
            animatorShowQuestionAnswer.playTogether(objectAnimator, objectAnimator2);
            animatorShowQuestionAnswer.setDuration(500);
        }
        animatorShowQuestionAnswer.start();
    }

    /**
     * Cancels recognition and drops SpeechUtils, so a later initSpeechAssess fetches it again. It
     * then cancels all queued runnables and restores the panel and volume.
     */
    public void onDestroy() {
        if (mSpeechUtils != null) {
            mSpeechUtils.cancel();
            mSpeechUtils = null;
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
            // Posted before showSpeechVolumn(false). That call's runnable therefore runs after
            // freeWaveview, finds vwvSpeechVolume null and only sets hasSpeechVolumn to false.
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

    }

    /**
     * Nulling vwvSpeechVolume makes the next showAnswerView(true) inflate a new panel. The ranking
     * view is removed from the pager only when both exist, and the references are always dropped.
     */
    private void freeWaveview() {
        if (vwvSpeechVolume != null) {
            vwvSpeechVolume.destroy();
            vwvSpeechVolume = null;
        }
        if ((rankingListResultView != null) && (resultPager != null)) {
            rankingListResultView.destroy();
            resultPager.removeRankListView(rankingListResultView.getRootView());
        }
        rankingListResultView = null;
        interactiveQuestionAnswerView = null;
    }

    /**
     * Uploads the latest attempt's recording with the student, live and interaction ids. The
     * outcome, with the file URL on success or an empty one on failure, goes to speechDebugUpload.
     * Needs localSaveFile from a previous startSpeechAssess.
     */
    private void uploadLOG() {
        final Map<String, String> mData = new HashMap<>();
        mData.put("userid", mGetInfo.getStuId());
        mData.put("liveid", mGetInfo.getId());
        mData.put("isPlackBack", "1");
        mData.put("interactionid", mInteractId);
        String speechPath = localSaveFile.getPath();
        // The map is filled asynchronously inside the callbacks, so the upload outcome is added
        // only when the upload finishes.
        uploadCloud(speechPath, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                XesCloudResult result = (XesCloudResult) objData[0];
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
     * Sends a local file to the live speech cloud folder with upload type 2; progress events are
     * ignored.
     */
    private void uploadCloud(final String path, final AbstractBusinessDataCallBack callBack) {
        if (uploadBusiness == null) {
            uploadBusiness = new XesCloudUploadBusiness(mContext);
        }
        CloudUploadEntity cloudEntity = new CloudUploadEntity();
        cloudEntity.setFilePath(path);
        cloudEntity.setCloudPath(CloudDir.LIVE_SPEECH_AND_VOICE);
        cloudEntity.setType(2);
        uploadBusiness.asyncUpload(cloudEntity, new XesStsUploadListener() {

            @Override
            public void onProgress(XesCloudResult result, int percent) {

            }

            // The success callback passes the XesCloudResult as the first argument, which
            // uploadLOG's onDataSucess casts back.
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
}
