/*
 * Runs the chat panel for a pad-layout live class. It builds three views added through
 * liveViewAction: the message list, a floating column of hot-key icons (text input, hot words,
 * voice), and a full-screen input layer. Incoming messages go through buildMsgEntity, which
 * filters them by the current chat state (teacher only, whole class or own group) before they are
 * appended to a RecyclerView. Voice input runs startVoice, then startVoiceInput, then
 * startEvaluator 300 ms later; recognizer callbacks feed checkEvaluatorContent, and
 * speechToKeyboard moves the text into the edit box. Room topics, notices and voice-question calls
 * change mDisableVoice, and disableVoiceInput applies it to the voice buttons. The constructor
 * registers with EventBus and onDestroy unregisters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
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
import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.bll.IForumInteractionAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.ForumInteractionEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.HalfBodyLiveMsgAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.LookAtMsgTypeAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.ThreeHotWordAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.ThreeHotWordHolder;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LookAtMsgTypeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.event.IMCombineEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.ISmallEnglishLiveMsg;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.RecyclerViewDivider;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.SpeechRecognManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.NewTitleUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.Live3v3ThreeMediaCtrBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveHalfBodyMediaCtrBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveHalfBodyMediaCtrTop;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.OnControlBottomListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.log.MainClassThreeLog;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.LineWaveVoiceExtendView;
import com.evrirex.parentsmeeting.modules.livevideo.business.ContextLiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.EmojiBean;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.message.config.LiveMessageConfig;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.utils.EmojiHelper;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.HalfBodyLiveMsgRecycelView;
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveTouchEventLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * DESC：小班课直播聊天面版
 */

public class Live1v6PadMsgPager extends BigLiveBaseMsgPager implements NoticeAction, ISmallEnglishLiveMsg {

    /**
     * Kept for the lifetime of the pager. hideBtmMediaCtrTask, interceptBtmMediaHide and
     * setMsgLayoutVisiblity all read it, and it is cast to specific controller subclasses where
     * they are needed.
     */
    private BaseLiveMediaControllerBottom liveMediaControllerBottom;
    private BaseLiveMediaControllerTop liveMediaControllerTop;

    /**
     * inputLayout is added at LEVEL_MSG_INPUT and hotView at LEVEL_MES_GROUPCLASS. Only hotView is
     * removed again, in onDestroy.
     */
    private View inputLayout, hotView;
    private ImageView ivHotWord, ivVoiceword;
    /**
     * Set only in initBottomControlBtn, and only when the bottom controller is a
     * Live3v3ThreeMediaCtrBottom whose layout contains the label. Otherwise it stays null.
     */
    private TextView tvSelectMsgType;
    private View rlInfo;

    private HalfBodyLiveMsgRecycelView liveMsgReclView;
    /**
     * Built lazily by initMsgTypePopupWindow on the first tap of tvSelectMsgType, and reused after
     * that.
     */
    private PopupWindow mMsgTypeWindow;
    /**
     * Built lazily by initCommonWord on the first tap of the hot-word icon. It is dismissed by
     * hideInput, after a successful hot-word send and in onDestroy.
     */
    private PopupWindow mCommonWordWindow;
    /**
     * Last computed popup position for the message-type window, written just before each
     * showAtLocation call.
     */
    private int mPopWinOffX;
    private int mPopWinOffY;
    private HalfBodyLiveMsgAdapter mMsgAdapter;
    private LookAtMsgTypeAdapter lookAtMsgTypeAdapter;
    /**
     * Created together with the adapter in initMsgTypePopupWindow, so it is null until the
     * selector has been opened once; config checks for this before rebuilding the entries.
     */
    private ArrayList<LookAtMsgTypeEntity> lookAtMsgTypeList;
    private LiveTouchEventLayout bottomCtrContainer;
    private Activity liveVideoActivity;
    private View viewBlank;
    /**
     * The newest initial message, held back by initMsgRcyclView and appended again 100 ms later by
     * initReclItemState so that it arrives as an item insertion.
     */
    private LiveMessageEntity mLastMsg;

    /***
     * UI相关
     ****/
    private ArrayList<LiveMessageEntity> mLiveMsgList = new ArrayList<>();//聊天消息
    /**
     * These three values are also passed to changeChatMode, stored in LookAtMsgTypeEntity, and
     * mapped to log channel names in initMsgTypePopupWindow.
     */
    private static final int CHAT_STATE_TEACHER = 0;//只看老师
    private static final int CHAT_STATE_ALL = 1;//全部
    private static final int CHAT_STATE_GROUP = 2;//本组

    /**
     * Changed by switchChatState and config. buildMsgEntity and addGroupId read it to decide which
     * messages are kept and whether the group id is attached to outgoing messages.
     */
    private int mChatState = CHAT_STATE_ALL;
    private View rlMessageContent, rlMessageTextContent, rlMessageVoiceContent, msgContainerLayout;
    private Button btMessageSend, btnMessageSwitch;
    private ImageView ivInputMsg, ivExpressionCancle;
    private TextView tvInputCount, tvMessageVoiceCount, tvMessageVoiceContent;
    private LineWaveVoiceExtendView vwvVoiceChatWave;//声音波
    /**
     * Shown as the divisor in the input counter. checkEvaluatorContent truncates recognized text
     * at the literal 40, which matches this value.
     */
    private static final int MAX_INPUT_LEN = 40;
    private int mVoiceMsgCount = 0;
    /**
     * Toast text shown when the older offline recognizer is not ready. The prepar callbacks in
     * initSpeechRecognizer overwrite it with a success or failure message.
     */
    private String mSpeechFail = "\u6a21\u578b\u6b63\u5728\u542f\u52a8\uff0c\u8bf7\u7a0d\u540e";
    private final LiveViewAction liveViewAction;
    private boolean isVoiceMsgSend = true;
    /**
     * True while the voice area is the active input mode. The switch button's click handler
     * branches on it: true means go to keyboard, false means start voice.
     */
    private boolean isVoice = true;
    private boolean mCloseChat;
    LiveAndBackDebug liveAndBackDebug;
    /**
     * Text saved from the edit box each time hideInput closes the input area. The switch button
     * restores it when leaving voice mode with no recognized text.
     */
    private String mMsgContent = "";
    /**
     * Set when the room blocks voice chat (topics, notices, pubVoiceQuestion). enableChat reads it
     * so that re-enabling chat does not re-enable voice.
     */
    private boolean mDisableVoice;

    /**
     * Gates both onTopic and disableVoiceInput. Nothing in this class assigns it after
     * initialisation.
     */
    private boolean teacherAllowSpeak = true;
    /**
     * At most one hint pager is kept. addMessage removes the previous one's root view before
     * creating a new one.
     */
    private TutorHalfBodyMsgHintPager tutorHalfBodyMsgHintPager;

    /**
     * Once true, checkEvaluatorContent drops every further recognizer result. speechEvaluatorBegin
     * resets it to false when speech starts.
     */
    private boolean isSpeekDone = false;
    /**
     * Guards against starting the evaluator twice from VoiceInputRunnable. While it is true,
     * hideInput and stopEvaluator also restore the player volume halved by startEvaluator.
     */
    private boolean isRecogSpeeking = false;//语音识别是否已开始
    private SpeechUtils speechUtils;
    private SpeechManager2 speechManager;
    /**
     * Latest recognized text for the current session, reset to empty by startEvaluator. The three
     * timed hint runnables act only while it is still empty.
     */
    private String mVoiceContent = "";
    /**
     * Cache folder for voice recordings. initVoice deletes it and recreates it, and startEvaluator
     * creates one timestamped file in it per session.
     */
    private File dir;
    private File mVoiceFile;
    /**
     * Pending delayed start of the evaluator. It is replaced on each startVoiceInput call and
     * removed from mainHandler by hideInput.
     */
    private Runnable VoiceInputRunnable;
    private LiveAndBackDebug contextLiveAndBackDebug;
    private BasePlayerFragment videoFragment;
    /**
     * Chosen in initVoice from a configuration value. True selects the SpeechManager2 online path
     * and false the SpeechUtils offline path; most voice branches in this class check it.
     */
    private boolean isUseNewRecognizer = true;
    private static String TAG = "Live1v6PadMsgPager";
    private LogToFile mLogtf;
    private static final String VOICE_RECOG_HINT = "\u8bed\u97f3\u5f55\u5165\u4e2d\u8bf7\u5927\u58f0\u8bf4\u82f1\u8bed";
    private static final String VOICE_RECOG_NOVOICE_HINT = "\u62b1\u6b49\u6ca1\u542c\u6e05\uff0c\u8bf7\u5927\u70b9\u58f0\u91cd\u8bf4\u54e6";
    private static final String VOICE_RECOG_NORECOG_HINT = "\u8bf7\u624b\u52a8\u8f93\u5165\u6216\u91cd\u8bf4";
    /**
     * Created lazily by uploadCloud and reused for later uploads.
     */
    XesCloudUploadBusiness uploadBusiness;
    /**
     * Counts of own sent messages, split by whether a group id was attached. They are incremented
     * in addMessage and reported once, then zeroed, in onDestroy.
     */
    private int mTeamChatNum;
    private int mClassChatNum;
    /**
     * 热词
     */
    private ArrayList<EmojiBean> mHotWordRes = EmojiHelper.getHotWordList();
    private int mMsgCount = 0;

    /**
     * The str argument is ignored; only canClick decides between enabling and disabling the
     * hot-key icons.
     */
    @Override
    void swInputState(boolean canClick, String str) {
        if (canClick) {
            enableChat();
        } else {
            disableChat();
        }
    }

