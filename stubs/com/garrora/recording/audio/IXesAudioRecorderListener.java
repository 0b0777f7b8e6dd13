package com.garrora.recording.audio;

/* Stand-in (stubs/) for the camera recording SDK's audio recorder listener: recorded PCM data and errors. */
public interface IXesAudioRecorderListener {
    void onDataReady(byte[] data, int size);

    void onError(int code, String msg);
}
