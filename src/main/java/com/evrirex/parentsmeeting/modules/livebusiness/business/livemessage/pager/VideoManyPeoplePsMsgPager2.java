/*
 * Builds the public-chat panel of a live class: a message list sized to the video layout, plus a
 * separate input layer added through liveViewAction at the message-input level. The constructor
 * inflates both views, fills the name colors and sizes the list area at once. It posts listener,
 * data and bottom-control setup to the main handler, so they run after the constructor returns. A
 * tap on the prompt opens the input row and keyboard, the hot-word popup sends preset phrases, and
 * the bottom-bar type popup switches between all messages and teacher-only. New messages refresh
 * the adapter and scroll to the end unless the list is being touched.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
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
import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.evrirex.common.business.AppBll;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.bll.IForumInteractionAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.ForumInteractionEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.LookAtMsgTypeAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.PsMsgAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LookAtMsgTypeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.item.PsHotWordsItem;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.RecyclerViewDivider;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.ILiveControlBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.OnControlBottomListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.log.MainClassThreeLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.EmojiBean;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.utils.EmojiHelper;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 公聊消息
 *
 */
public class VideoManyPeoplePsMsgPager2 extends BigLiveBaseMsgPager {
    /*** 普通消息 */
    private ListView lvMessage;
    /**
     * Container whose width and right, top and bottom margins setVideoLayout derives from the
     * LiveVideoPoint coordinates.
     */
    private View rlInfo;
    private View rlMessageContent;
    /**
     * Chat-state values: 0 is teacher-only, 1 is all messages; the same ints are stored in
     * LookAtMsgTypeEntity, compared in switchChatState and passed to changeChatMode.
     */
    private static final int CHAT_STATE_TEACHER = 0;
    private static final int CHAT_STATE_ALL = 1;
    /**
     * Built lazily on the first getMsgExpressRes call and reused afterwards.
     */
    private int[] mExpressResArray;

    private Button btMessageSend;
    /**
     * Message text colors handed to PsMsgAdapter in initData together with nameColors.
     */
    private int[] msgColors;
    /**
     * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL on the message list; while true,
     * displayMsg and refreshAllMsg skip the jump to the last row so the user's scroll position is
     * kept.
     */
    private boolean isTouch = false;
    private TextView tvInputCount;
    ListView lvCommonWord;
    private TextView tvInputMsg;
    private ImageView ivHotword;
    /**
     * Created on the first hot-word tap by initCommonWord, then reused and only toggled between
     * shown and dismissed.
     */
    private PopupWindow mCommonWordWindow;
    /**
     * Cleared by onConnect so the welcome tip is added once, on the first connect only.
     */
    private boolean isFirstConnect = true;
    /*** 消息列表适配器 */
    private PsMsgAdapter messageAdapter;
    private TextView tvSelectMsgType;
    private PopupWindow mMsgTypeWindow;
    private LookAtMsgTypeAdapter lookAtMsgTypeAdapter;
    /**
     * 默认聊天对象，全部
     */
    private int mChatState = CHAT_STATE_ALL;
    /**
     * Backs both the hot-word popup adapter and the position lookup in its click handler, so a
     * clicked row index maps to the same EmojiBean.
     */
    private ArrayList<EmojiBean> mHotWordRes = EmojiHelper.getHotWordList();
    /**
     * Input layer kept apart from the returned view; it is added through liveViewAction in
     * initView and passed to initExpressionView in initData.
     */
    private View inputLayout;
    /**
     * Last offsets computed for whichever popup was shown most recently; both popups write these
     * before calling showAtLocation.
     */
    private int mPopWinOffX;
    private int mPopWinOffY;
    private ImageView ivExpressionCancle;
    private Activity liveVideoActivity;
    private final LiveViewAction liveViewAction;
    private BaseLiveMediaControllerBottom liveMediaControllerBottom;
    private LogToFile mLogtf;

