/*
 * Builds a FrameLayout overlay of video playback controls that drives a player through
 * BackMediaPlayerControl. It turns touch gestures into brightness, volume, zoom and seek changes,
 * and turns hardware keys into volume, play/pause and stop actions. A Handler holding a weak
 * reference runs the timed work: it hides the controller after a timeout, refreshes progress on
 * whole-second boundaries, and hides the operation indicators. show() and hide() flip mShowing,
 * pass show/hide to a pluggable ControllerBottomInter, and notify visibility listeners on the UI
 * thread. The constructor runs initResources, which inflates a portrait or landscape layout before
 * findViewItems looks up its views, so that order must be kept.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evrirex.common.pad.PadAdaptionPage;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.module.player.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** * 包装视频的控制条，控制栏界面
 * <ul>播放暂停</ul>
 *
 * */
public class MediaController2 extends FrameLayout implements IPlayBackMediaCtr {
    /**
     * Log tag used by setControllerBottom and showSystemUi.
     */
    String TAG = "MediaController2";
    /** 控制器中上方消息面板容器 */
    private View mMessageLayout;
    /** 控制器中上系统信息展示面板容器 */
    protected View mSystemInfoLayout;
    /** 控制器底部控制容器 */
    protected ViewGroup mControlsLayout;
    /** SEEK时使用的临时变量 */
    private long mSeekBeginPosition = 0;
    /** 是否显示操作消息面板，在特定的时机显示 */
    private boolean mIsShowMessage = false;
    /** 控制器内容的控制 */
    private View mMediaController;
    /**
     * Receives progress, play/pause state and show/hide events; stays null until
     * setControllerBottom is called unless a subclass sets it earlier.
     */
    protected ControllerBottomInter controllerBottom;
    /** 是否正在进度条拖动操作 */
    private boolean mDragging;
    /** 是否立即SEEK操作 */
    private boolean mInstantSeeking = false;
    /** 显示视频文件的文件名称 */
    protected TextView mFileName, /** 消息内容展示 */
    mTvMessage, mOperationInfo, mTvSeekCurrentTime;
    private TextView mTvSeekIncrement;
    private View mOperationVolLum;
    /**
     * mBack's click listener stops the player.
     */
    private ImageView mVolLumBg, mVolLumNum, mBack;
    protected View mOperationSeekQuick;
    public ImageButton imgBtnVideoShare;
    /** 容器是否展示 */
    private boolean mShowing;
    /**
     * Times in milliseconds: 3000 for the usual auto-hide, 120000 when pausing during playback,
     * and 1000 as the tick that aligns progress refreshes.
     */
    private static final int /** 默认关闭控制器时间 */
    DEFAULT_TIME_OUT = 3000, /** 常驻状态时间 */
    DEFAULT_LONG_TIME_SHOW = 120000, TIME_TICK_INTERVAL = 1000;
    /** 存放当前控制器动作的消息 为了不重复隐藏控制器的操作 */
    protected static final int MSG_FADE_OUT = 1;
    /**
     * What codes for MHandler. Where only one copy may be queued, callers remove the pending
     * message before sending it again.
     */
    private static final int MSG_SHOW_PROGRESS = 2, MSG_HIDE_SYSTEM_UI = 3, MSG_TIME_TICK = 4, MSG_HIDE_OPERATION_INFO = 5;
    private static final int MSG_HIDE_OPERATION_VOLLUM = 6;
    /**
     * SEEKbar最大的数据量即是
     */
    final static int DEFAULT_SEEKBAR_VALUE = 1000;
    private static long clickCurrentTime;
    /** 默认屏幕亮度值 */
    private float mBrightness = 0.01f;
    /** 默认当前系统声音 */
    private int mMaxVolume, mVolume = 0;
    /** 控制条开关的动画 */
    private Animation /** 控制面板下部进入 */
    mAnimSlideInBottom, /** 控制面板下部移出 */
    mAnimSlideOutBottom, /** 控制面板上部进入 */
    mAnimSlideInTop, /** 控制面板上部移出 */
    mAnimSlideOutTop;
    /**
     * 系统声控制
     */
    private AudioManager mAM;
    /**
     * 视频播放控制接口
     */
    protected BackMediaPlayerControl mPlayer;
    /** 主activity，通过此对象获取系统信息 */
    public Activity mContext;
    /** 当前播放器位置 */
    protected long mCurrentPosition;
    /** 当前播放进度 */
    protected long mSeekPosition;
    /** 视频时长 */
    protected long mDuration;
    /** 消息面板使用 */
    private SpannableStringBuilder mBuilderMessage;
    /** 手势控制 */
    protected CommonGestures mGestures;
    /** 当前比例模型 同 {@link BackMediaPlayerControl} ;4:4 16:9 */
    private int mVideoMode;
    /**
     * Created first in initResources, before anything in the class posts to it.
     */
    protected Handler mHandler;
    private boolean isDrawHeight = false;

    /**
     * When false, onTouchEvent returns false and neither the gestures nor super see the event.
     */
    private boolean mGestureEnable = true;

    /**
     * 屏蔽进度条的拖动等
     */
    private boolean canSeek = true;


