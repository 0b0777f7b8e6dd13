/*
 * Runs the chat panel of a live class: it wires the text input, emoji panel and soft keyboard,
 * checks whether a typed message may be sent, and feeds sent and received messages into a bounded
 * list that subclasses draw through displayMsg and refreshAllMsg. Each message goes through
 * addMessage, which builds the entity on a one-thread pool and appends it on the main thread, or
 * holds it in a second buffer while answer-time muting is on. Chat state callbacks such as mute,
 * open or close, answer-time mute and message config end in setInputState, which subclasses apply
 * through swInputState unless an answer is in progress. startMark captures either the courseware
 * area or the video frame, saves it as a JPEG, uploads it and posts a mark request, reporting the
 * result through toasts and the onMark hooks. After onDestroy shuts the pool down, addMessage
 * stops queueing new messages.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.evrirex.common.business.LiveMessageEmojiParser;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.component.cloud.XesCloudUploadBusiness;
import com.evrirex.component.cloud.config.CloudDir;
import com.evrirex.component.cloud.entity.CloudUploadEntity;
import com.evrirex.component.cloud.entity.XesCloudResult;
import com.evrirex.component.cloud.listener.XesStsUploadListener;
import com.evrirex.lib.frameutils.check.XesRegexUtils;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.module.videoplayer.ps.PSIJK;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.ForumInteractionEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.LiveMessageBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.event.LiveMsgEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.event.LiveMsgMarkUnknowEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.mark.entitiy.MarkRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.NewTitleUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.driver.IPlayTheVideoDanmuAction;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.EmojiLengthFilter;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.ILiveMsgPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.MessageConfig;
import com.evrirex.parentsmeeting.modules.livevideo.business.RoomAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.XesAtomicInteger;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveExPressionEditData;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;
import com.evrirex.parentsmeeting.modules.livevideo.message.IRCState;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.question.business.QuestionShowAction;
import com.evrirex.parentsmeeting.modules.livevideo.studyreport.business.PlayerView;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCutImage;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.utils.EmojiHelper;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop;
import com.evrirex.parentsmeeting.modules.livevideo.widget.VerticalImageSpan;
import com.evrirex.parentsmeeting.widget.expressionView.ExpressionView;
import com.evrirex.parentsmeeting.widget.expressionView.adapter.ExpressionListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化聊天数据和view
 */
public abstract class BigLiveBaseMsgPager extends LiveBasePager implements RoomAction, ILiveMsgPager, QuestionShowAction {
    /**
     * Looked up lazily through ProxUtil the first time a future-video danmu is sent, then reused.
     * It stays null if no provider is registered.
     */
    IPlayTheVideoDanmuAction iPlayTheVideoDanmuAction;
    public static final String MESSAGE_EMPTY = "请输入有效信息！";
    /**
     * 中文判断
     */
    public static final String MESSAGE_CHINESE = "你的班级已禁止中文发言！";
    /**
     * Minimum gap in milliseconds between two successful sends. Both send paths compare it against
     * lastSendMsg, so they share one cooldown.
     */
    protected static final long SEND_MSG_INTERVAL = 5000;
    /**
     * Enforced by EmojiLengthFilter on the input and checked again before an emoji span is
     * inserted. Both use the length counted by EmojiHelper.getTextLength, not the raw char count.
     */
    protected static final int MAX_INPUT_LEN = 40;
    public static final String DISCONNECT = "聊天服务器断开连接";
    public static final String CONNECT = "聊天服务器连接成功";
    /**
     * Each BigLiveToast call passes mToastSkinType == TOAST_TYPE_WHITE. Any other value, including
     * TOAST_TYPE_DARK, gives the dark style.
     */
    public static final int TOAST_TYPE_WHITE = 1;
    public static final int TOAST_TYPE_DARK = 2;
    /**
     * 聊天消息列表
     */
    protected ArrayList<LiveMessageEntity> liveMessageEntities = new ArrayList<>();
    /**
     * 作答期间新来的消息
     */
    protected ArrayList<LiveMessageEntity> liveMessageNewMsgEntities = new ArrayList<>();
    /**
     * 最多显示的消息条数
     */
    protected int MAX_MSG_COUNT = 30;
    /**
     * Cap for the buffer filled while answering. Trimming happens before each add and only when
     * size exceeds the cap, so the buffer can hold up to 121 entries. In the same way the main
     * list can reach MAX_MSG_COUNT + 1.
     */
    protected int MAX_NEW_MSG_COUNT = 120;
    /**
     * 系统通知
     */
    public static String SYSTEM_TIP_STATIC = "系统通知";
    /**
     * Used as the sender name of locally generated tips, which are always added with type 3 and an
     * empty url.
     */
    public String SYSTEM_TIP = "系统通知";
    public String SYSTEM_NOTICE_TIP = "系统";
    /**
     * Hint shown in the input when chat is off. Some branches pass the same literal text directly
     * instead of this field.
     */
    public String CHAT_CLOSE = "聊天区已关闭";
    /**
     * Set by onRegister and setIsRegister, cleared by onDisconnect. Within this class it is only
     * reported back through isRegister().
     */
    protected boolean isRegister = false;
    protected EditText etMessageContent;
    protected ImageView ivMessageExpress;
    protected KPSwitchFSPanelLinearLayout switchFSPanelLinearLayout;
    protected ExpressionView mExpressionView;
    /**
     * 键盘是否显示
     */
    protected boolean keyboardShowing = false;
    public LiveGetInfo getInfo;
    /**
     * Copied from the student live info in setGetInfo. It stays 0 when either object is null.
     */
    protected int getInfoGoldNum = 0;
    public LiveMessageBll liveMessageBll;
    /**
     * 通过获取聊天类发送的消息去反馈给其他插件的额外数据
     */
    public MessageConfig messageConfig;
    protected BaseLiveMediaControllerTop liveMediaControllerTop;
    /**
     * A fixed pool with a single thread, so message entities are built strictly in submission
     * order. shutdown in onDestroy stops it accepting new work.
     */
    protected ThreadPoolExecutor pool;
    /**
     * 人数统计
     */
    protected XesAtomicInteger peopleCount;
    /**
     * 昵称颜色
     */
    protected int[] nameColors;
    public boolean isClassReady;
    /**
     * Cache for getChatName. An empty value means it has not been resolved yet.
     */
    private String chatNameStr = "";
    /**
     * Shared lazily looked-up logger target for all the log helpers below. Once a lookup succeeds
     * it is kept.
     */
    private LiveAndBackDebug contextLiveAndBackDebug;
    /**
     * True between the start and end of answer-time muting. It is written only inside main-thread
     * runnables in autoDisableLiveMessage. While it is true, setInputState is ignored and incoming
     * messages are diverted to liveMessageNewMsgEntities.
     */
    private AtomicBoolean isAnswerQuestionIng = new AtomicBoolean(false);
    /**
     * Called from the keyboard callback without a null check, so a subclass must assign it before
     * the keyboard first shows or hides.
     */
    protected KeyboardUtil.OnKeyboardShowingListener keyboardShowingListener;
    /**
     * Returned by KeyboardUtil.attach in initListener and passed back to KeyboardUtil.detach in
     * onDestroy. It is null until the delayed attach has run.
     */
    protected ViewTreeObserver.OnGlobalLayoutListener mKeyboardLayoutListener;
    /**
     * Cache for getMsgSize. 0 means it has not been computed yet.
     */
    private int messageSize;
    /**
     * One-shot @ list. setAtList stores it, and the next addMessage copies it into that message
     * and resets it to null.
     */
    public String atListStr;

    /**
     * Set through setIrcState. sendIRCMsg, sendFutureVideoDanmuMsg, onDisable, onopenchat and
     * onFDOpenbarrage all dereference it without a check, so it must be set before those are used.
     */
    protected IRCState ircState;
    /**
     * Updated by onopenchat on the caller thread. It is read when answer muting ends and in
     * isSendChatMsgToOtherPlugin to pick the restored hint.
     */
    protected boolean isOpenChat = true;
    /**
     * 是否需要延迟标记
     */
    public boolean isClickDelay = false;
    /**
     * 是否显示点击标记
     */
    public boolean isShowMarkUnknow = false;

