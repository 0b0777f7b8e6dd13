/*
 * Runs the chat panel of a group-class live room: it shows incoming and own messages in a short
 * list that fades out, lets the student type, tap hot words or dictate by voice, and routes
 * messages between a whole-class room and a team room. The constructor builds the views and hooks
 * up the bottom-bar buttons, then posts listener and data setup to mainHandler so they run after
 * construction. config later supplies the group id that turns on team mode. Voice input uses an
 * online or an offline recognizer, chosen from a remote setting, with timed hints, live partial
 * text and a hand-off to the keyboard. Topic and notice callbacks close the input or lock voice
 * input while class activities run.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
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
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.bll.IForumInteractionAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.HalfBodyLiveMsgAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.HotWordAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.HotWordHolder;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.ISmallEnglishLiveMsg;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.SpeechRecognManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.NewTitleUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveHalfBodyMediaCtrBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveHalfBodyMediaCtrTop;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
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
import com.evrirex.parentsmeeting.modules.livevideo.utils.BuryUtil;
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

import org.json.JSONObject;

/**
 * Chat pager for the group-class layout. Besides the base pager's message pipeline, it keeps its
 * own display list for the message RecyclerView, the chat mode (class or team), the voice-input
 * state machine and the counts of sent messages that are reported on destroy.
 */
public class GroupClassMsgPager extends BigLiveBaseMsgPager implements NoticeAction, ISmallEnglishLiveMsg {

    private static String TAG = "GroupClassMsgPager";
    private LiveTouchEventLayout bottomCtrContainer;
    private Button ivVoiceword;
    private RecyclerView rclHotWord;
    private ArrayList<LiveMessageEntity> mLiveMsgList = new ArrayList<>();
    private HalfBodyLiveMsgAdapter mMsgAdapter;
    private HalfBodyLiveMsgRecycelView liveMsgReclView;
    private LiveAndBackDebug contextLiveAndBackDebug;
    LiveAndBackDebug liveAndBackDebug;
    private Button btMsgState;
    private Button btMesOpen;
    private View inputLayout;
    private View rlInfo;
    private View rlMessageContent;
    private View viewBlank;
    private TextView tvInputCount;
    /**
     * Cap on message length. The typed-text counter shows it as the denominator, and recognized
     * speech is cut to it in checkEvaluatorContent.
     */
    private static final int MAX_INPUT_LEN = 40;
    private Button btMessageSend;
    private ImageView ivExpressionCancle;
    //聊天状态
    private static final int CHAT_STATE_GROUP = 2;// 组聊天
    private static final int CHAT_SATE_ALL = 1;// 全班聊天
    /**
     * Starts in whole-class mode. initBottomControllBtn and config switch to team mode only once a
     * non-empty group id is known.
     */
    private int mChatState = CHAT_SATE_ALL;

    private TextView tvMessageVoiceContent;
    private View rlMessageVoiceContent;
    private LineWaveVoiceExtendView vwvVoiceChatWave;
    private TextView tvMessageVoiceCount;
    private int mVoiceMsgCount = 0;
    private SpeechUtils speechUtils;
    /**
     * Toast text shown when the offline recognizer's model is not ready. initSpeechRecognizer's
     * prepare callbacks overwrite it with a "starting" or a "failed, type by hand" wording.
     */
    private String mSpeechFail = "模型正在启动，请稍后";
    private String mGroupId;
    private static final String VOICE_RECOG_HINT = "语音录入中请大声说英语";
    private static final String VOICE_RECOG_NOVOICE_HINT = "抱歉没听清，请大点声重说哦";
    private static final String VOICE_RECOG_NORECOG_HINT = "请手动输入或重说";
    /**
     * Snapshot of the typed text taken when hideInput closes the panel. The switch button restores
     * it when leaving voice mode with no recognized speech.
     */
    private String mMsgContent = "";
    /**
     * Latest recognized speech. It is reset to empty at each startEvaluator, and the three timer
     * runnables only act while it is still empty.
     */
    private String mVoiceContent = "";
    private boolean mCloseChat;
    /**
     * Checked by onTopic and disableVoiceInput. It is never cleared here, so those paths stay
     * active.
     */
    private boolean teacherAllowSpeak = true;
    /**
     * Cache folder for recorded voice files. initVoice empties and recreates it, and
     * startEvaluator names each recording after the current time.
     */
    private File dir;
    /**
     * Gate for recognizer callbacks: once true, checkEvaluatorContent ignores further results.
     * stopEvaluator, hideInput and the 40-character overflow set it; speechEvaluatorBegin clears
     * it.
     */
    private boolean isSpeekDone = false;
    /**
     * Recording of the current voice session, created in startEvaluator and passed to the
     * recognizer as its output path. uploadLOG uploads it.
     */
    private File mVoiceFile;
    private View msgContainerLayout;
    /** 用于聊天上传 */
    XesCloudUploadBusiness uploadBusiness;
    /**
     * Last slide direction from moveMsgLayout (1 = shifted left, 2 = restored). addMessage uses it
     * so a newly created tutor hint pager starts at the same offset.
     */
    private int direction;
    private int distance;
    private BasePlayerFragment videoFragment;
    private TutorHalfBodyMsgHintPager tutorHalfBodyMsgHintPager;
    /**
     * Counts of the student's own sent messages (type 0), split by whether they carried a group
     * id. onDestroy reports them and then resets them.
     */
    private int mTeamChatNum;
    private int mClassChatNum;
    /**
     * Created once in refreshAllMsg and reused. It walks liveMessageEntities from msgEntityIndex,
     * showing one entry every 400 ms.
     */
    private Runnable displayOneMessageRunnable;
    private BaseLiveMediaControllerBottom liveMediaControllerBottom;
    private BaseLiveMediaControllerTop liveMediaControllerTop;

    /**
     * True while a recognition session is running. It keeps VoiceInputRunnable from starting a
     * second evaluator, and tells stopEvaluator and hideInput to restore the video volume.
     */
    private boolean isRecogSpeeking = false;
    /**
     * Chooses between SpeechManager2 (online) and SpeechUtils (offline). initVoice sets it from
     * the "liveChatReco" setting.
     */
    private boolean isUseNewRecognizer = true;
    private SpeechManager2 speechManager;
    /**
     * Newest stored message, held back from the adapter at setup. initReclItemState re-inserts it
     * after 100 ms.
     */
    private LiveMessageEntity mLastMsg;

    private Runnable VoiceInputRunnable;

    /**
     * Maps the base pager's input-state switch onto enabling or disabling the chat entry buttons;
     * reason is not used here.
     */
    @Override
    void swInputState(boolean open, String reason) {
        if (open) {
            enableChat();
        } else {
            disableChat();
        }
    }

