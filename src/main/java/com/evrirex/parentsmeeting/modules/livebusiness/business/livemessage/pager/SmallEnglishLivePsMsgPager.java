/*
 * Runs the chat panel of a live class: a message list, plus an input overlay added through
 * liveViewAction that offers typed text, hot-word and emoji pickers, and speech input whose
 * recognized text lands in the edit box before sending. The constructor inflates the views and
 * then posts initBottomControl, initListener and initData to mainHandler, so click handling and
 * the recognizer choice exist only after that post has run. Voice input runs startVoice, then
 * startVoiceInput, then startEvaluator, then a recognizer callback, then checkEvaluatorContent,
 * and ends in speechToKeyboard; the flags isRecogSpeeking, isSpeekDone and mVoiceContent carry
 * state across these steps. Room topics and notices can hide the overlay or turn voice input off
 * through mDisableVoice and teacherAllowSpeak. A selector switches between all messages and
 * teacher-only messages, and message counts and volume changes are logged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.bll.IForumInteractionAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.ForumInteractionEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.LookAtMsgTypeAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.PsMsgAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.LiveMessageBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LookAtMsgTypeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.item.PsHotWordsItem;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.ISmallEnglishLiveMsg;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.RecyclerViewDivider;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.SpeechRecognManager;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.ILiveControlBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.OnControlBottomListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.log.MainClassThreeLog;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.LineWaveVoiceExtendView;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.EmojiBean;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.utils.EmojiHelper;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Takes room events through NoticeAction (onNotice, onTopic, onopenchat, onModeChange) and
 * voice-question start and end through ISmallEnglishLiveMsg; message storage and sending come from
 * BigLiveBaseMsgPager.
 */
public class SmallEnglishLivePsMsgPager extends BigLiveBaseMsgPager implements NoticeAction, ISmallEnglishLiveMsg {
    /**
     * mHintRunnable shows this text three seconds after speech begins if nothing has been
     * recognized by then.
     */
    private static final String VOICE_RECOG_NOVOICE_HINT = "抱歉没听清，请大点声重说哦";
    /**
     * Shown by startEvaluator when isEnglish is true; other subjects get an inline prompt instead.
     */
    private static final String VOICE_RECOG_HINT = "语音录入中请大声说英语";
    /**
     * mNovoiceRunnable shows this text six seconds after speech begins if mVoiceContent is still
     * empty.
     */
    private static final String VOICE_RECOG_NORECOG_HINT = "请手动输入或重说";
    private static String TAG = "SmallEnglishLivePsMsgPager";
    /**
     * The two chat states match the values held by the selector entries built in
     * initMsgTypePopupWindow; isCloseChat reports true only in the teacher state.
     */
    private static final int CHAT_STATE_ALL = 1;
    private static final int CHAT_STATE_TEACHER = 0;
    private final LiveViewAction liveViewAction;
    private ListView lvMessage;
    private View rlInfo;
    private RelativeLayout rlMessageTop;
    private View rlMessageContent;
    private Button btMessageSend;
    private View inputLayout;
    private BasePlayerFragment videoFragment;
    private Activity liveVideoActivity;
    private LiveAndBackDebug contextLiveAndBackDebug;
    /**
     * Cache folder for voice recordings; initData deletes and recreates it, and startEvaluator
     * places each new recording file inside it.
     */
    private File dir;

    private LogToFile mLogtf;
    /**
     * 消息列表是否正在被触摸
     */
    private boolean isTouch = false;
    private PsMsgAdapter messageAdapter;
    /**
     * Text size for list messages, computed once in initData from screen width and density.
     */
    private int messageSize = 0;
    private int[] msgColors;
    /**
     * True once a recognition session has ended; while it is true checkEvaluatorContent drops
     * every late result, so a finished session cannot overwrite the edit box.
     */
    private boolean isSpeekDone = false;
    private TextView tvInputMsg;
    private PopupWindow mCommonWordWindow;
    ListView lvCommonWord;
    private int mPopWinOffX;
    private int mPopWinOffY;
    private TextView tvInputCount;
    private ImageView ivHotword;
    private ImageView ivVoiceword;
    private ImageView tvUnknow;
    private LineWaveVoiceExtendView vwvVoiceChatWave;
    private TextView tvMessageVoiceContent;
    /**
     * True from the moment voiceInputRunnable starts the evaluator until it is stopped; it blocks
     * a second start and tells hideInput and stopEvaluator whether the video volume must be
     * restored.
     */
    private boolean isRecogSpeeking = false;

    private ImageView ivExpressionCancle;
    private View rlMessageVoiceContent;
    private View rlMessageTextContent;
    private SpeechUtils speechUtils;
    private SpeechManager2 speechManager;
    /**
     * Picked in initData from the remote "liveChatReco" setting; every voice path branches on it
     * between speechManager and speechUtils.
     */
    private boolean isUseNewRecognizer = true;
    private Button btnMessageSwitch;
    private TextView tvMessageVoiceCount;
    /**
     * 查看消息的类型
     */
    private TextView tvSelectMsgType;
    private PopupWindow mMsgTypeWindow;
    private LookAtMsgTypeAdapter lookAtMsgTypeAdapter;
    /**
     * Totals of sent messages and of messages that came from speech; onDestroy logs both.
     */
    private int mMsgCount = 0;
    private int mVoiceMsgCount = 0;
    /**
     * Toast text used when the older recognizer's offline model is not ready; the prepare
     * callbacks in initSpeechRecognizer replace it.
     */
    private String mSpeechFail = "模型正在启动，请稍后";
    private boolean mSpeechFailStart;
    /**
     * Set to false when recognition yields non-empty text; onSendSuccess treats the next sent
     * message as a voice message, counts it, uploads its recording and sets the flag back to true.
     */
    private boolean isVoiceMsgSend = true;
    private BaseLiveMediaControllerBottom liveMediaControllerBottom;
    /**
     * True while the overlay is in speech mode; the switch button reads it to decide which way to
     * toggle.
     */
    private boolean isVoice = true;
    /**
     * Edit box text saved by hideInput; the switch button restores it when moving from speech to
     * keyboard with nothing recognized.
     */
    private String mMsgContent = "";
    /**
     * Last voice-disable state applied; callers compare against it before calling
     * disableVoiceInput so repeated notices with the same value do nothing.
     */
    private boolean mDisableVoice;
    /**
     * Set in onopenchat; while false, disableVoiceInput and the voice part of onTopic do nothing.
     */
    private boolean teacherAllowSpeak = true;
    /**
     * The hint popup for the latest style-1 message; addMessage removes the old one before
     * building a new one, so at most one is on screen.
     */
    private TutorMsgHintPager tutorMsgHintPager;
    /**
     * 聊天消息模式
     */
    private int mChatState = CHAT_STATE_ALL;
    private View viewBlank;
    private ArrayList<EmojiBean> mHotWordRes = EmojiHelper.getHotWordList();


