/*
 * Adapts one RTC channel of an RTC engine to the app's IRoomImpl room interface, so callers work
 * with a single object per room. Channel-scoped calls such as join, leave, role, remote views,
 * remote mutes and remote volume go to the inherited RTCChannel methods. Device-wide and stream
 * settings such as local video, encoder settings, external media, music playback and publishing go
 * to the RTCEngine the wrapper was built with. In the other direction, initWithToken installs an
 * event listener that hands each channel callback to the inherited handler and then to the current
 * RtcEventListenerAdapter, dropping the channel id argument where the callback has one.
 */
package com.evrirex.base.live.rtc.core.wrapper;

import android.annotation.SuppressLint;
import android.view.SurfaceView;
import android.view.View;

import com.midatec.omni.RTCChannel;
import com.midatec.omni.RTCEngine;
import com.midatec.omni.listener.RTCConnectionStateType;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;
import com.evrirex.common.config.AppConfig;

/**
 * Two targets serve the calls: super for the channel and mEngine for the engine. Most methods that
 * use mEngine check it for null first and then return a fixed default instead of calling it.
 */
public class ChannelWrapper extends RTCChannel implements IRoomImpl {

    /**
     * The same engine is also passed to the RTCChannel constructor, so channel and engine calls
     * act on one engine instance.
     */
    private RTCEngine mEngine;

    /**
     * May be null, in which case events are still handled by the inherited listener methods but
     * not forwarded. Every callback reads this field when the event fires, so a listener set later
     * through setRtcEngineEventListener takes over for all later events.
     */
    private RtcEventListenerAdapter mListener;


    /**
     * The listener given here is stored but not wired to the channel yet; that happens only in
     * initWithToken.
     */
    public ChannelWrapper(RTCEngine engine, RtcEventListenerAdapter listener) {
        super(engine);
        this.mEngine = engine;
        this.mListener = listener;
    }

