package org.webrtc.audio;

/**
 * Stand-in for WebRTC (org.webrtc, with this app's fork classes; the native engine can't run on the JVM): the audio input/output module.
 */
public interface AudioDeviceModule {
    void release();
}
