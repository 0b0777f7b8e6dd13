/*
 * Shows a half-body live class's chat: a reversed message list over the video, a text-and-voice
 * input layer added at the message-input level, and hot-word, chat-open, voice and message-filter
 * buttons looked up in the bottom media controller. The constructor inflates the views, then posts
 * the controller-button wiring, listeners and data setup to the main handler so they run after
 * construction. Voice input uses either an online recognizer or an offline one, chosen from a
 * remote config value; delayed hint runnables run during recording, and the result is capped at 40
 * characters and handed to the keyboard input for sending. Server notices and topic data switch
 * voice input on or off, and teacher open-chat or close-chat events enable or disable the whole
 * input.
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
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;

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
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.ForumInteractionEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.HalfBodyLiveMsgAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.HotWordAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.HotWordHolder;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.ISmallEnglishLiveMsg;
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
import com.evrirex.parentsmeeting.modules.livevideo.widget.LiveTouchEventLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 半身直播美国测教的聊天UI
 */
public class SmallEnglishHalfBodyLiveMsgPager extends BigLiveBaseMsgPager implements NoticeAction, ISmallEnglishLiveMsg {

    /**
     * Tag for the crash-report breadcrumb written when the bottom controller has no message-open
     * button.
     */
    private static String TAG = "SmallEnglishHalfBodyLiveMsgPager";

    /**
     * 视图
     */

    private View rlMessageContent;
    /**
     * Transparent area of the input layer. Touching it hides the input, and its listener returns
     * false, so the touch still reaches the views beneath.
     */
    private View viewBlank;
    /**
     * Works as a backspace for the edit box by sending it a simulated DEL key-down; see its click
     * listener in initListener.
     */
    private ImageView ivExpressionCancle;
    private Button btMessageSend;
    /**
     * Vertical list with reversed layout that holds mLiveMsgList. Its fade listener clears the
     * list once every item has faded out.
     */
    private HalfBodyLiveMsgRecycelView liveMsgReclView;
    private Button btnMessageSwitch;
    /**
     * Shows the "(n/40)" counter, which updateInputwrodsNum refreshes each time the edit text
     * changes.
     */
    private TextView tvInputCount;
    /**
     * In voice mode, shows either the current hint or the partial recognition text.
     */
    private TextView tvMessageVoiceContent;
    private TextView tvMessageVoiceCount;
    /**
     * Wave animation for the microphone level. startVoiceInput starts it, stopEvaluator and
     * hideInput stop and hide it, and onDestroy also destroys it.
     */
    private LineWaveVoiceExtendView vwvVoiceChatWave;
    /**
     * Voice-recording block. It is visible only in voice mode, and its text-mode sibling
     * rlMessageTextContent is hidden at the same time.
     */
    private View rlMessageVoiceContent;
    private View rlMessageTextContent;

    /**
     * Replaced on each type-1 message while all messages are shown. addMessage removes the old
     * root view from liveViewAction first, so at most one hint pager is attached through this
     * field.
     */
    private TutorHalfBodyMsgHintPager tutorHalfBodyMsgHintPager;

    private Button btMesOpen;
    private Button btMsgState;
    private RecyclerView rclHotWord;
    private Button ivVoiceword;
    /**
     * Separate input layer added to liveViewAction, not to mView. The keyboard and panel listeners
     * widen it to full screen width or shrink it back to the video width.
     */
    private View inputLayout;
    private Activity liveVideoActivity;
    private View rlInfo;
    /**
     * Bottom controller container whose touch stream keeps the controllers visible while the user
     * touches them and schedules their hiding on release.
     */
    private LiveTouchEventLayout bottomCtrContainer;
    /**
     * True while the expression/hot-word panel is shown in place of the keyboard. The keyboard
     * listener skips its margin reset while this is true, so the layer stays full width when the
     * keyboard gives way to the panel.
     */
    private boolean mSwitchToPanel;

    private HalfBodyLiveMsgAdapter mMsgAdapter;

    /**
     * 消息相关
     */
    /**
     * 消息列表
     */
    private ArrayList<LiveMessageEntity> mLiveMsgList = new ArrayList<>();

    /**
     * The chat filter has two states. switchChatState toggles between them, closeChat sets one
     * directly, and isCloseChat reports whether the teacher-only state is active.
     */
    private static final int CHAT_SATE_ALL = 1;
    private static final int CHAT_SATE_TEACHER = 3;
    /**
     * Also decides whether addMessage shows the hint pager: in teacher-only state it shows none.
     */
    private int mChatState = CHAT_SATE_ALL;

    /**
     * Counts sent messages whose text came from recognition. onDestroy reports it next to
     * mMsgCount.
     */
    private int mVoiceMsgCount = 0;
    /**
     * Cache folder for recordings. initVoice deletes it and creates it again, so each pager starts
     * with an empty folder.
     */
    private File dir;
    /**
     * Set anew at each startEvaluator, so uploadLOG uploads the most recent recording when a
     * recognized message is sent.
     */
    private File mVoiceFile;
    /**
     * Host that receives the input layer and the hint pager. The constructor assigns it before
     * calling initView, because initView adds the input layer through it.
     */
    private final LiveViewAction liveViewAction;
    /**
     * 设置root view参数
     *
     * @param point
     */
    @Override
    public void setVideoLayout(LiveVideoPoint point) {

    }

    /**
     * 语音测评相关
     */
    private SpeechUtils speechUtils;
    /**
     * Online recognizer singleton. initVoice creates it only when the new recognizer is selected;
     * startVoiceInput creates it lazily if it is still missing.
     */
    private SpeechManager2 speechManager;
    /**
     * Toast text used when the offline model is not ready. The prepare callbacks in
     * initSpeechRecognizer change it on success or failure.
     */
    private String mSpeechFail = "模型正在启动，请稍后";
    /**
     * False means the text in the box came from recognition, so the next successful send counts as
     * a voice message and uploads the recording. onSendSuccess sets it back to true.
     */
    private boolean isVoiceMsgSend = true;

    /**
     * 输入框模式
     */
    private boolean isVoice = true;
    /**
     * Edit text saved when the input is hidden. Switching from voice back to keyboard restores it
     * when nothing was recognized.
     */
    private String mMsgContent = "";
    /**
     * False once the chat is muted or closed. While false, disableVoiceInput and onTopic do
     * nothing.
     */
    private boolean teacherAllowSpeak = true;

    // 语音相关
    private boolean isSpeekDone = false;
    /**
     * Set when the 300 ms delayed start actually begins recognition. It stops a second start and
     * tells the stop paths whether to restore the player volume.
     */
    private boolean isRecogSpeeking = false;
    /**
     * Latest recognized text. The hint runnables treat an empty value as "nothing heard yet".
     */
    private String mVoiceContent = "";
    /**
     * Shown when recording starts for English subjects. The next two hints replace it after 3 s
     * and 6 s of silence.
     */
    private static final String VOICE_RECOG_HINT = "语音录入中请大声说英语";
    private static final String VOICE_RECOG_NOVOICE_HINT = "抱歉没听清，请大点声重说哦";
    private static final String VOICE_RECOG_NORECOG_HINT = "请手动输入或重说";
    /**
     * Default only; initVoice overwrites it from the "liveChatReco" configuration.
     */
    private boolean isUseNewRecognizer = true;

    //快捷热词
    private ArrayList<EmojiBean> mHotWordRes = EmojiHelper.getHotWordList();

    //统计数据
    private int mMsgCount = 0;

