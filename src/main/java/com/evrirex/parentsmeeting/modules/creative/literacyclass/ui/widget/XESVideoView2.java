/*
 * Hosts a video surface and a PlayerService inside a RelativeLayout, opens a video once both are
 * ready, and turns player callbacks into UI and playback actions. After construction, onCreate
 * builds the surface, starts the orientation sensor, registers screen, unlock and headset
 * receivers, and creates the player. OPEN_FILE is sent by createPlayer when the surface already
 * exists, by onSurfaceCreated otherwise, and by playNewVideo; mOpened under mOpenLock makes a
 * source open only once until one of the latter two resets it. Callbacks from
 * vPlayerServiceListener post codes to vPlayerHandler and are forwarded to an optional wrap
 * listener. Play-state changes go out over EventBus as Message objects, and host-level actions go
 * to the PlayerListener.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.ui.widget;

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
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.logerhelper.XesMobAgent;
import com.evrirex.common.pad.PadAdaptionPage;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.framework.utils.ActivityUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.module.videoplayer.business.VideoBll;
import com.evrirex.parentsmeeting.module.videoplayer.config.MediaPlayer;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerListener;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;
import com.evrirex.parentsmeeting.module.play.ui.widget.VideoView2;
import com.evrirex.parentsmeeting.module.videoplayer.ps.PSIJK;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the BackMediaPlayerControl that the attached controller drives, and as the
 * SurfaceCallback of the VideoView2 it creates. The Context passed in must be an Activity, because
 * each constructor casts it.
 */
public class XESVideoView2 extends RelativeLayout implements BackMediaPlayerControl, VideoView2.SurfaceCallback {
    private String TAG = "XESVideoView2";
    protected Uri mUri;
    private String mDisplayName;
    /**
     * When true, getStartPosition returns 0 instead of the saved position. playNewVideo resets it
     * to false.
     */
    private boolean mFromStart = false;
    /**
     * Passed to psInit and to VideoView2.initialize. The HW_FAILED path reinitialises the surface
     * with false regardless of this value.
     */
    private boolean mIsHWCodec = false;
    private ScreenReceiver mScreenReceiver;
    private UserPresentReceiver mUserPresentReceiver;
    private HeadsetPlugReceiver mHeadsetPlugReceiver;
    /**
     * Set by createPlayer and cleared by onDestroy. Together with mSurfaceCreated it decides which
     * of createPlayer and onSurfaceCreated sends OPEN_FILE.
     */
    private boolean mServiceConnected = false;
    private boolean mSurfaceCreated = false;
    protected boolean mIsLand = false;
    /**
     * Set by playComplete. While true, startPlayer returns at once. playNewVideo or
     * setmIsEnd(false) clears it.
     */
    protected boolean mIsEnd = false;
    /**
     * Filled lazily by getVideoHeight, from the top of the visible window frame, the first time it
     * is asked for in portrait.
     */
    private int mStatusBarHeight = 0;
    private int mPortVideoHeight = 0;
    protected CtMediaController mMediaController;
    /**
     * Layout mode handed unchanged to VideoView2.setVideoLayout on every relayout.
     */
    private int mVideoMode = 2;
    /**
     * In landscape, onBackPressed calls changeLOrP when this is true, and hands the back press to
     * the listener when it is false.
     */
    private boolean mIsAutoOrientation = true;
    /**
     * When false, OPEN_SUCCESS neither starts the player nor seeks. It still applies prefs, layout
     * and speed and attaches the controller.
     */
    protected boolean mIsPlayerEnable = true;
    /**
     * Set only by pause(). Cleared by start, startPlayer and startPlayNextPlanVideo. While true,
     * unlocking does not resume playback, and OPEN_SUCCESS seeks instead of starting.
     */
    private boolean isUserPause = false;
    /**
     * Last accepted playback position. onPlaying compares against it to drop repeated ticks, and
     * playNewVideo resets it to 0.
     */
    protected long mCurrentPosition;
    protected long mDuration;

    public boolean isUserPause() {
        return isUserPause;
    }

    public CtMediaController getmMediaController() {
        return mMediaController;
    }

    //播放器类型
    protected String mVideoType = "video_recorded";
    /**
     * One receiver handles both screen on and off, because the static block adds ACTION_SCREEN_OFF
     * to this filter.
     */
    private final static IntentFilter SCREEN_FILTER = new IntentFilter(Intent.ACTION_SCREEN_ON);
    private final static IntentFilter USER_PRESENT_FILTER = new IntentFilter(Intent.ACTION_USER_PRESENT);
    private final static IntentFilter HEADSET_FILTER = new IntentFilter(Intent.ACTION_HEADSET_PLUG);

    static {
        SCREEN_FILTER.addAction(Intent.ACTION_SCREEN_OFF);
    }

    /**
     * Toggled by each manageReceivers call, so the same method both registers and unregisters.
     */
    private boolean mReceiverRegistered = false;
    protected VideoView2 videoView;
    protected View videoBackgroundRefresh;
    protected RelativeLayout rlContent;
    /**
     * Records whether playback was running when the headset was unplugged. A later plug-in resumes
     * only if it was.
     */
    private boolean mHeadsetPlaying = false;

