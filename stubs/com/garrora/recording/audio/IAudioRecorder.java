package com.garrora.recording.audio;

/* Stand-in (stubs/) for the camera recording SDK's audio recorder. */
public interface IAudioRecorder {
    void start(XesAudioRecorderConfig audioConfig);

    void stop();

    void release();

    int getSystemRecordState();

    int getSystemRecordingState();
}
