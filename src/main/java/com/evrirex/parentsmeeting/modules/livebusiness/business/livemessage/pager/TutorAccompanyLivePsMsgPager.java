/*
 * Runs the chat column and message input for a tutor-accompanied live class, covering the message
 * list, typed and emoji input, the hot-word and message-type popups, and speech-to-text input. The
 * constructor inflates the views and posts listener and data setup to the main handler; the chosen
 * recognizer then feeds partial and final text into the voice area until it hands the text to the
 * edit box for sending. Several flags are shared across keyboard, voice and recognition callbacks:
 * isVoice, isRecogSpeeking, isSpeekDone, mDisableVoice and teacherAllowSpeak. Teacher notices,
 * topics and room-mode changes can hide the input or enable and disable voice entry at any time.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.bll.IForumInteractionAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.ForumInteractionEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.LookAtMsgTypeAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.PsMsgAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LookAtMsgTypeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.item.PsHotWordsItem;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.ISmallEnglishLiveMsg;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.RecyclerViewDivider;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.SpeechRecognManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.CreatePageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.VoiceSpeechEvent;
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
 * The message column is placed over the video area by setVideoLayout. The input bar is a separate
 * view added through liveViewAction, so it can span the full width while the keyboard or emoji
 * panel is open.
 */
public class TutorAccompanyLivePsMsgPager extends BigLiveBaseMsgPager implements NoticeAction, ISmallEnglishLiveMsg {
    private Activity liveVideoActivity;
    private PsMsgAdapter messageAdapter;
    private ListView lvMessage;
    /**
     * Set while a finger is down on the message list. displayMsg and refreshAllMsg skip
     * auto-scrolling to the newest message while it is set, so the user's scroll position is not
     * lost.
     */
    private boolean isTouch = false;
    private ImageView ivHotword;
    private ImageView ivVoiceword;
    private Button btMessageSend;
    ListView lvCommonWord;
    private TextView tvInputMsg;
    private TextView tvSelectMsgType;
    private PopupWindow mCommonWordWindow;
    private PopupWindow mMsgTypeWindow;
    /**
     * Last computed window position of whichever popup was shown most recently; the message-type
     * and hot-word popups both overwrite it.
     */
    private int mPopWinOffX;
    private int mPopWinOffY;
    private int messageSize = 0;
    private SpeechUtils speechUtils;
    private SpeechManager2 speechManager;
    /**
     * Set once recognition is stopped or the 40-character limit is hit. checkEvaluatorContent
     * ignores any result that arrives after that, so late callbacks cannot overwrite text already
     * handed to the keyboard.
     */
    private boolean isSpeekDone = false;
    /**
     * True from the moment the delayed start runnable calls startEvaluator until recognition
     * stops. It stops a second start from being scheduled, and it decides whether the player
     * volume must be restored.
     */
    private boolean isRecogSpeeking = false;
    /**
     * Latest recognized text after truncation and capitalization. An empty value means nothing was
     * recognized yet, which is what the 3, 6 and 7 second hint runnables test.
     */
    private String mVoiceContent = "";
    XesCloudUploadBusiness uploadBusiness;
    /**
     * 语音识别的失败提示
     */
    private boolean mSpeechFailStart;
    /**
     * Toast text shown when the old recognizer is used for an English class and its offline model
     * is not ready; initSpeechRecognizer replaces it when preparation fails.
     */
    private String mSpeechFail = "模型正在启动，请稍后";
    /**
     * Content colors passed with nameColors to PsMsgAdapter; the array is filled in initData.
     */
    private int[] msgColors;

    /**
     * Voice-area hints. The first is shown when recording starts in an English class. The second
     * is shown after 3 seconds without text, and the third after 6 seconds.
     */
    private static final String VOICE_RECOG_HINT = "语音录入中请大声说英语";
    private static final String VOICE_RECOG_NOVOICE_HINT = "抱歉没听清，请大点声重说哦";
    private static final String VOICE_RECOG_NORECOG_HINT = "请手动输入或重说";

    /**
     * Chooses between SpeechManager2 (true) and SpeechUtils (false). initData sets it from the
     * "liveChatReco" remote configuration before any voice input can start.
     */
    private boolean isUseNewRecognizer = true;
    private FrameLayout mVideoInterContainer;

    private final LiveViewAction liveViewAction;
    /**
     * Counts successful sends of any kind; reported with mVoiceMsgCount in the chat statistics
     * logged by onDestroy.
     */
    private int mMsgCount = 0;
    private int mVoiceMsgCount = 0;
    /**
     * Set to false when recognition produces non-empty text. The next successful send then counts
     * as a voice message, uploads the recording and sets the flag back to true.
     */
    private boolean isVoiceMsgSend = true;
    /**
     * True while the input is in voice mode. The switch button reads it to decide which way to
     * toggle.
     */
    private boolean isVoice = true;
    private LiveAndBackDebug contextLiveAndBackDebug;
    /**
     * Last known voice-input block state, driven by topics, notices and voice questions.
     * swInputState re-applies it when the input is enabled again.
     */
    private boolean mDisableVoice;
    /**
     * Text left in the edit box when hideInput last ran. It is restored when switching from voice
     * to keyboard without any recognized text.
     */
    private String mMsgContent = "";
    /**
     * 老师许可发言
     */
    private boolean teacherAllowSpeak = true;
    private BasePlayerFragment videoFragment;
    private TutorMsgHintPager tutorMsgHintPager;

    private View rlInfo;
    private BaseLiveMediaControllerBottom liveMediaControllerBottom;
    private View rlMessageContent;
    /**
     * 语音/键盘切换按钮
     */
    private Button btnMessageSwitch;
    /**
     * 点击空白处收起输入
     */
    private View viewBlank;
    /**
     * 输入字数
     */
    private TextView tvInputCount;
    /**
     * 波浪
     */
    private LineWaveVoiceExtendView vwvVoiceChatWave;
    /**
     * 语音输入区域
     */
    private View rlMessageVoiceContent;
    private TextView tvMessageVoiceContent;
    private TextView tvMessageVoiceCount;

    private LookAtMsgTypeAdapter lookAtMsgTypeAdapter;

    /**
     * 当前聊天频道, {@link #CHAT_STATE_ALL}  {@link #CHAT_STATE_TEACHER}
     */
    private int mChatState = CHAT_STATE_ALL;
    /**
     * 全部聊天切换全部聊天channel
     */
    private static final int CHAT_STATE_ALL = 1;
    /**
     * 只看老师切换老师channel
     */
    private static final int CHAT_STATE_TEACHER = 0;

    /**
     * 文字输入区域
     */
    private View rlMessageTextContent;
    private View inputLayout;
    private RelativeLayout rlMessageTop;
    private LinearLayout llTabContainer;
    private ImageView ivExpressionCancle;


    /**
     * Cache directory for voice recordings; initData empties and recreates it, so recordings from
     * earlier sessions do not accumulate.
     */
    private File dir;
    /**
     * Recording of the current recognition session. It is created in startEvaluator and uploaded
     * by uploadLOG when the recognized text is sent.
     */
    File mVoiceFile;
    /**
     * True while the emoji panel, not the soft keyboard, is open. The keyboard listener then
     * leaves the input margins alone, so the panel keeps its full-width layout.
     */
    private boolean mSwitchToPanel;
    /**
     * Pending 300 ms delayed start of recognition; hideInput cancels it so a dismissed input never
     * starts recording.
     */
    private Runnable voiceInputRunnable;
    private LogToFile mLogtf;
    private ArrayList<EmojiBean> mHotWordRes = EmojiHelper.getHotWordList();

