/*
 * Builds and runs the playback chat panel: a ListView holding at most 30 replayed messages, an
 * input bar with hot-word, voice and mark buttons, and a popup on the media controller that
 * switches between all messages and teacher-only. Incoming messages pass filterMsg and get their
 * text converted to HTML with emoji. They are then appended on the main handler, where the list
 * auto-scrolls unless the user is touching it. mChatState is read by filterMsg and changed only
 * through switchChatState, which also posts ForumInteractionEvent and notifies
 * IForumInteractionAction. The constructor must create voiceInput before initView, and initBottom
 * runs only after setLiveBackMediaCtrBottom supplies a non-null controller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;

import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.bll.IForumInteractionAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.ForumInteractionEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.LiveBackMsgSanfenpingAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.LookAtMsgTypeAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.backmsg.TooBarLayoutState;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LookAtMsgTypeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.event.LiveMsgEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.item.PsHotWordsItem;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.IBackMsgView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.RecyclerViewDivider;
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.NewTitleUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveBackMediaCtrBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.PlayBackTooBarLayout;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.log.MainClassThreeLog;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveBackMsgLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.MessageConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.EmojiBean;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 三分屏样式，只支回放。
 */
public class LiveMsgRecord3DivPager extends BaseMsgRecordPager implements IBackMsgView {

    /**
     * Chat-state codes stored in mChatState, carried by each LookAtMsgTypeEntity and passed to
     * changeChatMode, so their values reach code outside this class.
     */
    private static final int CHAT_STATE_TEACHER = 0;
    private static final int CHAT_STATE_ALL = 1;

    private ListView msgListView;
    private LiveBackMsgSanfenpingAdapter messageAdapter;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL on the message list; while it is set,
     * addMsg and displayMsg leave the scroll position alone instead of jumping to the last row.
     */
    private boolean isTouch = false;
    private TextView tvInputMsg;
    private ImageView tvHotword;
    private ImageView ivInputBoard;
    ListView lvCommonWord;
    private PopupWindow mCommonWordWindow;

    /**
     * Color tables handed to LiveBackMsgSanfenpingAdapter in initMsgListView; the adapter decides
     * which index applies to which message.
     */
    private int[] nameColors;
    private int[] msgColors;
    private int[] mExpressResArray;

    /**
     * Starts as CHAT_STATE_ALL, which matches the "all messages" entry that initMsgTypePopupWindow
     * marks as selected; it is written only at the end of switchChatState.
     */
    private int mChatState = CHAT_STATE_ALL;
    /**
     * Chooses the label text in initBottom, so a selector wired again shows the current filter
     * rather than the default.
     */
    private boolean onlyTeacher = false;
    /**
     * Last popup offset, shared by the message-type popup and the hot-word popup, so each show
     * overwrites what the other one wrote.
     */
    private int mPopWinOffX;
    private int mPopWinOffY;

    VoiceInput voiceInput;

    /**
     * voiceInput is created before initView because initView reaches initInputLayout, which hands
     * inputLayout to voiceInput; initData then starts the voice feature on that same instance.
     */
    public LiveMsgRecord3DivPager(Context context, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo) {
        super(context, liveViewAction, liveGetInfo);
        voiceInput = new VoiceInput(mContext, liveGetInfo);
        initView();
        initData();
    }

    private TextView tvSelectMsgType;
    private PopupWindow mMsgTypeWindow;
    private LookAtMsgTypeAdapter lookAtMsgTypeAdapter;
    private LiveAndBackDebug contextLiveAndBackDebug;

