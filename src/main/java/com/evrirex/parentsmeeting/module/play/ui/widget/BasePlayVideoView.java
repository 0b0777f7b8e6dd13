/*
 * Hosts a video surface inside a RelativeLayout and drives a PlayerService through it, opening
 * either a URI with headers or a stream with a protocol. Player events pass through one proxy
 * listener to abstract subclass hooks and then to an optional wrapped listener. onCreate must run
 * first: it builds the VideoView2, starts the orientation listener, registers the screen, unlock
 * and headset receivers, and creates the player, which opens at once only if the surface already
 * exists. playNewVideo moves work off the main thread, where the old source is stopped under
 * mOpenLock before state is reset and the new one opened. Sensor readings, changeLOrP toggles and
 * the lock mode together decide when to request portrait or landscape and call onPort or onLand.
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
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.WorkerThread;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.pad.PadAdaptionPage;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.common.util.AppThreadPool;
import com.evrirex.common.util.ExecutorUtil;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.utils.ActivityUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.play.entity.EventMessage;
import com.evrirex.parentsmeeting.module.play.util.PlayerThread;
import com.evrirex.parentsmeeting.module.videoplayer.business.VideoBll;
import com.evrirex.parentsmeeting.module.videoplayer.entity.PlayOption;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerListener;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.module.videoplayer.media.StartPauseListener;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.module.videoplayer.ps.PSIJK;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements BackMediaPlayerControl so a media controller can drive playback, and
 * VideoView2.SurfaceCallback so surface creation and destruction reach the player.
 */
public abstract class BasePlayVideoView extends RelativeLayout implements BackMediaPlayerControl, VideoView2.SurfaceCallback {
    public static final boolean isDebug = true;
    /**
     * Static, so every instance writes to the same named logger; each constructor turns off method
     * logging on it.
     */
    protected static Logger logger = LoggerFactory.getLogger("VIDEO_PLAYER_LOG_FILTER");
    /**
     * When pageType equals this value, the surface callbacks neither attach the holder to the
     * player nor release it.
     */
    public static final int PAGE_VIDEO_DETAIL = 4097;
    public static final int VIDEO_REQUEST = 210;
    public static final int VIDEO_CANCLE = 211;
    public static final int VIDEO_CRASH = 1200;
    /**
     * Values for curOrientationLock: a landscape lock suppresses portrait requests and onPort, and
     * a portrait lock suppresses landscape requests and onLand.
     */
    public static final int ORIENTATION_LOCK_NON = 0;
    public static final int ORIENTATION_LOCK_PORTRAIT = 1;
    public static final int ORIENTATION_LOCK_LANDSCAPE = 2;
    /**
     * Message codes understood by vPlayerHandler.
     */
    private static final int BUFFER_PROGRESS = 12;
    private static final int CLOSE_START = 21;
    /**
     * Values for mDirection: the orientation listener sets UP for portrait readings, LEFT for the
     * 50–130 band and RIGHT for the 230–310 band.
     */
    protected static final int DIRECTION_UP = 0;
    protected static final int DIRECTION_LEFT = 1;
    protected static final int DIRECTION_RIGHT = 2;
    protected static final int DIRECTION_DOWN = 3;
    private static final int VIDEO_MAXIMUM_WIDTH = 2048;
    private static final int VIDEO_MAXIMUM_HEIGHT = 2048;
    /**
     * Built once in the static block and shared by all instances; the screen filter matches both
     * screen-on and screen-off.
     */
    private static final IntentFilter USER_PRESENT_FILTER;
    private static final IntentFilter SCREEN_FILTER;
    private static final IntentFilter HEADSET_FILTER;

    static {
        USER_PRESENT_FILTER = new IntentFilter(Intent.ACTION_USER_PRESENT);
        SCREEN_FILTER = new IntentFilter(Intent.ACTION_SCREEN_ON);
        SCREEN_FILTER.addAction(Intent.ACTION_SCREEN_OFF);
        HEADSET_FILTER = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
    }

    private long mStartPos;
    /**
     * A non-null mUri selects the file path in playVideoInternal; the stream path sets it to null
     * so the stream is opened.
     */
    protected Uri mUri;
    protected String mDisplayName;
    /**
     * Request headers handed to playFile with the URI.
     */
    protected HashMap<String, String> heads;
    protected Activity activity;
    protected boolean mFromStart = false;
    protected boolean last;
    protected VideoView2 videoView;
    protected long playTime;
    private boolean mIsHWCodec = false;
    /**
     * Volatile because createPlayer assigns it on the main thread while playVideoInternal and the
     * release path read it on worker threads.
     */
    protected volatile PlayerService vPlayer;
    /**
     * Set in createPlayer and cleared by destoryPlayer, so the player's onDestroy runs at most
     * once per creation.
     */
    private volatile boolean mServiceConnected = false;
    /**
     * Gates the delayed reopen in onSurfaceCreated.
     */
    private boolean mIsCanPlay = true;
    /**
     * True between surface creation and destruction; createPlayer opens the source immediately
     * only while this is true.
     */
    private boolean mSurfaceCreated = false;
    protected boolean mIsLand = false;
    /**
     * Set by playComplete; while true startPlayer returns without doing anything. Each new video
     * resets it.
     */
    protected boolean mIsEnd = false;
    protected int mVideoMode = 1;
    protected float userRatio;
    protected float leftVolume = 1f;
    protected float rightVolume = 1f;
    protected PlayerListener playerListener;
    /**
     * Passed to VideoView2 before each layout; setHeight clears it and setSize for a horizontal
     * video sets it.
     */
    protected boolean onSizeChanged = false;
    /**
     * Default matches the 1000 that the short playNewVideo overloads pass.
     */
    protected int liveTypeId = 1000;
    private StartPauseListener startPauseListener;
    protected boolean mIsAutoOrientation = true;
    protected boolean mIsPlayerEnable = true;
    /**
     * Set by pause() and cleared by start() and startPlayer(); the unlock receiver resumes
     * playback only while it is false.
     */
    private boolean isUserPause = false;
    private boolean mIsMute = false;
    protected int mDirection = DIRECTION_UP;
    /**
     * mClick marks a pending manual toggle from changeLOrP. mClickLand and mClickPort say whether
     * the device has confirmed the toggled orientation; the sensor handler ignores opposing
     * readings until that happens.
     */
    private boolean mClick = false;
    private boolean mClickLand = true;
    private boolean mClickPort = true;
    private boolean mReceiverRegistered = false;
    private ScreenReceiver mScreenReceiver;
    private UserPresentReceiver mUserPresentReceiver;
    private HeadsetPlugReceiver mHeadsetPlugReceiver;
    /**
     * Records whether playback was running when the headset was unplugged, so plugging it back in
     * resumes only in that case.
     */
    private boolean mHeadsetPlaying = false;
    /**
     * Counts seeks that reached an initialized player.
     */
    protected int seekTime = 0;
    private int pageType = 0;
    /**
     * mOpenLock serialises opening in playVideoInternal against release and stop in
     * psPlayerReleaseAndStopSync. mOpened is set when an open begins and cleared when a new video
     * is requested or the surface is recreated.
     */
    private AtomicBoolean mOpened = new AtomicBoolean(false);
    private Object mOpenLock = new Object();
    /**
     * Keeps the last requested speed even when the player was not initialized to receive it.
     */
    protected float mySpeed = 1f;
    /**
     * When false, the orientation listener ignores every reading.
     */
    private boolean isCanChangeOrientation = true;

