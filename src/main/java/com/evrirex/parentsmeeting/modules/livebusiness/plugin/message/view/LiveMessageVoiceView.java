/*
 * Builds a chat panel with voice input. It shows the inherited liveMessageEntities list in a
 * vertical RecyclerView through ThreeMsgAdapter and wires buttons for hot phrases, text input,
 * voice input and marking unknown. The constructor replaces the first four inherited name colours,
 * and initMsgRecycleView sets its own text colours without type icons. Refreshes from displayMsg,
 * refreshList and removeMessage redraw the whole adapter and, except removeMessage, jump to the
 * newest entry unless isTouch shows a finger on the list. setInputState and disableVoiceInput
 * enable or dim the input controls, and showUnknow shows exactly one of the voice and unknown
 * buttons when both exist.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.content.Context;
import android.content.res.Resources;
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
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword.HotItemClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword.PsThreeHotWordAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.msg.ThreeMsgAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.backview.LiveBackMessageMsView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMsgProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IVoiceInputMessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 有语音输入的聊天消息窗口
 *
 */
public class LiveMessageVoiceView extends BaseLiveMessageView {
    /**
     * 聊天窗口
     */
    private RecyclerView rvMessage;
    /** 常用语按钮 */
    private ImageView ivHotword;
    /** 不认识的按钮 */
    private ImageView ivUnknow;
    /**
     * Opens voice input, is dimmed by setInputState and disableVoiceInput, and is hidden whenever
     * the unknown button is shown.
     */
    private ImageView ivVoice;
    private TextView tvInput;
    private ThreeMsgAdapter mMsgAdapter;

    private View vTop;

    private View vGap;

