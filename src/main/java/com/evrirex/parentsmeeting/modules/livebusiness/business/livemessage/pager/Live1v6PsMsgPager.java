/*
 * Runs the chat area of a small-class live lesson, holding a message list plus a separate input
 * overlay for typed text, an emoji panel, a popup of common words and voice dictation. Incoming
 * messages go through buildMsgEntity, which keeps or drops each one for the current view (class,
 * group or teacher-only) held in mChatState. Voice input runs from a mic click through a
 * permission check and startVoiceInput, then a 300 ms delayed startEvaluator, then recognizer
 * callbacks into checkEvaluatorContent, and ends in speechToKeyboard, which puts the text into the
 * edit box. The flags isRecogSpeeking, isSpeekDone, mVoiceContent and isVoice carry that flow
 * between callbacks. Topic, notice and open-chat events switch the input or voice buttons on and
 * off through teacherAllowSpeak and mDisableVoice, and onDestroy cancels the engines, restores the
 * volume and unregisters from EventBus.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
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
import com.evrirex.common.business.LiveMessageEmojiParser;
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
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.ThreeHotWordAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.ThreeHotWordHolder;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LookAtMsgTypeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.event.IMCombineEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.ISmallEnglishLiveMsg;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.RecyclerViewDivider;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.SpeechRecognManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.NewTitleUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveVideoScale;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.ILiveControlBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.OnControlBottomListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.log.MainClassThreeLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessUtil;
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

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 1对6 聊天区
 */
public class Live1v6PsMsgPager extends BigLiveBaseMsgPager implements NoticeAction, ISmallEnglishLiveMsg, LiveVideoScale.LiveVideoScaleCall {
    private static String TAG = "Live3v3PsMsgPager";
    /**
     * Cache directory "livevoice". initData empties and recreates it once, and each startEvaluator
     * call writes a new timestamped recording into it.
     */
    private File dir;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL on the message list. While it is
     * true, displayMsg and refreshAllMsg leave the scroll position alone, so new messages do not
     * jump the list while the user drags it.
     */
    private boolean isTouch = false;
    /**
     * Message text size in pixels, set in initData to the larger of 12 times the screen density
     * and a width-based minimum, then handed to the adapter.
     */
    private int messageSize = 0;
    /**
     * 切换按钮
     */
    private Button btnMessageSwitch;
    /*显示本(全)班/只看老师*/
    private TextView tvSelectMsgType;
    /*语音聊天信息和控件*/
    private View rlMessageContent, rlMessageVoiceContent, rlMessageTextContent, viewBlank;
    private TextView tvMessageVoiceContent, tvMessageVoiceCount, tvInputCount;
    private LineWaveVoiceExtendView vwvVoiceChatWave;
    /**
     * Once true, checkEvaluatorContent ignores every later recognizer result. speechEvaluatorBegin
     * clears it. stopEvaluator, hideInput and a result longer than 40 characters set it.
     */
    private boolean isSpeekDone = false;
    /**
     * Guards the delayed voiceInputRunnable so startEvaluator runs once per start. Every caller of
     * startVoiceInput sets it to false first, and the runnable sets it to true after starting.
     */
    private boolean isRecogSpeeking = false;
    /**
     * True while the emoji panel is shown in place of the keyboard. The keyboard listener skips
     * moving the input layout while it is set, so it does not undo the margins the panel-switch
     * handler has just applied.
     */
    private boolean mSwitchToPanel = false;
    /**
     * Latest recognized text. The three timeout runnables act only while it is empty, the switch
     * button prefers it over mMsgContent, and uploadLOG reports it.
     */
    private String mVoiceContent = "";
    /*语音评测是否用新模式 默认true新的*/
    private boolean isUseNewRecognizer = true;
    /**
     * mMsgCount counts every successful send and mVoiceMsgCount the sends that followed a
     * recognition. onDestroy reports both.
     */
    private int mMsgCount = 0;
    private int mVoiceMsgCount = 0;
    /**
     * Toast text shown when the older engine cannot start. The OnFileSuccess callbacks replace it
     * with a success or failure wording.
     */
    private String mSpeechFail = "模型正在启动，请稍后";
    private boolean mSpeechFailStart;
    /**
     * Goes false when recognition produces non-empty text. The next onSendSuccess then counts a
     * voice message, uploads the recording and sets it back to true.
     */
    private boolean isVoiceMsgSend = true;
    /**
     * True while the voice pane is the active mode. btnMessageSwitch reads it to decide which way
     * to switch.
     */
    private boolean isVoice = true;
    /**
     * Edit-box text saved by hideInput. The switch button restores it when it leaves voice mode
     * with nothing recognized.
     */
    private String mMsgContent = "";

    private BasePlayerFragment videoFragment;
    private View inputLayout;
    private ConstraintLayout clMsgInput;
    private ImageView ivInputMsg, ivHotword, ivVoiceword;
    private SpeechUtils speechUtils;
    private SpeechManager2 speechManager;
    private LiveAndBackDebug contextLiveAndBackDebug;
    /**
     * Set false by onopenchat when chat is closed or the user is muted. onTopic and
     * disableVoiceInput return early while it is false, so voice state changes are not applied to
     * disabled buttons.
     */
    private boolean teacherAllowSpeak = true;
    RecyclerView rvCommonWord;
    private PopupWindow mMsgTypeWindow;
    private PopupWindow mCommonWordWindow;
    private List<LookAtMsgTypeEntity> lookAtMsgTypeList;
    private LookAtMsgTypeAdapter lookAtMsgTypeAdapter;
    private String mGroupId;
    private LogToFile mLogtf;
    private View rlInfo;
    private Button btMessageSend;
    private ListView lvMessage;
    private PsMsgAdapter messageAdapter;
    private int[] msgColors;
    private TextView tvCloseChat;
    private ImageView ivExpressionCancle;
    private TutorMsgHintPager tutorMsgHintPager;

    /**
     * Values for mChatState and for the entries of the message-type popup. isCloseChat reports
     * true only for CHAT_STATE_TEACHER.
     */
    private static final int CHAT_STATE_TEACHER = 0;
    private static final int CHAT_STATE_ALL = 1;
    private static final int CHAT_STATE_GROUP = 2;
    /**
     * Starts as the group view. config replaces it with group or class depending on whether a
     * group id was supplied.
     */
    private int mChatState = CHAT_STATE_GROUP;
    XesCloudUploadBusiness uploadBusiness;
    private BaseLiveMediaControllerBottom liveMediaControllerBottom;
    /**
     * Word list behind the common-word popup. Adapter click positions index straight into it.
     */
    private ArrayList<EmojiBean> mHotWordRes = EmojiHelper.getHotWordList();
    private Activity liveVideoActivity;
    /**
     * Offsets of the popup shown most recently. Both popups write them just before showAtLocation.
     */
    private int mPopWinOffX;
    private int mPopWinOffY;
    /**
     * Posted by speechEvaluatorBegin to run 3 s after speech begins. If nothing has been
     * recognized yet it asks the user to speak louder.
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
     * Posted to run 6 s after speech begins. If nothing has been recognized it suggests typing or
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
     * Posted to run 7 s after speech begins. If nothing has been recognized it ends recognition
     * and switches to the keyboard with an empty box.
     */
    private Runnable mNorecogRunnable = new Runnable() {
        @Override
        public void run() {
            if ("".equals(mVoiceContent)) {
                speechToKeyboard("");
            }
        }
    };
    private static final String VOICE_RECOG_NORECOG_HINT = "请手动输入或重说";
    private static final String VOICE_RECOG_NOVOICE_HINT = "抱歉没听清，请大点声重说哦";
    private final LiveViewAction liveViewAction;
    /**
     * Time the recognizer reported the beginning of speech, set in speechEvaluatorBegin.
     */
    long mBeginOfSpeech = 0;
    private final LiveAndBackDebug liveAndBackDebug;
    /**
     * Whether voice input should be off because of topic, notice or voice-question events. It is
     * kept even while teacherAllowSpeak is false, so swInputState can apply it again when input is
     * re-enabled.
     */
    private boolean mDisableVoice;


