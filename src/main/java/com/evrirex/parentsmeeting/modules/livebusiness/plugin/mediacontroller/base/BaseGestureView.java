/*
 * Acts as a touch and key layer over the player. Touches go to a CommonGestures detector whose
 * listener changes window brightness on left slides and music plus voice-call volume on right
 * slides, toggles the media controller on a single tap, and forwards seek percent and gesture end
 * to GestureEventBridge when canSeekTo is set. Hardware keys reach onDispatchKeyEvent through an
 * activity callback that setLiveRoomProvider registers. The media and player controls must be
 * bound before taps or keys arrive, because their handlers call them without null checks.
 * Brightness and volume read at gesture begin are the base for each slide, and one icon-and-bar
 * overlay shows the current level.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.callback.LiveActivityCallback;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.parentsmeeting.module.videoplayer.media.CommonGestures;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.debug.DebugIgnoreTouchAreaData;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event.GestureEventBridge;

public class BaseGestureView extends BaseLivePluginView {
    protected ImageView typeIcon;
    protected View volumeRoot;
    protected View timeRoot;
    protected ImageView ivVolBriPercent;
    protected TextView tvPlayTime;
    /**
     * The brightness read at gesture begin; each left slide sets it plus the slide percent, so
     * slides do not add up step by step.
     */
    private float mBrightness;
    /**
     * The music volume read at gesture begin or key press, used as the base that setVolume adds
     * to.
     */
    private int mMusicVolume;
    private AudioManager mAM;
    private CommonGestures mGestures;
    private Window window;
    /**
     * canSeekTo gates seek progress, the gesture-end event and the double-tap toggle; canSeek is
     * only reported to the detector through canSeek().
     */
    private boolean canSeekTo;
    private boolean mDragging;
    /**
     * The last volume level drawn, used by setVolumeIcon to ignore small changes.
     */
    private float mVolumProgress;
    private float lightProgress;
    private boolean canSeek = false;
    private int mMaxMusicVolume;
    /**
     * Stored as a float so the voice-volume scaling in setVolume uses float division.
     */
    private float mMaxVoiceVolume;
    private float mVoiceVolume;
    protected int brightnessIconResid = R.drawable.live_business_light_half;
    protected int volumnIconId = R.drawable.live_business_volum_up;

    private ILiveRoomProvider mLiveRoomProvider;

    protected IMediaControl mMediaControl;
    protected IPlayerControl mPlayerControl;


    public BaseGestureView(@NonNull Context context) {
        super(context);
        init();
    }


    @Override
    public int getLayoutId() {
        return R.layout.live_business_layout_gesture;
    }

    @Override
    public void initViews() {
        super.initViews();
        volumeRoot = findViewById(R.id.iv_gesture_volume_root);
        typeIcon = findViewById(R.id.iv_gesture_operation_volume_brightness_bg);
        ivVolBriPercent = findViewById(R.id.iv_gesture_operation_volume_brightness_percent);
        timeRoot = findViewById(R.id.fl_gesture_time_root);
        tvPlayTime = findViewById(R.id.tv_gesture_time);
    }

    @Override
    public void initData() {
        super.initData();
        // The context must be an Activity, or this cast throws.
        mGestures = new CommonGestures((Activity) mContext);
        mAM = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // 最大音量
        mMaxMusicVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // 最大通话音量
        mMaxVoiceVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        // 亮度
        if (getContext() != null && getContext() instanceof Activity) {
            // window is set only for an Activity context, and the brightness code uses it without
            // a check.
            window = ((Activity) getContext()).getWindow();
        }
    }

    private CommonGestures.GestureTouchListener mTouchListener = new CommonGestures.GestureTouchListener() {

        /**
         * handle gesture begin 准备Gesture 比如 设置亮度
         */
        @Override
        public void onGestureBegin() {
            mBrightness = window.getAttributes().screenBrightness;
            mMusicVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
            mVoiceVolume = mAM.getStreamVolume(AudioManager.STREAM_VOICE_CALL);

            // A window screenBrightness below zero means the system default is used, so slides
            // then start from 0.5.
            if (mBrightness <= 0.00f) {
                mBrightness = 0.50f;
            }
            // Only values between 0 and 0.01 reach this step, for example 0.005 becomes 0.01,
            // matching the lower bound of setBrightness.
            if (mBrightness < 0.01f) {
                mBrightness = 0.01f;
            }
            if (mMusicVolume < 0) {
                mMusicVolume = 0;
            }
        }

        /**
         * gesture end 隐藏音量和时间视图
         */
        @Override
        public void onGestureEnd() {
            mDragging = false;
            volumeRoot.setVisibility(View.GONE);
            timeRoot.setVisibility(View.GONE);
            if (canSeekTo) {
                onRealGestureEnd();
            }
        }

        @Override
        public void onLeftSlide(float percent) {
            // 亮度
            setBrightness(mBrightness + percent);
            // The icon reads the value back from the window, so it shows the clamped brightness,
            // not the raw sum.
            setBrightnessIcon(window.getAttributes().screenBrightness);
        }

        @Override
        public void onRightSlide(float percent) {
            // 音量
            setVolume(percent);
        }

        @Override
        public void onSeekTo() {

        }

        @Override
        public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        }

        @Override
        public void onSeekControl(float percent) {
            // 滑动进度
            if (canSeekTo) {
                onRealSeekControl(percent);
            }
        }

        @Override
        public boolean canSeek() {
            return canSeek;
        }

        @Override
        public void onSingleTap() {
            // Requires bindMediaControl to have been called before the first tap.
            mMediaControl.toggleMediaVisible();
        }

        @Override
        public void onDoubleTap() {
            if (canSeekTo) {
                PlayerActionBridge.toggle(getClass());
            }
        }

        @Override
        public void onScale(float scaleFactor, int state) {

        }

    };

    private void init() {

        // Registers the gesture callbacks on the detector and keeps this view from taking focus in
        // touch mode.
        mGestures.setTouchListener(mTouchListener, true);
        setFocusableInTouchMode(false);
    }

    public void setCanSeek(boolean canSeek) {
        this.canSeek = canSeek;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        // Shows the controller but returns false, so the trackball event is not consumed.
        mMediaControl.show();
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Routes activity key events to onDispatchKeyEvent with priority 0 and lets every touch event
     * pass by returning false.
     */
    LiveActivityCallback liveActivityCallback = new LiveActivityCallback() {
        @Override
        public int getPriority() {
            return 0;
        }

        @Override
        public boolean onActivityDispatchKeyEvent(KeyEvent event) {
            return onDispatchKeyEvent(event);
        }

        @Override
        public boolean onActivityDispatchTouchEvent(MotionEvent event) {
            return false;
        }
    };

    /**
     * The back key later calls backLiveRoom on this provider, so it must be set before keys
     * arrive.
     */
    public void setLiveRoomProvider(ILiveRoomProvider mLiveRoomProvider) {
        this.mLiveRoomProvider = mLiveRoomProvider;
        mLiveRoomProvider.addActivityCallback(liveActivityCallback);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN makes Android send no further events of that gesture to
        // this view, so touches that start in a debug ignore area reach the views below.
        if (event.getAction() == MotionEvent.ACTION_DOWN &&
                DebugIgnoreTouchAreaData.existIgnoreTouchArea(event.getRawX(), event.getRawY())) {
            return false;
        }
        // The gesture detector gets the event first; the default view handling runs only when the
        // detector does not consume it.
        return mGestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /**
     * 处理按键：音量、播放控制、停止与返回直播间
     *
     * @param event
     * @return
     */
    public boolean onDispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Only key-down events change the volume; key-up events of volume keys are
                // consumed with no effect.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && mAM != null) {
                    // At the maximum music volume, volume up also asks the player, through the
                    // bridge, to set its own volume to 100.
                    if (mMaxMusicVolume <= mAM.getStreamVolume(AudioManager.STREAM_MUSIC)) {
                        volumeRestore();
                    }
                }
                if (mAM == null) {
                    return true;
                }
                mMusicVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
                // The step is one unit from the current stream volume, for example 5 becomes 6 on
                // up and 4 on down.
                int step = keyCode == KeyEvent.KEYCODE_VOLUME_UP ? 1 : -1;
                volumeRoot.setVisibility(View.VISIBLE);
                setVolume(mMusicVolume + step);
                LiveMainHandler.removeCallbacks(hideRunnable);
                // The pending hide is removed first, so the overlay disappears 500 ms after the
                // last press, not the first.
                LiveMainHandler.postDelayed(hideRunnable, 500);
                return true;
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                return super.dispatchKeyEvent(event);
            case KeyEvent.KEYCODE_MEDIA_STOP:   //停止播放
                mPlayerControl.stop();
                return true;
            case KeyEvent.KEYCODE_BACK:
                // Back stops the player, leaves for the live room and is then also dispatched the
                // default way.
                mPlayerControl.stop();
                mLiveRoomProvider.backLiveRoom();
                return super.dispatchKeyEvent(event);
            default:
                // Headset hook, play/pause and space toggle play only on the first, non-repeated
                // key-down; repeats fall through to the default branch.
                if (event.getRepeatCount() == 0 && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                        || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                        || keyCode == KeyEvent.KEYCODE_SPACE)) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        mPlayerControl.togglePlayer();
                    }
                    mMediaControl.show();
                    return true;
                }
                mMediaControl.show();
                return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Clamps to [0, max music], sets music and voice-call streams with no flags, and scales voice
     * by max voice over max music, truncating; for example with maxima 15 and 7, v=8 gives a voice
     * level of 3.73, truncated to 3, and an icon level of 0.533.
     */
    private void setVolume(int v) {
        if (v > mMaxMusicVolume) {
            v = mMaxMusicVolume;
        } else if (v < 0) {
            v = 0;
        }
        float vo = 1.0f * v * mMaxVoiceVolume / mMaxMusicVolume;
        int vi = (int) vo;
        mAM.setStreamVolume(AudioManager.STREAM_MUSIC, v, 0);
        mAM.setStreamVolume(AudioManager.STREAM_VOICE_CALL, vi, 0);
        float vp = 1.0f * v / mMaxMusicVolume;
        setVolumeIcon(vp);
    }

    private void setVolume(float percent) {
        // For example percent 0.2, maximum 15 and start volume 5 give 3 + 5 = 8, then the same
        // clamping and scaling as the int overload.
        int v = (int) (percent * mMaxMusicVolume + mMusicVolume);
        if (v > mMaxMusicVolume) {
            v = mMaxMusicVolume;
        } else if (v < 0) {
            v = 0;
        }
        float vo = 1.0f * v * mMaxVoiceVolume / mMaxMusicVolume;
        int vi = (int) vo;
        mAM.setStreamVolume(AudioManager.STREAM_MUSIC, v, 0);
        mAM.setStreamVolume(AudioManager.STREAM_VOICE_CALL, vi, 0);
        float vp = 1.0f * v / mMaxMusicVolume;
        setVolumeIcon(vp);
    }

    private void volumeRestore() {
        PlayerActionBridge.setVolume(getClass(), 100.0f);
    }

    protected void setVolumeIcon(float percent) {
        // The icon changes at 0, at 1, or when the level moves more than 0.03 from the last drawn
        // level; for example with the last level at 0.5, 0.52 keeps the old icon and bar, while
        // 0.54 shows the up icon and redraws at 0.54.
        float sub = percent - mVolumProgress;
        if (percent <= 0f) {
            volumnIconId = R.drawable.live_business_volum_no;
            mVolumProgress = percent;
        } else if (percent >= 1f) {
            volumnIconId = R.drawable.live_business_volum_up;
            mVolumProgress = percent;
        } else if (Math.abs(sub) > 0.03f) {
            if (sub > 0f) {
                volumnIconId = R.drawable.live_business_volum_up;
            } else {
                volumnIconId = R.drawable.live_business_volum_down;
            }
            mVolumProgress = percent;
        }
        setGraphicOperationProgress(volumnIconId, mVolumProgress);
    }

    /**
     * 设置当前activity 亮度
     *
     * @param v
     */
    private void setBrightness(float v) {
        // Clamps the new window brightness to [0.01, 1] before applying it, so the screen is never
        // fully dark.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = v;
        if (lp.screenBrightness > 1) {
            lp.screenBrightness = 1;
        } else if (lp.screenBrightness < 0.01f) {
            lp.screenBrightness = 0.01f;
        }
        window.setAttributes(lp);
    }

    protected void setBrightnessIcon(float percent) {

        lightProgress = percent;

        // Unlike the volume icon, the icon is chosen from the level alone and the bar is always
        // redrawn at the exact percent.
        if (percent == 0f) {
            brightnessIconResid = R.drawable.live_business_light_no;
        } else if (percent >= 1f) {
            brightnessIconResid = R.drawable.live_business_ligth_max;
        } else {
            brightnessIconResid = R.drawable.live_business_light_half;
        }
        setGraphicOperationProgress(brightnessIconResid, percent);
    }

    private void setGraphicOperationProgress(int img, float percent) {
        // The time overlay is hidden because it shares the area with the level overlay.
        timeRoot.setVisibility(View.GONE);
        volumeRoot.setVisibility(View.VISIBLE);
        typeIcon.setImageResource(img);
        ivVolBriPercent.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams lp = ivVolBriPercent.getLayoutParams();
        // The bar width is the full bar's layout width times percent, for example 200 × 0.5 = 100.
        lp.width = (int) (findViewById(R.id.iv_gesture_operation_volume_brightness_full).getLayoutParams().width
                * percent);
        ivVolBriPercent.setLayoutParams(lp);
    }

    /**
     * 真正的Gesture 结束
     */
    public void onRealGestureEnd() {
        // The bridge class itself is passed as the event sender.
        GestureEventBridge.gestureEnd(GestureEventBridge.class);
    }

    public void onRealSeekControl(float percent) {
        GestureEventBridge.gestureRealPercent(GestureEventBridge.class, percent);
    }

    public void setPlayTimeShow(long currentTime, long totalTime) {
        timeRoot.setVisibility(View.VISIBLE);
        // The current time is clamped into [0, total], for example 130000 with a total of 120000
        // shows 120000, and the text reads as current/total.
        if (currentTime < 0) {
            currentTime = 0;
        }
        if (currentTime > totalTime) {
            currentTime = totalTime;
        }
        String ctimeStr = XesTimerUtils.generateTime(currentTime);
        String ttimeStr = XesTimerUtils.generateTime(totalTime);
        tvPlayTime.setText(ctimeStr + "/" + ttimeStr);
    }

    public void hidePlayTimeShow() {
        timeRoot.setVisibility(View.GONE);
    }

    public void setCanSeekTo(boolean canSeekTo) {
        this.canSeekTo = canSeekTo;
    }

    public void bindMediaControl(IMediaControl mediaControl) {
        this.mMediaControl = mediaControl;
    }

    public void bindPlayerControl(IPlayerControl playerControl) {
        mPlayerControl = playerControl;
    }

    /**
     * Hides both overlays; the volume keys post it and reset it on each press.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            timeRoot.setVisibility(View.GONE);
            volumeRoot.setVisibility(View.GONE);
        }
    };
}