    public TutorAccompanyLivePsMsgPager(Context context, KeyboardUtil.OnKeyboardShowingListener keyboardShowingListener,
                                        LiveAndBackDebug contextLiveAndBackDebug,
                                        BaseLiveMediaControllerBottom liveMediaControllerBottom, BaseLiveMediaControllerTop liveMediaControllerTop,
                                        ArrayList<LiveMessageEntity> liveMessageEntities,
                                        ArrayList<LiveMessageEntity> onlineHands, LiveViewAction liveViewAction, LiveGetInfo getInfo) {
        // The fourth argument starts the base pager in the all-messages channel, which matches
        // mChatState's initial value.
        super(context, false, liveMediaControllerTop, CHAT_STATE_ALL);
        // The context must be an Activity: the cast fails otherwise, and it is also used for the
        // record-audio permission check and keyboard attachment.
        this.liveVideoActivity = (Activity) context;
        // liveViewAction and getInfo are assigned before initView because initView adds the input
        // layout through liveViewAction.
        this.liveViewAction = liveViewAction;
        this.getInfo = getInfo;
        initView();

        this.liveMediaControllerBottom = liveMediaControllerBottom;
        this.liveMediaControllerTop = liveMediaControllerTop;
        this.keyboardShowingListener = keyboardShowingListener;
        this.liveMessageEntities = liveMessageEntities;
        mLogtf = new LogToFile(context, TAG);
        // 名称颜色，0 我，3 系统通知
        Resources resources = context.getResources();
        nameColors[0] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_MYINE);
        nameColors[1] = resources.getColor(R.color.COLOR_MSG_PS_CONTENT);
        nameColors[2] = resources.getColor(R.color.COLOR_MSG_PS_CONTENT);
        nameColors[3] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_SYS);
        SYSTEM_TIP = "系统通知";
        CHAT_CLOSE = "聊天区已关闭";
        // Listener and data setup run on a later main-loop pass, after the constructor has stored
        // the bottom controller and the message list that these steps dereference.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                initBottomControl();
                initListener();
                initData();
            }
        });
        // Runs synchronously with the current video geometry, so the column is positioned before
        // the posted setup runs.
        setVideoLayout(LiveVideoPoint.getInstance());
    }

    /**
     * 加载子view
     *
     * @return
     */
    @Override
    public View initView() {
        // Inflates two separate trees: mView holds the message list and its bottom buttons, while
        // inputLayout holds the edit box, voice area and emoji panel and sits at the message-input
        // level.
        mView = View.inflate(mContext, getRootLayoutResId(), null);
        inputLayout = View.inflate(mContext, R.layout.live_business_ps_msg_input_small_english, null);
        RelativeLayout.LayoutParams layoutParamsRight = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Horizontal margins match the video area so the idle input bar lines up with the video;
        // keyboard and panel callbacks set them to 0 while open.
        layoutParamsRight.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
        layoutParamsRight.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
        liveViewAction.addView(LiveVideoLevel.LEVEL_MSG_INPUT, inputLayout, layoutParamsRight);
        viewBlank = inputLayout.findViewById(R.id.v_blank);
        // Touching the blank area hides all input; returning false lets the touch continue to the
        // views underneath.
        viewBlank.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideInput();
                return false;
            }
        });
        lvMessage = (ListView) mView.findViewById(R.id.lv_livevideo_message);
        rlInfo = mView.findViewById(R.id.rl_livevideo_info);

        rlMessageContent = inputLayout.findViewById(R.id.rl_livevideo_message_content2);
        etMessageContent = (EditText) inputLayout.findViewById(R.id.et_livevideo_message_content);
        ivMessageExpress = (ImageView) inputLayout.findViewById(R.id.bt_livevideo_message_express);
        btMessageSend = (Button) inputLayout.findViewById(R.id.bt_livevideo_message_send);
        tvInputMsg = (TextView) mView.findViewById(R.id.live_business_tv_msg_input);
        tvInputCount = (TextView) inputLayout.findViewById(R.id.live_business_tv_input_words_count);
        ivHotword = (ImageView) mView.findViewById(R.id.live_business_tv_hot_word);
        ivVoiceword = (ImageView) mView.findViewById(R.id.live_business_iv_voice_word);
        rlMessageTop = (RelativeLayout) mView.findViewById(R.id.rl_livevideo_message_top);
        llTabContainer = (LinearLayout) mView.findViewById(R.id.ll_tab_container);

        mVideoInterContainer = (FrameLayout) mView.findViewById(R.id.fl_video_area_container);

        switchFSPanelLinearLayout = (KPSwitchFSPanelLinearLayout) inputLayout.findViewById(R.id.rl_livevideo_message_panelroot);
        ivExpressionCancle = (ImageView) inputLayout.findViewById(R.id.iv_live_business_message_expression_cancle);

        int screenWidth = XesScreenUtils.getScreenWidth();
        int screenHeight = XesScreenUtils.getScreenHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlInfo.getLayoutParams();
        // Initial size relative to a 1280 by 720 layout; for example a 1920 by 1080 screen gives
        // width 480 and top margin 1080 - 720 = 360. setVideoLayout replaces these values from the
        // real video rectangle.
        layoutParams.width = (int) (screenWidth * 320f / 1280);
        layoutParams.topMargin = screenHeight - (int) (screenHeight * 480f / 720);
        // The voice views are looked up from the live-video module's resources. The second lookups
        // of the wave view and switch button overwrite the earlier assignments, so the live-video
        // module's views are the ones kept.
        btnMessageSwitch = (Button) inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.btn_livevideo_small_english_message_switch);
        vwvVoiceChatWave = (LineWaveVoiceExtendView) inputLayout.findViewById(R.id.vwv_livevideo_voicechat_wave);
        vwvVoiceChatWave.setLineColors(new int[]{0x33E02727, 0xCCE02727, 0xCCE02727, 0xCCE02727, 0xCCE02727, 0xCCE02727, 0xCCE02727, 0x33E02727});
        rlMessageVoiceContent = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.rl_livevideo_small_english_voice_message_content);
        tvMessageVoiceContent = (TextView) inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.tv_livevideo_voicechat_content);
        tvMessageVoiceCount = (TextView) inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.tv_livevideo_voicechat_word_count);
        vwvVoiceChatWave = (LineWaveVoiceExtendView) inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.vwv_livevideo_voicechat_wave);
        btnMessageSwitch = (Button) inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.btn_livevideo_small_english_message_switch);
        rlMessageTextContent = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.rl_livevideo_small_english_text_message_content);
        return mView;
    }

    /**
     * Protected so a subclass can supply a different root layout; initView inflates whatever this
     * returns.
     */
    protected int getRootLayoutResId() {
        return R.layout.live_business_ps_msg_layout_tutor_accompany;
    }

    private void initBottomControl() {
        ((ILiveControlBottom) liveMediaControllerBottom).setOnShowListener(new OnControlBottomListener() {
            @Override
            public void onShow(boolean isVisiable) {
                if (!isVisiable) {
                    if (mMsgTypeWindow != null && mMsgTypeWindow.isShowing()) {
                        mMsgTypeWindow.dismiss();
                    }
                }
            }
        });
        tvSelectMsgType = (TextView) liveMediaControllerBottom.findViewById(R.id.live_business_tv_select_msg_type);
        // If the bottom bar has no message-type selector, the channel popup is never wired, and
        // the pager stays in the all-messages channel.
        if (tvSelectMsgType == null) {
            return;
        }
        tvSelectMsgType.setVisibility(View.VISIBLE);
        tvSelectMsgType.setText("全部消息");
        //全部消息、只看xx老师
        tvSelectMsgType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built lazily on first click; initMsgTypePopupWindow measures its
                // content, so the height used in the offset below is already known.
                if (mMsgTypeWindow == null) {
                    initMsgTypePopupWindow();
                }
                if (mMsgTypeWindow.isShowing()) {
                    mMsgTypeWindow.dismiss();
                } else {
                    int[] location = new int[2];
                    tvSelectMsgType.getLocationInWindow(location);
                    // Positions the popup above the selector, shifted left by half its width and
                    // overlapping it by 3 dp. For example, selector at (800, 600), 100 px wide,
                    // popup 150 px tall, 3 dp = 9 px gives (750, 459).
                    int offX = location[0] - tvSelectMsgType.getMeasuredWidth()/2;
                    int offY = location[1] - mMsgTypeWindow.getContentView().getMeasuredHeight()+XesDensityUtils.dp2px(3);
                    mPopWinOffX = offX;
                    mPopWinOffY = offY;
                    mMsgTypeWindow.showAtLocation(tvSelectMsgType, Gravity.NO_GRAVITY, mPopWinOffX, mPopWinOffY);
                }
            }
        });
    }

    /**
     * 初始化弹窗列表
     */
    private void initMsgTypePopupWindow() {
        // The popup is focusable, has a transparent background and can be touched outside, so
        // tapping anywhere else dismisses it.
        View popView = View.inflate(mContext, R.layout.live_business_ps_msg_type_popwindow_layout_3v3, null);
        mMsgTypeWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mMsgTypeWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mMsgTypeWindow.setOutsideTouchable(true);
        RecyclerView rvMsgType = (RecyclerView) popView.findViewById(R.id.live_business_rv_msg_type);
        rvMsgType.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // Two fixed entries, with all messages initially selected to match mChatState.
        final ArrayList<LookAtMsgTypeEntity> lookAtMsgTypeList = new ArrayList<>();
        lookAtMsgTypeList.add(new LookAtMsgTypeEntity("全部消息", CHAT_STATE_ALL, true));
        lookAtMsgTypeList.add(new LookAtMsgTypeEntity("只看老师", CHAT_STATE_TEACHER));
        lookAtMsgTypeAdapter = new LookAtMsgTypeAdapter(lookAtMsgTypeList, new LookAtMsgTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LookAtMsgTypeEntity lookAtMsgTypeEntity) {
                // Picking the channel already in use only closes the popup, so no duplicate system
                // message or channel log is produced.
                if (mChatState == lookAtMsgTypeEntity.getChatState()) {
                    mMsgTypeWindow.dismiss();
                    return;
                }
                // Exactly one entry ends up selected: the one whose chat state matches the clicked
                // entry.
                for (LookAtMsgTypeEntity lookAtMsgType : lookAtMsgTypeList) {
                    lookAtMsgType.setSelect(lookAtMsgTypeEntity.getChatState() == lookAtMsgType.getChatState());
                }
                lookAtMsgTypeAdapter.notifyDataSetChanged();
                mMsgTypeWindow.dismiss();
                //设置当前看的老师名字
                tvSelectMsgType.setText(lookAtMsgTypeEntity.getLookAtMsg());
                String channel = "";
                // The string sent to the channel-switch log: "class" for all messages,
                // "onlyTeacher" for teacher-only.
                switch (lookAtMsgTypeEntity.getChatState()) {
                    case CHAT_STATE_ALL:
                        channel = "class";
                        break;
                    case CHAT_STATE_TEACHER:
                        channel = "onlyTeacher";
                        break;
                }
                MainClassThreeLog.logSwitchChannel(contextLiveAndBackDebug, channel);
                switchChatState(lookAtMsgTypeEntity.getChatState());
            }
        });
        rvMsgType.setAdapter(lookAtMsgTypeAdapter);
        rvMsgType.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, mContext.getResources().getColor(R.color.COLOR_1A878E9A)));
        // Measuring with unspecified specs gives the content a measured size before the window is
        // ever shown, which the click handler's offset math needs.
        popView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    @Override
    public void initListener() {
        etMessageContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Updates the word counter and send-button state on every edit, counting with
                // EmojiHelper.getTextLength instead of the raw character count.
                updateInputwrodsNum(EmojiHelper.getTextLength(s));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tvInputMsg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens keyboard input: shows the input container, the blank dismiss area and the
                // text row, and sets the switch button to its voice icon so the next tap goes to
                // voice.
                inputBoxClick();
                mLogtf.d("SmallEnglishLivePsMsgPager:tvInputMsg:onClick");
                btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_voice_btn_enable_grey);
                liveMediaControllerBottom.onChildViewClick(v);
                rlMessageContent.setVisibility(View.VISIBLE);
                viewBlank.setVisibility(View.VISIBLE);
                rlMessageTextContent.setVisibility(View.VISIBLE);
                etMessageContent.requestFocus();
                // Refreshes the counter from the current text, because the box may still hold text
                // restored from an earlier session.
                updateInputwrodsNum(EmojiHelper.getTextLength(etMessageContent.getText()));
                KPSwitchConflictUtil.showKeyboard(switchFSPanelLinearLayout, etMessageContent);
            }
        });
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
                    int[] location = new int[2];
                    ivHotword.getLocationInWindow(location);
                    // Right-aligns the popup with the hot-word icon plus 5 dp and lifts it above
                    // the icon, overlapping by 3 dp. For example, icon at x 900 and 60 px wide,
                    // popup 300 px wide, 5 dp = 15 px gives offX 900 - 300 + 60 + 15 = 675.
                    int offX = location[0] - mCommonWordWindow.getContentView().getMeasuredWidth()
                            + ivHotword.getMeasuredWidth()
                            + XesDensityUtils.dp2px(5);
                    int offY = location[1] - mCommonWordWindow.getContentView().getMeasuredHeight() + XesDensityUtils.dp2px(3);

                    mPopWinOffX = offX;
                    mPopWinOffY = offY;
                    mCommonWordWindow.showAtLocation(ivHotword, Gravity.NO_GRAVITY, mPopWinOffX, mPopWinOffY);
                }
            }
        });
        etMessageContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Treats both the IME send action and a hardware Enter as send. Only a null event
                // or key-down triggers the click, so the Enter key's down and up events send once,
                // and returning true consumes both.
                if ((actionId == EditorInfo.IME_ACTION_SEND) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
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
                // Only the down, up and cancel actions change isTouch; moves keep the flag as it
                // was.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isTouch = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isTouch = false;
                }
                return false;
            }
        });

        //当键盘弹出隐藏的时候会 出现回调
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Attached after a 10 ms post rather than right away; the listener also forwards
                // every show or hide to the keyboardShowingListener passed to the constructor.
                mKeyboardLayoutListener = KeyboardUtil.attach((Activity) mContext, switchFSPanelLinearLayout, new KeyboardUtil.OnKeyboardShowingListener() {
                    @Override
                    public void onKeyboardShowing(boolean isShowing) {
                        logger.i("onKeyboardShowing:isShowing=" + isShowing);
                        keyboardShowing = isShowing;
                        keyboardShowingListener.onKeyboardShowing(keyboardShowing);
                        // A showing keyboard means the emoji panel is closed, so the panel flag is
                        // cleared and the emoji button shows its emoji icon again.
                        if (keyboardShowing) {
                            ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);
                            mSwitchToPanel = false;
                        }
                        if (getInfo != null && inputLayout != null) {
                            // While the emoji panel is open, a keyboard-hidden callback must not
                            // restore the video margins, because the panel is still on screen at
                            // full width.
                            if (mSwitchToPanel) {
                                return;
                            }
                            RelativeLayout.LayoutParams rlInputRightParam = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
                            // With the keyboard up the input bar spans the full screen (margins
                            // 0). With it down the video-area margins come back. Each branch
                            // writes only when the margin actually differs, to avoid needless
                            // relayouts.
                            if (isShowing && rlInputRightParam.rightMargin != 0) {
                                rlInputRightParam.rightMargin = 0;
                                rlInputRightParam.leftMargin = 0;
                                LayoutParamsUtil.setViewLayoutParams(inputLayout, rlInputRightParam);

                            } else if (!isShowing && (rlInputRightParam.rightMargin != LiveVideoPoint.getInstance().getRightMargin())) {
                                rlInputRightParam.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
                                rlInputRightParam.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                                LayoutParamsUtil.setViewLayoutParams(inputLayout, rlInputRightParam);
                            }
                        }
                    }
                });
                // Lets the emoji button toggle between the emoji panel and the soft keyboard
                // without the two fighting over the same space.
                KPSwitchConflictUtil.attach(switchFSPanelLinearLayout, ivMessageExpress,
                        etMessageContent, new KPSwitchConflictUtil.SwitchClickListener() {
                            @Override
                            public void onClickSwitch(boolean switchToPanel) {
                                mSwitchToPanel = switchToPanel;
                                // Opening the panel logs emoji use and drops focus from the edit
                                // box; returning to the keyboard refocuses it.
                                if (switchToPanel) {
                                    uploadEmojiLog();
                                    ivMessageExpress.setImageResource(R.drawable.live_business_msg_ps_keyboard_icon_grey);
                                    etMessageContent.clearFocus();
                                } else {
                                    ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);
                                    etMessageContent.requestFocus();
                                }
                                if (getInfo != null && inputLayout != null) {
                                    RelativeLayout.LayoutParams rlInputRightParam = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
                                    // Same margin rule as the keyboard listener: full width while
                                    // the panel is shown, video margins when it closes.
                                    if (switchToPanel && rlInputRightParam.rightMargin != 0) {
                                        rlInputRightParam.rightMargin = 0;
                                        rlInputRightParam.leftMargin = 0;
                                        LayoutParamsUtil.setViewLayoutParams(inputLayout, rlInputRightParam);

                                    } else if (!switchToPanel && (rlInputRightParam.rightMargin != LiveVideoPoint.getInstance().getRightMargin())) {
                                        rlInputRightParam.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
                                        rlInputRightParam.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                                        LayoutParamsUtil.setViewLayoutParams(inputLayout, rlInputRightParam);
                                    }
                                }
                            }
                        });
            }
        }, 10);

        btnMessageSwitch.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // The button stays disabled for the whole toggle so a second tap cannot land in
                // the middle of it. It is enabled again at the end of this same call.
                btnMessageSwitch.setEnabled(false);
                if (isVoice) {
                    isVoice = false;
                    rlMessageVoiceContent.setVisibility(View.GONE);
                    // Voice to keyboard: carries over the recognized text, or if nothing was
                    // recognized, the text saved when the input was last hidden.
                    speechToKeyboard("".equals(mVoiceContent) ? mMsgContent : mVoiceContent);
                } else {
                    if (isUseNewRecognizer) {
                        initSwitchKeyBoardVoiceView();
                        startVoice();
                    } else {
                        // Only the old recognizer for English classes needs its offline model;
                        // until the model is ready the toast is shown and the input stays in
                        // keyboard mode.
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

        ivVoiceword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens voice input directly from the bottom bar, with the same offline-model gate
                // as the switch button.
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
        //监听回调视频大小
        LiveVideoPoint.getInstance().addVideoSizeChange(mContext, new LiveVideoPoint.VideoSizeChange() {
            @Override
            public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
                // Skipped while the keyboard is up, since the input bar is then meant to span the
                // full screen; margins catch up on the next size change after it closes.
                if (!keyboardShowing) {
                    if (inputLayout != null) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
                        if (params == null) {
                            return;
                        }

                        // 1v6 classes also take their bottom margin from BusinessLiveUtil; other
                        // classes keep the existing bottom margin.
                        if (getInfo != null && BusinessLiveUtil.is1v6Class(getInfo)) {
                            params.bottomMargin = BusinessLiveUtil.getBottomMargin(getInfo);
                        }
                        params.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
                        params.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                        LayoutParamsUtil.setViewLayoutParams(inputLayout, params);
                    }
                }
            }
        });
    }

    /**
     * 从键盘切换为语音输入状态
     */
    private void initSwitchKeyBoardVoiceView() {
        isVoice = true;
        // Hides the soft keyboard and emoji panel first so the voice area does not open under
        // them. Margins are restored only when the left margin differs from the video's.
        InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0);
        switchFSPanelLinearLayout.setVisibility(View.GONE);
        mSwitchToPanel = false;
        rlMessageTextContent.setVisibility(View.GONE);
        if (inputLayout != null) {
            RelativeLayout.LayoutParams rlInputRightParam = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
            if (rlInputRightParam != null) {
                if (rlInputRightParam.leftMargin != LiveVideoPoint.getInstance().getLeftMargin()) {
                    rlInputRightParam.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
                    rlInputRightParam.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                    LayoutParamsUtil.setViewLayoutParams(inputLayout, rlInputRightParam);
                }

            }
        }
        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_keyboard_icon_grey);
        rlMessageVoiceContent.setVisibility(View.VISIBLE);
    }

    /**
     * 开始输入
     */
    private void initStartVoiceView(View v) {
        // Sets up the container for voice entry but leaves the voice area hidden; startVoiceInput
        // shows it once recording begins. If the permission is missing, it may instead go straight
        // to keyboard mode.
        if (inputLayout != null) {
            RelativeLayout.LayoutParams rlInputRightParam = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
            if (rlInputRightParam != null) {
                if (rlInputRightParam.leftMargin != LiveVideoPoint.getInstance().getLeftMargin()) {
                    rlInputRightParam.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
                    rlInputRightParam.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                    LayoutParamsUtil.setViewLayoutParams(inputLayout, rlInputRightParam);
                }

            }
        }
        btnMessageSwitch.setVisibility(View.VISIBLE);

        liveMediaControllerBottom.onChildViewClick(v);
        rlMessageContent.setVisibility(View.VISIBLE);
        viewBlank.setVisibility(View.VISIBLE);
        rlMessageVoiceContent.setVisibility(View.GONE);
        rlMessageTextContent.setVisibility(View.GONE);
        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_keyboard_icon_grey);
        isVoice = true;
    }

    @Override
    protected int[] getMsgExpressRes() {
        return new int[0];
    }


    @Override
    protected void onSendSuccess(String sendMsg) {
        // isVoiceMsgSend is false only when the last recognized text has not yet been sent. This
        // send counts as a voice message, and the recording is uploaded with the sent text.
        if (!isVoiceMsgSend) {
            isVoiceMsgSend = true;
            mVoiceMsgCount++;
            uploadLOG(sendMsg);
        }
        mMsgCount++;
        etMessageContent.setText("");
        // Shows the sent message locally as type 0, the user's own message color, under the label
        // "我" ("me").
        addMessage("我", 0, sendMsg, "", getRightLabel());
        hideInput();
    }

    private void startVoice() {
        // The new recognizer only needs the microphone permission. The old one for English also
        // needs its offline model first, so the same gate is repeated here for callers that skip
        // the click-handler checks.
        boolean hasPermission = XesPermission.hasSelfPermission(liveVideoActivity, Manifest.permission.RECORD_AUDIO);
        if (isUseNewRecognizer) {
            if (!hasPermission) {
                inspectMicPermission();
            } else {
                // The flag is cleared before scheduling so the delayed runnable in startVoiceInput
                // is allowed to start recognition.
                isRecogSpeeking = false;
                startVoiceInput();
            }
        } else {
            if (isEnglish() && !speechUtils.isRecogOfflineSuccess()) {
                BigLiveToast.showToast(mSpeechFail, true);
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
     * 更新字数
     *
     * @param length
     */
    @Override
    protected void updateInputwrodsNum(int length) {
        // 40 is only the limit shown in the counter, such as "(5/40)"; nothing here cuts the text.
        // Any length above 0 enables send, so an empty box cannot be sent.
        int maxLength = 40;
        tvInputCount.setText("(" + length + "/" + maxLength + ")");
        if (length > 0) {
            btMessageSend.setEnabled(true);
        } else {
            btMessageSend.setEnabled(false);
        }
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // Posts a sticky CreatePageEvent, which EventBus keeps for subscribers that register
        // later.
        EventBus.getDefault().postSticky(new CreatePageEvent(""));
        initExpressionView(inputLayout);
        ivExpressionCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Simulates a key-down Delete on the edit box, so the cancel icon deletes the same
                // way the keyboard's delete key does.
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                etMessageContent.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
            }
        });
        showExpressionView(true);
        int fontSize = 12;
        // Text size is the larger of 12 sp-equivalent pixels and one thirteenth of the column
        // width. For example, 1920 px wide at density 3 gives size 480 / 13 = 36 and 12 * 3 = 36,
        // so messageSize is 36.
        int size = (int) (XesScreenUtils.getScreenWidth() * 320f / 1280) / 13;
        messageSize = Math.max((int) (fontSize * XesScreenUtils.getScreenDensity()), size);
        logger.i("initData:minisize=" + size);
        msgColors = new int[]{0xFF5B4837, 0xFFFFA900, 0xFF5B4837};
        // The adapter reads liveMessageEntities directly, so displayMsg and refreshAllMsg only
        // need to notify it after the base class changes the list.
        messageAdapter = new PsMsgAdapter(liveMessageEntities, nameColors, msgColors);
        messageAdapter.setMsgTextSize(messageSize);
        lvMessage.setAdapter(messageAdapter);

        String chatReco = PzcenterBll.getInstance().getConfigure("liveChatReco");
        // A missing or empty configuration, or "1", selects the new recognizer; any other value
        // falls back to the old one.
        if (TextUtils.isEmpty(chatReco) || TextUtils.equals(chatReco, "1")) {
            isUseNewRecognizer = true;
            initSpeechRecognizerNew();
        } else {
            isUseNewRecognizer = false;
            initSpeechRecognizer();
        }
        dir = LiveCacheFile.geCacheFile(mContext, "livevoice");
        // Deletes the voice cache directory and recreates it, so each page starts with no leftover
        // recordings.
        XesFileUtils.deleteDir(dir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    private void initSpeechRecognizer() {
        speechUtils = SpeechUtils.getInstance(mContext.getApplicationContext());
        if (speechUtils != null) {
            // The old engine prepares its offline model only for English classes; other subjects
            // never enter the model gate.
            if (isEnglish()) {
                speechUtils.prepar(new SpeechEvaluatorUtils.OnFileSuccess() {

                    @Override
                    public void onFileSuccess() {
                        // On success the message stays the "model is starting" text; only
                        // onFileFail switches it to the failure text and sets mSpeechFailStart.
                        mSpeechFail = "模型正在启动，请稍后";
                    }

                    @Override
                    public void onFileInit(int status) {

                    }

                    @Override
                    public void onFileFail() {
                        mSpeechFail = "模型启动失败，请使用手动输入";
                        mSpeechFailStart = true;
                    }
                });
            }
        }
    }

    private void initSpeechRecognizerNew() {
        speechManager = SpeechManager2.getInstance(mContext.getApplicationContext());
    }

    /**
     * 初始化常用语
     */
    private void initCommonWord() {
        View view = View.inflate(mContext, R.layout.live_business_ps_hotword_popwindow_layout_small_english, null);
        mCommonWordWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mCommonWordWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mCommonWordWindow.setOutsideTouchable(true);
        lvCommonWord = (ListView) view.findViewById(R.id.live_business_lv_hotword);
        // Each row comes from the shared mHotWordRes list, so the click position indexes the same
        // list.
        lvCommonWord.setAdapter(new CommonAdapter<EmojiBean>(mHotWordRes) {
            @Override
            public AdapterItemInterface<EmojiBean> getItemView(Object type) {
                return new PsHotWordsItem(mContext, this);
            }

        });
        lvCommonWord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                String msg = mHotWordRes.get(position).text;
                // The popup stays open when sendCommonWord reports failure, so the user can pick
                // again.
                if (sendCommonWord(msg)) { // 发送成功
                    mCommonWordWindow.dismiss();
                }
            }
        });
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    private void startVoiceInput() {
        // 开启语音波形动画
        rlMessageVoiceContent.setVisibility(View.VISIBLE);
        vwvVoiceChatWave.setVisibility(View.VISIBLE);
        vwvVoiceChatWave.startRecord();
        tvMessageVoiceContent.setText("");
        if (isUseNewRecognizer) {
            // Cancels any session still running so the new start does not overlap it; the manager
            // is created here if initData has not made one yet.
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
            // If SpeechUtils still cannot be obtained, no start is scheduled; the voice area stays
            // as set above.
            if (speechUtils == null) {
                mLogtf.d("LivePsMsgPager:speechUtils==null");
                return;
            }
        }
        tvMessageVoiceCount.setText("");
        voiceInputRunnable = new Runnable() {
            @Override
            public void run() {
                // Starts at most once per schedule: isRecogSpeeking is set after the first run,
                // and startVoice and the error handler clear it before rescheduling.
                if (!isRecogSpeeking) {
                    startEvaluator();
                    isRecogSpeeking = true;
                }
            }
        };
        postDelayed(voiceInputRunnable, 300);
    }

    @Override
    public void onTitleShow(boolean isShow) {
        if (isShow) {
            hideInput();
        }
    }

    @Override
    public void hideInput() {
        // All cleanup is skipped when the input is already hidden, so repeated calls from notices
        // and mode changes cost nothing.
        if (rlMessageContent.getVisibility() != View.GONE) {
            if (speechUtils != null) {
                speechUtils.cancel();
            }
            if (speechManager != null) {
                speechManager.cancel();
            }
            // Drops the pending 3, 6 and 7 second hint timers and the delayed start, so none fire
            // after the input is closed.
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
            // Restores full player volume only if recognition had lowered it, and logs the restore
            // the same way stopEvaluator does.
            if (isRecogSpeeking) {
                setVolumeHalf(false);
                if (getInfo != null) {
                    Map<String, String> stringMap = new HashMap<>();
                    stringMap.put("userid", getInfo.getStuId());
                    stringMap.put("liveid", getInfo.getId());
                    stringMap.put("volume", "1.0f");
                    stringMap.put("where", "stopEvaluator");
                    umsAgentDebugSys(LiveVideoConfig.LIVE_VOICE_VOLUME, stringMap);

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
            // Saves the typed text before hiding so the voice-to-keyboard switch can restore it
            // when nothing was recognized.
            mMsgContent = etMessageContent.getText().toString();
            rlMessageTextContent.setVisibility(View.GONE);
            rlMessageVoiceContent.setVisibility(View.GONE);
            vwvVoiceChatWave.stopRecord();
            vwvVoiceChatWave.setVisibility(View.GONE);
        }
        // The emoji panel is closed even when the input container was already hidden, and the
        // panel flag is cleared with it.
        if (switchFSPanelLinearLayout.getVisibility() != View.GONE) {
            switchFSPanelLinearLayout.setVisibility(View.GONE);
            mSwitchToPanel = false;
        }
    }

    @Override
    public boolean isCloseChat() {
        // Reported as closed only in the teacher-only channel.
        return mChatState == CHAT_STATE_TEACHER;

    }

    /**
     * mChatState is updated only after the switch, so the all-messages branch can still tell
     * whether it is leaving teacher-only mode.
     */
    public void switchChatState(int chatState) {
        switch (chatState) {
            case CHAT_STATE_TEACHER: {
                if (contextLiveAndBackDebug == null) {
                    contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
                }
                if (contextLiveAndBackDebug != null) {
                    // The switch is logged on a new thread so logging does not block the UI
                    // thread.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            LiveRoomLog.switchToLecturer(contextLiveAndBackDebug, true);
                        }
                    }).start();
                }
                // Posts a forum-interaction event with false on entering teacher-only mode and
                // true on leaving it, and adds a matching system line to the chat.
                EventBus.getDefault().post(new ForumInteractionEvent<>(1, false));
                addMessage(SYSTEM_TIP, 3, "只看老师", "");
                break;
            }
            case CHAT_STATE_ALL: {
                if (mChatState == CHAT_STATE_TEACHER) {
                    if (contextLiveAndBackDebug == null) {
                        contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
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
                // Always added when switching to all messages. When coming from teacher-only mode
                // it follows the "closed teacher-only" notice, and it is the only place
                // changeChatMode is forwarded.
                addMessage(SYSTEM_TIP, 3, "查看本班聊天消息", "");
                IForumInteractionAction action = ProxUtil.getProvide(mContext, IForumInteractionAction.class);
                if (action != null) {
                    action.changeChatMode(chatState);
                }
                break;
            }
        }
        mChatState = chatState;
    }

    /**
     * 根据视频区域调整消息区布局
     */
    @Override
    public void setVideoLayout(LiveVideoPoint liveVideoPoint) {
        {
            // The column matches the video's right strip. For example, screenWidth 1920 with x3
            // 1440 and x4 1920 gives width 480 and right margin 0, aligned to the parent's right
            // edge.
            int width = liveVideoPoint.x4 - liveVideoPoint.x3;
            RelativeLayout.LayoutParams info = (RelativeLayout.LayoutParams) rlInfo.getLayoutParams();
            if (width != info.width || info.rightMargin != (liveVideoPoint.screenWidth - liveVideoPoint.x4)) {
                info.width = width;
                info.rightMargin = liveVideoPoint.screenWidth - liveVideoPoint.x4;
                info.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                LayoutParamsUtil.setViewLayoutParams(rlInfo, info);
            }
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) rlInfo.getLayoutParams();
            // Top follows y3 and bottom margin follows y2. Each value is written only when it
            // changed, to avoid relayouts on unchanged geometry.
            if (liveVideoPoint.y3 != mlp.topMargin) {
                mlp.topMargin = liveVideoPoint.y3;
                LayoutParamsUtil.setViewLayoutParams(rlInfo, mlp);
                logger.d("initView:width=" + liveVideoPoint.getRightMargin() + "," + liveVideoPoint.y3);
            }
        }
        {
            int y4 = liveVideoPoint.y2;
            ViewGroup.MarginLayoutParams mlp1 = (ViewGroup.MarginLayoutParams) rlInfo.getLayoutParams();
            if (mlp1.bottomMargin != y4) {
                mlp1.bottomMargin = y4;
                LayoutParamsUtil.setViewLayoutParams(rlInfo, mlp1);
            }
        }
    }

    @Override
    protected void swInputState(boolean enable, String tip) {
        mLogtf.d("LivePsMsgPager:swInputState:" + enable + ":" + tip);
        if (tvInputMsg != null && ivHotword != null && ivVoiceword != null) {
            // Acts only when the enabled state actually changes, so repeated calls with the same
            // state do not rewrite the hint text.
            if (tvInputMsg.isEnabled() != enable) {
                tvInputMsg.setText(tip);
                tvInputMsg.setEnabled(enable);
                ivHotword.setEnabled(enable);
                ivVoiceword.setEnabled(enable);

                if (enable) {
                    tvInputMsg.setTextColor(mContext.getResources().getColor(R.color.COLOR_CC975D));
                    ivHotword.setAlpha(1f);
                    ivVoiceword.setAlpha(1f);
                    // Turning input back on would leave voice usable, so an active voice block is
                    // applied again right away.
                    if (mDisableVoice) {
                        disableVoiceInput(true);
                    }
                } else {
                    // Disabling input also closes any open keyboard, panel or recording.
                    hideInput();
                    ivHotword.setAlpha(0.6f);
                    ivVoiceword.setAlpha(0.6f);
                    tvInputMsg.setTextColor(mContext.getResources().getColor(R.color.COLOR_66CC975D));
                }
            }
        }
    }

    @Override
    public void onopenchat(final boolean open, final String id, final boolean notice) {
        // isOpenChat is stored at once, while the input state and notices are applied later on the
        // main thread.
        isOpenChat = open;
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                // A mute takes priority over open or close: input is disabled with the mute hint
                // and no open or close notice is added.
                if (ircState.isDisable()) {// 禁言
                    setInputState(false, "老师已禁言");
                    teacherAllowSpeak = false;
                } else {
                    if (open) {//开启聊天
                        setInputState(true, "请输入内容");
                        teacherAllowSpeak = true;
                    } else {//关闭聊天
                        setInputState(false, "聊天区已关闭");
                        teacherAllowSpeak = false;
                    }
                    if (notice) {
                        // The notice text names the lecturer when the id is "in-class" and the
                        // tutor for any other id.
                        if ("in-class".equals(id)) {//本班老师上课状态发言权限消息提示
                            String msg = open ? "主讲老师开启了发言功能，你可以发言了" : "主讲老师关闭了发言功能，请认真听课";
                            addMessage(SYSTEM_TIP, 3, msg, "");
                        } else {//其他老师上课状态发言权限消息提示
                            String msg = open ? "辅导老师开启了发言功能，你可以发言了" : "辅导老师关闭了发言功能，请认真听课";
                            addMessage(SYSTEM_TIP, 3, msg, "");
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isPlayBack) {
        // Any mode change closes the input; entering "in-class" also hides the channel selector,
        // leaving the current channel in place.
        if (getInfo != null) {
            hideInput();
        }
        if ("in-class".equals(mode)) {
            if (tvSelectMsgType != null) {
                tvSelectMsgType.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void displayMsg(LiveMessageEntity liveMessageEntity) {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        if (!isTouch) {
            // Jumps to the last row unless the user is touching the list.
            lvMessage.setSelection(lvMessage.getCount() - 1);
        }
    }

    @Override
    protected void refreshAllMsg(int num) {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        if (!isTouch) {
            lvMessage.setSelection(lvMessage.getCount() - 1);
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses popups and cancels both recognizers so no callback reaches released views,
        // then restores full volume and logs the send counts.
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
            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("userid", getInfo.getStuId());
            stringMap.put("liveid", getInfo.getId());
            stringMap.put("volume", "1.0f");
            stringMap.put("where", "onDestroy");
            umsAgentDebugSys(LiveVideoConfig.LIVE_VOICE_VOLUME, stringMap);
            Map<String, String> stringMap1 = new HashMap<>();
            stringMap1.put("userid", getInfo.getStuId());
            stringMap1.put("liveid", getInfo.getId());
            stringMap1.put("msgcount", String.valueOf(mMsgCount));
            stringMap1.put("voicemsgcount", String.valueOf(mVoiceMsgCount));
            umsAgentDebugSys(LiveVideoConfig.LIVE_VOICE_CHAT, stringMap1);
        }
    }

    @Override
    public void hintJustTeacherMsg(boolean JustTeacher) {
    }

    @Override
    public void onSystemNotice(JSONObject dataObj) {

    }

    @Override
    public void closeChat(boolean isClose) {
    }

    private boolean isEnglish() {
        if (getInfo == null) {
            return false;
        }
        if (getInfo.getSubjectIds() != null && getInfo.getSubjectIds().length > 0) {
            // English is decided only by the first subject id, matched against two fixed values;
            // with no info or no ids the answer is false.
            return getInfo.getSubjectIds()[0].equals("3") || getInfo.getSubjectIds()[0].equals("24");
        }
        return false;
    }

    /**
     * 3秒仍无识别内容的提示
     */
    private Runnable mHintRunnable = new Runnable() {

        @Override
        public void run() {
            // Each hint runnable checks that nothing has been recognized yet, so once text arrives
            // the later hints leave it alone.
            if ("".equals(mVoiceContent)) {
                tvMessageVoiceContent.setText(VOICE_RECOG_NOVOICE_HINT);
            }
        }
    };

    /**
     * 6秒仍无识别内容的提示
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
     * 7秒后切换到手动输入
     */
    private Runnable mNorecogRunnable = new Runnable() {

        @Override
        public void run() {
            if ("".equals(mVoiceContent)) {
                // After 7 seconds with no text, recognition stops and the input falls back to an
                // empty keyboard box.
                speechToKeyboard("");
            }
        }
    };

    /**
     * Time of the latest onBeginOfSpeech callback, in milliseconds.
     */
    long mBeginOfSpeech = 0;

    /**
     * Must run after dir has been created in initData, since the recording file is placed in it;
     * the timestamp in the name keeps each session's file separate.
     */
    protected void startEvaluator() {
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
        // Halves player volume while recording and logs this on a background thread;
        // stopEvaluator, hideInput and onDestroy restore it.
        setVolumeHalf(true);
        if (getInfo != null) {
            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("userid", getInfo.getStuId());
            stringMap.put("liveid", getInfo.getId());
            stringMap.put("volume", "0.5f");
            stringMap.put("where", "startEvaluator");
            debugLog(LiveVideoConfig.LIVE_VOICE_VOLUME, stringMap);

        }
        // VoiceSpeechEvent codes used here: 1 when recognition starts, 2 on a final result, 3 on
        // error.
        EventBus.getDefault().post(new VoiceSpeechEvent(1));
    }

    private void startRecog() {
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
                // Status 0 is a final result, 1 a partial result and -100 an error; any other
                // status is ignored.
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
                // Volume is doubled before being passed to the wave view.
                vwvVoiceChatWave.setVolume(volume * 2);
            }

            @Override
            public void onRecordPCMData(short[] shorts, int length) {

            }
        });
    }

    private void speechEvaluatorBegin() {
        // A new utterance clears the done flag and arms the 3, 6 and 7 second fallbacks, counted
        // from speech start rather than from the button tap.
        isSpeekDone = false;
        mainHandler.postDelayed(mHintRunnable, 3000);
        mainHandler.postDelayed(mNovoiceRunnable, 6000);
        mainHandler.postDelayed(mNorecogRunnable, 7000);
        mBeginOfSpeech = System.currentTimeMillis();
    }

    /**
     * 停止评测
     */
    public void stopEvaluator() {
        logger.i("stopEvaluator()");
        // Volume is restored only if a session was running. The done flag, timers, wave and both
        // engines are reset in every case, so this can be called whether or not recognition is
        // active.
        if (isRecogSpeeking) {
            setVolumeHalf(false);
            if (getInfo != null) {
                Map<String, String> stringMap = new HashMap<>();
                stringMap.put("userid", getInfo.getStuId());
                stringMap.put("liveid", getInfo.getId());
                stringMap.put("volume", "1.0f");
                stringMap.put("where", "stopEvaluator");
                umsAgentDebugSys(LiveVideoConfig.LIVE_VOICE_VOLUME, stringMap);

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


    protected void onEvaluatorSuccess(ResultEntity result, boolean isSpeechFinish) {
        logger.i("onEvaluatorSuccess():isSpeechFinish=" + isSpeechFinish);
        // The old engine's raw string is first passed through
        // SpeechRecognManager.getEvaluatorContent, unlike the new engine's path, which uses the
        // text unchanged.
        checkEvaluatorContent(isSpeechFinish, SpeechRecognManager.getEvaluatorContent(getInfo, result.getCurString()));
        if (isSpeechFinish) {
            EventBus.getDefault().post(new VoiceSpeechEvent(2));
        }
    }


    private void checkEvaluatorContent(boolean isSpeechFinish, String result) {
        if (!isSpeekDone) {
            // Text longer than 40 characters is cut to 40 and treated as final, so recognition
            // ends at the counter's limit.
            if (result.length() > 40) {
                result = result.substring(0, 40);
                //达到上限后结束识别
                isSpeekDone = true;
                isSpeechFinish = true;
            }

            // Non-empty text marks the next send as a voice message and gets its first letter
            // upper-cased: "hello world" becomes "Hello world", "a" becomes "A".
            if (!"".equals(result)) {
                isVoiceMsgSend = false;
                if (result.length() > 1) {
                    result = result.substring(0, 1).toUpperCase() + result.substring(1);
                } else {
                    result = result.toUpperCase();
                }
            }
            mVoiceContent = result;
            logger.i("=====speech evaluating" + mVoiceContent);
            // A final result moves the text to the edit box, which also stops recognition; a
            // partial result only updates the voice area and its counter, for example "(11/40)".
            if (isSpeechFinish) {
                if (!TextUtils.isEmpty(result)) {
                    speechToKeyboard(result);
                }
            } else {
                if (!TextUtils.isEmpty(result)) {
                    tvMessageVoiceContent.setText(result);
                    tvMessageVoiceCount.setText("(" + tvMessageVoiceContent.getText().toString().length() + "/40" + ")");
                }
            }
        }
    }

    protected void onEvaluatorError(ResultEntity result) {
        logger.i("onEvaluatorError()");
        EventBus.getDefault().post(new VoiceSpeechEvent(3));
        // Error 1107 shows a toast asking to check storage permission, then falls through to the
        // mode switch.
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
        // Any other error triggers the switch button; since isVoice is true here, that switches to
        // keyboard input with whatever text is available.
        btnMessageSwitch.performClick();
    }

    private void startRecogNew() {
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
                    // Same status mapping as the old engine: 0 final, 1 partial, -100 error.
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

    protected void onEvaluatorSuccessNew(ResultOnlineEntity result, boolean isSpeechFinish) {
        logger.i("onEvaluatorSuccess():isSpeechFinish=" + isSpeechFinish);
        String curString = result.getCurString();
        // Empty strings from the new engine are skipped so they cannot wipe text that is already
        // on screen.
        if (!TextUtils.isEmpty(curString)) {
            checkEvaluatorContent(isSpeechFinish, curString);
        }
        if (isSpeechFinish) {
            EventBus.getDefault().post(new VoiceSpeechEvent(2));
        }
    }

    protected void onEvaluatorErrorNew(ResultOnlineEntity result) {
        logger.i("onEvaluatorError()");
        EventBus.getDefault().post(new VoiceSpeechEvent(3));
        if (result.getErrorNo() == 1107) {
            logger.i("识别失败，请检查存储权限");
            XesToastUtils.showToast(mContext, "识别失败，请检查存储权限");
        } else if (result.getErrorNo() == 1101) {
            // Same error handling as onEvaluatorError, but for the online entity.
            isRecogSpeeking = false;
            startVoiceInput();
            return;
        } else if (result.getErrorNo() == -1109) {
            logger.i("离线测评重新build，要取消到旧的");
            return;
        }
        btnMessageSwitch.performClick();
    }

    private void speechToKeyboard(String recogResult) {
        // Stops recognition first, which sets isSpeekDone, so results arriving after the switch
        // are ignored.
        stopEvaluator();
        rlMessageVoiceContent.setVisibility(View.GONE);
        vwvVoiceChatWave.setVisibility(View.GONE);
        tvMessageVoiceCount.setText("");
        rlMessageTextContent.setVisibility(View.VISIBLE);
        etMessageContent.setText(recogResult);
        etMessageContent.requestFocus();
        // Places the cursor after the last character so typing continues from the recognized text.
        // The soft keyboard is not opened here.
        etMessageContent.setSelection(etMessageContent.getText().toString().length());
        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_voice_btn_enable_grey);//语音按钮
        ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);
        isVoice = false;
    }

    /**
     * 申请麦克风权限
     */
    private void inspectMicPermission() {
        // Denial falls back to keyboard input with the current text; a grant starts recording
        // right away.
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
        if (getInfo == null) {
            return;
        }
        final Map<String, String> mData = new HashMap<>();
        mData.put("userid", getInfo.getStuId());
        mData.put("liveid", getInfo.getId());
        mData.put("voicecontent", mVoiceContent);
        mData.put("sendmsg", sendMsg);
        // Uploads the most recent recording from startEvaluator.
        uploadCloud(mVoiceFile.getPath(), new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                // The success payload is the XesCloudResult that uploadCloud passes as its first
                // argument.
                XesCloudResult xesCloudRes = (XesCloudResult) objData[0];
                mData.put("url", xesCloudRes.getHttpPath());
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
     * 上传云存储
     *
     * @param filePath
     * @param callBack
     */
    private void uploadCloud(String filePath, final AbstractBusinessDataCallBack callBack) {
        // The upload helper is created once and reused for later uploads.
        if (uploadBusiness == null) {
            uploadBusiness = new XesCloudUploadBusiness(mContext);
        }
        CloudUploadEntity uploadEntity = new CloudUploadEntity();
        uploadEntity.setFilePath(filePath);
        uploadEntity.setCloudPath(CloudDir.LIVE_VOICE_CHAT);
        uploadEntity.setType(2);
        uploadBusiness.asyncUpload(uploadEntity, new XesStsUploadListener() {
            @Override
            public void onProgress(XesCloudResult ossUploadEntity, int i) {
            }

            @Override
            public void onSuccess(XesCloudResult result) {
                logger.i("upload Success:" + result.getHttpPath());
                callBack.onDataSucess(result);
            }

            @Override
            public void onError(XesCloudResult ossUploadEntity) {
                logger.e("upload Error:" + ossUploadEntity.getErrorMsg());
                // Upload errors always pass status 0 with the cloud error message.
                callBack.onDataFail(0, ossUploadEntity.getErrorMsg());
            }
        });
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject topic, boolean startRequest, boolean isFirst) {
        if (topic == null) {
            return;
        }
        // Ignored while the teacher has closed chat, so topics cannot re-enable voice then.
        if (teacherAllowSpeak) {
            boolean isFind = false;
            boolean isDisable = false;
            String linkMic = "link_mic";
            String videoMic = "video_mic";
            String groupSpeak = "group_speak";
            // On the first topic the keys carry an "_f" suffix.
            if (isFirst) {
                linkMic = "link_mic_f";
                videoMic = "video_mic_f";
                groupSpeak = "group_speak_f";
            }
            if (topic.has(linkMic) || topic.has(videoMic)) {
                // If both keys exist, link_mic is read; its "open" flag blocks voice input.
                JSONObject optJSONObject = topic.optJSONObject(topic.has(linkMic) ? linkMic : videoMic);
                if (optJSONObject != null) {
                    isDisable = optJSONObject.optBoolean("open", false);
                }
                isFind = true;
            }
            if (topic.has(groupSpeak)) {
                JSONObject data = topic.optJSONObject(groupSpeak);
                if (data != null) {
                    // group_speak's "pub" flag is OR-ed in, so either source is enough to block
                    // voice. For example, link_mic open false with group_speak pub true gives
                    // true.
                    isDisable = data.optBoolean("pub") || isDisable;
                }
                isFind = true;
            }
            // The state is applied only when at least one of the keys was present and the value
            // changed.
            if (isFind) {
                if (mDisableVoice != isDisable) {
                    mDisableVoice = isDisable;
                    disableVoiceInput(isDisable);
                }
            }
        }
    }

    @Override
    public void onNotice(String id, String isPlayBack, JSONObject data, int gsEvent) {
        if (data == null) {
            return;
        }
        switch (gsEvent) {
            case 108:
            case 110:
            case 112:
            case 113:
            case 115:
            case 116:
            case 119:
                // For these events a true "pub" flag closes the input on the main thread.
                if (data.optBoolean("pub")) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideInput();
                        }
                    });
                }
                break;
            case 133:
                {
                    changeVoiceIput(data.optBoolean("pub"));
                }
                break;
            case 109:
            case 125:
                {
                    // Status 1 blocks voice and status 2 unblocks it; other statuses are ignored.
                    int status = data.optInt("status");
                    if (status == 1) {
                        changeVoiceIput(true);
                    } else if (status == 2) {
                        changeVoiceIput(false);
                    }
                }
                break;
            case 117:
                {
                    int status = data.optInt("status");
                    // Status 1 or 2 closes the input.
                    if (status == 1 || status == 2) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideInput();
                            }
                        });
                    }
                }
                break;
            case 10149:
                long linkingStuId = data.optLong("linkingStuId");
                boolean disable = data.optInt("linkingType") == 1;
                // Voice is blocked only when linkingType is 1 and the linked student id equals
                // this student's id; any other case unblocks it. Unlike the other branches this
                // path leaves mDisableVoice unchanged.
                if (disable && String.valueOf(linkingStuId).equals(getInfo.getStuId())) {
                    disableVoiceInput(true);
                } else {
                    disableVoiceInput(false);
                }
                break;
            case 106:
                // An "open" flag of true closes the input.
                if (data.optBoolean("open", false)) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideInput();
                        }
                    });
                }
                break;
            case 107:
                String status = data.optString("status");
                if (!TextUtils.isEmpty(status)) {
                    // Only the status string "1" closes the input.
                    if (TextUtils.equals("1", status)) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideInput();
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     *
     * @param disable 是否禁言
     */
    private void changeVoiceIput(boolean disable) {
        // Acts only on change, so repeated notices with the same flag do nothing.
        if (mDisableVoice != disable) {
            mDisableVoice = disable;
            disableVoiceInput(disable);
        }
    }

    private void disableVoiceInput(final boolean disable) {
        if (teacherAllowSpeak) {
            if (btnMessageSwitch != null) {
                // Posts only when the switch button's enabled state would flip, which is the case
                // when its enabled value equals disable.
                if (btnMessageSwitch.isEnabled() == disable) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Rechecked on the main thread because the chat may have been closed
                            // between posting and running.
                            if (teacherAllowSpeak) {
                                if (disable) {
                                    // Blocking closes any open input, then dims both voice
                                    // controls to 0.6 alpha and disables them; unblocking brings
                                    // them back to full alpha.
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
        }
    }

    @Override
    public int[] getNoticeFilter() {
        // An empty filter array is returned.
        return new int[0];
    }

    @Override
    public void pubVoiceQuestion() {
        // A voice question blocks voice input until submitOrEndVoiceQuestion clears it; both act
        // only when the flag changes.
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

    private void setVolumeHalf(boolean isHalf) {
        // The player fragment is looked up lazily and cached. If it cannot be found the volume
        // stays as it is.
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

    private void debugLog(final String eventId, final Map<String, String> data) {
        // Sends the log on a new thread so the caller does not wait for it.
        new Thread() {
            @Override
            public void run() {
                umsAgentDebugSys(eventId, data);
            }
        }.start();
    }

    @Override
    public void addMessage(String name, int message_type, String message, String useranswer) {
        super.addMessage(name, message_type, message, useranswer);
        // Type 1 messages outside teacher-only mode, while the video container is hidden, also pop
        // a hint. Any earlier hint view is removed first so only one is on screen.
        if (message_type == 1 && mChatState != CHAT_STATE_TEACHER && mVideoInterContainer.getVisibility() == View.GONE) {
            if (tutorMsgHintPager != null) {
                liveViewAction.removeView(tutorMsgHintPager.getRootView());
            }
            tutorMsgHintPager = new TutorMsgHintPager(mContext, liveViewAction, getInfo);
            LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();
            // The hint starts below the column's top bar and tab row, y3 plus both heights, and
            // spans the video strip width x4 - x3.
            tutorMsgHintPager.initData(liveVideoPoint.y3 + rlMessageTop.getMeasuredHeight() + llTabContainer.getMeasuredHeight(), (liveVideoPoint.x4 - liveVideoPoint.x3));
            tutorMsgHintPager.setShowMsg(name, message);
        }
    }
}
