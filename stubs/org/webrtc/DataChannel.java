package org.webrtc;

/**
 * Stand-in for WebRTC (org.webrtc, with this app's fork classes; the native engine can't run on the JVM): a data channel, known by its label.
 */
public class DataChannel {
    private final String label;

    public DataChannel(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }
}
