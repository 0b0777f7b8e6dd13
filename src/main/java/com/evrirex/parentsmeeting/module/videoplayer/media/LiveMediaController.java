/*
 * A touch overlay for a video player that inflates a portrait or landscape control layout, turns
 * gestures into screen-brightness, volume and seek actions, and shows or hides its top, bottom and
 * right control parts together. Playback is driven only through the MediaPlayerControl passed to
 * the constructor. An MHandler owned by the controller runs the auto-hide timer, a once-per-second
 * progress refresh and delayed system-UI hiding. The constructor runs initResources, which
 * inflates the layout before looking up its views, so the view fields exist only after
 * construction. The context must be an Activity, and on pads it must also be a PadAdaptionPage.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.math.MathUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.pad.PadAdaptionPage;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.module.player.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * Subclasses can override handleMessage, onRealGestureEnd, onRealSeekControl and inflateLayout to
 * extend message handling, gesture seeking and layout choice.
 */
public class LiveMediaController extends FrameLayout {
    String TAG = "LiveMediaController";

    protected CommonGestures mGestures;

    protected MediaPlayerControl mPlayer;
    /**
     * Refreshed at gesture start and on each progress tick, then used to turn the seek bar's
     * 0..1000 progress into a position.
     */
    protected long mDuration;
    /**
     * 控制器是否显示
     */
    protected boolean mShowing;
    /**
     * Holds the bottom controller view when setControllerBottom is called with world true. It
     * stays null if the layout lacks the id or that view is not a ViewGroup.
     */
    private ViewGroup mControlsLayout;

    protected Handler mHandler;

    protected View mMediaController;

    protected TextView mTvMessage;

    protected Activity mContext;

    protected AudioManager mAM;
    protected int mMaxVolume;
    protected int mMaxVoiceVolume;

    /**
     * 音量、亮度调节面板
     */
    protected View mOperationVolLum;

    private ImageView mVolLumBg;

    private ImageView mVolLumNum;

    /**
     * When false, onSeekTo does not call seekTo, so a drag gesture ends without moving playback.
     */
    private boolean mSeekSwitch = true;

    /**
     * Window brightness captured at gesture start and kept in 0.01..1. Left slides add their
     * percent to this base.
     */
    private float mBrightness = 0.01f;

    /**
     * Music-stream volume captured at gesture start. Right slides add their scaled percent to this
     * base.
     */
    private int mVolume = 0;

    /**
     * Auto-hide delay in milliseconds. The long variant below is 120000 ms, which is two minutes.
     */
    protected static final int DEFAULT_TIME_OUT = 3000;
    protected static final int DEFAULT_LONG_TIME_SHOW = 120000;
    ControllerBottomInter controllerBottom;
    ControllerRightInter controllerRight;
    ControllerTopInter controllerTop;
    /**
     * Full, untruncated name, so setControllerTop can pass it to a top part that is attached
     * later.
     */
    String fileName = "";

    public void setControllerRight(ControllerRightInter controllerRight) {
        this.controllerRight = controllerRight;
    }

    public void setControllerTop(ControllerTopInter controllerTop) {
        this.controllerTop = controllerTop;
        if (controllerTop != null) {
            controllerTop.setFileName(fileName);
        }
    }

