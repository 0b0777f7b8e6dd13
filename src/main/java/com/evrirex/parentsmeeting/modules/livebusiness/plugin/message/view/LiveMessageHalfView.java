/*
 * Shows live chat in a narrow half-body overlay. The incoming list is copied into a separate
 * display list that backs a bottom-up RecyclerView; the view's size is set from the screen before
 * the adapter's text width is derived from it. New messages go through displayMsg, which caps the
 * display list. removeMessage and removeShowingMsg post their list edits to LiveMainHandler before
 * refreshing the adapter. The display list is emptied once the view reports that all items have
 * faded, and filter or open/close changes are announced as type 3 system messages.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.msg.HalfMsgAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMsgProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.HalfBodyLiveMsgRecycelView;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 聊天消息半身视图
 */
public class LiveMessageHalfView extends BaseLiveMessageView {

    /**
     * Last entry of the initial list, taken out in initMsgRecycleView and appended again by
     * initReclItemState after a delay; null when the initial list is empty.
     */
    private LiveMsgEntity mLastMsg;

    HalfBodyLiveMsgRecycelView mRecycleView;

    /**
     * Display copy filled from liveMessageEntities; it is capped, cleared and trimmed on its own,
     * so it can differ from the full message list.
     */
    protected ArrayList<LiveMsgEntity> showMessages;
    protected HalfMsgAdapter mMsgAdapter;

    public LiveMessageHalfView(@NonNull Context context, IMsgProvider provider,
                               ArrayList<LiveMsgEntity> liveMessageEntities) {
        super(context, provider, liveMessageEntities);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_half_msg_layout;
    }

    @Override
    public void initViews() {
        super.initViews();
        mRecycleView = (HalfBodyLiveMsgRecycelView) findViewById(R.id.rcl_live_business_halfbody_msg);
    }

    @Override
    public void initListener() {

    }

