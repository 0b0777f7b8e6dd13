/*
 * Drives one muted preview through a MediaPlayer. playVideo sets playing and posts open to the
 * main-thread handler after the delay. open prepares the player on the view's texture, and the
 * prepared callback seeks, starts, reports success and arms a stop timer. The timer, a player
 * error or an exception during setup all end in stop, which releases and reports timeOutLine;
 * destroy releases without reporting. The playing flag is the shared guard that blocks a second
 * start and a second stop.
 */
package com.evrirex.parentsmeeting.module.videoplayer.executors;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

import com.evrirex.parentsmeeting.module.videoplayer.base.media_interface.PlayerConfig;
import com.evrirex.parentsmeeting.module.videoplayer.widget.baseplayer.SimplePlayerView;

/**
 * 卡片上的预览播放：延迟一会儿后静音打开地址，从 startPosition 播 playTime 毫秒，到时或出错停止并回调
 */
public class VideoPlayBll {

    /**
     * 预览播放的结果
     */
    public abstract static class AbsHomeVideoPlayer {
        /** 画面开始播放 */
        public abstract void onOpenSuccess();

        /** 播放结束（到时或打不开），恢复封面 */
        public abstract void timeOutLine();
    }

    private final SimplePlayerView playerView;
    private final AbsHomeVideoPlayer callBack;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private boolean playing;

    public VideoPlayBll(SimplePlayerView playerView, AbsHomeVideoPlayer callBack) {
        this.playerView = playerView;
        this.callBack = callBack;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void playVideo(final PlayerConfig config, long delay) {
        // playing is set before the delay, so a second call while the first is waiting or playing
        // returns here.
        if (config == null || playing) {
            return;
        }
        playing = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                open(config);
            }
        }, delay);
    }

    private void open(final PlayerConfig config) {
        TextureView textureView = playerView.getTextureView();
        SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
        mediaPlayer = new MediaPlayer();
        try {
            // With no surface texture yet, the player still opens and plays, only without a video
            // output.
            if (surfaceTexture != null) {
                surface = new Surface(surfaceTexture);
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.setVolume(0f, 0f);
            mediaPlayer.setDataSource(config.getUrl());
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // startPosition is cast to int milliseconds, so it must fit that range. For
                    // example, startPosition 5000 and playTime 3000 show about 5 to 8 seconds
                    // before stop runs.
                    mp.seekTo((int) config.getStartPosition());
                    mp.start();
                    callBack.onOpenSuccess();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stop();
                        }
                    }, config.getPlayTime());
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    stop();
                    // Returning true tells MediaPlayer the error is handled, so no completion
                    // callback follows.
                    return true;
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            stop();
        }
    }

    private void stop() {
        // Prevents a second timeOutLine, for example an error arriving after the timer has already
        // stopped playback, or a call made after destroy.
        if (!playing) {
            return;
        }
        release();
        callBack.timeOutLine();
    }

    private void release() {
        playing = false;
        // Clears this handler's pending open and stop timer, so a destroy during the delay keeps
        // the player from ever opening.
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    public void destroy() {
        // Releases without calling timeOutLine.
        release();
    }
}
