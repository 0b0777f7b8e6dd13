/*
 * Drives one MediaPlayer at a time behind a lazily created shared instance. Every start stops and
 * releases the current player, builds a new one whose listeners ignore events from older players,
 * and prepares it asynchronously; once prepared it seeks to any saved start position, reports the
 * duration and plays. While playing, a main-thread task reports progress at a set interval until
 * pause, completion, error or stop removes it. State, data source and callback are shared by all
 * paths and read inside the listeners.
 */
package com.evrirex.parentsmeeting.module.audio.safeaudioplayer;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.FileDescriptor;

/**
 * 全app共用的一个音频播放器。一次只播一个地址，换地址时原来的回调收到onStop。
 * 状态：4 播放中，5 暂停
 */
public class AudioPlayerManager {
    /**
     * Compared directly against state; stopCurrent treats PREPARING, PREPARED, PLAYING and PAUSED
     * as active.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_PREPARED = 3;
    public static final int STATE_PLAYING = 4;
    public static final int STATE_PAUSED = 5;
    public static final int STATE_STOPPED = 6;
    public static final int STATE_COMPLETED = 7;
    public static final int STATE_ERROR = -1;

    private static final int DEFAULT_PROGRESS_INTERVAL = 500;
    private static AudioPlayerManager sInstance;

    /**
     * Bound to the main looper, so progress callbacks run on the main thread whichever thread
     * called start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private int state = STATE_IDLE;
    private String dataSource;
    private PlayerCallback callback;
    private int progressInterval = DEFAULT_PROGRESS_INTERVAL;
    /**
     * Consumed by onPrepared and reset to 0 after the seek, so it applies only to the next
     * prepared player.
     */
    private int startPosition;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The chain continues only while a player exists and state is PLAYING; once either
            // fails the task stops rescheduling itself.
            if (mediaPlayer != null && state == STATE_PLAYING) {
                if (callback != null) {
                    callback.onProgress(mediaPlayer.getCurrentPosition(), dataSource, AudioPlayerManager.this);
                }
                handler.postDelayed(this, progressInterval);
            }
        }
    };

    /**
     * Created on the first call under the class lock, so concurrent first calls still share one
     * instance.
     */
    public static synchronized AudioPlayerManager get(Context context) {
        if (sInstance == null) {
            sInstance = new AudioPlayerManager();
        }
        return sInstance;
    }

    public void start(String url, PlayerCallback playerCallback) {
        start(url, DEFAULT_PROGRESS_INTERVAL, playerCallback);
    }

    /**
     * @param url            为空时接着播当前的地址，暂停中的直接继续
     * @param interval       进度回调间隔（毫秒）
     * @param playerCallback 为空时沿用当前的回调
     */
    public void start(String url, int interval, PlayerCallback playerCallback) {
        // A non-positive interval falls back to the default, for example 0 gives 500 ms while 200
        // stays 200.
        progressInterval = interval > 0 ? interval : DEFAULT_PROGRESS_INTERVAL;
        // With no url, a paused player resumes in place; otherwise the last data source is started
        // again with a new player, or nothing happens if there is none.
        if (url == null) {
            if (state == STATE_PAUSED) {
                resume();
                return;
            }
            url = dataSource;
            if (url == null) {
                return;
            }
        }
        // Chosen before stopCurrent so the old callback, still in the field, is the one that
        // receives onStop.
        PlayerCallback next = playerCallback != null ? playerCallback : callback;
        stopCurrent();
        dataSource = url;
        callback = next;
        MediaPlayer player = newPlayer();
        try {
            // A bad source fails at once: the new player is released and the callback gets onError
            // instead of onPreparing.
            player.setDataSource(url);
        } catch (Exception e) {
            fail(e.toString());
            return;
        }
        prepare(player);
    }

    public void start(FileDescriptor fileDescriptor) {
        stopCurrent();
        // No url and no callback, so this playback sends no callbacks and getDataSource returns
        // null.
        dataSource = null;
        callback = null;
        MediaPlayer player = newPlayer();
        try {
            player.setDataSource(fileDescriptor);
        } catch (Exception e) {
            fail(e.toString());
            return;
        }
        prepare(player);
    }

    /**
     * 播放资源文件（如 assets 里的音效）
     */
    public void start(AssetFileDescriptor fileDescriptor) {
        // Cast to Object so the call reaches the generic overload instead of this one again.
        start((Object) fileDescriptor, DEFAULT_PROGRESS_INTERVAL, null);
    }

    /**
     * @param source 地址（同 start(String, int, PlayerCallback)）或资源文件 AssetFileDescriptor
     */
    public void start(Object source, int interval, PlayerCallback playerCallback) {
        // Anything that is not an AssetFileDescriptor is cast to String, so another type throws
        // ClassCastException.
        if (!(source instanceof AssetFileDescriptor)) {
            start((String) source, interval, playerCallback);
            return;
        }
        AssetFileDescriptor fileDescriptor = (AssetFileDescriptor) source;
        progressInterval = interval > 0 ? interval : DEFAULT_PROGRESS_INTERVAL;
        stopCurrent();
        dataSource = null;
        callback = playerCallback;
        MediaPlayer player = newPlayer();
        try {
            // Only the asset's byte range is played, using its start offset and length within the
            // underlying file.
            player.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
        } catch (Exception e) {
            fail(e.toString());
            return;
        }
        prepare(player);
    }

    public void pause() {
        // Only a playing player pauses; in any other state the call does nothing and no onPause is
        // sent.
        if (mediaPlayer != null && state == STATE_PLAYING) {
            mediaPlayer.pause();
            state = STATE_PAUSED;
            handler.removeCallbacks(progressTask);
            if (callback != null) {
                callback.onPause(dataSource, this);
            }
        }
    }

    public void resume() {
        // Resumes only from PAUSED, going through playing() so the callback gets onPlaying and
        // progress reporting restarts.
        if (mediaPlayer != null && state == STATE_PAUSED) {
            mediaPlayer.start();
            playing();
        }
    }

    public void stop() {
        stopCurrent();
    }

    public void release() {
        // Unlike stop, this ends in IDLE even after an error or completion, but keeps the url and
        // callback for a later start with no url.
        stopCurrent();
        state = STATE_IDLE;
    }

    /**
     * 连同地址、回调和起播位置一起清掉
     */
    public void releaseEveryThing() {
        release();
        // Also clears the pending start position, so the next start begins at the beginning.
        callback = null;
        dataSource = null;
        startPosition = 0;
    }

    public int getState() {
        return state;
    }

    /**
     * 下次开始播放的位置（毫秒）
     */
    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public void seekTo(int position) {
        // Seeks at once only when the player has data ready; otherwise the position is saved and
        // applied in onPrepared, for example seekTo(3000) while preparing plays from 3000 ms.
        if (mediaPlayer != null && (state == STATE_PLAYING || state == STATE_PAUSED || state == STATE_PREPARED)) {
            mediaPlayer.seekTo(position);
        } else {
            startPosition = position;
        }
    }

    public String getDataSource() {
        return dataSource;
    }

    public void resetDataResource() {
        // Forgets the url without stopping playback, so a later start with no url does nothing
        // unless the player is paused.
        dataSource = null;
    }

    private MediaPlayer newPlayer() {
        final MediaPlayer player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Events from a player that has since been replaced are dropped, so a released
                // player cannot change the current state.
                if (mp != mediaPlayer) {
                    return;
                }
                state = STATE_PREPARED;
                if (startPosition > 0) {
                    // The seek comes before start, so playback begins at the saved position.
                    mp.seekTo(startPosition);
                    startPosition = 0;
                }
                if (callback != null) {
                    // The duration is reported before onPlaying.
                    callback.onGetMaxDuration(mp.getDuration());
                }
                mp.start();
                playing();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != mediaPlayer) {
                    return;
                }
                state = STATE_COMPLETED;
                handler.removeCallbacks(progressTask);
                if (callback != null) {
                    callback.onCompletion(dataSource, AudioPlayerManager.this);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mediaPlayer) {
                    fail("what:" + what + " extra:" + extra);
                }
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // onCompletion.
                return true;
            }
        });
        // The new player becomes current before its data source is set, so a failure there is
        // released through fail.
        mediaPlayer = player;
        return player;
    }

    private void prepare(MediaPlayer player) {
        // State becomes PREPARING before the callback, so getState inside onPreparing already
        // reports it.
        state = STATE_PREPARING;
        if (callback != null) {
            callback.onPreparing(dataSource, this);
        }
        try {
            player.prepareAsync();
        } catch (Exception e) {
            fail(e.toString());
        }
    }

    private void playing() {
        state = STATE_PLAYING;
        if (callback != null) {
            callback.onPlaying(dataSource, this);
        }
        // Removing before posting keeps a single progress chain; a resume after a pause starts one
        // task, not two.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    private void fail(String error) {
        // The callback is read before the player is released and state is set to ERROR before
        // notifying, so the callback sees the final state; no onStop is sent on this path.
        PlayerCallback failed = callback;
        releasePlayer();
        state = STATE_ERROR;
        if (failed != null) {
            failed.onError(error, dataSource, this);
        }
    }

    /**
     * 停掉正在播或暂停的音频，它的回调收到onStop
     */
    private void stopCurrent() {
        // Whether the player was active is decided before releasing; idle, stopped, completed or
        // failed players are released silently without onStop.
        boolean active = state == STATE_PLAYING || state == STATE_PAUSED || state == STATE_PREPARING || state == STATE_PREPARED;
        releasePlayer();
        if (active) {
            state = STATE_STOPPED;
            if (callback != null) {
                callback.onStop(dataSource, this);
            }
        }
    }

    private void releasePlayer() {
        // Progress is removed first so no task queries a released player, and the field is cleared
        // before release so listener checks already see no current player.
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            mediaPlayer = null;
            player.release();
        }
    }
}
