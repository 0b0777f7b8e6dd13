/*
 * Plays a single audio URL through ExoPlayer, using a process-wide singleton. The five-argument
 * startWithSpeed builds a new player on each call, sets speed and pitch, seeks to a start position
 * and prepares the source. The four-argument form calls it at normal speed and pitch and attaches
 * a listener that turns player state changes and errors into OnPlayCallback calls. The most recent
 * player is kept in mExoplayer and returned, and the caller decides when playback starts.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.manager;

import android.content.Context;
import android.net.Uri;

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
import com.evrirex.parentsmeeting.modules.englishmorningread.config.EngMorReadConstant;

public class EnglishPlayerManager {

    /**
     * Created lazily by getmInstance.
     */
    private static EnglishPlayerManager mInstance;

    /**
     * Replaced by every startWithSpeed call.
     */
    private SimpleExoPlayer mExoplayer;

    private EnglishPlayerManager() {

    }

    public static EnglishPlayerManager getmInstance() {
        // The outer check skips locking once the instance exists; the inner check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (mInstance == null) {
            synchronized (EnglishPlayerManager.class) {
                if (mInstance == null) {
                    mInstance = new EnglishPlayerManager();
                }
            }
        }
        return mInstance;
    }


    /**
     * speed and pitch are multipliers, so 1.0f plays unchanged and 0.5f plays at half speed;
     * progress is the start position in milliseconds. playWhenReady is not set here, so the player
     * stays paused until the caller starts it.
     */
    public SimpleExoPlayer startWithSpeed(Context mContext, String recorderUrl, float speed, float pitch, long progress) {
        try {

            mExoplayer = ExoPlayerFactory.newSimpleInstance(mContext, new DefaultTrackSelector());
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext, "audio/mpeg");
            ExtractorMediaSource.Factory mediaSourceFactory = new ExtractorMediaSource.Factory(dataSourceFactory);
            ConcatenatingMediaSource concatenatingMediaSource = new ConcatenatingMediaSource();
            // The concatenating source holds only this one item.
            concatenatingMediaSource.addMediaSource(mediaSourceFactory.createMediaSource(Uri.parse(recorderUrl)));
            mExoplayer.setPlaybackParameters(new PlaybackParameters(speed, pitch));
            // Seeking before prepare makes the player begin at this position once the source has
            // loaded.
            mExoplayer.seekTo(progress);
            mExoplayer.prepare(concatenatingMediaSource);

        } catch (Exception e) {
            e.toString();
        }
        return mExoplayer;
    }


    /**
     * The int progress is widened to the long start position that the other overload expects.
     */
    public SimpleExoPlayer startWithSpeed(Context mContext, String recorderUrl , int progress , OnPlayCallback playerCallback) {
        mExoplayer = startWithSpeed(mContext,recorderUrl,1.0f,1.0f,progress);
        mExoplayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                EngMorReadConstant.logger.i("playbackState = " + playbackState);
                switch (playbackState) {
                    case Player.STATE_IDLE:
                        if(playerCallback != null){
                            playerCallback.onIdle(playWhenReady);
                        }
                        break;
                    case Player.STATE_BUFFERING:
                        if(playerCallback != null){
                            playerCallback.onBuffering(playWhenReady);
                        }
                        break;
                    case Player.STATE_READY:
                        if(playerCallback != null){
                            playerCallback.onReady(playWhenReady);
                        }
                        break;
                    // The ended state is reported through onCompletion.
                    case Player.STATE_ENDED:
                        if(playerCallback != null){
                            playerCallback.onCompletion(playWhenReady);
                        }
                        break;
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                if(playerCallback != null){
                    playerCallback.onPlayError(error);
                }
            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                EngMorReadConstant.logger.i("onPlaybackParametersChanged");
            }

            @Override
            public void onSeekProcessed() {

            }
        });

        return mExoplayer;
    }


    /**
     * Receives the player events forwarded by the listener in the four-argument startWithSpeed.
     */
    public interface OnPlayCallback {
        /**
         * 当前播放结束回调方法
         */
        void onCompletion(boolean playWhenReady);

        /**
         * 播放错误回调方法
         */
        void onPlayError(ExoPlaybackException error);

        /**
         * 播放器空闲状态回调方法
         */
        void onIdle(boolean playWhenReady);

        /**
         * Called when the player enters the buffering state while it loads data.
         */
        void onBuffering(boolean playWhenReady);

        /**
         * Called when the player is ready to play from its current position.
         */
        void onReady(boolean playWhenReady);

    }
}
