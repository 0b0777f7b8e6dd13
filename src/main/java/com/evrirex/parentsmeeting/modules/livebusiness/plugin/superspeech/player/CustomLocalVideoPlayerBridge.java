/*
 * Plays a local file through android.media.MediaPlayer on a SurfaceView and relays the player's
 * events to one VPlayerListener. startPlayVideo builds a new player each time and prepares it
 * asynchronously. Once prepared, it seeks to the start offset and calls start, which launches a
 * main-thread Runnable that reports position and duration every PROGRESS_INTERVAL ms while
 * playing. The prepared flag gates start, pause, stop and seekTo, so those calls do nothing before
 * preparation or after stop. The surface is attached only inside startPlayVideo, so setVideoView
 * must come first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;

/**
 * 用系统 MediaPlayer 在 SurfaceView 上播放本地视频，播放中每 500 毫秒回调一次进度
 */
public class CustomLocalVideoPlayerBridge implements ILocalVideoPlayer {
    private static final long PROGRESS_INTERVAL = 500;
    private final Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * Bound to the main looper, so the progress Runnable and its onPlaying calls run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    private VPlayerCallBack.VPlayerListener listener;
    /**
     * Set in onPrepared and cleared by stop, release and each new startPlayVideo. MediaPlayer
     * rejects start, pause and seekTo outside its prepared states, which is why every control
     * method checks this flag.
     */
    private boolean prepared;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself only while the player is playing, so pausing or completion ends
            // the chain and only start posts it again; a 10 s clip gets roughly 20 onPlaying
            // calls.
            if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
                if (listener != null) {
                    listener.onPlaying(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                }
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public CustomLocalVideoPlayerBridge(Context context) {
    }

    @Override
    public void setVideoView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    @Override
    public void setListener(VPlayerCallBack.VPlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void startPlayVideo(String path, final int time) {
        // Drops any earlier player and its progress loop, so a bridge drives at most one
        // MediaPlayer at a time.
        release();
        prepared = false;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (listener != null) {
                    listener.onOpenSuccess();
                }
                // time is in milliseconds; for example, 3000 asks playback to begin three seconds
                // in.
                mp.seekTo(time);
                // prepared is already true here, so start begins playback and posts the first
                // progress tick.
                start();
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (listener != null) {
                    listener.onVideoSizeChanged(width, height);
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Removes any progress post still queued once playback has ended.
                handler.removeCallbacks(progress);
                if (listener != null) {
                    listener.onPlaybackComplete();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                handler.removeCallbacks(progress);
                if (listener != null) {
                    listener.onOpenFailed(what, extra);
                }
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });
        try {
            if (listener != null) {
                listener.onOpenStart();
            }
            // A bad path or state throws here or in prepareAsync; the catch reports onPlayError,
            // not onOpenFailed, and prepared stays false, so later controls do nothing.
            mediaPlayer.setDataSource(path);
            if (surfaceView != null) {
                // Without a view the audio still plays but no picture is drawn; a view set later
                // is not attached to this player.
                mediaPlayer.setDisplay(surfaceView.getHolder());
            }
            // Returns at once; onPrepared, or onError, arrives later through the listeners set
            // above.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            logger.e("startPlayVideo", e);
            if (listener != null) {
                listener.onPlayError();
            }
        }
    }

    @Override
    public void start() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
            // Removing before posting keeps repeated start calls from running two progress chains.
            handler.removeCallbacks(progress);
            handler.post(progress);
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.pause();
            handler.removeCallbacks(progress);
        }
    }

    @Override
    public void stop() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.stop();
            // A stopped MediaPlayer must be prepared again before it can play, so only a new
            // startPlayVideo can resume.
            prepared = false;
        }
        handler.removeCallbacks(progress);
    }

    @Override
    public void release() {
        handler.removeCallbacks(progress);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // With the field nulled, every control call does nothing until the next
            // startPlayVideo.
            mediaPlayer = null;
        }
        prepared = false;
    }

    @Override
    public void seekTo(long position) {
        if (mediaPlayer != null && prepared) {
            // Narrows to int milliseconds, so the position must stay within Integer.MAX_VALUE,
            // about 24.8 days.
            mediaPlayer.seekTo((int) position);
        }
    }
}
