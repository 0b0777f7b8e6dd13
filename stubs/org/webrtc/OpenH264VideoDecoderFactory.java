package org.webrtc;

/**
 * Stand-in for WebRTC (org.webrtc, with this app's fork classes; the native engine can't run on the JVM) (fork class): the OpenH264 software decoder factory.
 */
public class OpenH264VideoDecoderFactory implements VideoDecoderFactory {
    @Override
    public String getImplementationName() {
        return "OpenH264";
    }
}
