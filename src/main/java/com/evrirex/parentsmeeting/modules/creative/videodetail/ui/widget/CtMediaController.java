/*
 * A popup overlay of playback controls over an Activity's video player. Taps show or hide the
 * panel, and an MHandler hides it again after a timeout. The same handler refreshes the progress
 * display about once per second while the panel is visible and no drag is in progress. Gesture
 * callbacks change window brightness and music volume, or move a pending seek position that
 * onSeekTo commits. The bottom seek bar forwards to an internal listener that seeks on release or,
 * in instant mode, while dragging. The constructors must run initFloatingWindow, then
 * initResources (which creates the bottom panel), then updatePausePlay, which needs that panel.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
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
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.pad.PadAdaptionPage;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.module.videoplayer.media.CommonGestures;
import com.evrirex.parentsmeeting.module.videoplayer.media.ControllerBottomInter;
import com.evrirex.parentsmeeting.module.videoplayer.media.EmptyControllerBottomInter;
import com.evrirex.parentsmeeting.module.videoplayer.media.FractionalTouchDelegate;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoActivity;
import com.evrirex.parentsmeeting.modules.creative.R;

import java.lang.ref.WeakReference;

public class CtMediaController extends FrameLayout {
    /**
     * Auto-hide delay in milliseconds for show(), also used to postpone the hide-system-UI message
     * after touches and visibility changes.
     */
    private static final int DEFAULT_TIME_OUT = 3000;
    /**
     * Two minutes, used by pause() when the player is playing at the time of the call, so the
     * panel stays up while paused.
     */
    private static final int DEFAULT_LONG_TIME_SHOW = 120000;
    /**
     * Seek bar scale: progress 0..1000 maps linearly onto 0..mDuration, so progress 250 of a 60000
     * ms video is 15000 ms.
     */
    static final int DEFAULT_SEEKBAR_VALUE = 1000;
    /**
     * Message codes dispatched by the switch in MHandler; they must stay distinct.
     */
    protected static final int MSG_FADE_OUT = 1;
    private static final int MSG_SHOW_PROGRESS = 2;
    private static final int MSG_HIDE_SYSTEM_UI = 3;
    private static final int MSG_TIME_TICK = 4;
    private static final int MSG_HIDE_OPERATION_INFO = 5;
    private static final int MSG_HIDE_OPERATION_VOLLUM = 6;
    // activity
    private Activity mContext;
    // 媒体播放器
    protected BackMediaPlayerControl mPlayer;
    // 弹出窗口
    private PopupWindow mWindow;
    // 操作处理
    protected Handler mHandler;
    // 播放控制主面板
    protected ViewGroup mControlsLayout;
    // 系统简要信息面板
    protected View mSystemInfoLayout;
    /**
     * Root of the visible control UI; after the slide-out animation it is set to GONE, and show()
     * sets it VISIBLE again.
     */
    private View mMediaController;
    // 播放消息面板
    private View mMessageLayout;
    protected TextView mTvMessage;
    // 文件名（预留使用）
    protected TextView mFileName;
    // 控制面板信息快速切换面板
    private TextView mOperationInfo;
    /**
     * Brightness/volume indicator: mVolLumBg shows which icon, and mVolLumNum's width is scaled
     * against the full-bar view to show the level.
     */
    private View mOperationVolLum;
    private ImageView mVolLumBg;
    private ImageView mVolLumNum;
    /**
     * Quick-seek panel shown by seekControlByPosition during drags and hidden again by
     * onGestureEnd.
     */
    private View mOperationSeekQuick;
    public ImageButton imgBtnVideoShare;
    // 拖动开始时的播放位置（单位：毫秒）
    private long mSeekBeginPosition = 0;
    private boolean mIsShowMessage = false;
    private SpannableStringBuilder mBuilderMessage = new SpannableStringBuilder();
    // 是否时实时拖动（有可能造成卡顿和声音滞后）
    private boolean mInstantSeeking = false;
    // 音量管理
    private AudioManager mAM;
    /**
     * Upper bound used by setVolume and the divisor that turns a volume index into an indicator
     * fraction.
     */
    private int mMaxVolume;
    // 手势相关成员变量定义
    private CommonGestures mGestures;
    /** 播放总时长（毫秒） */
    protected long mDuration;
    /** 当前时间（毫秒） */
    protected long mCurrentPosition;
    /** 是否正在拖动 */
    private boolean mDragging;
    /**
     * Brightness snapshot taken in onGestureBegin; left-slide percent is added to this snapshot,
     * not to the current window brightness.
     */
    private float mBrightness = 0.01f;
    /**
     * Volume snapshot taken at gesture start or on a volume key press; right-slide and key steps
     * are applied relative to it.
     */
    private int mVolume = 0;

    /**
     * Only read in portrait: true makes the popup fill its parent, false sizes it to the player's
     * video height.
     */
    private boolean isDrawHeight = false;
    // 底部控制面板
    protected ControllerBottomInter controllerBottom;

    /**
     * Reported to the gesture detector through the listener's canSeek().
     */
    private boolean canSeek = true;

    /**
     * The context is cast to Activity, so any other Context type throws ClassCastException here;
     * isDrawHeight keeps its default false.
     */
    public CtMediaController(Context context, BackMediaPlayerControl player) {
        super(context);
        mContext = (Activity) context;
        mPlayer = player;
        // 构建弹出框
        initFloatingWindow();
        // 资源初始化
        initResources();
        updatePausePlay();
    }

    /**
     * isDrawHeight is assigned before initResources because initResources reads it to pick the
     * portrait popup height.
     */
    public CtMediaController(Context context, BackMediaPlayerControl player, boolean isDrawHeight) {
        super(context);
        this.isDrawHeight = isDrawHeight;
        mContext = (Activity) context;
        mPlayer = player;
        // 构建弹出框
        initFloatingWindow();
        // 资源初始化
        initResources();
        updatePausePlay();
    }

    /**
     * Builds the popup with no background and with outside touches not delivered to it. Any
     * dismissal triggers a back press on a VideoActivity unless release() has cleared
     * isBackDismiss first.
     */
    private void initFloatingWindow() {
        mWindow = new PopupWindow(mContext);
        mWindow.setBackgroundDrawable(null);
        mWindow.setOutsideTouchable(false);
        // 窗口关闭时通知VideoActivity返回
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (isBackDismiss) {
                    if (mContext instanceof VideoActivity) {
                        ((VideoActivity) mContext).onBackPressed();
                    }
                }
            }
        });
        mWindow.setIgnoreCheekPress();
    }

    @SuppressLint("NewApi")
    protected void initResources() {
        // MHandler keeps only a weak reference, so queued delayed messages do not keep this view
        // strongly reachable.
        mHandler = new MHandler(this);
        // 音量管理
        mAM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // 取最大音量
        mMaxVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // 手势检测初始化
        mGestures = new CommonGestures(mContext);
        // mTouchListener is a field initializer, which runs before the constructor body, so it is
        // already non-null when registered here.
        mGestures.setTouchListener(mTouchListener, true);

        mAnimSlideOutBottom = AnimationUtils.loadAnimation(mContext, R.anim.anim_mediactrl_slide_out_bottom);
        mAnimSlideOutTop = AnimationUtils.loadAnimation(mContext, R.anim.anim_mediactrl_slide_out_top);
        mAnimSlideInBottom = AnimationUtils.loadAnimation(mContext, R.anim.anim_mediactrl_slide_in_bottom);
        mAnimSlideInTop = AnimationUtils.loadAnimation(mContext, R.anim.anim_mediactrl_slide_in_top);

        // Hiding completes only when this slide-out ends: controls become GONE, button backlight
        // turns off and a hide-system-UI message is queued immediately. hide() performs the same
        // steps directly when the player is not initialized.
        mAnimSlideOutBottom.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mMediaController.setVisibility(GONE);
                showButtons(false);
                mHandler.removeMessages(MSG_HIDE_SYSTEM_UI);
                mHandler.sendEmptyMessage(MSG_HIDE_SYSTEM_UI);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // 构建View
        removeAllViews();
        inflateLayout();
        // 重组各个界面组件
        mWindow.setContentView(this);
        mWindow.setWidth(LayoutParams.MATCH_PARENT);
        // In landscape the popup covers the whole window and is made focusable so it can receive
        // key input for dispatchKeyEvent.
        if (mPlayer.isLandSpace()) {
            mWindow.setFocusable(true);
            mWindow.setHeight(LayoutParams.MATCH_PARENT);
        } else {
            if (isDrawHeight) {
                mWindow.setHeight(LayoutParams.MATCH_PARENT);
            } else {
                mWindow.setHeight(mPlayer.getVideoHeight());
            }
        }

        // Must follow inflateLayout, and setHaveBottom must follow this call, because it adds the
        // bottom panel to the mControlsLayout found here.
        findViewItems();
        // 添加底部控制面板
        setHaveBottom(true);
        setFocusableInTouchMode(true);
        // When the navigation bar becomes visible (the hide-navigation flag is cleared), a
        // hide-system-UI message is scheduled after DEFAULT_TIME_OUT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int i) {
                    if ((i & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                        mHandler.sendEmptyMessageDelayed(MSG_HIDE_SYSTEM_UI, DEFAULT_TIME_OUT);
                    }
                }
            });
        }
    }

    /**
     * Picks the landscape or portrait layout. On pads that the adaptation rules support, the
     * Activity's own full-screen flag decides; elsewhere current orientation decides. Inflating
     * with this as root attaches the views and returns this frame.
     */
    protected View inflateLayout() {
        int layoutId;
        boolean isLandSpace = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // 加载pad全屏模式判断
        boolean isPadFullScreen = false;
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(mContext)) {
            // When the pad rules report support, the Activity must implement PadAdaptionPage, or
            // this cast throws.
            PadAdaptionPage padAdaptionPage = (PadAdaptionPage) mContext;
            isPadFullScreen = padAdaptionPage.isPadFullScreen();
        } else {
            isPadFullScreen = isLandSpace;
        }
        if (isPadFullScreen) {
            layoutId = R.layout.player_pop_mediacontroller_land;
        } else {
            layoutId = R.layout.player_pop_mediacontroller;
        }
        LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflate.inflate(layoutId, this);
    }

    /**
     * Caches the panel views by id; all of them must exist in both layouts, or later calls fail
     * with null pointers.
     */
    protected void findViewItems() {
        mMediaController = findViewById(R.id.rl_video_mediacontroller);
        mSystemInfoLayout = findViewById(R.id.rl_video_mediacontroller_info_panel);
        mFileName = (TextView) findViewById(R.id.tv_video_mediacontroller_filename);
        mControlsLayout = (ViewGroup) findViewById(R.id.ll_video_mediacontroller_controls);
        mMessageLayout = findViewById(R.id.ll_video_mediacontroller_message);
        mTvMessage = (TextView) findViewById(R.id.tv_video_mediacontroller_message);
        mOperationInfo = (TextView) findViewById(R.id.tv_video_mediacontroller_operation_info);
        mOperationVolLum = findViewById(R.id.icde_video_mediacontroller_operation_volume_brightness);
        mVolLumBg = (ImageView) findViewById(R.id.iv_video_mediacontroller_operation_volume_brightness_bg);
        mVolLumNum = (ImageView) findViewById(R.id.iv_video_mediacontroller_operation_volume_brightness_percent);
        imgBtnVideoShare = (ImageButton) findViewById(R.id.imgbtn_course_video_share);
        mOperationSeekQuick = findViewById(R.id.icde_video_mediacontroller_operation_seek_quick);
        mTvSeekIncrement = (TextView) findViewById(R.id.tv_video_mediacontroller_operation_seek_quick_increment);
        mTvSeekCurrentTime = (TextView) findViewById(R.id.tv_video_mediacontroller_operation_seek_quick_current_time);

        // The back icon stops the player rather than dismissing the popup.
        mBack = (ImageView) findViewById(R.id.iv_video_mediacontroller_back);
        mBack.setOnClickListener(mBackClickListener);

        FractionalTouchDelegate.setupDelegate(mSystemInfoLayout, mBack, new RectF(1.0f, 1.0f, 1.2f, 1.2f));
    }

    /**
     * With true, a new CtMediaControllerBottom fills mControlsLayout. With false, the panel is
     * cleared and replaced by EmptyControllerBottomInter, so controllerBottom is never null and
     * callers skip null checks.
     */
    public void setHaveBottom(boolean haveBottom) {
        if (haveBottom) {
            controllerBottom = new CtMediaControllerBottom(mContext, this, mPlayer);
            LayoutParams lp = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mControlsLayout.addView((View)controllerBottom, lp);
        } else {
            mControlsLayout.removeAllViews();
            controllerBottom = new EmptyControllerBottomInter();
        }
    }

    /**
     * True by default, so any popup dismissal forwards a back press; release() clears it so its
     * own dismiss stays silent.
     */
    boolean isBackDismiss = true;

    /**
     * Exceptions from dismiss are swallowed, and mWindow is nulled so a second call does nothing.
     */
    public void release() {
        // 析构操作
        if (mWindow != null) {
            isBackDismiss = false;
            try {
                mWindow.dismiss();
            } catch (Exception e) {
            }
            mWindow = null;
        }
    }

    // 手势识别处理
    private CommonGestures.GestureTouchListener mTouchListener = new CommonGestures.GestureTouchListener() {

        // Snapshots brightness, volume, position and duration so that slide and seek callbacks
        // work relative to the gesture's start.
        @Override
        public void onGestureBegin() {
            mBrightness = mContext.getWindow().getAttributes().screenBrightness;
            mVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
            mCurrentPosition = mPlayer.getCurrentPosition();
            mDuration = mPlayer.getDuration();
            mSeekBeginPosition = mPlayer.getCurrentPosition();
            // A non-positive window brightness (negative means follow the system setting) becomes
            // 0.5; values between 0 and 0.01 are raised to 0.01. So -1 gives 0.5 and 0.005 gives
            // 0.01.
            if (mBrightness <= 0.00f) {
                mBrightness = 0.5f;
            }
            if (mBrightness < 0.01f) {
                mBrightness = 0.01f;
            }
            if (mVolume < 0) {
                mVolume = 0;
            }
        }

        // Hides both indicators and ends the drag. The progress loop stops rescheduling while
        // dragging, so it is restarted here if the panel is shown.
        @Override
        public void onGestureEnd() {
            mOperationVolLum.setVisibility(View.GONE);
            mOperationSeekQuick.setVisibility(View.GONE);
            mDragging = false;
            if (mShowing) {
                mHandler.removeMessages(MSG_SHOW_PROGRESS);
                mHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
            }
        }

        @Override
        public void onLeftSlide(float percent) {
            // Example: snapshot 0.5 plus percent 0.7 is 1.2, which setBrightness clamps to 1.0;
            // the indicator then reads back the clamped window value and shows a full bar.
            setBrightness(mBrightness + percent);
            setBrightnessScale(mContext.getWindow().getAttributes().screenBrightness);
        }

        @Override
        public void onRightSlide(float percent) {
            // The fraction of max volume is truncated, then added to the snapshot: max 15,
            // snapshot 5, percent 0.3 gives 4 + 5 = 9; setVolume clamps out-of-range results.
            int index = (int) (percent * mMaxVolume) + mVolume;
            setVolume(index);
        }

        @Override
        public void onScale(float scaleFactor, int action) {
        }

        @Override
        public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        }

        @Override
        public void onSingleTap() {
            // Single tap toggles the panel; once buffering reports 100 percent the player's
            // loading view is also removed.
            if (mShowing) {
                hide();
            } else {
                show();
            }
            if (mPlayer.getBufferPercentage() >= 100) {
                mPlayer.removeLoadingView();
            }
        }

        @Override
        public void onDoubleTap() {
            doPauseResume();
        }

        // Ignored until playback is initialized, so position and duration are meaningful.
        @Override
        public void onSeekControl(float percent) {
            if (!mPlayer.isPlayInitialized()) {
                return;
            }
            // 标识处于拖动状态
            mDragging = true;
            // The offset is a fifth of the duration per unit of percent: duration 600000 ms and
            // percent 0.1 give +12000 ms. It is added to the player's live position on each
            // callback.
            float off = percent * mDuration / 5.f;
            mCurrentPosition = mPlayer.getCurrentPosition();
            mCurrentPosition = (long) (mCurrentPosition + off);
            // setProgress clamps only its own copy for the bar; seekControlByPosition then clamps
            // mCurrentPosition itself to 0..mDuration.
            setProgress(mDuration, mCurrentPosition);
            seekControlByPosition();
        }

        @Override
        public void onSeekTo() {
            // Commits the pending position accumulated by onSeekControl; nothing seeks before this
            // call.
            mPlayer.seekTo(mCurrentPosition);
        }

        @Override
        public boolean canSeek() {
            return canSeek;
        }
    };
    private ImageView mBack;
    private View.OnClickListener mBackClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            mPlayer.stop();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * 设置screen的scale百分比缩放
     *
     * @param scale 缩放百分比(0.01-1.0f)
     */
    private void setBrightnessScale(float scale) {
        setGraphicOperationProgress(R.drawable.ic_video_brightness_bg, scale);
    }

    /**
     * 设置缩放百分比
     *
     * @param index 直接百分比
     */
    private void setVolumeScale(float index) {
        setGraphicOperationProgress(R.drawable.ic_video_volumn_bg, index);
    }

    /**
     * 设置操作进度图示
     *
     * @param resId    icon
     * @param progress 直接百分比
     */
    private void setGraphicOperationProgress(int resId, float progress) {
        mVolLumBg.setImageResource(resId);
        mOperationInfo.setVisibility(View.GONE);
        mOperationVolLum.setVisibility(View.VISIBLE);
        // 放大 百分比
        View volumeFull = findViewById(R.id.iv_video_mediacontroller_operation_volume_brightness_full);
        ViewGroup.LayoutParams vlp = mVolLumNum.getLayoutParams();
        vlp.width = (int) (volumeFull.getLayoutParams().width * progress);
        mVolLumNum.setLayoutParams(vlp);
    }

    private TextView mTvSeekIncrement;
    private TextView mTvSeekCurrentTime;

    /**
     * 设置进度图示 seek info
     *
     * @param increment   进度快进 或者 后退
     * @param currentTime 当前时间
     */
    private void setSeekQuickOperationProgress(String increment, String currentTime) {
        mOperationInfo.setVisibility(View.GONE);
        mOperationSeekQuick.setVisibility(View.VISIBLE);
        mTvSeekIncrement.setText(increment);
        mTvSeekCurrentTime.setText(currentTime);
    }

    // 是否显示控制器
    private boolean mShowing;

    public void show() {
        show(DEFAULT_TIME_OUT);
    }

    private Animation mAnimSlideOutBottom;
    private Animation mAnimSlideOutTop;
    private Animation mAnimSlideInBottom;
    private Animation mAnimSlideInTop;

    /**
     * 设置显示状态和自动隐藏时间(单位：毫秒)
     */
    public void show(int timeout) {
        // 自动隐藏时间设置
        if (timeout != 0) {
            mHandler.removeMessages(MSG_FADE_OUT);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_FADE_OUT), timeout);
        }
        // 显示控制面板
        if (!mShowing) {
            // 恢复按键背光
            showButtons(true);
            // 取消延时隐藏系统UI的消息
            mHandler.removeMessages(MSG_HIDE_SYSTEM_UI);
            controllerBottom.onShow();
            // 显示头部面板
            if (mPlayer.isPlayInitialized()) {
                mSystemInfoLayout.setVisibility(View.VISIBLE);
                mSystemInfoLayout.startAnimation(mAnimSlideInBottom);
            } else {
                mSystemInfoLayout.setVisibility(View.GONE);
            }

            // 显示消息提示面板
            if (mIsShowMessage) {
                mMessageLayout.setVisibility(View.VISIBLE);
                mMessageLayout.startAnimation(mAnimSlideInTop);
                mTvMessage.setText(mBuilderMessage);
            } else {
                mMessageLayout.setVisibility(View.GONE);
            }
            mMediaController.setVisibility(VISIBLE);
            // 设置状态更改
            updatePausePlay();
            // 启动消息处理，更新相关UI
            mHandler.sendEmptyMessage(MSG_TIME_TICK);
            mHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
            mShowing = true;
        } else {
            if (mIsShowMessage) {
                if (mMessageLayout.getVisibility() == GONE) {
                    mMessageLayout.setVisibility(View.VISIBLE);
                    mMessageLayout.startAnimation(mAnimSlideInTop);
                }
                mTvMessage.setText(mBuilderMessage);
            }
        }
    }

    /**
     * 隐藏播放控制面板
     */
    public void hide() {
        // Stops the progress loop first so no tick redraws the panel during its exit. With an
        // initialized player, the visibility change waits for the slide-out animation's end
        // listener.
        if (mShowing) {
            try {
                mHandler.removeMessages(MSG_TIME_TICK);
                mHandler.removeMessages(MSG_SHOW_PROGRESS);
                controllerBottom.onHide();
                if (mPlayer.isPlayInitialized()) {
                    mSystemInfoLayout.startAnimation(mAnimSlideOutBottom);
                } else {
                    mMediaController.setVisibility(GONE);
                    showButtons(false);
                    mHandler.removeMessages(MSG_HIDE_SYSTEM_UI);
                    mHandler.sendEmptyMessage(MSG_HIDE_SYSTEM_UI);
                }
                if (mMessageLayout.getVisibility() == VISIBLE) {
                    mMessageLayout.startAnimation(mAnimSlideOutTop);
                    mMessageLayout.setVisibility(View.GONE);
                }
            } catch (IllegalArgumentException ex) {
            }
            mShowing = false;
            mIsShowMessage = false;
        }
    }

    // 更新进度条
    private long setProgress() {
        mCurrentPosition = mPlayer.getCurrentPosition();
        mDuration = mPlayer.getDuration();
        return setProgress(mDuration, mCurrentPosition);
    }

    /**
     * Negative positions become 0, and positions within 800 ms of the end snap to the duration:
     * duration 60000 and position 59300 give 60000. mDuration is updated, but mCurrentPosition is
     * not.
     */
    private long setProgress(long duration, long currentPosition) {
        if (currentPosition < 0) {
            currentPosition = 0;
        }
        if (currentPosition + 800 > duration) {
            currentPosition = duration;
        }
        mDuration = duration;
        // 进度设置
        controllerBottom.setProgress(mDuration, currentPosition);
        return currentPosition;
    }

    /**
     * 限制拖动位置范围并显示快进快退信息
     */
    private void seekControlByPosition() {

        // 不够0秒
        if (mCurrentPosition < 0) {
            mCurrentPosition = 0;
        }
        // 超出结尾位置
        if (mCurrentPosition > mDuration) {
            mCurrentPosition = mDuration;
        }
        float curTime = mCurrentPosition - mSeekBeginPosition;
        // 快进或快退时间 +
        String incrementTime = (curTime >= 0 ? "+" : "-") + XesTimerUtils.generateTime((long) Math.abs(curTime));
        // 当前时间
        String currentTime = XesTimerUtils.generateTime(mCurrentPosition) + "/" + XesTimerUtils.generateTime(mDuration);
        setSeekQuickOperationProgress(incrementTime, currentTime);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mHandler.removeMessages(MSG_HIDE_SYSTEM_UI);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_SYSTEM_UI, DEFAULT_TIME_OUT);
        return mGestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /**
     * Public forwarders so the bottom panel's seek bar can drive the private seek listener below.
     */
    public void onStartTrackingTouch(SeekBar bar) {
        mSeekListener.onStartTrackingTouch(bar);
    }

    public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
        mSeekListener.onProgressChanged(bar, progress, fromuser);
    }

    public void onStopTrackingTouch(SeekBar bar) {
        mSeekListener.onStopTrackingTouch(bar);
    }

    /**
     * 设置音量
     *
     * @param index 音量控制值
     */
    private void setVolume(int index) {
        if (index > mMaxVolume) {
            index = mMaxVolume;
        } else if (index < 0) {
            index = 0;
        }
        // 变更音量
        mAM.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        // 变更进度条
        float percent = ((float) index) / mMaxVolume;
        setVolumeScale(percent);
    }

    /**
     * 设置亮度
     *
     * @param brightness 亮度值
     */
    private void setBrightness(float brightness) {
        WindowManager.LayoutParams lpa = mContext.getWindow().getAttributes();
        lpa.screenBrightness = brightness;
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
        }
        mContext.getWindow().setAttributes(lpa);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        show(DEFAULT_TIME_OUT);
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            // 记录当前音量
            mVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
            int delta;
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                delta = 1;
            } else {
                delta = -1;
            }
            setVolume(mVolume + delta);
            // 渐渐消失
            mHandler.removeMessages(MSG_HIDE_OPERATION_VOLLUM);
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_OPERATION_VOLLUM, 500);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            return super.dispatchKeyEvent(event);
        } else if (event.getRepeatCount() == 0 && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK // 耳机的播放按钮
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE)) {
            // Play/pause acts only on the first key-down of a key press, so holding the key does
            // not toggle repeatedly.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                doPauseResume();
            }
            show(DEFAULT_TIME_OUT);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                updatePausePlay();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            mPlayer.stop();
            return true;
        } else {
            // Any other key first shows the panel, then falls through to default dispatch.
            show(DEFAULT_TIME_OUT);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 设置按键背光亮度
     *
     * @param show 是否显示
     */
    @SuppressWarnings("deprecation")
    private void showButtons(boolean show) {
        Window window = mContext.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        float level = -1f;
        if (!show) {
            level = 0f;
        }
        try {
            lp.getClass().getField("buttonBrightness").set(lp, level);
        } catch (Exception e) {
        }
        window.setAttributes(lp);
    }

    /**
     * Pushes the current playing state to the bottom panel so its play/pause control matches the
     * player.
     */
    private void updatePausePlay() {
        controllerBottom.updatePausePlay(mPlayer.isPlaying());
    }

    /**
     * Toggles: starts if paused, pauses if playing.
     */
    private void doPauseResume() {
        doPauseResume(!mPlayer.isPlaying());
    }

    public void doPauseResume(boolean startPlay) {
        if (startPlay) {
            mPlayer.start();
        } else {
            mPlayer.pause();
        }
        updatePausePlay();
    }

    /**
     * wasStopped records whether playback was paused when the drag began, so instant-seek mode can
     * restore that state on release.
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        private boolean wasStopped = false;

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // An hour-long timeout keeps the panel up through the drag, and the progress loop is
            // stopped so ticks do not overwrite the dragged position. Instant mode mutes music and
            // starts playback if it was paused.
            mDragging = true;
            show(3600000);
            mHandler.removeMessages(MSG_SHOW_PROGRESS);
            wasStopped = !mPlayer.isPlaying();
            if (mInstantSeeking) {
                mAM.setStreamMute(AudioManager.STREAM_MUSIC, true);
                if (wasStopped) {
                    mPlayer.start();
                }
            }
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            // Programmatic progress updates are ignored; only user drags move the pending
            // position.
            if (!fromuser) {
                return;
            }
            // Multiplying before dividing keeps precision in long arithmetic: duration 60000 at
            // progress 250 gives 15000 ms.
            long newposition = mDuration * progress / DEFAULT_SEEKBAR_VALUE;
            if (mInstantSeeking) {
                mPlayer.seekTo(newposition);
            }
            mCurrentPosition = newposition;
            seekControlByPosition();
        }

        @Override
        @SensorsDataInstrumented
        public void onStopTrackingTouch(SeekBar bar) {
            // Without instant seeking, the seek happens only here. Full progress seeks 1000 ms
            // before the end. Otherwise duration is divided first, so 60999 ms at progress 500
            // gives 60 * 500 = 30000.
            if (!mInstantSeeking) {
                int progress = bar.getProgress();
                int time;
                if (progress == DEFAULT_SEEKBAR_VALUE) {
                    time = (int) (mDuration - 1000);
                } else {
                    time = (int) (mDuration / DEFAULT_SEEKBAR_VALUE * progress);
                }
                mPlayer.seekTo(time);
            } else if (wasStopped) {
                mPlayer.pause();
            }
            // Reuses gesture-end cleanup to hide the indicators, then unmutes and restarts the
            // progress loop after one second.
            mTouchListener.onGestureEnd();
            show(DEFAULT_TIME_OUT);
            mHandler.removeMessages(MSG_SHOW_PROGRESS);
            mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
            mDragging = false;
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_PROGRESS, 1000);
            SensorsDataAutoTrackHelper.trackViewOnClick(bar);
        }
    };

    /**
     * 主动暂停
     */
    public void pause() {
        if (mPlayer.isPlaying()) {
            show(DEFAULT_LONG_TIME_SHOW);
        } else {
            show();
        }
        doPauseResume();
    }

    public boolean isShow() {
        return mShowing;
    }

    /**
     * Runs on the thread of the Looper it was created on; it returns early if the controller has
     * been garbage-collected.
     */
    private static class MHandler extends Handler {
        private WeakReference<CtMediaController> mc;

        public MHandler(CtMediaController c) {
            mc = new WeakReference<>(c);
        }

        @Override
        public void handleMessage(Message msg) {
            CtMediaController mediaController = mc.get();
            if (mediaController == null) {
                return;
            }
            long pos;
            switch (msg.what) {
                case MSG_FADE_OUT:
                    mediaController.hide();
                    break;
                case MSG_SHOW_PROGRESS:
                    // The next tick is aligned to the next whole second of playback: position
                    // 12340 gives a delay of 660 ms. The loop ends once dragging starts or the
                    // panel hides.
                    pos = mediaController.setProgress();
                    if (!mediaController.mDragging && mediaController.mShowing) {
                        msg = obtainMessage(MSG_SHOW_PROGRESS);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                        mediaController.updatePausePlay();
                    }
                    break;
                // Hides the text info panel.
                case MSG_HIDE_OPERATION_INFO:
                    mediaController.mOperationInfo.setVisibility(View.GONE);
                    break;
                // Delayed target of volume key presses; it hides the indicator without touching
                // the rest of the panel.
                case MSG_HIDE_OPERATION_VOLLUM:
                    mediaController.mOperationVolLum.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

}
