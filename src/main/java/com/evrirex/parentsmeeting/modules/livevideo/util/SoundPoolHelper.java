/*
 * Plays short sounds from raw resources through one SoundPool. playMusic loads a resource the
 * first time it is asked for; until the load-complete callback reports success it keeps only the
 * latest volume and loop request, which the callback then plays. For each resource id it tracks
 * the sample id, load result, pending request and last stream started, so stopMusic and setVolume
 * reach the playing stream by resource id. release frees the pool.
 */
package com.evrirex.parentsmeeting.modules.livevideo.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * 直播间的音效：按 raw 资源 id 加载并播放，加载完成前的播放在加载后开始
 */
public class SoundPoolHelper {
    private final Context mContext;
    private final SoundPool mSoundPool;
    /** 资源 id → 音效 id */
    private final SparseIntArray mSoundIds = new SparseIntArray();
    /** 资源 id → 正在播放的流 id */
    private final SparseIntArray mStreamIds = new SparseIntArray();
    /**
     * Resource id to load result: 1 loaded, -1 failed; a missing key reads as 0, meaning still
     * loading.
     */
    private final SparseIntArray mLoaded = new SparseIntArray();
    /**
     * Resource id to the last request made before the load finished, as {volume, loop 1 or 0}.
     */
    private final android.util.SparseArray<float[]> mPending = new android.util.SparseArray<>();

    /**
     * @param maxStreams 同时播放的最大数量
     * @param streamType 音频流类型（3 为音乐）
     */
    public SoundPoolHelper(Context context, int maxStreams, int streamType) {
        // Keeps the application context, so the helper holds no reference to the passed context.
        mContext = context.getApplicationContext();
        mSoundPool = new SoundPool.Builder()
                .setMaxStreams(maxStreams)
                .setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(streamType).build())
                .build();
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // The callback gives only the sample id, so the resource id is found by a linear
                // search of mSoundIds.
                for (int i = 0; i < mSoundIds.size(); i++) {
                    if (mSoundIds.valueAt(i) == sampleId) {
                        int resId = mSoundIds.keyAt(i);
                        // SoundPool reports status 0 for a successful load.
                        mLoaded.put(resId, status == 0 ? 1 : -1);
                        float[] pending = mPending.get(resId);
                        mPending.remove(resId);
                        // A pending request is dropped, not played, when the load failed.
                        if (pending != null && status == 0) {
                            // The loop flag was stored as 1 or 0 in the float array and is turned
                            // back into a boolean here.
                            play(resId, pending[0], pending[1] == 1);
                        }
                    }
                }
            }
        });
    }

    /**
     * 播放 raw 音效 resId，volume 0~1，loop 是否循环
     */
    public void playMusic(int resId, float volume, boolean loop) {
        if (mSoundIds.indexOfKey(resId) < 0) {
            // Loads with priority 1; the returned sample id is used both to play and to match the
            // load callback.
            mSoundIds.put(resId, mSoundPool.load(mContext, resId, 1));
        }
        // A second playMusic before the load finishes overwrites the first pending request, so
        // only the latest one plays.
        if (mLoaded.get(resId) == 1) {
            play(resId, volume, loop);
        } else {
            mPending.put(resId, new float[]{volume, loop ? 1 : 0});
        }
    }

    private void play(int resId, float volume, boolean loop) {
        // Equal left and right volume, priority 1, loop -1 for endless or 0 for once, normal rate.
        // A second play of the same resource overwrites the stored stream id, so stopMusic only
        // reaches the newest stream.
        int streamId = mSoundPool.play(mSoundIds.get(resId), volume, volume, 1, loop ? -1 : 0, 1f);
        mStreamIds.put(resId, streamId);
    }

    public void stopMusic(int resId) {
        // Also cancels a play still waiting for its load.
        mPending.remove(resId);
        int streamId = mStreamIds.get(resId);
        // SparseIntArray.get returns 0 for a missing key, and SoundPool uses 0 for a failed play,
        // so 0 means there is nothing to stop.
        if (streamId != 0) {
            mSoundPool.stop(streamId);
            mStreamIds.delete(resId);
        }
    }

    public void setVolume(int resId, float volume) {
        // Only changes a stream started by play; a request still waiting for its load keeps its
        // own volume.
        int streamId = mStreamIds.get(resId);
        if (streamId != 0) {
            mSoundPool.setVolume(streamId, volume, volume);
        }
    }

    public void release() {
        mPending.clear();
        mStreamIds.clear();
        // The pool's native resources are freed; the helper cannot play after this.
        mSoundPool.release();
    }
}
