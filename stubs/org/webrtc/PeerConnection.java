package org.webrtc;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for WebRTC (org.webrtc, with this app's fork classes; the native engine can't run on the JVM): a peer connection. With no native engine here, no offer can be made or answer applied:
 * those report failure to the SdpObserver. Transceivers and their tracks exist so the app can
 * set them up and tear them down.
 */
public class PeerConnection {
    public static final String NO_ENGINE = "WebRTC native engine is not available on this runtime";

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

    public enum IceTransportsType { NONE, RELAY, NOHOST, ALL }

    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

    public enum TcpCandidatePolicy { ENABLED, DISABLED }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams);

        default void onTrack(RtpTransceiver transceiver) {
        }

        default void onConnectionChange(PeerConnectionState newState) {
        }
    }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        public IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.REQUIRE;
        public IceTransportsType iceTransportsType = IceTransportsType.ALL;
        public SdpSemantics sdpSemantics = SdpSemantics.PLAN_B;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public int iceCandidatePoolSize;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    private final Observer observer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<RtpTransceiver> transceivers = new ArrayList<>();
    private int trackCount;
    private boolean closed;

    PeerConnection(RTCConfiguration configuration, Observer observer) {
        this.observer = observer;
    }

    public RtpTransceiver addTransceiver(MediaStreamTrack.MediaType mediaType, RtpTransceiver.RtpTransceiverInit init) {
        String id = "track" + (trackCount++);
        MediaStreamTrack track = mediaType == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO ? new AudioTrack(id) : new VideoTrack(id);
        RtpTransceiver transceiver = new RtpTransceiver(mediaType, init, track);
        transceivers.add(transceiver);
        return transceiver;
    }

    /**
     * The live list is returned, so callers can change it, unlike WebRTC, which returns an
     * unmodifiable list.
     */
    public List<RtpTransceiver> getTransceivers() {
        return transceivers;
    }

    /**
     * This stub always fails, posting to the main looper, unlike WebRTC, which builds an offer and
     * calls onCreateSuccess on its signaling thread.
     */
    public void createOffer(final SdpObserver sdpObserver, MediaConstraints constraints) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                sdpObserver.onCreateFailure(NO_ENGINE);
            }
        });
    }

    /**
     * This stub always reports onSetFailure, unlike WebRTC, which applies a valid description and
     * calls onSetSuccess.
     */
    public void setLocalDescription(final SdpObserver sdpObserver, SessionDescription sdp) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                sdpObserver.onSetFailure(NO_ENGINE);
            }
        });
    }

    /**
     * This stub always reports onSetFailure, unlike WebRTC, which applies a valid remote
     * description and calls onSetSuccess.
     */
    public void setRemoteDescription(final SdpObserver sdpObserver, SessionDescription sdp) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                sdpObserver.onSetFailure(NO_ENGINE);
            }
        });
    }

    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        for (RtpTransceiver transceiver : transceivers) {
            transceiver.stop();
        }
        observer.onSignalingChange(SignalingState.CLOSED);
        observer.onIceConnectionChange(IceConnectionState.CLOSED);
        observer.onConnectionChange(PeerConnectionState.CLOSED);
    }
}
