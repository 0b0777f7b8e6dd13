/*
 * Runs the student side of a live-class barrage. When the teacher opens it, the view attaches
 * itself and either records speech through SpeechManager2 or shows a text box, depending on the
 * presenter's isUserSpeech. Recognition results pass from startSpeechRecognitionNew's listener
 * through onEvaluatorSuccessOnline and jumpKeyboardSuccess into jumpKeyboard, which moves the text
 * into the edit box for review. Sending uploads the text through the presenter, echoes it into a
 * local danmaku stream and starts a five-second cooldown, while incoming messages, teacher praise
 * and reminders arrive through the contract's view methods. The calls run in the order
 * setPresenter, startVoiceBarrage, stopVoiceBarrage, endVoiceBarrage, and onDestroy releases the
 * recognizer. Music volume is muted while listening and restored by stopSpeechRecognition.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.view;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.speechonline.recognizer2.SpeechManager2;
import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListener;
import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.garrora.speechonline.speechrecognizer.SpeechOnlineParamEntity;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.DanmakuAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.entity.DanmakuEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.LiveDanmakuAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.entity.LiveDanmakuEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.log.VoiceBarrageLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.mvp.VoiceBarrageContract;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.LineWaveVoiceExtendView;
import com.evrirex.parentsmeeting.modules.livevideo.business.ActivityStatic;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 语音弹幕
 */
public class VoiceBarrageView extends LiveBasePager implements VoiceBarrageContract.View, KeyboardUtil.OnKeyboardShowingListener {
    private static final String TAG = "VoiceBarrageView";
    /**
     * 语音录入UI
     */
    ImageView ivClip;
    /**
     * Tapping this container flips its selected state, which hides or restores clKeyboardInput and
     * mirrors ivClip; the click handler in initListener owns that toggle.
     */
    ViewGroup flClip;
    private ViewGroup clKeyboardInput;
    /**
     * 键盘录入UI
     */
    private ViewGroup rlKeyboardInput;
    /**
     * 键盘录入：语言识别对应的提示
     */
    private RelativeLayout rlLanguageTips;

    /**
     * Holds the live recognition UI (hint, preview text, counter). startSpeechRecognitionNew shows
     * it and jumpKeyboard hides it, so stopVoiceBarrage reads its visibility to tell whether an
     * attempt is still in voice mode.
     */
    private LinearLayout llVoiceInput;
    private TextView tvTopTips;
    private TextView tvVoiceMsg;
    private TextView tvVoiceCount;

    /**
     * Animated volume display; startRecord and stopRecord bracket each recognition attempt, and
     * onVolumeUpdate feeds it the recognizer's volume multiplied by three.
     */
    private LineWaveVoiceExtendView mVolumeWaveView;
    /**
     * Panel root driven by the KPSwitch library. It is hidden whenever the soft keyboard goes
     * away, and a global-layout listener keeps its height equal to KeyboardUtil's valid panel
     * height.
     */
    private KPSwitchFSPanelLinearLayout mKPSwitchFSPanelLinearLayout;
    /**
     * Retry button for speech mode that restarts recognition; it is disabled when the microphone
     * permission is denied.
     */
    private TextView tvRepeat;


    /**
     * 键盘录入：编辑框
     */
    private EditText mEditText;

    /**
     * 键盘录入：发送按钮
     */
    private TextView tvSend;

    /**
     * 键盘录入：输入字符统计
     */
    private TextView tvKeyboardCount;

    /**
     * 点赞对应的 View
     */
    private View praiseView;

    /**
     * Cache directory for recordings. initSpeechRecognitonNew deletes and recreates it, so
     * recordings from earlier sessions do not pile up.
     */
    private File dir;


    /**
     * 点赞Lottie动画：大拇指
     */
    private LottieAnimationView lottieThumbsUp;

    /**
     * 点赞Lottie动画：击掌
     */
    private LottieAnimationView lottieHandclap;

    /**
     * Recognition parameters built once in initSpeechRecognitonNew and reused by every restart.
     * startSpeechRecognitionNew only changes the record flag, so it relies on that initialisation
     * having run first.
     */
    private SpeechOnlineParamEntity mSpeechOnlineParamEntity;

    /**
     * Obtained in speechStartTip and null until the first onBeginOfSpeech, which is why
     * stopSpeechRecognition checks it before restoring the volume.
     */
    private AudioManager mAudioManager;

    /**
     * Recognizer obtained from getInstance; it is cancelled on every stop and released and nulled
     * in onDestroy.
     */
    private SpeechManager2 speechManager;

    /**
     * Rounded seconds from the latest recognition result. It is reset to 0 at each attempt and
     * sent with the upload, so in typed-only mode it stays 0.
     */
    private AtomicInteger speechDuration = new AtomicInteger(0);

    /**
     * 语音弹幕过程中 用来调节声音大小数值
     */
    private int maxVolume = 0;
    /**
     * Music volume saved just before muting; stopSpeechRecognition writes it back.
     */
    private int currentVolume = 0;

    /**
     * Set by setPresenter. That must happen before startVoiceBarrage, because initData and the
     * listeners query it straight away.
     */
    private VoiceBarrageContract.Presenter mPresenter;

    private LiveGetInfo mGetInfo;
    /**
     * Pattern code from LiveGetInfo. The values 13 and 25 route messages to DanmakuAction and
     * every other value to LiveDanmakuAction.
     */
    private int pattern;

    private LiveViewAction mLiveViewAction;

    /**
     * 弹幕流
     */
    private DanmakuAction danmakuAction;

    /**
     * Looked up lazily through ProxUtil on first use and then cached. If no provider is found it
     * stays null and messages on that route are not shown.
     */
    private LiveDanmakuAction mLiveDanmakuAction;

    /**
     * 是否已识别出内容
     */
    private boolean recognizeSuccess = false;

    /**
     * True only while speechStartTip has the music stream muted, so the saved volume is restored
     * at most once per mute.
     */
    private boolean forbidVolume = false;
    private LiveAppUserInfo mLiveAppUserInfo;
    /**
     * Display name taken from user info: the real name when it is non-null, otherwise the
     * nickname.
     */
    private String mName;

    /**
     * 输入文字最大个数
     */
    private int MAX_INPUT_CHAR_NUMBER;
    /**
     * 最新一次发送消息时间（用于留白显示发送按钮状态）
     */
    private long latestSendTime = 0L;

    /**
     * Whether the student has sent anything since the last initData; receiveTeacherRemind only
     * shows its toast while this is false.
     */
    private boolean isSend = false;
    /**
     * Set when the sent text differs from the recognized text. Once true it stays true until
     * initData resets it, and its value is logged with every send.
     */
    private boolean isEdit = false;
    /**
     * Last text handed to jumpKeyboard, which is "" when recognition failed. It is compared with
     * the edit box on send and logged by uploadLOG.
     */
    private String voiceText = "";
    /**
     * 识别过程中，显示提示语
     */
    private String HINT = "语音录入中，大声开口说哦（25字以内）";
    /**
     * Prompts that the timed runnables show in turn when nothing has been recognized.
     */
    private String SAY_AGAIN = "没听清，请重说";
    private String KEYBOARD_INPUT = "抱歉没听清，请手动输入";
    /**
     * Recording target handed to the recognizer and later uploaded by uploadLOG. Its name includes
     * the current time, so each initialisation gets a fresh file.
     */
    private File localSaveFile;

