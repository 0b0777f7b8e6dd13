/*
 * Chat panel for a multi-person video-call live class. It inflates a message list panel and a
 * separate input layer, then places the panel from the video geometry in `LiveVideoPoint`. It
 * wires the input box, the hot-word popup, the send button and the "only teacher" checkbox. The
 * constructor builds the views at once but posts `initListener` and `initData` to the main
 * handler, so listeners and the adapter come after the constructor has assigned its fields. New
 * messages arrive through the shared `liveMessageEntities` list. `displayMsg` and `refreshAllMsg`
 * refresh the adapter and scroll to the end unless the user is touching the list.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.ForumInteractionEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.PsMsgAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.item.PsHotWordsItem;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.EmojiBean;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.utils.EmojiHelper;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MultiVideoCallPsMsgPager extends BigLiveBaseMsgPager {
    /**
     * Tag passed to `LogToFile` for this pager's debug log lines.
     */
    private static String TAG = "LivePsMsgPager";
    private View rlInfo, inputLayout;
    /**
     * 只看老师开关
     */
    private CheckBox cbMessageClock;
    private TextView tvInputMsg, tvInputCount;
    private ImageView ivHotword;
    private Button btMessageSend;
    private ImageView ivExpressionCancle;
    /**
     * Built lazily by `getMsgExpressRes` and reused on later calls.
     */
    private int[] mExpressResArray;
    /**
     * Hot-word entries that feed the popup adapter; item clicks look an entry up by list position,
     * so both must use this same list.
     */
    private ArrayList<EmojiBean> mHotWordRes = EmojiHelper.getHotWordList();
    private View rlMessageContent;
    private PopupWindow mCommonWordWindow;
    ListView lvCommonWord;
    /**
     * Offsets computed on the last popup show, from the hot-word icon's window position.
     */
    private int mPopWinOffX, mPopWinOffY;
    private Activity liveVideoActivity;
    private BaseLiveMediaControllerBottom liveMediaControllerBottom;
    private LogToFile mLogtf;
    private final LiveViewAction liveViewAction;

    public MultiVideoCallPsMsgPager(Context context, KeyboardUtil.OnKeyboardShowingListener onKeyboardShowingListener,
                                    LiveAndBackDebug liveAndBackDebug, BaseLiveMediaControllerBottom liveMediaControllerBottom,
                                    BaseLiveMediaControllerTop liveMediaControllerTop, ArrayList<LiveMessageEntity> liveMessageEntities,
                                    ArrayList<LiveMessageEntity> allMessageEntity, LiveViewAction liveViewAction) {
        super(context, false, liveMediaControllerTop, 1);
        liveVideoActivity = (Activity) context;
        // Must be assigned before `initView`, because `initView` adds the input layout through
        // `liveViewAction`.
        this.liveViewAction = liveViewAction;
        // Called directly, so every view field below is looked up before listeners or data are
        // set.
        initView();
        this.liveMediaControllerBottom = liveMediaControllerBottom;
        this.liveMediaControllerTop = liveMediaControllerTop;
        this.keyboardShowingListener = onKeyboardShowingListener;
        this.liveMessageEntities = liveMessageEntities;
        mLogtf = new LogToFile(context, TAG);
        Resources resources = context.getResources();
        // Four name colours for the adapter; slots 1 and 2 share the content colour.
        nameColors[0] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_MYINE);
        nameColors[1] = resources.getColor(R.color.COLOR_MSG_PS_CONTENT);
        nameColors[2] = resources.getColor(R.color.COLOR_MSG_PS_CONTENT);
        nameColors[3] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_SYS);
        // Sender name used for the local tips that `switchChatState` adds.
        SYSTEM_TIP = "系统通知";
        // Deferred to a later main-loop pass, so the adapter and listeners are attached only after
        // the constructor finishes; until then `messageAdapter` stays null.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                initListener();
                initData();
            }
        });
        // Applies the current video geometry at once; it overrides the proportional width and top
        // margin set by `setPSLayoutSize` wherever they differ.
        setVideoLayout(LiveVideoPoint.getInstance());
    }

    /**
     * 找到布局
     */
    @Override
    public View initView() {
        // `mView` is the message panel that is returned; `inputLayout` is a full-size layer at the
        // input level. Each `findViewById` below must target the layout that really holds that id.
        mView = View.inflate(mContext, R.layout.live_business_ps_msg_video_many_people2, null);
        inputLayout = View.inflate(mContext, R.layout.live_business_ps_msg_input, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        liveViewAction.addView(LiveVideoLevel.LEVEL_MSG_INPUT, inputLayout, layoutParams);
        lvMessage = (ListView) mView.findViewById(R.id.lv_livevideo_message);
        rlInfo = mView.findViewById(R.id.multi_video_call_container);
        rlMessageContent = inputLayout.findViewById(R.id.rl_livevideo_message_content2);
        etMessageContent = (EditText) inputLayout.findViewById(R.id.et_livevideo_message_content);
        ivMessageExpress = (ImageView) inputLayout.findViewById(R.id.bt_livevideo_message_express);
        btMessageSend = (Button) inputLayout.findViewById(R.id.bt_livevideo_message_send);
        tvInputCount = (TextView) inputLayout.findViewById(R.id.live_business_tv_input_words_count);
        cbMessageClock = (CheckBox) mView.findViewById(R.id.live_business_cb_teachermsg);
        // A `CheckBox` fires this listener for programmatic `setChecked` changes too, so
        // `closeChat` also triggers the upload, event and tip in `switchChatState`.
        cbMessageClock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switchChatState(isChecked);
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        tvInputMsg = (TextView) mView.findViewById(R.id.live_business_tv_msg_input);
        ivHotword = (ImageView) mView.findViewById(R.id.live_business_tv_hot_word);
        switchFSPanelLinearLayout = (KPSwitchFSPanelLinearLayout) inputLayout.findViewById(R.id.rl_livevideo_message_panelroot);
        ivExpressionCancle = (ImageView) inputLayout.findViewById(R.id.iv_live_business_message_expression_cancle);
        setPSLayoutSize();
        return mView;
    }

    /**
     * Sizes the panel as fractions of a 1280x720 design; on 1920x1080 the width is
     * 1920*320/1280=480 and the top margin is 1080-1080*480/720=360. The params are changed in
     * place without `setLayoutParams`, so they take effect on the next layout pass.
     */
    public void setPSLayoutSize() {
        int screenWidth = XesScreenUtils.getScreenWidth();
        int screenHeight = XesScreenUtils.getScreenHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlInfo.getLayoutParams();
        layoutParams.width = (int) (screenWidth * 320F / 1280);
        layoutParams.topMargin = screenHeight - (int) (screenHeight * 480F / 720);
    }

    /**
     * 初始化监听
     */
    @Override
    public void initListener() {
        super.initListener();
        tvInputMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mLogtf.d("LivePsMsgPager:tvInputMsg:onClick");
                // Reports the click to the base class and the bottom controller, shows the input
                // row, refreshes the counter for any text already typed, then opens the keyboard
                // through the panel-switch helper.
                inputBoxClick();
                liveMediaControllerBottom.onChildViewClick(v);
                rlMessageContent.setVisibility(View.VISIBLE);
                updateInputwrodsNum(EmojiHelper.getTextLength(etMessageContent.getText()));
                KPSwitchConflictUtil.showKeyboard(switchFSPanelLinearLayout, etMessageContent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivHotword.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mLogtf.d("LivePsMsgPager:ivHotword:onClick");
                // The popup is created on first use only; later clicks toggle it.
                if (mCommonWordWindow == null) {
                    initCommonWord();
                }
                if (mCommonWordWindow.isShowing()) {
                    mCommonWordWindow.dismiss();
                } else {
                    int[] location = new int[2];
                    ivHotword.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
                    // Centres the popup over the icon and puts its bottom edge at the icon's top.
                    // With the icon at x=1000 and 60 wide, and the popup 200 wide,
                    // offsetX=1000-(200-60)/2=930. This needs the measure done at the end of
                    // `initCommonWord`.
                    int offsetX = location[0] - (mCommonWordWindow.getContentView().getMeasuredWidth() - ivHotword.getMeasuredWidth()) / 2;
                    int offsetY = location[1] - mCommonWordWindow.getContentView().getMeasuredHeight();
                    mPopWinOffX = offsetX;
                    mPopWinOffY = offsetY;
                    mCommonWordWindow.showAtLocation(ivHotword, Gravity.NO_GRAVITY, mPopWinOffX, mPopWinOffY);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btMessageSend.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                sendMsg();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Returns false so the list still scrolls normally; it only records whether a finger is
        // down, which pauses auto-scroll in `displayMsg` and `refreshAllMsg`.
        lvMessage.setOnTouchListener(new View.OnTouchListener() {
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
    }

    @Override
    protected int[] getMsgExpressRes() {
        // Two drawables, the hot-word button and the keyboard icon; the base class decides which
        // index is shown when.
        if (mExpressResArray == null) {
            mExpressResArray = new int[]{
                    R.drawable.live_business_ps_hotwrod_btn,
                    R.drawable.live_business_msg_ps_keyboard_icon
            };
        }
        return mExpressResArray;
    }

    @Override
    protected void updateInputwrodsNum(int wordsNum) {
        // Builds "(n/40)", for example "(12/40)" for 12 characters, with 40 as the displayed
        // limit.
        String wordsNumStr = wordsNum + "";
        StringBuilder wordsTotalNum = new StringBuilder().append("(").append(wordsNumStr).append("/").append(40)
                .append(")");
        SpannableString spannableString = new SpannableString(wordsTotalNum.toString());
        if (wordsNum > 0) {
            tvInputCount.setTextColor(0xFF5B4837);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFEB002A);
            // The span covers indexes 1 up to the digit count plus one, so for "(12/40)" only "12"
            // turns red.
            spannableString.setSpan(colorSpan, 1, wordsNumStr.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvInputCount.setText(spannableString);
            btMessageSend.setEnabled(true);
        } else {
            // At zero characters the counter is greyed with no span and sending is disabled, so an
            // empty message can't be sent from this button.
            tvInputCount.setTextColor(0x665B4837);
            tvInputCount.setText(wordsTotalNum.toString());
            btMessageSend.setEnabled(false);
        }
    }

    @Override
    public void initData() {
        // Sets up the emoji panel inside the input layer, where the panel root and cancel icon
        // live.
        initExpressionView(inputLayout);
        ivExpressionCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The cancel icon sends a delete key-down to the edit text, so it removes text
                // just as the keyboard's delete key would.
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                etMessageContent.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        showExpressionView(true);
        // Three message text colours passed to `PsMsgAdapter` beside the name colours.
        msgColors = new int[]{0xFF5B4837, 0xFFFFA900, 0xFF5B4837};
        // The adapter keeps a reference to `liveMessageEntities`, so later additions show up after
        // `notifyDataSetChanged`.
        messageAdapter = new PsMsgAdapter(liveMessageEntities, nameColors, msgColors);
        messageAdapter.setMsgTextSize(getMsgSize());
        lvMessage.setAdapter(messageAdapter);

    }

    private void initCommonWord() {
        View commonWordView = View.inflate(mContext, R.layout.live_business_ps_hotword_popwindow_layout, null);
        // Passing true makes the popup focusable; the transparent background and outside-touchable
        // flag let a touch outside it dismiss it.
        mCommonWordWindow = new PopupWindow(commonWordView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mCommonWordWindow.setBackgroundDrawable(new ColorDrawable(0));
        mCommonWordWindow.setOutsideTouchable(true);
        lvCommonWord = (ListView) commonWordView.findViewById(R.id.live_business_lv_hotword);
        lvCommonWord.setAdapter(new CommonAdapter<EmojiBean>(mHotWordRes) {
            @Override
            public AdapterItemInterface<EmojiBean> getItemView(Object type) {
                return new PsHotWordsItem(MultiVideoCallPsMsgPager.this.mContext, this);
            }
        });
        lvCommonWord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The popup closes only when `sendCommonWord` reports success; otherwise it stays
                // open for another pick.
                String msg = mHotWordRes.get(position).text;
                if (sendCommonWord(msg)) {
                    mCommonWordWindow.dismiss();
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        // Measures the content view so its size is known for the offset maths before the popup is
        // first shown.
        commonWordView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    /**
     * 标题显示
     */
    @Override
    public void onTitleShow(boolean show) {
        // Hides the keyboard and input row only if the row is showing; the emoji or panel root is
        // hidden in every case.
        if (rlMessageContent.getVisibility() != View.GONE) {
            InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0);
            rlMessageContent.setVisibility(View.GONE);
        }
        switchFSPanelLinearLayout.setVisibility(View.GONE);
    }

    /**
     * 只看老师
     */
    @Override
    public void closeChat(final boolean isClose) {
        // Posted to the view's thread; if the checked state actually changes, the checkbox
        // listener then runs `switchChatState`.
        mView.post(new Runnable() {
            @Override
            public void run() {
                if (isClose) {
                    cbMessageClock.setChecked(true);
                } else {
                    cbMessageClock.setChecked(false);
                }

            }
        });
    }

    @Override
    public void hintJustTeacherMsg(boolean isAI) {
        // Hides the checkbox for AI classes; nothing in this class shows it again.
        if (isAI && cbMessageClock != null) {
            cbMessageClock.setVisibility(View.GONE);
        }
    }

    /**
     * 只看老师的 勾的状态
     */
    @Override
    public boolean isCloseChat() {
        return cbMessageClock.isChecked();
    }

    /**
     * 切换老师和所有人聊天的状态
     *
     * @param isOnLyTeacher
     */
    private void switchChatState(boolean isOnLyTeacher) {
        // Reports the choice first, then posts a `ForumInteractionEvent` with the inverted flag
        // (true means show everyone), then adds a local system tip naming the new mode.
        uploadSwitchToLecturer(isOnLyTeacher);
        EventBus.getDefault().post(new ForumInteractionEvent<>(1, !isOnLyTeacher));
        if (isOnLyTeacher) {
            addMessage(SYSTEM_TIP, 3, "只看老师", "");
        } else {
            addMessage(SYSTEM_TIP, 3, "关闭只看老师", "");
        }
    }

    /**
     * 视频适配方式
     */
    @Override
    public void setVideoLayout(LiveVideoPoint liveVideoPoint) {
        // Panel width spans the video's x3 to x4 range, aligned to the right edge; with x3=1300,
        // x4=1920 and screenWidth=1920 it becomes 620 wide with a 0 right margin.
        int tempWidth = liveVideoPoint.x4 - liveVideoPoint.x3;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlInfo.getLayoutParams();
        // Params are reapplied only when a value changed, which avoids needless relayouts on
        // repeated geometry updates.
        if (tempWidth != layoutParams.width || layoutParams.rightMargin != liveVideoPoint.screenWidth - liveVideoPoint.x4) {
            layoutParams.width = tempWidth;
            layoutParams.rightMargin = liveVideoPoint.screenWidth - liveVideoPoint.x4;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            LayoutParamsUtil.setViewLayoutParams(rlInfo, layoutParams);
        }
        ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) rlInfo.getLayoutParams();
        // Top margin follows y3 and bottom margin follows y2, so the panel height comes from the
        // video area rather than a fixed size.
        if (liveVideoPoint.y3 != layoutParams1.topMargin) {
            layoutParams1.topMargin = liveVideoPoint.y3;
            LayoutParamsUtil.setViewLayoutParams(rlInfo, layoutParams1);
            logger.d("initView:width=" + liveVideoPoint.getRightMargin() + "," + liveVideoPoint.y3);
        }
        int margin = liveVideoPoint.y2;
        ViewGroup.MarginLayoutParams pigeonholeLayoutParam = (ViewGroup.MarginLayoutParams) rlInfo.getLayoutParams();
        if (pigeonholeLayoutParam.bottomMargin != margin) {
            pigeonholeLayoutParam.bottomMargin = margin;
            LayoutParamsUtil.setViewLayoutParams(rlInfo, pigeonholeLayoutParam);
        }
    }

    /**
     * 是否可以在教师消息中，发出消息
     */
    @Override
    protected void swInputState(boolean onOff, String dis) {
        mLogtf.d("LivePsMsgPager:swInputState:" + onOff + ":" + dis);
        // Does nothing while the views are not yet looked up. The hint text is always replaced,
        // while enabled state, colour and icon alpha (0.6 when off) follow `onOff`.
        if (tvInputMsg != null && ivHotword != null) {
            tvInputMsg.setText(dis);
            tvInputMsg.setEnabled(onOff);
            ivHotword.setEnabled(onOff);

            if (onOff) {
                tvInputMsg.setTextColor(mContext.getResources().getColor(R.color.COLOR_CC975D));
                ivHotword.setAlpha(1.0f);
            } else {
                ivHotword.setAlpha(0.6f);
                tvInputMsg.setTextColor(mContext.getResources().getColor(R.color.COLOR_66CC975D));
            }
        }
    }

    /**
     * 禁言时禁用只看老师开关
     */
    @Override
    public void autoDisableLiveMessage(final boolean forbid) {
        // Enabling is posted to the view thread, but the base class handling below runs right
        // away, so it may run before the checkbox changes.
        mView.post(new Runnable() {
            @Override
            public void run() {
                if (forbid) {
                    cbMessageClock.setEnabled(false);
                } else {
                    cbMessageClock.setEnabled(true);
                }
            }
        });
        super.autoDisableLiveMessage(forbid);
    }

    @Override
    protected void displayMsg(LiveMessageEntity liveMessageEntity) {
        // The adapter is null until the posted `initData` runs; the list is still scrolled either
        // way.
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        if (!isTouch) {
            // Jumps to the last row, keeping the newest message in view unless `isTouch` shows the
            // user is scrolling.
            lvMessage.setSelection(lvMessage.getCount() - 1);
        }
    }

    @Override
    protected void refreshAllMsg(int allMessagesNum) {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        if (!isTouch) {
            lvMessage.setSelection(lvMessage.getCount() - 1);
        }
    }

    private PsMsgAdapter messageAdapter;
    private ListView lvMessage;
    private int[] msgColors;
    /**
     * True between a finger-down and a finger-up or cancel on the message list.
     */
    private boolean isTouch = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The popup exists only after the first hot-word click, hence the null check before
        // dismissing it.
        if (mCommonWordWindow != null) {
            mCommonWordWindow.dismiss();
        }
    }
}
