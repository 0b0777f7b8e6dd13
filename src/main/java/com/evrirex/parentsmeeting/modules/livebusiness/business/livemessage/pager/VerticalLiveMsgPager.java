/*
 * Drives the chat overlay of a live room in portrait and landscape: a newest-first message list
 * with a height cap, a rotating notice banner, an input row with an emoji panel and preset hot
 * words, and a bottom gap whose height follows the keyboard. Incoming chat, private JSON, system
 * notices and the user's own sends mostly end in addMessage or an inline copy of it. That code
 * appends to mLiveMsgList on the main thread and notifies position 0, while an adapter observer
 * scrolls to the newest item only when isInBottom is set. Touch, scroll and the new-message badge
 * keep isInBottom and mNewMsgCount in step, and sends are throttled to one per five seconds
 * through lastSendMsg. The constructor runs initView, then initData, initListener and
 * initCommonWord, and each later step uses views and sizes set by the earlier ones.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.ForumInteractionEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.event.VisibleEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.VerticalHotWordAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.VerticalHotWordHolder;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.adapter.VerticalLiveMsgAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.RotationTextView;
import com.evrirex.parentsmeeting.modules.livevideo.business.BaseLiveMessagePager;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.message.config.LiveMessageConfig;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.ScrollSpeedLinearLayoutManger;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.VerticalLiveMsgRecycelView;
import com.evrirex.ui.adapter.CommonAdapter;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the callbacks of BaseLiveMessagePager. The many empty overrides (joins, quits, user lists,
 * kicks, barrage switches, teacher mode, voice notices, setAtList) mean those events have no
 * effect on this pager, and getMessageAdapter returns null.
 */
public class VerticalLiveMsgPager extends BaseLiveMessagePager {
    /**
     * 消息:输入框
     */
    private LinearLayout llMessageInput;

    /**
     * 消息:消息recycleview
     */
    private VerticalLiveMsgRecycelView rvMessage;

    /**
     * 轮询消息
     */
    private RotationTextView mRotationTextView;

    /**
     * 消息:底部黑色空隙占位
     */
    private View vGap;

    /**
     * 消息:编辑框所在边框
     */
    private RelativeLayout rlMessageContent;

    /**
     * 消息:表情键盘
     */
    private KPSwitchFSPanelLinearLayout switchFSPanelLinearLayout;

    /**
     * 消息:表情按钮
     */
    private Button btMessageExpress;

    /**
     * 消息:预设热词列表
     */
    private RecyclerView rvHost;

    /**
     * 消息:新消息到来时的提示
     */
    private TextView tvNewMsg;

    /**
     * 消息:发送按钮
     */
    private TextView tvSend;

    /**
     * 消息:发送字数提示
     */
    private TextView tvInputCount;

    /**
     * 消息列表:消息适配
     */
    VerticalLiveMsgAdapter mMsgAdapter;

    /**
     * 消息列表:消息布局管理器
     */
    private ScrollSpeedLinearLayoutManger layoutManager;

    /**
     * 消息:聊天内容的字体大小
     */
    private int messageSize = 0;

    /**
     * 上一次发送消息的时间,用于控制聊天速度
     */
    private long lastSendMsg;

    /**
     * 全局变量:聊天列表
     */
    private ArrayList<LiveMessageEntity> mLiveMsgList = new ArrayList<>();

    /**
     * 聊天文字的倒计时tag
     */
    private String COUNT_TAG_MSG = "msg";

    /**
     * 聊天中的用户名
     */
    private String chatNameStr = "";

    /**
     * 是否用户主动处在底部
     */
    private boolean isInBottom = true;

    /**
     * 最大列表展示长度200
     */
    private final int MAX_DATA_COUNT = 200;

    /**
     * 监听输入法键盘显示隐藏
     */
    private KeyboardUtil.OnKeyboardShowingListener keyboardShowingListener;
    /**
     * Global layout listener returned by KeyboardUtil.attach in initListener. It is kept only so
     * onDestroy can detach it from the activity; onDestroy then nulls it, so a second onDestroy
     * skips the detach.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardLayoutListener;

    /**
     * 新消息计数
     */
    private int mNewMsgCount;
    /**
     * Orientation flag owned by the caller and read with get() at each use, so landscape decisions
     * always follow the caller's current value.
     */
    private AtomicBoolean mIsLand;

    /**
     * 默认热词
     */
    private String[] mHotwordCmd = new String[]{"[e]em_1[e]", "1", "666", "2", "[e]em_16[e]", "[e]em_11[e]"};

    /**
     * 是否第一次连接聊天服务
     */
    private boolean isFirstConnect = true;
    /**
     * Animator for the bottom gap height. It is cancelled before a replacement starts and again in
     * onDestroy.
     */
    private ValueAnimator moveAnim;
    /**
     * Resting gap height in pixels, taken from the vertical_msg_gap dimension. It is the gap
     * target when the H5 keyboard closes, and it is added to the keyboard height when the keyboard
     * opens.
     */
    private int mGapHeight;
    /**
     * Animator for the chat list height in landscape. It is replaced and cancelled the same way as
     * moveAnim.
     */
    private ValueAnimator heightAnim;
    /**
     * True while the H5 page reports a positive keyboard inset. updateMessageViewSize then picks
     * the landscape minimum height instead of the maximum.
     */
    private boolean isShowGap;

    /**
     * 聊天列表的最大显示高度(屏幕高度的0.3)
     */
    private int mOneThirdScreenHeight = 0;

    /**
     * 横屏最大高度
     */
    private int mHorizontalMaxHeight = 0;

    /**
     * 横屏最小高度
     */
    private int mHorizontalMinHeight = 0;

