/*
 * Adapts the RTCEngine base class to the IRoomImpl contract and sends engine callbacks on to one
 * application listener. The constructor installs two callback objects on the engine, an
 * RtcEngineEventObserver and an IRtcEngineEventListener. Each of their methods reads the shared
 * listener field when its event arrives and forwards the event only if that field is non-null.
 * Apart from setRtcEngineEventListener, every overridden method delegates to the superclass, and
 * only muteRemoteVideo filters its input first. Replacing the listener redirects every later
 * forwarded event without installing the callback objects again.
 */
package com.evrirex.base.live.rtc.core.wrapper;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.midatec.omni.RTCEngine;
import com.midatec.omni.listener.RTCConnectionStateType;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;

/**
 * Inherits from RTCEngine rather than holding an engine instance. Each IRoomImpl method is
 * therefore met either by an override below or by an inherited RTCEngine method.
 */
public class EngineWrapper extends RTCEngine implements IRoomImpl {

    /**
     * Current event target, shared by both callback objects built in the constructor. Each event
     * reads this field at the time it arrives rather than capturing it once. A null value drops
     * events, and a new value applies from the next event on.
     */
    private RtcEventListenerAdapter listener;

    /**
     * The listener goes to the superclass constructor and is also stored in the field that the
     * forwarding callbacks read. Both callback objects are registered here, so forwarding is
     * active as soon as the wrapper exists. If eventListener is null, the null checks drop events
     * until setRtcEngineEventListener supplies a listener.
     */
    public EngineWrapper(Context applicationContext, RtcEventListenerAdapter eventListener) {
        super(applicationContext, eventListener);
        this.listener = eventListener;
        // Observer for streaming, music, statistics, buffering and channel-leave events. Each
        // override calls the superclass handler first, so the observer's default handling still
        // runs. It then passes the same arguments, unchanged, to the listener.
        setRtcEngineEventObserver(new RtcEngineEventObserver() {

            @Override
            public void onEngineCreateError(int errorCode, String message) {
                super.onEngineCreateError(errorCode, message);
                if (listener != null) {
                    listener.onEngineCreateError(errorCode, message);
                }
            }

            @Override
            public void onRtmpStreamingStateChanged(String url, int state, int errCode) {
                super.onRtmpStreamingStateChanged(url, state, errCode);
                if (listener != null) {
                    listener.onRtmpStreamingStateChanged(url, state, errCode);
                }
            }

            @Override
            public void onPlayMusicSateChanged(int state, int errorCode) {
                super.onPlayMusicSateChanged(state, errorCode);
                if (listener != null) {
                    listener.onPlayMusicSateChanged(state, errorCode);
                }
            }

            @Override
            public void onAudioStats(RTCAudioStats stats) {
                super.onAudioStats(stats);
                if (listener != null) {
                    listener.onAudioStats(stats);
                }
            }

            @Override
            public void onNetworkQuality(long uid, int txQuality, int rxQuality) {
                super.onNetworkQuality(uid, txQuality, rxQuality);
                if (listener != null) {
                    listener.onNetworkQuality(uid, txQuality, rxQuality);
                }
            }

            // Unlike the other callbacks, this one is protected. A public method in
            // RtcEngineEventObserver could not be narrowed to protected, so the overridden method
            // is itself protected.
            @Override
            protected void onHttpMetadataStateStateChanged(String url, int stream_id, int state, int err_code) {
                super.onHttpMetadataStateStateChanged(url, stream_id, state, err_code);
                if (listener != null) {
                    listener.onHttpMetadataStateStateChanged(url, stream_id, state, err_code);
                }
            }

            @Override
            public void onStreamPublished(String url, int error) {
                super.onStreamPublished(url, error);
                if (listener != null) {
                    listener.onStreamPublished(url, error);
                }
            }

            @Override
            public void onStreamUnpublished(String url) {
                super.onStreamUnpublished(url);
                if (listener != null) {
                    listener.onStreamUnpublished(url);
                }
            }

            @Override
            public void onEngineChangeNotify() {
                super.onEngineChangeNotify();
                if (listener != null) {
                    listener.onEngineChangeNotify();
                }
            }

            @Override
            public void onVideoBufferingStateChanged(long uid, int state, long elapsedTime) {
                super.onVideoBufferingStateChanged(uid, state, elapsedTime);
                if (listener != null) {
                    listener.onVideoBufferingStateChanged(uid, state, elapsedTime);
                }
            }

            @Override
            public void onLeaveChannel() {
                super.onLeaveChannel();
                if (listener != null) {
                    listener.onLeaveChannel();
                }
            }

            @Override
            public void onStreamMessage(long uid, byte[] payload) {
                // The payload array is passed on as the same reference. The listener therefore
                // sees exactly the bytes the engine handed over, with no copy made in this method.
                super.onStreamMessage(uid, payload);
                if (listener != null) {
                    listener.onStreamMessage(uid, payload);
                }
            }

        });
        // Second callback channel, for membership, first-frame, mute, error, connection, volume
        // and quality reports. Unlike the observer above, these overrides call no superclass
        // handler. They only forward when a listener is present.
        setRtcEngineEventListener(new IRtcEngineEventListener() {

            @Override
            public void localUserJoindWithUid(long uid) {
                if (listener != null) {
                    listener.localUserJoindWithUid(uid);
                }
            }

            @Override
            public void remotefirstVideoRecvWithUid(long uid) {
                if (listener != null) {
                    listener.remotefirstVideoRecvWithUid(uid);
                }
            }

            @Override
            public void remotefirstAudioRecvWithUid(long uid) {
                if (listener != null) {
                    listener.remotefirstAudioRecvWithUid(uid);
                }
            }

            @Override
            public void remoteUserJoinWitnUid(long uid) {
                if (listener != null) {
                    listener.remoteUserJoinWitnUid(uid);
                }
            }

            @Override
            public void didOfflineOfUid(long uid) {
                if (listener != null) {
                    listener.didOfflineOfUid(uid);
                }
            }

            @Override
            public void didAudioMuted(long uid, boolean muted) {
                if (listener != null) {
                    listener.didAudioMuted(uid, muted);
                }
            }

            @Override
            public void didVideoMuted(long uid, boolean muted) {
                if (listener != null) {
                    listener.didVideoMuted(uid, muted);
                }
            }

            // The engine's error code object is passed through untranslated, so the listener
            // receives the RTCEngineErrorCode value directly.
            @Override
            public void didOccurError(RTCEngineErrorCode errorCode) {
                if (listener != null) {
                    listener.didOccurError(errorCode);
                }
            }

            // The connection state enum and its description string both reach the listener
            // unchanged.
            @Override
            public void connectionChangedToState(RTCConnectionStateType state, String des) {
                if (listener != null) {
                    listener.connectionChangedToState(state, des);
                }
            }

            @Override
            public void reportAudioVolumeOfSpeaker(long volume, int enableVadTwo) {
                if (listener != null) {
                    listener.reportAudioVolumeOfSpeaker(volume, enableVadTwo);
                }
            }

            @Override
            public void onRemoteVideoStateChanged(long uid, int state) {
                if (listener != null) {
                    listener.onRemoteVideoStateChanged(uid, state);
                }
            }

            @Override
            public void onOnceLastMileQuality(RTC_LASTMILE_QUALITY quality) {
                if (listener != null) {
                    listener.onOnceLastMileQuality(quality);
                }
            }

            @Override
            public void reportRtcStats(ReportRtcStats stats) {
                if (listener != null) {
                    listener.reportRtcStats(stats);
                }
            }

        });
    }

