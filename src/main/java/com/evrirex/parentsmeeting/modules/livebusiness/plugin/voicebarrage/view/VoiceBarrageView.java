/*
 * Runs the live-class barrage input panel: the user speaks or types a short message, sends it to
 * the server through the presenter, and sees it echoed as their own danmu. A start call adds the
 * panel to the room layout, sets limits and listeners, and either requests microphone permission
 * and starts online speech recognition or shows keyboard-only input. Recognition results, the
 * 3/6/7-second fallback timers and recognition errors all end in jumpKeyboard, which moves the
 * text into the edit box for sending. A stop call starts a two-second countdown that hides the
 * panel. An end call publishes the earned energy and removes the view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.view;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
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

import androidx.constraintlayout.widget.ConstraintLayout;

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
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XrsCrashReport;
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
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.danmu.DanmuBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.livevideoscale.VideoScaleBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.entity.LiveDanmakuEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.log.VoiceBarrageLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.voicebarrage.mvp.VoiceBarrageContract;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LineWaveVoiceExtendView;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LiveCacheFile;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 语音弹幕
 */
public class VoiceBarrageView extends BaseLivePluginView implements VoiceBarrageContract.View, KeyboardUtil.OnKeyboardShowingListener {
    
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    private static final String TAG = "VoiceBarrageView";

    protected ILiveRoomProvider mLiveRoomProvider;
    
    protected BaseLivePluginDriver mBaseLivePluginDriver;

    /**
     * Injected through setPresenter and read during startVoiceBarrage, so it must be set before
     * any start call.
     */
    private VoiceBarrageContract.Presenter mPresenter;
    
    /**
     * Inflated root of this plugin view; used as the token for hiding the keyboard and as the
     * handler for the delayed recognition restart.
     */
    private View mView;

    /**
     * 控制面板按钮
     */
    ImageView ivClip;
    
    /**
     * Toggle that collapses or expands the keyboard input area; its selected state is the only
     * record of whether the area is collapsed.
     */
    ViewGroup flClip;
    
    /**
     * 控制面板的内容
     */
    private ViewGroup rlKeyboardInput, clKeyboardInput;
    
    /**
     * 键盘按钮的阴影
     */
    private ImageView ivShadow;
    
    /**
     * 点赞动画的容器
     */
    EmptyRelePlugView emptyRelePlugView;
    
    private TextView tvTopTips;

    /**
     * 语音录入的内容
     */
    private LinearLayout llVoiceInput;
    
    private RelativeLayout rlLanguageTips;
    
    private TextView tvVoiceMsg, tvVoiceCount, tvRepeat;

    private LineWaveVoiceExtendView mVolumeWaveView;
    
    /**
     * 键盘面板
     */
    protected KPSwitchFSPanelLinearLayout mKPSwitchFSPanelLinearLayout;
    
    protected EditText mEditText;

    private TextView tvSend, tvKeyboardCount;

    private LottieAnimationView lottieThumbsUp, lottieHandclap;
    
    private View praiseView;

    /**
     * Cache directory for recordings and the file recognition writes into; the directory is wiped
     * and a new file name is chosen at each recognition init.
     */
    private File dir, localSaveFile;

    /**
     * Created lazily on the first upload and reused for later ones.
     */
    XesCloudUploadBusiness uploadBusiness;
    
    /**
     * Character limit for typed and recognized text: 80 in English speech mode, 25 otherwise. It
     * drives the input length filter, the counter text and the truncation of recognition results.
     */
    private int MAX_INPUT_CHAR_NUMBER;
    
    private boolean isUseNewRecognizer = true;
    
    private SpeechOnlineParamEntity mSpeechOnlineParamEntity;
    
    /**
     * Rounded speech duration from the latest recognition result; reset to 0 at each recognition
     * start and sent with the upload.
     */
    private AtomicInteger speechDuration = new AtomicInteger(0);
    /**
     * Recognition start time, used only to log the elapsed time per recognized character.
     */
    private long startTime;

    private AudioManager mAudioManager;
    
    /**
     * The music stream volume saved when recognition begins, so stopSpeechRecognition can put it
     * back.
     */
    private int maxVolume = 0;
    private int currentVolume = 0;
    /**
     * Set once a non-empty interim or truncated result arrives; the delayed fallback runnables and
     * the timeout branches check it to decide whether to keep the recognized text.
     */
    private boolean recognizeSuccess = false;
    /**
     * True only while the music stream is muted by this view, so the volume is restored once and
     * only when it was changed here.
     */
    private boolean forbidVolume = false;
    
    private SpeechManager2 speechManager;
    
    /**
     * Set by the first send and cleared at each start; a teacher reminder only shows a toast while
     * it is false.
     */
    private boolean isSend = false;
    
    /**
     * Becomes true when the sent text differs from the recognized voiceText, and stays true until
     * the next start.
     */
    private boolean isEdit = false;
    
    /**
     * Text last handed to jumpKeyboard (empty after a fallback), compared at send time to detect
     * edits and logged with the recording upload.
     */
    private String voiceText = "";
    
    /**
     * Time of the last send; text changes only re-enable the send button once 5 seconds have
     * passed since it.
     */
    private long latestSendTime = 0;

    private String mName;

    private int pattern;

    /**
     * 发送弹幕获得的能量值
     */
    protected int mEnergy;
    
    /**
     * 语音录入时的提示文案
     */
    private String HINT = "语音录入中，大声开口说哦（25字以内）";
    
    private String SAY_AGAIN = "没听清，请重说";
    
    private String KEYBOARD_INPUT = "抱歉没听清，请手动输入";
    
