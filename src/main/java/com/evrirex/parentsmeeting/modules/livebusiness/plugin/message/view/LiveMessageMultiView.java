/*
 * Provides a chat panel for a multi-person live class, built on an inherited message view: a
 * message list, an input label, a hot-word popup button and a pair of tabs that switch between
 * video and messages. New messages go into the shared liveMessageEntities list. displayMsg or
 * refreshList then refresh the adapter and jump to the newest entry unless the user is touching
 * the list. Picking a hot word sends it through buildMsgAndSend. The tabs show or hide a cover
 * view and report mode 0 or 1 through MessageActionBridge. initMsgRecycleView and initListener
 * dereference views bound in initViews, so initViews must run first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword.HotItemClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword.PsThreeHotWordAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.msg.ThreeMsgAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMsgProvider;

import java.util.ArrayList;

public class LiveMessageMultiView extends BaseLiveMessageView {

    private RecyclerView rvMessage;
    private CheckBox cbMessageClock;

    private TextView tvInput;
    private ImageView ivHotword;
    private View vTop;
    private View vGap;

    private TextView tvVideoPlay;
    private TextView tvMsgView;
    private View vCover;
    private ThreeMsgAdapter mMsgAdapter;

    public LiveMessageMultiView(@NonNull Context context, IMsgProvider msgProvider, ArrayList<LiveMsgEntity> messageEntities) {
        super(context, msgProvider, messageEntities);
        Resources resources = context.getResources();
        // Overwrites four slots of the inherited nameColors array, so that array must hold at
        // least four entries; slots 1 and 2 get the same color.
        nameColors[0] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_MYINE);
        nameColors[1] = resources.getColor(R.color.COLOR_MSG_PS_CONTENT);
        nameColors[2] = resources.getColor(R.color.COLOR_MSG_PS_CONTENT);
        nameColors[3] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_SYS);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_ps_multi_msg_layout;
    }

    @Override
    public void initViews() {
        rvMessage = findViewById(R.id.rv_live_business_message);
        cbMessageClock = findViewById(R.id.live_business_cb_teachermsg);
        ivHotword = findViewById(R.id.live_business_tv_hot_word);
        tvInput = findViewById(R.id.live_business_tv_msg_input);
        vTop = findViewById(R.id.v_live_business_message_top);
        vGap = findViewById(R.id.v_live_business_message_gap);
        // The gap stays invisible until setTopHeight receives a positive height.
        vGap.setVisibility(View.INVISIBLE);
        tvVideoPlay = findViewById(R.id.iv_video_many_people_video_play);
        tvMsgView = findViewById(R.id.iv_video_many_people_video_msg);
        vCover = findViewById(R.id.v_live_business_cover);
        // A clickable cover consumes touches, so whatever lies beneath it cannot be tapped while
        // it is visible; it starts visible, matching the video tab's selected state.
        vCover.setClickable(true);
        vCover.setVisibility(View.VISIBLE);
        // The filter checkbox is hidden, so its listener fires only if its checked state is
        // changed from code.
        cbMessageClock.setVisibility(View.GONE);
    }

    @Override
    protected void initMsgRecycleView() {
        msgColors = new int[]{0xFF212831, 0xFFFFB92C, 0xFF212831};
        // The adapter reads the same liveMessageEntities list the base class appends to, which is
        // why a plain notifyDataSetChanged is enough to show new messages.
        mMsgAdapter = new ThreeMsgAdapter(liveMessageEntities, nameColors, msgColors, null);
        rvMessage.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rvMessage.setAdapter(mMsgAdapter);
        // Posting defers the read until after layout; before layout getWidth returns 0. Example: a
        // width of 1000 px at density 2 gives 1000 - 34 = 966 px for the text width.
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
        // With zero or one message the list already shows its only row, so the scroll is skipped.
        if (liveMessageEntities.size() > 1) {
            rvMessage.scrollToPosition(liveMessageEntities.size() - 1);
        }
    }

    @Override
    public void initListener() {
        cbMessageClock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SensorsDataInstrumented
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                filterTeacherMsg(isChecked);
                // Reports the filter state as 1 for checked and 0 for unchecked.
                MessageActionBridge.filterMsg(this.getClass(), isChecked ? 1 : 0);
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        ivHotword.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The popup is created lazily on first tap, and later taps reuse it.
                if (mCommonWordWindow == null) {
                    initCommonWord();
                }
                // A second tap while the popup is open closes it instead of reopening it.
                if (mCommonWordWindow.isShowing()) {
                    mCommonWordWindow.dismiss();
                } else {
                    int[] position = new int[2];
                    ivHotword.getLocationInWindow(position);//获取在当前窗口内的绝对坐标
                    // Places the popup above and left of the icon. Example at density 2: icon x
                    // 900, width 60, popup width 300 gives 900 - 300 + 60 + 10 = 670, so the
                    // popup's right edge ends 10 px past the icon's right edge. Icon y 1500 and
                    // popup height 200 give 1500 - 200 + 6 = 1306, so it overlaps the icon by 6
                    // px.
                    int xOffsetValue = position[0] - mCommonWordWindow.getContentView().getMeasuredWidth()
                            + ivHotword.getMeasuredWidth() + XesDensityUtils.dp2px(5); //弹窗的水平偏移量
                    int yOffsetValue = position[1] - mCommonWordWindow.getContentView().getMeasuredHeight()
                            + XesDensityUtils.dp2px(3);
                    // The offsets are kept in inherited fields as well as being passed to
                    // showAtLocation.
                    mPopWinOffX = xOffsetValue;
                    mPopWinOffY = yOffsetValue;
                    mCommonWordWindow.showAtLocation(ivHotword, Gravity.NO_GRAVITY, mPopWinOffX, mPopWinOffY);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        rvMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves scrolling to the RecyclerView; the flag only suppresses
                // auto-scroll to the newest message while a finger is down.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    isTouch = true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    isTouch = false;
                }
                return false;
            }
        });
        tvInput.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mInputAction != null) {
                    // The request to open input is skipped when no input action has been set.
                    mInputAction.showInput(true);
                }
            }
        });

        tvVideoPlay.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Selecting the video tab covers the message list, styles this tab as selected and
                // the other as plain, and reports mode 0. The message tab's listener below mirrors
                // this with mode 1, so a styling change must be made in both.
                vCover.setVisibility(View.VISIBLE);
                tvMsgView.setTextColor(mContext.getColor(R.color.COLOR_999999));
                tvMsgView.setBackgroundColor(mContext.getColor(android.R.color.transparent));
                tvMsgView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                tvVideoPlay.setTextColor(mContext.getColor(R.color.COLOR_333333));
                tvVideoPlay.setBackgroundResource(R.drawable.bg_tutor_accompany_msg_tab_select);
                tvVideoPlay.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                MessageActionBridge.showChatVideo(this.getClass(),0);
            }
        });

        tvMsgView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                vCover.setVisibility(View.GONE);

                tvVideoPlay.setTextColor(mContext.getColor(R.color.COLOR_999999));
                tvVideoPlay.setBackgroundColor(mContext.getColor(android.R.color.transparent));
                tvVideoPlay.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                tvMsgView.setTextColor(mContext.getColor(R.color.COLOR_333333));
                tvMsgView.setBackgroundResource(R.drawable.bg_tutor_accompany_msg_tab_select);
                tvMsgView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                MessageActionBridge.showChatVideo(this.getClass(),1);
            }
        });
    }

    @Override
    protected int getHotLayout() {
        return R.layout.live_business_ps_hotword_popwindow_layout_new;
    }

    @Override
    protected void initHotWordAdapter() {
        mHotWordAdapter = new PsThreeHotWordAdapter(mHotWordRes, new HotItemClickListener() {
            @Override
            public void onItemClick(View view, int index) {
                // The index selects from mHotWordRes. The popup closes only when buildMsgAndSend
                // returns true, so a failed send leaves it open.
                final String content = mHotWordRes.get(index).text;
                if (buildMsgAndSend(content)) {
                    mCommonWordWindow.dismiss();
                }
            }
        });
    }

    @Override
    protected void displayMsg(LiveMsgEntity entity) {
        if (mMsgAdapter != null) {
            mMsgAdapter.notifyDataSetChanged();
        }
        // While the user is touching the list the view keeps its position instead of jumping to
        // the newest row.
        if (!isTouch) {
            rvMessage.scrollToPosition(liveMessageEntities.size() - 1);
        }
    }

    @Override
    public void refreshList() {
        // The base refresh runs before the adapter is notified and the list is scrolled.
        super.refreshList();
        if (mMsgAdapter != null) {
            mMsgAdapter.notifyDataSetChanged();
        }
        if (!isTouch) {
            rvMessage.scrollToPosition(liveMessageEntities.size() - 1);
        }
    }

    @Override
    protected void switchChatFilter(int pos) {
        String input;
        // Only pos 1 turns on the lecturer-only filter; any other value turns it off. Either way
        // the change is uploaded and announced in the list as a local message.
        if (pos == 1) {
            uploadSwitchToLecturer(true);
            input = "只看老师";
        } else {
            uploadSwitchToLecturer(false);
            input = "关闭只看老师";
        }
        SpannableStringBuilder spName = new SpannableStringBuilder(input);
        // type 3: system message
        LiveMsgEntity entity = new LiveMsgEntity(3, "系统通知", spName);
        addMessage(entity);
    }

    @Override
    protected void setInputState(boolean isOpen, String msg) {
        // If the views are not bound yet, the whole update is skipped, including the request to
        // hide input.
        if (tvInput != null && ivHotword != null) {
            tvInput.setText(msg);
            tvInput.setEnabled(isOpen);
            ivHotword.setEnabled(isOpen);
            if (isOpen) {
                tvInput.setTextColor(mContext.getResources().getColor(R.color.COLOR_CC975D));
                ivHotword.setAlpha(1f);
            } else {
                // Closing input also asks the input action to hide any open input, then dims the
                // hot-word icon to 60 percent and switches the label to the faded color.
                if (mInputAction != null) {
                    mInputAction.showInput(false);
                }
                ivHotword.setAlpha(0.6f);
                tvInput.setTextColor(mContext.getResources().getColor(R.color.COLOR_66CC975D));
            }
        }
    }

    @Override
    public void setTopHeight(int height) {
        // A height of zero or less does not change the gap's visibility, so once shown it stays
        // visible.
        if (height > 0) {
            vGap.setVisibility(View.VISIBLE);
        }
        // The cast requires vTop's layout params to be ConstraintLayout params; any other type
        // throws ClassCastException.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) vTop.getLayoutParams();
        layoutParams.height = height;
        vTop.setLayoutParams(layoutParams);
    }

    public void showVideoTab(boolean isShow) {
        // Showing the tabs selects the video tab, which covers the messages and reports mode 0.
        // Hiding them selects the message tab, which removes the cover and reports mode 1, so the
        // messages stay reachable without tabs.
        if (isShow) {
            tvVideoPlay.setVisibility(View.VISIBLE);
            tvMsgView.setVisibility(View.VISIBLE);
            tvVideoPlay.performClick();
        } else {
            tvVideoPlay.setVisibility(View.GONE);
            tvMsgView.setVisibility(View.GONE);
            tvMsgView.performClick();
        }
    }

}