    /**
     * Inflates the message layout and a separate input layout. The input layout is added full-size
     * to liveViewAction at the message-input level, so it covers the video while it is open.
     * Returns mView. The constructor calls this before the bottom controller fields are set, so it
     * must not use them.
     */
    @Override
    public View initView() {
        mView = View.inflate(mContext, getLayoutId(), null);

        inputLayout = View.inflate(mContext, R.layout.live_business_ps_msg_input_small_english, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        liveViewAction.addView(LiveVideoLevel.LEVEL_MSG_INPUT, inputLayout, params);
        viewBlank = inputLayout.findViewById(R.id.v_blank);
        // Tapping the transparent blank area closes the input. It returns false so the touch still
        // reaches views below.
        viewBlank.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideInput();
                return false;
            }
        });
        rlInfo = mView.findViewById(R.id.rl_livevideo_info);
        rlMessageContent = inputLayout.findViewById(R.id.rl_livevideo_message_content2);
        etMessageContent = inputLayout.findViewById(R.id.et_livevideo_message_content);
        ivMessageExpress = inputLayout.findViewById(R.id.bt_livevideo_message_express);
        btMessageSend = inputLayout.findViewById(R.id.bt_livevideo_message_send);
        tvInputCount = inputLayout.findViewById(R.id.live_business_tv_input_words_count);
        switchFSPanelLinearLayout = inputLayout.findViewById(R.id.rl_livevideo_message_panelroot);
        ivExpressionCancle = inputLayout.findViewById(R.id.iv_live_business_message_expression_cancle);
        liveMsgReclView = mView.findViewById(R.id.rcl_live_halfbody_msg);
        msgContainerLayout = mView.findViewById(R.id.live_business_groupclass_msgcontianer);
        // reverseLayout is true, so adapter position 0 is drawn at the bottom and newer items grow
        // upward from there.
        liveMsgReclView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, true));

        vwvVoiceChatWave = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.vwv_livevideo_voicechat_wave);
        // Eight wave line colours. The two outer entries use a lower alpha than the six inner
        // ones.
        vwvVoiceChatWave.setLineColors(new int[]{0x33E02727, 0xCCE02727, 0xCCE02727, 0xCCE02727, 0xCCE02727, 0xCCE02727, 0xCCE02727, 0x33E02727});
        rlMessageVoiceContent = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.rl_livevideo_small_english_voice_message_content);
        tvMessageVoiceContent = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.tv_livevideo_voicechat_content);
        tvMessageVoiceCount = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.tv_livevideo_voicechat_word_count);
        vwvVoiceChatWave = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.vwv_livevideo_voicechat_wave);

        btnMessageSwitch = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.btn_livevideo_small_english_message_switch);
        rlMessageTextContent = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.rl_livevideo_small_english_text_message_content);

        return mView;
    }

    protected int getLayoutId() {
        return R.layout.live_business_groupclass_msglayout;
    }

    /**
     * Wires every input control: text counter, open-chat and voice buttons, IME send, the send
     * button, keyboard and emoji-panel switching, the delete key and the voice/keyboard toggle.
     * The constructor runs it through mainHandler, after initView and initBottomControllBtn have
     * filled in the views it uses.
     */
    @Override
    public void initListener() {
        this.etMessageContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // EmojiHelper counts the length, so the counter uses that count rather than the
                // raw char count.
                int inputLength = EmojiHelper.getTextLength(s);
                updateInputwrodsNum(inputLength);// 更新图片上文字个数
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        if (btMesOpen != null) {
            btMesOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // inputBoxClick comes from the base class. The text box only opens when
                    // ircState reports chat as open; otherwise a "teacher has not opened chat"
                    // toast is shown.
                    inputBoxClick();
                    if (ircState.openchat()) {
                        // A delay of 0 hides the bottom and top media controllers on the next
                        // message-loop pass, so they do not overlap the input panel.
                        hideBottomMediaCtr(0);
                        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_voice_btn_enable_grey);
                        liveMediaControllerBottom.onChildViewClick(v);
                        rlMessageContent.setVisibility(View.VISIBLE);
                        viewBlank.setVisibility(View.VISIBLE);
                        rlMessageTextContent.setVisibility(View.VISIBLE);
                        isVoice = false;
                        etMessageContent.requestFocus();
                        // Refreshes the counter and the send button state for text that may be
                        // left from earlier.
                        updateInputwrodsNum(EmojiHelper.getTextLength(etMessageContent.getText()));
                        KPSwitchConflictUtil.showKeyboard(switchFSPanelLinearLayout, etMessageContent);
                    } else {
                        BigLiveToast.showToast("老师未开启聊天", true);
                    }
                }
            });
        } else {
            UmsAgentManager.umsAgentDebug(mContext, "initListener", "btMesOpen is null");
        }

        if (ivVoiceword != null) {
            ivVoiceword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getInfo arrives later through setGetInfo. A tap before then shows a "please
                    // wait" toast and records a caught exception instead of starting a recorder.
                    if (getInfo == null) {
                        BigLiveToast.showToast("请稍候", true);
                        XrsCrashReport.postCatchedException(new LiveException("ivVoiceword"));
                        return;
                    }
                    hideBottomMediaCtr(0);
                    // The online recognizer needs no local model. The offline one, for English,
                    // waits until isRecogOfflineSuccess reports the model ready, and otherwise
                    // shows mSpeechFail.
                    if (isUseNewRecognizer) {
                        initStartVoiceView(v);
                        startVoice();
                    } else if (isEnglish() && !speechUtils.isRecogOfflineSuccess()) {
                        BigLiveToast.showToast(mSpeechFail, true);
                    } else {
                        initStartVoiceView(v);
                        startVoice();
                    }
                }
            });
        }

        etMessageContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Enter comes with a KeyEvent while the IME send action may come with a null
                // event. Clicking only on a null event or ACTION_DOWN means a key's down/up pair
                // sends once, and returning true stops the default action.
                boolean isEnter = (event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
                boolean isSend = actionId == EditorInfo.IME_ACTION_SEND;
                if (isSend || isEnter) {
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
                    sendMsg();
                }
            });
        } else {
            UmsAgentManager.umsAgentDebug(mContext, "initListener", "btMessageSend is null");
        }

        // Keyboard and panel attachment is deferred 10 ms via mView. The keyboard listener records
        // keyboardShowing, which hideInput reads, and forwards the state to the outer listener.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mKeyboardLayoutListener = KeyboardUtil.attach((Activity) mContext, switchFSPanelLinearLayout, new KeyboardUtil.OnKeyboardShowingListener() {
                    @Override
                    public void onKeyboardShowing(boolean isShowing) {
                        keyboardShowing = isShowing;
                        keyboardShowingListener.onKeyboardShowing(isShowing);
                        if (keyboardShowing) {
                            ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);
                        }
                    }
                });
                // Toggles between the hot-word/emoji panel and the soft keyboard. With the panel
                // on, the edit text gives up focus and the icon becomes a keyboard; with it off,
                // focus returns to the edit text.
                KPSwitchConflictUtil.attach(switchFSPanelLinearLayout, ivMessageExpress, etMessageContent, new KPSwitchConflictUtil.SwitchClickListener() {
                    @Override
                    public void onClickSwitch(boolean switchON) {
                        if (switchON == true) {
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
                    // Sends a synthetic DEL key down to the edit text, so the delete button
                    // removes text the same way the keyboard's backspace does.
                    KeyEvent event = new KeyEvent(0, KeyEvent.KEYCODE_DEL);
                    etMessageContent.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                }
            });
        } else {
            UmsAgentManager.umsAgentDebug(mContext, "initListener", "ivExpressionCancle is null");
        }
        liveMediaControllerBottom.getController().show();
        // Toggles between voice and text input. The button is disabled for the duration of the
        // handler, so a re-entrant performClick from the recognizer error path cannot start a
        // second switch.
        btnMessageSwitch.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                btnMessageSwitch.setEnabled(false);
                if (isVoice) {
                    isVoice = false;
                    rlMessageVoiceContent.setVisibility(View.GONE);
                    // Leaving voice mode fills the text box with the recognized speech if there is
                    // any; otherwise it restores the typed text saved by hideInput.
                    speechToKeyboard("".equals(mVoiceContent) ? mMsgContent : mVoiceContent);
                } else {
                    if (isUseNewRecognizer) {
                        initSwitchKeyBoardVoiceView();
                        startVoice();
                    } else {
                        if (isEnglish() && !speechUtils.isRecogOfflineSuccess()) {
                            BigLiveToast.showToast(mSpeechFail, true);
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
     * Puts the open input panel into voice mode: hides the soft keyboard, the emoji panel and the
     * text row, and shows the voice row. Used when switching from text with the toggle button.
     */
    private void initSwitchKeyBoardVoiceView() {
        isVoice = true;
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0);// 强制隐藏键盘
        switchFSPanelLinearLayout.setVisibility(View.GONE);
        rlMessageTextContent.setVisibility(View.GONE);
        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_keyboard_icon_grey);
        rlMessageVoiceContent.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the input panel directly in voice mode from the bottom-bar microphone. The voice row
     * stays hidden here; startVoiceInput shows it once recording really starts.
     */
    private void initStartVoiceView(View v) {
        btnMessageSwitch.setVisibility(View.VISIBLE);
        liveMediaControllerBottom.onChildViewClick(v);
        rlMessageContent.setVisibility(View.VISIBLE);
        viewBlank.setVisibility(View.VISIBLE);
        rlMessageVoiceContent.setVisibility(View.GONE);
        rlMessageTextContent.setVisibility(View.GONE);
        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_keyboard_icon_grey);
        isVoice = true;
    }

    private int[] mExpressResArray;

    /**
     * Builds the two expression-button images on the first call and returns the same array
     * afterwards.
     */
    @Override
    protected int[] getMsgExpressRes() {
        if (mExpressResArray == null) {
            mExpressResArray = new int[]{
                    R.drawable.live_business_chat_expresion_nor,
                    R.drawable.live_business_chat_keyboard
            };
        }
        return mExpressResArray;
    }

    /**
     * Runs after initListener, in the posted setup, so the expression panel, message list and
     * recognizer start after all views are bound.
     */
    @Override
    public void initData() {
        initExpressionView(inputLayout);
        showExpressionView(true);
        initMsgRcyclView();
        initVoice();
    }

    /**
     * An empty "liveChatReco" value or "1" selects the online recognizer; any other value selects
     * the offline one. The voice cache folder is deleted and recreated on every call, so
     * recordings from an earlier session do not build up.
     */
    private void initVoice() {
        String liveChatReco = PzcenterBll.getInstance().getConfigure("liveChatReco");
        if (TextUtils.isEmpty(liveChatReco) || TextUtils.equals(liveChatReco, "1")) {
            isUseNewRecognizer = true;
            initSpeechRecognizerNew();
        } else {
            isUseNewRecognizer = false;
            initSpeechRecognizer();
        }
        dir = LiveCacheFile.geCacheFile(mContext, "livevoice");
        XesFileUtils.deleteDir(dir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    private boolean mDisableVoice;

    /**
     * Adds "groupId" only in team mode with a known group id. It creates the map when given null,
     * and otherwise returns the argument as is, so the result can still be null.
     */
    private Map<String, String> addGroupId(Map<String, String> map) {
        if (mChatState == CHAT_STATE_GROUP && !TextUtils.isEmpty(mGroupId)) {
            if (map == null) {
                map = new HashMap<>();
            }
            map.put("groupId", mGroupId);
        }
        return map;
    }

    private void initSpeechRecognizerNew() {
        speechManager = SpeechManager2.getInstance(mContext.getApplicationContext());
    }

    /**
     * Gets the offline recognizer and, for English only, asks it to prepare its model. The
     * callbacks only change the wording of mSpeechFail; startVoice and the click handlers check
     * readiness again with isRecogOfflineSuccess.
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
                public void onFileInit(int rs) {
                }
            });
        }
    }

    /**
     * True only when getInfo is present, has at least one subject id, and the first id is "3" or
     * "24". It picks the English prompt and controls the offline-model readiness checks.
     */
    private boolean isEnglish() {
        return getInfo != null && getInfo.getSubjectIds() != null && getInfo.getSubjectIds().length > 0 && (getInfo.getSubjectIds()[0].equals("3")
                || (getInfo.getSubjectIds()[0].equals("24")));
    }

    /**
     * 更新字数
     *
     * @param inputLength
     */
    @Override
    protected void updateInputwrodsNum(int inputLength) {
        String inputWordsStr = inputLength + "";

        int tempColor;
        SpannableString spanString;
        StringBuilder builder = new StringBuilder();
        builder.append("(").append(inputWordsStr).append("/")
                .append(MAX_INPUT_LEN).append(")");
        spanString = new SpannableString(builder.toString());
        if (inputLength > 0) {
            tempColor = mContext.getResources().getColor(R.color.COLOR_5B4837);
            spanString.setSpan(new ForegroundColorSpan(tempColor), 1,
                    inputWordsStr.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvInputCount.setText(spanString);

            btMessageSend.setEnabled(true);
        } else {
            tempColor = mContext.getResources().getColor(R.color.COLOR_5B4837);
            tvInputCount.setTextColor(tempColor);
            tvInputCount.setText(builder.toString());
            btMessageSend.setEnabled(false);
        }
    }

    public GroupClassMsgPager(Context context, KeyboardUtil.OnKeyboardShowingListener keyboardShowingListener,
                              LiveAndBackDebug liveAndBackDebug,
                              BaseLiveMediaControllerBottom liveMediaControllerBottom, BaseLiveMediaControllerTop liveMediaControllerTop,
                              ArrayList<LiveMessageEntity> liveMessageEntities, ArrayList<LiveMessageEntity> chatList,
                              LiveViewAction liveViewAction) {
        // The base class is given the whole-class mode as its initial value. The order below
        // matters: liveMediaControllerBottom must be set before initBottomControllBtn, and
        // listeners and data are posted to run after the constructor returns.
        super(context, false, liveMediaControllerTop, CHAT_SATE_ALL);
        this.liveViewAction = liveViewAction;
        liveVideoActivity = (Activity) context;
        initView();
        this.liveMediaControllerBottom = liveMediaControllerBottom;

        this.liveMediaControllerTop = liveMediaControllerTop;

        this.keyboardShowingListener = keyboardShowingListener;
        this.liveAndBackDebug = new ContextLiveAndBackDebug(context);
        this.liveMessageEntities = liveMessageEntities;
        mLogtf = new LogToFile(context, TAG);
        if (liveMessageEntities != null && liveMessageEntities.size() > 0) {
            // Copies the stored history into the local display list. initMsgRcyclView later holds
            // back its last element for a delayed insert.
            mLiveMsgList.addAll(liveMessageEntities);
        }

        initBottomControllBtn();
        //所有监听都放到后面。
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                initListener();
                initData();
            }
        });
    }

    /**
     * Finds the chat buttons in the bottom media controller and styles them. mGroupId is still
     * unset when the constructor reaches this, so the state button starts as "all class"; config
     * corrects it later. It logs the controller's layout when the open button is missing.
     */
    private void initBottomControllBtn() {
        btMesOpen = liveMediaControllerBottom.findViewById(R.id.bt_livevideo_message_open);
        if (btMesOpen != null) {
            btMesOpen.setBackgroundResource(getMsgBtnResId());
        } else {
            String className = liveMediaControllerBottom.getClass().getSimpleName();
            XrsCrashReport.d(TAG, "initBottomControllBtn error msg=" + className + ":" + (liveMediaControllerBottom instanceof LiveHalfBodyMediaCtrBottom ?
                    ((LiveHalfBodyMediaCtrBottom) liveMediaControllerBottom).getCurrentLayoutName() : ""));
        }
        btMsgState = liveMediaControllerBottom.findViewById(R.id.btn_livevideo_halbody_msg_state);
        if (!TextUtils.isEmpty(mGroupId)) {
            mChatState = CHAT_STATE_GROUP;
            if (btMsgState != null) {
                btMsgState.setBackgroundResource(R.drawable.live_business_team_msg);
            }
        } else {
            mChatState = CHAT_SATE_ALL;
            if (btMsgState != null) {
                btMsgState.setBackgroundResource(R.drawable.live_business_all_msg);
            }
        }
        bottomCtrContainer = liveMediaControllerBottom.findViewById(R.id.ll_livevideo_bottom_controller);
        rclHotWord = liveMediaControllerBottom.findViewById(R.id.rl_livevideo_halbody_hotword);
        FrameLayout flVoice = liveMediaControllerBottom.findViewById(R.id.fl_halfbody_msgbtn_voice);
        if (flVoice != null) {
            flVoice.setVisibility(View.VISIBLE);
            // The microphone button is looked up only when its container exists. ivVoiceword
            // otherwise stays null, and every later use checks for that.
            ivVoiceword = liveMediaControllerBottom.findViewById(R.id.bt_livevideo_message_open_voice);
        }
        initCommonWord();
        LiveRoomLog.live3v3ChatStateBtnShow(ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class));
        BuryUtil.show(R.string.show_08_10_020);
    }

    protected int getMsgBtnResId() {
        return R.drawable.live_business_halfbody_msgbtn;
    }

    /**
     * Runs 3 s after speech begins. If nothing has been recognized yet, it replaces the prompt
     * with a "didn't catch that, speak louder" hint.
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
     * Runs at 6 s. If there is still no text, it suggests typing or speaking again.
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
     * Runs at 7 s. If there is still no text, it leaves voice mode and opens an empty text box.
     */
    private Runnable mNorecogRunnable = new Runnable() {

        @Override
        public void run() {
            if ("".equals(mVoiceContent)) {
                speechToKeyboard("");
            }
        }
    };
    private long mBeginOfSpeech = 0;
    private int msgEntityIndex;
    /**
     * Shared hide task for the media controllers. It first releases the hide intercept set during
     * touches, then marks the bar hidden so onTitleShow will not schedule another hide.
     */
    Runnable hideBtmMediaCtrTask = new Runnable() {
        @Override
        public void run() {
            interceptBtmMediaHide(false);
            /** 标识mediaCtr隐藏 */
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
     * 是否显示 标记底部显示隐藏
     */
    private boolean isMediaCtrShowing = false;
    private final LiveViewAction liveViewAction;
    private Activity liveVideoActivity;

    /**
     * Sets up the horizontal hot-word strip, the chat-mode toggle and touch tracking on the bottom
     * bar. The decoration guard stops repeated calls from stacking offsets; the first item gets no
     * left gap and each later one gets 15 dp.
     */
    private void initCommonWord() {
        LightLiveSnoLog.snoShowHotWord(getLiveAndBackDebug());
        rclHotWord.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        rclHotWord.setAdapter(new HotWordAdapter(mHotWordRes, new HotWordHolder.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A hot-word tap sends the text directly through sendCommonWord, without opening
                // the input box.
                sendHotWord(mHotWordRes.get(position).text);
            }
        }));
        if (rclHotWord.getItemDecorationCount() == 0) {
            rclHotWord.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.set(parent.getChildAdapterPosition(view) == 0 ? 0 : XesDensityUtils.dp2px(15), 0, 0, 0);
                }
            });
        }
        btMsgState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchChatState();
                LiveRoomLog.live3v3ChatStateBtnClick(ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class));
                BuryUtil.click(R.string.click_08_10_020);
            }
        });
        bottomCtrContainer.setDisPatchTouchEventListener(new LiveTouchEventLayout.DispatchTouchEventListener() {
            @Override
            public void onDispatchTouchEvent(MotionEvent ev) {
                // While a finger is down or moving, the bar counts as showing and its auto-hide is
                // intercepted. Lifting or cancelling schedules a hide in 3 seconds.
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                        hideBottomMediaCtr(3000);
                        break;
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        /** 标识mediaCtr显示 */
                        isMediaCtrShowing = true;
                        interceptBtmMediaHide(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        hideBottomMediaCtr(3000);
                        break;
                }
            }
        });
    }

    /**
     * Dims all three chat entry points to 40% opacity and disables them. When the microphone
     * button exists it also closes any open input through onTitleShow.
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
            onTitleShow(true);
        }
    }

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
            // Enabling chat does not override a voice lock: with mDisableVoice set, the microphone
            // stays at 60% opacity and disabled, and the toggle button is locked as well.
            ivVoiceword.setAlpha(mDisableVoice ? 0.6f : 1f);
            ivVoiceword.setEnabled(!mDisableVoice);
            if (mDisableVoice) {
                disableVoiceInput(true);
            }
        }
    }

    /**
     * Toggles between team and class chat only when a group id exists, and posts a system tip
     * naming the new room. Without a group it only shows a "not in a team" toast. In both cases
     * the forum-interaction provider is told the current mode.
     */
    private void switchChatState() {
        if (!TextUtils.isEmpty(mGroupId)) {
            if (mChatState == CHAT_SATE_ALL) {
                mChatState = CHAT_STATE_GROUP;
                btMsgState.setBackgroundResource(R.drawable.live_business_team_msg);

                addMessage(SYSTEM_TIP, 3, "已切换到本队聊天室", "");
            } else if (mChatState == CHAT_STATE_GROUP) {
                mChatState = CHAT_SATE_ALL;
                btMsgState.setBackgroundResource(R.drawable.live_business_all_msg);

                addMessage(SYSTEM_TIP, 3, "已切换到全班聊天室", "");
            }
        } else {
            BigLiveToast.showToast("未加入分组，不能查看队伍消息", true);
        }
        IForumInteractionAction forumMessage = ProxUtil.getProvide(mContext, IForumInteractionAction.class);
        if (forumMessage != null) {
            forumMessage.changeChatMode(mChatState);
        }
    }

    /**
     * 平移消息布局
     *
     * @param direction
     * @param distance
     */
    public void moveMsgLayout(int direction, int distance) {
        if (msgContainerLayout != null) {
            this.direction = direction;
            this.distance = distance;
            ObjectAnimator animator = null;
            ObjectAnimator animator2 = null;
            if (direction == 1) {
                animator = ObjectAnimator.ofFloat(msgContainerLayout, "translationX", new float[]{0, -distance});
                if (tutorHalfBodyMsgHintPager != null) {
                    int width = tutorHalfBodyMsgHintPager.getRootView().getWidth();
                    animator2 = ObjectAnimator.ofFloat(tutorHalfBodyMsgHintPager.getRootView(), "translationX", new float[]{0, -distance});
                }
            } else if (direction == 2) {
                animator = ObjectAnimator.ofFloat(msgContainerLayout, "translationX", new float[]{-distance, 0});
                if (tutorHalfBodyMsgHintPager != null) {
                    animator2 = ObjectAnimator.ofFloat(tutorHalfBodyMsgHintPager.getRootView(), "translationX", new float[]{-distance, 0});
                }
            }
            if (animator != null) {
                animator.setInterpolator(new DecelerateInterpolator());
                animator.setDuration(300);
                animator.start();
            }
            if (animator2 != null) {
                animator2.setInterpolator(new DecelerateInterpolator());
                animator2.setDuration(300);
                animator2.start();
            }
        }
    }


    /**
     * Shows or hides the message list. On the half-body controller it also shows or hides the
     * bottom chat bar, so the send buttons disappear with the list.
     */
    public void setMsgLayoutVisiblity(int visiblity) {
        if (msgContainerLayout != null) {
            mLogtf.d("GropClassMsgPager_setMsgLayoutVisiblity:" + visiblity);
            msgContainerLayout.setVisibility(visiblity);
            /** 联动隐藏发消息按钮 */
            if (liveMediaControllerBottom.getController() != null
                    && liveMediaControllerBottom instanceof LiveHalfBodyMediaCtrBottom) {
                View message = liveMediaControllerBottom.findViewById(R.id.ll_livevideo_bottom_controller);
                if (message != null) {
                    message.setVisibility(visiblity);
                }
            }
        }
    }

    /**
     * Takes the group id from the service parameters (empty for null params) and sets the chat
     * mode: team mode when an id exists, class mode otherwise. The forum-interaction provider is
     * then told the mode.
     */
    public void config(ILiveMsgService.Param param) {
        mGroupId = param != null ? param.getGroupId() : "";
        mLogtf.d("GroupMsgPager_config:groupId=" + mGroupId);
        if (!TextUtils.isEmpty(mGroupId)) {
            mChatState = CHAT_STATE_GROUP;
            if (btMsgState != null) {
                btMsgState.setBackgroundResource(R.drawable.live_business_team_msg);
            }
        } else {
            mChatState = CHAT_SATE_ALL;
            if (btMsgState != null) {
                btMsgState.setBackgroundResource(R.drawable.live_business_all_msg);
            }
        }
        IForumInteractionAction forumMessage = ProxUtil.getProvide(mContext, IForumInteractionAction.class);
        if (forumMessage != null) {
            forumMessage.changeChatMode(mChatState);
        }
    }


    /**
     * Hides the media controllers right away, then passes the word to the base class's common-word
     * send.
     */
    private void sendHotWord(String hotWord) {
        hideBottomMediaCtr(0);
        sendCommonWord(hotWord);
    }

    /**
     * Clears the box and echoes the sent text as the student's own type-0 message. In team mode it
     * carries the group id, so addMessage counts it as a team message.
     */
    @Override
    protected void onSendSuccess(String message) {
        etMessageContent.setText("");
        addMessage("我", 0, message, "", getRightLabel(), mChatState == CHAT_STATE_GROUP ? mGroupId : "", null);
        onTitleShow(true);
    }

    /**
     * Extra fields attached to outgoing chat. "evenexc" and "titleId" are added only when the
     * student has a right-side label; "groupId" is added in team mode. It returns null when none
     * of these apply.
     */
    @Override
    public Map<String, String> buildIRCExtraMsg() {
        String label = getRightLabel();
        String studentTitleId = String.valueOf(NewTitleUtil.getStudentTitleId(mContext));
        Map<String, String> evenMap = null;
        if (!TextUtils.isEmpty(label)) {
            evenMap = new HashMap<>();
            evenMap.put("evenexc", label);
            evenMap.put("titleId", studentTitleId);
        }
        evenMap = addGroupId(evenMap);

        return evenMap;
    }

    /** 延迟隐藏 mediaCtr */
    private void hideBottomMediaCtr(long delayed) {
        mView.removeCallbacks(hideBtmMediaCtrTask);
        mView.postDelayed(hideBtmMediaCtrTask, delayed);
    }

    /** 延迟任务隐藏mediaCtr时,加拦截处理 */
    private void interceptBtmMediaHide(boolean intercept) {
        if (liveMediaControllerBottom.getController() != null
                && liveMediaControllerBottom instanceof LiveHalfBodyMediaCtrBottom) {
            ((LiveHalfBodyMediaCtrBottom) liveMediaControllerBottom).interceptHideBtmMediaCtr(intercept);
        }
        if (liveMediaControllerTop != null && liveMediaControllerTop instanceof LiveHalfBodyMediaCtrTop) {
            ((LiveHalfBodyMediaCtrTop) liveMediaControllerTop).interceptHideMediaCtr(intercept);
        }
    }

    /**
     * Used as the shared "close the input" entry: it hides a visible media controller immediately
     * and then tears down the input panel. A false argument does nothing.
     */
    @Override
    public void onTitleShow(boolean isShow) {
        if (isShow) {
            if (mediaCtrShowing()) {
                hideBottomMediaCtr(0);
            }
            hideInput();
        }
    }

    @Override
    public void hideInput() {
        ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);
        if (!keyboardShowing && switchFSPanelLinearLayout.getVisibility() != View.GONE) {
            switchFSPanelLinearLayout.postDelayed(new Runnable() {

                @Override
                public void run() {
                    switchFSPanelLinearLayout.setVisibility(View.GONE);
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
                isSpeekDone = true;
                isRecogSpeeking = false;
            }
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0);// 强制隐藏键盘
            rlMessageContent.setVisibility(View.GONE);
            viewBlank.setVisibility(View.GONE);
            mMsgContent = etMessageContent.getText().toString();

            rlMessageTextContent.setVisibility(View.GONE);
            rlMessageVoiceContent.setVisibility(View.GONE);
            vwvVoiceChatWave.stopRecord();
            vwvVoiceChatWave.setVisibility(View.GONE);
        }
    }

    /**
     * 判断media控制条是否显示
     *
     * @return
     */
    private boolean mediaCtrShowing() {
        return isMediaCtrShowing;
    }

    @Override
    public void closeChat(boolean close) {
        mCloseChat = close;
    }

    @Override
    public boolean isCloseChat() {
        return mCloseChat;
    }

    @Override
    public void onMessage(String target, String sender, String login, String hostname, String text, String headurl) {
        if (sender.startsWith("t_")) {
            sender = "主讲老师";
        } else if (sender.startsWith(LiveMessageConfig.COUNTTEACHER_PREFIX)) {
            sender = "辅导老师";
        }
        addMessage(sender, 1, text, headurl);
    }

    @Override
    public void addMessage(String myName, int type, String message, String extStr, String evenNum, String groupId, LiveMessageEntity entity) {
        if (type == 0) {
            if (!TextUtils.isEmpty(groupId)) {
                mTeamChatNum++;
            } else {
                mClassChatNum++;
            }
        }
        super.addMessage(myName, type, message, extStr, evenNum, groupId, entity);
        if (type == 1) {
            if (tutorHalfBodyMsgHintPager != null) {
                liveViewAction.removeView(tutorHalfBodyMsgHintPager.getRootView());
            }
            tutorHalfBodyMsgHintPager = new TutorHalfBodyMsgHintPager(mContext, liveViewAction, getInfo);
            tutorHalfBodyMsgHintPager.setHalfBodyShowMsg(myName, message);
            if (direction == 1) {
                tutorHalfBodyMsgHintPager.getRootView().setTranslationX(-distance);
            }
        }
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isPlayBack) {
        if (getInfo != null && getInfo.isHalfBodyLive()) {
            onTitleShow(true);
        }
    }

    @Override
    protected void displayMsg(LiveMessageEntity entity) {
        displayOneMessage(entity);
    }

    /**
     * Keeps the display list bounded. Once it holds more than MAX_MSG_COUNT items, the oldest
     * (index 0) is dropped before the new entity is appended, and the adapter gets a removal and
     * an insertion at position 0.
     */
    private void displayOneMessage(LiveMessageEntity entity) {
        if (mLiveMsgList.size() > MAX_MSG_COUNT) {
            int index = mLiveMsgList.size() - 1;
            mLiveMsgList.remove(0);
            if (mMsgAdapter != null) {
                mMsgAdapter.notifyItemRemoved(index);
            }
        }
        mLiveMsgList.add(entity);

        if (mMsgAdapter != null) {
            mMsgAdapter.notifyItemInserted(0);
        }
    }

    @Override
    protected void refreshAllMsg(int msgCount) {
        if (liveMessageEntities.isEmpty()) {
            return;
        }
        msgEntityIndex = liveMessageEntities.size() - Math.min(msgCount, 5);
        logger.d("当前消息 msgEntityIndex： " + msgEntityIndex);
        if (displayOneMessageRunnable == null) {
            displayOneMessageRunnable = new Runnable() {
                @Override
                public void run() {
                    if (msgEntityIndex < liveMessageEntities.size()) {
                        LiveMessageEntity entity = liveMessageEntities.get(msgEntityIndex);
                        displayOneMessage(entity);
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
        super.setGetInfo(getInfo);
    }

    @Override
    public void autoDisableLiveMessage(final boolean disable) {
        mView.post(new Runnable() {
            @Override
            public void run() {
                if (btMsgState != null && btMesOpen != null) {
                    if (disable) {
                        disableChat();
                    } else {
                        enableChat();
                    }
                }
            }
        });
        super.autoDisableLiveMessage(disable);
    }

    @Override
    protected LiveMessageEntity buildMsgEntity(String sender, int type, String msg, String event, String simpleName, String groupId) {
        if (type == 10) {
            mLogtf.d("GroupMsg_filterMsg:" + sender + "_" + type + "_" + msg + "_" + simpleName + "_" + groupId + "_" + mChatState);
        }
        if (!TextUtils.isEmpty(groupId)) {
            if (!TextUtils.isEmpty(mGroupId)) {
                // Here "type" is compared with the chat-state constant 2, so a type-2 message is
                // handled as a team message.
                if (CHAT_STATE_GROUP != type) {//非组消息
                    SpannableStringBuilder spanned = LiveMessageEmojiParser.convertToHtml(msg, mContext, getMsgSize());
                    LiveMessageEntity entity = new LiveMessageEntity(sender, type, spanned, event);
                    entity.setGroupMsg(false);
                    entity.setEvenNum(simpleName);
                    entity.setGroupId(groupId);
                    return entity;
                } else {
                    if (CHAT_STATE_GROUP == mChatState) {
                        if (mGroupId.equals(groupId)) {
                            SpannableStringBuilder spanned = LiveMessageEmojiParser.convertToHtml(msg, mContext, getMsgSize());
                            LiveMessageEntity entity = new LiveMessageEntity(sender, type, spanned, event);
                            entity.setGroupMsg(true);
                            entity.setEvenNum(simpleName);
                            entity.setGroupId(groupId);
                            return entity;
                        }
                    }
                }
            } else {//未分组
                if (CHAT_STATE_GROUP != type) {//非组消息
                    SpannableStringBuilder spanned = LiveMessageEmojiParser.convertToHtml(msg, mContext, getMsgSize());
                    LiveMessageEntity entity = new LiveMessageEntity(sender, type, spanned, event);
                    entity.setGroupMsg(false);
                    entity.setEvenNum(simpleName);
                    entity.setGroupId(groupId);
                    return entity;
                }
            }
        } else {
            if (CHAT_STATE_GROUP == type) {//组消息
                if (mChatState == CHAT_SATE_ALL) {
                    SpannableStringBuilder spanned = LiveMessageEmojiParser.convertToHtml(msg, mContext, getMsgSize());
                    LiveMessageEntity entity = new LiveMessageEntity(sender, type, spanned, event);
                    entity.setGroupMsg(false);
                    entity.setEvenNum(simpleName);
                    entity.setGroupId(groupId);
                    return entity;
                }
            } else {
                if (type != 10) {
                    SpannableStringBuilder spanned = LiveMessageEmojiParser.convertToHtml(msg, mContext, getMsgSize());
                    LiveMessageEntity entity = new LiveMessageEntity(sender, type, spanned, event);
                    entity.setGroupMsg(false);
                    entity.setEvenNum(simpleName);
                    entity.setGroupId(groupId);
                    return entity;
                }
                //组消息转全班
                if (mChatState == CHAT_STATE_GROUP) {
                    SpannableStringBuilder spanned = LiveMessageEmojiParser.convertToHtml(msg, mContext, getMsgSize());
                    // Type 10 without a group id is rebuilt as type 3 while in team mode, so it is
                    // shown even though filterMsg matches type 10.
                    LiveMessageEntity entity = new LiveMessageEntity(sender, 3, spanned, event);
                    entity.setGroupMsg(false);
                    entity.setEvenNum(simpleName);
                    entity.setGroupId(groupId);
                    return entity;
                }
            }
        }
        return null;
    }

    @Override
    protected boolean filterMsg(LiveMessageEntity entity) {
        return entity != null && (!TextUtils.isEmpty(entity.getGroupId()) || entity.getType() == 10);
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

        if (mTeamChatNum > 0 || mClassChatNum > 0) {
            LiveRoomLog.live3v3ChatData(ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class), mTeamChatNum, mClassChatNum);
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
    }

    /**
     * Starts one recognition session: clears the last result, makes a new timestamped mp3 path in
     * the cache folder, shows a prompt in English or Chinese by subject, starts the selected
     * recognizer and halves the video volume so it does not drown out the voice.
     */
    private void startEvaluator() {
        mVoiceContent = "";
        logger.i("startEvaluator()");
        mVoiceFile = new File(dir, "voicechat" + System.currentTimeMillis() + ".mp3");
        if (isEnglish()) {
            tvMessageVoiceContent.setText(VOICE_RECOG_HINT);
        } else {
            tvMessageVoiceContent.setText("语音录入中请大声说中文");
        }
        if (isUseNewRecognizer) {
            startRecogNew();
        } else {
            startRecog();
        }
        setVolumeHalf(true);
    }

    private void startRecog() {
        SpeechParamEntity entity = SpeechRecognManager.getDefaultSpeechParam(getInfo, mVoiceFile.getPath(), mContext);
        // Offline recognizer callbacks. Status 0 is a final result, 1 a partial one and -100 an
        // error; other statuses are ignored. Volume readings are doubled before they drive the
        // wave view.
        speechUtils.startRecog(entity, new EvaluatorListenerWithPCM() {
            @Override
            public void onRecordPCMData(short[] shorts, int length) {

            }

            @Override
            public void onBeginOfSpeech() {
                logger.i("onBeginOfSpeech");
                speechEvaluatorBegin();
            }

            @Override
            public void onResult(ResultEntity resultEntity) {
                logger.i("onResult:status=" + resultEntity.getStatus() +
                        ",errorNo=" + resultEntity.getErrorNo());
                if (resultEntity.getStatus() == 0) {
                    onEvaluatorSuccess(resultEntity, true);
                } else if (resultEntity.getStatus() == -100) {
                    onEvaluatorError(resultEntity);
                } else if (resultEntity.getStatus() == 1) {
                    onEvaluatorSuccess(resultEntity, false);
                }
            }

            @Override
            public void onVolumeUpdate(int i) {
                logger.i("onVolumeUpdate:volume=" + i);
                vwvVoiceChatWave.setVolume(i * 2);
            }

        });
    }

    /**
     * Clears the done flag so results are accepted, and arms the 3 s, 6 s and 7 s no-speech
     * timers. Every stop path cancels them.
     */
    private void speechEvaluatorBegin() {
        isSpeekDone = false;
        mainHandler.postDelayed(mHintRunnable, 3000);
        mainHandler.postDelayed(mNovoiceRunnable, 6000);
        mainHandler.postDelayed(mNorecogRunnable, 7000);
        mBeginOfSpeech = System.currentTimeMillis();
    }

    /**
     * Ends voice capture: restores the volume only if a session was running, marks recognition
     * done, cancels the timers and both recognizers, and hides the wave. It is safe to call
     * repeatedly.
     */
    public void stopEvaluator() {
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

    private void onEvaluatorSuccess(ResultEntity resultEntity, boolean isSpeechFinish) {
        logger.i("onEvaluatorSuccess():isSpeechFinish=" + isSpeechFinish);
        // The offline result is first reshaped by SpeechRecognManager for the subject before the
        // shared content check.
        checkEvaluatorContent(isSpeechFinish, SpeechRecognManager.getEvaluatorContent(getInfo, resultEntity.getCurString()));
    }

    /**
     * Error 1107 shows a storage-permission toast, then switches to the keyboard. Error 1101
     * restarts voice input without switching. Error -1109 is only logged. Any other error clicks
     * the toggle, which from voice mode moves to text input.
     */
    private void onEvaluatorError(ResultEntity resultEntity) {
        logger.i("onEvaluatorError()");
        if (resultEntity.getErrorNo() == 1107) {
            logger.i("识别失败，请检查存储权限");
            XesToastUtils.showToast(mContext, "识别失败，请检查存储权限");
        } else if (resultEntity.getErrorNo() == 1101) {
            isRecogSpeeking = false;
            startVoiceInput();
            return;
        } else if (resultEntity.getErrorNo() == -1109) {
            logger.i("离线评测重新build，要取消到旧的");
            return;
        }
        btnMessageSwitch.performClick();
    }

    /**
     * Shared handler for partial and final recognizer text. It drops results after isSpeekDone.
     * Text over 40 characters is cut to 40 and treated as final. The first letter is capitalised,
     * so "hello there" becomes "Hello there". Final non-empty text goes into the text box; partial
     * text updates the voice preview and its "(n/40)" count.
     */
    private void checkEvaluatorContent(boolean isSpeeking, String content) {
        if (isSpeekDone) {
            return;
        }
        if (content.length() > MAX_INPUT_LEN) {
            isSpeeking = true;
            isSpeekDone = true;
            content = content.substring(0, MAX_INPUT_LEN);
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
        logger.i("=====speech evaluating" + content);
        if (isSpeeking) {
            if (!TextUtils.isEmpty(content)) {
                speechToKeyboard(content);
            }
        } else {
            if (!TextUtils.isEmpty(content)) {
                tvMessageVoiceContent.setText(content);
                tvMessageVoiceCount.setText("(" + tvMessageVoiceContent.getText().toString().length() + "/" + MAX_INPUT_LEN + ")");
            }
        }
    }

    private void startRecogNew() {
        // Online recognizer callbacks. They use the same status codes as the offline path, and
        // doubled volume for the wave.
        SpeechOnlineParamEntity entity = SpeechRecognManager.getDefaultSpeechOnlineParam(getInfo, mVoiceFile.getPath(), mContext);
        speechManager.startRecog(entity, new EvaluatorOnlineListener() {
            @Override
            public void onBeginOfSpeech() {
                logger.i("onBeginOfSpeech");
                speechEvaluatorBegin();
            }

            @Override
            public void onResult(ResultOnlineEntity resultEntity) {
                logger.i("onResult:status=" + resultEntity.getStatus() +
                        ",errorNo=" + resultEntity.getErrorNo());
                if (resultEntity.getStatus() == 0) {
                    onEvaluatorSuccessNew(resultEntity, true);
                } else if (resultEntity.getStatus() == -100) {
                    onEvaluatorErrorNew(resultEntity);
                } else if (resultEntity.getStatus() == 1) {
                    onEvaluatorSuccessNew(resultEntity, false);
                }
            }

            @Override
            public void onVolumeUpdate(int i) {
                logger.i("onVolumeUpdate:volume=" + i);
                vwvVoiceChatWave.setVolume(i * 2);
            }
        });
    }

    /**
     * Empty online results are skipped, so they never clear the preview or count as final.
     */
    private void onEvaluatorSuccessNew(ResultOnlineEntity resultEntity, boolean isSpeechFinish) {
        logger.i("onEvaluatorSuccess():isSpeechFinish=" + isSpeechFinish);
        String curString = resultEntity.getCurString();
        if (!TextUtils.isEmpty(curString)) {
            logger.d("onEvaluatorSuccessNew content: " + curString);
            checkEvaluatorContent(isSpeechFinish, curString);
        }
    }

    /**
     * Same error handling as onEvaluatorError, for the online result type.
     */
    private void onEvaluatorErrorNew(ResultOnlineEntity resultEntity) {
        logger.i("onEvaluatorError()");
        if (resultEntity.getErrorNo() == 1107) {
            logger.i("识别失败，请检查存储权限");
            XesToastUtils.showToast(mContext, "识别失败，请检查存储权限");
        } else if (resultEntity.getErrorNo() == 1101) {
            isRecogSpeeking = false;
            startVoiceInput();
            return;
        } else if (resultEntity.getErrorNo() == -1109) {
            logger.i("离线评测重新build，要取消到旧的");
            return;
        }
        btnMessageSwitch.performClick();
    }

    /**
     * Ends voice mode and moves to typing: stops the evaluator, hides the voice UI, fills the edit
     * text with the given content and puts the cursor at its end.
     */
    private void speechToKeyboard(String content) {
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
     * Checks microphone permission before recording. Without it, the permission flow decides
     * between voice and keyboard. The offline recognizer additionally needs its English model
     * ready, and otherwise shows mSpeechFail.
     */
    private void startVoice() {
        boolean permission = XesPermission.hasSelfPermission(liveVideoActivity, Manifest.permission.RECORD_AUDIO);
        if (isUseNewRecognizer) {
            if (!permission) {
                inspectMicPermission();
            } else {
                isRecogSpeeking = false;
                startVoiceInput();
            }
        } else {
            if (isEnglish() && !speechUtils.isRecogOfflineSuccess()) {
                BigLiveToast.showToast(mSpeechFail, true);
            } else {
                if (!permission) {
                    inspectMicPermission();
                } else {
                    isRecogSpeeking = false;
                    startVoiceInput();
                }
            }
        }
    }


    /**
     * True while the input panel is in voice mode. The toggle button reads it to decide which way
     * to switch.
     */
    private boolean isVoice = true;
    private boolean isVoiceMsgSend = true;
    private Button btnMessageSwitch;
    private View rlMessageTextContent;

    /**
     * Shows the voice UI and starts the wave, then cancels any running session or creates the
     * recognizer when missing. The offline path gives up if SpeechUtils cannot be obtained. The
     * actual start is delayed 300 ms through VoiceInputRunnable, which only calls startEvaluator
     * when no session is running.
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
            if (speechUtils == null) {
                mLogtf.d("LivePsMsgPager:speechUtils==null");
                return;
            }
        }

        tvMessageVoiceCount.setText("");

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

    /**
     * Binds the message list to mLiveMsgList and sizes it from the display. For example, a
     * 1920x1080 screen gives height 615 (1080*0.57), bottom margin 135 and width about 614 (0.32
     * of screen width). The last stored message is removed first so initReclItemState can insert
     * it with an animation.
     */
    private void initMsgRcyclView() {
        int screenWidth = XesScreenUtils.getScreenWidth();
        mLastMsg = null;
        if (mLiveMsgList != null && mLiveMsgList.size() > 0) {
            mLastMsg = mLiveMsgList.remove(mLiveMsgList.size() - 1);
        }
        mMsgAdapter = new HalfBodyLiveMsgAdapter(mLiveMsgList);
        liveMsgReclView.setAdapter(mMsgAdapter);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) liveMsgReclView.getLayoutParams();
        Point pt = new Point();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getSize(pt);
        int px_min = Math.min(pt.x, pt.y);
        layoutParams.height = (int) (px_min * 0.57);
        layoutParams.width = (int) (screenWidth * 0.32f);
        layoutParams.bottomMargin = (int) (px_min * 0.125f);
        liveMsgReclView.setLayoutParams(layoutParams);
        liveMsgReclView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds a 4 dp top gap to items whose adapter position is inside the current list
                // size.
                outRect.set(0, parent.getChildAdapterPosition(view) < mLiveMsgList.size() ? XesDensityUtils.dp2px(4) : 0, 0, 0);
            }
        });
        liveMsgReclView.setItemFadeAnimListener(new HalfBodyLiveMsgRecycelView.ItemFadeAnimListener() {
            @Override
            public void onAllItemFadeOut() {
                // Once every item has faded out, the backing list is emptied so later messages
                // start from a clean list.
                mLiveMsgList.clear();
                mMsgAdapter.notifyDataSetChanged();
            }
        });
        initReclItemState();
    }

    /**
     * Re-adds the held-back newest message after 100 ms, as an insertion at position 0.
     */
    private void initReclItemState() {
        if (mLastMsg != null) {
            liveMsgReclView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLiveMsgList.add(mLastMsg);
                    mMsgAdapter.notifyItemInserted(0);
                }
            }, 100);
        }
    }

    private ArrayList<EmojiBean> mHotWordRes = EmojiHelper.getHotWordList();

    private int mMsgCount = 0;

    private void inspectMicPermission() {
        // Denial falls back to text input, keeping what was typed; a grant starts voice input.
        XesPermission.checkPermissionNoAlert(mContext, new PermissionCallback() {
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

            @Override
            public void onFinish() {
            }
        }, new int[]{202});
    }

    /**
     * Uploads the current voice file, then logs the student id, live id, recognized text, sent
     * text and the upload result with its URL, or an empty URL when the upload fails.
     */
    private void uploadLOG(String sendMsg) {
        final Map mData = new HashMap<>();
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

    /**
     * Uploads a file to the live voice-chat cloud folder and relays the result to callBack. The
     * upload business object is created on first use and reused afterwards.
     */
    private void uploadCloud(String path, final AbstractBusinessDataCallBack callBack) {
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
    public void onTopic(LiveTopic topic, JSONObject data, boolean isMsg, boolean isRoomState) {
        if (data != null && teacherAllowSpeak) {
            String mubanType = "link_mic";
            if (isRoomState) {
                mubanType = "link_mic_f";
            }
            String mubanVideoType = "video_mic";
            if (isRoomState) {
                mubanVideoType = "video_mic_f";
            }
            String mubanVoiceType = "group_speak";
            if (isRoomState) {
                mubanVoiceType = "group_speak_f";
            }
            boolean has = false;
            boolean disableVoiceInput = false;
            // The link-mic key takes precedence over the video-mic key when both exist; only one
            // of them is read.
            if (data.has(mubanType) || data.has(mubanVideoType)) {
                has = true;
                JSONObject item = null;
                if (data.has(mubanType)) {
                    item = data.optJSONObject(mubanType);
                } else {
                    item = data.optJSONObject(mubanVideoType);
                }
                if (item != null) {
                    disableVoiceInput = item.optBoolean("open", false);
                }
            }

            if (data.has(mubanVoiceType)) {
                has = true;
                JSONObject item = data.optJSONObject(mubanVoiceType);
                if (item != null) {
                    disableVoiceInput = item.optBoolean("pub") || disableVoiceInput;
                }
            }
            if (data.has("3v3_collective_speech")) {
                has = true;
                JSONObject item = data.optJSONObject("3v3_collective_speech");
                if (item != null) {
                    disableVoiceInput = item.optBoolean("pub") || disableVoiceInput;
                }
            }
            if (data.has("3v3_appointed_speech")) {
                has = true;
                JSONObject item = data.optJSONObject("3v3_appointed_speech");
                if (item != null) {
                    disableVoiceInput = item.optBoolean("pub") || disableVoiceInput;
                }
            }
            if (data.has("slide_3v3_test")) {
                has = true;
                JSONObject item = data.optJSONObject("slide_3v3_test");
                if (item != null) {
                    disableVoiceInput = item.optBoolean("pub") || disableVoiceInput;
                }
            }
            if (data.has("slide_3v3new_test")) {
                has = true;
                JSONObject item = data.optJSONObject("slide_3v3new_test");
                if (item != null) {
                    disableVoiceInput = item.optBoolean("pub") || disableVoiceInput;
                }
            }
            if (has) {
                if (mDisableVoice != disableVoiceInput) {
                    mDisableVoice = disableVoiceInput;
                    disableVoiceInput(disableVoiceInput);
                }
            }
        }
    }

    @Override
    public int[] getNoticeFilter() {
        return new int[]{};
    }


    @Override
    public void onNotice(String channel, String msgId, JSONObject data, int msgType) {
        if (data == null) {
            return;
        }
        if (msgType == 112) {
            if (data.optBoolean("pub")) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onTitleShow(true);
                    }
                });
            }
            return;
        } else if (msgType == 113) {
            if (data.optBoolean("pub")) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onTitleShow(true);
                    }
                });
            }
            return;
        } else if (msgType == 115) {
            if (data.optBoolean("pub")) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onTitleShow(true);
                    }
                });
            }
            return;
        } else if (msgType == 116) {
            if (data.optBoolean("pub")) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onTitleShow(true);
                    }
                });
            }
            return;
        } else if (msgType == 119) {
            if (data.optBoolean("pub")) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onTitleShow(true);
                    }
                });
            }
        } else if (msgType == 106) {
            if (data.optBoolean("open", false)) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onTitleShow(true);
                    }
                });
            }
            return;
        } else if (msgType == 107) {
            String status = data.optString("status");
            if (!TextUtils.isEmpty(status) && TextUtils.equals("1", status)) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onTitleShow(true);
                    }
                });
            }
            return;
        } else if (msgType == 108) {
            if (data.optBoolean("pub")) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onTitleShow(true);
                    }
                });
            }
        } else if (msgType == 109) {
            int triggerStatus = data.optInt("status");
            if (triggerStatus == 1) {
                changeVoiceIput(true);
            } else if (triggerStatus == 2) {
                changeVoiceIput(false);
            }
            return;
        } else if (msgType == 110) {
            if (data.optBoolean("pub")) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onTitleShow(true);
                    }
                });
            }
        } else if (msgType == 125) {
            int status = data.optInt("status");
            if (status == 1) {
                changeVoiceIput(true);
            } else if (status == 2) {
                changeVoiceIput(false);
            }
            return;
        } else if (msgType == 127) {
            changeVoiceIput(data.optBoolean("pub"));
        } else if (msgType == 129) {
            changeVoiceIput(data.optBoolean("pub"));
        } else if (msgType == 131) {
            changeVoiceIput(data.optBoolean("pub"));
        } else if (msgType == 133) {
            changeVoiceIput(data.optBoolean("pub"));
        } else if (msgType == 143) {
            changeVoiceIput(data.optBoolean("pub"));
        } else if (msgType == 117) {
            int triggerStatus = data.optInt("status");
            if (triggerStatus == 1 || triggerStatus == 2) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onTitleShow(true);
                    }
                });
            }
        }
    }

    /**
     * Applies a voice lock only when it differs from the current state, so repeated notices do not
     * repost UI work.
     */
    private void changeVoiceIput(boolean disableVoiceInput) {
        if (mDisableVoice != disableVoiceInput) {
            mDisableVoice = disableVoiceInput;
            disableVoiceInput(disableVoiceInput);
        }
    }

    /**
     * Locks or unlocks the voice toggle and the microphone button, styling them at 60% or full
     * opacity. Work is posted only when the toggle's enabled state still has to change. Locking
     * also closes any open input.
     */
    private void disableVoiceInput(final boolean disable) {

        if (!teacherAllowSpeak) {
            return;
        }
        if (btnMessageSwitch != null && btnMessageSwitch.isEnabled() == disable) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (teacherAllowSpeak) {
                        if (disable) {
                            onTitleShow(true);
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

    @Override
    public void pubVoiceQuestion() {
        if (!mDisableVoice) {
            mDisableVoice = true;
            disableVoiceInput(mDisableVoice);
        }
    }

    @Override
    public void submitOrEndVoiceQuestion() {
        if (mDisableVoice) {
            mDisableVoice = false;
            disableVoiceInput(mDisableVoice);
        }
    }

    private void debugLog(String tag, Map<String, String> mData) {
        umsAgentDebugSys(tag, mData);
    }

    /**
     * Looks up the player fragment on first use and keeps it. Half volume is used while recording,
     * full volume otherwise; nothing happens if no player is found.
     */
    private void setVolumeHalf(boolean half) {
        if (videoFragment == null) {
            videoFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        }
        if (videoFragment != null) {
            if (half) {
                videoFragment.setVolume(0.5f, 0.5f);
            } else {
                videoFragment.setVolume(1f, 1f, null);
            }
        }
    }

    private LogToFile mLogtf;

    @Override
    public void onStartConnect() {

    }

    @Override
    public void setVideoLayout(LiveVideoPoint livevideoPoint) {

    }
}