    /**
     * Outer listener; the proxy forwards events to it after the subclass hook runs.
     */
    VPlayerCallBack.VPlayerListener vPlayerListener;
    protected String stream;
    /**
     * 播放器类型
     */
    protected String video;
    /**
     * Player options for the next open; the file path passes them to playFile and the stream path
     * to playPSVideo.
     */
    ArrayList<PlayOption> options;
    protected long mDuration;
    /**
     * Updated by the onPlaying proxy after filtering and reset to 0 for each new video.
     */
    protected long mCurrentPosition;
    /**
     * Snapshot of mCurrentPosition taken when opening fails; cleared again at the next open start.
     */
    protected long mErrPosition;
    protected int procotol;
    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    /**
     * While true, setVideoLayout does nothing, so the explicit size from setHeight is kept.
     */
    protected boolean isVerticalVideo = false;

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the view. BUFFER_PROGRESS pauses while the player is buffering and resumes
     * otherwise; CLOSE_START forwards to playerListener.
     */
    private Handler vPlayerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BUFFER_PROGRESS: {
                    Loger.d("----->", "XESVideoView2 BUFFER_PROGRESS isBuffering()=" + vPlayer.isBuffering() + " getBufferProgress()=" + vPlayer.getBufferProgress());
                    if (vPlayer.isBuffering()) {
                        logger.d("XESVideoView2 BUFFER_PROGRESS pausePlayer()");
                        pausePlayer();
                    } else {
                        logger.d("XESVideoView2 BUFFER_PROGRESS startPlayer()");
                        startPlayer();
                    }
                }
                break;
                case CLOSE_START:
                    if (playerListener != null) {
                        playerListener.onCloseStart();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns false until onCreate has created the receiver; after that it holds the last screen
     * broadcast, starting as true.
     */
    public boolean screenOn() {
        if (mScreenReceiver != null) {
            return mScreenReceiver.screenOn;
        } else {
            return false;
        }
    }

    /**
     * Acts as a toggle: the first call registers all three receivers and the next unregisters
     * them, so onSelect and onDestroy must call it as a pair. An IllegalArgumentException from a
     * receiver that is already unregistered is swallowed.
     */
    private void manageReceivers() {
        if (!mReceiverRegistered) {
            mScreenReceiver = new ScreenReceiver();
            activity.registerReceiver(mScreenReceiver, SCREEN_FILTER);

            mUserPresentReceiver = new UserPresentReceiver();
            activity.registerReceiver(mUserPresentReceiver, USER_PRESENT_FILTER);

            mHeadsetPlugReceiver = new HeadsetPlugReceiver();
            activity.registerReceiver(mHeadsetPlugReceiver, HEADSET_FILTER);

            mReceiverRegistered = true;
        } else {
            try {
                if (mScreenReceiver != null) {
                    activity.unregisterReceiver(mScreenReceiver);
                }
                if (mUserPresentReceiver != null) {
                    activity.unregisterReceiver(mUserPresentReceiver);
                }
                if (mHeadsetPlugReceiver != null) {
                    activity.unregisterReceiver(mHeadsetPlugReceiver);
                }
            } catch (IllegalArgumentException ignored) {
            }
            // Reset even when unregistering threw, so a later call registers fresh receivers.
            mReceiverRegistered = false;
        }
    }

    public boolean isUserPause() {
        return isUserPause;
    }

    private class UserPresentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // After unlock, playback resumes only when this view's activity is the forced-show
            // activity and the user has not paused it.
            if (isRootActivity() && !isUserPause) {
                logger.d("UserPresentReceiver startPlayer()");
                startPlayer();
            }
        }
    }

    /**
     * Screen-off pauses playback without marking a user pause; screen-on only records the state,
     * and playback comes back through UserPresentReceiver once the device is unlocked.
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

    /**
     * The ACTION_HEADSET_PLUG state extra is 0 for unplugged and 1 for plugged. Unplugging records
     * whether playback was running and pauses; plugging in resumes only if it was. Other values
     * and a missing extra are ignored.
     */
    public class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (!intent.hasExtra("state")) {
                return;
            }
            int state = intent.getIntExtra("state", -1);
            switch (state) {
                case 0:
                    mHeadsetPlaying = isPlaying();
                    pausePlayer();
                    break;
                case 1:
                    if(mHeadsetPlaying){
                        Loger.d("----->","HeadsetPlugReceiver startPlayer()");
                        startPlayer();
                    }
                    break;
            }
        }
    }

    public BasePlayVideoView(Context context) {
        super(context);
        logger.setLogMethod(false);
        // The context must be an Activity; any other context fails this cast.
        activity = (Activity) context;
        logger.i("video player create 1");
    }

    public BasePlayVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        logger.setLogMethod(false);
        activity = (Activity) context;
        logger.i("video player create 2");
    }

    /**
     * Opens the current source. It needs a created player and either mUri or stream; otherwise it
     * logs and returns. The whole open holds mOpenLock, so a concurrent psPlayerReleaseAndStopSync
     * waits for it to finish.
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
            // The proxy is installed before psInit so the first callbacks of this open reach the
            // subclass hooks.
            vPlayer.setVPlayerListener(vPlayerServiceListenerProxy);
            setDisplay();

            logger.i("OPEN_FILE mUri != null vPlayer.initialize mUri=" + mUri);
            // The start offset comes from the subclass through getStartPosition; hardware decoding
            // follows mIsHWCodec, which each new video resets to false.
            vPlayer.psInit("ps", getStartPosition(), vPlayerServiceListenerProxy, mIsHWCodec);
            vPlayer.seekToAccurate();
            // Only a PSIJK player receives the child name and student id from the app and user
            // singletons.
            if (vPlayer.getPlayer() instanceof PSIJK) {
                String childName = AppBll.getInstance().getAppInfoEntity().getChildName();
                String stuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
                vPlayer.getPlayer().setUserInfo(childName, stuId);
            }
            try {
                // mUri takes precedence over stream. The open-start callback is raised by hand
                // only on the URI path.
                if (mUri != null) {
                    vPlayer.playFile(mUri.toString(), 0, heads, options,liveTypeId);
                    if (vPlayerServiceListenerProxy != null) {
                        vPlayerServiceListenerProxy.onOpenStart();
                    }
                } else {
                    vPlayer.playPSVideo(stream, procotol, liveTypeId, options);
                }
            } catch (IOException e) {
                logger.e("播放文件出错" + e.toString());
                logger.e(Log.getStackTraceString(e));
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                logger.e(Log.getStackTraceString(e));
            }
        }
    }

    private void setDisplay() {
        if (videoView != null) {
            // Attaches the surface holder of the current VideoView2 to the player; with no view
            // there is nothing to render into, so it only logs.
            vPlayer.setDisplay(videoView.getHolder());
        } else {
            logger.e("当前播放器没有设置Surface");
        }
    }

    /**
     * Final, so subclasses cannot skip the setup order. On pads the landscape flag comes from the
     * activity's full-screen state, which assumes the activity implements PadAdaptionPage. The
     * decoder type is fixed to "ijk".
     */
    public final void onCreate() {
        logger.i("调用video player 的onCreate的方法");
        mIsLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(activity)) {
            mIsLand = ((PadAdaptionPage) activity).isPadFullScreen();
        }
        mPortVideoHeight = VideoBll.getVideoDefaultHeight(activity);
        video = "ijk";
        onSelect();
    }

    /**
     * loadView runs before createPlayer because createPlayer may open at once, and opening
     * attaches videoView's holder.
     */
    private void onSelect() {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        loadView();
        initAutoOrientation();
        manageReceivers();
        createPlayer();
    }

    private int mStatusBarHeight = 0;
    /**
     * Portrait video height taken from VideoBll in onCreate; getVideoHeight returns it while in
     * portrait.
     */
    private int mPortVideoHeight = 0;//竖屏的视频高度

    /**
     * Switches to vertical-video mode: fixed width and height, centred, scale reset to 1.
     * setVideoLayout then does nothing until setSize is called with false.
     */
    public void setHeight(int newWidth, int newHeight) {
        isVerticalVideo = true;
        onSizeChanged = false;
        videoView.setOnSizeChanged(onSizeChanged);
        RelativeLayout.LayoutParams vlp = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        vlp.width = newWidth;
        vlp.height = newHeight;
        videoView.setScaleX(1f);
        vlp.addRule(CENTER_IN_PARENT);
        videoView.setCustomSize(newWidth, newHeight);
        videoView.setLayoutParams(vlp);
        logger.d("setVideoViewSize setHeight newWidth " + newWidth + " newHeight " + newHeight);
    }

    /**
     * Scales horizontally by newWidth over the current layout width; for example 540 over a layout
     * width of 1080 gives 0.5. It expects the layout width to be a concrete pixel value, such as
     * one set by setHeight.
     */
    public void setScaleX(int newWidth, int newHeight) {
        RelativeLayout.LayoutParams vlp = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        float scaleX = (float) newWidth / vlp.width;
        videoView.setScaleX(scaleX);
        if (AppConfig.DEBUG) {
            logger.d("setScaleX:scaleX=" + scaleX);
        }
    }

    /**
     * For a horizontal video the vertical flag is cleared before setVideoLayout runs, because
     * setVideoLayout returns early while the flag is still true. A relayout is done only when
     * leaving vertical mode.
     */
    public void setSize(boolean isVerticalVideo, int newWidth, int newHeight) {
        if (isVerticalVideo) {
            setHeight(newWidth, newHeight);
        } else {
            boolean isVVideo = this.isVerticalVideo;
            this.isVerticalVideo = isVerticalVideo;
            onSizeChanged = true;
            if (isVVideo) {
                setVideoLayout();
            }
            videoView.setScaleX(1f);
        }
        logger.d("setVideoViewSize setSize newWidth " + newWidth + " newHeight " + newHeight);
    }

    public void setVerticalVideo(boolean verticalVideo) {
        isVerticalVideo = verticalVideo;
    }

    /**
     * Recomputes the landscape flag from the new configuration, or from the pad full-screen state.
     * It lays out again only when the player is initialized, since setVideoLayout reads the video
     * size from it.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mIsLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(activity)) {
            mIsLand = ((PadAdaptionPage) activity).isPadFullScreen();
        }
        if (videoView != null && isInitialized()) {
            setVideoLayout();
        }
    }

    /**
     * Last orientation requested from the sensor; a new request is made only when a reading maps
     * to a different value.
     */
    protected int curRequestOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public int getCurRequestOrientation() {
        return curRequestOrientation;
    }

    public void setCurRequestOrientation(int curRequestOrientation) {
        this.curRequestOrientation = curRequestOrientation;
    }

    public void banCanChangeOrientation() {
        isCanChangeOrientation = false;
    }

    public void setCanChangeOrientation(boolean can) {
        isCanChangeOrientation = can;
    }

    /**
     * Follows the system auto-rotate setting. If the setting cannot be read, changes are allowed.
     */
    public void resetCanChangeOrientation() {
        boolean systemChangeOrientation = true;
        try {
            systemChangeOrientation = Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) != 0;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        isCanChangeOrientation = systemChangeOrientation;
    }

    public boolean isCanChangeOrientation() {
        return isCanChangeOrientation;
    }

    private OrientationEventListener mOrientationEventListener;
    private boolean isSystemLockOrientation;

    /**
     * Reopens the current URI with the stored headers and liveTypeId. It goes through the overload
     * without options, so the reopened source carries null options.
     */
    protected void playOldVideo() {
        logger.d("playOldVideo:mUri=" + mUri);
        playNewVideo(mUri, mDisplayName, heads, liveTypeId);
    }

    /**
     * Reopens the current stream with its stored protocol, display name and options.
     */
    protected void playOldStreamVideo() {
        playNewVideo(stream, procotol, mDisplayName, options);
    }

    /**
     * Installs a sensor listener that runs on every orientation reading. Unknown readings
     * (negative values), barred changes and a system rotation lock, which is re-read on each
     * reading, skip everything. Readings in 31–49, 131–229 and 311–329 change no state and map to
     * no request.
     */
    private void initAutoOrientation() {
        mOrientationEventListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int orientation) {
                if ((orientation >= 0) && (orientation <= 359) && isCanChangeOrientation) {
                    try {
                        isSystemLockOrientation = Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 0;
                    } catch (Settings.SettingNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (isSystemLockOrientation) {
                        return;
                    }
                    // Portrait band, 0–30 or 330–360. With auto orientation off, portrait readings
                    // are ignored completely.
                    if (((orientation >= 0) && (orientation <= 30)) || (orientation <= 360 && orientation >= 330)) {
                        if (!mIsAutoOrientation) {
                            return;
                        }
                        // After a manual switch to landscape, portrait readings are refused until
                        // a landscape reading has set mClickLand again.
                        if (mClick) {
                            if (mIsLand && !mClickLand) {
                                return;
                            }
                            mClickPort = true;
                            mClick = false;
                            mIsLand = false;
                        } else if (mIsLand && isInitialized()) {
                            mDirection = DIRECTION_UP;
                            mIsLand = false;
                            mClick = false;
                        }
                    } else if (((orientation >= 230) && (orientation <= 310))) {
                        if (mIsAutoOrientation || mDirection != DIRECTION_UP) {
                            // After a manual switch to portrait, mIsLand is false and mClickPort
                            // false, so landscape readings are refused until a portrait reading
                            // confirms the toggle.
                            if (mClick) {
                                if (mIsLand || mClickPort) {
                                    mClickLand = true;
                                } else {
                                    return;
                                }
                                mClick = false;
                                mIsLand = true;
                            } else if (isInitialized()) {
                                // Updates direction state only on an actual change of side.
                                if (mDirection != DIRECTION_RIGHT) {
                                    mDirection = DIRECTION_RIGHT;
                                    mIsLand = true;
                                    mClick = false;
                                }
                            }
                        } else {
                            return;
                        }
                    } else if (((orientation >= 50) && (orientation <= 130))) {
                        if (mIsAutoOrientation || mDirection != DIRECTION_UP) {
                            if (mClick) {
                                if (mIsLand || mClickPort) {
                                    mClickLand = true;
                                } else {
                                    return;
                                }
                                mClick = false;
                                mIsLand = true;
                            } else if (isInitialized()) {
                                if (mDirection != DIRECTION_LEFT) {
                                    mDirection = DIRECTION_LEFT;
                                    mIsLand = true;
                                    mClick = false;
                                }
                            }
                        } else {
                            return;
                        }
                    }

                    // Maps the reading to a request, for example 270 to LANDSCAPE, 90 to
                    // REVERSE_LANDSCAPE and 10 to PORTRAIT. curRequestOrientation is updated even
                    // when the lock then suppresses the request and callback. On pads the activity
                    // orientation is not forced, but onPort or onLand still run.
                    int newRequestOrientation = judgeCurRequestOrientation(orientation);
                    if (newRequestOrientation != -1 && curRequestOrientation != newRequestOrientation) {
                        curRequestOrientation = newRequestOrientation;
                        switch (curRequestOrientation) {
                            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                                if (curOrientationLock != ORIENTATION_LOCK_LANDSCAPE) {
                                    if (!WindowAdaptionUtil.getPadAdapterRules().isSupportPad(activity)) {
                                        activity.setRequestedOrientation(curRequestOrientation);
                                    }
                                    onPort();
                                }
                                break;
                            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                                if (curOrientationLock != ORIENTATION_LOCK_PORTRAIT) {
                                    if (!WindowAdaptionUtil.getPadAdapterRules().isSupportPad(activity)) {
                                        activity.setRequestedOrientation(curRequestOrientation);
                                    }
                                    onLand();
                                }
                                break;
                        }
                    }
                }
            }
        };
        // The listener starts only if it is not disabled and the device can report orientation.
        if (!disable && mOrientationEventListener.canDetectOrientation()) {
            mOrientationEventListener.enable();
        }
    }

    /**
     * Returns -1 for readings outside the three bands; for example 40 and 180 both give -1, so no
     * request follows.
     */
    private int judgeCurRequestOrientation(int orientation) {
        int newRequestOrientation;
        if (orientation < 330 && orientation > 30) {
            if (orientation >= 50 && orientation <= 130) {
                newRequestOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            } else if (orientation >= 230 && orientation <= 310) {
                newRequestOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else {
                newRequestOrientation = -1;
            }
        } else {
            newRequestOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        return newRequestOrientation;
    }

    //控制器是否禁用
    private boolean disable = false;

    public void disable(boolean disable) {
        this.disable = disable;
        if (mOrientationEventListener != null) {
            if (disable) {
                mOrientationEventListener.disable();
            } else {
                mOrientationEventListener.enable();
            }
        }
    }

    public boolean isDisable() {
        return disable;
    }

    public void setZOrderOnTop(boolean onTop) {
        videoView.setZOrderOnTop(onTop);
    }

    private int curOrientationLock = ORIENTATION_LOCK_NON;

    public void setCurOrientationLock(int curOrientationLock) {
        this.curOrientationLock = curOrientationLock;
    }

    /**
     * Does nothing before the player exists. Muting sets both channels to 0 and unmuting to 1; the
     * stored leftVolume and rightVolume are left unchanged.
     */
    public void setMute(boolean isMute) {
        if (vPlayer != null) {
            mIsMute = isMute;
            float num = isMute ? 0f : 1f;
            vPlayer.setVolume(num, num);
        }
    }

    public boolean isMute() {
        return mIsMute;
    }

    /**
     * Builds the player service on the application context and marks it connected. It opens
     * immediately only if the surface already exists; otherwise it waits for a later open.
     */
    protected void createPlayer() {
        vPlayer = new PlayerService(activity.getApplicationContext(), true);
        vPlayer.onCreate();
        mServiceConnected = true;
        if (mSurfaceCreated) {
            logger.d("createPlayer mSurfaceCreated=true");
            playVideoInternal();
        } else {
            logger.d("createPlayer mSurfaceCreated=false");
        }
        setControllerFileName();
    }

    /**
     * Requires onCreate to have run, because videoView and the orientation listener are
     * dereferenced. The second manageReceivers call unregisters the receivers. The surface is
     * released here, and the remaining teardown runs on a pool thread.
     */
    public void onDestroy() {
        manageReceivers();
        if (isInitialized()) {
            vPlayer.releaseSurface();
        }
        ExecutorUtil.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                destoryPlayer();
            }
        });
        videoView.removeCallBack();
        mOrientationEventListener.disable();
        onVideoChanges.clear();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The player's onDestroy runs once, guarded by mServiceConnected. A player that is still
     * initialized and not playing is then released, which queues another asynchronous release and
     * stop.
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
     * The anonymous VideoView2 reacts to every non-zero resize by computing the gap 10 ms later
     * with add=false, so its own callback is never registered. That callback forwards to the
     * registered listeners only in landscape.
     */
    protected void loadView() {
        videoView = new VideoView2(activity) {
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                // A zero width or height has no layout to measure, so it is skipped.
                if (w * h == 0) {
                    return;
                }
                AppMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BasePlayVideoView.this.getGap(onVideoChange, false);
                    }
                }, 10);
            }

            private OnVideoChange onVideoChange = new OnVideoChange() {
                @Override
                public void onChange(int videoWidth, int gap) {
                    if (BasePlayVideoView.this.mIsLand) {
                        for (OnVideoChange onVideoChange : BasePlayVideoView.this.onVideoChanges) {
                            onVideoChange.onChange(videoWidth, gap);
                        }
                    }
                }
            };
        };
        videoView.initialize(activity, this, mIsHWCodec);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        lp.addRule(CENTER_IN_PARENT);

        addView(videoView, lp);
    }

    /**
     * Does nothing for vertical video. Otherwise it passes the mode, user ratio and the player's
     * video size and aspect ratio to VideoView2; vPlayer must exist.
     */
    public void setVideoLayout() {
        if (!isVerticalVideo) {
            videoView.setOnSizeChanged(onSizeChanged);
            videoView.setVideoLayoutPL(mVideoMode, userRatio, vPlayer.getVideoWidth(), vPlayer.getVideoHeight(), vPlayer.getVideoAspectRatio());
        }
    }

    /**
     * Called from the proxy's getPSServerList callback.
     */
    protected abstract void dispatchSuccess(int server, int supportHh, boolean isCache);

    /**
     * Listeners registered through getGap with add=true; onDestroy clears them.
     */
    private ArrayList<OnVideoChange> onVideoChanges = new ArrayList<>();

    public int getGap(OnVideoChange onVideoChange) {
        return getGap(onVideoChange, true);
    }

    /**
     * Fits a 16:9 width to the shorter of screen height and suggested width, capped and widened by
     * the actual view width, then halves the leftover width. For example, with suggested width
     * 2340, screen height 1080, a narrower view and landscape: 1080*16/9=1920, screenWidth=2340,
     * gap=(2340-1920)/2=210.
     */
    public int getGap(OnVideoChange onVideoChange, boolean add) {
        int screenWidth = XesScreenUtils.getSuggestWidth(activity);
        int suggestWidth;
        if (XesScreenUtils.getScreenHeight() < XesScreenUtils.getSuggestWidth(activity)) {
            suggestWidth = XesScreenUtils.getScreenHeight();
        } else {
            suggestWidth = XesScreenUtils.getSuggestWidth(activity);
        }
        int vWidth = videoView.getWidth();
        int videoWidth = suggestWidth * 16 / 9;
        // Off a pad, or on a pad that is not full screen, the cap is the suggested width; a
        // full-screen pad is capped by the screen width instead.
        if (!WindowAdaptionUtil.getPadAdapterRules().isSupportPad(activity) || !((PadAdaptionPage) activity).isPadFullScreen()) {
            if (videoWidth > XesScreenUtils.getSuggestWidth(activity)) {
                videoWidth = XesScreenUtils.getSuggestWidth(activity);
            }
            if (vWidth > videoWidth) {
                videoWidth = vWidth;
            }
        } else {
            if (videoWidth > XesScreenUtils.getScreenWidth()) {
                videoWidth = XesScreenUtils.getScreenWidth();
            }
            if (vWidth > videoWidth) {
                videoWidth = vWidth;
            }
        }
        if (mIsLand) {
            if (XesScreenUtils.getSuggestWidth(activity) > XesScreenUtils.getScreenHeight()) {
                screenWidth = XesScreenUtils.getSuggestWidth(activity);
            } else {
                screenWidth = XesScreenUtils.getScreenHeight();
            }
        }
        int gap = (screenWidth - videoWidth) / 2;
        if (AppConfig.DEBUG) {
            logger.d("getGap:width=" + videoWidth + ",vWidth=" + vWidth + ",gap=" + gap + ",add=" + add);
        }
        // A listener is added only once, but it is always called with the values just computed.
        // Integer division rounds the gap down.
        if (onVideoChange != null) {
            if (add && !onVideoChanges.contains(onVideoChange)) {
                onVideoChanges.add(onVideoChange);
            }
            onVideoChange.onChange(videoWidth, gap);
        }
        return gap;
    }

    /**
     * Needs an initialized player. It sets a 512 KiB buffer and picks quality 0 only when
     * available memory exceeds 512*1024*1000 bytes. Volume is reset to full whatever the stored
     * volumes or mute state are.
     */
    protected void loadVPlayerPrefs() {
        if (!isInitialized()) {
            return;
        }
        vPlayer.setBuffer(512 * 1024);

        if (AppUtils.getAvailMemory(activity) > 512 * 1024 * 1000) {
            vPlayer.setVideoQuality(0);
        } else {
            vPlayer.setVideoQuality(-16);
        }
        vPlayer.setDeinterlace(false);

        vPlayer.setVolume(1, 1);

        if (videoView != null && isInitialized()) {
            setVideoLayout();
        }
    }

    /**
     * Both short overloads use liveTypeId 1000.
     */
    public void playNewVideo(Uri uri, String displayName, HashMap<String, String> heads) {
        playNewVideo(uri, displayName, heads, 1000);
    }

    public void playNewVideo(Uri uri, String displayName, HashMap<String, String> heads, ArrayList<PlayOption> options) {
        playNewVideo(uri, displayName, heads, options, 1000);
    }

    /**
     * Rejects a null URI and stamps playTime for the reopen check in onSurfaceCreated. On the main
     * thread it queues a WeakUriRun on PlayerThread, because exePlayVideo blocks on a synchronous
     * stop; on other threads it runs inline.
     */
    public void playNewVideo(Uri uri, String displayName, HashMap<String, String> heads, int liveTypeId) {
        if (uri == null) {
            logger.e("播放的url为Null");
            return;
        }
        playTime = System.currentTimeMillis();
        boolean mainUUI = Looper.getMainLooper() == Looper.myLooper();
        if (mainUUI) {
            PlayerThread.execute(new WeakUriRun(this, uri, displayName, heads, liveTypeId));
        } else {
            exePlayVideo(uri, displayName, heads, null, liveTypeId);
        }
    }

    public void playNewVideo(Uri uri, String displayName, HashMap<String, String> heads, ArrayList<PlayOption> options, int liveTypeId) {
        if (uri == null) {
            logger.e("播放的url为Null");
            return;
        }
        playTime = System.currentTimeMillis();
        boolean mainUUI = Looper.getMainLooper() == Looper.myLooper();
        if (mainUUI) {
            PlayerThread.execute(new WeakUriRun(this, uri, displayName, heads, options, liveTypeId));
        } else {
            exePlayVideo(uri, displayName, heads, options, liveTypeId);
        }
    }

    /**
     * Both short stream overloads use " " as the display name.
     */
    public void playNewVideo(String stream,int procotol) {
        playNewVideo(stream,procotol, " ", null);
    }

    public void playNewVideo(String stream, int procotol, ArrayList<PlayOption> options) {
        playNewVideo(stream, procotol," ", options);
    }

    /**
     * Unlike the URI path, this checks for no null stream and does not update playTime. On the
     * main thread the work goes to AppThreadPool.
     */
    public void playNewVideo(String stream, int procotol, String displayName, ArrayList<PlayOption> options) {
        boolean mainUUI = Looper.getMainLooper() == Looper.myLooper();
        if (mainUUI) {
            exePlayRun(new WeakStreamRun(this, stream, procotol, displayName, options));
        } else {
            exePlayStreamVideo(stream,procotol, displayName, options);
        }
    }

    void exePlayRun(Runnable playRun) {
        AppThreadPool.getInstance().execute(playRun);
    }

    /**
     * Must run off the main thread: it releases and stops synchronously before resetting state.
     * mUri is cleared here so that the stream source is opened.
     */
    @SuppressLint("WrongThread")
    private void exePlayStreamVideo(String stream,int procotol, String displayName, ArrayList<PlayOption> options) {
        // Stopping comes first and takes mOpenLock, so it cannot overlap an open already under way
        // in playVideoInternal.
        psPlayerReleaseAndStopSync();
        mIsHWCodec = false;
        mFromStart = false;
        mStartPos = 0;
        mIsEnd = false;
        this.options = options;
        mUri = null;
        this.stream = stream;
        this.procotol = procotol;
        mDisplayName = displayName;
        // Chained assignment: both position and duration start from 0, so a first onPlaying report
        // of 0 is treated as a duplicate.
        mCurrentPosition = mDuration = 0;
        if (mOpened != null) {
            // Marked not opened until playVideoInternal sets it again under the lock.
            mOpened.set(false);
        }
        // setControllerFileName is posted to the main looper because this method runs on a worker
        // thread.
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                setControllerFileName();
            }
        });
        playVideoInternal();
    }

    /**
     * Same reset sequence as the stream variant, for a URI. stream is left as it was, but the
     * non-null mUri wins in playVideoInternal.
     */
    @SuppressLint("WrongThread")
    private void exePlayVideo(Uri uri, String displayName, HashMap<String, String> heads,
                              ArrayList<PlayOption> options, int liveTypeId) {
        psPlayerReleaseAndStopSync();
        mIsHWCodec = false;
        mFromStart = false;
        mStartPos = 0;
        mIsEnd = false;
        mUri = uri;
        this.heads = heads;
        this.options = options;
        this.liveTypeId = liveTypeId;
        mDisplayName = displayName;
        mCurrentPosition = mDuration = 0;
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
     * Offset handed to psInit for every open.
     */
    protected abstract long getStartPosition();

    /**
     * Stores the user-pause flag together with the last flag.
     */
    public void setUserPause(boolean isUserPause, boolean last) {
        setUserPauseInternal(isUserPause);
        this.last = last;

    }

    protected abstract void seekComplete();

    protected abstract void onPlaying(long currentPos, long duration);

    protected void onSeekComplete() {
        Loger.d("----->", "XESVideoView2 onSeekComplete");
    }

    public void setIsPlayerEnable(boolean isPlayerEnable) {
        mIsPlayerEnable = isPlayerEnable;
    }

    /**
     * Hooks called by the orientation listener after a portrait or landscape request that the lock
     * did not suppress.
     */
    protected void onPort() {
    }

    protected void onLand() {
    }

    protected abstract void bufferStart();

    protected abstract void bufferComplete();

    protected abstract void openStart();

    protected abstract void openSuccess();

    protected abstract void openFailed(MediaErrorInfo mediaErrorInfo, int what, int extra);

    protected abstract void videoSizeChange(int width, int height);

    /**
     * Marks the end; startPlayer then returns early until a new video or setmIsEnd(false).
     */
    protected void playComplete() {
        Loger.d("----->", "XESVideoView2 playComplete mDuration=" + mDuration + ",mCurrentPosition=" + mCurrentPosition);
        mIsEnd = true;
    }

    public abstract void showLockTips(boolean show);

    /**
     * Updates the cached position and duration without the filtering the proxy applies.
     */
    protected void playingPosition(long currentPosition, long duration) {
        mCurrentPosition = currentPosition;
        mDuration = duration;
    }

    /**
     * 播放失败结果
     */
    protected void resultFailed(int what, int extra) {
        Loger.d("----->", "XESVideoView2  resultFailed arg1=" + what + ",arg2=" + extra);
        if (playerListener != null) {
            playerListener.resultFailed(what, extra);
        }
    }

    /**
     * Meant for a worker thread, because it blocks on mOpenLock and on a synchronous stop. It does
     * nothing before the player exists.
     */
    @WorkerThread
    @SuppressLint("WrongThread")
    private void psPlayerReleaseAndStopSync() {
        if (vPlayer != null) {
            synchronized (mOpenLock) {
                psPlayerReleaseAndStopLock();
            }
        }
    }

    private void psPlayerReleaseAndStopLock() {
        // The player is released before the synchronous stop.
        vPlayer.release();
        vPlayer.psStopSync();
    }

    /**
     * The interface release delegates to the asynchronous version, so callers on the main thread
     * do not block.
     */
    @Override
    public void release() {
        releaseAsyn();
    }

    public void releaseAsyn() {
        AppThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                psPlayerReleaseAndStopSync();
            }
        });
    }

    protected abstract void setControllerFileName();

    protected void resetMediaController() {
        setControllerFileName();
    }

    /**
     * Needs both a created player and one the service reports as initialized; most controls check
     * this before touching vPlayer.
     */
    public boolean isInitialized() {
        return vPlayer != null && vPlayer.isInitialized();
    }

    /**
     * True when the activity's class is the forced-show activity according to ActivityUtils.
     */
    private boolean isRootActivity() {
        return ActivityUtils
                .isForceShowActivity(activity.getApplicationContext(),
                        activity.getClass().getName());
    }

    /**
     * Read at every callback, so setVPlayerListener can replace the wrapped listener at any time.
     */
    protected VPlayerCallBack.VPlayerListener getWrapListener() {
        return vPlayerListener;
    }

    public void setVPlayerListener(VPlayerCallBack.VPlayerListener vPlayerListener) {
        this.vPlayerListener = vPlayerListener;
    }

    public void startPlayer() {
        startPlayer(false);
    }

    /**
     * Returns silently after playback has ended. If initialized, it clears the user pause and
     * starts only if not already playing. If not initialized and fromError is true, it reopens
     * mUri. A non-forced playing event is sent in both branches.
     */
    public void startPlayer(boolean fromError) {
        if (mIsEnd) {
            return;
        }
        if (isInitialized()) {
            logger.d("startPlayer2_isInitialized");
            setUserPauseInternal(false);
            if (!vPlayer.isPlaying()) {
                logger.d("startPlayer2_start");
                vPlayer.start();
            }
        } else {
            if (fromError) {
                playOldVideo();
            }
            logger.d("startPlayer2_isInitialized:playError=" + fromError);
        }
        sendPlayingChangeEvent(true);
    }

    /**
     * Seeks to the player's own current position; vPlayer must exist.
     */
    public void seekToPlayer() {
        long seekPos = getCurrentPosition();
        vPlayer.seekTo(seekPos);
    }

    /**
     * Stops only an initialized player, but the not-playing event is sent in every case.
     */
    public void stopPlayer() {
        Loger.d("----->", "XESVideoView2 stopPlayer");
        if (isInitialized()) {
            vPlayer.stop();
        }
        sendPlayingChangeEvent(false);
    }

    /**
     * A system-driven pause: isUserPause stays false, so unlock can resume playback. The
     * non-forced event goes out only when the player was initialized.
     */
    public void pausePlayer() {
        if (isInitialized()) {
            logger.d("pausePlayer_pause1");
            vPlayer.pause();
            sendPlayingChangeEvent(false, false);
        } else {
            logger.d("pausePlayer_pause2");
        }
    }

    /**
     * Controller start: clears the user pause and sends a forced playing event even when the
     * player is not initialized, then notifies startPauseListener.
     */
    @Override
    public void start() {
        logger.d("xesVideoView2 start2");
        if (isInitialized()) {
            setUserPauseInternal(false);
            vPlayer.start();
        }
        sendPlayingChangeEvent(true, true);
        if (startPauseListener != null) {
            startPauseListener.start();
        }
    }

    /**
     * Controller pause: sets isUserPause so UserPresentReceiver will not resume after unlock.
     * onOpenSuccess also calls it when the player is disabled.
     */
    @Override
    public void pause() {
        if (isInitialized()) {
            logger.d("pause_isInitialized1");
            vPlayer.pause();
            setUserPauseInternal(true);
            sendPlayingChangeEvent(false, true);
        } else {
            logger.d("pause_isInitialized2");
        }
        if (startPauseListener != null) {
            startPauseListener.pause();
        }
    }

    protected void setUserPauseInternal(boolean isUserPause) {
        this.isUserPause = isUserPause;
    }

    private void sendPlayingChangeEvent(boolean isPlay) {
        sendPlayingChangeEvent(isPlay, false);
    }

    /**
     * Posts one of two message codes chosen by isPlay, with 1 or 0 as the force flag.
     */
    private void sendPlayingChangeEvent(boolean isPlay, boolean forceSend) {
        EventMessage.post(activity, isPlay ? 4871 : 4872, forceSend ? 1 : 0);
    }

    /**
     * The stored values are returned by the getters whether or not the player was initialized to
     * receive them.
     */
    public void setVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
        if (isInitialized()) {
            vPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    public float getLeftVolume() {
        return leftVolume;
    }

    public float getRightVolume() {
        return rightVolume;
    }

    /**
     * The interface stop goes to the subclass's onBackPressed; stop2 stops the player directly.
     */
    @Override
    public void stop() {
        onBackPressed();
    }

    public void stop2() {
        if (isInitialized()) {
            vPlayer.stop();
        }
    }

    /**
     * The counter and the seek apply only to an initialized player, but playerListener is told of
     * the seek either way.
     */
    @Override
    public void seekTo(long msec) {
        if (isInitialized()) {
            seekTime++;
            logger.d("seekTo 成功 " + msec);
            vPlayer.seekTo(msec);
        } else {
            logger.d("seekTo 失败 " + msec);
        }
        if (playerListener != null) {
            playerListener.onSeekTo(msec);
        }
    }

    @Override
    public void setSpeed(float speed) {
        mySpeed = speed;
        if (isInitialized()) {
            vPlayer.setSpeed(speed);
        }
    }

    /**
     * Returns 1 when not initialized, not the stored mySpeed.
     */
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

    @Override
    public long getDuration() {
        if (isInitialized()) {
            return vPlayer.getDuration();
        }
        return 0;
    }

    /**
     * Manual toggle: flips mIsLand and clears the confirmation flag for the new side. From
     * portrait, mClickLand becomes false, so portrait readings are ignored until a landscape
     * reading sets it true and clears mClick.
     */
    @Override
    public void changeLOrP() {
        mClick = true;
        if (!mIsLand) {
            mIsLand = true;
            mClickLand = false;
        } else {
            mIsLand = false;
            mClickPort = false;
        }
        if (playerListener != null) {
            playerListener.changeLOrP();
        }
    }

    /**
     * Checks only that the player exists, not that it is initialized.
     */
    @Override
    public long getCurrentPosition() {
        if (vPlayer != null) {
            return vPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Converts the fractional progress to a truncated percentage, for example 0.456 to 45.
     */
    @Override
    public int getBufferPercentage() {
        if (isInitialized()) {
            return (int) (vPlayer.getBufferProgress() * 100);
        } else {
            return 0;
        }
    }

    @Override
    public void removeLoadingView() {
        if (playerListener != null) {
            playerListener.removeLoadingView();
        }
    }

    @Override
    public void toggleVideoMode(int videoMode) {
    }

    @Override
    public float scale(float scale) {
        return 1f;
    }

    @Override
    public void setVideoStatus(int code, int status, String values) {
    }

    /**
     * On pads it refreshes mIsLand from the activity's full-screen state before returning it.
     */
    @Override
    public boolean isLandSpace() {
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(activity)) {
            mIsLand = ((PadAdaptionPage) activity).isPadFullScreen();
        }
        return mIsLand;
    }

    public void setIsLand(boolean isLand) {
        mIsLand = isLand;
    }

    /**
     * In landscape it returns VideoView2's video height; in portrait it returns the default height
     * from onCreate. The status bar height is measured once, as the top of the visible frame, and
     * cached.
     */
    @Override
    public int getVideoHeight() {
        if (mIsLand) {
            return videoView.mVideoHeight;
        } else {
            if (mStatusBarHeight == 0) {
                Rect frame = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                mStatusBarHeight = frame.top;
            }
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
    public int onVideoStatusChange(int what, int arg2) {
        return 0;
    }

    public void setIsCanPlay(boolean isCanPlay) {
        mIsCanPlay = isCanPlay;
    }

    /**
     * Reopens mUri when the player exists but is not initialized and more than 3000 ms have passed
     * since the last playNewVideo. For example, a surface created 5000 ms after the request
     * replays; one created after 1000 ms does not. Outside the detail page the holder is attached
     * either way.
     */
    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        long time = System.currentTimeMillis() - playTime;
        logger.d("onSurfaceCreated:time=" + time);
        mSurfaceCreated = true;
        if (mIsCanPlay) {
            if (mServiceConnected) {
                mOpened.set(false);
                if (!isInitialized()) {
                    if (time > 3000 && mUri != null) {
                        playOldVideo();
                    }
                }
            }
        }
        if (pageType != PAGE_VIDEO_DETAIL && vPlayer != null) {
            vPlayer.setDisplay(holder);
        }
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        logger.d("onSurfaceChanged width=" + width + ",height=" + height);
    }

    /**
     * Persistent flag: while true, destroying the surface does not pause playback.
     */
    private boolean destroyNotStop = false;

    public void setDestroyNotStop(boolean destroyNotStop) {
        this.destroyNotStop = destroyNotStop;
    }

    /**
     * One-shot version of destroyNotStop, cleared at the end of every onSurfaceDestroyed.
     */
    private boolean destroyNotStopOnce = false;

    public void setDestroyNotStopOnce(boolean destroyNotStopOnce) {
        this.destroyNotStopOnce = destroyNotStopOnce;
    }

    /**
     * Pauses a playing, initialized player unless either flag is set, then releases the surface
     * outside the detail page.
     */
    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        mSurfaceCreated = false;
        Loger.d("----->", "onSurfaceDestroyed");
        if (!destroyNotStopOnce) {
            if (!destroyNotStop) {
                if (vPlayer != null && vPlayer.isInitialized() && vPlayer.isPlaying()) {
                    vPlayer.pause();
                    vPlayer.setState(1);
                }
            }
        }
        if (pageType != PAGE_VIDEO_DETAIL && vPlayer != null) {
            if (vPlayer.isInitialized()) {
                vPlayer.releaseSurface();
            }
        }
        destroyNotStopOnce = false;
    }

    @Override
    public void startPlayVideo() {
    }

    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    public void setStartPauseListener(StartPauseListener startPauseListener) {
        this.startPauseListener = startPauseListener;
    }

    public boolean ismIsEnd() {
        return mIsEnd;
    }

    public Uri getmUri() {
        return mUri;
    }

    public void setmIsEnd(boolean mIsEnd) {
        this.mIsEnd = mIsEnd;
    }

    public abstract void onBackPressed();

    /**
     * Delegates capture to a new PlayerVideoView helper with the player, the view and this
     * control.
     */
    public void getBitmap(PlayerVideoView.OnGetBitmap onGetBitmap) {
        new PlayerVideoView().getBitmap(vPlayer, videoView, this, onGetBitmap);
    }

    public long getVideoCachedDuration() {
        if (vPlayer != null) {
            return vPlayer.getVideoCachedDuration();
        }
        return 0;
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
    }

    /**
     * Most callbacks run the matching subclass hook first and then the wrapped listener;
     * getPSServerList goes only to dispatchSuccess, and onCloseComplete and onPlayError only to
     * the wrapped listener.
     */
    protected VPlayerCallBack.VPlayerListener vPlayerServiceListenerProxy = new VPlayerCallBack.SimpleVPlayerListener() {
        @Override
        public void getPSServerList(int server, int supportHh, boolean isCache) {
            dispatchSuccess(server, supportHh, isCache);
        }

        @Override
        public void onOpenStart() {
            mErrPosition = 0;
            openStart();
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (wrapListener != null) {
                wrapListener.onOpenStart();
            }
        }

        @Override
        public void onOpenSuccess() {
            openSuccess();
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (wrapListener != null) {
                wrapListener.onOpenSuccess();
            }
            logger.d("onOpenSuccess:Enable=" + mIsPlayerEnable);
            // A disabled player is paused as soon as it opens, which also marks a user pause;
            // otherwise a message is posted.
            if (!mIsPlayerEnable) {
                pause();
            } else {
                EventMessage.post(activity, 4877);
            }
        }

        @Override
        public void onOpenFailed(int what, int extra) {
            // Keeps the last good position for the subclass's failure handling before the error
            // details are fetched.
            mErrPosition = mCurrentPosition;
            MediaErrorInfo mediaErrorInfo = vPlayer.getMediaErrorInfo();
            openFailed(mediaErrorInfo, what, extra);
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (wrapListener != null) {
                wrapListener.onOpenFailed(what, extra);
            }
        }

        @Override
        public void onBufferStart() {
            bufferStart();
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (wrapListener != null) {
                wrapListener.onBufferStart();
            }
        }

        @Override
        public void onBufferComplete() {
            bufferComplete();
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (wrapListener != null) {
                wrapListener.onBufferComplete();
            }
        }

        @Override
        public void onSeekComplete() {
            seekComplete();
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (wrapListener != null) {
                wrapListener.onSeekComplete();
            }
        }

        @Override
        public void onPlaybackComplete() {
            playComplete();
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (wrapListener != null) {
                wrapListener.onPlaybackComplete();
            }
        }

        @Override
        public void onCloseStart() {
            // Posted to vPlayerHandler so playerListener.onCloseStart runs on the handler's
            // looper, not on the callback's thread.
            vPlayerHandler.sendEmptyMessage(CLOSE_START);
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (wrapListener != null) {
                wrapListener.onCloseStart();
            }
        }

        @Override
        public void onCloseComplete() {
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (wrapListener != null) {
                wrapListener.onCloseComplete();
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            videoSizeChange(width, height);
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (wrapListener != null) {
                wrapListener.onVideoSizeChanged(width, height);
            }
        }

        @Override
        public void onPlaying(long currentPos, long duration) {
            // The subclass hook always gets the raw values; the checks below filter only the
            // cached fields and the wrapped listener.
            BasePlayVideoView.this.onPlaying(currentPos, duration);
            if (AppConfig.DEBUG) {
                logger.i("currentPos=" + currentPos + " duration=" + duration);
            }
            if (currentPos == mCurrentPosition) {
                logger.d("currentPosition=" + currentPos + "重复return");
                return;
            }
            // Compares whole seconds. With a duration of 125000 ms, 125900 passes as 125 against
            // 125, while 126100 is dropped as 126.
            if ((int) (currentPos / 1000) > (int) (duration / 1000)) {
                logger.w("currentPosition>duration异常！！！！！！！！！！！" + currentPos + "," + duration);
                return;
            }
            mCurrentPosition = currentPos;
            mDuration = duration;
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (wrapListener != null) {
                wrapListener.onPlaying(currentPos, duration);
            }
        }

        @Override
        public void onPlayError() {
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (wrapListener != null) {
                wrapListener.onPlayError();
            }
        }
    };

    /**
     * Holds the view weakly, so a queued job does not keep it alive; if the view has been
     * collected, the job does nothing.
     */
    private static class WeakUriRun implements Runnable {
        private WeakReference<BasePlayVideoView> contextWeakReference;
        Uri uri;
        String displayName;
        int liveTypeId = 1000;
        HashMap<String, String> heads;
        ArrayList<PlayOption> options;

        /**
         * This constructor leaves liveTypeId at 1000 and options null.
         */
        public WeakUriRun(BasePlayVideoView basePlayVideoView, Uri uri, String displayName, HashMap<String, String> heads) {
            contextWeakReference = new WeakReference<>(basePlayVideoView);
            this.uri = uri;
            this.displayName = displayName;
            this.heads = heads;
        }


        public WeakUriRun(BasePlayVideoView basePlayVideoView, Uri uri, String displayName, HashMap<String, String> heads, int liveTypeId) {
            contextWeakReference = new WeakReference<>(basePlayVideoView);
            this.uri = uri;
            this.displayName = displayName;
            this.heads = heads;
            this.liveTypeId = liveTypeId;
        }

        public WeakUriRun(BasePlayVideoView basePlayVideoView, Uri uri, String displayName, HashMap<String, String> heads, ArrayList<PlayOption> options, int liveTypeId) {
            contextWeakReference = new WeakReference<>(basePlayVideoView);
            this.uri = uri;
            this.displayName = displayName;
            this.heads = heads;
            this.options = options;
            this.liveTypeId = liveTypeId;
        }

        @Override
        public void run() {
            logger.d("WeakUriRun:playOldVideo:uri1=" + uri);
            BasePlayVideoView basePlayVideoView = contextWeakReference.get();
            if (basePlayVideoView != null) {
                logger.d("WeakUriRun:playOldVideo:uri2=" + basePlayVideoView.mUri);
                basePlayVideoView.exePlayVideo(uri, displayName, heads, options, liveTypeId);
            }
        }
    }

    /**
     * Stream counterpart of WeakUriRun, run on AppThreadPool through exePlayRun.
     */
    private static class WeakStreamRun implements Runnable {
        private WeakReference<BasePlayVideoView> contextWeakReference;
        String stream;
        int procotol;
        String displayName;
        ArrayList<PlayOption> options;

        public WeakStreamRun(BasePlayVideoView basePlayVideoView, String stream,int procotol, String displayName, ArrayList<PlayOption> options) {
            contextWeakReference = new WeakReference<>(basePlayVideoView);
            this.stream = stream;
            this.procotol = procotol;

            this.options = options;
            this.displayName = displayName;
        }

        @Override
        public void run() {
            BasePlayVideoView basePlayVideoView = contextWeakReference.get();
            if (basePlayVideoView != null) {
                basePlayVideoView.exePlayStreamVideo(stream,procotol, displayName, options);
            }
        }
    }
}
