/*
 * Wraps an Android SoundPool so that a sound given by resource id or file path plays once its
 * asynchronous load finishes. play() loads the sample and records the task in mLoadingTasks, keyed
 * by sample id. The load-complete callback takes the task back out and plays it on ExecutorUtil's
 * pool, storing the stream in mSoundInfoMap keyed by the task. stop(task) marks the task and
 * removes its entry, which also cancels a play that has not started yet. Both maps are guarded by
 * the instance's monitor; instances come only from createSoundPool.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.evrirex.common.audio.XesAudioTrackList;
import com.evrirex.common.util.ExecutorUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.SoundInfo;

import java.util.HashMap;

public class StudySoundPool {
    static String TAG = "StudySoundPool";

    protected static Logger logger = LoggerFactory.getLogger(TAG);

    private SoundPool soundPool;

    /**
     * Maps a playing task to its sample and stream ids; keys match by identity, so only the same
     * SoundPlayTask object finds its entry.
     */
    private HashMap<SoundPlayTask, SoundInfo> mSoundInfoMap;

    /**
     * Holds tasks whose sample is still loading, keyed by the sample id returned from load(); an
     * entry lives from play() until the load callback removes it.
     */
    private final HashMap<Integer, SoundPlayTask> mLoadingTasks = new HashMap<>();

    private StudySoundPool() {

    }

    public static class SoundPlayTask {
        /**
         * Set by stop(task) and cleared by play(). It is read under the pool's lock just before
         * playing, so a stop that arrives during loading prevents playback.
         */
        boolean hasStop;
        int resId = 0;
        String path;
        float volume;
        boolean loop;

        public SoundPlayTask(int resId, float volume, boolean loop) {
            this.resId = resId;
            this.volume = volume;
            this.loop = loop;
        }

        public SoundPlayTask(String path, float volume, boolean loop) {
            this.path = path;
            this.volume = volume;
            this.loop = loop;
        }

        /**
         * Hashes by resId when it is nonzero, otherwise by path, while equals stays identity: two
         * tasks for the same sound share a hash bucket but remain separate map keys.
         */
        @Override
        public int hashCode() {
            if (resId == 0) {
                return path.hashCode();
            } else {
                return resId;
            }
        }

        @Override
        public boolean equals(Object o) {
            return this == o;
        }
    }

    private int load(String path, int priority) {
        if (soundPool == null) {
            logger.e("load:path=" + path, new Exception());
            return -1;
        } else {
            return soundPool.load(path, priority);
        }
    }

    private int load(Context context, int resId, int priority) {
        if (soundPool == null) {
            logger.e("load:resId=" + resId, new Exception());
            return -1;
        } else {
            return soundPool.load(context, resId, priority);
        }
    }

    /**
     * Ends the task's current stream through stop(int) but, unlike stop(task), leaves hasStop
     * unset and keeps the map entry.
     */
    public synchronized void pause(SoundPlayTask task) {
        SoundInfo soundInfo = mSoundInfoMap.get(task);
        if (soundInfo != null) {
            stop(soundInfo.getStreamId());
            logger.d("pause:task=" + task.path + ",streamId=" + soundInfo.getStreamId());
        }
    }

    public void pause(int streamID) {
        if (soundPool == null) {
            logger.e("pause", new Exception());
        } else {
            soundPool.pause(streamID);
        }
    }

    public synchronized void stop(SoundPlayTask task) {
        task.hasStop = true;
        SoundInfo soundInfo = mSoundInfoMap.remove(task);
        if (soundInfo != null) {
            stop(soundInfo.getStreamId());
            logger.d("stop:task=" + task.path + ",streamId=" + soundInfo.getStreamId());
        }
    }

    public void stop(int streamID) {
        if (soundPool == null) {
            logger.e("stop", new Exception());
        } else {
            soundPool.stop(streamID);
        }
    }

    public void release() {
        if (soundPool == null) {
            logger.e("release", new Exception());
        } else {
            soundPool.release();
            XesAudioTrackList.removeSoundPool(soundPool);
        }
    }

    /**
     * Returns the sample id, not a stream id; the stream id is only known once loading finishes
     * and is kept in mSoundInfoMap. Every load is passed priority 1.
     */
    public static int play(final Context context, final StudySoundPool studySoundPool, final SoundPlayTask task) {
        int soundID;
        task.hasStop = false;
        if (task.resId != 0) {
            soundID = studySoundPool.load(context, task.resId, 1);
            logger.d("play:resId=" + task.resId + ",soundId=" + soundID);
        } else {
            soundID = studySoundPool.load(task.path, 1);
            logger.d("play:path=" + task.path + ",soundId=" + soundID);
        }
        // The key is the sample id just returned by load, the same id the load callback receives
        // as sampleId.
        synchronized (studySoundPool) {
            studySoundPool.mLoadingTasks.put(soundID, task);
        }
        // Each call replaces the pool's single load listener. This does no harm, because every
        // listener does the same lookup in mLoadingTasks and so also serves tasks from earlier
        // calls.
        studySoundPool.soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(final SoundPool soundPool, final int sampleId, final int status) {
                final SoundPlayTask task;
                synchronized (studySoundPool) {
                    task = studySoundPool.mLoadingTasks.remove(sampleId);
                }
                // No entry means the sample id is not tracked here, so the callback does nothing.
                if (task == null) {
                    return;
                }
                // Status 0 is success; any other status is only logged and the task is dropped.
                if (status == 0) {
                    ExecutorUtil.getThreadPoolExecutor().execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                synchronized (studySoundPool) {
                                    logger.d("onLoadComplete:hasStop=" + task.hasStop);
                                    if (!task.hasStop) {
                                        // Both channels get task.volume; loop -1 repeats until
                                        // stopped and 0 plays once, at priority 0 and rate 1.
                                        int streamID = soundPool.play(sampleId, task.volume, task.volume, 0, task.loop ?
                                            -1 : 0, 1);
                                        SoundInfo soundInfo = new SoundInfo(sampleId, streamID);
                                        studySoundPool.mSoundInfoMap.put(task, soundInfo);
                                        if (task.resId != 0) {
                                            logger.d("onLoadComplete:resId=" + task.resId + ",streamID=" + streamID);
                                        } else {
                                            logger.d("onLoadComplete:path=" + task.path + ",streamID=" + streamID);
                                        }
                                    }
                                }
                            }
                        }
                    );
                } else {
                    if (task.resId != 0) {
                        logger.d("onLoadComplete:resId=" + task.resId + ",status=" + status);
                    } else {
                        logger.d("onLoadComplete:path=" + task.path + ",status=" + status);
                    }
                }
            }
        });
        return soundID;
    }

    /**
     * 开始一个SoundPool
     *
     * @return
     */
    public static StudySoundPool createSoundPool() {
        // Defaults to two simultaneous streams on the music stream.
        return createSoundPool(2, AudioManager.STREAM_MUSIC);
    }

    /**
     * maxStreams caps simultaneous streams. From Lollipop on, the legacy stream type is wrapped in
     * AudioAttributes; on earlier versions it goes to the older constructor. The pool is
     * registered with XesAudioTrackList, and release() unregisters it.
     */
    public static StudySoundPool createSoundPool(int maxStreams, int streamType) {
        StudySoundPool studySoundPool = new StudySoundPool();
        SoundPool soundPool;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(maxStreams);
            AudioAttributes.Builder src = new AudioAttributes.Builder();
            src.setLegacyStreamType(streamType);
            AudioAttributes audioAttributes = src.build();
            builder.setAudioAttributes(audioAttributes);
            soundPool = builder.build();
        } else {
            soundPool = new SoundPool(maxStreams, streamType, 5);
        }
        XesAudioTrackList.addSoundPool(soundPool);
        studySoundPool.soundPool = soundPool;
        studySoundPool.mSoundInfoMap = new HashMap<>();
        return studySoundPool;
    }

}