    /**
     * Each override runs the inherited handler first, then forwards to mListener if one is set.
     * The forwarded call keeps only the user id and event data, so the adapter cannot tell which
     * channel raised the event.
     */
    private IRTCChannelEventListener initIRTCChannelEventListener() {
        return new IRTCChannelEventListener() {

            // The channel string s is discarded; only the local uid l reaches the adapter.
            @Override
            public void localUserJoinedWithUid(String s, long l) {
                super.localUserJoinedWithUid(s, l);
                if (mListener != null) {
                    mListener.localUserJoindWithUid(l);
                }
            }

            @Override
            public void remotefirstVideoRecvWithUid(String s, long l) {
                super.remotefirstVideoRecvWithUid(s, l);
                if (mListener != null) {
                    mListener.remotefirstVideoRecvWithUid(l);
                }
            }

            @Override
            public void remotefirstAudioRecvWithUid(String s, long l) {
                super.remotefirstAudioRecvWithUid(s, l);
                if (mListener != null) {
                    mListener.remotefirstAudioRecvWithUid(l);
                }
            }

            @Override
            public void remoteUserJoinWithUid(String s, long l) {
                super.remoteUserJoinWithUid(s, l);
                if (mListener != null) {
                    mListener.remoteUserJoinWitnUid(l);
                }
            }

            @Override
            public void didOfflineOfUid(String s, long l) {
                super.didOfflineOfUid(s, l);
                if (mListener != null) {
                    mListener.didOfflineOfUid(l);
                }
            }

            // The adapter receives only the error code, not the channel it came from.
            @Override
            public void didOccurError(String s, RTCEngine.RTCEngineErrorCode rtcEngineErrorCode) {
                super.didOccurError(s, rtcEngineErrorCode);
                if (mListener != null) {
                    mListener.didOccurError(rtcEngineErrorCode);
                }
            }

            // The first string, the channel, is dropped, while the second string s1 is passed on
            // with the new state.
            @Override
            public void connectionChangedToState(String s, RTCConnectionStateType rtcConnectionStateType, String s1) {
                super.connectionChangedToState(s, rtcConnectionStateType, s1);
                if (mListener != null) {
                    mListener.connectionChangedToState(rtcConnectionStateType, s1);
                }
            }

            @Override
            public void onRemoteVideoStateChanged(String roomId, long userId, int state) {
                super.onRemoteVideoStateChanged(roomId, userId, state);
                if (mListener != null) {
                    mListener.onRemoteVideoStateChanged(userId, state);
                }
            }

            // The stats object is handed on as the same reference the channel delivered.
            @Override
            public void reportRtcStats(String roomId, RTCEngine.ReportRtcStats stats) {
                super.reportRtcStats(roomId, stats);
                if (mListener != null) {
                    mListener.reportRtcStats(stats);
                }
            }

            // Passes both the current and the average quality values unchanged, keyed by userId.
            @Override
            public void onNetworkQuality(String roomId, long userId, int currentQuality, int avgQuality) {
                super.onNetworkQuality(roomId, userId, currentQuality, avgQuality);
                if (mListener != null) {
                    mListener.onNetworkQuality(userId, currentQuality, avgQuality);
                }
            }

            @Override
            public void didAudioMuted(String roomId, long userId, boolean muted) {
                super.didAudioMuted(roomId, userId, muted);
                if (mListener != null) {
                    mListener.didAudioMuted(userId, muted);
                }
            }

            @Override
            public void didVideoMuted(String roomId, long userId, boolean muted) {
                super.didVideoMuted(roomId, userId, muted);
                if (mListener != null) {
                    mListener.didVideoMuted(userId, muted);
                }
            }

            // This callback has no channel argument, so all three values are passed through as
            // received.
            @Override
            public void onVideoBufferingStateChanged(long uid, int state, long elapseSinceLastState) {
                super.onVideoBufferingStateChanged(uid, state, elapseSinceLastState);
                if (mListener != null) {
                    mListener.onVideoBufferingStateChanged(uid, state, elapseSinceLastState);
                }
            }

            // The adapter gets no arguments at all, only the fact that the channel was left.
            @Override
            public void onLeaveChannel(String s) {
                super.onLeaveChannel(s);
                if (mListener != null) {
                    mListener.onLeaveChannel();
                }
            }

            // The data array is handed on by reference, so the adapter sees the same bytes the
            // inherited handler saw.
            @Override
            public void onStreamMessage(long uid, byte[] data) {
                super.onStreamMessage(uid, data);
                if (mListener != null) {
                    mListener.onStreamMessage(uid, data);
                }
            }
        };
    }

    /**
     * The listener is installed after super.initWithToken and whatever result it returns, so
     * forwarding is set up even when init reports failure. A new anonymous listener is built on
     * every call. Events are forwarded only after this method has run, so it must come before
     * joinRoom if join events are wanted.
     */
    @Override
    public int initWithToken(String token) {
        int result = super.initWithToken(token);
        setEventListener(initIRTCChannelEventListener());
        return result;
    }

    /**
     * Joins through the inherited joinChannel; the value returned to the caller is the local
     * result, which is 0.
     */
    @Override
    public int joinRoom() {
        int result = 0;
        super.joinChannel();
        return result;
    }

    /**
     * Leaves only the channel; settings applied on mEngine are left unchanged.
     */
    @Override
    public void leaveRoom() {
        super.leaveChannel();
    }

    /**
     * Destroys the channel through super only; mEngine and mListener are not released here.
     */
    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Local video is bound on the engine, while remote video is bound per uid on the channel
     * below. Without an engine the result is 0.
     */
    @Override
    public int setupLocalVideo(View view) {
        throwWarning();
        int result = 0;
        if (mEngine != null) {
            result = mEngine.setupLocalVideo(view);
        }
        return result;
    }