    /**
     * Current height-cap layout listener of the chat list
     */
    private View.OnLayoutChangeListener msgLayoutListener;

    /**
     * mIsLand must be set before initView, because changeLandAndPort reads it there. Emoji keys
     * em_18 and em_19 are remapped in the static LiveMessageEmojiParser map to this pager's
     * drawables, so every parser user in the process renders them this way until onDestroy puts
     * the livevideo drawables back.
     */
    public VerticalLiveMsgPager(@NonNull Context context, KeyboardUtil.OnKeyboardShowingListener keyboardShowingListener, AtomicBoolean isLand) {
        super(context, false);
        this.keyboardShowingListener = keyboardShowingListener;
        this.mIsLand = isLand;
        this.mView = initView();
        LiveMessageEmojiParser.map.put("[e]em_18[e]", R.drawable.vertical_emoji_heart);
        LiveMessageEmojiParser.map.put("[e]em_19[e]", R.drawable.vertical_emoji_sml);
        initData();
        initListener();
        initCommonWord();
    }


    /**
     * mGapHeight and the screen-based heights are read before initMsgRcyclView, because its layout
     * listener compares the list height against mOneThirdScreenHeight.
     */
    @Override
    public void initData() {
        super.initData();
        mGapHeight = (int) mContext.getResources().getDimension(R.dimen.vertical_msg_gap);
        updateHeightValue();
        showExpressionView(true);
        initMsgRcyclView();
    }

