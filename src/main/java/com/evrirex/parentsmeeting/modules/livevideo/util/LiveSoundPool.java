/*
 * Plays raw sound resources through one SoundPool. On first use, play loads a resource and parks
 * its task in pending until the load-complete listener plays it; later plays of that resource use
 * the cached sound id directly. Both maps are guarded by the instance lock, which play and the
 * listener both take. Each task keeps its stream id so stop and pause can reach it.
 */
package com.evrirex.parentsmeeting.modules.livevideo.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * 直播间的音效：raw 资源载入 SoundPool 后播放，一个任务对应一次播放
 */
public class LiveSoundPool {
    private final SoundPool soundPool;
    /** 资源id -> 载入后的声音id */
    private final HashMap<Integer, Integer> loaded = new HashMap<>();
    /** 声音id -> 等载入完成后播放的任务 */
    private final HashMap<Integer, SoundPlayTask> pending = new HashMap<>();

    private LiveSoundPool() {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
        // At most five sounds play at once.
        soundPool = new SoundPool.Builder().setMaxStreams(5).setAudioAttributes(attributes).build();
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                SoundPlayTask task;
                synchronized (LiveSoundPool.this) {
                    task = pending.remove(sampleId);
                    // A failed load (non-zero status) drops the task unplayed and does not mark
                    // the resource loaded, so the next play loads it again.
                    if (task != null && status == 0) {
                        loaded.put(task.resId, sampleId);
                    }
                }
                if (task != null && status == 0) {
                    // A loop of -1 repeats until stopped and 0 plays once; priority 1 at normal
                    // rate.
                    task.streamId = pool.play(sampleId, task.volume, task.volume, 1, task.loop ? -1 : 0, 1f);
                }
            }
        });
    }

    /**
     * The constructor is private; each call creates an independent pool.
     */
    public static LiveSoundPool createSoundPool() {
        return new LiveSoundPool();
    }

    /**
     * 播放任务的声音：未载入的先载入，载入完成后播放
     */
    public static void play(Context context, LiveSoundPool liveSoundPool, SoundPlayTask task) {
        Integer soundId;
        // load and the pending put happen under the lock the listener also takes, so a load that
        // completes at once still finds its task. Two plays of one resource before its load
        // finishes load it twice, each with its own task.
        synchronized (liveSoundPool) {
            soundId = liveSoundPool.loaded.get(task.resId);
            if (soundId == null) {
                soundId = liveSoundPool.soundPool.load(context, task.resId, 1);
                liveSoundPool.pending.put(soundId, task);
                return;
            }
        }
        // Played outside the lock; streamId stays 0 if SoundPool could not start the sound.
        task.streamId = liveSoundPool.soundPool.play(soundId, task.volume, task.volume, 1, task.loop ? -1 : 0, 1f);
    }

    public void stop(SoundPlayTask task) {
        synchronized (this) {
            // Removing the pending task stops a sound that is still loading from starting later.
            pending.values().remove(task);
        }
        // A stream id of 0 means nothing is playing for this task.
        if (task.streamId != 0) {
            soundPool.stop(task.streamId);
            task.streamId = 0;
        }
    }

    public void pause(SoundPlayTask task) {
        // A task that is still loading or already stopped has stream id 0 and is skipped.
        if (task.streamId != 0) {
            soundPool.pause(task.streamId);
        }
    }

    public void release() {
        synchronized (this) {
            // Both maps are cleared, and once the pool is released it cannot play again.
            pending.clear();
            loaded.clear();
        }
        soundPool.release();
    }

    /**
     * 一次播放：raw 资源、音量、是否循环
     */
    public static class SoundPlayTask {
        private final int resId;
        private final float volume;
        private final boolean loop;
        /**
         * Set when playback starts; 0 before then and after stop.
         */
        private int streamId;

        public SoundPlayTask(int resId, float volume, boolean loop) {
            this.resId = resId;
            this.volume = volume;
            this.loop = loop;
        }
    }
}