    @Override
    public int setLiveMode(int engineType) {
        return 0;
    }

    /**
     * Binds the view for one remote uid on this channel.
     */
    @Override
    public void setupRemoteVideo(View view, long uid) {
        super.setupRemoteVideo(view, uid);
    }

    @Override
    public int setRecordingAudioParameters(int sampleRate, int channel) {
        throwNotSupportError();
        return 0;
    }

    @Override
    public void setLocalRenderMode(RTCEngine.RTCVideoRenderMode mode) {
        throwWarning();
        mEngine.setLocalRenderMode(mode);
    }

    /**
     * Render mode for a remote user is set per uid on the channel, while local render mode goes to
     * the engine.
     */
    @Override
    public void setRemoteRenderMode(long uid, RTCEngine.RTCVideoRenderMode mode) {
        super.setRemoteRenderMode(uid,mode);
    }

    /**
     * Mirroring of the local image is an engine setting here, not a channel one.
     */
    @Override
    public void setMirror(boolean mirror) {
        throwWarning();
        if (mEngine != null) {
            mEngine.setMirror(mirror);
        }
    }

    /**
     * Takes no uid, so it sets remote mirroring on the engine as a whole rather than for one
     * remote user.
     */
    @Override
    public void setRemoteMirror(boolean mirror) {
        throwWarning();
        if (mEngine != null) {
            mEngine.setRemoteMirror(mirror);
        }
    }

    /**
     * Overload taking the engine's bitrate enum; the other overload takes a numeric bitrate plus
     * frame rate.
     */
    @Override
    public void setVideoEncoderConfiguration(int width, int height, RTCEngine.RTCEngineVideoBitrate bitrate,
            RTCEngine.RTC_ORIENTATION_MODE mode) {
        throwWarning();
        if (mEngine != null) {
            mEngine.setVideoEncoderConfiguration(width, height, bitrate, mode);
        }
    }

    /**
     * Width, height, bitrate, frame rate and orientation are passed to the engine unchanged.
     */
    @Override
    public void setVideoEncoderConfiguration(int width, int height, int bitrate, int frameRate,
            RTCEngine.RTC_ORIENTATION_MODE mode) {
        throwWarning();
        if (mEngine != null) {
            mEngine.setVideoEncoderConfiguration(width, height, bitrate, frameRate, mode);
        }
    }

    @Override
    public void enableExternalVideo(boolean enabled) {
        throwWarning();
        if (mEngine != null) {
            mEngine.enableExternalVideo(enabled);
        }
    }

    /**
     * The sample rate and channel count are passed straight to the engine without being checked.
     */
    @Override
    public void enableExternalAudio(boolean external_audio, int sampleRate, int channelCount) {
        throwWarning();
        if (mEngine != null) {
            mEngine.enableExternalAudio(external_audio, sampleRate, channelCount);
        }
    }

    /**
     * Sets the engine's default mute for remote audio streams; the result is 0 when there is no
     * engine.
     */
    @Override
    public int setDefaultMuteAllRemoteAudioStreams(boolean mute) {
        throwWarning();
        int result = 0;
        if (mEngine != null) {
            result = mEngine.setDefaultMuteAllRemoteAudioStreams(mute);
        }
        return result;
    }

    @Override
    public int setDefaultMuteAllRemoteVideoStreams(boolean mute) {
        throwWarning();
        int result = 0;
        if (mEngine != null) {
            result = mEngine.setDefaultMuteAllRemoteVideoStreams(mute);
        }
        return result;
    }

    /**
     * The module value and the enable flag go to the engine as given.
     */
    @Override
    public int enableContentInspect(boolean enable, int module) {
        throwWarning();
        int result = 0;
        if (mEngine != null) {
            result = mEngine.enableContentInspect(enable, module);
        }
        return result;
    }