    @Override
    protected void initMsgRecycleView() {
        // Entries are appended, so anything already in showMessages stays ahead of the copied
        // entries.
        if (showMessages == null) {
            showMessages = new ArrayList<>();
        }
        showMessages.addAll(liveMessageEntities);

        // Only type keys 1, 3 and 4 get icons; 3 is the type used for the system notices added by
        // switchChatFilter and changeChatOpenStatus.
        msgColors = new int[]{0xFFFFDB5C, 0xFFFFFFFF};
        drawIcons = new HashMap<Integer, Integer>();
        drawIcons.put(1, R.drawable.live_business_halfbody_mainteacher_msg);
        drawIcons.put(3, R.drawable.live_business_halfbody_sys_msg);
        drawIcons.put(4, R.drawable.live_business_halfbody_counteacher_msg);

        // Reverse layout stacks items from the bottom of the view upward.
        mRecycleView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, true));
        //取出最后一条消息，稍后再添加到recycelview中显示
        mLastMsg = null;
        if (showMessages != null && showMessages.size() > 0) {
            mLastMsg = showMessages.remove(showMessages.size() - 1);
        }
        mMsgAdapter = new HalfMsgAdapter(showMessages, nameColors, msgColors, drawIcons);
        mRecycleView.setAdapter(mMsgAdapter);
        // Must run before the width is read below, because it sets the layout width that the text
        // width is computed from.
        initRecycleLayout();

        //设置RecycelView的宽度-padding
        int width = mRecycleView.getLayoutParams().width;
        int recyclerViewPadding = XesDensityUtils.dp2px(8);
        int textviewWidth = width - recyclerViewPadding;
        XesLog.i("是否全是表情:" + "recyclerViewWidth:" + width + "-recyclerViewPadding：" +
                recyclerViewPadding + "-textviewWidth:" + textviewWidth);
        mMsgAdapter.setTextviewWidth(textviewWidth);

        mRecycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every adapter position below the display list size gets a 4 dp top gap;
                // positions at or past it get none.
                int position = parent.getChildAdapterPosition(view);
                if (position < showMessages.size()) {
                    outRect.set(0, XesDensityUtils.dp2px(4), 0, 0);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        });

        mRecycleView.setItemFadeAnimListener(new HalfBodyLiveMsgRecycelView.ItemFadeAnimListener() {
            @Override
            public void onAllItemFadeOut() {
                // Once every row has faded, the display list is emptied so faded rows are not
                // rebound; liveMessageEntities is left unchanged.
                showMessages.clear();
                mMsgAdapter.notifyDataSetChanged();
            }
        });
        initReclItemState();
    }

    /**
     * Height and bottom margin use the smaller display dimension, so they match in either
     * orientation; e.g. a 1080x1920 display gives height 615 px and bottom margin 135 px. mContext
     * must be an Activity or the cast throws.
     */
    protected void initRecycleLayout() {
        int width = XesScreenUtils.getScreenWidth();
        ConstraintLayout.LayoutParams recyclelp = (ConstraintLayout.LayoutParams) mRecycleView.getLayoutParams();
        int screeHeight = 0;
        Point sizePoint = new Point();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getSize(sizePoint);
        screeHeight = Math.min(sizePoint.x, sizePoint.y);
        recyclelp.height = (int) (screeHeight * 0.57);//聊天区域，根据屏幕高设置高度。

        // Width is 32% of screen width; e.g. a 1920 px wide screen gives 614 px, so the adapter's
        // text width becomes 614 px minus 8 dp.
        recyclelp.width = (int) (width * 0.32f);
        recyclelp.bottomMargin = (int) (screeHeight * 0.125f);
        mRecycleView.setLayoutParams(recyclelp);
    }

    /**
     * 延迟添加上一次的最后一条消息，有个过渡的感觉
     */
    private void initReclItemState() {
        //获取最后一条消息，添加到recycelview中显示
        if (mLastMsg != null) {
            // Re-adds the held-back message 100 ms after setup, so it arrives as an insert at
            // adapter position 0, the newest slot.
            mRecycleView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showMessages.add(mLastMsg);
                    mMsgAdapter.notifyItemInserted(0);
                }
            }, 100);
        }
    }


    @Override
    protected void displayMsg(LiveMsgEntity builder) {
        // Keeps the list at most 31 long: at 31 entries the oldest (index 0) is removed and the
        // removal is notified at the new size 30, the last adapter position, since position 0 is
        // the newest. The new entry then makes 31 again.
        if (showMessages.size() > 30) {
            showMessages.remove(0);
            int size = showMessages.size();
            if (mMsgAdapter != null) {
                mMsgAdapter.notifyItemRemoved(size);
            }
        }
        showMessages.add(builder);
        if (mMsgAdapter != null) {
            mMsgAdapter.notifyItemInserted(0);
        }
    }

    @Override
    public void refreshList() {
        super.refreshList();
        if (mMsgAdapter != null) {
            mMsgAdapter.notifyDataSetChanged();
        }
        // Scrolls to the last index of the full list only while isTouch is false.
        if (!isTouch) {
            mRecycleView.scrollToPosition(liveMessageEntities.size() - 1);
        }
    }

    @Override
    public void removeMessage(final long id) {
        super.removeMessage(id);
        // List edits and the adapter refresh run together in one runnable posted through
        // LiveMainHandler.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMsgAdapter == null) {
                    return;
                }
                if (liveMessageEntities != null) {
                    //先删除所有消息列表中该条消息之后的
                    Iterator<LiveMsgEntity> iterable1 = liveMessageEntities.iterator();
                    // Drops every entry whose id is strictly greater than id; the entry with that
                    // id and all lower ids remain. Removing through the iterator avoids
                    // ConcurrentModificationException.
                    while (iterable1.hasNext()) {
                        LiveMsgEntity item = iterable1.next();
                        if (item.getId() > id) {
                            iterable1.remove();
                        }
                    }
                }

                if (showMessages != null) {
                    //展示列表中的消息
                    Iterator<LiveMsgEntity> iterable = showMessages.iterator();
                    // Same rule on the display list, so both lists lose the same later messages.
                    while (iterable.hasNext()) {
                        LiveMsgEntity item = iterable.next();
                        if (item.getId() > id) {
                            iterable.remove();
                        }
                    }
                }
                // A full refresh is used because the removed rows may sit at scattered positions.
                mMsgAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void switchChatFilter(int type) {
        String msg;
        // Type 1 selects the lecturer-only filter and any other value shows all messages; the
        // choice is uploaded, then announced locally as a type 3 system message through
        // addMessage.
        if (type == 1) {
            uploadSwitchToLecturer(true);
            msg = "只看老师聊天消息";
        } else {
            uploadSwitchToLecturer(false);
            msg = "显示全部聊天信息";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(msg);
        addMessage(new LiveMsgEntity(3, "系统通知", builder));
    }


    public void moveMsgLayout(int type, int distance) {
        ObjectAnimator oa = null;
        // Type 1 slides the whole view left by distance, and type 2 slides it back from -distance
        // to 0; e.g. distance 200 goes 0 to -200 and back. Other types start no animation.
        if (type == 1) {
            oa = ObjectAnimator.ofFloat(this, "translationX", 0f, -distance);
        } else if (type == 2) {
            oa = ObjectAnimator.ofFloat(this, "translationX", -distance, 0f);
        }
        if (oa != null) {
            oa.setInterpolator(new DecelerateInterpolator());
            oa.setDuration(300);
            oa.start();
        }
    }

    @Override
    protected void changeChatOpenStatus(boolean isOpen) {
        String role;
        // Mode "in-class" names the main lecturer as the actor; every other mode names the
        // tutoring teacher.
        if ("in-class".equals(mode)) {
            role = "主讲老师";
        } else {
            role = "辅导老师";
        }
        // No notice is added while mChatStatus reports disabled.
        if (!mChatStatus.isDisable()) {
            String msg = role + "打开了聊天区";
            if (!isOpen) {
                msg = role + "关闭了聊天区";
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(msg);
            addMessage(new LiveMsgEntity(3, "系统通知", builder));
        }
    }

    /**
     * 清空显示的消息
     */
    public void removeShowingMsg() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMsgAdapter == null) {
                    return;
                }
                // Only the display list is cleared; liveMessageEntities keeps its entries, and an
                // already empty list skips the refresh.
                if (showMessages != null && showMessages.size() != 0) {
                    showMessages.clear();
                    mMsgAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