    /**
     * Popup created by showUnknowTips. hideTips dismisses it and drops the reference.
     */
    private PopupWindow mUnknowTipsPopupWindow;

    /**
     * Title id attached to the next non-own message. onPrivateMessage writes it just before
     * calling addMessage, and addMessage copies it into a final local before handing work to the
     * pool thread.
     */
    public String titleId;

    /**
     * Posted 3000 ms after the tips popup shows so it closes on its own. onDestroy removes it from
     * LiveMainHandler.
     */
    private final Runnable mTipsRunnable = new Runnable() {
        @Override
        public void run() {
            hideTips();
        }
    };

    /**
     * Created on the first uploadImage call and reused for later marks.
     */
    private XesCloudUploadBusiness mCloudUploadBusiness;
    /**
     * Offset taken from getInfo in initEnterTime. getPlayTime subtracts it from the seconds
     * elapsed since mEnterTime.
     */
    private long mDelay;
    private long mEnterTime;

    public BigLiveBaseMsgPager(Context context, boolean isPortrait, BaseLiveMediaControllerTop liveMediaControllerTop) {
        // Toasts use the white style only when TOAST_TYPE_WHITE is passed.
        this(context, isPortrait,liveMediaControllerTop,TOAST_TYPE_DARK);
    }

    /**
     * @param toastSkinType toast样式，TOAST_TYPE_WHITE 或 TOAST_TYPE_DARK
     */
    public BigLiveBaseMsgPager(Context context, boolean isPortrait, BaseLiveMediaControllerTop liveMediaControllerTop,int toastSkinType) {
        // The mark-event receiver is registered here and unregistered in onDestroy, so each pager
        // instance pairs one register with one unregister.
        super(context, isPortrait);
        registerMarkEvent();
        this.liveMediaControllerTop = liveMediaControllerTop;
        // Messages are built one at a time, so they reach the main thread in the order of the
        // addMessage calls.
        pool = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
        pool.setRejectedExecutionHandler(new MsgRejectedExecutionHandler());
        mToastSkinType = toastSkinType;
        // Four nickname colours are resolved once from resources. Entries 0 and 3 use the same
        // colour resource.
        Resources resources = context.getResources();
        //用红色
        nameColors = new int[]{resources.getColor(R.color.COLOR_E74C3C),
                //用蓝色
                resources.getColor(R.color.COLOR_20ABFF),
                // 用黑字
                resources.getColor(R.color.COLOR_666666),
                //用红色
                resources.getColor(R.color.COLOR_E74C3C)};
    }

    /**
     * Stores the room info. When it is non-null, it also takes the gold count and starts the
     * play-time clock through initEnterTime, so marks taken before this call count time from zero.
     */
    @Override
    public void setGetInfo(LiveGetInfo getInfo) {
        this.getInfo = getInfo;
        if (getInfo != null) {
            LiveGetInfo.StudentLiveInfoEntity studentLiveInfo = getInfo.getStudentLiveInfo();
            if (studentLiveInfo != null) {
                getInfoGoldNum = studentLiveInfo.getGoldNum();
            }
            initEnterTime();
        }
    }

    @Override
    public void onFDOpenbarrage(boolean flag, boolean fromNotice) {
        // Only logs. It still dereferences ircState, so it needs setIrcState to have run first.
        Loger.i("mqtt", "" + ircState.getMode() + "老师" + flag + "了献花 fromNotice = " + fromNotice + " ircState.getLKNoticeMode() = " + ircState.getLKNoticeMode());
    }

    @Override
    public void initData() {
        // Builds the emoji panel. etMessageContent and mView must already be bound, because
        // initExpressionView sets the input filter on the edit text and finds the panel inside
        // mView.
        initExpressionView(mView);
    }