    @Override
    public int contentInspectExtra(String extra, RTCEngine.InspectMode[] modes) {
        throwWarning();
        int result = 0;
        if (mEngine != null) {
            result = mEngine.contentInspectExtra(extra, modes);
        }
        return result;
    }

    /**
     * Overload naming separate audio and video source uids; the single-uid form below passes one
     * uid.
     */
    @Override
    public int setAVSyncSource(long audioUid, long videoUid) {
        throwWarning();
        int result = 0;
        if (mEngine != null) {
            result = mEngine.setAVSyncSource(audioUid, videoUid);
        }
        return result;
    }

    @Override
    public int setAVSyncSource(long uid) {
        throwWarning();
        int result = 0;
        if (mEngine != null) {
            result = mEngine.setAVSyncSource(uid);
        }
        return result;
    }

    /**
     * Stream type is chosen per remote uid on the channel.
     */
    @Override
    public int setRemoteVideoStreamType(long uid, int streamType) {
        return super.setRemoteVideoStreamType(uid, streamType);
    }

    @Override
    public int setAudioMode(RTCEngine.RTCAudioMode audioMode) {
        throwWarning();
        int result = 0;
        if (mEngine != null) {
            result = mEngine.setAudioMode(audioMode);
        }
        return result;
    }

    /**
     * Passes the observer to the engine when there is one; with no engine the observer is not
     * stored anywhere.
     */
    @Override
    public void setAudioObserver(RTCEngine.IRTCAudioObserver audioObserver) {
        if (mEngine != null) {
            mEngine.setAudioObserver(audioObserver);
        }
    }

    /**
     * All four parameters, including samplesPerCall, go to the engine unchanged; result is 0
     * without an engine.
     */
    @Override
    public int setPlaybackAudioFrameParameters(int sampleRate, int channel, RTCEngine.RawAudioFrameOpMode mode,
            int samplesPerCall) {
        throwNotSupportError();

        int result = 0;
        if (mEngine != null) {
            result = mEngine.setPlaybackAudioFrameParameters(sampleRate, channel, mode, samplesPerCall);
        }
        return result;
    }

    @Override
    public int setRtcEngineLog(String path, RTCEngine.RTCEngineLogLevel level) {
        throwNotSupportError();
        int result = 0;
        if (mEngine != null) {
            result = mEngine.setRtcEngineLog(path, level);
        }
        return result;
    }

    /**
     * Role is set on the channel and its result returned as is.
     */
    @Override
    public int setRole(RTCEngine.RTCRole rtcRole) {
        return super.setRole(rtcRole);
    }

    /**
     * Probe test is started and stopped on the engine, not per channel.
     */
    @Override
    public void enableLastmileProbeTest() {
        throwWarning();
        if (mEngine != null) {
            mEngine.enableLastmileProbeTest();
        }
    }

    @Override
    public void disableLastmileProbeTest() {
        throwWarning();
        if (mEngine != null) {
            mEngine.disableLastmileProbeTest();
        }
    }

    /**
     * Enabling local video is an engine call, while muteLocalVideo below goes to the channel.
     */
    @Override
    public void enableLocalVideo(boolean enable) {
        throwWarning();
        if (mEngine != null) {
            mEngine.enableLocalVideo(enable);
        }
    }

    @Override
    public void enableLocalAudio(boolean enable) {
        throwWarning();
        if (mEngine != null) {
            mEngine.enableLocalAudio(enable);
        }
    }

    /**
     * Returns the channel's own result, with no engine involved.
     */
    @Override
    public int muteLocalVideo(boolean muted) {
        return super.muteLocalVideo(muted);
    }

    @Override
    public int muteLocalAudio(boolean muted) {
        return super.muteLocalAudio(muted);
    }

    /**
     * Per-uid remote mutes and the mute-all variants below all act on this channel.
     */
    @Override
    public void muteRemoteVideo(long uid, boolean muted) {
        super.muteRemoteVideo(uid, muted);
    }

