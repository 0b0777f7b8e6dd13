/*
 * Drives a MediaPlayer for a voice comment and reports duration, progress, stop and completion to
 * an OnPlayListener; the View itself draws nothing. There are two paths. setVoiceUrl prepares a
 * player so that onPrepared can report the duration, and when no playback has been requested it
 * then releases that player. setUri followed by startPlayFile prepares a player with isPlaying and
 * isHasVoiceUrl set, so onPrepared starts the audio. Once onPrepared posts it, runnable polls
 * getProgress every 500 ms until stopPlayFile, completion or detach removes it.
 */
package com.evrirex.contentcommon.comment.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.evrirex.common.base.BaseApplication;

import java.io.IOException;

public class VoiceCommentPlayer extends View implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private MediaPlayer mediaPlayer;
    private OnPlayListener onPlayListener;
    private Uri mUri;
    /**
     * Set to true as soon as startPlayFile begins preparing, before any audio is actually playing.
     */
    private boolean isPlaying;
    /**
     * True only after onPrepared has started playback; getProgress reports nothing until then.
     */
    private boolean prepared;
    /**
     * Set to true by startPlayFile and never cleared, so after the first startPlayFile it no
     * longer blocks playback in onPrepared.
     */
    private boolean isHasVoiceUrl;

    public interface OnPlayListener {
        void onPrepared(int duration);

        void onComplete();

        void onPlayStop();

        void onProgress(int progress, int duration);
    }

    /**
     * Re-posts itself every 500 ms. Each run calls getProgress, which pushes onProgress to the
     * listener while playback is live.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getProgress();
            postDelayed(this, 500);
        }
    };

    public VoiceCommentPlayer(Context context) {
        this(context, null);
    }

    public VoiceCommentPlayer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceCommentPlayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setOnPlayListener(OnPlayListener onPlayListener) {
        this.onPlayListener = onPlayListener;
    }

    /**
     * A null or empty URL returns early and keeps the current player. Otherwise any old player is
     * released first. An IOException from setDataSource releases the new player and leaves the
     * field null.
     */
    public void setVoiceUrl(String voiceUrl) {
        if (TextUtils.isEmpty(voiceUrl)) {
            return;
        }
        try {
            mUri = Uri.parse(voiceUrl);
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            prepared = false;
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(BaseApplication.getContext(), mUri);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * Only stores the Uri; nothing plays until startPlayFile is called.
     */
    public void setUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        mUri = Uri.parse(uri);
    }

    /**
     * Uses whatever mUri was last stored by setUri or setVoiceUrl. Any exception during setup
     * releases the player, resets isPlaying and reports onPlayStop.
     */
    public void startPlayFile() {
        isHasVoiceUrl = true;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(BaseApplication.getContext(), mUri);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.prepareAsync();
            isPlaying = true;
        } catch (Exception e) {
            Log.e("TestComment", "startPlayFile failed", e);
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            isPlaying = false;
            if (onPlayListener != null) {
                onPlayListener.onPlayStop();
            }
        }
        postInvalidate();
    }

    /**
     * Fires onPlayStop even when nothing was playing. It also cancels polling so the released
     * player is not queried.
     */
    public void stopPlayFile() {
        isPlaying = false;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (onPlayListener!=null){
            onPlayListener.onPlayStop();
        }
        removeCallbacks(runnable);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.i("TestComment", "onPrepared");
        if (onPlayListener != null) {
            // The duration is rounded up to whole seconds and kept in milliseconds: 2300 ms gives
            // ceil(2.3) = 3, so the listener receives 3000.
            onPlayListener.onPrepared((int) (Math.ceil(mp.getDuration() / 1000.0d) * 1000));//毫秒
        }
        // Playback starts only when startPlayFile requested it. Otherwise the player, which was
        // used only to read the duration, is released, and runnable is still posted below.
        if (isPlaying && isHasVoiceUrl) {
            prepared = true;
            Log.i("TestComment", "mp.start");
            mp.start();
        } else {
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            } catch (Exception e) {
            }
        }
        post(runnable);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.i("TestComment", "onCompletion");
        // stopPlayFile fires onPlayStop first, so the listener sees onPlayStop and then
        // onComplete.
        stopPlayFile();
        if (onPlayListener != null) {
            onPlayListener.onComplete();
        }
        removeCallbacks(runnable);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stopPlayFile();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    /**
     * Returns the played fraction from 0 to 1. For example, current 1500 and duration 3000 send
     * (1500, 3000) to the listener and return 0.5. It returns 0 when playback is not live, the
     * player is gone, or the duration is unknown.
     */
    public float getProgress() {
        if (!isPlaying || !prepared) {
            return 0;
        }
        if (null == mediaPlayer) {
            return 0;
        }
        int duration = mediaPlayer.getDuration();
        if (duration <= 0) {
            return 0;
        }
        int current = mediaPlayer.getCurrentPosition();
        Log.i("TestComment", " duration=" + duration + " current=" + current);
        if (onPlayListener != null) {
            onPlayListener.onProgress(current, duration);
        }
        return current * 1.0f / duration;
    }

    /**
     * Cancels the polling loop so it stops re-posting once the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(runnable);
    }
}
