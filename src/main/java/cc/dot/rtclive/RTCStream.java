/*
 * Builds and runs a receive-only WebRTC playback session for an RtcMediaPlayer. The constructor
 * creates the PeerConnectionFactory once. playStream first tears down any earlier session through
 * clearResource, then creates a PeerConnection with receive-only audio and video transceivers and
 * connects their tracks to the player's view, volume and SEI receiver. It then creates an offer,
 * sets it locally and hands it to the player through onSetOfferSuccess; the server's answer later
 * comes back through onSetAnswer. The lock guards creation and teardown of the connection,
 * transceivers and tracks. Failures are stored in the player's mErrorInfo and mErrorCode rather
 * than thrown, and the start of playback is signalled by the first audio packet.
 */
package cc.dot.rtclive;

import android.content.Context;

import cc.dot.rtclive.logger.Logger;

import java.util.ArrayList;

import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaCodecVideoDecoder;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.OpenH264VideoDecoderFactory;
import org.webrtc.OpenH264VideoEncoderFactory;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoDecoderFactory;
import org.webrtc.VideoTrack;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;

/**
 * RTCStream封装了底层WebRTC通道的建立和管理，将协议协商、PeerConnection的生命周期以及音视频轨道控制集中在一起。
 */
public class RTCStream implements PeerConnection.Observer, RtpReceiver.Observer {

    /**
     * Built once by the constructor; createPeerconnection returns null while this is null.
     */
    protected PeerConnectionFactory factory;
    /**
     * The current session. playStream replaces it, clearResource sets it to null, and the
     * asynchronous offer callback compares against it to detect a session that has since been
     * replaced.
     */
    private PeerConnection mPeerConnection;
    protected RtpTransceiver mAudioTransceiver;
    protected RtpTransceiver mVideoTransceiver;
    protected AudioTrack mAudioTrack;
    protected VideoTrack mVideoTrack;
    /**
     * Holds the last value given to setVolume; playStream applies the player's own mUserVolume to
     * new tracks, not this field.
     */
    private double mUserVolume;
    private RtcMediaPlayer mRtcMediaPlayer;
    private Context mContext;
    protected JavaAudioDeviceModule.Builder JADMBuilder;
    protected AudioDeviceModule adm;

    /**
     * 构造RTCStream，保存上下文和播放器引用后立即创建 PeerConnectionFactory。
     */
    public RTCStream(Context context, RtcMediaPlayer rtcMediaPlayer) {
        mContext = context;
        mRtcMediaPlayer = rtcMediaPlayer;
        createPeerConnectionFactory();
        Logger.i("RTCStream");
    }

    /**
     * Returns at once if a factory already exists, so repeated calls are harmless. The global
     * initialize call has to come before the builder is used. Encoding always uses OpenH264.
     * Decoding uses the MediaCodec H.264 factory only when
     * RtcMediaPlayer.isEnableTryHardwareDecode is set and the device reports H.264 hardware
     * support; otherwise it falls back to OpenH264.
     */
    private void createPeerConnectionFactory() {
        Logger.i("RTCStream createPeerConnectionFactory");
        if (factory != null) {
            return;
        }
        AudioDeviceModule adm = JavaAudioDeviceModule.builder(mContext)
                .createAudioDeviceModule();
        String fieldTrials = "WebRTC-RttMult/Enabled-1.0/WebRTC-Video-ResolutionDegradation/Enabled/";
        PeerConnectionFactory.InitializationOptions options = PeerConnectionFactory.InitializationOptions.builder(mContext)
                .setEnableInternalTracer(true)
                .setFieldTrials(fieldTrials)
                .createInitializationOptions();
        PeerConnectionFactory.initialize(options);
        OpenH264VideoEncoderFactory encoderFactory = new OpenH264VideoEncoderFactory();
        VideoDecoderFactory decoderFactory;
        if (RtcMediaPlayer.isEnableTryHardwareDecode) {
            if (MediaCodecVideoDecoder.isH264HwSupported()) {
                decoderFactory = MediaCodecVideoDecoder.createFactory();
            } else {
                decoderFactory = new OpenH264VideoDecoderFactory();
            }
        } else {
            decoderFactory = new OpenH264VideoDecoderFactory();
        }
        factory = PeerConnectionFactory.builder()
                .setOptions(new PeerConnectionFactory.Options())
                .setAudioDeviceModule(adm)
                .setVideoEncoderFactory(encoderFactory)
                .setVideoDecoderFactory(decoderFactory)
                .createPeerConnectionFactory();
        // The audio module is released right after the factory is built, and this class keeps no
        // reference to it.
        if (adm != null) {
            adm.release();
        }
    }