    /**
     * The superclass stores the controller first, so initBottom and isYW can read
     * liveBackMediaCtrBottom; a null controller leaves the selector unwired.
     */
    @Override
    public void setLiveBackMediaCtrBottom(LiveBackMediaCtrBottom liveBackMediaCtrBottom) {
        super.setLiveBackMediaCtrBottom(liveBackMediaCtrBottom);
        if (liveBackMediaCtrBottom != null) {
            initBottom();
        }
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.live_business_playback_msg_3div_layout, null);
        initMsgListView();
        return mView;
    }

    /**
     * True when the controller's pattern is 13 or 25; only then do the PRIMARY and NORMAL message
     * types get a selector and the debug helper.
     */
    private boolean isYW() {
        return liveBackMediaCtrBottom.getPattern() == 13 ||
                (liveBackMediaCtrBottom.getPattern() == 25);
    }

    /**
     * Resolves tvSelectMsgType from the controller's layout. RECORD uses the dedicated selector
     * view; PRIMARY and NORMAL use the teacher-or-all view only under isYW, and in that case also
     * hook toolbar hiding and fetch the debug helper once. Other types leave the field as it was.
     */
    private void getTvSelectMsgType() {
        if (liveBackMediaCtrBottom == null) {
            return;
        }
        switch (liveBackMediaCtrBottom.getBackMsgType()) {
            case RECORD:
                tvSelectMsgType = (TextView) liveBackMediaCtrBottom.findViewById(R.id.live_business_tv_select_msg_type);
                break;
            case PRIMARY:
            case NORMAL:
                if (isYW()) {
                    tvSelectMsgType = (TextView) liveBackMediaCtrBottom.findViewById(R.id.tv_video_mediacontroller_controls_onlyteacher_or_all);
                    setTooBarLayoutState();
                    if (contextLiveAndBackDebug == null) {
                        contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
                    }
                }
                break;
            default:
        }
    }

    /**
     * Registers a toolbar callback so the message-type popup closes when the playback toolbar
     * hides, rather than staying on screen after its anchor is gone.
     */
    public void setTooBarLayoutState() {
        PlayBackTooBarLayout playBackTooBarLayout = liveBackMediaCtrBottom.getPlayBackTooBarLayout();
        if (playBackTooBarLayout != null) {
            playBackTooBarLayout.setTooBarLayoutState(new TooBarLayoutState() {
                @Override
                public void onHide() {
                    dismissBackMsgWindow();
                }
            });
        }
    }

    private void dismissBackMsgWindow() {
        if (mMsgTypeWindow != null && mMsgTypeWindow.isShowing()) {
            mMsgTypeWindow.dismiss();
        }
    }

    /**
     * Returns early when no view matches the controller type; otherwise it shows the current
     * filter name and makes the label toggle the popup on each click.
     */
    private void initBottom() {
        getTvSelectMsgType();
        if (tvSelectMsgType == null) {
            return;
        }

        tvSelectMsgType.setText(onlyTeacher ? "只看老师" : "全部消息");
        tvSelectMsgType.setVisibility(View.VISIBLE);
        tvSelectMsgType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The popup is built lazily on the first click and reused afterwards.
                if (mMsgTypeWindow == null) {
                    initMsgTypePopupWindow();
                }
                if (mMsgTypeWindow.isShowing()) {
                    mMsgTypeWindow.dismiss();
                } else {
                    int[] location = new int[2];
                    tvSelectMsgType.getLocationInWindow(location);
                    // Places the popup above the label: x moves left by half the label width, y
                    // moves up by the popup's measured height and back down 3dp. Example: a label
                    // at (500, 900) that is 120px wide, a popup 200px tall and 3dp = 9px at
                    // density 3 give a show position of (440, 709).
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
     * Builds a focusable popup listing "all messages" (preselected) and "teacher only"; the
     * transparent background is set together with outside-touchable so taps outside close it.
     */
    private void initMsgTypePopupWindow() {
        View view = View.inflate(mContext, R.layout.live_business_ps_msg_type_popwindow_layout_3v3, null);
        mMsgTypeWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mMsgTypeWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMsgTypeWindow.setOutsideTouchable(true);
        RecyclerView rvMsgType = view.findViewById(R.id.live_business_rv_msg_type);
        rvMsgType.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        List<LookAtMsgTypeEntity> lookAtMsgTypeList = new ArrayList<>();
        LookAtMsgTypeEntity msgTypeAll = new LookAtMsgTypeEntity("全部消息", CHAT_STATE_ALL, true);
        lookAtMsgTypeList.add(msgTypeAll);
        LookAtMsgTypeEntity lookTeacher = new LookAtMsgTypeEntity("只看老师", CHAT_STATE_TEACHER);
        lookAtMsgTypeList.add(lookTeacher);
        lookAtMsgTypeAdapter = new LookAtMsgTypeAdapter(lookAtMsgTypeList, new LookAtMsgTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LookAtMsgTypeEntity lookAtMsgTypeEntity) {
                // Picking the state that is already active only closes the popup, so no logs or
                // events are sent for a choice that changes nothing.
                if (mChatState == lookAtMsgTypeEntity.getChatState()) {
                    mMsgTypeWindow.dismiss();
                    return;
                }
                // Exactly one entry ends up selected: the one whose chat state matches the tapped
                // entry.
                for (LookAtMsgTypeEntity bean : lookAtMsgTypeList) {
                    bean.setSelect(lookAtMsgTypeEntity.getChatState() == bean.getChatState());
                }
                lookAtMsgTypeAdapter.notifyDataSetChanged();
                mMsgTypeWindow.dismiss();
                tvSelectMsgType.setText(lookAtMsgTypeEntity.getLookAtMsg());

                // Channel name passed to logSwitchChannel, either "onlyTeacher" or "class".
                String data = "";
                switch (lookAtMsgTypeEntity.getChatState()) {
                    case CHAT_STATE_TEACHER://只看老师
                        data = "onlyTeacher";
                        onlyTeacher = true;
                        LiveBackMsgLog.onlyTeacher(contextLiveAndBackDebug, isYW());
                        break;
                    case CHAT_STATE_ALL://全部消息
                        onlyTeacher = false;
                        LiveBackMsgLog.all(contextLiveAndBackDebug, isYW());
                        data = "class";
                        break;
                    default:
                        break;
                }
                MainClassThreeLog.logSwitchChannel(getLiveAndBackDebug(), data);
                // Runs last, so switchChatState still sees the previous mChatState when it decides
                // whether to post the re-enable event.
                switchChatState(lookAtMsgTypeEntity.getChatState());
            }
        });
        rvMsgType.setAdapter(lookAtMsgTypeAdapter);
        rvMsgType.addItemDecoration(new RecyclerViewDivider(mContext, 0,
                2, mContext.getResources().getColor(R.color.COLOR_1A878E9A)));
        // Measuring fills in the content view's measured height, which the click handler needs to
        // place the popup above the label before the popup has ever been laid out.
        view.measure(0, 0);
    }

    private void initMsgListView() {
        msgListView = mView.findViewById(R.id.lv_livevideo_message);
        // The listener returns false so the ListView still scrolls; it only records whether a
        // finger is down.
        msgListView.setOnTouchListener(new View.OnTouchListener() {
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
        // Text size scales with screen width but never drops below 12dp. Example: width 2400px and
        // density 2 give textBasic = 320*2400/1280 = 600, and 600/13 = 46 beats the floor of 24,
        // so messageSize is 46px.
        int textBasic = (int) (320f * XesScreenUtils.getScreenWidth() / 1280f);
        messageSize = Math.max((int) (12f * XesScreenUtils.getScreenDensity()), textBasic / 13);

        // The list is shared with the adapter by reference; later changes to it happen inside
        // runnables posted to LiveMainHandler, each followed by a notify call.
        liveMessageEntities = new ArrayList<LiveBackMessageEntity>();
        Resources resources = mContext.getResources();
        nameColors = new int[]{resources.getColor(R.color.COLOR_MSG_NAME_MYINE),
                resources.getColor(R.color.COLOR_MSG_NAME_TEATHER),
                resources.getColor(R.color.COLOR_MSG_NAME_TEATHER),
                resources.getColor(R.color.COLOR_MSG_TYPE_SYS)};
        msgColors = new int[]{
                0xFF212831,
                0xFFFFB92C,
                0xFF212831};
        messageAdapter = new LiveBackMsgSanfenpingAdapter(liveMessageEntities, nameColors, msgColors);
        messageAdapter.setMsgTextSize(messageSize);
        msgListView.setAdapter(messageAdapter);

        tvInputMsg = mView.findViewById(R.id.live_business_tv_msg_input);
        tvInputMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the text container, the outer container and the blank cover, refreshes the
                // character counter from any text left in the edit box, then raises the soft
                // keyboard through the panel switch helper.
                rlMessageTextContent.setVisibility(View.VISIBLE);
                rlMessageContent.setVisibility(View.VISIBLE);
                viewBlank.setVisibility(View.VISIBLE);
                updateInputwrodsNum(etMessageContent.getText().length());
                KPSwitchConflictUtil.showKeyboard(switchFSPanelLinearLayout, etMessageContent);
            }
        });
        tvHotword = mView.findViewById(R.id.live_business_tv_hot_word);
        tvHotword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommonWordWindow == null) {
                    initCommonWord();
                }
                if (mCommonWordWindow.isShowing()) {
                    mCommonWordWindow.dismiss();
                } else {
                    int[] location = new int[2];
                    tvHotword.getLocationInWindow(location);
                    // Centers the hot-word popup horizontally over the button and puts its bottom
                    // on the button's top edge. Example: a button at x 600 that is 40px wide and a
                    // popup 200px wide give offX = 600 - (200-40)/2 = 520.
                    int offX = location[0] - (mCommonWordWindow.getContentView().getMeasuredWidth() - tvHotword.getMeasuredWidth()) / 2;
                    int offY = location[1] - mCommonWordWindow.getContentView().getMeasuredHeight();
                    mPopWinOffX = offX;
                    mPopWinOffY = offY;
                    mCommonWordWindow.showAtLocation(tvHotword, Gravity.NO_GRAVITY, mPopWinOffX, mPopWinOffY);
                }
            }
        });
        ivInputBoard = mView.findViewById(R.id.live_business_iv_input_board_bg);
        tvUnknow = mView.findViewById(R.id.live_business_tv_mark_unknow);
        ivVoiceword = mView.findViewById(R.id.live_business_iv_voice_word);
        // The voice button may be missing from the layout, so its click handler is attached only
        // when the view is found.
        if (ivVoiceword != null) {
            ivVoiceword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    voiceInput.start();
                }
            });
        }
        // Called last, once all input views are found; it reaches voiceInput through the override
        // below.
        initInputLayout();
    }

    @Override
    protected void initInputLayout() {
        super.initInputLayout();
        voiceInput.initInputLayout(inputLayout);
    }

    @Override
    public void initData() {
        voiceInput.initVoice();
    }

    @Override
    protected boolean filterMsg(LiveBackMessageEntity msg) {
        // In teacher-only mode, messages whose getFrom() returns 2 are dropped here; all others go
        // on to the superclass filter.
        if (mChatState == CHAT_STATE_TEACHER) {
            if (msg.getFrom() == 2) {
                return true;
            }
        }
        return super.filterMsg(msg);
    }

    @Override
    protected void setSwitchToPanel(boolean switchToPanel) {
        voiceInput.setSwitchToPanel(switchToPanel);
    }

    @Override
    protected boolean isSwitchToPanel() {
        return voiceInput.isSwitchToPanel();
    }

    /**
     * Teacher-only posts ForumInteractionEvent(1, false). Returning to all posts (1, true) only
     * when leaving teacher-only, then asks IForumInteractionAction, if one is provided, to change
     * the chat mode. The new state is stored after either branch.
     */
    private void switchChatState(int state) {
        switch (state) {
            case CHAT_STATE_TEACHER:// 只看老师
                EventBus.getDefault().post(new ForumInteractionEvent(1,
                        false));
                break;
            case CHAT_STATE_ALL:// 全部消息
                if (mChatState == CHAT_STATE_TEACHER) {
                    EventBus.getDefault().post(new ForumInteractionEvent(1,
                            true));
                }
                IForumInteractionAction forumInteractionAction = ProxUtil.getProvide(mContext, IForumInteractionAction.class);
                if (forumInteractionAction != null) {
                    forumInteractionAction.changeChatMode(state);
                }
                break;
            default:
                break;
        }
        mChatState = state;
    }

    @Override
    protected int[] getMsgExpressRes() {
        // Built once on first use: the hot-word button drawable and the keyboard drawable, with
        // the same array returned on every call.
        if (mExpressResArray == null) {
            mExpressResArray = new int[]{
                    R.drawable.live_business_hotwrod_btn,
                    R.drawable.live_business_chat_keyboard_sanfenping_gaozhong};
        }

        return mExpressResArray;
    }

    @Override
    public void addMsg(final LiveBackMessageEntity msg) {
        // Filtering and the HTML conversion with 12dp emoji run on the calling thread; only the
        // list change is posted to the main handler.
        if (filterMsg(msg)) {
            return;
        }
        msg.setText(LiveMessageEmojiParser.convertToHtml(XesRegexUtils.chatSendContentDeal(msg.getText().toString()),
                mContext, XesDensityUtils.dp2px(12)));
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (liveMessageEntities != null && messageAdapter != null) {
                    // Keeps at most 30 entries: when the list already holds 30, the oldest is
                    // removed before the new one is added, so the size stays at 30.
                    if (liveMessageEntities.size() > 29) {
                        liveMessageEntities.remove(0);
                    }
                    liveMessageEntities.add(msg);
                    messageAdapter.notifyDataSetChanged();
                    if (!isTouch) {
                        msgListView.setSelection(msgListView.getCount() - 1);
                    }
                }
            }
        });
    }

    @Override
    protected void displayMsg(LiveBackMessageEntity msg) {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        if (!isTouch) {
            msgListView.setSelection(msgListView.getCount() - 1);
        }
    }

    @Override
    public void removeAllMsg() {
        // Clearing runs on the main handler, so it is ordered after pending addMsg posts;
        // notifyDataSetInvalidated makes the list rebuild its rows.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (liveMessageEntities != null && messageAdapter != null) {
                    liveMessageEntities.clear();
                    messageAdapter.notifyDataSetInvalidated();
                }
            }
        });
    }

    private ImageView tvUnknow;
    private PopupWindow mUnknowTipsPopupWindow;
    private ImageView ivVoiceword;
    /**
     * Latest value passed to autoDisableLiveMessage.
     */
    private boolean disable;

    @Override
    public void onMarkShow(String mode) {
        // Only the "in-class" mode shows the button. Every other mode hides it.
        if ("in-class".equals(mode)) {
            setUnknowBtnVisiable(View.VISIBLE);
        } else {
            setUnknowBtnVisiable(View.GONE);
        }
    }

    /**
     * Runs on AppMainHandler. When the button becomes visible the one-time tip is scheduled, and
     * the margins are recomputed whether the button is shown or hidden.
     */
    private void setUnknowBtnVisiable(final int visibility) {
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != tvUnknow) {
                    tvUnknow.setVisibility(visibility);
                    if (visibility == View.VISIBLE) {
                        showUnknowTips(tvUnknow);
                    }
                }
                resetMarkUnknowAndHotWordLayout();
            }
        });
    }

    /**
     * Returns without change if any of the three views is missing. With the mark button visible,
     * the voice button hides and the input pieces sit 8dp from the left; otherwise voice shows and
     * they move to 36dp to leave it room.
     */
    private void resetMarkUnknowAndHotWordLayout() {
        if (tvHotword == null || ivInputBoard == null || tvUnknow == null) {
            return;
        }
        if (tvUnknow.getVisibility() == View.VISIBLE) {
            ivVoiceword.setVisibility(View.GONE);
            if (ivInputBoard != null) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ivInputBoard.getLayoutParams();
                params.leftMargin = XesDensityUtils.dp2px(8);
                ivInputBoard.setLayoutParams(params);
            }
            if (tvInputMsg != null) {
                ViewGroup.MarginLayoutParams msgParams = (ViewGroup.MarginLayoutParams) tvInputMsg.getLayoutParams();
                msgParams.leftMargin = XesDensityUtils.dp2px(8);
                tvInputMsg.setLayoutParams(msgParams);
            }
        } else {
            ivVoiceword.setVisibility(View.VISIBLE);
            if (ivInputBoard != null) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ivInputBoard.getLayoutParams();
                params.leftMargin = XesDensityUtils.dp2px(36);
                ivInputBoard.setLayoutParams(params);
            }
            if (tvInputMsg != null) {
                ViewGroup.MarginLayoutParams msgParams = (ViewGroup.MarginLayoutParams) tvInputMsg.getLayoutParams();
                msgParams.leftMargin = XesDensityUtils.dp2px(36);
                tvInputMsg.setLayoutParams(msgParams);
            }
        }
    }

    /**
     * One-time tip. The stored flag defaults to true and is cleared before the popup is shown, so
     * a skipped show is never retried: that happens when the activity is finishing or the button
     * is hidden after the 2200 ms delay.
     */
    public void showUnknowTips(View anchorView) {
        boolean shouldShowUnknowTips = ShareDataManager.getInstance().getBoolean("sp_livebusiness_unknow_tips_show", true, 1);
        if (!shouldShowUnknowTips) {
            return;
        }
        if (anchorView == null) {
            return;
        }
        ShareDataManager.getInstance().put("sp_livebusiness_unknow_tips_show", false, 1);
        View view = View.inflate(mContext, R.layout.pop_msg_mark_unknow_tips, null);
        mUnknowTipsPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mUnknowTipsPopupWindow.setOutsideTouchable(false);
        mUnknowTipsPopupWindow.setFocusable(false);
        mUnknowTipsPopupWindow.setContentView(view);
        // Measured so the width and height are known before showing; the offsets below depend on
        // them.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int contentViewWidth = view.getMeasuredWidth();
        int contentViewHeight = view.getMeasuredHeight();
        final int arrowViewWidth = XesDensityUtils.dp2px(20);
        int margin = XesDensityUtils.dp2px(16);
        // showAsDropDown anchors at the anchor's bottom-left. xoff shifts left by half the content
        // width minus half the 20dp arrow, and yoff lifts the popup above the anchor by its height
        // plus 16dp. Example: 300px content and a 40px arrow give xoff = -150 + 20 = -130.
        final int xoff = -contentViewWidth / 2 + (arrowViewWidth / 2);
        final int yoff = -contentViewHeight - margin;
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 因为是延迟显示，所以可能activity已经finish了
                if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                    return;
                }
                if (mUnknowTipsPopupWindow != null && tvUnknow.getVisibility() == View.VISIBLE) {
                    mUnknowTipsPopupWindow.showAsDropDown(anchorView, xoff, yoff);
                    // Auto-hides 3000 ms after the tip appears.
                    LiveMainHandler.postDelayed(mTipsRunnable, 3000);
                }
            }
        }, 2200);
    }

    private final Runnable mTipsRunnable = new Runnable() {

        @Override
        public void run() {
            hideTips();
        }
    };

    /**
     * Dismisses and clears the window only when it is showing; a window that was created but not
     * yet shown is kept.
     */
    private void hideTips() {
        if (mUnknowTipsPopupWindow != null && mUnknowTipsPopupWindow.isShowing()) {
            mUnknowTipsPopupWindow.dismiss();
            mUnknowTipsPopupWindow = null;
        }
    }

    @Override
    public void removeOverMsg(final long overId) {
        LiveMainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (liveMessageEntities != null && messageAdapter != null) {
                    Iterator<LiveBackMessageEntity> iterator = liveMessageEntities.iterator();
                    while (iterator.hasNext()) {
                        LiveBackMessageEntity id = iterator.next();
                        if (id.getId() > overId) {
                            iterator.remove();
                        }
                    }
                    messageAdapter.notifyDataSetInvalidated();
                }
            }
        });
    }

    @Override
    protected void sendMsg(String msg) {
        if (sendMsg != null) {
            sendMsg.sendMsg(msg);
        }
        if (messageConfig != null && messageConfig.isSend()) {
            LiveMsgEvent liveMsgEvent = new LiveMsgEvent(msg);
            EventBus.getDefault().post(liveMsgEvent);
        }
    }

    public void addSendMessage(String msg, long msgId) {
        // Local echo of the student's own message, with sender label "我", from 0, own avatar and
        // right label. The id is set so removeOverMsg can prune it, and addMsg applies the same
        // filter and 30-row cap.
        LiveBackMessageEntity msgEntity = buildMsgEntity("我", 0, msg, liveGetInfo.getHeadImgPath(), getRightLabel(), "");
        msgEntity.setId(msgId);
        msgEntity.setNewTitleId(NewTitleUtil.getStudentTitleId(mContext) + "");
        addMsg(msgEntity);
    }

    /**
     * Builds the hot-word popup from mHotWordRes; tapping a row sends that row's text if canSend
     * allows it, then closes the popup. It is measured here so the click handler can center it.
     */
    private void initCommonWord() {
        View view = View.inflate(mContext, R.layout.live_business_hotword_popwindow_layout, null);
        mCommonWordWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        mCommonWordWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
                if (!canSend()) {
                    return;
                }
                String text = mHotWordRes.get(position).text;
                sendMsg(text);
                mCommonWordWindow.dismiss();
            }
        });
        view.measure(0, 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onDestroy() {
        // Shuts down the superclass pool and closes all three popups; mUnknowTipsPopupWindow is
        // nulled again to cover a window that was created but never shown.
        super.onDestroy();
        pool.shutdown();
        dismissBackMsgWindow();
        if (mCommonWordWindow != null && mCommonWordWindow.isShowing()) {
            mCommonWordWindow.dismiss();
        }
        hideTips();
        mUnknowTipsPopupWindow = null;
    }

    @Override
    public void autoDisableLiveMessage(final boolean disable) {
        // The flag and the superclass are updated at once; the view changes are posted to mView so
        // they run on the UI thread.
        this.disable = disable;
        super.autoDisableLiveMessage(disable);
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
    }

    /**
     * Dims the input, hot-word and voice controls to 40% alpha, disables them and replaces the
     * prompt with the mute-while-answering text; the input is also hidden when the voice button
     * exists.
     */
    private void disableChat() {
        if (tvInputMsg != null) {
            tvInputMsg.setAlpha(0.4f);
            tvInputMsg.setEnabled(false);
            tvInputMsg.setText("作答时禁言");
        }
        if (tvHotword != null) {
            tvHotword.setAlpha(0.4f);
            tvHotword.setEnabled(false);
        }
        if (ivVoiceword != null) {
            ivVoiceword.setAlpha(0.4f);
            ivVoiceword.setEnabled(false);
            hideInput();
        }
    }

    /**
     * Restores full alpha and clicks; the prompt returns to the default text, not to any tip set
     * by isSendChatMsgToOtherPlugin.
     */
    private void enableChat() {
        if (tvInputMsg != null) {
            tvInputMsg.setAlpha(1f);
            tvInputMsg.setEnabled(true);
            tvInputMsg.setText("说点什么");

        }
        if (tvHotword != null) {
            tvHotword.setAlpha(1f);
            tvHotword.setEnabled(true);
        }
        if (ivVoiceword != null) {
            ivVoiceword.setAlpha(1f);
            ivVoiceword.setEnabled(true);
        }
    }

    /**
     * Set by isSendChatMsgToOtherPlugin and read by sendMsg to decide whether to post a
     * LiveMsgEvent.
     */
    protected MessageConfig messageConfig;

    @Override
    public void isSendChatMsgToOtherPlugin(final MessageConfig messageConfig) {
        // Stores the config at once, then on the main handler shows its tip as the input prompt,
        // or the default prompt when the tip is null or empty.
        this.messageConfig = messageConfig;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(messageConfig.getTip())) {
                    tvInputMsg.setText("说点什么");
                } else {
                    tvInputMsg.setText(messageConfig.getTip());
                }
            }
        });
    }
}