    /**
     * With world true, moves the bottom part's view into mControlsLayout. It does nothing more if
     * that container is missing or already has a child, although the field is still replaced. With
     * world false, only the reference is stored.
     */
    public void setControllerBottom(ControllerBottomInter controllerBottom, boolean world) {
        this.controllerBottom = controllerBottom;
        if (world && this.controllerBottom instanceof View) {
            if (mControlsLayout == null) {
                Loger.i(TAG, "setControllerBottom:mControlsLayout=null");
                return;
            }
            if (mControlsLayout.getChildCount() > 0) {
                Loger.i(TAG, "setControllerBottom:getChildCount>0");
                return;
            }
            View v = (View) this.controllerBottom;
            // The view is detached from its current parent first, because addView throws when the
            // child already has a parent.
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null) {
                Loger.i(TAG, "setControllerBottom:parent.removeView");
                parent.removeView(v);
            }
            FrameLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mControlsLayout.addView(v, params);
        }
    }

    /**
     * Message codes for mHandler. MSG_TIME_TICK is posted in show and cleared in hide, but
     * MHandler's switch only acts on it if a subclass's handleMessage does.
     */
    private static final int MSG_FADE_OUT = 1;

    protected static final int MSG_SHOW_PROGRESS = 2;

    public static final int MSG_HIDE_SYSTEM_UI = 3;

    protected static final int MSG_HIDE_OPERATION_VOLLUM = 6;

    private static final int MSG_TIME_TICK = 4;

    protected View contentView;

    /**
     * True while the seek bar thumb is held. It stops the progress loop from rescheduling itself.
     */
    private boolean mDragging;
    /**
     * Gates the onRealGestureEnd and onRealSeekControl hooks. It is false until setCanSeekTo is
     * called.
     */
    private boolean canSeekTo;

    private boolean mInstantSeeking = false;

    /**
     * Holds the controller through a weak reference so that queued delayed messages do not keep
     * it, or its Activity, reachable. Once the controller is collected, messages are dropped.
     */
    public static class MHandler extends Handler {
        private WeakReference<LiveMediaController> mc;

        public MHandler(LiveMediaController controller) {
            mc = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            LiveMediaController controller = mc.get();
            if (controller == null) {
                return;
            }
            // A subclass's handleMessage that returns true consumes the message before the default
            // cases run.
            if (controller.handleMessage(msg)) {
                return;
            }
            long pos;
            switch (msg.what) {
                case MSG_FADE_OUT:
                    controller.hide();
                    break;
                case MSG_SHOW_PROGRESS:
                    pos = controller.setProgress();
                    if (!controller.mDragging && controller.mShowing) {
                        msg = obtainMessage(MSG_SHOW_PROGRESS);
                        // Aligns the next refresh to the next whole second of playback. For
                        // example, pos 3250 gives 1000 - 250 = 750 ms, and pos 0 gives 1000 ms.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
                case MSG_HIDE_SYSTEM_UI:
                    // System UI is hidden only while the controls are hidden. show() also cancels
                    // any pending request of this kind.
                    if (!controller.mShowing) {
                        controller.showSystemUi(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    protected int brightnessIconResid = R.drawable.ic_video_brightness_bg;

    protected int volumnIconId = R.drawable.ic_video_volumn_bg;

    public LiveMediaController(Context c, MediaPlayerControl player) {
        super(c);
        // Throws ClassCastException if the context is not an Activity.
        this.mContext = (Activity) c;
        this.mPlayer = player;
        initResources();
    }

    @SuppressLint("NewApi")
    protected void initResources() {
        mHandler = new MHandler(this);

        mAM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        getSystemMaxVolume();
        mGestures = new CommonGestures(mContext);
        mGestures.setTouchListener(mTouchListener, true);

        showSystemUi(false);
        // Clearing the children first leaves exactly one inflated layout even if initResources
        // runs again. Views must be inflated before findViewItems can find them.
        removeAllViews();
        // 加载布局
        inflateLayout();
        findViewItems();
        setFocusableInTouchMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // 导航栏显示时，延迟发送隐藏系统UI的消息
            setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                        // Once the navigation bar becomes visible, a hide request is queued for 3
                        // s later. MHandler then acts on it only if the controls are hidden.
                        mHandler.sendEmptyMessageDelayed(MSG_HIDE_SYSTEM_UI, DEFAULT_TIME_OUT);
                    }
                }
            });
        }
    }

    protected void getSystemMaxVolume() {
        // These maximums scale gesture percentages and map music volume onto the voice-call
        // stream.
        mMaxVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mMaxVoiceVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
    }

    private MediaControllerVisibleListener mMediaControllerVisibleListener;

    public void setMediaControllerVisibleListener(MediaControllerVisibleListener listener) {
        this.mMediaControllerVisibleListener = listener;
    }

    protected View inflateLayout() {
        // Uses landscape orientation by default, but on supported pads it uses the page's
        // full-screen state. That branch casts the Activity to PadAdaptionPage.
        boolean island = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(mContext)) {
            PadAdaptionPage padAdaptionPage = (PadAdaptionPage) mContext;
            island = padAdaptionPage.isPadFullScreen();
        }
        int resLayout = R.layout.pop_live_mediacontroller;
        if (island) {
            resLayout = R.layout.pop_live_mediacontroller_land;
        }
        LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout to the controller, and the returned
        // view is the controller itself.
        return inflate.inflate(resLayout, this);
    }

    protected void findViewItems() {
        mMediaController = findViewById(R.id.rl_video_mediacontroller);
        try {
            mControlsLayout = (ViewGroup) findViewById(R.id.ll_video_mediacontroller_controls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTvMessage = (TextView) findViewById(R.id.tv_video_mediacontroller_message);
        mOperationVolLum = findViewById(R.id.icde_video_mediacontroller_operation_volume_brightness);
        mVolLumBg = (ImageView) findViewById(R.id.iv_video_mediacontroller_operation_volume_brightness_bg);
        mVolLumNum = (ImageView) findViewById(R.id.iv_video_mediacontroller_operation_volume_brightness_percent);
    }

    /**
     * Hook for subclasses. Returning true stops MHandler's default handling for that message.
     */
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * 手势效果
     */
    private CommonGestures.GestureTouchListener mTouchListener = new CommonGestures.GestureTouchListener() {

        @Override
        public void onGestureBegin() {
            // 获取mBrightness、mVolume
            mBrightness = mContext.getWindow().getAttributes().screenBrightness;
            try {
                mVolume = getSystemVolume();
            } catch (Exception e) {
                // If the volume cannot be read, the failure is reported and slides start from the
                // maximum volume.
                XrsCrashReport.postCatchedException(e);
                mVolume = mMaxVolume;
            }
            mCurrentPosition = mPlayer.getCurrentPosition();
            mDuration = mPlayer.getDuration();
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

        @Override
        public void onGestureEnd() {
            // 影藏选择面板
            mOperationVolLum.setVisibility(View.GONE);
            // Clears the drag flag and runs the subclass seek hook only when canSeekTo is set.
            mDragging = false;
            if (canSeekTo) {
                onRealGestureEnd();
            }
        }

        @Override
        public void onLeftSlide(float percent) {
            // 计算亮度
            setBrightness(mBrightness + percent);
            setBrightnessScale(mContext.getWindow().getAttributes().screenBrightness);
        }

        @Override
        public void onRightSlide(float percent) {
            // 计算音量
            int mtargetVolume = (int) (mMaxVolume * percent) + mVolume;
            setVolume(mtargetVolume);
        }

        @Override
        public void onSingleTap() {
            if (mShowing) {
                hide();
            } else {
                show();
            }
            if (mPlayer != null) {
                // Called after the toggle, so it receives the inverse of the new visibility.
                mPlayer.onTitleShow(!mShowing);
            }
            // The loading view is removed only once buffering reports 100 percent or more.
            if (mPlayer.getBufferPercentage() >= 100) {
                mPlayer.removeLoadingView();
            }
        }

        @Override
        public void onDoubleTap() {
        }

        @Override
        public void onScale(float distancePercent, int orientation) {
        }

        @Override
        public boolean canSeek() {
            // Reads canSeek, which is separate from canSeekTo and is never changed in this class.
            return ((LiveMediaController.this).canSeek);
        }

        @Override
        public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        }

        @Override
        public void onSeekControl(float percent) {
            if (canSeekTo) {
                onRealSeekControl(percent);
            }
        }

        @Override
        public void onSeekTo() {
            if (mSeekSwitch) {
                // mCurrentPosition is captured at gesture start, is also refreshed on each
                // progress tick, and is protected, so subclasses may change it.
                mPlayer.seekTo(mCurrentPosition);
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        // Records whether playback was paused when the drag began, so that instant seeking can
        // restart playback and pause it again afterwards.
        private boolean wasStopped = false;

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            mDragging = true;
            // Keeps the controls up for an hour while dragging. The progress loop is stopped so
            // that it does not overwrite the thumb position.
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
        @SensorsDataInstrumented
        public void onStopTrackingTouch(SeekBar bar) {
            if (!mInstantSeeking) {
                // Seek bar progress is read as 0..1000. Example: duration 600000 and progress 250
                // give 150000. Multiplying first keeps precision in long arithmetic.
                mPlayer.seekTo(mDuration * bar.getProgress() / 1000);
            } else if (wasStopped) {
                mPlayer.pause();
            }
            // Ends the gesture, re-arms the 3 s auto-hide, unmutes music in both modes, and
            // restarts a single progress loop after 1 s.
            mTouchListener.onGestureEnd();
            show(DEFAULT_TIME_OUT);
            mHandler.removeMessages(MSG_SHOW_PROGRESS);
            mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
            mDragging = false;
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_PROGRESS, 1000);
            SensorsDataAutoTrackHelper.trackViewOnClick(bar);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        }
    };

    /**
     * Empty hook that runs at gesture end only when canSeekTo is true.
     */
    public void onRealGestureEnd() {

    }

    /**
     * Empty hook that receives each seek-gesture percent only when canSeekTo is true.
     */
    public void onRealSeekControl(float percent) {

    }

    protected void setBrightnessScale(float bv) {
        setGraphicOperationProgress(brightnessIconResid, bv);
    }

    protected void setVolumeScale(float vv) {
        setGraphicOperationProgress(volumnIconId, vv);
    }

    /**
     * Sets the fill width to the full bar's declared layout width times scale. For example, 200 px
     * × 0.35 gives 70 px. The declared width, not the measured one, is used, so the full bar needs
     * a fixed size in the layout.
     */
    private void setGraphicOperationProgress(int iconId, float scale) {
        mVolLumBg.setImageResource(iconId);
        mOperationVolLum.setVisibility(View.VISIBLE);
        final View allView = findViewById(R.id.iv_video_mediacontroller_operation_volume_brightness_full);
        ViewGroup.LayoutParams iconLp = mVolLumNum.getLayoutParams();
        int fw = allView.getLayoutParams().width;
        iconLp.width = (int) (fw * scale);
        mVolLumNum.setLayoutParams(iconLp);
    }

    /**
     * Posted after each key volume step to hide the panel 500 ms after the last press.
     */
    private Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            mOperationVolLum.setVisibility(View.GONE);
        }
    };

    /**
     * The full name is always stored. In portrait, a name longer than 10 characters keeps its
     * first 9 and gains "...", so "ABCDEFGHIJKL" becomes "ABCDEFGHI...". A name of exactly 10
     * characters is unchanged.
     */
    public void setFileName(String fileName) {
        boolean island = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(mContext)) {
            PadAdaptionPage padAdaptionPage = (PadAdaptionPage) mContext;
            island = padAdaptionPage.isPadFullScreen();
        }
        this.fileName = fileName;
        if (island) {
            if (controllerTop != null) {
                controllerTop.setFileName(fileName);
            }
        } else {
            // 竖屏时截断过长的文件名
            if (fileName != null && fileName.length() > 10) {
                fileName = fileName.substring(0, 9) + "...";
            }
            if (controllerTop != null) {
                controllerTop.setFileName(fileName);
            }
        }
    }

    /**
     * 控制器是否显示
     */
    public boolean isShow() {
        return mShowing;
    }

    public void show() {
        show(DEFAULT_TIME_OUT);
    }

    public void showLong() {
        show(DEFAULT_LONG_TIME_SHOW);
    }

    /**
     * 延迟影藏
     *
     * @param timeout
     */
    public void show(int timeout) {
        Loger.d(TAG, "show:timeout=" + timeout + ",mShowing=" + mShowing);
        if (timeout != 0) {
            mHandler.removeMessages(MSG_FADE_OUT);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_FADE_OUT), timeout);
        }
        if (!mShowing) {
            showButtons(true);
            mHandler.removeMessages(MSG_HIDE_SYSTEM_UI);
            if (controllerBottom != null) {
                controllerBottom.onShow();
            }
            if (controllerTop != null) {
                controllerTop.onShow();
            }
            if (controllerRight != null) {
                controllerRight.onShow();
            }
            mMediaController.setVisibility(View.VISIBLE);
            // Starts the progress loop right away, and MHandler then reschedules it itself.
            mHandler.sendEmptyMessage(MSG_TIME_TICK);
            mHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
            mShowing = true;
            if (mMediaControllerVisibleListener != null) {
                mMediaControllerVisibleListener.onMediaControllerShow(this);
            }
        }
    }

    /**
     * Stops the tick and progress messages and tells each part to hide. An
     * IllegalArgumentException from a part is swallowed so that mShowing still resets and the
     * listener is notified. mMediaController's visibility is left unchanged.
     */
    public void hide() {
        Loger.d(TAG, "hide:mShowing=" + mShowing);
        if (mShowing) {
            try {
                mHandler.removeMessages(MSG_TIME_TICK);
                mHandler.removeMessages(MSG_SHOW_PROGRESS);
                if (controllerBottom != null) {
                    controllerBottom.onHide();
                }
                if (controllerTop != null) {
                    controllerTop.onHide();
                }
                if (controllerRight != null) {
                    controllerRight.onHide();
                }
            } catch (IllegalArgumentException ex) {
            }
            mShowing = false;
            if (mMediaControllerVisibleListener != null) {
                mMediaControllerVisibleListener.onMediaControllerHide(this);
            }
        }
    }

    /**
     * Lets outside code cancel or post handler messages by code, for example MSG_HIDE_SYSTEM_UI.
     */
    public void removeMessages(int what) {
        mHandler.removeMessages(what);
    }

    public void sendEmptyMessage(int what) {
        mHandler.sendEmptyMessage(what);
    }

    protected long mCurrentPosition;

    /**
     * 更新播放进度，总进度
     */
    private long setProgress() {
        // Pulls fresh position and duration from the player on each tick.
        mCurrentPosition = mPlayer.getCurrentPosition();
        mDuration = mPlayer.getDuration();
        return setProgress(mDuration, mCurrentPosition);
    }

    public void setAutoOrientation(boolean autoOrientation) {
        if (controllerTop != null) {
            controllerTop.setAutoOrientation(autoOrientation);
        }
    }

    /**
     * Clamps the position into 0..duration. For example, 7200 with duration 7000 gives 7000, and
     * -5 gives 0. The result sets the next tick's delay.
     */
    private long setProgress(long duration, long position) {
        if (position < 0) {
            position = 0;
        }
        if (position > duration) {
            position = duration;
        }
        mPlayer.getBufferPercentage();
        this.mDuration = duration;
        return position;
    }

    protected int getSystemVolume() {
        return mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every touch pushes system-UI hiding back by 3 s. Gestures get the first chance to
        // consume the event.
        mHandler.removeMessages(MSG_HIDE_SYSTEM_UI);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_SYSTEM_UI, 3000);
        return mGestures.onTouchEvent(ev) || super.onTouchEvent(ev);
    }

    /**
     * Steps the music volume by one and clamps it to 0..max. The voice-call stream is set
     * proportionally: with max 15, voice max 5 and a new value of 9, voice becomes 9*5/15 = 3. The
     * 1.f forces float arithmetic before truncation.
     */
    public void controlVolume(boolean up) {
        int currentVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
        currentVolume += up ? 1 : -1;
        currentVolume = MathUtils.clamp(currentVolume, 0, mMaxVolume);
        int voiceVolume = (int) ((1.f * currentVolume) * mMaxVoiceVolume / mMaxVolume);
        mAM.setStreamVolume(AudioManager.STREAM_VOICE_CALL, voiceVolume, 0);
        mAM.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);

        setVolumeScale(currentVolume / (float) mMaxVolume);

        mHandler.removeCallbacks(hideRunnable);
        mHandler.postDelayed(hideRunnable, 500);
    }

    /**
     * Last raw target before clamping. Repeated slide events with the same target skip the
     * AudioManager calls. The starting value of -1 makes the first call always apply.
     */
    private int preV = -1;

    /**
     * 直接发音量值
     *
     * @param currentVolume
     */
    protected void setVolume(int currentVolume) {
        if (currentVolume == preV) {
            return;
        }
        preV = currentVolume;
        // Example: a target of 18 with max 15 becomes 15, and -2 becomes 0.
        currentVolume = currentVolume > mMaxVolume ? mMaxVolume : (currentVolume < 0 ? 0 : currentVolume);
        int voiceVolume = (int) ((1.f * currentVolume) * mMaxVoiceVolume / mMaxVolume);
        mAM.setStreamVolume(AudioManager.STREAM_VOICE_CALL, voiceVolume, 0);
        mAM.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        setVolumeScale(currentVolume / (float) mMaxVolume);
    }

    private void setBrightness(float level) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.screenBrightness = level;
        if (lp.screenBrightness > 1.0f) {
            lp.screenBrightness = 1.0f;
        } else if (lp.screenBrightness < 0.01f) {
            lp.screenBrightness = 0.01f;
        }
        // The clamped value must be written back with setAttributes for the window to apply it.
        mContext.getWindow().setAttributes(lp);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        // Shows the controls but returns false, so the trackball event keeps propagating.
        show(DEFAULT_TIME_OUT);
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The superclass runs first, and its result is returned for keys not handled here. The
        // mute key returns at once without showing the controls.
        boolean onKeyDown = super.onKeyDown(keyCode, event);
        Loger.i(TAG, "onKeyDown:keyCode=" + keyCode + ",onKeyDown=" + onKeyDown);

        if (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            return onKeyDown;
        }
        // Only the first press (repeat count 0) toggles playback. Holding the key falls through to
        // the last branch, which just shows the controls.
        final boolean uniqueDown = event.getRepeatCount() == 0
                && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE);
        if (uniqueDown) {
            doPauseResume();
            show(DEFAULT_TIME_OUT);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back stops the player and consumes the key.
            mPlayer.stop();
            return true;
        } else {
            show(DEFAULT_TIME_OUT);
        }
        return onKeyDown;
    }

    @TargetApi(11)
    public void showSystemUi(boolean visible) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }

        Loger.d(TAG, "showSystemUi:visible=" + visible);
    }

    /**
     * Hides the root controls without clearing mShowing. show() makes them visible again only
     * after hide() has run.
     */
    public void hiderl_video_mediacontroller() {
        mMediaController.setVisibility(View.GONE);
    }

    /**
     * 控制虚拟按键显示
     *
     * @param open true为显示,false为隐藏
     */
    public void showButtons(boolean open) {
        Window window = mContext.getWindow();
        WindowManager.LayoutParams mWindowAttributes = window.getAttributes();
        float value = open ? -1f : 0f;
        Class<?> attributesClazz = mWindowAttributes.getClass();
        try {
            Field buttonBrightness = attributesClazz.getField("buttonBrightness");
            buttonBrightness.set(mWindowAttributes, value);
        } catch (Exception ex) {
        }
        window.setAttributes(mWindowAttributes);
    }

    /**
     * The controller reads position and duration on each tick and at gesture start, and seeks with
     * seekTo. Positions must use the same unit as getDuration.
     */
    public static interface MediaPlayerControl {
        void pause();

        void stop();

        void start();

        void onTitleShow(boolean show);

        long getDuration();

        long getCurrentPosition();

        void seekTo(long pos);

        boolean isPlaying();

        int getBufferPercentage();

        /**
         * 翻转视频的时候
         */
        void changeLOrP();

        /**
         * 下一个视频
         */
        void next();

        /**
         * 缩放
         */
        float scale(float scale);

        /**
         * 是否处在横屏状态
         */
        boolean isLandSpace();

        void removeLoadingView();

        int getVideoHeight();
    }

    /**
     * Every method does nothing or returns 0 or false. With it, ticks compute position 0 and
     * reschedule every 1000 ms.
     */
    public static class SampleMediaPlayerControl implements MediaPlayerControl {

        @Override
        public void pause() {

        }

        @Override
        public void stop() {

        }

        @Override
        public void next() {

        }

        @Override
        public void start() {

        }

        @Override
        public void onTitleShow(boolean show) {

        }

        @Override
        public long getDuration() {
            return 0;
        }

        @Override
        public long getCurrentPosition() {
            return 0;
        }

        @Override
        public void seekTo(long pos) {

        }

        @Override
        public boolean isPlaying() {
            return false;
        }

        @Override
        public int getBufferPercentage() {
            return 0;
        }

        @Override
        public boolean isLandSpace() {
            return false;
        }

        @Override
        public void changeLOrP() {

        }


        @Override
        public int getVideoHeight() {
            return 0;
        }

        @Override
        public void removeLoadingView() {

        }

        @Override
        public float scale(float scale) {
            return 0;
        }

    }

    /**
     * Reported to the gestures through canSeek(). It starts true and no method here changes it.
     */
    private boolean canSeek = true;

    public void setmSeekSwitch(boolean mSeekSwitch) {
        this.mSeekSwitch = mSeekSwitch;
    }

    public void setCanSeekTo(boolean canSeekTo) {
        this.canSeekTo = canSeekTo;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    /**
     * If playback was running and is about to pause, the controls stay up for two minutes.
     * Otherwise they stay up for the default 3 s. Playback is toggled after that.
     */
    public void pause() {
        boolean playing = mPlayer.isPlaying();
        if (playing) {
            showLong();
        } else {
            show();
        }
        doPauseResume();
    }

    /**
     * true starts playback and false pauses it.
     */
    public void doPauseResume(boolean play) {
        if (play) {
            this.mPlayer.start();
        } else {
            this.mPlayer.pause();
        }
    }

    /**
     * Toggles based on the player's current isPlaying state.
     */
    private void doPauseResume() {
        this.doPauseResume(!this.mPlayer.isPlaying());
    }

}
