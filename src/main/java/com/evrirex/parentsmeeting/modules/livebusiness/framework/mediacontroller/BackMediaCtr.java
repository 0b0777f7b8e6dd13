/*
 * Shows a playback controller overlay as a FrameLayout and turns touch gestures, key presses and
 * seek-bar drags into brightness, volume, seek, scale and pause/resume actions on a
 * BackMediaPlayerControl. Show and hide state goes to an optional toolbar manager and to the
 * registered title-show listeners, guarded by the mShowing flag. A private Handler that holds the
 * controller weakly runs the timed work: auto-hide after a timeout, a progress refresh aligned to
 * whole seconds while shown and not dragging, and hiding the transient operation overlays.
 * Subclasses supply the toolbar manager and may override the layout inflation, the view lookup and
 * the seek start, end and release hooks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.module.player.R;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.module.videoplayer.media.CommonGestures;
import com.evrirex.parentsmeeting.module.videoplayer.media.IPlayBackMediaCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Every forward to playBackTooBarManager is guarded by a null check, so the controller still works
 * for gestures and keys when no toolbar manager has been set.
 */
public class BackMediaCtr extends FrameLayout implements IPlayBackMediaCtr {
    /**
     * Used in three ways: as the seek-bar scale (position = duration * progress / 1000, e.g.
     * 600000 ms at progress 250 gives 150000 ms), as the progress tick period in milliseconds, and
     * halved to 500 ms as the hide delay for the scale and volume overlays.
     */
    static final int DEFAULT_SEEKBAR_VALUE = 1000;
    protected static final int MSG_FADE_OUT = 1;
    private static final int MSG_SHOW_PROGRESS = 2;
    private static final int MSG_HIDE_SYSTEM_UI = 3;
    private static final int DEFAULT_TIME_OUT = 3000;
    /**
     * Two minutes (120000 ms), used by showLong() and by pause() when playback is about to stop.
     */
    private static final int DEFAULT_LONG_TIME_SHOW = 2 * 60 * 1000;
    private static final int TIME_TICK_INTERVAL = 1000;//one second
    private static final int MSG_TIME_TICK = 4;
    String TAG = "BackMediaCtr";
    protected Activity mContext;
    protected BackMediaPlayerControl mPlayer;
    /**
     * Baseline captured in onGestureBegin; seekControlByPosition shows the signed difference from
     * it as the quick-seek increment.
     */
    private long mSeekBeginPosition = 0;
    private MediaControllerVisibleListener mMediaControllerVisibleListener;
    /**
     * Set by showMessage and cleared by hide, so a message is shown for a single show cycle only.
     */
    private boolean mIsShowMessage = false;
    private View mMessageLayout;
    private SpannableStringBuilder mBuilderMessage;
    private static final int MSG_HIDE_OPERATION_INFO = 5;
    private static final int MSG_HIDE_OPERATION_VOLLUM = 6;
    /**
     * While true, the progress tick does not reschedule itself, so the toolbar progress is not
     * overwritten during a drag.
     */
    private boolean mDragging;
    /**
     * Guards show/hide so the listener callbacks and animations fire once per transition, and it
     * decides whether the progress tick keeps running.
     */
    private boolean mShowing;
    /**
     * When true, a seek-bar drag seeks live with the music stream muted; when false, only the
     * release performs a single seek.
     */
    private boolean mInstantSeeking = false;
    /**
     * 当前播放位置
     */
    protected long mCurrentPosition;
    /**
     * 总的长度
     */
    protected long mDuration;
    protected IPlayBackTooBarManager playBackTooBarManager;
    /**
     * 设置的seek位置
     */
    protected long mSeekPosition;
    /**
     * Window brightness snapshot taken at gesture start, in the 0.01 to 1.0 range; slide offsets
     * are added to it rather than to the live value.
     */
    private float mBrightness = 0.01f;
    /**
     * Music-stream volume snapshot at gesture start, or re-read on each volume key press, used as
     * the base for the next volume change.
     */
    private int mVolume = 0;
    private boolean isDrawHeight = false;
    protected boolean isDragProgress = true;
    private boolean canSeek = true;
    protected String aaaa = "dsfadf";
    boolean isBackDismiss = true;
    private boolean mGestureEnable = true;
    private int mAnchorLocation = Gravity.TOP;
    /**
     * 音量Manager
     */
    private AudioManager mAM;
    /**
     * Upper bound for setVolume and the divisor that turns a volume index into a 0 to 1 bar scale.
     */
    private int mMaxVolume;
    protected int brightnessIconResid = R.drawable.ic_video_brightness_bg;
    protected int volumnIconId = R.drawable.ic_video_volumn_bg;
    public View mOperationVolLum;
    protected CommonGestures mGestures;
    protected Handler mHandler;
    private int mVideoMode;
    private Animation mAnimSlideOutTop;
    private Animation mAnimSlideInTop;
    protected TextView mOperationInfo;
    protected View mOperationSeekQuick;
    private TextView mTvSeekIncrement;
    protected TextView mTvSeekCurrentTime;
    protected TextView mTvMessage;
    private ImageView mVolLumBg;
    private ImageView mVolLumNum;
    private static long clickCurrentTime = 0;
    /**
     * Looked up lazily on the first double-tap and then reused for play-button logging.
     */
    private LiveAndBackDebug contextLiveAndBackDebug;

