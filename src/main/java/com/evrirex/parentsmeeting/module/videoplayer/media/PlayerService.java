/*
 * Wraps one player core, created lazily in psInit, and turns the core's MediaListener callbacks
 * into VPlayerListener calls on the main thread. An int state decides whether a prepared core
 * starts by itself, whether an error counts as an open failure or a playback error, and whether
 * the once-a-second onPlaying task keeps running. The expected order is psInit, then a playFile or
 * playPSVideo call. After that, onPrepared seeks to the start position, applies the speed, reports
 * onOpenSuccess and starts playback. psStop, psStopSync and psExit detach the core from mPlayer
 * before freeing it, so a late onPrepared from that core is dropped.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.entity.PlayOption;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.module.videoplayer.ps.PSIJK;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 播放服务：持有播放器内核（PSIJK），把内核的状态翻译成VPlayerListener的回调，
 * 播放中每秒回调一次onPlaying。回调都在主线程
 */
public class PlayerService implements MediaListener {
    /**
     * Period in milliseconds between onPlaying callbacks while the state is PLAYING.
     */
    private static final int PLAYING_INTERVAL = 1000;
    /** 内核已创建，尚未打开 */
    public static final int STATE_INIT = 0;
    /** 画面没了时暂停的，画面回来或页面回到前台时要接着播 */
    public static final int STATE_NEED_RESUME = 1;
    /**
     * Set by onPrepared; onError counts this state and PLAYING, PAUSED and NEED_RESUME as opened.
     */
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    /**
     * No core; set by psStop and psStopSync. Being -1, it is the only state below STATE_INIT,
     * which isInitialized relies on.
     */
    public static final int STATE_IDLE = -1;

    private final Logger logger = LoggerFactory.getLogger("PlayerService");
    private final Context mContext;
    /**
     * At most one registered phone listener; setVideoPhoneState replaces or clears it.
     */
    private PhoneStateListener mPhoneListener;
    /**
     * Main-looper handler that runs the onPlaying chain and the callbacks posted from other
     * threads; onDestroy clears everything queued on it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Current core; null before psInit and after a stop. onPrepared compares the reporting core
     * against it.
     */
    private XESMediaPlayer mPlayer;
    /**
     * Cleared by onDestroy and psExit; each callback checks it for null, so later events are
     * dropped.
     */
    private VPlayerCallBack.VPlayerListener mListener;
    /**
     * Written by public calls on the caller's thread and read on the main thread; volatile makes
     * each write visible across threads.
     */
    private volatile int mState = STATE_IDLE;
    /**
     * Position in milliseconds to seek to on the next onPrepared; a value of 0 or below means no
     * seek.
     */
    private long mStartPosition;
    /**
     * Outlives cores: setSpeed stores it and onPrepared applies it to each newly prepared core.
     */
    private float mSpeed = 1.0f;
    /**
     * Quality handed to playLive by playPSVideo; it stays 0 until setVideoQuality is called.
     */
    private int mVideoQuality;
    /**
     * Set by info 701 and cleared by 702 in onInfo.
     */
    private boolean mBuffering;
    /**
     * Last path given to a playFile overload, parsed as a Uri; playPSVideo leaves it unchanged.
     */
    private Uri mUri;

