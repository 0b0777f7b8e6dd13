/*
 * Plays a list of audio paths one after another through a single static MediaPlayer that every
 * instance shares. Each getInstance builds a new object and overwrites the static instance and
 * file list. start plays index 0. After each clip completes, fails or throws, the listener gets
 * (index, count), and while files remain the next index is posted to the thread pool. cancle stops
 * playback, drops the listener and marks the instance released, so a later posted playSound on it
 * returns at once.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.utils;

import android.media.MediaPlayer;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveThreadPoolExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 描述：音效播放
 */

public class AudioRollCallPlay {
    private static MediaPlayer mediaPlayer;
    private static AudioRollCallPlay instance;
    private static List<String> soundFiles;
    private int soundIndex;

    private SoundPlayListener playListener;
    Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    private boolean isPlaying;

    private AtomicBoolean isRelease = new AtomicBoolean(false);
    //无音频播放
    public final int NO_PLAY = 1 << 30;
    public final int IS_PLAY = 1 << 31;
    /**
     * Masks split status into its top two bits (the NO_PLAY and IS_PLAY flags) and a 30-bit play
     * count. For example, 0x40000005 yields status 0x40000000 and count 5.
     */
    private final int STATUS_BIT = 0xC0_00_00_00;
    private final int PLAY_BIT = 0x3f_ff_ff_ff;


    private int status;

    private AudioRollCallPlay(String path) {
        soundFiles = new ArrayList<>();
        soundFiles.add(path);
        isRelease.set(false);
    }

    /**
     * Stores the caller's list reference as the shared static list, not a copy.
     */
    private AudioRollCallPlay(List<String> path) {
        soundFiles = path;
        isRelease.set(false);
        logger.i("");
    }

    public static AudioRollCallPlay getInstance(String path) {
        instance = new AudioRollCallPlay(path);
        return instance;
    }

    public static AudioRollCallPlay getInstance(List<String> path) {
        instance = new AudioRollCallPlay(path);
        return instance;
    }

    public void setPlayListener(SoundPlayListener listener) {
        this.playListener = listener;
    }


    /**
     * Locks on the class object; isPlaying makes start work once per instance, and an empty or
     * null list starts nothing and never calls the listener.
     */
    public void start() {
        synchronized (AudioRollCallPlay.class) {
            if (isPlaying == false && fileCount() != 0) {
                logger.i("play start");
                isPlaying = true;
                playSound(0);
            }
        }
    }

    public int fileCount() {
        return soundFiles != null ? soundFiles.size() : 0;
    }

    /**
     * Acts only while the static player exists, so it also stops playback begun by another
     * instance; the listener is cleared first so no further onSoundFinish reaches the caller.
     */
    public void cancle() {
        synchronized (this) {
            //停止音频并去掉监听
            if (mediaPlayer != null) {
                logger.i("SoundEffectPlayer is being cancle");
                this.playListener = null;
                mediaPlayer.stop();
                isRelease.set(true);
                recyclePlayer();
            }
        }
    }

    /**
     * soundIndex is set before playing because the callbacks and postPlayNext read it, not the
     * index parameter.
     */
    private synchronized void playSound(int index) {
        if (isRelease.get()) {
            logger.i("SoundEffectPlayer has been release");
            return;
        }
        soundIndex = index;
        //如果是重复播放，先停下来，并释放到相关资源
        if (mediaPlayer != null) {
            logger.i("stop掉相关服务");
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            final String filepath = soundFiles.get(index);
            logger.i("playSound index:" + index + " filePath:" + filepath);
            mediaPlayer.setDataSource(filepath);
            // prepare is synchronous, so for a network path this call blocks its thread until the
            // source is ready.
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    int count = fileCount();
                    postComplete(soundIndex, count);
                    // With two files, finishing index 0 reports (0, 2) and posts index 1;
                    // finishing index 1 reports (1, 2) and stops.
                    if (soundIndex + 1 < count) {
                        postPlayNext();
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    logger.e("音频播放失败 what:" + what + " extra:" + extra + " index:" + index + " filepath:" + filepath);
                    recyclePlayer();
                    int count = fileCount();
                    postComplete(soundIndex, count);
                    if (soundIndex + 1 < count) {
                        postPlayNext();
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener and report the clip twice.
                    return true;
                }
            });
            logger.i("playSound 音频 播放start " + filepath);
            mediaPlayer.start();
        } catch (Exception e) {
            logger.e("player error" + e.getMessage());
            recyclePlayer();
            int count = fileCount();
            postComplete(soundIndex, count);
            if (soundIndex + 1 < count) {
                postPlayNext();
            }
        }
    }

    /**
     * Nulling the static field lets cancle and playSound see that no player is alive.
     */
    private synchronized void recyclePlayer() {
        logger.i("release recyclePlayer");
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
    }

    private void postPlayNext() {
        LiveThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Reads soundIndex when the task runs, then plays the index after it.
                playSound(soundIndex + 1);
            }
        });
    }

    /**
     * Runs on whichever thread raised the event: the MediaPlayer callback thread or the pool
     * thread that hit an exception.
     */
    private void postComplete(int index, int count) {
        logger.i("postComplete action playListener is null:" + (playListener == null));
        if (playListener != null) {
            logger.i("index = " + index + " count = " + count);
            playListener.onSoundFinish(index, count);
        }
    }

    private int getPlayNumM() {
        return status & PLAY_BIT;
    }

    private int getStatusM() {
        return status & STATUS_BIT;
    }

    public int getStatus() {
        return getStatusM();
    }

    public int getPlayNum() {
        return getPlayNumM();
    }


    private boolean recvStop = false;

    public void setRecvStop(boolean recvStop) {
        this.recvStop = recvStop;
    }

    public interface SoundPlayListener {
        void onSoundFinish(int index, int count);
    }
}
