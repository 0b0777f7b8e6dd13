/*
 * Declares the room-level operations the live module uses on an RTC engine: lifecycle, video
 * rendering and encoding, external audio and video input, muting, stream publishing and music
 * playback. Its parameter and return types are nested RTCEngine types, so any implementation is
 * tied to that engine's API. EngineWrapper meets this contract by subclassing RTCEngine.
 */
package com.evrirex.base.live.rtc.core.wrapper;

import android.view.SurfaceView;
import android.view.View;

import com.midatec.omni.RTCEngine;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;

public interface IRoomImpl {

    /**
     * Replaces the object that receives engine events. In EngineWrapper, the new object receives
     * events from the next one onward, and null stops delivery.
     */
    public void setRtcEngineEventListener(RtcEventListenerAdapter eventListener);

    public int initWithToken(String channel);

    public int joinRoom();

    public void leaveRoom();

    public int setLiveMode(int type);

    public void destroy();

    public int setupLocalVideo(View tempView);

    public void setupRemoteVideo(View tempView, long uid);

    public int setRecordingAudioParameters(int sample, int channel);

    public void setLocalRenderMode(RTCEngine.RTCVideoRenderMode mode);

    public void setRemoteRenderMode(long uid, RTCEngine.RTCVideoRenderMode mode);

    public void setMirror(boolean localMirror);

    public void setRemoteMirror(boolean isRemoteMirror);

    public void setVideoEncoderConfiguration(int width, int height, RTCEngine.RTCEngineVideoBitrate bitrate, RTCEngine.RTC_ORIENTATION_MODE orientationMode);

    public void setVideoEncoderConfiguration(int width, int height, int maxBitrate, int minBitrate, RTCEngine.RTC_ORIENTATION_MODE orientationMode);

    public void enableExternalVideo(boolean enable);

    public void enableExternalAudio(boolean enable, int sampleRate, int channels);

    public int setDefaultMuteAllRemoteAudioStreams(boolean isMuted);

    public int setDefaultMuteAllRemoteVideoStreams(boolean isMuted);

    public int enableContentInspect(boolean enable, int type);

    public int contentInspectExtra(String s, RTCEngine.InspectMode[] inspectModes);

    public int setAVSyncSource(long uid, long sourceUid);

    public int setAVSyncSource(long uid);

    public int setRemoteVideoStreamType(long uid, int streamType);

    public int setAudioMode(RTCEngine.RTCAudioMode mode);

    public int setPlaybackAudioFrameParameters(int sampleRate, int channel, RTCEngine.RawAudioFrameOpMode mode, int samplesPerCall);

    public int setRtcEngineLog(String logPath, RTCEngine.RTCEngineLogLevel level);

    public int setRole(RTCEngine.RTCRole rtcRole);

    public void enableLastmileProbeTest();

    public void disableLastmileProbeTest();

    public void enableLocalVideo(boolean enable);

    public void enableLocalAudio(boolean enable);

    public int muteLocalVideo(boolean mute);

    public int muteLocalAudio(boolean mute);

    /**
     * In EngineWrapper, uids of zero or below are ignored for video muting. muteRemoteAudio has no
     * such filter.
     */
    public void muteRemoteVideo(long uid, boolean mute);

    public void muteRemoteAudio(long uid, boolean mute);

    public void muteAllRemoteVideo(boolean muteAllRemoteVideo);

    public void muteAllRemoteAudio(boolean muteAllRemoteAudio);

    public void startPreview();

    public void stopPreview();

    public void switchCamera();

    public void setRemoteVolume(long uid, int volume);

    /**
     * Returns the engine type as an int. EngineWrapper also exposes getmEngineType, which returns
     * an EngineType, but that method is not part of this interface.
     */
    public int getEngineType();

    public long getTimestamp(int size);

    public SurfaceView createRendererView();

    public boolean sendCustomVideoData(byte[] videoData, int width, int height, int len, int rotation);

    public void sendCustomPCMData(byte[] audioData);

    public void setMediaVideoProcessListener(RTCEngine.IRTCMediaVideoProcess listener);

    public void setMediaAudioProcessListener(RTCEngine.IRTCMediaAudioProcess listener);

    /**
     * EngineWrapper has no override of setAudioObserver, so there the inherited RTCEngine method
     * meets this declaration.
     */
    public void setAudioObserver(RTCEngine.IRTCAudioObserver callback);

    public int pushExternalAudioFrame(byte[] audioData, long timestamp, int sampleRate, int channels, int bytesPerSample, int numberOfSamples);

    /**
     * Deprecation only produces compile-time warnings for callers. EngineWrapper still forwards
     * every call to the engine.
     */
    @Deprecated
    public int setParams(String params);

    public int addPublishStreamUrl(String stream, boolean type);

    public int removePublishStreamUrl(String stream);

    public int setRtmpConfig(RTCEngine.RTCRtmpConfig config);

    public int startPlayMusic(String path);

    public int startPlayMusic(String musicPath, boolean earMonitor, boolean sendEnabled, int cycleNumber);

    public int stopPlayMusic();

    public int pauseAudioMusic();

    public int resumeAudioMusic();

    public int getAudioMusicDuration();

    public int getAudioMusicCurrentPosition();

    public int setAudioMusicPosition(int position);

    public int playMusicVolume(int volume);

}