    /**
     * Serialises playStream, createPeerconnection and clearResource so that a session is never
     * built while another thread is disposing it.
     */
    private final Object lock = new Object();

    /**
     * 根据默认配置创建PeerConnection，用于持有底层的RTC会话状态并驱动收发双方的网络协商。
     */
    protected PeerConnection createPeerconnection() {
        // Uses an empty ICE server list, bundles all media on one transport with mandatory RTCP
        // mux, and uses Unified Plan, which the addTransceiver calls in playStream depend on. The
        // method returns null when the factory is missing or creation throws; the exception is
        // swallowed.
        Logger.i("RTCStream createPeerconnection");
        synchronized (lock) {
            PeerConnection peerConnection = null;
            ArrayList<PeerConnection.IceServer> iceServers = new ArrayList<PeerConnection.IceServer>();
            PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(iceServers);
            rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
            rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
            rtcConfig.iceTransportsType = PeerConnection.IceTransportsType.ALL;
            rtcConfig.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
            rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.ENABLED;
            rtcConfig.iceCandidatePoolSize = 1;
            try {
                if (factory != null) {
                    peerConnection = factory.createPeerConnection(rtcConfig, this);
                }
            } catch (Exception ex) {
            }
            return peerConnection;
        }
    }

    /**
     * 触发实际的拉流逻辑，生成 offer 并安排后续的异步流程。
     */
    protected void playStream() {
        Logger.i("RTCStream playStream");
        boolean isInStreamNotFoundMode = mRtcMediaPlayer.isInStreamNotFoundMode;

        // Resets the report state for this attempt before the old session is torn down.
        mRtcMediaPlayer.mReportUtils.isJunking = false;
        mRtcMediaPlayer.mReportUtils.startPlayTime = getCurTime();
        mRtcMediaPlayer.mReportUtils.mPlayUrl = mRtcMediaPlayer.mCurPlayUrl;
        // Clearing first removes the pending start-timeout callback and closes any previous
        // connection, so each attempt starts with one fresh connection and at most one timeout
        // posted below.
        clearResource();
        // mNeedPlaying is checked here and again under the lock because it can change between the
        // two points. A stop that arrives after the timeout is posted still prevents the
        // connection from being built.
        if (!mRtcMediaPlayer.mNeedPlaying) {
            return;
        }

        // No start timeout is posted while in stream-not-found mode.
        if (!mRtcMediaPlayer.isInStreamNotFoundMode) {
            mRtcMediaPlayer.mHandler.postDelayed(mRtcMediaPlayer.startTimeoutChecker, mRtcMediaPlayer.getTimeout());
        }
        synchronized (lock) {
            if (!mRtcMediaPlayer.mNeedPlaying) {
                return;
            }
            mPeerConnection = createPeerconnection();
            mRtcMediaPlayer.mReportUtils.setPeerConnection(mPeerConnection);
            // A single RECV_ONLY init is shared by both transceivers, so the offer asks only to
            // receive audio and video.
            RtpTransceiver.RtpTransceiverInit transceiverInit = new RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.RECV_ONLY);
            mAudioTransceiver = mPeerConnection.addTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO, transceiverInit);
            mVideoTransceiver = mPeerConnection.addTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO, transceiverInit);

            // Registering on both receivers lets onFirstPacketReceived fire; only the audio
            // notification is acted on.
            mAudioTransceiver.getReceiver().SetObserver(this);
            mVideoTransceiver.getReceiver().SetObserver(this);

            mAudioTrack = (AudioTrack) mAudioTransceiver.getReceiver().track();
            // A negative player volume means none was set, so the track keeps its default level.
            if (mRtcMediaPlayer.mUserVolume >= 0) {
                mAudioTrack.setVolume(mRtcMediaPlayer.mUserVolume);
            }
            mVideoTrack = (VideoTrack) mVideoTransceiver.getReceiver().track();
            // SEI messages from the video track go to the player's SEIReceiver, which derives
            // frame timestamps from them.
            mVideoTrack.addSEISink(mRtcMediaPlayer.mSeiReceiver);
            // mView takes precedence over mViewWarpper; if neither is set, the video track is not
            // attached to any renderer.
            if (mRtcMediaPlayer.mView != null) {
                mRtcMediaPlayer.mView.setVideoTrack(mVideoTrack);
            } else if (mRtcMediaPlayer.mViewWarpper != null) {
                mRtcMediaPlayer.mViewWarpper.setVideoTrack(mVideoTrack);
            }
            // Captured so that the offer callback can tell whether mPeerConnection was replaced or
            // cleared by a later playStream or clearResource. In that case the stale offer is
            // dropped instead of being set on a closed connection.
            final PeerConnection peerConnection = mPeerConnection;
            MediaConstraints mediaConstraints = new MediaConstraints();
            mPeerConnection.createOffer(new SdpObserver() {

                @Override
                public void onCreateSuccess(final SessionDescription sessionDescription) {
                    if (mPeerConnection != peerConnection) {
                        return;
                    }
                    peerConnection.setLocalDescription(new SdpObserver() {

                        @Override
                        public void onCreateSuccess(SessionDescription sessionDescription) {
                        }

                        @Override
                        public void onSetSuccess() {
                            // The offer from the outer callback is forwarded only after it has
                            // been applied locally, and heartbeat reporting starts at that point.
                            // The player is expected to return the server answer through
                            // onSetAnswer.
                            mRtcMediaPlayer.onSetOfferSuccess(sessionDescription);
                            mRtcMediaPlayer.mReportUtils.startHeartbeat();
                        }

                        @Override
                        public void onCreateFailure(String s) {
                            Logger.i("RTCStream playStream offer onCreateFailure: " + s);
                            // Errors are only recorded on the player; no retry or state change
                            // happens here.
                            mRtcMediaPlayer.mErrorInfo = "Create Offer Failure " + s;
                            mRtcMediaPlayer.mErrorCode = RtcMediaPlayer.RtcLiveErrorCode.RTCLiveErrorStreamError;
                        }

                        @Override
                        public void onSetFailure(String s) {
                            Logger.i("RTCStream playStream offer onSetFailure: " + s);
                            mRtcMediaPlayer.mErrorInfo = "Set Local Offer Failure " + s;
                            mRtcMediaPlayer.mErrorCode = RtcMediaPlayer.RtcLiveErrorCode.RTCLiveErrorStreamError;
                        }
                    }, sessionDescription);

                }

                @Override
                public void onSetSuccess() {
                }

                @Override
                public void onCreateFailure(String s) {
                    Logger.i("RTCStream playStream offer onCreateFailure: " + s);
                    // Offer creation failed, so no local description is set and the player
                    // receives no offer.
                    mRtcMediaPlayer.mErrorInfo = "Create Offer Failure " + s;
                    mRtcMediaPlayer.mErrorCode = RtcMediaPlayer.RtcLiveErrorCode.RTCLiveErrorStreamError;
                }

                @Override
                public void onSetFailure(String s) {
                }
            }, mediaConstraints);
        }
    }

    /**
     * 清理本地 PeerConnection、轨道及定时器等资源。
     */
    protected void clearResource() {
        // Timer callbacks are removed before the lock is taken. The server-list timeout is kept
        // while in stream-not-found mode. Tracks are disabled and disposed first, then the
        // transceivers are stopped, then the connection is closed. Every reference is set to null,
        // so a second call does nothing.
        Logger.i("RTCStream clearResource");
        mRtcMediaPlayer.mHandler.removeCallbacks(mRtcMediaPlayer.startTimeoutChecker);
        mRtcMediaPlayer.mHandler.removeCallbacks(mRtcMediaPlayer.junkTimeoutChecker);
        if (!mRtcMediaPlayer.isInStreamNotFoundMode) {
            mRtcMediaPlayer.mHandler.removeCallbacks(mRtcMediaPlayer.serverListTimeoutChecker);
        }
        synchronized (lock) {
            if (mVideoTrack != null) {
                mVideoTrack.setEnabled(false);
                mVideoTrack.dispose();
                mVideoTrack = null;
            }
            if (mAudioTrack != null) {
                mAudioTrack.setEnabled(false);
                mAudioTrack.dispose();
                mAudioTrack = null;
            }
            if (mAudioTransceiver != null ) {
                mAudioTransceiver.stop();
                mAudioTransceiver = null;
            }

            if (mVideoTransceiver != null) {
                mVideoTransceiver.stop();
                mVideoTransceiver = null;
            }
            if (mPeerConnection != null) {
                mPeerConnection.close();
                mPeerConnection = null;
            }
        }
    }

    /**
     * 将服务端返回的 answer SDP 应用到本地 PeerConnection，完成媒体会话的双向协商。
     */
    protected void onSetAnswer(String sdp) {
        // Reads mPeerConnection once into a local variable so that a concurrent clearResource
        // cannot null it between the check and the call. Without a session the answer is silently
        // ignored. Only a failure to set the answer is reported.
        Logger.i("RTCStream onSetAnswer sdp = " + sdp);
        SessionDescription answer = new SessionDescription(SessionDescription.Type.ANSWER, sdp);
        PeerConnection peerConnection = mPeerConnection;
        if (peerConnection == null) {
            return;
        }
        peerConnection.setRemoteDescription(new SdpObserver() {

            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
            }

            @Override
            public void onSetSuccess() {
            }

            @Override
            public void onCreateFailure(String s) {
            }

            @Override
            public void onSetFailure(String s) {
                // A failure here leaves the session without a remote description; the error is
                // recorded but nothing is torn down.
                Logger.i("RTCStream onSetAnswer onSetFailure: " + s);
                mRtcMediaPlayer.mErrorInfo = "Set Remote Answer Failure " + s;
                mRtcMediaPlayer.mErrorCode = RtcMediaPlayer.RtcLiveErrorCode.RTCLiveErrorStreamError;
            }
        }, answer);
    }

    /**
     * 调整远端音频轨道的播放音量，供业务层在播放过程中动态控制。
     */
    public void setVolume(double volume) {
        // Stores the volume even when no track exists yet. The field is read once into a local
        // variable so that a concurrent teardown cannot null it between the check and the call.
        Logger.i("RtcMediaPlayer setVolume :" + volume);
        mUserVolume = volume;
        AudioTrack audioTrack = mAudioTrack;
        if (audioTrack != null) {
            audioTrack.setVolume(volume);
        }
    }

    /**
     * 当收到对端媒体流时触发。
     *
     */
    @Override
    public void onAddStream(MediaStream mediaStream) {

    }

    /**
     * 当有数据通道开启时触发。
     *
     */
    @Override
    public void onDataChannel(DataChannel dataChannel) {

    }

    /**
     * 当需要重新协商本地 peer connection 的会话状态时触发。
     *
     */
    @Override
    public void onRenegotiationNeeded() {

    }

    /**
     * 每当一个 IceCandidates 移除时触发。
     *
     */
    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {

    }

    /**
     * 当信令状态变化时触发。
     *
     */
    @Override
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {

    }

    /**
     * 当 ice 连接状态变化时触发。
     *
     */
    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {

    }

    @Override
    public void onIceConnectionReceivingChange(boolean p0) {

    }

    /**
     * 当 ice 网络聚合状态变化时触发。
     *
     */
    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {

    }

    /**
     * 当有新的 IceCandidates 被发现时触发。
     *
     */
    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {

    }

    /**
     * 当对端媒体流被移除时触发。
     *
     */
    @Override
    public void onRemoveStream(MediaStream mediaStream) {

    }

    /**
     * 当获得新的 MediaStreamTrack 时触发。
     *
     */
    @Override
    public void onTrack(RtpTransceiver transceiver) {

    }

    /**
     * 当 peer connection 的连接状态变化时触发。
     *
     */
    @Override
    public void onConnectionChange(PeerConnection.PeerConnectionState newState) {

    }

    @Override
    public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {

    }

    /**
     * rtc第一个包回调
     *
     */
    @Override
    public void onFirstPacketReceived(MediaStreamTrack.MediaType mediaType) {
        // Only the first audio packet marks playback as started, records playBeginTime and sends
        // the success report; video packets are only logged.
        Logger.i("RTCStream onFirstPacketReceived mediaType: " + mediaType);
        //使用音频回调即可
        if (mediaType == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO) {
            mRtcMediaPlayer.setRtcLiveState(RtcMediaPlayer.RtcLiveState.RTCLiveStartedState);
            mRtcMediaPlayer.mReportUtils.playBeginTime = getCurTime();
            mRtcMediaPlayer.mReportUtils.sendBeginPlaySuccess();
        }
    }

    /**
     * Wall-clock time in milliseconds, used for the start and begin-play report times.
     */
    private long getCurTime() {
        return System.currentTimeMillis();
    }
}