    /**
     * 语音输入三秒后给出相应的文案
     */
    private Runnable threeSecondsRunnable = new Runnable() {
        @Override
        public void run() {
            // Each of the three recognition fallbacks checks this flag, so any interim result
            // stops them from replacing the shown text or forcing the keyboard;
            // stopSpeechRecognition also removes all three from the handler.
            if (!recognizeSuccess) {
                tvVoiceMsg.setText(SAY_AGAIN);
            }
        }
    };
    /**
     * 语音输入六秒后给出相应的文案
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
     * 语音输入七秒后弹出键盘
     */
    private Runnable sevenSecondsRunnable = new Runnable() {
        @Override
        public void run() {
            if (!recognizeSuccess) {
                // After 7 silent seconds this stops recognition and opens the empty keyboard
                // input.
                jumpKeyboard("");
            }

        }
    };
    /**
     * 隐藏语言提示
     */
    private Runnable setTipsGoneRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted 2 seconds after the Chinese-character warning appears; the watcher removes
            // any pending copy first, so repeated warnings extend the display.
            rlLanguageTips.setVisibility(View.GONE);
        }
    };
    
    /**
     * True means the next successful upload opens the result view. It is reset at each start and
     * whenever the server reports a non-repeat send.
     */
    private boolean isFirstUpload = true;

    /**
     * 软键盘是否显示
     */
    protected boolean isShowing = false;

    /**
     * Guards initListener so repeated start calls do not stack click, touch and text listeners on
     * the same views.
     */
    private boolean listenerInited = false;

    /**
     * Layout listener returned by the keyboard attach helper; releaseView detaches it and clears
     * it, and the next start attaches a new one.
     */
    protected ViewTreeObserver.OnGlobalLayoutListener mKeyboardAttachListener;
    
    /**
     * Send cooldown: 5100 ms with a 1000 ms step makes the first tick arrive with about 5100 ms
     * left, which rounds to 5, matching the "5s" hint set at send time, then counts down 4, 3, 2,
     * 1.
     */
    private CountDownTimer sendTimer = new CountDownTimer(5100, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            logger.d("sendTimer: onTick() " + millisUntilFinished);

            // Rounds to the nearest whole second, so 3900 ms left shows 4 and 3100 ms left shows
            // 3; a value that rounds to 0 leaves the hint unchanged.
            int milliseconds = (int) Math.round(millisUntilFinished / 1000.0);
            if (milliseconds > 0) {
                if (mPresenter.isUseSpeech()) {
                    mEditText.setHint("" + milliseconds + "s后可继续说");
                } else {
                    mEditText.setHint("" + milliseconds + "s后可继续发言");
                }
            }
        }
        
        @Override
        public void onFinish() {
            // At the end of the cooldown the hint is reset and send is re-enabled only if text was
            // typed meanwhile, because the text watcher refused to enable it during the 5 seconds.
            mEditText.requestFocus();
            mEditText.setHint("点击输入信息");
            if (!XesStringUtils.isEmpty(mEditText.getText())) {
                tvSend.setEnabled(true);
            }
        }
    };
    
    /**
     * 计时两秒后退出语音弹幕
     */
    private CountDownTimer countDownTimer = new CountDownTimer(2100, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Same rounding as the send timer: 2100 ms total gives ticks showing 2 and then 1
            // before the panel closes.
            int milliseconds = (int) Math.round(millisUntilFinished / 1000.0);
            if (milliseconds > 0) {
                tvTopTips.setVisibility(View.VISIBLE);
                if (mPresenter.isUseSpeech()) {
                    tvTopTips.setText(milliseconds + "s 后会结束语音弹幕");
                } else {
                    tvTopTips.setText(milliseconds + "s 后会结束弹幕");
                }
            }
        }
        
        @Override
        public void onFinish() {
            // When the countdown ends every input area is hidden and the keyboard and panel are
            // closed; the view itself stays attached until endVoiceBarrage calls releaseView.
            tvTopTips.setVisibility(View.GONE);
            mVolumeWaveView.setVisibility(View.GONE);
            llVoiceInput.setVisibility(View.GONE);
            rlKeyboardInput.setVisibility(View.GONE);
            KPSwitchConflictUtil.hidePanelAndKeyboard(mKPSwitchFSPanelLinearLayout);
            clearDanmu();
        }
    };

    /**
     * Keeps the plugin driver and room provider, which later calls use to add and remove views,
     * read anchor rectangles and reach the loggers.
     */
    public VoiceBarrageView(Context context, BaseLivePluginDriver pluginDriver, ILiveRoomProvider liveRoomProvider) {
        super(context);
        mBaseLivePluginDriver = pluginDriver;
        mLiveRoomProvider = liveRoomProvider;
    }

    @Override
    public void initViews() {
        // Binds the child views from the layout; send starts disabled until the text watcher or
        // cooldown enables it.
        ivClip = findViewById(R.id.iv_livebusiness_voicebarrage_clip);
        flClip = findViewById(R.id.fl_livebusiness_voicebarrage_clip);
        rlKeyboardInput = findViewById(R.id.rl_livebusiness_voicebarrage_keyboard);
        clKeyboardInput = findViewById(R.id.cl_livebusiness_voicebarrage_keyboard);
        ivShadow = findViewById(R.id.shadow_livebusiness_voicebarrage_keyboard);
        llVoiceInput = findViewById(R.id.ll_livebusiness_voicebarrage_voice);
        tvTopTips = findViewById(R.id.tv_livebusiness_voicebarrage_top_tips);
        tvVoiceMsg = findViewById(R.id.tv_livebusiness_voicebarrage_voice_msg);
        tvVoiceCount = findViewById(R.id.tv_livebusiness_voicebarrage_voice_count);
        mVolumeWaveView = findViewById(R.id.vwv_livebusiness_voicebarrage_wave);
        mKPSwitchFSPanelLinearLayout = findViewById(R.id.ll_livebusiness_voicebarrage_panelroot);
        tvRepeat = findViewById(R.id.tv_livebusiness_voicebarrage_repeat);
        mEditText = findViewById(R.id.et_livebusiness_voicebarrage_input);
        tvSend = findViewById(R.id.tv_livebusiness_voicebarrage_send);
        tvSend.setEnabled(false);
        tvKeyboardCount = findViewById(R.id.tv_livebusiness_voicebarrage_keyboard_count);
        rlLanguageTips = findViewById(R.id.rl_livebusiness_voicebarrage_language_tips);

        // The praise animation layout is inflated detached and reused; receiveTeacherPraise moves
        // it into a fresh container each time.
        praiseView = View.inflate(mContext, R.layout.live_business_voicebarrage_praise_layout, null);
        lottieHandclap = (LottieAnimationView) praiseView.findViewById(R.id.lav_livebusiness_voicebarrage_handclap);
        lottieThumbsUp = (LottieAnimationView) praiseView.findViewById(R.id.lav_livebusiness_voicebarrage_thumbs_up);

        mView = getInflateView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_voicebarrage_layout_new;
    }

    /**
     * 数据初始化和界面赋值
     */
    public void initParamsAndView() {
        // Uses the real name when present and falls back to the nickname.
        if (!TextUtils.isEmpty(mLiveRoomProvider.getDataStorage().getUserInfo().getRealName())) {
            mName = mLiveRoomProvider.getDataStorage().getUserInfo().getRealName();
        } else {
            mName = mLiveRoomProvider.getDataStorage().getUserInfo().getNickName();
        }

        // English recognition only widens the limit to 80 and swaps the hint when speech input is
        // on as well; typed English keeps 25.
        if (mPresenter.useEnglishRecognition() && mPresenter.isUseSpeech()) {
            MAX_INPUT_CHAR_NUMBER = 80;
            HINT = "语音录入中，大声说英语哦（80字以内）";
        } else {
            MAX_INPUT_CHAR_NUMBER = 25;
        }
        // Passing an empty sequence resets the counter to the "（0/N）" form with the limit chosen
        // above.
        setPrimaryTextColor("");
        // The length filter makes the limit hard for typing, while recognized text is truncated
        // separately in jumpKeyboardSuccess.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_INPUT_CHAR_NUMBER)});
        tvVoiceMsg.setText(HINT);

        llVoiceInput.setVisibility(View.GONE);

        lottieThumbsUp.setVisibility(View.GONE);
        lottieHandclap.setVisibility(View.GONE);
        // Registers this view's own keyboard callback and, through setKeyboardAttachListener, a
        // second one that moves the whole panel; releaseView removes both.
        KeyboardUtil.registKeyboardShowingListener(this);
        setKeyboardAttachListener();

        // 是否发送
        isSend = false;
        // 是否编辑文字
        isEdit = false;
        // 语音输入的文字
        voiceText = "";

        // Speech mode starts recognition behind the permission check and hides the keyboard input;
        // otherwise only the keyboard input is shown.
        if (mPresenter.isUseSpeech()) {
            checkAudioPermission();
            tvRepeat.setVisibility(View.VISIBLE);
            rlKeyboardInput.setVisibility(View.GONE);
        } else { //未开启语音录入
            initViewToNOSpeech();
        }
    }
    // 设置输入框跟着软件盘动
    protected void setKeyboardAttachListener() {
        // The attach helper drives the panel root from keyboard changes; the context is cast to
        // Activity, so this view must be created with an Activity context.
        mKeyboardAttachListener = KeyboardUtil.attach(
                (Activity) mContext, //调用时Activity
                mKPSwitchFSPanelLinearLayout, //PanelRoot
                new KeyboardUtil.OnKeyboardShowingListener() {
                    @Override
                    public void onKeyboardShowing(boolean isShowing) {
                        VoiceBarrageView.this.isShowing = isShowing;

                        // Works on the current layout params, so the view must already be added to
                        // a ConstraintLayout parent, as startVoiceBarrage does before calling
                        // this.
                        ConstraintLayout.LayoutParams constraintLayoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();

                        if (isShowing) {
                            constraintLayoutParams.rightMargin = 0;
                            constraintLayoutParams.leftMargin = 0;

                        } else {
                            // When the keyboard hides, the side margins go back to the slide
                            // area's inset inside the full area, for example an "all" rect from 0
                            // to 1000 and a "ppt" rect from 100 to 900 give 100 on each side.
                            Rect anchorPPTRect = mLiveRoomProvider.getAnchorPointViewRect("ppt");
                            Rect anchorViewRect = mLiveRoomProvider.getAnchorPointViewRect("all");
                            constraintLayoutParams.rightMargin = anchorViewRect.right - anchorPPTRect.right;
                            constraintLayoutParams.leftMargin = anchorPPTRect.left - anchorViewRect.left;
                        }

                        LayoutParamsUtil.setViewLayoutParams(VoiceBarrageView.this, constraintLayoutParams);
                    }
                });
    }

    /**
     * Attaches all UI listeners once; it relies on initViews having bound the views and on mView
     * being non-null.
     */
    public void initListener() {
        flClip.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The selected state flips first and then picks the branch, so selected means
                // collapsed; the negative scaleX mirrors the arrow icon.
                flClip.setSelected(!flClip.isSelected());
                if (flClip.isSelected()) {
                    KeyboardUtil.hideKeyboard(mView);
                    clKeyboardInput.setVisibility(View.INVISIBLE);
                    ivShadow.setVisibility(View.INVISIBLE);
                    ivClip.setScaleX(-1);
                } else {
                    clKeyboardInput.setVisibility(View.VISIBLE);
                    ivShadow.setVisibility(View.VISIBLE);
                    ivClip.setScaleX(1);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // On finger lift the keyboard is shown through the panel-conflict helper
                        // so the panel root and keyboard stay in step.
                        KPSwitchConflictUtil.showKeyboard(
                                mKPSwitchFSPanelLinearLayout, mEditText);
                        break;
                    default:
                        break;
                }
                setEditTouchStatus();
                // Returning false leaves the touch to the EditText, so focus and cursor placement
                // still happen.
                return false;
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {

            // Cursor position and length from before the edit, used by afterTextChanged to place
            // the cursor after Chinese characters are stripped.
            private int selectionEnd;
            private int priviouslength;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                selectionEnd = mEditText.getSelectionEnd();
                priviouslength = s.length();
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // In English speech mode all counting and button logic moves to afterTextChanged,
                // because the text may still be rewritten there.
                if (mPresenter.useEnglishRecognition()) { //英语语音在afterTextChanged中处理
                    if (mPresenter.isUseSpeech()) {
                        return;
                    }
                }
                // Whitespace-only text disables send; non-blank text enables it only outside the
                // 5-second cooldown, otherwise sendTimer.onFinish enables it later.
                if (XesStringUtils.isSpace(sequence.toString())) {
                    tvSend.setEnabled(false);
                } else if (System.currentTimeMillis() - latestSendTime >= 5 * 1000) {
                    tvSend.setEnabled(true);
                }
                // The counter reflects the raw length, which the input filter keeps at or below
                // the limit.
                tvKeyboardCount.setText(getSpannableText(sequence.toString().length(), true));
                setPrimaryTextColor(sequence);
                // The background is cast to GradientDrawable, so the layout must give the input a
                // shape background; the corner radius is 16dp for multi-line text and 20dp for a
                // single line.
                GradientDrawable drawable = (GradientDrawable) mEditText.getBackground();
                if (mEditText.getLineCount() > 1) {
                    drawable.setCornerRadius(XesDensityUtils.dp2px(16f));
                } else {
                    drawable.setCornerRadius(XesDensityUtils.dp2px(20f));
                }
                mEditText.setBackground(drawable);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mPresenter.useEnglishRecognition()) { //仅英语语音在此处理
                    if (mPresenter.isUseSpeech()) {
                        String replace = s.toString();
                        String s1 = replace.replaceAll("[\u4e00-\u9fa5]", "");//去除汉字
                        if (!s1.equals(replace)) {
                            // The cursor moves by the change in length: with "ab" and the cursor
                            // at 2, pasting "中c" leaves "abc", a difference of 3 - 2 = 1, so the
                            // cursor goes to 3.
                            int differenceLength = s1.length() - priviouslength;
                            rlLanguageTips.setVisibility(View.VISIBLE);
                            LiveMainHandler.removeCallbacks(setTipsGoneRunnable);
                            LiveMainHandler.postDelayed(setTipsGoneRunnable, 2000);
                            // The watcher is detached while the Editable is replaced and attached
                            // again afterwards, otherwise the replace would call this method
                            // again.
                            mEditText.removeTextChangedListener(this);
                            s.replace(0, s.length(), s1);
                            //重新计算光标位置
                            mEditText.setSelection(selectionEnd + differenceLength);
                            //重新设置监听
                            mEditText.addTextChangedListener(this);
                        }
                        if (XesStringUtils.isSpace(s1)) {
                            tvSend.setEnabled(false);
                        } else if (System.currentTimeMillis() - latestSendTime >= 5 * 1000) {
                            tvSend.setEnabled(true);
                        }
                        tvKeyboardCount.setText(getSpannableText(s1.length(), true));
                        setPrimaryTextColor(s1);
                        GradientDrawable drawable = (GradientDrawable) mEditText.getBackground();
                        if (mEditText.getLineCount() > 1) {
                            drawable.setCornerRadius(XesDensityUtils.dp2px(16f));
                        } else {
                            drawable.setCornerRadius(XesDensityUtils.dp2px(20f));
                        }
                        mEditText.setBackground(drawable);
                    }
                }
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the IME send action and a hardware Enter key; event is null for
                // pure IME actions, hence the check.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Returning false for blank text lets the editor handle the key normally.
                    if (XesStringUtils.isSpace(mEditText.getText().toString())) {
                        return false;
                    } else {
                        // 发送冷却中不发送
                        if (tvSend.isEnabled()) {
                            // During the cooldown the button is disabled, so Enter is consumed
                            // without sending.
                            tvSend.performClick();
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        mKPSwitchFSPanelLinearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams params = mKPSwitchFSPanelLinearLayout.getLayoutParams();
                if (params != null) {
                    // The panel height is refreshed only when it differs from the valid keyboard
                    // height, so each layout pass does not trigger another relayout.
                    if (params.height == KeyboardUtil.getValidPanelHeight(mContext)) {
                        return;
                    }
                }
                mKPSwitchFSPanelLinearLayout.refreshHeight(KeyboardUtil.getValidPanelHeight(mContext));
            }
        });

        // 重新录入语音
        tvRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                VoiceBarrageLog.snoClick(mContext, true, mLiveRoomProvider.getDLLogger());
                VoiceBarrageLog.sno3_1(mLiveRoomProvider.getDLLogger());
                VoiceBarrageLog.sno5_1(mLiveRoomProvider.getDLLogger());
                // Restarts recording with the existing parameters; it needs
                // initSpeechRecognitonNew to have run, which only the speech path does.
                startSpeechRecognitionNew();
                
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 发言
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Visitors get a login prompt and nothing is sent.
                if (VistorLoginAlertUtils.loginAlertDialog(mContext)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Any difference from the recognized text marks the message as edited; typed-only
                // messages count as edited whenever voiceText is empty and the text is not.
                if (!voiceText.equals(mEditText.getText().toString())) {
                    isEdit = true;
                }
                VoiceBarrageLog.sno6_1(mLiveRoomProvider.getDLLogger(), isEdit ? "1" : "0");
                
                long time = System.currentTimeMillis();
                // The upload is asynchronous, so the text and cooldown handling below run at once
                // without waiting for the result.
                mPresenter.uploadVoiceBarrage(mEditText.getText().toString().trim(), speechDuration.get(), new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        VoiceBarrageLog.snoSubmit(mContext, true, mLiveRoomProvider.getDLLogger(), true);
                        VoiceBarrageLog.sno6_2(mLiveRoomProvider.getDLLogger(), System.currentTimeMillis() - time + "");
                        JSONObject jsonObject = (JSONObject)responseEntity.getJsonObject();
                        int energy = jsonObject.optInt("energy");
                        // A response with isRepeat=false replaces the energy and re-arms
                        // isFirstUpload so the result view opens again; isRepeat=true keeps the
                        // earlier energy; a response without the key still takes the energy but
                        // leaves isFirstUpload alone.
                        if (jsonObject.has("isRepeat")) {
                            boolean isRepeat = jsonObject.optBoolean("isRepeat");
                            if (!isRepeat) {
                                mEnergy = energy;
                                isFirstUpload = true;
                            }
                        } else {
                            mEnergy = energy;
                        }

                        // Only the first upload in a round opens the result view; later successful
                        // uploads skip it until the flag is re-armed.
                        if (isFirstUpload) {
                            isFirstUpload = false;
                            // 第一次上传时展示表态组件
                            ResultViewBridge.onResultData(getClass(),7,jsonObject.toString(),false,false,true, VoiceBarrageLog.interactId, false);
                        }

                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        // A failed upload clears the energy, so endVoiceBarrage reports 0 unless a
                        // later upload succeeds.
                        mEnergy = 0;
                        VoiceBarrageLog.snoSubmit(mContext, true, mLiveRoomProvider.getDLLogger(), false);
                        logger.d("upload error：errorMsg = " + responseEntity.getErrorMsg());
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        // 提交失败，能量值清零
                        mEnergy = 0;
                        VoiceBarrageLog.snoSubmit(mContext, true, mLiveRoomProvider.getDLLogger(), false);
                        logger.d("upload failure：msg = " + msg);
                    }
                });
                // The local echo reads the text again before it is cleared below, so this must
                // stay ahead of setText("").
                addDanmu("我", mEditText.getText().toString().trim(), mLiveRoomProvider.getDataStorage().getUserInfo().getAvatar(), true, true);
                // 发送之后，至少5秒再继续发送
                isSend = true;
                // Starts the 5-second cooldown that both the text watcher and the editor action
                // check.
                latestSendTime = System.currentTimeMillis();
                tvSend.setEnabled(false);
                if (mPresenter.isUseSpeech()) {
                    mEditText.setHint("5s后可继续说");
                } else {
                    mEditText.setHint("5s后可继续发言");
                }
                // Clearing the text also runs the watcher, which disables send because the text is
                // blank.
                mEditText.setText("");
                mEditText.clearFocus();
                KeyboardUtil.hideKeyboard(mView);
                sendTimer.start(); // 开始倒计时更新hint
                // The emoji or extra panel is hidden together with the keyboard after sending.
                if (mKPSwitchFSPanelLinearLayout != null && (mKPSwitchFSPanelLinearLayout.getVisibility() != View.GONE)) {
                    mKPSwitchFSPanelLinearLayout.setVisibility(View.GONE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Rootview
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the root closes the keyboard when keyboard input is shown, and
                // hides the panel.
                if (rlKeyboardInput.getVisibility() == View.VISIBLE) {
                    KeyboardUtil.hideKeyboard(mView);
                }
                if (mKPSwitchFSPanelLinearLayout != null && (mKPSwitchFSPanelLinearLayout.getVisibility() != View.GONE)) {
                    mKPSwitchFSPanelLinearLayout.setVisibility(View.GONE);
                }
                // Returning false lets the touch keep propagating to the room underneath.
                return false;
            }
        });
    }

    /**
     * 添加弹幕
     */
    protected void addDanmu(String name, String message, String imgPath, boolean isMine, boolean isLive) {
        // Packs the message into a bridge event for the danmu plugin; nothing is drawn here.
        PluginEventData bridgeData = new PluginEventData(getClass(), "add_danmu");
        bridgeData.putString("name", name);
        bridgeData.putString("message", message);
        bridgeData.putString("imgPath", imgPath);
        bridgeData.putBoolean("isMine", isMine);
        // barrageType mirrors isMine: 1 for the user's own messages, 0 for received ones.
        bridgeData.putInt("barrageType", isMine ? 1 : 0);
        bridgeData.putBoolean("isLive", isLive);
        DanmuBridge.addVoiceDanmu(bridgeData);
    }

    /**
     * Empty here; subclasses can override it to react to touches on the input box.
     */
    protected void setEditTouchStatus(){}

    /**
     * Keyboard-only mode: the re-record button is hidden and the collapse toggle and input row are
     * shown.
     */
    private void initViewToNOSpeech() {
        // 语音弹幕面板
        tvRepeat.setVisibility(View.GONE);
        // 键盘
        flClip.setVisibility(View.VISIBLE);
        rlKeyboardInput.setVisibility(View.VISIBLE);
    }

    /**
     * 根据键盘显示切换输入框宽度
     **/
    private void switchInputWitchKeyBoard(boolean isKeyboard) {
        // Called only when speech input is off; with the keyboard up the input row spans the full
        // width with no left margin.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlKeyboardInput.getLayoutParams();
        if (isKeyboard) {
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.leftMargin = 0;

        } else {
            // With the keyboard down the row takes the slide area's width, for example a "ppt"
            // rect from 100 to 900 gives 800 px.
            Rect anchorViewRect = mLiveRoomProvider.getAnchorPointViewRect("ppt");
            layoutParams.width = anchorViewRect.right - anchorViewRect.left;
        }
        rlKeyboardInput.setLayoutParams(layoutParams);
    }

    private void setPrimaryTextColor(CharSequence sequence) {
        // Both branches use the same gray; the empty branch also rewrites the counter as "（0/N）".
        if (sequence.length() > 0) {
            tvKeyboardCount.setTextColor(mContext.getResources().getColor(R.color.COLOR_999999));
        } else {
            tvKeyboardCount.setText("（0/" + MAX_INPUT_CHAR_NUMBER + "）");
            tvKeyboardCount.setTextColor(mContext.getResources().getColor(R.color.COLOR_999999));
        }
    }

    /**
     * 初始化录音动画
     **/
    private void initVolumeWaveView() {
        VoiceBarrageLog.sno3_1(mLiveRoomProvider.getDLLogger());
        VoiceBarrageLog.snoShow(mContext, true, mLiveRoomProvider.getDLLogger());
        // Eight wave lines, with the first and last drawn at a lower alpha (0x33) than the six
        // inner ones (0xCC).
        mVolumeWaveView.setLineColors(new int[]{0x33E02727, 0xCCE02727, 0xCCE02727, 0xCCE02727, 0xCCE02727, 0xCCE02727, 0xCCE02727, 0x33E02727});
    }

    /**
     * 权限检查
     **/
    private void checkAudioPermission() {
        // Without the record permission a request is made and recognition starts from its
        // callbacks; with it, recognition starts at once.
        if (!XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
            XesPermission.checkPermission(mContext, new LiveActivityPermissionCallback() {
                @Override
                public void onFinish() {
                    // 已经授权过
                    if (XesPermission.hasSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)) {
                        // The permission is checked again in onFinish because finishing the
                        // request does not by itself mean it was granted.
                        tvRepeat.setEnabled(true);
                        llVoiceInput.setVisibility(View.VISIBLE);
                        initVolumeWaveView();
                        initSpeechRecogn();
                    }
                }
                
                @Override
                public void onDeny(String permission, int position) {
                    // 未授权
                    tvRepeat.setEnabled(false);
                    // A denied microphone falls back to keyboard input and disables the re-record
                    // button.
                    rlKeyboardInput.setVisibility(View.VISIBLE);
                    jumpKeyboard("");
                    
                }
                
                // A newly granted permission starts recognition directly, without showing the
                // voice panel or wave colours first.
                @Override
                public void onGuarantee(String permission, int position) {
                    // 新添加权限可用
                    initSpeechRecogn();
                }
            }, new int[]{202});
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
     * 初始化语音识别
     */
    private void initSpeechRecognitonNew() {
        // The shared recognizer instance is built from the application context, so it does not
        // hold this view's Activity.
        speechManager = SpeechManager2.getInstance(mContext.getApplicationContext());
        mSpeechOnlineParamEntity = new SpeechOnlineParamEntity();
        dir = LiveCacheFile.geCacheFile(mContext, "voicebarrage");
        // Clears earlier recordings before the directory is recreated, so the cache holds only
        // files from this round.
        XesFileUtils.deleteDir(dir);

        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name carries the current time in milliseconds, and every recognition in this
        // round writes to this same path.
        localSaveFile = new File(dir, "ise" + System.currentTimeMillis() + ".mp3");
        mSpeechOnlineParamEntity.setEventType("VoiceBarrage");
        mSpeechOnlineParamEntity.setRecogType(3);
        mSpeechOnlineParamEntity.setPid(mPresenter.getPid());
        mSpeechOnlineParamEntity.setLocalSavePath(localSaveFile.getPath());
        mSpeechOnlineParamEntity.setCourse_id(mPresenter.getCourseId());
        mSpeechOnlineParamEntity.setEnglish(mPresenter.useEnglishRecognition());
        startSpeechRecognitionNew();
    }

    /**
     * 跳转到键盘输入界面
     **/
    private void jumpKeyboard(String result) {
        // The only exit from voice input: it stops the wave and recognition, hides the voice panel
        // and loads the given text into the edit box.
        if (mVolumeWaveView != null) {
            mVolumeWaveView.stopRecord();
        }
        // Recorded before uploadLOG runs, so the upload log carries the text that was moved into
        // the edit box.
        voiceText = result;
        VoiceBarrageLog.snoTextPopup(mContext, true, mLiveRoomProvider.getDLLogger(), result.isEmpty() ? 0 : 1);
        VoiceBarrageLog.sno4_1(mLiveRoomProvider.getDLLogger(), result.isEmpty() ? "0" : "1");
        stopSpeechRecognition();
        llVoiceInput.setVisibility(View.GONE);
        mVolumeWaveView.setVisibility(View.GONE);
        rlKeyboardInput.setVisibility(View.VISIBLE);
        // Setting the text runs the watcher, which enables send for non-blank text outside the
        // cooldown; blank text is disabled explicitly below.
        mEditText.setText(result);
        mEditText.requestFocus();
        mEditText.setSelection(mEditText.getText().toString().length());
        tvKeyboardCount.setText(getSpannableText(mEditText.getText().toString().length(), true));
        if (XesStringUtils.isSpace(result)) {
            tvSend.setEnabled(false);
        }
    }
    
    private void speechStartTip() {
        logger.d("onBeginOfSpeech()");
        // Called when the recognizer reports speech start: it saves the current music volume and
        // then sets it to 0 while recording.
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            // 获取系统最大音量
            maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // 获得当前音量
            currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // 静音
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume * 0, 0);

            // Marks that the volume was changed, so stopSpeechRecognition restores it once and
            // then clears the flag.
            forbidVolume = true;
        }

        // The three fallbacks are scheduled from speech start, not from the record call;
        // stopSpeechRecognition removes all of them.
        LiveMainHandler.postDelayed(threeSecondsRunnable, 3000);
        LiveMainHandler.postDelayed(sixSecondsRunnable, 6000);
        LiveMainHandler.postDelayed(sevenSecondsRunnable, 7000);
    }

    /**
     * 接入语音录入组件
     */
    private void startSpeechRecognitionNew() {
        // Needs mSpeechOnlineParamEntity and speechManager from initSpeechRecognitonNew; calling
        // it earlier throws a NullPointerException.
        mSpeechOnlineParamEntity.setIsNeedRecord(0);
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
        // The duration and start time are reset for each attempt, including the automatic restart
        // after a volume error.
        speechDuration.set(0);
        startTime = System.currentTimeMillis();
        // Status 0 finishes with the keyboard, 1 updates the live text, -100 goes to error
        // handling; any other status is ignored.
        speechManager.startRecog(mSpeechOnlineParamEntity, new EvaluatorOnlineListener() {
            @Override
            public void onBeginOfSpeech() {
                speechStartTip();
            }

            @Override
            public void onResult(ResultOnlineEntity resultEntity) {
                // 0：最终结果，-100：失败，1：中间结果
                if (resultEntity.getStatus() == 0){
                    onEvaluatorSuccessOnline(resultEntity,true);
                }
                else if (resultEntity.getStatus() == -100){
                    onEvaluatorErrorOnline(resultEntity);
                } else if (resultEntity.getStatus() == 1){
                    onEvaluatorSuccessOnline(resultEntity,false);
                }
            }

            @Override
            public void onVolumeUpdate(int volume) {
                logger.d("onVolumeUpdate: volume = " + volume);
                // The reported volume is tripled before it reaches the wave view to enlarge the
                // wave.
                mVolumeWaveView.setVolume(volume * 3);
            }
        });
    }

    private void onEvaluatorSuccessOnline(ResultOnlineEntity resultEntity,boolean isFinished){
        logger.d("onEvaluatorSuccess(): isFinished = " + isFinished);
        String result = resultEntity.getCurString();

        // The log divides the elapsed time by the text length; an empty or null result throws
        // here, and the catch lets the empty check below return normally.
        try {
            long useTime = System.currentTimeMillis() - startTime;
            VoiceBarrageLog.snoUseTime(mContext, useTime, (useTime/result.length()), result, mLiveRoomProvider.getDLLogger());
        }catch (Exception e){
            e.printStackTrace();
        }

        if(TextUtils.isEmpty(result))
            return;

        // The double duration is rounded half up to an int, for example 2.5 becomes 3.
        int duration = getInt(resultEntity.getSpeechDuration());
        jumpKeyboardSuccess(isFinished, result, duration );
    }

    private int getInt(double f) {
        // HALF_UP rounding to scale 0: 2.4 gives 2 and 2.5 gives 3; a value beyond the int range
        // makes parseInt throw NumberFormatException.
        return Integer.parseInt(BigDecimal.valueOf(f).setScale(0, BigDecimal.ROUND_HALF_UP).toString());
    }

    /**
     * 跳转到键盘输入界面
     **/
    private void jumpKeyboardSuccess(boolean isFinished, String voiceResult , int duration) {
        // 首字母大写
        String result;
        // Uppercases the first character only, so "hello" becomes "Hello" and a one-character
        // result is uppercased whole.
        if (voiceResult.length() > 1) {
            result = voiceResult.substring(0, 1).toUpperCase() + voiceResult.substring(1);
        } else {
            result = voiceResult.toUpperCase();
        }
        // The duration is stored for every result, so the upload sends the value from the last
        // result received.
        speechDuration.set(duration);

        // 当超过长度，那就终止吧
        if (result.length() > MAX_INPUT_CHAR_NUMBER) {
            // Overlong text is cut to the limit and ends recognition at once, even for an interim
            // result; for example 90 characters in English mode keep the first 80.
            result = result.substring(0, MAX_INPUT_CHAR_NUMBER);
            tvVoiceMsg.setText(result);
            tvVoiceCount.setText(getSpannableText(result.length(), true));
            recognizeSuccess = true;
            jumpKeyboard(result);
            uploadLOG();
            return;
        }

        logger.d("=====speech evaluating: " + result);
        // A final result always moves to the keyboard and uploads the recording, while a non-empty
        // interim result only updates the shown text and marks success.
        if (isFinished) {
            jumpKeyboard(result);
            uploadLOG();
        } else if (!XesStringUtils.isEmpty(result)) {
            tvVoiceMsg.setText(result);
            tvVoiceCount.setText(getSpannableText(result.length(), true));
            recognizeSuccess = true;
        }
    }
    private void onEvaluatorErrorOnline(ResultOnlineEntity entiey){
        logger.d("onEvaluatorError()");
        // Codes 1300 and 1302 cancel the current attempt and start a new one after 300 ms instead
        // of falling back to the keyboard.
        if (entiey.getErrorNo() == 1302 || entiey.getErrorNo() == 1300) {
            // 音量检测不足，再来一次
            logger.d("声音有点小，再来一次哦！");
            stopSpeechRecognition();
            mView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startSpeechRecognitionNew();
                }
            }, 300);
        } else if (entiey.getErrorNo() == 1101) {
            // This code and the others listed below only log a message and open an empty keyboard
            // input.
            logger.d("麦克风不可用，快去检查一下！");
            jumpKeyboard("");
        } else if (entiey.getErrorNo() == 1131 || entiey.getErrorNo() == 1132 || entiey.getErrorNo() == 1133) {
            // A network state of 0 only changes which message is logged; both cases fall back the
            // same way.
            if (NetWorkHelper.getNetWorkState(mContext) == 0) {
                logger.d("好像没网了，快检查一下!");
            } else {
                logger.d("服务器连接不上!");
            }
            jumpKeyboard("");
        } else if (entiey.getErrorNo() == -1109) {
            logger.d("离线测评重新build，要取消到旧的！");
            jumpKeyboard("");
        } else {
            // 以上都不是，那就是走超时的逻辑
            if (recognizeSuccess) {
                // Any other error keeps the last interim text if one was shown, otherwise opens an
                // empty input.
                jumpKeyboard(tvVoiceMsg.getText().toString());
            } else {
                jumpKeyboard("");
            }
        }
    }



    private SpannableStringBuilder getSpannableText(int num, boolean needBracket) {
        String string = num + "";
        String str;
        // Both forms colour only the count digits: for 12 with a limit of 25 the bracketed text is
        // "（12/25）" and the span covers positions 1 to 3, the "12".
        int color = Color.parseColor("#999999");
        SpannableStringBuilder ssb;
        if (needBracket) {
            str = "（" + num + "/" + MAX_INPUT_CHAR_NUMBER + "）";
            ssb = new SpannableStringBuilder(str);
            ssb.setSpan(new ForegroundColorSpan(color), 1, string.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }else {
            str = num + "/" + MAX_INPUT_CHAR_NUMBER;
            ssb = new SpannableStringBuilder(str);
            ssb.setSpan(new ForegroundColorSpan(color), 0, string.length() + 0, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return ssb;
    }

    /**
     * 显示提示语
     */
    private void showNewToast(String message) {
        // Every toast from this view goes through here.
        BigLiveToast.showToast(message, false);
    }

    /**
     * 停止录音
     **/
    private void stopSpeechRecognition() {

        logger.d("stopSpeechRecognition()");

        // Cancel, not release, so the same manager can be started again by
        // startSpeechRecognitionNew.
        if (speechManager != null) {
            speechManager.cancel();
        }
        // The volume is restored only if speechStartTip muted it, which keeps the saved value from
        // being applied twice.
        if (mAudioManager != null && forbidVolume) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0); // 恢复音量
            forbidVolume = false;
        }

        // Removing pending fallbacks keeps a late 7-second runnable from reopening the keyboard
        // after recognition was stopped.
        LiveMainHandler.removeCallbacks(threeSecondsRunnable);
        LiveMainHandler.removeCallbacks(sixSecondsRunnable);
        LiveMainHandler.removeCallbacks(sevenSecondsRunnable);
    }

    @Override
    public void startVoiceBarrage(String interactId) {
        logger.d("startVoiceBarrage()");
        // An already attached view means a round is running, so repeated start calls are ignored.
        if (getParent() != null) {
            return;
        }

        // 弹幕期间禁止视频缩放
        VideoScaleBridge.videoScaleEnable(getClass(), false);

        // 开启弹幕
        VoiceBarrageLog.snoStart(mContext, true, mLiveRoomProvider.getDLLogger());

        if (mLiveRoomProvider.getDLLogger() != null) {
            VoiceBarrageLog.sno2_1(mLiveRoomProvider.getDLLogger(), interactId);
        } else {
            XrsCrashReport.postCatchedException(new LiveException("VoiceBarrageView"));
        }

        String toastStr = "老师开启了弹幕";
        if (mPresenter.isUseSpeech()) {
            toastStr = "老师开启了语音弹幕";
        }
        showNewToast(toastStr);

        LiveViewRegion liveViewRegion = new LiveViewRegion("all");

        // The view is added at the level configured for "input" across the whole room area, and
        // only then can its layout params be read and cast below.
        String viewLevel = mBaseLivePluginDriver.getPluginConfData().getViewLevel("input");
        mLiveRoomProvider.addView(mBaseLivePluginDriver, this, viewLevel, liveViewRegion);

        Rect anchorPPTRect = mLiveRoomProvider.getAnchorPointViewRect("ppt");
        Rect anchorViewRect = mLiveRoomProvider.getAnchorPointViewRect("all");

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();

        // Margins inset the panel to the slide area: with an "all" bottom of 700 and a "ppt"
        // bottom of 600 the bottom margin is 100, and the same is done for the sides.
        layoutParams.bottomMargin = anchorViewRect.bottom - anchorPPTRect.bottom;
        layoutParams.rightMargin = anchorViewRect.right - anchorPPTRect.right;
        layoutParams.leftMargin = anchorPPTRect.left - anchorViewRect.left;
        LayoutParamsUtil.setViewLayoutParams(this, layoutParams);
        // Runs after the view is attached because the keyboard attach listener and permission
        // request need the view in place.
        initParamsAndView();
        if (!listenerInited) {
            initListener();
            listenerInited = true;
        }

        // Each round re-arms the first-upload flag so the result view can open again.
        isFirstUpload = true;
    }

    /**
     * 弹幕停止后倒计时结束，再退出
     **/
    @Override
    public void stopVoiceBarrage() {
        logger.d("stopVoiceBarrage()");
        VoiceBarrageLog.snoEnd(mContext, true, mLiveRoomProvider.getDLLogger());
        VoiceBarrageLog.sno10_1(mLiveRoomProvider.getDLLogger());

        // 语音录入中，识别成功则把识别内容带入编辑框
        if (llVoiceInput != null && llVoiceInput.getVisibility() == View.VISIBLE) {
            // If the voice panel is still up, the recognized text or an empty string moves into
            // the edit box, so a last message can still be typed during the countdown.
            if (recognizeSuccess) {
                jumpKeyboard(tvVoiceMsg.getText().toString());
            } else {
                jumpKeyboard("");
            }
        }
        // The 2-second countdown hides the panels; the view stays attached until endVoiceBarrage.
        countDownTimer.start();
        displayEnergy();
    }

    /**
     * Empty here; subclasses can override it to show energy when the barrage stops.
     */
    protected void displayEnergy(){}

    /**
     * 弹幕结束
     */
    @Override
    public void endVoiceBarrage() {
        logger.d("endVoiceBarrage()");
        // The energy event is posted before releaseView, which resets mEnergy to 0.
        PluginEventData bridgeData = new PluginEventData(
                getClass(), "energy_display");
        bridgeData.putInt("pluginId", 7);
        bridgeData.putInt("energy", mEnergy);
        PluginEventBus.onEvent("energy_display", bridgeData);

        releaseView();
    }

    /**
     * Empty here; subclasses can override it to clear danmu when the countdown ends.
     */
    protected void clearDanmu(){}

    protected void releaseView() {
        // Detaches the view, unregisters both keyboard callbacks and detaches the attach listener
        // so the next start can register them again.
        mEnergy = 0;
        if (getParent() != null) {
            mLiveRoomProvider.removeView(this);
        }
        KeyboardUtil.unRegistKeyboardShowingListener(this);
        if (mKeyboardAttachListener != null) {
            KeyboardUtil.detach((Activity) mContext, mKeyboardAttachListener);
            mKeyboardAttachListener = null;
        }
        VoiceBarrageLog.snoEndShow(mContext, true, mLiveRoomProvider.getDLLogger());
    }

    /**
     * 接收弹幕内容
     **/
    @Override
    public void receiveDanmakuMsg(LiveDanmakuEntity entity) {
        // Messages from others go to the same bridge with isMine false.
        addDanmu(entity.getName(), entity.getMessage(), entity.getImgPath(), false, true);
        VoiceBarrageLog.snoReceive(mContext, true, mLiveRoomProvider.getDLLogger(), "0");
    }

    /**
     * 接收老师点赞
     **/
    @Override
    public void receiveTeacherPraise(int praise) {
        // praiseView can have only one parent, so it is detached before being added to a new
        // container; otherwise Android throws IllegalStateException.
        ViewGroup parent = (ViewGroup) praiseView.getParent();
        if (parent != null) {
            parent.removeView(praiseView);
        }

        // Each praise replaces the previous container, so overlapping praises never leave two
        // containers in the room.
        if (emptyRelePlugView != null && (emptyRelePlugView.getParent() != null)) {
            mLiveRoomProvider.removeView(emptyRelePlugView);
            emptyRelePlugView = null;
        }
        emptyRelePlugView = new EmptyRelePlugView(mContext);
        
        RelativeLayout rlLivebusinessEmpty = emptyRelePlugView.findViewById(R.id.rl_livebusiness_empty);
        rlLivebusinessEmpty.addView(praiseView);

        LiveViewRegion liveViewRegion = new LiveViewRegion("all");
        String viewLevel = mBaseLivePluginDriver.getPluginConfData().getViewLevel("voicebarrage_view");
        mLiveRoomProvider.addView(mBaseLivePluginDriver, emptyRelePlugView, viewLevel, liveViewRegion);
        // 1 plays the thumbs-up animation and 2 the handclap; each animation's end listener hides
        // it and removes the container.
        if (praise == 1) {
            lottieThumbsUp.setVisibility(View.VISIBLE);
        } else if (praise == 2) {
            lottieHandclap.setVisibility(View.VISIBLE);
        }

        VoiceBarrageLog.snoPraise(mContext, true, mLiveRoomProvider.getDLLogger(), praise == 1);
        if (praise == 1) {
            VoiceBarrageLog.sno8_1(mLiveRoomProvider.getDLLogger());
        } else if (praise == 2) {
            VoiceBarrageLog.sno8_2(mLiveRoomProvider.getDLLogger());
        }

        if (praise == 1) {
            lottieThumbsUp.useHardwareAcceleration(true);
            lottieThumbsUp.playAnimation();
        } else if (praise == 2) {
            lottieHandclap.useHardwareAcceleration(true);
            lottieHandclap.playAnimation();
        }

        // Listeners are cleared before adding, so repeated praises do not stack end handlers on
        // the same animation view.
        lottieThumbsUp.removeAllAnimatorListeners();
        lottieThumbsUp.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Both end handlers do the same cleanup, removing whichever container is current
                // when the animation ends.
                lottieThumbsUp.setVisibility(View.GONE);
                ViewGroup parent = (ViewGroup) praiseView.getParent();
                if (parent != null) {
                    parent.removeView(praiseView);
                }
                if (emptyRelePlugView != null && (emptyRelePlugView.getParent() != null)) {
                    mLiveRoomProvider.removeView(emptyRelePlugView);
                    emptyRelePlugView = null;
                }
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
                ViewGroup parent = (ViewGroup) praiseView.getParent();
                if (parent != null) {
                    parent.removeView(praiseView);
                }
                if (emptyRelePlugView != null && (emptyRelePlugView.getParent() != null)) {
                    mLiveRoomProvider.removeView(emptyRelePlugView);
                    emptyRelePlugView = null;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * 接收老师提醒
     **/
    @Override
    public void receiveTeacherRemind() {
        VoiceBarrageLog.snoReceiveRemind(mContext, true, mLiveRoomProvider.getDLLogger());
        VoiceBarrageLog.sno8_3(mLiveRoomProvider.getDLLogger());
        // The reminder toast is shown only when nothing was sent this round, worded for speech or
        // text mode.
        if (!isSend) {
            String toastStr = "老师在等你，快快发言";
            if (mPresenter.isUseSpeech()) {
                toastStr = "老师在等你，快快开口哦";
            }
            showNewToast(toastStr);
        }
    }

    @Override
    public void setPresenter(VoiceBarrageContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * 键盘弹出时
     *
     * @param isShowing 是否可见
     */
    @Override
    public void onKeyboardShowing(boolean isShowing) {
        XesLog.dt(TAG, "onKeyboardShowing :" + isShowing);
        // The input row width changes with the keyboard only in keyboard-only mode; in both modes
        // a hidden keyboard also hides the panel.
        if (!mPresenter.isUseSpeech()) {
            switchInputWitchKeyBoard(isShowing);
        }
        //隐藏面板
        if (!isShowing) {
            mKPSwitchFSPanelLinearLayout.setVisibility(View.GONE);
        }
    }
    
    private void uploadLOG() {
        Loger.d(TAG, "开始上传录音文件");
        // Log fields are filled now; the audio URL and success mark are added only in the upload
        // success callback, and a failed upload writes no log.
        Map data = new HashMap<>();
        data.put("logtype", "audio_upload");
        data.put("userid", mLiveRoomProvider.getDataStorage().getUserInfo().getId());
        data.put("liveid", mLiveRoomProvider.getDataStorage().getPlanInfo().getId());
        data.put("text", voiceText);
        data.put("sno", "5.1");
        // Uploads the shared recording file, which the next recognition in the same round
        // overwrites.
        uploadCloud(localSaveFile.getPath(), new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objArr) {
                Loger.d(TAG, "上传录音文件成功");
                // uploadCloud passes the cloud result as the only argument, so index 0 is safe to
                // cast.
                XesCloudResult result = (XesCloudResult) objArr[0];
                data.put("audioUrl", result.getHttpPath());
                data.put("upload", "success");
                VoiceBarrageLog.snoRecognitionResultAndUrlLog(mContext, data);
            }
            
            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                Loger.d(TAG, "上传录音文件失败");
            }
        });
    }
    
    private void uploadCloud(String path, AbstractBusinessDataCallBack businessDataCallBack) {
        // One upload business is created lazily and reused for every recording upload.
        if (uploadBusiness == null) {
            uploadBusiness = new XesCloudUploadBusiness(mContext);
        }
        CloudUploadEntity cloudUploadEntity = new CloudUploadEntity();
        cloudUploadEntity.setFilePath(path);
        cloudUploadEntity.setCloudPath(CloudDir.LIVE_SPEECH_AND_VOICE);
        cloudUploadEntity.setType(2);
        // Progress is ignored; success and error are forwarded to the business callback, with 0 as
        // the error status.
        uploadBusiness.asyncUpload(cloudUploadEntity, new XesStsUploadListener() {
            @Override
            public void onSuccess(XesCloudResult result) {
                logger.i("upload Success:" + result.getHttpPath());
                businessDataCallBack.onDataSucess(result);
            }
            
            @Override
            public void onProgress(XesCloudResult bean, int progress) {
            }
            
            @Override
            public void onError(XesCloudResult bean) {
                logger.e("upload Error:" + bean.getErrorMsg());
                businessDataCallBack.onDataFail(0, bean.getErrorMsg());
            }
        });
    }
    
    @Override
    public void onDestroy() {
        Loger.d(TAG, "VoiceBarrageView onDestroy");
        // 移除可能存在的点赞和提醒view
        if (praiseView != null) {
            // Removes the praise animation and its container if a praise is still playing when the
            // view is destroyed.
            ViewGroup parent = (ViewGroup) praiseView.getParent();
            if (parent != null) {
                parent.removeView(praiseView);
            }
        }
        if (emptyRelePlugView != null && (emptyRelePlugView.getParent() != null)) {
            mLiveRoomProvider.removeView(emptyRelePlugView);
            emptyRelePlugView = null;
        }
        // Stops and destroys the wave view so its recording animation does not continue.
        if (mVolumeWaveView != null) {
            mVolumeWaveView.stopRecord();
            mVolumeWaveView.destroy();
        }

        if (speechManager != null) {
            // Recognition is stopped, restoring the volume, before release. speechManager is
            // nulled so later stopSpeechRecognition calls skip it.
            stopSpeechRecognition();
            speechManager.release();
            speechManager = null;
        }
        // The fallback runnables are removed again here because the block above skips them when
        // speechManager was never created.
        LiveMainHandler.removeCallbacks(threeSecondsRunnable);
        LiveMainHandler.removeCallbacks(sixSecondsRunnable);
        LiveMainHandler.removeCallbacks(sevenSecondsRunnable);

        // Only the view's own keyboard callback is unregistered here; the attach listener is
        // detached by releaseView.
        KeyboardUtil.unRegistKeyboardShowingListener(this);
    }
    
}
