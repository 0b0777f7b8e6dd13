/*
 * Runs one spoken-pronunciation question inside a live-room plugin area: it shows the sentence to
 * read, gets microphone permission, records through a speech-evaluation engine, colours each word
 * by its score, submits the result, and uploads the recording. Control goes from
 * startRequestAssess through initView and initData to checkAudioPermission, then initSpeechAssess,
 * start and startSpeechLib. Engine callbacks reach the instance through a weakly referenced
 * listener and lead either to onEvaluatorSuccess (upload, colour, submit) or to onEvaluatorError
 * (a delayed retry of startSpeechLib). The flags isForceEnd and killSpeechAssess are shared by the
 * retry runnables, stopRequestAssess and onDestroy, and gate whether recording restarts. View
 * changes made from engine callbacks are posted to mainHandler.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.speechassess;

import com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.SpeechAssessConfig;
import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.garrora.speech.delegate.EvaluatorDelegateListener;
import com.garrora.speech.delegate.PhoneScoreDelegate;
import com.garrora.speech.delegate.ResultEntityDelegate;
import com.garrora.speech.delegate.SpeechInitParam;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.garrora.speech.delegate.SpeechParam;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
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
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.CourseWarePageResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.toast.GoldEnergyToastStarLevelView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.speechassess.driver.SpeechAssessDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.speechassess.http.SpeechAssessHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.question.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LineWaveVoiceView;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LiveCacheFile;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance can serve several questions in turn: startRequestAssess resets the per-question
 * flags and reuses the inflated view while both mView and vwvSpeechVolume are still set.
 */
public class SpeechAssessBll {
    public static final String TAG = "SpeechAssessBll";
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * Created lazily on the first uploadCloud call and reused for later uploads.
     */
    XesCloudUploadBusiness uploadBusiness;
    /**
     * Score threshold for word colouring: a score strictly above 80 is green, strictly below 50 is
     * red, and 50 to 80 inclusive is gray.
     */
    private int encourageScore = 80;
    protected boolean isEnglish = false;
    /** 是否使用新的识别引擎 */
    private boolean isUseNewRecognizer = false;
    /** 控制是否切换成旧的语音识别 */
    private AtomicInteger switchOldSpeechEvaluator = new AtomicInteger(0);
    private Runnable startSpeechRunnable;
    /**
     * Every view change triggered by engine or network callbacks is posted here, so it runs on the
     * main thread.
     */
    protected Handler mainHandler = LiveMainHandler.createMainHandler();
    /** 是否提交成功 */
    protected boolean mSubmitSucess;
    private int mTimeLimit;
    /** 获得的金币 */
    protected int mGold = 0;
    /**
     * Guards against a second submission while one is in flight; each of the three HTTP callbacks
     * clears it.
     */
    protected boolean isSubmit = false;
    /** 录音文件目录 */
    protected File dir;
    /**
     * Replaced on every startSpeechLib attempt, so uploadLOG always sends the latest recording.
     */
    protected File localSaveFile;
    /** 是否有录制权限 */
    private boolean isHasRecordPermission = false;
    /** 没有权限 */
    LinearLayout llSpeechPermission;
    TextView tv_PermissionTips;
    /**
     * Last engine error number. errorNOLog compares against it so that a run of the same error is
     * logged once; startRequestAssess resets it to 0.
     */
    int mErrorNo;
    TextView tv_tips;
    private ImageView tv_close;
    private int partnerType = -1;
    /**
     * True from startRequestAssess until stopRequestAssess; a new startRequestAssess removes the
     * old view first while this is still true.
     */
    private boolean isPub;
    private boolean isPlackBack;
    /**
     * Wave display state last applied by showSpeechVolumn; a request that matches it does nothing
     * except the forced-end cleanup.
     */
    private boolean hasSpeechVolumn;
    /** 话筒音量波动 */
    private LineWaveVoiceView vwvSpeechVolume;
    private RelativeLayout rlSpeechVolumnMain;
    /** 评测题 */
    private TextView tv_Content;
    private ConfirmAlertDialog mAlertDialog;
    private ImageView ivLiveSpeechAssessBg;

    /**
     * Set when the engine is initialised. submitAnswer measures the answer duration from here, in
     * whole seconds.
     */
    protected long startAnswerTime;
    private Runnable mRunnableTips;
    private Runnable mRunnableSpeechAssess;
    protected Context mContext;
    private ILiveRoomProvider liveRoomProvider;
    /** 大的插件View */
    BaseLivePluginView mView;
    SoundPoolHelper mSoundPoolHelper;
    protected LiveHttpAction mLiveHttpAction;
    /** 是否强制结束 */
    protected boolean isForceEnd;
    protected boolean killCountTime;
    protected boolean killSpeechAssess;

    private AnimatorSet animatorSetShow;
    private AnimatorSet animatorSetHide;
    protected GoldEnergyToastStarLevelView goldEnergyToastView;
    private ImageView iv_live_roleplayer_title;
    protected CourseWarePageResponseEntity mQuestionEntity;
    /**
     * Fetched lazily in initSpeechAssessLib and set to null by onDestroy after release, so a later
     * run fetches the instance again.
     */
    private SpeechManagerDelegate speechManagerDelegate;
    /** 口语测评网络请求 */
    SpeechAssessHttpManager mHttpManager;
    /** 互动Id */
    protected String mInteractId;
    private String ircTypeKey;

    /**
     * Plugin configuration JSON, read with LivePluginConfigUtil for image ids, layout sizes,
     * engine tuning strings, URLs and subjectName.
     */
    final private String initDataStr;
    final private BaseLivePluginDriver pluginDriver;

    /**
     * Resolves the context once from the provider's weak reference. No views are built here;
     * initView does that on the first startRequestAssess.
     */
    public SpeechAssessBll(BaseLivePluginDriver pluginDriver, ILiveRoomProvider liveRoomProvider, String initDataStr,
                           boolean isPlackBack, String ircTypeKey) {
        this.liveRoomProvider = liveRoomProvider;
        this.mContext = liveRoomProvider.getWeakRefContext().get();
        this.isPlackBack = isPlackBack;
        this.initDataStr = initDataStr;
        this.pluginDriver = pluginDriver;
        this.ircTypeKey = ircTypeKey;
    }

    /**
     * Resets the per-run flags and gold, then checks permission, which starts the engine when
     * granted. It must come after initView because checkAudioPermission touches
     * llSpeechPermission.
     */
    public void initData() {
        killSpeechAssess = false;
        killCountTime = false;
        mGold = 0;
        checkAudioPermission();
    }

