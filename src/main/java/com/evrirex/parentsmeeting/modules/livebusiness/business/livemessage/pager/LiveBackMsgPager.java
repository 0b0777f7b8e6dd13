/*
 * Shows playback chat messages in a ListView capped at 30 entries and, for two pattern values
 * only, adds a toolbar control that switches between all messages and an only-teacher filter.
 * initView builds the list and adapter; addMsg, removeAllMsg and removeOverMsg reformat text on
 * the caller's thread but make every list change and adapter refresh inside runnables posted
 * through LiveMainHandler. The filter is picked in a popup built lazily on first click, and
 * onlyTeacher only affects messages added afterwards. setPattern and setIsLocal must be called
 * before setTooBarLayout, which reads both to decide whether to wire up the control.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.LiveBackMsgSanfenpingAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.LookAtMsgTypeAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.backmsg.LiveBackMsgPattern;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.backmsg.TooBarLayoutState;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LookAtMsgTypeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.IBackMsgView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.RecyclerViewDivider;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.PlayBackTooBarLayout;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveBackMsgLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 直播消息
 */
public class LiveBackMsgPager extends BasePager implements IBackMsgView, LiveBackMsgPattern {

    ArrayList<LiveBackMessageEntity> liveMessageEntities;
    private ListView msgListView;
    private LiveBackMsgSanfenpingAdapter messageAdapter;

    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL by the list's touch listener;
     * while true, addMsg leaves the scroll position alone.
     */
    private boolean isTouch = false;
    private int[] nameColors;
    private int[] msgColors;
    private int messageSize = 0;
    private TextView tvOnlyTeacherOrAll;
    /**
     * Read by filterMessage as each message arrives; changing it does not refilter messages
     * already in the list.
     */
    private boolean onlyTeacher = false;
    private View mView;
    private int pattern;
    private PopupWindow mMsgTypeWindow;
    private LookAtMsgTypeAdapter lookAtMsgTypeAdapter;
    /**
     * Values of the filter entries in the popup; mChatState holds the current one and starts at
     * CHAT_STATE_ALL, matching the entry created as selected.
     */
    private static final int CHAT_STATE_TEACHER = 0;
    private static final int CHAT_STATE_ALL = 1;
    private int mChatState = CHAT_STATE_ALL;
    /**
     * When true, liveBackMessage returns before showing or wiring the filter control.
     */
    private boolean isLocal;

    /**
     * Fetched once from ProxUtil in setTooBarLayout and passed to the LiveBackMsgLog calls when
     * the filter changes.
     */
    private LiveAndBackDebug contextLiveAndBackDebug;