    @Override
    public void muteRemoteAudio(long uid, boolean muted) {
        super.muteRemoteAudio(uid, muted);
    }

    @Override
    public void muteAllRemoteVideo(boolean muted) {
        super.muteAllRemoteVideo(muted);
    }

    @Override
    public void muteAllRemoteAudio(boolean muted) {
        super.muteAllRemoteAudio(muted);
    }

    /**
     * Preview runs on the engine and does not depend on the channel having joined.
     */
    @Override
    public void startPreview() {
        throwWarning();
        if (mEngine != null) {
            mEngine.startPreview();
        }
    }

    @Override
    public void stopPreview() {
        throwWarning();
        if (mEngine != null) {
            mEngine.stopPreview();
        }
    }

    @Override
    public void switchCamera() {
        throwWarning();
        if (mEngine != null) {
            mEngine.switchCamera();
        }
    }

    /**
     * Volume is set for one remote uid on the channel.
     */
    @Override
    public void setRemoteVolume(long uid, int volume) {
        super.setRemoteVolume(uid, volume);
    }

    /**
     * Returns 0 when there is no engine to ask.
     */
    @Override
    public int getEngineType() {
        throwWarning();
        int result = 0;
        if (mEngine != null) {
            result = mEngine.getEngineType();
        }
        return result;
    }

    /**
     * The type argument goes to the channel's getTimestamp unchanged.
     */
    @Override
    public long getTimestamp(int type) {
        return super.getTimestamp(type);
    }

    /**
     * The renderer view comes from the channel; pair it with setupRemoteVideo or setupLocalVideo
     * to show a stream.
     */
    @Override
    public SurfaceView createRendererView() {
        return super.createRendererView();
    }

    /**
     * Returns false when there is no engine, otherwise the engine's own result for the frame.
     */
    @Override
    public boolean sendCustomVideoData(byte[] data, int width, int height, int videoPixelFormat, int rotation) {
        throwWarning();
        boolean result = false;
        if (mEngine != null) {
            result = mEngine.sendCustomVideoData(data, width, height, videoPixelFormat, rotation);
        }
        return result;
    }

    /**
     * Raw PCM bytes go to the engine; with no engine they are dropped without a result.
     */
    @Override
    public void sendCustomPCMData(byte[] data) {
        throwWarning();
        if (mEngine != null) {
            mEngine.sendCustomPCMData(data);
        }
    }

    /**
     * The video process listener is set on the engine, so it applies to the engine as a whole
     * rather than to this channel alone.
     */
    @Override
    public void setMediaVideoProcessListener(RTCEngine.IRTCMediaVideoProcess mediaVideoProcess) {
        throwWarning();
        if (mEngine != null) {
            mEngine.setMediaVideoProcessListener(mediaVideoProcess);
        }
    }

    @Override
    public void setMediaAudioProcessListener(RTCEngine.IRTCMediaAudioProcess mediaAudioProcess) {
        throwWarning();
        if (mEngine != null) {
            mEngine.setMediaAudioProcessListener(mediaAudioProcess);
        }
    }

    /**
     * Unlike the other engine calls here, the default is -1, so a missing engine shows up as a
     * negative result.
     */
    @Override
    public int pushExternalAudioFrame(byte[] audioData, long timeStamp, int audioFrameType, int samples, int bytesPerSample, int channelCount) {
        int result = -1;
        if (mEngine != null) {
            result = mEngine.pushExternalAudioFrame(audioData, timeStamp, audioFrameType, samples, bytesPerSample, channelCount);
        }
        return result;
    }

    /**
     * The params string is passed to the engine as given.
     */
    @Override
    public int setParams(String params) {
        throwWarning();
        int result = 0;
        if (mEngine != null) {
            result = mEngine.setParams(params);
        }
        return result;
    }

