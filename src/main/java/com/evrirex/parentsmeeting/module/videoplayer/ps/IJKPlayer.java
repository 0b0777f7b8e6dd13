/*
 * Wraps one PSMediaPlayer SDK instance behind the IIJKMediaPlayer contract. Callers first call
 * initPlayer, which creates the SDK player, hooks its callbacks and registers a phone-call
 * listener; they may then attach a surface and start a local file, a live or VOD stream, or a
 * fake-live stream. SDK callbacks arrive on SDK threads and are mostly re-posted to the main
 * thread, where onPlayState turns numeric states into listener events and starts a one-second
 * Timer that reports position and duration. mPlayer, mInitialized and the AtomicBoolean flags are
 * shared by those callbacks, the timer thread and callers, and playerLock guards creation,
 * playback setup and teardown.
 */
package com.evrirex.parentsmeeting.module.videoplayer.ps;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.annotation.RestrictTo;

import com.tencent.bugly.crashreport.CrashReport;
import com.evrirex.common.business.AppBll;
import com.evrirex.lib.frameutils.file.XesPathUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.play.ui.widget.PlayerTextureView;
import com.evrirex.parentsmeeting.module.videoplayer.base.media_interface.IUserDataListener;
import com.evrirex.parentsmeeting.module.videoplayer.entity.PlayException;
import com.evrirex.parentsmeeting.module.videoplayer.entity.PlayOption;
import com.evrirex.parentsmeeting.module.videoplayer.media.IjkAudioListener;
import com.evrirex.parentsmeeting.module.videoplayer.media.PsIjkParameter;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoPhoneState;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.danmaku.ijk.media.psplayer.ErrorInfo;
import tv.danmaku.ijk.media.psplayer.IMediaPlayer;
import tv.danmaku.ijk.media.psplayer.PSMediaPlayer;
import tv.danmaku.ijk.media.psplayer.PlayerInfo;