    /**
     * The context is cast to Activity, so passing any other Context fails here; initResources must
     * run before updatePausePlay so that the handler and views exist.
     */
    public BackMediaCtr(Context context, BackMediaPlayerControl player) {
        super(context);
        mContext = (Activity) context;
        mPlayer = player;
        initResources();
        updatePausePlay();
    }

    /**
     * Same as the two-argument constructor, except that isDrawHeight is stored before
     * initResources runs.
     */
    public BackMediaCtr(Context context, BackMediaPlayerControl player, boolean isDrawHeight) {
        super(context);
        this.isDrawHeight = isDrawHeight;
        mContext = (Activity) context;
        mPlayer = player;
        initResources();
        updatePausePlay();
    }

    public void setGestureEnable(boolean enable) {
        mGestureEnable = enable;
    }

    public void setMediaControllerVisibleListener(MediaControllerVisibleListener listener) {
        mMediaControllerVisibleListener = listener;
    }

    /**
     * Order matters: the handler comes first because later steps may post to it, and
     * removeAllViews precedes inflation so a repeated call does not stack a second layout. The
     * system-UI listener reacts when the navigation bar becomes visible (hide flag cleared) by
     * queuing a hide request 3 s later; the handler only acts on it if the controller is not
     * showing.
     */
    @SuppressLint("NewApi")
    protected void initResources() {
        mHandler = new MHandler(this);
        mAM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mGestures = new CommonGestures(mContext);
        mGestures.setTouchListener(mTouchListener, true);

        mAnimSlideOutTop = AnimationUtils.loadAnimation(mContext, R.anim.anim_mediactrl_slide_out_top);
        mAnimSlideInTop = AnimationUtils.loadAnimation(mContext, R.anim.anim_mediactrl_slide_in_top);
        showSystemUi(false);
        removeAllViews();
        inflateLayout();
        findViewItems();
        setFocusableInTouchMode(true);
        if (Build.VERSION.SDK_INT >= 11) {
            setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                        mHandler.sendEmptyMessageDelayed(MSG_HIDE_SYSTEM_UI, DEFAULT_TIME_OUT);
                    }
                }
            });
        }
    }

    /**
     * Inflating with this view as the root attaches the layout directly, so the returned view is
     * this controller rather than the layout's own root.
     */
    protected View inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_mediacontroller, this);
        return view;
    }

    /**
     * Must run after inflateLayout because every lookup searches the inflated children.
     */
    protected void findViewItems() {
        mMessageLayout = findViewById(R.id.ll_video_mediacontroller_message);
        mTvMessage = (TextView) findViewById(R.id.tv_video_mediacontroller_message);
        mOperationInfo = (TextView) findViewById(R.id.tv_video_mediacontroller_operation_info);
        mOperationVolLum = findViewById(R.id.icde_video_mediacontroller_operation_volume_brightness);
        mVolLumBg = (ImageView) findViewById(R.id.iv_video_mediacontroller_operation_volume_brightness_bg);
        mVolLumNum = (ImageView) findViewById(R.id.iv_video_mediacontroller_operation_volume_brightness_percent);
        mOperationSeekQuick = findViewById(R.id.icde_video_mediacontroller_operation_seek_quick);
        mTvSeekIncrement = (TextView) findViewById(R.id.tv_video_mediacontroller_operation_seek_quick_increment);
        mTvSeekCurrentTime = (TextView) findViewById(R.id.tv_video_mediacontroller_operation_seek_quick_current_time);
    }

    public void setCanSeek(boolean canSeek) {
        this.canSeek = canSeek;
    }

    /**
     * Only detaches the view from its parent; it does nothing when the controller is not attached.
     */
    public void release() {
        ViewGroup rt = (ViewGroup) getParent();
        if (rt != null) {
            rt.removeView(this);
        }
    }

    /**
     * Each call cancels the pending hide, so the text stays visible until the given delay after
     * the most recent call.
     */
    private void setOperationInfo(String msg, long delay) {
        mOperationInfo.setText(msg);
        mOperationInfo.setVisibility(View.VISIBLE);
        mHandler.removeMessages(MSG_HIDE_OPERATION_INFO);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_OPERATION_INFO, delay);
    }

    protected void setBrightnessScale(float scale) {
        setGraphicOperationProgress(brightnessIconResid, scale);
    }

    protected void setVolumeScale(float scale) {
        setGraphicOperationProgress(volumnIconId, scale);
    }

    /**
     * The filled bar width is the full bar's layout width times the scale, e.g. 200 px at 0.35
     * gives 70 px; the text info is hidden so the two overlays never overlap.
     */
    private void setGraphicOperationProgress(int id, float scale) {
        mVolLumBg.setImageResource(id);
        mOperationInfo.setVisibility(View.GONE);
        mOperationVolLum.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams vlParams = mVolLumNum.getLayoutParams();
        vlParams.width = (int) (findViewById(R.id.iv_video_mediacontroller_operation_volume_brightness_full)
                .getLayoutParams().width * scale);
        mVolLumNum.setLayoutParams(vlParams);
    }

    /**
     * Shows the quick-seek overlay with the increment and "current/total" strings and hides the
     * text info overlay.
     */
    private void setSeekQuickOperationProgress(String quick, String progres) {
        mOperationInfo.setVisibility(View.GONE);
        mOperationSeekQuick.setVisibility(View.VISIBLE);
        mTvSeekIncrement.setText(quick);
        mTvSeekCurrentTime.setText(progres);
    }

    /**
     * Holds the controller through a WeakReference so queued delayed messages do not keep it
     * alive; messages that arrive after it is collected are dropped.
     */
    private static class MHandler extends Handler {
        private WeakReference<BackMediaCtr> mc;

        public MHandler(BackMediaCtr mc) {
            this.mc = new WeakReference<BackMediaCtr>(mc);
        }

        @Override
        public void handleMessage(Message msg) {
            long pos;
            final BackMediaCtr ctr = mc.get();
            if (ctr == null) {
                return;
            }
            switch (msg.what) {
                case MSG_FADE_OUT:
                    ctr.hide();
                    break;
                case MSG_HIDE_OPERATION_INFO:
                    ctr.mOperationInfo.setVisibility(View.GONE);
                    break;
                case MSG_HIDE_OPERATION_VOLLUM:
                    ctr.mOperationVolLum.setVisibility(View.GONE);
                    break;
                case MSG_SHOW_PROGRESS:
                    pos = ctr.setProgress();
                    if (!ctr.mDragging && ctr.mShowing) {
                        msg = obtainMessage(MSG_SHOW_PROGRESS);
                        // Delays the next tick to the next whole second of the clamped position,
                        // e.g. position 12345 gives 1000 - 345 = 655 ms.
                        sendMessageDelayed(msg, DEFAULT_SEEKBAR_VALUE - (pos % DEFAULT_SEEKBAR_VALUE));
                        ctr.updatePausePlay();
                    }
                    break;
                case MSG_HIDE_SYSTEM_UI:
                    // Hides system UI only while the controller is hidden, so a visible controller
                    // keeps the bars available.
                    if (!ctr.mShowing) {
                        ctr.showSystemUi(false);
                    }
                    break;
            }
        }
    }

    @Override
    public void setFileName(String info) {
        if (playBackTooBarManager != null) {
            playBackTooBarManager.setVideoName(info);
        }
    }

    @Override
    public void show() {
        show(DEFAULT_TIME_OUT);
    }

    @Override
    public void showLong() {
        show(DEFAULT_LONG_TIME_SHOW);
    }

    /**
     * A timeout of 0 schedules no auto-hide and leaves any pending fade in place; otherwise each
     * call restarts the fade timer, so repeated calls while showing only extend visibility.
     */
    public void show(int timeout) {
        if (timeout != 0) {
            mHandler.removeMessages(MSG_FADE_OUT);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_FADE_OUT), timeout);
        }
        if (!mShowing) {
            showButtons(true);
            mHandler.removeMessages(MSG_HIDE_SYSTEM_UI);
            if (playBackTooBarManager != null) {
                if (mPlayer.isPlayInitialized()) {
                    playBackTooBarManager.onShow();
                    // Iterates over a copy so a listener can add or remove listeners during the
                    // callback without a ConcurrentModificationException.
                    if (XesEmptyUtils.isNotEmpty(onTitleShowListener)) {
                        ArrayList<OnTitleShowListener> tempList = new ArrayList<>(onTitleShowListener);
                        for (OnTitleShowListener titleShowListener : tempList) {
                            titleShowListener.onTitleShow(true);
                        }
                    }
                }
            }
            if (mIsShowMessage) {
                mMessageLayout.setVisibility(View.VISIBLE);
                mMessageLayout.startAnimation(mAnimSlideInTop);
                mTvMessage.setText(mBuilderMessage);
            } else {
                mMessageLayout.setVisibility(View.GONE);
            }
            updatePausePlay();
            mHandler.sendEmptyMessage(MSG_TIME_TICK);
            // cause the progress bar to be updated even if mDragging
            // is true.
            mHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
            // The progress message queued above is handled later on the looper, by which time
            // mShowing is true, so the tick loop keeps rescheduling itself.
            mShowing = true;
            if (mMediaControllerVisibleListener != null) {
                mMediaControllerVisibleListener.onMediaControllerShow(this);
            }
        } else {
            // Already showing: only the message banner is refreshed, sliding it in if it was gone.
            if (mIsShowMessage) {
                if (mMessageLayout.getVisibility() == View.GONE) {
                    mMessageLayout.setVisibility(View.VISIBLE);
                    mMessageLayout.startAnimation(mAnimSlideInTop);
                }
                mTvMessage.setText(mBuilderMessage);
            }
        }
    }

    /**
     * The message is stored before show so the banner is filled in whether the controller is
     * currently hidden or already showing.
     */
    public void showMessage(SpannableStringBuilder message) {
        mIsShowMessage = true;
        mBuilderMessage = message;
        show(DEFAULT_TIME_OUT);
    }

    /**
     * Tick messages are removed first so the progress loop stops; an IllegalArgumentException
     * raised by a callback or animation is swallowed, and the flags are still reset afterwards.
     */
    public void hide() {
        if (mShowing) {
            try {
                mHandler.removeMessages(MSG_TIME_TICK);
                mHandler.removeMessages(MSG_SHOW_PROGRESS);
                if (playBackTooBarManager != null) {
                    if (mPlayer.isPlayInitialized()) {
                        playBackTooBarManager.onHide();
                        if (XesEmptyUtils.isNotEmpty(onTitleShowListener)) {
                            ArrayList<OnTitleShowListener> tempList = new ArrayList<>(onTitleShowListener);
                            for (OnTitleShowListener titleShowListener : tempList) {
                                titleShowListener.onTitleShow(false);
                            }
                        }
                    }
                }
                if (mMessageLayout.getVisibility() == View.VISIBLE) {
                    mMessageLayout.startAnimation(mAnimSlideOutTop);
                    mMessageLayout.setVisibility(View.GONE);
                }
                if (mMediaControllerVisibleListener != null) {
                    mMediaControllerVisibleListener.onMediaControllerHide(this);
                }
            } catch (IllegalArgumentException ex) {
            }
            mShowing = false;
            mIsShowMessage = false;
        }
    }

    /**
     * Reads fresh position and duration from the player and returns the clamped position that the
     * tick uses for its second alignment.
     */
    private long setProgress() {
        mCurrentPosition = mPlayer.getCurrentPosition();
        mDuration = mPlayer.getDuration();
        return setProgress(mDuration, mCurrentPosition);
    }

    /**
     * Clamps the position: negative values become 0, and anything within 800 ms of the end snaps
     * to the duration, e.g. duration 60000 and position 59300 gives 60000.
     */
    private long setProgress(long duration, long position) {
        if (position < 0) {
            position = 0;
        }
        if (position + 800 > duration) {
            position = duration;
        }
        mPlayer.getBufferPercentage();
        mDuration = duration;

        if (playBackTooBarManager != null) {
            playBackTooBarManager.setProgress(mDuration, position);
        }
        return position;
    }

    /**
     * Clamps mCurrentPosition to [0, duration]; while the quick-seek overlay is still hidden, this
     * is the first update of the drag and onSeekProgressStart fires. For example, a begin of 30000
     * and a current of 45000 ms give a "+" increment of 15 s.
     */
    protected void seekControlByPosition() {
        if (mCurrentPosition < 0) {
            mCurrentPosition = 0;
        }
        if (mCurrentPosition > mDuration) {
            mCurrentPosition = mDuration;
        }
        if (mOperationSeekQuick.getVisibility() != View.VISIBLE) {
            onSeekProgressStart(mCurrentPosition);
        }
        float incrementTime = mCurrentPosition - mSeekBeginPosition;
        String quickSeekStr = incrementTime >= 0 ? "+" + XesTimerUtils.generateTime((long) Math.abs(incrementTime))
                : "-" + XesTimerUtils.generateTime((long) Math.abs(incrementTime));
        String quickSeekCurrentPositionStr = XesTimerUtils.generateTime(mCurrentPosition)
                + "/" + XesTimerUtils.generateTime(mDuration);
        setSeekQuickOperationProgress(quickSeekStr, quickSeekCurrentPositionStr);
    }

    /**
     * Every touch restarts the 3 s hide-system-UI timer, even with gestures disabled; when
     * disabled, it returns false so the touch is left to other views.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mHandler.removeMessages(MSG_HIDE_SYSTEM_UI);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_SYSTEM_UI, DEFAULT_TIME_OUT);
        if (!mGestureEnable) {
            return false;
        }
        return mGestures.onTouchEvent(event) || super.onTouchEvent(event);

    }

    /**
     * Hook called once at the start of a seek drag with the clamped position; empty here.
     */
    protected void onSeekProgressStart(long currPosition) {
    }

    /**
     * Hook called on gesture end with the final position when a seek overlay was showing; empty
     * here.
     */
    protected void onSeekProgressEnd(long currPosition) {
    }

    /**
     * Ignored until the player is initialized. Setting mDragging stops the progress tick from
     * rescheduling. The offset is distanceX * duration / 5, e.g. 0.01 with a duration of 600000
     * gives 1200 ms, and it is added to the player's live position rather than to the previous
     * mCurrentPosition.
     */
    public void onRealSeekControl(float distanceX) {
        if (!mPlayer.isPlayInitialized()) {
            return;
        }
        mDragging = true;
        float distanceToSeek = (distanceX * mDuration / 5);//滑动像素值转换调整： distanceX * 总时长 /5

        int time = distanceToSeek < 0f ? -1 : distanceToSeek == 0f ? 0 : 1;
        mCurrentPosition = mPlayer.getCurrentPosition();
        mCurrentPosition = (long) (mCurrentPosition + distanceToSeek);
        setProgress(mDuration, mCurrentPosition);
        seekControlByPosition();
    }

    /**
     * Called from onGestureEnd after the overlays are hidden and mDragging is cleared; empty here.
     */
    public void onRealSeekControlEnd() {
        //此处交由子类实现
    }

    /**
     * Receives the decoded gestures from CommonGestures; onGestureBegin takes the baselines that
     * the slide and seek callbacks build on.
     */
    protected CommonGestures.GestureTouchListener mTouchListener = new CommonGestures.GestureTouchListener() {
        @Override
        public void onGestureBegin() {
            mBrightness = mContext.getWindow().getAttributes().screenBrightness;
            mVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
            mCurrentPosition = mPlayer.getCurrentPosition();
            mDuration = mPlayer.getDuration();
            mSeekBeginPosition = mPlayer.getCurrentPosition();
            // A brightness of 0 or below, which includes the window's -1 "no override" value,
            // starts the slide from 0.5.
            if (mBrightness <= 0.0f) {
                mBrightness = 0.5f;
            }
            if (mBrightness < 0.01f) {
                mBrightness = 0.01f;
            }

            if (mVolume < 0) {
                mVolume = 0;
            }
        }

        @Override
        public void onGestureEnd() {
            // The final seek position is reported before the overlay is hidden, because the
            // visibility check is what tells a seek gesture apart from the others.
            if (mOperationSeekQuick.getVisibility() == VISIBLE) {
                onSeekProgressEnd(mCurrentPosition);
            }
            mOperationVolLum.setVisibility(View.GONE);
            mOperationSeekQuick.setVisibility(View.GONE);
            mDragging = false;
            onRealSeekControlEnd();
        }

        @Override
        public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        }

        @Override
        public void onLeftSlide(float percent) {
            setBrightness(mBrightness + percent);
            setBrightnessScale(mContext.getWindow().getAttributes().screenBrightness);
        }

        @Override
        public void onRightSlide(float percent) {
            // The volume target is the truncated percent * max added to the start volume, e.g. 0.4
            // * 15 + 5 = 11; setVolume clamps it to [0, max].
            int max = mMaxVolume;
            int current = (int) (percent * max) + mVolume;
            setVolume(current);
        }

        @Override
        public void onSingleTap() {
            if (mShowing) {
                hide();
            } else {
                show();
            }
            //缓冲完成时移除加载框
            if (mPlayer.getBufferPercentage() >= 100) {
                mPlayer.removeLoadingView();
            }
        }

        @Override
        public void onDoubleTap() {
            if (!isDragProgress) {
                return;
            }
            if (contextLiveAndBackDebug == null) {
                contextLiveAndBackDebug = ProxUtil.getProxUtil().get(getContext(), LiveAndBackDebug.class);
            }
            if (mPlayer != null) {
                LiveRoomLog.playBtnClick(contextLiveAndBackDebug, !mPlayer.isPlaying(), 1);
            }
            doPauseResume();
        }

        @Override
        public void onSeekControl(float distanceX) {
            if (!isDragProgress) {
                return;
            }
            onRealSeekControl(distanceX);
        }

        @Override
        public void onSeekTo() {
            mPlayer.seekTo(mCurrentPosition);
        }

        @Override
        public boolean canSeek() {
            return canSeek;
        }

        @Override
        public void onScale(float factor, int state) {
            // State 0 toggles the video mode with value 4; state 1 shows the player's returned
            // scale as a percentage for 500 ms, e.g. 1.25 shows "125%". Other states are ignored.
            switch (state) {
                case 0://切换视频显示模式
                    mVideoMode = 4;
                    mPlayer.toggleVideoMode(mVideoMode);
                    break;
                case 1://缩放中，显示当前缩放比例
                    float percent = mPlayer.scale(factor);
                    percent *= 100;
                    setOperationInfo((int) percent + "%", DEFAULT_SEEKBAR_VALUE / 2);
                    break;
            }
        }
    };

    /**
     * Clamps the index to [0, max] and applies it with flags 0, so no system volume UI appears;
     * the bar scale is index / max, e.g. 7 / 15 ≈ 0.47.
     */
    private void setVolume(int index) {
        // 判断是否超过最大音量
        if (index > mMaxVolume) {
            index = mMaxVolume;
        } else if (index < 0) {
            index = 0;
        }
        // 改变音量
        mAM.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        // 变更进度条
        float percent = (float) index / (float) mMaxVolume;
        setVolumeScale(percent);

    }

    /**
     * 设置亮度
     */
    private void setBrightness(float brightness) {
        // Writes the window's own screenBrightness clamped to [0.01, 1.0], so only this activity's
        // window changes.
        Window window = mContext.getWindow();
        //通过设置window的属性,调节亮度的大小
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = brightness;
        if (lp.screenBrightness > 1.0f) {
            lp.screenBrightness = 1.0f;
        } else if (lp.screenBrightness < 0.01f) {
            lp.screenBrightness = 0.01f;
        }
        window.setAttributes(lp);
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
        final boolean uniqueDown = event.getRepeatCount() == 0;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {

            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            mVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
            int index = keyCode == KeyEvent.KEYCODE_VOLUME_UP ? 1 : -1;
            setVolume(mVolume + index);
            mHandler.removeMessages(MSG_HIDE_OPERATION_VOLLUM);
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_OPERATION_VOLLUM, DEFAULT_SEEKBAR_VALUE / 2);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            return super.dispatchKeyEvent(event);
        }

        else if (uniqueDown &&
                (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                        || keyCode == KeyEvent.KEYCODE_SPACE)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                doPauseResume();
            }
            show(DEFAULT_TIME_OUT);
            return true;
        }

        else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                updatePausePlay();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            mPlayer.stop();
            return true;
        }
        show(DEFAULT_TIME_OUT);
        return super.dispatchKeyEvent(event);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showSystemUi(boolean visible) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Loger.d(TAG, "showSystemUi:visible=" + visible);
        }
    }

    /**
     * Sets the window's buttonBrightness through reflection (-1 when showing, 0 otherwise); any
     * failure, such as a missing field, is ignored and the window attributes are still written.
     */
    private void showButtons(boolean show) {
        Window window = mContext.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        float dim = show ? -1.0f : 0.0f;
        try {
            params.getClass().getField("buttonBrightness").set(params,dim);
        }catch(Exception e){}
        window.setAttributes(params);
    }



    /**
     * Pushes the player's current playing state to the toolbar, if one is set.
     */
    private void updatePausePlay() {
        if (playBackTooBarManager != null) {
            playBackTooBarManager.updatePausePlay(mPlayer.isPlaying());
        }
    }

    private void doPauseResume() {
        doPauseResume(!mPlayer.isPlaying());
    }

    /**
     * Starts or pauses playback as asked, then refreshes the toolbar play-state icon.
     */
    @Override
    public void doPauseResume(boolean toPlay) {
        if (toPlay) {
            mPlayer.start();
        } else {
            mPlayer.pause();
        }
        updatePausePlay();
    }

    @Override
    public void setAutoOrientation(boolean autoOri) {
        if (playBackTooBarManager != null) {
            playBackTooBarManager.setAutoOrientation(autoOri);
        }
    }

    @Override
    public void pause() {
        if (mPlayer.isPlaying()) {
            show(DEFAULT_LONG_TIME_SHOW);
        } else {
            show(DEFAULT_TIME_OUT);
        }
        doPauseResume();
    }

    public boolean isShow() {
        return mShowing;
    }

    @Override
    public void setPlayNextVisable(boolean playNextVisable) {
        if (playBackTooBarManager != null) {
            playBackTooBarManager.setPlayNextVisable(playNextVisable);
        }
    }


    @Override
    public void setVideoStatus(int videoLevel, int selectVLevel, String changePathStr) {
        if (playBackTooBarManager != null) {
            playBackTooBarManager.setVideoStatus(videoLevel, selectVLevel, changePathStr);
        }
    }

    @Override
    public void setSetSpeedVisable(boolean setSpeedVisable) {
        if (playBackTooBarManager != null) {
            playBackTooBarManager.setSetSpeedVisable(setSpeedVisable);
        }
    }

    /**
     * Empty: it changes nothing.
     */
    public void setShareVisible(boolean visible) {

    }

    /**
     * Stops the player, then reports the click to the analytics helper.
     */
    private View.OnClickListener mBackClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            mPlayer.stop();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Forwards to the player's share action, then reports the click to the analytics helper.
     */
    private View.OnClickListener onShareClick = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            mPlayer.onShare();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /***************
     * SeekBar相关
     **************************/

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        // The three seek-bar callbacks required by the interface all delegate to mSeekListener.
        mSeekListener.onStartTrackingTouch(bar);
    }


    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
        mSeekListener.onProgressChanged(bar, progress, fromuser);
    }


    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        mSeekListener.onStopTrackingTouch(bar);
    }

    /**
     * Holds the seek-bar drag state; wasStopped records whether playback was paused before the
     * drag.
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        private boolean wasStopped = false;

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // A one-hour timeout keeps the controller up for the whole drag, and the pending
            // progress tick is removed so it cannot move the bar under the finger.
            mDragging = true;
            show(60 * 60 * 1000);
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
            if (!fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }
            // Multiplies before dividing, in long arithmetic, so the result is not truncated to
            // zero, e.g. 600000 * 250 / 1000 = 150000.
            long newposition = (mDuration * progress) / DEFAULT_SEEKBAR_VALUE;
            XesTimerUtils.generateTime(newposition);
            if (mInstantSeeking) {
                mPlayer.seekTo(newposition);
            }
            mCurrentPosition = newposition;
            seekControlByPosition();
        }

        @Override
        @SensorsDataInstrumented
        public void onStopTrackingTouch(SeekBar bar) {
            // A non-instant drag seeks once from the final bar progress; an instant drag only
            // restores the paused state if playback was paused before.
            if (!mInstantSeeking) {
                mPlayer.seekTo((mDuration * bar.getProgress()) / DEFAULT_SEEKBAR_VALUE);
            } else if (wasStopped) {
                mPlayer.pause();
            }
            // Reuses the gesture end so the seek-end hook fires and the overlays hide; the ticks
            // restart 1 s later, after the stream is unmuted and dragging has ended.
            mTouchListener.onGestureEnd();
            show(DEFAULT_TIME_OUT);
            mHandler.removeMessages(MSG_SHOW_PROGRESS);
            mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
            mDragging = false;
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_PROGRESS, DEFAULT_SEEKBAR_VALUE);
            SensorsDataAutoTrackHelper.trackViewOnClick(bar);
        }
    };

    public int getmAnchorLocation() {
        return mAnchorLocation;
    }

    public void setmAnchorLocation(int mAnchorLocation) {
        this.mAnchorLocation = mAnchorLocation;
    }

    public void setDrawHeight(boolean drawHeight) {
        isDrawHeight = drawHeight;
    }

    public void setDragProgress(boolean b) {
        isDragProgress = b;
    }

    /**
     * No right-side title button exists here, so null is returned.
     */
    @Override
    public View getTitleRightBtn() {
        return null;
    }

    /**
     * 顶部显示监听(TitleShow)
     */
    private List<OnTitleShowListener> onTitleShowListener = new ArrayList<>();

    public interface OnTitleShowListener {
        /**
         * 顶部显示通知
         *
         * @param isShow 是否显示
         */
        void onTitleShow(boolean isShow);
    }

    public void addOnTitleShowListener(OnTitleShowListener onTitleShowListener) {
        this.onTitleShowListener.add(onTitleShowListener);
    }

    public void removeOnTitleShowListener(OnTitleShowListener onTitleShowListener) {
        this.onTitleShowListener.remove(onTitleShowListener);
    }

    /**
     * Forwards the bottom switch-mark flag to the toolbar, if one is set.
     */
    public void setBottomSwitchMark(boolean bottomSwitchMark) {
        if (playBackTooBarManager != null) {
            playBackTooBarManager.setSwitchMarks(bottomSwitchMark);
        }
    }
}
