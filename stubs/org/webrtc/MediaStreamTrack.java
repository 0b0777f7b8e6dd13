package org.webrtc;

/**
 * Stand-in for WebRTC (org.webrtc, with this app's fork classes; the native engine can't run on the JVM): an audio or video track; enabled until disposed.
 */
public class MediaStreamTrack {
    public enum MediaType {
        MEDIA_TYPE_AUDIO, MEDIA_TYPE_VIDEO
    }

    private final String id;
    private final MediaType mediaType;
    private boolean enabled = true;
    private boolean disposed;

    protected MediaStreamTrack(String id, MediaType mediaType) {
        this.id = id;
        this.mediaType = mediaType;
    }

    public String id() {
        return id;
    }

    public String kind() {
        return mediaType == MediaType.MEDIA_TYPE_AUDIO ? "audio" : "video";
    }

    public boolean enabled() {
        return enabled && !disposed;
    }

    public boolean setEnabled(boolean enable) {
        if (disposed) {
            return false;
        }
        enabled = enable;
        return true;
    }

    public void dispose() {
        disposed = true;
    }

    protected boolean isDisposed() {
        return disposed;
    }
}
