/*
 * Renders the 1v6 chat panel: a vertical message list plus input, voice and common-phrase buttons,
 * built on the base message view. initViews binds the widgets, initMsgRecycleView puts a
 * ThreeMsgAdapter over the shared liveMessageEntities list, and initListener wires the buttons.
 * displayMsg, refreshList and removeMessage refresh that adapter and keep the newest entry in view
 * unless a finger is on the list. The common-phrase popup is built on first tap and placed above
 * its icon. updateStatus reads mChatStatus and calls setInputState, which enables or greys out all
 * three buttons together and shows a tip text.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword.HotItemClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword.ThreeHotWordAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.msg.ThreeMsgAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMsgProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IVoiceInputMessageAction;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.RecyclerViewDivider;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.util.ArrayList;
import java.util.Iterator;

public class LiveMessage1v6View extends BaseLiveMessageView {

    private TextView tvCloseTip;
    private RecyclerView rvMessage;
    private ImageView ivInput;
    private ImageView ivHotword;
    private ImageView ivVoice;

    private ThreeMsgAdapter mMsgAdapter;
    private int lastFilterType;
    private boolean hasInit;
    private boolean lastOpenChat = true;

    /**
     * Fills four name-color slots. Slots 1 and 2 share one resource, and slot 3 takes the system
     * color, which is the type number given to the notices that switchChatFilter adds.
     */
    public LiveMessage1v6View(@NonNull Context context, IMsgProvider iProvider, ArrayList<LiveMsgEntity> messages) {
        super(context, iProvider, messages);
        Resources resources = context.getResources();
        nameColors[0] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_MYINE);
        nameColors[1] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_OTHER);
        nameColors[2] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_OTHER);
        nameColors[3] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_SYS);
    }

    @Override
    public void initViews() {
        super.initViews();
        rvMessage = (RecyclerView) findViewById(R.id.rv_live_business_message);
        ivHotword = (ImageView) findViewById(R.id.live_business_iv_hot_word);
        ivVoice = (ImageView) findViewById(R.id.live_business_iv_voice_word);
        ivInput = (ImageView) findViewById(R.id.live_business_iv_msg_input);
        tvCloseTip = (TextView) findViewById(R.id.live_business_tv_close_chat);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_1v6_msg_layout_new;
    }

    @Override
    protected void initMsgRecycleView() {
        // Three text colors handed to the adapter alongside nameColors; the second and third are
        // the same value.
        msgColors = new int[]{-6710887, -13421773, -13421773};
        mMsgAdapter = new ThreeMsgAdapter(liveMessageEntities, nameColors, msgColors, null);
        rvMessage.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rvMessage.setAdapter(mMsgAdapter);

        // Posted so it runs after layout, when getWidth is no longer zero. The text width is the
        // list width minus 17dp, e.g. a 600px list at density 2 gives 600 - 34 = 566px.
        rvMessage.post(new Runnable() {
            @Override
            public void run() {
                int recyclerViewWidth = rvMessage.getWidth();
                int textviewPadding = XesDensityUtils.dp2px(17);
                int textviewWidth = recyclerViewWidth - textviewPadding;
                XesLog.i( "是否全是表情:recyclerViewWidth:" + recyclerViewWidth + "-" +
                        "recyclerViewPadding:" + textviewPadding + "-" + "textviewWidth:" + textviewWidth);
                mMsgAdapter.setTextviewWidth(textviewWidth);
            }
        });

        // Starts at the newest message; with zero or one entry there is nothing to scroll.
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
                // The popup is built on the first tap and reused after that; a tap while it is
                // showing only closes it.
                if (mCommonWordWindow == null) {
                    initCommonWord();
                }
                if (mCommonWordWindow.isShowing()) {
                    mCommonWordWindow.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Centres the popup on the icon horizontally and puts its bottom 3dp below the
                // icon's top, using the sizes measured in initCommonWord. Example: an icon at
                // x=400 that is 40px wide and a popup 200px wide give xOff = 400 - (100 - 20) =
                // 320.
                int xOff;
                int yOff;
                int[] xy = new int[2];
                ivHotword.getLocationInWindow(xy);
                int popWinWitdh = mCommonWordWindow.getContentView().getMeasuredWidth();
                xOff = xy[0] - (popWinWitdh / 2 - ivHotword.getWidth() / 2);

                int popWinHeight = mCommonWordWindow.getContentView().getMeasuredHeight();
                yOff = xy[1] - popWinHeight + XesDensityUtils.dp2px(3);
                mPopWinOffX = xOff;
                mPopWinOffY = yOff;
                mCommonWordWindow.showAtLocation(ivHotword, Gravity.NO_GRAVITY, mPopWinOffX, mPopWinOffY);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Sets isTouch while a finger is down so new messages do not move the list under it;
        // returning false leaves scrolling and clicks to the RecyclerView.
        rvMessage.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isTouch = true;
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                isTouch = false;
            }
            return false;
        });

        ivInput.setOnClickListener(new OnUnDoubleClickListener() {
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
                // Voice input opens only when the inherited input action also implements
                // IVoiceInputMessageAction; otherwise the tap does nothing.
                if (mInputAction != null && mInputAction instanceof IVoiceInputMessageAction) {
                    ((IVoiceInputMessageAction) mInputAction).showVoiceInput(true);
                }
            }
        });
    }

    @Override
    protected void displayMsg(LiveMsgEntity newMsg) {
        // The whole list is redrawn rather than one inserted row, and the jump to the last entry
        // is skipped while the user is touching the list.
        if (mMsgAdapter != null) {
            mMsgAdapter.notifyDataSetChanged();
        }
        if (!isTouch) {
            rvMessage.scrollToPosition(liveMessageEntities.size() - 1);
        }
    }

    @Override
    public void refreshList() {
        // Same refresh-and-follow rule as displayMsg, applied after the base class's own refresh.
        super.refreshList();
        if (mMsgAdapter != null) {
            mMsgAdapter.notifyDataSetChanged();
        }
        if (!isTouch) {
            rvMessage.scrollToPosition(liveMessageEntities.size() - 1);
        }
    }

    @Override
    protected int getHotLayout() {
        return super.getHotLayout();
    }

    @Override
    protected void initCommonWord() {
        initHotWord();
        View commonWordView = View.inflate(mContext, R.layout.live_business_ps_hotword_popwindow_layout_3v3, null);
        mCommonWordWindow = new PopupWindow(commonWordView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mCommonWordWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mCommonWordWindow.setOutsideTouchable(true);
        rvCommonWord = (RecyclerView) commonWordView.findViewById(R.id.live_business_lv_hotword);
        rvCommonWord.setLayoutManager(new GridLayoutManager(mContext, 2));
        // The adapter must be created before setAdapter, because initHotWordAdapter is what
        // assigns mHotWordAdapter.
        initHotWordAdapter();
        rvCommonWord.setAdapter(mHotWordAdapter);
        initHotRecycleView();
        // Measuring with unspecified specs gives the content view a measured width and height,
        // which the click handler needs to place the window before it has ever been shown.
        commonWordView.measure(0, 0);
    }

    @Override
    protected void initHotWordAdapter() {
        // Tapping a phrase sends its text. The popup closes only when buildMsgAndSend reports
        // success, so a rejected send leaves it open.
        mHotWordAdapter = new ThreeHotWordAdapter(mHotWordRes, new HotItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String str = mHotWordRes.get(position).text;
                if (buildMsgAndSend(str)) {
                    mCommonWordWindow.dismiss();
                }
            }
        });
    }

    @Override
    protected void initHotRecycleView() {
        rvCommonWord.setBackgroundResource(R.drawable.live_business_ps_3v3_hotword_bg);
        rvCommonWord.addItemDecoration(new RecyclerViewDivider(mContext, 0, 2, mContext.getResources().getColor(R.color.COLOR_1A878E9A)));
    }


    @Override
    protected void switchChatFilter(int type) {
        // Type 1 adds one notice. Any other type first adds a closing notice if the previous type
        // was 1, then a group notice for type 2 or a class notice otherwise. Example: 1 then 2
        // adds two notices, and 0 then 2 adds one; lastFilterType starts at 0.
        if (type == 1) {
            SpannableStringBuilder msgStr = new SpannableStringBuilder("只看老师");
            addMessage(new LiveMsgEntity(3, "系统通知", msgStr));
        } else {
            if (lastFilterType == 1) {
                SpannableStringBuilder msgStr = new SpannableStringBuilder("关闭只看老师");
                addMessage(new LiveMsgEntity(3, "系统通知", msgStr));
            }

            String str = "查看本班聊天消息";
            if (type == 2) {
                str = "查看本组聊天消息";
            }
            SpannableStringBuilder msgStr = new SpannableStringBuilder(str);
            addMessage(new LiveMsgEntity(3, "系统通知", msgStr));
        }
        lastFilterType = type;
    }

    @Override
    protected void setInputState(boolean isEnable, String hint) {
        // Returns early when the input button already has the requested state. A second disable
        // call with a different hint therefore keeps the old tip text, which is why updateStatus
        // sets the text itself for closed chat.
        if (ivInput == null || ivHotword == null || ivVoice == null || ivInput.isEnabled() == isEnable) {
            return;
        }

        // All three buttons change together, but only the hotword and voice icons are dimmed, to
        // 0.6 alpha.
        ivInput.setEnabled(isEnable);
        ivHotword.setEnabled(isEnable);
        ivVoice.setEnabled(isEnable);
        if (isEnable) {
            tvCloseTip.setVisibility(View.GONE);
            tvCloseTip.setTextColor(mContext.getResources().getColor(R.color.COLOR_CC975D));
            ivHotword.setAlpha(1.0f);
            ivVoice.setAlpha(1.0f);
            // Even while enabling, voice input is turned off again when the answer status is 2.
            if (mChatStatus.getAnswerQuestionStatus() == 2) {
                disableVoiceInput(true);
            }
        } else {
            tvCloseTip.setVisibility(View.VISIBLE);
            tvCloseTip.setText(hint);
            tvCloseTip.setTextColor(mContext.getResources().getColor(R.color.COLOR_80FFA61C));
            ivHotword.setAlpha(0.6f);
            ivVoice.setAlpha(0.6f);
        }
    }


    @Override
    protected void updateStatus() {
        // The checks run in priority order: answering (status 1) first, then the teacher's mute,
        // then whether chat is open for the current mode, else closed.
        boolean answerStatus = mChatStatus.getAnswerQuestionStatus() == 1;
        boolean close = mChatStatus.isDisable();
        boolean openChat = mChatStatus.isOpenChat(mode);
        if (answerStatus) {
            setInputState(false, "作答时禁言");
            // An open phrase popup is closed so nothing can be sent from it while answering.
            if (mCommonWordWindow != null) {
                mCommonWordWindow.dismiss();
            }
        } else if (close) {
            setInputState(false, "老师已禁言");
            showHistoryMessage();
        } else if (openChat) {
            setInputState(true, "说点什么");
            // Hidden again here because setInputState returns early when the buttons were already
            // enabled.
            tvCloseTip.setVisibility(View.GONE);
            showHistoryMessage();
        } else {
            setInputState(false, "聊天区已关闭");
            // Text and visibility are set directly because setInputState skips them when the
            // buttons were already disabled.
            tvCloseTip.setText("聊天区已关闭");
            tvCloseTip.setVisibility(View.VISIBLE);
            showHistoryMessage();
        }
        hasInit = true;
    }


    @Override
    public void removeMessage(long msgId) {
        super.removeMessage(msgId);
        // Runs through LiveMainHandler after the base removal and drops every entry whose id is
        // greater than msgId. The iterator's own remove is used so entries can be deleted during
        // the walk.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (liveMessageEntities != null && mMsgAdapter != null) {
                    Iterator<LiveMsgEntity> it = liveMessageEntities.iterator();
                    while (it.hasNext()) {
                        LiveMsgEntity next = it.next();
                        if (next.getId() > msgId) {
                            it.remove();
                        }
                    }
                    mMsgAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