    /**
     * Reports position and duration, then reschedules itself. The chain ends by itself once the
     * core is gone or the state leaves PLAYING, and removeCallbacks ends it at once.
     */
    private final Runnable mPlayingTask = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null && mState == STATE_PLAYING) {
                if (mListener != null) {
                    mListener.onPlaying(mPlayer.getCurrentPosition(), mPlayer.getDuration());
                }
                mHandler.postDelayed(this, PLAYING_INTERVAL);
            }
        }
    };

    /**
     * Only keeps the context; the core is created later in psInit.
     */
    public PlayerService(Context context, boolean isVideo) {
        mContext = context;
    }

    public void onCreate() {
        logger.i("onCreate");
    }

    /**
     * Drops all queued work, including the onPlaying chain and pending callback posts, and
     * detaches the listener; the core itself is not released here.
     */
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
    }

    public void setVPlayerListener(VPlayerCallBack.VPlayerListener listener) {
        mListener = listener;
    }

    public VPlayerCallBack.VPlayerListener getVPlayerListener() {
        return mListener;
    }

    /**
     * 创建内核（已有的沿用），记下起播位置
     */
    public void psInit(String type, long startPosition, VPlayerCallBack.VPlayerListener listener, boolean isHWCodec) {
        logger.i("psInit type=" + type + " startPosition=" + startPosition + " hw=" + isHWCodec);
        mListener = listener;
        mStartPosition = startPosition;
        // An existing core is reused, so a repeated psInit resets only the listener, start
        // position and state.
        if (mPlayer == null) {
            mPlayer = new PSIJK(mContext, this);
        }
        // INIT makes isInitialized true and makes any error before onPrepared count as an open
        // failure; it also ends a running onPlaying chain at its next tick.
        mState = STATE_INIT;
    }

    /**
     * 旧播放路径的打开：同样由内核播放这个地址
     */
    public void initialize(Uri uri, String video, long startPosition, VPlayerCallBack.VPlayerListener listener, boolean isHWCodec) {
        // Opens the uri as a file source of type 0. onOpenStart fires only if playFile returns
        // normally. An IOException becomes onError with what 10000 and extra -1, which in INIT
        // state reaches the listener as onOpenFailed on the main thread.
        psInit(video, startPosition, listener, isHWCodec);
        try {
            playFile(uri.toString(), 0);
            if (mListener != null) {
                mListener.onOpenStart();
            }
        } catch (IOException e) {
            onError(mPlayer, 10000, -1);
        }
    }

    public Uri getUri() {
        return mUri;
    }

    public XESMediaPlayer getPlayer() {
        return mPlayer;
    }

    public void seekToAccurate() {
        if (mPlayer != null) {
            mPlayer.seekToAccurate();
        }
    }

    public void playFile(String path, int sourceType) throws IOException {
        // Needs a core from psInit. Records mUri, then hands the path to the core with null
        // headers and play type 0.
        mUri = Uri.parse(path);
        mPlayer.playFile(path, sourceType, null, 0);
    }

    public void playFile(String path, int sourceType, HashMap<String, String> headers) throws IOException {
        // Records mUri, then opens the path with the given request headers.
        mUri = Uri.parse(path);
        mPlayer.playFile(path, sourceType, headers);
    }

    public void playFile(String path, int sourceType, HashMap<String, String> headers, ArrayList<PlayOption> options, int playType) throws IOException {
        // Records mUri, then opens the path with headers, player options and a play type.
        mUri = Uri.parse(path);
        mPlayer.playFile(path, sourceType, headers, options, playType);
    }

    /**
     * 播放流id
     */
    public void playPSVideo(String streamId, int protocol, int liveTypeId, ArrayList<PlayOption> options) throws IOException {
        // onOpenStart is sent synchronously before the core call, so it fires even if playLive
        // then throws.
        if (mListener != null) {
            mListener.onOpenStart();
        }
        // The quality comes from mVideoQuality as set by setVideoQuality.
        mPlayer.playLive(streamId, protocol, mVideoQuality, options);
    }

    /**
     * 播放流id
     */
    public void playPSVideo(String streamId, int protocol) throws IOException {
        // Uses live type 0 and no options.
        playPSVideo(streamId, protocol, 0, null);
    }

    /**
     * Like the forwarders below, does nothing without a core, and the value is not kept for a
     * later core.
     */
    public void setSurface(Surface surface) {
        if (mPlayer != null) {
            mPlayer.setSurface(surface);
        }
    }

    public void setDisplay(SurfaceHolder holder) {
        if (mPlayer != null) {
            mPlayer.setDisplay(holder);
        }
    }

    public void releaseSurface() {
        if (mPlayer != null) {
            mPlayer.releaseDisplay();
        }
    }

    /**
     * Ignored without a core; the int widens to the core's long size.
     */
    public void setBuffer(int size) {
        if (mPlayer != null) {
            mPlayer.setBufferSize(size);
        }
    }

    /**
     * 播放流时请求的清晰度
     */
    public void setVideoQuality(int quality) {
        // Stored rather than forwarded, so it may be set before psInit and applies to the next
        // playPSVideo.
        mVideoQuality = quality;
    }

    public void setDeinterlace(boolean deinterlace) {
        if (mPlayer != null) {
            mPlayer.setDeinterlace(deinterlace);
        }
    }

    /**
     * 画面怎样放进视频区域（内核的 content mode）
     */
    public void setContentMode(int mode) {
        if (mPlayer != null) {
            mPlayer.setContentMode(mode);
        }
    }

    public void setVolume(float left, float right) {
        if (mPlayer != null) {
            mPlayer.setVolume(left, right);
        }
    }

    public boolean isInitialized() {
        // True from psInit until a stop, since every state other than IDLE is at or above INIT.
        return mPlayer != null && mState >= STATE_INIT;
    }

    public void setState(int state) {
        // Sets the state without side effects; setting PLAYING here does not start the onPlaying
        // chain. needResume checks NEED_RESUME, and onError counts it as opened.
        mState = state;
    }

    public boolean needResume() {
        return mState == STATE_NEED_RESUME;
    }

    /**
     * 接着每秒回调onPlaying（缓冲结束后）
     */
    public void startListenPlaying() {
        // Only acts in PLAYING state. Removing the task first keeps a single chain running rather
        // than two.
        if (mState == STATE_PLAYING) {
            mHandler.removeCallbacks(mPlayingTask);
            mHandler.post(mPlayingTask);
        }
    }

    /**
     * 停止回调onPlaying（缓冲中）
     */
    public void stopListenPlaying() {
        // The state stays PLAYING, so startListenPlaying can resume the chain later.
        mHandler.removeCallbacks(mPlayingTask);
    }

    /**
     * 开始播放前问一下的监听：回答 true 时不播（如回放页面已要求停播）
     */
    public interface PlayStateListener {
        /**
         * Returning true vetoes start.
         */
        boolean onStart();
    }

    private PlayStateListener mPlayStateListener;

    public void setPlayStateListener(PlayStateListener playStateListener) {
        mPlayStateListener = playStateListener;
    }

    public void start() {
        // A veto skips the core call and leaves the state unchanged.
        if (mPlayStateListener != null && mPlayStateListener.onStart()) {
            return;
        }
        if (mPlayer != null) {
            // If the core's start throws IllegalStateException, playing is skipped and the
            // exception reaches the caller; otherwise the first onPlaying tick is posted at once.
            mPlayer.start();
            playing();
        }
    }

    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
            // The state becomes PAUSED only when a core exists; the onPlaying chain stops at once.
            mState = STATE_PAUSED;
            mHandler.removeCallbacks(mPlayingTask);
        }
    }

    public void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
            // Back to INIT, so a later error counts as an open failure again.
            mState = STATE_INIT;
            mHandler.removeCallbacks(mPlayingTask);
        }
    }

    public void seekTo(long position) {
        if (mPlayer != null) {
            mPlayer.seekTo(position);
        }
    }

    /**
     * 停止播放，通知onCloseStart
     */
    public void release() {
        // Does not stop or free the core. It ends the onPlaying chain and posts onCloseStart to
        // the listener captured now, and only when both a core and a listener exist.
        mHandler.removeCallbacks(mPlayingTask);
        final VPlayerCallBack.VPlayerListener listener = mListener;
        if (mPlayer != null && listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCloseStart();
                }
            });
        }
    }

    /**
     * 释放内核，等释放完才返回；之后通知onCloseComplete
     */
    public void psStopSync() {
        // Detaches the core before freeing it, so an onPrepared arriving meanwhile sees a
        // different mPlayer and is dropped. Stop and release run on the calling thread.
        XESMediaPlayer player = mPlayer;
        mPlayer = null;
        mState = STATE_IDLE;
        releasePlayer(player, mListener);
    }

    private void releasePlayer(XESMediaPlayer player, final VPlayerCallBack.VPlayerListener listener) {
        // Runs on whichever thread calls it. onCloseComplete is posted to the main thread
        // afterwards, and only when both a core and a listener were given.
        if (player != null) {
            // If stop throws, release and onCloseComplete are skipped.
            player.stop();
            player.release();
            if (listener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCloseComplete();
                    }
                });
            }
        }
    }

    /**
     * 在后台释放内核
     */
    public void psStop() {
        // Fields are cleared on the calling thread, so a following psInit gets a fresh core at
        // once. Stop and release run on a new thread named PlayerService-stop.
        final XESMediaPlayer player = mPlayer;
        final VPlayerCallBack.VPlayerListener listener = mListener;
        mPlayer = null;
        mState = STATE_IDLE;
        new Thread(new Runnable() {
            @Override
            public void run() {
                releasePlayer(player, listener);
            }
        }, "PlayerService-stop").start();
    }

    /**
     * 离开页面：不再回调页面，释放内核
     */
    public void psExit() {
        // Clears the listener before psStop captures it, so no onCloseComplete is delivered; it
        // also unregisters the phone listener.
        mHandler.removeCallbacks(mPlayingTask);
        mListener = null;
        setVideoPhoneState(null);
        psStop();
    }

    /**
     * 内核当前帧的 SEI 时间戳，没有内核时为0
     */
    public long getCurrentSeiTimetamp() {
        // In the same manner as the getters below, returns 0 when no core exists.
        return mPlayer == null ? 0 : mPlayer.getCurrentSeiTimetamp();
    }

    /**
     * 来电时告诉 videoPhoneState（响铃或接听为 true，挂断为 false）；null 不再监听
     */
    public void setVideoPhoneState(final VideoPhoneState videoPhoneState) {
        // Without a TelephonyManager nothing changes and no listener is registered.
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return;
        }
        // Any earlier listener is unregistered first, so at most one is active; passing null only
        // does this.
        if (mPhoneListener != null) {
            telephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
            mPhoneListener = null;
        }
        if (videoPhoneState != null) {
            mPhoneListener = new PhoneStateListener() {
                private boolean inCall;

                @Override
                public void onCallStateChanged(int state, String phoneNumber) {
                    // Only changes are reported. Starting from false, an initial IDLE event is
                    // dropped, RINGING reports true, OFFHOOK after RINGING reports nothing, and a
                    // return to IDLE reports false.
                    boolean call = state != TelephonyManager.CALL_STATE_IDLE;
                    if (call != inCall) {
                        inCall = call;
                        videoPhoneState.state(call);
                    }
                }
            };
            telephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * 旧播放路径的释放
     */
    public void releaseContext() {
        // Same as psStopSync: blocks while the core is stopped and released.
        psStopSync();
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public boolean isBuffering() {
        // Tracks the last 701 or 702 info event and is not cleared by a stop or a new core.
        return mBuffering;
    }

    /**
     * @return 缓冲进度 0-1
     */
    public float getBufferProgress() {
        // The core reports a percentage; for example, 45 becomes 0.45.
        return mPlayer == null ? 0 : mPlayer.getBufferProgress() / 100f;
    }

    public void setSpeed(float speed) {
        // Stored even without a core, and applied again by onPrepared, so it carries over to a new
        // core.
        mSpeed = speed;
        if (mPlayer != null) {
            mPlayer.setSpeed(speed);
        }
    }

    public float getSpeed() {
        return mSpeed;
    }

    public long getDuration() {
        return mPlayer == null ? 0 : mPlayer.getDuration();
    }

    public long getCurrentPosition() {
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }

    public long getVideoCachedDuration() {
        return mPlayer == null ? 0 : mPlayer.getVideoCachedDuration();
    }

    public int getVideoWidth() {
        return mPlayer == null ? 0 : mPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        return mPlayer == null ? 0 : mPlayer.getVideoHeight();
    }

    public float getVideoAspectRatio() {
        return mPlayer == null ? 0 : mPlayer.getVideoAspectRatio();
    }

    /**
     * @return 内核的native播放器，没有时为0
     */
    public long getNativeMediaPlayer() {
        return mPlayer == null ? 0 : mPlayer.getNativeMediaPlayer();
    }

    public MediaErrorInfo getMediaErrorInfo() {
        // Only PSIJK carries error details; for any other core, MediaErrorInfo.getInstance() is
        // returned.
        if (mPlayer instanceof PSIJK) {
            return ((PSIJK) mPlayer).getMediaErrorInfo();
        }
        return MediaErrorInfo.getInstance();
    }

    private void playing() {
        // Sets PLAYING and restarts the onPlaying chain; the first tick is posted, not run inline.
        mState = STATE_PLAYING;
        mHandler.removeCallbacks(mPlayingTask);
        mHandler.post(mPlayingTask);
    }

    private void post(Runnable runnable) {
        // Runs inline on the main thread and otherwise posts to it, so a core callback raised on
        // the main thread reaches the listener before the core call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    @Override
    public void onPrepared(final XESMediaPlayer mp) {
        post(new Runnable() {
            @Override
            public void run() {
                // Drops onPrepared from a core that is no longer mPlayer, including when mPlayer
                // is null after a stop.
                if (mp != mPlayer) {
                    return;
                }
                mState = STATE_PREPARED;
                // The seek happens once. With mStartPosition 30000, the core seeks to 30000 ms and
                // the field resets to 0, so a later prepare starts from the beginning.
                if (mStartPosition > 0) {
                    mp.seekTo(mStartPosition);
                    mStartPosition = 0;
                }
                mp.setSpeed(mSpeed);
                if (mListener != null) {
                    mListener.onOpenSuccess();
                }
                // onOpenSuccess can cancel the auto-start by changing the state; for example,
                // pause() sets PAUSED and this check then fails.
                if (mState == STATE_PREPARED) {
                    mp.start();
                    playing();
                }
            }
        });
    }

    @Override
    public void onInfo(XESMediaPlayer mp, final int what, int extra) {
        post(new Runnable() {
            @Override
            public void run() {
                // 701 starts and 702 ends buffering; other info codes are ignored. The onPlaying
                // chain is left to stopListenPlaying and startListenPlaying.
                if (what == 701) {
                    mBuffering = true;
                    if (mListener != null) {
                        mListener.onBufferStart();
                    }
                } else if (what == 702) {
                    mBuffering = false;
                    if (mListener != null) {
                        mListener.onBufferComplete();
                    }
                }
            }
        });
    }

    @Override
    public void onCompletion(XESMediaPlayer mp) {
        post(new Runnable() {
            @Override
            public void run() {
                // Back to INIT, so isInitialized stays true and a later error is reported as an
                // open failure.
                mState = STATE_INIT;
                mHandler.removeCallbacks(mPlayingTask);
                if (mListener != null) {
                    mListener.onPlaybackComplete();
                }
            }
        });
    }

    @Override
    public void onVideoSizeChanged(XESMediaPlayer mp, final int width, final int height) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onVideoSizeChanged(width, height);
                }
            }
        });
    }

    /**
     * 打开前的错误是打开失败，播放中的错误是播放出错
     */
    @Override
    public void onError(XESMediaPlayer mp, final int what, final int extra) {
        post(new Runnable() {
            @Override
            public void run() {
                // The state is read when this runnable runs, not when the core raised the error.
                // For example, an error during playback gives onPlayError, and one before
                // onPrepared, in INIT or IDLE, gives onOpenFailed(what, extra).
                boolean opened = mState == STATE_PLAYING || mState == STATE_PAUSED || mState == STATE_PREPARED || mState == STATE_NEED_RESUME;
                // The onPlaying chain stops even without a listener, and mState itself is left
                // unchanged.
                mHandler.removeCallbacks(mPlayingTask);
                if (mListener == null) {
                    return;
                }
                if (opened) {
                    mListener.onPlayError();
                } else {
                    mListener.onOpenFailed(what, extra);
                }
            }
        });
    }

    @Override
    public void serverList(final int cur, final int total, List<String> addrs) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    // Passes index and count with isCache false; the VPlayerListener call has no
                    // parameter for the addresses.
                    mListener.getPSServerList(cur, total, false);
                }
            }
        });
    }
}