    /**
     * Set by touch down or move on the bottom controller and cleared by hideBtmMediaCtrTask.
     * hideInput uses it to hide the controllers at once.
     */
    private boolean isMediaCtrShowing = false;
    LiveAndBackDebug liveAndBackDebug;

    /**
     * Created once by refreshAllMsg and reused. It posts itself again every 400 ms until
     * msgEntityIndex reaches the end of liveMessageEntities.
     */
    private Runnable displayOneMessageRunnable;
    private int msgEntityIndex;

    private BaseLiveMediaControllerBottom liveMediaControllerBottom;

    private BasePlayerFragment videoFragment;


    /**
     * The context is cast to Activity, so callers must pass an Activity. initView runs before
     * liveMediaControllerBottom is assigned, and everything that reads the bottom controller is
     * posted to the main handler.
     */
    public SmallEnglishHalfBodyLiveMsgPager(Context context, KeyboardUtil.OnKeyboardShowingListener keyboardShowingListener,
                                            LiveAndBackDebug liveAndBackDebug,
                                            BaseLiveMediaControllerBottom liveMediaControllerBottom,
                                            BaseLiveMediaControllerTop liveMediaControllerTop,
                                            ArrayList<LiveMessageEntity> liveMessageEntities,
                                            ArrayList<LiveMessageEntity> arrayList,
                                            LiveViewAction liveViewAction, LiveGetInfo getInfo) {
        super(context, false, liveMediaControllerTop, CHAT_SATE_ALL);
        this.liveVideoActivity = (Activity) context;
        this.liveViewAction = liveViewAction;
        this.getInfo = getInfo;
        initView();
        this.liveMediaControllerBottom = liveMediaControllerBottom;
        this.liveMediaControllerTop = liveMediaControllerTop;
        this.keyboardShowingListener = keyboardShowingListener;
        this.liveAndBackDebug = new ContextLiveAndBackDebug(context);
        this.liveMessageEntities = liveMessageEntities;
        // Copies the existing history into the visible list. initMsgRcyclView later takes the last
        // entry out and adds it back after 100 ms.
        if (liveMessageEntities != null && liveMessageEntities.size() > 0) {
            mLiveMsgList.addAll(liveMessageEntities);
        }
        // initBottomControllBtn must run before initListener, because the listeners are attached
        // to the buttons it finds; initData follows both.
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
     * Each lookup may return null, depending on the controller's current layout, and later code
     * checks for null before use. When the message-open button is missing, the controller class
     * name and, for half-body controllers, the layout name are sent to the crash report as a
     * breadcrumb.
     */
    private void initBottomControllBtn() {
        btMesOpen = liveMediaControllerBottom.findViewById(R.id.bt_livevideo_message_open);
        if (btMesOpen != null) {
            btMesOpen.setBackgroundResource(getMsgBtnResId());
        } else {
            String msg = liveMediaControllerBottom.getClass().getSimpleName();
            msg += ":" + (liveMediaControllerBottom instanceof LiveHalfBodyMediaCtrBottom ? ((LiveHalfBodyMediaCtrBottom) liveMediaControllerBottom).getCurrentLayoutName() : "");
            XrsCrashReport.d(TAG, "initBottomControllBtn error msg=" + msg);
        }
        btMsgState = liveMediaControllerBottom.findViewById(R.id.btn_livevideo_halbody_msg_state);
        bottomCtrContainer = liveMediaControllerBottom.findViewById(R.id.ll_livevideo_bottom_controller);
        rclHotWord = liveMediaControllerBottom.findViewById(R.id.rl_livevideo_halbody_hotword);
        // The voice-entry button is looked up only when its container exists. Otherwise
        // ivVoiceword stays null, and enableChat, disableChat and the click wiring skip it.
        FrameLayout flVoiceMsg = liveMediaControllerBottom.findViewById(R.id.fl_halfbody_msgbtn_voice);
        if (flVoiceMsg != null) {
            flVoiceMsg.setVisibility(View.VISIBLE);
            ivVoiceword = liveMediaControllerBottom.findViewById(R.id.bt_livevideo_message_open_voice);
        }
        // Needs rclHotWord, btMsgState and bottomCtrContainer, which are found just above.
        initCommonWord();
    }

    // 消息按钮的背景，子类可替换不同的图标
    protected int getMsgBtnResId() {
        return R.drawable.live_business_halfbody_msgbtn;
    }


    /**
     * Inflates the message-list layout, which is the returned mView, and a separate input layout
     * added through liveViewAction. Fields found in inputLayout belong to the input layer, and
     * those found in mView belong to the message overlay.
     */
    @Override
    public View initView() {
        mView = View.inflate(mContext, getLayoutId(), null);
        inputLayout = View.inflate(mContext, R.layout.live_business_ps_msg_input_small_english, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Sets the horizontal margins so the layer covers only the video width. For example, with
        // screenWidth 2000 and x4 1800 the right margin is 200. When the keyboard or panel
        // appears, both margins are set to 0, and these values come back when it goes away.
        layoutParams.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x4;
        layoutParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
        liveViewAction.addView(LiveVideoLevel.LEVEL_MSG_INPUT, inputLayout, layoutParams);
        viewBlank = inputLayout.findViewById(R.id.v_blank);
        viewBlank.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideInput();
                return false;
            }
        });
        rlInfo = mView.findViewById(R.id.rl_livevideo_info);
        rlMessageContent = inputLayout.findViewById(R.id.rl_livevideo_message_content2);
        etMessageContent = inputLayout.findViewById(R.id.et_livevideo_message_content);

