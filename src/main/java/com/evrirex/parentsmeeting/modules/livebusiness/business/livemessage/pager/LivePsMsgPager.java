/*
 * Builds the live-lesson chat panel: a message list with an "only teacher" checkbox and an input
 * entry, plus a separate full-screen input strip and a hot-word popup. The constructor inflates
 * the views, adds the input strip through liveViewAction, then posts initListener and initData
 * through mainHandler, so the click handlers and the message adapter exist only after that post
 * runs. Messages live in the shared liveMessageEntities list. displayMsg and refreshAllMsg redraw
 * it and scroll to the newest entry unless the list is being touched. setVideoLayout places the
 * panel in the column to the right of the video, and hideInput closes the strip, keyboard and
 * panel together.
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

public class LivePsMsgPager extends BigLiveBaseMsgPager {
    /**
     * Tag handed to the LogToFile instance created in the constructor.
     */
    private static String TAG = "LivePsMsgPager";
    private View rlMessageContent;
    /**
     * 文字聊天消息
     **/
    private ListView lvMessage;
    private CheckBox cbMessageClock;
    private TextView tvInputMsg;
    private View viewBlank;

    /**
     * 消息适配器
     **/
    private PsMsgAdapter messageAdapter;
    private Button btMessageSend;
    private View inputLayout;
    private ImageView ivHotword;
    /**
     * Set true on ACTION_DOWN in lvMessage and false on ACTION_UP or ACTION_CANCEL. While true,
     * new messages do not jump the list to its last row, so a user scrolling back keeps their
     * place.
     */
    private boolean isTouch = false;
    /**
     * Created lazily on the first hot-word click by initCommonWord, and dismissed in onDestroy.
     */
    private PopupWindow mCommonWordWindow;
    ListView lvCommonWord;
    private ImageView ivExpressionCancle;
    private TextView tvInputCount;
    private LogToFile mLogtf;
    private int[] msgColors;
    private int[] mExpressResArray;
    /**
     * Backing list of the hot-word popup. An item click sends the text of the entry at the clicked
     * position.
     */
    private ArrayList<EmojiBean> mHotWordRes = EmojiHelper.getHotWordList();
    private View rlInfo;
    private BaseLiveMediaControllerBottom liveMediaControllerBottom;
    private final LiveViewAction liveViewAction;
    private Activity liveVideoActivity;

    /**
     * Order matters: liveViewAction is assigned before initView because initView adds inputLayout
     * through it. nameColors index 3 gets the system colour, and switchChatState adds its notices
     * with type 3.
     */
    public LivePsMsgPager(Context context, KeyboardUtil.OnKeyboardShowingListener onKeyboardShowingListener,
                          LiveAndBackDebug liveGetInfo, BaseLiveMediaControllerBottom mediaControllerBottom,
                          BaseLiveMediaControllerTop mediaControllerTop,
                          ArrayList<LiveMessageEntity> liveMessageEntities,
                          ArrayList<LiveMessageEntity> roomMessages, LiveViewAction liveViewAction) {
        super(context, false, mediaControllerTop, 1);
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        liveVideoActivity = (Activity) context;
        this.liveViewAction = liveViewAction;
        initView();
        liveMediaControllerBottom = mediaControllerBottom;
        liveMediaControllerTop = mediaControllerTop;
        keyboardShowingListener = onKeyboardShowingListener;
        this.liveMessageEntities = liveMessageEntities;
        mLogtf = new LogToFile(context, TAG);
        Resources resources = context.getResources();
        nameColors[0] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_MYINE);
        nameColors[1] = resources.getColor(R.color.COLOR_MSG_PS_CONTENT);
        nameColors[2] = resources.getColor(R.color.COLOR_MSG_PS_CONTENT);
        nameColors[3] = resources.getColor(R.color.COLOR_MSG_TYPE_PS_SYS);
        SYSTEM_TIP = "系统通知";
        // Deferred so listeners and the adapter are bound on a later handler pass. Until then
        // messageAdapter is null, which displayMsg and refreshAllMsg guard against.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                initListener();
                initData();
            }
        });
        // Runs after initView's setPSLayoutSize, so the video-based width and margins replace the
        // screen-ratio ones.
        setVideoLayout(LiveVideoPoint.getInstance());
    }

    @Override
    public View initView() {
        // mView holds the message list. inputLayout is a separate MATCH_PARENT layer added at
        // LEVEL_MSG_INPUT, so its blank view can cover the screen while typing.
        mView = View.inflate(mContext, R.layout.live_business_ps_msg_layout, null);
        inputLayout = View.inflate(mContext, R.layout.live_business_ps_msg_input, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        liveViewAction.addView(LiveVideoLevel.LEVEL_MSG_INPUT, inputLayout, layoutParams);
        viewBlank = inputLayout.findViewById(R.id.v_blank);
        // Any touch on the blank overlay closes the input. Returning false lets the touch continue
        // to other handlers.
        viewBlank.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideInput();
                return false;
            }
        });
        lvMessage = (ListView) mView.findViewById(R.id.lv_livevideo_message);
        rlInfo = mView.findViewById(R.id.rl_livevideo_info);
        rlMessageContent = inputLayout.findViewById(R.id.rl_livevideo_message_content2);
        etMessageContent = (EditText) inputLayout.findViewById(R.id.et_livevideo_message_content);
        ivMessageExpress = (ImageView) inputLayout.findViewById(R.id.bt_livevideo_message_express);
        btMessageSend = (Button) inputLayout.findViewById(R.id.bt_livevideo_message_send);
        tvInputCount = (TextView) inputLayout.findViewById(R.id.live_business_tv_input_words_count);
        // Checking or unchecking this box, by hand or through closeChat, goes through
        // switchChatState.
        cbMessageClock = (CheckBox) mView.findViewById(R.id.live_business_cb_teachermsg);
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
        // Panel root used with KPSwitchConflictUtil to switch between keyboard and expression
        // panel. hideInput sets it to GONE.
        switchFSPanelLinearLayout = (KPSwitchFSPanelLinearLayout) inputLayout.findViewById(R.id
                .rl_livevideo_message_panelroot);
        ivExpressionCancle = (ImageView) inputLayout.findViewById(R.id
                .iv_live_business_message_expression_cancle);
        // Must come after rlInfo is looked up, since it edits rlInfo's layout params.
        setPSLayoutSize();
        return mView;
    }

    /**
     * Sizes rlInfo by screen ratios: width is 320/1280 of screen width, top margin is the height
     * left above 480/720 of screen height. For 1920x1080: width 1920*320/1280 = 480, topMargin
     * 1080 - 720 = 360. The params are changed in place without being set again.
     */
    public void setPSLayoutSize() {
        int w = XesScreenUtils.getScreenWidth();
        int h = XesScreenUtils.getScreenHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlInfo.getLayoutParams();
        layoutParams.width = (int) (w * 320f / 1280);
        layoutParams.topMargin = h - (int) (h * 480f / 720);
    }

    @Override
    public void initListener() {
        super.initListener();
        // Opening the input shows the strip and blank overlay and refreshes the word counter from
        // any text already typed, then raises the keyboard.
        tvInputMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mLogtf.d("LivePsMsgPager:tvInputMsg:onClick");
                inputBoxClick();
                liveMediaControllerBottom.onChildViewClick(v);
                rlMessageContent.setVisibility(View.VISIBLE);
                viewBlank.setVisibility(View.VISIBLE);
                updateInputwrodsNum(EmojiHelper.getTextLength(etMessageContent.getText()));
                KPSwitchConflictUtil.showKeyboard(switchFSPanelLinearLayout, etMessageContent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Toggles the hot-word popup, building it on first use.
        ivHotword.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mLogtf.d("LivePsMsgPager:ivHotword:onClick");
                if (mCommonWordWindow == null) {
                    initCommonWord();
                }
                if (mCommonWordWindow.isShowing()) {
                    mCommonWordWindow.dismiss();
                } else {
                    int[] location = new int[2];
                    ivHotword.getLocationInWindow(location);
                    // Centres the popup over the icon: offX = iconX - (popupWidth - iconWidth)/2.
                    // With icon x = 100, icon width 40 and popup width 200: 100 - 80 = 20. offY
                    // puts the popup's bottom edge at the icon's top. Both rely on the measure()
                    // call in initCommonWord.
                    int offX = location[0] - (mCommonWordWindow.getContentView().getMeasuredWidth() -
                            ivHotword.getMeasuredWidth()) / 2;
                    int offY = location[1] - mCommonWordWindow.getContentView().getMeasuredHeight();
                    mPopWinOffX = offX;
                    mPopWinOffY = offY;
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
        // Only records touch state for the auto-scroll check.
        lvMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isTouch = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() ==
                        MotionEvent.ACTION_CANCEL) {
                    isTouch = false;
                }
                // Returning false keeps the ListView's own scrolling working.
                return false;
            }
        });
    }

    @Override
    protected int[] getMsgExpressRes() {
        if (mExpressResArray == null) {
            mExpressResArray = new int[]{R.drawable.live_business_ps_hotwrod_btn,
                    R.drawable.live_business_msg_ps_keyboard_icon};
        }
        return mExpressResArray;
    }

    @Override
    protected void updateInputwrodsNum(int nums) {
        String num = "" + nums;
        StringBuilder sb = new StringBuilder();
        sb.append("(").append(num).append("/").append(40).append(")");
        String text = sb.toString();
        SpannableString spannableString = new SpannableString(text);
        if (nums > 0) {
            tvInputCount.setTextColor(0xff5b4837);
            spannableString.setSpan(new ForegroundColorSpan(0xffeb002a), 1, num.length() + 1, Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
            tvInputCount.setText(spannableString);
            btMessageSend.setEnabled(true);
        } else {
            tvInputCount.setTextColor(0x665b4837);
            tvInputCount.setText(sb.toString());
            btMessageSend.setEnabled(false);
        }
    }

    @Override
    public void initData() {
        initExpressionView(inputLayout);
        ivExpressionCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Sends a synthetic delete key down to the edit text, so this button removes input
                // the same way the keyboard's delete key does.
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                etMessageContent.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        showExpressionView(true);

        msgColors = new int[]{0xff5b4837, 0xffffa900, 0xff5b4837};
        // The adapter wraps the same liveMessageEntities list given to the constructor. Entries
        // added to that list appear after notifyDataSetChanged.
        messageAdapter = new PsMsgAdapter(liveMessageEntities, nameColors, msgColors);
        messageAdapter.setMsgTextSize(getMsgSize());
        lvMessage.setAdapter(messageAdapter);
    }

    private int mPopWinOffX;
    private int mPopWinOffY;

    /**
     * The popup is focusable. A transparent background plus outside-touchable lets a tap outside
     * dismiss it.
     */
    private void initCommonWord() {
        View pupwupView = View.inflate(mContext, R.layout.live_business_ps_hotword_popwindow_layout, null);
        mCommonWordWindow = new PopupWindow(pupwupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mCommonWordWindow.setBackgroundDrawable(new ColorDrawable(0));
        mCommonWordWindow.setOutsideTouchable(true);
        lvCommonWord = (ListView) pupwupView.findViewById(R.id.live_business_lv_hotword);
        lvCommonWord.setAdapter(new CommonAdapter<EmojiBean>(mHotWordRes) {
            @Override
            public AdapterItemInterface<EmojiBean> getItemView(Object o) {
                return new PsHotWordsItem(mContext, this);
            }
        });
        lvCommonWord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String msg = mHotWordRes.get(position).text;
                // The popup closes only when sendCommonWord returns true. Otherwise it stays open.
                if (sendCommonWord(msg)) {
                    mCommonWordWindow.dismiss();
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        // Measured here with UNSPECIFIED specs so the click handler can read the content's
        // measured size before the first show.
        pupwupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    @Override
    public void onTitleShow(boolean show) {
        if (show) {
            hideInput();
        }
    }

    @Override
    public void hideInput() {
        if (rlMessageContent.getVisibility() != View.GONE) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0);
            rlMessageContent.setVisibility(View.GONE);
            viewBlank.setVisibility(View.GONE);
        }
        if (switchFSPanelLinearLayout.getVisibility() != View.GONE) {
            switchFSPanelLinearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void closeChat(final boolean isChecked) {
        mView.post(new Runnable() {
            @Override
            public void run() {
                if (isChecked) {
                    cbMessageClock.setChecked(true);
                } else {
                    cbMessageClock.setChecked(false);
                }
            }
        });
    }

    @Override
    public void hintJustTeacherMsg(boolean hint) {
        // Only hides the checkbox. Passing false does not show it again.
        if (hint && cbMessageClock != null) {
            cbMessageClock.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isCloseChat() {
        // True while the "only teacher" checkbox is checked.
        return cbMessageClock.isChecked();
    }

    /**
     * Reports the switch through uploadSwitchToLecturer and posts a ForumInteractionEvent with
     * type 1 and the inverted flag. It then appends a local system notice saying only-teacher mode
     * was turned on or off.
     */
    private void switchChatState(boolean isCustom) {
        uploadSwitchToLecturer(isCustom);
        EventBus.getDefault().post(new ForumInteractionEvent<>(1, !isCustom));
        if (isCustom) {
            addMessage(SYSTEM_TIP, 3, "只看老师", "");
        } else {
            addMessage(SYSTEM_TIP, 3, "关闭只看老师", "");
        }
    }

    @Override
    public void setVideoLayout(LiveVideoPoint mVideoLayout) {
        int width = mVideoLayout.x4 - mVideoLayout.x3;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlInfo.getLayoutParams();
        if (width != layoutParams.width || layoutParams.rightMargin != mVideoLayout.screenWidth - mVideoLayout.x4) {
            layoutParams.width = width;
            layoutParams.rightMargin = mVideoLayout.screenWidth - mVideoLayout.x4;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            LayoutParamsUtil.setViewLayoutParams(rlInfo, layoutParams);
        }
        // Params are fetched again before each change so every step edits the ones currently on
        // the view.
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) rlInfo.getLayoutParams();
        if (mVideoLayout.y3 != marginParams.topMargin) {
            marginParams.topMargin = mVideoLayout.y3;
            LayoutParamsUtil.setViewLayoutParams(rlInfo, marginParams);
            logger.d("initView:width=" + mVideoLayout.getRightMargin() + "," + mVideoLayout.y3);
        }
        int height = mVideoLayout.y2;
        marginParams = (ViewGroup.MarginLayoutParams) rlInfo.getLayoutParams();
        if (marginParams.bottomMargin != height) {
            marginParams.bottomMargin = height;
            LayoutParamsUtil.setViewLayoutParams(rlInfo, marginParams);
        }
    }

    @Override
    protected void swInputState(boolean clickable, String message) {
        mLogtf.d("LivePsMsgPager:swInputState:" + clickable + ":" + message);
        if (tvInputMsg == null || ivHotword == null) {
            return;
        }
        tvInputMsg.setText(message);
        tvInputMsg.setEnabled(clickable);
        ivHotword.setEnabled(clickable);
        if (clickable) {
            tvInputMsg.setTextColor(mContext.getResources().getColor(R.color.COLOR_CC975D));
            ivHotword.setAlpha(1f);
        } else {
            ivHotword.setAlpha(0.6f);
            tvInputMsg.setTextColor(mContext.getResources().getColor(R.color.COLOR_66CC975D));
        }
    }

    @Override
    public void autoDisableLiveMessage(final boolean autoDisable) {
        mView.post(new Runnable() {
            @Override
            public void run() {
                if (autoDisable) {
                    cbMessageClock.setEnabled(false);
                } else {
                    cbMessageClock.setEnabled(true);
                }
            }
        });
        super.autoDisableLiveMessage(autoDisable);
    }

    @Override
    protected void displayMsg(LiveMessageEntity liveMessageEntity) {
        if (null != messageAdapter) {
            messageAdapter.notifyDataSetChanged();
        }
        if (!isTouch) {
            lvMessage.setSelection(lvMessage.getCount() - 1);
        }
    }

    @Override
    protected void refreshAllMsg(int message_pager) {
        if (null != messageAdapter) {
            messageAdapter.notifyDataSetChanged();
        }
        if (!isTouch) {
            lvMessage.setSelection(lvMessage.getCount() - 1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCommonWordWindow != null) {
            mCommonWordWindow.dismiss();
        }
    }
}