    /**
     * From here on, each override calls the RTCEngine method of the same name and returns that
     * method's result unchanged. Return codes and side effects are therefore exactly the engine's
     * own.
     */
    @Override
    public int initWithToken(String token) {
        return super.initWithToken(token);
    }

    @Override
    public int joinRoom() {
        return super.joinRoom();
    }

    @Override
    public void leaveRoom() {
        super.leaveRoom();
    }

    @Override
    public int setLiveMode(int mode) {
        return super.setLiveMode(mode);
    }

    /**
     * Bridges the interface name destroy to the superclass method destory, which is the call the
     * engine actually receives. Callers using IRoomImpl only ever see destroy.
     */
    @Override
    public void destroy() {
        super.destory();
    }

    @Override
    public int setupLocalVideo(View view) {
        return super.setupLocalVideo(view);
    }

    @Override
    public void setupRemoteVideo(View view, long uid) {
        super.setupRemoteVideo(view, uid);
    }

    @Override
    public int setRecordingAudioParameters(int sample, int channel) {
        return super.setRecordingAudioParameters(sample, channel);
    }

    @Override
    public void setLocalRenderMode(RTCVideoRenderMode mode) {
        super.setLocalRenderMode(mode);
    }

    @Override
    public void setRemoteRenderMode(long uid, RTCVideoRenderMode mode) {
        super.setRemoteRenderMode(uid, mode);
    }