    public LiveBackMsgPager(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.live_business_playback_msg_layout, null);
        initMsgListView();
        return mView;
    }

    @Override
    public void initData() {

    }

    private void initMsgListView() {
        msgListView = (ListView) mView.findViewById(R.id.lv_livevideo_message);
        msgListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isTouch = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isTouch = false;
                }
                return false;
            }
        });
        // Same sizing rule: the larger of 12dp in pixels and screen width / 4 / 13. For 1920px at
        // density 3: 320*1920/1280 = 480, 480/13 = 36, 12*3 = 36, so 36.
        int msgMinSize = (int) (320.0f * XesScreenUtils.getScreenWidth() / 1280);
        msgMinSize = msgMinSize / 13;
        messageSize = (int) Math.max(12 * XesScreenUtils.getScreenDensity(), msgMinSize);
        liveMessageEntities = new ArrayList<LiveBackMessageEntity>();
        Resources resource = mContext.getResources();
        nameColors = new int[]{resource.getColor(R.color.COLOR_MSG_NAME_MYINE),
                resource.getColor(R.color.COLOR_MSG_NAME_TEATHER),
                resource.getColor(R.color.COLOR_MSG_NAME_TEATHER),
                resource.getColor(R.color.COLOR_MSG_TYPE_SYS),};
        msgColors = new int[]{-14604239, -18132, -14604239};
        messageAdapter = new LiveBackMsgSanfenpingAdapter(liveMessageEntities, nameColors, msgColors);
        messageAdapter.setMsgTextSize(messageSize);
        msgListView.setAdapter(messageAdapter);
    }

    @Override
    public void addMsg(final LiveBackMessageEntity entity) {

        // Conversion runs on the calling thread before posting, so the entity's text is already
        // replaced when the runnable stores it.
        CharSequence charSequence = LiveMessageEmojiParser.convertToHtml(XesRegexUtils.chatSendContentDeal(entity.getText().toString()), mContext, XesDensityUtils.dp2px(12));
        entity.setText(charSequence);

        LiveMainHandler.post(new Runnable() {

            @Override
            public void run() {
                // Guards against a message arriving before initView has created the list and
                // adapter; such a message is dropped.
                if (liveMessageEntities == null || messageAdapter == null) {
                    return;
                }
                filterMessage(entity);
                // The oldest entry is dropped once the message is stored, so the list holds at most
                // 30; a message hidden by the teacher filter evicts none.
                if (liveMessageEntities.size() > 30) {
                    liveMessageEntities.remove(0);
                }
                messageAdapter.notifyDataSetChanged();

                // With no finger on the list, scrolls to the last row so the newest message is
                // visible.
                if (!isTouch) {
                    msgListView.setSelection(msgListView.getCount() - 1);
                }
            }
        });
    }

    @Override
    public void removeAllMsg() {
        // Clearing happens inside the posted runnable together with the invalidation, as with
        // addMsg.
        LiveMainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (liveMessageEntities == null || messageAdapter == null) {
                    return;
                }
                liveMessageEntities.clear();
                messageAdapter.notifyDataSetInvalidated();
            }
        });
    }

    @Override
    public void removeOverMsg(final long pos) {
        LiveMainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (liveMessageEntities == null || messageAdapter == null) {
                    return;
                }
                for (Iterator<LiveBackMessageEntity> iterator = liveMessageEntities.iterator(); iterator.hasNext(); ) {
                    LiveBackMessageEntity next = iterator.next();
                    // Removes every message whose id exceeds pos; with pos 100, ids 101 and up go
                    // and 100 stays.
                    if (next.getId() > pos) {
                        iterator.remove();
                    }
                }
                messageAdapter.notifyDataSetInvalidated();
            }
        });
    }

    private void filterMessage(LiveBackMessageEntity entity) {
        if (onlyTeacher) {//只看老师
            // In only-teacher mode a message whose getFrom() is 2 is not stored; every other
            // message, and every message in all-messages mode, is appended.
            if (entity.getFrom() != 2) {
                liveMessageEntities.add(entity);
            }
        } else {
            liveMessageEntities.add(entity);
        }
    }

    @Override
    public void setTooBarLayout(PlayBackTooBarLayout tooBarLayout) {
        // Returns without wiring anything when there is no toolbar, the pattern is not 13 or 25,
        // or the toolbar lacks the filter text view.
        if (tooBarLayout == null) {
            return;
        }
        if (!isYW()) {
            return;
        }
        tvOnlyTeacherOrAll = (TextView) tooBarLayout.findViewById(R.id.tv_video_mediacontroller_controls_onlyteacher_or_all);
        if (tvOnlyTeacherOrAll == null) {
            return;
        }

        // Hiding the toolbar dismisses the filter popup if it is showing.
        tooBarLayout.setTooBarLayoutState(new TooBarLayoutState() {
            @Override
            public void onHide() {
                dismissBackMsgWindow();
            }
        });
        // 默认为全部
        tvOnlyTeacherOrAll.setText(onlyTeacher ? "只看老师" : "全部消息");
        if (contextLiveAndBackDebug == null) {
            contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        }
        // liveBackMessage checks the pattern again and also isLocal, so with isLocal set the
        // control is neither made visible nor given a click listener.
        liveBackMessage();
    }

    @Override
    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    @Override
    public void setIsLocal(boolean local) {
        isLocal = local;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    private void dismissBackMsgWindow() {
        if (mMsgTypeWindow != null && mMsgTypeWindow.isShowing()) {
            mMsgTypeWindow.dismiss();
        }
    }


    /**
     * True only for pattern values 13 and 25, the only patterns for which the filter control is
     * set up.
     */
    private boolean isYW() {
        switch (pattern) {
            case 13:
            case 25:
                return true;
            default:
        }
        return false;
    }

    private void liveBackMessage() {
        if (!isYW()) {
            return;
        }
        if (isLocal) {
            return;
        }
        tvOnlyTeacherOrAll.setVisibility(View.VISIBLE);
        tvOnlyTeacherOrAll.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The popup is built on the first click and reused; each later click toggles it.
                if (mMsgTypeWindow == null) {
                    initMsgTypePopupWindow();
                }
                if (mMsgTypeWindow.isShowing()) {
                    mMsgTypeWindow.dismiss();
                } else {
                    int[] location = new int[2];
                    tvOnlyTeacherOrAll.getLocationInWindow(location);
                    // Places the popup above the label: x is half the label's width left of its
                    // left edge, y is the label's top minus the popup height plus 3dp of overlap.
                    // With the label at (500, 900), width 80, popup height 120 and 3dp = 9px, it
                    // shows at (460, 789).
                    int x = location[0] - tvOnlyTeacherOrAll.getMeasuredWidth() / 2;
                    int y = location[1] - mMsgTypeWindow.getContentView().getMeasuredHeight() + XesDensityUtils.dp2px(3);
                    mMsgTypeWindow.showAtLocation(tvOnlyTeacherOrAll, Gravity.NO_GRAVITY, x, y);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Builds the focusable popup listing the two filter entries in a vertical RecyclerView; its
     * click handler updates selection, label, onlyTeacher and mChatState.
     */
    private void initMsgTypePopupWindow() {
        View popMsgTypeView = View.inflate(mContext, R.layout.live_business_ps_msg_type_popwindow_layout_3v3, null);
        mMsgTypeWindow = new PopupWindow(popMsgTypeView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background together with outside-touchable lets a tap outside the popup
        // dismiss it.
        mMsgTypeWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mMsgTypeWindow.setOutsideTouchable(true);
        RecyclerView rvMsgType = popMsgTypeView.findViewById(R.id.live_business_rv_msg_type);
        rvMsgType.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        ArrayList<LookAtMsgTypeEntity> lookAtMsgTypeList = new ArrayList<>();
        lookAtMsgTypeList.add(new LookAtMsgTypeEntity("全部消息", CHAT_STATE_ALL, true));
        lookAtMsgTypeList.add(new LookAtMsgTypeEntity("只看老师", CHAT_STATE_TEACHER));
        lookAtMsgTypeAdapter = new LookAtMsgTypeAdapter(lookAtMsgTypeList, new LookAtMsgTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LookAtMsgTypeEntity lookAtMsgTypeEntity) {
                // Picking the entry already in effect only closes the popup, skipping the label
                // update and logging.
                if (mChatState == lookAtMsgTypeEntity.getChatState()) {
                    mMsgTypeWindow.dismiss();
                    return;
                }
                // Marks only the entry with the chosen state as selected and clears the other, so
                // exactly one entry is selected.
                for (Iterator<LookAtMsgTypeEntity> iterator = lookAtMsgTypeList.iterator(); iterator.hasNext(); ) {
                    LookAtMsgTypeEntity next = iterator.next();
                    boolean isSelect = false;
                    if (lookAtMsgTypeEntity.getChatState() == next.getChatState()) {
                        isSelect = true;
                    }
                    next.setSelect(isSelect);
                }
                lookAtMsgTypeAdapter.notifyDataSetChanged();
                mMsgTypeWindow.dismiss();
                // The label takes the chosen entry's text, so it reads the same as the popup row.
                tvOnlyTeacherOrAll.setText(lookAtMsgTypeEntity.getLookAtMsg());
                switch (lookAtMsgTypeEntity.getChatState()) {
                    case CHAT_STATE_ALL:
                        //全部消息
                        onlyTeacher = false;
                        LiveBackMsgLog.all(contextLiveAndBackDebug, isYW());
                        break;
                    case CHAT_STATE_TEACHER:
                        //只看老师
                        onlyTeacher = true;
                        LiveBackMsgLog.onlyTeacher(contextLiveAndBackDebug, isYW());
                        break;
                }
                // Recorded last so the next click on the same entry hits the early return above.
                mChatState = lookAtMsgTypeEntity.getChatState();
            }
        });
        rvMsgType.setAdapter(lookAtMsgTypeAdapter);
        rvMsgType.addItemDecoration(new RecyclerViewDivider(mContext,
                LinearLayoutManager.HORIZONTAL, 2,
                mContext.getResources().getColor(R.color.COLOR_1A878E9A)));
        // Measured once here so the click handler can read the content's measured height when
        // placing the popup.
        popMsgTypeView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }


}
