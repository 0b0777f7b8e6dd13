/*
 * Runs one read-aloud assessment round in a live or playback class: it shows a page with the text
 * to read, records the student through a speech SDK, colours the text by score and submits the
 * result to the server. A round starts with startRequestAssess, which inflates or reuses the page;
 * initData then checks the microphone permission, and only with permission does initSpeechAssess
 * clear the cache folder, set up the SDK and start recording through start and startSpeechLib. SDK
 * callbacks return through a weakly held listener. A success goes to onEvaluatorSuccess, which
 * uploads the recording, colours the text and calls submitAnswer; an error is logged once per new
 * code and retried after a delay on the main handler. The flags isForceEnd and killSpeechAssess,
 * set by stopRequestAssess, onDestroy and the submit callbacks, stop pending retries, while
 * closeSpeechPage and onDestroy remove posted runnables and free the volume view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess;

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
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.GoldEnergyToastStarLevelView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.event.GoldCoinEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.CourseWarePageResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.http.SpeechAssessHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.GroupClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveBusPluginUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.LineWaveVoiceView;
import com.evrirex.parentsmeeting.modules.livevideo.achievement.business.RTCVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.AnswerStateEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.RecordStandliveEntity;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音测评ppt ，直播
 *
 */
public class SpeechAssessBll {
    /**
     * Volume ratio passed to the sound pool when the start cue is played in start().
     */
    private static final float MUSIC_VOLUME_RATIO_FRONT = 1.0f;
    public static final String TAG = "SpeechAssessBll";
    /**
     * Last error code reported by the SDK; errorNOLog compares against it to log only changes, and
     * startRequestAssess resets it to 0 so the first error of each question is always logged.
     */
    int mErrorNo;
    /**
     * 背景
     */
    private ImageView ivLiveSpeechAssessBg;
    /**
     * 标题
     */
    private ImageView iv_live_roleplayer_title;
    /**
     * 关闭按钮
     */
    private ImageView tv_close;
    /**
     * 音量柱
     */
    private LineWaveVoiceView vwvSpeechVolume;
    /**
     * 音量柱区域
     */
    private RelativeLayout rlSpeechVolumnMain;
    /**
     * Exit-confirmation dialog, created on first use in showBackDialog and reused afterwards.
     */
    private ConfirmAlertDialog mAlertDialog;
    /**
     * 是否进入英文
     */
    protected boolean isEnglish;

    protected Context mContext;
    protected Handler mainHandler;
    protected LiveGetInfo mGetInfo;
    protected LiveViewAction mLiveViewAction;
    protected File dir;
    protected File localSaveFile;
    protected String mInteractId;
    protected boolean isForceEnd;
    /**
     * Show and hide animator sets for the volume view; onDestroy cancels both and drops their
     * listeners so an end callback cannot touch a freed view.
     */
    private AnimatorSet animatorSetShow;
    private AnimatorSet animatorSetHide;
    /**
     * Whether the volume view is currently in its shown state; showSpeechVolumn compares against
     * it so repeated calls with the same value do not restart or re-hide the animation.
     */
    private boolean hasSpeechVolumn;
    /**
     * 默认80
     */
    private int encourageScore = 80;
    private SpeechManagerDelegate speechManagerDelegate;
    protected boolean killCountTime;
    /**
     * Once true, the delayed retry runnables do nothing; set on stop, destroy and when the submit
     * request returns, and reset in initData for the next question.
     */
    protected boolean killSpeechAssess;
    TextView tv_tips;
    /**
     * 权限页面
     */
    LinearLayout llSpeechPermission;
    TextView tv_PermissionTips;
    /**
     * Set when the SDK is started in initSpeechAssess; submitAnswer turns the difference to now
     * into whole seconds of answering time.
     */
    protected long startAnswerTime;

    //题数据
    protected CourseWarePageResponseEntity mQuestionEntity;

    protected int mGold = 0;

    protected GoldEnergyToastStarLevelView goldEnergyToastView;

    BasePlayerFragment videoFragment;
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    XesCloudUploadBusiness uploadBusiness;

    View mView;

    SpeechAssessHttpManager mHttpManager;

    SoundPoolHelper mSoundPoolHelper;

    protected LiveHttpAction mLiveHttpAction;

    /**
     * True while a submit request is in flight; submitAnswer refuses a second submit until one of
     * the HTTP callbacks clears it.
     */
    protected boolean isSubmit = false;
    /**
     * True while the page for a question is published; startRequestAssess removes the old view
     * when it is still set, and urge only prompts while it is true.
     */
    private boolean isPub;
    private int mTimeLimit;
    private LogToFile logToFile;
    /**
     * Set once the microphone permission is granted, either already held or granted through the
     * permission flow.
     */
    private boolean isHasRecordPermission = false;
    private boolean isPlackBack;
    /**
     * 小班课
     */
    private int partnerType = -1;
    private ILiveMsgService msgService;

    /**
     * Only stores collaborators; no view is built here, so initView runs lazily on the first
     * startRequestAssess.
     */
    public SpeechAssessBll(Context context, LiveGetInfo getInfo, LiveViewAction liveViewAction, LiveHttpAction liveHttpAction, Boolean isPlackBack) {
        this.mContext = context;
        this.mGetInfo = getInfo;
        this.mLiveViewAction = liveViewAction;
        this.mainHandler = LiveMainHandler.getMainHandler();
        this.mLiveHttpAction = liveHttpAction;
        // Sound pool used for the start cue; it is released by stopRequestAssess and onDestroy.
        mSoundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        this.isPlackBack = isPlackBack;
        logToFile = new LogToFile(context, "SpeechAssessBll");
        // Optional message service; every use is null-checked, and it is told to disable live
        // messages while the page is shown and re-enable them when the round ends.
        msgService = ProxUtil.getProvide(mContext,ILiveMsgService.class);
    }

    /**
     * Resets the per-question flags and gold, then starts the permission check, which itself
     * starts the SDK when the permission is present.
     */
    public void initData() {
        killSpeechAssess = false;
        killCountTime = false;
        mGold = 0;
        checkAudioPermission();
    }

