/*
 * Adapts ExoPlayer to the AbsPlayer contract by turning ExoPlayer callbacks into IJKPlayListener
 * events. Asynchronous events are posted to the main thread through AppMainHandler, while the
 * close callbacks run on the caller's thread. The constructor builds the player over a
 * cache-backed extractor source factory. initPlayer then supplies the listener and starts
 * call-state listening, and playFile prepares, starts and seeks. While ExoPlayer reports READY
 * with playWhenReady, a Timer reports position and duration every second; pausing, stopping,
 * reaching the end and destroying all cancel it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.videoplugin.player;

import android.content.Context;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoPhoneState;
import com.evrirex.parentsmeeting.module.videoplayer.ps.IJKPlayListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Exo播放器
 */
public class ExoImpl implements AbsPlayer {


    /**
     * Receives the playback events; it stays null until initPlayer, and each callback checks for
     * null before use.
     */
    private IJKPlayListener mPlayListener;
    private MediaSource mMediaSource;
    private MediaSourceFactory mediaSourceFactory;
    private SimpleExoPlayer exoPlayer;
    /**
     * Becomes true when ExoPlayer reports playWhenReady, and is reset by registerTelephonyListener
     * and destroyPlayer.
     */
    private boolean mInitialized = false;
    private VideoPhoneState videoPhoneState;
    private TelephonyManager mTelephonyManager;
    private LoadControl mLoadControl;
    /**
     * Last size from onVideoSizeChanged; both values stay 0 until ExoPlayer reports one.
     */
    private int videoWidth, videoHeight;

