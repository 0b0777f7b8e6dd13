/*
 * Runs the chat panel of a live class: a scrolling message list, a separate full-screen input
 * layer with keyboard and expression panel, a hot-word popup, a popup that switches between all
 * messages and teacher-only, and a throttled "mark" button. The constructor builds the views at
 * once, then posts listener and adapter setup to the main handler, so the message adapter stays
 * null until that post runs. Incoming system notices go through addSysMessage, which trims and
 * fills the shared message lists and then refreshes the adapter. displayMsg and refreshAllMsg
 * handle other updates the same way. The mark button's visibility follows the class mode, and its
 * click handling depends on the isClassReady and isClickDelay flags.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.bll.IForumInteractionAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.ForumInteractionEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.LookAtMsgTypeAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.MsgAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.LiveMessageBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LookAtMsgTypeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.item.PsHotWordsItem;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.ITopicLiveMsg;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.RecyclerViewDivider;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.ILiveControlBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.OnControlBottomListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.log.MainClassThreeLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.RotationTextView;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.EmojiBean;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.utils.EmojiHelper;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 聊天控件
 *
 */
public class LiveMsgPager extends BigLiveBaseMsgPager implements ITopicLiveMsg {
    /**
     * Tag passed to LogToFile, so every debug line written by this pager carries it.
     */
    private static String TAG = "LiveMsgPager";
    //这里显示输入框的状态
    private TextView tvInputMsg;
    //热词 表情
    private ImageView tvHotword;
    //删除键
    private ImageView ivExpressionCancle;
    //首次连接时发送欢迎消息
    private boolean isFirstConnect = true;
    /**
     * Shows the typed length as "(n/40)"; updateInputwrodsNum writes it.
     */
    private TextView tvInputCount;

    private ListView lvMessage;
    private View rlInfo;
    private RelativeLayout rlMessageTop;
    private MsgAdapter messageAdapter;
    private BaseLiveMediaControllerBottom liveMediaControllerBottom;
    /**
     * Second message list that addSysMessage fills in step with liveMessageEntities; it may be
     * null, and then only the main list is filled.
     */
    private ArrayList<LiveMessageEntity> otherLiveMessageEntities;
    /**
     * Message text colors handed to MsgAdapter in initData; they are set there, not in the
     * constructor.
     */
    private int[] msgColors;
    private PopupWindow mMsgTypeWindow;
    /**
     * Last window offsets worked out for a popup; the hot-word button and the message-type button
     * both overwrite them before each show.
     */
    private int mPopWinOffX, mPopWinOffY;
    ListView lvCommonWord;
    private PopupWindow mCommonWordWindow;
    private TextView tvSelectMsgType;
    /**
     * True while a finger is down on the message list, so new messages don't yank the list to the
     * bottom during a drag.
     */
    private boolean isTouch = false;
    /**
     * Chat-state values; they are also the chatState codes stored in the LookAtMsgTypeEntity rows
     * of the message-type popup.
     */
    private static final int CHAT_STATE_TEACHER = 0;
    private static final int CHAT_STATE_ALL = 1;
    /**
     * Starts as "all", which matches the row preselected in initMsgTypePopupWindow.
     */
    private int mChatState = CHAT_STATE_ALL;
    /**
     * Separate full-screen layer added to liveViewAction that holds the edit box, send button,
     * counter and expression panel.
     */
    private View inputLayout;
    /**
     * Transparent area of the input layer; touching it closes the input.
     */
    private View viewBlank;
    private ImageView ivInputBoard;
    private RotationTextView mRotationTextView;
    private ImageView tvUnknow;

    /**
     * Hot-word entries shown in the popup; a clicked row's position indexes straight into this
     * list.
     */
    private ArrayList<EmojiBean> mHotWordRes = EmojiHelper.getHotWordList();
    private LookAtMsgTypeAdapter lookAtMsgTypeAdapter;
    /**
     * Cached by getMsgExpressRes so the array is built once.
     */
    private int[] mExpressResArray;
    private View rlMessageContent;
    /**
     * Only one hint is kept at a time; addMessage removes the previous hint's root view before
     * making a new one.
     */
    private TutorMsgHintPager tutorMsgHintPager;
    private LogToFile mLogtf;
    private Button btMessageSend;
    /**
     * Must be set before initView runs, because initView adds the input layer through it.
     */
    private final LiveViewAction liveViewAction;
    private Activity liveVideoActivity;

