/*
 * Records what the app sets on the channel and answers from that record: joinChannel succeeds once
 * any non-null token was given, even an empty one for which initWithToken returned -1.
 * leaveChannel passes the current token to the listener's onLeaveChannel, while destroy clears the
 * joined flag and the token without any callback; getTimestamp ignores its argument and returns
 * wall-clock milliseconds.
 */
package com.midatec.omni;

import android.view.SurfaceView;
import android.view.View;

import com.midatec.omni.listener.RTCConnectionStateType;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the omni RTC SDK's extra channel on an engine (the engine is native and cannot
 * run here). It keeps the token, role, mutes and volumes the app sets; no media flows, so no
 * remote user joins.
 */
public class RTCChannel {
    private final RTCEngine engine;
    private IRTCChannelEventListener eventListener;
    private String token;
    private boolean joined;
    private RTCEngine.RTCRole role = RTCEngine.RTCRole.RTCRoleAudience;
    private boolean localVideoMuted;
    private boolean localAudioMuted;
    private boolean allRemoteVideoMuted;
    private boolean allRemoteAudioMuted;
    private final Map<Long, Boolean> remoteVideoMuted = new HashMap<>();
    private final Map<Long, Boolean> remoteAudioMuted = new HashMap<>();
    private final Map<Long, Integer> remoteVolumes = new HashMap<>();

    public RTCChannel(RTCEngine engine) {
        this.engine = engine;
    }

    public void setEventListener(IRTCChannelEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public int initWithToken(String token) {
        this.token = token;
        return token == null || token.isEmpty() ? -1 : 0;
    }

    public int joinChannel() {
        if (token == null) {
            return -1;
        }
        joined = true;
        return 0;
    }

    public void leaveChannel() {
        joined = false;
        if (eventListener != null) {
            eventListener.onLeaveChannel(token);
        }
    }

    public void destroy() {
        joined = false;
        token = null;
    }

    public boolean isJoined() {
        return joined;
    }

    public void setupRemoteVideo(View view, long uid) {
    }

    public void setRemoteRenderMode(long uid, RTCEngine.RTCVideoRenderMode mode) {
    }

    public int setRemoteVideoStreamType(long uid, int streamType) {
        return 0;
    }

    public int setRole(RTCEngine.RTCRole role) {
        this.role = role;
        return 0;
    }

    public int muteLocalVideo(boolean mute) {
        this.localVideoMuted = mute;
        return 0;
    }

    public int muteLocalAudio(boolean mute) {
        this.localAudioMuted = mute;
        return 0;
    }

    public void muteRemoteVideo(long uid, boolean mute) {
        remoteVideoMuted.put(uid, mute);
    }

    public void muteRemoteAudio(long uid, boolean mute) {
        remoteAudioMuted.put(uid, mute);
    }

    public void muteAllRemoteVideo(boolean mute) {
        this.allRemoteVideoMuted = mute;
    }

    public void muteAllRemoteAudio(boolean mute) {
        this.allRemoteAudioMuted = mute;
    }

    public void setRemoteVolume(long uid, int volume) {
        remoteVolumes.put(uid, volume);
    }

    public long getTimestamp(int type) {
        return System.currentTimeMillis();
    }

    public SurfaceView createRendererView() {
        return new SurfaceView(engine.context);
    }

    /**
     * 频道事件的默认处理（什么也不做），子类按需覆盖
     */
    public static abstract class IRTCChannelEventListener {
        public void localUserJoinedWithUid(String s, long l) {
        }

        public void remotefirstVideoRecvWithUid(String s, long l) {
        }

        public void remotefirstAudioRecvWithUid(String s, long l) {
        }

        public void remoteUserJoinWithUid(String s, long l) {
        }

        public void didOfflineOfUid(String s, long l) {
        }

        public void didOccurError(String s, RTCEngine.RTCEngineErrorCode rtcEngineErrorCode) {
        }

        public void connectionChangedToState(String s, RTCConnectionStateType rtcConnectionStateType, String s1) {
        }

        public void onRemoteVideoStateChanged(String roomId, long userId, int state) {
        }

        public void reportRtcStats(String roomId, RTCEngine.ReportRtcStats stats) {
        }

        public void onNetworkQuality(String roomId, long userId, int currentQuality, int avgQuality) {
        }

        public void didAudioMuted(String roomId, long userId, boolean muted) {
        }

        public void didVideoMuted(String roomId, long userId, boolean muted) {
        }

        public void onVideoBufferingStateChanged(long uid, int state, long elapseSinceLastState) {
        }

        public void onLeaveChannel(String s) {
        }

        public void onStreamMessage(long uid, byte[] data) {
        }
    }
}
