/*
 * Wraps a PlayerService in an abstract ConstraintLayout that hosts a shared TextureView, crops or
 * scales it to a configured rectangle, and forwards every player callback first to subclass hooks
 * and then to an optional outside listener. onCreate must run first: it reads the orientation,
 * then onSelect attaches the TextureView, starts the orientation listener, registers the screen,
 * unlock and headset receivers, and creates the player. playNewVideo moves work off the main
 * thread. On a worker thread it releases the previous playback under mOpenLock, resets position
 * and end state, and opens either a Uri or a stream in playVideoInternal. The TextureView's
 * Surface reaches the player through setSurface, whether the surface or the player is ready first.
 * onDestroy undoes the receivers, the orientation listener and the EventBus registration, and
 * tears down the player on an executor thread.
 */
package com.evrirex.parentsmeeting.module.play.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.WorkerThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.pad.PadAdaptionPage;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.common.util.AppThreadPool;
import com.evrirex.common.util.ExecutorUtil;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.ActivityUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.play.entity.EventMessage;
import com.evrirex.parentsmeeting.module.player.R;
import com.evrirex.parentsmeeting.module.videoplayer.base.media_interface.PlayerConfig;
import com.evrirex.parentsmeeting.module.videoplayer.business.VideoBll;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerListener;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.module.videoplayer.ps.PSIJK;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

/**
 * 播放器核心类，封装播放器的常用功能
 */
public abstract class BaseTransformVideoView extends ConstraintLayout implements BackMediaPlayerControl, TextureView.SurfaceTextureListener {
    /**
     * Shared logger under one filter tag; both constructors turn off method logging on it before
     * the first log line.
     */
    protected Logger logger = LoggerFactory.getLogger("VIDEO_PLAYER_LOG_FILTER");

    public static final int VIDEO_CRASH = 1200;
    private static final String TAG = BaseTransformVideoView.class.getSimpleName();

    public static final int VIDEO_REQUEST = 210;
    public static final int VIDEO_CANCLE = 211;

    /**
     * Message codes handled by vPlayerHandler; CLOSE_START is sent from
     * vPlayerServiceListenerProxy.onCloseStart so that playerListener is told on the handler's
     * thread rather than on the player's callback thread.
     */
    private final static int CLOSE_START = 21;
    private final static int BUFFER_PROGRESS = 12;

    /**
     * Filters are static and shared by all instances; each registerAllReceivers call builds new
     * receivers against them.
     */
    private static final IntentFilter USER_PRESENT_FILTER = new IntentFilter(Intent.ACTION_USER_PRESENT);
    private static final IntentFilter SCREEN_FILTER = new IntentFilter(Intent.ACTION_SCREEN_ON);
    private static final IntentFilter HEADSET_FILTER = new IntentFilter(Intent.ACTION_HEADSET_PLUG);

    static {
        // One ScreenReceiver gets both screen-on and screen-off because both actions sit in this
        // filter.
        SCREEN_FILTER.addAction(Intent.ACTION_SCREEN_OFF);
    }

    /**
     * Resumes playback after the device is unlocked, but only when
     * ActivityUtils.isForceShowActivity reports this view's activity.
     */
    private class UserPresentReceiver extends BroadcastReceiver {
        /**
         * Resumes only when isUserPause is false, so a pause made through pause() survives an
         * unlock, while a pause from pausePlayer (screen off, headset) is undone.
         */
        public void onReceive(Context context, Intent intent) {

            //如果该videoview是显示在前端则重新恢复播放，否则不处理
            if (isRootActivity() && !isUserPause) {
                logger.d("UserPresentReceiver startPlayer()");
                startPlayer();
            }

        }
    }


    /**
     * Created in registerAllReceivers; unRegisterAllReceivers skips any that are still null.
     */
    private ScreenReceiver mScreenReceiver;
    private UserPresentReceiver mUserPresentReceiver;
    private HeadsetPlugReceiver mHeadsetPlugReceiver;

    /**********实例成员变量***************/
    protected Activity activity;

    /**
     * Comes from ShouYeVideoView.getVideoView and can be moved between parents by loadView, so its
     * parent is checked before detaching.
     */
    protected TextureView videoView;
    protected VPlayerCallBack.VPlayerListener vPlayerListener;
    /**
     * Request headers kept from the last Uri open; passed to playFile and reused by playOldVideo.
     */
    HashMap<String, String> heads;
    /**
     * Written only by setUserPause.
     */
    protected boolean last;

    /**
     * 视频从头开始播放
     */
    protected boolean mFromStart = false;
    /**
     * Reset to false before every open and passed to psInit as the hardware-codec flag.
     */
    private boolean mIsHWCodec = false;

    /**
     * Set in createPlayer on the main thread and cleared in destoryPlayer on an executor thread;
     * volatile makes the change visible across those threads.
     */
    private volatile boolean mServiceConnected = false;

    /**
     * 是否切前台
     */
    private boolean mIsCanPlay = true;

    private boolean mSurfaceCreated = false;

    protected boolean mIsLand = false;

    protected boolean mIsEnd = false;
    /**
     * 状态栏高度
     */
    private int mStatusBarHeight = 0;

    /**
     * Built in initAutoOrientation and disabled in onDestroy or by disable(true).
     */
    private OrientationEventListener mOrientationEventListener;

    /**
     * 竖屏下播放器的高度
     */
    private int mPortVideoHeight = 0;
    /**
     * 是否是竖屏视频
     */
    private boolean isVerticalVideo = false;

    private boolean isSystemLockOrientation;

    /**
     * 视频比例
     */
    private float userRatio = 0F;