        ivMessageExpress = inputLayout.findViewById(R.id.bt_livevideo_message_express);//表情
        btMessageSend = inputLayout.findViewById(R.id.bt_livevideo_message_send);
        tvInputCount = inputLayout.findViewById(R.id.live_business_tv_input_words_count);
        ivExpressionCancle = inputLayout.findViewById(R.id.iv_live_business_message_expression_cancle);
        switchFSPanelLinearLayout = inputLayout.findViewById(R.id.rl_livevideo_message_panelroot);  // 表情
        // Messages are added at the end of mLiveMsgList but reported as insertions at adapter
        // position 0, and with this reversed layout position 0 sits at the bottom.
        liveMsgReclView = mView.findViewById(R.id.rcl_live_halfbody_msg);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);  // 布局方向
        linearLayoutManager.setReverseLayout(true);                         // 布局反向
        liveMsgReclView.setLayoutManager(linearLayoutManager);
        btnMessageSwitch = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.btn_livevideo_small_english_message_switch);
        vwvVoiceChatWave = inputLayout.findViewById(R.id.vwv_livevideo_voicechat_wave);
        // The colours are ARGB. The first and last of the eight wave lines have a lower alpha than
        // the six middle ones.
        vwvVoiceChatWave.setLineColors(new int[]{0x33e02727, 0xcce02727, 0xcce02727, 0xcce02727, 0xcce02727,
                0xcce02727, 0xcce02727, 0x33e02727});
        rlMessageVoiceContent = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.rl_livevideo_small_english_voice_message_content);//一整块语音录入内容，包括语音波
        tvMessageVoiceContent = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.tv_livevideo_voicechat_content);
        tvMessageVoiceCount = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.tv_livevideo_voicechat_word_count);
        vwvVoiceChatWave = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.vwv_livevideo_voicechat_wave);
        btnMessageSwitch = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.btn_livevideo_small_english_message_switch);// 语音切换
        rlMessageTextContent = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.rl_livevideo_small_english_text_message_content);
        return mView;
    }

    /**
     * Protected, so a subclass can override it. initView inflates whatever layout id this returns.
     */
    protected int getLayoutId() {
        return R.layout.live_business_halfbody_msglayout;
    }

    /**
     * Runs from the posted constructor task after initBottomControllBtn. btMesOpen and ivVoiceword
     * may be null there, and their listeners are then skipped.
     */
    @Override
    public void initListener() {
        etMessageContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts with EmojiHelper.getTextLength, not the raw char length, and the count
                // also decides whether the send button is enabled.
                updateInputwrodsNum(EmojiHelper.getTextLength(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        if (btMesOpen != null) {
            btMesOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inputBoxClick();
                    // Opens text input only while ircState says chat is open. Otherwise it shows a
                    // toast and changes no visibility.
                    if (ircState.openchat()) {
                        // Hides the controllers at once, switches to text mode with the voice icon
                        // on the switch button, and shows the keyboard through KPSwitch so the
                        // keyboard and the expression panel do not overlap.
                        hideBottomMediaCtr(0);
                        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_voice_btn_enable_grey);
                        liveMediaControllerBottom.onChildViewClick(v);
                        rlMessageContent.setVisibility(View.VISIBLE);
                        viewBlank.setVisibility(View.VISIBLE);
                        rlMessageTextContent.setVisibility(View.VISIBLE);// 键盘文字输入可见
                        isVoice = false;
                        etMessageContent.requestFocus();
                        updateInputwrodsNum(EmojiHelper.getTextLength(etMessageContent.getText()));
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
                public void onClick(final View v) {
                    // With the online recognizer it starts voice input directly. With the offline
                    // one, English subjects need the offline model first, and without it a toast
                    // with mSpeechFail is shown; other subjects start directly.
                    if (isUseNewRecognizer) {
                        initStartVoiceView(v);
                        startVoice();
                    } else {
                        if (isEnglish()) {
                            boolean isRecogSuccess = speechUtils.isRecogOfflineSuccess();
                            if (!isRecogSuccess) {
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
                // Handles the IME send action or Enter. It sends only on key-down or when there is
                // no event, so an Enter down/up pair sends once, but both events are consumed.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        btMessageSend.performClick();
                    }
                    handled = true;
                }
                return handled;
            }
        });
        btMessageSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMsg();
            }
        });

        // Runs 10 ms later. There KeyboardUtil.attach starts tracking keyboard visibility for the
        // activity, and KPSwitchConflictUtil.attach links the expression button, edit box and
        // panel.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                //这里处理 软键盘逻辑
                mKeyboardLayoutListener = KeyboardUtil.attach((Activity) mContext, switchFSPanelLinearLayout, new KeyboardUtil.OnKeyboardShowingListener() {
                    @Override
                    public void onKeyboardShowing(boolean isShowing) {
                        // Passes every change on to the outer listener. While the keyboard is up,
                        // the expression button shows its hot-word icon and mSwitchToPanel is
                        // cleared.
                        keyboardShowing = isShowing;
                        keyboardShowingListener.onKeyboardShowing(isShowing);
                        if (keyboardShowing) {
                            ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);
                            mSwitchToPanel = false;
                        }
                        // Comparing the current leftMargin first avoids a layout pass when the
                        // margins are already right. The branch is skipped when the panel is
                        // replacing the keyboard, so the layer stays full width.
                        if (inputLayout != null && !mSwitchToPanel) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                                    inputLayout.getLayoutParams();
                            if (isShowing && layoutParams.leftMargin != 0) {
                                layoutParams.rightMargin = 0;
                                layoutParams.leftMargin = 0;
                                LayoutParamsUtil.setViewLayoutParams(inputLayout, layoutParams);
                            } else if (!isShowing && layoutParams.leftMargin !=
                                    LiveVideoPoint.getInstance().getLeftMargin()) {
                                layoutParams.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x4;
                                layoutParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                                LayoutParamsUtil.setViewLayoutParams(inputLayout, layoutParams);
                            }
                        }
                    }
                });
                // The expression button toggles between panel and keyboard, and its icon shows the
                // mode the next tap switches to. Focus is cleared while the panel is up and
                // requested again for typing.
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
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                                    inputLayout.getLayoutParams();
                            // Uses the same margin rule as the keyboard listener: the panel opens
                            // at full screen width, and closing it brings back the video-width
                            // margins.
                            if (switchToPanel && layoutParams.leftMargin != 0) {
                                layoutParams.rightMargin = 0;
                                layoutParams.leftMargin = 0;
                                LayoutParamsUtil.setViewLayoutParams(inputLayout, layoutParams);
                            } else if (!switchToPanel && layoutParams.leftMargin !=
                                    LiveVideoPoint.getInstance().getLeftMargin()) {
                                layoutParams.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x4;
                                layoutParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                                LayoutParamsUtil.setViewLayoutParams(inputLayout, layoutParams);
                            }
                        }
                    }
                });
            }
        }, 10);

        ivExpressionCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A simulated DEL key-down makes the EditText delete at the cursor the way a
                // keyboard backspace does.
                KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                etMessageContent.onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown);
            }
        });

        // Shows the bottom controller once when the listeners are first attached.
        liveMediaControllerBottom.getController().show();

        // OnUnDoubleClickListener filters fast repeated taps. The button is disabled while the
        // handler runs and enabled again at the end.
        btnMessageSwitch.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                btnMessageSwitch.setEnabled(false);
                if (isVoice) {  // 切换成键盘文字输入
                    isVoice = false;
                    rlMessageVoiceContent.setVisibility(View.GONE);
                    // Keyboard mode gets the recognized text when there is any; otherwise it gets
                    // the text saved in mMsgContent by the last hideInput.
                    speechToKeyboard("".equals(mVoiceContent) ? mMsgContent : mVoiceContent);
                    btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_voice_btn_enable_grey);
                } else {// 切换成语音输入
                    // Uses the same recognizer and model checks as the voice-entry button, but
                    // prepares the layout through initSwitchKeyBoardVoiceView because the input
                    // layer is already open in text mode.
                    if (isUseNewRecognizer) {
                        initSwitchKeyBoardVoiceView();
                        startVoice();
                    } else {
                        if (isEnglish()) {
                            boolean isRecogSuccess = speechUtils.isRecogOfflineSuccess();
                            if (isRecogSuccess) {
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
     * Moves from text mode to voice mode: hides the keyboard, the panel and the text row, restores
     * the video-width margins if they were widened, and shows the voice block.
     */
    private void initSwitchKeyBoardVoiceView() {
        isVoice = true;
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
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
     * Opens the input layer straight into voice mode from the controller's voice button. Both rows
     * stay hidden until startVoiceInput shows the voice block, which happens after the permission
     * check.
     */
    private void initStartVoiceView(View view) {
        if (inputLayout != null) {//起始的时候 从中间慢慢起拉
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
            if (layoutParams != null && layoutParams.leftMargin !=
                    LiveVideoPoint.getInstance().getLeftMargin()) {
                layoutParams.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x4;
                layoutParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                LayoutParamsUtil.setViewLayoutParams(inputLayout, layoutParams);
            }
        }
        btnMessageSwitch.setVisibility(View.VISIBLE);
        liveMediaControllerBottom.onChildViewClick(view);
        rlMessageContent.setVisibility(View.VISIBLE);
        viewBlank.setVisibility(View.VISIBLE);
        rlMessageVoiceContent.setVisibility(View.GONE);// 语音录入界面不可见
        rlMessageTextContent.setVisibility(View.GONE);
        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_keyboard_icon_grey);
        isVoice = true;
    }

    // 添加通用的快捷表情的列表，无可扩展的表情。
    @Override
    protected int[] getMsgExpressRes() {
        return new int[0];
    }

    /**
     * When the sent text came from recognition, the message is counted as voice and the recording
     * is uploaded with the recognized and sent text. Every successful send then clears the box,
     * appends the message locally as "我" with type 0, and hides the input.
     */
    @Override
    protected void onSendSuccess(String content) {
        if (!isVoiceMsgSend) {
            isVoiceMsgSend = true;
            mVoiceMsgCount++;
            uploadLOG(content);
        }
        mMsgCount++;
        etMessageContent.setText("");
        // Type 0 is not type 1, so the student's own message never creates the tutor hint pager.
        addMessage("我", 0, content, "", getRightLabel());
        hideInput();
    }

    /**
     * The expression view is created inside inputLayout before it is shown. The message list and
     * the recognizer come next, and initVoice also resets the recordings folder.
     */
    @Override
    public void initData() {
        initExpressionView(inputLayout);
        showExpressionView(true);
        initMsgRcyclView();
        initVoice();
    }

    /**
     * An empty or missing value, or "1", selects the online recognizer; any other value selects
     * the offline one. For example, "0" gives the offline path and "" gives the online path.
     */
    private void initVoice() {
        String liveChatReco = PzcenterBll.getInstance().getConfigure("liveChatReco");

        if (!TextUtils.isEmpty(liveChatReco) && !TextUtils.equals(liveChatReco, "1")) {
            isUseNewRecognizer = false;
            initSpeechRecognizer();
        } else {
            isUseNewRecognizer = true;
            initSpeechRecognizerNew();
        }

        // Deleting the folder and creating it again removes recordings left by an earlier pager
        // instance.
        dir = LiveCacheFile.geCacheFile(mContext, "livevoice");
        XesFileUtils.deleteDir(dir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * The offline model is prepared only for English subjects; other subjects skip it. The
     * callbacks only change the toast text used when the model is not ready.
     */
    private void initSpeechRecognizer() {
        speechUtils = SpeechUtils.getInstance(mContext.getApplicationContext());
        if (speechUtils != null) {
            if (!isEnglish()) {// 仅英语需要准备离线模型
                return;
            }
            speechUtils.prepar(new SpeechEvaluatorUtils.OnFileSuccess() {

                @Override
                public void onFileInit(int status) {
                }

                @Override
                public void onFileSuccess() {
                    mSpeechFail = "模型正在启动，请稍后";
                }

                @Override
                public void onFileFail() {
                    mSpeechFail = "模型启动失败，请使用手动输入";
                }
            });
        }
    }

    private void initSpeechRecognizerNew() {
        speechManager = SpeechManager2.getInstance(mContext.getApplicationContext());
    }

    /**
     * True only when the first subject id is "3" or "24". Null info or an empty id array gives
     * false.
     */
    private boolean isEnglish() {
        return getInfo != null && getInfo.getSubjectIds() != null && getInfo.getSubjectIds().length > 0 &&
                (getInfo.getSubjectIds()[0].equals("3") || getInfo.getSubjectIds()[0].equals("24"));
    }

    /**
     * Shows "(n/40)" and enables send only for n > 0. For example, 5 gives "(5/40)" with send
     * enabled, and 0 gives "(0/40)" with send disabled; counts above 40 are not capped here.
     */
    @Override
    protected void updateInputwrodsNum(int currentNum) {
        String countStr = currentNum + "";
        tvInputCount.setText("(" + countStr + "/40)");
        if (currentNum > 0) {
            btMessageSend.setEnabled(true);
        } else {
            btMessageSend.setEnabled(false);
        }
    }

    /**
     * Only the boolean is used; disableText is ignored by this pager.
     */
    @Override
    void swInputState(boolean chatable, String disableText) {
        if (chatable) {
            enableChat();
        } else {
            disableChat();
        }
    }

    /**
     * Every branch checks the microphone permission before starting. Only the offline path for
     * English also needs the offline model. isRecogSpeeking is cleared so the delayed start in
     * startVoiceInput can run.
     */
    private void startVoice() {
        boolean hasVoicePermission = XesPermission.hasSelfPermission(liveVideoActivity, Manifest.permission.RECORD_AUDIO);
        if (isUseNewRecognizer) {
            if (!hasVoicePermission) {
                inspectMicPermission();
            } else {
                isRecogSpeeking = false;
                startVoiceInput();
            }
        } else {
            if (isEnglish()) {
                boolean isRecogSuccess = speechUtils.isRecogOfflineSuccess();
                if (isRecogSuccess) {
                    if (!hasVoicePermission) {
                        inspectMicPermission();
                    } else {
                        isRecogSpeeking = false;
                        startVoiceInput();
                    }
                } else {
                    BigLiveToast.showToast(mSpeechFail, true);
                }
            } else {
                if (!hasVoicePermission) {
                    inspectMicPermission();
                } else {
                    isRecogSpeeking = false;
                    startVoiceInput();
                }
            }
        }
    }

    /**
     * Shows the voice block and the wave, then cancels any running recognition session or creates
     * the missing recognizer. Recognition itself starts 300 ms later.
     */
    private void startVoiceInput() {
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
            // On the offline path without a recognizer, it logs and returns before scheduling
            // recognition, with the wave already visible.
            if (speechUtils == null) {
                mLogtf.d("LivePsMsgPager:speechUtils==null");
                return;
            }
        }
        tvMessageVoiceCount.setText("");
        // Each call replaces the stored runnable. An older one still queued does nothing, because
        // the first run sets isRecogSpeeking.
        VoiceInputRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isRecogSpeeking) {
                    startEvaluator();
                    isRecogSpeeking = true;
                }
            }
        };
        postDelayed(VoiceInputRunnable, 300);
    }

    private Runnable VoiceInputRunnable;
    private LiveMessageEntity mLastMsg;

    /**
     * The last history message is taken out before the adapter is attached, and initReclItemState
     * adds it back 100 ms later, so it appears as an inserted item.
     */
    private void initMsgRcyclView() {
        int screenWidth = XesScreenUtils.getScreenWidth();
        mLastMsg = null;
        if (mLiveMsgList != null && mLiveMsgList.size() > 0) {
            mLastMsg = mLiveMsgList.remove(mLiveMsgList.size() - 1);
        }

        mMsgAdapter = new HalfBodyLiveMsgAdapter(mLiveMsgList);
        liveMsgReclView.setAdapter(mMsgAdapter);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) liveMsgReclView.getLayoutParams();
        Point outPoint = new Point();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getSize(outPoint);
        // Sizes from the shorter screen side: height 57 %, bottom margin 12.5 %, width 32 % of
        // screen width. On 1920x1080 that gives height 615, width 614 and bottom margin 135.
        int minSide = Math.min(outPoint.x, outPoint.y);
        params.height = (int) (minSide * 0.57);
        params.width = (int) (screenWidth * 0.32f);
        params.bottomMargin = (int) (minSide * 0.125f);
        liveMsgReclView.setLayoutParams(params);
        liveMsgReclView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Items at positions below the list size get a 4 dp top gap; any other position
                // gets none.
                int pos = parent.getChildAdapterPosition(view);
                outRect.set(0, (pos < mLiveMsgList.size() ? XesDensityUtils.dp2px(4) : 0), 0, 0);
            }
        });
        liveMsgReclView.setItemFadeAnimListener(new HalfBodyLiveMsgRecycelView.ItemFadeAnimListener() {
            @Override
            public void onAllItemFadeOut() {
                // Once the list view reports that every item has faded out, the backing list is
                // cleared so those messages are not shown again.
                mLiveMsgList.clear();
                mMsgAdapter.notifyDataSetChanged();
            }
        });

        initReclItemState();
    }

    /**
     * Re-adds mLastMsg after 100 ms and reports it at position 0. Nothing happens when there was
     * no history.
     */
    private void initReclItemState() {
        if (mLastMsg != null) {
            liveMsgReclView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLiveMsgList.add(mLastMsg);       // 保持原样，直接显示最后一条
                    mMsgAdapter.notifyItemInserted(0);
                }
            }, 100);  // 可以将最后一条消息加载到显示的item里
        }

    }


    /**
     * Records that the hot words were shown, then fills the horizontal hot-word list. A tap sends
     * only while the list is enabled, and disableChat turns that off.
     */
    private void initCommonWord() {
        LightLiveSnoLog.snoShowHotWord(getLiveAndBackDebug());
        if (rclHotWord != null) {
            rclHotWord.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            rclHotWord.setAdapter(new HotWordAdapter(mHotWordRes, new HotWordHolder.ItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    if (rclHotWord.isEnabled()) {
                        sendHotWord(mHotWordRes.get(position).text);
                    }
                }
            }));
            // The spacing decoration is added only when none exists, so calling this again does
            // not stack gaps. Every item except the first gets a 15 dp left gap.
            if (rclHotWord.getItemDecorationCount() == 0) {
                rclHotWord.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        if (parent.getChildAdapterPosition(view) != 0) {
                            outRect.set(XesDensityUtils.dp2px(15), 0, 0, 0);
                        } else {
                            outRect.set(0, 0, 0, 0);
                        }
                    }
                });
            }
        }
        if (btMsgState != null) {
            btMsgState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchChatState();
                }
            });
        }
        if (bottomCtrContainer != null) {
            // Down and move keep both controllers visible by intercepting their auto-hide. Up and
            // cancel schedule a hide after 3000 ms.
            bottomCtrContainer.setDisPatchTouchEventListener(new LiveTouchEventLayout.DispatchTouchEventListener() {
                @Override
                public void onDispatchTouchEvent(MotionEvent event) {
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
     * Dims the chat entries to 0.4 alpha and disables them. The input is hidden only when the
     * voice-entry button exists.
     */
    private void disableChat() {
        if (btMesOpen != null) {
            btMesOpen.setAlpha(0.4f);
            btMesOpen.setEnabled(false);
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
    }

    /**
     * Restores the chat entries. If voice is currently meant to be disabled, it applies that
     * again. The voice-entry button is dimmed to 0.6 only when the switch button is already
     * disabled.
     */
    private void enableChat() {
        if (btMesOpen != null) {
            btMesOpen.setAlpha(1f);
            btMesOpen.setEnabled(true);
        }
        if (rclHotWord != null) {
            rclHotWord.setAlpha(1f);
            rclHotWord.setEnabled(true);
        }
        if (ivVoiceword != null) {
            ivVoiceword.setAlpha(1f);
            ivVoiceword.setEnabled(true);
            if (mDisableVoice) {
                if (btnMessageSwitch != null && !btnMessageSwitch.isEnabled()) {
                    ivVoiceword.setAlpha(0.6f);
                    ivVoiceword.setEnabled(false);
                }
                disableVoiceInput(true);
            }
        }
    }


    /**
     * Toggles the filter, changes the button icon, adds a system tip and posts a
     * ForumInteractionEvent on EventBus: false for teacher-only, true for all. The new mode is
     * then uploaded.
     */
    private void switchChatState() {
        boolean justTeacher = false;
        if (mChatState == CHAT_SATE_ALL) {
            mChatState = CHAT_SATE_TEACHER;
            btMsgState.setBackgroundResource(R.drawable.live_business_teacher_msg);
            justTeacher = true;
            addMessage(SYSTEM_TIP, 3, "只看老师聊天消息", "");
            EventBus.getDefault().post(new ForumInteractionEvent<Boolean>(1, false));
        } else if (mChatState == CHAT_SATE_TEACHER) {
            mChatState = CHAT_SATE_ALL;
            btMsgState.setBackgroundResource(R.drawable.live_business_all_msg);
            addMessage(SYSTEM_TIP, 3, "显示全部聊天信息", "");
            EventBus.getDefault().post(new ForumInteractionEvent<Boolean>(1, true));
        }
        uploadSwitchToLecturer(justTeacher);
    }

    private void sendHotWord(String content) {
        hideBottomMediaCtr(0);
        sendCommonWord(content);
    }

    /**
     * Releases the hide intercept first, so the controllers' own onHide calls are not blocked,
     * then hides the bottom and top controllers.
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
     * Removes any pending run before posting, so only the last call's delay counts. A delay of 0
     * hides on the next loop.
     */
    private void hideBottomMediaCtr(long delayMillis) {
        mView.removeCallbacks(hideBtmMediaCtrTask);
        mView.postDelayed(hideBtmMediaCtrTask, delayMillis);
    }

    /**
     * Only half-body controller types support the intercept; other controller types are left
     * alone.
     */
    private void interceptBtmMediaHide(boolean intercept) {
        if (liveMediaControllerBottom.getController() != null && liveMediaControllerBottom instanceof LiveHalfBodyMediaCtrBottom) {
            ((LiveHalfBodyMediaCtrBottom) liveMediaControllerBottom).interceptHideBtmMediaCtr(intercept);
        }
        if (liveMediaControllerTop != null && liveMediaControllerTop instanceof LiveHalfBodyMediaCtrTop) {
            ((LiveHalfBodyMediaCtrTop) liveMediaControllerTop).interceptHideMediaCtr(intercept);
        }
    }

    /**
     * Showing the title closes the input; hiding it does nothing.
     */
    @Override
    public void onTitleShow(boolean show) {
        if (show) {
            hideInput();
        }
    }

    /**
     * Hides the controllers if they were shown by touch. The panel is hidden 10 ms later, but only
     * when the keyboard is not up. The rest runs only while the input layer is visible.
     */
    @Override
    public void hideInput() {
        if (mediaCtrShowing()) {
            hideBottomMediaCtr(0);
        }
        if (!keyboardShowing) {
            if (switchFSPanelLinearLayout.getVisibility() != View.GONE) {
                switchFSPanelLinearLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switchFSPanelLinearLayout.setVisibility(View.GONE);
                        mSwitchToPanel = false;
                    }
                }, 10);
            }
        }
        if (rlMessageContent.getVisibility() != View.GONE) {
            // Cancels both recognizers and removes the pending hint and start runnables from
            // mainHandler, so no hint or restart fires after closing.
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
            // Gives the player back its full volume and logs the change, but only when recognition
            // had actually started.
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
            // Saves the typed text before the rows are hidden, so a later voice-to-keyboard switch
            // can restore it.
            mMsgContent = etMessageContent.getText().toString();
            rlMessageTextContent.setVisibility(View.GONE);
            rlMessageVoiceContent.setVisibility(View.GONE);

            vwvVoiceChatWave.stopRecord();
            vwvVoiceChatWave.setVisibility(View.GONE);
        }
    }

    private boolean mediaCtrShowing() {
        return isMediaCtrShowing;
    }

    /**
     * Sets the filter state and icon directly, without the system tip or EventBus post that
     * switchChatState sends.
     */
    @Override
    public void closeChat(boolean close) {
        mChatState = close ? CHAT_SATE_TEACHER : CHAT_SATE_ALL;
        if (btMsgState != null) {
            btMsgState.setBackgroundResource(close ? R.drawable.live_business_teacher_msg : R.drawable.live_business_all_msg);
        }
    }

    @Override
    public boolean isCloseChat() {
        return mChatState == CHAT_SATE_TEACHER;
    }

    /**
     * In half-body mode it hides the filter button's container; if the container is missing it
     * just returns.
     */
    @Override
    public void hintJustTeacherMsg(boolean isHalfBodyLive) {
        if (isHalfBodyLive) {
            if (liveMediaControllerBottom != null) {
                View btmMsgTeaBtn = liveMediaControllerBottom.findViewById(R.id.fl_halfbody_msgbtn_msg_state);
                if (btmMsgTeaBtn == null) {
                    return;
                }
                btmMsgTeaBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sender names starting with "t_" are shown as the main teacher, and names with the counselor
     * prefix as the tutor. Each message is added as type 1, which can show the hint pager.
     */
    @Override
    public void onMessage(String id, String name, String to, String level, String content, String fullContent) {
        if (name.startsWith("t_")) {
            name = "主讲老师";
        } else if (name.startsWith(LiveMessageConfig.COUNTTEACHER_PREFIX)) {
            name = "辅导老师";
        }
        addMessage(name, 1, content, fullContent);
    }

    /**
     * Stores the flag, then updates the UI on the main thread. A muted state from ircState comes
     * first. Otherwise open or closed sets the input state, and when the event came from a notice,
     * a system tip names the main teacher for mode "in-class" and the tutor for any other mode.
     */
    @Override
    public void onopenchat(final boolean openchat, String mode, final boolean fromNotice) {
        this.isOpenChat = openchat;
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
                    if (fromNotice) {// 是否来自通知
                        if ("in-class".equals(mode)) {
                            String name = "主讲老师" + (openchat ? "打开" : "关闭") + "了聊天区";
                            addMessage(SYSTEM_TIP, 3, name, "");
                        } else {
                            String name = "辅导老师" + (openchat ? "打开" : "关闭") + "了聊天区";
                            addMessage(SYSTEM_TIP, 3, name, "");
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onModeChange(String mode, String teacherId, boolean isAlter) {
        // Only half-body lives close the input when the mode changes.
        if (getInfo != null && getInfo.isHalfBodyLive()) {
            hideInput();// 模式切换时关闭聊天区,半身直播
        }
    }

    @Override
    protected void displayMsg(LiveMessageEntity entity) {// 显示单条消息
        displayOneMessage(entity);
    }

    /**
     * 半身直播针对聊天的代码
     *
     * @param entity
     */
    private void displayOneMessage(LiveMessageEntity entity) {
        // When the list is over MAX_MSG_COUNT, the head entry is removed before adding, so the
        // list holds at most MAX_MSG_COUNT + 1. The removal is reported at position size - 1 and
        // the addition at position 0, so adapter positions run the opposite way to list indices.
        if (mLiveMsgList.size() > MAX_MSG_COUNT) {
            int size = mLiveMsgList.size();
            mLiveMsgList.remove(0);
            if (mMsgAdapter != null) {
                mMsgAdapter.notifyItemRemoved(size - 1);
            }
        }
        mLiveMsgList.add(entity);
        if (mMsgAdapter != null) {
            mMsgAdapter.notifyItemInserted(0);  // 刷新数据
        }
    }

    @Override
    protected void refreshAllMsg(int totalMsgs) {
        if (liveMessageEntities.isEmpty()) {
            return;
        }
        // Replays at most the last five messages. For example, with 12 entities and totalMsgs 20
        // the index starts at 7, so entries 7 to 11 are shown; with totalMsgs 3 it starts at 9.
        msgEntityIndex = liveMessageEntities.size() - Math.min(totalMsgs, 5);
        logger.d("当前消息 msgEntityIndex： " + msgEntityIndex);
        if (displayOneMessageRunnable == null) {
            displayOneMessageRunnable = new Runnable() {
                @Override
                public void run() {
                    if (msgEntityIndex < liveMessageEntities.size()) {
                        LiveMessageEntity entity = liveMessageEntities.get(msgEntityIndex);
                        displayOneMessage(entity);
                        msgEntityIndex++;
                        // Posts itself again every 400 ms, so five messages appear over about 1.6
                        // s.
                        mainHandler.postDelayed(this, 200 * 2);
                    }
                }
            };
        }
        mainHandler.post(displayOneMessageRunnable);
    }

    @Override
    public void autoDisableLiveMessage(final boolean disable) {
        // The UI change is posted to the view's queue, and the base class gets the flag
        // immediately.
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

    /**
     * Clears the list and removes the pending controller hide. It then cancels both recognizers,
     * destroys the wave and restores full player volume, and reports the volume change and the
     * message totals.
     */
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
        if (speechManager != null) {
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

            Map<String, String> mStatisics = new HashMap<>();
            mStatisics.put("userid", getInfo.getStuId());
            mStatisics.put("liveid", getInfo.getId());
            mStatisics.put("msgcount", String.valueOf(mMsgCount));
            mStatisics.put("voicemsgcount", String.valueOf(mVoiceMsgCount));
            umsAgentDebugSys(LiveVideoConfig.LIVE_VOICE_CHAT, mStatisics);
        }

    }

// ########################  以下是语音相关的功能


    private void startEvaluator() {
        // Clearing mVoiceContent makes the hint runnables treat the new session as silent. Each
        // session records to a new file named with the current millisecond, and the starting hint
        // depends on the subject.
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
        // The player stays at half volume until stopEvaluator, hideInput or onDestroy brings it
        // back to full.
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

    private void startRecog() {
        // The offline path: status 0 is treated as a finished result, 1 as a partial one and -100
        // as an error. The reported volume is doubled before it drives the wave.
        SpeechParamEntity paramEntity = SpeechRecognManager.getDefaultSpeechParam(getInfo, mVoiceFile.getPath(), mContext);
        speechUtils.startRecog(paramEntity, new EvaluatorListenerWithPCM() {
            @Override
            public void onBeginOfSpeech() {
                logger.i("onBeginOfSpeech");
                speechEvaluatorBegin();
            }

            @Override
            public void onResult(ResultEntity resultEntity) {
                logger.i("onResult:status=" + resultEntity.getStatus() + ",errorNo=" + resultEntity.getErrorNo());
                if (resultEntity.getStatus() == 0) {
                    onEvaluatorSuccess(resultEntity, true);
                } else if (resultEntity.getStatus() == -100) {
                    onEvaluatorError(resultEntity);
                } else if (resultEntity.getStatus() == 1) {
                    onEvaluatorSuccess(resultEntity, false);
                }
            }

            @Override
            public void onVolumeUpdate(int volume) {
                logger.i("onVolumeUpdate:volume=" + volume);
                vwvVoiceChatWave.setVolume(volume * 2);
            }

            @Override
            public void onRecordPCMData(short[] shorts, int i) {

            }
        });
    }

    /**
     * Starts a new session and schedules three silence checks, at 3 s, 6 s and 7 s from the start
     * of speech. Each check acts only while mVoiceContent is still empty.
     */
    private void speechEvaluatorBegin() {
        isSpeekDone = false;
        mainHandler.postDelayed(mHintRunnable, 3000);
        mainHandler.postDelayed(mNovoiceRunnable, 6000);
        mainHandler.postDelayed(mNorecogRunnable, 7000);
        mBeginOfSpeech = System.currentTimeMillis();
    }


    /**
     * Restores volume and logs only when recognition was running. After that it always marks the
     * session done, removes the silence checks, hides the wave and cancels both recognizers.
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

    private void onEvaluatorSuccess(ResultEntity result, boolean isSpeechFinish) {
        logger.i("onEvaluatorSuccess():isSpeechFinish=" + isSpeechFinish);
        // Only the offline path passes its text through SpeechRecognManager before the shared
        // check.
        String curString = SpeechRecognManager.getEvaluatorContent(getInfo, result.getCurString());

        checkEvaluatorContent(isSpeechFinish, curString);
    }

    /**
     * Ignores results once the session is done. Text over 40 characters is cut to 40 and ends the
     * session, and any non-empty text is marked as voice input with its first letter upper-cased.
     * A finished result goes to the keyboard; a partial one updates the label, so "hello world"
     * shows "Hello world" with "(11/40)".
     */
    private void checkEvaluatorContent(boolean isSpeechFinish, String curString) {
        if (!isSpeekDone) {
            boolean needfinishlocal = false;
            if (curString.length() > 40) {// 限制长度
                curString = curString.substring(0, 40);
                isSpeekDone = true;
                needfinishlocal = true;
            }
            if (!"".equals(curString)) {
                isVoiceMsgSend = false;
                //首字母大写
                if (curString.length() > 1) {
                    curString = curString.substring(0, 1).toUpperCase() + curString.substring(1);
                } else {
                    curString = curString.toUpperCase();
                }
            }
            mVoiceContent = curString;
            logger.i("=====speech evaluating" + curString);
            // A finished result with empty text leaves voice mode open; the 7 s silence check can
            // still move it to the keyboard.
            if (isSpeechFinish || needfinishlocal) {
                if (!TextUtils.isEmpty(curString)) {
                    speechToKeyboard(curString);
                }
            } else {
                if (!TextUtils.isEmpty(curString)) {
                    tvMessageVoiceContent.setText(curString);
                    String wordCount = tvMessageVoiceContent.getText().toString();
                    tvMessageVoiceCount.setText("(" + wordCount.length() + "/40)");
                }
            }
        }
    }

    private void onEvaluatorError(ResultEntity result) {
        logger.i("onEvaluatorError()");
        // Error 1107 shows a toast and falls through to the switch. Error 1101 restarts voice
        // input without switching, -1109 only logs, and any other error performs the switch-button
        // click, which in voice mode moves to keyboard input.
        if (result.getErrorNo() == 1107) {
            logger.i("识别失败，请检查存储权限");
            XesToastUtils.showToast(mContext, "识别失败，请检查存储权限");
        } else if (result.getErrorNo() == 1101) {
            //RecordOverflow
            isRecogSpeeking = false;
            startVoiceInput();
            return;
        } else if (result.getErrorNo() == -1109) {
            logger.i("离线测评重新build，要取消到旧的");
            return;
        }
        btnMessageSwitch.performClick();  // 切换成键盘的输入方式
    }

    private void startRecogNew() {
        // The online path uses the same status mapping as the offline one, with its own result and
        // error handlers.
        SpeechOnlineParamEntity paramEntity = SpeechRecognManager.getDefaultSpeechOnlineParam(getInfo, mVoiceFile.getPath(), mContext);
        speechManager.startRecog(paramEntity, new EvaluatorOnlineListener() {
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

    private void onEvaluatorSuccessNew(ResultOnlineEntity result, boolean isSpeechFinish) {
        logger.i("onEvaluatorSuccess():isSpeechFinish=" + isSpeechFinish);
        String curString = result.getCurString();
        // Unlike the offline path, empty online results are dropped before the shared check, so
        // they never clear mVoiceContent.
        if (!TextUtils.isEmpty(curString)) {
            checkEvaluatorContent(isSpeechFinish, curString);
        }
    }

    private void onEvaluatorErrorNew(ResultOnlineEntity result) {
        logger.i("onEvaluatorError()");
        // Uses the same error handling as onEvaluatorError: toast then switch for 1107, restart
        // for 1101, log only for -1109, and switch to the keyboard for any other error.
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

    private void speechToKeyboard(String curString) {
        //切换布局
        stopEvaluator();
        rlMessageVoiceContent.setVisibility(View.GONE);
        vwvVoiceChatWave.setVisibility(View.GONE);
        tvMessageVoiceCount.setText("");//文字计数设为空
        rlMessageTextContent.setVisibility(View.VISIBLE);

        // The cursor goes to the end of the text so the user can keep typing after the recognized
        // words.
        etMessageContent.setText(curString);
        etMessageContent.requestFocus();
        etMessageContent.setSelection(etMessageContent.getText().toString().length());

        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_voice_btn_enable_grey);
        ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);
        isVoice = false;
    }


    /**
     * Runs 3 s after speech begins and replaces the starting hint with the "no voice heard" hint
     * if nothing has been recognized yet.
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
     * Runs at 6 s and, if the text is still empty, shows the hint suggesting manual input or
     * speaking again.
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
     * Runs at 7 s and, if the text is still empty, leaves voice mode for an empty keyboard input.
     */
    private Runnable mNorecogRunnable = new Runnable() {
        @Override
        public void run() {
            if ("".equals(mVoiceContent)) {
                speechToKeyboard("");
            }
        }
    };
    private long mBeginOfSpeech = 0L;

    /**
     * Checks the permission group 202 without a rationale alert. If denied, it falls back to text
     * input with the current box text; if granted, it starts voice input.
     */
    private void inspectMicPermission() {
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
     * Without live info it returns before uploading. The map keeps the recognized text as it was
     * at send time, then gets the uploaded file's URL and the upload outcome before it is
     * reported.
     */
    private void uploadLOG(final String content) {
        if (getInfo == null) {
            return;
        }
        final Map<String, String> mData = new HashMap<String, String>();
        mData.put("userid", getInfo.getStuId());
        mData.put("liveid", getInfo.getId());
        mData.put("voicecontent", mVoiceContent);
        mData.put("sendmsg", content);
        uploadCloud(mVoiceFile.getPath(), new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                XesCloudResult cloudResult = (XesCloudResult) objData[0];
                mData.put("url", cloudResult.getHttpPath());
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

    /**
     * Creates the upload business on first use and uploads the file as type 2 to the voice-chat
     * cloud folder. Progress is ignored; success passes the cloud result as the first argument,
     * which uploadLOG casts back.
     */
    private void uploadCloud(String audioPath, final AbstractBusinessDataCallBack callBack) {
        if (uploadBusiness == null) {
            uploadBusiness = new XesCloudUploadBusiness(mContext);
        }
        CloudUploadEntity cloudUploadEntity = new CloudUploadEntity();
        cloudUploadEntity.setFilePath(audioPath);
        cloudUploadEntity.setCloudPath(CloudDir.LIVE_VOICE_CHAT);
        cloudUploadEntity.setType(2);
        uploadBusiness.asyncUpload(cloudUploadEntity, new XesStsUploadListener() {
            @Override
            public void onProgress(XesCloudResult cloudResult, int progress) {

            }

            @Override
            public void onSuccess(XesCloudResult cloudResult) {
                logger.i("upload Success:" + cloudResult.getHttpPath());
                callBack.onDataSucess(cloudResult);
            }

            @Override
            public void onError(XesCloudResult cloudResult) {
                logger.e("upload Error:" + cloudResult.getErrorMsg());
                callBack.onDataFail(0, cloudResult.getErrorMsg());
            }
        });
    }


    /**
     * Created by uploadCloud on first use and reused for later uploads.
     */
    XesCloudUploadBusiness uploadBusiness;

    /**
     * Does nothing without data or while chat is forbidden. When isfirst is set, the key names
     * carry an "_f" suffix. An open link-mic or video-mic, or a group-speak "pub", disables voice.
     * The result is applied only if one of these keys was present and the value changed.
     */
    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject data, boolean pptIsPhoto, boolean isfirst) {
        if (data == null) {
            return;
        }
        if (!teacherAllowSpeak) {
            return;
        }
        boolean find = false;
        boolean disableVoice = false;
        String group_speak_k = isfirst ? "group_speak_f" : "group_speak";
        String link_mic_k = isfirst ? "link_mic_f" : "link_mic";
        String video_mic_k = isfirst ? "video_mic_f" : "video_mic";
        // 美国直播电话连麦改变
        if (data.has(link_mic_k) || data.has(video_mic_k)) {
            // When both mic keys are present, link-mic is read. For example, link_mic
            // {"open":false} with group_speak {"pub":true} still gives disableVoice true.
            JSONObject object = data.optJSONObject(data.has(link_mic_k) ? link_mic_k : video_mic_k);
            find = true;
            disableVoice = object != null && object.optBoolean("open", false);
        }

        // 美国直播小组互动
        if (data.has(group_speak_k)) {
            JSONObject object = data.optJSONObject(group_speak_k);
            find = true;
            if (object != null) {
                disableVoice = object.optBoolean("pub") || disableVoice;
            }
        }

        // 如果有电话连麦, 美国直播小组互动，直播新增语音直播,并且当前禁用状态有改变
        if (find && (mDisableVoice != disableVoice)) {
            mDisableVoice = disableVoice;
            disableVoiceInput(disableVoice);
        }
    }


    /**
     * Notice types are handled by their numbers as listed. "pub" on the first group, "open" on
     * 106, status "1" on 107, and status 1 or 2 on 117 close the input on the main thread. 109 and
     * 125 disable voice on status 1 and enable it on status 2, and 133 follows "pub".
     */
    @Override
    public void onNotice(String source, String data, JSONObject jsonObject, int
            type) {
        if (jsonObject == null) {
            return;
        }
        switch (type) {
            case 108:
            case 110:
            case 112:
            case 113:
            case 115:
            case 116:
            case 119: {
                boolean pub = jsonObject.optBoolean("pub");
                if (pub) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideInput();
                        }
                    });
                }
                break;
            }
            case 109:
            case 125: {
                int status = jsonObject.optInt("status");
                if (status == 1) {
                    changeVoiceIput(true);
                } else if (status == 2) {
                    changeVoiceIput(false);
                }
                break;
            }
            case 133:
                changeVoiceIput(jsonObject.optBoolean("pub"));
                break;
            case 106: {
                boolean isOpen = jsonObject.optBoolean("open", false);
                if (isOpen) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideInput();
                        }
                    });
                }
                break;
            }
            case 107: {
                String status = jsonObject.optString("status");
                if (!TextUtils.isEmpty(status) && TextUtils.equals("1", status)) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideInput();
                        }
                    });
                }
                break;
            }
            case 117: {
                int status = jsonObject.optInt("status");
                if (status == 1 || status == 2) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideInput();
                        }
                    });
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public int[] getNoticeFilter() {
        return new int[0];
    }

    /**
     * Acts only when the requested state differs from the stored one, so repeated notices do
     * nothing.
     */
    private void changeVoiceIput(boolean disableVoice) {
        if ((mDisableVoice != disableVoice)) {
            mDisableVoice = disableVoice;
            disableVoiceInput(disableVoice);
        }
    }

    /**
     * Desired voice-disabled state, changed by notices, topics and voice questions. enableChat
     * applies it again after the chat is re-enabled.
     */
    private boolean mDisableVoice = false;

    /**
     * Ignored while the chat is forbidden. It posts only when the switch button's enabled state
     * does not yet match the request. teacherAllowSpeak is checked again when the post runs,
     * because it can change in between. Disabling also closes the input and dims both voice
     * buttons to 0.6.
     */
    private void disableVoiceInput(final boolean disable) {
        if (!teacherAllowSpeak) { // 老师禁言
            return;
        }
        if (btnMessageSwitch != null && btnMessageSwitch.isEnabled() == disable) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (teacherAllowSpeak) {
                        if (disable) {// 已开通语音，关闭语音
                            hideInput();
                            if (btnMessageSwitch != null && btnMessageSwitch.isEnabled()) {
                                btnMessageSwitch.setAlpha(0.6f);
                                btnMessageSwitch.setEnabled(false);
                            }
                            if (ivVoiceword != null && ivVoiceword.isEnabled()) {
                                ivVoiceword.setAlpha(0.6f);
                                ivVoiceword.setEnabled(false);
                            }
                        } else {// 开通语音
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

    @Override
    public void pubVoiceQuestion() {
        // Publishing a voice question disables voice input, unless it is already disabled.
        if (!mDisableVoice) {
            mDisableVoice = true;
            disableVoiceInput(true);
        }
    }

    @Override
    public void submitOrEndVoiceQuestion() {
        // Submitting or ending the question enables voice input again, but only if it was
        // disabled.
        if (mDisableVoice) {
            mDisableVoice = false;
            disableVoiceInput(false);
        }
    }

    /**
     * Looks up the player fragment lazily through ProxUtil and keeps it. If there is no fragment,
     * the volume is left unchanged. Half volume sets both channels to 0.5; the other branch sets
     * both to 1.0.
     */
    private void setVolumeHalf(boolean setHalf) {
        if (videoFragment == null) {
            videoFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        }
        if (videoFragment != null) {
            if (setHalf) {//变小
                videoFragment.setVolume(0.5f, 0.5f);
            } else {//变大
                videoFragment.setVolume(1.0f, 1.0f, null);
            }
        }
    }

    private void debugLog(String s, Map<String, String> mData) {
        umsAgentDebugSys(s, mData);
    }

//   ########################  以上是语音相关的功能


    /**
     * 增加一行消息
     *
     * @param name
     * @param irc  消息类型
     */
    @Override
    public void addMessage(String name, int irc, String content, String contentExp) {
        // After the base adds the message, a type-1 message while all messages are shown replaces
        // any existing hint pager with a new one showing the sender and content.
        super.addMessage(name, irc, content, contentExp);
        if (irc == 1 && mChatState != CHAT_SATE_TEACHER) {
            if (tutorHalfBodyMsgHintPager != null) {
                liveViewAction.removeView(tutorHalfBodyMsgHintPager.getRootView());
            }
            tutorHalfBodyMsgHintPager = new TutorHalfBodyMsgHintPager(mContext, liveViewAction, getInfo);
            tutorHalfBodyMsgHintPager.setHalfBodyShowMsg(name, content);
        }
    }

    @Override
    public void onStartConnect() {

    }

}
