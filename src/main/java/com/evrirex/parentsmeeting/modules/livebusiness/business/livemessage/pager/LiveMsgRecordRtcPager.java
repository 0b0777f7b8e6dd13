/*
 * Runs the chat panel shown during playback: a message list capped at thirty rows, an input bar, a
 * hot-word popup and a popup that switches between all messages and teacher-only messages.
 * Incoming entries go through addMsg, which applies filterMsg, converts the text to emoji HTML and
 * then appends on the main handler; removeAllMsg and removeOverMsg trim that same list. The
 * constructor builds the view and list. The message-type selector appears only after
 * setLiveBackMediaCtrBottom is called with a non-null bottom bar. mChatState drives filtering,
 * while onlyTeacher and the popup entries' selected flags mirror it for display.
 * autoDisableLiveMessage and isSendChatMsgToOtherPlugin set the input hint and whether input is
 * enabled.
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

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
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
 * 直播聊天
 */

public class LiveMsgRecordRtcPager extends BaseMsgRecordPager implements IBackMsgView{

    /**
     * Hot-word button; each click opens or closes mCommonWordWindow, and disableChat or enableChat
     * dims or restores it.
     */
    private ImageView tvHotword;
    private TextView tvInputMsg;
    /**
     * Resolved from the bottom bar in getTvSelectMsgType. It stays null when there is no bottom
     * bar, when the message type is not RECORD, NORMAL or PRIMARY, or when the type is NORMAL or
     * PRIMARY and isYW is false; initBottom then returns without showing a selector.
     */
    private TextView tvSelectMsgType;
    private PopupWindow mCommonWordWindow;
    /**
     * Last screen position at which either popup was shown; the hot-word and message-type popups
     * share it and each show overwrites it.
     */
    private int mPopWinOffX, mPopWinOffY;

    private int[] mExpressResArray;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL on the message list; while set, new
     * messages do not jump the list to the bottom, so the user's scroll position is kept.
     */
    private boolean isTouch = false;
    ListView lvCommonWord;
    private ListView msgListView;
    /**
     * Both arrays go to the adapter; nameColors has four entries and msgColors three, and the
     * adapter decides which entry each row uses.
     */
    private int[] msgColors, nameColors;
    private LiveBackMsgSanfenpingAdapter messageAdapter;
    private static final int CHAT_STATE_TEACHER = 0;
    private static final int CHAT_STATE_ALL = 1;
    /**
     * Read by filterMsg for every incoming message, and compared in switchChatState before it is
     * overwritten.
     */
    private int mChatState = CHAT_STATE_ALL;
    /**
     * Set by isSendChatMsgToOtherPlugin; when isSend() is true, sendMsg also posts a LiveMsgEvent
     * and enableChat shows the config's tip.
     */
    protected MessageConfig messageConfig;

    /**
     * The view is built before initData runs. The bottom bar is not known yet, so the selector is
     * wired later, in setLiveBackMediaCtrBottom.
     */
    public LiveMsgRecordRtcPager(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo) {
        super(context, liveViewAction, getInfo);
        initView();
        initData();
    }

    @Override
    public void setLiveBackMediaCtrBottom(LiveBackMediaCtrBottom bottom) {
        // A non-null bottom bar triggers initBottom. Calling this again resolves the selector
        // again and replaces its click listener.
        super.setLiveBackMediaCtrBottom(bottom);
        if (bottom != null) {
            initBottom();
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.live_business_playback_msg_rtc_layout, null);
        initMsgListView();
        return mView;
    }

    /**
     * Chooses the selector's label in initBottom, so a rebuilt selector keeps the user's last
     * choice; item clicks in the type popup set it together with mChatState.
     */
    private boolean onlyTeacher = false;