    public LiveMsgPager(Context context, LiveMessageBll liveBll, LiveAndBackDebug liveGetInfo,
                        BaseLiveMediaControllerBottom liveMediaControllerBottom, BaseLiveMediaControllerTop liveMediaControllerTop,
                        ArrayList<LiveMessageEntity> liveMessageEntities, ArrayList<LiveMessageEntity> otherLiveMessageEntities, LiveViewAction liveViewAction) {
        super(context, false, liveMediaControllerTop);
        // The context must be an Activity, or this cast throws; setUnknowBtnVisiable later checks
        // this Activity for finishing or destroyed.
        this.liveVideoActivity = (Activity) context;
        this.liveViewAction = liveViewAction;
        // Views are built here, before the fields below are set, so initView must not read
        // liveMessageBll or the message lists.
        initView();
        this.liveMediaControllerBottom = liveMediaControllerBottom;
        this.liveMediaControllerTop = liveMediaControllerTop;
        this.keyboardShowingListener = liveBll;
        this.liveMessageBll = liveBll;
        this.liveMessageEntities = liveMessageEntities;
        this.otherLiveMessageEntities = otherLiveMessageEntities;
        mLogtf = new LogToFile(context, TAG);
        Resources res = context.getResources();
        // Name colors by sender kind; slots 1 and 2 get the same resource.
        nameColors[0] = res.getColor(R.color.COLOR_MSG_NAME_MYINE);
        nameColors[1] = res.getColor(R.color.COLOR_MSG_NAME_TEATHER);
        nameColors[2] = res.getColor(R.color.COLOR_MSG_NAME_TEATHER);
        nameColors[3] = res.getColor(R.color.COLOR_MSG_TYPE_SYS);
        SYSTEM_TIP = "系统通知";

        // Listener, bottom-bar and adapter setup are deferred to a later main-thread turn, so
        // methods that may run first (addSysMessage, displayMsg, refreshAllMsg) null-check
        // messageAdapter.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                initBottomControl();
                initListener();
                initData();
            }
        });
        // Fits rlInfo to the current video frame at once, replacing the screen-ratio size that
        // initView set.
        setVideoLayout(LiveVideoPoint.getInstance());
    }


    @Override
    public void onSystemNotice(JSONObject contentObj) {
        addSysMessage(contentObj);
    }

    /**
     * Posts to mView so that parsing and list changes run on the UI thread. A missing msgType,
     * msgUIType or msgContent makes getInt or getJSONObject throw; the catch then drops the notice
     * and only prints the trace.
     */
    public void addSysMessage(final JSONObject ircMessage) {
        mView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    int msgType = ircMessage.getInt("msgType");
                    int msgUIType = ircMessage.getInt("msgUIType");
                    JSONObject msgContent = ircMessage.getJSONObject("msgContent");
                    String name = msgContent.optString("from");
                    int num = msgContent.optInt("num");
                    // The sender count is appended only above one. For example, from "A" with num
                    // 3 the name becomes "A等3人"; a missing num reads as 0 and adds nothing.
                    name += num <= 1 ? "" : "等" + num + "人";
                    String content = " " + msgContent.optString("content");
                    String headUrl = msgContent.optString("icon");
                    String fromPsid = msgContent.optString("fromPsid");
                    // UI type 2 notices go only to the rotating banner and never reach the message
                    // lists.
                    if (msgUIType == 2) {
                        mRotationTextView.addMessage(ircMessage);
                    } else {

                        // For type 5 notices, an echo of the user's own message (fromPsid equal to
                        // the IRC nick) is dropped.
                        if (msgType == 5) {
                            //是自己发出的不显示
                            if (!TextUtils.isEmpty(fromPsid) && (getInfo.getIrcNick().equals(fromPsid))) {
                                return;
                            }
                        }
                        // Removes one oldest entry when the list holds more than 29, so once the
                        // list reaches 30 it stays at 30 after each add.
                        if (liveMessageEntities.size() > 29) {
                            liveMessageEntities.remove(0);
                        }
                        //处理消息内容
                        content = XesRegexUtils.chatSendContentDeal(content);
                        //加入到聊天列表里面
                        SpannableStringBuilder spannableStringBuilder = LiveMessageEmojiParser.convertToHtml(content, mContext, getMsgSize());
                        // The same entity object goes into both lists, with item type 8.
                        LiveMessageEntity agentMessageEntity = new LiveMessageEntity(name, 8, spannableStringBuilder, headUrl);
                        agentMessageEntity.setEvenNum(null);
                        liveMessageEntities.add(agentMessageEntity);
                        // The second list is trimmed with the same 30-entry rule, separately from
                        // the first.
                        if (otherLiveMessageEntities != null) {
                            if (otherLiveMessageEntities.size() > 29) {
                                otherLiveMessageEntities.remove(0);
                            }
                            otherLiveMessageEntities.add(agentMessageEntity);
                        }
                        if (messageAdapter != null) {
                            messageAdapter.notifyDataSetChanged();
                        }
                        if (!isTouch) {//没有拖拽消息列表让它到最底部
                            // Jumps to the last row unless the user is dragging the list.
                            lvMessage.setSelection(lvMessage.getCount() - 1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public View initView() {
        // mView holds the message list and the bottom input bar; the actual editor lives in
        // inputLayout, which is a separate layer.
        mView = View.inflate(mContext, R.layout.live_business_msg_layout, null);
        inputLayout = View.inflate(mContext, R.layout.live_business_msg_input, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        liveViewAction.addView(LiveVideoLevel.LEVEL_MSG_INPUT, inputLayout, layoutParams);
        viewBlank = inputLayout.findViewById(R.id.v_blank);
        viewBlank.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideInput();
                // Returns false so the touch still reaches whatever lies under the blank area
                // after the input closes.
                return false;
            }
        });
        lvMessage = (ListView) mView.findViewById(R.id.lv_livevideo_message);//消息列表
        rlInfo = mView.findViewById(R.id.rl_livevideo_info);
        rlMessageTop = (RelativeLayout) mView.findViewById(R.id.rl_livevideo_message_top);
        rlMessageContent = inputLayout.findViewById(R.id.rl_livevideo_message_content2);
        etMessageContent = inputLayout.findViewById(R.id.et_livevideo_message_content);//消息输入框
        ivMessageExpress = inputLayout.findViewById(R.id.bt_livevideo_message_express);//表情按钮
        btMessageSend = inputLayout.findViewById(R.id.bt_livevideo_message_send);//消息发送按钮
        tvInputCount = inputLayout.findViewById(R.id.live_business_tv_input_words_count);//消息输入长度控制计数器
        mRotationTextView = (RotationTextView) mView.findViewById(R.id.lv_livevideo_message_rotation);//旋转消息控件
        ivInputBoard = mView.findViewById(R.id.live_business_iv_input_board_bg);
        tvInputMsg = mView.findViewById(R.id.live_business_tv_msg_input);
        tvHotword = mView.findViewById(R.id.live_business_tv_hot_word);
        tvUnknow = mView.findViewById(R.id.live_business_tv_mark_unknow);
        switchFSPanelLinearLayout = inputLayout.findViewById(R.id.rl_livevideo_message_panelroot);
        ivExpressionCancle = inputLayout.findViewById(R.id.iv_live_business_message_expression_cancle);
        int screenWidth = XesScreenUtils.getScreenWidth();
        int screenHeight = XesScreenUtils.getScreenHeight();
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) rlInfo.getLayoutParams();
        // Scales the info panel from a 1280x720 design. For example, a 1920x1080 screen gives
        // width 320*1920/1280 = 480 and topMargin 1080 - 480*1080/720 = 360. setVideoLayout in the
        // constructor then replaces these values.
        layoutParams1.width = (int) (320.0f * screenWidth / 1280);
        layoutParams1.topMargin = screenHeight - (int) (480.0f * screenHeight / 720);
        return mView;
    }

    /**
     * Runs inside the constructor's posted task, after initView, so all views found there are
     * present.
     */
    public void initListener() {
        super.initListener();
        tvInputMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogtf.d("LiveMsgPager:tvInputMsg:onClick");
                // Opens the editor layer, updates the counter to the text already in the box, and
                // raises the keyboard through the panel-conflict helper so the keyboard and the
                // expression panel don't both show.
                inputBoxClick();
                if (liveMediaControllerBottom != null) {
                    liveMediaControllerBottom.onChildViewClick(v);
                }
                rlMessageContent.setVisibility(View.VISIBLE);
                viewBlank.setVisibility(View.VISIBLE);
                updateInputwrodsNum(EmojiHelper.getTextLength(etMessageContent.getText()));
                KPSwitchConflictUtil.showKeyboard(switchFSPanelLinearLayout, etMessageContent);
            }
        });
        tvHotword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogtf.d("LiveMsgPager:tvHotword:onClick");
                // The popup is built on first use; initCommonWord measures its content so the
                // sizes below are valid on the first show.
                if (mCommonWordWindow == null) {
                    initCommonWord();
                }
                if (mCommonWordWindow.isShowing()) {
                    mCommonWordWindow.dismiss();
                } else {
                    int offX = 0, offY = 0;
                    int[] location = new int[2];
                    tvHotword.getLocationInWindow(location);
                    // Centers the popup over the button. For example, a button at x=600 that is 40
                    // wide, with a 200-wide popup, gives offX = 600 - (200-40)/2 = 520, and offY
                    // puts the popup's bottom edge at the button's top.
                    offX = location[0] - (mCommonWordWindow.getContentView().getMeasuredWidth() - tvHotword.getMeasuredWidth()) / 2;
                    offY = location[1] - mCommonWordWindow.getContentView().getMeasuredHeight();
                    mPopWinOffX = offX;
                    mPopWinOffY = offY;
                    try {
                        // Gravity 0 makes the offsets absolute window coordinates. A failure to
                        // show is logged instead of being thrown, and the show is still reported
                        // to the sno log below.
                        mCommonWordWindow.showAtLocation(tvHotword, 0, mPopWinOffX, mPopWinOffY);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mLogtf.d("LiveMsgPager:tvHotword:onClick Exception:" + e.getMessage());
                    }
                    LightLiveSnoLog.snoShowHotWord(getLiveAndBackDebug());
                }
            }
        });
        tvUnknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogtf.d("LiveMsgPager:tvUnknow:onClick");
                // isClickDelay is set for 3 seconds after a mark starts; isClassReady comes from
                // onTopic.
                if (isClickDelay) {
                    BigLiveToast.showToast("不要频繁标记哦", true);
                    return;
                }
                if (!isClassReady) {
                    BigLiveToast.showToast("主讲上课后可标记", true);
                    return;
                }
                startMark();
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
                // Tracks whether a finger is down. Returning false leaves normal list scrolling in
                // place.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {//按下动作
                    isTouch = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {//抬起或取消
                    isTouch = false;
                }
                return false;
            }
        });

    }

    private void initBottomControl() {

        // Without a bottom bar there is no message-type selector, so none of the bottom-bar wiring
        // happens.
        if (liveMediaControllerBottom == null) {
            return;
        }
        ((ILiveControlBottom) liveMediaControllerBottom).setOnShowListener(new OnControlBottomListener() {
            @Override
            public void onShow(boolean isShow) {
                if (!isShow) {
                    if (mMsgTypeWindow != null && mMsgTypeWindow.isShowing()) {
                        mMsgTypeWindow.dismiss();
                    }
                }
            }
        });
        tvSelectMsgType = liveMediaControllerBottom.findViewById(R.id.live_business_tv_select_msg_type);
        // A bottom layout without the selector view leaves message-type switching unset.
        if (tvSelectMsgType == null) {
            return;
        }
        tvSelectMsgType.setText("全部消息");
        tvSelectMsgType.setVisibility(View.VISIBLE);
        tvSelectMsgType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMsgTypeWindow == null) {
                    initMsgTypePopupWindow();
                }
                if (mMsgTypeWindow.isShowing()) {
                    mMsgTypeWindow.dismiss();
                } else {
                    int offX = 0, offY = 0;
                    int[] location = new int[2];
                    tvSelectMsgType.getLocationInWindow(location);
                    // The popup's left edge sits half a button width left of the button. It opens
                    // above the button and overlaps it by 3dp.
                    offX = location[0] - tvSelectMsgType.getMeasuredWidth() / 2;
                    offY = location[1] - mMsgTypeWindow.getContentView().getMeasuredHeight() + XesDensityUtils.dp2px(3);
                    mPopWinOffX = offX;
                    mPopWinOffY = offY;
                    mMsgTypeWindow.showAtLocation(tvSelectMsgType, 0, mPopWinOffX, mPopWinOffY);
                }
            }
        });
    }

    private void initMsgTypePopupWindow() {
        View popView = View.inflate(mContext, R.layout.live_business_ps_msg_type_popwindow_layout_3v3, null);
        // A focusable popup with a transparent background and outside-touchable set closes when
        // the user taps elsewhere.
        mMsgTypeWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mMsgTypeWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMsgTypeWindow.setOutsideTouchable(true);
        RecyclerView rvMsgType = popView.findViewById(R.id.live_business_rv_msg_type);
        rvMsgType.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        final ArrayList<LookAtMsgTypeEntity> lookAtMsgTypeList = new ArrayList<>();
        // Only two choices exist; "all" starts selected, to match the initial mChatState.
        lookAtMsgTypeList.add(new LookAtMsgTypeEntity("全部消息", CHAT_STATE_ALL, true));
        lookAtMsgTypeList.add(new LookAtMsgTypeEntity("只看老师", CHAT_STATE_TEACHER));

        lookAtMsgTypeAdapter = new LookAtMsgTypeAdapter(lookAtMsgTypeList, new LookAtMsgTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LookAtMsgTypeEntity lookAtMsgText) {
                // Choosing the state already in force just closes the popup, so no tips or events
                // repeat.
                if (mChatState == lookAtMsgText.getChatState()) {
                    mMsgTypeWindow.dismiss();
                    return;
                }
                // Selection is set by comparing chat states, so exactly the tapped row ends up
                // selected.
                for (LookAtMsgTypeEntity lookAtMsgTypeText : lookAtMsgTypeList) {
                    boolean select = lookAtMsgText.getChatState() == lookAtMsgTypeText.getChatState();
                    lookAtMsgTypeText.setSelect(select);
                }
                lookAtMsgTypeAdapter.notifyDataSetChanged();
                mMsgTypeWindow.dismiss();
                tvSelectMsgType.setText(lookAtMsgText.getLookAtMsg());
                String channel;
                // Maps the state to the channel name used in the switch log; any other state logs
                // an empty channel.
                switch (lookAtMsgText.getChatState()) {
                    case CHAT_STATE_TEACHER:
                        channel = "onlyTeacher";
                        break;
                    case CHAT_STATE_ALL:
                        channel = "class";
                        break;
                    default:
                        channel = "";
                        break;
                }
                MainClassThreeLog.logSwitchChannel(getLiveAndBackDebug(), channel);
                switchChatState(lookAtMsgText.getChatState());
            }
        });
        rvMsgType.setAdapter(lookAtMsgTypeAdapter);
        rvMsgType.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, mContext.getResources().getColor(R.color.COLOR_1A878E9A)));
        // Measuring with unspecified specs gives the content a measured height before the first
        // show; the offset math in initBottomControl needs it.
        popView.measure(0, 0);
    }

    @Override
    protected int[] getMsgExpressRes() {
        // Two drawables, created lazily and kept for later calls.
        if (mExpressResArray == null) {
            mExpressResArray = new int[]{R.drawable.live_business_hotwrod_btn,
                    R.drawable.live_business_chat_keyboard_sanfenping_gaozhong};
        }
        return mExpressResArray;
    }

    //输入和发送条件
    protected void updateInputwrodsNum(int inputWordCount) {
        // Builds "(n/40)" and colors only the digits. For example, 12 gives "(12/40)", and the
        // span covers indexes 1 to 3, that is "12". A count of 0 shows grey text and disables the
        // send button.
        String curInputCount = "" + inputWordCount;
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        sb.append(curInputCount);
        sb.append("/");
        sb.append(40);
        sb.append(")");
        SpannableString sp = new SpannableString(sb.toString());
        if (inputWordCount > 0) {
            tvInputCount.setTextColor(0xff5b4837);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xffeb002a);
            sp.setSpan(foregroundColorSpan, 1, 1 + curInputCount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvInputCount.setText(sp);
            btMessageSend.setEnabled(true);
        } else {
            tvInputCount.setTextColor(0xffadb4be);
            tvInputCount.setText(sb.toString());
            btMessageSend.setEnabled(false);
        }
    }

    /**
     * Runs from the constructor's posted task. The adapter wraps the same liveMessageEntities list
     * that addSysMessage changes, so each change must be followed by notifyDataSetChanged.
     */
    public void initData() {
        initExpressionView(inputLayout);
        ivExpressionCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a delete key-down straight to the edit box, so the delete button removes
                // text just as the keyboard's delete key does.
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                etMessageContent.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
            }
        });
        // Shows the expression view from the start of the panel setup.
        showExpressionView(true);
        msgColors = new int[]{0xff212831, 0xffffb92c, 0xff212831};
        messageAdapter = new MsgAdapter(liveMessageEntities, nameColors, msgColors, mContext);
        messageAdapter.setMsgTextSize(getMsgSize());
        lvMessage.setAdapter(messageAdapter);
    }

    /**
     * 热词弹框
     */
    private void initCommonWord() {
        View popView = View.inflate(mContext, R.layout.live_business_hotword_popwindow_layout, null);
        mCommonWordWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mCommonWordWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mCommonWordWindow.setOutsideTouchable(true);
        lvCommonWord = popView.findViewById(R.id.live_business_lv_hotword);
        lvCommonWord.setAdapter(new CommonAdapter<EmojiBean>(mHotWordRes) {
            @Override
            public AdapterItemInterface<EmojiBean> getItemView(Object type) {
                return new PsHotWordsItem(LiveMsgPager.this.mContext, this);
            }
        });
        lvCommonWord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String text = mHotWordRes.get(position).text;
                // The popup closes only when sendCommonWord reports success, so a rejected send
                // leaves it open.
                if (sendCommonWord(text)) {
                    mCommonWordWindow.dismiss();
                }
            }
        });
        popView.measure(0, 0);
    }


    //点击返回键
    public void onTitleShow(boolean isShow) {
        // Only a shown title bar closes the input; hiding it does nothing.
        if (isShow) {
            hideInput();
        }
    }

    //隐藏输入框 表情框
    public void hideInput() {
        // Hides the soft keyboard through the edit box's window token, then the editor and its
        // blank backdrop; already-gone views are left alone.
        if (rlMessageContent.getVisibility() != View.GONE) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0);
            rlMessageContent.setVisibility(View.GONE);
            viewBlank.setVisibility(View.GONE);
        }
        // Also closes the expression panel root, which can be open without the keyboard.
        if (switchFSPanelLinearLayout.getVisibility() != View.GONE) {
            switchFSPanelLinearLayout.setVisibility(View.GONE);
        }

    }


    public boolean isCloseChat() {
        return mChatState == CHAT_STATE_TEACHER;
    }

    /**
     * mChatState is updated only at the end, so the ALL case can still see whether the user was in
     * teacher-only mode. Leaving teacher-only posts an event with true and adds a closing tip
     * before the "class chat" tip. Entering it posts false. A state other than these two is stored
     * with no message.
     */
    private void switchChatState(int chatState) {
        switch (chatState) {
            case CHAT_STATE_ALL:
                if (mChatState == CHAT_STATE_TEACHER) {
                    EventBus.getDefault().post(new ForumInteractionEvent<Boolean>(1, true));
                    addMessage(SYSTEM_TIP, 3, "关闭只看老师", "");
                }
                addMessage(SYSTEM_TIP, 3, "查看本班聊天消息", "");
                // The forum-interaction provider may be absent; in that case only the local tips
                // are added.
                IForumInteractionAction subject = ProxUtil.getProvide(mContext, IForumInteractionAction.class);
                if (null != subject) {
                    subject.changeChatMode(CHAT_STATE_ALL);
                }
                break;
            case CHAT_STATE_TEACHER:
                EventBus.getDefault().post(new ForumInteractionEvent<Boolean>(1, false));
                addMessage(SYSTEM_TIP, 3, "只看老师", "");
                break;
        }
        mChatState = chatState;
    }

    @Override
    public void setVideoLayout(LiveVideoPoint liveVoidePoint) {
        // Pins the info panel to the right column of the video layout. For example, with
        // screenWidth 1920, x3 1440 and x4 1920, the width is 480 and rightMargin is 0. Each
        // margin is applied only when it changed, which avoids needless layout passes.
        int right = liveVoidePoint.x4 - liveVoidePoint.x3;
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) rlInfo.getLayoutParams();
        if (right != layoutParams1.width || layoutParams1.rightMargin != liveVoidePoint.screenWidth - liveVoidePoint.x4) {
            layoutParams1.width = right;
            layoutParams1.rightMargin = liveVoidePoint.screenWidth - liveVoidePoint.x4;
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            LayoutParamsUtil.setViewLayoutParams(rlInfo, layoutParams1);
        }
        int top = liveVoidePoint.y3;
        ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) rlInfo.getLayoutParams();
        if (top != layoutParams2.topMargin) {
            layoutParams2.topMargin = top;
            LayoutParamsUtil.setViewLayoutParams(rlInfo, layoutParams2);
            logger.d("initView:width=" + liveVoidePoint.getRightMargin() + "," + liveVoidePoint.y3);
        }
        // The bottom margin takes y2 directly from the video point.
        int bottom = liveVoidePoint.y2;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rlInfo.getLayoutParams();
        if (layoutParams.bottomMargin != bottom) {
            layoutParams.bottomMargin = bottom;
            LayoutParamsUtil.setViewLayoutParams(rlInfo, layoutParams);
        }
    }

    public void onConnect() {
        // 首次连接时提示欢迎进入直播间
        if (liveMessageBll.getmLiveType() == 2 && isFirstConnect) {
            // Logged-in users are greeted by their chat name; other users by the name from
            // getInfo.
            String uname = AppBll.getAppBillInstance().isAlreadyLogin() ? getChatName() : getInfo.getUname();
            String content = "欢迎" + uname + "来到直播间";
            isFirstConnect = false;
            addMessage(SYSTEM_TIP, 3, content, "");
        }
    }

    /**
     * 切换输入框的可用状态和提示文字
     */
    public void swInputState(boolean stationStatu, String title) {
        mLogtf.d("LiveMsgPager:swInputState:" + stationStatu + ":" + title);
        // The views come from initView, and the guard keeps a call that finds them missing from
        // throwing.
        if (tvInputMsg == null || tvHotword == null) {
            return;
        }
        tvInputMsg.setText(title);
        tvInputMsg.setEnabled(stationStatu);
        tvHotword.setEnabled(stationStatu);
        // Hot words are dimmed to 60% whenever input is disabled.
        if (stationStatu) {
            tvHotword.setAlpha(1.0f);
        } else {
            tvHotword.setAlpha(0.6f);
        }
    }

    /**
     * 展示消息
     */
    @Override
    protected void displayMsg(LiveMessageEntity entity) {
        // The adapter reads the shared list directly, so a refresh picks up the entity the base
        // class already added.
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        if (!isTouch) {//没有拖拽消息列表让它到最底部
            lvMessage.setSelection(lvMessage.getCount() - 1);
        }
    }

    /**
     * 刷新聊天信息
     */
    @Override
    protected void refreshAllMsg(final int sel) {
        // The sel argument is not used; the list always jumps to the end unless the user is
        // dragging it.
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        if (!isTouch) {//没有拖拽消息列表让它到最底部
            lvMessage.setSelection(lvMessage.getCount() - 1);
        }
    }

    @Override
    public void autoDisableLiveMessage(boolean disable) {
        super.autoDisableLiveMessage(disable);
    }

    @Override
    public void closeChat(boolean close) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes popups that may still be showing, cancels any pending mark-throttle reset and
        // stops the rotating banner.
        if (mCommonWordWindow != null) {
            mCommonWordWindow.dismiss();
        }
        if (mMsgTypeWindow != null) {
            mMsgTypeWindow.dismiss();
        }
        LiveMainHandler.removeCallbacks(mMarkRunnable);
        mRotationTextView.onDestory();
    }

    @Override
    public void onModeChange(String mode) {
        super.onModeChange(mode);
        // Mode changes move the mark button only when marking has been turned on, which sets
        // isShowMarkUnknow. It is shown in class mode and hidden otherwise.
        if (isShowMarkUnknow) {
            if (isInClassMode(mode)) {
                setUnknowBtnVisiable(View.VISIBLE);
            } else {
                setUnknowBtnVisiable(View.GONE);
            }
        }
    }

    private void resetMarkUnknowAndHotWordLayout() {
        // Rearranges the bottom bar around the mark button with 8dp gaps. With the mark button
        // visible, the hot-word button is pinned right and the input board sits between the two
        // buttons. Otherwise the right pin is dropped and the input board is placed to the right
        // of the hot-word button.
        if (tvHotword != null && ivInputBoard != null && tvUnknow != null) {
            int defaultPadding = XesDensityUtils.dp2px(8f);
            if (tvUnknow.getVisibility() == android.view.View.VISIBLE) {
                RelativeLayout.LayoutParams markUnknowParams = (RelativeLayout.LayoutParams) tvHotword.getLayoutParams();
                markUnknowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                markUnknowParams.leftMargin = defaultPadding;
                markUnknowParams.rightMargin = defaultPadding;
                tvHotword.setLayoutParams(markUnknowParams);

                RelativeLayout.LayoutParams inputBoardParams = (RelativeLayout.LayoutParams) ivInputBoard.getLayoutParams();
                inputBoardParams.addRule(RelativeLayout.RIGHT_OF, R.id.live_business_tv_mark_unknow);
                inputBoardParams.addRule(RelativeLayout.LEFT_OF, R.id.live_business_tv_hot_word);
                inputBoardParams.leftMargin = defaultPadding;
                inputBoardParams.rightMargin = 0;
                ivInputBoard.setLayoutParams(inputBoardParams);
            } else {
                RelativeLayout.LayoutParams markUnknowParams = (RelativeLayout.LayoutParams) tvHotword.getLayoutParams();
                markUnknowParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                markUnknowParams.leftMargin = defaultPadding;
                markUnknowParams.rightMargin = defaultPadding;
                tvHotword.setLayoutParams(markUnknowParams);

                RelativeLayout.LayoutParams inputBoardParams = (RelativeLayout.LayoutParams) ivInputBoard.getLayoutParams();
                inputBoardParams.removeRule(RelativeLayout.LEFT_OF);
                inputBoardParams.addRule(RelativeLayout.RIGHT_OF, R.id.live_business_tv_hot_word);
                inputBoardParams.leftMargin = 0;
                inputBoardParams.rightMargin = defaultPadding;
                ivInputBoard.setLayoutParams(inputBoardParams);
            }
        }
    }

    private void setUnknowBtnVisiable(final int visiable) {
        // Posted to the main thread because callers such as onModeChange may not run on it.
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tvUnknow != null) {
                    tvUnknow.setVisibility(visiable);
                    if (visiable == View.VISIBLE) {
                        // If the activity is finishing or destroyed, this returns before the tip
                        // and also before the layout reset below.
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
        // Reads the current mode from the business layer, so the button appears only if class is
        // already in session.
        if (isInClassMode(liveMessageBll.getLiveBll2().getMode())) {
            setUnknowBtnVisiable(View.VISIBLE);
        }
    }

    @Override
    protected void onMarkStart() {
        super.onMarkStart();
        // A started mark blocks further marks for 3 seconds; a failed mark lifts the block at once
        // in onMarkFail.
        startMarkDelayTime();
    }

    @Override
    protected void onMarkFail() {
        super.onMarkFail();
        stopMarkDelayTime();
    }

    private void startMarkDelayTime() {
        isClickDelay = true;
        // mMarkRunnable clears the flag after 3000 ms; stopMarkDelayTime and onDestroy cancel it.
        LiveMainHandler.postDelayed(mMarkRunnable, 3 * 1000);
    }

    private void stopMarkDelayTime() {
        isClickDelay = false;
        LiveMainHandler.removeCallbacks(mMarkRunnable);
    }

    private final Runnable mMarkRunnable = new Runnable() {
        @Override
        public void run() {
            isClickDelay = false;
        }
    };

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject data, boolean isPlayBack, boolean isPbOnLive) {
        if (data != null) {
            String classmode = data.optString("classmode");
            // Only the exact value "onclass" allows marking; a missing classmode reads as "" and
            // clears the flag, while a null data object leaves it unchanged.
            isClassReady = "onclass".equals(classmode);
        }

    }

    @Override
    public void hintJustTeacherMsg(boolean isShow) {
    }

    @Override
    public void addMessage(String title, int type, String message, String headurl) {

        // The base class stores and shows the message first; type 1 messages then also raise a
        // floating hint, except in teacher-only mode.
        super.addMessage(title, type, message, headurl);

        if (type == 1) {
            if (CHAT_STATE_TEACHER != mChatState) {
                if (this.tutorMsgHintPager != null) {
                    liveViewAction.removeView(tutorMsgHintPager.getRootView());
                }
                this.tutorMsgHintPager = new TutorMsgHintPager(mContext, liveViewAction, getInfo);
                LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();
                // Places the hint just under the panel's top bar. For example, y3 100 with a
                // 40-pixel top bar puts it at 140, and its width matches the video column, x4 -
                // x3.
                int top = liveVideoPoint.y3 + rlMessageTop.getMeasuredHeight();
                tutorMsgHintPager.initData(top, liveVideoPoint.x4 - liveVideoPoint.x3);
                tutorMsgHintPager.setShowMsg(title, message);
            }
        }
    }
}
