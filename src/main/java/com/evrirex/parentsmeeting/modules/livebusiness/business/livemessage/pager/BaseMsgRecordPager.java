/*
 * Provides the chat input box and message list for playback, which subclasses build on.
 * initInputLayout inflates the input layer and wires the send button, the character counter, and
 * switching between the soft keyboard and the emoji panel. Sends are rate-limited by canSend
 * before the abstract sendMsg runs. Incoming messages go through addMessage: the entity is built
 * on a three-thread pool, then posted to the main thread, where it is either displayed only or
 * appended to a bounded list and displayed. initInputLayout must run before hideInput or
 * updateInputwrodsNum, which use the views it finds, and a subclass must assign
 * liveMessageEntities before messages are stored, since nothing here assigns it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.SendMsg;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.IBackMsgView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.NewTitleUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveBackMediaCtrBottom;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.ILiveMsgPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.MessageConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.EmojiBean;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveExPressionEditData;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.utils.EmojiHelper;
import com.evrirex.parentsmeeting.widget.expressionView.ExpressionView;
import com.evrirex.parentsmeeting.widget.expressionView.adapter.ExpressionListAdapter;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public abstract class BaseMsgRecordPager extends LiveBasePager implements IBackMsgView, ILiveMsgService {

    /**
     * Shared by the worker threads in addMessage: refreshed from the student's title id whenever
     * sendFlag is 0, and reused as-is for other messages.
     */
    public String titleId;
    protected LiveViewAction liveViewAction;
    /**
     * 消息内容Rl
     */
    protected View rlMessageContent;
    /**
     * 纯文本消息的rl
     */
    protected View rlMessageTextContent;
    protected View viewBlank;
    /**
     * 消息输入框
     */
    protected EditText etMessageContent;
    /**
     * 发送消息button
     */
    protected Button btMessageSend;
    protected TextView tvInputCount;
    protected View inputLayout;
    /**
     * The list is trimmed only when its size is above this before an add, so it settles at 31
     * entries: at 31, one is removed to 30 and the add makes 31 again.
     */
    protected int MAX_MSG_COUNT = 30;
    /**
     * Used to move work from the pool threads back to the UI thread.
     */
    protected Handler mainHandler = LiveMainHandler.createMainHandler();
    /**
     * Starts at 0, so the first canSend call always passes.
     */
    private long lastSendMsg;
    protected static final long SEND_MSG_INTERVAL = 5000L;
    /**
     * Caps emoji insertion and is shown in the counter, but typed text is not limited here.
     */
    protected static final int MAX_INPUT_LEN = 40;
    /**
     * 0 marks the size as not yet computed; getMsgSize fills it in on first use.
     */
    protected int messageSize = 0;
    protected ArrayList<EmojiBean> mHotWordRes = EmojiHelper.getHotWordList();
    protected ArrayList<LiveBackMessageEntity> liveMessageEntities;
    public String SYSTEM_TIP = "系统通知";
    /**
     * Builds message entities off the main thread; addMessage quietly drops work once it is shut
     * down.
     */
    protected ThreadPoolExecutor pool;
    protected SendMsg sendMsg;
    /**
     * 表情键盘
     */
    protected ExpressionView mExpressionView;

    /**
     * 键盘界面的表情按钮
     */
    protected ImageView ivMessageExpress;

    protected LiveGetInfo liveGetInfo;

    protected LiveBackMediaCtrBottom liveBackMediaCtrBottom;

    protected KPSwitchFSPanelLinearLayout switchFSPanelLinearLayout;

    /**
     * Updated by the keyboard listener and checked by the panel-switch logic.
     */
    protected boolean keyboardShowing;
    /**
     * Kept so that onDestroy can detach the same listener from the Activity.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardLayoutListener;

    /**
     * The context must be an Activity, because it is cast to one when the keyboard listener is
     * attached and detached; tasks the pool rejects are handed to MsgRejectedExecutionHandler.
     */
    public BaseMsgRecordPager(Context context, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo) {
        super(context, false);
        this.liveViewAction = liveViewAction;
        this.liveGetInfo = liveGetInfo;
        pool = (ThreadPoolExecutor) Executors.newFixedThreadPool(3);
        pool.setRejectedExecutionHandler(new MsgRejectedExecutionHandler());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers pagers whose input layout was never built; clearing the field
        // prevents a second detach.
        if (mKeyboardLayoutListener != null) {
            KeyboardUtil.detach((Activity) mContext, mKeyboardLayoutListener);
            mKeyboardLayoutListener = null;
        }
    }

    public void setLiveBackMediaCtrBottom(LiveBackMediaCtrBottom liveBackMediaCtrBottom) {
        this.liveBackMediaCtrBottom = liveBackMediaCtrBottom;
    }

    /**
     * Adds the input layer full-screen at the message-input level, then wires the text, send,
     * emoji and keyboard callbacks; the views it finds are used by most other methods here.
     */
    protected void initInputLayout() {
        inputLayout = View.inflate(mContext, R.layout.live_business_ps_msg_input_small_english, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        liveViewAction.addView(LiveVideoLevel.LEVEL_MSG_INPUT, inputLayout, layoutParams);
        viewBlank = inputLayout.findViewById(R.id.v_blank);
        viewBlank.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the touch continue to views underneath after the input
                // closes.
                hideInput();
                return false;
            }
        });
        rlMessageTextContent = inputLayout.findViewById(R.id.rl_livevideo_small_english_text_message_content);
        rlMessageContent = inputLayout.findViewById(R.id.rl_livevideo_message_content2);
        etMessageContent = inputLayout.findViewById(R.id.et_livevideo_message_content);
        switchFSPanelLinearLayout = inputLayout.findViewById(R.id.rl_livevideo_message_panelroot);
        btMessageSend = inputLayout.findViewById(R.id.bt_livevideo_message_send);
        tvInputCount = inputLayout.findViewById(R.id.live_business_tv_input_words_count);

        etMessageContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the new full length of the text, so the counter and send button track every
                // edit.
                updateInputwrodsNum(s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btMessageSend.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // canSend also records the send time on success; a rejected tap still reports the
                // click to analytics.
                if (!canSend()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Hides the input and keyboard before sending.
                onTitleShow(true);

                // The text is read before it is cleared; clearing it fires the watcher, which
                // resets the counter to 0 and disables the send button.
                String msg = etMessageContent.getText().toString();
                sendMsg(msg);
                etMessageContent.setText("");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivMessageExpress = inputLayout.findViewById(R.id.bt_livevideo_message_express);
        initExpressionView(inputLayout);

        mKeyboardLayoutListener = KeyboardUtil.attach((Activity) mContext, switchFSPanelLinearLayout, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                logger.i("onKeyboardShowing:isShowing=" + isShowing);
                keyboardShowing = isShowing;
                // A keyboard appearing means text mode, so the emoji button icon is reset and the
                // panel flag is cleared.
                if (keyboardShowing) {
                    /**
                     * 点击输入框关闭表情键盘
                     */
                    ivMessageExpress.setImageResource(R.drawable.live_business_ps_hotwrod_btn_grey);
                    //如果是点击表情键盘上面的文字输入按钮,弹起的是系统默认键盘
                    setSwitchToPanel(false);
                }

                // Margins are adjusted only when not in panel mode; isSwitchToPanel is false
                // unless a subclass overrides it.
                if (inputLayout != null && isSwitchToPanel() == false) {
                    RelativeLayout.LayoutParams inputLayoutParams = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
                    // With the keyboard up, the input spans the full width; checking the left
                    // margin first skips redundant relayouts.
                    if (keyboardShowing == true && inputLayoutParams.leftMargin != 0) {
                        inputLayoutParams.rightMargin = 0;
                        inputLayoutParams.leftMargin = 0;
                        LayoutParamsUtil.setViewLayoutParams(inputLayout, inputLayoutParams);
                    } else if (keyboardShowing == false && inputLayoutParams.leftMargin != LiveVideoPoint.getInstance().getLeftMargin()) {
                        // With the keyboard down, the input is fitted back to the video area: for
                        // example, screenWidth 1920 and x4 1680 give a right margin of 240.
                        int rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x4;
                        inputLayoutParams.rightMargin = rightMargin;
                        inputLayoutParams.leftMargin = LiveVideoPoint.getInstance().getLeftMargin();
                        LayoutParamsUtil.setViewLayoutParams(inputLayout, inputLayoutParams);
                    }
                }
            }
        });
        // Links the emoji button, text field and panel so that tapping the button toggles between
        // the panel and the keyboard; the callback reports which side was chosen.
        KPSwitchConflictUtil.attach(switchFSPanelLinearLayout, ivMessageExpress, etMessageContent, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(boolean switchToPanel) {
                setSwitchToPanel(switchToPanel);
                if (switchToPanel) {
                    /**
                     * 首先点击的是表情键盘
                     */
                    ivMessageExpress.setImageResource(getMsgExpressRes()[1]);
                    etMessageContent.clearFocus();

                } else {
                    /**
                     * 首先点击的是文字输入按钮
                     */
                    ivMessageExpress.setImageResource(getMsgExpressRes()[0]);
                    // Index 0 is the text-mode icon; taking focus brings back the soft keyboard.
                    etMessageContent.requestFocus();

                }

            }
        });
        /**
         * 显示表情view
         */
        showExpressionView(true);
    }

    /**
     * 初始化表情view
     *
     * @param headView
     */
    public void initExpressionView(View headView) {
        /**
         * 绑定键盘与指定视图
         */
        View layout_face = headView.findViewById(R.id.layout_chat_expression);
        mExpressionView = new ExpressionView(mContext, layout_face, etMessageContent, new LiveExPressionEditData()) {
            @Override
            public void clickGridItem(int groupPosition, int childPosition, String groupName, int faceId, String faceCode, int level, int columns) {
                // An emoji code is dropped when it would push the text past MAX_INPUT_LEN: 38
                // characters plus a 4-character code gives 42, which is refused.
                if (etMessageContent.getText().length() + faceCode.length() > MAX_INPUT_LEN) {
                } else {
                    // Inserts at the cursor rather than appending.
                    etMessageContent.getEditableText().insert(etMessageContent.getSelectionStart(), faceCode);
                }
            }
        };
        ExpressionListAdapter expressionListAdapter = new ExpressionListAdapter(mContext, mExpressionView.getExpressionAllInfoList(), mExpressionView);
        //将表情数据通过适配器加载到表情页面
        mExpressionView.loadPagerData(expressionListAdapter);
        mExpressionView.getExpressionViewPagerAdapter().notifyDataSetChanged();
    }

    public void setSendMsg(SendMsg sendMsg) {
        this.sendMsg = sendMsg;
    }

    protected void showExpressionView(boolean isShow) {
        if (isShow) {
            mExpressionView.show();
        } else {
            mExpressionView.hide();
        }
    }

    /**
     * Only the true case does anything; it closes the input.
     */
    public void onTitleShow(boolean isShow) {
        if (isShow) {
            hideInput();
        }
    }

    public void onMarkShow(String markContent) {
    }

    /**
     * Integer division rounds the countdown down, and 0 is raised to 1: with 2300 ms elapsed,
     * (5000-2300)/1000 = 2 seconds; at 4500 ms it gives 0, which is shown as 1. Exactly 5000 ms
     * elapsed is still refused, because the test is strictly greater than.
     */
    protected boolean canSend() {
        long newTime = System.currentTimeMillis();
        if (newTime - lastSendMsg > SEND_MSG_INTERVAL) {
            lastSendMsg = System.currentTimeMillis();
            return true;
        } else {
            //倒计时提示
            long timeLeft = (SEND_MSG_INTERVAL - System.currentTimeMillis() + lastSendMsg) / 1000;
            if (timeLeft <= 0) {
                timeLeft = 1;
            }
            BigLiveToast.showToast(timeLeft + "秒后才能再次发言", true);
            return false;
        }
    }

    /**
     * Receives the raw field text only after canSend has passed.
     */
    protected abstract void sendMsg(String msg);


    /**
     * Same as the five-argument form with an empty evenNum.
     */
    public void addMessage(String name, int sendFlag, String msgBody, String msgShowId) {
        addMessage(name, sendFlag, msgBody, msgShowId, "");
    }

    @Override
    public void addMessage(LiveMessageEntity liveMessageEntity) {

    }

    @Override
    public void addMessage(String name, int sendFlag, String msgBody) {
        
    }

    /**
     * For sendFlag 0 the entity is built on the calling thread and stamped with the student's
     * title id; other flags are built later on the pool.
     */
    public void addMessage(String name, int sendFlag, String msgBody, String msgShowId, String evenNum) {
        LiveBackMessageEntity entity = null;
        if (sendFlag == 0) {
            entity = buildMsgEntity(name, sendFlag, msgBody, msgShowId, evenNum, "");
            entity.setNewTitleId(NewTitleUtil.getStudentTitleId(mContext) + "");
            titleId = NewTitleUtil.getStudentTitleId(mContext) + "";
            addMessage(name, sendFlag, msgBody, msgShowId, evenNum, "", entity);
        } else {
            addMessage(name, sendFlag, msgBody, msgShowId, evenNum, "", null);
        }

    }

    /**
     * Pre-built entities skip building and setFrom; entities built here get from set only for
     * flags 0 and 3.
     */
    public void addMessage(final String name, final int sendFlag, final String msgBody, final String msgShowId, final String evenNum, final String nickName, LiveBackMessageEntity liveMessageEntity) {
        if (pool.isShutdown()) {
            return;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                // Copied to a local because the lambda-captured parameter cannot be reassigned.
                LiveBackMessageEntity msgEntity = liveMessageEntity;
                if (msgEntity == null) {
                    msgEntity = buildMsgEntity(name, sendFlag, msgBody, msgShowId, evenNum, nickName);
                    if (sendFlag == 0) {
                        msgEntity.setFrom(0);
                    } else if (sendFlag == 3) {
                        msgEntity.setFrom(3);
                    }
                }

                if (msgEntity != null) {
                    if (sendFlag == 0) {
                        // titleId is a shared field written from pool threads, so messages with
                        // other flags take whichever value was written last.
                        titleId = NewTitleUtil.getStudentTitleId(mContext) + "";
                    }
                    msgEntity.setNewTitleId(titleId);

                    final LiveBackMessageEntity finalMsgEntity = msgEntity;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // An entity the subclass filters is only redisplayed, never appended,
                            // so the list does not grow.
                            if (filterMsg(finalMsgEntity)) {
                                /**
                                 * 同一个人
                                 */
                                logger.d( "BigLiveBaseMsgPager 更新聊天列表信息哦");
                                displayMsg(finalMsgEntity);
                            } else {
                                if (liveMessageEntities.size() > MAX_MSG_COUNT) {
                                    liveMessageEntities.remove(0);
                                }
                                liveMessageEntities.add(finalMsgEntity);
                                displayMsg(finalMsgEntity);

                            }

                        }
                    });
                } else {
                    Log.e("BaseLiveMsgPager", "====>addMsg msgEntity is null");
                }

            }
        });

    }

    /**
     * Returns null in this base class.
     */
    public ILiveMsgPager getMessagePager() {
        return null;
    }

    /**
     * The default false makes the keyboard listener always re-margin the input.
     */
    protected boolean isSwitchToPanel() {
        return false;
    }

    @Override
    public void autoHideLiveMessage(boolean autoHide) {

    }

    @Override
    public void autoDisableLiveMessage(boolean autoDisable) {

    }

    @Override
    public boolean isDisableLiveMessage() {
        return false;
    }

    @Override
    public void config(Param param) {

    }

    @Override
    public void moveMsgLayout(int direction, int offsetSize) {

    }

    @Override
    public void setMsgLayoutVisibility(int visibility) {

    }

    /**
     * A no-op here; subclasses track panel mode through this and isSwitchToPanel.
     */
    protected void setSwitchToPanel(boolean switchToPanel) {

    }

    public void isSendChatMsgToOtherPlugin(MessageConfig config) {
    }

    /**
     * Cleans the text with chatSendContentDeal, then turns emoji codes into a spannable sized by
     * getMsgSize. The flag is stored as text in type, and msgShowId is stored as the head image.
     */
    protected LiveBackMessageEntity buildMsgEntity(String name, int sendFlag, String msgBody, String msgShowId, String evenNum, String nickName) {
        msgBody = XesRegexUtils.chatSendContentDeal(msgBody);
        SpannableStringBuilder spannableString = LiveMessageEmojiParser.convertToHtml(msgBody, mContext, getMsgSize());
        LiveBackMessageEntity msgEntity = new LiveBackMessageEntity();
        msgEntity.setSender(name);
        msgEntity.setType(sendFlag + "");
        msgEntity.setText(spannableString);
        msgEntity.setHeadImg(msgShowId);
        msgEntity.setEvenNum(evenNum);

        return msgEntity;
    }

    /**
     * Computed once from the screen: width 1920 gives 1920*320/1280 = 480, and 480/13 = 36; with
     * density 3 the floor is 36, so the result is 36. Width 1280 with density 2 gives 24 either
     * way.
     */
    protected int getMsgSize() {
        if (messageSize == 0) {
            messageSize= (int) (XesScreenUtils.getScreenWidth() * 320.0f / 1280);
            messageSize = Math.max((int) (XesScreenUtils.getScreenDensity() * 12), messageSize / 13);
        }
        return messageSize;
    }


    /**
     * Returns false by default, so every message is stored in the list.
     */
    protected boolean filterMsg(LiveBackMessageEntity liveMessageEntity) {
        return false;
    }

    protected void displayMsg(LiveBackMessageEntity liveMessageEntity) {

    }

    /**
     * 隐藏输入框
     */
    protected void hideInput() {
        // Closes the soft keyboard along with the input row and blank overlay, then the emoji
        // panel; the visibility checks make repeated calls harmless.
        if (rlMessageContent.getVisibility() != View.GONE) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0);
            rlMessageContent.setVisibility(View.GONE);
            viewBlank.setVisibility(View.GONE);
        }

        if (switchFSPanelLinearLayout.getVisibility() != View.GONE) {
            switchFSPanelLinearLayout.setVisibility(View.GONE);
        }

    }

    /**
     * For 12 characters, the text is "(12/40)" with a red span over indices 1 to 3, covering just
     * the "12", and the send button is enabled. At 0 characters the text is grey and the button is
     * disabled.
     */
    protected void updateInputwrodsNum(int wordsCount) {
        String count = "" + wordsCount;
        String strCount = "(" + count + "/" + MAX_INPUT_LEN + ")";
        SpannableString spannableString = new SpannableString(strCount);
        if (wordsCount > 0) {
            tvInputCount.setTextColor(0xFF5B4837);
            spannableString.setSpan(new ForegroundColorSpan(0xFFEB002A), 1, 1 + count.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvInputCount.setText(spannableString);
            btMessageSend.setEnabled(true);
        } else {
            tvInputCount.setTextColor(0xFFADB4BE);
            tvInputCount.setText(strCount);
            btMessageSend.setEnabled(false);
        }
    }

    /**
     * Returns null when no achievement provider or state is available; otherwise returns the label
     * as a string.
     */
    protected String getRightLabel() {
        IAchievementAction iAchievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
        if (iAchievementAction != null) {
            AchievementEntity state = iAchievementAction.getAchieveState();
            if (state != null) {
                return "" + state.getRightLabel();
            }

        }
        return null;
    }

    /**
     * Integer form of getRightLabel, returning 0 where that one returns null.
     */
    protected int getRightLabelInt() {
        IAchievementAction iAchievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
        if (iAchievementAction != null) {
            AchievementEntity state = iAchievementAction.getAchieveState();
            if (state != null) {
                return state.getRightLabel();
            }

        }
        return 0;
    }

    /**
     * Needs at least two entries: [0] is the text-mode icon and [1] is the panel-mode icon.
     */
    protected abstract int[] getMsgExpressRes();

    @Override
    public void setFutureVideoOpen(boolean open) {

    }
}
