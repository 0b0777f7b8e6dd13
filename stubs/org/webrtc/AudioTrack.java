package org.webrtc;

/**
 * Stand-in for WebRTC (org.webrtc, with this app's fork classes; the native engine can't run on the JVM): an audio track and its playout volume (0-10).
 */
public class AudioTrack extends MediaStreamTrack {
    private double volume = 1.0;

    public AudioTrack(String id) {
        super(id, MediaType.MEDIA_TYPE_AUDIO);
    }

    public void setVolume(double volume) {
        this.volume = Math.max(0, Math.min(10, volume));
    }

    public double getVolume() {
        return volume;
    }
}