    /******播放配置参数*******/
    protected float leftVolume = 1.0f;
    protected float rightVolume = 1.0f;
    protected boolean mIsAutoOrientation = true;
    /**
     * 是否能够播放
     */
    protected boolean mIsPlayerEnable = true;
    /**
     * Set true by pause() and setUserPause, cleared by start() and startPlayer();
     * UserPresentReceiver reads it to decide whether to resume after unlock.
     */
    protected boolean isUserPause = false;
    /**
     * 静音
     */
    private boolean mIsMute = false;


    /**
     * A Uri open sets mUri; a stream open clears it. playVideoInternal checks mUri first to choose
     * between playFile and playPSVideo.
     */
    protected Uri mUri;
    protected String mDisplayName;
    /**
     * Last position accepted by the proxy's onPlaying; a callback that repeats this value is
     * dropped.
     */
    protected long mCurrentPosition;
    protected long mDuration;
    protected int procotol;
    protected String stream;
    protected String video;
    /**
     * Reset to 0 on every new open.
     */
    private long mStartPos;

    private boolean mReceiverRegistered = false;
    /**
     * Records at headset unplug whether playback was running, so a later plug-in resumes only in
     * that case.
     */
    private boolean mHeadsetPlaying = false;
    /**
     * Cleared at the start of each new open request and set true inside mOpenLock just before the
     * player is initialised.
     */
    private AtomicBoolean mOpened = new AtomicBoolean(Boolean.FALSE);

    /**
     * Crop rectangle supplied through adjustVideoSize; caculatePoint turns it into the
     * TextureView's size and translation.
     */
    protected PlayerConfig.VideoRect videoRect;

    /**
     * Last speed requested through setSpeed, stored even when the player is not initialised.
     */
    protected float mySpeed = 1.0f;

    private boolean isCanChangeOrientation = true;

