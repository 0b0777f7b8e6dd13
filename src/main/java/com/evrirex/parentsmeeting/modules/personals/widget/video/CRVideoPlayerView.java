/*
 * Plays one video at a time with an Android MediaPlayer drawn onto a SurfaceView that onCreate
 * creates. It reports opening, success, size changes, completion and failure to two optional
 * listeners. playNewVideo releases any previous player and prepares a new one asynchronously; the
 * prepared callback marks the view initialized and starts playback, and the control methods check
 * that flag first. The surface callbacks attach and detach the player's display as the surface
 * comes and goes, so a video can be opened before its surface exists. Layout methods resize the
 * surface from the stored size and orientation flags, and onDestroy tears down both the player and
 * the surface.
 */
package com.evrirex.parentsmeeting.modules.personals.widget.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerListener;
import com.evrirex.parentsmeeting.module.videoplayer.media.StartPauseListener;
import com.evrirex.parentsmeeting.module.videoplayer.media.VPlayerCallBack;

import java.io.IOException;
import java.util.Map;

/**
 * 班级黑板的点播视频：MediaPlayer播放到SurfaceView，打开、完成和失败报给两个播放监听；
 * attachMediaController后点击视频暂停或继续，并报给StartPauseListener
 */
public class CRVideoPlayerView extends FrameLayout implements SurfaceHolder.Callback {
    private SurfaceView surfaceView;
    private MediaPlayer player;
    /**
     * True from onPrepared until release, stopPlayer or a failure; start, pause, isPlaying and the
     * click toggle all depend on it.
     */
    private boolean initialized;
    /**
     * Set on completion and cleared when a new video opens or playback restarts; read through
     * ismIsEnd.
     */
    private boolean mIsEnd;
    private boolean isLand;
    /**
     * Makes setVideoLayout keep videoWidth in landscape; the video's size updates it only while
     * autoOrientation is on.
     */
    private boolean verticalVideo;
    private boolean autoOrientation;
    /**
     * Size used for the surface outside landscape and when the surface is first added; both are
     * MATCH_PARENT until setVideoViewWH is called.
     */
    private int videoWidth = LayoutParams.MATCH_PARENT;
    private int videoHeight = LayoutParams.MATCH_PARENT;
    private StartPauseListener startPauseListener;
    private PlayerListener playerListener;
    private VPlayerCallBack.VPlayerListener vPlayerListener;

    public CRVideoPlayerView(Context context) {
        super(context);
    }