    /**
     * First of three prompts posted by speechStartTip: 3 s after speech begins with nothing
     * recognized, it asks the student to say it again. Each runnable checks recognizeSuccess
     * itself, because a partial result only sets the flag and does not remove the callbacks.
     */
    private Runnable threeSecondsRunnable = new Runnable() {
        @Override
        public void run() {
            if (!recognizeSuccess) {
                tvVoiceMsg.setText(SAY_AGAIN);
            }
        }
    };

    /**
     * At 6 s with still nothing recognized, it tells the student to type instead.
     */
    private Runnable sixSecondsRunnable = new Runnable() {
        @Override
        public void run() {
            if (!recognizeSuccess) {
                tvVoiceMsg.setText(KEYBOARD_INPUT);
            }
        }
    };

    /**
     * At 7 s it gives up on speech and opens an empty keyboard input. stopSpeechRecognition
     * removes all three runnables, so they only fire during an active attempt.
     */
    private Runnable sevenSecondsRunnable = new Runnable() {
        @Override
        public void run() {
            if (!recognizeSuccess) {
                jumpKeyboard("");
            }
        }
    };

    /**
     * Hides the warning shown when the English filter strips Chinese characters. It is reposted
     * with a 2 s delay on each strip, so continued typing keeps the warning up longer.
     */
    private Runnable setTipsGoneRunnable = new Runnable() {
        @Override
        public void run() {
            rlLanguageTips.setVisibility(View.GONE);
        }
    };

    /**
     * Energy from the latest accepted upload. It is displayed by stopVoiceBarrage in 1v6 classes
     * or by endVoiceBarrage otherwise, and it is zeroed after display or when an upload fails.
     */
    private int mEnergy;
    /**
     * Controls whether ResultDataNotifyEvent is posted. It is set true at each startVoiceBarrage
     * and again whenever the server reports a submission as not a repeat.
     */
    private boolean isFirstUpload = true;
    /**
     * Keyboard visibility as reported by the attach listener from initData. videoSizeChange skips
     * relayout while it is true, so the zeroed margins used during typing are not overwritten.
     */
    boolean isShowing = false;

    /**
     * initListener adds listeners, so it must run only once per instance, while startVoiceBarrage
     * may run many times.
     */
    private boolean listenerInited = false;

    /**
     * Handle returned by KeyboardUtil.attach. It is replaced in every initData, then detached and
     * cleared in endVoiceBarrage.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardAttachListener;

    /**
     * Five-second send cooldown. The first tick comes at about 5100 ms, and 5.1 rounds to 5; later
     * ticks near 4100 round to 4, down to 1100 giving 1. The hint therefore counts 5 to 1, and the
     * extra 100 ms lets a slightly late tick still round to the intended second.
     */
    private CountDownTimer sendTimer = new CountDownTimer(5100, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            logger.d("sendTimer: onTick() " + millisUntilFinished);
            // A tick with under 500 ms left would round to 0; this guard skips it instead of
            // showing "0s".
            int second = (int) Math.round(millisUntilFinished / 1000.0);
            if (second > 0) {
                if (mPresenter.isUserSpeech()) {
                    mEditText.setHint(second + "s后可继续说");
                } else {
                    mEditText.setHint(second + "s后可继续发言");
                }
            }
        }

