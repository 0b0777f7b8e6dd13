/*
 * Declares what a room offers to the live-class code: listener registration, token setting, join
 * and leave, local capture switches, per-user remote stream, volume and render settings, raw audio
 * and video injection, and cross-channel relay. RoomBuilder uses getTag and setToken on the
 * bridge's current engine room to decide whether that room can be reused.
 */
package com.evrirex.base.live.rtc.core.room;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.midatec.omni.RTCEngine;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;
import com.evrirex.base.live.rtc.strategy.BaseStrategy;

public interface IRtcRoom<T extends UserRTCStatus> {

    void addRoomListener(RoomListener listener);

    void onResume();

    void onPause();

    /**
     * Returns an IRtcRoom so the strategy can be set in the same expression that goes on to use
     * the room.
     */
    IRtcRoom setStrategy(Context context, BaseStrategy strategy);

    void addLocalVideoStatus(LocalVideoStatus localVideoStatus);

    void removeLocalVideoStatus(LocalVideoStatus localVideoStatus);

    void setEventListener(RtcEventListenerAdapter rtcEventListenerAdapter);

    void removeEventListener(RtcEventListenerAdapter rtcEventListenerAdapter);

    /**
     * RoomBuilder calls this on a reused engine room with pkRoomId and beansRoomId, then fires
     * onRoomCreated itself.
     */
    void setToken(String roomId, String token, RoomListener listener);

    void leaveRoom();

    int joinRoom();

    @Deprecated
    int initWithToken();

    String getToken();

    /**
     * RoomBuilder reuses the bridge's current engine room only while this returns null.
     */
    String getTag();

    long getTimestamp(int i);

    void enablePushOnly(long id, boolean mainUser);

    void enableVideoCapture(boolean isAllow);

    void enableAudioCapture(boolean isAllow);

    void enableVideoNetStream(long id, boolean hasVideo);//远端用户支持拉流配置

    /**
     * Same as the two-argument form plus the mainUser flag, which enablePushOnly and the audio
     * overload also take.
     */
    void enableVideoNetStream(long id, boolean hasVideo, boolean mainUser);//远端用户支持拉流配置

    void enableAudioNetStream(long id, boolean hasAudio);

    void enableAudioNetStream(long id, boolean hasAudio, boolean mainUser);

    void switchCamera();

    void enableExternalVideo(boolean isAllow);

    void setMirror(boolean isMirror);

    void setLocalRenderMode(RTCEngine.RTCVideoRenderMode mode);

    void setRemoteRenderMode(long stuId, RTCEngine.RTCVideoRenderMode mode);

    void setRemoteVolume(long stuId, int volume);

    void muteAllRemoteAudio(boolean isMute);

    void muteAllRemoteVideo(boolean isMute);

    void setRemoteMirror(boolean isMirror);

    void setupVideo(long stuId, View view);

    int setRemoteVideoStreamType(long stuId, int type);

    int startChannelMediaRelay(RTCEngine.RTCChannelMediaRelayConfiguration config);

    int stopChannelMediaRelay();

    RoomInfo getRoomInfo();

    @Deprecated
    SurfaceView createRendererView();

    boolean sendCustomVideoData(byte[] data, int width, int height, int format, int rotation);

    void sendCustomPCMData(byte[] pcm);

    void setAudioObserver(RTCEngine.IRTCAudioObserver audioObserver);

    int pushExternalAudioFrame(byte[] pcm, long timestamp, int sampleRate, int bytesPerSample, int channelConfig, int bufferSize);

    int setPlaybackAudioFrameParameters(int sampleRate, int numberOfChannels, RTCEngine.RawAudioFrameOpMode mode, int samplesPerCall);

    void enableAudioOverlay(boolean enable);

    void destroy();

    void enableAutoLocalUid(boolean enable);

    int setAudioMode(RTCEngine.RTCAudioMode mode);

    SurfaceView obtainRendererView(long streamId);

    void clearSurfaceViewCache();

    void enableLastmileProbeTest();

    void disableLastmileProbeTest();

    void setActive(boolean active);

    int setRole(RTCEngine.RTCRole role);
}