/**
 * IJK视频播放器
 * 设置IJKSDK的播放属性和方法
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class IJKPlayer implements IIJKMediaPlayer {

    private static final String TAG = "IJKPlayer";
    /**
     * Instance fields, not constants, written into mCurrentState through setState; needResume
     * treats STATE_NEED_RESUME and STATE_PREPARED as resumable, and mCurrentState starts at 0, the
     * same value as STATE_PLAYING.
     */
    int STATE_PREPARED = -1;
    int STATE_PLAYING = 0;
    int STATE_NEED_RESUME = 1;
    int STATE_STOPPED = 2;
    int STATE_RINGING = 3;

    /**
     * IJK的播放实例锁
     */
    private final Object playerLock = new Object();
    /**
     * 媒体回调接口
     */
    private IJKPlayListener mPlayListener;
    /**
     * IJK的播放实例
     */
    private PSMediaPlayer mPlayer = null;
    /**
     * 是否正在准备中
     */
    private AtomicBoolean isPreparing = new AtomicBoolean(false);
    /**
     * 是否正在创建中
     */
    private AtomicBoolean isCreate = new AtomicBoolean(false);
    /**
     * 是否正在缓冲中
     */
    private AtomicBoolean isBuffering = new AtomicBoolean(false);
    /**
     * 是否初始化播放完成
     */
    private boolean mInitialized = false;
    /**
     * 是否正在停止播放
     */
    private boolean isStoping = false;
    /**
     * 播放器轮询定时器
     */
    private Timer mPositionTimer = null;
    /**
     * 轮询间隔
     */
    private static final long DEFAULT_PLAYING_SECOND = 1000;
    /**
     * 起播位置
     */
    private float mStartPos = 0;
    /**
     * IJK的播放实例状态
     */
    private int mCurrentState = 0;
    /**
     * Last protocol passed to playPSVideo or playFakeLive; pausePlay reads it to leave live
     * protocols 1, 2 and 4 running, and its initial 0 counts as VOD.
     */
    private int mProtocol = 0;
    /**
     * Updated only when setSpeed runs on an initialized player, so getSpeed returns the last
     * applied rate, 1.0 by default.
     */
    private float mSpeed = 1.0f;

    private Context mContext;
    /**
     * Kept so the play calls and the screenshot restore can reattach the display to whichever SDK
     * instance is current.
     */
    private SurfaceHolder mSurfaceHolder;
    /**
     * Raw value of the last state handled by onPlayState; getMediaErrorInfo checks it for 7 to
     * report a missing channel.
     */
    private int playerStatus;
    private TelephonyManager mTelephonyManager;
    /**
     * Optional hook; when it is set, the start and end of a phone call are reported to it instead
     * of pausing playback.
     */
    private VideoPhoneState videoPhoneState;
    private IUserDataListener mUserDataListener;

    /**
     * 初始化播放器
     */
    public IJKPlayer() {
        // Failures while syncing SDK messages go to the crash reporter instead of propagating, so
        // construction does not fail at this step.
        try {
            PsPlayerInstance.getInstance().syncPsIjKMsg();
        } catch (Exception e) {
            CrashReport.postCatchedException(new PlayException(TAG, e));
        }
    }

    /**
     * Runs the same message sync as the no-argument constructor, then logs the user into the SDK
     * with the app UUID; both login callbacks are empty, so the result is not observed here.
     */
    public IJKPlayer(String userId, String userName, String userPassword, String userToken) {
        try {
            PsPlayerInstance.getInstance().syncPsIjKMsg();
        } catch (Exception e) {
            CrashReport.postCatchedException(new PlayException(TAG, e));
        }
        final String appUUID = AppBll.getInstance().getAppInfoEntity().getAppUUID();
        PSMediaPlayer.login(ContextManager.getApplication(), userId, userName,
                userPassword, userToken,
                appUUID,
                new PSMediaPlayer.LoginCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                    }
                });
    }

    /**
     * 初始化IJK播放器
     * @param listener 播放监听
     */
    public boolean initPlayer(IJKPlayListener listener) {
        // Assigned before the player is created so the callbacks registered in addListener forward
        // to it; a repeat call keeps the existing mPlayer and only swaps the listener.
        this.mPlayListener = listener;
        if (mPlayer == null) {
            // If the native library cannot be linked while PSMediaPlayer is constructed, the
            // listener gets onPlayError, mPlayer stays null and false is returned without
            // registering the phone listener.
            try {
                synchronized (playerLock) {
                    mPlayer = new PSMediaPlayer();
                }
                // setLogPath writes an option on mPlayer, so it has to run after creation.
                setLogPath();
                addListener();
            } catch (UnsatisfiedLinkError error) {
                /**
                 * SDK加载异常无法播放，回调播放异常
                 */
                listener.onPlayError();
                return false;
            }
        }
        // Also clears mInitialized, so isInit stays false until the next open success in
        // onPlayState.
        registerTelephonyListener();
        return true;
    }

    /**
     * Same as the header overload, with an empty header map.
     */
    public void playFile(String videoSrc, float startPos, int playType, int top) {
        playFile(videoSrc, startPos, playType, new HashMap<String, String>(), top);
    }

    /**
     * Does nothing when initPlayer has not created mPlayer. startPos is in milliseconds and the
     * SDK receives seconds, e.g. 15000 becomes 15.0.
     */
    public void playFile(String videoSrc, float startPos, int playType, HashMap<String, String> headers, int top) {
        synchronized (playerLock) {
            if (mPlayer != null) {
                mStartPos = startPos;
                mPlayer.setScreenOnWhilePlaying(true);
                if (mSurfaceHolder != null && mSurfaceHolder.getSurface() != null) {
                    mPlayer.setDisplay(mSurfaceHolder);
                }
                mPlayer.setOption(1, "dns_cache_clear", 1L);
                mPlayer.setOption(1, "allowed_extensions", "ALL");
                StringBuilder sb = new StringBuilder();
                // Each entry ends with CRLF, in HashMap order. For example
                // {"A":"1","B":"2"} can produce "A:1\r\nB:2\r\n".
                for (String key : headers.keySet()) {
                    sb.append(key + ":" + headers.get(key) + "\r\n");
                }
                // All headers go in as one option string; an empty map sends an empty string.
                mPlayer.setOption(1, "headers", sb.toString());
                try {
                    // An IOException is only printed, so the caller learns of failure only through
                    // later state callbacks, if any.
                    mPlayer.playFile(videoSrc, startPos / 1000f, playType, top);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Plays from position 0 with no extra headers.
     */
    public void playFile(String videoSrc, int playType, int top) {
        playFile(videoSrc, 0, playType, new HashMap<String, String>(), top);
    }

    /**
     * Passes no extra PlayOption entries.
     */
    public boolean playPSVideo(String url, int protocol, int token, float startPos, int top) {
        return playPSVideo(url, protocol, token, startPos, null, top);
    }

    /**
     * Expects mPlayer to exist and returns true only when the SDK play call returns 0. Protocols
     * 1, 2 and 4 go to playLive, 5 and 6 go to playVod with startPos converted from milliseconds
     * to seconds, and any other protocol returns false after the display and options have already
     * been applied.
     */
    public boolean playPSVideo(String url, int protocol, int token, float startPos, ArrayList<PlayOption> playOptions, int top) {
        synchronized (playerLock) {
            mProtocol = protocol;
            mStartPos = startPos;
            // The display is attached only when the holder's surface exists and is valid;
            // otherwise setSurfaceHolder or setSurface supplies it later.
            if (mSurfaceHolder != null && mSurfaceHolder.getSurface() != null && mSurfaceHolder.getSurface().isValid()) {
                mPlayer.setDisplay(mSurfaceHolder);
            }
            mPlayer.setScreenOnWhilePlaying(true);

            // Options are written before the play call so they apply to this open.
            setOptions(playOptions);
            if (protocol == 1 ||
                    protocol == 2 ||
                    protocol == 4) { // 直播
                int result = -1;
                try {
                    result = mPlayer.playLive(url, protocol, token, top);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }

                return result == 0;
            } else if (protocol == 5 || protocol == 6) { // 点播
                int result = -1;
                try {
                    result = mPlayer.playVod(url, startPos
                            / 1000f, protocol, token, top);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return result == 0;
            }
            return false;
        }
    }

    /**
     * Fixed defaults are written first and caller options follow in list order, so a caller entry
     * with the same category and name is set after the default. Does nothing when mPlayer is null.
     */
    private void setOptions(ArrayList<PlayOption> playOptions) {
        if (mPlayer != null) {
            mPlayer.setOption(1, "allowed_extensions", "ALL");
            mPlayer.setOption(4, "soundtouch", 1L);
            mPlayer.setOption(4, "yuv-callback", 1L);
            mPlayer.setOption(4, "mediacodec", 0L);
            //添加外部设置options
            if (playOptions != null) {
                for (int i = 0; i < playOptions.size(); i++) {
                    PlayOption playOption = playOptions.get(i);
                    mPlayer.setOption(playOption.getCategory(), playOption.getName(), playOption.getValue());
                }
            }
        }
    }

    /**
     * Fake-live playback without extra options.
     */
    public void playFakeLive(String urlStr, int protocol, int top, long startTime, long speed, int autoSeekMode) {
        playFakeLive(urlStr, protocol, top, startTime, speed, null, autoSeekMode);
    }

    /**
     * Expects mPlayer to exist. Exceptions from the SDK are printed, and the caller gets no
     * success result.
     */
    public void playFakeLive(String urlStr, int protocol, int top, long startTime, long speed, ArrayList<PlayOption> playOptions, int autoSeekMode) {
        synchronized (playerLock) {
            mProtocol = protocol;
            if (mSurfaceHolder != null && mSurfaceHolder.getSurface() != null && mSurfaceHolder.getSurface().isValid()) {
                mPlayer.setDisplay(mSurfaceHolder);
            }
            mPlayer.setScreenOnWhilePlaying(true);
            setOptions(playOptions);
            try {
                //mediacodec 1 硬解 0 软解
                mPlayer.setOption(4, "yuv-callback", 1L);
                mPlayer.setOption(4, "mediacodec", 0L);
                mPlayer.playFakeLive(urlStr, protocol, top, startTime, speed, autoSeekMode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates an ijklog directory under the app's external data path and points the SDK log option
     * at it; any exception is only printed, so player creation continues.
     */
    private void setLogPath() {
        try {
            String path = XesPathUtils.getExternalAppDataPath(mContext)
                    + File.separator + "ijklog";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            mPlayer.setOption(4, "logpath", path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects mPlayer to exist. Passing null detaches the PCM callback; otherwise an adapter drops
     * the player argument and returns the listener's int to the SDK.
     */
    public void addAudioListener(final IjkAudioListener ijkAudioListener) {
        if (ijkAudioListener == null) {
            mPlayer.addAudioPCMCallback(null);
        } else {
            mPlayer.addAudioPCMCallback(new PSMediaPlayer.AudioPCMCallback() {
                @Override
                public int onPCM(PSMediaPlayer mp, byte[] pcmData, int offset, int size, int sampleRate) {
                    return ijkAudioListener.onPCM(pcmData, offset, size, sampleRate);
                }
            });
        }

    }

    /**
     * Registers four SDK callbacks. Three hop to the main thread through AppMainHandler, while
     * user data is delivered on whatever thread the SDK calls from.
     */
    private void addListener() {
        mPlayer.setSeverListListener(new PSMediaPlayer.SeverListListener() {
            @Override
            public void onServerList(IMediaPlayer mp, String msg) {
                // Expects JSON such as {"cur":0,"total":2,"addrs":["a","b"]}, which becomes
                // serverList(0, 2, [a, b]). Malformed JSON or a missing addrs array ends in the
                // catch, and nothing is posted.
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    final int cur = jsonObject.optInt("cur");
                    final int total = jsonObject.optInt("total");
                    JSONArray jsonArray = jsonObject.optJSONArray("addrs");
                    final List<String> addrs = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        addrs.add(jsonArray.optString(i));
                    }
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mPlayListener != null) {
                                // onOpenStart fires before serverList every time a list arrives.
                                mPlayListener.onOpenStart();
                                mPlayListener.serverList(cur, total, addrs);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        mPlayer.setPlayerStateListener(new PSMediaPlayer.PlayerStateListener() {
            @Override
            public void onPlayerState(IMediaPlayer mp, final int playerState) {
                // Posting keeps every state change on the main thread, so onPlayState and its flag
                // updates run one at a time.
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPlayState(playerState);
                    }
                });
            }
        });

        mPlayer.setVideoInfoListener(new PSMediaPlayer.VideoInfoListener() {
            @Override
            public void onVideoInfo(IMediaPlayer mp, final int width, final int height, int videoDecoderType, int videoDecoderHandle, int audioDecoderType, int audioDecoderHandle, int mediaHandle) {
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayListener != null) {
                            mPlayListener.onVideoSizeChanged(width, height);
                        }
                    }
                });
            }
        });

        mPlayer.setUserDataListener(new PSMediaPlayer.UserDataListener() {
            @Override
            public void onUserData(IMediaPlayer mp, String content) {
                // Called directly on the SDK callback thread, not posted.
                if (mUserDataListener != null) {
                    mUserDataListener.onUserData(content);
                }
            }
        });
    }

    /**
     * Maps SDK states to listener events. States 1 and 6 arm the open path. State 2 first closes
     * any pending buffering and then, while armed and not stopping, marks the player initialized
     * and reports open success once. For example, the sequence 1, 4, 2 yields onBufferStart, then
     * onBufferComplete, then onOpenSuccess.
     */
    private void onPlayState(int playerState) {
        // Recorded before the switch so getMediaErrorInfo sees the current state, including 7.
        this.playerStatus = playerState;
        switch (playerState) {
            case -1: { // 错误
                XesLog.dt(TAG, "PSError");
                if (mPlayListener != null) {
                    mPlayListener.onOpenFailed(getMediaErrorInfo());
                }
                break;
            }

            // Arms the open-success path just as state 1 does, but without setting isCreate.
            case 6:
                XesLog.dt(TAG, "PSTring");
                isPreparing.set(true);
                break;

            case 5: { // 播放完毕

                XesLog.dt(TAG, "PSCompleted");
                // The timer is stopped before the completion callback so no progress report
                // follows it.
                stopListenPlaying();
                if (mPlayListener != null) {
                    mPlayListener.onPlaybackComplete();
                }
                break;
            }

            case 4: // 缓冲开始
                XesLog.dt(TAG, "PSBuffering");
                // Buffering before state 1 is ignored, which keeps each onBufferStart paired with
                // a later onBufferComplete.
                if (isCreate.get()) {
                    if (mPlayListener != null) {
                        mPlayListener.onBufferStart();
                    }
                    isBuffering.set(true);
                }
                break;

            case 7: { // 频道不存在
                XesLog.dt(TAG, "PSChannelNotExist");
                if (mPlayer != null) {
                    // onOpenFailed receives getMediaErrorInfo's result, which for playerStatus 7
                    // is the fixed channel-not-exist code and message.
                    ErrorInfo errorInfo = mPlayer.getErrorInfo() == null ? new ErrorInfo() : mPlayer.getErrorInfo();
                    errorInfo.mErrorCode = 7;
                    if (mPlayListener != null) {
                        mPlayListener.onOpenFailed(getMediaErrorInfo());
                    }
                }
                break;
            }

            case 3: { // 暂停
                XesLog.dt(TAG, "PSPaused");
                if (mPlayListener != null) {
                    mPlayListener.onPaused();
                }
                break;
            }
            case 1: // 创建
                isPreparing.set(true);
                isCreate.set(true);
                break;

            case 2: // 播放中，缓冲结束或打开成功
                // A buffering stall is closed before open success is reported, so the buffer
                // events come before onOpenSuccess.
                if (isBuffering.get()) {
                    XesLog.dt(TAG, "onBufferComplete");
                    isBuffering.set(false);
                    if (mPlayListener != null) {
                        mPlayListener.onBufferComplete();
                    }
                }

                // isStoping blocks open success while stopPlay runs, and clearing isPreparing
                // makes onOpenSuccess fire once per state 1 or 6.
                if (isPreparing.get() && !isStoping) {
                    isPreparing.set(false);
                    mInitialized = true;
                    XesLog.dt(TAG, "onOpenSuccess");
                    if (mPlayListener != null) {
                        mPlayListener.onOpenSuccess();
                    }
                    // 512 << 10 is 524288, and setBuffer multiplies it by 10, so max-buffer-size
                    // becomes 5242880.
                    setBuffer(512 << 10);
                    startListenPlaying();
                }
                break;

            default:
                break;

        }
    }

    /**
     * 开始监听并获取播放百分比
     */
    private void startListenPlaying() {
        // Any running timer is cancelled first, so repeat calls from open success and startPlay
        // never leave two timers. The task runs on the Timer's own thread, ticks at once and then
        // every 1000 ms, and reports 0 for both values while the player is not initialized.
        stopListenPlaying();
        mPositionTimer = new Timer();
        mPositionTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mPlayListener != null) {
                    mPlayListener.onPlaying(getCurrentPosition(), getDuration());
                }
            }
        }, 0, DEFAULT_PLAYING_SECOND);
    }

    /**
     * 停止播放进度监听
     */
    private synchronized void stopListenPlaying() {
        if (mPositionTimer != null) {
            mPositionTimer.cancel();
            mPositionTimer.purge();
            mPositionTimer = null;
        }
    }

    /**
     * timeLength is multiplied by 10 before it is written as max-buffer-size; exceptions are
     * printed.
     */
    private void setBuffer(long timeLength) {
        try {
            if (mPlayer != null) {
                mPlayer.setOption(4, "max-buffer-size", timeLength * 10); //设置缓存长度
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only sets the option; it does nothing when mPlayer is null.
     */
    public void seekToAccurate() {
        if (mPlayer != null) {
            mPlayer.setOption(4, "enable-accurate-seek", 1L);
        }
    }

    @Override
    public void startPlay() {
        // Works only after open success. The timer starts before start() so progress reports begin
        // right away; if start throws, setState is skipped.
        if (isInit()) {
            try {
                startListenPlaying();
                mPlayer.start();
                setState(STATE_PLAYING);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void pausePlay() {
        synchronized (playerLock) {
            if (isInit()) {
                // For live protocols 1, 2 and 4 the call does nothing and the state stays
                // unchanged.
                if (mProtocol != 1 &&
                        mProtocol != 2 &&
                        mProtocol != 4) { // 点播
                    try {
                        stopListenPlaying();
                        mPlayer.pause();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Set even if pause threw, which makes needResume true while the player is
                    // initialized.
                    setState(STATE_NEED_RESUME);
                    stopListenPlaying();
                }
            }
        }
    }

    @Override
    public void stopPlay() {
        // Set before taking the lock so a state 2 callback handled meanwhile on the main thread
        // does not report open success; it is cleared again at the end.
        isStoping = true;
        stopListenPlaying();
        if (mPlayer != null) {
            synchronized (playerLock) {
                // Checked again inside the lock so that two concurrent stops stop the SDK only
                // once. Afterwards the listener and player are both cleared, so initPlayer must be
                // called again with a listener.
                if (mPlayer != null) {
                    mInitialized = false;
                    mPlayListener.onCloseStart();
                    mPlayer.stop();
                    mPlayListener.onCloseComplete();
                    mPlayListener = null;
                    mPlayer = null;
                }
            }
        }
        isStoping = false;
    }

    @Override
    public void destroyPlayer() {
        stopListenPlaying();  // 注销了播放器 这个必须销毁掉
        // Unregisters the same mPhoneListener object that registerTelephonyListener registered.
        if (mTelephonyManager != null) {
            mTelephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
        }
        if (mPlayer != null) {
            synchronized (playerLock) {
                if (mPlayer != null) {
                    mInitialized = false;
                    mPlayListener.onCloseStart();
                    mPlayer.stop();
                    mPlayListener.onCloseComplete();
                    mPlayListener = null;
                    mPlayer = null;
                }
            }
        }
    }

    @Override
    public long getDuration() {
        if (isInit()) {
            return mPlayer.getDuration();
        } else {
            return 0;
        }
    }

    @Override
    public long getCurrentPosition() {
        if (isInit()) {
            return mPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isInit() {
        return mInitialized && mPlayer != null;
    }

    @Override
    public void seekTo(long time) {
        if (isInit()) {
            mPlayer.seekTo(time);
        }
    }

    @Override
    public void setVolume(float v) {
        v = Math.max(Math.min(v, 1.0f), 0.0f);
        setVolume(v, v);
    }

    @Override
    public boolean isPause() {
        return !isPlaying();
    }

    @Override
    public boolean isPlaying() {
        // Catching Throwable also covers errors from the native call; any failure reports not
        // playing.
        try {
            PlayerInfo playerInfo = getPlayerInfo();
            return isInit() && playerInfo != null && playerInfo.mIsPlaying;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    @Override
    public void setSpeed(float v) {
        if (isInit()) {
            mSpeed = v;
            mPlayer.setSpeed(v);
        }
    }

    @Override
    public void setVolume(float v1, float v2) {
        v1 = Math.max(Math.min(v1, 1.0f), 0.0f);
        v2 = Math.max(Math.min(v2, 1.0f), 0.0f);
        if (mPlayer != null) {
            mPlayer.setVolume(v1, v2);
        }
    }

    public float getSpeed() {
        return mSpeed;
    }

    /**
     * The holder is stored even when no player exists, so later play calls and the screenshot
     * restore can attach it.
     */
    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        mSurfaceHolder = surfaceHolder;
        synchronized (playerLock) {
            if (mPlayer != null) {
                mPlayer.setDisplay(surfaceHolder);
            }
        }
    }

    /**
     * The surface is not stored; later play calls and the screenshot restore reattach
     * mSurfaceHolder, not this surface.
     */
    public void setSurface(Surface surface) {
        synchronized (playerLock) {
            if (mPlayer != null) {
                mPlayer.setSurface(surface);
            }
        }
    }

    /**
     * A static SDK call that needs no player instance.
     */
    public void setUserInfo(String userName, String userToken) {
        PSMediaPlayer.setUserInfo(userName, userToken);
    }

    public void setLongConnectionInfo(String connUrl, String[] platform) {
        // Dropped when no player exists.
        if (mPlayer != null) {
            mPlayer.setLongConnectionInfo(connUrl, platform);
        }
    }

    public void notifyPlayerMessage(String platform, String message) {
        // Dropped when no player exists.
        if (mPlayer != null) {
            mPlayer.notifyPlayerMessage(platform, message);
        }
    }

    public void releaseSurface() {
        // Detaches the display only after open success; mSurfaceHolder is kept so it can be
        // attached again.
        if (isInit()) {
            mPlayer.setDisplay(null);
        }
    }

    public long getCurrentSeiTimetamp() {
        // Returns 0 before initialization.
        if (isInit()) {
            return mPlayer.getCurrentSeiTimetamp();
        }
        return 0;
    }

    public int getVideoWidth() {
        try {
            // Each getPlayerInfo call queries the SDK again; the method returns 0 when the player
            // is not initialized or the query fails.
            if (isInit() && getPlayerInfo() != null) {
                return getPlayerInfo().mVideoWidth;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getVideoHeight() {
        try {
            if (isInit() && getPlayerInfo() != null) {
                return getPlayerInfo().mVideoHeight;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * For example, 1280 by 720 gives about 1.778. A height of 0 returns 0 instead of dividing, and
     * width and height come from separate queries.
     */
    public float getVideoAspectRatio() {
        if (getVideoHeight() == 0) {
            return 0;
        } else {
            return getVideoWidth() * 1f / getVideoHeight();
        }
    }

    public void setContentMode(int contentMode) {
        // Forwarded only when a player exists.
        if (mPlayer != null) {
            mPlayer.setContentMode(contentMode);
        }
    }

    /**
     * 开启自动倍速播放
     * MaxWaterMark: 缓冲内容最大值
     * MinWaterMark: 缓冲内容最小值
     * Duration: 倍速采样时间长度
     */
    public void enableAutoSpeedPlay(PsIjkParameter playParam) {
        // The SDK receives min, max and duration in that order. mPlayer is checked again inside
        // the lock because a concurrent stop can clear it.
        if (mPlayer != null) {
            synchronized (playerLock) {
                if (playParam == null || mPlayer == null) {
                    return;
                }
                mPlayer.enableAutoSpeedPlay(playParam.getMinWaterMark(), playParam.getMaxWaterMark(), playParam.getDuration());
            }
        }
    }

    public boolean needResume() {
        // Needs both an initialized player and a state of STATE_NEED_RESUME or STATE_PREPARED;
        // STATE_RINGING does not count.
        return mInitialized && (mCurrentState == STATE_NEED_RESUME || mCurrentState == STATE_PREPARED);
    }

    /**
     * startPlay, pausePlay and the phone listener also write this state.
     */
    public void setState(int state) {
        mCurrentState = state;
    }

    private PlayerInfo getPlayerInfo() {
        // Returns null before initialization; isPlaying and the video size getters depend on it.
        if (isInit()) {
            return mPlayer.getPlayerInfo();
        }
        return null;
    }

    /**
     * Fills the object from MediaErrorInfo.getInstance in place. When playerStatus is 7, a fixed
     * code 7 and message take priority over SDK data; otherwise the SDK fields are copied when the
     * SDK has error info, and if not the object is returned as getInstance gave it.
     */
    private MediaErrorInfo getMediaErrorInfo() {
        ErrorInfo errorInfo = null;
        if (mPlayer != null) {
            errorInfo = mPlayer.getErrorInfo();
        }
        MediaErrorInfo mediaErrorInfo = MediaErrorInfo.getInstance();
        if (playerStatus == 7) {
            mediaErrorInfo.mErrorCode = 7;
            mediaErrorInfo.mErrorMsg = "PSChannelNotExist";
            mediaErrorInfo.mPlayerErrorCode = 7;
            return mediaErrorInfo;
        }

        if (errorInfo != null) {
            mediaErrorInfo.mErrorCode = errorInfo.mErrorCode;
            mediaErrorInfo.mErrorMsg = errorInfo.mErrorMsg;
            mediaErrorInfo.mPlayerErrorCode = errorInfo.mPlayerErrorCode;
        }
        return mediaErrorInfo;
    }

    /**
     * Clears mInitialized so each initPlayer starts uninitialized; a registration failure is only
     * printed.
     */
    private void registerTelephonyListener() {
        mInitialized = false;
        try {
            mTelephonyManager = (TelephonyManager) ContextManager.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            mTelephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * start records whether a call is under way, and RINGING and OFFHOOK both count. With the hook
     * set, RINGING reports state(true); a following OFFHOOK then takes the else branch and pauses
     * if playing; IDLE reports state(false). Without the hook, a call pauses playback if it is
     * playing and marks STATE_RINGING, even for live protocols, which pausePlay leaves running.
     */
    private PhoneStateListener mPhoneListener = new PhoneStateListener() {
        boolean start = false;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (videoPhoneState != null && !start) {
                        videoPhoneState.state(true);
                    } else {
                        if (isPlaying()) {
                            pausePlay();
                            setState(STATE_RINGING);
                        }
                    }
                    start = true;
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if (videoPhoneState != null && start) {
                        videoPhoneState.state(false);
                    }
                    start = false;
                    break;
            }
        }

    };

    /**
     * Set this before a call starts for the hook to receive that call's start.
     */
    public void setVideoPhoneState(VideoPhoneState videoPhoneState) {
        this.videoPhoneState = videoPhoneState;
    }


    /**
     * The listener is invoked on the SDK callback thread.
     */
    public void setUserDataListener(IUserDataListener listener) {
        this.mUserDataListener = listener;
    }

    @Override
    public long getNativeMediaPlayer() {
        if (mPlayer != null) {
            return mPlayer.getNativeMediaPlayer();
        }
        return 0;
    }

    /**
     * 获取当前视频截图
     *
     * @param playerTextureView 播放器画面
     * @param listener          监听器
     */
    public void getScreenshotBitmap(final PlayerTextureView playerTextureView, final OnScreenshotListener listener) {
        // Redirects rendering to the texture view's surface, waits 200 ms on the main thread for
        // frames to land, reads the bitmap, passes it to the listener and then restores the
        // display to mSurfaceHolder. If any precondition fails, the listener gets null at once.
        if(mPlayer != null && playerTextureView != null && playerTextureView.surface != null) {
            mPlayer.setSurface(playerTextureView.surface); //设置新的surface，让SDK渲染到该画面
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    if(playerTextureView != null) {
                        bitmap = playerTextureView.getBitmap();
                    }
                    if(listener != null) { //返回图片
                        listener.onGetBitmap(bitmap);
                    }
                    if(mPlayer != null) { //恢复渲染
                        mPlayer.setDisplay(mSurfaceHolder);
                    }
                }
            }, 200);
        } else {
            if(listener != null) {
                listener.onGetBitmap(null);
            }
        }
    }

    /**
     * On success the callback runs on the main thread, and the bitmap may still be null; on the
     * immediate failure path it runs on the caller's thread.
     */
    public interface OnScreenshotListener {
        /**
         * 获取图片
         *
         * @param bitmap 视频图片
         */
        void onGetBitmap(Bitmap bitmap);
    }
}
