/*
 * Abstract overlay control bar for the live player, with a top, bottom and right panel that
 * animate in and out together. A weakly referenced handler hides the bar when a FADE_OUT message
 * fires after a timeout, and repeats a once-a-second progress tick while the bar is visible and no
 * drag is under way. Seek-bar callbacks turn a 0–1000 progress value into a playback position and
 * pass it to the business listener. A popup lets the user filter chat to all, teacher-only or
 * group messages, and the choice goes to MessageActionBridge. Group-id events from the plugin bus
 * reset that filter. Only the driver constructor creates the handler, logger and bus registration
 * that show, hide and onDestroy use.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.adapter.LookAtMsgTypeAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.IBusinessActionListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.entity.LookAtMsgTypeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.MediaControllerEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.log.MediaControlLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.RecyclerViewDivider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @ Description: 控制条基类
 */
public abstract class BaseMediaControlView extends BaseLivePluginView {

    private static final String TAG = "BaseMediaControlView";
    /**
     * Logger taken from the plugin driver and passed to MediaControlLog when the chat channel
     * changes.
     */
    protected ILiveLogger ILiveLogger;

    /**
     * Set through setDataStorage. It is read only to check for room mode "in-class"; while it is
     * null, the group option is never offered.
     */
    private DataStorage mDataStorage;
    /**
     * 全部消息，房间里默认就是这个
     */
    private static final int CHAT_STATE_ALL = 0;
    /**
     * 只看老师
     */
    private static final int CHAT_STATE_TEACHER = 1;
    /**
     * 只看本组
     */
    private static final int CHAT_STATE_GROUP = 2;

    /**
     * Current chat filter, one of the three CHAT_STATE values. resetMsgType and switchChatState
     * change it, and the popup uses it to mark the selected row.
     */
    private int mChatState = CHAT_STATE_ALL;
    /**
     * 展示消息类型
     */
    protected PopupWindow mMsgTypeWindow;
    /**
     * Rebuilt every time initMsgTypePopupWindow runs, so its rows always match the current group
     * id and room mode.
     */
    private List<LookAtMsgTypeEntity> lookAtMsgTypeList;
    private LookAtMsgTypeAdapter lookAtMsgTypeAdapter;

    protected Context mContext;

    /**
     * 当前显示拖动位置
     */
    protected long mSeekPosition;
    /**
     * 当前播放位置
     */
    protected long mCurrentPosition;
    /**
     * 当前视频总长
     */
    protected long mDuration;

    /**
     * 标题，返回，退出全屏按钮
     */
    protected View topRoot;
    /**
     * 控制条,暂停播放，拖动条，错题按钮等
     */
    protected View bottomRoot;
    /**
     * 右侧布局，聊天框，截取按钮等
     */
    protected View rightRoot;
    /**
     * 当前是否正在显示
     */
    private boolean mShowing;

    /**
     * MHandler created in the driver constructor. It carries the FADE_OUT and SHOW_PROGRESS
     * messages.
     */
    protected Handler mHandler;
    /**
     * 返回按钮
     */
    protected ImageView mBack;

    /**
     * 帮助按钮
     */
    protected ImageView ivHelpCenter;


    /**
     * 选择消息类型文本
     */
    protected TextView tvSelectMsgType;

    /**
     * 是否正在拖动
     */
    protected boolean mDragging;

    /**
     * Gets the real seek callbacks. The seek methods call it without a null check, so it must be
     * set through setBusinessClickListener before the user drags the seek bar.
     */
    protected IBusinessActionListener mClickListener;


    /**
     * Fetched in initData. seekOnStopTrackingTouch uses it to unmute the music stream.
     */
    protected AudioManager mAM;

    /**
     * External handlers that the internal click listeners forward to. Either may be null, and the
     * click is then only tracked.
     */
    private View.OnClickListener backListener;
    private View.OnClickListener helpCenterListener;

    private boolean mInstantSeeking = false;

    /** ----------------------- 添加组id --------------------------*/
    private String mGroupId;
    /**
     * Registered on "chat_message_provider" in the driver constructor and unregistered in
     * onDestroy with the same key.
     */
    private MessageEvent messageEvent;