    @Override
    public void initListener() {
        /* 输入框监听 */
        etMessageContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateInputwrodsNum(EmojiHelper.getTextLength(s));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etMessageContent.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter key also sends. Returning true keeps the editor from acting on
                // its own.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        senMsgByActionSend();
                    }
                    return true;
                }
                return false;
            }
        });
        // The keyboard and panel hooks are attached 10 ms later through the view's message queue,
        // not inside initListener itself. mContext must be an Activity for the casts below.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mKeyboardLayoutListener = KeyboardUtil.attach((Activity) mContext, switchFSPanelLinearLayout, new KeyboardUtil.OnKeyboardShowingListener() {
                    @Override
                    public void onKeyboardShowing(boolean isShowing) {
                        BigLiveBaseMsgPager.this.logger.i("onKeyboardShowing:isShowing=" + isShowing);
                        // When the keyboard hides and the emoji panel is not visible either, the
                        // chat title is shown again. If the panel replaced the keyboard, the title
                        // stays as it was.
                        if (!isShowing) {
                            if (switchFSPanelLinearLayout.getVisibility() == View.GONE) {
                                onTitleShow(true);
                            }
                        }
                        keyboardShowing = isShowing;
                        keyboardShowingListener.onKeyboardShowing(keyboardShowing);
                        if (keyboardShowing) {
                            // Index 0 of getMsgExpressRes is the icon used in keyboard/text mode
                            // and index 1 the icon used while the emoji panel is open. The same
                            // indices are used in the switch listener below.
                            ivMessageExpress.setImageResource(getMsgExpressRes()[0]);
                        }
                    }
                });
                // KPSwitchConflictUtil toggles between the emoji panel and the soft keyboard when
                // ivMessageExpress is tapped. The listener only updates the icon, focus and the
                // emoji log.
                KPSwitchConflictUtil.attach(switchFSPanelLinearLayout, ivMessageExpress, etMessageContent, new KPSwitchConflictUtil.SwitchClickListener() {
                    @Override
                    public void onClickSwitch(boolean switchToPanel) {
                        if (switchToPanel) {
                            uploadEmojiLog();
                            ivMessageExpress.setImageResource(getMsgExpressRes()[1]);
                            // Focus is cleared when the panel opens and requested when it closes,
                            // so the edit text holds focus only in text mode.
                            etMessageContent.clearFocus();
                        } else {
                            ivMessageExpress.setImageResource(getMsgExpressRes()[0]);
                            etMessageContent.requestFocus();
                        }
                    }
                });
            }
        }, 10);
    }

    /**
     * Must return at least two drawable ids: index 0 for text mode and index 1 for panel mode.
     */
    protected abstract int[] getMsgExpressRes();

    /**
     * 初始化表情号
     */
    public void initExpressionView(View mView) {
        etMessageContent.setFilters(new InputFilter[]{new EmojiLengthFilter(MAX_INPUT_LEN)});
        mExpressionView = new ExpressionView(mContext, mView.findViewById(R.id.layout_chat_expression), etMessageContent, new LiveExPressionEditData()) {
            @Override
            public void clickGridItem(int gridItemPositionIndex, int gridPosition, String characterCode, int page, String characterName, int epression, int sex) {
                onExpressionClick(gridItemPositionIndex, gridPosition, characterCode, page, characterName, epression, sex);
                // onExpressionClick has already run at this point. If EmojiHelper has no bitmap
                // for the code, nothing is inserted.
                Bitmap image = EmojiHelper.getImageBitmap(characterCode);
                if (image == null) {
                    return;
                }
                VerticalImageSpan imageSpan = null;
                // The emoji is scaled to a square 1.5 times the text size. For example, a 28 px
                // text size gives a 42 x 42 bitmap.
                Bitmap bitmap = Bitmap.createScaledBitmap(image, (int) (etMessageContent.getTextSize() * 1.5), (int) (etMessageContent.getTextSize() * 1.5), true);
                imageSpan = new VerticalImageSpan(mContext, bitmap);
                SpannableString spannableString = new SpannableString(characterName);
                // The span covers the whole characterName. The editable therefore holds the name's
                // characters while showing the image, and sending via getText().toString() sends
                // the name text.
                spannableString.setSpan(imageSpan, 0, characterName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // An emoji is inserted only while the counted length is below MAX_INPUT_LEN. At 39
                // of 40 the insert is attempted, and the EmojiLengthFilter still sees the inserted
                // text.
                if (EmojiHelper.getTextLength(etMessageContent.getText()) < MAX_INPUT_LEN) {
                    etMessageContent.getEditableText().insert(etMessageContent.getSelectionStart(), spannableString);
                }
            }
        };
        // The adapter is built from the view's own expression list and attached, and then the
        // pager adapter is refreshed so the pages appear.
        ExpressionListAdapter expressionListAdapter = new ExpressionListAdapter(mContext, mExpressionView.getExpressionAllInfoList(), mExpressionView);
        mExpressionView.loadPagerData(expressionListAdapter);
        mExpressionView.getExpressionViewPagerAdapter().notifyDataSetChanged();
    }

    /**
     * Hook called on every emoji tap, before the bitmap lookup, so it fires even when no image is
     * inserted. Empty by default.
     */
    protected void onExpressionClick(int gridItemPositionIndex, int gridPosition, String characterCode, int page, String characterName, int epression, int sex) {

    }

    protected void showExpressionView(boolean isShow) {
        if (isShow) {
            mExpressionView.show();
        } else {
            mExpressionView.hide();
        }
    }

    @Override
    public void setPeopleCount(XesAtomicInteger peopleCount) {
        this.peopleCount = peopleCount;
    }

    @Override
    public String getMessageContentText() {
        return etMessageContent.getText().toString();
    }

    @Override
    public void setEtMessageContentText(String text) {
        etMessageContent.setText(text);
    }


    @Override
    public boolean isRegister() {
        return isRegister;
    }

    @Override
    public void setIsRegister(boolean isRegister) {
        this.isRegister = isRegister;
    }

    /**
     * 直播开启聊天
     */
    @Override
    public void setIrcState(IRCState ircState) {
        // A muted state wins over an open chat. An open, unmuted state enables the input with the
        // default hint. A null ircState is stored but changes nothing on screen.
        this.ircState = ircState;
        if (ircState != null) {
            if (!ircState.isDisable() && ircState.openchat()) {
                setInputState(true, "说点什么");
            } else {
                setInputState(false, ircState.isDisable() ? "老师已禁言" : CHAT_CLOSE);
            }
        }
    }

    /**
     * Drops every hint or enable change while answer muting is on. autoDisableLiveMessage calls
     * this before setting the flag when muting starts, and clears the flag before calling it when
     * muting ends, so both of its own changes get through.
     */
    public void setInputState(boolean enable, String hintText) {
        if (isAnswerQuestionIng.get()) {
            logger.d("正在答题中，无法更新聊天输入框ui");
            return;
        }
        swInputState(enable, hintText);
    }

    @Override
    public boolean isDisableLiveMessage() {
        return disable;
    }

    /*是否禁言了 */
    boolean disable;

    @Override
    public void autoDisableLiveMessage(final boolean disable) {
        this.disable = disable;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Order matters: the "作答时禁言" hint is applied while the flag is still false.
                // Setting the flag first would make setInputState ignore it.
                if (disable) { //答题禁言
                    setInputState(false, "作答时禁言");
                    isAnswerQuestionIng.set(true);
                } else { //答题结束
                    // The flag is cleared first so the restoring setInputState calls below are not
                    // ignored. The restored state follows the priority teacher mute, then open
                    // chat, then closed.
                    isAnswerQuestionIng.set(false);
                    if (ircState != null && ircState.isDisable()) { //答题过程中老师禁言学生
                        setInputState(false, "老师已禁言");
                    } else {
                        if (isOpenChat) {
                            setInputState(true, "说点什么");
                        } else {
                            setInputState(false, "聊天区已关闭");
                        }
                    }
                    // Messages held back during answering are moved into the main list in one step,
                    // the oldest entries beyond MAX_MSG_COUNT are dropped, and the view is told how
                    // many were added. The buffer is cleared only after refreshAllMsg has read its
                    // size.
                    if (liveMessageNewMsgEntities.isEmpty()) {
                        return;
                    }
                    liveMessageEntities.addAll(liveMessageNewMsgEntities);
                    while (liveMessageEntities.size() > MAX_MSG_COUNT) {
                        liveMessageEntities.remove(0);
                    }
                    // For example, 25 shown messages plus 10 buffered gives 35, which is trimmed
                    // to 30, and refreshAllMsg(10) is called. With 50 buffered, the list becomes
                    // 30 entries and refreshAllMsg(30) is called, because every visible entry is
                    // new.
                    refreshAllMsg(Math.min(liveMessageNewMsgEntities.size(), liveMessageEntities.size()));
                    liveMessageNewMsgEntities.clear();
                }

            }
        });
    }

    @Override
    public boolean getAutoDisableLiveMessageState() {
        return isAnswerQuestionIng.get();
    }

    /**
     * Applies the enable flag and hint to the input views. It is called only through
     * setInputState, so it is skipped while an answer is in progress.
     */
    abstract void swInputState(boolean enable, String hintText);

    /**
     * Receives the length counted by EmojiHelper after every text change.
     */
    protected abstract void updateInputwrodsNum(int len);

    /**
     * 发送消息
     */
    private void senMsgByActionSend() {
        // Used by the IME send action. It goes straight to doMsgSend, so unlike sendMsg it skips
        // senMsgLog and always uses the IRC path, even in future-video mode.
        if (etMessageContent != null) {
            String content = etMessageContent.getText().toString();
            doMsgSend(content);
        }
    }

    /**
     * 发送消息
     */
    protected boolean sendMsg() {
        String content = etMessageContent.getText().toString();
        // futureVideoState is static, so the mode set by any instance changes how every pager
        // instance sends.
        if (!futureVideoState) {
            senMsgLog(content);
            return doMsgSend(content);
        } else {
            return sendFutureVideoDanmuMsg(content);
        }
    }

    /**
     * Static and shared by all instances. It is written through setFutureVideoState.
     */
    private static boolean futureVideoState;

    @Override
    public void setFutureVideoState(boolean futureVideoState) {
        BigLiveBaseMsgPager.futureVideoState = futureVideoState;
    }

    /**
     * Time of the last successful send. It starts at 0, so the first send always passes the
     * cooldown check.
     */
    private long lastSendMsg;

    /**
     * Whitespace-only text adds the "empty" system tip. If the room blocks Chinese and the text
     * contains any multi-byte character, a tip is shown instead. Returns true only when sendIRCMsg
     * succeeds.
     */
    private boolean doMsgSend(String content) {
        if (!XesStringUtils.isSpace(content)) {
            if (getInfo != null && getInfo.getBlockChinese()) {
                if (isChinese(content)) {
                    addMessage(SYSTEM_TIP, 3, MESSAGE_CHINESE, "");
                    onTitleShow(true);
                } else {
                    return sendIRCMsg(content);
                }
            } else {
                return sendIRCMsg(content);
            }
        } else {
            addMessage(SYSTEM_TIP, 3, MESSAGE_EMPTY, "");
        }
        return false;
    }

    protected boolean sendCommonWord(String content) {
        if (!futureVideoState) {
            //打log
            upLoadHotWordLog(content);
            return sendIRCMsg(content);
        } else {
            return sendFutureVideoDanmuMsg(content);
        }
    }

    /**
     * 发送未来弹幕
     */
    private boolean sendFutureVideoDanmuMsg(String content) {
        // Checks run in this order: chat open, then the 5 s cooldown, then the mute flag. The
        // danmu is sent through IPlayTheVideoDanmuAction and is not echoed into the chat list.
        boolean isOpenchat = ircState.openchat();
        if (isOpenchat) {
            if (System.currentTimeMillis() - lastSendMsg > SEND_MSG_INTERVAL) {
                boolean er = ircState.isDisable();
                if (!er) {
                    lastSendMsg = System.currentTimeMillis();
                    if (iPlayTheVideoDanmuAction == null) {
                        iPlayTheVideoDanmuAction = ProxUtil.getProxUtil().get(mContext, IPlayTheVideoDanmuAction.class);
                    }
                    if (iPlayTheVideoDanmuAction != null) {
                        iPlayTheVideoDanmuAction.sendDanmu(content, true);
                        onTitleShow(true);
                        etMessageContent.setText("");
                    }
                    return true;
                } else {
                    BigLiveToast.showToast("你已被禁言!", mToastSkinType == TOAST_TYPE_WHITE);
                    return er;
                }
            } else {
                // Remaining cooldown in whole seconds. For example, with lastSendMsg 10000 and now
                // 12300: (5000 − 12300 + 10000) / 1000 = 2, so "2秒后". Values under one second
                // truncate to 0 and are shown as 1.
                long delay = (SEND_MSG_INTERVAL - System.currentTimeMillis() + lastSendMsg) / 1000;
                delay = delay <= 0 ? 1 : delay;
                BigLiveToast.showToast(delay + "秒后才能再次发言", mToastSkinType == TOAST_TYPE_WHITE);
            }
        } else {
            BigLiveToast.showToast("老师未开启聊天", mToastSkinType == TOAST_TYPE_WHITE);
        }
        return false;
    }


    /**
     * Same checks as the danmu path, except that a false result from ircState.sendMessage is
     * treated as a mute. On success the message is echoed locally, and it can be forwarded on
     * EventBus.
     */
    private boolean sendIRCMsg(String content) {
        boolean isOpenchat = ircState.openchat();
        if (isOpenchat) {
            if (System.currentTimeMillis() - lastSendMsg > SEND_MSG_INTERVAL) {
                // The map is null when the sender has no right label, so sendMessage then gets no
                // extra fields.
                Map<String, String> extraMap = buildIRCExtraMsg();
                boolean er = ircState.sendMessage(content, getChatName(), extraMap);
                if (er) {
                    // The cooldown starts only after the server call reports success. A failed
                    // send does not block the next attempt.
                    lastSendMsg = System.currentTimeMillis();
                    onSendSuccess(content);
                    // Forwarded as a LiveMsgEvent only when a MessageConfig has been given and
                    // asks for sending.
                    if (messageConfig != null && messageConfig.isSend()) {
                        LiveMsgEvent liveMsgEvent = new LiveMsgEvent(content);
                        EventBus.getDefault().post(liveMsgEvent);
                    }
                    return er;
                } else {
                    BigLiveToast.showToast("你已被禁言!", mToastSkinType == TOAST_TYPE_WHITE);
                    return er;
                }
            } else {
                long delay = (SEND_MSG_INTERVAL - System.currentTimeMillis() + lastSendMsg) / 1000;
                delay = delay <= 0 ? 1 : delay;
                BigLiveToast.showToast(delay + "秒后才能再次发言", mToastSkinType == TOAST_TYPE_WHITE);
            }
        } else {
            BigLiveToast.showToast("老师未开启聊天", mToastSkinType == TOAST_TYPE_WHITE);
        }
        return false;
    }

    /**
     * Clears the input and echoes the text as an own message (type 0, sender "我") carrying the
     * current right label, then shows the title.
     */
    protected void onSendSuccess(String content) {
        etMessageContent.setText("");
        addMessage("我", 0, content, "", getRightLabel());
        onTitleShow(true);
    }

    /**
     * Returns null when getRightLabel is empty or null, for example when no achievement provider
     * exists. Otherwise it returns the "evenexc" and "titleId" fields, which onPrivateMessage
     * reads back from incoming JSON.
     */
    protected Map<String, String> buildIRCExtraMsg() {
        String rightLabel = getRightLabel();
        Map<String, String> extraMap2 = null;
        String studentTitleId = String.valueOf(NewTitleUtil.getStudentTitleId(mContext));
        if (!TextUtils.isEmpty(rightLabel)) {
            extraMap2 = new HashMap<>();
            extraMap2.put("evenexc", rightLabel);
            extraMap2.put("titleId", studentTitleId);
        }
        return extraMap2;
    }

    @Override
    public void addMessage(String sender, int type, String msg, String url) {
        addMessage(sender, type, msg, url, "");
    }

    /**
     * Own messages (type 0) are built here on the caller thread and stamped with the student's
     * current title id. Other types are built later on the pool thread.
     */
    public void addMessage(String sender, int type, String msg, String url, String rightLabel) {
        if (0 == type) {
            LiveMessageEntity liveMessageEntity = buildMsgEntity(sender, type, msg, url, rightLabel, "");
            liveMessageEntity.setTitleId(NewTitleUtil.getStudentTitleId(mContext) + "");
            titleId = NewTitleUtil.getStudentTitleId(mContext) + "";
            addMessage(sender, type, msg, url, rightLabel, "", liveMessageEntity);
        } else {
            addMessage(sender, type, msg, url, rightLabel, "", null);
        }
    }

    @Override
    public void addMessage(final LiveMessageEntity liveMessageEntity) {
        if (liveMessageEntity.isNeedSendIrcFlag() && !TextUtils.isEmpty(liveMessageEntity.getText())) {
            sendIRCMsg(liveMessageEntity.getText().toString());
        } else {
            addMessage("", 0, "", "", "", "", liveMessageEntity);
        }
    }

    /**
     * Core pipeline. It snapshots the title id and at-list on the caller thread, builds the entity
     * on the single pool thread, then appends and displays it on the main thread, which keeps the
     * order of calls.
     */
    public void addMessage(final String sender, final int type, final String msg, final String url, final String rightLabel, final String groupId, final LiveMessageEntity liveMessageEntity) {
        if (type == 0) {
            // Every own message is announced on EventBus, and this happens even after the pool is
            // shut down, because the post comes before the check.
            EventBus.getDefault().post(new ForumInteractionEvent<>(2, msg));
        }
        if (pool.isShutdown()) {
            return;
        }
        // Own messages (type 0) always take the student's current title. Any other message takes
        // whatever titleId was last stored, for example the one set by onPrivateMessage just
        // before it calls addMessage. Both values are read here on the caller's thread.
        if (type == 0) {
            titleId = NewTitleUtil.getStudentTitleId(mContext) + "";
        }
        final String msgTitleId = titleId;
        // atListStr is attached to the next message that is added, and is then cleared so it is
        // used only once.
        final String msgAtList = atListStr;
        atListStr = null;
        pool.execute(new Runnable() {
            @Override
            public void run() {
                // A prebuilt entity is reused as is. Otherwise it is built here, off the main
                // thread, including emoji parsing.
                LiveMessageEntity msgEntity = liveMessageEntity == null ? buildMsgEntity(sender, type, msg, url, rightLabel, groupId) : liveMessageEntity;

                if (msgEntity != null) {
                    //设置atlist
                    msgEntity.setAtList(msgAtList);
                    msgEntity.setTitleId(msgTitleId);
                } else {
                    Log.e("BaseLiveMsgPager", "====>addMsg msgEntity is null");
                    return;
                }
                // List changes happen only on the main thread, which keeps liveMessageEntities and
                // the answer buffer single-threaded.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A message that filterMsg rejects is not stored in either list, but it is
                        // still passed to displayMsg, unless an answer is in progress, in which
                        // case it is dropped.
                        if (!filterMsg(msgEntity)) {  //未被过滤的消息才加入消息列表
                            if (isAnswerQuestionIng.get()) {
                                if (liveMessageNewMsgEntities.size() > MAX_NEW_MSG_COUNT) {
                                    liveMessageNewMsgEntities.remove(0);
                                }
                                liveMessageNewMsgEntities.add(msgEntity);
                            } else {
                                if (liveMessageEntities.size() > MAX_MSG_COUNT) {
                                    liveMessageEntities.remove(0);
                                }
                                liveMessageEntities.add(msgEntity);
                                displayMsg(msgEntity);
                            }
                        } else {
                            if (isAnswerQuestionIng.get()) {
                                logger.d("BigLiveBaseMsgPager 作答期间不能更新聊天列表信息哦");
                                return;
                            }
                            logger.d("BigLiveBaseMsgPager 更新聊天列表信息哦");
                            displayMsg(msgEntity);
                        }
                    }
                });
            }
        });
    }

    /**
     * Default keeps every message. Subclasses return true for entities that must bypass the stored
     * lists.
     */
    protected boolean filterMsg(LiveMessageEntity msgEntity) {
        return false;
    }

    /**
     * Called on the main thread for each newly appended message, and also for filtered messages
     * outside answering.
     */
    protected abstract void displayMsg(LiveMessageEntity liveMessageEntity);

    /**
     * Called once when answer muting ends, with the number of buffered messages now at the end of
     * liveMessageEntities.
     */
    protected abstract void refreshAllMsg(int addnum);

    /**
     * Runs on the pool thread for queued messages. The text passes through chatSendContentDeal,
     * then emoji codes become image spans sized by getMsgSize, and the right label is stored as
     * the entity's even number.
     */
    protected LiveMessageEntity buildMsgEntity(String sender, int type, String msg, String url, String rightLabel, String groupId) {
        SpannableStringBuilder html = null;
        String chatSendContentDeal = XesRegexUtils.chatSendContentDeal(msg);
        html = LiveMessageEmojiParser.convertToHtml(chatSendContentDeal, mContext, getMsgSize());
        LiveMessageEntity liveMessageEntity = new LiveMessageEntity(sender, type, html, url);
        liveMessageEntity.setEvenNum(rightLabel);

        return liveMessageEntity;
    }

    /**
     * 表情的大小
     *
     * @return
     */
    protected int getMsgSize() {
        // Computed once. The result is the larger of 12 dp and a thirteenth of a quarter of the
        // screen width. For example, density 3 and width 1080 gives max(36, 270/13 = 20) = 36.
        // Density 2 and width 2560 gives max(24, 640/13 = 49) = 49.
        if (messageSize == 0) {
            float screenDensity = XesScreenUtils.getScreenDensity();
            float screenWidth = XesScreenUtils.getScreenWidth();
            int div = (int) (12f * screenDensity);
            int max = Math.max(div, (int) (screenWidth * 320f / 1280f) / 13);
            messageSize = max;
        }
        return messageSize;
    }

    /**
     * 保存聊天消息的额外配置，并更新输入框提示语
     *
     * @param messageConfig
     */
    @Override
    public void isSendChatMsgToOtherPlugin(final MessageConfig messageConfig) {
        // The config is stored immediately and the hint is updated on the main thread. When the
        // student is muted or chat is closed, the hint is left alone. The config must be non-null
        // because getTip is read without a check.
        this.messageConfig = messageConfig;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ircState == null || !ircState.isDisable()) {
                    if (isOpenChat) {
                        if (TextUtils.isEmpty(messageConfig.getTip())) {
                            setInputState(true, "说点什么");
                        } else {
                            setInputState(true, messageConfig.getTip());
                        }
                    }
                }
            }
        });
    }

    private int mToastSkinType;

    /**
     * 禁言
     *
     * @param disable
     * @param notice
     */
    @Override
    public void onDisable(final boolean disable, final boolean notice) {
        // Muting always disables the input. Unmuting restores the input according to whether chat
        // is open, using the config tip only when a config is present, asks to send and has a tip.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (disable) {
                    if (notice) {
                        addMessage(SYSTEM_TIP, 3, "你被老师禁言了", "");
                    }
                    setInputState(false, "老师已禁言");
                } else {
                    if (notice) {
                        addMessage(SYSTEM_TIP, 3, "老师解除了你的禁言", "");
                    }
                    if (ircState.openchat()) {
                        if (messageConfig == null || !messageConfig.isSend() || TextUtils.isEmpty(messageConfig.getTip())) {
                            setInputState(true, "说点什么");
                        } else {
                            setInputState(true, messageConfig.getTip());
                        }
                    } else {
                        setInputState(false, CHAT_CLOSE);
                    }
                }
            }
        });
    }

    /**
     * 聊天关闭、开启
     *
     * @param open
     * @param notice
     */
    @Override
    public void onopenchat(final boolean open, final String mode, final boolean notice) {
        // isOpenChat is written on the caller thread before the UI update, so later readers see
        // the new value even if the posted runnable has not run yet.
        isOpenChat = open;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // While the teacher mute is on, only the disabled hint is set, and no open or
                // close notice is added.
                if (ircState.isDisable()) {
                    setInputState(false, "老师已禁言");
                } else {
                    if (open) {
                        if (messageConfig == null || !messageConfig.isSend() || TextUtils.isEmpty(messageConfig.getTip())) {
                            setInputState(true, "说点什么");
                        } else {
                            setInputState(true, messageConfig.getTip());
                        }
                    } else {
                        setInputState(false, "聊天区已关闭");
                    }
                    if (notice) {
                        // Mode "in-class" selects the first wording, and any other mode, including
                        // null, selects the second.
                        if ("in-class".equals(mode)) {
                            String isOpenChat = open ? "主讲老师开启了发言功能，你可以发言了" : "主讲老师关闭了发言功能，请认真听课";
                            addMessage(SYSTEM_TIP, 3, isOpenChat, "", "");
                        } else {
                            String isOpenChat = open ? "辅导老师开启了发言功能，你可以发言了" : "辅导老师关闭了发言功能，请认真听课";
                            addMessage(SYSTEM_TIP, 3, isOpenChat, "", "");
                        }
                    }
                }
            }
        });
    }

    public boolean isInClassMode(String mode) {
        return "in-class".equals(mode);
    }


    @Override
    public void hintJustTeacherMsg(boolean justTeacherSpeak) {

    }

    @Override
    public abstract void closeChat(boolean isClose);

    @Override
    public abstract boolean isCloseChat();


    /**
     * 注册
     */
    @Override
    public void onRegister() {
        // Marks the chat connection as registered. onDisconnect clears it again.
        isRegister = true;
    }

    @Override
    public void autoHideLiveMessage(boolean isHide) {

    }

    public void hideInput() {

    }

    /**
     * 断开
     */
    @Override
    public void onDisconnect() {
        isRegister = false;
    }

    @Override
    public void onKick(String channel, String sourceNick, String sourceLogin, String sourceHostname, String reason, String targetNick) {

    }

    @Override
    public boolean onBack() {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onConnect() {

    }

    @Override
    public void onStartConnect() {

    }

    /**
     * Every user list, join and quit callback only triggers a recount from the shared peopleCount,
     * ignoring the callback's own data.
     */
    @Override
    public void onUserList(String channel, User[] users) {
        updateUserCount();
    }

    @Override
    public void onUserList(String channel, int userCount) {
        updateUserCount();
    }

    @Override
    public void onJoin(String channel, String sender, String login, String hostname) {
        updateUserCount();
    }

    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {
        updateUserCount();
    }

    @Override
    public void onMessage(String channel, String sender, String login, String hostname, String message, String levelUrl) {
        // Public messages are queued as type 1 with the sender's level url.
        addMessage(sender, 1, message, levelUrl);
    }

    @Override
    public void setAtList(String atListStr) {
        // Consumed by the next addMessage call, whoever makes it.
        this.atListStr = atListStr;
    }

    @Override
    public void onPrivateMessage(boolean isVideo, String sender, String login, String hostname, String target, final String message) {
        // When the chat is closed, private messages are dropped without being parsed.
        if (isCloseChat()) {
            return;
        }
        try {
            // Only JSON with type 130 is shown, as a type 2 message with name, text, right label
            // and group id. Any JSONException, from bad JSON or a missing type, name or msg field,
            // falls back to showing the raw text from the sender.
            JSONObject jsonObject = new JSONObject(message);
            int type = jsonObject.getInt("type");
            if (type == 130) {
                // Stored just before addMessage so the title-id snapshot taken inside addMessage
                // picks it up for this message.
                titleId = jsonObject.optString("titleId");

                addMessage(jsonObject.getString("name"), 2, jsonObject.getString("msg"), "", jsonObject.optString("evenexc"), jsonObject.optString("groupId"), null);
            }
        } catch (JSONException ex) {
            addMessage(sender, 2, message, "");
        }
    }

    @Override
    public void onOpenVoiceNotic(boolean isVoiceNotic, String mode) {

    }

    @Override
    public void onOpenbarrage(boolean flag, boolean fromNotice) {

    }

    @Override
    public void onOpenVoicebarrage(boolean flag, boolean fromNotice) {

    }

    @Override
    public void onTeacherModeChange(String mode, String teacherId, boolean isHalf, boolean isInit, boolean fromNotice) {

    }

    @Override
    public void onModeChange(String mode) {

    }

    @Override
    public void onOtherDisable(String name, String id, boolean disable) {

    }

    @Override
    public void onSystemNotice(JSONObject data) {

    }

    @Override
    public void onNewH5Event(int type, JSONObject data) {

    }

    /**
     * 聊天标题的显示
     *
     * @param showChatTitle
     */
    @Override
    public void onTitleShow(boolean showChatTitle) {

    }

    /**
     * 人数的更新
     */
    protected void updateUserCount() {
        // Posted to the main thread. It writes "[共N人在线]" using the string form of peopleCount into
        // the top controller, when that controller and its count view exist.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (liveMediaControllerTop != null) {
                    TextView livevideo_message_count = liveMediaControllerTop.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.tv_livevideo_message_count);
                    if (livevideo_message_count != null) {
                        livevideo_message_count.setText("[共" + peopleCount + "人在线]");
                    }
                }
            }
        });
    }

    @Override
    public void setVideoLayout(LiveVideoPoint liveVideoPoint) {

    }

    @Override
    public void onDestroy() {
        // shutdown lets tasks already queued finish, so messages queued before onDestroy can still
        // post to the main thread. After this, addMessage returns early for new messages.
        if (pool != null) {
            logger.i("线程池被shutdown");
            pool.shutdown();
        }
        hideTips();
        unRegisterMarkEvent();
        LiveMainHandler.removeCallbacks(mTipsRunnable);
        if (mKeyboardLayoutListener != null) {
            // The Activity cast again requires mContext to be an Activity. The reference is
            // cleared so a second onDestroy does not detach twice.
            KeyboardUtil.detach((Activity) mContext, mKeyboardLayoutListener);
            mKeyboardLayoutListener = null;
        }
        super.onDestroy();

    }

    /**
     * Null when no achievement provider or state exists. Otherwise it is the string form of the
     * state's right label.
     */
    protected String getRightLabel() {
        String rightLabel = null;
        IAchievementAction action = ProxUtil.getProvide(mContext, IAchievementAction.class);
        if (action != null) {
            AchievementEntity mAchieveState = action.getAchieveState();
            if (mAchieveState != null) {
                rightLabel = mAchieveState.getRightLabel() + "";
            }
        }
        return rightLabel;
    }

    /**
     * Same lookup as getRightLabel but numeric. It returns 0 when no provider or state exists.
     */
    protected int getRightLabelInt() {
        int rightLabel = 0;
        IAchievementAction action = ProxUtil.getProvide(mContext, IAchievementAction.class);
        if (action != null) {
            AchievementEntity mAchieveState = action.getAchieveState();
            if (mAchieveState != null) {
                rightLabel = mAchieveState.getRightLabel();
            }
        }
        return rightLabel;
    }

    protected String getChatName() {
        // Prefers the real name, then the English name, then the nickname. The result is cached,
        // but an empty result is looked up again on the next call.
        if (TextUtils.isEmpty(chatNameStr)) {
            if (!XesStringUtils.isEmpty(LiveAppUserInfo.getInstance().getRealName())) {
                chatNameStr = LiveAppUserInfo.getInstance().getRealName();
            } else if (!XesStringUtils.isEmpty(LiveAppUserInfo.getInstance().getEnglishName())) {
                chatNameStr = LiveAppUserInfo.getInstance().getEnglishName();
            } else {
                chatNameStr = LiveAppUserInfo.getInstance().getNickName();
            }
        }
        return chatNameStr;
    }


    /**
     * 判断是不是中文
     *
     * @param str
     * @return
     */
    protected boolean isChinese(String str) {
        // Uses the platform default charset, which on Android is UTF-8. 'a' encodes to 1 byte,
        // while '中' encodes to 3 bytes and returns true at once. The method returns false only
        // when every character fits in two bytes.
        char[] chars = str.toCharArray();
        boolean isGB2312 = false;
        for (int i = 0; i < chars.length; i++) {
            byte[] bytes = ("" + chars[i]).getBytes();
            if (bytes.length > 2) {
                return true;
            }
        }
        return isGB2312;
    }


    @Override
    public void onGetMyGoldDataEvent(String goldData) {

    }

    @Override
    public void onQuestionShow() {

    }

    @Override
    public void onQuestionShow(VideoQuestionLiveEntity videoQuestionLiveEntity, final boolean isPlayBack) {

    }

    @Override
    public void onQuestionHide() {

    }

    /**
     * The logging helpers below share contextLiveAndBackDebug. Each one looks it up if still null
     * and logs nothing when no provider is found.
     */
    protected void upLoadHotWordLog(String msg) {
        if (contextLiveAndBackDebug == null) {
            contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        }
        if (contextLiveAndBackDebug != null) {
            LiveRoomLog.hotword(contextLiveAndBackDebug, msg);
        }
    }

    /**
     * 聊天区的埋点交给直播间的日志
     */
    protected void umsAgentDebugSys(String eventId, Map<String, String> mData) {
        // Delegates to the inherited getLiveAndBackDebug, not to the cached
        // contextLiveAndBackDebug.
        LiveAndBackDebug liveAndBackDebug = getLiveAndBackDebug();
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugSys(eventId, mData);
        }
    }

    protected void umsAgentDebugInter(String eventId, Map<String, String> mData) {
        LiveAndBackDebug liveAndBackDebug = getLiveAndBackDebug();
        if (liveAndBackDebug != null) {
            liveAndBackDebug.umsAgentDebugInter(eventId, mData);
        }
    }

    protected void senMsgLog(String msg) {
        if (contextLiveAndBackDebug == null) {
            contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        }
        if (contextLiveAndBackDebug != null) {
            LiveRoomLog.sendMessage(contextLiveAndBackDebug, msg);
        }
    }

    protected void uploadSwitchToLecturer(boolean isShare) {
        if (contextLiveAndBackDebug == null) {
            contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        }
        if (contextLiveAndBackDebug != null) {
            LiveRoomLog.switchToLecturer(contextLiveAndBackDebug, isShare);
        }
    }

    protected void uploadEmojiLog() {
        if (contextLiveAndBackDebug == null) {
            contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        }
        if (contextLiveAndBackDebug != null) {
            LiveRoomLog.emoji(contextLiveAndBackDebug);
        }
    }


    protected void inputBoxClick() {
        if (contextLiveAndBackDebug == null) {
            contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        }
        if (contextLiveAndBackDebug != null) {
            LiveRoomLog.InputBox(contextLiveAndBackDebug);
        }
    }

    /**
     * Called with an empty url on each failure path and with the uploaded url from createMark.
     * liveId and stuId are empty strings when getInfo is null.
     */
    private void addMarkLog(String url, long playTime, String showCurrentTime) {
        if (contextLiveAndBackDebug == null) {
            contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        }
        if (contextLiveAndBackDebug != null) {
            String liveId = "";
            String stuId = "";
            if (getInfo != null) {
                liveId = getInfo.getId();
                stuId = getInfo.getStuId();
            }
            LiveRoomLog.markUnknow(contextLiveAndBackDebug, liveId, stuId, showCurrentTime, playTime, 1, url);
        }
    }

    /**
     * Hooks for subclasses, empty here: start before capture, success after the mark request
     * succeeds, failure on any failed step, and show when the mark event arrives.
     */
    protected void onMarkStart() {

    }

    protected void onMarkSuccess() {

    }

    protected void onMarkFail() {

    }

    protected void onMarkShow() {

    }

    private void initEnterTime() {
        // Runs only from setGetInfo with a non-null getInfo. mEnterTime is the device clock at
        // that moment.
        mDelay = getInfo.getsTime() - getInfo.getNowTime();
        mEnterTime = System.currentTimeMillis();
    }

    private String getPlayTime() {
        // For example, 300 s after setGetInfo with mDelay 120 gives 180, which formats as
        // "00:03:00". A negative result is clamped to 0.
        long time = (System.currentTimeMillis() - mEnterTime) / 1000 - mDelay;
        time = time < 0 ? 0 : time;
        return stringForTime(time);
    }

    private String stringForTime(long timeMs) {
        // Takes a count of seconds despite the parameter name. For example, 3725 gives "01:02:05".
        // Hours are not wrapped, so 100000 s gives "27:46:40".
        return String.format("%02d:%02d:%02d", (timeMs / (3600)), (timeMs % (3600)) / 60, (timeMs % 3600 % 60));
    }

    /**
     * 标记未开始的时候展示
     *
     * @param view
     */
    public void showUnknowTips(View view) {
        // Shown at most once. The preference is set to false before the popup appears, but a null
        // anchor returns before the flag is touched.
        boolean isShow = ShareDataManager.getInstance().getBoolean("sp_livevideo_unknow_tips_show", true, 1);
        if (!isShow) {
            return;
        }
        if (view == null) {
            return;
        }
        ShareDataManager.getInstance().put("sp_livevideo_unknow_tips_show", false, 1);
        View mContentView = View.inflate(mContext, com.evrirex.parentsmeeting.modules.livebusiness.R.layout.pop_msg_mark_unknow_tips, null);

        mUnknowTipsPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mUnknowTipsPopupWindow.setOutsideTouchable(false);
        mUnknowTipsPopupWindow.setFocusable(false);
        // 设置好参数之后再show
        mUnknowTipsPopupWindow.setContentView(mContentView);

        int popupWidth = 0;
        int popupHeight = 0;
        mContentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        /* 获取自身的长宽高 */
        popupWidth = mContentView.getMeasuredWidth();
        popupHeight = mContentView.getMeasuredHeight();

        int arrowWidth = XesDensityUtils.dp2px(20);
        int marginDown = XesDensityUtils.dp2px(16);
        // This places the popup above the anchor and shifts it left. For example, at density 3
        // with a 300 × 100 px popup: xOff = −150 + 30 = −120, and yOff = −100 − 48 = −148.
        int xOff = -popupWidth / 2 + arrowWidth / 2;
        int yOff = -popupHeight - marginDown;

        mUnknowTipsPopupWindow.showAsDropDown(view, xOff, yOff);
        LiveMainHandler.postDelayed(mTipsRunnable, 3000);
    }

    private void hideTips() {
        // Safe to call repeatedly. It does nothing unless a popup is currently showing.
        if (mUnknowTipsPopupWindow != null && mUnknowTipsPopupWindow.isShowing()) {
            mUnknowTipsPopupWindow.dismiss();
            mUnknowTipsPopupWindow = null;
        }
    }

    private MarkUnknowRec markUnknowRec;

    private void registerMarkEvent() {
        // A private inner receiver is registered instead of the pager itself, so only
        // onMarkUnknowEvent is subscribed on LiveEventBus for this context.
        markUnknowRec = new MarkUnknowRec();
        LiveEventBus.getDefault(mContext).register(markUnknowRec);
    }

    private void unRegisterMarkEvent() {
        if (markUnknowRec != null) {
            LiveEventBus.getDefault(mContext).unregister(markUnknowRec);
        }
    }

    private class MarkUnknowRec {

        /**
         * Delivered on the main thread. It sets isShowMarkUnknow and lets the subclass react
         * through onMarkShow.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMarkUnknowEvent(LiveMsgMarkUnknowEvent liveMsgMarkUnknowEvent) {
            isShowMarkUnknow = true;
            onMarkShow();
        }

    }

    /**
     * Needs room info, the business object and its live and http actions. Otherwise it fails at
     * once. playTime is the device time in seconds plus the server offset, and showCurrentTime is
     * the elapsed class time text.
     */
    public void startMark() {
        if (getInfo != null && liveMessageBll != null && liveMessageBll.getLiveBll2() != null && liveMessageBll.getLiveHttpAction() != null) {
            onMarkStart();
            long systemTimeOffset = getInfo.getSysTimeOffset();
            long playTime = System.currentTimeMillis() / 1000 + systemTimeOffset;
            String showCurrentTime = getPlayTime();
            //pattern为13或25时截取课件区域，否则截取播放器画面
            if (getInfo.getPattern() == 13 || getInfo.getPattern() == 25) {
                getScreenShortBitmap(playTime, showCurrentTime);
            } else {
                getScreenShortBitmapByBig(playTime, showCurrentTime);
            }

        } else {
            markFail("startMark null");
        }
    }

    /**
     * The first success in the app's preferences shows the longer hint about replay and then
     * clears the flag. Later successes show the short message.
     */
    private void markSucceed() {
        onMarkSuccess();
        boolean isShow = ShareDataManager.getInstance().getBoolean("sp_livevideo_mark_suc_show", true, 1);
        if (!isShow) {
            BigLiveToast.showToast("标记成功", true);
        } else {
            BigLiveToast.showToast("已标记，可在回放中查看", true);
            ShareDataManager.getInstance().put("sp_livevideo_mark_suc_show", false, 1);
        }
    }

    /**
     * Every failure path ends here: the subclass hook, a log line naming the step, and a retry
     * toast.
     */
    private void markFail(String method) {
        onMarkFail();
        mLogtf.d("markFail:method=" + method);
        BigLiveToast.showToast("标记失败，请重试", true);
    }

    /**
     * Grabs the current video frame from the shared "vPlayer" service. The mark time is moved back
     * by the player's cached duration, for example playTime 1000 with 2500 ms cached gives 998.
     */
    private void getScreenShortBitmapByBig(long playTime, String showCurrentTime) {
        PlayerService playerService = (PlayerService) liveMessageBll.getLiveBll2().getBusinessShareParam("vPlayer");
        if (playerService != null) {
            long finalPlayTime = playTime - calculateFrameTimeCache(playerService);
            PlayerView playerView = new PlayerView();
            playerView.getBitmap(null, playerService, (Activity) mContext, new PlayerView.OnGetBitmap() {
                @Override
                public void onGetBitmap(Bitmap bitmap, long currentTime) {
                    if (bitmap != null) {
                        bitmap = LiveCutImage.cutBitmap(bitmap);
                        //压缩为320x180
                        bitmap = Bitmap.createScaledBitmap(bitmap, 320,
                                180, true);
                        // The frame is passed through LiveCutImage.cutBitmap and then scaled to a
                        // fixed 320 × 180 before it is saved and uploaded.
                        createLocalFileAndUpload(bitmap, finalPlayTime, showCurrentTime);
                    } else {
                        addMarkLog("", finalPlayTime, showCurrentTime);
                        markFail("getScreenShortBitmapByBig bitmap=null");
                    }
                }
            });
        } else {
            addMarkLog("", playTime, showCurrentTime);
            markFail("getScreenShortBitmapByBig playerService=null");
        }
    }

    @SuppressLint("RestrictedApi")
    private long calculateFrameTimeCache(PlayerService playerService) {
        try {
            if (playerService != null) {
                if (playerService.getPlayer() instanceof PSIJK) {
                    if (((PSIJK) playerService.getPlayer()).getPlayerInfo() != null) {
                        long timeCache = ((PSIJK) playerService.getPlayer()).getVideoCachedDuration();
                        return timeCache / 1000;
                    }
                }
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The view snapshot is taken on the calling thread. Clipping, scaling, saving and upload then
     * run on the shared cached pool, so the later callbacks may arrive off the main thread.
     */
    private void getScreenShortBitmap(long playTime, String showCurrentTime) {
        final Bitmap bitmap = buildBitmapCache();
        if (isEmptyBitmap(bitmap)) {
            addMarkLog("", playTime, showCurrentTime);
            markFail("screen shoot bitmap == null");
            return;
        }
        ThreadPoolExecutorUtil.getCacheThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap clipBitmap = clipBitmap(bitmap);
                Bitmap scaleBitmap = createScaleBitmap(clipBitmap);
                createLocalFileAndUpload(scaleBitmap, playTime, showCurrentTime);
            }
        });
    }

    private Bitmap createScaleBitmap(Bitmap clipBitmap) {
        // Returns null for a missing or zero-sized input, which createLocalFileAndUpload then
        // reports as a failure.
        if (isEmptyBitmap(clipBitmap)) {
            return null;
        }

        int height = 240;
        // Height is fixed at 240 and the width keeps the aspect ratio. For example, a 1920 × 1080
        // clip becomes 426 × 240. The clip is recycled afterwards, so it must not be used again.
        int width = (int) (240f * clipBitmap.getWidth() / clipBitmap.getHeight());
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(clipBitmap, width, height, true);
        if (clipBitmap != null && !clipBitmap.isRecycled()) {
            clipBitmap.recycle();
        }
        return scaleBitmap;
    }

    /**
     * Saves the image as JPEG under parentsmeeting/save in external storage, with the current time
     * in ms as the file name, and then uploads it.
     */
    private void createLocalFileAndUpload(Bitmap scaleBitmap, long playTime, String showCurrentTime) {

        if (isEmptyBitmap(scaleBitmap)) {
            addMarkLog("", playTime, showCurrentTime);
            markFail("create bitmap = null");
            return;
        }
        File root = new File(Environment.getExternalStorageDirectory(), "parentsmeeting/save");
        if (!root.exists()) {
            root.mkdirs();
        }
        File file = new File(root, System.currentTimeMillis() + ".jpg");
        XesImageUtils.save(scaleBitmap, file, Bitmap.CompressFormat.JPEG);
        uploadImage(file, playTime, showCurrentTime);
    }

    /**
     * The small video container is made INVISIBLE while the drawing cache is built so it is left
     * out of the shot, and its original visibility is restored afterwards. The cache is copied
     * because the view owns that bitmap and releases it when the cache is disabled.
     */
    private Bitmap buildBitmapCache() {
        RelativeLayout mContentView = (RelativeLayout) liveMessageBll.getLiveBll2().getBusinessShareParam("mContentView");
        View contentView = mContentView.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.live_business_canvas_triple_screen_root);
        if (contentView == null) {
            return null;
        }
        View smallVideoContainerView = mContentView.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.rl_livebusiness_simple_rtc_video_container);
        int oldVisibility = 0;
        if (smallVideoContainerView != null) {
            oldVisibility = smallVideoContainerView.getVisibility();
            smallVideoContainerView.setVisibility(View.INVISIBLE);
        }
        contentView.setDrawingCacheEnabled(true);
        contentView.buildDrawingCache();
        Bitmap drawingCache = contentView.getDrawingCache();
        Bitmap bitmap = null;
        if (drawingCache != null) {
            bitmap = drawingCache.copy(Bitmap.Config.RGB_565, true);
        }
        contentView.setDrawingCacheEnabled(false);
        if (smallVideoContainerView != null) {
            smallVideoContainerView.setVisibility(oldVisibility);
        }
        return bitmap;
    }

    /**
     * Cuts the courseware area out of the root snapshot using its offset inside the root. For
     * example, courseware at screen (200, 100) and root at (0, 50) gives offset (200, 50). Any
     * missing view or failed cut returns the uncut snapshot.
     */
    private Bitmap clipBitmap(Bitmap screenShootBitmap) {
        if (isEmptyBitmap(screenShootBitmap)) {
            return null;
        }
        RelativeLayout mContentView = (RelativeLayout) liveMessageBll.getLiveBll2().getBusinessShareParam("mContentView");
        if (mContentView == null) {
            return screenShootBitmap;
        }
        View contentView = mContentView.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.live_business_canvas_triple_screen_root);
        if (contentView == null) {
            return screenShootBitmap;
        }

        ViewGroup coursewareViewGroup = (ViewGroup) mContentView.findViewById(com.evrirex.parentsmeeting.modules.livebusiness.R.id.live_business_canvas_triple_screen_courseware_area);
        if (coursewareViewGroup == null) {
            return screenShootBitmap;
        }
        int[] location = new int[2];
        coursewareViewGroup.getLocationOnScreen(location);
        int cx = location[0];
        int cy = location[1];
        contentView.getLocationOnScreen(location);
        int offsetX = cx - location[0];
        int offsetY = cy - location[1];

        Bitmap bitmap = null;
        try {
            bitmap = clip(screenShootBitmap, offsetX, offsetY, coursewareViewGroup.getWidth(),
                    coursewareViewGroup.getHeight(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isEmptyBitmap(bitmap)) {
            bitmap = screenShootBitmap;
        }
        return bitmap;
    }

    /**
     * Uploads the file as type 1 into CloudDir.LIVE_MARK. Success passes the returned http path to
     * createMark, and errors log the mark and fail. An exception thrown while setting up the
     * upload is only reported as a crash, with no failure toast.
     */
    private void uploadImage(File file, final long playTime, final String showCurrentTime) {
        String uploadPath = file.getAbsolutePath();
        try {
            if (!TextUtils.isEmpty(uploadPath)) {
                CloudUploadEntity cloudUploadEntity = new CloudUploadEntity();
                cloudUploadEntity.setFilePath(uploadPath);
                //文件类型：图片
                cloudUploadEntity.setType(1);
                //上传路径：参考CloudDir
                cloudUploadEntity.setCloudPath(CloudDir.LIVE_MARK);

                if (mCloudUploadBusiness == null) {
                    mCloudUploadBusiness = new XesCloudUploadBusiness(mContext);
                }
                mCloudUploadBusiness.asyncUpload(cloudUploadEntity, new XesStsUploadListener() {
                    @Override
                    public void onProgress(XesCloudResult result, int progress) {
                        logger.i("progress " + progress);
                    }

                    @Override
                    public void onSuccess(XesCloudResult result) {
                        logger.i("upCloud Sucess");
                        createMark(result.getHttpPath(), playTime, showCurrentTime);
                    }

                    @Override
                    public void onError(XesCloudResult result) {
                        logger.i(result.getErrorMsg());
                        addMarkLog("", playTime, showCurrentTime);
                        markFail("fail9_");
                    }
                });
            } else {
                addMarkLog("", playTime, showCurrentTime);
                markFail("fail11");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    /**
     * The mark is logged with the uploaded url before the request is sent. If the plan id does not
     * parse, planId keeps its default. The request url key follows the same pattern rule as the
     * capture choice in startMark.
     */
    private void createMark(String httpPath, final long playTime, final String showCurrentTime) {
        addMarkLog(httpPath, playTime, showCurrentTime);
        MarkRequestEntity entity = new MarkRequestEntity();
        entity.bizId = getInfo.getBizId();
        try {
            entity.planId = Integer.parseInt(getInfo.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        entity.image = httpPath;
        entity.videoTime = playTime;
        String url;
        if (getInfo.getPattern() == 13 || getInfo.getPattern() == 25) {
            url = getInfo.getProperties(233, "setUrl");
        } else {
            url = getInfo.getProperties(57, "setUrl");
        }
        // The HTTP result decides the outcome: success calls markSucceed, while a server error or
        // a network failure calls markFail after the base handling.
        liveMessageBll.getLiveHttpAction().sendJsonPost(url, entity, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                markSucceed();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                markFail("onPmError");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                markFail("onPmFailure msg=" + msg);
            }
        });
    }

    /**
     * 精确裁剪得到
     *
     * @param src     源图片
     * @param x       裁剪起始点x坐标
     * @param y       裁剪起始点y坐标
     * @param width   裁剪区域宽度
     * @param height  裁剪区域高度
     * @param recycle 是否在裁剪成功后回收源图片
     * @return 返回裁剪得到的新图片
     */
    private Bitmap clip(Bitmap src, int x, int y, int width, int height, boolean recycle) {
        if (isEmptyBitmap(src)) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(src, x, y, width, height);
        if (recycle && !src.isRecycled() && bitmap != src) {
            src.recycle();
        }
        return bitmap;
    }

    /**
     * Treats null and zero-width or zero-height bitmaps alike, so each capture step can stop on a
     * bad image with one check.
     */
    private boolean isEmptyBitmap(Bitmap src) {
        return src == null || src.getWidth() == 0 || src.getHeight() == 0;
    }


}
