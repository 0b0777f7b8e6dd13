package org.webrtc;

/**
 * Stand-in for WebRTC (org.webrtc, with this app's fork classes; the native engine can't run on the JVM) (fork class): receives the SEI payloads carried in the video stream.
 */
public interface SEISink {
    void onSei(byte[] sei);
}
