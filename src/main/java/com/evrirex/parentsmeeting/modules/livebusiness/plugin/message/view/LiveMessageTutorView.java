/*
 * A chat panel for a live class that shows messages in a vertical list and offers a hot-word
 * popup, text input, voice input and two tabs that swap a video view with the message view. The
 * views looked up in initViews are used by initMsgRecycleView, initListener and the state setters,
 * so initViews has to run first. The touch listener sets isTouch, and displayMsg reads it to
 * decide whether to auto-scroll. The cover view starts visible, so the video tab is the default,
 * and the two tab handlers toggle it and report the choice through MessageActionBridge.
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
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMsgProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IVoiceInputMessageAction;

import java.util.ArrayList;

public class LiveMessageTutorView extends BaseLiveMessageView {
    private RecyclerView rvMessage;
    private ImageView ivHotword, ivVoice;
    private TextView tvInput;
    private ThreeMsgAdapter mMsgAdapter;
    private View vTop, vGap, vCover;
    private TextView tvVideoPlay, tvMsgView;

    /**
     * Fills four name-color slots, with slots 1 and 2 sharing one color, before the adapter built
     * in initMsgRecycleView receives the array.
     */
    public LiveMessageTutorView(@NonNull Context context, IMsgProvider msgProvider, ArrayList<LiveMsgEntity> liveMessageEntities) {
        super(context, msgProvider, liveMessageEntities);
        Resources resources = context.getResources();
        nameColors[0] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_MYINE);
        nameColors[1] = resources.getColor(R.color.COLOR_MSG_PS_CONTENT);
        nameColors[2] = resources.getColor(R.color.COLOR_MSG_PS_CONTENT);
        nameColors[3] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_SYS);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_accompany_msg_layout;
    }

    @Override
    public void initViews() {
        super.initViews();
        rvMessage = findViewById(R.id.rv_live_business_message);
        ivHotword = findViewById(R.id.live_business_tv_hot_word);
        ivVoice = findViewById(R.id.live_business_iv_voice_word);
        tvInput = findViewById(R.id.live_business_tv_msg_input);
        vTop = findViewById(R.id.v_live_business_message_top);
        vGap = findViewById(R.id.v_live_business_message_gap);
        tvVideoPlay = findViewById(R.id.iv_video_many_people_video_play);
        tvMsgView = findViewById(R.id.iv_video_many_people_video_msg);
        vCover = findViewById(R.id.v_live_business_cover);
        // A visible, clickable cover takes touches itself, so the message area under it cannot be
        // used until the message tab sets it to GONE.
        vCover.setVisibility(View.VISIBLE);
        vCover.setClickable(true);
        // The gap stays hidden until setTopHeight receives a positive height.
        vGap.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initMsgRecycleView() {
        // The three colors are set here because the adapter constructor on the next line takes
        // this array.
        msgColors = new int[]{0xFF212831, 0xFFFFB92C, 0xFF212831};
        mMsgAdapter = new ThreeMsgAdapter(liveMessageEntities, nameColors, msgColors, null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        rvMessage.setLayoutManager(linearLayoutManager);
        rvMessage.setAdapter(mMsgAdapter);
        // Posting defers the measurement until after layout, when getWidth no longer returns 0.
        // For example, a 360px-wide list on a density-2 screen loses 34px of padding, leaving a
        // text width of 326px.
        rvMessage.post(new Runnable() {
            @Override
            public void run() {
                int recyclerViewWidth = rvMessage.getWidth();
                int dp = XesDensityUtils.dp2px(17);
                int textviewWidth = recyclerViewWidth - dp;
                XesLog.i("是否全是表情:recyclerViewWidth:" + recyclerViewWidth + "-recyclerViewPadding:" + dp + "-textviewWidth:" + textviewWidth);
                mMsgAdapter.setTextviewWidth(textviewWidth);
            }
        });
        // Jumps to the newest entry. With zero or one entries no scroll is needed.
        if (liveMessageEntities.size() > 1) {
            rvMessage.scrollToPosition(liveMessageEntities.size() - 1);
        }
    }

    @Override
    public void initListener() {
        ivHotword.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The popup is built lazily on the first tap, and the next check depends on
                // initCommonWord assigning mCommonWordWindow.
                if (mCommonWordWindow == null) {
                    initCommonWord();
                }
                if (mCommonWordWindow.isShowing()) {
                    mCommonWordWindow.dismiss();
                } else {
                    int[] location = new int[2];
                    ivHotword.getLocationInWindow(location);
                    // Places the popup so its right edge lines up with the button's right edge
                    // plus 5dp and its bottom sits 3dp below the button's top. For example, with
                    // the button at x=900 and 60px wide, a 400px popup and density 2, the result
                    // is 900-400+60+10=570.
                    int popWinOffX = location[0] - mCommonWordWindow.getContentView().getMeasuredWidth() + ivHotword.getMeasuredWidth() + XesDensityUtils.dp2px(5);
                    int popWinOffY = location[1] - mCommonWordWindow.getContentView().getMeasuredHeight() + XesDensityUtils.dp2px(3);
                    // The offsets are stored in the shared fields before the popup is shown at
                    // them.
                    mPopWinOffX = popWinOffX;
                    mPopWinOffY = popWinOffY;
                    mCommonWordWindow.showAtLocation(ivHotword, Gravity.NO_GRAVITY, mPopWinOffX, mPopWinOffY);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Returning false leaves scrolling and clicks to the list itself. The flag only records
        // whether a finger is down between DOWN and UP/CANCEL.
        rvMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isTouch = true;
                } else if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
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
                // Voice input is offered only when the input action implements
                // IVoiceInputMessageAction. Otherwise the tap does nothing.
                if (mInputAction != null && mInputAction instanceof IVoiceInputMessageAction) {
                    ((IVoiceInputMessageAction) mInputAction).showVoiceInput(true);
                    //开始进行语音评测
                    MessageActionBridge.voiceStart(this.getClass());
                }
            }
        });
        tvVideoPlay.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Video tab: the cover blocks the message list, the tab highlight moves to the
                // video tab, and index 0 is reported.
                vCover.setVisibility(View.VISIBLE);
                tvMsgView.setTextColor(mContext.getColor(R.color.COLOR_999999));
                tvMsgView.setBackgroundColor(mContext.getColor(android.R.color.transparent));
                tvVideoPlay.setTextColor(mContext.getColor(R.color.COLOR_333333));
                tvVideoPlay.setBackgroundResource(R.drawable.bg_tutor_accompany_msg_tab_select);
                //切换到视频聊天窗口
                MessageActionBridge.showChatVideo(this.getClass(), 0);
            }
        });
        tvMsgView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Message tab: the cover is removed, the highlight moves to the message tab, and
                // index 1 is reported.
                vCover.setVisibility(View.GONE);
                tvVideoPlay.setTextColor(mContext.getColor(R.color.COLOR_999999));
                tvVideoPlay.setBackgroundColor(mContext.getColor(android.R.color.transparent));
                tvMsgView.setTextColor(mContext.getColor(R.color.COLOR_333333));
                tvMsgView.setBackgroundResource(R.drawable.bg_tutor_accompany_msg_tab_select);
                //切换到消息聊天窗口
                MessageActionBridge.showChatVideo(this.getClass(), 1);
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
            public void onItemClick(View v, int index) {
                // Sends the tapped hot word's text. The popup closes only when buildMsgAndSend
                // returns true, so it stays open if the send is refused.
                String cardStr = mHotWordRes.get(index).text;
                if (buildMsgAndSend(cardStr)) {
                    mCommonWordWindow.dismiss();
                }
            }
        });
    }

    @Override
    protected void displayMsg(LiveMsgEntity liveMessageEntity) {
        // The argument is not read. The whole adapter is redrawn from the shared
        // liveMessageEntities list.
        if (mMsgAdapter != null) {
            mMsgAdapter.notifyDataSetChanged();
        }
        // While the user is touching the list it is not scrolled to the end, so reading older
        // messages is not interrupted.
        if (!isTouch) {
            rvMessage.scrollToPosition(liveMessageEntities.size() - 1);
        }
    }

    /***
     * 开启或者关闭只看老师
     */
    @Override
    protected void switchChatFilter(int frequency) {
        // A frequency of 1 selects the second text, and every other value keeps the first. The
        // text is added to the list as a type-3 entry with a system-notice name.
        String text = "关闭只看老师";
        if (frequency == 1) {
            text = "只看老师";
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        addMessage(new LiveMsgEntity(3, "系统通知", spannableStringBuilder));
    }

    @Override
    protected void setInputState(boolean enable, String hint) {
        // Returns early if the views have not been looked up yet.
        if (tvInput == null || ivHotword == null) {
            return;
        }
        tvInput.setText(hint);
        tvInput.setEnabled(enable);
        ivHotword.setEnabled(enable);
        ivVoice.setEnabled(enable);
        // Enabling sets full opacity and the normal text color. Disabling dims the hot-word and
        // voice buttons to 0.6 alpha and uses the lighter color variant.
        if (enable) {
            tvInput.setTextColor(mContext.getResources().getColor(R.color.COLOR_CC975D));
            ivHotword.setAlpha(1.0f);
            ivVoice.setAlpha(1.0f);
            // Voice is disabled again after being enabled when the answer-question status is 2,
            // and this call must come after the enable lines above so that it wins.
            if (mChatStatus.getAnswerQuestionStatus() == 2) {
                disableVoiceInput(true);
            }
        } else {
            // Disabling also closes any input panel that is open.
            if (mInputAction != null) {
                mInputAction.showInput(false);
            }
            ivHotword.setAlpha(0.6f);
            ivVoice.setAlpha(0.6f);
            tvInput.setTextColor(mContext.getResources().getColor(R.color.COLOR_66CC975D));
        }
    }

    @Override
    protected void disableVoiceInput(boolean ban) {
        if (ivVoice != null) {
            // A banned voice button is dimmed to the same 0.6 alpha used for disabled input and
            // stops taking clicks.
            ivVoice.setAlpha(ban ? 0.6f : 1.0f);
            ivVoice.setEnabled(!ban);
        }
    }

    @Override
    public void setTopHeight(int height) {
        // The gap is shown for any positive height but never hidden again here. A height of 0
        // collapses the top spacer and leaves the gap as it was.
        if (height > 0) {
            vGap.setVisibility(View.VISIBLE);
        }
        // The cast requires vTop's parent to be a ConstraintLayout. The value is in pixels and is
        // applied by reassigning the params so a new layout pass runs.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) vTop.getLayoutParams();
        params.height = height;
        vTop.setLayoutParams(params);
    }
}
