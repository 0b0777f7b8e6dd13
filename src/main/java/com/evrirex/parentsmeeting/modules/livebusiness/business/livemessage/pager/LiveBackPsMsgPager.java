/*
 * Shows chat messages during playback in a list, and for two pattern values it adds a toolbar
 * label that opens a popup to switch between all messages and a teacher-only view. Callers hand
 * messages in through addMsg, removeAllMsg and removeOverMsg. Each one changes liveMessageEntities
 * only inside a runnable posted through LiveMainHandler, and the adapter reads that same list.
 * initView must run before messages can show, because until then the list and adapter are null and
 * every posted change is skipped. setPattern and setIsLocal must come before setTooBarLayout,
 * since it reads both.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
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
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.LiveBackPsMsgAdapter;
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

public class LiveBackPsMsgPager extends BasePager implements IBackMsgView, LiveBackMsgPattern {
    /**
     * Root view inflated in initView; initMsgListView looks up the list inside it.
     */
    private View mView;
    private ListView msgListView;
    /**
     * 判断是否用户的手指在列表
     */
    private boolean isTouch = false;
    /**
     * 消息字号
     */
    private int messageSize = 0;

    /**
     * Also the backing list of messageAdapter, so it is changed only inside runnables posted
     * through LiveMainHandler.
     */
    ArrayList<LiveBackMessageEntity> liveMessageEntities;
    private LiveBackPsMsgAdapter messageAdapter;
    private int[] nameColors;
    private PopupWindow mMsgTypeWindow;
    /**
     * Read by filterMessage each time a message is added. It changes only through the popup, so
     * switching does not filter the messages already shown.
     */
    private boolean onlyTeacher = false;
    private static final int CHAT_STATE_TEACHER = 0;
    private static final int CHAT_STATE_ALL = 1;
    /**
     * Starts as ALL to match the entry that is preselected in the popup.
     */
    private int mChatState = CHAT_STATE_ALL;
    private LookAtMsgTypeAdapter lookAtMsgTypeAdapter;
    private LiveAndBackDebug contextLiveAndBackDebug;
    private TextView tvOnlyTeacherOrAll;
    private int pattern;
    private boolean isLocal;

    public LiveBackPsMsgPager(Context context) {
        super(context);
    }

    private void initMsgListView() {
        msgListView = (ListView) mView.findViewById(R.id.lv_livevideo_message);
        msgListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isTouch = true;

                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isTouch = false;
                }
                // Returning false leaves the event unconsumed, so the list still scrolls normally.
                return false;
            }
        });
        // Scales the screen width to 320 per 1280. For example, a width of 1080 gives 270, and
        // 270/13 = 20. At density 3 the 12dp floor is 36, so messageSize becomes 36.
        int windowWidth = (int) (XesScreenUtils.getScreenWidth() * 320.00f / 1280);
        /**最小的消息字号*/
        int smallMsgTextSize = windowWidth / 13;
        /**最小字号12dp*/
        int minTextSize = (int) (12 * XesScreenUtils.getScreenDensity());
        messageSize = Math.max(minTextSize, smallMsgTextSize);
        liveMessageEntities = new ArrayList<>();
        Resources resources = mContext.getResources();
        nameColors = new int[]{
                resources.getColor(R.color.COLOR_MSG_TYPE_PS_MYINE),
                resources.getColor(R.color.COLOR_MSG_PS_CONTENT),
                resources.getColor(R.color.COLOR_MSG_PS_CONTENT),
                resources.getColor(R.color.COLOR_MSG_TYPE_PS_SYS)};
        int[] contentColors = new int[]{
                0xFF5B4837,
                0xFFFFA900,
                0xFF5B4837
        };
        // The adapter keeps a reference to liveMessageEntities, so the changes made later in this
        // class show up after each notify call.
        messageAdapter = new LiveBackPsMsgAdapter(liveMessageEntities, nameColors, contentColors);
        messageAdapter.setMsgTextSize(messageSize);
        msgListView.setAdapter(messageAdapter);
    }

    @Override
    public void removeAllMsg() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Guards against calls made before initView, when both the list and the adapter
                // are still null.
                if (liveMessageEntities != null && messageAdapter != null) {
                    liveMessageEntities.clear();
                    // Invalidated rather than changed, so the list view rebuilds from scratch
                    // after a bulk clear.
                    messageAdapter.notifyDataSetInvalidated();
                }
            }
        });
    }

    @Override
    public void removeOverMsg(long pos) {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (liveMessageEntities != null && messageAdapter != null) {
                    // Removing through the iterator avoids a concurrent modification error while
                    // the list is being walked. For example, with ids 5, 8 and 12 and pos 8, only
                    // the message with id 12 is removed.
                    Iterator<LiveBackMessageEntity> each = liveMessageEntities.iterator();
                    while (each.hasNext()) {
                        LiveBackMessageEntity liveBackMessageEntity = each.next();
                        if (liveBackMessageEntity.getId() > pos) {
                            each.remove();
                        }
                    }
                    messageAdapter.notifyDataSetInvalidated();
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.live_business_playback_ps_msg_layout, null);
        initMsgListView();
        return mView;
    }

    /**
     * 直播消息显示
     */
    @Override
    public void addMsg(LiveBackMessageEntity entity) {
        // The text is converted on the calling thread, before the post, so getText() must not be
        // null. Emoji images are sized to 12dp.
        entity.setText(LiveMessageEmojiParser.convertToHtml(
                XesRegexUtils
                        .chatSendContentDeal(entity
                                .getText()
                                .toString()), mContext, XesDensityUtils.dp2px(12f)));
        LiveMainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (liveMessageEntities != null && messageAdapter != null) {
                    // Runs inside the posted runnable, so it uses the onlyTeacher value at the
                    // time the message is added to the list.
                    filterMessage(entity);
                    // Keeps at most 30 messages by dropping the oldest once one is added. A message
                    // that filterMessage drops evicts none, so nothing is removed without a
                    // replacement.
                    if (liveMessageEntities.size() > 30) {
                        liveMessageEntities.remove(0);
                    }
                    messageAdapter.notifyDataSetChanged();
                    if (!isTouch) {
                        // Scrolls to the last row, unless the user is holding the list.
                        msgListView.setSelection(msgListView.getCount() - 1);
                    }
                }
            }
        });
    }

    private void filterMessage(LiveBackMessageEntity entity) {
        if (onlyTeacher) {
            // In teacher-only mode, every entity whose getFrom() equals 2 is skipped; all other
            // entities are kept.
            if (entity.getFrom() != 2) {
                liveMessageEntities.add(entity);
            }
        } else {
            liveMessageEntities.add(entity);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void setTooBarLayout(PlayBackTooBarLayout playBackTooBarLayout) {
        // Does nothing unless the pattern is one of those isYW accepts, so setPattern must be
        // called first.
        if (playBackTooBarLayout != null && isYW()) {
            tvOnlyTeacherOrAll = playBackTooBarLayout.findViewById(R.id.tv_video_mediacontroller_controls_onlyteacher_or_all);
            if (tvOnlyTeacherOrAll == null) {
                // Stops if the toolbar has no such label, so no hide callback or click handler is
                // set up.
                return;
            }
            playBackTooBarLayout.setTooBarLayoutState(new TooBarLayoutState() {
                @Override
                public void onHide() {
                    // Closes the popup when the toolbar hides, so it is not left floating over the
                    // video.
                    dismissBackMsgWindow();
                }
            });
            if (tvOnlyTeacherOrAll != null) {
                tvOnlyTeacherOrAll.setText(onlyTeacher ? "只看老师" : "全部消息");
            }
            if (contextLiveAndBackDebug == null) {
                // Looked up only once and reused for the log calls in the popup.
                contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
            }
            liveBackMessage();
        }
    }

    @Override
    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    @Override
    public void setIsLocal(boolean local) {
        isLocal = local;
    }

    private void dismissBackMsgWindow() {
        if (mMsgTypeWindow != null && mMsgTypeWindow.isShowing()) {
            mMsgTypeWindow.dismiss();
        }
    }

    private boolean isYW() {
        // True only for pattern values 13 and 25. These decide whether the toolbar label is wired
        // up at all and are also passed to the log calls.
        return pattern == 13 || pattern == 25;
    }

    private void liveBackMessage() {
        // Local playback never shows the label, even for matching patterns.
        if (isYW() && !isLocal) {
            tvOnlyTeacherOrAll.setVisibility(View.VISIBLE);
            tvOnlyTeacherOrAll.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (mMsgTypeWindow == null) {
                        // The popup is built the first time the label is clicked, then reused, so
                        // its list keeps its selection state.
                        initMsgTypePopupWindow();
                    }
                    if (mMsgTypeWindow.isShowing()) {
                        mMsgTypeWindow.dismiss();
                    } else {
                        int[] location = new int[2];
                        tvOnlyTeacherOrAll.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
                        int locationX = location[0];
                        int locationY = location[1];
                        // Places the popup above the label and shifted left by half the label's
                        // width. For example, with the label at (400, 900), a width of 80, a popup
                        // height of 120 and 3dp = 6px, the popup goes to (360, 786).
                        int x = locationX - tvOnlyTeacherOrAll.getMeasuredWidth() / 2;
                        // Uses the measured height set at the end of initMsgTypePopupWindow.
                        // Without that measure call the height would be 0 before the first show,
                        // and the popup would cover the label.
                        int y = locationY - mMsgTypeWindow.getContentView().getMeasuredHeight() + XesDensityUtils.dp2px(3f);
                        mMsgTypeWindow.showAtLocation(tvOnlyTeacherOrAll, Gravity.NO_GRAVITY, x, y);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    private void initMsgTypePopupWindow() {
        View popView =
                View.inflate(mContext, R.layout.live_business_ps_msg_type_popwindow_layout_3v3, null);
        // A focusable window takes input while it is shown.
        mMsgTypeWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // A background must be set, here a transparent one, together with outside touch, so that a
        // tap outside closes the popup.
        mMsgTypeWindow.setBackgroundDrawable(new ColorDrawable(0));
        mMsgTypeWindow.setOutsideTouchable(true);
        RecyclerView chatLookAtType = popView.findViewById(R.id.live_business_rv_msg_type);
        chatLookAtType.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        ArrayList<LookAtMsgTypeEntity> lookAtMsgTypeList = new ArrayList<>();
        // Only the ALL entry starts selected, matching the initial mChatState.
        LookAtMsgTypeEntity lookAtMsgTypeEntity1 = new LookAtMsgTypeEntity("全部消息", CHAT_STATE_ALL, true);
        LookAtMsgTypeEntity lookAtMsgTypeEntity2 = new LookAtMsgTypeEntity("只看老师", CHAT_STATE_TEACHER);
        lookAtMsgTypeList.add(lookAtMsgTypeEntity1);
        lookAtMsgTypeList.add(lookAtMsgTypeEntity2);
        lookAtMsgTypeAdapter = new LookAtMsgTypeAdapter(lookAtMsgTypeList, new LookAtMsgTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LookAtMsgTypeEntity lookAtMsgTypeEntity) {
                // Picking the mode that is already active just closes the popup, without logging
                // or changing anything.
                if (mChatState == lookAtMsgTypeEntity.getChatState()) {
                    mMsgTypeWindow.dismiss();
                    return;
                }
                for (LookAtMsgTypeEntity lookAtMsgTypeEntity2 : lookAtMsgTypeList) {
                    // Marks only the entry that was picked as selected and clears the other, so
                    // exactly one stays highlighted.
                    lookAtMsgTypeEntity2.setSelect(lookAtMsgTypeEntity.getChatState() == lookAtMsgTypeEntity2.getChatState());
                }
                lookAtMsgTypeAdapter.notifyDataSetChanged();
                mMsgTypeWindow.dismiss();
                tvOnlyTeacherOrAll.setText(lookAtMsgTypeEntity.getLookAtMsg());
                switch (lookAtMsgTypeEntity.getChatState()) {
                    case CHAT_STATE_TEACHER:
                        onlyTeacher = true;
                        // Logs with the debug helper that setTooBarLayout looked up.
                        LiveBackMsgLog.onlyTeacher(contextLiveAndBackDebug, isYW());
                        break;
                    case CHAT_STATE_ALL:
                        onlyTeacher = false;
                        LiveBackMsgLog.all(contextLiveAndBackDebug, isYW());
                        break;
                    default:
                        break;
                }
                // Updated last, so the check at the top compares against the mode that was just
                // applied.
                mChatState = lookAtMsgTypeEntity.getChatState();
            }
        });
        chatLookAtType.setAdapter(lookAtMsgTypeAdapter);
        // Adds a divider 2 units thick between the two entries, in the given color.
        chatLookAtType.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, mContext.getResources().getColor(R.color.COLOR_1A878E9A)));
        // Measures the popup without limits, so its measured height is known before it is first
        // shown.
        popView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }
}