    /**
     * Picks the bottom-bar TextView that acts as the selector. RECORD uses its own view. NORMAL
     * and PRIMARY use the only-teacher/all view, but only when isYW is true; that path also links
     * toolbar hiding to closing the popup and fetches the debug logger once, for the log calls in
     * the popup. Any other type leaves the field as it was.
     */
    private void getTvSelectMsgType() {
        if(liveBackMediaCtrBottom == null) return;
        switch (liveBackMediaCtrBottom.getBackMsgType()){
            case RECORD:
                tvSelectMsgType = (TextView) liveBackMediaCtrBottom.findViewById(R.id.live_business_tv_select_msg_type);
                break;
            case NORMAL:
            case PRIMARY:
                if(isYW()){
                    tvSelectMsgType = (TextView) liveBackMediaCtrBottom.findViewById(R.id.tv_video_mediacontroller_controls_onlyteacher_or_all);
                    setTooBarLayoutState();
                    if(contextLiveAndBackDebug == null){
                        contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requires liveBackMediaCtrBottom to be non-null; its only caller checks that. When the
     * toolbar hides, the message-type popup closes, so it is not left without its anchor.
     */
    public void setTooBarLayoutState(){
        PlayBackTooBarLayout playBackTooBarLayout = liveBackMediaCtrBottom.getPlayBackTooBarLayout();
        if(playBackTooBarLayout != null){
            playBackTooBarLayout.setTooBarLayoutState(new TooBarLayoutState() {
                @Override
                public void onHide() {
                    dismissBackMsgWindow();
                }
            });
        }
    }

    /**
     * The null check lets this run before the popup has ever been built, for example from
     * onDestroy or from a toolbar hide.
     */
    private void dismissBackMsgWindow(){
        if(mMsgTypeWindow != null && mMsgTypeWindow.isShowing()){
            mMsgTypeWindow.dismiss();
        }
    }
    private void initBottom() {
        getTvSelectMsgType();
        if(tvSelectMsgType == null) return;
        // onlyTeacher stays false until the user picks teacher-only, so the first label is always
        // the all-messages text.
        String msgType = onlyTeacher ? "只看老师" : "全部消息";
        tvSelectMsgType.setText(msgType);
        tvSelectMsgType.setVisibility(View.VISIBLE);
        tvSelectMsgType.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The popup is built on the first click and reused after that; a second click
                // while it is showing closes it.
                if (mMsgTypeWindow == null) {
                    initMsgTypePopupWindow();
                }
                if (mMsgTypeWindow.isShowing()) {
                    mMsgTypeWindow.dismiss();
                } else {
                    int[] location = new int[2];
                    tvSelectMsgType.getLocationInWindow(location);

                    // x moves left by half the selector's width; y puts the popup's bottom at the
                    // selector's top, then drops it 3dp so they overlap. Example: selector at
                    // (400, 900), 120 px wide, popup 160 px tall, 3dp = 9 px: x = 400 - 60 = 340,
                    // y = 900 - 160 + 9 = 749. This depends on the measure call at the end of
                    // initMsgTypePopupWindow.
                    int windowPosX = location[0] - tvSelectMsgType.getMeasuredWidth() / 2;
                    int windowPosY = location[1] - mMsgTypeWindow.getContentView().getMeasuredHeight() + XesDensityUtils.dp2px(3);
                    mPopWinOffX = windowPosX;
                    mPopWinOffY = windowPosY;

                    mMsgTypeWindow.showAtLocation(tvSelectMsgType, Gravity.NO_GRAVITY, mPopWinOffX, mPopWinOffY);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    private LookAtMsgTypeAdapter lookAtMsgTypeAdapter;
    private PopupWindow mMsgTypeWindow;
    private LiveAndBackDebug contextLiveAndBackDebug;
    /**
     * Requires a non-null bottom bar. True only for pattern values 13 and 25.
     */
    private boolean isYW(){
        return liveBackMediaCtrBottom.getPattern() == 13 || liveBackMediaCtrBottom.getPattern() == 25;
    }

    /**
     * Builds the popup with two entries, with all messages selected first. The final measure call
     * gives the click handler a measured height before the popup is first shown.
     */
    private void initMsgTypePopupWindow() {
        View contentView = View.inflate(mContext, R.layout.live_business_ps_msg_type_popwindow_layout_3v3, null);
        // A focusable window with a transparent background and outside touch enabled closes when
        // the user taps outside it.
        mMsgTypeWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mMsgTypeWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMsgTypeWindow.setOutsideTouchable(true);

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.live_business_rv_msg_type);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

        final List<LookAtMsgTypeEntity> lookAtMsgTypeList = new ArrayList<>();
        lookAtMsgTypeList.add(new LookAtMsgTypeEntity("全部消息", CHAT_STATE_ALL, true));
        lookAtMsgTypeList.add(new LookAtMsgTypeEntity("只看老师", CHAT_STATE_TEACHER));

        lookAtMsgTypeAdapter = new LookAtMsgTypeAdapter(lookAtMsgTypeList, new LookAtMsgTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LookAtMsgTypeEntity lookAtMsgTypeEntity) {
                // Choosing the state that is already active only closes the popup, so no logs or
                // events are sent.
                if(mChatState == lookAtMsgTypeEntity.getChatState()){
                    mMsgTypeWindow.dismiss();
                    return;
                }
                // Marks exactly one entry as selected: the one whose chat state matches the
                // clicked entry.
                for (LookAtMsgTypeEntity entity : lookAtMsgTypeList) {
                    entity.setSelect(lookAtMsgTypeEntity.getChatState() == entity.getChatState());
                }
                lookAtMsgTypeAdapter.notifyDataSetChanged();
                mMsgTypeWindow.dismiss();
                tvSelectMsgType.setText(lookAtMsgTypeEntity.getLookAtMsg());
                // The channel-switch log gets "class" for all messages or "onlyTeacher" for
                // teacher-only; any other state would leave it empty.
                String state = "";
                switch (lookAtMsgTypeEntity.getChatState()){
                    case CHAT_STATE_ALL:
                        onlyTeacher = false;
                        state = "class";
                        LiveBackMsgLog.all(contextLiveAndBackDebug, isYW());
                        break;
                    case CHAT_STATE_TEACHER:
                        onlyTeacher = true;
                        state = "onlyTeacher";
                        LiveBackMsgLog.onlyTeacher(contextLiveAndBackDebug, isYW());
                        break;
                }
                MainClassThreeLog.logSwitchChannel(getLiveAndBackDebug(), state);
                // This call must come last, because switchChatState compares against the previous
                // mChatState before replacing it.
                switchChatState(lookAtMsgTypeEntity.getChatState());
            }
        });
        recyclerView.setAdapter(lookAtMsgTypeAdapter);
        recyclerView.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, mContext.getResources().getColor(R.color.COLOR_1A878E9A)));
        // Unspecified measure specs let the content take its natural size, which the click handler
        // reads to place the popup above the selector.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    /**
     * Sets up touch tracking, font size, the adapter, and the input and hot-word buttons, then
     * calls initInputLayout.
     */
    private void initMsgListView() {
        msgListView = (ListView) mView.findViewById(R.id.lv_livevideo_message);
        msgListView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    isTouch = true;
                } else {
                    if (ev.getAction() == MotionEvent.ACTION_UP
                            || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                        isTouch = false;
                    }
                }
                return false;
            }
        });
        //根据屏幕宽度设置消息字号
        int width = (int) (XesScreenUtils.getScreenWidth() * 320f / 1280f);
        // Font size is the larger of 12 × density and one thirteenth of a quarter of the screen
        // width (320/1280 = 1/4). Example: width 1280, density 3 gives max(36, 320/13 = 24) = 36;
        // width 2560, density 2 gives max(24, 640/13 = 49) = 49.
        messageSize = Math.max((int) (XesScreenUtils.getScreenDensity() * 12f), width / 13);
        // The adapter holds this same list, so every change shows only after a notify call on the
        // adapter.
        liveMessageEntities = new ArrayList<>();
        Resources resources = mContext.getResources();
        nameColors = new int[]{resources.getColor(R.color.COLOR_MSG_NAME_MYINE),
                resources.getColor(R.color.COLOR_MSG_NAME_TEATHER),
                resources.getColor(R.color.COLOR_MSG_NAME_TEATHER),
                resources.getColor(R.color.COLOR_MSG_TYPE_SYS)};
        msgColors = new int[]{0xFF212831, 0xFFFFB92C, 0xFF212831};
        messageAdapter = new LiveBackMsgSanfenpingAdapter(liveMessageEntities, nameColors, msgColors);
        messageAdapter.setMsgTextSize(messageSize);
        msgListView.setAdapter(messageAdapter);
        tvInputMsg = (TextView) mView.findViewById(R.id.live_business_tv_msg_input);
        tvInputMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Shows the text panel, the input container and the blank overlay, refreshes the
                // character count from the current text, and then opens the keyboard through the
                // panel-switch utility so the keyboard and panel do not conflict.
                rlMessageTextContent.setVisibility(View.VISIBLE);
                rlMessageContent.setVisibility(View.VISIBLE);
                viewBlank.setVisibility(View.VISIBLE);
                updateInputwrodsNum(etMessageContent.getText().length());
                KPSwitchConflictUtil.showKeyboard(switchFSPanelLinearLayout, etMessageContent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvHotword = (ImageView) mView.findViewById(R.id.live_business_tv_hot_word);
        tvHotword.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mCommonWordWindow == null) {
                    initCommonWord();
                }
                if (mCommonWordWindow.isShowing()) {
                    mCommonWordWindow.dismiss();
                } else {
                    int[] location = new int[2];
                    tvHotword.getLocationInWindow(location);

                    // Centers the popup over the button: x = left - (popupWidth - buttonWidth) /
                    // 2. For example, a button at x 1000 that is 80 wide and a popup 240 wide give
                    // 1000 - 80 = 920. y puts the popup's bottom at the button's top.
                    int windowPosX = location[0] - (mCommonWordWindow.getContentView().getMeasuredWidth() - tvHotword.getMeasuredWidth()) / 2;
                    int windowPosY = location[1] - mCommonWordWindow.getContentView().getMeasuredHeight();

                    mPopWinOffX = windowPosX;
                    mPopWinOffY = windowPosY;
                    mCommonWordWindow.showAtLocation(tvHotword, Gravity.NO_GRAVITY, mPopWinOffX, mPopWinOffY);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Together with tvHotword, these two views are rearranged by
        // resetMarkUnknowAndHotWordLayout whenever the mark button's visibility changes.
        ivInputBoard = (ImageView) mView.findViewById(R.id.live_business_iv_input_board_bg);
        tvUnknow = (ImageView) mView.findViewById(R.id.live_business_tv_mark_unknow);

        initInputLayout();
    }

    @Override
    protected void initInputLayout() {
        // Runs the base setup first, then hides its switch button if the base created the layout
        // and the button exists.
        super.initInputLayout();
        if (inputLayout != null) {
            Button switchFS = (Button) inputLayout.findViewById(R.id.btn_livevideo_small_english_message_switch);
            if (switchFS != null) {
                switchFS.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 过滤
     *
     * @param liveBackMessageEntity
     * @return true 过滤  false 不过滤
     */
    @Override
    protected boolean filterMsg(LiveBackMessageEntity liveBackMessageEntity) {
        // In teacher-only mode, entries whose getFrom() is 2 are dropped here. All other entries
        // still go through the base rule, so both filters apply.
        if (mChatState == CHAT_STATE_TEACHER && liveBackMessageEntity.getFrom() == 2) {
            return true;
        }
        return super.filterMsg(liveBackMessageEntity);
    }

    /**
     * Switching to teacher-only posts ForumInteractionEvent(1, false). Switching to all posts (1,
     * true) only when leaving teacher mode, then calls changeChatMode on the provider if one
     * exists. mChatState is updated last so that comparison sees the old value.
     */
    private void switchChatState(int chatState) {
        switch (chatState) {
            case CHAT_STATE_TEACHER:
                EventBus.getDefault().post(new ForumInteractionEvent<>(1, false));

                break;
            case CHAT_STATE_ALL:
                if (mChatState == CHAT_STATE_TEACHER) {

                    EventBus.getDefault().post(new ForumInteractionEvent<>(1, true));
                }
                IForumInteractionAction bll = ProxUtil.getProvide(mContext, IForumInteractionAction.class);
                if (bll != null) {
                    bll.changeChatMode(chatState);
                }
                break;
        }
        mChatState = chatState;
    }

    @Override
    protected int[] getMsgExpressRes() {
        // Built on first call; later calls return the same two-element array.
        if (mExpressResArray == null) {
            mExpressResArray = new int[]{R.drawable.live_business_hotwrod_btn, R.drawable.live_business_chat_keyboard_sanfenping_gaozhong};
        }
        return mExpressResArray;
    }

    @Override
    public void addMsg(final LiveBackMessageEntity entity) {
        if (filterMsg(entity)) {
            return;
        }
        String html = XesRegexUtils.chatSendContentDeal(entity.getText().toString());
        entity.setText(LiveMessageEmojiParser.convertToHtml(html, mContext, XesDensityUtils.dp2px(12)));
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (liveMessageEntities == null || messageAdapter == null) {
                    return;
                }
                // Keeps at most thirty rows: once the list holds thirty or more, the oldest is
                // removed before the new one is added. At size 30 one is removed and one added, so
                // the size stays 30.
                if (liveMessageEntities.size() > 29) {
                    liveMessageEntities.remove(0);
                }
                liveMessageEntities.add(entity);
                messageAdapter.notifyDataSetChanged();
                // Scrolls to the newest row only when the user is not touching the list.
                if (!isTouch) {
                    msgListView.setSelection(msgListView.getCount() - 1);
                }
            }
        });
    }

    @Override
    protected void displayMsg(LiveBackMessageEntity entity) {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        if (!isTouch) {
            msgListView.setSelection(msgListView.getCount() - 1);
        }
    }

    @Override
    public void removeAllMsg() {
        // Clearing and invalidating are posted, so they run after any addMsg posts that are
        // already queued.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (liveMessageEntities == null || messageAdapter == null)
                    return;
                liveMessageEntities.clear();
                messageAdapter.notifyDataSetInvalidated();
            }
        });
    }

    private ImageView tvUnknow;
    private ImageView ivInputBoard;

    @Override
    public void onMarkShow(String type){
        if ("in-class".equals(type)) {
            setUnknowBtnVisiable(View.VISIBLE);
        } else {
            setUnknowBtnVisiable(View.GONE);
        }
    }

    /**
     * Posted to the main thread. After the visibility changes, the hot-word button and input board
     * are rearranged to fit the space that is left. The one-time tip is tried only when the button
     * becomes visible.
     */
    private void setUnknowBtnVisiable(final int visiable) {
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tvUnknow != null) {
                    tvUnknow.setVisibility(visiable);
                    if (visiable == View.VISIBLE) {
                        showUnknowTips(tvUnknow);
                    }
                }
                resetMarkUnknowAndHotWordLayout();
            }
        });
    }

    /**
     * Two arrangements, both with 8dp margins. With the mark button visible, the hot-word button
     * is pinned right and the input board sits between the mark button and the hot-word button.
     * With it hidden, the hot-word button is unpinned and the board sits right of it with a right
     * margin. Returns early if any of the three views is missing.
     */
    private void resetMarkUnknowAndHotWordLayout() {
        if (tvHotword == null || ivInputBoard == null || tvUnknow == null) {
            return;
        }
        int margin = XesDensityUtils.dp2px(8);
        if (tvUnknow.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams hotWorldLayoutParams = (RelativeLayout.LayoutParams) tvHotword.getLayoutParams();
            hotWorldLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            hotWorldLayoutParams.leftMargin = margin;
            hotWorldLayoutParams.rightMargin = margin;
            tvHotword.setLayoutParams(hotWorldLayoutParams);

            RelativeLayout.LayoutParams inputBoardLayoutParams2 = (RelativeLayout.LayoutParams) ivInputBoard.getLayoutParams();
            inputBoardLayoutParams2.addRule(RelativeLayout.RIGHT_OF, R.id.live_business_tv_mark_unknow);
            inputBoardLayoutParams2.addRule(RelativeLayout.LEFT_OF, R.id.live_business_tv_hot_word);
            inputBoardLayoutParams2.leftMargin = margin;
            inputBoardLayoutParams2.rightMargin = 0;
            ivInputBoard.setLayoutParams(inputBoardLayoutParams2);
        } else {
            RelativeLayout.LayoutParams hotWorldLayoutParams = (RelativeLayout.LayoutParams) tvHotword.getLayoutParams();
            hotWorldLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            hotWorldLayoutParams.leftMargin = margin;
            hotWorldLayoutParams.rightMargin = margin;
            tvHotword.setLayoutParams(hotWorldLayoutParams);

            RelativeLayout.LayoutParams inputBoardLayoutParams2 = (RelativeLayout.LayoutParams) ivInputBoard.getLayoutParams();
            // LEFT_OF was added in the visible branch and would clash with the RIGHT_OF rule
            // below, so it is removed first.
            inputBoardLayoutParams2.removeRule(RelativeLayout.LEFT_OF);
            inputBoardLayoutParams2.addRule(RelativeLayout.RIGHT_OF, R.id.live_business_tv_hot_word);
            inputBoardLayoutParams2.leftMargin = 0;
            inputBoardLayoutParams2.rightMargin = margin;
            ivInputBoard.setLayoutParams(inputBoardLayoutParams2);
        }
    }

    /**
     * Shows the tip at most once per stored preference. The flag defaults to true and is set to
     * false before the delayed show, so it counts as used even if the show is later skipped. The
     * popup appears after 2200 ms and hides 3 s later.
     */
    public void showUnknowTips(View anchorView) {
        boolean isShow = ShareDataManager.getInstance().getBoolean("sp_livebusiness_unknow_tips_show", true, 1);
        if (!isShow) {
            return;
        }

        if (anchorView == null) {
            return;
        }
        // The flag is cleared before the delay, so a tip skipped because the activity ended is not
        // offered again.
        ShareDataManager.getInstance().put("sp_livebusiness_unknow_tips_show", false, 1);

        View contentView = View.inflate(mContext, R.layout.pop_msg_mark_unknow_tips, null);
        mUnknowTipsPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mUnknowTipsPopupWindow.setOutsideTouchable(false);
        mUnknowTipsPopupWindow.setFocusable(false);
        mUnknowTipsPopupWindow.setContentView(contentView);
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupHeight = contentView.getMeasuredHeight();
        int popupWidth = contentView.getMeasuredWidth();

        int margin = XesDensityUtils.dp2px(20);
        int marginTop = XesDensityUtils.dp2px(16);
        // Offsets are measured from the anchor's bottom-left: xoff = -w/2 + 10dp, and yoff = -(h +
        // 16dp) lifts the popup above the anchor. Example: w 300, h 100, 20dp = 60 px, 16dp = 48
        // px gives xoff = -150 + 30 = -120 and yoff = -148.
        final int xoff = -popupWidth / 2 + margin / 2;
        final int yoff = -popupHeight - marginTop;

        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When the context is an activity that is finishing or destroyed, the popup is not
                // shown, so it is not attached to a window that is going away.
                if (mContext instanceof Activity) {
                    Activity mActivity = (Activity) mContext;
                    if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
                        return;
                    }
                }
                // The popup may have been cleared by onDestroy or hideTips, or the button hidden,
                // during the delay; either case skips the show.
                if (mUnknowTipsPopupWindow != null && tvUnknow.getVisibility() == View.VISIBLE) {
                    mUnknowTipsPopupWindow.showAsDropDown(anchorView, xoff, yoff);
                    // Schedules the single shared mTipsRunnable to hide the tip three seconds
                    // after it appears.
                    LiveMainHandler.postDelayed(mTipsRunnable, 3 * 1000);
                }
            }
        }, 3000 - 800);

    }

    private PopupWindow mUnknowTipsPopupWindow;
    private final Runnable mTipsRunnable = new Runnable() {
        @Override
        public void run() {
            hideTips();
        }
    };

    private void hideTips(){
        // Clears the reference only if the tip was showing; onDestroy clears it in every case.
        if(mUnknowTipsPopupWindow != null && mUnknowTipsPopupWindow.isShowing()){
            mUnknowTipsPopupWindow.dismiss();
            mUnknowTipsPopupWindow = null;
        }
    }

    @Override
    public void removeOverMsg(final long onclassPos){
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (liveMessageEntities == null || messageAdapter == null)
                    return;
                Iterator<LiveBackMessageEntity> iterator = liveMessageEntities.iterator();
                while ( iterator.hasNext()) {
                    LiveBackMessageEntity next = iterator.next();
                    if(next.getId() > onclassPos){
                        iterator.remove();
                    }
                }
                messageAdapter.notifyDataSetInvalidated();
            }
        });

    }

    /**
     * 发送聊天信息
     */
    @Override
    protected void sendMsg(String text) {
        // The callback and the event bus broadcast are separate: the callback runs whenever it is
        // set, and the broadcast happens only when messageConfig exists and isSend() is true.
        if (sendMsg != null) {
            sendMsg.sendMsg(text);
        }
        if (messageConfig != null && messageConfig.isSend()) {
            LiveMsgEvent liveMsgEvent = new LiveMsgEvent(text);
            EventBus.getDefault().post(liveMsgEvent);
        }
    }

    public void addSendMessage(String message, long mId) {
        // Builds the entry for the user's own message with the profile image and right label, tags
        // it with the student title id and the given id, and then sends it through addMsg. That
        // way the same filter, emoji conversion and thirty-row cap apply, and removeOverMsg can
        // trim it by id.
        LiveBackMessageEntity entity = buildMsgEntity("我", 0, message, liveGetInfo.getHeadImgPath(), getRightLabel(), "");
        entity.setNewTitleId(NewTitleUtil.getStudentTitleId(mContext) + "");
        entity.setId(mId);
        addMsg(entity);
    }

    /**
     * Built once on the first hot-word click. Each row shows an entry from mHotWordRes. The final
     * measure call gives the click handler the sizes it needs to place the popup.
     */
    private void initCommonWord() {
        View contentView = View.inflate(mContext, R.layout.live_business_hotword_popwindow_layout, null);
        mCommonWordWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mCommonWordWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mCommonWordWindow.setOutsideTouchable(true);

        lvCommonWord = (ListView) contentView.findViewById(R.id.live_business_lv_hotword);
        lvCommonWord.setAdapter(new CommonAdapter<EmojiBean>(mHotWordRes) {
            @Override
            public AdapterItemInterface<EmojiBean> getItemView(Object type) {
                return new PsHotWordsItem(mContext, this);
            }
        });
        lvCommonWord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When sending is not allowed, the click is only tracked and the popup stays open.
                if (!canSend()) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                String hotWordString = mHotWordRes.get(position).text;
                sendMsg(hotWordString);
                mCommonWordWindow.dismiss();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    @Override
    public void onDestroy() {
        // After the base teardown and pool shutdown, all three popups are closed. The tip
        // reference is set to null even when it was not showing, so a pending delayed show finds
        // nothing to show.
        super.onDestroy();
        pool.shutdown();
        dismissBackMsgWindow();
        if (mCommonWordWindow != null && mCommonWordWindow.isShowing()) {
            mCommonWordWindow.dismiss();
        }
        hideTips();
        mUnknowTipsPopupWindow = null;
    }

    private boolean disable;

    @Override
    public void autoDisableLiveMessage(boolean disable) {
        // Stores the flag, passes it to the base, then applies the enabled or disabled look
        // through the view's message queue.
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
     * Dims the input and hot-word buttons to 40%, disables them, and replaces the input hint with
     * the answering-time notice.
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
    }

    /**
     * Restores full opacity and enables both buttons. The hint is the config's tip only when a
     * config exists, isSend() is true and the tip is non-empty; in every other case it is the
     * default hint.
     */
    private void enableChat() {
        if (tvInputMsg != null) {
            tvInputMsg.setAlpha(1.0f);
            tvInputMsg.setEnabled(true);
            String text;
            if (messageConfig != null && messageConfig.isSend()) {
                if(TextUtils.isEmpty(messageConfig.getTip())) {
                    text = "说点什么";
                } else {
                    text = messageConfig.getTip();
                }
            } else {
                text = "说点什么";
            }
            tvInputMsg.setText(text);
        }
        if (tvHotword != null) {
            tvHotword.setAlpha(1.0f);
            tvHotword.setEnabled(true);
        }
    }

    @Override
    public void isSendChatMsgToOtherPlugin(final MessageConfig messageConfig) {
        // Stores the config for sendMsg and enableChat, then sets the hint on the main handler
        // from the tip alone: the default text when the tip is empty.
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

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