    public VideoManyPeoplePsMsgPager2(Context context, KeyboardUtil.OnKeyboardShowingListener onKeyboardShowingListener,
                                      LiveAndBackDebug liveAndBackDebug,
                                      BaseLiveMediaControllerBottom liveMediaControllerBottom,
                                      BaseLiveMediaControllerTop liveMediaControllerTop,
                                      ArrayList<LiveMessageEntity> messages,
                                      ArrayList<LiveMessageEntity> headerMessages,
                                      LiveViewAction liveViewAction) {
        // Starts in the all-messages state, matching the initial mChatState value.
        super(context, false, liveMediaControllerTop, CHAT_STATE_ALL);
        // The context must be an Activity; any other Context throws ClassCastException here.
        liveVideoActivity = (Activity) context;

        this.liveViewAction = liveViewAction;
        // initView runs before the remaining fields are assigned, so it can rely only on
        // liveViewAction, which is set on the line above.
        mView = initView();
        this.liveMediaControllerBottom = liveMediaControllerBottom;
        this.liveMediaControllerTop = liveMediaControllerTop;
        keyboardShowingListener = onKeyboardShowingListener;
        liveMessageEntities = messages;
        mLogtf = new LogToFile(context, "VideoManyPeople");
        Resources resources = context.getResources();
        // Four color slots are filled; slot 3 gets the system color, and the system tips in this
        // class are added with type 3.
        nameColors[0] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_MYINE);
        nameColors[1] = resources.getColor(R.color.COLOR_MSG_PS_CONTENT);
        nameColors[2] = resources.getColor(R.color.COLOR_MSG_PS_CONTENT);
        nameColors[3] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_SYS);
        SYSTEM_TIP = "系统通知";
        // Deferred to the main loop, so until this runs messageAdapter is null; displayMsg and
        // refreshAllMsg check for that before notifying it.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                initListener();
                initData();
                initBottomControl();
            }
        });
        // Runs synchronously and needs rlInfo, which initView has already bound.
        setVideoLayout(LiveVideoPoint.getInstance());
    }

    @Override
    public View initView() {
        // The list view is returned to the caller, while the input layout goes straight into the
        // live view at LEVEL_MSG_INPUT, so the input widgets below are looked up in inputLayout
        // and the list and prompt in view.
        View view = View.inflate(mContext, R.layout.live_business_ps_msg_video_many_people2, null);
        inputLayout = View.inflate(mContext, R.layout.live_business_ps_msg_input_video_many_people, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT);
        liveViewAction.addView(LiveVideoLevel.LEVEL_MSG_INPUT, inputLayout, layoutParams);
        lvMessage = view.findViewById(R.id.lv_livevideo_message);
        rlInfo = view.findViewById(R.id.multi_video_call_container);
        rlMessageContent = inputLayout.findViewById(R.id.rl_livevideo_message_content2);
        etMessageContent = inputLayout.findViewById(R.id.et_livevideo_message_content);
        ivMessageExpress = inputLayout.findViewById(R.id.bt_livevideo_message_express);
        btMessageSend = inputLayout.findViewById(R.id.bt_livevideo_message_send);
        tvInputCount = inputLayout.findViewById(R.id.live_business_tv_input_words_count);
        tvInputMsg = view.findViewById(R.id.live_business_tv_msg_input);
        ivHotword = view.findViewById(R.id.live_business_tv_hot_word);
        switchFSPanelLinearLayout = inputLayout.findViewById(R.id.rl_livevideo_message_panelroot);
        ivExpressionCancle = inputLayout.findViewById(R.id.iv_live_business_message_expression_cancle);
        return view;
    }

    @Override
    public void initListener() {
        super.initListener();
        // Tapping the prompt shows the input row, refreshes the counter with the current text
        // length and opens the soft keyboard through KPSwitchConflictUtil.
        tvInputMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogtf.d("LivePsMsgPager:tvInputMsg:onClick");
                inputBoxClick();
                liveMediaControllerBottom.onChildViewClick(v);
                rlMessageContent.setVisibility(View.VISIBLE);
                updateInputwrodsNum(EmojiHelper.getTextLength(etMessageContent.getText()));
                KPSwitchConflictUtil.showKeyboard(switchFSPanelLinearLayout,
                        etMessageContent);
            }
        });
        // Toggles the hot-word popup; its size comes from the measure call at the end of
        // initCommonWord, because the content has not been laid out before the first show.
        ivHotword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogtf.d("LivePsMsgPager:ivHotword:onClick");
                if (mCommonWordWindow == null) {
                    initCommonWord();
                }
                if (mCommonWordWindow.isShowing()) {
                    mCommonWordWindow.dismiss();
                } else {
                    int[] location = new int[2];
                    ivHotword.getLocationInWindow(location);
                    // Centers the popup over the icon and places its bottom at the icon's top;
                    // e.g. icon at x=300 width 40, popup width 200 gives offX = 300 - (200 - 40) /
                    // 2 = 220.
                    int offX = location[0] - (mCommonWordWindow.getContentView().getMeasuredWidth() - ivHotword.getMeasuredWidth()) / 2;
                    int offY = location[1] - mCommonWordWindow.getContentView().getMeasuredHeight();
                    mPopWinOffX = offX;
                    mPopWinOffY = offY;
                    mCommonWordWindow.showAtLocation(ivHotword, Gravity.NO_GRAVITY, mPopWinOffX, mPopWinOffY);
                    LightLiveSnoLog.snoShowHotWord(getLiveAndBackDebug());
                }
            }
        });
        btMessageSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMsg();
            }
        });
        // Returns false so the list still receives the events and scrolls normally; this listener
        // only tracks whether a finger is down.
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
    }

    /**
     * Wires the message-type selector found in the bottom controller; it returns early when there
     * is no bottom controller or the selector view is absent.
     */
    private void initBottomControl() {
        BaseLiveMediaControllerBottom mediaControllerBottom = liveMediaControllerBottom;
        if (mediaControllerBottom == null) {
            return;
        }
        ((ILiveControlBottom) mediaControllerBottom).setOnShowListener(new OnControlBottomListener() {
            @Override
            public void onShow(boolean show) {
                // When the bottom controls are hidden, an open type popup is dismissed too.
                if (!show) {
                    if (mMsgTypeWindow != null && mMsgTypeWindow.isShowing()) {
                        mMsgTypeWindow.dismiss();
                    }
                }
            }
        });
        tvSelectMsgType = mediaControllerBottom.findViewById(R.id.live_business_tv_select_msg_type);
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
                    int[] location = new int[2];
                    tvSelectMsgType.getLocationInWindow(location);
                    // Shifts the popup left by half the selector width and raises it by its own
                    // height minus 3dp; e.g. selector at (500, 900) width 120, popup height 200
                    // gives offX 440 and offY 700 + dp2px(3).
                    int offX = location[0] - tvSelectMsgType.getMeasuredWidth() / 2;
                    int offY = location[1] - mMsgTypeWindow.getContentView().getMeasuredHeight() + XesDensityUtils.dp2px(3);
                    mPopWinOffX = offX;
                    mPopWinOffY = offY;
                    mMsgTypeWindow.showAtLocation(tvSelectMsgType, Gravity.NO_GRAVITY, mPopWinOffX, mPopWinOffY);
                }
            }
        });
    }

    /**
     * Builds the type popup with two entries, all messages first and pre-selected; the window is
     * focusable and closes on outside touches.
     */
    private void initMsgTypePopupWindow() {
        View view = View.inflate(mContext, R.layout.live_business_ps_msg_type_popwindow_layout_3v3, null);
        mMsgTypeWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mMsgTypeWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mMsgTypeWindow.setOutsideTouchable(true);

        RecyclerView recyclerView = view.findViewById(R.id.live_business_rv_msg_type);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext,
                RecyclerView.VERTICAL, false));

        final ArrayList<LookAtMsgTypeEntity> typeList = new ArrayList<>();
        LookAtMsgTypeEntity msgType1 = new LookAtMsgTypeEntity("全部消息", CHAT_STATE_ALL, true);
        typeList.add(msgType1);
        LookAtMsgTypeEntity msgType2 = new LookAtMsgTypeEntity("只看老师", CHAT_STATE_TEACHER);
        typeList.add(msgType2);
        lookAtMsgTypeAdapter = new LookAtMsgTypeAdapter(typeList, new LookAtMsgTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LookAtMsgTypeEntity entity) {
                // Picking the current state only closes the popup, so no log, tip or event is
                // emitted.
                if (mChatState == entity.getChatState()) {
                    mMsgTypeWindow.dismiss();
                    return;
                }

                // Exactly the entries whose chatState equals the picked one are marked selected;
                // with the two distinct states that is one entry.
                for (LookAtMsgTypeEntity msgTypeEntity : typeList) {
                    msgTypeEntity.setSelect(entity.getChatState() == msgTypeEntity.getChatState());
                }
                lookAtMsgTypeAdapter.notifyDataSetChanged();
                mMsgTypeWindow.dismiss();
                tvSelectMsgType.setText(entity.getLookAtMsg());
                // Channel name for the switch log; it stays empty for any state other than the two
                // handled.
                String channel = "";
                switch (entity.getChatState()) {
                    case CHAT_STATE_TEACHER:
                        channel = "onlyTeacher";
                        break;
                    case CHAT_STATE_ALL:
                        channel = "class";
                        break;
                    default:
                        break;
                }
                MainClassThreeLog.logSwitchChannel(getLiveAndBackDebug(), channel);
                // Called before mChatState changes, because switchChatState reads the previous
                // state to decide whether to emit the teacher-only-off event.
                switchChatState(entity.getChatState());
            }
        });
        recyclerView.setAdapter(lookAtMsgTypeAdapter);
        recyclerView.addItemDecoration(new RecyclerViewDivider(mContext, 0,
                2, mContext.getResources().getColor(R.color.COLOR_1A878E9A)));

        // Measured here so the click handler can read the content height before the window has
        // ever been shown.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }


    @Override
    protected int[] getMsgExpressRes() {
        // Two drawable ids returned in this fixed order, cached in mExpressResArray.
        if (mExpressResArray == null) {
            mExpressResArray = new int[]{R.drawable.live_business_ps_hotwrod_video_many_people_btn2,
                    R.drawable.live_business_msg_ps_keyboard_video_many_people_icon2};
        }
        return mExpressResArray;
    }

    @Override
    protected void updateInputwrodsNum(int charLen) {
        String inputNum = "" + charLen;
        // Builds "(n/40)"; e.g. charLen 12 gives "(12/40)".
        StringBuilder format = new StringBuilder("(").append(inputNum).append("/").append(40).append(")");
        SpannableString formatChar = new SpannableString(format.toString());
        if (charLen > 0) {
            tvInputCount.setTextColor(0xff5b4837);
            // The span runs from index 1 to inputNum.length() + 1, covering only the digits of the
            // count; for "(12/40)" that is indices 1 to 3, i.e. "12".
            formatChar.setSpan(new ForegroundColorSpan(0xffeb002a), 1, inputNum.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvInputCount.setText(formatChar);
            btMessageSend.setEnabled(true);
        } else {
            // With no text the counter is dimmed by the 0x66 alpha and sending is disabled, so an
            // empty message cannot be sent from the button.
            tvInputCount.setTextColor(0x665b4837);
            tvInputCount.setText(format.toString());
            btMessageSend.setEnabled(false);
        }
    }

    @Override
    public void initData() {
        initExpressionView(inputLayout);
        // The delete button sends a DEL key-down to the edit text, so it removes text the same way
        // the keyboard backspace does.
        ivExpressionCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                etMessageContent.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
            }
        });
        showExpressionView(true);
        msgColors = new int[]{0xff5b4837, 0xffffa900, 0xff5b4837};
        // The adapter is built over liveMessageEntities itself, which is why displayMsg and
        // refreshAllMsg only need notifyDataSetChanged after that list changes.
        messageAdapter = new PsMsgAdapter(liveMessageEntities, nameColors, msgColors);
        messageAdapter.setMsgTextSize(getMsgSize());
        lvMessage.setAdapter(messageAdapter);
    }

    @Override
    public void closeChat(boolean isClose) {

    }

    @Override
    public void onConnect() {
        // Greets with getChatName when the app reports a logged-in user, otherwise with the name
        // from getInfo; the flag is cleared before addMessage so later reconnects add no further
        // welcome.
        if (isFirstConnect) {
            String hello = "欢迎" + (AppBll.getAppBillInstance().isAlreadyLogin() ? getChatName() : getInfo.getUname()) + "来到直播间";
            isFirstConnect = false;

            addMessage(SYSTEM_TIP, 3, hello, "");
        }
    }

    /**
     * Builds the hot-word popup list; clicking a row sends that phrase through sendCommonWord.
     */
    private void initCommonWord() {
        View view = View.inflate(mContext, R.layout.live_business_ps_hotword_popwindow_layout, null);
        mCommonWordWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mCommonWordWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mCommonWordWindow.setOutsideTouchable(true);
        lvCommonWord = view.findViewById(R.id.live_business_lv_hotword);
        lvCommonWord.setAdapter(new CommonAdapter<EmojiBean>(mHotWordRes) {
            @Override
            public AdapterItemInterface<EmojiBean> getItemView(Object type) {
                return new PsHotWordsItem(mContext, this);
            }
        });
        lvCommonWord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EmojiBean bean = mHotWordRes.get(position);
                String msg = bean.text;
                boolean result = sendCommonWord(msg);
                // The popup closes only when sendCommonWord returns true; on false it stays open.
                if (result) {
                    mCommonWordWindow.dismiss();
                }
            }
        });
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    /**
     * isShow is not read; whenever the title toggles, an open input row is closed together with
     * its keyboard, and the panel root is always hidden.
     */
    @Override
    public void onTitleShow(boolean isShow) {
        if (rlMessageContent.getVisibility() != View.GONE) {
            InputMethodManager manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0);
            rlMessageContent.setVisibility(View.GONE);
        }
        switchFSPanelLinearLayout.setVisibility(View.GONE);
    }

    @Override
    public void hintJustTeacherMsg(boolean hint) {

    }

    @Override
    public boolean isCloseChat() {
        // True only in teacher-only mode.
        return mChatState == CHAT_STATE_TEACHER;
    }

    /**
     * Going to teacher-only posts ForumInteractionEvent(1, false) and a tip; going to all posts
     * (1, true) plus an extra tip only when leaving teacher-only, then adds the class-chat tip and
     * calls changeChatMode if a provider exists. From teacher to all this yields two tips.
     */
    private void switchChatState(int chatState) {
        switch (chatState) {
            case CHAT_STATE_TEACHER:
                EventBus.getDefault().post(new ForumInteractionEvent<>(1, false));
                addMessage(SYSTEM_TIP, 3, "只看老师", "");
                break;
            case CHAT_STATE_ALL:
                if (mChatState == CHAT_STATE_TEACHER) {
                    // 之前选择的是只看老师，现在切换到查看全部消息
                    EventBus.getDefault().post(new ForumInteractionEvent<>(1, true));
                    addMessage(SYSTEM_TIP, 3, "关闭只看老师", "");
                }
                addMessage(SYSTEM_TIP, 3, "查看本班聊天消息", "");
                IForumInteractionAction action = ProxUtil.getProvide(mContext, IForumInteractionAction.class);
                if (action != null) {
                    action.changeChatMode(chatState);
                }
                break;
            default:
                break;
        }
        // Assigned last because the CHAT_STATE_ALL branch reads the old value; it is set even for
        // values not handled by the switch.
        mChatState = chatState;
    }

    @Override
    public void setVideoLayout(LiveVideoPoint livevideoPoint) {
        // Width is x4 - x3 and the right margin is screenWidth - x4; e.g. screenWidth 1920, x3
        // 1400, x4 1800 gives width 400 and right margin 120. Each setting is written only when it
        // differs from the current value.
        int w = livevideoPoint.x4 - livevideoPoint.x3;
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) rlInfo.getLayoutParams();
        if (w != rl.width || rl.rightMargin != livevideoPoint.screenWidth - livevideoPoint.x4) {
            rl.width = w;
            rl.rightMargin = livevideoPoint.screenWidth - livevideoPoint.x4;
            rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            LayoutParamsUtil.setViewLayoutParams(rlInfo, rl);
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rlInfo.getLayoutParams();
        // The top margin follows y3 and the bottom margin below follows y2, each re-applied only
        // on change.
        int topMargin = livevideoPoint.y3;
        if (topMargin != lp.topMargin) {
            lp.topMargin = topMargin;
            LayoutParamsUtil.setViewLayoutParams(rlInfo, lp);
            logger.d("initView:width=" + livevideoPoint.getRightMargin() + "," + livevideoPoint.y3);
        }
        int bottomMargin = livevideoPoint.y2;
        ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) rlInfo.getLayoutParams();
        if (lp2.bottomMargin != bottomMargin) {
            lp2.bottomMargin = bottomMargin;
            LayoutParamsUtil.setViewLayoutParams(rlInfo, lp2);
        }
    }

    @Override
    protected void swInputState(boolean isNormal, String promptMsg) {
        // Returns quietly if the prompt or hot-word views are not bound yet.
        if (tvInputMsg == null || ivHotword == null) {
            return;
        }
        tvInputMsg.setText(promptMsg);
        tvInputMsg.setEnabled(isNormal);
        ivHotword.setEnabled(isNormal);
        // Disabled input keeps the hot-word icon visible but at 0.6 alpha.
        if (isNormal) {
            ivHotword.setAlpha(1.0f);
        } else {
            ivHotword.setAlpha(0.6f);
        }
    }

    @Override
    public void autoDisableLiveMessage(boolean disable) {
        super.autoDisableLiveMessage(disable);
    }

    @Override
    protected void displayMsg(LiveMessageEntity entity) {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        if (!isTouch) {
            lvMessage.setSelection(lvMessage.getCount() - 1);
        }
    }

    @Override
    protected void refreshAllMsg(int type) {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        if (!isTouch) {
            lvMessage.setSelection(lvMessage.getCount() - 1);
        }
    }

    @Override
    public void onDestroy() {
        // The base cleanup runs first, then any popup created by either lazy builder is dismissed.
        super.onDestroy();
        // This closes the hot-word and message-type windows if they were ever created.
        if (mCommonWordWindow != null) {
            mCommonWordWindow.dismiss();
        }
        if (mMsgTypeWindow != null) {
            mMsgTypeWindow.dismiss();
        }
    }
}