    /**
     * Volume ratio used for the start-of-recording cue in start().
     */
    private final static float MUSIC_VOLUME_RATIO_FRONT = 1.0f;

    /** 是否显示音量 */
    private void showSpeechVolumn(final boolean isShow) {
        if (rlSpeechVolumnMain == null) {
            return;
        }
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (hasSpeechVolumn != isShow) {
                        if (isShow) {
                            if (vwvSpeechVolume != null) {
                                // Replaces the disabled image that initView set, so the wave shows
                                // the active image while recording.
                                int imageId = LivePluginConfigUtil.getIntValue(initDataStr, SpeechAssessConfig.normal);
                                vwvSpeechVolume.setImage(imageId);
                                vwvSpeechVolume.startRecord();
                            }
                        } else {
                            if (isForceEnd) {
                                freeWaveview();
                                rlSpeechVolumnMain.setVisibility(View.INVISIBLE);
                            } else {
                                if (vwvSpeechVolume != null) {
                                    vwvSpeechVolume.stopRecord();
                                    hideAudio();
                                }
                            }
                        }
                        hasSpeechVolumn = isShow;
                    } else {
                        if (isForceEnd) {
                            freeWaveview();
                        }
                    }
                }
            });
        }
    }

    /**
     * Inflates the plugin layout and wires every widget. Outside group-class mode it reads the
     * first page of mQuestionEntity, so that field must be set first; startRequestAssess assigns
     * it before calling this.
     */
    public BaseLivePluginView initView() {
        BaseLivePluginView view = new BaseLivePluginView(liveRoomProvider.getWeakRefContext().get()) {
            @Override
            public int getLayoutId() {
                return R.layout.new_live_business_speech_assess;//发音简单评测
            }
        };
        View mRootView = view.getInflateView();
        ivLiveSpeechAssessBg = mRootView.findViewById(R.id.iv_live_business_speech_assets_bg);
        rlSpeechVolumnMain = (RelativeLayout) mRootView
                .findViewById(R.id.live_business_rl_live_roleplayer_speech_volumewave_main);
        vwvSpeechVolume = (LineWaveVoiceView) mRootView.findViewById(R.id.live_business_vwv_livevideo_roleplayer_speech_volumewave);
        // Line count and the disabled image both come from configuration, and are set before any
        // recording starts.
        int lineCount = LivePluginConfigUtil.getIntValue(initDataStr, SpeechAssessConfig.lineCount);
        vwvSpeechVolume.setLineCount(lineCount);
        int disableImageId = LivePluginConfigUtil.getIntValue(initDataStr, SpeechAssessConfig.disable);
        vwvSpeechVolume.setImage(disableImageId);
        // Outside group-class mode the wave container is made visible and scaled in at once.
        if (!isGroupClass()) {
            rlSpeechVolumnMain.setVisibility(View.VISIBLE);
            showAudio();
        }
        initspeechVolumewaveMain(rlSpeechVolumnMain);
        tv_close = (ImageView) mRootView.findViewById(R.id.live_business_iv_close_speech_assess);
        tv_tips = (TextView) mRootView.findViewById(R.id.tv_live_business_speech_tips);
        llSpeechPermission = mRootView.findViewById(R.id.ll_live_business_speech_permission);
        tv_PermissionTips = mRootView.findViewById(R.id.tv_live_business_speech_permission_tips);

        // In group-class mode the tips text is moved 30dp up from the bottom.
        if (tv_tips != null && isGroupClass()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_tips.getLayoutParams();
            layoutParams.bottomMargin = XesDensityUtils.dp2px(30);
            tv_tips.setLayoutParams(layoutParams);
        }
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In recorded live the close button asks whether to leave the live room. Otherwise
                // it closes the page, cancels the engine, reports the question as hidden and
                // restores player volume.
                if (isRecordedLive()) {
                    showBackDialog();
                } else {
                    closeSpeechPage();
                    if (speechManagerDelegate != null) {
                        speechManagerDelegate.cancel();
                    }
                    MessageActionBridge.questionShow(getClass(), 0);
                    openVolume(true);
                }

            }
        });

        tv_Content = mRootView.findViewById(R.id.live_business_tv_livevideo_speecteval_content);
        tv_Content.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (isGroupClass()) {
            ivLiveSpeechAssessBg.setVisibility(View.GONE);
            tv_Content.setVisibility(View.GONE);
        } else {
            // A first page whose interact type is "1" hides the background image; any other type
            // shows it.
            if ("1".equals(mQuestionEntity.getPageList().get(0).getPageInteractType())) {
                ivLiveSpeechAssessBg.setVisibility(View.GONE);
            } else {
                ivLiveSpeechAssessBg.setVisibility(View.VISIBLE);
            }
            tv_Content.setVisibility(View.VISIBLE);
        }

        tv_PermissionTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the permission tip runs the check again, and a grant then starts the
                // engine.
                checkAudioPermission();
            }
        });
        iv_live_roleplayer_title = (ImageView) mRootView.findViewById(R.id.iv_live_roleplayer_title);
        mRootView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // Must run before any showTips call, because showTips does nothing while mRunnableTips is
        // null.
        initTips();
        return view;
    }

    /**
     * Sets the wave container height to the pixel height of the decoded disabled image, and its
     * bottom margin to the configured value times screen density (for example 20 × 3.0 = 60 px).
     * The layout params are applied again only when one of the two values differs.
     */
    private void initspeechVolumewaveMain(RelativeLayout speechVolumewaveMain) {
        // 声音
        int disableImageId = LivePluginConfigUtil.getIntValue(initDataStr, SpeechAssessConfig.disable);
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), disableImageId);
        int imageHeight = bitmap.getHeight();
        int bottom = LivePluginConfigUtil.getIntValue(initDataStr, SpeechAssessConfig.speech_main_bottom);
        int marginBottomDP2PX = (int) (bottom * XesScreenUtils.getScreenDensity());

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) speechVolumewaveMain.getLayoutParams();
        if (layoutParams.bottomMargin != marginBottomDP2PX || layoutParams.height != imageHeight) {
            layoutParams.height = imageHeight;
            layoutParams.bottomMargin = marginBottomDP2PX;
            LayoutParamsUtil.setViewLayoutParams(speechVolumewaveMain,layoutParams);
        }
    }

    /** 检查麦克风权限 */
    private void checkAudioPermission() {
        if (XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
            //已获取麦克风权限
            isHasRecordPermission = true;
            llSpeechPermission.setVisibility(View.GONE);
            initSpeechAssess();
        } else {
            XesPermission.checkPermission(mContext, new PermissionCallback() {
                //请求
                @Override
                public void onFinish() {
                    if (XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
                        isHasRecordPermission = true;
                        llSpeechPermission.setVisibility(View.GONE);
                        initSpeechAssess();
                    }
                }

                //拒绝（再次请求）
                @Override
                public void onDeny(String permission, int position) {
                    if (!isGroupClass()) {
                        llSpeechPermission.setVisibility(View.VISIBLE);
                        String tips = "麦克风不可用，去设置";
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tips);
                        // The span starts at "去设" and covers three characters, which are the last
                        // three characters of tips.
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#EE264A")), tips.indexOf("去设"), tips.indexOf("去设") + 3,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_PermissionTips.setText(spannableStringBuilder);
                    }
                    SpeechAssessLog.debugSpeechNoPermission(liveRoomProvider.getDLLogger(), isPlackBack, mInteractId);
                }

                //保证（不再请求）
                @Override
                public void onGuarantee(String permission, int position) {
                    isHasRecordPermission = true;
                    llSpeechPermission.setVisibility(View.GONE);
                }
            }, new int[]{202});
        }
    }

    //口语测评初始化
    public void initSpeechAssess() {
        startAnswerTime = System.currentTimeMillis();
        dir = LiveCacheFile.geCacheFile(mContext, "speechAssess");
        XesFileUtils.deleteDir(dir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String subjectName = LivePluginConfigUtil.getStringValue(initDataStr, "subjectName");
        if (!TextUtils.isEmpty(subjectName) && subjectName.equals("english")) {
            isEnglish = true;
        }

        initSpeechAssessLib();
        start();
    }

    /** 口语测评库 */
    private void initSpeechAssessLib() {
        if (speechManagerDelegate == null) {
            speechManagerDelegate = SpeechManagerDelegate.getInstance(mContext);
        }
        SpeechInitParam builder = new SpeechInitParam("VoiceEvaluation", isEnglish, AppConfig.DEBUG);
        speechManagerDelegate.initSpeechAssessOnline(builder, null);
    }

    /**
     * Plays the start cue and mutes the live player. Volume comes back through openVolume(true) on
     * close, on success (outside group and recorded live), on stop and on destroy.
     */
    protected void start() {
        if (mSoundPoolHelper == null) {
            mSoundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        }
        mSoundPoolHelper.playMusic(R.raw.livebusiness_speech_audio_record_start, MUSIC_VOLUME_RATIO_FRONT, false);
        openVolume(false);
        SpeechAssessLog.show(liveRoomProvider.getDLLogger(), mInteractId);
        startSpeechLib();
    }


    /**
     * Scales the wave from 0 to 1 on both axes over 500 ms and makes it visible at the end. The
     * set is kept in a field so onDestroy can cancel it.
     */
    private void showAudio() {
        if (vwvSpeechVolume == null) {
            return;
        }
        animatorSetShow = new AnimatorSet();
        ObjectAnimator objectAnimatorH = ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleX", 0f, 1f);
        ObjectAnimator objectAnimatorZ = ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleY", 0f, 1f);

        animatorSetShow.playTogether(objectAnimatorH, objectAnimatorZ);
        animatorSetShow.setDuration(500);
        animatorSetShow.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (vwvSpeechVolume != null) {
                    vwvSpeechVolume.setVisibility(View.VISIBLE);
                }
            }
        });
        animatorSetShow.start();
    }

    /**
     * Reverse of showAudio: scales the wave to 0 over 500 ms, then hides both the wave and its
     * container.
     */
    private void hideAudio() {
        if (vwvSpeechVolume == null) {
            return;
        }
        animatorSetHide = new AnimatorSet();
        ObjectAnimator objectAnimatorH = ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleX", 1f, 0f);
        ObjectAnimator objectAnimatorZ = ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleY", 1f, 0f);

        animatorSetHide.playTogether(objectAnimatorH, objectAnimatorZ);
        animatorSetHide.setDuration(500);
        animatorSetHide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (vwvSpeechVolume != null) {
                    vwvSpeechVolume.setVisibility(View.INVISIBLE);
                    rlSpeechVolumnMain.setVisibility(View.INVISIBLE);
                }
            }
        });
        animatorSetHide.start();
    }

    /**
     * 开始出题测评,有的一进来就可以直接进行口语测评
     **/
    public void startRequestAssess(CourseWarePageResponseEntity questionEntity, int timeLimit) {
        mErrorNo = 0;
        if (isPub && mView != null) {
            liveRoomProvider.removeView(mView);
        }
        this.mTimeLimit = timeLimit;
        mQuestionEntity = questionEntity;
        mInteractId = questionEntity.getInteractIds();
        SpeechAssessLog.loading(liveRoomProvider.getDLLogger(), mInteractId);
        // closeSpeechPage frees the wave view and sets it to null, so the next question rebuilds
        // the whole view; the display state is reset to match the new view.
        if (mView == null || vwvSpeechVolume == null) {
            hasSpeechVolumn = false;
            mView = initView();
        }
        tv_Content.setText(questionEntity.getPageList().get(0).getSpeechContent());
        tv_Content.setTextColor(mContext.getResources().getColor(R.color.COLOR_333333));
        // Waits 50 ms so the TextView has a layout, since getLineCount returns 0 before layout.
        // Text on a single line is centred, and wrapped text is left-aligned.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tv_Content.getVisibility() == View.GONE) {
                    return;
                }
                if (tv_Content.getLineCount() == 1) {
                    tv_Content.setGravity(Gravity.CENTER);
                } else {
                    tv_Content.setGravity(Gravity.LEFT);
                }
            }
        }, 50);
        // A view can have only one parent, so it is detached before it is added again; adding it
        // while attached would throw IllegalStateException.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        liveRoomProvider.addView(pluginDriver, mView, "speechAssess", new LiveViewRegion("ppt"));
        SpeechAssessLog.loaded(liveRoomProvider.getDLLogger(), mInteractId);
        MessageActionBridge.questionShow(getClass(), 1);
        isPub = true;
        isForceEnd = false;
        killCountTime = false;
        mSubmitSucess = false;

        initData();
    }

    /** 发布停止答题。移除区域，释放引擎资源 */
    public void stopRequestAssess(boolean hasAnswer) {
        if (isGroupClass() && !mSubmitSucess) {
            AchievementEntity achievementEntity = new AchievementEntity();
            achievementEntity.setGold(0);
            AchieveEventBridge.achieveUpdate(getClass(), 65, achievementEntity);//结果页数据
        }
        isPub = false;
        isForceEnd = true;
        killSpeechAssess = true;
        closeSpeechPage();

        if (speechManagerDelegate != null) {
            if (hasAnswer) {
                speechManagerDelegate.stop();
            } else {
                speechManagerDelegate.cancel();
            }
        }
        openVolume(true);
        MessageActionBridge.questionShow(getClass(), 0);
        if (goldEnergyToastView != null && goldEnergyToastView.isHasResultView()) {
            goldEnergyToastView.removeCurrentResultShowDelay();
        }
        if (mSoundPoolHelper != null) {
            mSoundPoolHelper.release();
            mSoundPoolHelper = null;
        }
    }

    /** 督促答题 */
    public void urge() {
        // Nudges only while the question is published, not yet submitted, and not marked answered
        // on the entity.
        if (isPub && !mSubmitSucess) {
            if (mQuestionEntity != null && mQuestionEntity.getIsAnswer() != 1) {
                showToast("老师在等你，快快作答哦");
            }
        }
    }

    /** 关闭答题页 */
    private void closeSpeechPage() {
        killCountTime = true;
        if (mainHandler != null) {
            if (mRunnableSpeechAssess != null) {
                mainHandler.removeCallbacks(mRunnableSpeechAssess);
            }
            if (mRunnableTips != null) {
                mainHandler.removeCallbacks(mRunnableTips);
            }
        }

        if (mView != null) {
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        freeWaveview();
                        liveRoomProvider.removeView(mView);
                    }
                });
            }
        }
        SpeechAssessLog.closeShow(liveRoomProvider.getDLLogger(), mInteractId);
    }

    /**
     * Returns silently when plan info is missing. Each attempt records to a new file named
     * "speech" + current millis + ".mp3" in dir, evaluates the first page's speech content, passes
     * the configured tuning strings through unchanged, and registers a new weakly referenced
     * listener.
     */
    public void startSpeechLib() {
        if (liveRoomProvider.getDataStorage() == null || liveRoomProvider.getDataStorage().getPlanInfo() == null) {
            return;
        }

        SpeechParam speechParam = new SpeechParam();
        speechParam.setEnglish(isEnglish);
        // The product id passed to the engine depends only on the language flag.
        if (isEnglish) {
            speechParam.setPid("1103801");
        } else {
            speechParam.setPid("1103802");
        }
        localSaveFile = new File(dir, "speech" + System.currentTimeMillis() + ".mp3");
        speechParam.setLocalPath(localSaveFile.getPath());
        speechParam.setStrEvaluator(mQuestionEntity.getPageList().get(0).getSpeechContent());
        speechParam.setLiveId(liveRoomProvider.getDataStorage().getPlanInfo().getId());
        speechParam.setStuId(liveRoomProvider.getDataStorage().getUserInfo().getId());
        speechParam.setBusinessType("VoiceEvaluation");
        String suffix_penal_quick = LivePluginConfigUtil.getStringValue(initDataStr, "suffix_penal_quick");
        String vad_pause_sec = LivePluginConfigUtil.getStringValue(initDataStr, "vad_pause_sec");
        String grade_tight = LivePluginConfigUtil.getStringValue(initDataStr, "grade_tight");
        String early_return_sec = LivePluginConfigUtil.getStringValue(initDataStr, "early_return_sec");
        String early_return_score = LivePluginConfigUtil.getStringValue(initDataStr, "early_return_score");
        speechParam.setSuffix_penal_quick(suffix_penal_quick);
        speechParam.setVad_pause_sec(vad_pause_sec);
        speechParam.setGrade_tight(grade_tight);
        speechParam.setEarly_return_sec(early_return_sec);
        speechParam.setEarly_return_score(early_return_score);
        // speechManagerDelegate must already be set by initSpeechAssessLib. Retries scheduled
        // after stop or destroy are stopped by the flag checks in the retry runnables.
        speechManagerDelegate.startSpeechLib(speechParam, new EvaluatorDelegateListenerImpl(this));
    }

    /**
     * Static helpers take the instance as an argument, so the static listener class never holds a
     * strong reference to the outer object.
     */
    private static void speechVolumeUpdate(int volume, SpeechAssessBll speechAssessBll) {
        if (speechAssessBll.vwvSpeechVolume != null) {
            speechAssessBll.vwvSpeechVolume.setVolume(volume);
        }
    }

    /**
     * Engine has started receiving sound: the volume wave is hidden in group-class mode and shown
     * otherwise.
     */
    private static void beginSpeechVolumn(SpeechAssessBll speechAssessBll) {
        if (speechAssessBll.isGroupClass()) {//班级直播
            speechAssessBll.showSpeechVolumn(false);
        } else {
            speechAssessBll.showSpeechVolumn(true);
        }
    }

    /**
     * Static and holding only a WeakReference, so an engine that keeps the listener does not keep
     * this object alive. Once the object has been collected, every callback returns without
     * acting.
     */
    private static class EvaluatorDelegateListenerImpl implements EvaluatorDelegateListener {
        private WeakReference<SpeechAssessBll> mWeakReference;

        public EvaluatorDelegateListenerImpl(SpeechAssessBll speechAssessBll) {
            this.mWeakReference = new WeakReference<SpeechAssessBll>(speechAssessBll);
        }

        /** 开始接收到声音音量 */
        @Override
        public void onBeginOfSpeech() {
            SpeechAssessBll speechAssessBll = mWeakReference.get();
            if (speechAssessBll == null) {
                return;
            }
            beginSpeechVolumn(speechAssessBll);
        }

        @Override
        public void onResult(String data) {
            SpeechAssessBll speechAssessBll = mWeakReference.get();
            if (speechAssessBll == null) {
                return;
            }
            // Status 0 is handled as success and -100 as an error; any other status leads to no
            // action.
            ResultEntityDelegate resultEntity = JsonUtil.GsonToBean(data, ResultEntityDelegate.class);
            if (resultEntity.getStatus() == 0) {
                speechAssessBll.onEvaluatorSuccess(resultEntity);
            } else if (resultEntity.getStatus() == -100) {
                speechAssessBll.onEvaluatorError(resultEntity);
                speechAssessBll.logger.d("result error = " + resultEntity.getErrorNo() + " sid=" + resultEntity.getSid());
            }
        }

        @Override
        public void onVolumeUpdate(int volume) {
            SpeechAssessBll speechAssessBll = mWeakReference.get();
            if (speechAssessBll == null) {
                return;
            }
            speechVolumeUpdate(volume, speechAssessBll);
        }
    }

    /**
     * Order: the recording is uploaded with the score and the duration cast to int (3.9 becomes
     * 3). The question is reported hidden, the words are coloured, player volume is restored
     * outside group and recorded live, the wave is hidden, and the answer is submitted.
     */
    private void onEvaluatorSuccess(ResultEntityDelegate resultEntity) {
        int score = resultEntity.getScore();
        List<PhoneScoreDelegate> lstPhoneme = resultEntity.getLstPhonemeScore();
        uploadLOG(score, (int) resultEntity.getSpeechDuration());
        MessageActionBridge.questionShow(getClass(), 0);
        wordChangeColor(score, lstPhoneme);
        if (!isGroupClass() && !isRecordedLive()) {
            openVolume(true);
        }
        showSpeechVolumn(false);
        submitAnswer(resultEntity);
    }

    /** 提交口语测评结果 */
    protected void submitAnswer(ResultEntityDelegate resultEntity) {
        if (isSubmit) {
            showToast("正在提交中");
            return;
        }
        isGroupClass();
        isSubmit = true;
        JSONObject answer = new JSONObject();
        try {
            answer.put("sentenceNo", 1);
            answer.put("pageId", mQuestionEntity.getPageList().get(0).getId());
            answer.put("accurateScore", resultEntity.getPronScore());
            answer.put("fluencyScore", resultEntity.getFluencyScore());
            answer.put("score", resultEntity.getScore());
            // voiceTime is rounded half up by getInt, unlike the truncated length passed to
            // uploadLOG.
            answer.put("voiceTime", getInt(resultEntity.getSpeechDuration()));
            StringBuffer pron = new StringBuffer();
            // Words and scores are joined as "word:score" with commas, for example I=90 and
            // like=45 give "I:90,like:45". The whole string becomes the only element of
            // termsScore; an empty list gives [""].
            if (resultEntity.getLstPhonemeScore().size() > 0) {
                for (int idxWord = 0; idxWord < resultEntity.getLstPhonemeScore().size(); idxWord++) {
                    PhoneScoreDelegate word = resultEntity.getLstPhonemeScore().get(idxWord);
                    if (idxWord > 0) {
                        pron.append(",");
                    }
                    pron.append(word.getWord());
                    pron.append(":");
                    pron.append(word.getScore());
                }
            }

            JSONArray term = new JSONArray();
            term.put(pron.toString());
            answer.put("termsScore", term);
        } catch (JSONException e) {
            LiveCrashReport.postCatchedException(TAG, e);
        }

        if (mHttpManager == null) {
            mHttpManager = new SpeechAssessHttpManager(liveRoomProvider.getHttpManager());
        }
        // Whole seconds since startAnswerTime using integer division, for example 12,750 ms gives
        // 12.
        final int duration = (int) ((System.currentTimeMillis() - startAnswerTime) / 1000);
        String submitUrl = LivePluginConfigUtil.getStringValue(initDataStr, "speechSubmit");
        final long requestTime = System.currentTimeMillis();
        SpeechAssessLog.request(liveRoomProvider.getDLLogger(), mInteractId);
        AnswerStateEntity answerStateEntity = new AnswerStateEntity();
        answerStateEntity.setInterectionId(mInteractId);
        answerStateEntity.setIsAnswer(1);
        answerStateEntity.setAnswerData(answer.toString());
        answerStateEntity.setSubmitUrl(submitUrl);
        answerStateEntity.setPlanId(pluginDriver.getLiveRoomProvider().getDataStorage().getPlanInfo().getId());
        // The plan start stamp is in seconds and is multiplied by 1000 for Date, then formatted as
        // yyyyMMdd in the default time zone.
        answerStateEntity.setPlanDate(new SimpleDateFormat("yyyyMMdd").format(new Date(pluginDriver.getLiveRoomProvider().getDataStorage().getPlanInfo().getStartStampTime() * 1000L)));
        answerStateEntity.setTestType(115);
        QuestionManager.getInstance().saveAnswerState(answerStateEntity);
        // The playback and forced-end flags are sent as 1 or 0.
        mHttpManager.postSpeechQuestionAnswer(submitUrl, isPlackBack ? 1 : 0,
                isForceEnd ? 1 : 0, duration, liveRoomProvider.getDataStorage(), mQuestionEntity, answer,
                liveRoomProvider.getDataStorage().getUserInfo().getId(), new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        killSpeechAssess = true;
                        killCountTime = true;
                        isSubmit = false;
                        mSubmitSucess = true;
                        SpeechAssessLog.submit(liveRoomProvider.getDLLogger(), mInteractId, true, "" + (System.currentTimeMillis() - requestTime), false);
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        if (jsonObject == null) {
                            showToast("服务端返回结束页数据是空");
                            return;
                        }
                        if (goldEnergyToastView == null) {
                            // Built on the first successful submit and reused for later questions.
                            goldEnergyToastView = new GoldEnergyToastStarLevelView(pluginDriver, liveRoomProvider,65);
                        }
                        goldEnergyToastView.setInteractId(mInteractId);
                        String subjectName = LivePluginConfigUtil.getStringValue(initDataStr, "subjectName");
                        // This local isEnglish shadows the field and is recomputed from
                        // configuration for the result view.
                        boolean isEnglish = false;
                        if (!TextUtils.isEmpty(subjectName) && subjectName.equals("english")) {
                            isEnglish = true;
                        }
                        startGroupClassRollCall(jsonObject.optInt("score"));
                        //答案提交成功
                        AnswerStateEntity answerStateEntity = QuestionManager.getInstance().getAnswerState(mInteractId);
                        if (answerStateEntity != null) {
                            answerStateEntity.setIsSubmit(1);
                            QuestionManager.getInstance().saveAnswerState(answerStateEntity);
                        }
                        boolean isGroupClass = isGroupClass();
                        // isNewResultView returns true here, so result data goes through
                        // ResultViewBridge with the forced-end flag.
                        if (!isNewResultView()) {
                            goldEnergyToastView.setNoticeCode(115);
                            goldEnergyToastView.createGoldToastView(jsonObject, isGroupClass, isEnglish, isForceEnd);//触发结果页
                            if (isForceEnd) {
                                goldEnergyToastView.removeCurrentResultShowDelay();
                            }
                        } else {
                            ResultViewBridge.onResultData(getClass(), 65, jsonObject.toString(), true, true, false, mInteractId, isForceEnd,ircTypeKey);
                        }

                        notifyRolePlay(mQuestionEntity.getInteractIds(), true, isForceEnd);
                        // Gold defaults to 0 when it is absent, and the value is also broadcast on
                        // the plugin event bus.
                        mGold = jsonObject.optInt("gold",0);
                        updateAchiveInfo(jsonObject);
                        SpeechAssessLog.receive(liveRoomProvider.getDLLogger(), mInteractId);

                        PluginEventBus.onEvent("get_gold_coin", new PluginEventData(SpeechAssessDriver.class, "")
                                .putInt("goldCoin", mGold));
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        killSpeechAssess = true;
                        killCountTime = true;
                        isSubmit = false;
                        if (mQuestionEntity.getIsAnswer() == 1) {
                            showToast("已作答");
                        } else {
                            showToast(responseEntity.getErrorMsg());
                        }
                        saveRetrySno(mInteractId, System.currentTimeMillis() - requestTime);
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        killSpeechAssess = true;
                        killCountTime = true;
                        isSubmit = false;
                        if (mQuestionEntity.getIsAnswer() == 1) {
                            showToast("已作答");
                        } else {
                            showToast(msg);
                        }
                        saveRetrySno(mInteractId, System.currentTimeMillis() - requestTime);
                    }
                });
    }

    /**
     * Takes the log map returned by SpeechAssessLog.submit for a failed submit, marks it as a
     * resubmit with the "ex" flag, serialises it with Gson, and stores it on the answer state with
     * event type "voicetest". Nothing is stored when no answer state exists for the id.
     */
    private void saveRetrySno(String id, long duration) {
        ConcurrentHashMap<String, String> exData = SpeechAssessLog.submit(liveRoomProvider.getDLLogger(), mInteractId, false, "" + duration, false);
        exData.put("isResubmit", "1");//重新提交口语测评结果
        exData.put("ex", "Y");
        Gson gson = new Gson();
        String speechAssessRetrySno = gson.toJson(exData);

        AnswerStateEntity answer = QuestionManager.getInstance().getAnswerState(id);
        if (answer != null) {
            answer.setRetrySno(speechAssessRetrySno);
            answer.setEventType("voicetest");
            QuestionManager.getInstance().saveAnswerState(answer);
        }
    }

    /** 班级课堂点名赚金币 */
    protected void startGroupClassRollCall(int score) {
        if (mQuestionEntity == null) {
            return;
        }
        mQuestionEntity.getInteractType();
    }

    /** 通知成就 */
    protected void updateAchiveInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