    public LiveMessageVoiceView(@NonNull Context context, IMsgProvider MsgProvider, ArrayList<LiveMsgEntity> liveMsgEntities) {
        super(context, MsgProvider, liveMsgEntities);
        Resources resources = context.getResources();
        // The inherited nameColors array must hold at least four entries, since indices 0 to 3 are
        // overwritten here after the super constructor has run.
        nameColors[0] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_MYINE);
        nameColors[1] = resources.getColor(R.color.COLOR_MSG_PS_CONTENT);
        nameColors[2] = resources.getColor(R.color.COLOR_MSG_PS_CONTENT);
        nameColors[3] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_SYS);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_ps_msg_layout_new;
    }


    @Override
    public void initViews() {
        super.initViews();
        rvMessage = findViewById(R.id.rv_live_business_message);
        ivHotword = findViewById(R.id.live_business_tv_hot_word);
        ivUnknow = findViewById(R.id.live_business_iv_mark_unknow);
        ivVoice = findViewById(R.id.live_business_iv_voice_word);
        tvInput = findViewById(R.id.live_business_tv_msg_input);
        vTop = findViewById(R.id.v_live_business_message_top);
        vGap = findViewById(R.id.v_live_business_message_gap);
        // Stays INVISIBLE, so it still takes space, until setTopHeight gets a positive height.
        vGap.setVisibility(INVISIBLE);
    }

    /**
     * 把消息添加到消息区域
     */
    @Override
    protected void initMsgRecycleView() {
        msgColors = new int[]{0xff999999, 0xff333333, 0xff333333};
        // Passing null icons means no type icon is supplied for any entry in this panel.
        mMsgAdapter = new ThreeMsgAdapter(liveMessageEntities, nameColors, msgColors, null);
        rvMessage.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rvMessage.setAdapter(mMsgAdapter);
        // Posted so the width is read after layout. Example: 720px wide with 17dp = 34px at
        // density 2 gives a 686px text width.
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
        // A list of zero or one entry needs no scroll to reach its last row.
        if (liveMessageEntities.size() > 1) {
            rvMessage.scrollToPosition(liveMessageEntities.size() - 1);
        }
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
                    // Built on the first tap, then reused, so the next branch toggles the same
                    // popup.
                    initCommonWord();
                }

                if (mCommonWordWindow.isShowing()) {
                    mCommonWordWindow.dismiss();
                } else {
                    int[] loc = new int[2];
                    //这里的ivHotword就是你点击时候的对象
                    ivHotword.getLocationInWindow(loc);
                    // Aligns the popup's right edge with the button's right edge, then moves it
                    // 5dp further right. Example: button at x=300, 40px wide, popup 200px, 5dp =
                    // 10px gives 300 - 200 + 40 + 10 = 150, so the popup spans 150..350.
                    int popWinOffX
                            = loc[0] -  mCommonWordWindow.getContentView().getMeasuredWidth() + ivHotword.getMeasuredWidth() + XesDensityUtils.dp2px(5);
                    // Puts the popup's bottom edge 3dp below the button's top, so it overlaps the
                    // button slightly.
                    int popWinOffY = loc[1] - mCommonWordWindow.getContentView().getMeasuredHeight() + XesDensityUtils.dp2px(3);
                    mPopWinOffX = popWinOffX;
                    mPopWinOffY = popWinOffY;
                    mCommonWordWindow.showAtLocation(ivHotword, Gravity.NO_GRAVITY, mPopWinOffX, mPopWinOffY);
                }
                // Reports the click to the Sensors Data analytics SDK.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //消息列表滑动
        rvMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves scrolling to the RecyclerView. The flag only suppresses
                // auto-scroll in displayMsg and refreshList while a finger is down.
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

        ivVoice.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Voice input opens only when the inherited action also implements
                // IVoiceInputMessageAction. Otherwise the tap does nothing.
                if (mInputAction != null && mInputAction instanceof IVoiceInputMessageAction) {
                    ((IVoiceInputMessageAction) mInputAction).showVoiceInput(true);
                }

            }
        });

        // Guarded because findViewById gives null when the layout lacks this id.
        if(ivUnknow != null) {
            ivUnknow.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Reports the mark-unknown tap through MessageActionBridge, passing
                    // LiveBackMessageMsView's class.
                    MessageActionBridge.markUnknownClick(LiveBackMessageMsView.class);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    protected int getHotLayout() {
        // Replaces the popup layout used for hot phrases in this panel.
        return R.layout.live_business_ps_hotword_popwindow_layout_new;
    }

    @Override
    protected void initHotWordAdapter() {
        mHotWordAdapter = new PsThreeHotWordAdapter(mHotWordRes, new HotItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // The clicked position indexes mHotWordRes, the same list the adapter was built
                // from.
                String content = mHotWordRes.get(pos).text;
                boolean isSendSuccess = buildMsgAndSend(content);
                // The popup closes only after a successful send, so on a failed send the phrase
                // list stays open.
                if (isSendSuccess) {
                    mCommonWordWindow.dismiss();
                }
            }
        });
    }

    @Override
    protected void displayMsg(LiveMsgEntity liveMsgEntity) {
        //一次性刷新
        if (mMsgAdapter != null) {
            // The whole adapter is redrawn, so the passed entity is not used.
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
                        // Entries with an id above the threshold are dropped, and equal ids stay.
                        // Example: threshold 50 with ids 40, 50, 60 leaves 40 and 50.
                        if (entity.getId() > currentTimeStamp) {
                            iterator.remove();
                        }
                    }

                    // Redraws the whole list without scrolling, unlike displayMsg and refreshList.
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
        // Status 1 enables teacher-only viewing. Every other value disables it.
        if (status == 1) {
            uploadSwitchToLecturer(true);
            openMsg = "只看老师";
        } else {
            uploadSwitchToLecturer(false);
            openMsg = "关闭只看老师";
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(openMsg);
        // Posts a type 3 entry titled as a system notice, so the user sees the filter change in
        // the chat.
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
            ivVoice.setEnabled(canInput);
            // Allowed input: full-strength hint colour and full-opacity buttons.
            if (canInput) {
                tvInput.setTextColor(mContext.getResources().getColor(R.color.COLOR_CC975D));
                ivHotword.setAlpha(1.0f);
                ivVoice.setAlpha(1.0f);
                // Even when typing is allowed, an answer-question status of 2 keeps the voice
                // button dimmed and disabled.
                if (mChatStatus.getAnswerQuestionStatus() == 2) {
                    disableVoiceInput(true);
                }
            } else {
                // Disallowed input first closes any open input, then dims the buttons to 60% and
                // switches the hint to the faded colour.
                if (mInputAction != null) {
                    mInputAction.showInput(false);
                }
                ivHotword.setAlpha(0.6f);
                ivVoice.setAlpha(0.6f);
                tvInput.setTextColor(mContext.getResources().getColor(R.color.COLOR_66CC975D));
            }
        }
    }


    @Override
    protected void disableVoiceInput(boolean disable) {
        if (ivVoice != null) {
            // Uses the same 0.6 alpha as setInputState, so dimming from either path looks the
            // same.
            ivVoice.setAlpha(disable ? 0.6f : 1.0f);
            ivVoice.setEnabled(!disable);
        }
    }

    @Override
    public void setTopHeight(int height) {
        // Non-positive heights leave the gap as it is. Only a positive height shows it.
        if (height > 0) {
            vGap.setVisibility(VISIBLE);
        }
        // The height is copied as given, so layout constants such as WRAP_CONTENT pass through
        // unchanged.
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
        if (ivVoice != null) {
            // Inverse of the unknown button: showing one hides the other with GONE, so the voice
            // button takes no space while hidden.
            ivVoice.setVisibility(isShow ? View.GONE : View.VISIBLE);
        }
    }

}