    /**
     * 媒体播放
     */
    protected PlayerService vPlayer;
    /**
     * Message codes for vPlayerHandler. OPEN_FILE and LOAD_PREFS are sent from this class; most of
     * the others come from vPlayerServiceListener callbacks.
     */
    private static final int OPEN_FILE = 0;
    private static final int OPEN_START = 1;
    private static final int OPEN_SUCCESS = 2;
    private static final int OPEN_FAILED = 3;
    private static final int HW_FAILED = 4;
    private static final int LOAD_PREFS = 5;
    private static final int BUFFER_START = 11;
    private static final int BUFFER_PROGRESS = 12;
    private static final int BUFFER_COMPLETE = 13;
    private static final int ON_PLAYING_POSITION = 14;
    private static final int STOP_PLAYER = 15;
    private static final int SEEK_COMPLETE = 16;
    private static final int CLOSE_START = 21;
    private static final int CLOSE_COMPLETE = 22;
    /**
     * Set to true when the CLOSE_COMPLETE message is handled.
     */
    private boolean mCloseComplete = false;
    /**
     * True once OPEN_FILE has started opening the current source. Further OPEN_FILE messages do
     * nothing until playNewVideo or onSurfaceCreated sets it back to false.
     */
    private AtomicBoolean mOpened = new AtomicBoolean(false);
    /**
     * Held by OPEN_FILE while opening and by playNewVideo while releasing, so a release and an
     * open never run at the same time.
     */
    private Object mOpenLock = new Object();
    /**
     * 当前倍速
     */
    private float mySpeed = 1;

    private OrientationEventListener mOrientationEventListener;
    private boolean isCanChangeOrientation = true;//标记此时是否可以通过方向传感器  → 改变屏幕方向
    /**
     * Read fresh from Settings.System.ACCELEROMETER_ROTATION on each sensor event. If the setting
     * is missing, the previous value stays.
     */
    private boolean isSystemLockOrientation;//标记当前系统是否被锁定翻转 方向传感器

    private List<VideoQuestionEntity> videoQuestionEntities;

    /**
     * The list is only read in attachMediaController, so it must be set before OPEN_SUCCESS for
     * the question markers to reach the controller.
     */
    public void setQuestionList(List<VideoQuestionEntity> videoQuestionEntities) {
        this.videoQuestionEntities = videoQuestionEntities;
    }