    /**
     * Created on the main thread in createPlayer but read from pool threads during open and
     * release, hence volatile.
     */
    protected volatile PlayerService vPlayer;
    /**
     * 锁
     */
    private Object mOpenLock = new Object();
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs this
     * view, so messages are handled on that thread.
     */
    private Handler vPlayerHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CLOSE_START:
                    if (playerListener != null)
                        playerListener.onCloseStart();
                    break;
                case BUFFER_PROGRESS:
                    // BUFFER_PROGRESS pauses while the player reports buffering and restarts it
                    // otherwise; startPlayer still refuses once mIsEnd is set.
                    Loger.d("----->", "XESVideoView2 BUFFER_PROGRESS isBuffering()=" + vPlayer.isBuffering() + " getBufferProgress()=" + vPlayer.getBufferProgress());
                    if (vPlayer.isBuffering()) {
                        logger.d("XESVideoView2 BUFFER_PROGRESS pausePlayer()");
                        pausePlayer();
                    } else {
                        logger.d("XESVideoView2 BUFFER_PROGRESS startPlayer()");
                        startPlayer();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public boolean isUserPause() {
        return isUserPause;
    }

    /**
     * Read by loadVPlayerPrefs, which skips the full-volume reset, and by playVideoInternal, which
     * mutes right after an open.
     */
    public void setSilent(boolean silent) {
        isSilent = silent;
    }

    /**
     * 静音，只处理音频，不处理画面
     */
    private boolean isSilent = false;

    /**
     * 获取系统版本
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public BaseTransformVideoView(Context context) {
        super(context);
        logger.setLogMethod(false);
        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        this.activity = (Activity) context;
        logger.i("video player create 1");
    }

    public BaseTransformVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        logger.setLogMethod(false);
        this.activity = (Activity) context;
        logger.i("video player create 2");
    }

    /**
     * Registered with the player through both setVPlayerListener and psInit. Each callback runs
     * this view's own hook first and then forwards to the wrapped vPlayerListener, if any.
     */
    protected VPlayerCallBack.VPlayerListener vPlayerServiceListenerProxy = new VPlayerCallBack.SimpleVPlayerListener() {
        @Override
        public void getPSServerList(int code, int result, boolean openresult) {
            // Server-list results go only to dispatchSuccess and are not forwarded to the wrapped
            // listener.
            dispatchSuccess(code, result, openresult);
        }

        @Override
        public void onOpenStart() {
            openStart();
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (null != wrapListener) {
                wrapListener.onOpenStart();
            }
        }

        @Override
        public void onOpenSuccess() {
            openSuccess();
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (null != wrapListener) {
                wrapListener.onOpenSuccess();
            }
        }

        @Override
        public void onOpenFailed(int what, int extra) {
            // Reads the error details from the player before anything else, so openFailed gets
            // them together with what and extra.
            MediaErrorInfo mediaErrorInfo = vPlayer.getMediaErrorInfo();
            openFailed(mediaErrorInfo, what, extra);

            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (null != wrapListener) {
                wrapListener.onOpenFailed(what, extra);
            }

        }

        @Override
        public void onBufferStart() {
            bufferStart();

            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (null != wrapListener) {
                wrapListener.onBufferStart();
            }
        }

        @Override
        public void onBufferComplete() {
            bufferComplete();
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (null != wrapListener) {
                wrapListener.onBufferComplete();
            }
        }

        @Override
        public void onSeekComplete() {
            seekComplete();
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (null != wrapListener) {
                wrapListener.onSeekComplete();
            }
        }

        @Override
        public void onPlaybackComplete() {
            playComplete();
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (null != wrapListener) {
                wrapListener.onPlaybackComplete();
            }
        }

        @Override
        public void onCloseStart() {
            // Posted through vPlayerHandler instead of calling playerListener here, so
            // playerListener.onCloseStart runs on the handler's thread.
            vPlayerHandler.sendEmptyMessage(CLOSE_START);
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (null != wrapListener) {
                wrapListener.onCloseStart();
            }
        }

        @Override
        public void onCloseComplete() {
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (null != wrapListener) {
                wrapListener.onCloseComplete();
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            videoSizeChange(width, height);
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (null != wrapListener) {
                wrapListener.onVideoSizeChanged(width, height);
            }
        }

        @Override
        public void onPlaying(long position, long duration) {
            // The subclass hook sees every tick, including repeats and overshoots; only ticks that
            // pass both checks below update the stored position and reach the wrapped listener.
            BaseTransformVideoView.this.onPlaying(position, duration);
            if (position == mCurrentPosition) {
                logger.d("currentPosition=" + position + "重复return");
                return;
            }
            // Compared in whole seconds: with duration 61000, position 61500 gives 61 against 61
            // and passes, while 62100 gives 62 and is dropped.
            if ((int) (position / 1000) > (int) (duration / 1000)) {
                logger.w("currentPosition>duration异常！！！！！！！！！！！" + position + "," + duration);
                return;
            }
            mCurrentPosition = position;
            mDuration = duration;
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (null != wrapListener) {
                wrapListener.onPlaying(position, duration);
            }
        }

        @Override
        public void onPlayError() {
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (null != wrapListener) {
                wrapListener.onPlayError();
            }
        }
    };

    private static final int VIDEO_MAXIMUM_WIDTH = 2048;
    private static final int VIDEO_MAXIMUM_HEIGHT = VIDEO_MAXIMUM_WIDTH;

    private int mVideoMode = 4;
    /**
     * Pixel size last computed by caculatePoint.
     */
    private int mVideoWidth = 0;
    private int mVideoHeigth = 0;

    /**
     * When either flag is true, a destroyed surface does not pause playback; the Once flag is
     * cleared at the end of every onSurfaceTextureDestroyed, the other stays until reset.
     */
    private boolean destroyNotStop = false;
    private boolean destroyNotStopOnce = false;

    /**
     * mReceiverRegistered stops a second onSelect from registering the same broadcasts twice.
     */
    private void registerAllReceivers() {
        if (!mReceiverRegistered) {
            // register screen receiver
            mScreenReceiver = new ScreenReceiver();
            // ACTION_HEADSET_PLUG is a sticky broadcast, so registering delivers the current plug
            // state at once; a state of 1 then does nothing because mHeadsetPlaying starts false.
            activity.registerReceiver(mScreenReceiver, SCREEN_FILTER);
            // register user present Receiver
            mUserPresentReceiver = new UserPresentReceiver();
            activity.registerReceiver(mUserPresentReceiver, USER_PRESENT_FILTER);
            mHeadsetPlugReceiver = new HeadsetPlugReceiver();
            activity.registerReceiver(mHeadsetPlugReceiver, HEADSET_FILTER);
            mReceiverRegistered = true;
        }
    }

    private void unRegisterAllReceivers() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; it is logged, and the flag is cleared afterwards anyway.
        try {
            if (mScreenReceiver != null)
                activity.unregisterReceiver(mScreenReceiver);
            if (mUserPresentReceiver != null)
                activity.unregisterReceiver(mUserPresentReceiver);
            if (mHeadsetPlugReceiver != null)
                activity.unregisterReceiver(mHeadsetPlugReceiver);
        } catch (IllegalArgumentException e) {
            Loger.e(TAG, e);
        }
        mReceiverRegistered = false;
    }


    /**
     * 屏幕开关的时候暂停播放
     */
    private class ScreenReceiver extends BroadcastReceiver {

        private boolean screenOn = true;

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                screenOn = false;
                pausePlayer();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                screenOn = true;
            }
        }

    }

    public class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // The state extra is 0 for unplug and 1 for plug-in; the hasExtra check keeps the
                // -1 default from ever being read.
                if (intent.hasExtra("state")) {
                    int state = intent.getIntExtra("state", -1);
                    if (state == 0) { // unplug
                        mHeadsetPlaying = isPlaying();
                        pausePlayer();
                    } else if (state == 1) { // plug in
                        if (mHeadsetPlaying) {
                            Loger.d("----->", "HeadsetPlugReceiver startPlayer()");
                            startPlayer();
                        }
                    }
                }
            }
        }
    }

    /**
     * No-op hooks in this class; subclasses can override them.
     */
    public void toggleVideoMode(int mode) {
    }

    public void setVideoStatus(int status, int param, String arg) {
    }

    public int onVideoStatusChange(int status, int args) {
        return 0;
    }

    private boolean isRootActivity() {
        // Passes the application context and this activity's class name; the result gates
        // auto-resume on unlock.
        return ActivityUtils.isForceShowActivity(activity.getApplicationContext(), activity.getClass().getName());
    }

    public void startPlayVideo() {
    }


    protected VPlayerCallBack.VPlayerListener getWrapListener() {
        // instanceof is false for null, so this returns null when no listener was set.
        if (this.vPlayerListener instanceof VPlayerCallBack.VPlayerListener)
            return vPlayerListener;
        return null;
    }

    public void setVPlayerListener(VPlayerCallBack.VPlayerListener listener) {
        vPlayerListener = listener;
    }

    public abstract void onBackPressed();

    public abstract void showLockTips(boolean show);

    /**
     * Runs on an executor thread from onDestroy. It destroys the service only when connected,
     * then, if the player is still initialised and not playing, calls release, which itself
     * schedules work on another pool thread.
     */
    private void destoryPlayer() {
        if (mServiceConnected) {
            vPlayer.onDestroy();
            mServiceConnected = false;
        }
        if (isInitialized()) {
            if (!vPlayer.isPlaying()) {
                release();
            }
        }
    }

    /**
     * Does nothing after playback completes (mIsEnd) until setmIsEnd(false) or a new open. The
     * playing event is posted even when the player is not initialised.
     */
    public void startPlayer() {
        if (mIsEnd) {
            return;
        }
        if (isInitialized()) {
            Loger.d("----->", "XESVideoView2 startPlayer1 isInitialized()");
            isUserPause = false;
            if (!vPlayer.isPlaying()) {
                vPlayer.start();
            }
        } else {
            Loger.d("----->", "XESVideoView2 startPlayer1 ！isInitialized()");
        }
        sendPlayingChangeEvent(true);
    }

    /**
     * Seeks to the player's own current position; needs vPlayer to exist, since getCurrentPosition
     * reads it directly.
     */
    public void seekToPlayer() {
        long position = getCurrentPosition();
        vPlayer.seekTo(position);
    }

    /**
     * The stop event is posted whether or not the player was initialised.
     */
    public void stopPlayer() {
        Loger.d("----->", "XESVideoView2 stopPlayer");
        if (isInitialized()) {
            vPlayer.stop();
        }
        sendPlayingChangeEvent(false);
    }

    /**
     * Unlike pause(), leaves isUserPause untouched, and posts the event only when the player is
     * initialised.
     */
    public void pausePlayer() {
        Loger.d("----->", "xesVideoView2 pause2");
        if (isInitialized()) {
            vPlayer.pause();
            sendPlayingChangeEvent(false);
        }
    }

    /**
     * 恢复播放
     */
    @Override
    public void start() {
        logger.d("xesVideoView2 start2");
        if (isInitialized()) {
            isUserPause = false;
            vPlayer.start();
        }
        sendPlayingChangeEvent(true, true);
    }

    @Override
    public void pause() {
        logger.d("xesVideoView2 pause1");
        if (isInitialized()) {
            vPlayer.pause();
            isUserPause = true;
            sendPlayingChangeEvent(false, true);
        }
    }

    private void sendPlayingChangeEvent(boolean isPlaying) {
        sendPlayingChangeEvent(isPlaying, false);
    }

    /**
     * The second argument of the event is 1 for a user action and 0 otherwise.
     */
    private void sendPlayingChangeEvent(boolean isPlaying, boolean isUserAction) {
        // 4871: 开始播放, 4872: 暂停或停止
        EventMessage.post(activity, isPlaying ? 4871 : 4872, isUserAction ? 1 : 0);
    }

    /**
     * Values are stored even without a player; loadVPlayerPrefs later sets full volume unless
     * isSilent.
     */
    public void setVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
        if (vPlayer != null) {
            vPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    /**
     * 回收资源
     */
    @Override
    public void stop() {
        // Teardown is left entirely to the subclass's onBackPressed.
        onBackPressed();
    }

    public void stop2() {
        if (isInitialized()) {
            vPlayer.stop();
        }
    }

    @Override
    public void seekTo(long seekTo) {
        if (isInitialized()) {
            logger.d("seekTo 成功 " + seekTo);
            vPlayer.seekTo(seekTo);

        } else {
            logger.d("seekTo 失败 " + seekTo);
        }
        if (playerListener != null) {
            playerListener.onSeekTo(seekTo);
        }
    }

    @Override
    public void setSpeed(float speed) {
        this.mySpeed = speed;
        if (isInitialized()) {
            vPlayer.setSpeed(speed);
        }
    }

    @Override
    public float getSpeed() {
        if (isInitialized()) {
            return vPlayer.getSpeed();
        }
        return 1f;
    }

    @Override
    public boolean isPlaying() {
        if (isInitialized()) {
            return vPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public boolean isPlayInitialized() {
        return isInitialized();
    }

    public boolean isIsPlayerEnable() {
        return mIsPlayerEnable;
    }

    public void setIsPlayerEnable(boolean isPlayerEnable) {
        this.mIsPlayerEnable = isPlayerEnable;
    }

    @Override
    public long getDuration() {
        if (isInitialized()) {
            return vPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public void changeLOrP() {
        if (playerListener != null) {
            playerListener.changeLOrP();
        }
    }

    @Override
    public long getCurrentPosition() {
        return vPlayer.getCurrentPosition();
    }

    @Override
    public int getBufferPercentage() {
        if (isInitialized()) {
            return (int) (vPlayer.getBufferProgress() * 100);
        }
        return 0;
    }


    @Override
    public void removeLoadingView() {

        if (playerListener != null) {
            playerListener.removeLoadingView();
        }
    }

    @Override
    public boolean isLandSpace() {
        return mIsLand;
    }

    public void setIsLand(boolean isLand) {
        this.mIsLand = isLand;
    }

    @Override
    public int getVideoHeight() {
        if (mIsLand) {
            return videoView.getHeight();
        } else {
            if (mStatusBarHeight == 0) {
                Rect rectangle = new Rect();
                Window window = activity.getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
                mStatusBarHeight = rectangle.top;
            }
            // 小窗模式下，竖屏播放时高度
            return mPortVideoHeight;
        }
    }

    @Override
    public void onShare() {
        if (playerListener != null) {
            playerListener.onShare();
        }
    }

    @Override
    public float scale(float y) {
        return 1f;
    }


    public void setIsCanPlay(boolean isCanPlay) {
        this.mIsCanPlay = isCanPlay;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurface = new Surface(surface);
        setSurface();
        logger.i("onSurfaceTextureAvailable:" + surface.hashCode() + " width=" + width + " height=" + height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (AppConfig.DEBUG)
            logger.i("onSurfaceTextureSizeChanged onSurfaceTextureSizeChanged=" + surface.hashCode() + " width=" + width + " heigth=" + height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        logger.i("onSurfaceDestroyed:" + surface.hashCode());
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }

        if (!destroyNotStopOnce && !destroyNotStop) {
            if (vPlayer != null && vPlayer.isInitialized()) {
                if (vPlayer.isPlaying()) {
                    //onSurfaceTextureDestroyed之前调用onPause，自动暂停
                    vPlayer.pause();
                    //onSurfaceTextureDestroyed再次调用onResume，不会自动恢复播放，这里主动修改播放器状态播放状态(防止快进等操作的失效)
                    vPlayer.setState(1);
                }
            }
        }

        if (vPlayer != null && vPlayer.isInitialized()) {
            vPlayer.releaseSurface();
        }
        // One-shot: the next surface destruction pauses again unless setDestroyNotStopOnce is
        // called again.
        destroyNotStopOnce = false;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    public void setZOrderOnTop(boolean onTop) {

    }

    /**
     * Only logs; the proxy's onSeekComplete calls the abstract seekComplete, not this method.
     */
    protected void onSeekComplete() {
        Loger.d("----->", "XESVideoView2 onSeekComplete");
    }

    /**
     * Setting mIsEnd makes startPlayer refuse to restart until a new open or setmIsEnd(false).
     */
    protected void playComplete() {
        Loger.d("----->", "XESVideoView2 playComplete mDuration=" + mDuration + ",mCurrentPosition=" + mCurrentPosition);
        mIsEnd = true;
    }

    /**
     * Writes the position without the repeat and overshoot checks applied in the proxy.
     */
    protected void playingPosition(long currentPosition, long duration) {
        this.mCurrentPosition = currentPosition;
        this.mDuration = duration;
    }

    protected void resultFailed(int what, int extra) {
        Loger.d("----->", "XESVideoView2  resultFailed arg1=" + what + ",arg2=" + extra);
        if (playerListener != null) {
            playerListener.resultFailed(what, extra);
        }
    }

    protected void resetMediaController() {
        setControllerFileName();
    }

    protected abstract void setControllerFileName();

    /********
     * 播放器事件
     ******************/

    protected abstract void dispatchSuccess(int code, int result, boolean openresult);

    protected abstract void openStart();

    protected abstract void openSuccess();

    protected abstract void openFailed(MediaErrorInfo errorInfo, int what, int extra);

    protected abstract void bufferStart();

    protected abstract void bufferComplete();

    protected abstract void seekComplete();

    protected abstract void videoSizeChange(int width, int height);

    protected abstract void onPlaying(long position, long duration);

    /**
     * Applies fixed settings after initialisation: a 512 * 1024 buffer, quality 0 when available
     * memory is above 512,000,000 (500 * 1024 * 1000), otherwise -16, and no deinterlacing. Full
     * volume replaces any earlier setVolume or setMute unless isSilent, then the crop layout is
     * recomputed.
     */
    protected void loadVPlayerPrefs() {
        if (!isInitialized()) {
            return;
        }

        // 512K bytes
        vPlayer.setBuffer(512 * 1024);

        if (AppUtils.getAvailMemory(activity) > 500 * 1024 * 1000) {
            vPlayer.setVideoQuality(0);
        } else {
            vPlayer.setVideoQuality(-16);
        }


        vPlayer.setDeinterlace(false);
        if (!isSilent) {
            vPlayer.setVolume(1.0f, 1.0f);
        }

        if (videoView != null) {
            if (isInitialized()) {
                setVideoLayout();
            }
        }
    }

    /**
     * False until vPlayer exists and reports itself initialised; most playback controls check this
     * first.
     */
    public boolean isInitialized() {
        if (vPlayer != null) {
            return vPlayer.isInitialized();
        } else {
            return false;
        }
    }

    /**
     * Returns at once; the release and stop run later on AppThreadPool.
     */
    public void releaseAsyn() {
        AppThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                PSReleaseStopSync();
            }
        });
    }

    @SuppressLint("WrongThread")
    @WorkerThread
    private void PSReleaseStopSync() {
        if (vPlayer != null) {
            synchronized (mOpenLock) {
                psPlayerReleaseAndStop();
            }
        }
    }

    /**
     * release runs before psStop; callers hold mOpenLock.
     */
    private void psPlayerReleaseAndStop() {
        vPlayer.release();
        vPlayer.psStop();
    }

    @Override
    public void release() {
        releaseAsyn();
    }

    protected PlayerListener playerListener;

    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    public boolean ismIsEnd() {
        return mIsEnd;
    }

    public void setmIsEnd(boolean mIsEnd) {
        this.mIsEnd = mIsEnd;
    }

    /**
     * Passed to psInit as the position to start from on each open.
     */
    protected abstract long getStartPosition();

    public Uri getmUri() {
        return mUri;
    }

    /**
     * ORIENTATION_LOCK_PORTRAIT suppresses landscape requests from the orientation listener and
     * ORIENTATION_LOCK_LANDSCAPE suppresses portrait ones; ORIENTATION_LOCK_NON allows both.
     */
    private int curOrientationLock = 0; // 当前方向锁状态
    public static final int ORIENTATION_LOCK_NON = 0; // 无锁定
    public static final int ORIENTATION_LOCK_PORTRAIT = 1; // 竖屏状态锁定
    public static final int ORIENTATION_LOCK_LANDSCAPE = 2; // 横屏状态锁定

    public void setCurOrientationLock(int curOrientationLock) {
        this.curOrientationLock = curOrientationLock;
    }

    /**
     * Does nothing, not even storing the flag, when no player exists; it sets 0/0 or 1/1 and
     * ignores leftVolume and rightVolume.
     */
    public void setMute(boolean muteForOut) {
        if (vPlayer != null) {
            mIsMute = muteForOut;
            float l, r;
            if (mIsMute) {
                l = 0;
                r = 0;
            } else {
                l = 1;
                r = 1;
            }
            vPlayer.setVolume(l, r);
        }
    }

    public boolean isMute() {
        return mIsMute;
    }

    /**
     * The null check makes repeat calls harmless; the service is built from the application
     * context, not the activity.
     */
    protected void createPlayer() {
        if (vPlayer == null) {
            vPlayer = new PlayerService(activity.getApplicationContext(), true);
            vPlayer.onCreate();
            mServiceConnected = true;

            if (mSurfaceCreated) {
                logger.d("createPlayer mSurfaceCreated=true");

            } else {
                logger.d("createPlayer mSurfaceCreated=false");
            }
            setControllerFileName();
        }
    }

    /**
     * Teardown order: receivers off, player surface released on the calling thread, player
     * destroyed on an executor, orientation listener off, EventBus unregistered, then the shared
     * TextureView detached.
     */
    public void onDestroy() {
        unRegisterAllReceivers();
        if (isInitialized()) {
            vPlayer.releaseSurface();
        }
        ExecutorUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                destoryPlayer();
            }
        });
        if (mOrientationEventListener != null)
            mOrientationEventListener.disable();
        EventBus.getDefault().unregister(this);

        // Detaches only if the TextureView is still this view's child, since loadView in another
        // view may already have moved it.
        if(null!=videoView && videoView.getParent()==this){
            ((ViewGroup) videoView.getParent()).removeView(videoView);
            videoView = null;
            ShouYeVideoView.destroy();
        }
    }


    private Surface mSurface;

    /**
     * Needs both a player and an available Surface; whichever arrives second makes the call that
     * succeeds.
     */
    private void setSurface() {
        if (vPlayer != null && mSurface != null) {
            vPlayer.setSurface(mSurface);
        } else {
            logger.e("当前播放器没有设置Surface");
        }
    }


    /**
     * Follows the system auto-rotate setting; if the setting is missing, rotation stays allowed.
     */
    public void resetCanChangeOrientation() {
        boolean flag = true;
        try {
            flag = Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) != 0;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        isCanChangeOrientation = flag;
    }

    public boolean isCanChangeOrientation() {
        return this.isCanChangeOrientation;
    }

    protected void playOldVideo() {
        // Reuses the last Uri and headers; after a stream open mUri is null and playNewVideo logs
        // and returns.
        playNewVideo(mUri, mDisplayName, heads);
    }

    private int isRefrsh = 10;

    /**
     * Only recomputes the crop layout from videoRect.
     */
    public void setVideoLayout() {
        caculatePoint();
    }


    /**
     * Landscape comes from the pad full-screen state when pad support applies, which requires the
     * context to be a PadAdaptionPage, otherwise from the current configuration. onSelect then
     * runs the setup sequence.
     */
    public final void onCreate() {
        logger.i("调用video player 的onCreate的方法");
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad((Activity) getContext())) {
            mIsLand = ((PadAdaptionPage) getContext()).isPadFullScreen();
        } else {
            Resources mResources = getResources();
            Configuration mConfiguration = mResources
                    .getConfiguration(); //获取设置的配置信息
            int ori = mConfiguration.orientation; //获取屏幕方向
            mIsLand = ori == Configuration.ORIENTATION_LANDSCAPE;
        }
        mPortVideoHeight = VideoBll.getVideoDefaultHeight(activity);
        this.video = "ijk";
        onSelect();
    }

    /**
     * Only stores the rectangle; it takes effect on the next setVideoLayout or caculatePoint.
     */
    public final void adjustVideoSize(PlayerConfig.VideoRect videoRect) {
        this.videoRect = videoRect;
    }

    /**
     * The TextureView is attached before the player is created, and createPlayer runs last so
     * vPlayer exists before any playNewVideo call.
     */
    private void onSelect() {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        loadView();
        initAutoOrientation();
        registerAllReceivers();
        createPlayer();
    }

    /**
     * The TextureView is shared: it is created once, detached from any previous parent because
     * addView throws when a child already has one, then added full size and pinned to the
     * top-left.
     */
    public void loadView() {
        if (videoView == null) {
            videoView = ShouYeVideoView.getVideoView(activity);
            // An id is needed so ConstraintSet can address the view.
            videoView.setId(generateViewId());
        }
        // 先从原父布局中移除，再加入当前布局
        if (videoView != null && videoView.getParent() != null) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        videoView.setSurfaceTextureListener(this);
        setBackground(getResources().getDrawable(R.color.COLORS_00000000));
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT);
        addView(videoView, params);
        setVideoViewLayoutParams();
    }

    /**
     * Pins the TextureView's left and top edges to this layout's left and top.
     */
    public void setVideoViewLayoutParams() {
        if (videoView != null) {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.connect(videoView.getId(), ConstraintSet.LEFT, getId(), ConstraintSet.LEFT);
            constraintSet.connect(videoView.getId(), ConstraintSet.TOP, getId(), ConstraintSet.TOP);
            constraintSet.applyTo(this);
        }
    }


    /**
     * Sizes the TextureView so the rectangle fills this layout, then shifts it. Height is root /
     * (h - y), so h acts as a bottom edge, while width is root / w. Example: a 1080x600 root with
     * w 0.5, y 0.2, h 0.8 gives 2160x1000, translated by -x*2160 plus 1dp and -0.2*1000 minus 1dp.
     */
    public void caculatePoint() {
        if (videoRect != null) {
            isRefrsh = 10;

            logger.i("videoRect.h=" + videoRect.h + " videoRect.w=" + videoRect.w + " videoRect.x=" + videoRect.x + " videoRect.y=" + videoRect.y);
            final int root_height = getHeight();
            final int root_width = getWidth();
            // Zero size means this layout is not laid out yet; the calculation is posted to run
            // again later.
            if (root_height == 0 || root_width == 0) {
                logger.i("宽或者高位0");
                videoView.post(new Runnable() {
                    @Override
                    public void run() {
                        caculatePoint();
                    }
                });
                return;
            }
            if (videoView == null) {
                return;
            }
            if (AppConfig.DEBUG)
                logger.i(" videoView.X=" + videoView.getX() + " videoView.Y=" + videoView.getY() + " videoview.height=" + videoView.getHeight() + " videoview.width=" + videoView.getWidth());
            float video_rect_hight = 0;
            float y = 0;
            float video_rect_width = 0;
            float x = 0;

            // A non-positive span skips resizing and leaves the previous constraints in place.
            if (videoRect.h - videoRect.y > 0 && videoRect.w > 0) {
                video_rect_hight = root_height / (videoRect.h - videoRect.y);
                video_rect_width = (root_width / videoRect.w);

                ConstraintSet constraintSet = new ConstraintSet();
                // Cloning keeps the existing constraints of other children while the TextureView's
                // are replaced.
                constraintSet.clone(this);

                constraintSet.connect(videoView.getId(), ConstraintSet.LEFT, getId(), ConstraintSet.LEFT);
                constraintSet.connect(videoView.getId(), ConstraintSet.TOP, getId(), ConstraintSet.TOP);
                constraintSet.constrainHeight(videoView.getId(), (int) video_rect_hight);
                constraintSet.constrainWidth(videoView.getId(), (int) video_rect_width);
                // The 1dp offsets nudge the TextureView right and up by one density-independent
                // pixel.
                x = -videoRect.x * video_rect_width + XesDensityUtils.dp2px(1.0F);
                y = -videoRect.y * video_rect_hight - XesDensityUtils.dp2px(1.0F);
                constraintSet.setTranslation(videoView.getId(), x, y);
                mVideoHeigth = (int) video_rect_hight;
                mVideoWidth = (int) video_rect_width;
                constraintSet.applyTo(this);

            }
            if (AppConfig.DEBUG && videoView.getParent() != null)
                logger.i("root.height=" + root_height + " root.width=" + root_width + " videoview.height=" + videoView.getHeight() + " videoview.width=" + videoView.getWidth() + " videoHeight=" + video_rect_hight + " videoWidth:" + video_rect_width + " translationeX=" + (-videoRect.x * video_rect_width) + " translationY=" + (-videoRect.y * video_rect_hight) +
                        " videoView.X=" + videoView.getX() + " videoView.y" + videoView.getY() + " videoView.getVisibility()=" + videoView.getVisibility() + " videoview parent is =" + ((View) videoView.getParent()).getVisibility() + " videoview is son " + (videoView.getParent() == this) + " videoview parent is " + videoView.getParent() + " videoview is " + videoView);
        }

    }

    public TextureView getVideoView() {
        return videoView;
    }


    /**
     * Maps sensor degrees to a requested orientation with dead bands. 0-30 and 330-359 give
     * portrait, 50-130 reverse landscape, and 230-310 landscape. 31-49, 131-229 and 311-329,
     * including 180, give -1, which means no change.
     */
    private int judgeCurRequestOrientation(int orientation) {
        int curRequestOrientation = -1;
        if (orientation < 330 && orientation > 30) {
            if (orientation >= 50 && orientation <= 130) {
                curRequestOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            } else if (orientation >= 230 && orientation <= 310) {
                curRequestOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        } else {
            curRequestOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        return curRequestOrientation;
    }

    /**
     * Last orientation derived from the sensor; onOrientationChanged acts only when a new reading
     * differs from it.
     */
    protected int curRequestOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public int getCurRequestOrientation() {
        return curRequestOrientation;
    }

    public void setCurRequestOrientation(int i) {
        this.curRequestOrientation = i;
    }

    public void banCanChangeOrientation() {
        isCanChangeOrientation = false;
    }

    /**
     * Each sensor event is dropped for unknown (-1) readings, when rotation is banned, or when
     * system auto-rotate is off. The setting is reread every time, and the previous value is kept
     * if it cannot be read.
     */
    private void initAutoOrientation() {
        // 初始化自动旋转器
        mOrientationEventListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation < 0 || orientation > 359 || !isCanChangeOrientation) {
                    return;
                }

                try {
                    int statusCode = Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
                    isSystemLockOrientation = (statusCode == 0);
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                if (isSystemLockOrientation) {
                    return;
                }
                int judgeCurRequestOrientation = judgeCurRequestOrientation(orientation);
                // curRequestOrientation updates even when a lock blocks the request, so turning
                // back from a blocked landscape still counts as a change and requests portrait.
                if (judgeCurRequestOrientation != -1 && curRequestOrientation != judgeCurRequestOrientation) {
                    curRequestOrientation = judgeCurRequestOrientation;
                    switch (curRequestOrientation) {
                        case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE: // 横屏
                        case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE: // 反向横屏
                            if (curOrientationLock != ORIENTATION_LOCK_PORTRAIT) {
                                activity.setRequestedOrientation(curRequestOrientation);
                            }
                            break;
                        case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT: // 正常状态下的竖屏
                        case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT: // 反向竖屏
                            if (curOrientationLock != ORIENTATION_LOCK_LANDSCAPE) {
                                activity.setRequestedOrientation(curRequestOrientation);
                            }
                            break;
                    }
                }
            }
        };

        // Calling disable(true) before onCreate keeps the listener from starting.
        if (!disable) {
            if (mOrientationEventListener.canDetectOrientation()) {
                mOrientationEventListener.enable();
            }
        }
    }

    boolean disable = false;

    /**
     * Re-enabling skips the canDetectOrientation check done at creation.
     */
    public void disable(boolean b) {
        disable = b;
        if (mOrientationEventListener != null) {
            if (b) {
                mOrientationEventListener.disable();
            } else {
                mOrientationEventListener.enable();
            }
        }
    }

    public void setDestroyNotStop(boolean destroyNotStop) {
        this.destroyNotStop = destroyNotStop;
    }

    public void setDestroyNotStopOnce(boolean destroyNotStopOnce) {
        this.destroyNotStopOnce = destroyNotStopOnce;
    }

    /**
     * On the main thread the open runs on AppThreadPool through a weak reference; on any other
     * thread it runs inline and blocks that thread on mOpenLock and the player calls.
     */
    public void playNewVideo(String base64, int procotolPs, String play_ps_base64_from) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            exePlayRun(new WeakStreamRun(this, base64, procotolPs, play_ps_base64_from));
        } else {
            exePlayStreamVideo(base64, procotolPs, play_ps_base64_from);
        }
    }

    void exePlayRun(Runnable uriRun) {
        AppThreadPool.getInstance().execute(uriRun);
    }

    @SuppressLint("WrongThread")
    private void exePlayStreamVideo(String base64, int procotolPs, String play_ps_base64_from) {
        PSReleaseStopSync();
        mIsHWCodec = false;
        mFromStart = false;
        mStartPos = 0;
        mIsEnd = false;
        this.mUri = null;
        this.stream = base64;
        this.procotol = procotolPs;
        this.mDisplayName = play_ps_base64_from;
        mCurrentPosition = 0;
        mDuration = 0;
        if (mOpened != null) {
            mOpened.set(false);
        }
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                setControllerFileName();
            }
        });

        playVideoInternal();
    }


    /**
     * Holds the view weakly so a queued open does not keep it alive; if the view has been
     * collected, the task does nothing.
     */
    private static class WeakStreamRun implements Runnable {

        private WeakReference<BaseTransformVideoView> contextWeakReference;

        public WeakStreamRun(BaseTransformVideoView baseTransformVideoView, String base64, int procotolPs, String play_ps_base64_from) {
            contextWeakReference = new WeakReference<BaseTransformVideoView>(baseTransformVideoView);
            this.stream = base64;
            this.procotol = procotolPs;
            this.displayName = play_ps_base64_from;
        }

        String stream;
        int procotol;
        String displayName;

        @Override
        public void run() {
            BaseTransformVideoView baseTransformVideoView = contextWeakReference.get();
            if (null != baseTransformVideoView) {
                baseTransformVideoView.exePlayStreamVideo(stream, procotol, displayName);
            }
        }
    }

    /**
     * Same weak-reference pattern as WeakStreamRun, for Uri opens.
     */
    private static class WeakUriRun implements Runnable {
        private WeakReference<BaseTransformVideoView> contextWeakReference;

        public WeakUriRun(BaseTransformVideoView baseTransformVideoView, Uri uri, String displayName, HashMap<String, String> heads) {
            contextWeakReference = new WeakReference<BaseTransformVideoView>(baseTransformVideoView);
            this.uri = uri;
            this.displayName = displayName;
            this.heads = heads;
        }

        Uri uri;
        String displayName;
        HashMap<String, String> heads;


        @Override
        public void run() {
            BaseTransformVideoView baseTransformVideoView = contextWeakReference.get();
            if (null != baseTransformVideoView) {
                baseTransformVideoView.exePlayVideo(uri, displayName, heads);
            }
        }
    }

    public void playNewVideo(Uri uri, String displayName, HashMap<String, String> heads) {
        // A null Uri is rejected before any thread hop, leaving the current playback untouched.
        if (uri == null) {
            logger.e("播放的url为Null");
            return;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            AppThreadPool.getInstance().execute(new WeakUriRun(this, uri, displayName, heads));
        } else {
            exePlayVideo(uri, displayName, heads);
        }
    }

    @SuppressLint("WrongThread")
    private void exePlayVideo(Uri uri, String displayName, HashMap<String, String> heads) {
        PSReleaseStopSync();
        mIsHWCodec = false;
        mFromStart = false;
        mStartPos = 0;
        mIsEnd = false;
        this.mUri = uri;
        this.heads = heads;
        this.mDisplayName = displayName;
        mCurrentPosition = 0;
        mDuration = 0;
        if (mOpened != null) {
            mOpened.set(false);
        }
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                setControllerFileName();
            }
        });

        playVideoInternal();
    }

    /**
     * Needs a created player and a Uri or stream. Under mOpenLock it marks the open, attaches the
     * proxy, and initialises with the start position and codec flag, then attaches the surface and
     * starts playback. Exceptions are logged and not rethrown, so callers get no failure signal.
     */
    private void playVideoInternal() {

        if (vPlayer == null) {
            logger.e("视频播放监控器未创建");
            return;
        }

        if (mUri == null && stream == null) {
            logger.e("播放地址为空null");
            return;
        }

        synchronized (mOpenLock) {
            mOpened.set(true);
            vPlayer.setVPlayerListener(vPlayerServiceListenerProxy);
            logger.i("OPEN_FILE mUri != null vPlayer.initialize mUri=" + mUri);
            vPlayer.psInit("ps", getStartPosition(), vPlayerServiceListenerProxy, mIsHWCodec);

            // Only the PSIJK player gets the app and user info from AppBll and UserBll.
            if (vPlayer.getPlayer() instanceof PSIJK) {
                vPlayer.getPlayer().setUserInfo(AppBll.getInstance().getAppInfoEntity().getChildName(),
                        UserBll.getInstance().getMyUserInfoEntity().getStuId());
            }
            try {
                /********* 这里需要设置TextureView的 **************************/
                setSurface();
                if (mUri != null) {
                    // Uri playback starts at position 0 and fires onOpenStart by hand through the
                    // proxy; the stream path does not.
                    vPlayer.playFile(mUri.toString(), 0, heads);
                    if (vPlayerServiceListenerProxy != null) {
                        vPlayerServiceListenerProxy.onOpenStart();
                    }
                } else {
                    vPlayer.playPSVideo(stream, procotol);
                }

                // Muting happens after the open call, so a silent view is set to zero volume for
                // each new video.
                if (isSilent) {
                    setVolume(0, 0);
                }
            } catch (IOException e) {
                logger.e("播放文件出错" + e.toString());
                logger.e(Log.getStackTraceString(e));
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                logger.e( Log.getStackTraceString(e));
            }

        }

    }

    /**
     * Sets the user-pause flag directly without touching the player; the unlock receiver reads it.
     */
    public void setUserPause(boolean userPause, boolean last) {
        isUserPause = userPause;
        this.last = last;
    }


}