    /**
     * 显示音量柱展示范围
     *
     * @param isShov
     */
    private void showSpeechVolumn(final boolean isShov) {
        // Posted to the main handler because it is reached from SDK callbacks. Showing sets the
        // normal image and starts the wave; hiding either frees the wave immediately on force end
        // or stops it and runs the shrink animation. When the requested state equals the current
        // one, only a force end has an effect, freeing the wave.
        if (rlSpeechVolumnMain != null && mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (hasSpeechVolumn != isShov) {
                        if (isShov) {
                            if (vwvSpeechVolume != null) {
                                // Plugin 65 property lookup returning the drawable id for the
                                // active wave image.
                                int id = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 65, SpeechAssessConfig.normal);
                                vwvSpeechVolume.setImage(id);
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
                        hasSpeechVolumn = isShov;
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
     * 页面布局
     *
     * @return
     */
    public View initView() {
        // Builds the page from the layout; it reads mQuestionEntity, so the question must be set
        // before this is called, as startRequestAssess does.
        View view = View.inflate(mContext, R.layout.live_business_speech_assess, null);
        ivLiveSpeechAssessBg = view.findViewById(R.id.iv_live_business_speech_assets_bg);
        rlSpeechVolumnMain = view.findViewById(R.id.live_business_rl_live_roleplayer_speech_volumewave_main);
        vwvSpeechVolume = view.findViewById(R.id.live_business_vwv_livevideo_roleplayer_speech_volumewave);
        // Bar count and idle image for the volume wave come from the same plugin property set used
        // elsewhere.
        int counts = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 65, SpeechAssessConfig.lineCount);
        vwvSpeechVolume.setLineCount(counts);
        int id = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 65, SpeechAssessConfig.disable);
        vwvSpeechVolume.setImage(id);
        // Outside group classes the volume area is visible from the start and grows in with
        // showAudio; in group classes it stays as the layout defines it.
        if (!isGroupClass()) {
            rlSpeechVolumnMain.setVisibility(View.VISIBLE);
            showAudio();
        }
        initspeechVolumewaveMain(rlSpeechVolumnMain);
        tv_close = view.findViewById(R.id.live_business_iv_close_speech_assess);
        tv_tips = view.findViewById(R.id.tv_live_business_speech_tips);
        llSpeechPermission = view.findViewById(R.id.ll_live_business_speech_permission);
        tv_PermissionTips = view.findViewById(R.id.tv_live_business_speech_permission_tips);
        // The close button shows only in the half-body layout and never in group classes.
        if (mGetInfo.isHalfBodyUI()) {
            if (isGroupClass()) {
                tv_close.setVisibility(View.GONE);
            } else {
                tv_close.setVisibility(View.VISIBLE);
            }
        } else {
            tv_close.setVisibility(View.GONE);
        }
        // In group classes the tip text is lifted 30dp from the bottom.
        if (tv_tips != null && isGroupClass()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_tips.getLayoutParams();
            layoutParams.bottomMargin = XesDensityUtils.dp2px(30f);
            tv_tips.setLayoutParams(layoutParams);
        }
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In recorded live the close button asks to leave the room instead; otherwise it
                // closes the page, cancels the SDK, re-enables live messages and unmutes the
                // video.
                if (isRecordedLive()) {
                    showBackDialog();
                } else {
                    closeSpeechPage();
                    if (speechManagerDelegate != null) {
                        speechManagerDelegate.cancel();
                    }
                    if(msgService != null){
                        msgService.autoDisableLiveMessage(false);
                    }
                    //打开声音
                    openVolume(true);
                }
            }
        });
        tv_Content = view.findViewById(R.id.live_business_tv_livevideo_speecteval_content);
        tv_Content.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Group classes hide both the background and the text to read; otherwise the background is
        // hidden only for page interact type "1".
        if (isGroupClass()) {
            ivLiveSpeechAssessBg.setVisibility(View.GONE);
            tv_Content.setVisibility(View.GONE);
        } else {
            if ("1".equals(mQuestionEntity.getPageList().get(0).getPageInteractType())) {
                ivLiveSpeechAssessBg.setVisibility(View.GONE);
            } else {
                ivLiveSpeechAssessBg.setVisibility(View.VISIBLE);
            }
            tv_Content.setVisibility(View.VISIBLE);
        }
        // Tapping the permission hint runs the permission check again, so the round can start once
        // the user has granted access.
        tv_PermissionTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAudioPermission();
            }
        });

        iv_live_roleplayer_title = view.findViewById(R.id.iv_live_roleplayer_title);
        // Full-size layout params with margins from the shared live layout helper, so the page
        // fits the video area.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = BusinessLiveUtil.getTopMargin(mGetInfo);
        layoutParams.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
        layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
        layoutParams.leftMargin = BusinessLiveUtil.getLeftMargin(mGetInfo);
        view.setLayoutParams(layoutParams);

        // Must run before any showTips call, since showTips does nothing while the hide runnable
        // is null.
        initTips();
        return view;
    }

    /**
     * 设置音量柱-显示区域
     *
     * @param viewGroup
     */
    private void initspeechVolumewaveMain(RelativeLayout viewGroup) {
        //音量柱的资源文件高度
        int id3 = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 65, SpeechAssessConfig.disable);
        // The container height is taken from the idle wave image's pixel height, and the bottom
        // margin from a property multiplied by screen density, for example 20 at density 3.0 gives
        // 60px; params are reapplied only when either value differs.
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), id3);
        int propertyWidth = bitmap.getHeight();
        //折合距离底部距离值
        float bottomH = LiveBusPluginUtil.getPropertyByModeId(mGetInfo, 65, SpeechAssessConfig.speech_main_bottom);
        //转化为本地像素
        float scaledDensity = XesScreenUtils.getScreenDensity();
        int marginBot = (int) (bottomH * scaledDensity);
        //获取布局参数
        ViewGroup.MarginLayoutParams vlParams = (ViewGroup.MarginLayoutParams) viewGroup.getLayoutParams();
        //如果布局参数和设置的不一致，则设置
        if (vlParams.bottomMargin != marginBot || vlParams.height != propertyWidth) {
            vlParams.height = propertyWidth;
            vlParams.bottomMargin = marginBot;
            LayoutParamsUtil.setViewLayoutParams(viewGroup, vlParams);
        }
    }

    private TextView tv_Content;

    /**
     * 检查音频权限
     * 没有权限的时候开启权限检测
     * 拒绝的状态下显示提示
     */
    private void checkAudioPermission() {
        // With the permission already held, the prompt is hidden and the SDK starts at once.
        // Otherwise the permission flow runs: onFinish rechecks and starts the SDK, onDeny shows
        // the prompt outside group classes and logs the denial, and onGuarantee only hides the
        // prompt without starting the SDK.
        if (!XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
            XesPermission.checkPermission(mContext, new PermissionCallback() {
                @Override
                public void onFinish() {
                    if (XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
                        //通过权限
                        isHasRecordPermission = true;
                        llSpeechPermission.setVisibility(View.GONE);
                        initSpeechAssess();
                    }
                }

                @Override
                public void onDeny(String permission, int position) {
                    //拒绝权限
                    if (!isGroupClass()) {
                        llSpeechPermission.setVisibility(View.VISIBLE);
                        //部分字变红
                        SpannableStringBuilder style = new SpannableStringBuilder("麦克风不可用，去设置");
                        // Colours characters 7 to 10 of the ten-character prompt, which is its
                        // last three characters "去设置", in red.
                        style.setSpan(new ForegroundColorSpan(Color.parseColor("#EE264A")), 7, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_PermissionTips.setText(style);
                    }
                    SpeechAssessLog.debugSpeechNoPermission(mContext, isPlackBack, mInteractId);
                }

                @Override
                public void onGuarantee(String permission, int position) {
                    isHasRecordPermission = true;
                    llSpeechPermission.setVisibility(View.GONE);
                }
            }, new int[]{202});
        } else {
            isHasRecordPermission = true;
            llSpeechPermission.setVisibility(View.GONE);
            initSpeechAssess();
        }
    }

    /**
     * 初始化语音测评
     */
    public void initSpeechAssess() {
        // Clears the cache folder each round, so earlier recordings are deleted before a new file
        // is written by startSpeechLib.
        startAnswerTime = System.currentTimeMillis();
        dir = LiveCacheFile.geCacheFile(mContext, "speechAssess");
        XesFileUtils.deleteDir(dir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // English mode depends only on the plugin subjectName property being exactly "english"; it
        // also chooses the SDK init language and the pid in startSpeechLib.
        String subjectName = mGetInfo.getProperties(65, "subjectName");
        if (!TextUtils.isEmpty(subjectName) && subjectName.equals("english")) {
            isEnglish = true;
        }
        initSpeechAssessLib();
        start();
    }

    /**
     * 初始化语音评测 SDK
     */
    protected void initSpeechAssessLib() {
        // The SDK manager is fetched once and kept; onDestroy releases it and sets it to null,
        // after which a new instance would be fetched here.
        if (speechManagerDelegate == null) {
            speechManagerDelegate = SpeechManagerDelegate.getInstance(mContext);
        }

        SpeechInitParam param = new SpeechInitParam("VoiceEvaluation", isEnglish, AppConfig.DEBUG);
        speechManagerDelegate.initSpeechAssessOnline(param, null);
    }

    /**
     * 播放开始提示音并开始执行语音评测 SDK
     */

    protected void start() {
        // Plays the start cue, mutes the lesson video so it is not recorded, logs the show event
        // and then starts the SDK.
        mSoundPoolHelper.playMusic(R.raw.livebusiness_speech_audio_record_start, MUSIC_VOLUME_RATIO_FRONT, false);
        openVolume(false);
        SpeechAssessLog.show(mContext, mInteractId);
        startSpeechLib();
    }

    /**
     * 音量柱显示动画
     */
    private void showAudio() {
        // Scales the wave from 0 to 1 over 500 ms and makes it visible when the animation ends.
        if (vwvSpeechVolume == null) {
            return;
        }
        animatorSetShow = new AnimatorSet();
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleX", 0f, 1f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleY", 0f, 1f);
        animatorSetShow.playTogether(objectAnimatorX, objectAnimatorY);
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
     * 音量柱隐藏动画
     */
    private void hideAudio() {
        // Scales the wave from 1 to 0 over 500 ms, then hides both the wave and its container; the
        // null check guards against the wave being freed while the animation ran.
        if (vwvSpeechVolume == null) {
            return;
        }
        animatorSetHide = new AnimatorSet();
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleX", 1f, 0f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(vwvSpeechVolume, "ScaleY", 1f, 0f);
        animatorSetHide.playTogether(objectAnimatorX, objectAnimatorY);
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
     * Entry point for a new question. It removes any still-published page, records the question,
     * inflates the view if needed, fills in the text, attaches the view at the speech assessment
     * level, disables live messages, resets the round flags and finally runs initData to start
     * recording.
     */
    public void startRequestAssess(CourseWarePageResponseEntity questionEntity, int timeLimit) {
        mErrorNo = 0;
        if (isPub && mView != null && mLiveViewAction != null) {
            removeView();
        }
        this.mTimeLimit = timeLimit;
        this.mQuestionEntity = questionEntity;
        mInteractId = questionEntity.getInteractIds();
        SpeechAssessLog.loading(mContext, mInteractId);
        // The view is inflated once and reused for later questions, unless its volume view was freed.
        if (mView == null || vwvSpeechVolume == null) {
            hasSpeechVolumn = false;
            mView = initView();
        }
        tv_Content.setText(questionEntity.getPageList().get(0).getSpeechContent());
        tv_Content.setTextColor(mContext.getResources().getColor(R.color.COLOR_333333));
        // The line count is only known after layout, so the gravity check runs 50 ms later: a
        // single line is centred, more lines are left-aligned and scroll.
        LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tv_Content.getVisibility() == View.GONE) {
                    return;
                }
                if (tv_Content.getLineCount() == 1) {
                    tv_Content.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                } else {
                    tv_Content.setGravity(Gravity.LEFT);
                }
            }
        }, 50);
        // Half-body layout narrows the text with 101dp side margins while keeping the vertical
        // margins.
        if (mGetInfo.isHalfBodyUI()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_Content.getLayoutParams();
            layoutParams.setMargins(XesDensityUtils.dp2px(101f), layoutParams.topMargin, XesDensityUtils.dp2px(101f), layoutParams.bottomMargin);
        }
        // The view may still be attached from a previous round, and a view can have only one
        // parent, so it is detached before being added again.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        if (mLiveViewAction != null) {
            mLiveViewAction.addView(LiveVideoLevel.LEVEL_SPEECH_ASSESS, mView);
        }
        SpeechAssessLog.loaded(mContext, mInteractId);
        if(msgService != null) {
            msgService.autoDisableLiveMessage(true);
        }
        isPub = true;
        isForceEnd = false;
        killCountTime = false;
        mSubmitSucess = false;

        initData();
    }

    /**
     * 停止主动请求
     *
     * @param isNeedSubmit
     */
    public void stopRequestAssess(boolean isNeedSubmit) {
        // In group classes a round that never submitted successfully still sends an achievement
        // update with zero gold. The round is then marked forced and killed, the page closed, and
        // the SDK stopped when a submit is wanted or cancelled otherwise. Since isForceEnd is set
        // first, a result arriving after stop() is submitted with the force-end flag 1.
        if (isGroupClass()) {
            if (!mSubmitSucess) {
                IAchievementAction achievementAction = ProxUtil.getProxUtil().get(mContext, IAchievementAction.class);
                if (achievementAction != null) {
                    UpdateRequest updateRequest = new UpdateRequest();
                    updateRequest.setUpdateType(2);
                    updateRequest.setGoldNum(0);
                    achievementAction.update(updateRequest);
                }
            }
        }
        isPub = false;
        isForceEnd = true;
        killSpeechAssess = true;
        closeSpeechPage();
        if (speechManagerDelegate != null) {
            if (isNeedSubmit) {
                speechManagerDelegate.stop();
            } else {
                speechManagerDelegate.cancel();
            }
        }
        //打开声音
        openVolume(true);
        if(msgService != null) {
            msgService.autoDisableLiveMessage(false);
        }
        if (goldEnergyToastView != null && goldEnergyToastView.isHasResultView()) {
            goldEnergyToastView.removeCurrentResultShowDelay();
        }
        if (mSoundPoolHelper != null) {
            mSoundPoolHelper.release();
        }
        // In playback the instance unregisters itself from the live event bus here.
        if (isPlackBack) {
            LiveEventBus.getDefault(mContext).unregister(this);
        }
    }

    /**
     * 催一催
     */
    public void urge() {
        // Prompts only while the page is published, nothing has been submitted successfully, and
        // the question is not already marked answered.
        if (isPub && !mSubmitSucess) {
            if (mQuestionEntity != null && mQuestionEntity.getIsAnswer() != 1) {
                showToast("老师在等你，快快作答哦");
            }
        }
    }

    /**
     * 关闭
     */
    private void closeSpeechPage() {
        // Blocks the countdown, drops any pending retry and tip-hide runnable, then on the main
        // thread frees the wave and removes the page. Freeing the wave makes the next
        // startRequestAssess inflate a fresh view.
        killCountTime = true;
        if (mainHandler != null) {
            if (mRunnableSpeechAssess != null) {
                mainHandler.removeCallbacks(mRunnableSpeechAssess);
            }
            if (mRunnableTips != null) {
                mainHandler.removeCallbacks(mRunnableTips);
            }
        }
        if (mView != null && mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    freeWaveview();
                    mLiveViewAction.removeView(mView);
                }
            });
        }
        SpeechAssessLog.closeShow(mContext, mInteractId);
    }


    /**
     * Static and holding the owner only through a WeakReference, so the SDK keeping this listener
     * does not keep the owner alive; each callback returns early once the owner has been
     * collected.
     */
    private static class EvaluatorDelegateListenerImpl implements EvaluatorDelegateListener {
        private WeakReference<SpeechAssessBll> mWeakReference;

        public EvaluatorDelegateListenerImpl(SpeechAssessBll assessBll) {
            mWeakReference = new WeakReference<>(assessBll);
        }

        @Override
        public void onBeginOfSpeech() {
            SpeechAssessBll assessBll = mWeakReference.get();
            if (assessBll == null) {
                return;
            }
            beginSpeechVolumn(assessBll);
        }

        @Override
        public void onResult(String status) {
            SpeechAssessBll assessBll = mWeakReference.get();
            if (assessBll == null) {
                return;
            }
            // The SDK result arrives as JSON; status 0 is handled as success and -100 as error,
            // and any other status is ignored.
            ResultEntityDelegate result = JsonUtil.GsonToBean(status, ResultEntityDelegate.class);
            if (result.getStatus() == 0) {
                assessBll.onEvaluatorSuccess(result);
            } else if (result.getStatus() == -100) {
                assessBll.onEvaluatorError(result);
                assessBll.logger.d("result error = " + result.getErrorNo() + " sid=" + result.getSid());
            }
        }

        @Override
        public void onVolumeUpdate(int volume) {
            SpeechAssessBll assessBll = mWeakReference.get();
            if (assessBll == null) {
                return;
            }
            speechVolumeUpdate(volume, assessBll);
        }
    }

    /**
     * Group classes keep the volume area hidden when speech begins; other classes show the wave.
     */
    private static void beginSpeechVolumn(SpeechAssessBll assessBll) {
        if (assessBll.isGroupClass()) {
            assessBll.showSpeechVolumn(false);
        } else {
            assessBll.showSpeechVolumn(true);
        }
    }

    /**
     * Feeds the wave with each volume sample, and in group classes also forwards it to the group
     * class action when partnerType is 2 or in playback.
     */
    private static void speechVolumeUpdate(int volume, SpeechAssessBll assessBll) {
        if (assessBll.vwvSpeechVolume != null) {
            assessBll.vwvSpeechVolume.setVolume(volume);
        }
        if (assessBll.isGroupClass() && (assessBll.partnerType == 2 || assessBll.isPlackBack)) {
            GroupClassAction groupClassAction = ProxUtil.getProvide(assessBll.mContext, GroupClassAction.class);
            if (groupClassAction != null) {
                groupClassAction.onVolumeUpdate(volume);
            }
        }
    }

    /**
     * 开始语音评测
     */
    public void startSpeechLib() {
        // Builds the SDK parameters and starts one evaluation, and it is also the retry target.
        // When the live uses RTC speech, or a group class with partnerType 1 outside playback, the
        // SDK is told not to record itself and the RTC side is switched over: the RTC controller
        // for RTC speech, the video action's new recognizer for the group case.
        SpeechParam startSpeechAssess = new SpeechParam();

        //小班课
        RecordStandliveEntity record = mGetInfo.getRecordStandliveEntity();
        if (record != null) {
            // partnerType is refreshed from the record entity on every start; it stays -1 when no
            // record entity exists.
            partnerType = record.getPartnerType();
        }
        boolean useGroupRtc = false;
        if (mGetInfo.isGroupClass() && partnerType == 1) {
            useGroupRtc = true;
        }
        if (BusinessLiveUtil.isRtcSpeech(mGetInfo, isPlackBack) || (useGroupRtc && !isPlackBack)) {
            startSpeechAssess.setNeedRecord(false);
            if (BusinessLiveUtil.isRtcSpeech(mGetInfo, isPlackBack)) {
                RTCControler rtcControler = RTCControler.getInstance(mContext);
                rtcControler.setTransferSpeechCommon(true);
            }
            if (useGroupRtc) {
                RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
                if (rtcVideoAction != null) {
                    rtcVideoAction.setUseNewRecognizer(true);
                } else {
                    Loger.e(TAG, "获取1v2RTCVideoAction 为空");
                }
            }
        }

        startSpeechAssess.setEnglish(isEnglish);
        if (isEnglish) {
            startSpeechAssess.setPid("1103801");
        } else {
            startSpeechAssess.setPid("1103802");
        }
        // Each attempt writes to a new timestamped file in the cache folder; uploadLOG later
        // uploads whichever file this field points to.
        localSaveFile = new File(dir, "speech" + System.currentTimeMillis() + ".mp3");
        startSpeechAssess.setLocalPath(localSaveFile.getPath());
        startSpeechAssess.setStrEvaluator(mQuestionEntity.getPageList().get(0).getSpeechContent());
        startSpeechAssess.setLiveId(mGetInfo.getId());
        startSpeechAssess.setStuId(LiveAppUserInfo.getInstance().getStuId());
        startSpeechAssess.setBusinessType("VoiceEvaluation");
        // Tuning values are read as raw strings from plugin 65 properties and passed on unchanged,
        // so a missing property is passed as whatever getProperties returns.
        String suffixPenalQuick = mGetInfo.getProperties(65, "suffix_penal_quick");
        String vadPauseSec = mGetInfo.getProperties(65, "vad_pause_sec");
        String gradeTight = mGetInfo.getProperties(65, "grade_tight");
        String early_return_sec = mGetInfo.getProperties(65, "early_return_sec");
        String early_return_score = mGetInfo.getProperties(65, "early_return_score");
        startSpeechAssess.setSuffix_penal_quick(suffixPenalQuick);
        startSpeechAssess.setVad_pause_sec(vadPauseSec);
        startSpeechAssess.setGrade_tight(gradeTight);
        startSpeechAssess.setEarly_return_sec(early_return_sec);
        startSpeechAssess.setEarly_return_score(early_return_score);

        // A new weak listener is created for every start, so retries never share a listener.
        speechManagerDelegate.startSpeechLib(startSpeechAssess, new EvaluatorDelegateListenerImpl(this));
    }

    /**
     * Set once the server accepts a submit; it stops urge prompts and the zero-gold achievement
     * update in stopRequestAssess, and is reset by startRequestAssess.
     */
    protected boolean mSubmitSucess;

    /**
     * On success the recording is uploaded first, live messages re-enabled and the text coloured
     * by score; the video is unmuted except in group or recorded live, the wave is hidden, and the
     * answer is submitted last.
     */
    private void onEvaluatorSuccess(ResultEntityDelegate resultEntity) {
        int sentenceScore = resultEntity.getScore();
        List<PhoneScoreDelegate> phoneScoreDelegates = resultEntity.getLstPhonemeScore();
        uploadLOG(sentenceScore, (int) resultEntity.getSpeechDuration());
        if(msgService != null) {
            msgService.autoDisableLiveMessage(false);
        }
        wordChangeColor(sentenceScore, phoneScoreDelegates);
        if (!isGroupClass() && !isRecordedLive()) {
            openVolume(true);
        }
        showSpeechVolumn(false);
        submitAnswer(resultEntity);
    }

    /**
     * 提交答案
     */
    protected void submitAnswer(ResultEntityDelegate resultEntity) {
        // Refuses to run while a previous submit is pending. Group classes first take the video
        // action out of assessment mode. The answer JSON holds page id, scores and the rounded
        // voice time, and termsScore is a one-element array joining word and score pairs, for
        // example ["hello:85,world:60"].
        if (isSubmit) {
            showToast("正在提交中");
            return;
        }
        if (isGroupClass()) {
            RTCVideoAction rtcVideoAction = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
            if (rtcVideoAction != null) {
                rtcVideoAction.updateAssessmentMode(false, true);
            }
        }
        isSubmit = true;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sentenceNo", 1);
            //答题数据
            jsonObject.put("pageId", mQuestionEntity.getPageList().get(0).getId());

            jsonObject.put("accurateScore", resultEntity.getPronScore());
            jsonObject.put("fluencyScore", resultEntity.getFluencyScore());
            jsonObject.put("score", resultEntity.getScore());
            jsonObject.put("voiceTime", getInt(resultEntity.getSpeechDuration()));

            StringBuffer termsScoreSB = new StringBuffer();
            if (resultEntity.getLstPhonemeScore().size() > 0) {
                for (int i = 0; i < resultEntity.getLstPhonemeScore().size(); i++) {
                    PhoneScoreDelegate phoneScore = resultEntity.getLstPhonemeScore().get(i);
                    if (i > 0) {
                        termsScoreSB.append(",");
                    }
                    termsScoreSB.append(phoneScore.getWord());
                    termsScoreSB.append(":");
                    termsScoreSB.append(phoneScore.getScore());
                }
            }

            JSONArray termsScore = new JSONArray();
            termsScore.put(termsScoreSB.toString());
            jsonObject.put("termsScore", termsScore);
        } catch (JSONException e1) {
            LiveCrashReport.postCatchedException(TAG, e1);
        }

        if (mHttpManager == null) {
            mHttpManager = new SpeechAssessHttpManager(mLiveHttpAction);
        }
        // Whole seconds since the SDK was started, truncated, so 12.9 seconds gives 12.
        int useTime = (int) ((System.currentTimeMillis() - startAnswerTime) / 1000);
        String url = mGetInfo.getProperties(65, "speechSubmit");
        final long requestTime = System.currentTimeMillis();
        SpeechAssessLog.request(mContext, mInteractId);

        // The answer is saved locally as answered before the request is sent; success later marks
        // it submitted, and failure stores retry data on it.
        AnswerStateEntity answerStateEntity = new AnswerStateEntity();
        answerStateEntity.setInterectionId(mInteractId);
        answerStateEntity.setIsAnswer(1);
        answerStateEntity.setAnswerData(jsonObject.toString());
        answerStateEntity.setSubmitUrl(url);
        answerStateEntity.setPlanId(mGetInfo.getId());
        // sTime is in seconds, so it is multiplied by 1000 before being formatted as yyyyMMdd in
        // the device's default time zone.
        String planDate = new SimpleDateFormat("yyyyMMdd").format(new Date(mGetInfo.getsTime() * 1000L));
        answerStateEntity.setPlanDate(planDate);
        answerStateEntity.setTestType(115);
        QuestionManager.getInstance().saveAnswerState(answerStateEntity);

        // Flags are sent as integers: playback 1 or 0, forced end 1 or 0.
        mHttpManager.postSpeechQuestionAnswer(url, isPlackBack ? 1 : 0, isForceEnd ? 1 : 0, useTime, mGetInfo, mQuestionEntity, jsonObject,
                mGetInfo.getStuId(), new HttpCallBack(false) {

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        // The round is finished whatever the response body holds; a null body only
                        // shows a toast and returns before the local answer state is marked
                        // submitted.
                        killSpeechAssess = true;
                        killCountTime = true;
                        isSubmit = false;
                        mSubmitSucess = true;
                        SpeechAssessLog.submit(mContext, mInteractId, true, String.valueOf(System.currentTimeMillis() - requestTime), false);
                        JSONObject object = (JSONObject) responseEntity.getJsonObject();
                        if (object == null) {
                            showToast("服务端返回结束页数据是空");
                            return;
                        }
                        // Module 145 selects the newer result view, which is fed through a posted
                        // ResultDataNotifyEvent; otherwise the gold toast view is created once and
                        // reused.
                        if (!isNewResultView()) {
                            if (goldEnergyToastView == null) {
                                goldEnergyToastView = new GoldEnergyToastStarLevelView(mContext, mLiveViewAction, mGetInfo, isPlackBack, 65);
                            }
                            goldEnergyToastView.setInteractId(mInteractId);
                        }
                        boolean isEnglish = false;
                        String subjectName = mGetInfo.getProperties(65, "subjectName");
                        if (!TextUtils.isEmpty(subjectName) && subjectName.equals("english")) {
                            isEnglish = true;
                        }
                        // The score from the server response, not the SDK score, drives the
                        // group-class reaction.
                        startGroupClassRollCall(object.optInt("score"));
                        AnswerStateEntity answerStateEntity = QuestionManager.getInstance().getAnswerState(mInteractId);
                        if (answerStateEntity != null) {
                            answerStateEntity.setIsSubmit(1);
                            QuestionManager.getInstance().saveAnswerState(answerStateEntity);
                        }
                        boolean isGroupClass = isGroupClass();
                        if (!isNewResultView()) {
                            goldEnergyToastView.setNoticeCode(115);
                            goldEnergyToastView.createGoldToastView(object, isGroupClass, isEnglish, isForceEnd);
                            if (isForceEnd) {
                                goldEnergyToastView.removeCurrentResultShowDelay();
                            }
                        } else {
                            ResultDataNotifyEvent resultDataNotifyEvent = new ResultDataNotifyEvent();
                            resultDataNotifyEvent.setResultData(object);
                            resultDataNotifyEvent.setDelayShowResult(false);
                            resultDataNotifyEvent.setInteractId(mInteractId);
                            resultDataNotifyEvent.setFlyEnergy(true);
                            resultDataNotifyEvent.setFlyGold(true);
                            resultDataNotifyEvent.setForce(isForceEnd);
                            resultDataNotifyEvent.setNoticeType(115);
                            resultDataNotifyEvent.setPluginId(65);
                            EventBus.getDefault().post(resultDataNotifyEvent);
                        }
                        notifyRolePlay(mQuestionEntity.getInteractIds(), true);
                        // Gold from the response is kept in mGold and broadcast with a
                        // GoldCoinEvent after the achievement update.
                        mGold = object.optInt("gold");
                        //更新徽章信息
                        updateAchiveInfo(object);
                        SpeechAssessLog.receive(mContext, mInteractId);
                        //更新金币
                        EventBus.getDefault().post(new GoldCoinEvent(mGetInfo.getId(), mGold));
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        isSubmit = false;
                        killSpeechAssess = true;
                        killCountTime = true;
                        // Both failure paths end the round the same way; a question already marked
                        // answered shows a fixed answered toast instead of the server or network
                        // message, and retry data is saved.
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
                        isSubmit = false;
                        killSpeechAssess = true;
                        killCountTime = true;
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
     * True only when module 145 is allowed for this live; a missing live info falls back to the
     * older toast view.
     */
    private boolean isNewResultView() {
        if (mGetInfo != null) {
            return mGetInfo.isMoudleAllowed(145);
        }
        return false;
    }

    /**
     * Builds the submit log map with a failure flag, marks it as a resubmit, serialises it with
     * Gson and stores it with event type "voicetest" on the saved answer state; nothing is stored
     * if no state was saved for this interaction.
     */
    private void saveRetrySno(String mInteractId, long time) {
        ConcurrentHashMap<String, String> retrySno = SpeechAssessLog.submit(mContext, mInteractId, false, String.valueOf(time), false);
        retrySno.put("isResubmit", "1");
        retrySno.put("ex", "Y");
        String retrySnoJ = new Gson().toJson(retrySno);
        AnswerStateEntity answerState = QuestionManager.getInstance().getAnswerState(mInteractId);
        if (answerState != null) {
            answerState.setRetrySno(retrySnoJ);
            answerState.setEventType("voicetest");
            QuestionManager.getInstance().saveAnswerState(answerState);
        }
    }

    /**
     * Only for group classes with interact type 2. The score picks a reaction by upper bounds 40,
     * 60, 75, 90 and 100, mapping to actions 3 to 7; for example 72 passes 40 and 60 and stops at
     * 75, giving action 5. A score above 100 shows nothing.
     */
    protected void startGroupClassRollCall(int score) {
        if (mQuestionEntity == null) {
            return;
        }
        int interactType = mQuestionEntity.getInteractType();
        //小班课点赞
        if (mGetInfo.isGroupClass() && interactType == 2) {
            GroupClassAction groupClassAction = ProxUtil.getProxUtil().get(mContext, GroupClassAction.class);
            if (groupClassAction != null) {
                if (score <= 40) {
                    groupClassAction.showAction(3);
                } else if (score <= 60) {
                    groupClassAction.showAction(4);
                } else if (score <= 75) {
                    groupClassAction.showAction(5);
                } else if (score <= 90) {
                    groupClassAction.showAction(6);
                } else if (score <= 100) {
                    groupClassAction.showAction(7);
                }
            }
        }
    }

    /**
     * Sends an achievement update only when the response has a contiRight object, passing its
     * effectLevel with update type 2.
     */
    protected void updateAchiveInfo(JSONObject result) {
        if (result != null) {
            JSONObject contiRight = result.optJSONObject("contiRight");
            int gold = result.optInt("gold");
            if (contiRight != null) {
                int rightLabel = contiRight.optInt("rightLabel");
                int effectLevel = contiRight.optInt("effectLevel");
                IAchievementAction achievementAction = ProxUtil.getProxUtil().get(mContext, IAchievementAction.class);
                if (achievementAction != null) {
                    UpdateRequest updateRequest = new UpdateRequest();
                    updateRequest.setEffectLevel(effectLevel);
                    updateRequest.setUpdateType(2);
                    achievementAction.update(updateRequest);
                }
            }
        }
    }

    /**
     * SDK 返回错误
     *
     * @param resultException
     */
    private void onEvaluatorError(ResultEntityDelegate resultException) {
        // Logs the error, then retries: codes 1302, 1131 and 1155 retry after 300 ms, the last two
        // with a tip; 1132 and 1134 show a tip and retry after 3000 ms; every other code retries
        // silently after 3000 ms.
        errorNOLog(resultException);
        if (resultException.getErrorNo() == 1302) {
            startSpeechAssessDelay();
        } else if (resultException.getErrorNo() == 1131) {
            showTips("网络连接不佳,再来一次哦");
            startSpeechAssessDelay();
        } else if (resultException.getErrorNo() == 1132) {
            showTips("好像没网了,快检查一下! 3秒后再来一次哦!");
            startSpeechAssessDelay(3000);
        } else if (resultException.getErrorNo() == 1155) {
            showTips("网络异常断开,再来一次哦！");
            startSpeechAssessDelay();
        } else if (resultException.getErrorNo() == 1134) {
            showTips("好像没网了,快检查一下! 3秒后再来一次哦!");
            startSpeechAssessDelay(3000);
        } else {
            startSpeechAssessDelay(3000);
        }
    }

    /**
     * Shared retry runnable, created once on first use; closeSpeechPage and onDestroy remove it
     * from the handler.
     */
    private Runnable mRunnableSpeechAssess;

    /**
     * Called from initView; the runnable only hides the tip if it is not already invisible.
     */
    private void initTips() {
        mRunnableTips = new Runnable() {
            @Override
            public void run() {
                if (tv_tips != null && tv_tips.getVisibility() != View.INVISIBLE) {
                    tv_tips.setVisibility(View.INVISIBLE);
                }
            }
        };
    }

    /**
     * Tip-hide runnable; stays null until initView runs, which disables showTips.
     */
    private Runnable mRunnableTips;

    /**
     * 显示提示
     *
     * @param msg
     */
    private void showTips(final String msg) {
        // The text is shown on the main thread and the hide is rescheduled, so a second tip within
        // 3 seconds restarts the 3-second window rather than hiding early.
        if (tv_tips != null && mainHandler != null && mRunnableTips != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    tv_tips.setText(msg);
                    if (tv_tips.getVisibility() != View.VISIBLE) {
                        tv_tips.setVisibility(View.VISIBLE);
                    }
                }
            });
            mainHandler.removeCallbacks(mRunnableTips);
            mainHandler.postDelayed(mRunnableTips, 3 * 1000);
        }
    }

    /**
     * The primary-school flag decides which toast style BigLiveToast uses.
     */
    protected void showToast(String msg) {
        if (mGetInfo.isBigLivePrimarySchool()) {
            BigLiveToast.showToast(msg, true);
        } else {
            BigLiveToast.showToast(msg, false);
        }
    }

    private void errorNOLog(ResultEntityDelegate resultException) {
        // A log is written only when the error code differs from the last one, so repeated retries
        // with the same code do not flood the log. mErrorNo is updated before logging, so the log
        // shows the new code.
        if (resultException.getErrorNo() != mErrorNo) {
            mErrorNo = resultException.getErrorNo();
            //避免多次log
            if (logToFile != null) {
                if (resultException.getSoketErrorExtra() != null) {
                    logToFile.d(" mInteractId=" + mInteractId + " mErrorNo=" + mErrorNo + " isPlackBack=" + isPlackBack + " msid=" + resultException.getSid() + " reason=" + resultException.getSoketErrorExtra().reason + " remote=" + resultException.getSoketErrorExtra().remote + " code=" + resultException.getSoketErrorExtra().code);
                } else {
                    logToFile.d(" mInteractId=" + mInteractId + " mErrorNo=" + mErrorNo + " isPlackBack=" + isPlackBack + " msid=" + resultException.getSid());
                }
            }
            SpeechAssessLog.debugSpeechErrorCode(mContext, isPlackBack, mInteractId, mErrorNo, "" + resultException.getSid());
        }
        mErrorNo = resultException.getErrorNo();
    }

    /**
     * 延迟开启语音评测
     */
    private void startSpeechAssessDelay() {
        // Retries after 300 ms unless the round was forced or killed. The runnable checks the
        // flags again when it runs, because a stop can happen during the delay.
        if (!isForceEnd && !killSpeechAssess) {
            if (mRunnableSpeechAssess == null) {
                mRunnableSpeechAssess = new Runnable() {
                    @Override
                    public void run() {
                        if (!isForceEnd && !killSpeechAssess) {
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

    /**
     * Same as the 300 ms variant but with a caller-given delay; a delay of 1000 ms or less
     * schedules nothing, and every call in this class passes 3000.
     */
    private void startSpeechAssessDelay(final int delay) {
        if (!isForceEnd && !killSpeechAssess && delay > 1000) {
            if (mRunnableSpeechAssess == null) {
                mRunnableSpeechAssess = new Runnable() {
                    @Override
                    public void run() {
                        if (!isForceEnd && !killSpeechAssess) {
                            startSpeechLib();
                        }
                    }
                };
            }

            if (mainHandler != null) {
                mainHandler.postDelayed(mRunnableSpeechAssess, delay);
            }
        }
    }

    /**
     * 按得分给测评文本着色
     *
     * @return 0 全部匹配，1 无逐词得分，2 有词未匹配
     */
    private int wordChangeColor(int sentenceScore, List<PhoneScoreDelegate> phoneScoreDelegates) {
        // Colours the text to read. Without per-word scores the whole text gets one colour: above
        // 80 green, below 50 red, 50 to 80 gray, returning 1. With word scores each word is
        // searched case-insensitively from the end of the previous match, coloured by the same
        // bounds, and a word not found sets the return to 2 and is skipped.
        int COLOR_RED = mContext.getResources().getColor(com.evrirex.parentsmeeting.modules.livevideo.R.color.COLOR_FF4343);
        int COLOR_GRAY = mContext.getResources().getColor(com.evrirex.parentsmeeting.modules.livevideo.R.color.COLOR_333333);
        int COLOR_GREEN = 0xFF2A9933;
        // Primary-school lives swap in their own red and green resources.
        if (isPrimary()) {
            COLOR_RED = mContext.getResources().getColor(R.color.COLOR_FF3939);
            COLOR_GREEN = mContext.getResources().getColor(R.color.COLOR_21C47B);
        }
        int ret = 0;
        if (phoneScoreDelegates.isEmpty()) {
            if (sentenceScore > encourageScore) {
                tv_Content.setTextColor(COLOR_GREEN);
            } else if (sentenceScore < 50) {
                tv_Content.setTextColor(COLOR_RED);
            } else {
                tv_Content.setTextColor(COLOR_GRAY);
            }

            return 1;
        }
        String text = mQuestionEntity.getPageList().get(0).getSpeechContent();
        String cmpText = text.toUpperCase();
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        int start = 0;
        for (int i = 0; i < phoneScoreDelegates.size(); i++) {
            String word = phoneScoreDelegates.get(i).getWord().toUpperCase();
            int index = cmpText.indexOf(word);
            if (index == -1) {
                ret = 2;
                continue;
            }
            start += index;
            int end = start + word.length();
            cmpText = cmpText.substring(index + word.length());
            start += word.length();
            if (phoneScoreDelegates.get(i).getScore() > encourageScore) {
                style.setSpan(new ForegroundColorSpan(COLOR_GREEN), start - word.length(), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (phoneScoreDelegates.get(i).getScore() < 50) {
                style.setSpan(new ForegroundColorSpan(COLOR_RED), start - word.length(), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                style.setSpan(new ForegroundColorSpan(COLOR_GRAY), start - word.length(), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        tv_Content.setText(style);
        return ret;
    }

    /**
     * Falls back to false when live info is missing.
     */
    private boolean isPrimary() {
        if (mGetInfo != null) {
            return mGetInfo.isBigLivePrimarySchool();
        }
        return false;
    }

    /**
     * Removal is posted so it runs on the main thread; the view is kept so it can be reused.
     */
    private void removeView() {
        if (mView != null && mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLiveViewAction.removeView(mView);
                }
            });
        }
    }

    /**
     * Final teardown. The flags are set first so any retry that slipped through does nothing;
     * animations are cancelled and the wave freed on the main thread, the SDK is cancelled,
     * released and dropped, the video is unmuted, and for 3v3 or 1v6 live classes outside playback
     * the RTC transfer set in startSpeechLib is switched off.
     */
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
            if (mRunnableTips != null) {
                mainHandler.removeCallbacks(mRunnableTips);
            }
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
        //打开声音
        openVolume(true);
        if ((LiveVideoConfig.is3v3(mGetInfo.getPattern()) || LiveVideoConfig.is1v6(mGetInfo.getPattern())) && !isPlackBack) {
            RTCControler rtcControler = RTCControler.getInstance(mContext);
            rtcControler.setTransferSpeechCommon(false);
        }
    }

    /**
     * Rounds half up to a whole number, so 3.5 gives 4 and 2.49 gives 2; a value outside the int
     * range makes Integer.parseInt throw NumberFormatException.
     */
    private int getInt(double speechDuration) {
        return Integer.parseInt(BigDecimal.valueOf(speechDuration).setScale(0, BigDecimal.ROUND_HALF_UP).toString());
    }

    /**
     * The player fragment is looked up lazily and cached; nothing happens when none is provided.
     * Both channels are set to full volume or silenced.
     */
    private void openVolume(boolean open) {
        if (videoFragment == null) {
            videoFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        }
        if (videoFragment != null) {
            if (open) {
                videoFragment.setVolume(1f, 1f, null);
            } else {
                videoFragment.setVolume(0f, 0f, null);
            }
        }
    }

    /**
     * Posts a result event only in live, not playback, primary-school classes with PK enabled.
     */
    protected void notifyRolePlay(String mInteractId, Boolean result) {
        if (!isPlackBack && mGetInfo.isBigLivePrimarySchool() && mGetInfo.isNeedPk()) {
            QuestionResultEvent resultEvent = new QuestionResultEvent();
            resultEvent.setInteractionId(mInteractId);
            resultEvent.setNoticeType(115);
            resultEvent.setShowResultView(result);
            EventBus.getDefault().post(resultEvent);
        }
    }

    //释放资源
    private void freeWaveview() {
        // Destroys the wave view and drops the field; a null field makes startRequestAssess
        // inflate a new page.
        if (this.vwvSpeechVolume != null) {
            this.vwvSpeechVolume.destroy();
            this.vwvSpeechVolume = null;
        }
    }

    /**
     * 上传录音文件并记录语音评测的url
     */
    private void uploadLOG(final int score, int speechDuration) {
        // Uploads the current recording file to cloud storage. On success the audio URL is posted
        // to the save-audio endpoint and logged, and an extra system log is sent only for scores
        // of 50 or more; a failed upload is only logged.
        Loger.d(TAG, "开始上传录音文件");
        final Map<String, String> mData = new HashMap<>();
        mData.put("userid", mGetInfo.getStuId());
        mData.put("liveid", mGetInfo.getId());
        mData.put("score", String.valueOf(score));
        mData.put("isPlackBack", isPlackBack ? "1" : "0");
        mData.put("interactionid", mInteractId);
        uploadCloud(localSaveFile.getPath(), new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                Loger.d(TAG, "上传录音文件成功");
                XesCloudResult result = (XesCloudResult) objData[0];
                mData.put("url", result.getHttpPath());
                mData.put("upload", "success");
                SpeechAssessLog.speechDebugUpload(mContext, mData);
                if (mGetInfo != null) {
                    if (mHttpManager == null) {
                        mHttpManager = new SpeechAssessHttpManager(mLiveHttpAction);
                    }
                    List<SpeechAssessHttpManager.AudioUploadParam> params = new ArrayList<>();
                    params.add(new SpeechAssessHttpManager.AudioUploadParam(result.getHttpPath(), score, speechDuration));
                    mHttpManager.postAudioUrl(SpeechAssessHttpManager.getSaveAudioUrl(mGetInfo, 65), mGetInfo, isPlackBack,
                            params, mQuestionEntity.getInteractIds());
                }
                if (score >= 50) {
                    Map<String, String> map = getDataRecogonMap(score);
                    map.put("audioUrl", result.getHttpPath());
                    map.put("upload", "success");
                    UmsAgentManager.systemLog(mContext, "VoiceEvaluation", map);
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                Loger.d(TAG, "上传录音文件失败");
            }
        });
    }

    /**
     * Base map for the audio system log; the text falls back to an empty string when the question
     * text cannot be read.
     */
    private Map<String, String> getDataRecogonMap(int score) {
        Map<String, String> map = new HashMap<>();
        map.put("logtype", "audio_upload");
        map.put("userid", mGetInfo.getStuId());
        map.put("liveid", mGetInfo.getId());
        map.put("sno", "5.1");
        map.put("text", getSpeechContent());
        map.put("score", String.valueOf(score));
        map.put("isPlackBack", isPlackBack ? "1" : "0");
        map.put("interactionid", mInteractId);
        return map;
    }

    /**
     * Any exception while reading the question text, such as a missing question or empty page
     * list, yields an empty string.
     */
    private String getSpeechContent() {
        String text = "";
        try {
            text = mQuestionEntity.getPageList().get(0).getSpeechContent();
        } catch (Exception e) {

        }
        return text;
    }

    /**
     * The upload client is created once and reused; progress events are ignored, and errors reach
     * the callback with status 0 and the cloud error message.
     */
    private void uploadCloud(String uploadFile, final AbstractBusinessDataCallBack callBack) {
        if (uploadBusiness == null) {
            uploadBusiness = new XesCloudUploadBusiness(mContext);
        }
        CloudUploadEntity cloudUploadEntity = new CloudUploadEntity();
        cloudUploadEntity.setFilePath(uploadFile);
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

    /**
     * 退出直播间确认弹窗
     */
    private void showBackDialog() {
        // The dialog is reused, but its text and both listeners are set again on every show.
        // Confirming cancels the SDK and finishes the activity only when the context is an
        // Activity.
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
                    ((Activity) mContext).finish();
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

    /**
     * Null-safe wrapper; missing live info counts as not a group class.
     */
    protected boolean isGroupClass() {
        return mGetInfo != null && (mGetInfo.isGroupClass());
    }

    /**
     * Null-safe wrapper; missing live info counts as not recorded live.
     */
    private boolean isRecordedLive() {
        return mGetInfo != null && (mGetInfo.isRecordedLive());
    }

}
