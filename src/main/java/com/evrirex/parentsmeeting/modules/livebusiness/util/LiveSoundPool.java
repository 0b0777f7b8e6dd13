package com.evrirex.parentsmeeting.modules.livebusiness.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

/**
 * 直播业务的音效：raw 资源载入 SoundPool 后播放，一个 SoundPlayTask 对应一次播放
 */
public class LiveSoundPool {
    private final SoundPool soundPool;
    /** 资源id -> 声音id */
    private final SparseIntArray loaded = new SparseIntArray();
    /** 声音id -> 载入完成后要播放的任务 */
    private final SparseArray<SoundPlayTask> pending = new SparseArray<>();
    /** 声音id -> 是否已载入完成 */
    private final SparseBooleanArray ready = new SparseBooleanArray();

    private LiveSoundPool() {
        soundPool = new SoundPool.Builder().setMaxStreams(5).setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME).build()).build();
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                SoundPlayTask task = pending.get(sampleId);
                pending.remove(sampleId);
                if (status == 0) {
                    ready.put(sampleId, true);
                }
                if (task != null && status == 0) {
                    task.streamId = pool.play(sampleId, task.volume, task.volume, 1, task.loop ? -1 : 0, 1f);
                }
            }
        });
    }

    public static LiveSoundPool createSoundPool() {
        return new LiveSoundPool();
    }

    public static void play(Context context, LiveSoundPool liveSoundPool, SoundPlayTask task) {
        int soundId = liveSoundPool.loaded.get(task.resId);
        if (soundId == 0 || !liveSoundPool.ready.get(soundId)) {
            soundId = liveSoundPool.soundPool.load(context, task.resId, 1);
            liveSoundPool.loaded.put(task.resId, soundId);
            liveSoundPool.pending.put(soundId, task);
            return;
        }
        task.streamId = liveSoundPool.soundPool.play(soundId, task.volume, task.volume, 1, task.loop ? -1 : 0, 1f);
    }

    public void stop(SoundPlayTask task) {
        if (task == null) {
            return;
        }
        int index = pending.indexOfValue(task);
        if (index >= 0) {
            pending.removeAt(index);
        }
        if (task.streamId != 0) {
            soundPool.stop(task.streamId);
            task.streamId = 0;
        }
    }

    public void release() {
        pending.clear();
        loaded.clear();
        ready.clear();
        soundPool.release();
    }

    /**
     * 一次播放：raw 资源、音量 0~1、是否循环
     */
    public static class SoundPlayTask {
        private final int resId;
        private final float volume;
        private final boolean loop;
        private int streamId;

        public SoundPlayTask(int resId, float volume, boolean loop) {
            this.resId = resId;
            this.volume = volume;
            this.loop = loop;
        }
    }
}
