/*
 * Immutable pair of a SoundPool sample id and the stream id of its playback, both set once in the
 * constructor.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

/**
 * SoundPool 里正在播放的一个声音
 */
public class SoundInfo {

    private int sampleId;
    private int streamId;

    public SoundInfo(int sampleId, int streamId) {
        this.sampleId = sampleId;
        this.streamId = streamId;
    }

    public int getSampleId() {
        return sampleId;
    }

    public int getStreamId() {
        return streamId;
    }
}
