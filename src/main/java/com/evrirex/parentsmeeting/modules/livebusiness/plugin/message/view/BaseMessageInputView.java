/*
 * Builds the chat input bar of a live plugin: it wires the send button, the text box, the
 * expression panel and the soft keyboard, checks typed text and sends it. The constructor stores
 * the provider and starts watching its chat status, then attaches the listeners. The keyboard
 * hooks are attached 10 ms later on the main handler. Text leaves through sendMsg or the
 * Enter/send key and reaches sendIRCMsg. That method checks the latest chat status and hands the
 * text to either the SendMsg callback or the provider. onDestroy removes the status observer and
 * detaches the keyboard listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.live.bean.LiveRegionType;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver.ChatMessageDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiLengthFilter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.ChatStatusEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveExPressionEditData;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IInputMessageAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMsgProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.log.ChatLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.viewmodel.StatusData;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.NewTitleUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.VerticalImageSpan;
import com.evrirex.parentsmeeting.widget.expressionView.ExpressionView;
import com.evrirex.parentsmeeting.widget.expressionView.adapter.ExpressionListAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply hideInput and the two expression icons; the protected view fields are read
 * here but never assigned in this class, so they must be bound before initListener runs.
 */
public abstract class BaseMessageInputView extends BaseLivePluginView implements IInputMessageAction {

    /**
     * Key passed to getAnchorPointViewRect when the bar is laid out outside the full-cover state;
     * changed through setmRegion.
     */
    @LiveRegionType
    protected String mRegion;
    protected EditText mEtContent;
    protected ImageView mIvExpress;
    protected Button mBtnSend;
    protected View viewBlank;
    protected KPSwitchFSPanelLinearLayout switchFSPanelLinearLayout;
    protected ImageView ivExpressionCancle;
    protected TextView tvInputCount;
    protected View rlMessageContent;
    protected IMsgProvider mProvider;
    protected ExpressionView mExpressionView;
    protected KeyboardUtil.OnKeyboardShowingListener keyboardShowingListener;

    /**
     * Mirrors the last value reported by the keyboard listener attached in initKeyBoard.
     */
    protected boolean keyboardShowing = false;
    /**
     * Kept so onDestroy can detach the same listener that KeyboardUtil.attach returned.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardLayoutListener;

    /**
     * The provider is set first so mProvider, mChatStatus and dataObserver exist before any
     * listener can fire; initListener then dereferences mBtnSend and mEtContent without null
     * checks.
     */
    public BaseMessageInputView(@NonNull Context context, IMsgProvider provider) {
        super(context);
        this.setMsgProvider(provider);
        this.initListener();
    }

    @Override
    public void initData() {
        super.initData();
    }