    /**
     * Order matters here. getInfo is assigned before initView, because initView reads it for the
     * input bottom margin. liveMediaControllerBottom is assigned before initBottomControl, which
     * uses it. initListener and initData are posted to the main handler, so they run only after
     * the constructor returns, and they depend on the views initView has just found.
     */
    public Live1v6PsMsgPager(Context context, KeyboardUtil.OnKeyboardShowingListener keyboardShowingListener, LiveAndBackDebug liveBackDebug,
                             BaseLiveMediaControllerBottom liveController, BaseLiveMediaControllerTop liveMediaControllerTop,
                             ArrayList<LiveMessageEntity> liveMessageEntities, ArrayList<LiveMessageEntity> liveStandardMessageEntities,
                             LiveViewAction liveViewAction, LiveGetInfo getInfo) {
        super(context, false, liveMediaControllerTop, 1);
        // The context must be an Activity, because startVoice checks the record-audio permission
        // against it and the keyboard utilities attach to it.
        liveVideoActivity = (Activity) context;
        this.liveViewAction = liveViewAction;
        this.getInfo = getInfo;
        initView();
        this.liveMediaControllerBottom = liveController;
        this.liveMediaControllerTop = liveMediaControllerTop;
        this.keyboardShowingListener = keyboardShowingListener;
        this.liveMessageEntities = liveMessageEntities;
        mLogtf = new LogToFile(context, TAG);
        Resources resources = context.getResources();
        // Name colours by sender slot: index 0 is the user's own messages, 1 and 2 are other
        // users, and 3 is system tips.
        nameColors[0] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_MYINE);
        nameColors[1] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_OTHER);
        nameColors[2] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_OTHER);
        nameColors[3] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_SYS);
        SYSTEM_TIP = "系统通知";
        CHAT_CLOSE = "聊天区已关闭";
        initBottomControl();
        // Deferred to the next main-thread turn, so listeners and the adapter are set up after
        // construction has finished.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                initListener();
                initData();
            }
        });

        liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        // Sizes and places rlInfo from the current video geometry straight away; later geometry
        // changes come in through the same method.
        setVideoLayout(LiveVideoPoint.getInstance());
        // Registers for onEvent. onDestroy unregisters, which keeps registration and removal
        // paired.
        EventBus.getDefault().register(this);
    }


    /**
     * Hooks the bottom controller so the message-type popup closes whenever the bottom bar hides,
     * then sets up the message-type label.
     */
    private void initBottomControl() {
        ((ILiveControlBottom) liveMediaControllerBottom).setOnShowListener(new OnControlBottomListener() {
            @Override
            public void onShow(boolean isShow) {
                //底部消失时关闭消息类型弹窗
                if (!isShow) {
                    if (mMsgTypeWindow != null && mMsgTypeWindow.isShowing()) {
                        mMsgTypeWindow.dismiss();
                    }
                }
            }
        });
        tvSelectMsgType = liveMediaControllerBottom.findViewById(R.id.live_business_tv_select_msg_type);
        // Without the label in the bottom controller layout, the selector is simply not wired up.
        if (tvSelectMsgType == null) {
            return;
        }
        tvSelectMsgType.setVisibility(View.VISIBLE);
        // At construction config has not yet run, so mGroupId is still null and the label starts
        // as class messages. config changes it to group messages when a group id arrives.
        if (!TextUtils.isEmpty(mGroupId)) {
            tvSelectMsgType.setText("本组消息");
        } else {
            tvSelectMsgType.setText("本班消息");
        }
        tvSelectMsgType.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The popup is built lazily on the first click, so its entries reflect mGroupId at
                // that moment.
                if (mMsgTypeWindow == null) {
                    initMsgTypePopupWindow();
                }
                if (mMsgTypeWindow.isShowing()) {
                    mMsgTypeWindow.dismiss();
                } else {
                    //获取需要在其上方显示的控件的位置信息
                    int[] location = new int[2];
                    tvSelectMsgType.getLocationInWindow(location);
                    //在控件上方显示
                    int popWinOffX = location[0] - (tvSelectMsgType.getMeasuredWidth() / 2);
                    int popWinOffY = location[1] - mMsgTypeWindow.getContentView().getMeasuredHeight() + XesDensityUtils.dp2px(3);
                    mPopWinOffX = popWinOffX;
                    mPopWinOffY = popWinOffY;
                    mMsgTypeWindow.showAtLocation(tvSelectMsgType, Gravity.NO_GRAVITY, mPopWinOffX, mPopWinOffY);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Builds the focusable message-type popup. With a group id it holds class, group (built with
     * true, the one shown as current) and teacher-only. Without one it holds class (built with
     * true) and teacher-only.
     */
    private void initMsgTypePopupWindow() {
        View popView = View.inflate(mContext, R.layout.live_business_ps_msg_type_popwindow_layout_3v3, null);
        mMsgTypeWindow = new PopupWindow(
                popView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

        mMsgTypeWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMsgTypeWindow.setOutsideTouchable(true);

        RecyclerView rvMsgType = popView.findViewById(R.id.live_business_rv_msg_type);
        rvMsgType.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

        lookAtMsgTypeList = new ArrayList<>();
        if (!TextUtils.isEmpty(mGroupId)) {
            lookAtMsgTypeList.add(new LookAtMsgTypeEntity("本班消息", CHAT_STATE_ALL));
            lookAtMsgTypeList.add(new LookAtMsgTypeEntity("本组消息", CHAT_STATE_GROUP, true));
        } else {
            lookAtMsgTypeList.add(new LookAtMsgTypeEntity("本班消息", CHAT_STATE_ALL, true));
        }
        lookAtMsgTypeList.add(new LookAtMsgTypeEntity("只看老师", CHAT_STATE_TEACHER));
        lookAtMsgTypeAdapter = new LookAtMsgTypeAdapter(lookAtMsgTypeList, new LookAtMsgTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LookAtMsgTypeEntity entity) {
                // Picking the view already in use only closes the popup; no tips are posted and no
                // log is written.
                if (mChatState == entity.getChatState()){
                    mMsgTypeWindow.dismiss();
                    return;
                }
                // Marks the clicked state as the only selected entry before the adapter redraws.
                for (LookAtMsgTypeEntity msgTypeEntity : lookAtMsgTypeList) {
                    msgTypeEntity.setSelect(entity.getChatState() == msgTypeEntity.getChatState());
                }
                lookAtMsgTypeAdapter.notifyDataSetChanged();

                mMsgTypeWindow.dismiss();
                tvSelectMsgType.setText(entity.getLookAtMsg());

                // Maps the state to the channel name logged for the switch; an unknown state logs
                // an empty string.
                String chatState = "";
                switch (entity.getChatState()) {
                    case CHAT_STATE_ALL:
                        chatState = "class";
                        break;
                    case CHAT_STATE_TEACHER:
                        chatState = "onlyTeacher";
                        break;
                    case CHAT_STATE_GROUP:
                        chatState = "group";
                        break;
                    default:
                        break;
                }
                MainClassThreeLog.logSwitchChannel(liveAndBackDebug, chatState);
                // Runs last, because switchChatState compares the new state with the old
                // mChatState before storing it.
                switchChatState(entity.getChatState());
            }
        });
        rvMsgType.setAdapter(lookAtMsgTypeAdapter);
        rvMsgType.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2,
                mContext.getResources().getColor(R.color.COLOR_1A878E9A)));

        // Measuring with unspecified specs gives the content view a measured height before its
        // first show, which the click handler needs in order to place the popup above the label.
        popView.measure(0, 0);
    }

    /**
     * Inflates the chat list into mView and, separately, an input layout that is added to
     * liveViewAction at the message-input level. Keeping the input out of mView lets it be
     * re-margined and animated with the keyboard on its own. Returns mView.
     */
    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.live_business_3v3_ps_msg_layout, null);
        inputLayout = View.inflate(mContext, R.layout.live_business_ps_msg_input_3v3, null);

        /*让输入框和键盘一块做动画*/
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The input starts floating, with bottom, left and right margins taken from the lesson
        // info and the video geometry. The keyboard and panel handlers later set these to 0 and
        // back.
        layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(getInfo);
        layoutParams.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
        layoutParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
        liveViewAction.addView(LiveVideoLevel.LEVEL_MSG_INPUT, inputLayout, layoutParams);
        viewBlank = inputLayout.findViewById(R.id.v_blank);
        // Touching the blank area around the input closes it. Returning false lets the touch carry
        // on to views underneath.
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
        rlMessageContent.setBackgroundResource(R.drawable.shape_corners_bottom_8dp_white);
        etMessageContent = (EditText) inputLayout.findViewById(R.id.et_livevideo_message_content);
        ivMessageExpress = (ImageView) inputLayout.findViewById(R.id.bt_livevideo_message_express);
        btMessageSend = (Button) inputLayout.findViewById(R.id.bt_livevideo_message_send);
        ivInputMsg = mView.findViewById(R.id.live_business_iv_msg_input);
        ivHotword = mView.findViewById(R.id.live_business_iv_hot_word);
        ivVoiceword = mView.findViewById(R.id.live_business_iv_voice_word);
        clMsgInput = mView.findViewById(R.id.live_business_cl_msg_input_content);
        tvCloseChat = mView.findViewById(R.id.live_business_tv_close_chat);
        switchFSPanelLinearLayout = (KPSwitchFSPanelLinearLayout) inputLayout.findViewById(R.id.rl_livevideo_message_panelroot);
        ivExpressionCancle = (ImageView) inputLayout.findViewById(R.id.iv_live_business_message_expression_cancle);
        // Initial rlInfo size, scaled from a 1280x720 design. The width is 320/1280 of the screen
        // width, and the top margin is the screen height minus 480/720 of it, one third. Example:
        // 1920x1080 gives width 480 and top margin 360. setVideoLayout later replaces these
        // values.
        int w = XesScreenUtils.getScreenWidth();
        int h = XesScreenUtils.getScreenHeight();
        RelativeLayout.LayoutParams layoutInfoParam = (RelativeLayout.LayoutParams) rlInfo.getLayoutParams();
        layoutInfoParam.width = (int) (320.0f * w / 1280);
        int topMargin = h - (int) (480f * h / 720);
        layoutInfoParam.topMargin = topMargin;

        // These views come from the shared live-video module's resource ids, not from this
        // module's R.
        btnMessageSwitch = (Button) inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.btn_livevideo_small_english_message_switch);
        vwvVoiceChatWave = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.vwv_livevideo_voicechat_wave);
        // Eight wave line colours: the two outer lines use a lower alpha than the six inner ones.
        int[] lineColor = new int[]{0x33E02727, 0xCCE02727, 0xCCE02727, 0xCCE02727, 0xCCE02727, 0xCCE02727, 0xCCE02727, 0x33E02727};
        vwvVoiceChatWave.setLineColors(lineColor);
        rlMessageVoiceContent = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.rl_livevideo_small_english_voice_message_content);
        tvMessageVoiceContent = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.tv_livevideo_voicechat_content);
        tvMessageVoiceCount = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.tv_livevideo_voicechat_word_count);
        tvInputCount = inputLayout.findViewById(R.id.live_business_tv_input_words_count);
        rlMessageTextContent = inputLayout.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.rl_livevideo_small_english_text_message_content);
        return mView;
    }

    /**
     * Wires every input control. Typed text updates the counter. The message icon opens text mode
     * with the keyboard, the hot-word icon toggles the common-word popup and send or IME-send goes
     * through btMessageSend. The switch button toggles voice and text, and the mic icon starts
     * dictation.
     */
    @Override
    public void initListener() {
        etMessageContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Length as counted by EmojiHelper.getTextLength, which updateInputwrodsNum shows
                // against 40 and uses to enable or disable send.
                int esckey = EmojiHelper.getTextLength(s);
                updateInputwrodsNum(esckey);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ivInputMsg.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Turns off video scaling while the input is open; hideInput turns it back on.
                BusinessUtil.setScaleEnable(mContext, false);
                inputBoxClick();
                mLogtf.d("Live3v3PsMsgPager:ivInputMsg:onClick");
                liveMediaControllerBottom.onChildViewClick(v);
                // Shows the voice icon on the switch button, since the input is now in text mode.
                btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_voice_btn_enable_grey);
                rlMessageContent.setVisibility(View.VISIBLE);
                viewBlank.setVisibility(View.VISIBLE);
                rlMessageTextContent.setVisibility(View.VISIBLE);
                rlMessageVoiceContent.setVisibility(View.GONE);
                // Stops any wave animation left over from voice mode before showing the text pane.
                vwvVoiceChatWave.stopRecord();
                vwvVoiceChatWave.setVisibility(View.GONE);
                etMessageContent.requestFocus();

                // Refreshes the counter right away for text that survived from an earlier session,
                // such as the text hideInput saved.
                int esckey = EmojiHelper.getTextLength(etMessageContent.getText());
                updateInputwrodsNum(esckey);
                KPSwitchConflictUtil.showKeyboard(switchFSPanelLinearLayout, etMessageContent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivHotword.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                mLogtf.d("Live3v3PsMsgPager:ivHotword:onClick");

                if (mCommonWordWindow == null) {
                    initCommonWord();
                }
                if (mCommonWordWindow.isShowing()) {
                    mCommonWordWindow.dismiss();
                } else {
                    //获取需要在其上方显示的控件的位置信息
                    int[] location = new int[2];
                    ivHotword.getLocationInWindow(location);
                    //在控件上方显示
                    int popWinOffX = location[0] - (mCommonWordWindow.getContentView().getMeasuredWidth() / 2 - ivHotword.getWidth() / 2);
                    int popWinOffY = location[1] - mCommonWordWindow.getContentView().getMeasuredHeight() + XesDensityUtils.dp2px(3);
                    mPopWinOffX = popWinOffX;
                    mPopWinOffY = popWinOffY;
                    mCommonWordWindow.showAtLocation(ivHotword, Gravity.NO_GRAVITY, mPopWinOffX, mPopWinOffY);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        etMessageContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //actionId == IME_ACTION_SEND 或者 event.getKeyCode == ENTER 时触发发送
                //event 可能为null，需要判断
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
                    // Clicks send only on key down, or when the IME sends no event. Returning true
                    // for both down and up consumes the key, so one Enter press sends once.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        btMessageSend.performClick();
                    }
                    return true;
                }
                return false;
            }
        });

        btMessageSend.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                sendMsg();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Only records whether a finger is on the list; returning false leaves scrolling
        // unchanged.
        lvMessage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isTouch = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isTouch = false;
                }
                return false;
            }
        });
        // The keyboard and emoji-panel listeners are attached in a post delayed by 10 ms on mView,
        // not directly in initListener.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // On keyboard show it stores keyboardShowing, swaps the icon and background, and
                // docks the input to the screen bottom with zero margins, animating the side
                // margins over 500 ms. On hide it restores the floating margins. Repositioning is
                // skipped while mSwitchToPanel is set. The outer listener is always told last.
                mKeyboardLayoutListener = KeyboardUtil.attach((Activity) mContext, switchFSPanelLinearLayout, new KeyboardUtil.OnKeyboardShowingListener() {
                    @Override
                    public void onKeyboardShowing(boolean isShowing) {
                        logger.i("onKeyboardShowing:isShowing=" + isShowing);
                        int rightMargin = BusinessLiveUtil.getRightMargin(getInfo);
                        int leftMargin = BusinessLiveUtil.getLeftMargin(getInfo);
                        keyboardShowing = isShowing;
                        if (keyboardShowing) {
                            ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);
                            rlMessageContent.setBackgroundResource(R.color.white);
                            mSwitchToPanel = false;
                        } else {
                            rlMessageContent.setBackgroundResource(R.drawable.shape_corners_bottom_8dp_white);
                        }
                        // When the panel replaced the keyboard, the panel handler has already set
                        // the margins, so this branch must not animate them back.
                        if (inputLayout != null && !mSwitchToPanel) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
                            ValueAnimator valueAnimator = null;
                            ValueAnimator anim = null;
                            // Each branch runs only if the margins are not already in place, so
                            // repeated callbacks do not restart the animations. When neither
                            // branch runs, both animators stay null when passed on.
                            if (isShowing && params.bottomMargin != 0) {
                                params.rightMargin = (0);
                                params.bottomMargin = (0);
                                params.leftMargin = (0);
                                valueAnimator = ValueAnimator.ofInt(leftMargin, 0).setDuration(500);
                                anim = ValueAnimator.ofInt(rightMargin, 0).setDuration(500);
                            } else if (!isShowing && params.bottomMargin != BusinessLiveUtil.getBottomMargin(getInfo)) {
                                //输入框回落
                                params.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
                                params.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                                params.bottomMargin = (BusinessLiveUtil.getBottomMargin(getInfo));
                                valueAnimator = ValueAnimator.ofInt(0, leftMargin).setDuration(500);
                                anim = ValueAnimator.ofInt(0, rightMargin).setDuration(500);
                            }
                            BusinessLiveUtil.setMarginAnimation(valueAnimator, inputLayout, 1);
                            BusinessLiveUtil.setMarginAnimation(anim, inputLayout, 0);
                            LayoutParamsUtil.setViewLayoutParams(inputLayout, params);
                        }

                        keyboardShowingListener.onKeyboardShowing(isShowing);

                    }
                });

                // Links the emoji button with the panel and the keyboard. Opening the panel logs
                // emoji use, shows a keyboard icon and drops focus. Closing it restores the icon
                // and focus. Margins change at once here, with no animation.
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
                                if (inputLayout != null) {
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
                                    // The panel docks to the bottom like the keyboard. Margins are
                                    // set only when they differ, as in the keyboard listener.
                                    if (switchToPanel && params.bottomMargin != 0) {
                                        params.rightMargin = (0);
                                        params.bottomMargin = (0);
                                        params.leftMargin = (0);
                                        LayoutParamsUtil.setViewLayoutParams(inputLayout, params);
                                    } else if (!switchToPanel && params.bottomMargin != BusinessLiveUtil.getBottomMargin(getInfo)) {
                                        //输入框回落
                                        params.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
                                        params.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                                        params.bottomMargin = (BusinessLiveUtil.getBottomMargin(getInfo));
                                        LayoutParamsUtil.setViewLayoutParams(inputLayout, params);
                                    }
                                }
                            }
                        });

            }
        }, 10);

        // Toggles between voice and text. The button is disabled for the length of the handler and
        // enabled again at its end.
        btnMessageSwitch.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                BusinessUtil.setScaleEnable(mContext, false);
                btnMessageSwitch.setEnabled(false);
                if (isVoice) {
                    ///是语音输入法
                    isVoice = false;
                    rlMessageVoiceContent.setVisibility(View.GONE);
                    // Example: nothing recognized and "Hi" saved by hideInput puts "Hi" in the
                    // edit box; recognized text, when present, wins over the saved text.
                    speechToKeyboard("".equals(mVoiceContent) ? mMsgContent : mVoiceContent);
                } else {
                    // The new engine always proceeds. The older one refuses English lessons until
                    // its offline model is ready and shows mSpeechFail instead. startVoice checks
                    // model readiness again for every subject.
                    if (isUseNewRecognizer) {
                        //新语音评测引擎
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

        // Mic icon in the chat bar: shows the input container in voice mode, then asks startVoice
        // to begin, using the same engine checks as the switch button.
        ivVoiceword.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                BusinessUtil.setScaleEnable(mContext, false);
                if (isUseNewRecognizer) {
                    //新语音评测引擎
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
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // When the video size changes and the keyboard is hidden, the floating input follows the
        // new margins. While the keyboard is up, the docked zero margins are kept.
        LiveVideoPoint.getInstance().addVideoSizeChange(mContext, new LiveVideoPoint.VideoSizeChange() {
            @Override
            public void videoSizeChange(LiveVideoPoint videoPoint) {
                // While the keyboard is up the layout stays docked at zero margins, and the next
                // keyboard hide restores the floating margins anyway.
                if (!keyboardShowing) {
                    if (Live1v6PsMsgPager.this.inputLayout != null) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
                        if (params == null) {
                            return;
                        }
                        params.bottomMargin = (BusinessLiveUtil.getBottomMargin(getInfo));
                        params.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
                        params.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();

                        LayoutParamsUtil.setViewLayoutParams(Live1v6PsMsgPager.this.inputLayout, params);
                    }
                }
            }
        });
    }

    /**
     * Moves from text to voice: sets isVoice, hides the soft keyboard and emoji panel, restores
     * the floating margins if they were docked, then shows the voice pane with the keyboard icon.
     */
    private void initSwitchKeyBoardVoiceView() {
        isVoice = true;
        InputMethodManager mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0);
        switchFSPanelLinearLayout.setVisibility(View.GONE);
        mSwitchToPanel = false;
        rlMessageTextContent.setVisibility(View.GONE);
        if (inputLayout != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
            if (params.bottomMargin != BusinessLiveUtil.getBottomMargin(getInfo)) {
                params.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
                params.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                params.bottomMargin = (BusinessLiveUtil.getBottomMargin(getInfo));
                LayoutParamsUtil.setViewLayoutParams(inputLayout, params);
            }
        }
        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_keyboard_icon_grey);
        rlMessageVoiceContent.setVisibility(View.VISIBLE);
    }

    /**
     * 开始说话的view展示
     */
    private void initStartVoiceView(View view) {
        // Logs the voice-volume event with where "mesopen" and restores the floating margins. It
        // shows the input container but hides both panes, and startVoiceInput later reveals the
        // voice pane once permission is confirmed.
        if (getInfo != null) {
            Map<String, String> stableLog = new HashMap<>();
            stableLog.put("userid", getInfo.getStuId());
            stableLog.put("liveid", getInfo.getId());
            stableLog.put("where", "mesopen");
            umsAgentDebugSys(LiveVideoConfig.LIVE_VOICE_VOLUME, stableLog);
        }
        if (inputLayout != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
            if (params != null && params.bottomMargin != BusinessLiveUtil.getBottomMargin(getInfo)) {
                params.rightMargin = LiveVideoPoint.getInstance().getRightMargin();
                params.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                params.bottomMargin = (BusinessLiveUtil.getBottomMargin(getInfo));
                LayoutParamsUtil.setViewLayoutParams(inputLayout, params);
            }
        }
        btnMessageSwitch.setVisibility(View.VISIBLE);
        liveMediaControllerBottom.onChildViewClick(view);
        rlMessageContent.setVisibility(View.VISIBLE);
        viewBlank.setVisibility(View.VISIBLE);
        rlMessageVoiceContent.setVisibility(View.GONE);
        rlMessageTextContent.setVisibility(View.GONE);
        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_keyboard_icon_grey);
        isVoice = true;
    }

    /**
     * No expression resources of its own; the emoji panel comes from initExpressionView.
     */
    @Override
    protected int[] getMsgExpressRes() {
        return new int[0];
    }

    /**
     * Runs after a send succeeds. A message that came from recognition is counted and its
     * recording uploaded. Then the box is cleared, a local echo is added as sender "我" (me) with
     * type 0 and the group id only in group view, and onTitleShow(true) closes the input.
     */
    @Override
    protected void onSendSuccess(String msgContent) {
        if (!isVoiceMsgSend) {
            isVoiceMsgSend = true;
            mVoiceMsgCount++;
            uploadLOG(msgContent);
        }
        mMsgCount++;
        /*发送后清空输入框*/
        etMessageContent.setText("");
        addMessage("我", 0, msgContent, "", getRightLabel(), mChatState == CHAT_STATE_GROUP ? mGroupId : "", null);
        onTitleShow(true);
    }

    /**
     * Decides whether an incoming message is shown, returning null to drop it. With a group id: if
     * we have none, type 2 is dropped; if we have one, type 2 shows only in group view for the
     * same group. Without a group id: type 2 shows only in class view, and type 10 only in group
     * view, rendered as type 3. Every other type is kept. So type 2 never shows in teacher-only
     * view.
     */
    @Override
    protected LiveMessageEntity buildMsgEntity(String title, int entityType, String content, String groupName, String evenExc, String groupId) {
        // Type 10 arrivals are logged with all fields and the current view, whether or not they
        // are kept.
        if (entityType == 10) {
            mLogtf.d("GroupMsg_filterMsg:" + title + "_" + entityType + "_" + content + "_" + evenExc + "_" + groupId + "_" + mChatState);
        }

        LiveMessageEntity liveMessageEntity = null;

        // Example: type 2 with group id "g1", our id "g1", class view: the group branch needs the
        // group view, so null is returned.
        if (!TextUtils.isEmpty(groupId)) {
            /*有groupId*/
            if (TextUtils.isEmpty(mGroupId)) {
                /*无ir_group cid*/
                if (2 == entityType) {
                    return liveMessageEntity;
                } else {
                    // Content is turned into a styled string with emoji images at the message size
                    // before the entity is built.
                    SpannableStringBuilder spannableString = LiveMessageEmojiParser.convertToHtml(content, mContext, getMsgSize());
                    liveMessageEntity = new LiveMessageEntity(title, entityType, spannableString, groupName);
                    liveMessageEntity.setGroupMsg(false);
                    liveMessageEntity.setEvenNum(evenExc);
                    liveMessageEntity.setGroupId(groupId);
                }
            } else {
                /*有ir_group cid*/
                if (2 == entityType) {
                    // Only group-id type 2 messages that pass here are flagged as group messages;
                    // every other kept entity is flagged false.
                    if (mChatState == CHAT_STATE_GROUP) {
                        if (mGroupId.equals(groupId)) {
                            SpannableStringBuilder spannableString = LiveMessageEmojiParser.convertToHtml(content, mContext, getMsgSize());
                            liveMessageEntity = new LiveMessageEntity(title, entityType, spannableString, groupName);
                            liveMessageEntity.setGroupMsg(true);
                            liveMessageEntity.setEvenNum(evenExc);
                            liveMessageEntity.setGroupId(groupId);
                        }
                    }
                } else {
                    SpannableStringBuilder spannableString = LiveMessageEmojiParser.convertToHtml(content, mContext, getMsgSize());
                    liveMessageEntity = new LiveMessageEntity(title, entityType, spannableString, groupName);
                    liveMessageEntity.setGroupMsg(false);
                    liveMessageEntity.setEvenNum(evenExc);
                    liveMessageEntity.setGroupId(groupId);
                }
            }
        } else {
            /*无groupId*/
            if (2 == entityType) {
                /*只在本班聊天区显示*/
                if (mChatState == CHAT_STATE_ALL) {
                    SpannableStringBuilder spannableString = LiveMessageEmojiParser.convertToHtml(content, mContext, getMsgSize());
                    liveMessageEntity = new LiveMessageEntity(title, entityType, spannableString, groupName);
                    liveMessageEntity.setGroupMsg(false);
                    liveMessageEntity.setEvenNum(evenExc);
                    liveMessageEntity.setGroupId(groupId);
                }
            } else {
                if (entityType == 10) {
                    if (mChatState == CHAT_STATE_GROUP) {
                        SpannableStringBuilder spannableString = LiveMessageEmojiParser.convertToHtml(content, mContext, getMsgSize());
                        // Type 10 is stored as type 3, the same type this class uses for system
                        // tips, so it is drawn as a tip.
                        liveMessageEntity = new LiveMessageEntity(title, 3, spannableString, groupName);
                        liveMessageEntity.setGroupMsg(false);
                        liveMessageEntity.setEvenNum(evenExc);
                        liveMessageEntity.setGroupId(groupId);
                    }
                } else {
                    SpannableStringBuilder spannableString = LiveMessageEmojiParser.convertToHtml(content, mContext, getMsgSize());
                    liveMessageEntity = new LiveMessageEntity(title, entityType, spannableString, groupName);
                    liveMessageEntity.setGroupMsg(false);
                    liveMessageEntity.setEvenNum(evenExc);
                    liveMessageEntity.setGroupId(groupId);
                }
            }
        }
        return liveMessageEntity;
    }

    /**
     * 语音听写
     */
    private void startVoice() {
        /*检查录音权限*/
        boolean selfPermission = XesPermission.hasSelfPermission(
                liveVideoActivity, Manifest.permission.RECORD_AUDIO);
        // Needs the record-audio permission. When it is missing, inspectMicPermission asks and
        // starts input on grant. The older engine also needs its offline model ready, for every
        // subject, or it shows mSpeechFail.
        if (isUseNewRecognizer) {
            //新语音评测引擎
            if (!selfPermission) {
                inspectMicPermission();
            } else {
                isRecogSpeeking = false;
                startVoiceInput();
            }
        } else {
            if (speechUtils.isRecogOfflineSuccess()) {
                if (!selfPermission) {
                    inspectMicPermission();
                } else {
                    isRecogSpeeking = false;
                    startVoiceInput();
                }
            } else {
                BigLiveToast.showToast(mSpeechFail, true);
            }
        }
    }

    /**
     * Shows the count against a fixed 40 and enables send only for a positive count. Example: 5
     * gives "(5/40)" and send enabled; 0 gives "(0/40)" and send disabled. The SpannableString
     * carries no spans, so both branches show the same text.
     */
    @Override
    protected void updateInputwrodsNum(int esckey) {
        String et = "" + esckey;
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        sb.append(et);
        sb.append("/");
        sb.append(40);
        sb.append(")");

        SpannableString spannableString = new SpannableString(sb.toString());
        if (esckey > 0) {
            tvInputCount.setText(spannableString);
            btMessageSend.setEnabled(true);
        } else {
            tvInputCount.setText(sb.toString());
            btMessageSend.setEnabled(false);
        }
    }

    /**
     * Sets up the emoji panel, the message adapter and the chosen speech engine, and resets the
     * recording directory.
     */
    @Override
    public void initData() {
        initExpressionView(inputLayout);
        // The delete button sends a KEYCODE_DEL key-down to the edit box, so it deletes just as
        // the keyboard's backspace would.
        ivExpressionCancle.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                //模拟删除键
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                etMessageContent.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        showExpressionView(true);
        // Minimum size is the default rlInfo width divided by 13. Example: screen 1280 px wide at
        // density 2 gives minisize 320/13 = 24 and 12 * 2 = 24, so 24 px. A 1920 px screen at
        // density 3 gives 36 and 36.
        int minisize = (int) (320.0f * XesScreenUtils.getScreenWidth() / 1280) / 13;
        //13个字以上
        messageSize = (int) (12 * XesScreenUtils.getScreenDensity());
        messageSize = Math.max(messageSize, minisize);
        logger.i("initData:minisize=" + minisize);
        msgColors = new int[]{0xff999999, 0xff333333, 0xff333333};
        messageAdapter = new PsMsgAdapter(liveMessageEntities, nameColors, msgColors);
        messageAdapter.setMsgTextSize(messageSize);
        lvMessage.setAdapter(messageAdapter);

        // The remote setting "liveChatReco" picks the engine, and only that engine is initialized
        // here.
        String liveChatReco = PzcenterBll.getInstance().getConfigure("liveChatReco");
        if (TextUtils.isEmpty(liveChatReco) || TextUtils.equals(liveChatReco, "1")) {
            isUseNewRecognizer = true;
            initSpeechRecognizerNew();
        } else {
            isUseNewRecognizer = false;
            initSpeechRecognizer();
        }

        // Recordings from earlier runs are removed at start. The directory is recreated if the
        // delete removed it, so startEvaluator can write into it.
        dir = LiveCacheFile.geCacheFile(mContext, "livevoice");
        XesFileUtils.deleteDir(dir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 语音评测 初始化
     */
    private void initSpeechRecognizer() {
        // Only English lessons prepare the older engine's offline model. OnFileSuccess reports the
        // outcome into mSpeechFail.
        speechUtils = SpeechUtils.getInstance(mContext.getApplicationContext());
        if (speechUtils != null) {
            if (isEnglish()) {
                speechUtils.prepar(new OnFileSuccess(this));
            }
        }
    }
    /**
     * 语音评测 初始化
     */
    private void initSpeechRecognizerNew() {
        // Takes the recognizer instance with the application context, not the Activity.
        speechManager = SpeechManager2.getInstance(mContext.getApplicationContext());
    }

    /**
     * Builds the common-word popup as a two-column grid. A click sends that word through
     * sendCommonWord and closes the popup only when the send returns true.
     */
    private void initCommonWord() {
        View popView = View.inflate(mContext, R.layout.live_business_ps_hotword_popwindow_layout_3v3, null);
        mCommonWordWindow = new PopupWindow(
                popView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

        mCommonWordWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mCommonWordWindow.setOutsideTouchable(true);

        rvCommonWord = popView.findViewById(R.id.live_business_lv_hotword);
        rvCommonWord.setLayoutManager(new GridLayoutManager(mContext, 2));
        rvCommonWord.setAdapter(new ThreeHotWordAdapter(mHotWordRes, new ThreeHotWordHolder.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String word = mHotWordRes.get(position).text;
                // A false result leaves the popup open, so the user can try another word.
                if (sendCommonWord(word)) {
                    mCommonWordWindow.dismiss();
                }
            }
        }));
        rvCommonWord.setBackgroundResource(R.drawable.live_business_ps_3v3_hotword_bg);
        rvCommonWord.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, mContext.getResources().getColor(R.color.COLOR_1A878E9A)));

        popView.measure(0, 0);
    }

    /**
     * 开始语音评测 设置评测引擎回调和结果处理
     */
    private void startVoiceInput() {
        // Shows the voice pane and starts the wave. It cancels any recognition still running on
        // the chosen engine, or creates the engine, then schedules startEvaluator 300 ms later.
        rlMessageVoiceContent.setVisibility(View.VISIBLE);
        vwvVoiceChatWave.setVisibility(View.VISIBLE);
        vwvVoiceChatWave.startRecord();
        tvMessageVoiceContent.setText("");
        // Cancelling first makes sure a restart, such as the retry after an error, does not
        // overlap an earlier session.
        if (isUseNewRecognizer) {
            //新语音评测引擎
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
            // Without the older engine, the function logs and returns before the evaluator is
            // scheduled.
            if (speechUtils == null) {
                mLogtf.d("Live3v3PsMsgPager:speechUtils==null");
                return;
            }
        }
        tvMessageVoiceCount.setText("");
        // The isRecogSpeeking guard lets the delayed start run at most once until a caller clears
        // the flag again.
        voiceInputRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isRecogSpeeking) {
                    startEvaluator();
                    isRecogSpeeking = true;
                }
            }
        };
        postDelayed(voiceInputRunnable, 300);
    }

    /**
     * Last scheduled delayed start, kept so hideInput can remove it before it fires.
     */
    private Runnable voiceInputRunnable;

    /**
     * Closes the input when its container is visible. It cancels both engines and the timers,
     * restores the volume if recognition was running, hides the keyboard and panes, turns scaling
     * back on and saves the typed text. The emoji panel and common-word popup are closed whatever
     * the container state, so a repeat call is harmless.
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
            // Volume and the stop log are only touched when recognition had started, matching the
            // halving done in startEvaluator.
            if (isRecogSpeeking) {
                setVolumeHalf(false);
                if (getInfo != null) {
                    Map<String, String> stableLog = new HashMap<>();
                    stableLog.put("userid", getInfo.getStuId());
                    stableLog.put("liveid", getInfo.getId());
                    stableLog.put("volume", "1.0f");
                    stableLog.put("where", "stopEvaluator");
                    umsAgentDebugSys(LiveVideoConfig.LIVE_VOICE_VOLUME, stableLog);
                }
                isSpeekDone = true;
                isRecogSpeeking = false;
            }
            InputMethodManager mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (mInputMethodManager != null) {
                mInputMethodManager.hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0);
            }
            rlMessageContent.setVisibility(View.GONE);

            viewBlank.setVisibility(View.GONE);
            BusinessUtil.setScaleEnable(mContext, true);
            // Saved so that leaving voice mode with nothing recognized can put this text back.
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
        if (mCommonWordWindow != null && mCommonWordWindow.isShowing()) {
            mCommonWordWindow.dismiss();
        }
    }

    /**
     * Called across this class as the close-the-input step. true runs hideInput and false does
     * nothing.
     */
    @Override
    public void onTitleShow(boolean isShow) {
        if (isShow) {
            hideInput();
        }
    }

    /**
     * INVISIBLE, not GONE, keeps the list's space in the layout while it is hidden.
     */
    @Override
    public void autoHideLiveMessage(boolean isHide) {
        if (lvMessage != null) {
            lvMessage.setVisibility(isHide ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Only the teacher-only view counts as a closed chat.
     */
    @Override
    public boolean isCloseChat() {
        return mChatState == CHAT_STATE_TEACHER;
    }

    @Override
    public void closeChat(boolean isShow) {

    }

    @Override
    public void hintJustTeacherMsg(boolean isShow) {

    }

    @Override
    public void onSystemNotice(JSONObject object) {

    }

    /**
     * Teacher-only: logs on a background thread, posts ForumInteractionEvent(1, false) and adds a
     * system tip. Class or group: when leaving teacher-only, logs, posts the event with true and
     * adds a closing tip, then adds a view tip and calls changeChatMode. mChatState is written
     * last, because the class and group branch reads the previous value.
     */
    public void switchChatState(int chatState) {
        switch (chatState) {
            case CHAT_STATE_TEACHER:

                // The debug proxy is looked up once and reused; without it, the log is skipped.
                if (contextLiveAndBackDebug == null) {
                    contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
                }
                if (contextLiveAndBackDebug != null) {
                    // Each switch starts a new thread just for this log call.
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

            case CHAT_STATE_GROUP:
            case CHAT_STATE_ALL:
                // Closing tips and the true event are posted only when coming out of teacher-only,
                // not on a class-to-group change.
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
                String tip;
                if (chatState == CHAT_STATE_ALL) {
                    tip = "查看本班聊天消息";
                } else {
                    tip = "查看本组聊天消息";
                }
                addMessage(SYSTEM_TIP, 3, tip, "");

                // Only class and group changes reach changeChatMode here; the teacher-only branch
                // does not call it.
                IForumInteractionAction forumInteractionAction = ProxUtil.getProvide(mContext, IForumInteractionAction.class);
                if (forumInteractionAction != null) {
                    forumInteractionAction.changeChatMode(chatState);
                }

                break;
            default:

                break;
        }
        mChatState = chatState;
    }

    /**
     * Stores the group id, or "" when param is null. With an id it sets the label and the group
     * view. If the popup already exists it rebuilds the entries and runs switchChatState, which
     * posts tips. Without an id the view becomes class. changeChatMode is then told the result.
     */
    public void config(ILiveMsgService.Param param) {
        mGroupId = param != null ? param.getGroupId() : "";
        mLogtf.d("Live3v3PsMsgPager_config:groupId=" + mGroupId);

        /*检测切换状态*/
        if (!TextUtils.isEmpty(mGroupId)) {
            // The label is set here only for a group. Without a group id it keeps its current
            // text, which starts as class messages.
            tvSelectMsgType.setText("本组消息");
            if (lookAtMsgTypeList != null && lookAtMsgTypeAdapter != null) {
                lookAtMsgTypeList.clear();
                lookAtMsgTypeList.add(new LookAtMsgTypeEntity("本班消息", CHAT_STATE_ALL));
                lookAtMsgTypeList.add(new LookAtMsgTypeEntity("本组消息", CHAT_STATE_GROUP, true));
                lookAtMsgTypeList.add(new LookAtMsgTypeEntity("只看老师", CHAT_STATE_TEACHER));
                lookAtMsgTypeAdapter.notifyDataSetChanged();

                // Runs only when the popup has been built. Otherwise the state is set below with
                // no tips, and a popup built later reads mGroupId itself.
                switchChatState(CHAT_STATE_GROUP);
            }
            mChatState = CHAT_STATE_GROUP;
        } else {
            mChatState = CHAT_STATE_ALL;
        }

        IForumInteractionAction forumInteractionAction = ProxUtil.getProvide(mContext, IForumInteractionAction.class);
        if (forumInteractionAction != null) {
            forumInteractionAction.changeChatMode(mChatState);
        }
    }

    /**
     * Extras sent with an outgoing message. evenexc and titleId go in only when the right label is
     * non-empty, and groupId only in group view. Example: an empty label in class view returns
     * null; an empty label in group view with id "g" returns a map holding only groupId.
     */
    @Override
    protected Map<String, String> buildIRCExtraMsg() {
        String evenNumLabel = getRightLabel();
        String studentTitleId = String.valueOf(NewTitleUtil.getStudentTitleId(mContext));
        Map<String, String> liveMessageExtends = null;
        if (!TextUtils.isEmpty(evenNumLabel)) {
            liveMessageExtends = new HashMap<>();
            liveMessageExtends.put("evenexc", evenNumLabel);
            liveMessageExtends.put("titleId", studentTitleId);
        }
        return addGroupId(liveMessageExtends);
    }

    @Override
    public void setGetInfo(LiveGetInfo getInfo) {
        super.setGetInfo(getInfo);

    }

    /**
     * Returns the given map, creating one only when a group id must be added; otherwise null stays
     * null.
     */
    private Map<String, String> addGroupId(Map<String, String> extra) {
        if (mChatState == CHAT_STATE_GROUP && !TextUtils.isEmpty(mGroupId)) {
            if (extra == null) {
                extra = new HashMap<>();
            }
            extra.put("groupId", mGroupId);
        }
        return extra;
    }

    /**
     * Fits rlInfo to the video geometry. Width is x4 - x3 - stokeWidth, right margin is
     * screenWidth - x4, top margin is y3 and bottom margin is y2. Each is applied only when it
     * differs. Example: x3 800, x4 1280, stokeWidth 0, screenWidth 1280 gives width 480 and right
     * margin 0.
     */
    @Override
    public void setVideoLayout(LiveVideoPoint mVideoPoint) {
        int width = mVideoPoint.x4 - mVideoPoint.x3 - mVideoPoint.stokeWidth;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlInfo.getLayoutParams();
        // ALIGN_PARENT_RIGHT is added together with the right margin, so the panel is measured
        // from the right edge.
        if (width != layoutParams.width || layoutParams.rightMargin != (mVideoPoint.screenWidth - mVideoPoint.x4)) {
            layoutParams.width = width;
            layoutParams.rightMargin = mVideoPoint.screenWidth - mVideoPoint.x4;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            LayoutParamsUtil.setViewLayoutParams(rlInfo, layoutParams);
        }
        ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) rlInfo.getLayoutParams();
        int i = mVideoPoint.y3;
        if (i != layoutParams1.topMargin) {
            layoutParams1.topMargin = i;

            LayoutParamsUtil.setViewLayoutParams(rlInfo, layoutParams1);
            logger.d("initView:width=" + mVideoPoint.getRightMargin() + "," + mVideoPoint.y3);
        }

        int bottomMargin = mVideoPoint.y2;
        layoutParams1 = (ViewGroup.MarginLayoutParams) rlInfo.getLayoutParams();
        if (layoutParams1.bottomMargin != bottomMargin) {
            layoutParams1.bottomMargin = bottomMargin;
            LayoutParamsUtil.setViewLayoutParams(rlInfo, layoutParams1);
        }
    }

    /**
     * Turns the three input icons on or off together. It does nothing when a view is missing or
     * when ivInputMsg already has the requested state. Disabling shows the hint, closes the input
     * and dims the icons. Enabling hides the hint and restores full alpha.
     */
    @Override
    protected void swInputState(boolean enable, String hint) {
        mLogtf.d("Live3v3PsMsgPager:swInputState:" + enable + ":" + hint);

        if (ivInputMsg == null || ivHotword == null || ivVoiceword == null) {
            return;
        }

        // ivInputMsg alone stands for the state of all three icons.
        if (ivInputMsg.isEnabled() == enable) {
            return;
        }

        ivInputMsg.setEnabled(enable);
        ivHotword.setEnabled(enable);
        ivVoiceword.setEnabled(enable);

        if (enable) {
            tvCloseChat.setVisibility(View.GONE);
            tvCloseChat.setTextColor(mContext.getResources().getColor(R.color.COLOR_CC975D));
            ivHotword.setAlpha(1.0f);
            ivVoiceword.setAlpha(1.0f);
            // Enabling has just switched ivVoiceword back on, so a voice restriction still in
            // force is applied again here.
            if (mDisableVoice) {
                disableVoiceInput(true);
            }
        } else {
            tvCloseChat.setVisibility(View.VISIBLE);
            tvCloseChat.setText(hint);
            tvCloseChat.setTextColor(mContext.getResources().getColor(R.color.COLOR_80FFA61C));
            onTitleShow(true);
            ivHotword.setAlpha(0.6f);
            ivVoiceword.setAlpha(0.6f);
        }
    }

    /**
     * Stores isOpenChat at once and posts the UI work to the main thread. Muting wins over an open
     * chat. When isNotice is set, a system tip names the main teacher for mode "in-class" and the
     * tutor for any other mode.
     */
    @Override
    public void onopenchat(final boolean isOpen, String mode, final boolean isNotice) {
        isOpenChat = isOpen;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The muted branch posts no notice tip and leaves tvCloseChat as set by
                // swInputState.
                if (ircState.isDisable()) {
                    setInputState(false, "老师已禁言");
                    teacherAllowSpeak = false;
                } else {
                    if (isOpen) {
                        setInputState(true, "说点什么");
                        teacherAllowSpeak = true;
                        tvCloseChat.setVisibility(View.GONE);
                    } else {
                        setInputState(false, "聊天区已关闭");
                        teacherAllowSpeak = false;
                        tvCloseChat.setText("聊天区已关闭");
                        tvCloseChat.setVisibility(View.VISIBLE);
                    }

                    if (isNotice) {
                        if ("in-class".equals(mode)) {
                            String tip;
                            if (isOpen) {
                                tip = "主讲老师开启了发言功能，你可以发言了";
                            } else {
                                tip = "主讲老师关闭了发言功能，请认真听课";
                            }
                            addMessage(SYSTEM_TIP, 3, tip, "");
                        } else {
                            String tip;
                            if (isOpen) {
                                tip = "辅导老师开启了发言功能，你可以发言了";
                            } else {
                                tip = "辅导老师关闭了发言功能，请认真听课";
                            }
                            addMessage(SYSTEM_TIP, 3, tip, "");
                        }
                    }
                }
            }
        });
    }

    /**
     * Any mode change closes the input, provided lesson info exists.
     */
    @Override
    public void onModeChange(final String oldChinese, final String modeChinese, final boolean isTeacher) {
        if (getInfo == null) {
            return;
        }
        onTitleShow(true);
    }

    /**
     * Redraws the list from the shared entity list, then jumps to the last row unless the user is
     * touching it.
     */
    @Override
    protected void displayMsg(LiveMessageEntity entity) {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }

        if (!isTouch) {
            lvMessage.setSelection(lvMessage.getCount() - 1);
        }
    }

    /**
     * Same redraw and jump as displayMsg; msgSize is not used.
     */
    @Override
    protected void refreshAllMsg(int msgSize) {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }

        if (!isTouch) {
            lvMessage.setSelection(lvMessage.getCount() - 1);
        }
    }

    /**
     * Closes both popups, cancels both engines, stops and destroys the wave view, and restores
     * full video volume. It then logs the final volume and the message and voice-message counts,
     * and unregisters from EventBus.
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
        // Restores the volume unconditionally, in case recognition was still running when the
        // pager was destroyed.
        setVolumeHalf(false);
        if (getInfo != null) {
            Map<String, String> stableLog = new HashMap<>();
            stableLog.put("userid", getInfo.getStuId());
            stableLog.put("liveid", getInfo.getId());
            stableLog.put("volume", "1.0f");
            stableLog.put("where", "onDestroy");
            umsAgentDebugSys(LiveVideoConfig.LIVE_VOICE_VOLUME, stableLog);

            Map<String, String> stableLog1 = new HashMap<>();
            stableLog1.put("userid", getInfo.getStuId());
            stableLog1.put("liveid", getInfo.getId());
            stableLog1.put("msgcount", String.valueOf(mMsgCount));
            stableLog1.put("voicemsgcount", String.valueOf(mVoiceMsgCount));
            umsAgentDebugSys(LiveVideoConfig.LIVE_VOICE_CHAT, stableLog1);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * True only when the first subject id is "3" or "24". It is false for missing lesson info, a
     * null id array or an empty one.
     */
    private boolean isEnglish() {
        return getInfo != null && getInfo.getSubjectIds() != null && getInfo.getSubjectIds().length > 0 && (getInfo.getSubjectIds()[0].equals("3") || getInfo.getSubjectIds()[0].equals("24"));
    }

    /**
     * 开始评测
     */
    private void startEvaluator() {
        // Clearing mVoiceContent makes the timeout runnables able to fire again for this session.
        this.mVoiceContent = "";
        logger.i("startEvaluator()");
        // A new file per session, named by the current time, so uploadLOG always sends the most
        // recent recording.
        mVoiceFile = new File(dir, "voicechat" + System.currentTimeMillis() + ".mp3");
        if (isEnglish()) {
            tvMessageVoiceContent.setText("语音录入中请大声说英语");
        } else {
            tvMessageVoiceContent.setText("语音录入中请大声说中文");
        }

        if (isUseNewRecognizer) {
            //新语音评测引擎
            startRecogNew();
        } else {
            this.startRecog();
        }
        // The lesson video plays at half volume while recognition runs; stopEvaluator, hideInput
        // and onDestroy set it back to full.
        setVolumeHalf(true);

        if (getInfo != null) {
            Map<String, String> stableLog = new HashMap<>();
            stableLog.put("userid", getInfo.getStuId());
            stableLog.put("liveid", getInfo.getId());
            stableLog.put("volume", "0.5f");
            stableLog.put("where", "startEvaluator");
            debugLog(LiveVideoConfig.LIVE_VOICE_VOLUME, stableLog);
        }
    }

    File mVoiceFile;

    /**
     * Older-engine session with default parameters from SpeechRecognManager. Status 0 is a final
     * result, 1 a partial result and -100 an error; other statuses are ignored. Volume values
     * drive the wave, doubled.
     */
    private void startRecog() {
        SpeechParamEntity enen = SpeechRecognManager.getDefaultSpeechParam(getInfo, mVoiceFile.getPath(), mContext);
        // Switches on setTransferSpeech on the RTC controller before recognition starts; only this
        // older path does so.
        RTCControler.getInstance(mContext).setTransferSpeech(true);
        speechUtils.startRecog(enen, new EvaluatorListenerWithPCM() {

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
            public void onRecordPCMData(short[] shorts, int len) {

            }

            @Override
            public void onVolumeUpdate(int i) {
                logger.i("onVolumeUpdate:volume=" + i);
                vwvVoiceChatWave.setVolume(i * 2);
            }
        });
    }

    /**
     * Clears isSpeekDone and starts the three silence timers relative to speech start. Example:
     * seven silent seconds give a louder-please hint at 3 s, a type-or-repeat hint at 6 s and a
     * switch to the keyboard at 7 s. Any recognized text makes each timer do nothing.
     */
    private void speechEvaluatorBegin() {
        this.isSpeekDone = false;
        mainHandler.postDelayed(mHintRunnable, 3 * 1000);
        mainHandler.postDelayed(mNovoiceRunnable, 6 * 1000);
        mainHandler.postDelayed(mNorecogRunnable, 7 * 1000);
        mBeginOfSpeech = System.currentTimeMillis();
    }

    /**
     * 停止评测
     */
    public void stopEvaluator() {
        // Full volume is restored only if recognition had really started. The flags, timers, wave
        // and both engines are reset every time.
        logger.i("stopEvaluator()");
        if (isRecogSpeeking) {
            setVolumeHalf(false);
            if (getInfo != null) {
                Map<String, String> stableLog = new HashMap<>();
                stableLog.put("userid", getInfo.getStuId());
                stableLog.put("liveid", getInfo.getId());
                stableLog.put("volume", "1.0f");
                stableLog.put("where", "stopEvaluator");
                umsAgentDebugSys(LiveVideoConfig.LIVE_VOICE_VOLUME, stableLog);
            }
        }
        // Set before cancelling the engines, so results that still arrive are ignored by
        // checkEvaluatorContent.
        this.isSpeekDone = true;
        this.isRecogSpeeking = false;
        if (mainHandler != null) {
            mainHandler.removeCallbacks(mHintRunnable);
            mainHandler.removeCallbacks(mNorecogRunnable);
            mainHandler.removeCallbacks(mNovoiceRunnable);
        }

        vwvVoiceChatWave.stopRecord();
        vwvVoiceChatWave.setVisibility(View.GONE);
        if (this.speechUtils != null) {
            this.speechUtils.cancel();
        }
        if (this.speechManager != null) {
            this.speechManager.cancel();
        }
    }

    /**
     * 语音评测成功
     */
    private void onEvaluatorSuccess(ResultEntity resultEntity, boolean isSpeechFinish) {
        logger.i("onEvaluatorSuccess():isSpeechFinish=" + isSpeechFinish);
        String curString = SpeechRecognManager.getEvaluatorContent(getInfo, resultEntity.getCurString());
        checkEvaluatorContent(isSpeechFinish, curString);
    }


    /**
     * Ignored after isSpeekDone. Text over 40 characters is cut to 40 and treated as final.
     * Non-empty text marks a pending voice message and gets its first character upper-cased. A
     * final result moves non-empty text to the keyboard; a partial one updates the voice pane and
     * counter.
     */
    private void checkEvaluatorContent(boolean isSpeechFinish, String curString) {
        if (!this.isSpeekDone) {
            String mCurString = curString;
            // Example: a 45-character result keeps its first 40, sets isSpeekDone and is handled
            // as final, so later partial results cannot add to it.
            if (mCurString.length() > 40) {
                mCurString = mCurString.substring(0, 40);
                this.isSpeekDone = true;
                isSpeechFinish = true;
            }
            // An empty result leaves isVoiceMsgSend alone and still clears mVoiceContent.
            if (!"".equals(mCurString)) {
                this.isVoiceMsgSend = false;
                // One-character text is upper-cased whole, since there is no rest to append.
                if (mCurString.length() > 1) {
                    mCurString = mCurString.substring(0, 1).toUpperCase() + mCurString.substring(1);
                } else {
                    mCurString = mCurString.toUpperCase();
                }
            }
            this.mVoiceContent = mCurString;
            logger.i("=====speech evaluating" + mCurString);
            if (isSpeechFinish) {
                if (!TextUtils.isEmpty(mCurString)) {
                    speechToKeyboard(mCurString);
                }
            } else {
                if (!TextUtils.isEmpty(mCurString)) {
                    tvMessageVoiceContent.setText(mCurString);
                    // Counts from what the view shows. Example: "Hello" gives "(5/40)".
                    tvMessageVoiceCount.setText("(" + tvMessageVoiceContent.getText().toString().length() + "/40)");
                }
            }
        }
    }

    /**
     * 发生错误
     */
    private void onEvaluatorError(ResultEntity resultEntity) {
        // For error 1107 it shows a toast asking the user to check storage permission, then falls
        // through to the switch click. 1101 restarts voice input, and -1109 is only logged. Every
        // other code, 1107 included, clicks the switch button, which ends voice mode while isVoice
        // is true.
        logger.i("onEvaluatorError()");

        if (resultEntity.getErrorNo() == 1107) {
            logger.i("识别失败，请检查存储权限！");
            XesToastUtils.showToast(mContext, "识别失败，请检查存储权限！");
        } else if (resultEntity.getErrorNo() == 1101) {
            // The restart must clear isRecogSpeeking, or the delayed start in startVoiceInput
            // would not run.
            isRecogSpeeking = false;
            startVoiceInput();
            return;
        } else if (resultEntity.getErrorNo() == -1109) {
            // Returns without touching the UI, so voice mode stays as it is.
            logger.i("离线测评重新build，要取消到旧的！");
            return;
        }
        btnMessageSwitch.performClick();
    }

    /**
     * 开始语音评测 新的
     */
    private void startRecogNew() {
        // New-engine session. The status mapping is the same as the older engine's, and the volume
        // likewise drives the wave, doubled.
        SpeechOnlineParamEntity enen = SpeechRecognManager.getDefaultSpeechOnlineParam(getInfo, mVoiceFile.getPath(), mContext);
        speechManager.startRecog(enen, new EvaluatorOnlineListener() {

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
            public void onVolumeUpdate(int i) {
                logger.i("onVolumeUpdate:volume=" + i);
                vwvVoiceChatWave.setVolume(i * 2);
            }

        });
    }

    /**
     * 语音评测成功
     */
    private void onEvaluatorSuccessNew(ResultOnlineEntity resultEntity, boolean isSpeechFinish) {
        logger.i("onEvaluatorSuccess():isSpeechFinish=" + isSpeechFinish);
        String curString = resultEntity.getCurString();
        if (!TextUtils.isEmpty(curString)) {
            checkEvaluatorContent(isSpeechFinish, curString);
        }

    }

    /**
     * 发生错误
     */
    private void onEvaluatorErrorNew(ResultOnlineEntity resultEntity) {
        // Same error handling as onEvaluatorError, with the same three special codes.
        logger.i("onEvaluatorError()");

        if (resultEntity.getErrorNo() == 1107) {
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
     * 语音输入模式-->文字输入模式
     *
     * @param text 转完的文字
     */
    private void speechToKeyboard(String text) {
        stopEvaluator();
        rlMessageVoiceContent.setVisibility(View.GONE);
        vwvVoiceChatWave.setVisibility(View.GONE);
        tvMessageVoiceCount.setText("");
        rlMessageTextContent.setVisibility(View.VISIBLE);
        // Setting the text fires the TextWatcher, which updates the counter and the send button.
        etMessageContent.setText(text);
        /*设置输入框获取焦点*/
        etMessageContent.requestFocus();
        /*移动焦点到末尾*/
        etMessageContent.setSelection(etMessageContent.getText().toString().length());
        btnMessageSwitch.setBackgroundResource(R.drawable.live_business_msg_ps_voice_btn_enable_grey);
        /*修改表情展示按钮*/
        ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);
        isVoice = false;
    }

    /**
     * Asks for the permission group 202 without an explanation dialog. Denial drops to text mode
     * with the current text; a grant starts voice input with the start guard cleared.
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
     * Callback for the older engine's model preparation. It holds the pager only through a
     * WeakReference, so a pending callback does not keep the pager reachable, and each method
     * returns if the pager has been collected.
     */
    static class OnFileSuccess implements SpeechEvaluatorUtils.OnFileSuccess {
        WeakReference<Live1v6PsMsgPager> weakReference;

        public OnFileSuccess(Live1v6PsMsgPager live3v3PsMsgPager3) {
            weakReference = new WeakReference<>(live3v3PsMsgPager3);
        }

        @Override
        public void onFileInit(int status) {

        }

        @Override
        public void onFileSuccess() {
            Live1v6PsMsgPager live3v3PsMsgPager3 = weakReference.get();
            if (live3v3PsMsgPager3 == null) {
                return;
            }
            live3v3PsMsgPager3.mSpeechFail = "模型正在启动，请稍后";
        }

        @Override
        public void onFileFail() {
            Live1v6PsMsgPager live3v3PsMsgPager3 = weakReference.get();
            if (live3v3PsMsgPager3 == null) {
                return;
            }
            // Also sets mSpeechFailStart alongside the failure wording.
            live3v3PsMsgPager3.mSpeechFail = "模型启动失败，请使用手动输入";
            live3v3PsMsgPager3.mSpeechFailStart = true;
        }
    }

    /**
     * 上传语音
     */
    private void uploadLOG(final String msgContent) {
        if (getInfo == null) {
            return;
        }
        Map<String, String> mData = new HashMap<>();
        mData.put("userid", getInfo.getStuId());
        mData.put("liveid", getInfo.getId());
        mData.put("voicecontent", mVoiceContent);
        mData.put("sendmsg", msgContent);

        // Success and failure both log under LIVE_VOICE_CHAT; failure sets url to "" and upload to
        // "fail".
        uploadCloud(mVoiceFile.getPath(), new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                // The upload result is the first callback argument, as passed by uploadCloud on
                // success.
                XesCloudResult httpResponseEntityBase = (XesCloudResult) objData[0];
                mData.put("url", httpResponseEntityBase.getHttpPath());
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
     * 发送语音文件
     */
    private void uploadCloud(String filepath, final AbstractBusinessDataCallBack callBack) {
        if (uploadBusiness == null) {
            uploadBusiness = new XesCloudUploadBusiness(mContext);
        }
        CloudUploadEntity cloudUploadEntity = new CloudUploadEntity();
        cloudUploadEntity.setFilePath(filepath);
        cloudUploadEntity.setCloudPath(CloudDir.LIVE_VOICE_CHAT);
        cloudUploadEntity.setType(2);
        uploadBusiness.asyncUpload(cloudUploadEntity, new XesStsUploadListener() {
            @Override
            public void onProgress(XesCloudResult mCloudResult, int progress) {
            }

            @Override
            public void onError(XesCloudResult mCloudResult) {
                logger.e("upload Error:" + mCloudResult.getErrorMsg());
                callBack.onDataFail(0, mCloudResult.getErrorMsg());
            }

            @Override
            public void onSuccess(XesCloudResult mCloudResult) {
                logger.i("upload Success:" + mCloudResult.getHttpPath());
                callBack.onDataSucess(mCloudResult);
            }
        });
    }

    /**
     * Reads the voice restriction from a topic snapshot. Nothing happens for null data or while
     * the teacher forbids speech. Voice is disabled when the mic object is open or group speak is
     * public. Example: {"group_speak":{"pub":true}} without requestMsg disables voice.
     */
    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject data, boolean isCache, boolean requestMsg) {
        if (data == null) {
            return;
        }
        if (!teacherAllowSpeak) {
            return;
        }
        String linkMicKey;
        // When requestMsg is set, the keys carry the "_f" suffix.
        if (requestMsg) {
            linkMicKey = "link_mic_f";
        } else {
            linkMicKey = "link_mic";
        }
        String videoMicKey;
        if (requestMsg) {
            videoMicKey = "video_mic_f";
        } else {
            videoMicKey = "video_mic";
        }
        String groupSpeakKey;
        if (requestMsg) {
            groupSpeakKey = "group_speak_f";
        } else {
            groupSpeakKey = "group_speak";
        }
        boolean disableVoice = false;
        boolean has = false;
        // link_mic wins over video_mic when both keys are present.
        if (data.has(linkMicKey) || data.has(videoMicKey)) {
            boolean open = false;
            String key;
            if (data.has(linkMicKey)) {
                key = linkMicKey;
            } else {
                key = videoMicKey;
            }
            JSONObject mic = data.optJSONObject(key);
            if (mic != null) {
                open = mic.optBoolean("open", false);
            }
            if (open) {
                disableVoice = true;
            }
            has = true;
        }

        if (data.has(groupSpeakKey)) {
            JSONObject object = data.optJSONObject(groupSpeakKey);
            if (object != null) {
                boolean pub = object.optBoolean("pub");
                if (pub) {
                    disableVoice = true;
                }
            }
            has = true;
        }
        // Applies only when one of the keys was present and the result differs, so an unrelated
        // topic never turns voice back on.
        if (has && mDisableVoice != disableVoice) {
            mDisableVoice = disableVoice;
            disableVoiceInput(disableVoice);
        }
    }

    /**
     * Reacts to live notices by mode number. Some only close the input when a flag is set, and
     * others set the voice restriction. Input closing is posted to the main thread;
     * changeVoiceIput runs on the caller's thread and does its own posting.
     */
    @Override
    public void onNotice(String topicMode, String status, JSONObject data, int mode) {
        if (data == null) {
            return;
        }
        int status1;
        boolean pub;
        switch (mode) {
            // For this group of modes a true "pub" closes the input; false does nothing.
            case 108:
            case 110:
            case 112:
            case 113:
            case 115:
            case 116:
            case 119:
            case 129:
            case 131:
                pub = data.optBoolean("pub");
                if (pub) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onTitleShow(true);
                        }
                    });
                }
                break;
            // status 1 disables voice and status 2 enables it; other statuses change nothing.
            case 109:
            case 125:
                status1 = data.optInt("status");
                if (status1 == 1) {
                    changeVoiceIput(true);
                } else if (status1 == 2) {
                    changeVoiceIput(false);
                }
                break;
            // The "pub" flag sets the voice restriction directly.
            case 133:
                changeVoiceIput(data.optBoolean("pub"));
                break;
            // A true "open", defaulting to false, closes the input.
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
            // status 1 or 2 closes the input.
            case 117:
                status1 = data.optInt("status");
                if (status1 == 1 || status1 == 2) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onTitleShow(true);
                        }
                    });
                }
                break;
            // Read as a string here; only "1" closes the input.
            case 107:
                String status2 = data.optString("status");
                if (!TextUtils.isEmpty(status2)) {
                    if (TextUtils.equals("1", status2)) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onTitleShow(true);
                            }
                        });
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Updates and applies the restriction only when it changes.
     */
    private void changeVoiceIput(boolean disable) {
        if (mDisableVoice != disable) {
            mDisableVoice = disable;
            disableVoiceInput(disable);
        }
    }

    /**
     * Applies the voice restriction to the switch button and the mic icon on the main thread.
     * Nothing is posted unless the switch button's enabled state equals disable, meaning a change
     * is needed. Example: disable true with the button enabled posts. Disabling also closes the
     * input.
     */
    private void disableVoiceInput(final boolean disable) {
        if (!teacherAllowSpeak) {
            return;
        }
        if (btnMessageSwitch != null && btnMessageSwitch.isEnabled() == disable) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because onopenchat can forbid speech between posting and
                    // running.
                    if (!teacherAllowSpeak) {
                        return;
                    }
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

    /**
     * Returns an empty filter.
     */
    @Override
    public int[] getNoticeFilter() {
        return new int[0];
    }

    /**
     * Sets the slide range for rlInfo. Going full screen slides it from 0 to its width; coming
     * back shows it first and slides from its width to 0.
     */
    @Override
    public void onVideoScaleStart(boolean isFull, Animator animator) {
        if (isFull) {
            startTr = 0;
            endTr = rlInfo.getWidth();
        } else {
            rlInfo.setVisibility(View.VISIBLE);
            startTr = rlInfo.getWidth();
            endTr = 0;
        }
    }

    /**
     * Range shared between the scale-start callback and each animation frame.
     */
    float startTr;
    float endTr;

    @Override
    public void onVideoScaleUpdate(boolean isFull, ValueAnimator animation) {

        // Linear interpolation. Example: width 480 going full at fraction 0.25 gives translation
        // 120.
        float v = startTr + (endTr - startTr) * animation.getAnimatedFraction();
        rlInfo.setTranslationX(v);
    }

    /**
     * Hidden only after a full-screen animation ends; the return trip made it visible at the
     * start.
     */
    @Override
    public void onVideoScaleEnd(boolean isFull, Animator animator) {
        if (isFull) {
            rlInfo.setVisibility(View.GONE);
        }
    }

    /**
     * A published voice question turns off voice input unless it is already off.
     */
    @Override
    public void pubVoiceQuestion() {
        if (!mDisableVoice) {
            mDisableVoice = true;
            disableVoiceInput(true);
        }
    }

    /**
     * Ending or submitting the voice question turns voice input back on if it was off.
     */
    @Override
    public void submitOrEndVoiceQuestion() {
        if (mDisableVoice) {
            mDisableVoice = false;
            disableVoiceInput(false);
        }
    }

    private void debugLog(String from, Map<String, String> stableLog) {
        umsAgentDebugSys(from, stableLog);
    }

    /**
     * 测评的时候音量降低一半
     */
    private void setVolumeHalf(boolean isHalf) {
        // The player fragment is looked up lazily and cached; without one, the volume is not
        // changed.
        if (videoFragment == null) {
            videoFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        }
        if (videoFragment != null) {
            if (isHalf) {
                videoFragment.setVolume(0.5f, 0.5f);
            } else {
                videoFragment.setVolume(1.0f, 1.0f,null);
            }
        }
    }

    /**
     * After the base class adds the message, a type 1 message outside teacher-only view replaces
     * any previous hint pager with a new TutorMsgHintPager showing it. The hint uses y3 and the
     * same width formula as setVideoLayout.
     */
    @Override
    public void addMessage(String title, int entityType, String content, String groupName) {
        super.addMessage(title, entityType, content, groupName);
        if (entityType == 1 && mChatState != CHAT_STATE_TEACHER) {
            // The old hint's view is removed first, so only one hint is attached at a time.
            if (tutorMsgHintPager != null) {
                liveViewAction.removeView(tutorMsgHintPager.getRootView());
            }
            LiveVideoPoint instance = LiveVideoPoint.getInstance();
            tutorMsgHintPager = new TutorMsgHintPager(mContext, liveViewAction, getInfo);
            tutorMsgHintPager.initData(instance.y3, instance.x4 - instance.x3 - instance.stokeWidth);
            tutorMsgHintPager.setShowMsg(title, content);
        }
    }

    /**
     * Runs on the main thread. When the all-talk switch is 1 and the popup exists, the first
     * "本班消息" (class messages) entry is renamed "全部消息" (all messages), and so is the label. Later
     * events find nothing left to rename.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IMCombineEvent event) {
        if (event == null) {
            return;
        }
        // Before the popup has been built there is no adapter, so the event changes nothing.
        if (event.getAllTalkSwitch() != 1 || lookAtMsgTypeAdapter == null) {
            return;
        }
        List<LookAtMsgTypeEntity> typeList = lookAtMsgTypeAdapter.getList();
        if (typeList.isEmpty()) {
            return;
        }
        for (int i = 0; i < typeList.size(); i++) {
            LookAtMsgTypeEntity entity = typeList.get(i);
            if (entity == null) {
                continue;
            }
            // Stops after the first match, and writes the new label whichever view is current.
            if (TextUtils.equals(entity.getLookAtMsg(), "本班消息")) {
                entity.setLookAtMsg("全部消息");
                if (tvSelectMsgType != null) {
                    tvSelectMsgType.setText("全部消息");
                }
                lookAtMsgTypeAdapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