    @Override
    public void setMirror(boolean enable) {
        super.setMirror(enable);
    }

    @Override
    public void setRemoteMirror(boolean enable) {
        super.setRemoteMirror(enable);
    }

    /**
     * The first of two encoder overloads takes a bitrate preset from RTCEngineVideoBitrate. The
     * next one takes explicit bitrate values, and both forward their arguments to the engine
     * positionally.
     */
    @Override
    public void setVideoEncoderConfiguration(int width, int height, RTCEngineVideoBitrate bitrate, RTC_ORIENTATION_MODE mode) {
        super.setVideoEncoderConfiguration(width, height, bitrate, mode);
    }

    @Override
    public void setVideoEncoderConfiguration(int width, int height, int minBitrate, int maxBitrate, RTC_ORIENTATION_MODE mode) {
        super.setVideoEncoderConfiguration(width, height, minBitrate, maxBitrate, mode);
    }

    @Override
    public void enableExternalVideo(boolean enable) {
        super.enableExternalVideo(enable);
    }

    @Override
    public void enableExternalAudio(boolean enable, int sampleRate, int channels) {
        super.enableExternalAudio(enable, sampleRate, channels);
    }

    @Override
    public int setDefaultMuteAllRemoteAudioStreams(boolean isMuted) {
        return super.setDefaultMuteAllRemoteAudioStreams(isMuted);
    }

    @Override
    public int setDefaultMuteAllRemoteVideoStreams(boolean isMuted) {
        return super.setDefaultMuteAllRemoteVideoStreams(isMuted);
    }

    @Override
    public int enableContentInspect(boolean enable, int type) {
        return super.enableContentInspect(enable, type);
    }

    @Override
    public int contentInspectExtra(String s, InspectMode[] inspectModes) {
        return super.contentInspectExtra(s, inspectModes);
    }

    @Override
    public int setAVSyncSource(long uid, long sourceUid) {
        return super.setAVSyncSource(uid, sourceUid);
    }

    @Override
    public int setAVSyncSource(long uid) {
        return super.setAVSyncSource(uid);
    }

    @Override
    public int setRemoteVideoStreamType(long uid, int streamType) {
        return super.setRemoteVideoStreamType(uid, streamType);
    }

    @Override
    public int setAudioMode(RTCAudioMode mode) {
        return super.setAudioMode(mode);
    }

    @Override
    public int setPlaybackAudioFrameParameters(int sampleRate, int channel, RawAudioFrameOpMode mode, int samplesPerCall) {
        return super.setPlaybackAudioFrameParameters(sampleRate, channel, mode, samplesPerCall);
    }

    @Override
    public int setRtcEngineLog(String logPath, RTCEngineLogLevel level) {
        return super.setRtcEngineLog(logPath, level);
    }

    @Override
    public int setRole(RTCRole rtcRole) {
        return super.setRole(rtcRole);
    }

    @Override
    public void enableLastmileProbeTest() {
        super.enableLastmileProbeTest();
    }

    @Override
    public void disableLastmileProbeTest() {
        super.disableLastmileProbeTest();
    }

    @Override
    public void enableLocalVideo(boolean enable) {
        super.enableLocalVideo(enable);
    }

    @Override
    public void enableLocalAudio(boolean enable) {
        super.enableLocalAudio(enable);
    }

    @Override
    public int muteLocalVideo(boolean mute) {
        return super.muteLocalVideo(mute);
    }

    @Override
    public int muteLocalAudio(boolean mute) {
        return super.muteLocalAudio(mute);
    }

    /**
     * Only positive uids reach the engine. For example, uid 0 or -1 returns at once without
     * calling the engine, while uid 42 is forwarded together with its mute flag. The method
     * returns void, so the caller gets no signal that a call was skipped.
     */
    @Override
    public void muteRemoteVideo(long uid, boolean mute) {
        if (uid <= 0) {
            return;
        }
        super.muteRemoteVideo(uid, mute);
    }

    /**
     * Unlike muteRemoteVideo, this method passes any uid to the engine, including zero or negative
     * values.
     */
    @Override
    public void muteRemoteAudio(long uid, boolean mute) {
        super.muteRemoteAudio(uid, mute);
    }

    @Override
    public void muteAllRemoteVideo(boolean muteAllRemoteVideo) {
        super.muteAllRemoteVideo(muteAllRemoteVideo);
    }

    @Override
    public void muteAllRemoteAudio(boolean muteAllRemoteAudio) {
        super.muteAllRemoteAudio(muteAllRemoteAudio);
    }

