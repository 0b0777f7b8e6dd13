package org.webrtc;

/**
 * Stand-in for WebRTC (org.webrtc, with this app's fork classes; the native engine can't run on the JVM): receives decoded video frames.
 */
public interface VideoSink {
    void onFrame(VideoFrame frame);
}