    protected void initListener() {
        mBtnSend.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                sendMsg();
            }
        });

        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including the setText("") after a send, so the counter
                // resets and the send button is disabled again.
                updateInputwrodsNum(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEtContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Claims both the IME send action and the Enter key; sending happens only on key
                // down or when no KeyEvent comes with the action, so a down/up pair sends once.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        senMsgByActionSend();
                    }
                    return true;
                }
                return false;
            }
        });

        if (ivExpressionCancle != null) {
            ivExpressionCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Simulates a delete key press so the EditText removes the character or emoji
                    // span before the cursor through its own key handling.
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                    mEtContent.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        if (viewBlank != null) {
            viewBlank.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideInput();
                    // Returning false lets the touch continue to other handlers after the input is
                    // hidden.
                    return false;
                }
            });
        }
        initKeyBoard();
    }

    protected void initKeyBoard() {
        // Attaching needs mContext to be an Activity; the 10 ms post delays it until after
        // construction returns.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mKeyboardLayoutListener = KeyboardUtil.attach((Activity) mContext, switchFSPanelLinearLayout, new KeyboardUtil.OnKeyboardShowingListener() {
                    @Override
                    public void onKeyboardShowing(boolean isShowing) {
                        // Layout is adjusted before keyboardShowing is updated, so
                        // relayoutInputView still sees the old flag value.
                        relayoutInputView(isShowing, true);
                        keyboardShowing = isShowing;
                        if (keyboardShowing && mIvExpress != null) {
                            mIvExpress.setImageResource(getMsgExpressRes()[0]);
                        }
                    }
                });
                // Toggles between the emoji panel and the keyboard; icon index 1 marks the panel
                // as shown and index 0 marks the keyboard.
                KPSwitchConflictUtil.attach(switchFSPanelLinearLayout, mIvExpress, mEtContent,
                        new KPSwitchConflictUtil.SwitchClickListener() {
                            @Override
                            public void onClickSwitch(boolean switchToPanel) {
                                if (switchToPanel) {
                                    uploadEmojiLog();
                                    relayoutInputView(switchToPanel, true);
                                    if (mIvExpress != null) {
                                        mIvExpress.setImageResource(getMsgExpressRes()[1]);
                                    }
                                    // Focus is dropped while the panel is shown and requested
                                    // again when switching back to the keyboard.
                                    mEtContent.clearFocus();
                                } else {
                                    if (mIvExpress != null) {
                                        mIvExpress.setImageResource(getMsgExpressRes()[0]);
                                    }
                                    mEtContent.requestFocus();
                                }
                            }

                        });
            }
        }, 10);
    }

    /**
     * Must return at least two resource ids: index 0 for the keyboard state, index 1 for the panel
     * state.
     */
    protected abstract int[] getMsgExpressRes();

    /**
     * With coverAll or a visible panel the bar is pinned with zero margins; otherwise margins come
     * from the region anchor rect against the "all" rect. Example: all (0,0,1080,1920) and region
     * (100,0,700,1800) give left 100, right 380, bottom 120. If the panel is INVISIBLE and
     * coverAll is false, neither branch runs and margins stay as they are.
     */
    protected void relayoutInputView(boolean coverAll, boolean animation) {
        ConstraintLayout.LayoutParams layoutParam = (ConstraintLayout.LayoutParams) rlMessageContent.getLayoutParams();
        Rect rect = mProvider.getAnchorPointViewRect(mRegion);
        Rect rectAll = mProvider.getAnchorPointViewRect("all");
        int left = layoutParam.leftMargin;
        int right = layoutParam.rightMargin;
        int bottom = layoutParam.bottomMargin;
        if ((coverAll || switchFSPanelLinearLayout.getVisibility() == View.VISIBLE)) {
            // Params are set again only when a margin is nonzero, so no new layout pass is
            // requested when the bar is already pinned.
            if (left != 0 || right != 0 || bottom != 0) {
                layoutParam.leftMargin = 0;
                layoutParam.rightMargin = 0;
                layoutParam.bottomMargin = 0;
                rlMessageContent.setLayoutParams(layoutParam);
            }
        } else if (!coverAll && switchFSPanelLinearLayout.getVisibility() == View.GONE) {
            layoutParam.leftMargin = rect.left;
            layoutParam.rightMargin = rectAll.right - rect.right;
            layoutParam.bottomMargin = rectAll.bottom - rect.bottom;
            rlMessageContent.setLayoutParams(layoutParam);
        }
    }

    public void initExpressionView() {
        // The limit of 40 matches the "/40" shown by updateInputwrodsNum and the check in
        // clickGridItem.
        mEtContent.setFilters(new InputFilter[]{new EmojiLengthFilter(40)});
        mExpressionView = new ExpressionView(mContext, findViewById(R.id.layout_live_business_chat_expression),
                mEtContent, new LiveExPressionEditData()) {

            @Override
            public void clickGridItem(int group, int child, String key, int type, String txt,
                                      int pageNum, int pagePos) {
                Bitmap bitmap = EmojiHelper.getImageBitmap(key);
                if (bitmap != null) {
                    // The emoji bitmap is scaled to 1.5 times the text size, e.g. 40 px text gives
                    // a 60 by 60 image, and the span covers the whole placeholder text.
                    VerticalImageSpan dr = new VerticalImageSpan(mContext, Bitmap.createScaledBitmap(bitmap, (int) (mEtContent.getTextSize() * 1.5), (int) (mEtContent.getTextSize() * 1.5), true));
                    SpannableString spannableString = new SpannableString(txt);
                    spannableString.setSpan(dr, 0, txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Length is counted with EmojiHelper before inserting at the cursor; at 40 or
                    // more the tap is ignored.
                    if (EmojiHelper.getTextLength(mEtContent.getText()) < 40) {
                        mEtContent.getEditableText().insert(mEtContent.getSelectionStart(), spannableString);
                    }
                }
            }
        };

        ExpressionListAdapter adapter = new ExpressionListAdapter(mContext,
                mExpressionView.getExpressionAllInfoList(), mExpressionView);
        // Pages are loaded into the adapter before the pager is notified and the view is shown.
        mExpressionView.loadPagerData(adapter);
        mExpressionView.getExpressionViewPagerAdapter().notifyDataSetChanged();
        mExpressionView.show();
    }

    protected void setMsgProvider(IMsgProvider provider) {
        this.mProvider = provider;
        this.dataObserver = new Observer<StatusData<ChatStatusEntity>>() {
            @Override
            public void onChanged(StatusData<ChatStatusEntity> statusData) {
                // mChatStatus is replaced on each emission, so later send checks read the newest
                // status.
                mChatStatus = statusData.getData();
                //答题状态变化且不为0时，隐藏输入框
                if (statusData.getType() == 3 && mChatStatus.getAnswerQuestionStatus() != 0) {
                    hideInput();
                }
            }
        };
        // Seeds mChatStatus right away so sendIRCMsg has a value before the first emission;
        // observe requires mContext to be a LifecycleOwner.
        mChatStatus = provider.getChatStatus().getStatus();
        provider.getChatStatus().chatStatus.observe((LifecycleOwner) mContext, dataObserver);
    }

    /**
     * Chooses the playback branch in sendMsg instead of sendIRCMsg.
     */
    public void setIsFutureVideoPlay(boolean isFutureVideoPlay) {
        this.isFutureVideoPlay = isFutureVideoPlay;
    }

    /**
     * Held in a field so onDestroy can remove the same observer instance.
     */
    protected Observer<StatusData<ChatStatusEntity>> dataObserver;

    protected abstract void hideInput();

    /**
     * Builds "(n/40)" and colors only the digits. Example: 12 gives "(12/40)" with the span on
     * indexes 1 to 3 covering "12". Zero gives plain "(0/40)" in the initial color and disables
     * send.
     */
    protected void updateInputwrodsNum(CharSequence s) {
        int textLength = EmojiHelper.getTextLength(s);
        String numW = textLength + "";
        StringBuilder builder = new StringBuilder();
        builder.append("(");
        builder.append(numW);
        builder.append("/");
        builder.append(40);
        builder.append(")");
        SpannableString spannableString = new SpannableString(builder.toString());
        if (textLength > 0) {
            tvInputCount.setTextColor(mNumColor);
            spannableString.setSpan(new ForegroundColorSpan(mCurNumColor), 1, numW.length() + 1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvInputCount.setText(spannableString);
            mBtnSend.setEnabled(true);
        } else {
            tvInputCount.setTextColor(mInitNumColor);
            tvInputCount.setText(builder.toString());
            mBtnSend.setEnabled(false);
        }
    }

    /**
     * The keyboard path calls sendIRCMsg directly, so it skips the send log and the playback
     * branch in sendMsg.
     */
    private void senMsgByActionSend() {
        if (mEtContent != null) {
            sendIRCMsg(mEtContent.getText().toString());
        }
    }

    public void setSendMsg(SendMsg sendMsg) {
        this.sendMsg = sendMsg;
    }

    /**
     * Optional consumer; when set, sendIRCMsg sends through it instead of the provider.
     */
    private SendMsg sendMsg;
    protected ChatStatusEntity mChatStatus;
    /** 输入字数统计 文本颜色 */
    protected int mNumColor = 0xFF5B4837;
    /**
     * Color of the digit span when text is present.
     */
    protected int mCurNumColor = 0xFFEB002A;
    /**
     * Counter color when the box is empty.
     */
    protected int mInitNumColor = 0xFFADB4BE;

    private boolean isFutureVideoPlay = false;

    protected void sendMsg() {
        if (mEtContent != null) {
            String chatText = mEtContent.getText().toString();
            if (mProvider != null) {
                // The text is logged before either send branch runs, even if sendIRCMsg later
                // rejects it.
                ChatLog.sendMessage(mProvider.getDLogger(), chatText);
            }
            if (isFutureVideoPlay) {//如果是视频回放，就用这种方式
                PluginEventData pluginEventData = new PluginEventData(BaseMessageInputView.this.getClass(), "");
                pluginEventData.putString("message", chatText);
                // In playback the text is published on the plugin event bus, then cleared and
                // hidden with no chat-status checks.
                PluginEventBus.onEvent("playTheVideoSendDanmu", pluginEventData);
                mEtContent.setText("");
                hideInput();
            } else {
                sendIRCMsg(chatText);
            }
        }
    }

    /**
     * 发送弹幕IRC消息
     */
    protected boolean sendIRCMsg(String msg) {
        // Checks run in order: blank text, muted user, chat open for the current mode, then a
        // 5-second throttle; the first failure returns false.
        boolean send = false;
        if (XesStringUtils.isSpace(msg)) {
            // Blank text produces a local notice added through the provider, not a sent message.
            mProvider.addMessage("", 3,
                    buildLocalMsg("系统通知", "请输入有效信息！"));
            return false;
        }
        if (mChatStatus.isDisable()) {// 如果被禁止发言
            BigLiveToast.showToast("你已被禁言!", true);
            return false;
        }
        String currentMode = "";
        // Only a ChatMessageDriver provider supplies a mode; other providers are checked with an
        // empty mode.
        if (mProvider instanceof ChatMessageDriver) {
            currentMode = ((ChatMessageDriver) mProvider).getCurrentMode();
        }
        if (mChatStatus.isOpenChat(currentMode)) {
            long lastSendTime = mChatStatus.getLastSendTime();
            if (System.currentTimeMillis() - lastSendTime > 5000) {// 距上次发言超过5秒

                // When the answer status is 3 the text is also published as an event, in addition
                // to the normal send below.
                if (mChatStatus.getAnswerQuestionStatus() == 3) {
                    PluginEventData pluginEventData = new PluginEventData(BaseMessageInputView.this.getClass(), "");
                    pluginEventData.putString("message", msg);
                    PluginEventBus.onEvent("getSendChatMessage", pluginEventData);
                }
                Map<String, String> extraMsg = buildIRCExtraMsg();
                if (sendMsg != null) {
                    // With the callback, send is reported as true without any result from the
                    // callback.
                    sendMsg.sendMessage(msg, getChatName(), extraMsg);
                    send = true;
                } else {
                    send = mProvider.sendMessage(msg, getChatName(), extraMsg);
                }
                // The throttle time is updated after every attempt past the checks, even when the
                // provider returned false.
                mProvider.getChatStatus().updateLastSendTime(System.currentTimeMillis());
                mEtContent.setText("");
                // 隐藏输入框.
                hideInput();
            } else {
                // Remaining wait in whole seconds, rounded down. Example: 1200 ms since the last
                // send gives 3800 / 1000 = 3. At 4500 ms it gives 0, which is shown as 1.
                long time = (5000 - System.currentTimeMillis() + lastSendTime) / 1000;
                if (time <= 0) {
                    time = 1;
                }
                BigLiveToast.showToast(time + "秒后才能再次发言", true);
            }
        } else {
            // Reached when isOpenChat is false for the current mode; no throttle time is recorded.
            BigLiveToast.showToast("老师未开启聊天", true);
        }
        return send;
    }

    /**
     * 发送IRC扩展属性
     */
    protected Map<String, String> buildIRCExtraMsg() {
        // Stays null when no extra attribute applies, and a null map can be returned to the send
        // calls.
        Map<String, String> msg = null;
        int rightLabel = mChatStatus.getRightLabel();
        if (rightLabel > 0) {
            msg = new HashMap<>();
            msg.put("evenexc", String.valueOf(rightLabel));
        }
        // The id is turned into a string first, so the "-1" comparison works on its text form.
        String titleId = String.valueOf(NewTitleUtil.getStudentTitleId(mContext));
        if (!TextUtils.isEmpty(titleId) && !TextUtils.equals(titleId, "-1")) {
            if (msg == null) {
                msg = new HashMap<>();
            }
            msg.put("titleId", titleId);
        }
        msg = addGroupId(msg);
        return msg;
    }

    protected Map<String, String> addGroupId(Map<String, String> msg) {
        // A group id is added only when the filter type is 2 and the provider's id is non-empty;
        // the map is created only then if still null.
        if (mProvider.getGroupId() != null && mChatStatus.getFilterType() == 2) {
            if (!TextUtils.isEmpty(mProvider.getGroupId())) {
                if (msg == null) {
                    msg = new HashMap<>();
                }
                msg.put("groupId", mProvider.getGroupId());
            }
        }
        return msg;
    }

    protected String getChatName() {
        return mChatStatus.getChatName();
    }

    /**
     * 生成本地的消息
     */
    protected JSONObject buildLocalMsg(String name, String msg) {
        // The name key is left out when the name is empty; a JSONException is only printed and a
        // partial object is returned.
        JSONObject localMsg = new JSONObject();
        try {
            localMsg.put("msg", msg);
            if (!XesStringUtils.isEmpty(name)) {
                localMsg.put("name", name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return localMsg;
    }

    @Override
    public CharSequence getInputText() {
        // Returns an empty string if the EditText is not bound.
        if (mEtContent != null) {
            return mEtContent.getText();
        }
        return "";
    }

    @Override
    public void setInputText(CharSequence charSequence) {
        if (mEtContent != null) {
            mEtContent.setText(charSequence);
        }
    }

    /**
     * 改变位置标志
     */
    public void setmRegion(String region) {
        // Takes effect at the next relayoutInputView call that uses the region rect.
        mRegion = region;
    }

    /**
     * 点击表情统计
     */
    protected void uploadEmojiLog() {
        // Only logs when a provider is present, since the logger comes from it.
        if (mProvider != null) {
            //点击了表情框
            ChatLog.emoji(mProvider.getDLogger());
        }
    }

    /**
     * 点击输入框统计
     */
    protected void uploadInputBoxClick() {
        if (mProvider != null) {
            //点击输入框
            ChatLog.InputBox(mProvider.getDLogger());
        }
    }

    @Override
    public void onDestroy() {
        // Removing the observer stops status updates from reaching this view after destroy.
        if (mProvider != null) {
            if (dataObserver != null) {
                mProvider.getChatStatus().chatStatus.removeObserver(dataObserver);
            }
        }
        if (mKeyboardLayoutListener != null) {
            // Uses the same Activity cast as attach; the field is cleared so a second onDestroy
            // does not detach again.
            KeyboardUtil.detach((Activity) mContext, mKeyboardLayoutListener);
            mKeyboardLayoutListener = null;
        }
    }

    private int mSkinType;

}
