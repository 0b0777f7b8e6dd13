package org.webrtc;

/**
 * Stand-in for WebRTC (org.webrtc, with this app's fork classes; the native engine can't run on the JVM): makes video encoders.
 */
public interface VideoEncoderFactory {
    String getImplementationName();
}