    protected String aaaa = "dsfadf";

    /**
     * 是否支持返回键和点击Dismiss时隐藏媒体控制器
     */
    boolean isBackDismiss = true;

    /**
     * Only stored and returned through its getter and setter in this class.
     */
    private int mAnchorLocation = Gravity.TOP;

    /**
     * Both callbacks run later on the UI thread because the notify methods post them.
     */
    public interface onVisibleChanedListener {
        public void onShow();

        public void onHide();
    }

    /**
     * Copy-on-write iteration lets a listener add or remove listeners inside its own callback
     * without a ConcurrentModificationException.
     */
    private List<onVisibleChanedListener> onVisibleChangeListeners = new CopyOnWriteArrayList<onVisibleChanedListener>();

    /**
     * Adding the same listener twice (by equals) has no effect, so it is called only once per
     * event.
     */
    public void addOnVisibleChangeListener(onVisibleChanedListener l) {
        if (!onVisibleChangeListeners.contains(l)) {
            onVisibleChangeListeners.add(l);
        }
    }

    public void removeVisibleChangeListener(onVisibleChanedListener l) {
        onVisibleChangeListeners.remove(l);
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException. updatePausePlay does
     * nothing here unless an overriding initResources has already set controllerBottom.
     */
    public MediaController2(Context context, BackMediaPlayerControl player) {
        super(context);
        // 强制转换成Aty
        mContext = (Activity) context;
        mPlayer = player;
        initResources();
        updatePausePlay();
    }

    /**
     * 增加高度限制
     *
     * @param context
     * @param player
     * @param isDrawHeight
     */
    public MediaController2(Context context, BackMediaPlayerControl player, boolean isDrawHeight) {
        super(context);
        // Assigned before initResources so that overriding setup code can already read it.
        this.isDrawHeight = isDrawHeight;
        mContext = (Activity) context;
        mPlayer = player;
        initResources();
        updatePausePlay();
    }

    /**
     * 设置是否支持手势 手势
     */
    public void setGestureEnable(boolean enable) {
        // Ending the gesture on disable hides the volume/brightness and seek overlays, clears
        // mDragging and restarts the progress loop, so nothing stays stuck mid-gesture.
        if (mTouchListener != null && !enable) {
            mTouchListener.onGestureEnd();
        }
        mGestureEnable = enable;
    }

    /**
     * 初始化资源
     */
    @SuppressLint("NewApi")
    protected void initResources() {
        // The handler must exist before the animation and system-UI listeners below, or show/hide,
        // can send to it.
        mHandler = new MHandler(this);
        // 声音系统管理
        mAM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // The maximum is used to clamp setVolume and to turn slide percentages and scales into
        // steps.
        mMaxVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // 手势控制表
        mGestures = new CommonGestures(mContext);
        // mTouchListener is a field initializer, so it is already set when the constructor body
        // calls this method.
        mGestures.setTouchListener(mTouchListener, true);

        // 获取动画样式
        mAnimSlideOutBottom = AnimationUtils.loadAnimation(mContext, R.anim.anim_mediactrl_slide_out_bottom);
        mAnimSlideOutTop = AnimationUtils.loadAnimation(mContext, R.anim.anim_mediactrl_slide_out_top);
        mAnimSlideInBottom = AnimationUtils.loadAnimation(mContext, R.anim.anim_mediactrl_slide_in_bottom);
        mAnimSlideInTop = AnimationUtils.loadAnimation(mContext, R.anim.anim_mediactrl_slide_in_top);
        // Only logs on API 11 and above; see showSystemUi.
        showSystemUi(false);
        mAnimSlideOutBottom.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // Only the bottom slide-out animation carries this listener. hide() starts it only for
            // an initialized player; otherwise hide() itself makes the controller GONE and tells
            // onHide listeners.
            @Override
            public void onAnimationEnd(Animation animation) {
                mMediaController.setVisibility(View.GONE);
                showButtons(false);
                // Removing before sending leaves a single MSG_HIDE_SYSTEM_UI queued. mShowing is
                // already false by then, so the handler calls showSystemUi(false).
                mHandler.removeMessages(MSG_HIDE_SYSTEM_UI);
                mHandler.sendEmptyMessage(MSG_HIDE_SYSTEM_UI);
                notifyMediaControllerHide();
            }
        });
        // Clearing children first keeps a second initResources call from stacking two inflated
        // layouts in this view.
        removeAllViews();
        inflateLayout();
        findViewItems();
        // Makes the overlay focusable in touch mode so it can take focus and receive key events in
        // dispatchKeyEvent.
        setFocusableInTouchMode(true);
        // 当view可见性发生改变时回调
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {
                public void onSystemUiVisibilityChange(int visibility) {
                    // Once the navigation bar shows again (hide flag cleared), a system-UI hide
                    // check is queued after 3 seconds.
                    if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                        mHandler.sendEmptyMessageDelayed(MSG_HIDE_SYSTEM_UI, 3000L);
                    }
                }
            });
        }
    }

    /**
     * 通知监听者控制条已显示
     */
    private void notifyMediaControllerShow() {
        // Posting moves the listener loop to the end of the UI queue, so listeners run after the
        // current show step has finished.
        this.post(new Runnable() {
            @Override
            public void run() {
                for (onVisibleChanedListener listener : onVisibleChangeListeners) {
                    if (listener != null) {
                        listener.onShow();
                    }
                }
            }
        });
    }

    /**
     * Reached from the slide-out animation's end, or directly from hide() when the player is not
     * initialized; dispatch is posted the same way as for show.
     */
    private void notifyMediaControllerHide() {
        this.post(new Runnable() {
            @Override
            public void run() {
                for (onVisibleChanedListener listener : onVisibleChangeListeners) {
                    if (listener != null) {
                        listener.onHide();
                    }
                }
            }
        });
    }

    /** 布局层加载 */
    protected View inflateLayout() {

        // Landscape picks the land layout. On a supported pad, the activity's pad full-screen flag
        // replaces the orientation test, so the Activity must then implement PadAdaptionPage or
        // the cast fails.
        boolean mScreenOrientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(mContext)) {
            mScreenOrientation = ((PadAdaptionPage) mContext).isPadFullScreen();
        }
        int layout;
        if (mScreenOrientation) {
            layout = R.layout.pop_mediacontroller_land;
        } else {
            layout = R.layout.pop_mediacontroller;
        }
        LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, inflate attaches the layout to this view and returns this view as
        // the root.
        return inflate.inflate(layout, this);
    }

    /** 查找公共的view对象，如顶部，底部，视频相关布局控制等布局 */
    protected void findViewItems() {
        // 顶部
        mMediaController = findViewById(R.id.rl_video_mediacontroller);
        // 顶部信息面板
        mSystemInfoLayout = findViewById(R.id.rl_video_mediacontroller_info_panel);
        // 顶部文件名称
        mFileName = (TextView) findViewById(R.id.tv_video_mediacontroller_filename);
        // 底部
        mControlsLayout = (ViewGroup) findViewById(R.id.ll_video_mediacontroller_controls);
        // 消息面板
        mMessageLayout = findViewById(R.id.ll_video_mediacontroller_message);
        // 消息展示
        mTvMessage = (TextView) findViewById(R.id.tv_video_mediacontroller_message);
        // 视频操作信息展示
        mOperationInfo = (TextView) findViewById(R.id.tv_video_mediacontroller_operation_info);
        // 操作声音亮度信息展示
        mOperationVolLum = findViewById(R.id.icde_video_mediacontroller_operation_volume_brightness);
        // 声音亮度百分比
        mVolLumBg = (ImageView) findViewById(R.id.iv_video_mediacontroller_operation_volume_brightness_bg);
        // 声音亮度当前百分比
        mVolLumNum = (ImageView) findViewById(R.id.iv_video_mediacontroller_operation_volume_brightness_percent);
        // 分享按钮
        imgBtnVideoShare = (ImageButton) findViewById(R.id.imgbtn_course_video_share);
        // Share taps go straight to the player's onShare.
        imgBtnVideoShare.setOnClickListener(onShareClick);
        // 操作SEEK信息展示
        mOperationSeekQuick = findViewById(R.id.icde_video_mediacontroller_operation_seek_quick);
        // 操作SEEK百分比信息展示
        mTvSeekIncrement = (TextView) findViewById(R.id.tv_video_mediacontroller_operation_seek_quick_increment);
        // 操作SEEK当前时间展示
        mTvSeekCurrentTime = (TextView) findViewById(R.id.tv_video_mediacontroller_operation_seek_quick_current_time);

        // 返回按钮播放结束时显示
        mBack = (ImageView) findViewById(R.id.iv_video_mediacontroller_back);
        mBack.setOnClickListener(mBackClickListener);

        FractionalTouchDelegate.setupDelegate(mSystemInfoLayout, mBack, new RectF(1, 1, 1.2f, 1.2f));
    }

    /**
     * 控制器下方控制条操作接口
     */

    public void setControllerBottom(ControllerBottomInter controllerBottom) {
        // The one-argument form always tries to place the view in the controls layout.
        setControllerBottom(controllerBottom, true);
    }

    /** 设置控制栏 */
    public void setControllerBottom(ControllerBottomInter controllerBottom, boolean addToLayout) {
        // The reference is kept even when attaching below is skipped, so this controller still
        // drives an unattached bottom bar.
        this.controllerBottom = controllerBottom;
        if (addToLayout && controllerBottom instanceof View) {
            if (mControlsLayout == null) {
                Loger.i(TAG, "setControllerBottom:mControlsLayout=null");
                return;
            }
            // Only one bottom bar is placed. If the container already has a child, the new view is
            // not added, though controllerBottom now points to it.
            if (mControlsLayout.getChildCount() > 0) {
                Loger.i(TAG, "setControllerBottom:getChildCount>0");
                return;
            }
            View view = (View) controllerBottom;

            // The view is detached from any old parent first because addView throws
            // IllegalStateException for a view that already has one.
            ViewGroup parant = (ViewGroup) view.getParent();
            if (parant != null) {
                Loger.i(TAG, "setControllerBottom:parent.removeView");
                parant.removeView(view);
            }
            // FrameLayout.LayoutParams inherited by this class: full width, height wrapping the
            // bar's content.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            mControlsLayout.addView(view, params);
        }
    }

    @Override
    public View getTitleRightBtn() {
        return imgBtnVideoShare;
    };

    /**
     * 变更可播放状态
     */
    @Override
    public void setCanSeek(boolean canSeek) {
        this.canSeek = canSeek;
    }

    @Override
    public void release() {
        // Only removes the overlay from its parent; nothing is done to the player or the handler
        // here.
        ViewGroup vg = (ViewGroup) getParent();
        if (vg != null) {
            vg.removeView(this);
        }
    }

    // ============================================================================
    // 代码块 内部调用区域 此区域为直接编码修改操作界面 原则上文件名称，大小，时间进度再不能修改
    // ============================================================================
    /**
     * 设置顶部分享按钮的监听
     */
    private OnClickListener onShareClick = new OnClickListener() {
        public void onClick(View view) {
            // 分享的处理
            mPlayer.onShare();
        }
    };

    /** 设置操作信息界面 如视频当前时间和总时间 */
    private void setOperationInfo(String operationString, long time) {
        // Removing the pending hide restarts the countdown, so repeated calls keep the text
        // visible. For example, pinch updates with a 500 ms delay hide it 500 ms after the last
        // update.
        mOperationInfo.setText(operationString);
        mOperationInfo.setVisibility(View.VISIBLE);
        mHandler.removeMessages(MSG_HIDE_OPERATION_INFO);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_OPERATION_INFO, time);
    }

    protected int brightnessIconResid = R.drawable.ic_video_brightness_bg;
    protected int volumnIconId = R.drawable.ic_video_volumn_bg;

    /**
     * scale is expected in 0..1; it becomes the fraction of the full bar's width.
     */
    protected void setBrightnessScale(float scale) {
        setGraphicOperationProgress(brightnessIconResid, scale);
    }

    protected void setVolumeScale(float scale) {
        setGraphicOperationProgress(volumnIconId, scale);
    }

    /**
     * 设置声音亮度等界面 把声音，亮度，控制等条状图变成界面的可视化
     */
    private void setGraphicOperationProgress(int imageViewResId, float scale) {
        // 显示图像
        mVolLumBg.setImageResource(imageViewResId);
        // 转变和控制信息
        mOperationInfo.setVisibility(View.GONE);
        mOperationVolLum.setVisibility(View.VISIBLE);
        // 获取当前亮度进度 刷新操作
        ViewGroup.LayoutParams layoutParams = mVolLumNum.getLayoutParams();
        // Fill width is the full bar's width times scale: a 200 px bar at scale 0.35 gives 70 px.
        // The full bar must have a fixed pixel width, because MATCH_PARENT or WRAP_CONTENT widths
        // are negative constants.
        layoutParams.width = (int) (findViewById(R.id.iv_video_mediacontroller_operation_volume_brightness_full).getLayoutParams().width * scale);
        mVolLumNum.setLayoutParams(layoutParams);
    }

    /**
     * 设置快速SEEK信息界面 显示增量和当前时间
     */
    private void setSeekQuickOperationProgress(String seekIncrement, String seekCurrentTime) {
        // 转变和控制信息
        mOperationInfo.setVisibility(View.GONE);
        // Replaces the text info with the quick-seek panel; onGestureEnd hides the panel again.
        mOperationSeekQuick.setVisibility(View.VISIBLE);
        mTvSeekIncrement.setText(seekIncrement);
        mTvSeekCurrentTime.setText(seekCurrentTime);
    }

    /** 设置 SegmentName */
    @Override
    public void setFileName(String segmentName) {
        mFileName.setText(segmentName);
    }

    /** 开启显示机 默认3秒 */
    @Override
    public void show() {
        // Auto-hides after 3000 ms unless show is called again and resets the timer.
        show(DEFAULT_TIME_OUT);
    }

    /** 开启显示机 常驻显示 */
    @Override
    public void showLong() {
        // Used by pause() while playing, so the bar stays for two minutes around the pause.
        show(DEFAULT_LONG_TIME_SHOW);
    }

    /** 开启显示机 从当前状态向下拉 */
    @SuppressLint("NewApi")
    public void show(int timeout) {
        // A timeout of 0 schedules no new fade-out, and any fade-out already queued is left in
        // place.
        if (timeout != 0) {
            mHandler.removeMessages(MSG_FADE_OUT);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_FADE_OUT), timeout);
        }
        // The full entry path runs only when hidden. A later call while showing just resets the
        // timer above and refreshes the message.
        if (!mShowing) {
            showButtons(true);
            mHandler.removeMessages(MSG_HIDE_SYSTEM_UI);
            if (controllerBottom != null) {
                controllerBottom.onShow();
            }
            notifyMediaControllerShow();
            // The info panel slides in only for an initialized player; otherwise it stays hidden
            // for this show.
            if (mPlayer.isPlayInitialized()) {
                mSystemInfoLayout.setVisibility(View.VISIBLE);
                mSystemInfoLayout.startAnimation(mAnimSlideInBottom);
            } else {
                mSystemInfoLayout.setVisibility(View.GONE);
            }
            if (mIsShowMessage) {
                mMessageLayout.setVisibility(View.VISIBLE);
                mMessageLayout.startAnimation(mAnimSlideInTop);
                mTvMessage.setText(mBuilderMessage);
            } else {
                mMessageLayout.setVisibility(View.GONE);
            }

            mMediaController.setVisibility(View.VISIBLE);
            updatePausePlay();
            mHandler.sendEmptyMessage(MSG_TIME_TICK);
            // 注册播放进度条
            mHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
            // Set last, so the progress loop started above checks the flag only after it is true.
            mShowing = true;
        } else {
            // Already showing: the message panel slides in only if it is currently GONE, and its
            // text is always refreshed.
            if (mIsShowMessage) {
                if (mMessageLayout.getVisibility() == View.GONE) {
                    mMessageLayout.setVisibility(View.VISIBLE);
                    mMessageLayout.startAnimation(mAnimSlideInTop);
                }
                mTvMessage.setText(mBuilderMessage);
            }
        }
    }

    /** 开启显示信息控制机，并向下显示信息;一般是退出，转屏等操作的时候显示 */
    public void showMessage(SpannableStringBuilder msg) {
        // The message lasts for one show; hide() clears mIsShowMessage.
        mIsShowMessage = true;
        mBuilderMessage = msg;
        show(DEFAULT_TIME_OUT);
    }

    /** 关闭显示机 */
    public void hide() {
        // Does nothing when already hidden, so repeated fade-out messages are harmless.
        if (mShowing) {
            try {
                mHandler.removeMessages(MSG_TIME_TICK);
                mHandler.removeMessages(MSG_SHOW_PROGRESS);
                if (controllerBottom != null) {
                    controllerBottom.onHide();
                }
                if (mPlayer.isPlayInitialized()) {
                    // The bottom slide-out's listener completes the hide (GONE, button light off,
                    // hide notification) when the animation ends.
                    mSystemInfoLayout.startAnimation(mAnimSlideOutBottom);
                } else {
                    mMediaController.setVisibility(View.GONE);
                    showButtons(false);
                    mHandler.removeMessages(MSG_HIDE_SYSTEM_UI);
                    mHandler.sendEmptyMessage(MSG_HIDE_SYSTEM_UI);
                    notifyMediaControllerHide();
                }
                // The top slide-out is started and the panel is set GONE right away.
                if (mMessageLayout.getVisibility() == View.VISIBLE) {
                    mMessageLayout.startAnimation(mAnimSlideOutTop);
                    mMessageLayout.setVisibility(View.GONE);
                }
            } catch (IllegalArgumentException ex) {
            }
            // Reset right away even while the slide-out runs, so a show() during the animation
            // takes the full show path. Any IllegalArgumentException above is swallowed and these
            // flags are still reset.
            mShowing = false;
            mIsShowMessage = false;
        }
    }

    /** 即时更新当前界面的信息 如当前时间以及进度条操作等 */
    private long setProgress() {
        // Reads fresh position and duration from the player, stores both, and returns the clamped
        // position.
        mCurrentPosition = mPlayer.getCurrentPosition();
        mDuration = mPlayer.getDuration();
        return setProgress(mDuration, mCurrentPosition);
    }

    private long setProgress(long duration, long currentPosition) {
        // Negative positions count as 0.
        if (currentPosition < 0) {
            currentPosition = 0;
        }
        // 当前播放时间在临界点的时候，以当前总的视频值为准
        if (currentPosition + 800 > duration) {
            currentPosition = duration;
        }
        // 当前加载度
        mPlayer.getBufferPercentage();
        mDuration = duration;
        if (controllerBottom != null) {
            controllerBottom.setProgress(mDuration, currentPosition);
        }
        // MSG_SHOW_PROGRESS uses the returned position to time its next tick.
        return currentPosition;
    }

    /** 手势监听 */
    protected CommonGestures.GestureTouchListener mTouchListener = new CommonGestures.GestureTouchListener() {

        /** 手势按下 */
        @Override
        public void onGestureBegin() {
            // Snapshots brightness, volume and position so the slides and seeks that follow are
            // relative to the values at gesture start.
            mBrightness = mContext.getWindow().getAttributes().screenBrightness;
            mVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
            mCurrentPosition = mPlayer.getCurrentPosition();
            mDuration = mPlayer.getDuration();
            mSeekBeginPosition = mPlayer.getCurrentPosition();
            // 亮度获取失败时使用默认亮度
            if (mBrightness <= 0.00f) {
                // A screenBrightness of -1 (BRIGHTNESS_OVERRIDE_NONE, follow system) or 0 becomes
                // 0.5, so sliding starts from the middle.
                mBrightness = 0.50f;
            }
            if (mBrightness < 0.01f) {
                // Only values between 0 and 0.01 can reach this, and they are raised to the same
                // floor setBrightness keeps.
                mBrightness = 0.01f;
            }
            if (mVolume < 0) {
                mVolume = 0;
            }
        }

        /** 手势抬起 */
        @Override
        public void onGestureEnd() {
            // 手势抬起后所有界面归默认
            mOperationVolLum.setVisibility(GONE);
            mOperationSeekQuick.setVisibility(GONE);
            // 设置进度拖动标示为false;
            mDragging = false;
            // Seeking sets mDragging, which stops the progress loop; if the bar is shown, it is
            // restarted here.
            if (mShowing) {
                mHandler.removeMessages(MSG_SHOW_PROGRESS);
                mHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
            }
        }

        /** 手势左滑动屏幕 */
        @Override
        public void onLeftSlide(float percent) {
            // 亮度百分比调整
            setBrightness(mBrightness + percent);
            // Reads back the stored value, so the indicator shows the clamped brightness, not the
            // raw sum.
            setBrightnessScale(mContext.getWindow().getAttributes().screenBrightness);
        }

        /** 手势右滑动动屏幕 */
        @Override
        public void onRightSlide(float percent) {
            // With max 15, base 5 and percent 0.4: (int)(6.0) + 5 = 11. Negative percents lower
            // the volume, and setVolume clamps the result.
            int volume = (int) (percent * mMaxVolume) + mVolume;
            setVolume(volume);
        }

        /** 点击屏幕 控制控制条显示,隐藏 */
        @Override
        public void onSingleTap() {
            // A tap toggles the bar; show() uses the 3 s timeout.
            if (mShowing) {
                hide();
            } else {
                show();
            }
            // 缓冲已完成时移除加载视图
            if(mPlayer.getBufferPercentage() >= 100){
                mPlayer.removeLoadingView();
            }
        }

        /** 双击屏幕 */
        @Override
        public void onDoubleTap() {
            // The double tap reverses the play state from isPlaying and updates the bottom bar's
            // button.
            doPauseResume();
        }

        @Override
        public void onScroll(MotionEvent downTouchEvent, MotionEvent moveTouchEvent, float xPercent, float yPercent) {
        }

        @Override
        public void onScale(float scaleFactor, int mode) {
            // Mode 0 switches the player to video mode 4. Mode 1 scales and shows the scale as a
            // percentage for 500 ms, for example 1.25 as "125%".
            switch (mode) {
                case 0: {
                    mVideoMode = 4;
                    mPlayer.toggleVideoMode(mVideoMode);
                }
                break;
                case 1: {
                    float scale = mPlayer.scale(scaleFactor);
                    int percent = (int) (scale * 100);
                    setOperationInfo(percent + "%", 500);
                }
                break;

            }
        }

        /**
         * 手势拖动进度
         *
         * @param percent 手势的范围变化 -1 到1 内 获取的是进度的范围
         */
        @Override
        public void onSeekControl(float percent) {
            // Ignored until the player is initialized.
            if (mPlayer.isPlayInitialized()) {
                mDragging = true;
                // 计算当前视频的显示时间
                float deltaMax = percent * mDuration / 5;
                float delta = deltaMax < 0 ? -1 : deltaMax == 0 ? 0 : 1;
                // 获取当前播放进度，叠加当前累计的部分
                mCurrentPosition = mPlayer.getCurrentPosition();
                mCurrentPosition += deltaMax;
                // 设置进度条的控制
                setProgress(mDuration, mCurrentPosition);
                seekControlByPosition();
            }
        }

        @Override
        public void onSeekTo() {
            // Seeks to the last computed position; the player handles a position left unchanged
            // since gesture begin.
            mPlayer.seekTo(mCurrentPosition);
        }

        @Override
        public boolean canSeek() {
            return canSeek;
        }
    };

    /**
     * Clamps mCurrentPosition to 0..mDuration and shows its offset from mSeekBeginPosition with
     * the current/total time. For example, begin 30000 and current 45000 give "+" plus 15000 ms
     * formatted. Zero gets a "+" sign.
     */
    protected void seekControlByPosition() {

        if (mCurrentPosition < 0) {
            mCurrentPosition = 0;
        }
        // 当前播放时间在临界点的时候，以当前总的视频值为准
        if (mCurrentPosition > mDuration) {
            mCurrentPosition = mDuration;
        }
        float increment = mCurrentPosition - mSeekBeginPosition;
        String incrementStr = "";
        if (increment >= 0) {
            // 正向增量
            incrementStr = "+" + XesTimerUtils.generateTime((long) Math.abs(increment));
        } else {
            // 负向增量
            incrementStr = "-" + XesTimerUtils.generateTime((long) Math.abs(increment));
        }
        String currentTimeStr = XesTimerUtils.generateTime(mCurrentPosition) + "/" + XesTimerUtils.generateTime(mDuration);
        setSeekQuickOperationProgress(incrementStr, currentTimeStr);
    }

    // ============================================================================
    // 代码块 事件监听区域
    // ============================================================================
    /** 触摸事件交给手势处理 */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each touch pushes the system-UI hide check 3 seconds further out.
        mHandler.removeMessages(MSG_HIDE_SYSTEM_UI);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_SYSTEM_UI, 3000L);
        // When gestures are disabled the event is not consumed; otherwise super handles it only if
        // the gesture detector does not consume it.
        return mGestureEnable && (mGestures.onTouchEvent(event) || super.onTouchEvent(event));
    }

    /** 改变音量 */
    private void setVolume(int volume) {
        // Clamped to 0..mMaxVolume. Flags 0 change the stream with no system volume UI.
        if (volume > mMaxVolume) {
            volume = mMaxVolume;
        } else if (volume < 0) {
            volume = 0;
        }
        // 设置音量大小 和 调整百分比进度
        mAM.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        // The indicator shows the clamped level as a fraction, for example 7 / 15 ≈ 0.47.
        setVolumeScale((float) volume / (float) mMaxVolume);
    }

    /** 改变亮度 */
    private void setBrightness(float brightness) {
        WindowManager.LayoutParams attributes = mContext.getWindow().getAttributes();
        attributes.screenBrightness = brightness;
        // The window brightness is kept in 0.01..1 before it is applied.
        if (attributes.screenBrightness > 1) {
            attributes.screenBrightness = 1f;
        } else {
            if (attributes.screenBrightness < 0.01f) {
                attributes.screenBrightness = 0.01f;
            }
        }
        mContext.getWindow().setAttributes(attributes);

    }

    /** 轨道球监听 */
    @Override
    public boolean onTrackballEvent(final MotionEvent ev) {
        // Any trackball motion shows the bar for the default timeout and leaves the event
        // unconsumed.
        show(DEFAULT_TIME_OUT);
        return false;
    }

    /** 键盘按下监听 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final int key_code = event.getKeyCode();
        // 防止无法声控
        switch (key_code) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                // Volume key-up is consumed too, so neither half of the press reaches the system
                // volume handling.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                // Each press moves one step from the current system volume, not from the gesture
                // snapshot.
                mVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
                int volume = mVolume;
                if (key_code == KeyEvent.KEYCODE_VOLUME_UP) {
                    volume += 1;
                } else {
                    volume -= 1;
                }
                setVolume(volume);
                mHandler.removeMessages(MSG_HIDE_OPERATION_VOLLUM);
                // The volume indicator hides 500 ms after the last key press.
                mHandler.sendEmptyMessageDelayed(MSG_HIDE_OPERATION_VOLLUM, 500L);
                return true;
            }
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                // Mute goes to super and does not show the bar.
                return super.dispatchKeyEvent(event);
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_SPACE:
                if (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {// 只处理首次按下，忽略长按重复
                    doPauseResume();
                    // A first press toggles playback and shows the bar; long-press repeats break
                    // out to the default path.
                    show(DEFAULT_TIME_OUT);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                // Stop pauses only when playing, and the key is always consumed.
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    updatePausePlay();
                }
                return true;
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed here after stopping the player, so super never sees it.
                mPlayer.stop();
                return true;
            default:
                break;
        }
        // Other keys, and repeated play/pause presses, show the bar and then go to normal
        // dispatch.
        show(DEFAULT_TIME_OUT);
        return super.dispatchKeyEvent(event);
    }

    /**
     * 系统UI显示控制，目前仅记录日志
     */
    @Override
    @TargetApi(11)
    public void showSystemUi(boolean visible) {
        // Below API 11 it returns early; otherwise it only logs the requested state.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }

        Loger.d(TAG, "showSystemUi:visible=" + visible);
    }

    /**
     * 控制导航和菜单按键的背光亮度
     */
    private void showButtons(boolean show) {

        Window window = mContext.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // field is hidden (so need to use reflection)
        float brightness = show ? -1 : 0;
        try {
            Field f = lp.getClass().getField("buttonBrightness");
            f.set(lp, Float.valueOf(brightness));
        } catch (Exception e) {
        }
        window.setAttributes(lp);

    }

    /**
     * No-op until a bottom bar is attached.
     */
    private void updatePausePlay() {
        if (controllerBottom != null) {
            controllerBottom.updatePausePlay(mPlayer.isPlaying());
        }
    }

    private void doPauseResume() {
        // Passes the inverse of isPlaying: when playing this passes false, which pauses.
        boolean pause = mPlayer.isPlaying();
        doPauseResume(!pause);
    }

    /**
     * 设置视屏的暂停/播放状态
     */
    @Override
    public void doPauseResume(boolean pause) {
        // A true argument starts playback and false pauses it, then the bottom bar's button is
        // synced.
        if (pause) {
            mPlayer.start();
        } else {
            mPlayer.pause();
        }
        updatePausePlay();
    }

    @Override
    public void setAutoOrientation(boolean autoOrientation) {
        if (controllerBottom != null) {
            controllerBottom.setAutoOrientation(autoOrientation);
        }
    }

    /** 切换暂停/播放，并显示控制栏 */
    @Override
    public void pause() {
        // When playing (about to pause), the bar stays up for two minutes; when paused (about to
        // play), for the usual 3 s.
        if (mPlayer.isPlaying()) {
            show(DEFAULT_LONG_TIME_SHOW);
        } else {
            show();
        }
        doPauseResume();
    }

    /**
     * A weak reference means queued messages do not keep a detached controller alive; messages are
     * dropped once it is collected.
     */
    private static class MHandler extends Handler {

        private WeakReference<MediaController2> mc;

        public MHandler(MediaController2 mc) {
            this.mc = new WeakReference<MediaController2>(mc);
        }

        @Override
        public void handleMessage(Message msg) {
            long pos;
            MediaController2 mediaController2 = mc.get();
            if (mediaController2 == null) {
                return;
            }
            switch (msg.what) {
                case MSG_FADE_OUT:
                    // 隐藏
                    mediaController2.hide();
                    break;
                case MSG_SHOW_PROGRESS:
                    // 显示当前时间
                    pos = mediaController2.setProgress();
                    // The next tick comes at the next whole second of playback: at position 12345
                    // the delay is 1000 - 345 = 655 ms. The loop stops while dragging or hidden.
                    if (!mediaController2.mDragging && mediaController2.mShowing) {
                        sendMessageDelayed(obtainMessage(MSG_SHOW_PROGRESS), TIME_TICK_INTERVAL - pos % TIME_TICK_INTERVAL);
                        mediaController2.updatePausePlay();
                    }
                    break;
                case MSG_HIDE_OPERATION_INFO:
                    // 隐藏
                    mediaController2.mOperationInfo.setVisibility(View.GONE);
                    break;
                case MSG_HIDE_OPERATION_VOLLUM:
                    // 隐藏
                    mediaController2.mOperationVolLum.setVisibility(View.GONE);
                    break;
                case MSG_HIDE_SYSTEM_UI: {
                    // The system UI is hidden only if the controller is hidden when the message
                    // runs.
                    if (!mediaController2.mShowing) {
                        mediaController2.showSystemUi(false);
                    }
                }
                break;
            }
        }
    };

    // ==========================接口方法调用===================================

    public boolean isShow() {
        // True from show() until hide(), even while the slide-out animation is still running.
        return mShowing;
    }

    /**
     * 设置下一集按钮是否可见
     */
    @Override
    public void setPlayNextVisable(boolean visable) {
        // No-op without a bottom bar.
        if (controllerBottom != null) {
            controllerBottom.setPlayNextVisable(visable);
        }
    }

    @Override
    public void setVideoStatus(int status, int sequental, String segmentName) {
        if (controllerBottom != null) {
            controllerBottom.setVideoStatus(status, sequental, segmentName);
        }
    }

    @Override
    public void setSetSpeedVisable(boolean isVisible) {
        controllerBottom.setSetSpeedVisable(isVisible);
    }

    /**
     * These three SeekBar callbacks, presumably wired from the bottom bar, are forwarded to
     * mSeekListener.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mSeekListener.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        mSeekListener.onProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mSeekListener.onStopTrackingTouch(seekBar);
    }

    private OnClickListener mBackClickListener = new OnClickListener() {

        public void onClick(View v) {
            // Back-button taps stop the player, the same as the back key.
            mPlayer.stop();
        }
    };

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        // Records whether playback was paused when the drag started, so instant seeking can
        // restore that state on release.
        private boolean wasStopped = false;

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            mDragging = true;
            // A one-hour timeout keeps the bar up during the drag, and the progress loop is halted
            // so it does not move the thumb.
            show(60 * 60 * 1000);
            mHandler.removeMessages(MSG_SHOW_PROGRESS);
            wasStopped = !mPlayer.isPlaying();
            // In instant mode the stream is muted and paused playback is started so frames follow
            // the thumb.
            if (mInstantSeeking) {

                mAM.setStreamMute(AudioManager.STREAM_MUSIC, true);
                if (wasStopped) {
                    mPlayer.start();
                }
            }
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            // For duration 600000 ms at progress 500: 600000 * 500 / 1000 = 300000 ms.
            long newposition = mDuration * progress / DEFAULT_SEEKBAR_VALUE;
            XesTimerUtils.generateTime(newposition);
            // Only instant mode seeks on every change; otherwise only the overlay and
            // mCurrentPosition update.
            if (mInstantSeeking) {
                mPlayer.seekTo(newposition);
            }
            mCurrentPosition = newposition;
            seekControlByPosition();
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // Non-instant mode performs one seek from the final thumb position.
            if (!mInstantSeeking) {
                mPlayer.seekTo(mDuration * bar.getProgress() / DEFAULT_SEEKBAR_VALUE);
            } else {
                if (wasStopped) {
                    // 拖动开始时已执行start，此处恢复暂停
                    mPlayer.pause();
                }
            }

            // onGestureEnd clears the overlays and may queue an immediate refresh; removing it
            // below delays the next refresh by one second after release.
            mTouchListener.onGestureEnd();
            show(DEFAULT_TIME_OUT);
            mHandler.removeMessages(MSG_SHOW_PROGRESS);
            mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
            mDragging = false;
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_PROGRESS, 1000);
        }
    };

    public void setShareVisible(boolean isVisible) {
        // GONE removes the share button from layout instead of leaving an empty space.
        if (isVisible) {
            imgBtnVideoShare.setVisibility(View.VISIBLE);
        } else {
            imgBtnVideoShare.setVisibility(View.GONE);
        }
    }
    // ===================================================================

    public int getmAnchorLocation() {
        return mAnchorLocation;
    }

    public void setmAnchorLocation(int mAnchorLocation) {
        this.mAnchorLocation = mAnchorLocation;
    }


    public void setDrawHeight(boolean drawHeight){
        isDrawHeight = drawHeight;
    }


}
