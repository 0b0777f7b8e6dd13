/*
 * Plays one audio source at a time through a single shared MediaPlayer, which init creates and
 * release tears down. addTask stores a task and calls prepare, which loads the task's source
 * asynchronously. The player's prepared callback then starts playback and reports onStart. Its
 * completion callback runs finish, which resets the player, clears the task and reports onStop.
 * The current task is read and written only through synchronized accessors.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model.audioprocessor;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

public class AudioPlayManager implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final String TAG = "AudioPlayManager";
    private MediaPlayer audioPlayer;
    /**
     * Current task; null means idle. It is set before prepare reads its source, and cleared by
     * finish, onError or a failed prepare.
     */
    private volatile AudioPlayTask audioPlayTask;
    private AudioPlayCallback callback;
    private AudioPlayManager() {
    }
    private void prepare() {
        try {
            Log.e(TAG, "prepare: ");
            // Reset returns the player to the idle state that setDataSource requires, even while a
            // previous source is loaded or playing.
            audioPlayer.reset();
            audioPlayer.setDataSource(getAudioPlayTask().getSource());
            // Returns at once; playback begins later, when the player calls onPrepared.
            audioPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            audioPlayer.reset();
            setAudioPlayTask(null);
            Log.e(TAG, "prepare: ");
        }
    }

    private void start() {
        Log.e(TAG, "start: ");
        try {
            audioPlayer.start();
            if (callback != null) {
                callback.onStart(getAudioPlayTask());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "start: error");
        }
    }

    private void finish() {
        Log.e(TAG, "finish: ");
        if (audioPlayer != null) {
            audioPlayer.reset();
        }
        // The task is taken before it is cleared, so onStop receives the finished task.
        AudioPlayTask finishedTask = getAudioPlayTask();
        setAudioPlayTask(null);
        if (callback != null) {
            callback.onStop(finishedTask);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        finish();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "onError: ");
        setAudioPlayTask(null);
        audioPlayer.reset();
        // Returning true marks the error as handled, so onCompletion is not called as well; no
        // onStop is sent for this task.
        return true;
    }

    public AudioPlayCallback getCallback() {
        return callback;
    }

    public void setCallback(AudioPlayCallback callback) {
        this.callback = callback;
    }

    private static class Holder {
        private static final AudioPlayManager instance = new AudioPlayManager();
    }

    public static AudioPlayManager getSingleton() {
        return Holder.instance;
    }

    public AudioPlayManager init() {
        if (audioPlayer == null) {
            audioPlayer = new MediaPlayer();
            audioPlayer.setOnPreparedListener(this);
            audioPlayer.setOnCompletionListener(this);
            audioPlayer.setOnErrorListener(this);
        }
        return this;
    }

    public void release() {
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        callback = null;
    }

    public void addTask(AudioPlayTask audioPlayTask) {
        // Tasks added before init or after release are dropped.
        if (audioPlayer == null) {
            return;
        }
        if (getAudioPlayTask() == null) {
            setAudioPlayTask(audioPlayTask);
            prepare();
        } else {
            // Example: a playing task with priority 1 is replaced by one with priority 2. Another
            // priority-1 task is taken only when the player is not playing.
            if (getAudioPlayTask().getPriority() < audioPlayTask.getPriority()) {
                setAudioPlayTask(audioPlayTask);
                prepare();
            } else {
                if (!audioPlayer.isPlaying()) {
                    Log.e(TAG, "addTask: no play");
                    setAudioPlayTask(audioPlayTask);
                    prepare();

                }
            }

        }
    }

    public void removeTask() {
        finish();
    }

    private synchronized void setAudioPlayTask(AudioPlayTask audioPlayTask) {
        this.audioPlayTask = audioPlayTask;
    }

    private synchronized AudioPlayTask getAudioPlayTask() {
        return audioPlayTask;
    }
}