    /**
     * Created once by refreshAllMsg and reposted by itself every 400 ms until msgEntityIndex
     * reaches the end of liveMessageEntities.
     */
    private Runnable displayOneMessageRunnable;
    /**
     * Posted by hideBottomMediaCtr and removed in onDestroy. It releases the hide interception
     * first, then hides the bottom and top controllers.
     */
    Runnable hideBtmMediaCtrTask = new Runnable() {
        @Override
        public void run() {
            // The interception is cleared before onHide is called, so the controllers accept the
            // hide request.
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
     * Replay cursor into liveMessageEntities for refreshAllMsg. It starts at most five entries
     * before the end.
     */
    private int msgEntityIndex;

    /**
     * Construction order matters: liveViewAction must be set before initView, because initView
     * adds its layouts through it. initListener and initData are posted to mainHandler, so they
     * run only after the constructor has returned and the controllers and listener fields are set.
     */
    public Live1v6PadMsgPager(Context context, KeyboardUtil.OnKeyboardShowingListener onKeyboardShowingListener,
                              LiveAndBackDebug liveAndBackDebug
            , BaseLiveMediaControllerBottom liveMediaControllerBottom, BaseLiveMediaControllerTop liveMediaControllerTop
            , ArrayList<LiveMessageEntity> liveMessageEntities, ArrayList<LiveMessageEntity> initLiveMessageEntities
            , LiveViewAction liveViewAction) {
        super(context, false, liveMediaControllerTop, CHAT_STATE_ALL);
        this.liveViewAction = liveViewAction;
        // The context is cast to Activity here and again in initLayoutParams and the keyboard
        // attach; a context that is not an Activity throws ClassCastException.
        liveVideoActivity = (Activity) context;
        initView();
        this.liveMediaControllerBottom = liveMediaControllerBottom;
        this.liveMediaControllerTop = liveMediaControllerTop;
        keyboardShowingListener = onKeyboardShowingListener;
        this.liveAndBackDebug = new ContextLiveAndBackDebug(context);
        this.liveMessageEntities = liveMessageEntities;
        mLogtf = new LogToFile(context, TAG);
        // Copies the existing history into the display list. initMsgRcyclView later withholds the
        // last entry and re-inserts it.
        if (liveMessageEntities != null && liveMessageEntities.size() > 0) {
            mLiveMsgList.addAll(liveMessageEntities);
        }
        initBottomControlBtn();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                initListener();
                initData();
            }
        });
        // Registration lets onEvent receive IMCombineEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * Inflates the message view and attaches the hot-key column and the input layer. The input
     * layer margins depend on getInfo, which may still be null here; setGetInfo recomputes them.
     */
    @Override
    public View initView() {
        mView = View.inflate(mContext, getLayoutId(), null);
        initHotKeyLayout();
        inputLayout = View.inflate(mContext, R.layout.live_business_ps_msg_input_small_english, null);
        RelativeLayout.LayoutParams inputLayoutlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Computed again in setGetInfo and, on pads, in the keyboard listener, because getInfo may
        // change the value.
        inputLayoutlp.bottomMargin = BusinessLiveUtil.getBottomMargin(getInfo);
        inputLayoutlp.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
        inputLayoutlp.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
        liveViewAction.addView(LiveVideoLevel.LEVEL_MSG_INPUT, inputLayout, inputLayoutlp);
        viewBlank = inputLayout.findViewById(R.id.v_blank);
        // Any touch on the blank area closes the input. Returning false lets the touch continue to
        // views below.
        viewBlank.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideInput();
                return false;
            }
        });


        rlInfo = mView.findViewById(R.id.rl_livevideo_info);
        rlMessageContent = inputLayout.findViewById(R.id.rl_livevideo_message_content2);
        rlMessageContent.setBackgroundResource(R.drawable.shape_corners_bottom_8dp_white);
        etMessageContent = (EditText) inputLayout.findViewById(R.id.et_livevideo_message_content);
        ivMessageExpress = (ImageView) inputLayout.findViewById(R.id.bt_livevideo_message_express);
        btMessageSend = (Button) inputLayout.findViewById(R.id.bt_livevideo_message_send);
        tvInputCount = (TextView) inputLayout.findViewById(R.id.live_business_tv_input_words_count);
        switchFSPanelLinearLayout = (KPSwitchFSPanelLinearLayout) inputLayout.findViewById(R.id.rl_livevideo_message_panelroot);
        ivExpressionCancle = (ImageView) inputLayout.findViewById(R.id.iv_live_business_message_expression_cancle);

        liveMsgReclView = (HalfBodyLiveMsgRecycelView) mView.findViewById(R.id.rcl_live_halfbody_msg);
        msgContainerLayout = mView.findViewById(R.id.live_business_groupclass_msgcontianer);
        // The third argument, reverseLayout true, makes adapter position 0 sit at the bottom edge
        // of the list.
        liveMsgReclView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, true));

        vwvVoiceChatWave = (LineWaveVoiceExtendView) inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.vwv_livevideo_voicechat_wave);
        // ARGB colors: the two end lines use alpha 0x33 and the six middle lines alpha 0xCC of the
        // same red, so the wave fades at its edges.
        vwvVoiceChatWave.setLineColors(new int[]{0x33E02727, 0xCCE02727, 0xCCE02727, 0xCCE02727, 0xCCE02727, 0xCCE02727,
                0xCCE02727, 0x33E02727});
        //  语音Widget
        rlMessageVoiceContent = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.rl_livevideo_small_english_voice_message_content);
        // These views belong to the voice sub-area inside the input layer. They are shown by
        // startVoiceInput and hidden by hideInput, stopEvaluator and speechToKeyboard.
        tvMessageVoiceContent = (TextView) inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.tv_livevideo_voicechat_content);
        tvMessageVoiceCount = (TextView) inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.tv_livevideo_voicechat_word_count);
        vwvVoiceChatWave = (LineWaveVoiceExtendView) inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.vwv_livevideo_voicechat_wave);
        btnMessageSwitch = (Button) inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.btn_livevideo_small_english_message_switch);
        rlMessageTextContent = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.rl_livevideo_small_english_text_message_content);
        return mView;
    }

    /**
     * Places the hot-key column from the video point geometry. The right margin ends it at x4 and
     * the left margin makes it 68 dp wide. For example, with screenWidth 2000, x4 1800 and 68 dp =
     * 136 px: right margin 200, left margin 2000 - 200 - 136 = 1664.
     */
    private void initHotKeyLayout() {
        hotView = View.inflate(mContext, R.layout.layout_1v6_msg_pad_hotkey, null);
        ivInputMsg = (ImageView) hotView.findViewById(R.id.live_business_iv_msg_input);
        ivHotWord = (ImageView) hotView.findViewById(R.id.live_business_iv_hot_word);
        ivVoiceword = (ImageView) hotView.findViewById(R.id.live_business_iv_voice_word);

        RelativeLayout.LayoutParams hotViewLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The top margin comes from screenHeight minus y4, and the bottom margin from screenHeight
        // minus y3 (the bottom edge after the bottom spacing is applied).
        hotViewLp.topMargin = LiveVideoPoint.getInstance().screenHeight - LiveVideoPoint.getInstance().y4;
        //y3 是布局了底边距以后
        hotViewLp.bottomMargin = LiveVideoPoint.getInstance().screenHeight - LiveVideoPoint.getInstance().y3;
        hotViewLp.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x4;
        hotViewLp.leftMargin = LiveVideoPoint.getInstance().screenWidth - hotViewLp.rightMargin - XesDensityUtils.dp2px(68);
        liveViewAction.addView(LiveVideoLevel.LEVEL_MES_GROUPCLASS, hotView, hotViewLp);

    }


    /**
     * Protected, so a subclass can supply a different message layout to initView.
     */
    protected int getLayoutId() {
        return R.layout.live_business_groupclass_msglayout;
    }

    /**
     * Wires every input control. It runs from the constructor's posted task, after initView has
     * found all views; the keyboard and emoji panel hookup is posted again, 10 ms later.
     */
    @Override
    public void initListener() {
        etMessageContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the emoji-aware length from EmojiHelper, not the raw char count, so the
                // counter and the send button follow visible units.
                updateInputwrodsNum(EmojiHelper.getTextLength(s));

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        if (ivInputMsg != null) {
            ivInputMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // inputBoxClick runs before the chat-open check, so it is called on every tap
                    // even when chat is closed.
                    inputBoxClick();
                    if (ircState.openchat()) {
                        // A delay of 0 still goes through the posted task, after any pending hide
                        // task has been removed.
                        hideBottomMediaCtr(0);
                        // Opening through this icon always starts in keyboard mode, so the switch
                        // button shows the voice icon and isVoice is cleared.
                        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_voice_btn_enable_grey);
                        liveMediaControllerBottom.onChildViewClick(v);
                        rlMessageContent.setVisibility(View.VISIBLE);
                        viewBlank.setVisibility(View.VISIBLE);
                        rlMessageTextContent.setVisibility(View.VISIBLE);
                        isVoice = false;
                        etMessageContent.requestFocus();
                        // Refreshes the counter because the edit box may still hold text from an
                        // earlier session.
                        updateInputwrodsNum(EmojiHelper.getTextLength(etMessageContent.getText()));
                        //初始化键盘
                        KPSwitchConflictUtil.showKeyboard(switchFSPanelLinearLayout, etMessageContent);
                    } else {
                        BigLiveToast.showToast("\u8001\u5e08\u672a\u5f00\u542f\u804a\u5929", true);
                    }

                }
            });
        } else {
            UmsAgentManager.umsAgentDebug(mContext, "initListener", "ivInputMsg is null");
        }

        //点击事件
        ivHotWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogtf.d("ivHotword:onClick");
                // The popup is built on first use. initCommonWord measures its content view so
                // that the measured size is available for positioning below.
                if (mCommonWordWindow == null) {
                    initCommonWord();
                }
                if (mCommonWordWindow.isShowing()) {
                    mCommonWordWindow.dismiss();
                } else {
                    int[] loc = new int[2];
                    ivHotWord.getLocationInWindow(loc);
                    // Places the popup to the left of the icon and centers it vertically on the
                    // icon's top. For example, icon at (1700, 600) with a 300 x 400 popup gives
                    // offsets (1400, 400).
                    int offX = loc[0] - mCommonWordWindow.getContentView().getMeasuredWidth();
                    int offY = loc[1] - mCommonWordWindow.getContentView().getMeasuredHeight() / 2;
                    mCommonWordWindow.showAtLocation(ivHotWord, Gravity.NO_GRAVITY, offX, offY);
                }
            }
        });

        if (ivVoiceword != null) {
            ivVoiceword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getInfo is needed for isEnglish and for the recognizer parameters, so the
                    // tap is refused with a toast and a caught exception is reported.
                    if (getInfo == null) {
                        BigLiveToast.showToast("\u8bf7\u7a0d\u5019", true);
                        XrsCrashReport.postCatchedException(new LiveException("ivVoiceword"));
                        return;
                    }

                    // The online path skips the readiness check. The offline path checks
                    // isRecogOfflineSuccess only for English, the only case in which
                    // initSpeechRecognizer prepares the model.
                    if (isUseNewRecognizer) {
                        initStartVoiceView(v);
                        startVoice();
                    } else {
                        if (isEnglish()) {
                            if (!speechUtils.isRecogOfflineSuccess()) {
                                BigLiveToast.showToast(mSpeechFail, true);
                            } else {
                                initStartVoiceView(v);
                                startVoice();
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

                boolean handled = false;
                // Sends on the IME send action or on an Enter key event.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        (event != null
                                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // For hardware Enter only ACTION_DOWN sends, so the matching ACTION_UP does
                    // not send again. Both are still reported as handled.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        btMessageSend.performClick();
                    }
                    handled = true;

                }
                return handled;
            }
        });
        if (btMessageSend != null) {
            btMessageSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // sendMsg is inherited. On success, onSendSuccess below clears the box and
                    // adds the message locally.
                    sendMsg();
                }
            });
        } else {
            UmsAgentManager.umsAgentDebug(mContext, "initListener", "btMessageSend is null");
        }

        // 监听输入法和表情的切换事件
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Keyboard visibility callback. It also forwards the state to the listener passed
                // to the constructor, and hideInput reads the stored keyboardShowing.
                mKeyboardLayoutListener = KeyboardUtil.attach((Activity) mContext, switchFSPanelLinearLayout,
                        new KeyboardUtil.OnKeyboardShowingListener() {
                            @Override
                            public void onKeyboardShowing(boolean isShowing) {
                                // On pads the input layer's bottom margin shrinks by stokeWidth
                                // while the keyboard is up. For example, base margin 40 and
                                // stokeWidth 6 give 34 while it shows and 40 again once it hides.
                                if (LiveVideoPoint.getInstance().isPad()) {
                                    RelativeLayout.LayoutParams inputLayoutlp = (RelativeLayout.LayoutParams) inputLayout
                                            .getLayoutParams();
                                    inputLayoutlp.bottomMargin = BusinessLiveUtil.getBottomMargin(getInfo)
                                            - (isShowing ? LiveVideoPoint.getInstance().stokeWidth : 0);
                                    inputLayoutlp.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
                                    inputLayoutlp.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                                    inputLayout.setLayoutParams(inputLayoutlp);
                                }
                                keyboardShowing = isShowing;
                                keyboardShowingListener.onKeyboardShowing(isShowing);
                                if (keyboardShowing) {
                                    ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);
                                    rlMessageContent.setBackgroundResource(R.color.white);
                                } else {
                                    rlMessageContent.setBackgroundResource(R.drawable.shape_corners_bottom_8dp_white);
                                }
                            }
                        });

                // Lets ivMessageExpress toggle between the soft keyboard and the emoji panel; the
                // icon and the edit-box focus are swapped to match the target.
                KPSwitchConflictUtil.attach(switchFSPanelLinearLayout, ivMessageExpress,
                        etMessageContent, new KPSwitchConflictUtil.SwitchClickListener() {
                            @Override
                            public void onClickSwitch(boolean switchToPanel) {
                                if (switchToPanel) {
                                    ivMessageExpress.setImageResource(R.drawable.live_business_msg_ps_keyboard_icon_grey);
                                    etMessageContent.clearFocus();
                                } else {
                                    ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);
                                    etMessageContent.requestFocus();
                                }
                            }
                        });
            }
        }, 10);
        if (ivExpressionCancle != null) {
            ivExpressionCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends a synthetic DEL key-down to the edit box, so one character, or an
                    // emoji span, is deleted the same way as with the keyboard's delete key.
                    KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_DEL);
                    etMessageContent.onKeyDown(KeyEvent.KEYCODE_DEL, downEvent);
                }
            });
        } else {
            UmsAgentManager.umsAgentDebug(mContext, "initListener", "ivExpressionCancle is null");
        }

        // Assumes getController() is non-null here, unlike the other uses in this class, which
        // check it first.
        liveMediaControllerBottom.getController().show();
        btnMessageSwitch.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // The button is disabled for the whole handler and re-enabled at its end, so a
                // click raised during the switch cannot re-enter it.
                btnMessageSwitch.setEnabled(false);
                if (isVoice) {
                    //点击切换到键盘输入
                    isVoice = false;
                    rlMessageVoiceContent.setVisibility(View.GONE);
                    // Prefers the recognized text and falls back to the text saved by hideInput.
                    // For example, mVoiceContent "" and mMsgContent "hi" put "hi" back in the box.
                    speechToKeyboard("".equals(mVoiceContent) ? mMsgContent : mVoiceContent);
                } else {
                    //初始化新语聊和旧语聊的点击事件
                    if (isUseNewRecognizer) {
                        initSwitchKeyBoardVoiceView();
                        startVoice();
                    } else {
                        if (isEnglish()) {
                            if (!speechUtils.isRecogOfflineSuccess()) {
                                BigLiveToast.showToast(mSpeechFail, true);
                            } else {
                                initSwitchKeyBoardVoiceView();
                                startVoice();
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
     * Moves from keyboard mode to voice mode by hiding the soft keyboard, the emoji panel and the
     * text row, then showing the voice area. startVoice is expected to follow.
     */
    private void initSwitchKeyBoardVoiceView() {
        isVoice = true;
        ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0);
        switchFSPanelLinearLayout.setVisibility(View.GONE);
        rlMessageTextContent.setVisibility(View.GONE);
        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_keyboard_icon_grey);
        rlMessageVoiceContent.setVisibility(View.VISIBLE);
    }

    /**
     * 打开输入区域并切到语音输入状态
     */
    private void initStartVoiceView(View v) {
        // The voice area stays hidden here; startVoiceInput makes it visible only after the
        // microphone permission check passes.
        btnMessageSwitch.setVisibility(View.VISIBLE);
        liveMediaControllerBottom.onChildViewClick(v);
        rlMessageContent.setVisibility(View.VISIBLE);
        viewBlank.setVisibility(View.VISIBLE);
        rlMessageVoiceContent.setVisibility(View.GONE);
        rlMessageTextContent.setVisibility(View.GONE);
        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_keyboard_icon_grey);
        isVoice = true;
    }

    /**
     * Resource for the message button, protected so a subclass can replace it.
     */
    protected int getMsgBtnResId() {
        return R.drawable.live_business_halfbody_msgbtn;
    }

    private int[] mExpressResArray;

    @Override
    protected int[] getMsgExpressRes() {
        // Built once and cached, so every call returns the same two-element array: the normal
        // expression icon, then the keyboard icon.
        if (mExpressResArray == null) {
            mExpressResArray = new int[]{R.drawable.live_business_chat_expresion_nor,
                    R.drawable.live_business_chat_keyboard};
        }
        return mExpressResArray;
    }

    /***********
     * socket相关
     *************/
    private String mGroupId;

    /**
     * 添加组信息
     */
    private Map<String, String> addGroupId(Map<String, String> map) {
        // Only in group state with a known group id; a null map is then created. In any other case
        // the argument is returned unchanged, so null stays null. For example, group state with
        // mGroupId "g1" and a null map gives {groupId=g1}.
        if (mChatState == CHAT_STATE_GROUP && !TextUtils.isEmpty(mGroupId)) {
            if (map == null) {
                map = new HashMap<>();
            }
            map.put("groupId", mGroupId);
        }
        return map;
    }

    /**
     * Runs after initListener from the constructor's posted task. The expression view is built
     * inside inputLayout before the list and the recognizer are set up.
     */
    @Override
    public void initData() {
        initExpressionView(inputLayout);
        showExpressionView(true);
        initMsgRcyclView();
        initVoice();
    }

    private void initVoice() {
        // A value of "1" or an empty value selects the online recognizer; any other non-empty
        // value selects the offline one.
        String string = PzcenterBll.getInstance().getConfigure("liveChatReco");
        if (!TextUtils.isEmpty(string)) {
            if (TextUtils.equals(string, "1")) {
                isUseNewRecognizer = true;
                initSpeechRecognizerNew();
            } else {
                isUseNewRecognizer = false;
                initSpeechRecognizer();
            }
        } else {
            isUseNewRecognizer = true;
            initSpeechRecognizerNew();
        }
        dir = LiveCacheFile.geCacheFile(mContext, "livevoice");
        // The folder is wiped and recreated, so recordings from earlier sessions do not pile up.
        XesFileUtils.deleteDir(dir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    private void initSpeechRecognizerNew() {
        speechManager = SpeechManager2.getInstance(mContext.getApplicationContext());
    }

    private void initSpeechRecognizer() {
        speechUtils = SpeechUtils.getInstance(mContext.getApplicationContext());
        // The offline model is prepared only for English. The callbacks only change the toast
        // text; isRecogOfflineSuccess is what the tap handlers actually check.
        if (speechUtils != null) {
            if (isEnglish()) {
                speechUtils.prepar(new SpeechEvaluatorUtils.OnFileSuccess() {
                    @Override
                    public void onFileSuccess() {
                        mSpeechFail = "\u6a21\u578b\u6b63\u5728\u542f\u52a8\uff0c\u8bf7\u7a0d\u540e";
                    }

                    @Override
                    public void onFileFail() {
                        mSpeechFail = "\u6a21\u578b\u542f\u52a8\u5931\u8d25\uff0c\u8bf7\u4f7f\u7528\u624b\u52a8\u8f93\u5165";
                    }

                    @Override
                    public void onFileInit(int result) {

                    }

                });
            }

        }
    }

    private boolean isEnglish() {
        // True only when getInfo exists, has at least one subject id, and the first id equals one
        // of the two literals; any missing piece gives false.
        return null != getInfo
                && getInfo.getSubjectIds() != null
                && getInfo.getSubjectIds().length > 0
                && (getInfo.getSubjectIds()[0].equals("3") || getInfo.getSubjectIds()[0].equals("24"));
    }

    @Override
    protected void updateInputwrodsNum(int inputWordLen) {
        // Builds "(n/40)". When n > 0 only the digits, from index 1 to 1 + digit count, get the
        // color span. For example, n = 12 gives "(12/40)" with span [1, 3) and enables send; n = 0
        // disables send.
        String numStr = "" + inputWordLen;
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        sb.append(numStr);
        sb.append("/");
        sb.append(MAX_INPUT_LEN);
        sb.append(")");
        SpannableString sstr = new SpannableString(sb.toString());
        if (inputWordLen > 0) {
            int color1 = mContext.getResources().getColor(R.color.COLOR_5B4837);
            ForegroundColorSpan span1 = new ForegroundColorSpan(color1);
            sstr.setSpan(span1, 1, numStr.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvInputCount.setText(sstr);
            btMessageSend.setEnabled(true);
        } else {
            int color1 = mContext.getResources().getColor(R.color.COLOR_5B4837);
            tvInputCount.setTextColor(color1);
            tvInputCount.setText(sb.toString());
            btMessageSend.setEnabled(false);
        }
    }

    private void startVoice() {
        // The permission is checked once up front. Without it, inspectMicPermission asks and
        // starts input only from its grant callback.
        boolean hasPermission = XesPermission.hasSelfPermission(liveVideoActivity, Manifest.permission.RECORD_AUDIO);
        if (isUseNewRecognizer) {
            if (!hasPermission) {
                inspectMicPermission();
            } else {
                // isRecogSpeeking is cleared before each start so that the delayed runnable in
                // startVoiceInput will call startEvaluator.
                isRecogSpeeking = false;
                startVoiceInput();
            }
        } else {
            if (isEnglish()) {
                if (!speechUtils.isRecogOfflineSuccess()) {
                    BigLiveToast.showToast(mSpeechFail, true);
                } else {
                    if (!hasPermission) {
                        inspectMicPermission();
                    } else {
                        isRecogSpeeking = false;
                        startVoiceInput();
                    }
                }
            } else {
                if (!hasPermission) {
                    inspectMicPermission();
                } else {
                    isRecogSpeeking = false;
                    startVoiceInput();
                }
            }
        }
    }

    /**
     * Shows the voice area and wave and clears the previous text, then cancels any recognition
     * still running before a new one starts 300 ms later.
     */
    private void startVoiceInput() {
        //开始实录
        rlMessageVoiceContent.setVisibility(View.VISIBLE);
        vwvVoiceChatWave.setVisibility(View.VISIBLE);
        vwvVoiceChatWave.startRecord();
        tvMessageVoiceContent.setText("");
        if (isUseNewRecognizer) {
            // On the online path a missing manager is fetched again instead of cancelled.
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
            // If the offline engine still cannot be obtained, the method returns before scheduling
            // the evaluator, so no recognition starts.
            if (speechUtils == null) {
                mLogtf.d("LivePsMsgPager:speechUtils==null");
                return;
            }
        }
        tvMessageVoiceCount.setText("");
        VoiceInputRunnable = new Runnable() {
            @Override
            public void run() {
                // Checks the flag so that only the first run starts the evaluator, even if a stale
                // runnable was left posted.
                if (!isRecogSpeeking) {
                    startEvaluator();
                    isRecogSpeeking = true;
                }
            }
        };
        postDelayed(VoiceInputRunnable, 300);
    }

    private void initMsgRcyclView() {
        // Withholds the last entry so that initReclItemState can re-add it as an insertion after
        // the adapter and layout are in place.
        mLastMsg = null;
        if (mLiveMsgList != null && mLiveMsgList.size() > 0) {
            mLastMsg = mLiveMsgList.remove(mLiveMsgList.size() - 1);
        }
        mMsgAdapter = new HalfBodyLiveMsgAdapter(mLiveMsgList);
        liveMsgReclView.setAdapter(mMsgAdapter);
        liveMsgReclView.setLayoutParams(initLayoutParams());
        liveMsgReclView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Items whose adapter position is below the current list size get a 4 dp top gap;
                // any other position gets none.
                outRect.set(0, parent.getChildAdapterPosition(view) < mLiveMsgList.size() ?
                        XesDensityUtils.dp2px(4) : 0, 0, 0);
            }
        });
        liveMsgReclView.setItemFadeAnimListener(new HalfBodyLiveMsgRecycelView.ItemFadeAnimListener() {
            @Override
            public void onAllItemFadeOut() {
                // When the list view reports that every item has faded out, the backing list is
                // emptied to match.
                mLiveMsgList.clear();
                mMsgAdapter.notifyDataSetChanged();
            }
        });
        initReclItemState();
    }

    private RelativeLayout.LayoutParams initLayoutParams() {
        // On pads, size and bottom offset are fractions of the slide area. For example, pptHeight
        // 1000 and pptWidth 1600 give height 500, width 309 and a bottom margin of 156.9 plus the
        // base margin, then truncated.
        RelativeLayout.LayoutParams flp = (RelativeLayout.LayoutParams) liveMsgReclView.getLayoutParams();
        if (LiveVideoPoint.getInstance().isPad()) {
            float msgHeightPer = 0.50f;
            float msgWidthPer = 0.1936f;
            float msgBottomPer = 0.1569f;
            flp.height = (int) (LiveVideoPoint.getInstance().pptHeight * msgHeightPer);
            flp.width = (int) (LiveVideoPoint.getInstance().pptWidth * msgWidthPer);
            flp.bottomMargin = (int) (LiveVideoPoint.getInstance().pptHeight
                    * msgBottomPer + BusinessLiveUtil.getBottomMargin(getInfo));
            flp.rightMargin = BusinessLiveUtil.getRightMargin(getInfo);
        } else {
            int w = XesScreenUtils.getScreenWidth();
            // On phones the shorter display side is used as height. For example, a 2400 x 1080
            // display with screen width 2400 gives height 615, width 768 and bottom margin 135.
            Point point = new Point();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getSize(point);
            int h = Math.min(point.x, point.y);
            double msgHeightPer = 0.57;
            float msgWidthPer = 0.32f;
            float msgBottomPer = 0.125f;
            flp.height = (int) (h * msgHeightPer);
            flp.width = (int) (w * msgWidthPer);
            flp.bottomMargin = (int) (h * msgBottomPer);
            flp.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
        }
        return flp;
    }

    private void initReclItemState() {
        if (mLastMsg != null) {
            // The 100 ms delay lets the first layout of the list finish before the held-back
            // message is inserted.
            liveMsgReclView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLiveMsgList.add(mLastMsg);
                    mMsgAdapter.notifyItemInserted(0);
                }
            }, 100);
        }
    }

    private void initCommonWord() {
        // A focusable popup with a transparent background that closes on an outside touch, showing
        // hot words in a two-column grid.
        View commonWordView = View.inflate(mContext, R.layout.live_business_ps_hotword_popwindow_layout_3v3, null);
        mCommonWordWindow = new PopupWindow(commonWordView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        mCommonWordWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mCommonWordWindow.setOutsideTouchable(true);
        RecyclerView lvHotword = (RecyclerView) commonWordView.findViewById(R.id.live_business_lv_hotword);
        lvHotword.setLayoutManager(new GridLayoutManager(mContext, 2));
        lvHotword.setAdapter(new ThreeHotWordAdapter(mHotWordRes, new ThreeHotWordHolder.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                String content = mHotWordRes.get(position).text;
                // The popup closes only when sendCommonWord reports success, so a refused send
                // leaves it open.
                if (sendCommonWord(content)) {
                    mCommonWordWindow.dismiss();
                }
            }
        }));
        lvHotword.addItemDecoration(new RecyclerViewDivider(mContext,
                LinearLayoutManager.HORIZONTAL, 2, mContext.getResources().getColor(R.color.COLOR_1A878E9A)));
        // Measuring with unspecified specs fills the measured size that the icon's click handler
        // uses to position the popup.
        commonWordView.measure(0, 0);
    }

    /**
     * Dims the hot-key icons to 0.4 alpha and disables them.
     */
    private void disableChat() {
        if (ivHotWord != null) {
            ivHotWord.setAlpha(0.4f);
            ivHotWord.setEnabled(false);
        }
        if (ivVoiceword != null) {
            ivVoiceword.setAlpha(0.4f);
            ivVoiceword.setEnabled(false);
            // Also closes any open input area through onTitleShow, but only when the voice icon
            // exists.
            onTitleShow(true);
        }
        if (ivInputMsg != null) {
            ivInputMsg.setAlpha(0.4f);
            ivInputMsg.setEnabled(false);
        }
    }

    /**
     * Restores the icons to full alpha. The voice icon stays dimmed at 0.6 while voice is blocked.
     */
    private void enableChat() {
        if (ivHotWord != null) {
            ivHotWord.setAlpha(1f);
            ivHotWord.setEnabled(true);
        }
        if (ivInputMsg != null) {
            ivInputMsg.setAlpha(1f);
            ivInputMsg.setEnabled(true);
        }
        if (ivVoiceword != null) {
            ivVoiceword.setAlpha(mDisableVoice ? 0.6f : 1f);
            ivVoiceword.setEnabled(!mDisableVoice);
            // The voice icon stays disabled while mDisableVoice is set, and the voice block is
            // applied again.
            if (mDisableVoice) {
                disableVoiceInput(true);
            }
        }
    }

    /**
     * Applies a new message filter and adds system tips to the list. mChatState is assigned only
     * at the end, so the teacher-only check compares with the previous state.
     */
    public void switchChatState(int chatState) {
        switch (chatState) {
            case CHAT_STATE_ALL:
            case CHAT_STATE_GROUP:
                if (mChatState == CHAT_STATE_TEACHER) {
                    // The debug proxy is looked up once and cached for later switches.
                    if (contextLiveAndBackDebug == null) {
                        contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
                    }
                    if (contextLiveAndBackDebug != null) {
                        // The lecturer-switch log call runs on a new background thread rather than
                        // the caller's thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                LiveRoomLog.switchToLecturer(contextLiveAndBackDebug, false);
                            }
                        }).start();
                    }
                    // Leaving teacher-only posts an event and an extra tip before the tip for the
                    // new scope.
                    EventBus.getDefault().post(new ForumInteractionEvent<>(1, true));
                    addMessage(SYSTEM_TIP, 3, "\u5173\u95ed\u53ea\u770b\u8001\u5e08", "");
                }
                String tip = chatState == CHAT_STATE_ALL ? "\u67e5\u770b\u672c\u73ed\u804a\u5929\u6d88\u606f" : "\u67e5\u770b\u672c\u7ec4\u804a\u5929\u6d88\u606f";
                addMessage(SYSTEM_TIP, 3, tip, "");
                // changeChatMode is called for the class and group scopes only. The teacher-only
                // branch does not call it.
                IForumInteractionAction interactionAction = ProxUtil.getProvide(mContext, IForumInteractionAction.class);
                if (interactionAction != null) {
                    interactionAction.changeChatMode(chatState);
                }
                break;
            case CHAT_STATE_TEACHER:
                if (contextLiveAndBackDebug == null) {
                    contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
                }
                if (contextLiveAndBackDebug != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            LiveRoomLog.switchToLecturer(contextLiveAndBackDebug, true);
                        }
                    }).start();
                }
                EventBus.getDefault().post(new ForumInteractionEvent<>(1, false));
                addMessage(SYSTEM_TIP, 3, "\u53ea\u770b\u8001\u5e08", "");
                break;
            // An unknown value skips both branches but is still stored in mChatState below.
            default:
        }
        mChatState = chatState;
    }

    /**
     * tag 为 1 时消息区左移 width，为 2 时移回原位
     */
    public void moveMsgLayout(int tag, int width) {
        if (msgContainerLayout != null) {
            // Tags other than 1 and 2 leave the animator null, so nothing moves. Valid tags
            // animate translationX over 300 ms with deceleration.
            ObjectAnimator objectAnimator = null;
            if (tag == 1) {
                objectAnimator = ObjectAnimator.ofFloat(msgContainerLayout,
                        "translationX", 0, -width);
            } else if (tag == 2) {
                objectAnimator = ObjectAnimator.ofFloat(msgContainerLayout,
                        "translationX", -width, 0);
            }
            if (objectAnimator != null) {
                objectAnimator.setInterpolator(new DecelerateInterpolator());
                objectAnimator.setDuration(300);
                objectAnimator.start();
            }
        }
    }


    /**
     * Besides the message container, also hides or shows the controller row when the bottom
     * controller is a LiveHalfBodyMediaCtrBottom.
     */
    public void setMsgLayoutVisiblity(int visible) {
        if (msgContainerLayout != null) {
            mLogtf.d("GropClassMsgPager_setMsgLayoutVisiblity:" + visible);
            msgContainerLayout.setVisibility(visible);
            if (liveMediaControllerBottom.getController() != null) {
                if (liveMediaControllerBottom instanceof LiveHalfBodyMediaCtrBottom) {
                    View view = liveMediaControllerBottom.findViewById(R.id.ll_livevideo_bottom_controller);
                    if (view != null) {
                        view.setVisibility(visible);
                    }
                }
            }
        }
    }

    public void config(ILiveMsgService.Param param) {
        // A null param gives an empty group id, which falls to the class-wide state below.
        mGroupId = param != null ? param.getGroupId() : "";
        mLogtf.d("GroupMsgPager_config:groupId=" + mGroupId);
        if (!TextUtils.isEmpty(mGroupId)) {
            tvSelectMsgType.setText("\u672c\u7ec4\u6d88\u606f");
            // The selector entries are rebuilt only if the popup has already been created.
            // Otherwise initMsgTypePopupWindow builds them from mGroupId when first opened.
            if (lookAtMsgTypeList != null && lookAtMsgTypeAdapter != null) {
                lookAtMsgTypeList.clear();
                lookAtMsgTypeList.add(new LookAtMsgTypeEntity("\u672c\u73ed\u6d88\u606f", CHAT_STATE_ALL));
                lookAtMsgTypeList.add(new LookAtMsgTypeEntity("\u672c\u7ec4\u6d88\u606f", CHAT_STATE_GROUP, true));
                lookAtMsgTypeList.add(new LookAtMsgTypeEntity("\u53ea\u770b\u8001\u5e08", CHAT_STATE_TEACHER));
                lookAtMsgTypeAdapter.notifyDataSetChanged();
                // switchChatState adds the tips and calls changeChatMode for the group scope;
                // changeChatMode is then called again below with the same state.
                switchChatState(CHAT_STATE_GROUP);
            }
            mChatState = CHAT_STATE_GROUP;
        } else {
            mChatState = CHAT_STATE_ALL;
        }
        // Reports the final state whether or not a group id was given.
        IForumInteractionAction interactionAction = ProxUtil.getProvide(mContext, IForumInteractionAction.class);
        if (interactionAction != null) {
            interactionAction.changeChatMode(mChatState);
        }
    }


    private void sendHotWord(String commonWord) {
        // Hides the controllers immediately, then sends through the inherited common-word send.
        hideBottomMediaCtr(0);
        sendCommonWord(commonWord);
    }

    @Override
    protected void onSendSuccess(String msgContent) {
        etMessageContent.setText("");
        // The group id is passed in the evenNum slot while in group state, so addMessage counts
        // the message as a team chat; otherwise it counts as a class chat.
        addMessage("\u6211", 0, msgContent, "", getRightLabel(), mChatState == CHAT_STATE_GROUP ? mGroupId : "", null);
        onTitleShow(true);
    }

    @Override
    public Map<String, String> buildIRCExtraMsg() {
        // Extra fields for outgoing messages. The label keys are added only when the right label
        // is non-empty, then addGroupId may add the group id. For example, an empty label in class
        // state returns null.
        Map<String, String> map = null;
        String rightLabal = getRightLabel();
        String labelId = String.valueOf(NewTitleUtil.getStudentTitleId(mContext));
        if (!TextUtils.isEmpty(rightLabal)) {
            map = new HashMap<>();
            map.put("evenexc", rightLabal);
            map.put("titleId", labelId);
        }
        return addGroupId(map);
    }


    /**
     * Read through mediaCtrShowing in onTitleShow and set to false by hideBtmMediaCtrTask.
     */
    private boolean isMediaCtrShowing = false;

    /**
     * 隐藏底部栏目
     */
    private void hideBottomMediaCtr(long delayMillis) {
        // Any pending hide is removed first, so repeated calls leave exactly one task queued.
        mView.removeCallbacks(hideBtmMediaCtrTask);
        mView.postDelayed(hideBtmMediaCtrTask, delayMillis);
    }

    /***
     * 拦截底部和顶层栏目支持全部隐藏
     */
    private void interceptBtmMediaHide(boolean isHide) {
        // Interception applies only to the half-body controller classes; other controller types
        // are left alone.
        if (liveMediaControllerBottom.getController() != null) {
            if (liveMediaControllerBottom instanceof LiveHalfBodyMediaCtrBottom) {
                ((LiveHalfBodyMediaCtrBottom) liveMediaControllerBottom).interceptHideBtmMediaCtr(isHide);
            }
        }
        if (liveMediaControllerTop != null) {
            if (liveMediaControllerTop instanceof LiveHalfBodyMediaCtrTop) {
                ((LiveHalfBodyMediaCtrTop) liveMediaControllerTop).interceptHideMediaCtr(isHide);
            }
        }
    }

    @Override
    public void onTitleShow(boolean show) {
        // Only show == true does anything: it hides the controllers if they are marked showing,
        // then closes input.
        if (show) {
            if (mediaCtrShowing()) {
                hideBottomMediaCtr(0);
            }
            hideInput();
        }
    }


    @Override
    public void hideInput() {
        // Resets the emoji toggle icon to its non-panel state.
        ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);
        // The emoji panel is hidden only when the soft keyboard is not up; the hide is posted 10
        // ms later.
        if (!keyboardShowing && switchFSPanelLinearLayout.getVisibility() != View.GONE) {
            switchFSPanelLinearLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    switchFSPanelLinearLayout.setVisibility(View.GONE);
                }
            }, 10);
        }
        // The voice and text teardown runs only when the input area is open, so repeated calls are
        // cheap.
        if (rlMessageContent.getVisibility() != View.GONE) {

            // Both engines are cancelled whichever one is in use, since either field may have been
            // set.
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
            // Volume is restored only if recognition had started, which is when startEvaluator
            // halved it. isSpeekDone makes late results ignored.
            if (isRecogSpeeking) {
                setVolumeHalf(false);
                isSpeekDone = true;
                isRecogSpeeking = false;
            }
            InputMethodManager inputManager =
                    (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(etMessageContent
                    .getWindowToken(), 0);
            rlMessageContent.setVisibility(View.GONE);
            viewBlank.setVisibility(View.GONE);
            // The unsent text is saved for the switch button to restore when leaving voice mode.
            mMsgContent = etMessageContent.getText().toString();

            rlMessageTextContent.setVisibility(View.GONE);
            rlMessageVoiceContent.setVisibility(View.GONE);
            vwvVoiceChatWave.stopRecord();
            vwvVoiceChatWave.setVisibility(View.GONE);
        }
        // The hot-word popup is dismissed even when the input area was already closed.
        if (mCommonWordWindow != null && mCommonWordWindow.isShowing()) {
            mCommonWordWindow.dismiss();
        }
    }

    private boolean mediaCtrShowing() {
        return isMediaCtrShowing;
    }

    @Override
    public void closeChat(boolean closedChat) {
        mCloseChat = closedChat;
    }

    @Override
    public boolean isCloseChat() {
        return mCloseChat;
    }

    /***
     * 接收消息
     */
    @Override
    public void onMessage(String id, String name, String type, String title, String content, String groupId) {
        // Sender names with the "t_" prefix get one fixed display label and counselor-prefixed
        // names another, before the message is added as type 1.
        if (name.startsWith("t_")) {
            name = "\u4e3b\u8bb2\u8001\u5e08";
        } else if (name.startsWith(LiveMessageConfig.COUNTTEACHER_PREFIX)) {
            name = "\u8f85\u5bfc\u8001\u5e08";
        }
        addMessage(name, 1, content, groupId);
    }

    @Override
    public void addMessage(String nickname, int type, String content, String groupId, String rightLabal, String evenNum, LiveMessageEntity entity) {
        // Only type 0 (own messages) is counted: a non-empty evenNum counts as team chat,
        // otherwise as class chat.
        if (type == 0) {
            if (!TextUtils.isEmpty(evenNum)) {
                mTeamChatNum++;
            } else {
                mClassChatNum++;
            }
        }
        super.addMessage(nickname, type, content, groupId, rightLabal, evenNum, entity);
        // For type 1 outside teacher-only mode, a fresh hint pager shows the sender and content,
        // replacing any earlier one.
        if (type == 1 & mChatState != CHAT_STATE_TEACHER) {
            if (tutorHalfBodyMsgHintPager != null) {
                liveViewAction.removeView(tutorHalfBodyMsgHintPager.getRootView());
            }
            tutorHalfBodyMsgHintPager = new TutorHalfBodyMsgHintPager(mContext, liveViewAction, getInfo);
            tutorHalfBodyMsgHintPager.setHalfBodyShowMsg(nickname, content);
        }
    }

    @Override
    public void onModeChange(String oldmode, String newmode, boolean onConnect) {
        // Closes input on a mode change only once getInfo is set.
        if (getInfo != null) {
            onTitleShow(true);
        }
    }

    @Override
    protected void displayMsg(LiveMessageEntity entity) {
        displayOneMessage(entity);
    }


    private void displayOneMessage(LiveMessageEntity liveMessageEntity) {
        // When the list is already above MAX_MSG_COUNT, the oldest entry at index 0 is dropped
        // before appending, so it holds at most MAX_MSG_COUNT + 1 entries.
        if (mLiveMsgList.size() > MAX_MSG_COUNT) {
            int index = mLiveMsgList.size() - 1;
            mLiveMsgList.remove(0);
            if (mMsgAdapter != null) {
                mMsgAdapter.notifyItemRemoved(index);
            }
        }
        mLiveMsgList.add(liveMessageEntity);
        if (mMsgAdapter != null) {
            // The adapter is told of an insertion at position 0, the bottom of the reversed list.
            mMsgAdapter.notifyItemInserted(0);
        }

    }

    /**
     * 刷新所有信息
     */
    @Override
    protected void refreshAllMsg(int wind) {
        // Replays the last min(wind, 5) stored messages one every 400 ms. For example, 20 entries
        // and wind 3 start at index 17 and show 17, 18 and 19 at 0, 400 and 800 ms.
        if (liveMessageEntities.isEmpty()) {
            return;
        }
        msgEntityIndex = liveMessageEntities.size() - Math.min(wind, 5);
        logger.d("\u5f53\u524d\u6d88\u606f msgEntityIndex\uff1a " + msgEntityIndex);
        // The runnable is built once. Each call only resets msgEntityIndex and posts it again.
        if (displayOneMessageRunnable == null) {
            displayOneMessageRunnable = new Runnable() {
                @Override
                public void run() {
                    if (msgEntityIndex < liveMessageEntities.size()) {
                        LiveMessageEntity remove = liveMessageEntities.get(msgEntityIndex);
                        displayOneMessage(remove);
                        msgEntityIndex++;
                        mainHandler.postDelayed(this, 400);
                    }
                }
            };
        }
        mainHandler.post(displayOneMessageRunnable);
    }

    @Override
    public void setGetInfo(LiveGetInfo getInfo) {
        // Recomputes the input layer margins now that the live info that decides the bottom margin
        // is known.
        super.setGetInfo(getInfo);
        RelativeLayout.LayoutParams inputLayoutlp = (RelativeLayout.LayoutParams) inputLayout
                .getLayoutParams();
        inputLayoutlp.bottomMargin = BusinessLiveUtil.getBottomMargin(getInfo);
        inputLayoutlp.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
        inputLayoutlp.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
        inputLayout.setLayoutParams(inputLayoutlp);
    }

    @Override
    public void autoDisableLiveMessage(final boolean disMsg) {
        // The enable or disable is posted to mView, so super.autoDisableLiveMessage runs first, on
        // the calling thread.
        mView.post(new Runnable() {
            @Override
            public void run() {
                if (ivInputMsg == null) {
                    return;
                }
                if (disMsg) {
                    disableChat();
                } else {
                    enableChat();
                }
            }
        });
        super.autoDisableLiveMessage(disMsg);
    }

    @Override
    protected LiveMessageEntity buildMsgEntity(String nickname, int type, String content, String groupId, String rightLabal, String evenNum) {
        // Returns null to drop a message. With a non-empty evenNum: type 2 is kept only in group
        // state when mGroupId equals evenNum, and other types are always kept when mGroupId is
        // set. Without a group id, type 2 is dropped. For example, type 2 with evenNum "g1" and
        // mGroupId "g2" gives null.
        if (type == 10) {
            mLogtf.d("GroupMsg_filterMsg:" + nickname + "_" + type + "_" + content + "_" + rightLabal + "_" + evenNum + "_" + mChatState);
        }
        if (!TextUtils.isEmpty(evenNum)) {
            if (!TextUtils.isEmpty(mGroupId)) {
                if (2 != type) {
                    SpannableStringBuilder contentHtml = LiveMessageEmojiParser.convertToHtml(content, mContext, getMsgSize());
                    LiveMessageEntity entity = new LiveMessageEntity(nickname, type, contentHtml, groupId);
                    // In every kept entity, setGroupId receives evenNum and setEvenNum receives
                    // rightLabal; only the group-scope type 2 case is flagged as a group message.
                    entity.setGroupMsg(false);
                    entity.setGroupId(evenNum);
                    entity.setEvenNum(rightLabal);
                    return entity;
                } else if (CHAT_STATE_GROUP == mChatState && mGroupId.equals(evenNum)) {
                    SpannableStringBuilder contentHtml = LiveMessageEmojiParser.convertToHtml(content, mContext, getMsgSize());
                    LiveMessageEntity entity = new LiveMessageEntity(nickname, type, contentHtml, groupId);
                    entity.setGroupMsg(true);
                    entity.setGroupId(evenNum);
                    entity.setEvenNum(rightLabal);
                    return entity;
                }
            } else if (2 != type) {
                SpannableStringBuilder contentHtml = LiveMessageEmojiParser.convertToHtml(content, mContext, getMsgSize());
                LiveMessageEntity entity = new LiveMessageEntity(nickname, type, contentHtml, groupId);
                entity.setGroupMsg(false);
                entity.setGroupId(evenNum);
                entity.setEvenNum(rightLabal);
                return entity;
            }
        } else {
            // With an empty evenNum: type 2 is kept only in class state, and type 10 only in group
            // state, rebuilt as type 3. Every other type is kept.
            if (type == 2) {
                if (mChatState == CHAT_STATE_ALL) {
                    SpannableStringBuilder contentHtml = LiveMessageEmojiParser.convertToHtml(content, mContext, getMsgSize());
                    LiveMessageEntity entity = new LiveMessageEntity(nickname, type, contentHtml, groupId);
                    entity.setGroupMsg(false);
                    entity.setGroupId(evenNum);
                    entity.setEvenNum(rightLabal);
                    return entity;
                }
            } else if (type == 10) {
                if (mChatState == CHAT_STATE_GROUP) {
                    SpannableStringBuilder contentHtml = LiveMessageEmojiParser.convertToHtml(content, mContext, getMsgSize());
                    LiveMessageEntity entity = new LiveMessageEntity(nickname, 3, contentHtml, groupId);
                    entity.setGroupMsg(false);
                    entity.setGroupId(evenNum);
                    entity.setEvenNum(rightLabal);
                    return entity;
                }
            } else {
                SpannableStringBuilder contentHtml = LiveMessageEmojiParser.convertToHtml(content, mContext, getMsgSize());
                LiveMessageEntity entity = new LiveMessageEntity(nickname, type, contentHtml, groupId);
                entity.setGroupMsg(false);
                entity.setGroupId(evenNum);
                entity.setEvenNum(rightLabal);
                return entity;
            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        // Tears down in order: popups, list, pending hide task, chat-count report, recognizers,
        // wave, volume, hot-key view, EventBus.
        super.onDestroy();
        if (mCommonWordWindow != null) {
            mCommonWordWindow.dismiss();
        }
        if (mMsgTypeWindow != null) {
            mMsgTypeWindow.dismiss();
        }
        if (mLiveMsgList != null) {
            mLiveMsgList.clear();
        }
        if (mMsgAdapter != null) {
            mMsgAdapter.notifyDataSetChanged();
        }
        if (mView != null) {
            mView.removeCallbacks(hideBtmMediaCtrTask);
        }
        //上报学生聊天数量
        if (mTeamChatNum > 0 || mClassChatNum > 0) {
            // The counts are reported once and then zeroed, so a second call reports nothing.
            LiveRoomLog.live3v3ChatData(ProxUtil.getProxUtil().get(
                    mContext, LiveAndBackDebug.class), mTeamChatNum, mClassChatNum);
            mTeamChatNum = 0;
            mClassChatNum = 0;
        }

        if (speechUtils != null) {
            speechUtils.cancel();
        }
        if (speechManager != null) {
            speechManager.cancel();
        }
        if (vwvVoiceChatWave != null) {
            vwvVoiceChatWave.stopRecord();
            vwvVoiceChatWave.setVisibility(View.GONE);
        }
        setVolumeHalf(false);
        if (hotView != null) {
            liveViewAction.removeView(hotView);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 开始语音评测
     */
    private void startEvaluator() {
        // Each session records to a new timestamped file in dir and starts with empty recognized
        // text, which re-arms the timed hints.
        mVoiceContent = "";
        logger.i("startEvaluator()");
        mVoiceFile = new File(dir, "voicechat" + System.currentTimeMillis() + ".mp3");
        if (isEnglish()) {
            tvMessageVoiceContent.setText(VOICE_RECOG_HINT);
        } else {
            tvMessageVoiceContent.setText("\u8bed\u97f3\u5f55\u5165\u4e2d\u8bf7\u5927\u58f0\u8bf4\u4e2d\u6587");
        }
        if (isUseNewRecognizer) {
            startRecogNew();
        } else {
            startRecog();
        }
        // Player volume is halved only after recognition has been started; stopEvaluator and
        // hideInput restore it.
        setVolumeHalf(true);
    }


    private void startRecog() {
        // The recording path comes from the file created in startEvaluator, so startEvaluator must
        // run first.
        SpeechParamEntity speechParamEntity = SpeechRecognManager.getDefaultSpeechParam(getInfo, mVoiceFile.getPath(), mContext);
        speechUtils.startRecog(speechParamEntity, new EvaluatorListenerWithPCM() {
            @Override
            public void onBeginOfSpeech() {
                logger.i("onBeginOfSpeech");
                speechEvaluatorBegin();
            }


            @Override
            public void onResult(ResultEntity result) {
                logger.i("onResult:status=" + result.getStatus() + ",errorNo=" + result.getErrorNo());
                // Status 0 is a final result, 1 a partial result and -100 an error; any other
                // status is ignored.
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
                // Doubles the reported volume before passing it to the wave view.
                vwvVoiceChatWave.setVolume(volume * 2);
            }

            @Override
            public void onRecordPCMData(short[] shorts, int length) {
            }
        });
    }

    private void speechEvaluatorBegin() {
        // Re-opens checkEvaluatorContent and schedules hints at 3 s and 6 s and a fallback to
        // keyboard at 7 s. Each runnable acts only while nothing has been recognized.
        isSpeekDone = false;
        mainHandler.postDelayed(mHintRunnable, 3000);
        mainHandler.postDelayed(mNovoiceRunnable, 6000);
        mainHandler.postDelayed(mNorecogRunnable, 7000);
        mBeginOfSpeech = System.currentTimeMillis();
    }

    /**
     * 停止语音评测
     */
    public void stopEvaluator() {
        // Public stop: restores volume only if recognition was running, marks the session done,
        // cancels the timers and both engines, and hides the wave.
        Loger.d(TAG, "stopEvaluator()");
        if (isRecogSpeeking) {
            setVolumeHalf(false);
        }
        isSpeekDone = true;
        isRecogSpeeking = false;
        mainHandler.removeCallbacks(mHintRunnable);
        mainHandler.removeCallbacks(mNorecogRunnable);
        mainHandler.removeCallbacks(mNovoiceRunnable);
        vwvVoiceChatWave.stopRecord();
        vwvVoiceChatWave.setVisibility(View.GONE);
        if (speechUtils != null) {
            speechUtils.cancel();
        }
        if (speechManager != null) {
            speechManager.cancel();
        }
    }

    private void onEvaluatorSuccess(ResultEntity result, boolean isSpeechFinish) {
        logger.i("onEvaluatorSuccess():isSpeechFinish=" + isSpeechFinish);
        // The raw text goes through SpeechRecognManager with getInfo before the shared check;
        // empty results still reach checkEvaluatorContent on this path.
        String content = SpeechRecognManager.getEvaluatorContent(getInfo, result.getCurString());
        checkEvaluatorContent(isSpeechFinish, content);
    }

    private void onEvaluatorError(ResultEntity result) {
        logger.i("onEvaluatorError()");
        // Error 1107 shows a toast and then falls through to the switch click. Error 1101 restarts
        // recording instead. Error -1109 is only logged.
        if (result.getErrorNo() == 1107) {
            logger.i("\u8bc6\u522b\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u5b58\u50a8\u6743\u9650");
            XesToastUtils.showToast(mContext, "\u8bc6\u522b\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u5b58\u50a8\u6743\u9650");
        } else if (result.getErrorNo() == 1101) {
            isRecogSpeeking = false;
            startVoiceInput();
            return;
        } else if (result.getErrorNo() == -1109) {
            logger.i("\u79bb\u7ebf\u6d4b\u8bc4\u91cd\u65b0build\uff0c\u8981\u53d6\u6d88\u5230\u65e7\u7684");
            return;
        }
        // Simulates a tap on the switch button. In voice mode isVoice is true, so the click moves
        // to keyboard mode with any saved text.
        btnMessageSwitch.performClick();
    }

    private void checkEvaluatorContent(boolean isSpeechFinish, String content) {
        // Nothing is processed once the session is done, including results that arrive after a
        // stop.
        if (!isSpeekDone) {
            // Text longer than 40 characters is cut to 40 and forces the finish path. For example,
            // a 45-character result keeps its first 40 and moves to the keyboard.
            if (content.length() > 40) {
                content = content.substring(0, 40);
                isSpeekDone = true;
                isSpeechFinish = true;
            }
            if (!"".equals(content)) {
                isVoiceMsgSend = false;
                // Upper-cases only the first character, so "hello" becomes "Hello". A
                // one-character result is upper-cased whole.
                if (content.length() > 1) {
                    content = content.substring(0, 1).toUpperCase()
                            + content.substring(1);
                } else {
                    content = content.toUpperCase();
                }
            }
            mVoiceContent = content;
            logger.i("=====speech evaluating" + content);
            // A final non-empty result moves the text into the edit box. A partial one updates the
            // preview and its "(n/40)" counter. An empty final result changes nothing, so the 7 s
            // fallback still applies.
            if (isSpeechFinish) {
                if (!TextUtils.isEmpty(content)) {
                    speechToKeyboard(content);
                }
            } else {
                if (!TextUtils.isEmpty(content)) {
                    tvMessageVoiceContent.setText(content);
                    tvMessageVoiceCount.setText("(" + tvMessageVoiceContent.getText().toString().length() + "/" + 40 + ")");
                }
            }
        }
    }

    private void startRecogNew() {
        // Same flow as startRecog, but with the online engine and its own parameter and result
        // types.
        SpeechOnlineParamEntity entity = SpeechRecognManager.getDefaultSpeechOnlineParam(getInfo, mVoiceFile.getPath(), mContext);
        speechManager.startRecog(entity, new EvaluatorOnlineListener() {
            @Override
            public void onBeginOfSpeech() {
                logger.i("onBeginOfSpeech");
                speechEvaluatorBegin();
            }


            @Override
            public void onResult(ResultOnlineEntity resultEntity) {
                logger.i("onResult:status=" + resultEntity.getStatus() + ",errorNo=" + resultEntity.getErrorNo());
                if (resultEntity.getStatus() == 0) {
                    onEvaluatorSuccessNew(resultEntity, true);
                } else if (resultEntity.getStatus() == -100) {
                    onEvaluatorErrorNew(resultEntity);
                } else if (resultEntity.getStatus() == 1) {
                    onEvaluatorSuccessNew(resultEntity, false);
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
     * 新语音评测成功数据处理
     */
    private void onEvaluatorSuccessNew(ResultOnlineEntity result, boolean isSpeechFinish) {
        logger.i("onEvaluatorSuccess():isSpeechFinish=" + isSpeechFinish);
        // Empty results are skipped here entirely, so unlike the offline path they never reset
        // mVoiceContent.
        String content = result.getCurString();
        if (!TextUtils.isEmpty(content)) {
            logger.d("onEvaluatorSuccessNew content: " + content);
            checkEvaluatorContent(isSpeechFinish, content);
        }
    }

    /**
     * 新语音评测失败处理
     */
    private void onEvaluatorErrorNew(ResultOnlineEntity result) {
        logger.i("onEvaluatorError()");
        // Same error handling as onEvaluatorError, applied to the online result type.
        if (result.getErrorNo() == 1107) {
            logger.i("\u8bc6\u522b\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u5b58\u50a8\u6743\u9650");
            XesToastUtils.showToast(mContext, "\u8bc6\u522b\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u5b58\u50a8\u6743\u9650");
        } else if (result.getErrorNo() == 1101) {
            isRecogSpeeking = false;
            startVoiceInput();
            return;
        } else if (result.getErrorNo() == -1109) {
            logger.i("\u79bb\u7ebf\u6d4b\u8bc4\u91cd\u65b0build\uff0c\u8981\u53d6\u6d88\u5230\u65e7\u7684");
            return;
        }
        btnMessageSwitch.performClick();
    }


    private long mBeginOfSpeech = 0;
    /**
     * Runs 3 s after speech begins and replaces the prompt with the first no-voice hint if nothing
     * has been recognized.
     */
    private Runnable mHintRunnable = new Runnable() {
        @Override
        public void run() {
            if ("".equals(mVoiceContent)) {
                tvMessageVoiceContent.setText(VOICE_RECOG_NOVOICE_HINT);
            }
        }
    };

    /**
     * Runs at 6 s with the second hint, under the same empty-text condition.
     */
    private Runnable mNovoiceRunnable = new Runnable() {
        @Override
        public void run() {
            if ("".equals(mVoiceContent)) {
                tvMessageVoiceContent.setText(VOICE_RECOG_NORECOG_HINT);
            }
        }
    };

    /**
     * Runs at 7 s and, if still nothing was recognized, ends recognition and opens keyboard mode
     * with an empty box.
     */
    private Runnable mNorecogRunnable = new Runnable() {
        @Override
        public void run() {
            if ("".equals(mVoiceContent)) {
                speechToKeyboard("");
            }
        }
    };

    private void speechToKeyboard(String content) {
        // Recognition is stopped first so that no later result can overwrite the text placed in
        // the box.
        stopEvaluator();
        rlMessageVoiceContent.setVisibility(View.GONE);
        vwvVoiceChatWave.setVisibility(View.GONE);
        tvMessageVoiceCount.setText("");

        rlMessageTextContent.setVisibility(View.VISIBLE);
        etMessageContent.setText(content);
        etMessageContent.requestFocus();
        // Puts the cursor at the end of the inserted text.
        etMessageContent.setSelection(etMessageContent.getText().toString().length());
        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_voice_btn_enable_grey);
        ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);
        isVoice = false;
    }

    private void inspectMicPermission() {
        // On denial, falls back to keyboard mode and keeps the current box text. On grant, starts
        // recording the same way startVoice does.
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


    private void uploadLOG(final String sendMsg) {
        // Collects the user, live id and voice and sent texts, uploads the current recording, and
        // reports the URL or the failure. It needs getInfo and mVoiceFile to be set.
        final Map<String, String> data = new HashMap<>();
        data.put("userid", getInfo.getStuId());
        data.put("liveid", getInfo.getId());
        data.put("voicecontent", mVoiceContent);
        data.put("sendmsg", sendMsg);
        uploadCloud(mVoiceFile.getPath(), new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                XesCloudResult xesCloudResult = (XesCloudResult) objData[0];
                data.put("url", xesCloudResult.getHttpPath());
                data.put("upload", "success");
                umsAgentDebugInter(LiveVideoConfig.LIVE_VOICE_CHAT, data);
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                data.put("upload", "fail");
                data.put("url", "");
                umsAgentDebugInter(LiveVideoConfig.LIVE_VOICE_CHAT, data);
            }
        });
    }

    private void uploadCloud(String filePath, final AbstractBusinessDataCallBack callBack) {
        // The uploader is created once. Results from asyncUpload are forwarded to the given
        // callback as success or failure with code 0.
        if (uploadBusiness == null) {
            uploadBusiness = new XesCloudUploadBusiness(mContext);
        }
        CloudUploadEntity cloudUploadEntity = new CloudUploadEntity();
        cloudUploadEntity.setFilePath(filePath);
        cloudUploadEntity.setCloudPath(CloudDir.LIVE_VOICE_CHAT);
        cloudUploadEntity.setType(2);
        uploadBusiness.asyncUpload(cloudUploadEntity, new XesStsUploadListener() {

            @Override
            public void onProgress(XesCloudResult result, int progress) {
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

    @Override
    public void onTopic(LiveTopic mLiveTopic, JSONObject data, boolean insertmsg, boolean isArts) {
        if (data != null) {
            if (teacherAllowSpeak) {
                // Arts rooms read the "_f" variants of the first three keys.
                String string = isArts ? "link_mic_f" : "link_mic";
                String videoMicShortKey = isArts ? "video_mic_f" : "video_mic";
                String groupSpeakKey = isArts ? "group_speak_f" : "group_speak";
                boolean hasPhoneSwitch = false;
                boolean hasVideoSwitch = false;
                if (data.has(string) || data.has(videoMicShortKey)) {
                    // When both mic keys exist, the link mic key is read and the video mic key is
                    // ignored.
                    JSONObject linkMic = data.optJSONObject(data.has(string) ? string : videoMicShortKey);
                    if (linkMic != null) {
                        if (!linkMic.optBoolean("open", false)) {
                            hasPhoneSwitch = false;
                        } else {
                            hasPhoneSwitch = true;
                        }
                    }
                    hasVideoSwitch = true;
                }
                if (data.has(groupSpeakKey)) {
                    JSONObject linkMic = data.optJSONObject(groupSpeakKey);
                    if (linkMic != null) {
                        hasPhoneSwitch = (linkMic.optBoolean("pub") || hasPhoneSwitch);
                    }
                    hasVideoSwitch = true;
                }
                if (data.has("3v3_collective_speech")) {
                    JSONObject linkMic = data.optJSONObject("3v3_collective_speech");
                    if (linkMic != null) {
                        hasPhoneSwitch = (linkMic.optBoolean("pub") || hasPhoneSwitch);
                    }
                    hasVideoSwitch = true;
                }
                if (data.has("3v3_appointed_speech")) {
                    JSONObject linkMic = data.optJSONObject("3v3_appointed_speech");
                    if (linkMic != null) {
                        hasPhoneSwitch = (linkMic.optBoolean("pub") || hasPhoneSwitch);
                    }
                    hasVideoSwitch = true;
                }
                if (data.has("slide_3v3_test")) {
                    JSONObject groupStepTest = data.optJSONObject("slide_3v3_test");
                    if (groupStepTest != null) {
                        hasPhoneSwitch = (groupStepTest.optBoolean("pub") || hasPhoneSwitch);
                    }
                    hasVideoSwitch = true;
                }
                if (data.has("slide_3v3new_test")) {
                    JSONObject groupStepTest = data.optJSONObject("slide_3v3new_test");
                    if (groupStepTest != null) {
                        hasPhoneSwitch = (groupStepTest.optBoolean("pub") || hasPhoneSwitch);
                    }
                    hasVideoSwitch = true;
                }
                // Snapshots without any listed key leave the voice state unchanged, and it is also
                // applied only when it changes.
                if (hasVideoSwitch) {
                    if (mDisableVoice != hasPhoneSwitch) {
                        mDisableVoice = hasPhoneSwitch;
                        disableVoiceInput(hasPhoneSwitch);
                    }
                }
            }
        }
    }

    private void debugLog(String app_id, Map<String, String> map) {
        umsAgentDebugSys(app_id, map);
    }


    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int type) {
        // Notice types are handled in groups. Several only close input on pub, open or status
        // values. Types 109 and 125 map status 1 and 2 to block and unblock. The last group sets
        // the block straight from pub.
        if (data == null) {
            return;
        }
        int status;
        boolean pub;
        switch (type) {
            case 108:
            case 110:
            case 112:
            case 113:
            case 115:
            case 116:
            case 119:
                pub = data.optBoolean("pub");
                if (pub) {
                    // UI work is posted to mainHandler instead of running on the calling thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onTitleShow(true);
                        }
                    });
                }
                break;
            case 106:
                if (data.optBoolean("open", false)) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onTitleShow(true);
                        }
                    });
                }
                break;
            case 107: {
                String status1 = data.optString("status");
                if (!TextUtils.isEmpty(status1)) {
                    if (TextUtils.equals("1", status1)) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onTitleShow(true);
                            }
                        });
                    }
                }
            }
            break;
            case 109:
            case 125:
                status = data.optInt("status");
                if (status == 1) {
                    // Any other status for these types is ignored.
                    changeVoiceIput(true);
                } else if (status == 2) {
                    changeVoiceIput(false);
                }
                break;
            case 117:
                status = data.optInt("status");
                if (status == 1 || status == 2) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onTitleShow(true);
                        }
                    });

                }
                break;
            case 127:
            case 129:
            case 131:
            case 133:
            case 143:
                pub = data.optBoolean("pub");
                changeVoiceIput(pub);
                break;
            default:
                break;
        }
    }

    /**
     * //改变语音识别功能状态
     */
    private void changeVoiceIput(boolean disable) {
        // Only a real change is applied, which avoids reposting the same update.
        if (mDisableVoice != disable) {
            mDisableVoice = disable;
            disableVoiceInput(disable);
        }
    }

    /**
     * 禁用语音聊天输入
     */
    private void disableVoiceInput(final boolean disable) {
        // A post happens only when the switch button's enabled state equals the requested disable
        // flag, meaning there is something to change. For example, disable true with an enabled
        // button posts the disable.
        if (teacherAllowSpeak) {
            if (btnMessageSwitch != null) {
                if (btnMessageSwitch.isEnabled() == disable) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (teacherAllowSpeak) {
                                //老师允许语音聊天才进行操作。否则不进行操作。
                                if (disable) {
                                    // Blocking voice also closes any open input and voice session
                                    // before dimming both voice controls to 0.6.
                                    onTitleShow(true);//强制隐藏键盘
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
                                        btnMessageSwitch.setAlpha(1f);
                                        btnMessageSwitch.setEnabled(true);
                                    }
                                    if (ivVoiceword != null && !ivVoiceword.isEnabled()) {
                                        ivVoiceword.setAlpha(1f);
                                        ivVoiceword.setEnabled(true);
                                    }
                                }
                            }

                        }
                    });
                }
            }
        }
    }

    @Override
    public int[] getNoticeFilter() {
        // An empty filter array is returned.
        return new int[0];
    }

    @Override
    public void onStartConnect() {
    }

    @Override
    public void pubVoiceQuestion() {
        // Blocks voice input while a voice question is published, unless it is already blocked.
        if (!mDisableVoice) {
            mDisableVoice = true;
            disableVoiceInput(true);
        }
    }

    @Override
    public void submitOrEndVoiceQuestion() {
        // Lifts the block set by pubVoiceQuestion, if still set.
        if (mDisableVoice) {
            mDisableVoice = false;
            disableVoiceInput(false);
        }
    }

    @Override
    public void setVideoLayout(LiveVideoPoint liveVideoPoint) {

    }

    /**
     * 语音识别时 背景音量减半
     */
    private void setVolumeHalf(boolean lessthanhalfvoice) {
        // The player fragment is looked up once and cached. Both channels go to 0.5 during
        // recognition and back to 1 afterwards.
        if (videoFragment == null) {
            videoFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        }
        if (videoFragment != null) {
            if (lessthanhalfvoice) {
                videoFragment.setVolume(0.5f, 0.5f);
            } else {
                videoFragment.setVolume(1, 1, null);
            }
        }

    }

    /**
     * 全员聊天开启时，把“本班消息”改为“全部消息”
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IMCombineEvent combineMsg) {
        // Runs on the main thread. When the switch value is 1, the first selector entry whose
        // label equals the class-scope literal is renamed, the bottom label is updated, and the
        // loop stops. Nothing happens until the selector has been opened once.
        if (combineMsg != null) {
            int isHeader = combineMsg.getAllTalkSwitch();
            if (isHeader == 1) {
                if (lookAtMsgTypeAdapter != null) {
                    List<LookAtMsgTypeEntity> list = lookAtMsgTypeAdapter.getList();
                    if (!list.isEmpty()) {
                        String lookAtTitle;
                        for (int i = 0; i < list.size(); i++) {
                            LookAtMsgTypeEntity entity = list.get(i);
                            if (entity != null) {
                                if (TextUtils.equals(entity.getLookAtMsg(), "\u672c\u73ed\u6d88\u606f")) {
                                    lookAtTitle = "\u5168\u90e8\u6d88\u606f";
                                    entity.setLookAtMsg("\u5168\u90e8\u6d88\u606f");
                                    if (tvSelectMsgType != null) {
                                        tvSelectMsgType.setText(lookAtTitle);
                                    }
                                    lookAtMsgTypeAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 初始化底部栏的消息类型切换按钮
     */
    private void initBottomControlBtn() {
        // Only the 3v3 bottom controller gets the message-type selector. Its hide callback also
        // dismisses an open selector popup.
        if (liveMediaControllerBottom instanceof Live3v3ThreeMediaCtrBottom) {
            ((Live3v3ThreeMediaCtrBottom) liveMediaControllerBottom).setOnShowListener(new OnControlBottomListener() {
                @Override
                public void onShow(boolean isVisibility) {
                    if (!isVisibility) {
                        if (mMsgTypeWindow != null && mMsgTypeWindow.isShowing()) {
                            mMsgTypeWindow.dismiss();
                        }
                    }
                }
            });
            tvSelectMsgType = (TextView) liveMediaControllerBottom.findViewById(R.id.live_business_tv_select_msg_type);
            if (tvSelectMsgType == null) {
                return;
            } else {
                tvSelectMsgType.setVisibility(View.VISIBLE);
                // At construction mGroupId has not been set yet, so this initially shows the class
                // label; config updates it later.
                if (!TextUtils.isEmpty(mGroupId)) {
                    tvSelectMsgType.setText("\u672c\u7ec4\u6d88\u606f");
                } else {
                    tvSelectMsgType.setText("\u672c\u73ed\u6d88\u606f");
                }
                tvSelectMsgType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mMsgTypeWindow == null) {
                            initMsgTypePopupWindow();
                        }
                        if (mMsgTypeWindow.isShowing()) {
                            mMsgTypeWindow.dismiss();
                        } else {
                            int[] loc = new int[2];
                            tvSelectMsgType.getLocationInWindow(loc);
                            // Places the popup above the label, centered on the label's left edge
                            // and overlapping it by 3 dp. For example, label at (800, 1000), width
                            // 120, popup height 300 and 3 dp = 6 px give (740, 706).
                            int offX = loc[0] - tvSelectMsgType.getMeasuredWidth() / 2;
                            int offY = loc[1] - mMsgTypeWindow.getContentView().getMeasuredHeight() + XesDensityUtils.dp2px(3);
                            mPopWinOffX = offX;
                            mPopWinOffY = offY;
                            mMsgTypeWindow.showAtLocation(tvSelectMsgType, Gravity.NO_GRAVITY, mPopWinOffX, mPopWinOffY);
                        }
                    }
                });
            }
        }
    }

    private void initMsgTypePopupWindow() {
        View lookAtView = View.inflate(mContext, R.layout.live_business_ps_msg_type_popwindow_layout_3v3, null);
        mMsgTypeWindow = new PopupWindow(lookAtView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        mMsgTypeWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mMsgTypeWindow.setOutsideTouchable(true);
        RecyclerView rvMsgType = (RecyclerView) lookAtView.findViewById(R.id.live_business_rv_msg_type);
        rvMsgType.setLayoutManager(new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false));
        lookAtMsgTypeList = new ArrayList<>();
        // With a group id the entries are class, group (selected) and teacher; without one, class
        // (selected) and teacher.
        if (!TextUtils.isEmpty(mGroupId)) {
            lookAtMsgTypeList.add(new LookAtMsgTypeEntity("\u672c\u73ed\u6d88\u606f", CHAT_STATE_ALL));
            lookAtMsgTypeList.add(new LookAtMsgTypeEntity("\u672c\u7ec4\u6d88\u606f", CHAT_STATE_GROUP, true));
        } else {
            lookAtMsgTypeList.add(new LookAtMsgTypeEntity("\u672c\u73ed\u6d88\u606f", CHAT_STATE_ALL, true));
        }
        lookAtMsgTypeList.add(new LookAtMsgTypeEntity("\u53ea\u770b\u8001\u5e08", CHAT_STATE_TEACHER));
        lookAtMsgTypeAdapter = new LookAtMsgTypeAdapter(lookAtMsgTypeList
                , new LookAtMsgTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LookAtMsgTypeEntity entity) {
                String channelName = "";
                // Picking the current state only closes the popup. Otherwise the selection marks,
                // label and log channel are updated before switchChatState applies the new filter.
                if (mChatState == entity.getChatState()) {
                    mMsgTypeWindow.dismiss();
                    return;
                }
                for (LookAtMsgTypeEntity lookAtMsgTypeEntity : lookAtMsgTypeList) {
                    lookAtMsgTypeEntity.setSelect(entity.getChatState() == lookAtMsgTypeEntity.getChatState());
                }
                lookAtMsgTypeAdapter.notifyDataSetChanged();
                mMsgTypeWindow.dismiss();
                tvSelectMsgType.setText(entity.getLookAtMsg());
                switch (entity.getChatState()) {
                    case CHAT_STATE_TEACHER:
                        channelName = "onlyTeacher";
                        break;
                    case CHAT_STATE_ALL:
                        channelName = "class";
                        break;
                    case CHAT_STATE_GROUP:
                        channelName = "group";
                        break;
                    default:

                }
                MainClassThreeLog.logSwitchChannel(liveAndBackDebug, channelName);
                switchChatState(entity.getChatState());
            }
        });
        rvMsgType.setAdapter(lookAtMsgTypeAdapter);
        rvMsgType.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL,
                2, mContext.getResources().getColor(R.color.COLOR_1A878E9A)));
        // Measured up front so the label's click handler can use the popup height to place it
        // above the label.
        lookAtView.measure(0, 0);
    }

}