    /**
     * Reacts only to "chat_update_groupId". It stores the new group id and then calls
     * resetMsgType, so the label and mChatState follow group membership. Any other operation is
     * ignored.
     */
    private class MessageEvent implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData pluginEventData) {
            switch (pluginEventData.getOperation()) {
                case "chat_update_groupId":
                    mGroupId = pluginEventData.getString("chat_update_groupId");
                    resetMsgType();
                    break;
                default:
            }
        }
    }

    /**
     * Holds the view through a WeakReference so that pending delayed messages do not keep it
     * alive. Messages that arrive after the view has been collected are dropped.
     */
    public static class MHandler extends Handler {

        private WeakReference<BaseMediaControlView> mc;

        public MHandler(BaseMediaControlView view) {
            this.mc = new WeakReference<BaseMediaControlView>(view);
        }


        @Override
        public void handleMessage(Message msg) {
            BaseMediaControlView view = mc.get();
            if (view == null) {
                return;
            }
            long pos;
            switch (msg.what) {
                case FADE_OUT:
                    view.hide();
                    break;
                case SHOW_PROGRESS:
                    if (!view.mDragging && view.mShowing ) {
                        // Reschedules itself for the next whole second of playback. For example,
                        // mCurrentPosition 12345 gives 1000 - 345 = 655 ms. The chain stops while
                        // dragging or while hidden.
                        pos = 1000 - (view.mCurrentPosition % 1000);
                        msg = obtainMessage(SHOW_PROGRESS);
                        sendMessageDelayed(msg, pos);
                    }
                    break;
            }
        }
    }

    /**
     * what-codes for mHandler messages.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private static final int CHANGE_BACKGROUND = 3;
    private static final int CHANGE_PROGRESS = 4;

    public BaseMediaControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public BaseMediaControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * This constructor sets up the handler, the debug logger and the group-id subscription. It
     * binds any buttons that are already non-null, then shows the bar with the default 3-second
     * timeout.
     */
    public BaseMediaControlView(@NonNull Context context, BaseLivePluginDriver baseLivePluginDriver) {
        super(context);
        mContext = context;
        ILiveLogger = baseLivePluginDriver.getDLLogger();//动态日志
        mHandler = new MHandler(BaseMediaControlView.this);
        messageEvent = new MessageEvent();
        mDLLoggerToDebug =  new DLLoggerToDebug(baseLivePluginDriver.getDLLogger(), TAG);
        PluginEventBus.register(baseLivePluginDriver, "chat_message_provider", messageEvent);
        initListener();
        show();
    }


    @Override
    public void initViews() {
        super.initViews();
    }

    @Override
    public void initData() {
        super.initData();
        // Kept so that a finished drag can unmute STREAM_MUSIC.
        mAM = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        resetMsgType();
    }

    protected void initListener() {
        // Lets the bar take focus from touch.
        setFocusableInTouchMode(true);
        if (mBack != null) {
            mBack.setOnClickListener(mBackClickListener);
        }
        if (ivHelpCenter != null) {
            ivHelpCenter.setOnClickListener(ivHelpCenterClickListener);
        }
    }

    /**
     * Runs 300 ms animations. On hide, the top panel slides up by its own height and the bottom
     * panel slides down by its height; the right panel fades. Each animation starts from the
     * current translation, so a reversal mid-animation continues smoothly. For example, a top
     * panel 120 px high goes from 0 to -120 on hide.
     */
    private void startAnim(boolean isShow) {
        if (topRoot != null) {
            topRoot.clearAnimation();
            final int height = isShow ? 0 : -topRoot.getHeight();
            final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(topRoot, "translationY", topRoot.getTranslationY(), height);
            objectAnimator.setDuration(300);
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                }
            });
            objectAnimator.start();
        }

        if (bottomRoot != null) {
            bottomRoot.clearAnimation();
            final int height = isShow ? 0 : bottomRoot.getHeight();
            final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(bottomRoot, "translationY", bottomRoot.getTranslationY(), height);
            objectAnimator.setDuration(300);
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                }
            });
            objectAnimator.start();
        }

        if (rightRoot!= null) {
            rightRoot.clearAnimation();
            final float fromX = isShow ? 0f : 1f;
            final float toX = isShow ? 1f : 0f;

            final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rightRoot, "alpha", fromX, toX);
            objectAnimator.setDuration(300);
            objectAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    // Made visible when the fade-in starts so that the alpha change can be seen.
                    if (isShow && rightRoot != null) {
                        rightRoot.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Set to GONE only if the bar is still hidden when the fade-out ends, so a
                    // show() that arrives during the fade is not undone.
                    if (!isShow && !mShowing && rightRoot != null) {
                        rightRoot.setVisibility(View.GONE);
                    }
                }
            });
            objectAnimator.start();
        }
    }


    /**
     * 返回按钮点击监听
     */
    private View.OnClickListener mBackClickListener = new View.OnClickListener() {
        // Forwards to the external back listener, if one is set, then reports the click to Sensors
        // analytics.
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (backListener != null)
                backListener.onClick(v);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * 帮助中心
     */
    private View.OnClickListener ivHelpCenterClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (helpCenterListener != null)
                helpCenterListener.onClick(v);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public void setBackClickListener(View.OnClickListener backListener) {
        this.backListener = backListener;
    }

    public void setHelpCenterClickListener(View.OnClickListener helpCenterListener) {
        this.helpCenterListener = helpCenterListener;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        // Any trackball input shows the bar for 3 seconds. Returning false leaves the event
        // unconsumed.
        show(3000);
        return false;
    }

    public void show() {
        show(3000);
    }

    public void showLong() {
        // 120000 ms keeps the bar up for two minutes.
        show(120000);
    }

    public void toggle() {
        if (mShowing) {
            hide();
        } else {
            show();
        }
    }

    /**
     * 显示控制条
     *
     * @param timeout 设置多长后隐藏控制条，（单位毫秒）
     */
    public void show(int timeout) {
        // A timeout of 0 means no auto-hide. Otherwise the old FADE_OUT is removed first, so each
        // call restarts the countdown instead of stacking timers.
        if (timeout != 0) {
            mHandler.removeMessages(FADE_OUT);
            Message msg = mHandler.obtainMessage(FADE_OUT);
            mHandler.sendMessageDelayed(msg, timeout);
        }
        // The panels animate in and progress ticks start only on a hidden-to-shown change.
        // Repeated calls while visible only extend the timer.
        if (!mShowing) {
            mHandler.removeMessages(CHANGE_BACKGROUND);
            startAnim(true);
            mHandler.sendEmptyMessage(CHANGE_PROGRESS);
            mHandler.sendEmptyMessage(SHOW_PROGRESS);

            mShowing = true;
            mDLLoggerToDebug.d("工具栏展示");
            MediaControllerEventBridge.mediaControlShowListener(getClass(), true);
        }
    }


    public void hide() {
        if (mShowing) {

            // The popup anchors to the bar, so it is dismissed along with it.
            if (mMsgTypeWindow != null && mMsgTypeWindow.isShowing()) {
                mMsgTypeWindow.dismiss();
            }

            // An IllegalArgumentException from cancelling or animating is printed, and hiding
            // still finishes, so mShowing and the show listeners stay in step.
            try {
                mHandler.removeMessages(FADE_OUT);
                startAnim(false);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();

            }
            mShowing = false;
            mDLLoggerToDebug.d("工具栏隐藏");
            MediaControllerEventBridge.mediaControlShowListener(getClass(), false);
        }
    }

    public void setBusinessClickListener(IBusinessActionListener listener) {
        mClickListener = listener;
    }


    public void seekOnStartTrackingTouch(SeekBar bar) {
        mDragging = true;
        // 3600000 ms (one hour) keeps the bar visible during the drag. Ticks stop so they do not
        // overwrite the dragged position.
        show(3600000);
        mHandler.removeMessages(SHOW_PROGRESS);
    }

    public void seekOnProgressChanged(SeekBar bar, int progress, boolean fromuser) {
        if (!fromuser) {
            // We're not interested in programmatically generated changes to
            // the progress bar's position.
            return;
        }
        // Progress runs on a 0–1000 scale. Multiplying before dividing keeps precision: mDuration
        // 600000 with progress 250 gives 150000.
        long newposition = (mDuration * progress) / 1000;
        mCurrentPosition = newposition;

        seekControlByPosition();
    }

    public void seekOnStopTrackingTouch(SeekBar bar) {
        if (mInstantSeeking) {
            PlayerActionBridge.seekTo(getClass(),  mDuration * bar.getProgress() / 1000);
        }
        // The listener performs the actual seek. After that the bar gets a fresh 3-second timeout.
        mClickListener.onRealSeekEnd();
        show(3000);
        // Removing pending ticks before posting one avoids two parallel tick chains.
        mHandler.removeMessages(SHOW_PROGRESS);
        mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
        // Cleared before the delayed tick fires, because MHandler skips ticks while mDragging is
        // true.
        mDragging = false;
        mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
    }


    public void updatePausePlay() {

        // Only asks the player to toggle. No local play state is kept here.
        PlayerActionBridge.toggle(getClass());
    }

    /**
     * 直播和录播/回放 的控制条不同
     */
    @Override
    public abstract int getLayoutId();

    /**
     * 根据拖动的位置，变化快进快退状态
     */
    protected void seekControlByPosition() {

        // Clamps to [0, mDuration] before reporting. For example, -5 becomes 0, and with a
        // duration of 1000, 1200 becomes 1000.
        if (mCurrentPosition < 0) {
            mCurrentPosition = 0;
        }
        if (mCurrentPosition > mDuration) {
            mCurrentPosition = mDuration;
        }

        mClickListener.onRealSeekControl(mCurrentPosition, mDuration);

    }

    public void showMsgPopupWindow() {
        // Without the label there is no anchor, so no popup is shown.
        if (tvSelectMsgType == null) {
            return;
        }

        // Rebuilds the popup so its rows reflect the current group and mode.
        initMsgTypePopupWindow();
        if (mMsgTypeWindow.isShowing()) {
            mMsgTypeWindow.dismiss();
        } else {
            int[] location = new int[2];
            tvSelectMsgType.getLocationInWindow(location);
            // Places the popup half the label's width left of the label's left edge, and above the
            // label, overlapping it by 3dp. For example, a label at (400, 900) that is 80 px wide,
            // with a 200 px popup and 3dp = 9 px, gives x = 360 and y = 709.
            int x = location[0] - (tvSelectMsgType.getMeasuredWidth() / 2);
            int y = location[1] - mMsgTypeWindow.getContentView().getMeasuredHeight() + XesDensityUtils.dp2px(3);//弹框向下偏移3dp
            mMsgTypeWindow.showAtLocation(tvSelectMsgType, Gravity.NO_GRAVITY, x, y);
        }

    }

    /**
     * 消息类型弹框布局
     */
    protected void initMsgTypePopupWindow() {
        // Builds a focusable wrap-content popup. Its transparent background and outside-touchable
        // flag let a tap outside dismiss it.
        View view = View.inflate(mContext, R.layout.live_business_ps_msg_type_popwindow_layout_3v3, null);
        mMsgTypeWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);//窗口的宽度高度
        mMsgTypeWindow.setBackgroundDrawable(new ColorDrawable(0));
        mMsgTypeWindow.setOutsideTouchable(true);
        RecyclerView rvMsgType = view.findViewById(R.id.live_business_rv_msg_type);
        rvMsgType.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        lookAtMsgTypeList = new ArrayList<>();
        // Rows are always ordered all first, then group, then teacher. The group row appears only
        // when a group id is set and the room mode is "in-class".
        lookAtMsgTypeList.add(new LookAtMsgTypeEntity(getClassMessageText(), CHAT_STATE_ALL));

        // 只有组直播时，才显示本组消息
        if (!TextUtils.isEmpty(mGroupId)) {
            if (mDataStorage != null && "in-class".equals(mDataStorage.getRoomData().getMode())) {
                lookAtMsgTypeList.add(new LookAtMsgTypeEntity("本组消息", CHAT_STATE_GROUP));
            }
        }

        lookAtMsgTypeList.add(new LookAtMsgTypeEntity("只看老师", CHAT_STATE_TEACHER));

        for (LookAtMsgTypeEntity lookAtMsgTypeEntity : lookAtMsgTypeList) {
            // Marks the row for the current mChatState as selected.
            lookAtMsgTypeEntity.setSelect(lookAtMsgTypeEntity.getChatState() == mChatState);
        }
        lookAtMsgTypeAdapter = new LookAtMsgTypeAdapter(lookAtMsgTypeList, new LookAtMsgTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LookAtMsgTypeEntity lookAtMsgTypeEntity) {

                // Picking the option already active just closes the popup.
                if (mChatState == lookAtMsgTypeEntity.getChatState()) {
                    mMsgTypeWindow.dismiss();
                    return;
                }

                //刷新适配器
                for (LookAtMsgTypeEntity entity : lookAtMsgTypeList) {
                    entity.setSelect(lookAtMsgTypeEntity.getChatState() == entity.getChatState());
                }

                lookAtMsgTypeAdapter.notifyDataSetChanged();
                mMsgTypeWindow.dismiss();
                tvSelectMsgType.setText(lookAtMsgTypeEntity.getLookAtMsg());

                // 记录消息通道
                String channel = "";
                switch (lookAtMsgTypeEntity.getChatState()) {
                    case CHAT_STATE_ALL:
                        channel = "class";
                        break;
                    case CHAT_STATE_TEACHER:
                        channel = "onlyTeacher";
                        break;
                    case CHAT_STATE_GROUP:
                        channel = "group";
                        break;
                    default:
                }
                MediaControlLog.logSwitchChannel(ILiveLogger, channel);

                //过滤消息
                switchChatState(lookAtMsgTypeEntity.getChatState());
            }
        });
        rvMsgType.setAdapter(lookAtMsgTypeAdapter);
        rvMsgType.addItemDecoration(new RecyclerViewDivider(mContext, 0, 2, mContext.getResources().getColor(R.color.COLOR_1A878E9A)));
        // Measures with UNSPECIFIED so that showMsgPopupWindow can read the content height before
        // the window is shown.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);//宽高设置为wrap_content

    }

    /**
     * Created in the driver constructor. show and hide log through it.
     */
    private DLLoggerToDebug mDLLoggerToDebug;

    /**
     * 切换聊天内容
     *
     * @param chatState 聊天对象
     */
    public void switchChatState(int chatState) {

        // Every case passes the state to MessageActionBridge.filterMsg and stores it, including
        // unknown values. Teacher-channel logging fires on each entry to the teacher channel, and
        // on a switch to all or group only when leaving the teacher channel.
        switch (chatState) {
            case CHAT_STATE_ALL:
            case CHAT_STATE_GROUP:
                // 当前是老师通道，切出时记录日志
                if (mChatState == CHAT_STATE_TEACHER) {
                    MediaControlLog.switchToLecturer(ILiveLogger, false);
                }
                MessageActionBridge.filterMsg(getClass(), chatState);
                mChatState = chatState;
                break;
            case CHAT_STATE_TEACHER:
                MediaControlLog.switchToLecturer(ILiveLogger, true);
                MessageActionBridge.filterMsg(getClass(), chatState);
                mChatState = chatState;
                break;
            default:
                MessageActionBridge.filterMsg(getClass(), chatState);
                mChatState = chatState;
                break;
        }
    }

    public void resetMsgType() {
        // Changes only the label and mChatState, without calling filterMsg. Nothing happens when
        // there is no label.
        if (tvSelectMsgType != null) {
            tvSelectMsgType.setVisibility(View.VISIBLE);

            // 只有组直播时，才显示本组消息
            if (!TextUtils.isEmpty(mGroupId)) {
                // When a group id is set and the mode is "in-class", the default is the group
                // filter; otherwise it is all messages.
                if (mDataStorage != null && "in-class".equals(mDataStorage.getRoomData().getMode())) {
                    tvSelectMsgType.setText("本组消息");
                    mChatState = CHAT_STATE_GROUP;
                    return;
                }
            }

            // 没有组信息时就显示全部消息
            tvSelectMsgType.setText(getClassMessageText());
            mChatState = CHAT_STATE_ALL;
        }
    }

    public void setDataStorage(DataStorage dataStorage) {
        this.mDataStorage = dataStorage;
    }

    public void onDestroy() {
        // Must use the same key as the registration in the constructor.
        PluginEventBus.unregister("chat_message_provider", messageEvent);
    }

    /**
     * Label for the all-messages option, used by both the popup and resetMsgType. Subclasses may
     * override it.
     */
    protected String getClassMessageText() {
        return "全部消息";
    }
}
