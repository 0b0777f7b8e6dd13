/*
 * Builds a fresh ExoPlayer on each call from a url, seeks to a start position, starts it and
 * returns it. The singleton keeps no player, so stopping and releasing each returned instance is
 * the caller's job. One overload sets speed and pitch but attaches no listener. The other plays at
 * normal parameters and forwards state changes to a callback.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.manager;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

/**
 * 口语模块的音频播放：每次给一个新的 ExoPlayer，准备好即播放，由调用方停止和释放
 */
public class NewinstantvideoPlayerManager {
    private static NewinstantvideoPlayerManager mInstance;

    public interface OnPlayCallback {
        void onReady(boolean playWhenReady);

        void onPlayError(ExoPlaybackException error);

        void onCompletion(boolean playWhenReady);

        void onIdle(boolean playWhenReady);
    }

    /**
     * Lazily creates the single instance under the class lock. The instance holds no fields, so
     * every caller gets the same stateless factory.
     */
    public static synchronized NewinstantvideoPlayerManager getmInstance() {
        if (mInstance == null) {
            mInstance = new NewinstantvideoPlayerManager();
        }
        return mInstance;
    }

    /**
     * 以给定的速度、音调从 startPosition（毫秒）起播放 url
     */
    public SimpleExoPlayer startWithSpeed(Context context, String url, float speed, float pitch, long startPosition) {
        SimpleExoPlayer player = create(context, url);
        // PlaybackParameters(1f, 1f) is normal playback, and ExoPlayer rejects a speed or pitch at
        // or below zero.
        player.setPlaybackParameters(new PlaybackParameters(speed, pitch));
        // The seek is recorded even though preparation is still under way and is applied once the
        // media is ready. playWhenReady then starts playback from that point.
        player.seekTo(startPosition);
        player.setPlayWhenReady(true);
        return player;
    }

    /**
     * 从 startPosition（毫秒）起原速播放 url，状态交给 callback
     */
    public SimpleExoPlayer startWithSpeed(Context context, String url, long startPosition, final OnPlayCallback callback) {
        SimpleExoPlayer player = create(context, url);
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The callback is checked on each event, so passing null gives a player that
                // reports nothing.
                if (callback == null) {
                    return;
                }
                // Only READY, ENDED and IDLE are forwarded; BUFFERING changes are dropped.
                if (playbackState == Player.STATE_READY) {
                    callback.onReady(playWhenReady);
                } else if (playbackState == Player.STATE_ENDED) {
                    callback.onCompletion(playWhenReady);
                } else if (playbackState == Player.STATE_IDLE) {
                    callback.onIdle(playWhenReady);
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                if (callback != null) {
                    callback.onPlayError(error);
                }
            }
        });
        player.seekTo(startPosition);
        player.setPlayWhenReady(true);
        return player;
    }

    private SimpleExoPlayer create(Context context, String url) {
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(context).build();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "orator"));
        // A null url is replaced by an empty string before parsing, because Uri.parse throws on
        // null.
        player.prepare(new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url == null ? "" : url)));
        return player;
    }
}
