/*
 * Holds a fixed media type, direction and receiver, with no native side behind them.
 */
package org.webrtc;

/**
 * Stand-in for WebRTC (org.webrtc, with this app's fork classes; the native engine can't run on the JVM): an audio or video transceiver, its direction and receiver.
 */
public class RtpTransceiver {
    public enum RtpTransceiverDirection {
        SEND_RECV, SEND_ONLY, RECV_ONLY, INACTIVE
    }

    public static final class RtpTransceiverInit {
        private final RtpTransceiverDirection direction;

        public RtpTransceiverInit() {
            this(RtpTransceiverDirection.SEND_RECV);
        }

        public RtpTransceiverInit(RtpTransceiverDirection direction) {
            this.direction = direction;
        }

        public RtpTransceiverDirection getDirection() {
            return direction;
        }
    }

    private final MediaStreamTrack.MediaType mediaType;
    private final RtpTransceiverDirection direction;
    private final RtpReceiver receiver;
    private boolean stopped;

    RtpTransceiver(MediaStreamTrack.MediaType mediaType, RtpTransceiverInit init, MediaStreamTrack track) {
        this.mediaType = mediaType;
        this.direction = init == null ? RtpTransceiverDirection.SEND_RECV : init.getDirection();
        this.receiver = new RtpReceiver(track);
    }

    public MediaStreamTrack.MediaType getMediaType() {
        return mediaType;
    }

    public RtpTransceiverDirection getDirection() {
        return direction;
    }

    public RtpReceiver getReceiver() {
        return receiver;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void stop() {
        // Only sets a flag; WebRTC stops the native transceiver.
        stopped = true;
    }
}