    /**
     * Works as a toggle: the first call registers all three receivers on the activity, and the
     * next call unregisters them. onSelect and onDestroy each call it once, which keeps the two
     * calls paired. An IllegalArgumentException from a receiver that is not registered is
     * swallowed, and the flag is cleared anyway.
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
                if (null != mScreenReceiver) {
                    activity.unregisterReceiver(mScreenReceiver);
                }
                if (null != mUserPresentReceiver) {
                    activity.unregisterReceiver(mUserPresentReceiver);
                }
                if (null != mHeadsetPlugReceiver) {
                    activity.unregisterReceiver(mHeadsetPlugReceiver);
                }
            } catch (IllegalArgumentException e) {
            }
            mReceiverRegistered = false;
        }
    }

    /**
     * Pauses through pausePlayer when the screen turns off. That path leaves isUserPause
     * untouched, so UserPresentReceiver can resume playback after unlock.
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
     * Second half of the screen-off pause: ACTION_USER_PRESENT arrives after the user unlocks the
     * device.
     */
    private class UserPresentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On unlock, playback resumes only when isRootActivity is true and the user has not
            // paused it.
            if (isRootActivity() && !isUserPause) {
                Loger.d("----->", "UserPresentReceiver startPlayer()");
                startPlayer();
            }
        }
    }

    /**
     * Uses the "state" extra of ACTION_HEADSET_PLUG, where 0 means unplugged and 1 means plugged.
     * This broadcast is sticky, so registering delivers the current state at once. With a headset
     * already plugged in, mHeadsetPlaying is still false, so nothing starts.
     */
    public class HeadsetPlugReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent && intent.hasExtra("state")) {
                int state = intent.getIntExtra("state", -1);
                switch (state) {
                    case 0:
                        mHeadsetPlaying = isPlaying();
                        pausePlayer();
                        break;
                    case 1:
                        if (mHeadsetPlaying) {
                            Loger.d("----->", "HeadsetPlugReceiver startPlayer()");
                            startPlayer();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this view. Listener
     * callbacks post here, so view and player work runs on that thread in message order.
     */
    private Handler vPlayerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The check and the set happen under mOpenLock. If createPlayer and
                // onSurfaceCreated both send OPEN_FILE, only the first one opens. The display
                // holder is attached before psInit so frames have a surface to render to.
                case OPEN_FILE:
                    synchronized (mOpenLock) {
                        if (!mOpened.get()) {
                            if (vPlayer != null) {
                                mOpened.set(true);
                                vPlayer.setVPlayerListener(vPlayerServiceListener);
                                if (null != videoView) {
                                    vPlayer.setDisplay(videoView.getHolder());
                                }
                                // A set mUri wins: it plays through playFile at offset 0 and then
                                // starts explicitly. Otherwise the mUrl branch uses playPSVideo.
                                // Both branches start from getStartPosition, which is keyed by
                                // mUrl.
                                if (mUri != null) {
                                    vPlayer.psInit("ps", getStartPosition(), vPlayerServiceListener, mIsHWCodec);
                                    // User info is only pushed when the underlying player is a
                                    // PSIJK instance.
                                    if (vPlayer.getPlayer() instanceof PSIJK) {
                                        vPlayer.getPlayer().setUserInfo(AppBll.getInstance().getAppInfoEntity().getChildName(), UserBll.getInstance().getMyUserInfoEntity().getStuId());
                                    }
                                    try {
                                        vPlayer.playFile(mUri.toString(), 0);
                                        vPlayer.start();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (mUrl != null) {
                                    vPlayer.psInit("ps", getStartPosition(), vPlayerServiceListener, mIsHWCodec);
                                    if (vPlayer.getPlayer() instanceof PSIJK) {
                                        vPlayer.getPlayer().setUserInfo(AppBll.getInstance().getAppInfoEntity().getChildName(), UserBll.getInstance().getMyUserInfoEntity().getStuId());
                                    }
                                    try {
                                        vPlayer.playPSVideo(mUrl, 6);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Releases any current controller. OPEN_SUCCESS will build and attach a fresh one.
                case OPEN_START:
                    Loger.d("----->", "OPEN_START");
                    XesMobAgent.userMarkVideoInit();
                    onPlayOpenStart();
                    hideMediaController();
                    break;
                // The order matters: prefs and layout need the opened stream's size. Start or seek
                // depends on isUserPause. Speed is re-applied next. The controller is attached
                // after that, because it reads the player's duration for question markers. The
                // listener hears of success last.
                case OPEN_SUCCESS:
                    XesMobAgent.userMarkVideoPlay();
                    loadVPlayerPrefs();
                    setVideoLayout();
                    if (mIsPlayerEnable) {
                        if (!isUserPause) {
                            Loger.d("----->", "OPEN_SUCCESS startPlayer()");
                            startPlayer();
                        } else {
                            Loger.d("----->", "OPEN_SUCCESS  seekToPlayer()");
                            // Keeps a user pause across a reopen: it seeks to the current position
                            // instead of starting.
                            seekToPlayer();
                        }

                    } else {
                        Loger.d("----->", "OPEN_SUCCESS 空");
                    }
                    if (mySpeed != 1) {
                        vPlayer.setSpeed(mySpeed);
                    }
                    attachMediaController();
                    onPlayOpenSuccess();
                    break;
                case OPEN_FAILED:
                    // The error type and code come from the arg1 and arg2 that onOpenFailed packed
                    // into the message.
                    int errorType = msg.arg1;
                    int errorCode = msg.arg2;
                    resultFailed(errorType, errorCode);
                    break;
                case HW_FAILED:
                    // Hiding and re-showing the surface, then reinitialising it with the hardware
                    // codec off, rebuilds it for software rendering. onHWRenderFailed sends this
                    // code twice, 200 ms apart.
                    if (videoView != null) {
                        videoView.setVisibility(View.GONE);
                        videoView.setVisibility(View.VISIBLE);
                        videoView.initialize(activity, XESVideoView2.this, false);
                    }
                    break;
                case LOAD_PREFS:
                    loadVPlayerPrefs();
                    break;
                case BUFFER_START:
                    Loger.d("----->", "XESVideoView2 BUFFER_START");
                    break;
                case BUFFER_PROGRESS:
                    Loger.d("----->", "XESVideoView2 BUFFER_PROGRESS isBuffering()=" + vPlayer.isBuffering() + " getBufferProgress()=" + vPlayer.getBufferProgress());
                    // Pauses while the player reports buffering and starts otherwise. Note that
                    // the start goes through startPlayer, which also clears isUserPause.
                    if (vPlayer.isBuffering()) {
                        Loger.d("----->", "XESVideoView2 BUFFER_PROGRESS pausePlayer()");
                        pausePlayer();
                    } else {
                        Loger.d("----->", "XESVideoView2 BUFFER_PROGRESS startPlayer()");
                        startPlayer();
                    }
                    break;
                case BUFFER_COMPLETE:
                    Loger.d("----->", "XESVideoView2 BUFFER_COMPLETE");
                    break;
                case STOP_PLAYER:
                    Loger.d("----->", "XESVideoView2 STOP_PLAYER");
                    pausePlayer();
                    break;
                case SEEK_COMPLETE:
                    onSeekComplete();
                    break;
                case ON_PLAYING_POSITION:
                    // Expects a two-element long array of position and total. Any other shape is
                    // ignored.
                    long[] positions = (long[]) msg.obj;
                    if (positions != null && positions.length == 2) {
                        playingPosition(positions[0], positions[1]);
                    }
                    break;
                case CLOSE_START:
                    if (playerListener != null) {
                        playerListener.onCloseStart();
                    }
                    break;
                case CLOSE_COMPLETE:
                    mCloseComplete = true;
                    break;
            }
        }

    };
    private long startPosition = 0;
    String video;

    /**
     * Resumes from the value stored under mUrl plus ".last", defaulting to 0. For example, a
     * source whose mUrl is "v1" reads the key "v1.last". Any exception from the store yields 0,
     * and mFromStart forces 0 without reading anything.
     */
    private long getStartPosition() {
        if (mFromStart) {
            return 0;
        }
        try {
            Loger.d("xes_video_view_2020:", ShareDataManager.getInstance().getLong(mUrl + ".last", 0, 1) + "");
            return ShareDataManager.getInstance().getLong(mUrl + ".last", 0, 1);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Shared by every method for receivers, settings, orientation requests and view creation.
     */
    private Activity activity;

    /**
     * Turns on the new-IJK flag before anything else runs, so onCreate picks "ps" and playNewVideo
     * releases through psStop.
     */
    public XESVideoView2(Context context) {
        super(context);
        MediaPlayer.setIsNewIJK(true);
        activity = (Activity) context;
    }

    public XESVideoView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        MediaPlayer.setIsNewIJK(true);
        activity = (Activity) context;
    }

    /**
     * Must be called once after construction. It decides the initial landscape state and then
     * builds everything through onSelect. On devices where pad rules apply, the activity must be a
     * PadAdaptionPage, and its full-screen state overrides the configuration orientation.
     */
    public final void onCreate() {
        mIsLand = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(activity)) {
            PadAdaptionPage padActivity = (PadAdaptionPage) activity;
            mIsLand = padActivity.isPadFullScreen();
        }
        mPortVideoHeight = VideoBll.getVideoDefaultHeight(activity);
        if (!MediaPlayer.getIsNewIJK()) {
            video = "ijk";
        } else {
            video = "ps";
        }
        onSelect();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (videoView != null) {
            videoView.setVisibility(visibility);
        }
    }

    /**
     * The surface view is created before the player. If the surface is not created yet when
     * createPlayer runs, onSurfaceCreated sends OPEN_FILE later. Receivers are registered before
     * the player exists, and the player-control methods they call check isInitialized.
     */
    private void onSelect() {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        loadView();
        initAutoOrientation();
        // 监听屏幕开关、解锁和耳机插拔事件
        manageReceivers();
        //创建播放器
        createPlayer();
    }

    /**
     * Holds the last orientation the sensor listener requested, one of the ActivityInfo
     * SCREEN_ORIENTATION values.
     */
    public int getCurRequestOrientation() {
        return curRequestOrientation;
    }

    public void setCurRequestOrientation(int curRequestOrientation) {
        this.curRequestOrientation = curRequestOrientation;
    }

    /**
     * 禁止屏幕转向
     */
    public void banCanChangeOrientation() {
        // After this call, the sensor listener returns early on every event until
        // resetCanChangeOrientation runs.
        isCanChangeOrientation = false;
    }

    /**
     * 重置屏幕方向为系统
     */
    public void resetCanChangeOrientation() {
        // Follows the system auto-rotate setting: a stored value of 0 disables sensor rotation. If
        // the setting cannot be found, rotation stays allowed.
        boolean isRotation = true; //设置自动旋转
        try {
            if (Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 0) {
                isRotation = false;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        isCanChangeOrientation = isRotation;
    }

    /**
     * @return true代表可以改变屏幕翻转
     * false代表不可以改变屏幕翻转
     */
    public boolean isCanChangeOrientation() {
        return isCanChangeOrientation;
    }

    /**
     * The listener is enabled only when the device can detect orientation, and onDestroy disables
     * it. It requests a new orientation only when the mapped value changes and the orientation
     * lock allows it.
     */
    private void initAutoOrientation() {
        mOrientationEventListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int rotation) {
                // Drops ORIENTATION_UNKNOWN (-1), which the sensor reports when the device lies
                // flat.
                if (!(((rotation >= 0) && (rotation <= 359)))) {
                    return;
                }
                if (isCanChangeOrientation == false) {
                    return;
                }
                try {
                    isSystemLockOrientation = Settings.System.getInt(activity.getContentResolver(),
                            Settings.System.ACCELEROMETER_ROTATION) == 0;
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                if (isSystemLockOrientation) {//系统锁定屏幕旋转了
                    return;
                }
                // Example: a reading of 90 maps to reverse landscape and 270 to landscape.
                // Readings of 10 or 345 map to portrait. A reading of 40 or 180 yields -1 and
                // changes nothing. A repeated reading in the same band also returns here, so the
                // activity is not re-requested.
                int temRequestOrientation = judgeCurRequestOrientation(rotation);
                if (temRequestOrientation != -1 && curRequestOrientation != temRequestOrientation) {
                    curRequestOrientation = temRequestOrientation;
                } else return;

                switch (curRequestOrientation) {
                    case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT: //这里监听不到倒立竖屏事件
                    case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                        // A portrait request is blocked only by a landscape lock, and a landscape
                        // request only by a portrait lock.
                        if (curOrientationLock != ORIENTATION_LOCK_LANDSCAPE) {
                            activity.setRequestedOrientation(curRequestOrientation);
                        }
                        break;
                    case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                    case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                        if (curOrientationLock != ORIENTATION_LOCK_PORTRAIT) { //没有锁死竖屏，才允许旋转
                            activity.setRequestedOrientation(curRequestOrientation);// 根据手机方向获得相应横屏
                        }
                }
            }
        };
        if (mOrientationEventListener.canDetectOrientation()) {
            mOrientationEventListener.enable();
        }
    }

    /**
     * Takes one of ORIENTATION_LOCK_NON, ORIENTATION_LOCK_PORTRAIT or ORIENTATION_LOCK_LANDSCAPE.
     */
    public void setCurOrientationLock(int curOrientationLock) {
        this.curOrientationLock = curOrientationLock;
    }

    /**
     * loadView must already have run, because videoView is used without a null check.
     */
    public void setZOrderOnTop(boolean onTop) {
        videoView.setZOrderOnTop(onTop);
    }

    /**
     * Builds a fresh PlayerService and marks it connected. It sends OPEN_FILE only when the
     * surface already exists, so no player call happens before a surface is available. setFileName
     * needs mMediaController to be non-null whenever mUri is set.
     */
    protected void createPlayer() {
        MediaPlayer.setIsNewIJK(true);
        vPlayer = new PlayerService(activity, true);
        vPlayer.onCreate();
        mServiceConnected = true;
        if (mSurfaceCreated) {
            Loger.d("*****>", "createPlayer mSurfaceCreated=true");
            vPlayerHandler.sendEmptyMessage(OPEN_FILE);
        } else {
            Loger.d("*****>", "createPlayer mSurfaceCreated=false");
        }
        setFileName();
        showLongMediaController();
    }

    /**
     * The second manageReceivers call unregisters the receivers first, so no broadcast can start
     * playback during teardown. The service is destroyed only if it was connected. The player is
     * released only when it is not playing. After that, the surface callback, the sensor, the
     * controller and the EventBus subscription are shut down.
     */
    public void onDestroy() {
        manageReceivers();
        if (isInitialized()) {
            vPlayer.releaseSurface();
        }
        if (mServiceConnected) {
            vPlayer.onDestroy();
            mServiceConnected = false;
        }
        if (isInitialized()) {
            if (!vPlayer.isPlaying()) {
                release();
            }
        }
        videoView.removeCallBack();
        mOrientationEventListener.disable();

        if (mMediaController != null) {
            mMediaController.release();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * <p>Title: onBackPressed</p>
     * <p>Description: 按返回键</p>
     */
    public final void onBackPressed() {
        // 如果是横屏检查自动旋转是否打开
        if (mIsLand) {
            // 退出全屏
            if (mIsAutoOrientation) {
                // While landscape with auto orientation on, back asks the listener to switch
                // orientation instead of leaving the screen.
                changeLOrP();
            } else {
                onUserBackPressed();
            }
        } else {
            onUserBackPressed();
        }
    }

    /**
     * @Title: onUserBackPressed
     * @Description: 用户按back键
     */
    protected void onUserBackPressed() {
        // playerListener must have been set through setPlayerListener, since it is called without
        // a null check.
        playerListener.onUserBackPressed();
    }

    /**
     * @Title: loadView
     * @Description: 加载视频播放布局
     */
    protected void loadView() {
        // Passing this as the callback is what delivers onSurfaceCreated, onSurfaceChanged and
        // onSurfaceDestroyed to this class.
        videoView = new VideoView2(activity);
        videoView.initialize(activity, this, mIsHWCodec);
        this.addView(videoView);
    }

    public void setVideoLayout() {
        // Sizes the surface from the opened stream's width, height and aspect ratio, so it needs a
        // non-null vPlayer.
        videoView.setVideoLayout(mVideoMode, 0, vPlayer.getVideoWidth(), vPlayer.getVideoHeight(), vPlayer.getVideoAspectRatio());
    }

    /**
     * @Title: hideMediaController
     * @Description: 释放播放控制器
     */
    private void hideMediaController() {
        // Only releases the controller and leaves it in the layout. attachMediaController removes
        // the old view later.
        if (mMediaController != null) {
            mMediaController.release();
        }
    }

    /**
     * @Title: loadVPlayerPrefs
     * @Description: 获取播放视频相关配置
     */
    private void loadVPlayerPrefs() {
        // 播放器相关参数设置
        if (!isInitialized()) {
            // Worked numbers: the buffer is 512 * 1024 = 524288 bytes, and the memory threshold is
            // 500 * 1024 * 1024 = 524288000 bytes. Free memory above that threshold selects
            // quality 0; otherwise quality -16 is used.
            return;
        }
        vPlayer.setBuffer(512 * 1024);
        if (AppUtils.getAvailMemory(activity) > 500 * 1024 * 1024) {
            vPlayer.setVideoQuality(0);
        } else {
            vPlayer.setVideoQuality(-16);
        }
        // 去隔行扫描
        vPlayer.setDeinterlace(false);
        // 默认最大音量播放
        vPlayer.setVolume(1, 1);

        // Lays out again here, and OPEN_SUCCESS calls setVideoLayout once more right after, so the
        // layout is applied twice on open.
        if (null != videoView) {
            if (isInitialized()) {
                setVideoLayout();
            }
        }
    }

    /**
     * Releases the current source under mOpenLock, choosing psStop or releaseContext by the
     * new-IJK flag. It then resets end, position and duration state, copies the URI into mUrl, and
     * clears mOpened so the queued OPEN_FILE really reopens. With a null mUri, mUrl keeps its
     * earlier value, and OPEN_FILE takes the mUrl branch.
     */
    public void playNewVideo(final Uri mUri, final String mDisplayName) {
        if (vPlayer != null) {
            synchronized (mOpenLock) {
                if (MediaPlayer.getIsNewIJK()) {
                    vPlayer.release();
                    vPlayer.psStop();
                } else {
                    vPlayer.release();
                    vPlayer.releaseContext();
                }
            }
        }
        this.mDisplayName = "";
        mIsHWCodec = false;
        mFromStart = false;
        mIsEnd = false;
        this.mDisplayName = mDisplayName;
        mCurrentPosition = 0;
        mDuration = 0;
        this.mUri = mUri;
        if (mUri != null) {
            mUrl = mUri.toString();
        }
        if (mOpened != null) {
            mOpened.set(false);
        }
        vPlayerHandler.sendEmptyMessage(OPEN_FILE);
    }

    public void setUserPause(boolean userPause) {
        isUserPause = userPause;
    }

    /**
     * 播放下一个
     */
    public void startPlayNextVideo() {
        // Only posts a Message with what set to 4873 on the default EventBus. It does not touch
        // the player.
        Loger.d("----->", "播放下一个");
        Message message = Message.obtain();
        message.what = 4873;
        EventBus.getDefault().post(message);
    }

    /**
     * 播放下一场次
     */
    public void startPlayNextPlanVideo() {
        // Posts what 4874 and clears isUserPause, so the next OPEN_SUCCESS starts playback instead
        // of seeking.
        Loger.d("----->", "播放下一场次");
        Message message = Message.obtain();
        message.what = 4874;
        EventBus.getDefault().post(message);
        isUserPause = false;
    }

    /**
     * Hook run on the handler thread when SEEK_COMPLETE arrives. Subclasses can override it.
     */
    protected void onSeekComplete() {
        Loger.d("----->", "XESVideoView2 onSeekComplete");
    }

    public void setIsPlayerEnable(boolean b) {
        mIsPlayerEnable = b;
    }

    /**
     * @Title: playComplete
     * @Description: 完成播放video
     */
    protected void playComplete() {
        // Called directly from the player callback, not through the handler. Setting mIsEnd makes
        // later startPlayer calls return until a new video is played.
        Loger.d("----->", "XESVideoView2 playComplete mDuration=" + mDuration + ",mCurrentPosition=" + mCurrentPosition);
        mIsEnd = true;
    }

    /**
     * Updates position state from ON_PLAYING_POSITION messages.
     */
    protected void playingPosition(long playPosition, long totalPosition) {
        mCurrentPosition = playPosition;
        mDuration = totalPosition;
    }

    /**
     * 是否自动旋转屏幕
     *
     * @param mIsAutoOrientation
     */
    protected void setAutoOrientation(boolean mIsAutoOrientation) {
        this.mIsAutoOrientation = mIsAutoOrientation;
    }

    /**
     * @param errorType
     * @param errorCode
     * @Title: resultFailed
     * @Description: 视频播放启动失败
     */
    protected void resultFailed(int errorType, int errorCode) {
        // Forwards to playerListener, which must be set.
        Loger.d("----->", "XESVideoView2  resultFailed arg1=" + errorType + ",arg2=" + errorCode);
        playerListener.resultFailed(errorType, errorCode);
    }

    @Override
    public void release() {
        // Uses release followed by releaseContext, the same pair playNewVideo uses when the
        // new-IJK flag is off.
        if (vPlayer != null) {
            vPlayer.release();
            vPlayer.releaseContext();
        }
    }

    /**
     * Source string for playPSVideo and the key prefix for the saved start position. playNewVideo
     * overwrites it from a non-null URI.
     */
    String mUrl = "";

    /**
     * attachMediaController replaces whatever is set here each time a source opens successfully.
     */
    public void setMediaController(CtMediaController mediaController) {
        this.mMediaController = mediaController;
    }

    /**
     * @Title: attachMediaController
     * @Description: 关联视频播放控制器
     */
    public void attachMediaController() {
        // The old controller is released and removed before a new CtRecordPlaybackMediaController
        // is added to fill the layout, so only one is attached at a time. The instanceof check
        // always passes for the controller built here, and the markers use the duration of the
        // now-open player.
        if (mMediaController != null) {
            mMediaController.release();
            this.removeView(mMediaController);
        }
        this.mMediaController = new CtRecordPlaybackMediaController(activity, this);
        this.mMediaController.setSetSpeedVisable(true);
        this.mMediaController.setAutoOrientation(true);
        this.addView(mMediaController, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        setFileName();
        showLongMediaController();

        if (videoQuestionEntities != null && mMediaController instanceof CtRecordPlaybackMediaController) {
            ((CtRecordPlaybackMediaController) mMediaController).setVideoQuestions("course-", videoQuestionEntities,
                    vPlayer.getDuration());
        }
    }

    protected void resetMediaController() {
        setFileName();
        showLongMediaController();
    }

    protected void showLongMediaController() {
        // Shows the controller only while playing: showLong in portrait and show in landscape. It
        // does nothing when paused, and it needs a non-null vPlayer.
        if (!mIsLand && vPlayer.isPlaying()) {
            if (mMediaController != null) {
                mMediaController.showLong();
            }
        } else if (mIsLand && vPlayer.isPlaying()) {
            if (mMediaController != null) {
                mMediaController.show();
            }
        }
    }

    /**
     * Derives a display name only when mDisplayName is null. A URI with no scheme or the file
     * scheme goes through XesFileUtils.getFileName; otherwise the last path segment is used, so a
     * path ending in /lesson/part1.mp4 gives part1.mp4. A null result becomes the literal text
     * "null".
     */
    protected void setFileName() {
        if (mUri != null) {
            String lastPath;
            if (mUri.getScheme() == null || mUri.getScheme().equals("file")) {
                lastPath = XesFileUtils.getFileName(mUri);
            } else {
                lastPath = mUri.getLastPathSegment();
            }
            if (lastPath == null) {
                lastPath = "null";
            }
            if (mDisplayName == null) {
                mDisplayName = lastPath;
            }
            mMediaController.setFileName(mDisplayName);
        }
    }

    public boolean isInitialized() {
        // The guard used by almost every player call: both the service and its underlying player
        // must be ready.
        return vPlayer != null && vPlayer.isInitialized();
    }

    private boolean isRootActivity() {
        // Decided by ActivityUtils from the application context and this activity's class name.
        return ActivityUtils.isForceShowActivity(activity.getApplicationContext(), activity.getClass().getName());
    }

    /**
     * Each callback of vPlayerServiceListener does its own work first and then forwards to this
     * outside listener, skipping it when null.
     */
    protected VPlayerCallBack.VPlayerListener getWrapListener() {
        return vPlayerListener;
    }

    VPlayerCallBack.VPlayerListener vPlayerListener;

    public void setVPlayerListener(VPlayerCallBack.VPlayerListener vPlayerListener) {
        this.vPlayerListener = vPlayerListener;
    }

    /**
     * Registered with the player in OPEN_FILE through both setVPlayerListener and psInit. UI work
     * is posted to vPlayerHandler, while the wrap listener is called directly within the callback.
     */
    protected VPlayerCallBack.VPlayerListener vPlayerServiceListener = new VPlayerCallBack.VPlayerListener() {

        /**
         * 硬解码失败
         */
        @Override
        public void onHWRenderFailed() {
            // The surface rebuild is only attempted below Honeycomb and when the hardware codec
            // was in use. HW_FAILED is sent now and again after 200 ms.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                if (mIsHWCodec) {
                    vPlayerHandler.sendEmptyMessage(HW_FAILED);
                    vPlayerHandler.sendEmptyMessageDelayed(HW_FAILED, 200);
                }
            }
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (wrapListener != null) {
                wrapListener.onHWRenderFailed();
            }
        }

        @Override
        public void onOpenStart() {
            vPlayerHandler.sendEmptyMessage(OPEN_START);
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (wrapListener != null) {
                wrapListener.onOpenStart();
            }
        }

        @Override
        public void onOpenSuccess() {
            vPlayerHandler.sendEmptyMessage(OPEN_SUCCESS);
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (wrapListener != null) {
                wrapListener.onOpenSuccess();
            }
        }

        @Override
        public void onOpenFailed(int errorType, int errorCode) {
            // Packs the error type and code into arg1 and arg2 for the OPEN_FAILED case.
            vPlayerHandler.sendMessage(vPlayerHandler.obtainMessage(OPEN_FAILED, errorType, errorCode));
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (wrapListener != null) {
                wrapListener.onOpenFailed(errorType, errorCode);
            }
        }

        @Override
        public void onBufferStart() {
            vPlayerHandler.sendEmptyMessage(BUFFER_START);
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (wrapListener != null) {
                wrapListener.onBufferStart();
            }
        }

        @Override
        public void onBufferComplete() {
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (wrapListener != null) {
                wrapListener.onBufferComplete();
            }
        }

        @Override
        public void onSeekComplete() {
            vPlayerHandler.sendEmptyMessage(SEEK_COMPLETE);
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (wrapListener != null) {
                wrapListener.onSeekComplete();
            }
        }

        @Override
        public void onPlaybackComplete() {
            // Runs playComplete directly in the callback, so mIsEnd is set before the wrap
            // listener hears of completion.
            playComplete();
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (wrapListener != null) {
                wrapListener.onPlaybackComplete();
            }
        }

        @Override
        public void onCloseStart() {
            vPlayerHandler.sendEmptyMessage(CLOSE_START);
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (wrapListener != null) {
                wrapListener.onCloseStart();
            }
        }

        @Override
        public void onCloseComplete() {
            vPlayerHandler.sendEmptyMessage(CLOSE_COMPLETE);
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (wrapListener != null) {
                wrapListener.onCloseComplete();
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            Loger.d("*****>", "onVideoSizeChanged width=" + width + ",height=" + height);
            // Relayouts at once with the player's current size. It runs in the callback rather
            // than through the handler.
            if (null != videoView) {
                setVideoLayout();
            }
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (wrapListener != null) {
                wrapListener.onVideoSizeChanged(width, height);
            }
        }

        @Override
        public void onDownloadRateChanged(int kbPerSecond) {
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (wrapListener != null) {
                wrapListener.onDownloadRateChanged(kbPerSecond);
            }
        }

        @Override
        public void onPlaying(long currentPosition, long duration) {
            // Drops a tick whose position equals the last accepted one, and a tick where the whole
            // seconds of the position exceed those of the duration. Example: duration 60500 and
            // position 61200 give 61 > 60, so the tick is dropped; position 60900 gives 60, so it
            // passes.
            if (currentPosition == mCurrentPosition) {
                Loger.d("----->", "currentPosition=" + currentPosition + "重复return");
                return;
            }
            if ((int) (currentPosition / 1000) > (int) (duration / 1000)) {
                Loger.d("----->", "currentPosition>duration异常！！！！！！！！！！！" + currentPosition + "," + duration);
                return;
            }
            mCurrentPosition = currentPosition;
            mDuration = duration;
            VPlayerCallBack.VPlayerListener wrapListener = getWrapListener();
            if (wrapListener != null) {
                wrapListener.onPlaying(currentPosition, duration);
            }
        }

        @Override
        public void getPSServerList(int count, int index, boolean isBackup) {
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
     * Does nothing once the video has ended. Otherwise it clears isUserPause and starts only if
     * the player is not already playing. The playing event is posted with arg1 0 even when the
     * player is not initialised.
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
     * 从当前位置播放
     */
    public void seekToPlayer() {
        // Seeks to the player's own current position. vPlayer must be non-null, because neither
        // this method nor getCurrentPosition checks it.
        vPlayer.seekTo(getCurrentPosition());
    }

    public void stopPlayer() {
        Loger.d("----->", "XESVideoView2 stopPlayer");
        if (isInitialized()) {
            vPlayer.stop();
        }
        sendPlayingChangeEvent(false);
    }

    /**
     * A system pause: it leaves isUserPause alone so unlock or re-plug can resume. The event, with
     * arg1 0, is posted only if the player was initialised.
     */
    public void pausePlayer() {
        Loger.d("----->", "xesVideoView2 pause2");
        if (isInitialized()) {
            vPlayer.pause();
            sendPlayingChangeEvent(false, false);
        }
    }

    @Override
    public void start() {
        Loger.d("----->", "xesVideoView2 start2");
        if (isInitialized()) {
            isUserPause = false;
            vPlayer.start();
        }
        sendPlayingChangeEvent(true, true);
    }

    @Override
    public void pause() {
        Loger.d("----->", "xesVideoView2 pause1");
        if (isInitialized()) {
            vPlayer.pause();
            isUserPause = true;
            sendPlayingChangeEvent(false, true);
        }
    }

    private void sendPlayingChangeEvent(boolean isplaying) {
        sendPlayingChangeEvent(isplaying, false);
    }

    /**
     * Posts a pooled Message on the default EventBus: what is 4871 when playing and 4872
     * otherwise, and arg1 is 1 for a user action and 0 otherwise.
     */
    private void sendPlayingChangeEvent(boolean isplaying, boolean userPause) {
        Message message = Message.obtain();
        message.what = isplaying ? 4871 : 4872;
        message.arg1 = userPause ? 1 : 0;
        EventBus.getDefault().post(message);
    }

    /**
     * 设置音量大小
     *
     * @param leftVolume
     * @param rightVolume
     */
    public void setVolume(float leftVolume, float rightVolume) {
        if (isInitialized()) {
            vPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public void stop() {
        onBackPressed();
    }

    @Override
    public void seekTo(long pos) {
        if (isInitialized()) {
            Loger.d("----->", "seekTo 成功 " + pos);
            vPlayer.seekTo(pos);
        } else {
            Loger.d("----->", "seekTo 失败 " + pos);
        }
        // The listener is told about the seek even when the player was not initialised and no seek
        // happened.
        playerListener.onSeekTo(pos);
    }

    @Override
    public void setSpeed(float speed) {
        // Stored first, so OPEN_SUCCESS can re-apply the speed to a player that opens later.
        mySpeed = speed;
        if (isInitialized()) {
            vPlayer.setSpeed(speed);
        }
    }

    @Override
    public float getSpeed() {
        if (isInitialized()) {
            return vPlayer.getSpeed();
        }
        // Reports normal speed, 1, while the player is not initialised.
        return 1;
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

    @Override
    public long getDuration() {
        if (isInitialized()) {
            return vPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public void changeLOrP() {
        playerListener.changeLOrP();
    }

    @Override
    public long getCurrentPosition() {
        return vPlayer.getCurrentPosition();
    }

    @Override
    public int getBufferPercentage() {
        if (isInitialized()) {
            // Scales the player's buffer progress by 100 and truncates, so 0.376 gives 37.
            return (int) (vPlayer.getBufferProgress() * 100);
        }
        return 0;
    }

    @Override
    public void next() {
        // The controller's next action moves on to the next plan through an EventBus message.
        startPlayNextPlanVideo();
    }

    protected void onPlayOpenSuccess() {
        playerListener.onPlayOpenSuccess();
    }

    protected void onPlayOpenStart() {
        playerListener.onPlayOpenStart();
    }

    @Override
    public void removeLoadingView() {
        playerListener.removeLoadingView();
    }

    @Override
    public void startPlayVideo() {

    }

    @Override
    public boolean isLandSpace() {
        // On devices where pad rules apply, mIsLand is refreshed from the pad full-screen state
        // before it is returned.
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(activity)) {
            PadAdaptionPage padActivity = (PadAdaptionPage) activity;
            mIsLand = padActivity.isPadFullScreen();
        }
        return mIsLand;
    }

    public void setIsLand(boolean isLand) {
        mIsLand = isLand;
    }

    @Override
    public void setVideoStatus(int width, int height, String url) {

    }

    @Override
    public int getVideoHeight() {
        // Landscape returns the surface view's mVideoHeight field. Portrait returns the default
        // height computed in onCreate, and also caches the status bar height on the first call.
        if (mIsLand) {
            return videoView.mVideoHeight;
        } else {
            if (mStatusBarHeight == 0) {
                // 获取状态栏高度
                Rect frame = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                mStatusBarHeight = frame.top;
            }
            return mPortVideoHeight;
        }
    }

    @Override
    public void onShare() {
        playerListener.onShare();
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        Loger.d("----->", "onSurfaceCreated");
        mSurfaceCreated = true;
        if (mServiceConnected) {
            mOpened.set(false);
            vPlayerHandler.sendEmptyMessage(OPEN_FILE);
        }
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Loger.d("----->", "onSurfaceChanged width=" + width + ",height=" + height);
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        Loger.d("----->", "onSurfaceDestroyed");
        // Pauses without setting isUserPause and without posting a play-state event.
        if (vPlayer != null && vPlayer.isInitialized() && vPlayer.isPlaying()) {
            vPlayer.pause();
            vPlayer.setState(1);// 标志状态为暂停
        }
    }

    /**
     * Must be set before playback: open, failure, back, seek and orientation paths call it without
     * a null check.
     */
    PlayerListener playerListener;

    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    public boolean ismIsEnd() {
        return mIsEnd;
    }

    public void setmIsEnd(boolean mIsEnd) {
        this.mIsEnd = mIsEnd;
    }

    public Uri getmUri() {
        return mUri;
    }

    /**
     * Lock values read by the sensor listener: a portrait lock blocks landscape requests, and a
     * landscape lock blocks portrait requests.
     */
    public static final int ORIENTATION_LOCK_NON = 0;//未锁定屏幕方向
    public static final int ORIENTATION_LOCK_PORTRAIT = 1;//锁定竖屏
    public static final int ORIENTATION_LOCK_LANDSCAPE = 2;//锁定横屏
    private int curOrientationLock = ORIENTATION_LOCK_NON;//默认值是未锁定

    /**
     * Starts as portrait, so the first portrait sensor reading does not trigger a request.
     */
    protected int curRequestOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;


    /**
     * 判断当前屏幕方向传感器应该请求屏幕方向
     *
     * @param rotation 方向传感器回调的sensor值
     * @return -1代表不改变请求的屏幕方向
     * 0代表横屏
     * 1代表竖屏
     * 8代表反向横屏
     */
    private int judgeCurRequestOrientation(int rotation) {
        //通过传感器的值来监听是否转向
        if (rotation < 330 && rotation > 30) {
            // Bands in degrees: readings up to 30 or from 330 give portrait. 50–130 gives reverse
            // landscape and 230–310 gives landscape. The gaps 31–49, 131–229 and 311–329 give -1,
            // so holding the device upside down, around 180, never yields reverse portrait.
            if (rotation >= 50 && rotation <= 130) {
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            } else if (rotation >= 230 && rotation <= 310) {
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else
                return -1;
        } else {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }

    @Override
    public float scale(float value) {
        // Always returns 1, whatever value is passed in.
        return 1f;
    }

    @Override
    public void toggleVideoMode(int tag) {

    }

    @Override
    public int onVideoStatusChange(int requestorientation, int currentorientation) {

        return 0;
    }
}
