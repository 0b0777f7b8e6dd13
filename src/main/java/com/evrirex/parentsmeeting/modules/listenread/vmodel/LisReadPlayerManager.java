/*
 * Builds ExoPlayer instances for audio URLs and turns the player's state changes into a small
 * callback interface. The five-argument startWithSpeed creates a new SimpleExoPlayer, wraps the
 * URL in a single-item concatenating source, applies the playback parameters and start position,
 * and then prepares the player. The four-argument overload calls it at normal speed and pitch. It
 * then attaches a listener that forwards the ended, idle, ready and error events to
 * OnPlayCallback. The singleton holds no player, so each call returns a new player that the caller
 * owns and must release.
 */
package com.evrirex.parentsmeeting.modules.listenread.vmodel;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

public class LisReadPlayerManager {
    /**
     * Created lazily by getmInstance; the class has no other state.
     */
    private static LisReadPlayerManager mInstance;


    private LisReadPlayerManager() {
    }

    public static LisReadPlayerManager getmInstance() {
        // Double-checked locking. The outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from creating two instances.
        if (mInstance == null) {
            synchronized (LisReadPlayerManager.class) {
                if (mInstance == null) {
                    mInstance = new LisReadPlayerManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * @param speed    播放速度，默认1.0；概念，调节音域，包含 speed 和 pitch,将会改变音频
     * @param position 播放的时间位置，毫秒
     */
    public SimpleExoPlayer startWithSpeed(Context context, String url,
                                          float speed, float pitch, long position) {
        // Any exception during setup is caught and logged. The result is then null, or a player
        // that was created but not fully prepared.
        SimpleExoPlayer player = null;
        try {
            DefaultTrackSelector trackSelector = new DefaultTrackSelector();
            player = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
            DefaultDataSourceFactory factory = new DefaultDataSourceFactory(context, "audio/mpeg");
            ConcatenatingMediaSource concatenatingMediaSource = new ConcatenatingMediaSource();
            // Only one source is added, so the concatenating source plays just this URL.
            concatenatingMediaSource.addMediaSource(new ExtractorMediaSource.Factory(factory).createMediaSource(Uri.parse(url)));
            player.setPlaybackParameters(new PlaybackParameters(speed, pitch));
            // Seeking before prepare records the start position, so playback begins at position
            // milliseconds once the source is ready. playWhenReady is not set here, so the caller
            // decides when playback starts.
            player.seekTo(position);
            player.prepare(concatenatingMediaSource);
        } catch (Exception e) {
            Log.e("LisReadPlayerManager", "startWithSpeed failed: " + url, e);
        }

        return player;
    }

    public SimpleExoPlayer startWithSpeed(Context context, String url, int position, OnPlayCallback onPlayCallback) {
        // The int position widens to long, and a speed and pitch of 1 give normal playback.
        SimpleExoPlayer player = startWithSpeed(context, url, 1f, 1f, position);
        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object o, int i) {
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
            }

            @Override
            public void onLoadingChanged(boolean b) {
            }

            @Override
            public void onPlayerStateChanged(boolean b, int i) {
                // b is playWhenReady and i is the playback state. The flag is passed on to
                // onCompletion and onReady so the callback knows whether playback was meant to
                // run.
                switch (i) {
                    case Player.STATE_BUFFERING://播放器正在缓冲框架加载，并且无法立即执行（playWhenReady = true）或播放（playWhenReady = false）。
                        // Buffering is not forwarded; callers see only the ended, idle and ready
                        // states.
                        break;
                    case Player.STATE_ENDED://播放器已完成播放。
                        // A null callback is allowed, because every forward checks for null first.
                        if (onPlayCallback != null) {
                            onPlayCallback.onCompletion(b);
                        }
                        break;
                    case Player.STATE_IDLE://播放器已停止或无法播放其媒体。
                        if (onPlayCallback != null) {
                            onPlayCallback.onIdle();
                        }
                        break;
                    case Player.STATE_READY://播放器能够立即执行其playWhenReady = true和执行之前的任何查找的播放状态play()。
                        if (onPlayCallback != null) {
                            onPlayCallback.onReady(b);
                        }
                        break;
                }
            }

            @Override
            public void onRepeatModeChanged(int i) {
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean b) {
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                if (onPlayCallback != null) {
                    // The ExoPlaybackException is forwarded unchanged, so the caller can inspect
                    // its cause.
                    onPlayCallback.onPlayError(error);
                }
            }

            @Override
            public void onPositionDiscontinuity(int i) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }

            @Override
            public void onSeekProcessed() {
            }
        });
        return player;
    }

    /**
     * Implemented by callers of the four-argument startWithSpeed; its methods are invoked from the
     * player listener attached there.
     */
    public interface OnPlayCallback {
        //Player.STATE_ENDED 播放器已完成播放状态
        void onCompletion(boolean b);

        //Player.STATE_IDLE 播放器已停止或无法播放其媒体状态
        void onIdle();

        //Player.STATE_READY 播放器能够立即执行其playWhenReady = true和执行之前的任何查找的播放状态play()
        void onReady(boolean b);

        //播放异常
        void onPlayError(ExoPlaybackException error);

    }
}
