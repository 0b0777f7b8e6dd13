/*
 * Builds the chat panel. Entries in the inherited liveMessageEntities list are shown in a vertical
 * RecyclerView through ThreeMsgAdapter, and the panel wires its hot-phrase popup, input hint and
 * mark-unknown button. The inherited base calls displayMsg, refreshList and removeMessage. Each of
 * them refreshes the whole adapter, and the first two also jump to the newest entry unless the
 * isTouch flag says a finger is on the list. initViews must run before initListener and
 * initMsgRecycleView, because both dereference the views it looks up. showUnknow also moves the
 * hot-phrase button and the input margin to make room for the unknown button.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.msg.ThreeMsgAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.backview.LiveBackMessageMsView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMsgProvider;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 聊天消息窗口
 *
 */
public class LiveMessageView extends BaseLiveMessageView {
    /**
     * 聊天窗口
     */
    private RecyclerView rvMessage;
    /** 常用语按钮 */
    private ImageView ivHotword;
    /** 不认识的按钮 */
    private ImageView ivUnknow;
    /**
     * Tapping it asks the inherited input action to open text input. setInputState turns its text
     * into a hint and enables or disables it.
     */
    private TextView tvInput;
    private ThreeMsgAdapter mMsgAdapter;

    /**
     * Spacer above the list whose height comes straight from setTopHeight.
     */
    private View vTop;

    /**
     * Kept INVISIBLE, so it still takes space, until setTopHeight is given a positive height.
     */
    private View vGap;

    public LiveMessageView(@NonNull Context context, IMsgProvider MsgProvider, ArrayList<LiveMsgEntity> liveMsgEntities) {
        super(context, MsgProvider, liveMsgEntities);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_ms_msg_layout;
    }


    @Override
    public void initViews() {
        super.initViews();
        rvMessage = findViewById(R.id.rv_live_business_message);
        ivHotword = findViewById(R.id.live_business_tv_hot_word);
        ivUnknow = findViewById(R.id.live_business_iv_mark_unknow);
        tvInput = findViewById(R.id.live_business_tv_msg_input);
        vTop = findViewById(R.id.v_live_business_message_top);
        vGap = findViewById(R.id.v_live_business_message_gap);
        vGap.setVisibility(INVISIBLE);

        // As an enabled, clickable view, the panel consumes taps on its empty areas instead of
        // letting them fall through to views behind it.
        setEnabled(true);
        setClickable(true);
    }