        @Override
        public void onFinish() {
            // Restores focus and the normal hint. Send is re-enabled only if text is present; an
            // empty box stays disabled until the TextWatcher sees non-blank text.
            mEditText.requestFocus();
            mEditText.setHint("点击输入信息");
            if (!XesStringUtils.isEmpty(mEditText.getText())) {
                tvSend.setEnabled(true);
            }
        }
    };

    /**
     * Two-second grace period after the teacher stops: the ticks show 2 and then 1. onFinish hides
     * every input view and, for patterns 13 and 25, clears the DanmakuAction stream.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(2100, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            int second = (int) Math.round(millisUntilFinished / 1000.0);
            if (second > 0) {
                tvTopTips.setVisibility(View.VISIBLE);
                if (mPresenter.isUserSpeech()) {
                    tvTopTips.setText(second + "s 后会结束语音弹幕");
                } else {
                    tvTopTips.setText(second + "s 后会结束弹幕");
                }
            }
        }

        @Override
        public void onFinish() {
            tvTopTips.setVisibility(View.GONE);
            mVolumeWaveView.setVisibility(View.GONE);
            llVoiceInput.setVisibility(View.GONE);
            rlKeyboardInput.setVisibility(View.GONE);
            // Also closes the keyboard and panel, so no shifted layout is left behind once the
            // input views are gone.
            KPSwitchConflictUtil.hidePanelAndKeyboard(mKPSwitchFSPanelLinearLayout);
            if (pattern == 13 || pattern == 25) {
                if (danmakuAction == null) {
                    danmakuAction = ProxUtil.getProxUtil().get(mContext, DanmakuAction.class);
                }
                if (danmakuAction != null) {
                    danmakuAction.clear();
                }
            }
        }

    };
    private LiveAndBackDebug mLiveAndBackDebug;

    /**
     * Views are inflated right away through initView. Data and listeners wait for
     * startVoiceBarrage, because they need the presenter.
     */
    public VoiceBarrageView(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo) {
        super(context, false);
        mGetInfo = getInfo;
        pattern = mGetInfo.getPattern();
        mLiveViewAction = liveViewAction;
        // May be null; in that case startVoiceBarrage reports a caught LiveException instead of
        // writing its log entry.
        mLiveAndBackDebug = ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
        initView();
    }

    @Override
    public View initView() {
        // praiseView is inflated separately from the main layout and only attached to the live
        // view when praise arrives.
        mView = View.inflate(mContext, R.layout.live_business_voicebarrage_layout, null);

        ivClip = mView.findViewById(R.id.iv_livebusiness_voicebarrage_clip);
        flClip = mView.findViewById(R.id.fl_livebusiness_voicebarrage_clip);

        rlKeyboardInput = mView.findViewById(R.id.rl_livebusiness_voicebarrage_keyboard);
        clKeyboardInput = mView.findViewById(R.id.cl_livebusiness_voicebarrage_keyboard);
        llVoiceInput = mView.findViewById(R.id.ll_livebusiness_voicebarrage_voice);
        tvTopTips = mView.findViewById(R.id.tv_livebusiness_voicebarrage_top_tips);
        tvVoiceMsg = mView.findViewById(R.id.tv_livebusiness_voicebarrage_voice_msg);
        tvVoiceCount = mView.findViewById(R.id.tv_livebusiness_voicebarrage_voice_count);
        mVolumeWaveView = mView.findViewById(R.id.vwv_livebusiness_voicebarrage_wave);
        mKPSwitchFSPanelLinearLayout = mView.findViewById(R.id.ll_livebusiness_voicebarrage_panelroot);
        tvRepeat = mView.findViewById(R.id.tv_livebusiness_voicebarrage_repeat);

        mEditText = mView.findViewById(R.id.et_livebusiness_voicebarrage_input);
        tvSend = mView.findViewById(R.id.tv_livebusiness_voicebarrage_send);
        // Send starts disabled. Only the TextWatcher callbacks and the cooldown's onFinish ever
        // enable it.
        tvSend.setEnabled(false);
        tvKeyboardCount = mView.findViewById(R.id.tv_livebusiness_voicebarrage_keyboard_count);

        rlLanguageTips = mView.findViewById(R.id.rl_livebusiness_voicebarrage_language_tips);

        praiseView = View.inflate(mContext, R.layout.live_business_voicebarrage_praise_layout, null);
        lottieHandclap = praiseView.findViewById(R.id.lav_livebusiness_voicebarrage_handclap);
        lottieThumbsUp = praiseView.findViewById(R.id.lav_livebusiness_voicebarrage_thumbs_up);
        return mView;
    }

    /**
     * Runs on every startVoiceBarrage to reset per-session state: length limit, hints, keyboard
     * attach listener, sent and edited flags, and the choice between speech and typed mode.
     * English recognition in speech mode allows 80 characters, otherwise 25, and the LengthFilter
     * enforces the same number the counters display.
     */
    @Override
    public void initData() {
        mLiveAppUserInfo = LiveAppUserInfo.getInstance();
        if (mLiveAppUserInfo.getRealName() != null) {
            mName = mLiveAppUserInfo.getRealName();
        } else {
            mName = mLiveAppUserInfo.getNickName();
        }
        if (mPresenter.useEnglishRecognization() && mPresenter.isUserSpeech()) {
            MAX_INPUT_CHAR_NUMBER = 80;
            HINT = "语音录入中，大声说英语哦（80字以内）";
        } else {
            MAX_INPUT_CHAR_NUMBER = 25;
        }
        // Passing "" resets the counter to "（0/N）" with the limit just chosen, so this call must
        // come after the MAX_INPUT_CHAR_NUMBER assignment.
        setPrimaryTextColor("");
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_INPUT_CHAR_NUMBER)});
        tvVoiceMsg.setText(HINT);
        llVoiceInput.setVisibility(View.GONE);

        /**
         * 初始化：点赞 UI
         */
        lottieThumbsUp.setVisibility(View.GONE);
        lottieHandclap.setVisibility(View.GONE);

        // Registers this view's own onKeyboardShowing, separate from the attach listener below;
        // endVoiceBarrage undoes both.
        KeyboardUtil.registKeyboardShowingListener(this);
        // In 1v6 only the in-class mode moves the view, setting left, right and bottom margins to
        // 0 while typing. In other patterns only the left and right margins drop to 0. When the
        // keyboard hides, the margins are recomputed the same way startVoiceBarrage computes them.
        if (LiveVideoConfig.is1v6(mGetInfo.getPattern())) {
            mKeyboardAttachListener = KeyboardUtil.attach((Activity) mContext, mKPSwitchFSPanelLinearLayout, new KeyboardUtil.OnKeyboardShowingListener() {
                @Override
                public void onKeyboardShowing(boolean isShowing) {
                    VoiceBarrageView.this.isShowing = isShowing;
                    if ("in-class".equals(mGetInfo.getMode())) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) VoiceBarrageView.this.getRootView().getLayoutParams();
                        if (isShowing) {
                            params.rightMargin = 0;
                            params.bottomMargin = 0;
                            params.leftMargin = 0;
                        } else {
                            params.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
                            params.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
                            params.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                        }
                        LayoutParamsUtil.setViewLayoutParams(VoiceBarrageView.this.getRootView(), params);
                    }
                }
            });
        } else {
            mKeyboardAttachListener = KeyboardUtil.attach((Activity) mContext, mKPSwitchFSPanelLinearLayout, new KeyboardUtil.OnKeyboardShowingListener() {
                @Override
                public void onKeyboardShowing(boolean isShowing) {
                    VoiceBarrageView.this.isShowing = isShowing;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) VoiceBarrageView.this.getRootView().getLayoutParams();
                    if (isShowing) {
                        params.rightMargin = 0;
                        params.leftMargin = 0;
                    } else {
                        // The half-body UI anchors the right edge at x4. For example, screenWidth
                        // 1920 and x4 1600 give a right margin of 320 px.
                        if (mGetInfo != null && mGetInfo.isHalfBodyUI()) {
                            params.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x4;
                        } else {
                            params.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
                        }
                        params.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                    }
                    LayoutParamsUtil.setViewLayoutParams(VoiceBarrageView.this.getRootView(), params);
                }
            });
        }

        // Per-session reset, so the reminder toast, edit detection and voiceText start fresh.
        isSend = false;
        isEdit = false;
        voiceText = "";

        // Speech mode checks the microphone permission and starts recognition immediately. Typed
        // mode shows the keyboard row instead.
        if (mPresenter.isUserSpeech()) {
            checkAudioPermission();
            tvRepeat.setVisibility(View.VISIBLE);
            rlKeyboardInput.setVisibility(View.GONE);
        } else {
            initViewToNOSpeech();
        }
    }

    /**
     * Installs the one-time listeners: collapse toggle, edit-box touch, text watching, IME send,
     * panel height, retry, send, outside-tap and video-resize handling. startVoiceBarrage guards
     * it with listenerInited.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initListener() {
        flClip.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // When selected, the input row collapses to INVISIBLE, which keeps its space, and
                // the arrow is mirrored with scaleX −1. When unselected, both are restored.
                flClip.setSelected(!flClip.isSelected());
                if (flClip.isSelected()) {
                    KeyboardUtil.hideKeyboard(mView);
                    clKeyboardInput.setVisibility(View.INVISIBLE);
                    ivClip.setScaleX(-1.0f);
                } else {
                    clKeyboardInput.setVisibility(View.VISIBLE);
                    ivClip.setScaleX(1.0f);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger-up, the KPSwitch helper shows the keyboard in coordination with the
                // panel.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        KPSwitchConflictUtil.showKeyboard(mKPSwitchFSPanelLinearLayout, mEditText);
                        break;
                    default:
                        break;
                }
                if (LiveVideoConfig.is1v6(mGetInfo.getPattern())) {
                    if ("in-class".equals(mGetInfo.getMode())) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) VoiceBarrageView.this.getRootView().getLayoutParams();
                        params.bottomMargin = 0;
                        LayoutParamsUtil.setViewLayoutParams(VoiceBarrageView.this.getRootView(), params);
                    }
                }
                // Returning false lets the EditText handle the touch itself, so focus and cursor
                // placement still work.
                return false;
            }
        });

        //键盘输入框文字变化时更新字数统计、发送按钮状态和输入框圆角
        mEditText.addTextChangedListener(new TextWatcher() {
            // The cursor position and length are captured before each change, so the English
            // filter can put the cursor back after removing characters.
            private int priviouslength;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                selectionEnd = mEditText.getSelectionEnd();
                priviouslength = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // In English speech mode all work moves to afterTextChanged, which strips Chinese
                // characters first; doing it here would count text that is about to change.
                if (mPresenter.useEnglishRecognization() && mPresenter.isUserSpeech()) {
                    return;
                }
                if (XesStringUtils.isSpace(s.toString())) {
                    tvSend.setEnabled(false);
                } else {
                    // Non-blank text re-enables send only after 5000 ms have passed since
                    // latestSendTime, matching the cooldown timer's length.
                    if (System.currentTimeMillis() - latestSendTime >= 5000) {
                        tvSend.setEnabled(true);
                    }
                }
                tvKeyboardCount.setText(getSpannableText(s.toString().length(), true));
                setPrimaryTextColor(s);
                // Corners get a smaller radius once the text wraps: 16 dp for more than one line,
                // 20 dp for a single line. The background is cast to GradientDrawable.
                GradientDrawable drawable = (GradientDrawable) mEditText.getBackground();
                if (mEditText.getLineCount() > 1) {
                    drawable.setCornerRadius(XesDensityUtils.dp2px(16));
                } else {
                    drawable.setCornerRadius(XesDensityUtils.dp2px(20));
                }
                mEditText.setBackground(drawable);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mPresenter.useEnglishRecognization() && mPresenter.isUserSpeech()) {
                    String temp = s.toString();
                    // Removes every character in U+4E00–U+9FA5. Cursor example: with length 5 and
                    // the cursor at 3, pasting "ab你" gives length 8; tempFlag has length 7, so the
                    // diff is 7 − 5 = 2 and the cursor lands at 3 + 2 = 5, just after "ab".
                    String tempFlag = temp.replaceAll("[\\u4e00-\\u9fa5]", "");
                    if (!tempFlag.equals(temp)) {
                        int tempFlagDiff = tempFlag.length() - priviouslength;
                        rlLanguageTips.setVisibility(View.VISIBLE);
                        mainHandler.removeCallbacks(setTipsGoneRunnable);
                        mainHandler.postDelayed(setTipsGoneRunnable, 2000);
                        // The watcher is removed around replace so the replacement does not
                        // re-enter this same afterTextChanged.
                        mEditText.removeTextChangedListener(this);
                        s.replace(0, s.length(), tempFlag);
                        mEditText.setSelection(selectionEnd + tempFlagDiff);
                        mEditText.addTextChangedListener(this);
                    }
                    // From here on it does the same send-state, counter and corner updates as
                    // onTextChanged, but on the filtered text.
                    if (XesStringUtils.isSpace(tempFlag)) {
                        tvSend.setEnabled(false);
                    } else {
                        if (System.currentTimeMillis() - latestSendTime >= 5000) {
                            tvSend.setEnabled(true);
                        }
                    }
                    tvKeyboardCount.setText(getSpannableText(tempFlag.length(), true));
                    setPrimaryTextColor(tempFlag);
                    GradientDrawable drawable = (GradientDrawable) mEditText.getBackground();
                    if (mEditText.getLineCount() > 1) {
                        drawable.setCornerRadius(XesDensityUtils.dp2px(16));
                    } else {
                        drawable.setCornerRadius(XesDensityUtils.dp2px(20));
                    }
                    mEditText.setBackground(drawable);
                }
            }
        });

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 当actionId == IME_ACTION_SEND时触发
                // 或者event.getKeyCode == ENTER时也触发
                // 注意，这是一定要判断event != null。因为在某些输入法上会返回null。
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
                    // Non-blank text consumes the action even when send is disabled during
                    // cooldown, so the IME does not act on it; blank text falls through and
                    // returns false.
                    if (!XesStringUtils.isSpace(mEditText.getText().toString())) {
                        if (tvSend.isEnabled()) {
                            tvSend.performClick();
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        mKPSwitchFSPanelLinearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams params = mKPSwitchFSPanelLinearLayout.getLayoutParams();
                //判断条件为了防止反复进入造成的 measure↔layout 死循环
                //同时处理了当软键盘显隐状态改变时于此刷新比例布局的高度
                if (params != null && params.height == KeyboardUtil.getValidPanelHeight(mContext)) {
                    //高度没变化就不进行重绘
                    return;
                }
                mKPSwitchFSPanelLinearLayout.refreshHeight(KeyboardUtil.getValidPanelHeight(mContext));
            }
        });

        tvRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Logs the retry, then restarts recognition with the parameters built in
                // initSpeechRecognitonNew.
                VoiceBarrageLog.snoClick(mContext, true, mLiveAndBackDebug);
                VoiceBarrageLog.sno3_1(mLiveAndBackDebug);
                VoiceBarrageLog.sno5_1(mLiveAndBackDebug);
                startSpeechRecognitionNew();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // If the login dialog is shown, the click is tracked and nothing is sent.
                if (VistorLoginAlertUtils.loginAlertDialog(mContext)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Any difference between the box and the recognized voiceText marks the message as
                // edited.
                if (!voiceText.equals(mEditText.getText().toString())) {
                    isEdit = true;
                }
                VoiceBarrageLog.sno6_1(mLiveAndBackDebug, isEdit ? "1" : "0");
                final long requestTime = System.currentTimeMillis();
                // The upload runs asynchronously. The local echo, cooldown and clearing below
                // happen at once, without waiting for the response.
                mPresenter.uploadVoiceBarrage(mEditText.getText().toString().trim(), speechDuration.get(), new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        if (AppConfig.DEBUG) {
                            logger.d("upload success：" +
                                    "responseEntity = " + responseEntity.getJsonObject().toString());
                        }
                        VoiceBarrageLog.snoSubmit(mContext, true, mLiveAndBackDebug, true);
                        VoiceBarrageLog.sno6_2(mLiveAndBackDebug, String.valueOf(System.currentTimeMillis() - requestTime));
                        JSONObject responseObj = (JSONObject) responseEntity.getJsonObject();
                        // 能量值
                        int energy = responseObj.optInt("energy");
                        // Traced: with no "isRepeat" key, energy is stored. With isRepeat false,
                        // energy is stored and isFirstUpload is set, so the result event is posted
                        // again. With isRepeat true, the previous mEnergy is kept. On the first
                        // send of a session isFirstUpload is already true from startVoiceBarrage,
                        // so the event posts and the flag drops to false.
                        if (responseObj.has("isRepeat")) {
                            if (!responseObj.optBoolean("isRepeat")) {
                                mEnergy = energy;
                                isFirstUpload = true;
                            }
                        } else {
                            mEnergy = energy;
                        }

                        // 首次上传时通知结果展示
                        if (isFirstUpload) {
                            isFirstUpload = false;
                            // The event delays its result display and turns off the energy and
                            // gold fly animations. Plugin id 7 is the same value later passed to
                            // displayEnergy.
                            ResultDataNotifyEvent resultDataNotifyEvent = new ResultDataNotifyEvent();
                            resultDataNotifyEvent.setResultData(responseObj);
                            resultDataNotifyEvent.setDelayShowResult(true);
                            resultDataNotifyEvent.setInteractId(VoiceBarrageLog.interactId);
                            resultDataNotifyEvent.setFlyEnergy(false);
                            resultDataNotifyEvent.setFlyGold(false);
                            resultDataNotifyEvent.setPluginId(7);
                            EventBus.getDefault().post(resultDataNotifyEvent);
                        }
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        // A failed upload zeroes the energy that will be displayed.
                        mEnergy = 0;
                        VoiceBarrageLog.snoSubmit(mContext, true, mLiveAndBackDebug, false);
                        logger.d("upload error：" +
                                "errorMsg = " + responseEntity.getErrorMsg());
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        mEnergy = 0;
                        VoiceBarrageLog.snoSubmit(mContext, true, mLiveAndBackDebug, false);
                        logger.d("upload failure：" +
                                "msg = " + msg);
                    }
                });
                // The student's own message is echoed locally with the self flag true.
                // DanmakuAction gets a "我：" prefix, while LiveDanmakuAction gets the bare text.
                // The box is read here, before setText("") below clears it.
                if (pattern == 13 || pattern == 25) {
                    if (danmakuAction == null) {
                        danmakuAction = ProxUtil.getProxUtil().get(mContext, DanmakuAction.class);
                    }
                    if (danmakuAction != null) {
                        VoiceBarrageLog.snoReceive(mContext, true, getLiveAndBackDebug(), "1");
                        danmakuAction.addDanmaku(new DanmakuEntity("我", "我：" + mEditText.getText().toString().trim(), mLiveAppUserInfo.getHeadImg(), true));
                    }
                } else {
                    if (mLiveDanmakuAction == null) {
                        mLiveDanmakuAction = ProxUtil.getProxUtil().get(mContext, LiveDanmakuAction.class);
                    }
                    if (mLiveDanmakuAction != null) {
                        VoiceBarrageLog.snoReceive(mContext, true, getLiveAndBackDebug(), "1");
                        mLiveDanmakuAction.addDanmaku(new LiveDanmakuEntity("我", mEditText.getText().toString().trim(), mLiveAppUserInfo.getHeadImg(), true), true);
                    }
                }
                isSend = true;
                // latestSendTime makes the text watchers wait 5000 ms before re-enabling send.
                latestSendTime = System.currentTimeMillis();
                tvSend.setEnabled(false);
                if (mPresenter.isUserSpeech()) {
                    mEditText.setHint("5s后可继续说");
                } else {
                    mEditText.setHint("5s后可继续发言");
                }
                // Clearing the box fires the TextWatcher, which resets the counter and keeps send
                // disabled.
                mEditText.setText("");
                mEditText.clearFocus();
                KeyboardUtil.hideKeyboard(mView);
                /**
                 * 倒数计时器开始
                 */
                sendTimer.start();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // A tap elsewhere on the barrage view hides the keyboard while the keyboard row is
        // visible. Returning false lets the touch continue.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (rlKeyboardInput.getVisibility() == View.VISIBLE) {
                    KeyboardUtil.hideKeyboard(mView);
                }
                return false;
            }
        });

        /**
         * 视频缩放时 rlyt_livebusiness_voicebarrage_root 重组
         */
        LiveVideoPoint.getInstance().addVideoSizeChange(mContext, new LiveVideoPoint.VideoSizeChange() {
            @Override
            public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
                // While the keyboard is up, the keyboard listener owns the margins, so resizing is
                // ignored until it hides.
                if (isShowing) {
                    return;
                }
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) VoiceBarrageView.this.getRootView().getLayoutParams();
                if (params == null) {
                    return;
                }
                // Recomputes the same margins as startVoiceBarrage: a bottom margin for 1v6
                // classes, right margin screenWidth − x4 for the half-body UI or
                // BusinessLiveUtil's value otherwise, and LiveVideoPoint's left margin.
                if (mGetInfo != null && BusinessLiveUtil.is1v6Class(mGetInfo)) {
                    params.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
                }
                if (mGetInfo != null && mGetInfo.isHalfBodyUI()) {
                    params.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x4;
                } else {
                    params.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
                }
                params.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                LayoutParamsUtil.setViewLayoutParams(VoiceBarrageView.this.getRootView(), params);
            }
        });
    }

    /**
     * Typed mode: the retry button is hidden and both the collapse toggle and the keyboard row are
     * shown.
     */
    private void initViewToNOSpeech() {
        tvRepeat.setVisibility(View.GONE);
        flClip.setVisibility(View.VISIBLE);
        rlKeyboardInput.setVisibility(View.VISIBLE);
    }

    /**
     * Used only in typed mode. With the keyboard up, the row spans the parent with no left margin.
     * Otherwise its width is x3 minus x2 (held as clipWidth); for example, 1500 − 300 = 1200 px.
     */
    private void switchInputWitchKeyBoard(boolean isShowKeyBords) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlKeyboardInput.getLayoutParams();

        int clipWidth = LiveVideoPoint.getInstance().x2;
        if (isShowKeyBords) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.leftMargin = 0;
        } else {
            layoutParams.width = LiveVideoPoint.getInstance().x3 - clipWidth;
        }
        rlKeyboardInput.setLayoutParams(layoutParams);
    }

    /**
     * 设置字数统计颜色，内容为空时重置统计
     */
    private void setPrimaryTextColor(CharSequence s) {
        // Both branches use the same gray. Empty text also rewrites the counter; with a limit of
        // 25 it shows "（0/25）".
        if (s.length() > 0) {
            tvKeyboardCount.setTextColor(mContext.getResources().getColor(R.color.COLOR_999999));
        } else {
            tvKeyboardCount.setText("（0/" + MAX_INPUT_CHAR_NUMBER + "）");
            tvKeyboardCount.setTextColor(mContext.getResources().getColor(R.color.COLOR_999999));
        }
    }

    /**
     * Logs the show events and sets the wave colours. Both permission-held paths call it before
     * recognition starts.
     */
    private void initVolumeWaveView() {
        VoiceBarrageLog.sno3_1(mLiveAndBackDebug);
        VoiceBarrageLog.snoShow(mContext, true, mLiveAndBackDebug);
        mVolumeWaveView.setLineColors(new int[]{
                0x33E02727, 0xCCE02727, 0xCCE02727, 0xCCE02727, 0xCCE02727, 0xCCE02727,
                0xCCE02727, 0x33E02727});
    }

    /**
     * Without RECORD_AUDIO it asks for the permission. onFinish starts recognition only if the
     * permission is now held; onDeny disables retry and falls back to an empty keyboard input;
     * onGuarantee starts recognition without setting up the wave. When the permission is already
     * held, it starts immediately.
     */
    private void checkAudioPermission() {
        if (!XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
            LiveActivityPermissionCallback callback = new LiveActivityPermissionCallback() {
                @Override
                public void onFinish() {
                    if (XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
                        tvRepeat.setEnabled(true);
                        llVoiceInput.setVisibility(View.VISIBLE);
                        initVolumeWaveView();
                        initSpeechRecogn();
                    }
                }

                @Override
                public void onDeny(String permission, int position) {
                    tvRepeat.setEnabled(false);
                    rlKeyboardInput.setVisibility(View.VISIBLE);
                    jumpKeyboard("");
                }

                @Override
                public void onGuarantee(String permission, int position) {
                    initSpeechRecogn();
                }
            };
            XesPermission.checkPermission(mContext, callback, new int[]{202});
        } else {
            llVoiceInput.setVisibility(View.VISIBLE);
            initVolumeWaveView();

            initSpeechRecogn();
        }
    }

    private void initSpeechRecogn() {
        initSpeechRecognitonNew();
    }

    /**
     * 初始化在线语音识别
     */
    private void initSpeechRecognitonNew() {
        // Builds the shared parameters and save path, then starts the first attempt. Later
        // attempts from retry or error restarts reuse these same parameters and path.
        speechManager = SpeechManager2.getInstance(mContext.getApplicationContext());
        mSpeechOnlineParamEntity = new SpeechOnlineParamEntity();
        dir = LiveCacheFile.geCacheFile(mContext, "voicebarrage");
        // Deleting first discards recordings from earlier sessions, and mkdirs then recreates the
        // directory if it is gone.
        XesFileUtils.deleteDir(dir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        localSaveFile = new File(dir, "ise" + System.currentTimeMillis() + ".mp3");
        mSpeechOnlineParamEntity.setEventType("VoiceBarrage");
        mSpeechOnlineParamEntity.setRecogType(3);
        mSpeechOnlineParamEntity.setPid(mPresenter.getPid());
        mSpeechOnlineParamEntity.setLocalSavePath(localSaveFile.getPath());
        mSpeechOnlineParamEntity.setCourse_id(mPresenter.getCourseId());
        mSpeechOnlineParamEntity.setEnglish(mPresenter.useEnglishRecognization());
        startSpeechRecognitionNew();
    }

    /**
     * 跳转键盘页
     */
    private void jumpKeyboard(String content) {
        // Ends speech input and shows the keyboard row prefilled with content. An empty content
        // means recognition failed and is logged as 0, otherwise 1. voiceText keeps the content so
        // a later send can tell whether it was edited.
        if (mVolumeWaveView != null) {
            mVolumeWaveView.stopRecord();
        }
        voiceText = content;
        VoiceBarrageLog.snoTextPopup(mContext, true, mLiveAndBackDebug, content.isEmpty() ? 0 : 1);
        VoiceBarrageLog.sno4_1(mLiveAndBackDebug, content.isEmpty() ? "0" : "1");

        // Cancels the recognizer, restores any muted volume and removes the three prompt
        // runnables, so no timer can trigger another jump afterwards.
        stopSpeechRecognition();
        llVoiceInput.setVisibility(View.GONE);
        mVolumeWaveView.setVisibility(View.GONE);
        rlKeyboardInput.setVisibility(View.VISIBLE);

        // setText fires the TextWatcher, which enables send for non-blank text once the cooldown
        // has passed. Only the blank case needs the explicit disable below.
        mEditText.setText(content);
        mEditText.requestFocus();
        mEditText.setSelection(mEditText.getText().toString().length());
        tvKeyboardCount.setText(getSpannableText(mEditText.getText().toString().length(), true));

        if (XesStringUtils.isSpace(content)) {
            tvSend.setEnabled(false);
        }
    }

    /**
     * 识别开始：媒体音量静音，并设置未识别时的提示
     */
    private void speechStartTip() {
        // Runs from onBeginOfSpeech, so the prompt delays are measured from the moment speech
        // begins, not from when recognition started.
        logger.d("onBeginOfSpeech()");
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // maxVolume * 0f always gives 0, so the music stream is fully muted; forbidVolume
            // marks that currentVolume must be restored.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (maxVolume * 0f), 0);
            forbidVolume = true;
        }

        // Schedules the three escalating prompts at 3, 6 and 7 seconds; any stop removes them.
        mainHandler.postDelayed(threeSecondsRunnable, 3000);
        mainHandler.postDelayed(sixSecondsRunnable, 6000);
        mainHandler.postDelayed(sevenSecondsRunnable, 7000);
    }

    private void startSpeechRecognitionNew() {
        // If BusinessLiveUtil reports RTC speech, the recognizer gets record flag 1 and RTC is
        // switched to transfer speech; otherwise the flag is 0.
        if (BusinessLiveUtil.isRtcSpeech(mGetInfo, false)) {
            mSpeechOnlineParamEntity.setIsNeedRecord(1);
            RTCControler.getInstance(mContext).setTransferSpeech(true, true);
        } else {
            mSpeechOnlineParamEntity.setIsNeedRecord(0);
        }
        // Each attempt starts unrecognized: it hides the keyboard, shows the voice UI, and resets
        // the hint, counter and duration before the recognizer starts.
        recognizeSuccess = false;
        KeyboardUtil.hideKeyboard(mView);
        llVoiceInput.setVisibility(View.VISIBLE);
        mVolumeWaveView.setVisibility(View.VISIBLE);
        rlKeyboardInput.setVisibility(View.GONE);

        tvVoiceMsg.setText(HINT);
        tvVoiceCount.setText("");
        if (mVolumeWaveView != null) {
            mVolumeWaveView.startRecord();
        }

        speechDuration.set(0);
        speechManager.startRecog(mSpeechOnlineParamEntity, new EvaluatorOnlineListener() {
            @Override
            public void onBeginOfSpeech() {
                speechStartTip();
            }

            @Override
            public void onResult(ResultOnlineEntity resultOnlineEntity) {
                logger.d("onResult:status = " + resultOnlineEntity.getStatus() +
                        ", errorNo = " + resultOnlineEntity.getErrorNo() +
                        " ,result: " + resultOnlineEntity.getResult());
                // Status 0 is a final result, 1 a partial result and −100 an ending error. Any
                // other status is ignored.
                if (resultOnlineEntity.getStatus() == 0) {
                    onEvaluatorSuccessOnline(resultOnlineEntity, true);//识别完成
                } else if (resultOnlineEntity.getStatus() == -100) {
                    onEvaluatorErrorOnline(resultOnlineEntity);//结束
                } else if (resultOnlineEntity.getStatus() == 1) {
                    onEvaluatorSuccessOnline(resultOnlineEntity, false);//实时返回
                }
            }

            @Override
            public void onVolumeUpdate(int volume) {
                logger.d("onVolumeUpdate: volume = " + volume);
                // The volume is tripled before display, so a reported 10 draws as 30.
                mVolumeWaveView.setVolume(volume * 3);
            }

        });
    }


    /**
     * 在线识别结果
     */
    private void onEvaluatorSuccessOnline(ResultOnlineEntity resultOnlineEntity, boolean isFinal) {
        logger.d("onEvaluatorSuccess(): isFinished = " + isFinal);
        // Empty text is dropped for both partial and final results, so an empty final result does
        // not leave voice mode; only the timers or an error do.
        String speech_str = resultOnlineEntity.getCurString();
        if (TextUtils.isEmpty(speech_str)) {
            return;
        }
        jumpKeyboardSuccess(isFinal, speech_str, getInt(resultOnlineEntity.getSpeechDuration()));
    }

    /**
     * Rounds half up to an int, for example 2.5 → 3 and 2.49 → 2. BigDecimal.valueOf uses the
     * double's shortest string form, so 2.5 is rounded exactly.
     */
    private int getInt(double speechDuration) {
        BigDecimal decimal = BigDecimal.valueOf(speechDuration);
        return Integer.parseInt(decimal.setScale(0, BigDecimal.ROUND_HALF_UP).toString());
    }

    /**
     * Capitalises the first character ("hello world" → "Hello world") and stores the duration.
     * Text over the limit is cut and sent to the keyboard at once even if it is only partial; 30
     * characters with a limit of 25 keep the first 25. A final result goes to the keyboard. A
     * partial result only updates the preview and sets recognizeSuccess, which silences the timed
     * prompts.
     */
    private void jumpKeyboardSuccess(boolean isFinal, String result, int speechDuration) {
        if (result.length() > 1) {
            result = result.substring(0, 1).toUpperCase() + result.substring(1);
        } else {
            result = result.toUpperCase();
        }
        this.speechDuration.set(speechDuration);
        if (result.length() > MAX_INPUT_CHAR_NUMBER) {
            result = result.substring(0, MAX_INPUT_CHAR_NUMBER);
            tvVoiceMsg.setText(result);
            tvVoiceCount.setText(getSpannableText(result.length(), true));
            recognizeSuccess = true;
            jumpKeyboard(result);
            // uploadLOG runs after jumpKeyboard, so voiceText already holds this result when the
            // log map is built.
            uploadLOG();
            return;
        }
        logger.d("=====speech evaluating: " + result);
        if (isFinal) {
            jumpKeyboard(result);
            uploadLOG();
        } else {
            if (!XesStringUtils.isEmpty(result)) {
                tvVoiceMsg.setText(result);
                tvVoiceCount.setText(getSpannableText(result.length(), true));
                recognizeSuccess = true;
            }
        }
    }

    /**
     * 在线识别出错，进入键盘模式 */
    private void onEvaluatorErrorOnline(ResultOnlineEntity resultOnlineEntity) {
        logger.d("onEvaluatorError()");
        // Error numbers 1302 and 1300 restart recognition after 300 ms instead of falling back.
        // Stopping first cancels the current attempt and clears its prompts and mute.
        if (resultOnlineEntity.getErrorNo() == 1302 || resultOnlineEntity.getErrorNo() == 1300) {
            logger.d("声音有点小，再来一次哦！");
            stopSpeechRecognition();
            mView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startSpeechRecognitionNew();
                }
            }, 300);
        } else {
            // The other listed error numbers fall back to an empty keyboard. For 1131–1133 the log
            // message depends on whether NetWorkHelper reports a network state of 0.
            if (resultOnlineEntity.getErrorNo() == 1101) {
                logger.d("麦克风不可用，快去检查一下！");
                jumpKeyboard("");
            } else if (resultOnlineEntity.getErrorNo() == 1131 || resultOnlineEntity.getErrorNo() == 1132 || resultOnlineEntity.getErrorNo() == 1133) {
                if (NetWorkHelper.getNetWorkState(mContext) == 0) {
                    logger.d("好像没网了，快检查一下!");
                } else {
                    logger.d("服务器连接不上!");
                }
                jumpKeyboard("");
            } else if (resultOnlineEntity.getErrorNo() == -1109) {
                logger.d("离线测评重新build，要取消到旧的！");
                jumpKeyboard("");
            } else {
                // An unlisted error keeps any partial text already shown in the preview by
                // carrying it into the keyboard.
                if (recognizeSuccess) {
                    jumpKeyboard(tvVoiceMsg.getText().toString());
                } else {
                    jumpKeyboard("");
                }
            }
        }
    }

    /**
     * Builds the character counter. The header form for length 7 with limit 25 is "（7/25）", with
     * the colour span over indices 1 to 2, just the "7". The plain form is "7/25", spanning 0 to
     * 1.
     */
    private SpannableStringBuilder getSpannableText(int length, boolean isheader) {
        SpannableStringBuilder style;
        String value = length + "";
        int color = Color.parseColor("#999999");
        //为数字部分设置颜色
        if (isheader) {
            style = new SpannableStringBuilder("（" + length + "/" + MAX_INPUT_CHAR_NUMBER + "）");
            style.setSpan(new ForegroundColorSpan(color), 1, 1 + value.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            style = new SpannableStringBuilder(length + "/" + MAX_INPUT_CHAR_NUMBER);
            style.setSpan(new ForegroundColorSpan(color), 0, value.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return style;
    }

    private void showNewToast(String toastContent) {
        BigLiveToast.showToast(toastContent, false);
    }

    /**
     * Can run more than once: the volume is restored only while forbidVolume is set, and removing
     * callbacks that are not queued has no effect.
     */
    private void stopSpeechRecognition() {
        logger.d("stopSpeechRecognition()");
        if (this.speechManager != null) {
            this.speechManager.cancel();
        }
        if (mAudioManager != null) {
            if (forbidVolume) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                forbidVolume = false;
            }
        }
        mainHandler.removeCallbacks(threeSecondsRunnable);
        mainHandler.removeCallbacks(sixSecondsRunnable);
        mainHandler.removeCallbacks(sevenSecondsRunnable);
    }

    /**
     * Returns at once if the root view already has a parent, so a repeated start does not attach
     * it twice. Otherwise it disables scaling, logs, shows a toast only when the activity is
     * resumed, attaches the view with the same margin rules videoSizeChange uses, resets session
     * state through initData and resets isFirstUpload.
     */
    @Override
    public void startVoiceBarrage(String msg) {
        logger.d("startVoiceBarrage()");
        if (getRootView().getParent() != null) {
            return;
        }
        BusinessUtil.setScaleEnable(mContext, false);
        VoiceBarrageLog.snoStart(mContext, true, mLiveAndBackDebug);
        if (mLiveAndBackDebug != null) {
            VoiceBarrageLog.sno2_1(mLiveAndBackDebug, msg);
        } else {
            XrsCrashReport.postCatchedException(new LiveException(TAG));
        }
        // The context is cast to ActivityStatic, so it must implement that interface.
        if (((ActivityStatic) mContext).isResume()) {
            showNewToast(mPresenter.isUserSpeech() ? "老师开启了语音弹幕" : "老师开启了弹幕");
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mGetInfo != null && BusinessLiveUtil.is1v6Class(mGetInfo)) {
            params.bottomMargin = BusinessLiveUtil.getBottomMargin(mGetInfo);
        }
        if (mGetInfo != null && mGetInfo.isHalfBodyUI()) {
            params.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x4;
        } else {
            params.rightMargin = BusinessLiveUtil.getRightMargin(mGetInfo);
        }
        params.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
        mLiveViewAction.addView(LiveVideoLevel.LEVEL_VOICE_BARRAGE, getRootView(), params);
        initData();
        // Listeners are installed on the first start only; later starts reuse them.
        if (!listenerInited) {
            initListener();
            listenerInited = true;
        }
        isFirstUpload = true;
    }

    /**
     * When the teacher stops, an attempt still in voice mode moves to the keyboard with any
     * partial text, and the 2.1 s countdown then hides the input. In 1v6 the energy is shown and
     * cleared here, so endVoiceBarrage does not show it again.
     */
    @Override
    public void stopVoiceBarrage() {
        logger.d("stopVoiceBarrage()");
        VoiceBarrageLog.snoEnd(mContext, true, mLiveAndBackDebug);
        VoiceBarrageLog.sno10_1(mLiveAndBackDebug);
        if (llVoiceInput != null && llVoiceInput.getVisibility() == View.VISIBLE) {
            if (recognizeSuccess) {
                jumpKeyboard(tvVoiceMsg.getText().toString());
            } else {
                jumpKeyboard("");
            }
        }
        // Student input stays usable until the countdown's onFinish hides the input views.
        countDownTimer.start();
        // 1V6在停止时显示能量
        if (LiveVideoConfig.is1v6(pattern)) {
            IMotivateAchievementAction motivateAchievementAction =
                    ProxUtil.getProvide(mContext, IMotivateAchievementAction.class);
            if (motivateAchievementAction != null) {
                motivateAchievementAction.displayEnergy(7, mEnergy);
            }
            mEnergy = 0;
        }
    }

    /**
     * Final teardown. Non-1v6 classes show energy here; in every class the energy is zeroed, the
     * root view is removed, and both keyboard listeners are removed so a later startVoiceBarrage
     * can register fresh ones.
     */
    @Override
    public void endVoiceBarrage() {
        logger.d("endVoiceBarrage()");
        // 非1V6在结束时显示能量
        if (!LiveVideoConfig.is1v6(pattern)) {
            IMotivateAchievementAction motivateAchievementAction =
                    ProxUtil.getProvide(mContext, IMotivateAchievementAction.class);
            if (motivateAchievementAction != null) {
                motivateAchievementAction.displayEnergy(7, mEnergy);
            }
        }
        mEnergy = 0;
        mLiveViewAction.removeView(getRootView());
        KeyboardUtil.unRegistKeyboardShowingListener(this);
        if (mKeyboardAttachListener != null) {
            KeyboardUtil.detach((Activity) mContext, mKeyboardAttachListener);
            mKeyboardAttachListener = null;
        }
        VoiceBarrageLog.snoEndShow(mContext, true, mLiveAndBackDebug);
    }

    /**
     * Messages from others are added with the self flag false. Patterns 13 and 25 join name and
     * message with a full-width colon, while other patterns pass the message alone.
     */
    @Override
    public void receiveDanmakuMsg(LiveDanmakuEntity danmukuMsg) {
        if (pattern == 13 || pattern == 25) {
            if (danmakuAction == null) {
                danmakuAction = ProxUtil.getProxUtil().get(mContext, DanmakuAction.class);
            }
            if (danmakuAction != null) {
                danmakuAction.addDanmaku(new DanmakuEntity(danmukuMsg.getName(), danmukuMsg.getName() + "：" +
                        danmukuMsg.getMessage(), danmukuMsg.getImgPath(), false));
            }
            VoiceBarrageLog.snoReceive(mContext, true, getLiveAndBackDebug(), "0");
        } else {
            if (mLiveDanmakuAction == null) {
                mLiveDanmakuAction = ProxUtil.getProxUtil().get(mContext, LiveDanmakuAction.class);
            }
            if (mLiveDanmakuAction != null) {
                VoiceBarrageLog.snoReceive(mContext, true, getLiveAndBackDebug(), "0");
                mLiveDanmakuAction.addDanmaku(new LiveDanmakuEntity(danmukuMsg.getName(),
                        danmukuMsg.getMessage(), danmukuMsg.getImgPath(), false), true);
            }
        }
    }

    /**
     * 老师小手、击掌的使用
     */
    @Override
    public void receiveTeacherPraise(int praiseType) {
        // A view can have only one parent, so praiseView is detached from any earlier parent
        // before being added again.
        ViewGroup viewGroup = (ViewGroup) praiseView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(praiseView);
        }
        mLiveViewAction.addView(praiseView);

        VoiceBarrageLog.snoPraise(mContext, true, mLiveAndBackDebug, praiseType == 1);
        // praiseType 1 plays the thumbs-up and 2 the handclap. Any other value still attaches
        // praiseView but plays nothing.
        if (praiseType == 1) {
            VoiceBarrageLog.sno8_1(mLiveAndBackDebug);
            lottieThumbsUp.setVisibility(View.VISIBLE);
            lottieThumbsUp.useHardwareAcceleration(true);
            lottieThumbsUp.playAnimation();
        } else if (praiseType == 2) {
            VoiceBarrageLog.sno8_2(mLiveAndBackDebug);
            lottieHandclap.setVisibility(View.VISIBLE);
            lottieHandclap.useHardwareAcceleration(true);
            lottieHandclap.playAnimation();
        }

        // Listeners are replaced rather than added on each praise, so they do not pile up. Each
        // one hides its animation when it ends, ready for the next praise.
        lottieThumbsUp.removeAllAnimatorListeners();
        lottieThumbsUp.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                lottieThumbsUp.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        lottieHandclap.removeAllAnimatorListeners();
        lottieHandclap.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lottieHandclap.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void receiveTeacherRemind() {
        VoiceBarrageLog.snoReceiveRemind(mContext, true, mLiveAndBackDebug);
        VoiceBarrageLog.sno8_3(mLiveAndBackDebug);
        // The reminder toast appears only if nothing has been sent since the last initData.
        if (!isSend) {
            showNewToast(mPresenter.isUserSpeech() ? "老师在等你，快快开口哦" : "老师在等你，快快发言");
        }
    }

    @Override
    public void setPresenter(VoiceBarrageContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * Replaces the container used for attaching and removing the root view and praiseView.
     */
    @Override
    public void setLiveViewAction(LiveViewAction liveViewAction) {
        this.mLiveViewAction = liveViewAction;
    }

    @Override
    public void setVideoLayout(LiveVideoPoint liveVideoPoint) {

    }

    /**
     * Only typed mode resizes the input row. Hiding the keyboard also hides the KPSwitch panel.
     */
    @Override
    public void onKeyboardShowing(boolean isShowing) {
        XesLog.dt(TAG, "onKeyboardShowing :" + isShowing);
        if (!mPresenter.isUserSpeech()) {
            switchInputWitchKeyBoard(isShowing);
        }
        if (!isShowing) {
            mKPSwitchFSPanelLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Created lazily by uploadCloud and reused for later uploads.
     */
    XesCloudUploadBusiness uploadBusiness;

    /**
     * Uploads the recording in localSaveFile. Only on success does it log a record with user, live
     * id, recognized text and the file URL; a failure is only logged locally. mData is final so
     * the callback can add the URL to the same map.
     */
    private void uploadLOG() {
        Loger.d(TAG, "开始上传录音文件");
        final Map mData = new HashMap();
        mData.put("logtype", "audio_upload");
        mData.put("userid", mGetInfo.getStuId());
        mData.put("liveid", mGetInfo.getId());
        mData.put("text", voiceText);
        mData.put("sno", "5.1");
        uploadCloud(localSaveFile.getPath(), new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                Loger.d(TAG, "上传录音文件成功");
                XesCloudResult result = (XesCloudResult) objects[0];
                mData.put("audioUrl", result.getHttpPath());
                mData.put("upload", "success");
                VoiceBarrageLog.snoRecognitionResultAndUrlLog(mContext, mData);
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                Loger.d(TAG, "上传录音文件失败");
            }
        });
    }

    /**
     * Adapts XesStsUploadListener to the callback. Success passes the XesCloudResult as the first
     * argument, which uploadLOG casts back; errors pass status 0 with the message; progress is
     * ignored.
     */
    private void uploadCloud(String filePath, final AbstractBusinessDataCallBack callBack) {
        if (uploadBusiness == null) {
            uploadBusiness = new XesCloudUploadBusiness(mContext);
        }
        CloudUploadEntity uploadEntity = new CloudUploadEntity();
        uploadEntity.setFilePath(filePath);
        uploadEntity.setCloudPath(CloudDir.LIVE_SPEECH_AND_VOICE);
        uploadEntity.setType(2);
        uploadBusiness.asyncUpload(uploadEntity, new XesStsUploadListener() {
            @Override
            public void onSuccess(XesCloudResult result) {
                logger.i("upload Success:" + result.getHttpPath());
                callBack.onDataSucess(result);
            }

            @Override
            public void onProgress(XesCloudResult result, int progress) {
            }

            @Override
            public void onError(XesCloudResult result) {
                logger.e("upload Error:" + result.getErrorMsg());
                callBack.onDataFail(0, result.getErrorMsg());
            }
        });
    }

    /**
     * stopSpeechRecognition runs before release, so a muted volume is restored and pending prompts
     * are removed. The manager is then nulled, so later stops skip cancelling it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Loger.d(TAG, "VoiceBarrageView onDestroy");
        if (mVolumeWaveView != null) {
            mVolumeWaveView.stopRecord();
            mVolumeWaveView.destroy();
        }
        if (speechManager != null) {
            stopSpeechRecognition();
            speechManager.release();
            speechManager = null;
        }
        KeyboardUtil.unRegistKeyboardShowingListener(this);
    }

}
