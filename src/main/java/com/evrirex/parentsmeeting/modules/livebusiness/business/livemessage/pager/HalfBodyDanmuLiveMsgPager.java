/*
 * Runs the chat area of a half-body live room. It shows a short, fading list of messages and a
 * bottom bar with a danmaku toggle, hot-word chips and an all-or-teacher-only filter. A floating
 * input panel switches between typed text, an emoji panel and speech recognition. The constructor
 * inflates views at once, then posts initBottomControllBtn, initListener and initData to the main
 * handler, in that order. Speech runs from startVoice through startVoiceInput and startEvaluator
 * to checkEvaluatorContent, and ends in speechToKeyboard, which moves the recognized text into the
 * edit box. Mute and voice-block state is shared through disableChat, teacherAllowSpeak and
 * mDisableVoice, and is driven by onopenchat, autoDisableLiveMessage, onTopic, onNotice and the
 * voice-question callbacks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.garrora.speech.speechrecognizer.EvaluatorListenerWithPCM;
import com.garrora.speech.speechrecognizer.ResultEntity;
import com.garrora.speech.speechrecognizer.SpeechParamEntity;
import com.garrora.speech.utils.SpeechEvaluatorUtils;
import com.garrora.speech.utils.SpeechUtils;
import com.garrora.speechonline.recognizer2.SpeechManager2;
import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListener;
import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.garrora.speechonline.speechrecognizer.SpeechOnlineParamEntity;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.AchieveLabelUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.DanmakuAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.entity.DanmakuEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.ForumInteractionEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.HalfBodyLiveMsgAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.HotWordAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.HotWordHolder;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.ISmallEnglishLiveMsg;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.LiveMsgLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.SpeechRecognManager;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveHalfBodyMediaCtrBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveHalfBodyMediaCtrTop;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.LineWaveVoiceExtendView;
import com.evrirex.parentsmeeting.modules.livevideo.business.ContextLiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.EmojiBean;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.message.config.LiveMessageConfig;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.utils.EmojiHelper;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.HalfBodyLiveMsgRecycelView;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveTouchEventReLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 半身直播聊天及弹幕
 */

public class HalfBodyDanmuLiveMsgPager extends BigLiveBaseMsgPager implements NoticeAction, ISmallEnglishLiveMsg {
    private static String TAG = "SmallEnglishHalfBodyLiveMsgPager";
    private final LiveViewAction liveViewAction;
    /**
     * Fetched lazily through ProxUtil on the first danmaku toggle or successful send. It can stay
     * null, so every use checks it.
     */
    private DanmakuAction danmakuAction;
    /**
     * Looked up lazily in setVolumeHalf. While it is null, volume changes are skipped.
     */
    private BasePlayerFragment videoFragment;
    /**
     * Older recognizer, used only when initVoice sets isUseNewRecognizer to false. For English it
     * needs its offline model ready (isRecogOfflineSuccess) before recording can start.
     */
    private SpeechUtils speechUtils;
    /**
     * Newer recognizer, used when isUseNewRecognizer is true. startVoiceInput creates it if it is
     * still null.
     */
    private SpeechManager2 speechManager;
    /**
     * Starts hidden, but the error handlers still press it with performClick to leave voice mode.
     * disableVoiceInput uses its enabled state as the record of whether voice input is currently
     * blocked.
     */
    private Button btnMessageSwitch;
    /**
     * 输入录音的波形
     */
    private LineWaveVoiceExtendView vwvVoiceChatWave;
    /**
     * 语音录入提示
     */
    private View rlMessageVoiceContent;
    /**
     * 语音聊天的内容
     */
    private TextView tvMessageVoiceContent;
    /**
     * 语音聊天的字数
     */
    private TextView tvMessageVoiceCount;
    /**
     * 文本输入框
     */
    private View rlMessageTextContent;
    /**
     * Bottom-bar container whose touch events keep the media controllers shown while a finger is
     * down (see initCommonWord).
     */
    private LiveTouchEventReLayout bottomCtrContainer;
    LiveAndBackDebug liveAndBackDebug;

    /**
     * Set by disableChat and cleared by enableChat. It is read only by the danmaku toggle, which
     * refuses to switch and shows a toast while it is set.
     */
    private boolean disableChat = false;
    private final static String VOICE_RECOG_HINT = "语音录入中请大声说英语";
    private final static String VOICE_RECOG_NOVOICE_HINT = "抱歉没听清，请大点声重说哦";
    private final static String VOICE_RECOG_NORECOG_HINT = "请手动输入或重说";
    private Activity liveVideoActivity;

    /**
     * 弹幕开关按钮
     */
    private ImageView ivDanmuOpen;
    private View vDanmuLine;
    private Button etDanmusend;
    /**
     * 弹幕开关状态:true:弹幕开启,false:弹幕关闭，默认开启
     */
    private boolean danmuOpen = true;
    /**
     * 答题禁言用于关闭弹幕
     */
    private boolean quesDisableChat = false;

    /**
     * mChatState holds only these two values. CHAT_SATE_TEACHER means teacher-only viewing, and
     * isCloseChat reports it.
     */
    private final static int CHAT_SATE_ALL = 1;
    private final static int CHAT_SATE_TEACHER = 3;
    private int mChatState = CHAT_SATE_ALL;
    //只看老师/全部消息的切换按钮
    private Button btMsgState;
    /**
     * Hot-word chip list in the bottom bar. disableChat disables it, and its click handler checks
     * isEnabled before sending.
     */
    private RecyclerView rclHotWord;
    /**
     * Click positions from HotWordAdapter index straight into this list to read the text that is
     * sent.
     */
    private ArrayList<EmojiBean> mHotWordRes = EmojiHelper.getHotWordList();
    /**
     * Transparent area of the input layout. Touching it closes the input panel, and the touch is
     * not consumed.
     */
    private View viewBlank;

    /**
     * 语音消息发送次数
     */
    private int mVoiceMsgCount = 0;
    /**
     * 消息发送次数
     */
    private int mMsgCount = 0;
    /**
     * 定置语音录入失败提醒
     */
    private String mSpeechFail = "模型正在启动，请稍后";
    /**
     * Replaced by each startEvaluator with a new file named "voicechat" plus the current
     * milliseconds. uploadLOG uploads whichever file was created last.
     */
    private File mVoiceFile;
    /**
     * Cache folder "livevoice". initVoice empties it and recreates it, so recordings from earlier
     * sessions are discarded.
     */
    private File dir;
    /**
     * Becomes false once recognition yields non-empty text. The next successful send then counts
     * as a voice message, uploads the recording and sets this back to true.
     */
    private boolean isVoiceMsgSend = true;
    /**
     * True while the input panel is in voice mode. The switch button reads it to decide whether to
     * go to the keyboard or start recording.
     */
    private boolean isVoice = true;
    /**
     * Text left in the edit box when hideInput closed the panel. Switching from voice to keyboard
     * restores it when recognition produced nothing.
     */
    private String mMsgContent = "";
    /**
     * Chat list with a fade-out animation. onAllItemFadeOut empties mLiveMsgList.
     */
    private HalfBodyLiveMsgRecycelView liveMsgReclView;
    private HalfBodyLiveMsgAdapter mMsgAdapter;
    /**
     * Backing list for mMsgAdapter, capped by displayOneMessage and cleared when every item has
     * faded.
     */
    private ArrayList<LiveMessageEntity> mLiveMsgList = new ArrayList<>();
    /**
     * Microphone button in the bottom bar. It is looked up only when the fl_halfbody_msgbtn_voice
     * frame exists, so it can be null and every use checks it.
     */
    @Deprecated
    private Button ivVoiceword;
    /**
     * Mirrors the teacher's chat permission from onopenchat. While it is false, onTopic and
     * disableVoiceInput return without changing voice buttons.
     */
    private boolean teacherAllowSpeak = true;
    /**
     * Once true, checkEvaluatorContent ignores further recognition results. speechEvaluatorBegin
     * resets it when speech begins.
     */
    private boolean isSpeekDone = false;  //控制说话
    /**
     * True from the moment the delayed VoiceInputRunnable starts evaluation. It stops a second
     * start and decides whether stopping restores and logs the video volume.
     */
    private boolean isRecogSpeeking = false;
    /**
     * Latest recognized text. The 3 s, 6 s and 7 s timers treat an empty value as "nothing heard".
     */
    private String mVoiceContent = "";
    /**
     * Created on the first upload in uploadCloud and reused after that.
     */
    XesCloudUploadBusiness uploadBusiness;

    /**
     * Chosen in initVoice from the "liveChatReco" configuration. It stays true until initData
     * runs.
     */
    private boolean isUseNewRecognizer = true;       //是否使用新的语音识别
    /**
     * Delayed start of recognition, posted 300 ms after startVoiceInput. hideInput removes it from
     * mainHandler.
     */
    private Runnable VoiceInputRunnable;
    /**
     * Created once by refreshAllMsg and reused. It reposts itself every 400 ms until
     * msgEntityIndex reaches the end of liveMessageEntities.
     */
    private Runnable displayOneMessageRunnable;
    private int msgEntityIndex;