    /**
     * Publish URLs are added on the engine, and enableKeyFrameAsFirstFrame is forwarded with the
     * URL.
     */
    @Override
    public int addPublishStreamUrl(String url, boolean enableKeyFrameAsFirstFrame) {
        throwWarning();
        int result = 0;
        if (mEngine != null) {
            result = mEngine.addPublishStreamUrl(url, enableKeyFrameAsFirstFrame);
        }
        return result;
    }

    @Override
    public int removePublishStreamUrl(String url) {
        throwWarning();
        int result = 0;
        if (mEngine != null) {
            result = mEngine.removePublishStreamUrl(url);
        }
        return result;
    }

    /**
     * The RTMP config object is handed to the engine; the result is 0 without an engine.
     */
    @Override
    public int setRtmpConfig(RTCEngine.RTCRtmpConfig config) {
        throwWarning();
        int result = 0;
        if (mEngine != null) {
            result = mEngine.setRtmpConfig(config);
        }
        return result;
    }

    /**
     * Single-argument form; the overload below also takes the playback and publish flags and a
     * start position.
     */
    @Override
    public int startPlayMusic(String musicPath) {
        throwWarning();
        int result = 0;
        if (mEngine != null) {
            result = mEngine.startPlayMusic(musicPath);
        }
        return result;
    }

    /**
     * playback, publish and startPos are passed to the engine unchanged.
     */
    @Override
    public int startPlayMusic(String musicPath, boolean playback, boolean publish, int startPos) {
        throwWarning();
        int result = 0;
        if (mEngine != null) {
            result = mEngine.startPlayMusic(musicPath, playback, publish, startPos);
        }
        return result;
    }

    @Override
    public int stopPlayMusic() {
        throwWarning();
        int result = 0;
        if (mEngine != null) {
            result = mEngine.stopPlayMusic();
        }
        return result;
    }

    @Override
    public int pauseAudioMusic() {
        throwWarning();
        int result = 0;
        if (mEngine != null) {
            result = mEngine.pauseAudioMusic();
        }
        return result;
    }

    @Override
    public int resumeAudioMusic() {
        throwWarning();
        int result = 0;
        if (mEngine != null) {
            result = mEngine.resumeAudioMusic();
        }
        return result;
    }

    /**
     * The duration and position getters both return 0 when there is no engine, the same value a
     * real result could have.
     */
    @Override
    public int getAudioMusicDuration() {
        throwWarning();
        int result = 0;
        if (mEngine != null) {
            result = mEngine.getAudioMusicDuration();
        }
        return result;
    }

    @Override
    public int getAudioMusicCurrentPosition() {
        throwWarning();
        int result = 0;
        if (mEngine != null) {
            result = mEngine.getAudioMusicCurrentPosition();
        }
        return result;
    }

    /**
     * The position is passed to the engine as given.
     */
    @Override
    public int setAudioMusicPosition(int pos) {
        throwWarning();
        int result = 0;
        if (mEngine != null) {
            result = mEngine.setAudioMusicPosition(pos);
        }
        return result;
    }

    /**
     * The volume value goes to the engine unchanged.
     */
    @Override
    public int playMusicVolume(int volume) {
        throwWarning();
        int result = 0;
        if (mEngine != null) {
            result = mEngine.playMusicVolume(volume);
        }
        return result;
    }

    /**
     * Replaces the adapter used by the listener built in initWithToken. Passing null stops
     * forwarding for later events but leaves the channel listener installed.
     */
    @Override
    public void setRtcEngineEventListener(RtcEventListenerAdapter listener) {
        this.mListener = listener;
    }

    private static class NotSupportException extends RuntimeException {

        public NotSupportException(String message) {
            super(message);
        }
    }

    @SuppressLint("WrongConstant")
    private void throwNotSupportError() {
        if (AppConfig.DEBUG) {
        }
    }

    @SuppressLint("WrongConstant")
    private void throwWarning() {
        if (AppConfig.DEBUG) {
        }
    }
}