    public CRVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before anything that touches the surface: setContentMode and setVideoLayout do
     * nothing while surfaceView is null.
     */
    public void onCreate() {
        surfaceView = new SurfaceView(getContext());
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(videoWidth, videoHeight, Gravity.CENTER));
    }

    public void setAutoOrientation(boolean autoOrientation) {
        this.autoOrientation = autoOrientation;
    }

    public void setStartPauseListener(StartPauseListener listener) {
        startPauseListener = listener;
    }

    public void setPlayerListener(PlayerListener listener) {
        playerListener = listener;
    }

    public void setVPlayerListener(VPlayerCallBack.VPlayerListener listener) {
        vPlayerListener = listener;
    }

    /** 视频居中显示 */
    public void setContentMode() {
        if (surfaceView != null) {
            ((LayoutParams) surfaceView.getLayoutParams()).gravity = Gravity.CENTER;
            surfaceView.requestLayout();
        }
    }

    public void playNewVideo(Uri uri, String displayName, Map<String, String> headers) {
        // Frees any earlier player first so only one MediaPlayer is held; this also clears
        // initialized until the new player is prepared.
        release();
        player = new MediaPlayer();
        mIsEnd = false;
        if (vPlayerListener != null) {
            vPlayerListener.onOpenStart();
        }
        if (playerListener != null) {
            playerListener.onPlayOpenStart();
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                initialized = true;
                if (vPlayerListener != null) {
                    vPlayerListener.onOpenSuccess();
                }
                if (playerListener != null) {
                    playerListener.onPlayOpenSuccess();
                }
                // Playback starts by itself as soon as preparation finishes, so callers do not
                // need startPlayer for a new video.
                mp.start();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mIsEnd = true;
                if (vPlayerListener != null) {
                    vPlayerListener.onPlaybackComplete();
                }
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (autoOrientation) {
                    // Example: a 720x1280 video sets verticalVideo to true; the new value takes
                    // effect only at the next setVideoLayout call.
                    verticalVideo = height > width;
                }
                if (vPlayerListener != null) {
                    vPlayerListener.onVideoSizeChanged(width, height);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                failed(what, extra);
                // Returning true tells MediaPlayer the error is handled, so the completion
                // listener is not called afterwards and mIsEnd stays false.
                return true;
            }
        });
        try {
            player.setDataSource(getContext(), uri, headers);
            // If the surface is not ready yet, surfaceCreated attaches the display later.
            if (surfaceView != null && surfaceView.getHolder().getSurface().isValid()) {
                player.setDisplay(surfaceView.getHolder());
            }
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // Synchronous failures from setDataSource or prepareAsync go through the same failed
            // path as asynchronous errors, with a fixed what/extra pair.
            failed(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    private void failed(int what, int extra) {
        initialized = false;
        if (vPlayerListener != null) {
            vPlayerListener.onOpenFailed(what, extra);
        }
        if (playerListener != null) {
            playerListener.resultFailed(what, extra);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isPlaying() {
        // initialized is checked first so the player is not queried before it has been prepared.
        return initialized && player.isPlaying();
    }

    public boolean ismIsEnd() {
        return mIsEnd;
    }

    public void startPlayer() {
        if (initialized) {
            mIsEnd = false;
            // After completion, MediaPlayer's start replays from the beginning, which is why
            // mIsEnd is cleared here.
            player.start();
        }
    }

    public void pausePlayer() {
        if (isPlaying()) {
            player.pause();
        }
    }

    /**
     * Pauses without notifying startPauseListener; only the click toggle reports to it.
     */
    public void pause() {
        pausePlayer();
    }

    public void stopPlayer() {
        if (initialized) {
            player.stop();
            // A stopped player cannot start again until playNewVideo runs, so the flag is cleared
            // and startPlayer becomes a no-op.
            initialized = false;
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        initialized = false;
    }

    /**
     * Afterwards layout calls are ignored, and onCreate must run again before another video can be
     * shown.
     */
    public void onDestroy() {
        release();
        removeAllViews();
        surfaceView = null;
    }

    public void setVideoViewWH(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        setVideoLayout();
    }

    public void setVerticalVideo(boolean verticalVideo) {
        this.verticalVideo = verticalVideo;
    }

    public void setIsLand(boolean isLand) {
        this.isLand = isLand;
    }

    /** 横屏铺满，竖屏按设置的宽高；竖版视频在横屏时按高铺满、宽按比例 */
    public void setVideoLayout() {
        if (surfaceView == null) {
            return;
        }
        LayoutParams params = (LayoutParams) surfaceView.getLayoutParams();
        // Example in landscape: a horizontal video fills the view, while a vertical one keeps
        // videoWidth (say 400) with a MATCH_PARENT height. In portrait both sizes come from
        // setVideoViewWH.
        params.width = isLand && !verticalVideo ? LayoutParams.MATCH_PARENT : videoWidth;
        params.height = isLand ? LayoutParams.MATCH_PARENT : videoHeight;
        surfaceView.setLayoutParams(params);
    }

    /** 点击视频暂停或继续播放 */
    public void attachMediaController() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying()) {
                    pausePlayer();
                    if (startPauseListener != null) {
                        startPauseListener.pause();
                    }
                } else if (initialized) {
                    startPlayer();
                    if (startPauseListener != null) {
                        startPauseListener.start();
                    }
                }
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the display so the player does not keep a surface that no longer exists;
        // surfaceCreated attaches the new one.
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