    /**
     * Wanted voice-block state from topics, notices and voice questions. Writers change it only
     * when the new value differs and then call disableVoiceInput.
     */
    private boolean mDisableVoice;                 //语音输入是否被禁用
    /**
     * True while the emoji panel replaces the keyboard. While it is set, the keyboard listener
     * leaves the input layout margins alone.
     */
    private boolean mSwitchToPanel;
    /**
     * Input panel added to liveViewAction at LEVEL_MSG_INPUT, separate from mView. Its margins
     * switch between the video area and full width.
     */
    private View inputLayout;

    private BaseLiveMediaControllerBottom liveMediaControllerBottom;
    private TextView tvInputCount;
    private View rlInfo;
    private View rlMessageContent;
    private Button btMessageSend;
    private ImageView ivExpressionCancle;
    /**
     * At most one hint is kept. Each new incoming chat message removes the previous hint's view
     * before creating a new one.
     */
    private TutorHalfBodyMsgHintPager tutorHalfBodyMsgHintPager;

    public HalfBodyDanmuLiveMsgPager(final Context context, KeyboardUtil.OnKeyboardShowingListener onKeyboardShowingListener,
                                     LiveAndBackDebug liveAndBackDebug, BaseLiveMediaControllerBottom liveMediaControllerBottom,
                                     BaseLiveMediaControllerTop liveMediaControllerTop, ArrayList<LiveMessageEntity> messageEntities, ArrayList<LiveMessageEntity> overdueMessageEntities, LiveViewAction liveViewAction, LiveGetInfo getInfo) {
        super(context, false, liveMediaControllerTop, 1);
        // The cast requires an Activity context. Any other Context throws ClassCastException here.
        this.liveVideoActivity = (Activity) context;
        // Must be assigned before initView, which adds the input layout through liveViewAction.
        this.liveViewAction = liveViewAction;
        this.getInfo = getInfo;
        initView();
        this.liveMediaControllerBottom = liveMediaControllerBottom;
        this.liveMediaControllerTop = liveMediaControllerTop;
        this.keyboardShowingListener = onKeyboardShowingListener;
        this.liveAndBackDebug = new ContextLiveAndBackDebug(context);
        this.liveMessageEntities = messageEntities;
        // Setup that uses the bottom controller is posted, so it runs after the constructor has
        // assigned liveMediaControllerBottom. initBottomControllBtn comes first because
        // initListener null-checks etDanmusend and ivVoiceword, which it looks up.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                initBottomControllBtn();
                initListener();
                initData();
            }
        });
    }

    /**
     * Looks up the bottom-bar views, sets up hot words and filter buttons, and wires the danmaku
     * toggle. When the toggle icon is missing, it reports a caught exception carrying the root
     * view's parent (or "getRootView=null") and returns before wiring the toggle.
     */
    private void initBottomControllBtn() {
        this.btMsgState = (Button) liveMediaControllerBottom.findViewById(R.id.btn_livevideo_halbody_msg_state);
        this.bottomCtrContainer = (LiveTouchEventReLayout) liveMediaControllerBottom.findViewById(R.id.ll_livevideo_bottom_controller);
        this.rclHotWord = (RecyclerView) liveMediaControllerBottom.findViewById(R.id.rl_livevideo_halbody_hotword);
        // The voice button exists only in layouts that have this frame. Showing the frame is tied
        // to looking up ivVoiceword.
        FrameLayout fm_msgbtn_voice = (FrameLayout) liveMediaControllerBottom.findViewById(R.id.fl_halfbody_msgbtn_voice);
        if (fm_msgbtn_voice != null) {
            fm_msgbtn_voice.setVisibility(View.VISIBLE);
            ivVoiceword = (Button) liveMediaControllerBottom.findViewById(R.id.bt_livevideo_message_open_voice);
        }
        // Needs rclHotWord, btMsgState and bottomCtrContainer, which are assigned just above.
        initCommonWord();
        this.ivDanmuOpen = (ImageView) liveMediaControllerBottom.findViewById(R.id.iv_livebusiness_bottom_danmuopen);
        this.vDanmuLine = liveMediaControllerBottom.findViewById(R.id.v_livebusiness_bottom_danmuline);
        etDanmusend = (Button) liveMediaControllerBottom.findViewById(R.id.bt_livebusiness_bottom_danmusend);
        if (ivDanmuOpen == null) {
            if (getRootView() != null) {
                XrsCrashReport.postCatchedException(new Exception(getRootView().getParent() + ""));
            } else {
                XrsCrashReport.postCatchedException(new Exception("getRootView=null"));
            }
            return;
        }
        ivDanmuOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While chat is muted, the toggle is refused and the danmaku state stays as
                // disableChat left it.
                if (disableChat) {
                    XesToastUtils.showToast("当前不能发言哦!");
                } else {
                    if (danmakuAction == null) {
                        danmakuAction = ProxUtil.getProxUtil().get(mContext, DanmakuAction.class);
                    }
                    // Closing pauses and clears the danmaku on screen. Reopening only resumes, so
                    // cleared items do not come back. The send button and divider are hidden or
                    // shown to match.
                    if (danmuOpen) {
                        danmuOpen = false;
                        ivDanmuOpen.setImageResource(R.drawable.icon_livebusiness_bottom_danmuclose);
                        vDanmuLine.setVisibility(View.GONE);
                        etDanmusend.setVisibility(View.GONE);
                        if (danmakuAction != null) {
                            danmakuAction.pause();
                            danmakuAction.clear();
                        }
                        LiveMsgLog.uploadCommentOpen(getLiveAndBackDebug(), false);
                    } else {
                        danmuOpen = true;
                        ivDanmuOpen.setImageResource(R.drawable.icon_livebusiness_bottom_danmuopen);
                        vDanmuLine.setVisibility(View.VISIBLE);
                        etDanmusend.setVisibility(View.VISIBLE);
                        if (danmakuAction != null) {
                            danmakuAction.resume();
                        }
                        LiveMsgLog.uploadCommentOpen(getLiveAndBackDebug(), true);
                    }
                }
            }
        });
    }


    /**
     * Override points for subclasses that use another message-button drawable or another chat
     * layout.
     */
    protected int getMsgBtnResId() {
        return R.drawable.live_business_halfbody_msgbtn;
    }

    protected int getLayoutId() {
        return R.layout.live_business_halfbody_danmu_msglayout;
    }

    /**
     * Inflates the chat layout into mView and the input panel into inputLayout, adds the panel to
     * liveViewAction, and looks up the views both hold. It runs from the constructor before the
     * listeners exist.
     */
    @Override
    public View initView() {
        mView = View.inflate(mContext, getLayoutId(), null);
        inputLayout = View.inflate(mContext, R.layout.live_business_ps_msg_input_small_english, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The right margin puts the panel's right edge at x4. For example, screenWidth 2000 and x4
        // 1600 give rightMargin 400. The keyboard and emoji-panel listeners set both margins to 0
        // and restore them later.
        params.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x4;
        params.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
        liveViewAction.addView(LiveVideoLevel.LEVEL_MSG_INPUT, inputLayout, params);
        viewBlank = inputLayout.findViewById(R.id.v_blank);
        // Returns false so the touch keeps dispatching after the panel is closed.
        viewBlank.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideInput();
                return false;
            }
        });
        rlInfo = mView.findViewById(R.id.rl_livevideo_info);
        rlMessageContent = inputLayout.findViewById(R.id.rl_livevideo_message_content2);
        etMessageContent = (EditText) inputLayout.findViewById(R.id.et_livevideo_message_content);
        ivMessageExpress = (ImageView) inputLayout.findViewById(R.id.bt_livevideo_message_express);
        btMessageSend = (Button) inputLayout.findViewById(R.id.bt_livevideo_message_send);
        tvInputCount = (TextView) inputLayout.findViewById(R.id.live_business_tv_input_words_count);
        ivExpressionCancle = (ImageView) inputLayout.findViewById(R.id.iv_live_business_message_expression_cancle);
        switchFSPanelLinearLayout = (KPSwitchFSPanelLinearLayout) inputLayout.findViewById(R.id.rl_livevideo_message_panelroot);
        liveMsgReclView = (HalfBodyLiveMsgRecycelView) mView.findViewById(R.id.rcl_live_halfbody_msg);
        // Reversed vertical layout, so adapter position 0 is drawn at the bottom of the list.
        liveMsgReclView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, true));
        btnMessageSwitch = (Button) inputLayout.findViewById(R.id.btn_livevideo_small_english_message_switch);
        // Hidden from view. Its listener is still reached through performClick from the
        // recognition error handlers.
        btnMessageSwitch.setVisibility(View.GONE);
        vwvVoiceChatWave = (LineWaveVoiceExtendView) inputLayout.findViewById(R.id.vwv_livevideo_voicechat_wave);
        int[] colori = new int[]{0x33E02727, 0xCCE02727, 0xCCE02727, 0xCCE02727, 0xCCE02727, 0xCCE02727, 0xCCE02727, 0x33E02727};
        vwvVoiceChatWave.setLineColors(colori);
        rlMessageVoiceContent = inputLayout.findViewById(R.id.rl_livevideo_small_english_voice_message_content);
        tvMessageVoiceContent = (TextView) inputLayout.findViewById(R.id.tv_livevideo_voicechat_content);
        tvMessageVoiceCount = (TextView) inputLayout.findViewById(R.id.tv_livevideo_voicechat_word_count);
        vwvVoiceChatWave = (LineWaveVoiceExtendView) inputLayout.findViewById(R.id.vwv_livevideo_voicechat_wave);
        rlMessageTextContent = inputLayout.findViewById(R.id.rl_livevideo_small_english_text_message_content);
        return mView;
    }

    /**
     * Wires the edit box, the send and voice buttons, the keyboard and panel switching, and the
     * voice or keyboard toggle. It runs in the posted block after initBottomControllBtn.
     */
    @Override
    public void initListener() {
        etMessageContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Refreshes the "(n/40)" counter and the send button's enabled state on every
                // edit.
                updateInputwrodsNum(s.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The danmaku send button opens the text input, but only when ircState allows chat.
        // Otherwise it shows a toast saying the teacher has not opened chat.
        if (etDanmusend != null) {
            etDanmusend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inputBoxClick();
                    if (ircState.openchat()) {
                        // A delay of 0 posts the hide task at once, so the bottom controllers hide
                        // while typing.
                        hideBottomMediaCtr(0);
                        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_voice_btn_enable_grey);
                        liveMediaControllerBottom.onChildViewClick(v);
                        rlMessageContent.setVisibility(View.VISIBLE);
                        viewBlank.setVisibility(View.VISIBLE);
                        rlMessageTextContent.setVisibility(View.VISIBLE);
                        isVoice = false;
                        etMessageContent.requestFocus();
                        updateInputwrodsNum(etMessageContent.getText().length());
                        // Shows the soft keyboard through KPSwitchConflictUtil so it does not
                        // clash with the emoji panel.
                        KPSwitchConflictUtil.showKeyboard(switchFSPanelLinearLayout, etMessageContent);
                    } else {
                        BigLiveToast.showToast("老师未开启聊天", true);
                    }
                }
            });
        }
        if (ivVoiceword != null) {
            ivVoiceword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new recognizer starts with no readiness check. The old one, for English,
                    // needs isRecogOfflineSuccess or shows mSpeechFail. For other subjects it
                    // starts directly.
                    if (isUseNewRecognizer) {
                        initStartVoiceView(v);
                        startVoice();
                    } else {
                        if (isEnglish()) {
                            if (speechUtils.isRecogOfflineSuccess()) {
                                initStartVoiceView(v);
                                startVoice();
                            } else {
                                BigLiveToast.showToast(mSpeechFail, true);
                            }
                        } else {
                            initStartVoiceView(v);
                            startVoice();
                        }
                    }
                }
            });
        }

        etMessageContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Treats both the IME send action and a hardware Enter key as send. An IME action
                // has a null event, so it sends at once, while Enter sends only on ACTION_DOWN.
                // Returning true consumes the matching ACTION_UP, so one press sends once.
                boolean isSend = actionId == EditorInfo.IME_ACTION_SEND;
                isSend = isSend || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
                if (isSend) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        btMessageSend.performClick();
                    }
                    return true;
                }
                return false;
            }
        });

        btMessageSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read before sendMsg, because a successful send reaches
                // onSendSuccess, which empties the box.
                String msg = etMessageContent.getText() + "";
                if (sendMsg()) {
                    LiveMsgLog.uploadComment(getLiveAndBackDebug());
                    if (danmakuAction == null) {
                        danmakuAction = ProxUtil.getProxUtil().get(mContext, DanmakuAction.class);
                    }
                    if (danmakuAction != null) {
                        String nickName = "我";
                        // The echo shows the trimmed text after a "我：" prefix. For example, "hello
                        // " becomes "我：hello". It is added as the student's own danmaku with their
                        // avatar and label.
                        msg = "我：" + msg.trim();
                        DanmakuEntity danmakuEntity = new DanmakuEntity(nickName, msg, getInfo.getStuImg(), true);
                        danmakuEntity.setTitleDraw(AchieveLabelUtil.getRightLabel(mContext, getRightLabelInt()));
                        danmakuAction.addDanmaku(danmakuEntity);
                    }
                }
            }
        });
        // Attaching the keyboard and panel helpers is deferred 10 ms after the listeners are set.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mKeyboardLayoutListener = KeyboardUtil.attach((Activity) mContext, switchFSPanelLinearLayout, new KeyboardUtil.OnKeyboardShowingListener() {
                    @Override
                    public void onKeyboardShowing(boolean isShowing) {
                        // Stored for hideInput, which closes the emoji panel only when the
                        // keyboard is not showing.
                        keyboardShowing = isShowing;
                        keyboardShowingListener.onKeyboardShowing(keyboardShowing);
                        if (keyboardShowing) {
                            ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);
                            mSwitchToPanel = false;
                        }
                        if (inputLayout != null) {
                            if (!mSwitchToPanel) {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
                                // When the keyboard shows, both margins go to 0 so the input spans
                                // the screen. When it hides, the video-area margins return. The
                                // leftMargin checks skip the layout update when the margins
                                // already match.
                                if (keyboardShowing && layoutParams.leftMargin != 0) {
                                    layoutParams.rightMargin = 0;
                                    layoutParams.leftMargin = 0;
                                    LayoutParamsUtil.setViewLayoutParams(inputLayout, layoutParams);
                                } else if (!keyboardShowing && layoutParams.leftMargin != LiveVideoPoint.getInstance().getLeftMargin()) {
                                    layoutParams.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x4;
                                    layoutParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                                    LayoutParamsUtil.setViewLayoutParams(inputLayout, layoutParams);
                                }
                            }
                        }
                    }
                });
                // Switches between the keyboard and the emoji panel. The icon and focus follow the
                // choice, and the margins become full width while the panel is shown.
                KPSwitchConflictUtil.attach(switchFSPanelLinearLayout, ivMessageExpress, etMessageContent, new KPSwitchConflictUtil.SwitchClickListener() {
                    @Override
                    public void onClickSwitch(boolean switchToPanel) {
                        mSwitchToPanel = switchToPanel;
                        if (switchToPanel) {
                            ivMessageExpress.setImageResource(R.drawable.live_business_msg_ps_keyboard_icon_grey);
                            etMessageContent.clearFocus();
                        } else {
                            ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);
                            etMessageContent.requestFocus();
                        }
                        if (inputLayout != null) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
                            if (switchToPanel && layoutParams.leftMargin != 0) {
                                layoutParams.rightMargin = 0;
                                layoutParams.leftMargin = 0;
                                LayoutParamsUtil.setViewLayoutParams(inputLayout, layoutParams);
                            } else if (!switchToPanel && layoutParams.leftMargin != LiveVideoPoint.getInstance().getLeftMargin()) {
                                layoutParams.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x4;
                                layoutParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                                LayoutParamsUtil.setViewLayoutParams(inputLayout, layoutParams);
                            }
                        }
                    }
                });

            }
        }, 10);
        // Sends a DEL key-down to the edit box, so each tap deletes like one backspace at the
        // cursor.
        ivExpressionCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyEvent keyEvent;
                keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                etMessageContent.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
            }
        });

        liveMediaControllerBottom.getController().show();
        // The button is disabled during the switch and re-enabled at the end of the handler. From
        // voice it goes to the keyboard with the recognized text, or with the saved typed text
        // when nothing was recognized. From the keyboard it starts voice under the same readiness
        // rules as ivVoiceword.
        btnMessageSwitch.setOnClickListener(new OnUnDoubleClickListener() {  //语音
            @Override
            public void onUnDoubleClick(View view) {
                btnMessageSwitch.setEnabled(false);
                if (isVoice) {
                    isVoice = false;
                    rlMessageVoiceContent.setVisibility(View.GONE);
                    speechToKeyboard("".equals(mVoiceContent) ? mMsgContent : mVoiceContent);
                    btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_voice_btn_enable_grey);
                } else {
                    if (isUseNewRecognizer) {
                        initSwitchKeyBoardVoiceView();
                        startVoice();
                    } else {
                        if (isEnglish()) {
                            if (speechUtils.isRecogOfflineSuccess()) {
                                initSwitchKeyBoardVoiceView();
                                startVoice();
                            } else {
                                BigLiveToast.showToast(mSpeechFail, true);
                            }
                        } else {
                            initSwitchKeyBoardVoiceView();
                            startVoice();
                        }
                    }
                }
                btnMessageSwitch.setEnabled(true);
            }
        });
    }

    /**
     * Puts the open input panel into voice mode. It hides the soft keyboard and emoji panel,
     * restores the video-area margins and shows the voice area. startVoice does the recording.
     */
    private void initSwitchKeyBoardVoiceView() {
        isVoice = true;
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        assert imm != null;
        imm.hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0);
        switchFSPanelLinearLayout.setVisibility(View.GONE);
        mSwitchToPanel = false;
        rlMessageTextContent.setVisibility(View.GONE);
        if (inputLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
            if (layoutParams != null && layoutParams.leftMargin != LiveVideoPoint.getInstance().getLeftMargin()) {
                layoutParams.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x4;
                layoutParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                LayoutParamsUtil.setViewLayoutParams(inputLayout, layoutParams);
            }
        }
        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_keyboard_icon_grey);
        rlMessageVoiceContent.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the input panel in voice mode with the voice area still hidden. startVoiceInput shows
     * it once the microphone permission is confirmed.
     */
    private void initStartVoiceView(View v) {
        if (inputLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
            if (layoutParams != null && layoutParams.leftMargin != LiveVideoPoint.getInstance().getLeftMargin()) {
                layoutParams.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x4;
                layoutParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                LayoutParamsUtil.setViewLayoutParams(inputLayout, layoutParams);
            }
        }
        liveMediaControllerBottom.onChildViewClick(v);
        rlMessageContent.setVisibility(View.VISIBLE);
        viewBlank.setVisibility(View.VISIBLE);
        rlMessageVoiceContent.setVisibility(View.GONE);
        rlMessageTextContent.setVisibility(View.GONE);
        isVoice = true;
    }

    @Override
    protected int[] getMsgExpressRes() {
        return new int[0];
    }

    /**
     * isVoiceMsgSend is false only when recognized text preceded this send, so only then is the
     * message counted as voice and its recording uploaded. Every success counts, empties the box
     * and closes the input.
     */
    @Override
    protected void onSendSuccess(String msg) {
        if (!isVoiceMsgSend) {
            isVoiceMsgSend = true;
            mVoiceMsgCount++;
            uploadLOG(msg);
        }
        mMsgCount++;
        etMessageContent.setText("");
        hideInput();
    }

    @Override
    public void initData() {
        initExpressionView(inputLayout);
        showExpressionView(true);
        initMsgRcyclView();
        initVoice();
    }

    private void initVoice() {
        // An empty value or "1" selects the new recognizer. Any other value falls back to the old
        // offline recognizer.
        String liveChatReco = PzcenterBll.getInstance().getConfigure("liveChatReco");
        if (TextUtils.isEmpty(liveChatReco) || TextUtils.equals(liveChatReco, "1")) {
            isUseNewRecognizer = true;
            initSpeechRecognizerNew();
        } else {
            isUseNewRecognizer = false;
            initSpeechRecognizer();
        }
        // Removes any earlier recordings, then makes sure the folder exists for startEvaluator.
        dir = LiveCacheFile.geCacheFile(mContext, "livevoice");
        XesFileUtils.deleteDir(dir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Gets the old recognizer and, for English only, prepares its model. The callbacks only change
     * the toast text stored in mSpeechFail.
     */
    private void initSpeechRecognizer() {
        speechUtils = SpeechUtils.getInstance(mContext.getApplicationContext());
        if (speechUtils != null && isEnglish()) {
            speechUtils.prepar(new SpeechEvaluatorUtils.OnFileSuccess() {
                @Override
                public void onFileSuccess() {
                    mSpeechFail = "模型正在启动，请稍后";
                }

                @Override
                public void onFileFail() {
                    mSpeechFail = "模型启动失败，请使用手动输入";
                }

                @Override
                public void onFileInit(int initStepOne) {
                }
            });
        }
    }

    private void initSpeechRecognizerNew() {
        speechManager = SpeechManager2.getInstance(mContext.getApplicationContext());
    }

    /**
     * Looks only at the first subject id. For example, {"24","2"} gives true and {"2","3"} gives
     * false. A null info or empty id array gives false.
     */
    private boolean isEnglish() {
        return getInfo != null && getInfo.getSubjectIds() != null && getInfo.getSubjectIds().length > 0 &&
                (getInfo.getSubjectIds()[0].equals("3") || getInfo.getSubjectIds()[0].equals("24"));
    }

    @Override
    protected void updateInputwrodsNum(int sendWords) {
        // For example, 12 characters show "(12/40)". The send button is enabled only when the
        // count is above 0.
        tvInputCount.setText("(" + sendWords + "/40)");
        if (sendWords > 0) {
            btMessageSend.setEnabled(true);
        } else {
            btMessageSend.setEnabled(false);
        }
    }


    @Override
    void swInputState(boolean state, String disableStr) {
        if (state) {
            enableChat();
        } else {
            disableChat();
        }
    }

    /**
     * Checks RECORD_AUDIO first. Without the permission it asks through inspectMicPermission. With
     * it, it resets isRecogSpeeking and starts recording. On the old recognizer, English also
     * needs the offline model, else it shows mSpeechFail.
     */
    private void startVoice() {
        boolean isPermission = XesPermission.hasSelfPermission(liveVideoActivity, Manifest.permission.RECORD_AUDIO);
        if (isUseNewRecognizer) {
            if (!isPermission) {
                inspectMicPermission();
            } else {
                isRecogSpeeking = false;
                startVoiceInput();
            }
        } else {
            if (isEnglish()) {

                if (speechUtils.isRecogOfflineSuccess()) {
                    if (!isPermission) {
                        inspectMicPermission();
                    } else {
                        isRecogSpeeking = false;
                        startVoiceInput();
                    }
                } else {
                    BigLiveToast.showToast(mSpeechFail, true);
                }
            } else {
                if (!isPermission) {
                    inspectMicPermission();
                } else {
                    isRecogSpeeking = false;
                    startVoiceInput();
                }
            }
        }
    }

    /**
     * 开启语音输入功能
     */
    private void startVoiceInput() {
        // Shows the wave and voice area and cancels any recognition already running. It then
        // schedules startEvaluator 300 ms later. If the old recognizer still cannot be obtained,
        // it logs and returns before scheduling.
        rlMessageVoiceContent.setVisibility(View.VISIBLE);
        vwvVoiceChatWave.setVisibility(View.VISIBLE);
        vwvVoiceChatWave.startRecord();
        tvMessageVoiceContent.setText("");
        if (isUseNewRecognizer) {
            if (speechManager != null) {
                speechManager.cancel();
            } else {
                initSpeechRecognizerNew();
            }
        } else {
            if (speechUtils != null) {
                speechUtils.cancel();
            } else {
                speechUtils = SpeechUtils.getInstance(mContext.getApplicationContext());
            }
            if (speechUtils == null) {
                mLogtf.d("LivePsMsgPager:speechUtils==null");
                return;
            }
        }
        tvMessageVoiceCount.setText("");
        VoiceInputRunnable = new Runnable() {
            @Override
            public void run() {
                // The flag stops a second start if this runnable runs again before stopEvaluator
                // or hideInput resets the flag.
                if (!isRecogSpeeking) {
                    startEvaluator();
                    isRecogSpeeking = true;
                }
            }
        };
        postDelayed(VoiceInputRunnable, 300);
    }

    /**
     * 初始化聊天消息列表
     */
    private void initMsgRcyclView() {

        // Sizes the list from the screen width and the display's shorter side, adds item spacing,
        // and clears the list when every item has faded.
        int width = XesScreenUtils.getScreenWidth();
        mMsgAdapter = new HalfBodyLiveMsgAdapter(mLiveMsgList);
        liveMsgReclView.setAdapter(mMsgAdapter);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) liveMsgReclView.getLayoutParams();

        Point point = new Point();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getSize(point);
        int height = Math.min(point.x, point.y);
        // Height is 57% of the shorter display side, width 32% of the screen width, and the bottom
        // margin 12.5% of the shorter side. For example, a shorter side of 1080 gives height 615
        // and margin 135, and a width of 2340 gives 748.
        layoutParams.height = (int) (height * 0.57);
        layoutParams.width = (int) (width * 0.32f);
        layoutParams.bottomMargin = (int) (0.125f * height);
        liveMsgReclView.setLayoutParams(layoutParams);
        liveMsgReclView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Adds a 4 dp top gap to each position inside the list. Any position outside it
                // gets none.
                outRect.set(0, position < mLiveMsgList.size() ? XesDensityUtils.dp2px(4.0f) : 0, 0, 0);
            }
        });
        liveMsgReclView.setItemFadeAnimListener(new HalfBodyLiveMsgRecycelView.ItemFadeAnimListener() {
            @Override
            public void onAllItemFadeOut() {
                mLiveMsgList.clear();
                mMsgAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 底部常用语、消息切换按钮和控制栏触摸监听
     */
    private void initCommonWord() {
        // Logs a hot-word show event each time this runs, even when the hot-word list is absent.
        LightLiveSnoLog.snoShowHotWord(getLiveAndBackDebug());
        if (rclHotWord != null) {
            rclHotWord.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            rclHotWord.setAdapter(new HotWordAdapter(mHotWordRes, new HotWordHolder.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (rclHotWord.isEnabled()) {
                        sendHotWord(mHotWordRes.get(position).text);
                    }
                }
            }));
            // The spacing is added only once, so running setup again does not stack gaps. Every
            // chip except the first gets a 15 dp left gap.
            if (rclHotWord.getItemDecorationCount() == 0) {
                rclHotWord.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        int pos = parent.getChildAdapterPosition(view);
                        outRect.set(pos != 0 ? XesDensityUtils.dp2px(15.0f) : 0, 0, 0, 0);
                    }
                });
            }
        }
        if (btMsgState != null) {
            btMsgState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switchChatState();
                }
            });
        }

        if (bottomCtrContainer != null) {
            bottomCtrContainer.setDisPatchTouchEventListener(new LiveTouchEventReLayout.DispatchTouchEventListener() {
                @Override
                public void onDispatchTouchEvent(MotionEvent event) {
                    // DOWN and MOVE mark the controllers as showing and block their auto-hide. UP
                    // and CANCEL schedule hideBtmMediaCtrTask 3 s later, which lifts the block and
                    // hides them.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            isMediaCtrShowing = true;
                            interceptBtmMediaHide(true);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            hideBottomMediaCtr(3000);
                            break;
                    }
                }
            });
        }
    }


    /**
     * Mutes chat by dimming the send, hot-word and voice controls to 0.4 alpha and disabling them.
     * It turns off danmaku if it was on and records that in quesDisableChat. If the input panel is
     * open, it hides the keyboard and closes the panel.
     */
    private void disableChat() {
        disableChat = true;
        if (btMsgState != null) {
            etDanmusend.setAlpha(0.4f);
            etDanmusend.setEnabled(false);
        }
        if (rclHotWord != null) {
            rclHotWord.setAlpha(0.4f);
            rclHotWord.setEnabled(false);
        }
        if (ivVoiceword != null) {
            ivVoiceword.setAlpha(0.4f);
            ivVoiceword.setEnabled(false);
            hideInput();
        }
        if (danmuOpen) {
            quesDisableChat = true;
            danmuOpen = false;
            ivDanmuOpen.setImageResource(R.drawable.icon_livebusiness_bottom_danmuclose);
            vDanmuLine.setVisibility(View.GONE);
            etDanmusend.setVisibility(View.GONE);
            if (danmakuAction != null) {
                danmakuAction.pause();
                danmakuAction.clear();
            }
        }
        if (rlMessageContent.getVisibility() != View.GONE) {
            InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (im != null) {
                im.hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0);
            }
            rlMessageContent.setVisibility(View.GONE);
            viewBlank.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes disableChat. Danmaku is reopened only if disableChat turned it off, so a danmaku
     * closed by the user stays closed.
     */
    private void enableChat() {
        disableChat = false;
        if (btMsgState != null) {
            etDanmusend.setAlpha(1.0f);
            etDanmusend.setEnabled(true);
        }
        if (rclHotWord != null) {
            rclHotWord.setAlpha(1.0f);
            rclHotWord.setEnabled(true);
        }
        if (ivVoiceword != null) {
            // Unmuting re-enables ivVoiceword unless a voice block from a topic or notice is still
            // in force; such a block is applied again.
            ivVoiceword.setAlpha(mDisableVoice ? 0.6f : 1.0f);
            ivVoiceword.setEnabled(!mDisableVoice);
            if (mDisableVoice) {
                disableVoiceInput(true);
            }
        }
        if (quesDisableChat) {//禁言时关闭的弹幕，解禁后重新开启
            if (!danmuOpen) {
                danmuOpen = true;
                ivDanmuOpen.setImageResource(R.drawable.icon_livebusiness_bottom_danmuopen);
                vDanmuLine.setVisibility(View.VISIBLE);
                etDanmusend.setVisibility(View.VISIBLE);
                if (danmakuAction != null) {
                    danmakuAction.resume();
                }
            }
        }
        // Cleared after every unmute, so a later user toggle is never mistaken for a mute-time
        // close.
        quesDisableChat = false;
    }


    /**
     * Flips between all messages and teacher-only. It adds a system tip, posts a
     * ForumInteractionEvent whose flag is false for teacher-only, and reports the choice. The tip
     * uses message type 3, so addMessage creates no teacher hint for it.
     */
    private void switchChatState() {

        boolean assistant = false;
        if (mChatState == CHAT_SATE_ALL) {
            mChatState = CHAT_SATE_TEACHER;
            btMsgState.setBackgroundResource(R.drawable.live_business_teacher_msg);
            addMessage(SYSTEM_TIP, 3, "只看老师聊天消息", "");
            EventBus.getDefault().post(new ForumInteractionEvent<>(1, false));
            assistant = true;
        } else if (mChatState == CHAT_SATE_TEACHER) {
            mChatState = CHAT_SATE_ALL;
            btMsgState.setBackgroundResource(R.drawable.live_business_all_msg);
            addMessage(SYSTEM_TIP, 3, "显示全部聊天信息", "");
            EventBus.getDefault().post(new ForumInteractionEvent<>(1, true));
        }
        uploadSwitchToLecturer(assistant);
    }

    /**
     * Hides the bottom controllers at once, then sends the chip text through the inherited
     * sendCommonWord.
     */
    private void sendHotWord(String text) {
        hideBottomMediaCtr(0);
        sendCommonWord(text);
    }


    /**
     * Closes the input panel. It hides the controllers if a touch left them showing, and drops the
     * emoji panel 10 ms later when no keyboard is up. If the panel is open, it also cancels both
     * recognizers and pending timers, restores the video volume if recording had started, saves
     * the typed text to mMsgContent and hides all voice views.
     */
    @Override
    public void hideInput() {
        if (mediaCtrShowing()) {
            hideBottomMediaCtr(0);
        }

        if (!keyboardShowing && switchFSPanelLinearLayout.getVisibility() != View.GONE) {
            switchFSPanelLinearLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    switchFSPanelLinearLayout.setVisibility(View.GONE);
                    mSwitchToPanel = false;
                }
            }, 10);
        }
        if (rlMessageContent.getVisibility() != View.GONE) {
            if (speechUtils != null) {
                speechUtils.cancel();
            }
            if (speechManager != null) {
                speechManager.cancel();
            }
            if (mHintRunnable != null) {
                mainHandler.removeCallbacks(mHintRunnable);
            }
            if (mNorecogRunnable != null) {
                mainHandler.removeCallbacks(mNorecogRunnable);
            }
            if (mNorecogRunnable != null) {
                mainHandler.removeCallbacks(mNovoiceRunnable);
            }
            if (VoiceInputRunnable != null) {
                mainHandler.removeCallbacks(VoiceInputRunnable);
            }
            if (isRecogSpeeking) {
                setVolumeHalf(false);
                if (getInfo != null) {
                    Map<String, String> mData = new HashMap<>();
                    mData.put("userid", getInfo.getStuId());
                    mData.put("liveid", getInfo.getId());
                    mData.put("volume", "1.0f");
                    mData.put("where", "stopEvaluator");
                    umsAgentDebugSys(LiveVideoConfig.LIVE_VOICE_VOLUME, mData);
                }
                isSpeekDone = true;
                isRecogSpeeking = false;
            }
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0);
            }
            rlMessageContent.setVisibility(View.GONE);
            viewBlank.setVisibility(View.GONE);

            mMsgContent = etMessageContent.getText().toString();
            rlMessageTextContent.setVisibility(View.GONE);
            rlMessageVoiceContent.setVisibility(View.GONE);
            vwvVoiceChatWave.stopRecord();
            vwvVoiceChatWave.setVisibility(View.GONE);
        }
    }


    @Override
    public void addMessage(String name, int msgType, String text, String messageId) {
        super.addMessage(name, msgType, text, messageId);
        if (msgType == 1) {
            if (mChatState != CHAT_SATE_TEACHER) {
                if (tutorHalfBodyMsgHintPager != null) {
                    liveViewAction.removeView(tutorHalfBodyMsgHintPager.getRootView());
                }
                tutorHalfBodyMsgHintPager = new TutorHalfBodyMsgHintPager(mContext, liveViewAction, getInfo);
                tutorHalfBodyMsgHintPager.setHalfBodyShowMsg(name, text);
            }
        }
    }

    /**
     * Overridden with an empty body, so this overload adds nothing here.
     */
    @Override
    public void addMessage(String name, int hasSend, String content, String dateTime, String messageId, String grade, LiveMessageEntity messageEntity) {
    }

    /**
     * Set on touch down or move in the bottom bar and cleared by hideBtmMediaCtrTask. hideInput
     * reads it.
     */
    private boolean isMediaCtrShowing = false;

    /**
     * 底部控制栏是否处于触摸显示中
     */
    private boolean mediaCtrShowing() {
        return isMediaCtrShowing;
    }

    /**
     * 实现控制栏隐藏与显示拦截
     */
    Runnable hideBtmMediaCtrTask = new Runnable() {
        @Override
        public void run() {
            interceptBtmMediaHide(false);
            isMediaCtrShowing = false;
            if (liveMediaControllerBottom.getController() != null) {
                liveMediaControllerBottom.onHide();
            }

            if (liveMediaControllerTop != null) {
                liveMediaControllerTop.onHide();
            }

        }
    };

    /**
     * Drops any pending hide before posting, so only the latest delay counts. For example, a 3000
     * ms hide followed by a 0 ms call hides at once.
     */
    private void hideBottomMediaCtr(long delay) {
        mView.removeCallbacks(hideBtmMediaCtrTask);
        mView.postDelayed(hideBtmMediaCtrTask, delay);
    }

    /**
     * The block is applied only when the controllers are the half-body types. Other controller
     * types are left unchanged.
     */
    private void interceptBtmMediaHide(boolean flag) {
        if (liveMediaControllerBottom.getController() != null) {
            if (liveMediaControllerBottom instanceof LiveHalfBodyMediaCtrBottom) {
                ((LiveHalfBodyMediaCtrBottom) liveMediaControllerBottom).interceptHideBtmMediaCtr(flag);

            }
        }
        if (liveMediaControllerTop != null) {
            if (liveMediaControllerTop instanceof LiveHalfBodyMediaCtrTop) {
                ((LiveHalfBodyMediaCtrTop) liveMediaControllerTop).interceptHideMediaCtr(flag);
            }
        }
    }

    @Override
    public void onTitleShow(boolean isShow) {
        if (isShow) {
            hideInput();
        }
    }

    @Override
    public void closeChat(boolean CloseAllChat) {
        mChatState = CloseAllChat ? CHAT_SATE_TEACHER : CHAT_SATE_ALL;
        if (btMsgState != null) {
            btMsgState.setBackgroundResource(CloseAllChat ? R.drawable.live_business_teacher_msg : R.drawable.live_business_all_msg);
        }
    }

    @Override
    public boolean isCloseChat() {
        return mChatState == CHAT_SATE_TEACHER;
    }

    @Override
    public void hintJustTeacherMsg(boolean hint) {
        if (hint) {
            if (liveMediaControllerBottom != null) {
                View fl_msgbtn_msg_state = liveMediaControllerBottom.findViewById(R.id.fl_halfbody_msgbtn_msg_state);
                if (fl_msgbtn_msg_state == null) {
                    return;
                }
                fl_msgbtn_msg_state.setVisibility(View.GONE);

            }
        }
    }

    @Override
    public void onMessage(String target, String userName, String userId, String extra, String text, String messageId) {
        String userName1;
        if (userName.startsWith("t_")) {
            userName1 = "主讲老师";
        } else if (userName.startsWith(LiveMessageConfig.COUNTTEACHER_PREFIX)) {
            userName1 = "辅导老师";
        } else {
            userName1 = userName;
        }
        addMessage(userName1, 1, text, messageId);
    }

    /**
     * 禁言通知
     *
     * @param openchat     true表示发言
     * @param modeTeaching 当前模式
     * @param notice       是否来自通知
     */
    @Override
    public void onopenchat(final boolean openchat, String modeTeaching, final boolean notice) {
        // Stored at once. The UI update is posted to the main thread, where ircState.isDisable()
        // outranks the openchat flag. A system tip appears only for notices, worded for the main
        // teacher when the mode is "in-class" and for the tutor otherwise.
        isOpenChat = openchat;
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (ircState.isDisable()) {
                    setInputState(false, "老师已禁言");
                    teacherAllowSpeak = false;
                } else {
                    if (openchat) {
                        setInputState(true, "请输入内容");
                        teacherAllowSpeak = true;
                    } else {
                        setInputState(false, "聊天区已关闭");
                        teacherAllowSpeak = false;
                    }
                    if (notice) {
                        if ("in-class".equals(modeTeaching)) {
                            String content = "主讲老师" + (openchat ? "打开" : "关闭") + "了聊天区";
                            addMessage(SYSTEM_TIP, 3, content, "");
                        } else {
                            String content = "辅导老师" + (openchat ? "打开" : "关闭") + "了聊天区";
                            addMessage(SYSTEM_TIP, 3, content, "");
                        }
                    }
                }
            }
        });
    }


    /**
     * 上下课通知
     */
    @Override
    public void onModeChange(String oldMode, String newMode, boolean isPresent) {
        // Any mode change closes the input, but only in half-body live rooms.
        if (getInfo != null && getInfo.isHalfBodyLive()) {
            hideInput();
        }
    }

    @Override
    protected void displayMsg(LiveMessageEntity messageEntity) {
        displayOneMessage(messageEntity);
    }

    /**
     * When the list exceeds MAX_MSG_COUNT, the oldest entry is dropped before the new one is
     * appended. The list grows to at most MAX_MSG_COUNT + 1 entries, and the insert is reported at
     * adapter position 0.
     */
    private void displayOneMessage(LiveMessageEntity messageEntity) {
        if (mLiveMsgList.size() > MAX_MSG_COUNT) {
            int positionStart = mLiveMsgList.size() - 1;
            mLiveMsgList.remove(0);
            if (mMsgAdapter != null) {
                mMsgAdapter.notifyItemRemoved(positionStart);
            }
        }
        mLiveMsgList.add(messageEntity);
        if (mMsgAdapter != null) {
            mMsgAdapter.notifyItemInserted(0);
        }
    }

    @Override
    protected void refreshAllMsg(int flowerMsgCount) {
        // Replays the last min(flowerMsgCount, 5) stored messages, one every 400 ms. For example,
        // 20 entries with a count of 8 start at index 15 and show 15 to 19. A count of 0 starts at
        // the end and shows nothing.
        if (liveMessageEntities.isEmpty()) return;
        msgEntityIndex = liveMessageEntities.size() - Math.min(flowerMsgCount, 5);
        logger.d("当前消息 msgEntityIndex： " + msgEntityIndex);
        if (displayOneMessageRunnable == null) {
            displayOneMessageRunnable = new Runnable() {
                @Override
                public void run() {
                    if (msgEntityIndex < liveMessageEntities.size()) {
                        LiveMessageEntity item = liveMessageEntities.get(msgEntityIndex);
                        displayOneMessage(item);
                        msgEntityIndex += 1;
                        mainHandler.postDelayed(this, 400);
                    }
                }
            };
        }
        mainHandler.post(displayOneMessageRunnable);
    }

    @Override
    public void autoDisableLiveMessage(final boolean disable) {
        mView.post(new Runnable() {
            @Override
            public void run() {
                if (disable) {
                    disableChat();
                } else {
                    enableChat();
                }
            }
        });
        super.autoDisableLiveMessage(disable);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLiveMsgList != null) {
            mLiveMsgList.clear();
        }
        if (mMsgAdapter != null) {
            mMsgAdapter.notifyDataSetChanged();
        }
        if (mView != null) {
            mView.removeCallbacks(hideBtmMediaCtrTask);
        }
        if (speechUtils != null) {
            speechUtils.cancel();
        }
        if (speechManager!=null){
            speechManager.cancel();
        }
        if (vwvVoiceChatWave != null) {
            vwvVoiceChatWave.stopRecord();
            vwvVoiceChatWave.setVisibility(View.GONE);
            vwvVoiceChatWave.destroy();
        }
        setVolumeHalf(false);
        if (getInfo != null) {
            Map<String, String> mData = new HashMap<>();
            mData.put("userid", getInfo.getStuId());
            mData.put("liveid", getInfo.getId());
            mData.put("volume", "1.0f");
            mData.put("where", "onDestroy");
            umsAgentDebugSys(LiveVideoConfig.LIVE_VOICE_VOLUME, mData);
            Map<String, String> mData2 = new HashMap<>();
            mData2.put("userid", getInfo.getStuId());
            mData2.put("liveid", getInfo.getId());
            mData2.put("msgcount", String.valueOf(mMsgCount));
            mData2.put("voicemsgcount", String.valueOf(mVoiceMsgCount));
            umsAgentDebugSys(LiveVideoConfig.LIVE_VOICE_CHAT, mData2);
        }

    }

    /**
     * 输入语音的定时器任务
     */
    private Runnable mHintRunnable = new Runnable() {

        @Override
        public void run() {
            // Runs 3 s after speech begins. If nothing has been recognized yet, it asks the
            // student to speak louder.
            if ("".equals(mVoiceContent)) {

                tvMessageVoiceContent.setText(VOICE_RECOG_NOVOICE_HINT);
            }
        }
    };

    /**
     * Clears the last result, creates a new recording file and shows a hint that depends on the
     * subject. It then starts the selected recognizer and halves the video volume while recording.
     */
    private void startEvaluator() {
        mVoiceContent = "";
        if (logger != null) {
            logger.i("startEvaluator()");
        }
        mVoiceFile = new File(dir, "voicechat" + System.currentTimeMillis() + ".mp3");
        if (tvMessageVoiceContent != null) {
            if (isEnglish()) {
                tvMessageVoiceContent.setText(VOICE_RECOG_HINT);
            } else {
                tvMessageVoiceContent.setText("语音录入中请大声说中文");
            }
        }
        if (isUseNewRecognizer) {
            startRecogNew();
        } else {
            startRecog();
        }

        setVolumeHalf(true);
        if (getInfo != null) {
            Map<String, String> mData = new HashMap<>();
            mData.put("userid", getInfo.getStuId());
            mData.put("liveid", getInfo.getId());
            mData.put("volume", "0.5f");
            mData.put("where", "startEvaluator");
            debugLog(LiveVideoConfig.LIVE_VOICE_VOLUME, mData);
        }
    }

    private long mBeginOfSpeech = 0;

    /**
     * The old recognizer reports status 0 as final text, 1 as partial text and -100 as an error.
     * Any other status is only logged. The volume is doubled before it drives the wave.
     */
    private void startRecog() {
        SpeechParamEntity entity = SpeechRecognManager.getDefaultSpeechParam(getInfo, mVoiceFile.getPath(), mContext);
        speechUtils.startRecog(entity, new EvaluatorListenerWithPCM() {
            @Override
            public void onBeginOfSpeech() {
                logger.i("onBeginOfSpeech");
                speechEvaluatorBegin();
            }

            @Override
            public void onResult(ResultEntity result) {
                logger.i("onResult:status=" + result.getStatus() + ",errorNo=" + result.getErrorNo());
                if (result.getStatus() == 0) {
                    onEvaluatorSuccess(result, true);
                } else if (result.getStatus() == -100) {
                    onEvaluatorError(result);
                } else if (result.getStatus() == 1) {
                    onEvaluatorSuccess(result, false);
                }
            }

            @Override
            public void onVolumeUpdate(int volume) {
                logger.i("onVolumeUpdate:volume=" + volume);
                vwvVoiceChatWave.setVolume(volume * 2);
            }

            @Override
            public void onRecordPCMData(short[] shorts, int len) {

            }
        });
    }

    /**
     * Speech has begun, so results count again. Three timers each act only if nothing was
     * recognized: at 3 s a louder hint, at 6 s a retry-or-type hint, and at 7 s a fallback to
     * typing.
     */
    private void speechEvaluatorBegin() {
        isSpeekDone = false;
        mainHandler.postDelayed(mHintRunnable, 3 * 1000);
        mainHandler.postDelayed(mNovoiceRunnable, 6 * 1000);
        mainHandler.postDelayed(mNorecogRunnable, 7 * 1000);
        mBeginOfSpeech = System.currentTimeMillis();
    }

    /**
     * Ends recognition. The volume is restored and logged only if evaluation had started. Both
     * recognizers are cancelled even though only one is in use.
     */
    public void stopEvaluator() {
        logger.i("stopEvaluator()");
        if (isRecogSpeeking) {
            setVolumeHalf(false);
            if (getInfo != null) {
                Map<String, String> mData = new HashMap<>();
                mData.put("userid", getInfo.getStuId());
                mData.put("liveid", getInfo.getId());
                mData.put("volume", "1.0f");
                mData.put("where", "stopEvaluator");
                umsAgentDebugSys(LiveVideoConfig.LIVE_VOICE_VOLUME, mData);
            }
        }
        isSpeekDone = true;
        isRecogSpeeking = false;
        if (mainHandler != null) {
            mainHandler.removeCallbacks(mHintRunnable);
            mainHandler.removeCallbacks(mNorecogRunnable);
            mainHandler.removeCallbacks(mNovoiceRunnable);
        }
        vwvVoiceChatWave.stopRecord();
        vwvVoiceChatWave.setVisibility(View.GONE);
        if (speechUtils != null) {
            speechUtils.cancel();
        }
        if (speechManager != null) {
            speechManager.cancel();
        }
    }

    /**
     * Turns the old recognizer's raw string into display text through SpeechRecognManager before
     * the shared check.
     */
    private void onEvaluatorSuccess(ResultEntity result, boolean isSpeechFinish) {
        logger.i("onEvaluatorSuccess():isSpeechFinish=" + isSpeechFinish);
        String contentGB = SpeechRecognManager.getEvaluatorContent(getInfo, result.getCurString());
        checkEvaluatorContent(isSpeechFinish, contentGB);
    }

    /**
     * Ignores results once speech is done. Text longer than 40 characters is cut to 40 and treated
     * as final. The first character is upper-cased, so "hello" becomes "Hello". A partial result
     * updates the voice text and its "(n/40)" count, and a non-empty final result moves to the
     * keyboard.
     */
    private void checkEvaluatorContent(boolean isSpeechFinish, String contentGB) {
        if (!isSpeekDone) {
            String content = contentGB;
            if (content.length() > 40) {
                content = content.substring(0, 40);
                isSpeekDone = true;
                isSpeechFinish = true;
            }
            if (!"".equals(content)) {
                isVoiceMsgSend = false;
                if (content.length() > 1) {
                    content = content.substring(0, 1).toUpperCase() + content.substring(1);
                } else {
                    content = content.toUpperCase();
                }
            }
            mVoiceContent = content;
            logger.i("=====speech evaluating" + mVoiceContent);
            if (isSpeechFinish) {
                if (!TextUtils.isEmpty(mVoiceContent)) {
                    speechToKeyboard(mVoiceContent);
                }
            } else {
                if (!TextUtils.isEmpty(mVoiceContent)) {
                    tvMessageVoiceContent.setText(mVoiceContent);
                    tvMessageVoiceCount.setText("(" + (tvMessageVoiceContent.getText().toString().length()) + "/40)");
                }
            }
        }
    }

    /**
     * Error 1107 shows a storage-permission toast and then leaves voice mode. 1101 restarts voice
     * input, and -1109 is only logged. Any other error also leaves voice mode by pressing the
     * switch button, which goes to the keyboard while isVoice is true.
     */
    private void onEvaluatorError(ResultEntity result) {
        logger.i("onEvaluatorError()");
        if (result.getErrorNo() == 1107) {
            logger.i("识别失败，请检查存储权限");
            XesToastUtils.showToast(mContext, "识别失败，请检查存储权限");
        } else if (result.getErrorNo() == 1101) {
            isRecogSpeeking = false;
            startVoiceInput();
            return;
        } else if (result.getErrorNo() == -1109) {
            logger.i("离线测评重新build，要取消到旧的");
            return;
        }
        btnMessageSwitch.performClick();
    }

    /**
     * 新的语音识别
     */
    private void startRecogNew() {

        SpeechOnlineParamEntity entity = SpeechRecognManager.getDefaultSpeechOnlineParam(getInfo, mVoiceFile.getPath(), mContext);
        speechManager.startRecog(entity, new EvaluatorOnlineListener() {
            @Override
            public void onBeginOfSpeech() {
                logger.i("onBeginOfSpeech");
                speechEvaluatorBegin();
            }

            @Override
            public void onResult(ResultOnlineEntity result) {
                logger.i("onResult:status=" + result.getStatus() + ",errorNo=" + result.getErrorNo());
                if (result.getStatus() == 0) {
                    onEvaluatorSuccessNew(result, true);
                } else if (result.getStatus() == -100) {
                    onEvaluatorErrorNew(result);
                } else if (result.getStatus() == 1) {
                    onEvaluatorSuccessNew(result, false);
                }
            }

            @Override
            public void onVolumeUpdate(int volume) {
                logger.i("onVolumeUpdate:volume=" + volume);
                vwvVoiceChatWave.setVolume(volume * 2);
            }

        });
    }

    /**
     * Empty results are dropped here, so they never reach checkEvaluatorContent or clear
     * mVoiceContent.
     */
    private void onEvaluatorSuccessNew(ResultOnlineEntity resultOnlineEntity, boolean isSpeechFinish) {
        logger.i("onEvaluatorSuccess():isSpeechFinish=" + isSpeechFinish);
        String curStr = resultOnlineEntity.getCurString();
        if (!TextUtils.isEmpty(curStr)) {
            checkEvaluatorContent(isSpeechFinish, curStr);
        }
    }

    /**
     * 录音报错的回调
     *
     * @param resultOnlineEntity 识别结果
     */
    private void onEvaluatorErrorNew(ResultOnlineEntity resultOnlineEntity) {
        // Uses the same error mapping as onEvaluatorError, for the online result type.
        logger.i("onEvaluatorError()");
        if (resultOnlineEntity.getErrorNo() == 1107) {
            logger.i("识别失败，请检查存储权限");
            XesToastUtils.showToast(mContext, "识别失败，请检查存储权限");
        } else if (resultOnlineEntity.getErrorNo() == 1101) {
            isRecogSpeeking = false;
            startVoiceInput();
            return;
        } else if (resultOnlineEntity.getErrorNo() == -1109) {
            logger.i("离线测评重新build，要取消到旧的");
            return;
        }
        btnMessageSwitch.performClick();
    }

    /**
     * 无语音内容提醒
     */
    private Runnable mNovoiceRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs 6 s after speech begins and tells the student to type or speak again when
            // nothing was recognized.
            if ("".equals(mVoiceContent)) {
                tvMessageVoiceContent.setText(VOICE_RECOG_NORECOG_HINT);
            }
        }
    };

    /**
     * 语音识别失败提醒
     */
    private Runnable mNorecogRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs 7 s after speech begins. With nothing recognized, it stops recording and
            // switches to an empty keyboard input.
            if ("".equals(mVoiceContent)) {
                speechToKeyboard("");
            }
        }
    };

    /**
     * 语音转到键盘输入
     */
    private void speechToKeyboard(String content) {
        // Recognition stops first, so no late result overwrites the text moved into the edit box.
        // The cursor is then placed at the end of that text.
        stopEvaluator();

        rlMessageVoiceContent.setVisibility(View.GONE);
        vwvVoiceChatWave.setVisibility(View.GONE);
        tvMessageVoiceCount.setText("");
        rlMessageTextContent.setVisibility(View.VISIBLE);
        etMessageContent.setText(content);
        etMessageContent.requestFocus();
        etMessageContent.setSelection(etMessageContent.getText().toString().length());
        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_voice_btn_enable_grey);

        ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);

        isVoice = false;
    }

    /**
     * 检测麦克风权限
     */
    private void inspectMicPermission() {
        // If the microphone is denied, the panel falls back to typing and keeps the current text.
        // If it is granted, voice input starts at once.
        XesPermission.checkPermissionNoAlert(mContext, new PermissionCallback() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onDeny(String permission, int position) {
                rlMessageTextContent.setVisibility(View.VISIBLE);
                speechToKeyboard(etMessageContent.getText().toString());
            }

            @Override
            public void onGuarantee(String permission, int position) {
                isRecogSpeeking = false;
                startVoiceInput();
            }
        }, new int[]{202});
    }

    /**
     * Uploads the latest recording and logs the recognized and sent text. The log has the file URL
     * and "success", or an empty URL and "fail". Nothing is logged without room info.
     */
    private void uploadLOG(final String sendMsg) {
        if (getInfo != null) {
            final Map<String, String> mData = new HashMap<>();
            mData.put("userid", getInfo.getStuId());
            mData.put("liveid", getInfo.getId());
            mData.put("voicecontent", mVoiceContent);
            mData.put("sendmsg", sendMsg);
            uploadCloud(mVoiceFile.getPath(), new AbstractBusinessDataCallBack() {
                @Override
                public void onDataSucess(Object... objData) {
                    XesCloudResult result = (XesCloudResult) objData[0];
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
    }

    /**
     * Uploads asynchronously into CloudDir.LIVE_VOICE_CHAT with type 2. Success and error are
     * passed to the callback, and progress is ignored.
     */
    private void uploadCloud(String path, AbstractBusinessDataCallBack callBack) {
        if (uploadBusiness == null) {
            uploadBusiness = new XesCloudUploadBusiness(mContext);
        }
        CloudUploadEntity uploadEntity = new CloudUploadEntity();
        uploadEntity.setFilePath(path);
        uploadEntity.setCloudPath(CloudDir.LIVE_VOICE_CHAT);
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


    @Override
    public void onTopic(LiveTopic mLiveTopic, JSONObject mode, boolean isPresent, boolean isFullPattern) {
        // Only acts when mode is present and the teacher allows chat.
        if (mode == null) {
            return;
        }
        if (!teacherAllowSpeak) {
            return;
        }

        String linkMicField = "link_mic";
        String videoMicField = "video_mic";
        String groupSpeakField = "group_speak";
        // In full pattern the keys gain "_f". For example, "link_mic" becomes "link_mic_f".
        if (isFullPattern) {
            linkMicField += "_f";
            videoMicField += "_f";
            groupSpeakField += "_f";
        }

        boolean isContain = false;
        boolean shouldCloseSpeak = false;
        // When both mic keys exist, the link key is read. Voice is blocked if that object has
        // "open" true, or if group_speak has "pub" true. For example, {"group_speak":{"pub":true}}
        // blocks voice.
        if (mode.has(linkMicField) || mode.has(videoMicField)) {
            String containField = mode.has(linkMicField) ? linkMicField : videoMicField;
            JSONObject linkMic = mode.optJSONObject(containField);
            if (linkMic != null && linkMic.optBoolean("open", false)) {
                shouldCloseSpeak = true;
            }
            isContain = true;
        }
        if (mode.has(groupSpeakField)) {
            JSONObject groupSpeak = mode.optJSONObject(groupSpeakField);
            if (groupSpeak != null) {
                shouldCloseSpeak = groupSpeak.optBoolean("pub") || shouldCloseSpeak;
            }
            isContain = true;
        }

        // The state changes only when at least one of those keys is present and the result differs
        // from the current block.
        if (isContain && mDisableVoice != shouldCloseSpeak) {
            mDisableVoice = shouldCloseSpeak;
            disableVoiceInput(shouldCloseSpeak);
        }

    }

    @Override
    public void onNotice(String id, String content, JSONObject jsonObject, int noticeType) {
        if (jsonObject == null) {
            return;
        }
        boolean nextPub = false;
        switch (noticeType) {
            case 108:
            case 110:
            case 112:
            case 113:
            case 115:
            case 116:
            case 119:
                nextPub = jsonObject.optBoolean("pub");
                break;
            case 109:
            case 125: {
                int status = jsonObject.optInt("status");
                if (status == 1) {
                    //语音输入关闭
                    changeVoiceIput(true);
                } else if (status == 2) {
                    //语音输入打开
                    changeVoiceIput(false);
                }
                return;
            }
            case 133:
                changeVoiceIput(jsonObject.optBoolean("pub"));
                return;
            case 106:
                nextPub = jsonObject.optBoolean("open", false);
                break;
            case 107: {
                String answersheetState = jsonObject.optString("status");
                if (!TextUtils.isEmpty(answersheetState)
                        && TextUtils.equals("1", answersheetState)) {
                    nextPub = true;
                }
            }
            break;
            case 117: {
                int status = jsonObject.optInt("status");
                nextPub = status == 1 || status == 2;
            }
            break;
            default:
                return;
        }
        if (nextPub) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    hideInput();
                }
            });
        }
    }

    /**
     * Calls disableVoiceInput only when the wanted block differs from the current one.
     */
    private void changeVoiceIput(boolean closeInput) {
        if (mDisableVoice != closeInput) {
            mDisableVoice = closeInput;
            disableVoiceInput(mDisableVoice);
        }
    }

    /**
     * Changes the voice buttons only while the teacher allows chat. It acts only when
     * btnMessageSwitch is non-null and its enabled state equals closeInput, meaning a change is
     * due. The check repeats inside the post because teacherAllowSpeak can change before it runs.
     * Blocking closes the input and dims both buttons to 0.6.
     */
    private void disableVoiceInput(final boolean closeInput) {
        if (!teacherAllowSpeak) {
            return;
        }
        if (btnMessageSwitch != null && btnMessageSwitch.isEnabled() == closeInput) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!teacherAllowSpeak) {
                        return;
                    }
                    if (closeInput) {
                        hideInput();
                        if (btnMessageSwitch != null && btnMessageSwitch.isEnabled()) {
                            btnMessageSwitch.setAlpha(0.6f);
                            btnMessageSwitch.setEnabled(false);
                        }
                        if (ivVoiceword != null && ivVoiceword.isEnabled()) {
                            ivVoiceword.setAlpha(0.6f);
                            ivVoiceword.setEnabled(false);
                        }
                    } else {
                        if (btnMessageSwitch != null && !btnMessageSwitch.isEnabled()) {
                            btnMessageSwitch.setAlpha(1.0f);
                            btnMessageSwitch.setEnabled(true);
                        }
                        if (ivVoiceword != null && !ivVoiceword.isEnabled()) {
                            ivVoiceword.setAlpha(1.0f);
                            ivVoiceword.setEnabled(true);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int[] getNoticeFilter() {
        return new int[0];
    }

    @Override
    public void pubVoiceQuestion() {
        if (!mDisableVoice) {
            mDisableVoice = true;
            disableVoiceInput(true);
        }
    }

    @Override
    public void submitOrEndVoiceQuestion() {
        if (mDisableVoice) {
            mDisableVoice = false;
            disableVoiceInput(false);
        }
    }

    /**
     * 设置视频音量
     *
     * @param isOpen true时音量减半，false时恢复
     */
    private void setVolumeHalf(boolean isOpen) {
        if (videoFragment == null) {
            videoFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        }
        if (videoFragment != null) {
            if (isOpen) {
                videoFragment.setVolume(0.5f, 0.5f);
            } else {
                videoFragment.setVolume(1.0f, 1.0f, null);
            }
        }
    }

    /**
     * Thin wrapper that sends debug data through umsAgentDebugSys.
     */
    private void debugLog(String key, Map<String, String> mData) {
        umsAgentDebugSys(key, mData);
    }


    @Override
    public void setVideoLayout(LiveVideoPoint mVideoPoint) {
    }

    @Override
    public void onStartConnect() {

    }
}
