/*
 * Wraps the platform MediaPlayer so that it prepares itself as soon as a source is set, may start
 * on its own once prepared, and reports its life cycle through four callback slots instead of the
 * raw listeners. The constructor registers the player's own info, error, completion and prepared
 * listeners, which translate platform events into calls on those slots. The canPlay flag is shared
 * between the control methods and the prepared listener: prepareAsync and start set it, pause,
 * stop and release clear it. A Handler posts a progress tick every second while playback runs.
 * Most control methods catch their platform exceptions and only print the stack trace.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget.videoplayerview;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

public class OratorMediaPlayer extends MediaPlayer {

    private static final String TAG = "OratorMediaPlayer";
    private static final int MESSAGE_PROGRESS = 1001;

    /**
     * Cleared by pause, stop and release, so a pause issued while preparation is still pending
     * keeps the prepared listener from auto-starting.
     */
    private boolean canPlay = false;
    private boolean autoPlay = true;

    /**
     * Returning false lets the platform carry on with its default handling of the info event.
     */
    private OnInfoListener playInfoListener = new OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            Log.d(TAG, "onInfo() called with: mp = [" + mp + "], what = [" + what + "], extra = [" + extra + "]");
            switch (what) {
                case MEDIA_INFO_VIDEO_RENDERING_START:
                    stateCallback.onRending();
                    break;
                case MEDIA_INFO_BUFFERING_START:
                    bufferCallback.onBufferStart();
                    break;
                case MEDIA_INFO_BUFFERING_END:
                    bufferCallback.onBufferEnd();
                    break;
            }
            return false;
        }
    };

    private OnErrorListener playErrorListener = new OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.d(TAG, "onError() called with: mp = [" + mp + "], what = [" + what + "], extra = [" + extra + "]");
            // Because this listener returns false, the platform then calls the completion
            // listener, so an error is followed by stateCallback.onComplete().
            errorCallback.onError(what);
            return false;
        }
    };

    private OnCompletionListener playCompletionListener = new OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.d(TAG, "onCompletion() called with: mp = [" + mp + "]");
            stateCallback.onComplete();
        }
    };

    private OnPreparedListener playPreparedListener = new OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            Log.d(TAG, "onPrepared() called with: mp = [" + mp + "]");
            stateCallback.onPrepared();
            // Auto-start needs both flags; canPlay is true here only if no pause, stop or release
            // came after prepareAsync.
            if (autoPlay) {
                if (canPlay) {
                    start();
                }
            }
        }
    };

    private OnBufferingUpdateListener playBufferListener = new OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            Log.d(TAG, "onBufferingUpdate() called with: mp = [" + mp + "], percent = [" + percent + "]");
        }
    };
    /**
     * Handler(Callback) binds to the Looper of the thread constructing the player, so ticks run
     * there. Each tick reports and reschedules itself only while isPlaying() is true, so the chain
     * ends on its own after a pause, stop or completion.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_PROGRESS:
                    if (isPlaying()) {
                        progressCallback.onProgress(getDuration(), getCurrentPosition());
                        mHandler.sendEmptyMessageDelayed(MESSAGE_PROGRESS, 1000);
                    }
                    break;
            }
            return true;
        }
    });
    /**
     * The setters below replace null with a no-op default, so the listeners can call these fields
     * without null checks.
     */
    private PlayerStateCallback stateCallback = new DefaultStateCallback();
    private PlayerErrorCallback errorCallback = new DefaultErrorCallback();
    private PlayerBufferCallback bufferCallback = new DefaultBufferCallback();
    private PlayerProgressCallback progressCallback = new DefaultProgressCallback();

    public OratorMediaPlayer() {
        super();
        initPlayer();
    }

    public void setStateCallback(PlayerStateCallback stateCallback) {
        if (stateCallback == null) {
            this.stateCallback = new DefaultStateCallback();
        } else {
            this.stateCallback = stateCallback;
        }
    }

    public void setErrorCallback(PlayerErrorCallback errorCallback) {
        if (errorCallback == null) {
            this.errorCallback = new DefaultErrorCallback();
        } else {
            this.errorCallback = errorCallback;
        }
    }

    public void setBufferCallback(PlayerBufferCallback bufferCallback) {
        if (bufferCallback == null) {
            this.bufferCallback = new DefaultBufferCallback();
        } else {
            this.bufferCallback = bufferCallback;
        }
    }

    public void setProgressCallback(PlayerProgressCallback progressCallback) {
        if (progressCallback == null) {
            this.progressCallback = new DefaultProgressCallback();
        } else {
            this.progressCallback = progressCallback;
        }
    }

    private void initPlayer() {
        setOnInfoListener(playInfoListener);
        setOnErrorListener(playErrorListener);
        setOnCompletionListener(playCompletionListener);
        setOnPreparedListener(playPreparedListener);
    }

    /**
     * Setting a source starts asynchronous preparation right away and reports onInitialized before
     * preparation finishes. Any of the caught exceptions is only printed, and the steps after the
     * failing call are skipped.
     */
    @Override
    public void setDataSource(String path) {
        try {
            super.setDataSource(path);
            prepareAsync();
            stateCallback.onInitialized();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void prepareAsync() {
        canPlay = true;
        try {
            super.prepareAsync();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        canPlay = false;
        super.release();
        // Pending ticks are dropped after release so no queued message calls isPlaying() on the
        // released player.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void start() {
        canPlay = true;
        try {
            super.start();
            stateCallback.onStarted();
            // Any queued tick is removed before the immediate one is sent, so repeated start()
            // calls never run two tick chains at once.
            mHandler.removeMessages(MESSAGE_PROGRESS);
            mHandler.sendEmptyMessage(MESSAGE_PROGRESS);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pause() {
        canPlay = false;
        try {
            super.pause();
            stateCallback.onPaused();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stop() {
        canPlay = false;
        try {
            // Pauses instead of calling the platform stop, so the player stays prepared: a later
            // start() replays from position 0 without preparing again.
            super.pause();
            seekTo(0);
            stateCallback.onStopped();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both values are in milliseconds, as returned by getDuration() and getCurrentPosition().
     */
    public interface PlayerProgressCallback {
        void onProgress(int duration, int currentPosition);
    }

    public interface PlayerBufferCallback {
        void onBufferStart();

        void onBufferEnd();
    }

    public interface PlayerErrorCallback {
        void onError(int errorCode);
    }

    public interface PlayerStateCallback {

        void onInitialized();

        void onPrepared();

        void onRending();

        void onStarted();

        void onPaused();

        void onStopped();

        void onComplete();
    }

    /**
     * No-op implementations used whenever a setter receives null.
     */
    public class DefaultStateCallback implements PlayerStateCallback {

        @Override
        public void onInitialized() {

        }

        @Override
        public void onPrepared() {

        }

        @Override
        public void onRending() {

        }

        @Override
        public void onStarted() {

        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onStopped() {

        }

        @Override
        public void onComplete() {

        }
    }

    public class DefaultErrorCallback implements PlayerErrorCallback {
        @Override
        public void onError(int errorCode) {

        }
    }

    public class DefaultBufferCallback implements PlayerBufferCallback {
        @Override
        public void onBufferStart() {

        }

        @Override
        public void onBufferEnd() {

        }
    }

    public class DefaultProgressCallback implements PlayerProgressCallback {
        @Override
        public void onProgress(int duration, int currentPosition) {

        }
    }
}