//            rightLabel：整数 连对
//            effectLevel：整数 领先
            JSONObject contiRight = jsonObject.optJSONObject("contiRight");
            jsonObject.optInt("gold");
            if (contiRight != null) {
                int rightLabel = contiRight.optInt("rightLabel");
                int effectLevel = contiRight.optInt("effectLevel");
                AchievementEntity achievementEntity = new AchievementEntity();
                achievementEntity.setEffectLevel(effectLevel);
                achievementEntity.setRightLabel(rightLabel);
                AchieveEventBridge.achieveUpdate(getClass(), 65, achievementEntity);//结果页数据
            }
        }
    }

    /**
     * Logs the error, then chooses a retry by error number. Some numbers retry after the default
     * 300 ms (some of them with a tip), while others, including unknown ones, wait 3000 ms.
     */
    private void onEvaluatorError(ResultEntityDelegate resultEntity) {
        errorNOLog(resultEntity);
        if (resultEntity.getErrorNo() == 1302) {
            startSpeechAssessDelay();
        } else if (resultEntity.getErrorNo() == 1131) {
            showTips("网络连接不佳,再来一次哦");
            startSpeechAssessDelay();
        } else if (resultEntity.getErrorNo() == 1132 || resultEntity.getErrorNo() == 1134) {
            showTips("好像没网了,快检查一下! 3秒后再来一次哦!");
            startSpeechAssessDelay(3000);
        } else if (resultEntity.getErrorNo() == 1155) {
            showTips("网络异常断开,再来一次哦！");
            startSpeechAssessDelay();
        } else {
            startSpeechAssessDelay(3000);
        }
    }

    /**
     * Hide runnable used by showTips; it is kept in a field so closeSpeechPage and onDestroy can
     * remove it.
     */
    private void initTips() {
        mRunnableTips = new Runnable() {
            @Override
            public void run() {
                if (tv_tips != null) {
                    if (tv_tips.getVisibility() != View.INVISIBLE) {
                        tv_tips.setVisibility(View.INVISIBLE);
                    }
                }
            }
        };
    }

    /** 显示提示，3秒后隐藏 */
    private void showTips(final String tipStr) {
        // The text is set on the main thread, and the hide runnable is re-posted each time, so a
        // tip stays for 3 s after the latest call.
        if (tv_tips != null && mainHandler != null && mRunnableTips != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    tv_tips.setText(tipStr);
                    if (tv_tips.getVisibility() != View.VISIBLE) {
                        tv_tips.setVisibility(View.VISIBLE);
                    }
                }
            });
            mainHandler.removeCallbacks(mRunnableTips);
            mainHandler.postDelayed(mRunnableTips, 3000);
        }
    }

    /** 显示 toast */
    protected void showToast(String msg) {
        // The primary flag from LiveBussUtil is passed to BigLiveToast as its second argument.
        if (isPrimary()) {
            BigLiveToast.showToast(msg, true);
        } else {
            BigLiveToast.showToast(msg, false);
        }
    }

    private void errorNOLog(ResultEntityDelegate resultEntity) {
        // Logs only when the number differs from the previous one. For example, 1131, 1131, 1155
        // produce two log entries; detail fields are added when socket error extra data is
        // present.
        if (resultEntity.getErrorNo() != mErrorNo) {
            mErrorNo = resultEntity.getErrorNo();
            if (resultEntity.getSoketErrorExtra() != null) {
                pluginDriver.getDLLoggerToDebug().d(" mInteractId=" + mInteractId + " mErrorNo=" + mErrorNo + " isPlackBack=" + isPlackBack + " msid=" + resultEntity.getSid() + " reason=" + resultEntity.getSoketErrorExtra().reason + " remote=" + resultEntity.getSoketErrorExtra().remote + " code=" + resultEntity.getSoketErrorExtra().code);
            } else {

                pluginDriver.getDLLoggerToDebug().d(" mInteractId=" + mInteractId + " mErrorNo=" + mErrorNo + " isPlackBack=" + isPlackBack + " msid=" + resultEntity.getSid());
            }
            SpeechAssessLog.debugSpeechErrorCode(liveRoomProvider.getDLLogger(), isPlackBack, mInteractId, mErrorNo, resultEntity.getSid() + "");
        }
        mErrorNo = resultEntity.getErrorNo();
    }

    /** 默认0.3秒后重新拉起识别 */
    private void startSpeechAssessDelay() {
        if (!isForceEnd && !killSpeechAssess) {
            if (mRunnableSpeechAssess == null) {
                mRunnableSpeechAssess = new Runnable() {
                    @Override
                    public void run() {
                        if (!isForceEnd && !killSpeechAssess) {
                            if (AppConfig.DEBUG) {
                                XesToastUtils.showToast(isUseNewRecognizer ? "新服务" : "旧服务");
                            }

                            startSpeechLib();
                        }
                    }
                };
            }

            if (mainHandler != null) {
                mainHandler.postDelayed(mRunnableSpeechAssess, 300);
            }
        }
    }

    /** 获取语音识别后，设置延迟时间重新开启识别 */
    private void startSpeechAssessDelay(final int delayMillis) {
        if (!isForceEnd && !killSpeechAssess) {
            if (delayMillis > 1000) {
                if (mRunnableSpeechAssess == null) {
                    mRunnableSpeechAssess = new Runnable() {
                        @Override
                        public void run() {
                            if (!isForceEnd && !killSpeechAssess) {
                                if (AppConfig.DEBUG) {
                                    XesToastUtils.showToast(isUseNewRecognizer ? "新服务" : "旧服务");
                                }
                                startSpeechLib();
                            }
                        }
                    };
                }

                if (mainHandler != null) {
                    mainHandler.postDelayed(mRunnableSpeechAssess, delayMillis);
                }
            }
        }
    }

    /**
     * Returns 1 when there are no word scores (the whole text is coloured by the total score), 2
     * when at least one word was not found in the text, and 0 when every word was coloured. The
     * red and green shades depend on isPrimary.
     */
    private int wordChangeColor(int totalScore, List<PhoneScoreDelegate> lstPhoneme) {
        int redColor = mContext.getResources().getColor(R.color.COLOR_FF4343);
        int grayColor = mContext.getResources().getColor(R.color.COLOR_333333);
        int greenColor;
        if (isPrimary()) {
            redColor = mContext.getResources().getColor(R.color.COLOR_FF3939);
            greenColor = mContext.getResources().getColor(R.color.COLOR_21C47B);

        } else {
            greenColor = -13985485;
        }

        List<PhoneScoreDelegate> lstPhonemeTemp = lstPhoneme;
        boolean isContinue = false;
        // With no word scores, the total decides the colour: for example 85 is green, 40 is red
        // and 65 is gray.
        if (lstPhonemeTemp.isEmpty()) {
            if (totalScore > encourageScore) {
                tv_Content.setTextColor(greenColor);
            } else if (totalScore < 50) {
                tv_Content.setTextColor(redColor);
            } else {
                tv_Content.setTextColor(grayColor);
            }
            return 1;
        } else {
            String oriStrCopy = mQuestionEntity.getPageList().get(0).getSpeechContent();
            String copy = oriStrCopy.toUpperCase();
            SpannableStringBuilder style = new SpannableStringBuilder(oriStrCopy);
            int offset = 0;
            for (int i = 0; i < lstPhonemeTemp.size(); i++) {
                PhoneScoreDelegate temp = lstPhonemeTemp.get(i);
                String tempWord = temp.getWord().toUpperCase();
                // Searching only the remaining suffix makes a repeated word match its next
                // occurrence. A word that is not found is left uncoloured and sets the return
                // value to 2.
                int positionIdx = copy.indexOf(tempWord);
                // 如果有未替换过颜色的
                if (positionIdx != -1) {
                    // 替代
                    int starSpan = positionIdx + offset;
                    int endSpan = positionIdx + tempWord.length() + offset;
                    copy = copy.substring(positionIdx + tempWord.length());
                    offset += positionIdx + tempWord.length();
                    if (lstPhonemeTemp.get(i).getScore() > encourageScore) {
                        style.setSpan(new ForegroundColorSpan(greenColor), starSpan, endSpan,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (lstPhonemeTemp.get(i).getScore() < 50) {
                        style.setSpan(new ForegroundColorSpan(redColor), starSpan, endSpan,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        style.setSpan(new ForegroundColorSpan(grayColor), starSpan, endSpan,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    isContinue = true;
                }

            }

            tv_Content.setText(style);
        }

        if (isContinue) {
            return 2;
        } else {
            return 0;
        }
    }

    private boolean isPrimary() {
        return LiveBussUtil.isPrimary(liveRoomProvider.getDataStorage());
    }

    /**
     * Removal is posted so that it runs on the main thread even when called from elsewhere.
     */
    private void removeView() {
        if (mView != null) {
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        liveRoomProvider.removeView(mView);
                    }
                });
            }
        }
    }

    /** 释放资源 */
    public void onDestroy() {
        Loger.d(TAG, "onDestroy release resource");
        removeView();

        if (mSoundPoolHelper != null) {
            mSoundPoolHelper.release();
        }
        if (mainHandler != null) {
            isForceEnd = true;
            killCountTime = true;
            killSpeechAssess = true;
            if (mRunnableSpeechAssess != null) {
                mainHandler.removeCallbacks(mRunnableSpeechAssess);
            }
            if (startSpeechRunnable != null) {
                mainHandler.removeCallbacks(startSpeechRunnable);
            }

            if (mRunnableTips != null) {
                mainHandler.removeCallbacks(mRunnableTips);
            }
            // Listeners are removed along with the cancel so that no end callback changes the wave
            // views after teardown.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (animatorSetHide != null) {
                        animatorSetHide.cancel();
                        animatorSetHide.removeAllListeners();
                    }
                    if (animatorSetShow != null) {
                        animatorSetShow.cancel();
                        animatorSetShow.removeAllListeners();
                    }
                    freeWaveview();
                }
            });
        }

        if (speechManagerDelegate != null) {
            speechManagerDelegate.cancel();
            speechManagerDelegate.release();
            speechManagerDelegate = null;
        }
        openVolume(true);
    }

    /** 四舍五入 */
    private int getInt(double input) {
        return Integer.parseInt(BigDecimal.valueOf(input).setScale(0, BigDecimal.ROUND_HALF_UP).toString());
    }

    /** 开关播放器音量 */
    private void openVolume(final boolean isOpen) {
        // Sets the live player volume to 100 or 0 through the player bridge.
        if (isOpen) {
            PlayerActionBridge.setVolume(getClass(), 100);
        } else {
            PlayerActionBridge.setVolume(getClass(), 0);
        }
    }

    protected void notifyRolePlay(String interactId, Boolean success, boolean isForce) {
        // Only live sessions send the question-end event; playback skips it.
        if (!isPlackBack) {
            QuestionActionBridge.questionToastEndEvent(getClass(), isForce, interactId, success,ircTypeKey);
        }
    }

    /**
     * Destroying the wave and setting it to null makes startRequestAssess rebuild the view for the
     * next question.
     */
    private void freeWaveview() {
        if (vwvSpeechVolume != null) {
            vwvSpeechVolume.destroy();
            vwvSpeechVolume = null;
        }
    }

    /** 上传录音文件 */
    private void uploadLOG(final int score, final int timeLength) {
        // Runs only when user and plan info exist. It uploads the latest localSaveFile
        // asynchronously, and the success callback checks that info again because storage may have
        // changed in the meantime.
        if (liveRoomProvider.getDataStorage() != null && liveRoomProvider.getDataStorage().getUserInfo() != null && liveRoomProvider.getDataStorage().getPlanInfo() != null) {
            Loger.d(TAG, "开始上传录音文件");
            final Map mData = new HashMap<String, String>();
            mData.put("userid", liveRoomProvider.getDataStorage().getUserInfo().getId());
            mData.put("liveid", liveRoomProvider.getDataStorage().getPlanInfo().getId());
            mData.put("score", String.valueOf(score));
            mData.put("isPlackBack", isPlackBack ? "1" : "0");
            mData.put("interactionid", mInteractId);
            uploadCloud(localSaveFile.getPath(), new AbstractBusinessDataCallBack() {
                @Override
                public void onDataSucess(Object... objData) {
                    if (liveRoomProvider.getDataStorage() != null && liveRoomProvider.getDataStorage().getUserInfo() != null && liveRoomProvider.getDataStorage().getPlanInfo() != null) {
                        Loger.d(TAG, "上传录音文件成功");
                        XesCloudResult xesCloudResult = (XesCloudResult) objData[0];
                        mData.put("url", xesCloudResult.getHttpPath());
                        mData.put("upload", "success");
                        SpeechAssessLog.speechDebugUpload(liveRoomProvider.getDLLogger(), mData);
                        if (mHttpManager == null) {
                            mHttpManager = new SpeechAssessHttpManager(liveRoomProvider.getHttpManager());
                        }
                        List<SpeechAssessHttpManager.SpeechAssessAudioUploadParam> uploadParams = new ArrayList<>();
                        // The saved-audio request carries the cloud URL, the score, the truncated
                        // length, the first page's text and a fixed type of 2.
                        uploadParams.add(new SpeechAssessHttpManager.SpeechAssessAudioUploadParam(xesCloudResult.getHttpPath(), score, timeLength, mQuestionEntity.getPageList().get(0).getSpeechContent(), 2));
                        mHttpManager.speechAssessPostAudioUrl(SpeechAssessHttpManager.getSaveAudioUrl(initDataStr,65), liveRoomProvider.getDataStorage(), isPlackBack, uploadParams, mQuestionEntity.getInteractIds());

                        // Scores of 50 or more also go into a system log entry together with the
                        // audio URL.
                        if (score >= 50) {
                            Map map = getDataRecogonMap(score);
                            map.put("audioUrl", xesCloudResult.getHttpPath());
                            map.put("upload", "success");
                            UmsAgentManager.systemLog(mContext, "VoiceEvaluation", map);
                        }
                    }
                }

                @Override
                public void onDataFail(int errStatus, String failMsg) {
                    // An upload failure is only logged; the answer submission does not depend on
                    // it.
                    super.onDataFail(errStatus, failMsg);
                    Loger.d(TAG, "上传录音文件失败");
                }
            });
        }
    }

    /**
     * Builds the system-log fields for an uploaded recording; it needs user and plan info to be
     * present, as checked by the caller.
     */
    private Map<String, String> getDataRecogonMap(int score) {
        Map<String, String> map = new HashMap<>();
        map.put("logtype", "audio_upload");
        map.put("userid", liveRoomProvider.getDataStorage().getUserInfo().getId());
        map.put("liveid", liveRoomProvider.getDataStorage().getPlanInfo().getId());
        map.put("sno", "5.1");
        map.put("text", getSpeechContent());
        map.put("score", String.valueOf(score));
        map.put("isPlackBack", isPlackBack ? "1" : "0");
        map.put("interactionid", mInteractId);
        return map;
    }

    /**
     * Returns "" when reading the first page's speech content throws for any reason.
     */
    private String getSpeechContent() {
        String voiceTaskContent = "";
        try {
            voiceTaskContent = mQuestionEntity.getPageList().get(0).getSpeechContent();
        } catch (Exception e) {

        }
        return voiceTaskContent;
    }

    /** 上传音频文件到云存储 */
    private void uploadCloud(String path, final AbstractBusinessDataCallBack callBack) {
        // Uploads the file to the live speech cloud directory with type 2. A cloud error is passed
        // on as status 0 with the cloud message, and progress events are ignored.
        if (uploadBusiness == null) {
            uploadBusiness = new XesCloudUploadBusiness(mContext);
        }

        CloudUploadEntity cloudUploadEntity = new CloudUploadEntity();
        cloudUploadEntity.setFilePath(path);
        cloudUploadEntity.setCloudPath(CloudDir.LIVE_SPEECH_AND_VOICE);
        cloudUploadEntity.setType(2);
        uploadBusiness.asyncUpload(cloudUploadEntity, new XesStsUploadListener() {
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
            public void onProgress(XesCloudResult result, int progress) {
            }
        });
    }

    /** 退出提醒 */
    private void showBackDialog() {

        // The dialog is created once and its text and listeners are set again on each show.
        // Confirming acts only when the context is an Activity: it cancels the engine, then leaves
        // through the provider or finishes the Activity.
        if (mAlertDialog == null) {
            mAlertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
        }
        mAlertDialog.initInfo("确定退出直播间吗？");
        mAlertDialog.setVerifyShowText("确定");
        mAlertDialog.setCancelShowText("取消");
        mAlertDialog.showDialog();
        mAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof Activity) {
                    if (speechManagerDelegate != null) {
                        speechManagerDelegate.cancel();
                    }
                    if (liveRoomProvider != null) {
                        liveRoomProvider.backLiveRoom();
                    } else {
                        ((Activity) mContext).finish();
                    }
                }
            }
        });
        mAlertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.cancelDialog();
            }
        });
    }

    private boolean isRecordedLive() {
        return LiveBussUtil.isNewRecordAndMain(liveRoomProvider);
    }

    /**
     * Private and constant, so submit success always sends the result through ResultViewBridge.
     */
    private boolean isNewResultView() {
        return true;
    }

    /**
     * Protected and false here, so every group-class branch takes effect only in a subclass that
     * overrides it.
     */
    protected boolean isGroupClass() {
        return false;
    }
}
