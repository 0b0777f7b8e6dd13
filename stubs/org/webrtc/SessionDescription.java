package org.webrtc;

/**
 * Stand-in for WebRTC (org.webrtc, with this app's fork classes; the native engine can't run on the JVM): an SDP offer or answer.
 */
public class SessionDescription {
    public enum Type {
        OFFER, PRANSWER, ANSWER
    }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
