package io.agora.rtc;

/**
 * Stand-in for Agora's RtcEngine (served as io.agora.rtc:full-sdk, whose native engine can't
 * run on the JVM; not in the build): keeps the local audio settings the app sets and counts the
 * external audio frames it pushes. Nothing is sent; every call answers 0 (success).
 */
public abstract class RtcEngine {
    private boolean localAudioMuted;
    private int recordingSignalVolume = 100;
    private long pushedFrames;

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int adjustRecordingSignalVolume(int volume) {
        if (volume < 0 || volume > 400) {
            return -2;
        }
        recordingSignalVolume = volume;
        return 0;
    }

    public int pushExternalAudioFrame(byte[] data, long timestamp) {
        if (data == null) {
            return -2;
        }
        pushedFrames++;
        return 0;
    }

    public boolean isLocalAudioMuted() {
        return localAudioMuted;
    }

    public int getRecordingSignalVolume() {
        return recordingSignalVolume;
    }

    public long getPushedFrames() {
        return pushedFrames;
    }
}