    public ExoImpl(Context context) {
        // FastPlayerConfig is initialised before its cache is requested for the data source chain
        // below.
        FastPlayerConfig.init(context);
        mLoadControl = new DefaultLoadControl();
        exoPlayer = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(context),
                new DefaultTrackSelector(), mLoadControl);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, "demo"));
        // Media is read through the cache wrapped around the default data source, and every later
        // playFile reuses this factory.
        CacheDataSourceFactory cacheDataSourceFactory = new CacheDataSourceFactory(FastPlayerConfig
                .getCache(), dataSourceFactory);
        mediaSourceFactory = new ExtractorMediaSource.Factory(cacheDataSourceFactory);
        exoPlayer.addListener(eventListener);
        exoPlayer.addVideoListener(videoListener);
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder sh) {
        exoPlayer.setVideoSurfaceHolder(sh);
    }

    @Override
    public void setDisplayView(View displayView) {
        // Views of any other type are ignored.
        if (displayView instanceof SurfaceView) {
            exoPlayer.setVideoSurfaceView((SurfaceView) displayView);
        } else if (displayView instanceof TextureView) {
            exoPlayer.setVideoTextureView((TextureView) displayView);
        }
    }

    @Override
    public void seekTo(long time) {
        // A failing seek is printed and swallowed, so playFile still returns normally.
        try {
            exoPlayer.seekTo(time);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void setState(int state) {

    }

    @Override
    public void startPlay() {
        // Playback begins as soon as the player is ready; onOpenStart is posted rather than
        // called, so it runs on the main thread.
        exoPlayer.setPlayWhenReady(true);
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayListener != null) {
                    mPlayListener.onOpenStart();
                }
            }
        });
    }

    @Override
    public void pausePlay() {
        // Polling stops first, so no further onPlaying events arrive while paused; a later READY
        // with playWhenReady restarts it.
        stopListenPlaying();
        exoPlayer.setPlayWhenReady(false);
    }

    @Override
    public void setSpeed(float speed) {
        exoPlayer.setPlaybackParameters(new PlaybackParameters(speed));
    }

    @Override
    public long getCurrentPosition() {
        return exoPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return exoPlayer.getDuration();
    }

    @Override
    public void stopPlay() {
        stopListenPlaying();
        // onCloseStart and onCloseComplete are called directly on the caller's thread and bracket
        // the stop.
        if (mPlayListener != null) {
            mPlayListener.onCloseStart();
        }
        exoPlayer.stop();
        if (mPlayListener != null) {
            mPlayListener.onCloseComplete();
        }
    }

    @Override
    public void playFile(String path, float startPosition, int videoQuality, int isEncrypt) {
        // Each call builds a new source through the cached factory and replaces the previous one.
        mMediaSource = mediaSourceFactory.createMediaSource(Uri.parse(path));
        exoPlayer.prepare(mMediaSource);
        // startPosition is truncated to whole milliseconds for seekTo, so 1500.9 becomes 1500; the
        // seek follows prepare and start so it applies to the new source.
        startPlay();
        seekTo((long) startPosition);
    }

    @Override
    public boolean isInit() {
        return mInitialized;
    }

    @Override
    public void setUserInfo(String logtag, String stuches) {

    }

    @Override
    public boolean initPlayer(IJKPlayListener listener) {
        // Always returns true; a failure to register for telephony events is only printed.
        this.mPlayListener = listener;
        registerTelephonyListener();
        return true;
    }

    private void registerTelephonyListener() {
        // Registering again marks the player uninitialised until the next playWhenReady state
        // change.
        mInitialized = false;
        try {
            mTelephonyManager = ((TelephonyManager) ContextManager.getApplication().getSystemService(Context
                    .TELEPHONY_SERVICE));
            mTelephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setVideoPhoneState(VideoPhoneState videoPhoneState) {
        this.videoPhoneState = videoPhoneState;
    }

    @Override
    public void seekToAccurate() {
        // Switches only later seeks to exact positions; it does not seek by itself.
        exoPlayer.setSeekParameters(SeekParameters.EXACT);
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public boolean needResume() {
        return false;
    }

    @Override
    public void setVolume(float lVolume, float rVolume) {
        // The two channel volumes are averaged into one level, so 1.0 and 0.5 give 0.75.
        exoPlayer.setVolume((lVolume + rVolume) * 0.5f);
    }

    @Override
    public void destroyPlayer() {
        stopListenPlaying();
        if (mPlayListener != null) {
            mPlayListener.onCloseStart();
        }
        // stop(true) also resets the player and drops the prepared source, unlike the plain stop
        // in stopPlay.
        exoPlayer.stop(true);
        mInitialized = false;
        if (mPlayListener != null) {
            mPlayListener.onCloseComplete();
        }
        // Call-state listening ends here, undoing registerTelephonyListener.
        if (mTelephonyManager != null) {
            mTelephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    private final VideoListener videoListener = new VideoListener() {
        @Override
        public void onVideoSizeChanged(final int width, final int height, int unappliedRotationDegrees,
                                       float pixelWidthHeightRatio) {
            // The size is stored on ExoPlayer's callback thread before anything is posted.
            videoWidth = width;
            videoHeight = height;
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPlayListener != null) {
                        // onOpenSuccess is reported with every size change, not only the first.
                        mPlayListener.onOpenSuccess();
                        mPlayListener.onVideoSizeChanged(width, height);
                    }
                }
            });
        }

        @Override
        public void onRenderedFirstFrame() {

        }
    };

    @Override
    public float getVideoAspectRatio() {
        // Float division of the last reported size; 1280x720 gives about 1.778.
        return videoWidth * 1.0f / videoHeight;
    }

    private final Player.EventListener eventListener = new Player.EventListener() {
        @Override
        public void onLoadingChanged(final boolean isLoading) {
            // The buffering state is sampled now, on the callback thread, so the posted runnable
            // sees the state from the moment loading changed.
            final boolean stalled = exoPlayer.getPlaybackState() == Player.STATE_BUFFERING;
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPlayListener != null) {
                        // Buffer start is reported only when loading begins while the player is
                        // BUFFERING, but every loading stop reports buffer complete, so a complete
                        // can arrive without a matching start.
                        if (isLoading) {
                            if (stalled) {
                                mPlayListener.onBufferStart();
                            }
                        } else {
                            mPlayListener.onBufferComplete();
                        }
                    }
                }
            });
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playWhenReady) {
                // Set as soon as playback is requested; later state changes here do not clear it.
                mInitialized = true;
            }
            // STATE_READY with playWhenReady starts position polling. STATE_ENDED stops it and reports completion on
            // the main thread.
            switch (playbackState) {
                case Player.STATE_IDLE:
                    break;
                case Player.STATE_BUFFERING:
                    break;
                case Player.STATE_READY:
                    // READY without playWhenReady leaves a running timer alone; pausePlay is what
                    // stops it.
                    if (playWhenReady) {
                        startListenPlaying();
                    }
                    break;
                case Player.STATE_ENDED:
                    stopListenPlaying();
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mPlayListener != null) {
                                mPlayListener.onPlaybackComplete();
                            }
                        }
                    });
                    break;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            // The exception itself is not passed on; the listener only learns that an error
            // happened.
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPlayListener != null) {
                        mPlayListener.onPlayError();
                    }
                }
            });
        }
    };

    private final PhoneStateListener mPhoneListener = new PhoneStateListener() {
        // Tracks whether a call is under way, so a call that rings and is then answered yields one
        // state(true) and one state(false).
        boolean start = false;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // Trace: RINGING sends state(true) and sets start; OFFHOOK then falls to the
                    // else branch; IDLE sends state(false) and clears start.
                    if (videoPhoneState != null && start) {
                        videoPhoneState.state(false);
                    }
                    start = false;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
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
            }
        }
    };

    /**
     * Created only by startListenPlaying and nulled by stopListenPlaying, so it is null whenever
     * polling is off.
     */
    private Timer mPositionTimer = null;

    private static final long DEFAULT_PLAYING_SECOND = 1000;

    /**
     * Stopping first keeps at most one timer. The first tick is immediate, then every 1000 ms.
     * Each tick posts to the main thread, where the player is queried and onPlaying runs.
     */
    private void startListenPlaying() {
        stopListenPlaying();
        mPositionTimer = new Timer();
        mPositionTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer ticks run on a background thread, so position and duration are read on the
                // main thread inside the posted runnable.
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayListener != null) {
                            mPlayListener.onPlaying(getCurrentPosition(),
                                    getDuration());
                        }
                    }
                });
            }
        }, 0, DEFAULT_PLAYING_SECOND);
    }

    private void stopListenPlaying() {
        if (mPositionTimer != null) {
            // A cancelled Timer cannot be scheduled again, so the field is nulled and
            // startListenPlaying creates a new one; runnables already posted may still deliver one
            // last onPlaying.
            mPositionTimer.cancel();
            mPositionTimer.purge();
            mPositionTimer = null;
        }
    }
}