    @Override
    public void initListener() {
        //常用语点击
        ivHotword.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                //如果没有定义，手动初始化
                if (mCommonWordWindow == null) {
                    // The popup is created on the first tap and reused after that, so the
                    // isShowing check below toggles it.
                    initCommonWord();
                }

                if (mCommonWordWindow.isShowing()) {
                    mCommonWordWindow.dismiss();
                } else {
                    int[] loc = new int[2];
                    //这里的ivHotword就是你点击时候的对象
                    ivHotword.getLocationInWindow(loc);
                    // Centres the popup horizontally on the button. Example: button at x=100 and
                    // 40px wide with a 200px popup gives 100 - (200 - 40) / 2 = 20, so the popup
                    // spans 20..220 around the button's 100..140.
                    int popWinOffX =
                            loc[0] - (mCommonWordWindow.getContentView().getMeasuredWidth() - ivHotword
                                    .getMeasuredWidth()) / 2;
                    // Subtracting the popup height puts the popup's bottom edge on the button's
                    // top edge.
                    int popWinOffY = loc[1] - mCommonWordWindow.getContentView().getMeasuredHeight();
                    // The offsets are kept in inherited fields as well as used for this show.
                    mPopWinOffX = popWinOffX;
                    mPopWinOffY = popWinOffY;
                    mCommonWordWindow.showAtLocation(ivHotword, Gravity.NO_GRAVITY, mPopWinOffX, mPopWinOffY);
                }
                // Reports the tap to the Sensors Data analytics SDK after the handler's own work.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //消息列表滑动
        rvMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only records whether a finger is down. Returning false leaves scrolling to the
                // RecyclerView. While the flag is true, displayMsg and refreshList skip the jump
                // to the last entry.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isTouch = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isTouch = false;
                }
                return false;
            }
        });

        tvInput.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mInputAction != null) {
                    mInputAction.showInput(true);
                }
            }
        });

        // findViewById returns null when the layout has no such id, so the listener is attached
        // only if the button exists.
        if(ivUnknow != null) {
            ivUnknow.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    MessageActionBridge.markUnknownClick(LiveBackMessageMsView.class);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }


    }

    /**
     * 把消息添加到消息区域
     */
    @Override
    protected void initMsgRecycleView() {
        // Three message text colours, plus icons keyed by message type (1 uses the teacher
        // drawable, 3 the system drawable), go to the adapter with the inherited name colours.
        msgColors = new int[]{0xff212831, 0xffffb92c, 0xff212831};
        drawIcons = new HashMap<>();
        drawIcons.put(1, R.drawable.live_business_icon_msg_teacher_ps);
        drawIcons.put(3, R.drawable.live_business_icon_msg_system_ps);
        mMsgAdapter = new ThreeMsgAdapter(liveMessageEntities, nameColors, msgColors, drawIcons);
        rvMessage.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rvMessage.setAdapter(mMsgAdapter);
        // Deferred with post so getWidth reads the laid-out width instead of 0 during setup.
        // Example: width 1080px with 17dp = 51px at density 3 gives a text width of 1029px.
        rvMessage.post(new Runnable() {
            @Override
            public void run() {
                int recyclerViewWidth = rvMessage.getWidth();
                int recyclerViewPadding = XesDensityUtils.dp2px(17);
                int textviewWidth = recyclerViewWidth - recyclerViewPadding;
                XesLog.i("是否全是表情:recyclerViewWidth:" + recyclerViewWidth + "-recyclerViewPadding:" + recyclerViewPadding + "-textviewWidth:" + textviewWidth);
                mMsgAdapter.setTextviewWidth(textviewWidth);
            }
        });
        // With zero or one entry the list already starts at its only row, so scrolling is needed
        // only from two entries up.
        if (liveMessageEntities.size() > 1) {
            rvMessage.scrollToPosition(liveMessageEntities.size() - 1);
        }
    }

    @Override
    protected void displayMsg(LiveMsgEntity liveMsgEntity) {
        //一次性刷新
        if (mMsgAdapter != null) {
            // Refreshes the whole adapter instead of one inserted row, so the entity argument is
            // not used here.
            mMsgAdapter.notifyDataSetChanged();
        }
        if (!isTouch) {
            rvMessage.scrollToPosition(liveMessageEntities.size() - 1);
        }
    }

    @Override
    public void refreshList() {
        //显示内存里面所有数据
        super.refreshList();

        if (mMsgAdapter != null) {
            mMsgAdapter.notifyDataSetChanged();
        }
        if (!isTouch) {
            rvMessage.scrollToPosition(liveMessageEntities.size() - 1);
        }
    }

    /**
     * 删除id大于指定值的消息
     */
    @Override
    public void removeMessage(long currentTimeStamp) {
        super.removeMessage(currentTimeStamp);

        //更新UI
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (liveMessageEntities != null && mMsgAdapter != null) {
                    Iterator<LiveMsgEntity> iterator = liveMessageEntities.iterator();
                    while (iterator.hasNext()) {
                        LiveMsgEntity entity = iterator.next();
                        // Keeps ids up to and including the threshold. Example: threshold 1000
                        // with ids 900, 1000, 1100 keeps 900 and 1000. An iterator is used because
                        // removing from the list inside a for-each loop throws
                        // ConcurrentModificationException.
                        if (entity.getId() > currentTimeStamp) {
                            iterator.remove();
                        }
                    }

                    mMsgAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 切换只看老师状态
     *
     * @param status 1:只看老师，其他：关闭只看老师
     */
    @Override
    protected void switchChatFilter(int status) {
        CharSequence openMsg;
        // Only status 1 turns the teacher-only filter on. Any other value, including 0 or
        // negatives, turns it off.
        if (status == 1) {
            uploadSwitchToLecturer(true);
            openMsg = "只看老师";
        } else {
            uploadSwitchToLecturer(false);
            openMsg = "关闭只看老师";
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(openMsg);
        // Type 3 is the key mapped to the system drawable in initMsgRecycleView, so this notice is
        // shown with the system icon.
        LiveMsgEntity entity = new LiveMsgEntity(3, "系统通知", builder);
        addMessage(entity);
    }

    /**
     * 设置输入框的状态
     */
    @Override
    protected void setInputState(boolean canInput, String tips) {
        if (tvInput != null && ivHotword != null) {
            tvInput.setText(tips);
            tvInput.setEnabled(canInput);
            ivHotword.setEnabled(canInput);
            // The button dims to 60% opacity while disabled and returns to full opacity when input
            // is allowed.
            if (canInput) {
                ivHotword.setAlpha(1.0f);
            } else {
                // Closing an open input box when input becomes disallowed stops text from being
                // typed while the field is disabled.
                if (mInputAction != null) {
                    mInputAction.showInput(false);
                }
                ivHotword.setAlpha(0.6f);
            }
        }
    }

    @Override
    public void setTopHeight(int height) {
        // A zero or negative height leaves the gap's visibility unchanged.
        if (height > 0) {
            vGap.setVisibility(VISIBLE);
        }
        // The argument is written unchanged into the layout params, so MATCH_PARENT or
        // WRAP_CONTENT constants pass straight through.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) vTop.getLayoutParams();
        layoutParams.height = height;
        vTop.setLayoutParams(layoutParams);
    }

    @Override
    public void showUnknow(boolean isShow) {
        super.showUnknow(isShow);
        if (ivUnknow != null) {
            ivUnknow.setVisibility(isShow ? View.VISIBLE : View.GONE);
            if (isShow) {
                showUnknowTips(ivUnknow);
            }
        }
        // Runs even when ivUnknow is null; the method below then does nothing.
        resetMarkUnknowAndHotWordLayout();
    }


    /**
     * 根据不认识按钮是否显示，调整常用语按钮和输入框的布局
     */
    private void resetMarkUnknowAndHotWordLayout() {
        if (ivHotword != null && tvInput != null && ivUnknow != null) {
            int margin8dp = XesDensityUtils.dp2px(8);
            // Visible unknown button: the hot-phrase button is anchored to the right edge, 8dp in,
            // and the input's end margin widens so the input does not run under the right-side
            // buttons.
            if (ivUnknow.getVisibility() == View.VISIBLE) {
                ConstraintLayout.LayoutParams hotWordLayoutParams = (ConstraintLayout.LayoutParams) ivHotword.getLayoutParams();
                hotWordLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                hotWordLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
                hotWordLayoutParams.setMarginEnd(margin8dp);
                ivHotword.setLayoutParams(hotWordLayoutParams);

                //这一行写死
                ConstraintLayout.LayoutParams inputLayoutParams = (ConstraintLayout.LayoutParams) tvInput.getLayoutParams();
                inputLayoutParams.setMarginEnd(XesDensityUtils.dp2px(36));
                tvInput.setLayoutParams(inputLayoutParams);
            } else {
                // Hidden unknown button: the hot-phrase button moves to the left edge with an 8dp
                // start margin, and the input keeps only an 8dp end margin.
                ConstraintLayout.LayoutParams hotWordLayoutParams = (ConstraintLayout.LayoutParams) ivHotword.getLayoutParams();
                hotWordLayoutParams.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                hotWordLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                hotWordLayoutParams.setMarginStart(margin8dp);
                ivHotword.setLayoutParams(hotWordLayoutParams);

                ConstraintLayout.LayoutParams inputLayoutParams = (ConstraintLayout.LayoutParams) tvInput.getLayoutParams();
                inputLayoutParams.setMarginEnd(margin8dp);
                tvInput.setLayoutParams(inputLayoutParams);
            }
        }
    }

}