    /**
     * Only binds views and applies the orientation layout; no listeners are set here, so the views
     * do nothing until initListener runs. The rest of the class treats adapter position 0 as the
     * newest message: inserts notify position 0, and jumping to the latest scrolls there.
     */
    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.live_business_vertical_msglayout, null);
        llMessageInput = mView.findViewById(R.id.ll_livebusiness_msg_input);
        rvMessage = mView.findViewById(R.id.rv_livebusiness_vertical_msg);
        mRotationTextView = mView.findViewById(R.id.rv_livebusiness_vertical_msg_rotation);
        layoutManager = new ScrollSpeedLinearLayoutManger(mContext, LinearLayoutManager.VERTICAL, true);
        rvMessage.setLayoutManager(layoutManager);
        switchFSPanelLinearLayout = mView.findViewById(R.id.rl_livebusiness_message_panelroot);
        rlMessageContent = mView.findViewById(R.id.rl_livebusiness_message_content2);
        etMessageContent = mView.findViewById(R.id.et_livebusiness_message_content);
        btMessageExpress = mView.findViewById(R.id.bt_livebusiness_message_express);
        rvHost = mView.findViewById(R.id.rv_livebusiness_hot_message);
        tvNewMsg = mView.findViewById(R.id.tv_livebusiness_vertical_new_msg);
        tvSend = mView.findViewById(R.id.tv_livebusiness_message_send);
        vGap = mView.findViewById(R.id.v_ivebusiness_vertical_gap);
        changeLandAndPort(mIsLand.get());
        return mView;
    }

    /**
     * Heights are recomputed from the new display size before the list is resized.
     * updateMessageViewSize decides by mIsLand, while changeLandAndPort decides by the orientation
     * carried in newConfig.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateHeightValue();
        updateMessageViewSize();
        boolean isLand = false;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLand = true;
        }
        changeLandAndPort(isLand);
    }

    /**
     * 竖屏与横屏的展示内容不同
     *
     * @param isLand
     */
    private void changeLandAndPort(boolean isLand) {
        RelativeLayout.LayoutParams vgParams = (RelativeLayout.LayoutParams) vGap.getLayoutParams();
        RelativeLayout.LayoutParams rvParams = (RelativeLayout.LayoutParams) rvMessage.getLayoutParams();
        RelativeLayout.LayoutParams rotationParams = (RelativeLayout.LayoutParams) mRotationTextView.getLayoutParams();
        // In landscape the gap is pinned to the parent bottom, independent of the input row; in
        // portrait it is anchored above the input row. Removing the opposite rule first keeps both
        // anchors from being applied together.
        if (isLand) {
            vgParams.removeRule(RelativeLayout.ABOVE);
            vgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rvParams.leftMargin = XesDensityUtils.dp2px(12);
            rotationParams.leftMargin = XesDensityUtils.dp2px(12);
            rlMessageContent.setPadding(XesDensityUtils.dp2px(28), 0, XesDensityUtils.dp2px(36), 0);
            rvHost.setPadding(XesDensityUtils.dp2px(32), 0, XesDensityUtils.dp2px(32), 0);
        } else {
            vgParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            vgParams.addRule(RelativeLayout.ABOVE, R.id.ll_livebusiness_msg_input);
            rvParams.leftMargin = XesDensityUtils.dp2px(8);
            rotationParams.leftMargin = XesDensityUtils.dp2px(12);
            rlMessageContent.setPadding(0, 0, 0, 0);
            rvHost.setPadding(0, 0, 0, 0);
        }
        // Only vGap's params are reapplied through LayoutParamsUtil; the margins on rvParams and
        // rotationParams are changed in place on the views' own param objects.
        LayoutParamsUtil.setViewLayoutParams(vGap, vgParams);
    }

    /**
     * 更新可用屏幕高度值
     */
    private void updateHeightValue() {
        // The display size is read through the activity's window manager, so mContext must be an
        // Activity or the cast fails. Example with a 2000 px display height: list cap 600,
        // landscape max 500, landscape min 320.
        Point point = new Point();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getSize(point);
        mOneThirdScreenHeight = (int) (point.y * 0.3d);
        mHorizontalMaxHeight = (int) (point.y * 0.25d);
        mHorizontalMinHeight = (int) (point.y * 0.16d);
    }

    @Override
    public void initListener() {
        super.initListener();
        //根据手势判断是否处在底部
        rvMessage.setOnTouchListener(new View.OnTouchListener() {
            float startY = 0, endY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isInBottom = false;
                    startY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    endY = event.getY();
                    // startY - endY < 0 means the finger ended lower than it started. Only the
                    // other direction can restore isInBottom, and only when item 0, the newest, is
                    // fully visible. The badge is not hidden here; the scroll listener hides it
                    // when scrolling stops.
                    if (startY - endY < 0) {
                        //上推
                    } else {
                        //下拉
                        LinearLayoutManager layoutManager = (LinearLayoutManager) rvMessage.getLayoutManager();
                        if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                            isInBottom = true;
                            mNewMsgCount = 0;
                        }
                    }
                }
                return false;
            }
        });

        // When scrolling settles, the bottom state depends only on whether item 0 is fully
        // visible. Reaching it clears the unread count and hides the badge, which is how a manual
        // scroll back down dismisses the badge.
        rvMessage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                                    linearLayoutManager.findFirstCompletelyVisibleItemPosition() != 0) {
                        isInBottom = false;
                    } else {
                        //底部
                        isInBottom = true;
                        mNewMsgCount = 0;
                        tvNewMsg.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Tapping the badge jumps straight to the newest message without animation and resets the
        // unread state.
        tvNewMsg.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                rvMessage.scrollToPosition(0);
                isInBottom = true;
                mNewMsgCount = 0;
                tvNewMsg.setVisibility(View.GONE);
            }
        });

        // Checks run in a fixed order: blank text, the class ban on Chinese, chat closed by the
        // teacher, then the five-second throttle. Only a successful ircState.sendMessage echoes
        // the text locally as an own message (type 0, sender 我), starts the countdown and closes
        // the panel and keyboard.
        tvSend.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                logger.i("onClick:" + "time=" + (System.currentTimeMillis() - lastSendMsg));
                String message = etMessageContent.getText().toString();
                if (!XesStringUtils.isSpace(message)) {
                    //班级禁止中文发言校验
                    if (getInfo != null && getInfo.getBlockChinese() && isChinese(message)) {
                        addMessage(SYSTEM_TIP, 3, "你的班级已禁止中文发言！", "");
                        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        onKeyBoardShow(false);
                        return;
                    }

                    if (!ircState.openchat()) {
                        BigLiveToast.showBlackToast("老师未开启聊天");
                        return;
                    }

                    // A send is allowed only when more than 5000 ms have passed since lastSendMsg.
                    // lastSendMsg starts at 0, so the first send always passes this check.
                    if (System.currentTimeMillis() - lastSendMsg > 5000) {
                        // The message is normalised with replaceBlank before sending, so both the
                        // sent text and the local echo have no tabs, line breaks or edge spaces.
                        message = replaceBlank(message);
                        boolean scuess = ircState.sendMessage(message, getChatName());
                        if (scuess) {
                            isInBottom = true;
                            startCountDown(COUNT_TAG_MSG, 5);
                            etMessageContent.setText("");
                            LiveMessageEntity liveMessageEntity = new LiveMessageEntity("我", 0, message);
                            liveMessageEntity.setXesLevel(LiveAppUserInfo.getInstance().getXesLeve());
                            addMessage(liveMessageEntity);
                            lastSendMsg = System.currentTimeMillis();
                            KPSwitchConflictUtil.hidePanelAndKeyboard(switchFSPanelLinearLayout);
                            onKeyBoardShow(false);
                        } else {
                            // A failed send is reported as the room still initialising when
                            // getInfo is null, and as the user being muted otherwise.
                            if (getInfo == null) {
                                //未初始化完成
                                BigLiveToast.showBlackToast("直播间初始化中 请稍后!");
                            } else {
                                BigLiveToast.showBlackToast("你已被禁言!");
                            }
                        }
                    } else {
                        // Remaining wait in whole seconds, rounded down and raised to at least 1.
                        // Example: a send 3400 ms ago gives (5000 - 3400) / 1000 = 1; a send 4600
                        // ms ago gives 0, which is shown as 1.
                        long topTime = (5000 - System.currentTimeMillis() + lastSendMsg) / 1000;
                        if (topTime <= 0) {
                            topTime = 1;
                        }
                        BigLiveToast.showBlackToast(topTime + "秒后才能再次发言，要认真听课哦!");
                    }
                } else {
                    // Empty or whitespace-only input adds a local system tip instead of sending
                    // anything.
                    addMessage(SYSTEM_TIP, 3, "请输入有效信息！", "");
                }
            }
        });
        // The input row stays open when the keyboard hides while the emoji panel is visible, since
        // that is a switch to the panel rather than a close. The state is stored in
        // keyboardShowing and forwarded to the caller's listener on every change.
        mKeyboardLayoutListener = KeyboardUtil.attach((Activity) mContext, switchFSPanelLinearLayout, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                if (!isShowing && switchFSPanelLinearLayout.getVisibility() == View.GONE) {
                    onKeyBoardShow(false);
                } else {
                    onKeyBoardShow(true);
                }
                keyboardShowing = isShowing;
                keyboardShowingListener.onKeyboardShowing(isShowing);
                if (keyboardShowing) {
                    btMessageExpress.setBackgroundResource(R.drawable.live_business_chat_expresion_nor);
                }
            }
        });
        // Links the emoji button, the edit box and the panel so one tap swaps keyboard and panel.
        // The button shows the icon of the mode it would switch to, and focus leaves the edit box
        // while the panel is up.
        KPSwitchConflictUtil.attach(switchFSPanelLinearLayout, btMessageExpress, etMessageContent, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(boolean switchToPanel) {
                if (switchToPanel) {
                    //切换到表情
                    btMessageExpress.setBackgroundResource(R.drawable.live_business_chat_keyboard);
                    etMessageContent.clearFocus();
                } else {
                    //切换到键盘
                    btMessageExpress.setBackgroundResource(R.drawable.live_business_chat_expresion_nor);
                    etMessageContent.requestFocus();
                }
            }
        });
        // The send button is enabled and coloured only while the box holds at least one character.
        // Whitespace-only text still enables it and is rejected at send time.
        etMessageContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    //可以发送
                    tvSend.setEnabled(true);
                    tvSend.setBackgroundResource(R.drawable.shape_corners_14_ffeb002a);
                    tvSend.setTextColor(mContext.getColor(R.color.COLOR_FFFFFF));
                } else {
                    tvSend.setEnabled(false);
                    tvSend.setBackgroundResource(R.drawable.shape_corners_14_17eb002a);
                    tvSend.setTextColor(mContext.getColor(R.color.COLOR_66EB002A));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Handles events from the H5 layer. Type 2 opens the input row and the soft keyboard. Type 1
     * reports the keyboard inset, so the gap and, in landscape, the list height animate with it.
     * Other types, and type 1 with null data, are ignored.
     */
    @Override
    public void onNewH5Event(int type, JSONObject data) {
        if (type == 2) {
            onKeyBoardShow(true);
            KPSwitchConflictUtil.showKeyboard(switchFSPanelLinearLayout,
                    etMessageContent);
        } else if (type == 1 && data != null) {
            try {
                // insertHeight is multiplied by the screen density to get pixels, and duration is
                // in seconds with 0.2 as the default. Example: insertHeight 300 at density 3 gives
                // 900 px, so the gap animates to 900 + mGapHeight + 8 dp over 200 ms.
                float subHeight = XesScreenUtils.getScreenDensity();
                int insertHeight = data.getInt("insertHeight");
                double duration = data.optDouble("duration", 0.2);
                //精确到毫秒
                int realMove = (int) (duration * 1000);
                int translateHeight = (int) (insertHeight * subHeight);
                if (translateHeight > 0) {
                    isShowGap = true;
                    startTranslateAnim(translateHeight + mGapHeight + XesDensityUtils.dp2px(8), realMove);
                    if (mIsLand.get()) {
                        startHeightAnim(realMove, mHorizontalMaxHeight, mHorizontalMinHeight);
                    }
                } else {
                    // A zero or negative inset restores the resting gap. In landscape it also
                    // grows the list back from its minimum height to its maximum.
                    isShowGap = false;
                    startTranslateAnim(mGapHeight, realMove);
                    if (mIsLand.get()) {
                        startHeightAnim(realMove, mHorizontalMinHeight, mHorizontalMaxHeight);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新底部gap的高度动画
     *
     * @param lastHeight
     * @param duration
     */
    private void startTranslateAnim(int lastHeight, int duration) {
        // Cancelling the running animator first stops its update listener from overwriting the new
        // target.
        if (moveAnim != null) {
            moveAnim.cancel();
        }
        // The animation starts from vGap's current params height rather than its measured height,
        // so an interrupted run continues from where it stopped. Each frame writes the height back
        // through LayoutParamsUtil.
        moveAnim = ValueAnimator.ofInt(vGap.getLayoutParams().height, lastHeight);
        vGap.setPivotX(0);
        vGap.setPivotY(0);
        moveAnim.setDuration(duration);
        moveAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int currentHeight = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = vGap.getLayoutParams();
                layoutParams.height = currentHeight;
                LayoutParamsUtil.setViewLayoutParams(vGap, layoutParams);
            }
        });
        moveAnim.start();
    }

    /**
     * 更新聊天内容区域的高度动画
     *
     * @param duration
     * @param currentHeight
     * @param lastHeight
     */
    private void startHeightAnim(int duration, int currentHeight, int lastHeight) {
        ViewGroup.LayoutParams layoutParams = rvMessage.getLayoutParams();
        // Returns early when the params already hold the target height, so repeated H5 events in
        // the same state do nothing. Otherwise it animates from the caller's currentHeight, which
        // may differ from the params height. When the animation finishes, the list scrolls to the
        // newest message.
        if (lastHeight == layoutParams.height) {
            return;
        }
        if (heightAnim != null) {
            heightAnim.cancel();
        }
        heightAnim = ValueAnimator.ofInt(currentHeight, lastHeight);
        heightAnim.setDuration(duration);
        heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int currentHeight = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = rvMessage.getLayoutParams();
                layoutParams.height = currentHeight;
                LayoutParamsUtil.setViewLayoutParams(rvMessage, layoutParams);
            }
        });
        heightAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rvMessage.scrollToPosition(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        heightAnim.start();
    }

    @Override
    public void onDestroy() {
        // Undoes the constructor's global changes: it detaches the keyboard layout listener and
        // restores em_18 and em_19 to the livevideo module's drawables. It then stops both
        // animators so no frame update touches the views afterwards.
        super.onDestroy();
        if (mKeyboardLayoutListener != null) {
            KeyboardUtil.detach((Activity) mContext, mKeyboardLayoutListener);
            mKeyboardLayoutListener = null;
        }
        LiveMessageEmojiParser.map.put("[e]em_18[e]", com.evrirex.parentsmeeting.modules.livevideo.R.drawable.emoji_heart);
        LiveMessageEmojiParser.map.put("[e]em_19[e]", com.evrirex.parentsmeeting.modules.livevideo.R.drawable.emoji_sml);
        if (null != moveAnim) {
            moveAnim.cancel();
        }
        if (null != heightAnim) {
            heightAnim.cancel();
        }
    }

    /**
     * 初始化消息区域
     */
    private void initMsgRcyclView() {
        // Emoji render size in pixels, the larger of 14 dp and a width-based value. Example:
        // density 3 and width 1080 give max(42, 1080 * 320 / 1280 / 13 ≈ 20.8) = 42.
        messageSize = (int) Math.max(XesScreenUtils.getScreenDensity() * 14, XesScreenUtils.getScreenWidth() * 320f / 1280 / 13);
        // onResume calls this method again, so each call builds a new adapter over the same
        // mLiveMsgList and registers a new observer on that adapter.
        mMsgAdapter = new VerticalLiveMsgAdapter(mLiveMsgList);
        mMsgAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                // At the bottom, the scroll is posted so it runs after the insert has been laid
                // out. Away from the bottom, the badge is shown only if the list itself is
                // visible, which keeps it hidden while landscape input hides the list.
                if (isInBottom) {
                    tvNewMsg.setVisibility(View.GONE);
                    mNewMsgCount = 0;

                    rvMessage.post(new Runnable() {
                        @Override
                        public void run() {
                            rvMessage.scrollToPosition(0);
                        }
                    });
                } else {
                    tvNewMsg.setVisibility(rvMessage.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
                }
            }
        });

        rvMessage.setAdapter(mMsgAdapter);
        RelativeLayout.LayoutParams rvParams = (RelativeLayout.LayoutParams) rvMessage.getLayoutParams();
        // The list starts as WRAP_CONTENT and grows with its content until the layout listener
        // below caps it.
        rvParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        rvMessage.setLayoutParams(rvParams);
        rvMessage.setHasFixedSize(true);
        // The 4 dp top spacing is added only when no decoration exists, so repeated calls do not
        // stack offsets.
        if (rvMessage.getItemDecorationCount() == 0) {
            rvMessage.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull final Rect outRect, @NonNull final View view, @NonNull final RecyclerView parent, @NonNull final RecyclerView.State state) {
                    outRect.set(0, XesDensityUtils.dp2px(4), 0, 0);
                }
            });
        }
        // The previous listener is removed before a new one is created, so at most one height-cap
        // listener is attached across rebuilds.
        rvMessage.removeOnLayoutChangeListener(msgLayoutListener);
        msgLayoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (mMsgAdapter == null || rvMessage == null) {
                    return;
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rvMessage.getLayoutParams();
                logger.i("recycle height: " + rvMessage.getHeight() + " max height: " + mOneThirdScreenHeight);
                // Once the measured height reaches 30% of the screen, the height is pinned to that
                // cap and the listener removes itself. After that, addMessage and
                // updateMessageViewSize keep the cap in place.
                if (mOneThirdScreenHeight <= rvMessage.getHeight()) {
                    layoutParams.height = mOneThirdScreenHeight;
                    rvMessage.setLayoutParams(layoutParams);
                    if (isInBottom) {
                        rvMessage.scrollToPosition(0);
                    }
                    rvMessage.requestLayout();
                    rvMessage.removeOnLayoutChangeListener(this);
                }
                // While this listener is attached, any layout pass that finds the list hidden (for
                // example INVISIBLE after onPause) shows it again 500 ms later.
                if (rvMessage.getVisibility() != View.VISIBLE) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rvMessage.setVisibility(View.VISIBLE);
                        }
                    }, 500);
                }
            }
        };
        rvMessage.addOnLayoutChangeListener(msgLayoutListener);
    }

    /**
     * 初始化常用词汇
     */
    private void initCommonWord() {
        // Logs the hot-word exposure, then shows mHotwordCmd as a horizontal row. Tapping an entry
        // passes its raw string, which may be an emoji code, to sendHotWord.
        LightLiveSnoLog.snoShowHotWord(getLiveAndBackDebug());
        rvHost.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        VerticalHotWordAdapter hotWordAdapter = new VerticalHotWordAdapter(mHotwordCmd, new VerticalHotWordHolder.ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                sendHotWord(mHotwordCmd[pos]);
            }
        });
        rvHost.setAdapter(hotWordAdapter);
        rvHost.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull final Rect outRect, @NonNull final View view, @NonNull final RecyclerView parent, @NonNull final RecyclerView.State state) {
                parent.getChildAdapterPosition(view);
                // Every chip gets 12 dp of left spacing and 8 dp of top spacing.
                outRect.set(XesDensityUtils.dp2px(12), XesDensityUtils.dp2px(8), 0, 0);
            }
        });
    }

    private void sendHotWord(String string) {
        // The result depends on what is already typed. With text present and a total of at most 40
        // characters, the word is rendered as emoji and inserted at the cursor. With an empty box
        // it is sent at once, under the same open-chat check and throttle as the send button. With
        // text present and a total over 40, nothing happens; for example, 38 typed characters plus
        // "666" gives 41, so the tap is ignored.
        int originLength = etMessageContent.getText().length();
        if (originLength > 0 && originLength + string.length() <= 40) {
            SpannableStringBuilder text = LiveMessageEmojiParser.convertToHtml(XesRegexUtils.chatSendContentDeal(string),
                    mContext, messageSize);
            etMessageContent.getEditableText().insert(etMessageContent.getSelectionStart(), text);
        } else if (originLength == 0) {
            // A direct send hides the keyboard and collapses the input row first, even when the
            // send is then refused.
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etMessageContent.getWindowToken(), 0);
            onKeyBoardShow(false);
            if (!ircState.openchat()) {
                BigLiveToast.showBlackToast("老师未开启聊天");
                return;
            }
            if (System.currentTimeMillis() - lastSendMsg > 5000) {
                // Unlike the send button, this path starts no countdown and reports every failure
                // as being muted.
                boolean scuess = ircState.sendMessage(string, getChatName());
                if (scuess) {
                    isInBottom = true;
                    etMessageContent.setText("");
                    LiveMessageEntity liveMessageEntity = new LiveMessageEntity("我", 0, string);
                    liveMessageEntity.setXesLevel(LiveAppUserInfo.getInstance().getXesLeve());
                    addMessage(liveMessageEntity);
                    lastSendMsg = System.currentTimeMillis();
                } else {
                    BigLiveToast.showBlackToast("你已被禁言!");
                }
            } else {
                long topTime = (5000 - System.currentTimeMillis() + lastSendMsg) / 1000;
                if (topTime <= 0) {
                    topTime = 1;
                }
                BigLiveToast.showBlackToast(topTime + "秒后才能再次发言");
            }
        }
    }

    /**
     * 获取聊天中的昵称
     *
     * @return
     */
    private String getChatName() {
        // The name is computed once and cached in chatNameStr: real name, else English name, else
        // nickname from LiveAppUserInfo, else getInfo's uname. An empty result leaves the cache
        // empty, so the lookup runs again on the next call.
        if (TextUtils.isEmpty(chatNameStr)) {
            if (!XesStringUtils.isEmpty(LiveAppUserInfo.getInstance().getRealName())) {
                chatNameStr = LiveAppUserInfo.getInstance().getRealName();
            } else if (!XesStringUtils.isEmpty(LiveAppUserInfo.getInstance().getEnglishName())) {
                chatNameStr = LiveAppUserInfo.getInstance().getEnglishName();
            } else if (!XesStringUtils.isEmpty(LiveAppUserInfo.getInstance().getNickName())) {
                chatNameStr = LiveAppUserInfo.getInstance().getNickName();
            } else {
                chatNameStr = getInfo.getUname();
            }
        }
        return chatNameStr;
    }

    private void onKeyBoardShow(boolean isShow) {
        // Showing opens the input row and hot words and hides the gap; hiding does the reverse.
        // Hiding always posts VisibleEvent(true), while VisibleEvent(false) is posted only when
        // showing in landscape. In landscape the message list itself is hidden while the input is
        // shown.
        if (isShow) {
            llMessageInput.setVisibility(View.VISIBLE);
            rvHost.setVisibility(View.VISIBLE);
            vGap.setVisibility(View.GONE);
            if (mIsLand.get()) {
                EventBus.getDefault().post(new VisibleEvent(false));
            }
        } else {
            llMessageInput.setVisibility(View.GONE);
            rvHost.setVisibility(View.GONE);
            vGap.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new VisibleEvent(true));
        }
        rvMessage.setVisibility(mIsLand.get() && isShow ? View.GONE : View.VISIBLE);
        // The badge is hidden while the landscape input is up. Otherwise it is shown only when the
        // user has scrolled away and unread messages exist.
        if (isShow && mIsLand.get()) {
            tvNewMsg.setVisibility(View.GONE);
        } else if (!isInBottom && mNewMsgCount > 0) {
            tvNewMsg.setVisibility(View.VISIBLE);
        } else {
            tvNewMsg.setVisibility(View.GONE);
        }
    }

    @Override
    public void addMessage(String name, int type, String message, String headurl) {
        // Wraps the fields in a LiveMessageEntity. System tips pass through here with type 3.
        addMessage(new LiveMessageEntity(name, type, message, headurl));
    }

    @Override
    public void addMessage(final LiveMessageEntity entity) {
        // Type 0 marks the local user's own echo, which is also posted on the EventBus as a
        // ForumInteractionEvent before it is rendered.
        if (entity.getType() == 0) {//自己
            EventBus.getDefault().post(new ForumInteractionEvent<>(2, (String) entity.getText()));
        }
        // Emoji and content conversion runs on the pool thread. List changes and adapter
        // notifications are posted back to mainHandler, so mLiveMsgList is only changed on the
        // main thread.
        pool.execute(new Runnable() {
            @Override
            public void run() {
                SpannableStringBuilder charSequence = LiveMessageEmojiParser.convertToHtml(XesRegexUtils.chatSendContentDeal(replaceBlank(entity.getText().toString())),
                        mContext, messageSize);
                entity.setText(charSequence);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        liveMessageEntities.add(entity);
                        // Oldest entries are trimmed only while the user is at the bottom, so
                        // scrolling up lets the list grow past the limit until the user returns.
                        // The trim runs before the add, so the list settles at 201 entries: 200 is
                        // not above the limit, and the add makes 201. Removed index 0 is the
                        // oldest entry and is reported at adapter position size, the far end from
                        // the newest at 0.
                        while (isInBottom && mLiveMsgList.size() > MAX_DATA_COUNT) {
                            mLiveMsgList.remove(0);
                            mMsgAdapter.notifyItemRemoved(mLiveMsgList.size());
                        }
                        if (!isInBottom) {
                            mNewMsgCount++;
                            tvNewMsg.setText(mNewMsgCount + "条新消息");
                        }
                        mLiveMsgList.add(entity);
                        if (mMsgAdapter != null) {
                            RelativeLayout.LayoutParams vparams = (RelativeLayout.LayoutParams) rvMessage.getLayoutParams();
                            // The height is pinned to the 30% cap once the list has reached it;
                            // otherwise the list wraps its content.
                            if (mOneThirdScreenHeight <= rvMessage.getHeight()) {
                                vparams.height = mOneThirdScreenHeight;
                            } else {
                                vparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            }
                            rvMessage.setLayoutParams(vparams);
                            mMsgAdapter.notifyItemInserted(0);
                        }
                        // When more than three rows are laid out and the list holds more items
                        // than rows, stack-from-end is switched on. Nothing here switches it off
                        // again.
                        int childCount = layoutManager.getChildCount();
                        if (!layoutManager.getStackFromEnd() && childCount > 3 && childCount < mLiveMsgList.size()) {
                            layoutManager.setStackFromEnd(true);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onStartConnect() {

    }

    @Override
    public void onRegister() {
        // isRegister is set on register and cleared on disconnect; connecting does not change it.
        isRegister = true;
    }

    @Override
    public void onConnect() {
        // The welcome tip is added only on this pager's first connect, so reconnects add nothing.
        // Logged-in users are greeted with getChatName and guests with getInfo's uname; in
        // landscape the room title follows as a type 11 entry.
        if (isFirstConnect) {
            String liveTitle = "欢迎" + (AppBll.getAppBillInstance().isAlreadyLogin() ? getChatName() : getInfo.getUname())
                    + "来到直播间";
            isFirstConnect = false;
            addMessage(SYSTEM_TIP, 3, liveTitle, "");
            if (mIsLand.get()) {
                addMessage(SYSTEM_LIVE_TITLE, 11, getInfo.getName(), "");
            }
        }

    }

    @Override
    public void onDisconnect() {
        isRegister = false;
    }

    @Override
    public void onMessage(final String channel, final String sender, final String senderId, final String senderName, final String message, final String headurl) {
        if (isCloseChat()) {
            return;
        }
        logger.d("=====>onMessage called");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Senders starting with t_ are shown as the main teacher with the ordinary type 2.
                // Senders with the counselor prefix are shown as the tutor with type 5. Everyone
                // else is shown under the raw sender id with type 2.
                String name = sender;
                int type = 2;
                if (sender.startsWith("t_")) {
                    name = "主讲老师";
                } else if (sender.startsWith(LiveMessageConfig.COUNTTEACHER_PREFIX)) {
                    type = 5;
                    name = "辅导老师";
                }
                addMessage(name, type, message, headurl);
            }
        });
    }

    @Override
    public void onJoin(String channel, String sender, String login, String hostname) {

    }

    @Override
    public void onQuit(String channel, String sender, String login, String hostname) {

    }

    @Override
    public void onUserList(String channel, User[] users) {

    }

    @Override
    public void onUserList(String channel, int typeInt) {

    }

    @Override
    public CommonAdapter<LiveMessageEntity> getMessageAdapter() {
        return null;
    }

    @Override
    public void setOtherMessageAdapter(CommonAdapter<LiveMessageEntity> messageAdapter) {

    }

    @Override
    public void onKick(String channel, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick, String reason) {

    }

    @Override
    public void onCommonMessage(String sender, int role, JSONObject object) {
        // Roles outside 1 to 5 fall back to 2, and an empty or missing msg drops the message. The
        // text goes through replaceBlank here and again inside addMessage, which also runs the
        // emoji conversion. A missing level is stored as -1.
        if (role != 1 && role != 2 && role != 3 && role != 4 && role != 5) {
            role = 2;
        }
        String message = object.optString("msg", "");
        if (message.isEmpty()) {
            return;
        }
        message = replaceBlank(message);
        SpannableStringBuilder charSequence = new SpannableStringBuilder(message);
        String name = object.optString("name");
        int level = object.optInt("level", -1);
        LiveMessageEntity entity = new LiveMessageEntity(name, role, charSequence);
        entity.setXesLevel(level);
        addMessage(entity);
    }

    @Override
    public void onTeacherModeChange(String nick, String msg, boolean hiddenResult, boolean isClose, boolean xes) {

    }

    @Override
    public void onPrivateMessage(boolean teacher, final String sender, String channel, String senderId, String senderName, final String message) {
        if (isCloseChat()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The body is parsed as JSON. Type 130 is a chat message whose roleType
                    // defaults to 2, type 110 is a flower gift, and other types are ignored. Any
                    // JSONException, such as non-JSON text, a missing type, or a flower message
                    // without ftype or name, shows the raw text as a type 2 message from sender.
                    JSONObject object = new JSONObject(message);
                    int type = object.getInt("type");
                    if (type == 130) {
                        int role = object.optInt("roleType", 2);
                        onCommonMessage(sender, role, object);
                    } else if (type == 110) {
                        int flowerType = object.getInt("ftype");
                        String name = object.getString("name");
                        addDanmaKuFlowers(flowerType, name);
                    }
                } catch (JSONException e) {
                    addMessage(sender, 2, message, "");
                    return;
                }

            }
        });
    }

    @Override
    public void onOpenbarrage(boolean isOpen, boolean isFace) {

    }

    @Override
    public void onOpenVoicebarrage(boolean isOpen, boolean isFace) {

    }

    @Override
    public void onFDOpenbarrage(boolean isOpen, boolean face) {

    }

    @Override
    public boolean isCloseChat() {
        // Always false, so the isCloseChat guards in onMessage and onPrivateMessage never drop
        // anything in this pager.
        return false;
    }

    @Override
    public void closeChat(boolean close) {

    }

    @Override
    public void onDisable(final boolean isDisable, final boolean face) {
        // A toast is always shown; the matching system tip is added to the list only when face is
        // true.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isDisable) {
                    BigLiveToast.showBlackToast("你被老师禁言了");
                    if (face) {
                        addMessage(SYSTEM_TIP, 3, "你被老师禁言了", "");
                    }
                } else {
                    BigLiveToast.showBlackToast("老师解除了你的禁言");
                    if (face) {
                        addMessage(SYSTEM_TIP, 3, "老师解除了你的禁言", "");
                    }
                }
            }
        });
    }

    @Override
    public void onopenchat(boolean b, String sender, boolean face) {
        // A tip about the teacher opening or closing chat is added only when face is true and the
        // user is not muted.
        if (!ircState.isDisable()) {
            if (face) {
                String tips = b ? "主讲老师开启了发言功能，你可以发言了" : "主讲老师关闭了发言功能，请认真听课";
                addMessage(SYSTEM_TIP, 3, tips, "");

            }
        }
    }

    @Override
    public void onOpenVoiceNotic(boolean on, String from) {

    }

    @Override
    public void onSystemNotice(JSONObject ircMessage) {
        // Notices with msgUIType 2 go to the rotating text view. All others become type 8 list
        // entries, added inline with the same trim, badge and stack-from-end steps as addMessage,
        // but converted on the main thread and resized through updateMessageViewSize.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    int msgType = ircMessage.getInt("msgType");
                    int msgUIType = ircMessage.getInt("msgUIType");
                    JSONObject msgContent = ircMessage.getJSONObject("msgContent");
                    String from = msgContent.optString("from");
                    int level = msgContent.optInt("num");
                    String count = "";
                    // A num above 1 adds a count prefix, for example num 3 gives "等3人 " followed
                    // by the content. With num 0 or 1 the content still begins with the joining
                    // space.
                    if (level > 1) {
                        count = "等" + level + "人";
                    }
                    String content = count + " " + msgContent.optString("content", "");
                    String icon = msgContent.optString("icon", "");
                    String fromPsid = msgContent.optString("fromPsid", "");
                    int xesLevel = msgContent.optInt("level", -1);
                    if (msgUIType == 2) {
                        mRotationTextView.addMessage(ircMessage);
                    } else {
                        // A type 5 notice whose fromPsid equals this user's IRC nick is dropped
                        // without being shown.
                        if (msgType == 5 && !TextUtils.isEmpty(fromPsid)) {
                            if (getInfo.getIrcNick().equals(fromPsid)) {
                                return;
                            }
                        }
                        SpannableStringBuilder charSequence = LiveMessageEmojiParser.convertToHtml(XesRegexUtils.chatSendContentDeal(content),
                                mContext, messageSize);
                        LiveMessageEntity entity = new LiveMessageEntity(from, 8, charSequence, icon);
                        entity.setXesLevel(xesLevel);
                        liveMessageEntities.add(entity);
                        while (isInBottom && mLiveMsgList.size() > MAX_DATA_COUNT) {
                            mLiveMsgList.remove(0);
                            mMsgAdapter.notifyItemRemoved(mLiveMsgList.size());
                        }
                        if (!isInBottom) {
                            mNewMsgCount++;
                            tvNewMsg.setText(mNewMsgCount + "条新消息");
                        }
                        mLiveMsgList.add(entity);
                        if (mMsgAdapter != null) {
                            updateMessageViewSize();
                            mMsgAdapter.notifyItemInserted(0);
                        }
                        int childCount = layoutManager.getChildCount();
                        if (!layoutManager.getStackFromEnd() && childCount > 3 && childCount < mLiveMsgList.size()) {
                            layoutManager.setStackFromEnd(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void setAtList(String name) {

    }

    /**
     * 将字符串中的所有换行符,制表符,回车以及前后空格去掉
     *
     * @param str
     * @return
     */
    private String replaceBlank(String str) {
        // Null or empty input returns "". Leading and trailing spaces are removed with trim, which
        // also strips other control characters at that end once a space is found there. Tabs,
        // carriage returns and newlines are then removed everywhere. Example: "  hi\n there "
        // becomes "hi there".
        String dest = "";
        if (str != null && str.length() > 0) {
            while (str.startsWith(" ")) {
                str = str.substring(1).trim();
            }
            while (str.endsWith(" ")) {
                str = str.substring(0, str.length() - 1).trim();
            }
            Pattern p = Pattern.compile("\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    @Override
    public void onResume() {
        // Sizes are recomputed first. The newest message is then taken out, initMsgRcyclView
        // rebuilds the adapter, and the message is put back with an insert at position 0. That
        // insert fires the new observer, which scrolls to the newest item when isInBottom is set,
        // and the new layout listener shows again the list hidden by onPause.
        super.onResume();
        updateHeightValue();
        updateMessageViewSize();
        //重建消息列表,并重新插入最后一条消息
        if (mMsgAdapter != null && rvMessage != null && mLiveMsgList != null) {
            if (!mLiveMsgList.isEmpty()) {
                LiveMessageEntity lastMessage = mLiveMsgList.remove(mLiveMsgList.size() - 1);
                initMsgRcyclView();
                mLiveMsgList.add(lastMessage);
                mMsgAdapter.notifyItemInserted(0);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The list is made INVISIBLE rather than GONE, so it keeps its size while hidden; it
        // reappears through initMsgRcyclView's layout listener after onResume.
        rvMessage.setVisibility(View.INVISIBLE);
    }

    private void updateMessageViewSize() {
        // Landscape uses fixed heights: the minimum while the H5 keyboard inset is positive, the
        // maximum otherwise. Portrait pins the 30% cap once the list has reached it and wraps
        // content below it.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rvMessage.getLayoutParams();
        if (mIsLand.get()) {
            if (isShowGap) {
                layoutParams.height = mHorizontalMinHeight;
            } else {
                layoutParams.height = mHorizontalMaxHeight;
            }
        } else {
            if (mOneThirdScreenHeight <= rvMessage.getHeight()) {
                layoutParams.height = mOneThirdScreenHeight;
            } else {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
        rvMessage.setLayoutParams(layoutParams);
    }
}