    @Override
    public void startPreview() {
        super.startPreview();
    }

    @Override
    public void stopPreview() {
        super.stopPreview();
    }

    @Override
    public void switchCamera() {
        super.switchCamera();
    }

    @Override
    public void muteVideo(boolean mute) {
        super.muteVideo(mute);
    }

    @Override
    public void muteAudio(boolean mute) {
        super.muteAudio(mute);
    }

    @Override
    public void setRemoteVolume(long uid, int volume) {
        super.setRemoteVolume(uid, volume);
    }

    @Override
    public int getEngineType() {
        return super.getEngineType();
    }

    /**
     * getmEngineType is not declared in IRoomImpl. It overrides the RTCEngine getter and can be
     * called only through an EngineWrapper or RTCEngine reference. getEngineType above returns an
     * int instead.
     */
    @Override
    public EngineType getmEngineType() {
        return super.getmEngineType();
    }

    @Override
    public long getTimestamp(int size) {
        return super.getTimestamp(size);
    }

    @Override
    public SurfaceView createRendererView() {
        return super.createRendererView();
    }

    /**
     * Returns the engine's boolean for the frame. The byte array, dimensions, length and rotation
     * are forwarded without any check in this method.
     */
    @Override
    public boolean sendCustomVideoData(byte[] videoData, int width, int height, int len, int rotation) {
        return super.sendCustomVideoData(videoData, width, height, len, rotation);
    }

    @Override
    public void sendCustomPCMData(byte[] audioData) {
        super.sendCustomPCMData(audioData);
    }

    @Override
    public void setMediaVideoProcessListener(IRTCMediaVideoProcess listener) {
        super.setMediaVideoProcessListener(listener);
    }

    @Override
    public void setMediaAudioProcessListener(IRTCMediaAudioProcess listener) {
        super.setMediaAudioProcessListener(listener);
    }

    /**
     * All six audio arguments are forwarded in the order received. The engine's return value is
     * handed back unchanged.
     */
    @Override
    public int pushExternalAudioFrame(byte[] audioData, long timestamp, int sampleRate, int channels, int bytesPerSample, int numberOfSamples) {
        return super.pushExternalAudioFrame(audioData, timestamp, sampleRate, channels, bytesPerSample, numberOfSamples);
    }

    /**
     * setParams is marked deprecated in IRoomImpl, but the annotation only affects compile-time
     * warnings; the wrapper still forwards every call at runtime.
     */
    @Override
    public int setParams(String params) {
        return super.setParams(params);
    }

    @Override
    public int addPublishStreamUrl(String stream, boolean type) {
        return super.addPublishStreamUrl(stream, type);
    }

    @Override
    public int removePublishStreamUrl(String stream) {
        return super.removePublishStreamUrl(stream);
    }

    @Override
    public int setRtmpConfig(RTCRtmpConfig config) {
        return super.setRtmpConfig(config);
    }

    /**
     * The one-argument form and the four-argument form below call separate superclass overloads;
     * neither calls the other. Whatever defaults the shorter form uses are the ones the engine
     * applies.
     */
    @Override
    public int startPlayMusic(String path) {
        return super.startPlayMusic(path);
    }

    @Override
    public int startPlayMusic(String musicPath, boolean earMonitor, boolean sendEnabled, int cycleNumber) {
        return super.startPlayMusic(musicPath, earMonitor, sendEnabled, cycleNumber);
    }

    @Override
    public int stopPlayMusic() {
        return super.stopPlayMusic();
    }

    @Override
    public int pauseAudioMusic() {
        return super.pauseAudioMusic();
    }

    @Override
    public int resumeAudioMusic() {
        return super.resumeAudioMusic();
    }

    @Override
    public int getAudioMusicDuration() {
        return super.getAudioMusicDuration();
    }

    @Override
    public int getAudioMusicCurrentPosition() {
        return super.getAudioMusicCurrentPosition();
    }

    @Override
    public int setAudioMusicPosition(int position) {
        return super.setAudioMusicPosition(position);
    }

    @Override
    public int playMusicVolume(int volume) {
        return super.playMusicVolume(volume);
    }

    /**
     * Only swaps the field that both callback objects read; nothing is registered with the engine
     * again. Passing null stops forwarding while leaving the callbacks installed. This overload
     * takes the adapter type. The same-named call in the constructor instead passes an
     * IRtcEngineEventListener to the superclass.
     */
    @Override
    public void setRtcEngineEventListener(RtcEventListenerAdapter listener) {
        this.listener = listener;
    }
}