    /**
     * Field order matters here: liveViewAction must be set before initView, which adds the input
     * layout through it, and initView must run before setVideoLayout, which resizes rlInfo.
     */
    public SmallEnglishLivePsMsgPager(Context context,
                                      KeyboardUtil.OnKeyboardShowingListener keyboardShowingListener, LiveAndBackDebug liveBackBll,
                                      BaseLiveMediaControllerBottom liveMediaControllerBottom,
                                      BaseLiveMediaControllerTop liveMediaControllerTop,
                                      ArrayList<LiveMessageEntity> liveMessageEntities,
                                      ArrayList<LiveMessageEntity> liveCourseMessageEntities,
                                      LiveViewAction liveViewAction, LiveGetInfo getInfo) {
        super(context, false, liveMediaControllerTop, 1);
        // The context must be an Activity; any other Context type throws ClassCastException here.
        liveVideoActivity = (Activity) context;
        this.liveViewAction = liveViewAction;
        this.getInfo = getInfo;
        this.contextLiveAndBackDebug = liveBackBll;

        initView();

        this.liveMediaControllerBottom = liveMediaControllerBottom;
        this.liveMediaControllerTop = liveMediaControllerTop;
        this.keyboardShowingListener = keyboardShowingListener;
        this.liveMessageEntities = liveMessageEntities;
        mLogtf = new LogToFile(context, TAG);
        Resources resources = context.getResources();
        // nameColors is indexed by nameStyle: 0 is the user's own message (onSendSuccess), 1 and 2
        // are other senders, and 3 is the system style used with SYSTEM_TIP.
        nameColors[0] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_MYINE);
        nameColors[1] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_OTHER);
        nameColors[2] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_OTHER);
        nameColors[3] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_SYS);
        SYSTEM_TIP = "系统通知";
        CHAT_CLOSE = "聊天区已关闭";
        // Listener setup, bottom-bar wiring and initData run later from the main handler queue,
        // after construction has finished.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                initBottomControl();
                initListener();
                initData();
            }
        });
        setVideoLayout(LiveVideoPoint.getInstance());
    }

    /**
     * Must be called before onMarkShow, which reads the mode through liveMessageBll.
     */
    public void setLiveMessageBll(LiveMessageBll liveMessageBll) {
        this.liveMessageBll = liveMessageBll;
    }

    @Override
    protected int[] getMsgExpressRes() {
        return new int[0];
    }

    /**
     * Called after a message has been sent; clearing the edit box fires the TextWatcher, which
     * resets the counter to zero and disables the send button.
     */
    @Override
    protected void onSendSuccess(String text) {
        // A false flag means this text came from recognition, so the recording of the last session
        // is uploaded together with the recognized and the sent text.
        if (!isVoiceMsgSend) {
            isVoiceMsgSend = true;
            mVoiceMsgCount++;
            uploadLOG(text);
        }
        mMsgCount++;
        etMessageContent.setText("");
        // Adds the sent text locally with nameStyle 0 so it appears in the user's own color.
        addMessage("我", 0, text, "", getRightLabel());
        hideInput();
    }

    /**
     * Both recognizer paths share the permission check; the older one also needs its offline model
     * ready for English subjects, otherwise a toast appears and recording does not start.
     */
    private void startVoice() {
        // 检查权限
        boolean hasRecordAudio = XesPermission.hasSelfPermission(liveVideoActivity, Manifest.permission.RECORD_AUDIO);
        if (isUseNewRecognizer) {
            if (!hasRecordAudio) {
                // With the permission missing, recording starts from the grant callback of
                // inspectMicPermission instead of here.
                inspectMicPermission();
            } else {
                // Cleared so the delayed voiceInputRunnable will actually start the evaluator.
                isRecogSpeeking = false;
                startVoiceInput();
            }
        } else {
            if (isEnglish() && !speechUtils.isRecogOfflineSuccess()) {
                BigLiveToast.showToast(mSpeechFail, true);
            } else {
                if (!hasRecordAudio) {
                    inspectMicPermission();
                } else {
                    isRecogSpeeking = false;
                    startVoiceInput();
                }
            }
        }
    }

    protected int getRootLayoutResId() {
        return R.layout.live_business_ps_msg_layout_small_english;
    }

    /**
     * Shows the count against a 40-unit limit, the same limit checkEvaluatorContent applies to
     * recognized text; for example 12 gives "(12/40)", and send is enabled only when the count is
     * above zero.
     */
    @Override
    protected void updateInputwrodsNum(int num) {
        String t = num + "";
        tvInputCount.setText("(" + t + "/40)");
        if (num > 0) {
            btMessageSend.setEnabled(true);
        } else {
            btMessageSend.setEnabled(false);
        }
    }

    /**
     * Runs once from the constructor's posted runnable; it builds the list adapter, picks the
     * recognizer and resets the recording folder.
     */
    @Override
    public void initData() {
        super.initExpressionView(inputLayout);

        ivExpressionCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete button sends a synthetic KEYCODE_DEL down event, so removal goes
                // through the EditText's own key handling at the cursor rather than trimming the
                // string directly.
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                etMessageContent.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
            }
        });

        super.showExpressionView(true);
        // The float is cast to int before the integer division by 13: a 1280-pixel-wide screen
        // gives 320 / 13 = 24, and at density 3.0 the final size is max(36, 24) = 36.
        int minisize = (int) (XesScreenUtils.getScreenWidth() * 320.0f / 1280) / 13;
        messageSize = Math.max((int) (XesScreenUtils.getScreenDensity() * 12), minisize);
        logger.i("initData:minisize=" + minisize);
        msgColors = new int[]{0xFF999999, 0xFF333333, 0xFF333333};
        messageAdapter = new PsMsgAdapter(liveMessageEntities, nameColors, msgColors);
        messageAdapter.setMsgTextSize(messageSize);
        lvMessage.setAdapter(messageAdapter);
        // An empty value or "1" selects the newer online recognizer; any other value selects the
        // older SpeechUtils path and starts preparing its model.
        String reco = PzcenterBll.getInstance().getConfigure("liveChatReco");
        if (!TextUtils.isEmpty(reco) && !TextUtils.equals(reco, "1")) {
            isUseNewRecognizer = false;
            initSpeechRecognizer();
        } else {
            isUseNewRecognizer = true;
            initSpeechRecognizerNew();
        }
        // Old recordings are removed on each start; mkdirs recreates the folder, because deleteDir
        // may have removed the folder itself.
        dir = LiveCacheFile.geCacheFile(mContext, "livevoice");
        XesFileUtils.deleteDir(dir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Only English subjects prepare the offline model; the callbacks change mSpeechFail, which the
     * voice buttons show as a toast while isRecogOfflineSuccess is false.
     */
    private void initSpeechRecognizer() {
        speechUtils = SpeechUtils.getInstance(mContext.getApplicationContext());
        if (speechUtils != null) {
            if (isEnglish()) {
                speechUtils.prepar(new SpeechEvaluatorUtils.OnFileSuccess() {

                    @Override
                    public void onFileSuccess() {
                        mSpeechFail = "模型正在启动，请稍后";
                    }

                    @Override
                    public void onFileFail() {
                        mSpeechFail = "模型启动失败，请使用手动输入";
                        mSpeechFailStart = true;
                    }

                    @Override
                    public void onFileInit(int ret) {
                    }
                });
            }
        }
    }


    private void initSpeechRecognizerNew() {
        speechManager = SpeechManager2.getInstance(mContext.getApplicationContext());
    }

    /**
     * Built on the first hot-word click; an item click sends the word directly and closes the
     * popup only when sendCommonWord returns true.
     */
    private void initCommonWord() {
        View inflate = View.inflate(mContext, R.layout.live_business_ps_hotword_popwindow_layout_small_english,
                null);
        mCommonWordWindow = new PopupWindow(inflate,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mCommonWordWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mCommonWordWindow.setOutsideTouchable(true);
        lvCommonWord = inflate.findViewById(R.id.live_business_lv_hotword);
        lvCommonWord.setAdapter(new CommonAdapter<EmojiBean>(mHotWordRes) {
            @Override
            public AdapterItemInterface<EmojiBean> getItemView(Object type) {
                return new PsHotWordsItem(SmallEnglishLivePsMsgPager.this.mContext, this);
            }
        });
        lvCommonWord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String text = mHotWordRes.get(position).text;
                if (sendCommonWord(text)) {
                    mCommonWordWindow.dismiss();
                }
            }
        });
        // Measuring with unspecified specs gives the content view a measured size, which the
        // hot-word click handler needs to place the popup above the icon before it is ever shown.
        inflate.measure(0, 0);
    }

    /**
     * Recording file of the latest evaluation; uploadLOG sends this file, so it always belongs to
     * the most recent speech session.
     */
    File mVoiceFile;

    /**
     * The message list lives in mView, while the input overlay is a separate layout added to
     * liveViewAction at the message-input level with the video's left and right margins.
     */
    @Override
    public View initView() {
        mView = View.inflate(mContext, getRootLayoutResId(), null);

        inputLayout = View.inflate(mContext, R.layout.live_business_ps_msg_input_small_english,
                null);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
        layoutParams1.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
        liveViewAction.addView(LiveVideoLevel.LEVEL_MSG_INPUT, inputLayout, layoutParams1);

        viewBlank = inputLayout.findViewById(R.id.v_blank);
        // Touching the blank area closes the overlay; returning false leaves the touch unconsumed.
        viewBlank.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideInput();
                return false;
            }
        });
        lvMessage = mView.findViewById(R.id.lv_livevideo_message);
        rlInfo = mView.findViewById(R.id.rl_livevideo_info);
        rlMessageTop = mView.findViewById(R.id.rl_livevideo_message_top);
        rlMessageContent = inputLayout.findViewById(R.id.rl_livevideo_message_content2);
        etMessageContent = inputLayout.findViewById(R.id.et_livevideo_message_content);

        ivMessageExpress = inputLayout.findViewById(R.id.bt_livevideo_message_express);
        btMessageSend = inputLayout.findViewById(R.id.bt_livevideo_message_send);

        tvInputMsg = mView.findViewById(R.id.live_business_tv_msg_input);

        tvInputCount = inputLayout.findViewById(R.id.live_business_tv_input_words_count);

        ivHotword = mView.findViewById(R.id.live_business_tv_hot_word);

        ivVoiceword = mView.findViewById(R.id.live_business_iv_voice_word);
        tvUnknow = mView.findViewById(R.id.live_business_tv_mark_unknow);

        switchFSPanelLinearLayout = inputLayout.findViewById(R.id.rl_livevideo_message_panelroot);
        ivExpressionCancle = inputLayout.findViewById(R.id.iv_live_business_message_expression_cancle);
        int width = XesScreenUtils.getScreenWidth();
        int height = XesScreenUtils.getScreenHeight();
        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) rlInfo.getLayoutParams();
        // Initial size only, later replaced by setVideoLayout: a 1920-pixel screen gives width
        // 1920 * 320 / 1280 = 480, and a 1080-pixel height gives topMargin 1080 - 720 = 360.
        layoutParams3.width = (int) (width * 320.0f / 1280);
        layoutParams3.topMargin = height - (int) (height * 480f / 720);

        // btnMessageSwitch and vwvVoiceChatWave are looked up again below with the livevideo
        // module's ids; those later assignments are what the rest of the class uses.
        btnMessageSwitch = inputLayout
                .findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.btn_livevideo_small_english_message_switch);
        vwvVoiceChatWave = inputLayout
                .findViewById(R.id.vwv_livevideo_voicechat_wave);
        // Eight line colors, the outer two with low alpha and the middle six stronger.
        vwvVoiceChatWave.setLineColors(new int[]{0x33E02727, 0xCCE02727, 0xCCE02727, 0xCCE02727,
                0xCCE02727, 0xCCE02727, 0xCCE02727, 0x33E02727});
        /**
         * 语音消息布局
         */
        rlMessageVoiceContent = inputLayout
                .findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.rl_livevideo_small_english_voice_message_content);
        tvMessageVoiceContent = inputLayout
                .findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.tv_livevideo_voicechat_content);
        tvMessageVoiceCount = inputLayout
                .findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.tv_livevideo_voicechat_word_count);
        vwvVoiceChatWave = inputLayout
                .findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.vwv_livevideo_voicechat_wave);
        btnMessageSwitch = inputLayout
                .findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.btn_livevideo_small_english_message_switch);
        /**
         * 文字消息布局
         */
        rlMessageTextContent = inputLayout
                .findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.rl_livevideo_small_english_text_message_content);
        return mView;
    }

    @Override
    public void onTitleShow(boolean isShow) {
        // Closes the overlay whenever the title bar is shown.
        if (isShow) {
            hideInput();
        }
    }


    /**
     * Closes the whole overlay: cancels both recognizers, removes the speech timers and the
     * delayed start so none fire after closing, restores volume if recording, hides the keyboard
     * and saves the typed text. The emoji panel is closed separately, even when the overlay was
     * already hidden.
     */
    @Override
    public void hideInput() {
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
            if (voiceInputRunnable != null) {
                mainHandler.removeCallbacks(voiceInputRunnable);
            }
            // Only a running recording lowered the volume, so only then is it restored and the
            // restore logged.
            if (isRecogSpeeking) {
                setVolumeHalf(false);
                if (getInfo != null) {
                    Map<String, String> appIDs = new HashMap<>();
                    appIDs.put("userid", getInfo.getStuId());
                    appIDs.put("liveid", getInfo.getId());
                    appIDs.put("volume", "1.0f");
                    appIDs.put("where", "stopEvaluator");
                    umsAgentDebugSys(LiveVideoConfig.LIVE_VOICE_VOLUME, appIDs);
                }
                isSpeekDone = true;
                isRecogSpeeking = false;
            }
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0); //强制隐藏键盘
            }
            rlMessageContent.setVisibility(View.GONE);
            viewBlank.setVisibility(View.GONE);
            // Kept so switching from speech back to keyboard can refill the edit box with what was
            // typed before.
            mMsgContent = etMessageContent.getText().toString();
            rlMessageTextContent.setVisibility(View.GONE);
            rlMessageVoiceContent.setVisibility(View.GONE);
            vwvVoiceChatWave.stopRecord();
            vwvVoiceChatWave.setVisibility(View.GONE);
        }

        if (switchFSPanelLinearLayout.getVisibility() != View.GONE) {
            switchFSPanelLinearLayout.setVisibility(View.GONE);
            mSwitchToPanel = false;
        }

    }

    @Override
    public boolean isCloseChat() {
        return mChatState == CHAT_STATE_TEACHER;
    }

    @Override
    public void closeChat(boolean isCloseChat) {

    }

    @Override
    public void initListener() {
        // The counter uses EmojiHelper.getTextLength rather than the raw character count, so the
        // 40 limit is measured the way that helper counts.
        etMessageContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //输入的内容变化的监听
                int textLength = EmojiHelper.getTextLength(s);
                updateInputwrodsNum(textLength);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvInputMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the overlay in text mode: the switch button shows the voice icon, the
                // keyboard opens on the edit box, and the counter is refreshed for any text kept
                // from before.
                inputBoxClick();
                mLogtf.d("SmallEnglishLivePsMsgPager:tvInputMsg:onClick");
                btnMessageSwitch
                        .setBackgroundResource(R.drawable.live_business_msg_ps_voice_btn_enable_grey);
                if (liveMediaControllerBottom != null) {
                    liveMediaControllerBottom.onChildViewClick(v);
                }
                rlMessageContent.setVisibility(View.VISIBLE);
                viewBlank.setVisibility(View.VISIBLE);
                rlMessageTextContent.setVisibility(View.VISIBLE);
                etMessageContent.requestFocus();
                updateInputwrodsNum(EmojiHelper.getTextLength(etMessageContent.getText()));
                KPSwitchConflictUtil.showKeyboard(switchFSPanelLinearLayout, etMessageContent);
            }
        });

        // Toggles the hot-word popup, creating it on first use.
        ivHotword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogtf.d("SmallEnglishLivePsMsgPager:ivHotword:onClick");
                if (mCommonWordWindow == null) {
                    initCommonWord();
                }

                if (mCommonWordWindow.isShowing()) {
                    mCommonWordWindow.dismiss();
                } else {
                    int[] xy = new int[2];
                    ivHotword.getLocationInWindow(xy);
                    // The popup's right edge lines up with the icon, shifted 5 dp right, and its
                    // bottom sits 3 dp below the icon's top; an icon at x 1000 and width 60 with a
                    // 300-wide popup and 10 px for 5 dp gives 1000 - 300 + 60 + 10 = 770.
                    int offX = xy[0] - mCommonWordWindow.getContentView().getMeasuredWidth() + ivHotword.getMeasuredWidth() + XesDensityUtils.dp2px(5);
                    int offY = xy[1] - mCommonWordWindow.getContentView().getMeasuredHeight() + XesDensityUtils.dp2px(3);
                    mPopWinOffX = offX;
                    mPopWinOffY = offY;
                    // Gravity 0 makes the offsets window coordinates from the top-left corner.
                    mCommonWordWindow.showAtLocation(ivHotword, 0, mPopWinOffX, mPopWinOffY);
                }
            }
        });

        etMessageContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Matches the keyboard's send action or a hardware Enter key; only an IME action
                // with no event or the key-down triggers the click, and returning true for the
                // key-up too keeps one Enter press from sending twice.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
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
            public void onClick(View v) {
                sendMsg();
            }
        });

        lvMessage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger is on the list, displayMsg and refreshAllMsg skip the jump to the
                // newest message; returning false lets the list still scroll.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isTouch = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isTouch = false;
                }
                return false;
            }
        });
        /** 表情选择键盘 */
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // While the keyboard shows, the overlay's margins drop to zero so it spans the
                // full width, and hiding the keyboard puts back the video margins; the change is
                // skipped while mSwitchToPanel is true so the emoji panel keeps its layout.
                mKeyboardLayoutListener = KeyboardUtil.attach((Activity) mContext, switchFSPanelLinearLayout,
                        new KeyboardUtil.OnKeyboardShowingListener() {

                            @Override
                            public void onKeyboardShowing(boolean isShowing) {
                                logger.i("onKeyboardShowing:isShowing=" + isShowing);
                                keyboardShowing = isShowing;
                                keyboardShowingListener.onKeyboardShowing(isShowing);
                                // A showing keyboard means the emoji panel is no longer the active
                                // input, so the icon and panel flag are reset.
                                if (keyboardShowing) {
                                    ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);
                                    mSwitchToPanel = false;
                                }
                                if (getInfo != null) {
                                    {
                                        if (inputLayout != null && !mSwitchToPanel) {
                                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
                                            if (isShowing) {
                                                if (layoutParams.rightMargin != 0) {
                                                    layoutParams.rightMargin = 0;
                                                    layoutParams.leftMargin = 0;
                                                    LayoutParamsUtil.setViewLayoutParams(inputLayout, layoutParams);
                                                }
                                            } else {
                                                if (layoutParams.rightMargin != LiveVideoPoint.getInstance().getRightMargin()) {
                                                    layoutParams.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
                                                    layoutParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                                                    LayoutParamsUtil.setViewLayoutParams(inputLayout, layoutParams);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        });
                // The emoji button toggles between the emoji panel and the soft keyboard; choosing
                // the panel removes focus from the edit box and zeroes the margins the same way
                // the keyboard does.
                KPSwitchConflictUtil.attach(switchFSPanelLinearLayout, ivMessageExpress, etMessageContent,
                        new KPSwitchConflictUtil.SwitchClickListener() {
                            @Override
                            public void onClickSwitch(boolean switchToPanel) {
                                mSwitchToPanel = switchToPanel;
                                if (switchToPanel) {
                                    uploadEmojiLog();
                                    ivMessageExpress.setImageResource(R.drawable.live_business_msg_ps_keyboard_icon_grey);
                                    etMessageContent.clearFocus();
                                } else {
                                    ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);
                                    etMessageContent.requestFocus();
                                }

                                if (getInfo != null) {
                                    {
                                        if (inputLayout != null) {
                                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
                                            if (switchToPanel) {
                                                if (layoutParams.rightMargin != 0) {
                                                    layoutParams.rightMargin = 0;
                                                    layoutParams.leftMargin = 0;
                                                    LayoutParamsUtil.setViewLayoutParams(inputLayout, layoutParams);
                                                }
                                            } else {
                                                if (layoutParams.rightMargin != LiveVideoPoint.getInstance().getRightMargin()) {
                                                    layoutParams.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
                                                    layoutParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                                                    LayoutParamsUtil.setViewLayoutParams(inputLayout, layoutParams);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        });
            }
        }, 10);

        // Toggles the open overlay between speech and keyboard; the button stays disabled while
        // the handler runs.
        btnMessageSwitch.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                btnMessageSwitch.setEnabled(false);
                if (isVoice) {
                    isVoice = false;
                    rlMessageVoiceContent.setVisibility(View.GONE);
                    // The keyboard gets the recognized text if any, otherwise the saved typed
                    // text: with mVoiceContent "" and mMsgContent "Hi", the edit box shows "Hi".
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

        // Opens the overlay straight into speech mode from the bottom bar, with the same
        // model-ready check as startVoice.
        ivVoiceword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUseNewRecognizer) {
                    initStartVoiceView(v);
                    startVoice();
                } else {
                    if (isEnglish() && !speechUtils.isRecogOfflineSuccess()) {
                        BigLiveToast.showToast(mSpeechFail, true);
                    } else {
                        initStartVoiceView(v);
                        startVoice();
                    }
                }

            }
        });

        tvUnknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogtf.d("SmallEnglishLivePsMsgPager:tvUnknow:onClick");
                // Marking is refused during the three-second delay set by onMarkStart, and also
                // until onTopic has seen classmode "onclass".
                if (isClickDelay) {
                    BigLiveToast.showToast("不要频繁标记哦", true);
                } else {
                    if (isClassReady) {
                        startMark();
                    } else {
                        BigLiveToast.showToast("主讲上课后可标记", true);
                    }
                }
            }
        });

        // Runs only while the keyboard is hidden, so a video resize does not undo the full-width
        // layout used while typing; 1v6 classes also take their bottom margin from
        // BusinessLiveUtil.
        LiveVideoPoint.getInstance().addVideoSizeChange(mContext, new LiveVideoPoint.VideoSizeChange() {
            @Override
            public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
                if (!keyboardShowing && inputLayout != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) inputLayout
                            .getLayoutParams();
                    if (layoutParams == null) {
                        return;
                    }
                    if (getInfo != null) {
                        if (BusinessLiveUtil.is1v6Class(getInfo)) {
                            layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(getInfo);
                        }
                    }
                    layoutParams.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
                    layoutParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                    LayoutParamsUtil.setViewLayoutParams(inputLayout, layoutParams);
                }
            }
        });
    }

    /**
     * Requires the bottom controller to implement ILiveControlBottom because of the cast; if its
     * layout has no message-type selector, no selector is wired up.
     */
    private void initBottomControl() {
        if (liveMediaControllerBottom == null) {
            return;
        }
        ((ILiveControlBottom) liveMediaControllerBottom).setOnShowListener(new OnControlBottomListener() {

            @Override
            public void onShow(boolean isShowing) {
                // Hiding the bottom bar also closes the message-type popup, which is anchored to a
                // view inside it.
                if (!isShowing) {
                    if (mMsgTypeWindow != null && mMsgTypeWindow.isShowing()) {
                        mMsgTypeWindow.dismiss();
                    }
                }
            }
        });
        tvSelectMsgType = liveMediaControllerBottom
                .findViewById(R.id.live_business_tv_select_msg_type);
        if (tvSelectMsgType == null) {
            return;
        }
        tvSelectMsgType.setVisibility(View.VISIBLE);
        tvSelectMsgType.setText("全部消息");
        tvSelectMsgType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mMsgTypeWindow == null) {
                    initMsgTypePopupWindow();
                }

                if (mMsgTypeWindow.isShowing()) {
                    mMsgTypeWindow.dismiss();
                } else {
                    int[] xy = new int[2];
                    tvSelectMsgType.getLocationInWindow(xy);
                    // The popup starts half the selector's width to the left of it and sits above
                    // it, overlapping by 3 dp.
                    int offX = xy[0] - tvSelectMsgType.getMeasuredWidth()
                            / 2;
                    int offY = xy[1] - mMsgTypeWindow.getContentView().getMeasuredHeight()
                            + XesDensityUtils.dp2px(3);
                    mPopWinOffX = offX;
                    mPopWinOffY = offY;
                    mMsgTypeWindow.showAtLocation(tvSelectMsgType,
                            0, mPopWinOffX, mPopWinOffY);
                }
            }
        });
    }

    /**
     * Built on first use with two entries, "all" preselected; choosing the state already active
     * only closes the popup, otherwise the selection flags, the label, a channel log and
     * switchChatState are all updated.
     */
    private void initMsgTypePopupWindow() {
        View inflate = View.inflate(mContext, R.layout.live_business_ps_msg_type_popwindow_layout_3v3,
                null);
        mMsgTypeWindow = new PopupWindow(inflate,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        mMsgTypeWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mMsgTypeWindow.setOutsideTouchable(true);

        RecyclerView rvMsgType = (RecyclerView) inflate.findViewById(R.id.live_business_rv_msg_type);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,
                false);
        rvMsgType.setLayoutManager(layoutManager);
        final ArrayList<LookAtMsgTypeEntity> lookAtMsgTypeList = new ArrayList<>();
        lookAtMsgTypeList.add(new LookAtMsgTypeEntity("全部消息", CHAT_STATE_ALL, true));
        lookAtMsgTypeList.add(new LookAtMsgTypeEntity("只看老师", CHAT_STATE_TEACHER));
        lookAtMsgTypeAdapter = new LookAtMsgTypeAdapter(lookAtMsgTypeList, new LookAtMsgTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LookAtMsgTypeEntity typeEntity) {
                if (mChatState == typeEntity.getChatState()) {
                    mMsgTypeWindow.dismiss();
                    return;
                }

                for (LookAtMsgTypeEntity entity : lookAtMsgTypeList) {
                    // Exactly one entry ends up selected, the one whose state matches the click.
                    entity.setSelect(typeEntity.getChatState() == entity.getChatState());
                }
                lookAtMsgTypeAdapter.notifyDataSetChanged();
                mMsgTypeWindow.dismiss();
                tvSelectMsgType.setText(typeEntity.getLookAtMsg());
                String channel = "";
                // The logged channel is "class" for all messages and "onlyTeacher" for the
                // teacher-only view.
                switch (typeEntity.getChatState()) {
                    case CHAT_STATE_ALL:
                        channel = "class";
                        break;
                    case CHAT_STATE_TEACHER:
                        channel = "onlyTeacher";
                        break;
                    default:
                        break;
                }
                MainClassThreeLog.logSwitchChannel(contextLiveAndBackDebug, channel);
                switchChatState(typeEntity.getChatState());
            }
        });
        rvMsgType.setAdapter(lookAtMsgTypeAdapter);
        RecyclerViewDivider divider = new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL,
                2, mContext.getResources().getColor(R.color.COLOR_1A878E9A));
        rvMsgType.addItemDecoration(divider);
        inflate.measure(0, 0);
    }

    /**
     * Switches an open overlay from keyboard to speech: it hides the keyboard and emoji panel and
     * puts back the video margins that the keyboard had zeroed.
     */
    private void initSwitchKeyBoardVoiceView() {
        isVoice = true;
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0); //强制隐藏键盘
        switchFSPanelLinearLayout.setVisibility(View.GONE);
        mSwitchToPanel = false;
        rlMessageTextContent.setVisibility(View.GONE);

        if (inputLayout != null) {
            RelativeLayout.LayoutParams ivlayoutParams = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
            if (ivlayoutParams != null) {
                // Margins are rewritten only when the left margin differs from the video's, which
                // avoids a layout pass when nothing changed.
                if (ivlayoutParams.leftMargin != LiveVideoPoint.getInstance().getLeftMargin()) {
                    ivlayoutParams.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
                    ivlayoutParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                    LayoutParamsUtil.setViewLayoutParams(inputLayout, ivlayoutParams);
                }
            }
        }

        btnMessageSwitch
                .setBackgroundResource(R.drawable.live_business_msg_ps_keyboard_icon_grey);
        rlMessageVoiceContent.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the overlay with both content rows hidden; startVoiceInput or the permission callback
     * then shows the speech row.
     */
    private void initStartVoiceView(View v) {
        if (inputLayout != null) {
            RelativeLayout.LayoutParams ivlayoutParams = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
            if (ivlayoutParams != null) {
                if (ivlayoutParams.leftMargin != LiveVideoPoint.getInstance().getLeftMargin()) {
                    ivlayoutParams.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
                    ivlayoutParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                    LayoutParamsUtil.setViewLayoutParams(inputLayout, ivlayoutParams);
                }
            }
        }

        btnMessageSwitch.setVisibility(View.VISIBLE);
        if (liveMediaControllerBottom != null) {
            liveMediaControllerBottom.onChildViewClick(v);
        }
        rlMessageContent.setVisibility(View.VISIBLE);
        viewBlank.setVisibility(View.VISIBLE);
        rlMessageVoiceContent.setVisibility(View.GONE);
        rlMessageTextContent.setVisibility(View.GONE);
        btnMessageSwitch
                .setBackgroundResource(R.drawable.live_business_msg_ps_keyboard_icon_grey);
        isVoice = true;
    }

    /**
     * Time when speech was first detected, set in speechEvaluatorBegin.
     */
    long mBeginOfSpeech = 0;
    /**
     * Deferred start of the evaluator; hideInput removes it so closing within the 300 ms delay
     * starts nothing.
     */
    private Runnable voiceInputRunnable;
    /**
     * Each of these three timers checks mVoiceContent when it fires, so a result arriving earlier
     * cancels its effect without removing the timer.
     */
    private Runnable mHintRunnable = new Runnable() {

        @Override
        public void run() {
            if ("".equals(mVoiceContent)) {
                tvMessageVoiceContent.setText(VOICE_RECOG_NOVOICE_HINT);
            }
        }
    };
    private Runnable mNovoiceRunnable = new Runnable() {

        @Override
        public void run() {
            if ("".equals(mVoiceContent)) {
                tvMessageVoiceContent.setText(VOICE_RECOG_NORECOG_HINT);
            }
        }
    };

    /**
     * Seven seconds after speech begins with nothing recognized, the overlay falls back to the
     * keyboard with an empty box, which also stops the evaluator.
     */
    private Runnable mNorecogRunnable = new Runnable() {

        @Override
        public void run() {
            if ("".equals(mVoiceContent)) {
                speechToKeyboard("");
            }
        }
    };

    /**
     * Shows the wave, cancels any session still running in the selected recognizer (or creates
     * it), then starts the evaluator after 300 ms; the old path gives up if SpeechUtils cannot be
     * obtained.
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
        voiceInputRunnable = new Runnable() {
            @Override
            public void run() {
                // The flag keeps a second queued start from launching another evaluator.
                if (!isRecogSpeeking) {
                    startEvaluator();
                    isRecogSpeeking = true;
                }
            }
        };
        postDelayed(voiceInputRunnable, 300);
    }

    /**
     * True while the emoji panel rather than the keyboard is the chosen input; the keyboard
     * listener leaves the margins alone then.
     */
    private boolean mSwitchToPanel;

    /**
     * Refreshes the whole list and jumps to the last row unless the user is touching the list.
     */
    @Override
    protected void displayMsg(LiveMessageEntity messageEntity) {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        if (!isTouch) {
            lvMessage.setSelection(lvMessage.getCount() - 1);
        }
    }

    @Override
    protected void refreshAllMsg(int msgtype) {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        if (!isTouch) {
            lvMessage.setSelection(lvMessage.getCount() - 1);
        }
    }

    /**
     * Besides releasing popups, recognizers and the wave view, it restores the full video volume
     * and logs the final message counts.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCommonWordWindow != null) {
            mCommonWordWindow.dismiss();
        }
        if (mMsgTypeWindow != null) {
            mMsgTypeWindow.dismiss();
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
            Map<String, String> appIDs = new HashMap<>();
            appIDs.put("userid", getInfo.getStuId());
            appIDs.put("liveid", getInfo.getId());
            appIDs.put("volume", "1.0f");
            appIDs.put("where", "onDestroy");
            umsAgentDebugSys(LiveVideoConfig.LIVE_VOICE_VOLUME, appIDs);
            Map<String, String> appID4 = new HashMap<>();
            appID4.put("userid", getInfo.getStuId());
            appID4.put("liveid", getInfo.getId());
            appID4.put("msgcount", String.valueOf(mMsgCount));
            appID4.put("voicemsgcount", String.valueOf(mVoiceMsgCount));
            umsAgentDebugSys(LiveVideoConfig.LIVE_VOICE_CHAT, appID4);
            LiveMainHandler.removeCallbacks(mMarkRunnable);
        }
    }

    /**
     * True only when the first subject id is "3" or "24"; a null info object, a null array or an
     * empty array gives false.
     */
    private boolean isEnglish() {
        return getInfo != null && getInfo.getSubjectIds() != null
                && getInfo.getSubjectIds().length > 0
                && (getInfo.getSubjectIds()[0].equals("3") || getInfo.getSubjectIds()[0].equals("24"));
    }

    /**
     * Latest recognized text after truncation and capitalization, or "" before any result; the
     * speech timers and the switch button treat "" as nothing heard.
     */
    private String mVoiceContent = "";

    /**
     * 开始评测
     */
    protected void startEvaluator() {
        // Cleared first so the timers of this session do not see text from the previous one.
        mVoiceContent = "";
        logger.i("startEvaluator()");
        // Each evaluation records to a new file named with the current time in milliseconds.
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
        // The video plays at half volume while recording; stopEvaluator, hideInput and onDestroy
        // set it back to full.
        setVolumeHalf(true);
        if (getInfo != null) {
            Map<String, String> appIDs = new HashMap<>();
            appIDs.put("userid", getInfo.getStuId());
            appIDs.put("liveid", getInfo.getId());
            appIDs.put("volume", "0.5f");
            appIDs.put("where", "startEvaluator");
            debugLog(LiveVideoConfig.LIVE_VOICE_VOLUME, appIDs);
        }

    }

    /**
     * Status 0 is a final result, 1 a partial result and -100 an error; any other status is
     * ignored. The volume is doubled before it reaches the wave view.
     */
    private void startRecog() {
        SpeechParamEntity speechParamEntity = SpeechRecognManager
                .getDefaultSpeechParam(getInfo, mVoiceFile.getPath(), mContext);
        speechUtils.startRecog(speechParamEntity, new EvaluatorListenerWithPCM() {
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
                logger.i("onResult:status=" + resultEntity.getStatus() + ",errorNo="
                        + resultEntity.getErrorNo());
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

        });
    }

    /**
     * The three timers count from detected speech, not from when recording started: at 3 s and 6 s
     * they change the hint text, and at 7 s they switch to the keyboard.
     */
    private void speechEvaluatorBegin() {
        isSpeekDone = false;
        mainHandler.postDelayed(mHintRunnable, 3000);
        mainHandler.postDelayed(mNovoiceRunnable, 6000);
        mainHandler.postDelayed(mNorecogRunnable, 7000);
        mBeginOfSpeech = System.currentTimeMillis();
    }

    /**
     * The volume is restored only when a recording was running; the done flag, timer removal, wave
     * stop and cancelling of both recognizers happen every time.
     */
    public void stopEvaluator() {
        logger.i("stopEvaluator()");
        if (isRecogSpeeking) {
            setVolumeHalf(false);
            if (getInfo != null) {
                Map<String, String> appIDs = new HashMap<>();
                appIDs.put("userid", getInfo.getStuId());
                appIDs.put("liveid", getInfo.getId());
                appIDs.put("volume", "1.0f");
                appIDs.put("where", "stopEvaluator");
                umsAgentDebugSys(LiveVideoConfig.LIVE_VOICE_VOLUME, appIDs);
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
     * 识别成功，显示识别出来的内容
     */
    protected void onEvaluatorSuccess(ResultEntity resultEntity, boolean isSpeechFinish) {
        logger.i("onEvaluatorSuccess():isSpeechFinish=" + isSpeechFinish);
        String voiceContent = SpeechRecognManager.getEvaluatorContent(getInfo, resultEntity.getCurString());

        checkEvaluatorContent(isSpeechFinish, voiceContent);
    }

    /**
     * Results are ignored once the session is done. Text over 40 characters is cut to 40 and
     * treated as final, so a 45-character partial result becomes a 40-character final one.
     * Non-empty text gets its first character upper-cased ("hello teacher" becomes "Hello
     * teacher", "a" becomes "A") and marks the next send as voice.
     */
    private void checkEvaluatorContent(boolean isSpeechFinish, String voiceContent) {
        if (!isSpeekDone) {
            if (voiceContent.length() > 40) {
                voiceContent = voiceContent.substring(0, 40);
                isSpeechFinish = true;
                isSpeekDone = true;
            }
            if (!"".equals(voiceContent)) {
                isVoiceMsgSend = false;
                if (voiceContent.length() > 1) {
                    voiceContent = voiceContent.substring(0, 1)
                            .toUpperCase()
                            + voiceContent.substring(1);
                } else {
                    voiceContent = voiceContent.toUpperCase();
                }
            }
            mVoiceContent = voiceContent;
            logger.i("=====speech evaluating" + voiceContent);
            // A final result moves the text to the keyboard, while a partial one updates the
            // preview and count, for example "(13/40)"; empty text changes neither.
            if (isSpeechFinish) {
                if (!TextUtils.isEmpty(voiceContent)) {
                    speechToKeyboard(voiceContent);
                }
            } else {
                if (!TextUtils.isEmpty(voiceContent)) {
                    tvMessageVoiceContent.setText(voiceContent);
                    tvMessageVoiceCount.setText("("
                            + tvMessageVoiceContent.getText().toString().length() + "/40)");
                }
            }
        }
    }

    /**
     * 评测出错时的动作
     */
    protected void onEvaluatorError(ResultEntity resultEntity) {
        logger.i("onEvaluatorError()");

        if (resultEntity.getErrorNo() == 1107) { // 没有开启权限
            logger.i("识别失败，请检查存储权限");
            XesToastUtils.showToast(mContext, "识别失败，请检查存储权限");
        } else if (resultEntity.getErrorNo() == 1101) {
            isRecogSpeeking = false;
            startVoiceInput();
            return;
        } else if (resultEntity.getErrorNo() == -1109) {
            logger.i("离线测评重新build，要取消到旧的");
            return;
        }
        btnMessageSwitch.performClick();
    }

    /**
     * Same status mapping as the older recognizer, but results come as ResultOnlineEntity and go
     * to the online handlers.
     */
    private void startRecogNew() {
        SpeechOnlineParamEntity speechParamEntity = SpeechRecognManager
                .getDefaultSpeechOnlineParam(getInfo, mVoiceFile.getPath(), mContext);
        speechManager.startRecog(speechParamEntity, new EvaluatorOnlineListener() {
            @Override
            public void onBeginOfSpeech() {
                logger.i("onBeginOfSpeech");
                speechEvaluatorBegin();
            }

            @Override
            public void onResult(ResultOnlineEntity resultEntity) {
                logger.i("onResult:status=" + resultEntity.getStatus() + ",errorNo="
                        + resultEntity.getErrorNo());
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
     * 识别成功，显示识别出来的内容
     */
    protected void onEvaluatorSuccessNew(ResultOnlineEntity resultEntity, boolean isSpeechFinish) {
        logger.i("onEvaluatorSuccess():isSpeechFinish=" + isSpeechFinish);

        String voiceContent = resultEntity.getCurString();
        if (!TextUtils.isEmpty(voiceContent)) {
            checkEvaluatorContent(isSpeechFinish, voiceContent);
        }
    }

    /**
     * 评测出错时的动作
     */
    protected void onEvaluatorErrorNew(ResultOnlineEntity resultEntity) {
        logger.i("onEvaluatorError()");

        if (resultEntity.getErrorNo() == 1107) { // 没有开启权限
            logger.i("识别失败，请检查存储权限");
            XesToastUtils.showToast(mContext, "识别失败，请检查存储权限");
        } else if (resultEntity.getErrorNo() == 1101) {
            isRecogSpeeking = false;
            startVoiceInput();
            return;
        } else if (resultEntity.getErrorNo() == -1109) {
            logger.i("离线测评重新build，要取消到旧的");
            return;
        }
        btnMessageSwitch.performClick();
    }

    /**
     * 转键盘
     */
    private void speechToKeyboard(String voiceContent) {
        stopEvaluator();
        rlMessageVoiceContent.setVisibility(View.GONE);
        vwvVoiceChatWave.setVisibility(View.GONE);
        tvMessageVoiceCount.setText("");
        rlMessageTextContent.setVisibility(View.VISIBLE);
        etMessageContent.setText(voiceContent);
        etMessageContent.requestFocus();
        etMessageContent.setSelection(etMessageContent.getText().toString().length());
        btnMessageSwitch
                .setBackgroundResource(R.drawable.live_business_msg_ps_voice_btn_enable_grey);
        ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);
        isVoice = false;
    }

    /**
     * A denied permission falls back to the keyboard with whatever was already typed; a grant
     * starts recording at once.
     */
    private void inspectMicPermission() {
        //权限检测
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
     * Created on the first upload and reused after that.
     */
    XesCloudUploadBusiness uploadBusiness;

    /**
     * Does nothing without getInfo; otherwise it uploads the latest recording and logs the
     * recognized text next to the text actually sent, adding the file URL on success or an empty
     * URL and "fail" on error.
     */
    private void uploadLOG(String sendmsg) {
        if (getInfo == null) {
            return;
        }
        final Map<String, String> mData = new HashMap<>();
        mData.put("userid", getInfo.getStuId());
        mData.put("liveid", getInfo.getId());
        mData.put("voicecontent", mVoiceContent);
        mData.put("sendmsg", sendmsg);
        uploadCloud(mVoiceFile.getPath(), new AbstractBusinessDataCallBack() {

            @Override
            public void onDataSucess(Object... objects) {
                // uploadCloud passes the XesCloudResult as the only argument on success.
                XesCloudResult result = (XesCloudResult) objects[0];
                String url = result.getHttpPath();
                mData.put("url", url);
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
     * Uploads the file to the LIVE_VOICE_CHAT cloud folder and maps the listener's success and
     * error onto the business callback; progress is ignored.
     */
    private void uploadCloud(String path, final AbstractBusinessDataCallBack callBack) {
        if (uploadBusiness == null) {
            uploadBusiness = new XesCloudUploadBusiness(mContext);
        }
        final CloudUploadEntity entity = new CloudUploadEntity();
        entity.setFilePath(path);
        String cloudPath = CloudDir.LIVE_VOICE_CHAT;
        entity.setCloudPath(cloudPath);
        entity.setType(2);
        uploadBusiness.asyncUpload(entity, new XesStsUploadListener() {


            @Override
            public void onProgress(XesCloudResult request, int progress) {

            }

            @Override
            public void onSuccess(XesCloudResult response) {
                logger.i("upload Success:" + response.getHttpPath());
                callBack.onDataSucess(response);
            }

            @Override
            public void onError(XesCloudResult request) {
                logger.e("upload Error:" + request.getErrorMsg());
                callBack.onDataFail(0, request.getErrorMsg());
            }
        });
    }


    /**
     * When the teacher allows speaking, open mic or public group speaking in the topic turns voice
     * input off. The "_f" keys are read when isFront is true. isClassReady, which gates marking,
     * is updated whatever the speaking state.
     */
    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean isCourseware, boolean
            isFront) {
        if (jsonObject != null) {
            if (teacherAllowSpeak) {
                boolean hasOpen = false;
                boolean readVoice = false;
                String linkMicKey = isFront ? "link_mic_f" : "link_mic";
                String videoMicKey = isFront ? "video_mic_f" : "video_mic";
                String groupSpeakKey = isFront ? "group_speak_f" : "group_speak";
                if (jsonObject.has(linkMicKey) || jsonObject.has(videoMicKey)) {
                    readVoice = true;
                    JSONObject video_mic = jsonObject
                            .optJSONObject(jsonObject.has(linkMicKey) ? linkMicKey : videoMicKey);
                    if (video_mic != null) {
                        if (video_mic.optBoolean("open", false)) {
                            hasOpen = true;
                        }
                    }
                }
                if (jsonObject.has(groupSpeakKey)) {
                    readVoice = true;
                    JSONObject group_speak = jsonObject
                            .optJSONObject(groupSpeakKey);
                    if (group_speak != null) {
                        // group_speak decides the result, keeping an earlier open mic: mic open
                        // false with pub true gives true, and mic open true with pub false stays
                        // true.
                        if (group_speak.optBoolean("pub") || hasOpen) {
                            hasOpen = true;
                        } else {
                            hasOpen = false;
                        }
                    }
                }
                // Voice state changes only if one of the keys was present and the result differs
                // from the state already applied.
                if (readVoice) {
                    if (mDisableVoice != hasOpen) {
                        mDisableVoice = hasOpen;
                        disableVoiceInput(hasOpen);
                    }
                }
            }
        }
        if (jsonObject != null) {
            isClassReady = "onclass".equals(jsonObject.optString("classmode"));
        }
    }

    /**
     * Event 133 and events 109 and 125 change voice availability; the others in this handler only
     * close the overlay. The hiding is posted to mainHandler, so the overlay is touched on that
     * handler's thread.
     */
    @Override
    public void onNotice(String channel, String type, JSONObject jsonObject, int eventId) {
        if (jsonObject == null) {
            return;
        }
        if (eventId == 133) {
            changeVoiceIput(jsonObject.optBoolean("pub"));
        } else if (eventId == 108 || eventId == 110 || eventId == 112 || eventId == 113
                || eventId == 115 || eventId == 116 || eventId == 119) {
            if (jsonObject.optBoolean("pub")) {
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        hideInput();
                    }
                });
            }
        } else if (eventId == 106) {
            {
                if (jsonObject.optBoolean("open", false)) {
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            hideInput();
                        }
                    });
                }
            }
        } else if (eventId == 107) {
            {
                String apply = jsonObject.optString("status");
                // Counts as open only when the status text is exactly "1".
                boolean open = !TextUtils.isEmpty(apply) && TextUtils.equals("1", apply);
                if (open) {
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            hideInput();
                        }
                    });
                }
            }
        } else if (eventId == 109) {
            // Status 1 disables voice and 2 enables it; any other status leaves it as it is.
            int status = jsonObject.optInt("status");
            if (status == 1) {
                changeVoiceIput(true);
            } else if (status == 2) {
                changeVoiceIput(false);
            }
        } else if (eventId == 125) {
            int status = jsonObject.optInt("status");
            if (status == 1) {
                changeVoiceIput(true);
            } else if (status == 2) {
                changeVoiceIput(false);
            }
        } else if (eventId == 117) {
            int status = jsonObject.optInt("status");
            if (status == 1 || status == 2) {
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        hideInput();
                    }
                });
            }
        }
    }

    /**
     * 改变语音输入状态
     */
    protected void changeVoiceIput(boolean disableVoice) {
        if (mDisableVoice != disableVoice) {
            mDisableVoice = disableVoice;
            disableVoiceInput(disableVoice);
        }
    }

    /**
     * Goes on only when the switch button's enabled state must change: it returns when disabling
     * an already disabled button or enabling an already enabled one. Disabling also closes the
     * overlay and dims both voice buttons to 0.6 alpha.
     */
    protected void disableVoiceInput(final boolean disable) {
        if (teacherAllowSpeak) {
            if (btnMessageSwitch == null || (btnMessageSwitch.isEnabled() != disable)) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the posted runnable because onopenchat may change it
                    // before the runnable runs.
                    if (teacherAllowSpeak) {
                        if (disable) {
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
    public int[] getNoticeFilter() {
        return new int[0];
    }

    /**
     * A voice question turns speech input off until submitOrEndVoiceQuestion turns it back on; the
     * mDisableVoice check makes repeated calls do nothing.
     */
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
     * isOpenChat is stored at once, but the input state changes on the main handler. A disabled
     * irc state overrides openchat and mutes input; otherwise openchat decides, and isTalk adds a
     * system message whose wording depends on whether mode is "in-class".
     */
    @Override
    public void onopenchat(final boolean openchat, String mode, final boolean isTalk) {
        this.isOpenChat = openchat;

        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (ircState.isDisable()) {
                    setInputState(false, "老师已禁言");
                    teacherAllowSpeak = false;
                } else {
                    if (openchat) {
                        setInputState(true, "说点什么");
                        teacherAllowSpeak = true;
                    } else {
                        setInputState(false, "聊天区已关闭");
                        teacherAllowSpeak = false;
                    }

                    if (isTalk) {
                        if ("in-class".equals(mode)) {
                            String text = openchat ? "主讲老师开启了发言功能，你可以发言了" : "主讲老师关闭了发言功能，请认真听课";
                            addMessage(SYSTEM_TIP, 3, text, "");
                        } else {
                            String text = openchat ? "辅导老师开启了发言功能，你可以发言了" : "辅导老师关闭了发言功能，请认真听课";
                            addMessage(SYSTEM_TIP, 3, text, "");
                        }
                    }
                }
            }
        });
    }

    /**
     * Any mode change closes the overlay; the mark button is shown only in class mode when marking
     * is enabled, and the message-type selector is hidden in "in-class" mode but not shown again
     * here.
     */
    @Override
    public void onModeChange(String teacherId, String mode, boolean isPresent) {
        if (getInfo != null) {
            hideInput();
        }
        if (isShowMarkUnknow) {
            if (isInClassMode(mode)) {
                setUnknowBtnVisiable(View.VISIBLE);
            } else {
                setUnknowBtnVisiable(View.GONE);
            }
        }
        if ("in-class".equals(mode) && tvSelectMsgType != null) {
            tvSelectMsgType.setVisibility(View.GONE);
        }
    }

    /**
     * The player fragment is found once through ProxUtil and kept; half volume is 0.5 on both
     * channels, full is 1.0.
     */
    private void setVolumeHalf(boolean isHalf) {
        if (videoFragment == null) {
            videoFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        }
        if (videoFragment != null) {
            if (isHalf) {
                videoFragment.setVolume(0.5f, 0.5f);
            } else {
                videoFragment.setVolume(1f, 1f, null);
            }
        }
    }

    private void debugLog(String eventId, Map<String,String> appIDs){
        umsAgentDebugSys(eventId, appIDs);
    }

    @Override
    public void onModeChange(String mode) {
        super.onModeChange(mode);
        if (isShowMarkUnknow) {
            if (isInClassMode(mode)) {
                setUnknowBtnVisiable(View.VISIBLE);
            } else {
                setUnknowBtnVisiable(View.GONE);
            }
        }
    }

    /**
     * The voice button and the mark button share one slot: the voice button is hidden whenever the
     * mark button is visible.
     */
    private void resetMarkUnknowAndHotWordLayout() {
        if (ivVoiceword != null && tvUnknow != null) {

            if (tvUnknow.getVisibility() == View.VISIBLE) {
                ivVoiceword.setVisibility(View.GONE);
            } else {
                ivVoiceword.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The change is posted to the main handler; if the activity is gone when showing, it returns
     * before the slot layout is reset.
     */
    private void setUnknowBtnVisiable(final int visiable) {
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tvUnknow != null) {
                    tvUnknow.setVisibility(visiable);
                    if (visiable == View.VISIBLE) {
                        if (liveVideoActivity == null || liveVideoActivity.isDestroyed() || liveVideoActivity.isFinishing()) {
                            return;
                        }
                        showUnknowTips(tvUnknow);
                    }
                }
                resetMarkUnknowAndHotWordLayout();
            }
        });
    }

    @Override
    protected void onMarkShow() {
        super.onMarkShow();
        String mode = liveMessageBll.getLiveBll2().getMode();
        if (isInClassMode(mode)) {
            setUnknowBtnVisiable(View.VISIBLE);
        }
    }

    //***************************************防“抖”限制*************************
    @Override
    protected void onMarkStart() {
        // Starts a three-second block on repeated marking; onMarkFail lifts it at once and removes
        // the pending reset.
        super.onMarkStart();
        startMarkDelayTime();
    }

    @Override
    protected void onMarkFail() {
        super.onMarkFail();
        stopMarkDelayTime();
    }

    private void startMarkDelayTime() {
        isClickDelay = true;
        LiveMainHandler.postDelayed(mMarkRunnable, 3000);
    }

    private void stopMarkDelayTime() {
        isClickDelay = false;
        LiveMainHandler.removeCallbacks(mMarkRunnable);
    }

    private final Runnable mMarkRunnable =
            new Runnable() {
                @Override
                public void run() {
                    isClickDelay = false;
                }
            };

    /**
     * A style-1 message builds a new hint popup, placed at y3 plus the message header height and
     * as wide as x4 - x3, unless teacher-only mode is on; the previous popup is removed first.
     */
    @Override
    public void addMessage(String name, int nameStyle, String msg, String ip) {
        super.addMessage(name, nameStyle, msg, ip);
        if (nameStyle == 1) {
            if (mChatState != CHAT_STATE_TEACHER) {
                if (tutorMsgHintPager != null) {
                    liveViewAction.removeView(tutorMsgHintPager.getRootView());
                }
                tutorMsgHintPager = new TutorMsgHintPager(mContext, liveViewAction, getInfo);
                LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();
                tutorMsgHintPager.initData(liveVideoPoint.y3 + rlMessageTop.getMeasuredHeight(), liveVideoPoint.x4 - liveVideoPoint.x3);
                tutorMsgHintPager.setShowMsg(name, msg);
            }
        }
    }

    @Override
    public void onSystemNotice(JSONObject object) {

    }

    /**
     * Teacher-only posts ForumInteractionEvent with false and logs on a new thread. Choosing all
     * from teacher-only reverses this; all always adds a system message and calls changeChatMode.
     * mChatState is assigned last so the all branch can still see the previous state.
     */
    public void switchChatState(int state) {
        switch (state) {
            case CHAT_STATE_TEACHER:
                if (contextLiveAndBackDebug == null) {
                    contextLiveAndBackDebug = ProxUtil.getProxUtil().get
                            (mContext, LiveAndBackDebug
                                    .class);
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
                addMessage(SYSTEM_TIP, 3, "只看老师", "");
                break;
            case CHAT_STATE_ALL:
                if (mChatState == CHAT_STATE_TEACHER) {
                    if (contextLiveAndBackDebug == null) {
                        contextLiveAndBackDebug = ProxUtil.getProxUtil().get
                                (mContext, LiveAndBackDebug
                                        .class);
                    }
                    if (contextLiveAndBackDebug != null) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                LiveRoomLog.switchToLecturer(contextLiveAndBackDebug, false);
                            }
                        }).start();
                    }
                    EventBus.getDefault().post(new ForumInteractionEvent<>(1, true));
                    addMessage(SYSTEM_TIP, 3, "关闭只看老师", "");
                }
                addMessage(SYSTEM_TIP, 3, "查看本班聊天消息", "");
                IForumInteractionAction forumInteractionAction = ProxUtil.getProvide(mContext, IForumInteractionAction.class);
                if (forumInteractionAction != null) {
                    forumInteractionAction.changeChatMode(state);
                }
                break;
        }
        mChatState = state;
    }

    @Override
    public void hintJustTeacherMsg(boolean hint) {

    }

    /**
     * rlInfo spans x3 to x4, aligned right, from y3 at the top to y2 from the bottom; with
     * screenWidth 1920, x3 1440 and x4 1920 it is 480 wide with rightMargin 0. Each margin is
     * written only when it changed.
     */
    @Override
    public void setVideoLayout(LiveVideoPoint liveVideoPoint) {
        {
            int width = liveVideoPoint.x4 - liveVideoPoint.x3;
            RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) rlInfo.getLayoutParams();
            if (width != layoutParams3.width || layoutParams3.rightMargin != liveVideoPoint.screenWidth - liveVideoPoint.x4) {
                layoutParams3.width = width;
                layoutParams3.rightMargin = liveVideoPoint.screenWidth - liveVideoPoint.x4;
                layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                LayoutParamsUtil.setViewLayoutParams(rlInfo, layoutParams3);
            }
            ViewGroup.MarginLayoutParams params3 = (ViewGroup.MarginLayoutParams) rlInfo.getLayoutParams();
            if (liveVideoPoint.y3 != params3.topMargin) {
                params3.topMargin = liveVideoPoint.y3;
                LayoutParamsUtil.setViewLayoutParams(rlInfo, params3);
                logger.d("initView:width=" + liveVideoPoint.getRightMargin() + "," + liveVideoPoint.y3);
            }

            int bottomMargin = liveVideoPoint.y2;
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) rlInfo.getLayoutParams();
            if (marginLayoutParams.bottomMargin != bottomMargin) {
                marginLayoutParams.bottomMargin = bottomMargin;
                LayoutParamsUtil.setViewLayoutParams(rlInfo, marginLayoutParams);
            }
        }
    }

    /**
     * Acts only when the enabled state actually changes; enabling restores full alpha and then
     * applies any voice ban still recorded in mDisableVoice, while disabling closes the overlay
     * and dims the controls.
     */
    @Override
    protected void swInputState(boolean isSet, String text) {
        mLogtf.d("LivePsMsgPager:swInputState:" + isSet + ":" + text);
        if (tvInputMsg == null || ivHotword == null || ivVoiceword == null) {
            return;
        }
        if (tvInputMsg.isEnabled() != isSet) {
            tvInputMsg.setText(text);
            tvInputMsg.setEnabled(isSet);
            ivHotword.setEnabled(isSet);
            ivVoiceword.setEnabled(isSet);
            if (isSet) {
                tvInputMsg.setTextColor(mContext.getResources().getColor(R.color.COLOR_CC975D));
                ivHotword.setAlpha(1.0f);
                ivVoiceword.setAlpha(1.0f);

                // Enabling ivVoiceword above would otherwise undo a voice ban still in force, so
                // it is applied again here.
                if (mDisableVoice) {
                    disableVoiceInput(true);
                }
            } else {
                hideInput();
                ivHotword.setAlpha(0.6f);
                ivVoiceword.setAlpha(0.6f);
                tvInputMsg.setTextColor(mContext.getResources().getColor(R.color.COLOR_66CC975D));
            }
        }
    }

}
