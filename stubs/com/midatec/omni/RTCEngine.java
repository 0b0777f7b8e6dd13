/*
 * Keeps one capture loop on the main-thread handler: camera() removes any pending capture before
 * posting again, so repeated enables never stack loops, and leaveRoom, destory and stopPreview
 * stop it. The loop reposts itself even with no video listener set, so frames arrive as soon as
 * one is set. Encoder configuration rounds each side down to even and ignores non-positive sizes,
 * so 641x361 gives 640x360 frames of 345600 bytes in place of the default 115200. Pushed frames
 * only raise counters; sendCustomVideoData and pushExternalAudioFrame report success only while
 * joined.
 */
package com.midatec.omni;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;

import com.midatec.omni.listener.RTCConnectionStateType;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the omni RTC SDK's engine (a native audio/video engine that cannot run here).
 * It keeps what the app sets (token, role, local and remote mutes and volumes, listeners) and
 * counts the frames pushed to it; it sends and receives no media, so no remote user ever joins
 * and a song cannot be played. Its camera is a plain one: from enableLocalVideo(true) or
 * startPreview() until it is turned off (and while no external video replaces it) it hands the
 * video frame listener one solid grey I420 frame of the encoder's size every 66 ms, on the main
 * thread.
 */
public class RTCEngine {
    protected final Context context;
    private IRtcEngineEventListener eventListener;
    private RTCChannelMediaRelayConfiguration relayConfiguration;
    private RtcEngineEventObserver eventObserver;
    private final EngineType engineType = EngineType.OMNI;
    private String token;
    private boolean joined;
    private RTCRole role = RTCRole.RTCRoleAudience;
    private boolean localVideoMuted;
    private boolean localAudioMuted;
    private boolean localVideoEnabled = true;
    private boolean localAudioEnabled = true;
    private boolean allRemoteVideoMuted;
    private boolean allRemoteAudioMuted;
    private final Map<Long, Boolean> remoteVideoMuted = new HashMap<>();
    private final Map<Long, Boolean> remoteAudioMuted = new HashMap<>();
    private final Map<Long, Integer> remoteVolumes = new HashMap<>();
    private IRTCMediaVideoProcess videoProcess;
    private IRTCMediaAudioProcess audioProcess;
    private IRTCAudioObserver audioObserver;
    private RTCAppState appState = RTCAppState.APP_STATE_FOREGROUND;
    private int pushedVideoFrames;
    private int pushedAudioFrames;
    private final Handler captureHandler = new Handler(Looper.getMainLooper());
    private boolean cameraOn;
    private boolean externalVideo;
    private int captureWidth = 320;
    private int captureHeight = 240;
    private final Runnable capture = new Runnable() {
        @Override
        public void run() {
            if (videoProcess != null) {
                RTCVideoData frame = new RTCVideoData();
                frame.width = captureWidth;
                frame.height = captureHeight;
                frame.data = new byte[captureWidth * captureHeight * 3 / 2];
                // Y 全部 128，U、V 都是 128：灰色
                java.util.Arrays.fill(frame.data, (byte) 128);
                frame.renderTimeMs = System.currentTimeMillis();
                videoProcess.didCapturedVideoData(frame);
            }
            captureHandler.postDelayed(this, 66);
        }
    };

    public RTCEngine(Context context, IRtcEngineEventListener eventListener) {
        this.context = context;
        this.eventListener = eventListener;
    }

    public void setRtcEngineEventListener(IRtcEngineEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public int startChannelMediaRelay(RTCChannelMediaRelayConfiguration configuration) {
        this.relayConfiguration = configuration;
        return 0;
    }

    public int stopChannelMediaRelay() {
        this.relayConfiguration = null;
        return 0;
    }

    public void setRtcEngineEventObserver(RtcEngineEventObserver observer) {
        this.eventObserver = observer;
    }

    public void setAppState(RTCAppState appState) {
        this.appState = appState;
    }

    public boolean isJoined() {
        return joined;
    }

    public RTCRole getRole() {
        return role;
    }

        public int initWithToken(String token) {
            this.token = token;
            return token == null || token.isEmpty() ? -1 : 0;
        }

        public int joinRoom() {
            if (token == null) {
                return -1;
            }
            joined = true;
            return 0;
        }

        public void leaveRoom() {
            joined = false;
            camera(false);
            if (eventObserver != null) {
                eventObserver.onLeaveChannel();
            }
        }

        public int setLiveMode(int mode) {
            return 0;
        }

        public void destory() {
            joined = false;
            camera(false);
            token = null;
        }

        public int setupLocalVideo(View view) {
            return 0;
        }

        public void setupRemoteVideo(View view, long uid) {
        }

        public int setRecordingAudioParameters(int sample, int channel) {
            return 0;
        }

        public void setLocalRenderMode(RTCVideoRenderMode mode) {
        }

        public void setRemoteRenderMode(long uid, RTCVideoRenderMode mode) {
        }

        public void setMirror(boolean enable) {
        }

        public void setRemoteMirror(boolean enable) {
        }

        public void setVideoEncoderConfiguration(int width, int height, RTCEngineVideoBitrate bitrate, RTC_ORIENTATION_MODE mode) {
            captureSize(width, height);
        }

        public void setVideoEncoderConfiguration(int width, int height, int minBitrate, int maxBitrate, RTC_ORIENTATION_MODE mode) {
            captureSize(width, height);
        }

        private void captureSize(int width, int height) {
            if (width > 0 && height > 0) {
                captureWidth = width & ~1;
                captureHeight = height & ~1;
            }
        }

        public void enableExternalVideo(boolean enable) {
            externalVideo = enable;
            camera(cameraOn);
        }

        /** 摄像头开着、没有外部视频时，每 66 ms 采集一帧 */
        private void camera(boolean on) {
            cameraOn = on;
            captureHandler.removeCallbacks(capture);
            if (cameraOn && !externalVideo) {
                captureHandler.postDelayed(capture, 66);
            }
        }

        public void enableExternalAudio(boolean enable, int sampleRate, int channels) {
        }

        public int setDefaultMuteAllRemoteAudioStreams(boolean isMuted) {
            return 0;
        }

        public int setDefaultMuteAllRemoteVideoStreams(boolean isMuted) {
            return 0;
        }

        public int enableContentInspect(boolean enable, int type) {
            return 0;
        }

        public int contentInspectExtra(String s, InspectMode[] inspectModes) {
            return 0;
        }

        public int setAVSyncSource(long uid, long sourceUid) {
            return 0;
        }

        public int setAVSyncSource(long uid) {
            return 0;
        }

        public int setRemoteVideoStreamType(long uid, int streamType) {
            return 0;
        }

        public int setAudioMode(RTCAudioMode mode) {
            return 0;
        }

        public int setPlaybackAudioFrameParameters(int sampleRate, int channel, RawAudioFrameOpMode mode, int samplesPerCall) {
            return 0;
        }

        public int setRtcEngineLog(String logPath, RTCEngineLogLevel level) {
            return 0;
        }

        public int setRole(RTCRole rtcRole) {
            this.role = rtcRole;
            return 0;
        }

        public void enableLastmileProbeTest() {
        }

        public void disableLastmileProbeTest() {
        }

        public void enableLocalVideo(boolean enable) {
            this.localVideoEnabled = enable;
            camera(enable);
        }

        public void enableLocalAudio(boolean enable) {
            this.localAudioEnabled = enable;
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

        public void muteAllRemoteVideo(boolean muteAllRemoteVideo) {
            this.allRemoteVideoMuted = muteAllRemoteVideo;
        }

        public void muteAllRemoteAudio(boolean muteAllRemoteAudio) {
            this.allRemoteAudioMuted = muteAllRemoteAudio;
        }

        public void startPreview() {
            if (!cameraOn) {
                camera(true);
            }
        }

        public void stopPreview() {
            camera(false);
        }

        public void switchCamera() {
        }

        public void muteVideo(boolean mute) {
            this.localVideoMuted = mute;
        }

        public void muteAudio(boolean mute) {
            this.localAudioMuted = mute;
        }

        public void setRemoteVolume(long uid, int volume) {
            remoteVolumes.put(uid, volume);
        }

        public int getEngineType() {
            return engineType.ordinal();
        }

        public EngineType getmEngineType() {
            return engineType;
        }

        public long getTimestamp(int size) {
            return System.currentTimeMillis();
        }

        public SurfaceView createRendererView() {
            return new SurfaceView(context);
        }

        public boolean sendCustomVideoData(byte[] videoData, int width, int height, int len, int rotation) {
            pushedVideoFrames++;
            return joined;
        }

        public void sendCustomPCMData(byte[] audioData) {
            pushedAudioFrames++;
        }

        public void setMediaVideoProcessListener(IRTCMediaVideoProcess listener) {
            this.videoProcess = listener;
        }

        public void setMediaAudioProcessListener(IRTCMediaAudioProcess listener) {
            this.audioProcess = listener;
        }

        public int pushExternalAudioFrame(byte[] audioData, long timestamp, int sampleRate, int channels, int bytesPerSample, int numberOfSamples) {
            pushedAudioFrames++;
            return joined ? 0 : -1;
        }

        public int setParams(String params) {
            return 0;
        }

        public int addPublishStreamUrl(String stream, boolean type) {
            return 0;
        }

        public int removePublishStreamUrl(String stream) {
            return 0;
        }

        public int setRtmpConfig(RTCRtmpConfig config) {
            return 0;
        }

        public int startPlayMusic(String path) {
            // 没有音频引擎，音乐放不出来
            return -1;
        }

        public int startPlayMusic(String musicPath, boolean earMonitor, boolean sendEnabled, int cycleNumber) {
            // 没有音频引擎，音乐放不出来
            return -1;
        }

        public int stopPlayMusic() {
            return 0;
        }

        public int pauseAudioMusic() {
            return 0;
        }

        public int resumeAudioMusic() {
            return 0;
        }

        public int getAudioMusicDuration() {
            return 0;
        }

        public int getAudioMusicCurrentPosition() {
            return 0;
        }

        public int setAudioMusicPosition(int position) {
            return 0;
        }

        public int playMusicVolume(int volume) {
            return 0;
        }

        public void setAudioObserver(IRTCAudioObserver callback) {
            this.audioObserver = callback;
        }

    public enum EngineType {
        OMNI;

        public int getValue() {
            return ordinal();
        }
    }

    public enum RTCVideoRenderMode {
        RTCVideoRenderModeHidden, RTCVideoRenderModeFit
    }

    public enum RTCAudioMode {
        Mode_Call, Mode_Music
    }

    public enum RTCRole {
        RTCRoleBroadcaster, RTCRoleAudience
    }

    public enum RTCEngineLogLevel {
        RTCENGINE_LOG_FILTER_INFO
    }

    public enum RTCEngineErrorCode {
        RTCEngineErrorCodeInvalidToken, RTCEngineErrorCodeTokenExpired, RTCEngineErrorCodeStartCamera,
        RTCEngineErrorCodesAudioError, RTC_ERR_AUDIOTRACKOVERFLOW;

        /** 错误码 */
        public int getValue() {
            return ordinal();
        }
    }

    public enum RawAudioFrameOpMode {
        MODE_READ_WRITE
    }

    public enum RTC_ORIENTATION_MODE {
        RTC_ORIENTATION_MODE_ADAPTIVE, RTC_ORIENTATION_MODE_FIXED_LANDSCAPE, RTC_ORIENTATION_MODE_FIXED_PORTRAIT
    }

    public enum RTC_LASTMILE_QUALITY {
        RTC_LASTMILE_QUALITY_UNKNOWN;

        /** 网络质量等级，0 为未知 */
        public int getValue() {
            return ordinal();
        }
    }

    public enum RTCEngineVideoBitrate {
        VIDEO_BITRATE_100, VIDEO_BITRATE_200
    }

    public enum RTCAppState {
        APP_STATE_FOREGROUND, APP_STATE_BACKGROUND
    }

    /** 内容审核的一种方式和频率 */
    public static class InspectMode {
        public int mode;
        public int rate;
    }

    public static class ReportRtcStats {
    }

    public static class RTCAudioStats {
    }

    public static class RTCRtmpConfig {
    }

    /** 转发的一个目标频道 */
    public static class RTCChannelMediaInfo {
        public final String channelName;

        public RTCChannelMediaInfo(String channelName) {
            this.channelName = channelName;
        }
    }

    /** 跨频道转发的配置 */
    public static class RTCChannelMediaRelayConfiguration {
        private RTCChannelMediaInfo[] destChannelInfo;

        public void setDestChannelInfo(RTCChannelMediaInfo[] destChannelInfo) {
            this.destChannelInfo = destChannelInfo;
        }

        public RTCChannelMediaInfo[] getDestChannelInfo() {
            return destChannelInfo;
        }
    }

    /** 一帧视频 */
    public static class RTCVideoData {
        public byte[] data;
        public int width;
        public int height;
        public int rotation;
        public long renderTimeMs;
    }

    /** 一段音频 */
    public static class RTCAudioData {
        /** PCM 16 位采样 */
        public byte[] buffer;
        /** buffer 里的字节数 */
        public int bufferLength;
    }

    public interface IRTCMediaVideoProcess {
        void didCapturedVideoData(RTCVideoData videoData);

        void didRenderVideoData(long uid, RTCVideoData videoData);
    }

    public interface IRTCMediaAudioProcess {
        void didCapturedAuidoData(RTCAudioData audioData);

        void didRenderAudioData(long uid, RTCAudioData audioData);
    }

    /**
     * 播放前的混音回调：每一帧要播放的 PCM，子类可以把自己的声音混进 buffer
     */
    public static class IRTCAudioObserver {
        public void onPlaybackAudioData(RTCPlayBackAudioFrame audioFrame) {
        }
    }

    /** 一帧要播放的 PCM */
    public static class RTCPlayBackAudioFrame {
        public byte[] buffer;
        public int bufferLength;
    }

    public interface IRtcEngineEventListener {
        void connectionChangedToState(RTCConnectionStateType state, String reason);

        void didAudioMuted(long uid, boolean muted);

        void didOccurError(RTCEngineErrorCode errorCode);

        void didOfflineOfUid(long uid);

        void didVideoMuted(long uid, boolean muted);

        void localUserJoindWithUid(long uid);

        void onOnceLastMileQuality(RTC_LASTMILE_QUALITY q);

        void onRemoteVideoStateChanged(long uid, int state);

        void remoteUserJoinWitnUid(long uid);

        void remotefirstAudioRecvWithUid(long uid);

        void remotefirstVideoRecvWithUid(long uid);

        void reportAudioVolumeOfSpeaker(long uid, int volume);

        void reportRtcStats(ReportRtcStats reportRtcStats);
    }

    /**
     * 引擎事件的默认处理（什么也不做），子类按需覆盖
     */
    public static class RtcEngineEventObserver {
        public void onEngineCreateError(int errorCode, String message) {
        }

        public void onRtmpStreamingStateChanged(String url, int state, int errCode) {
        }

        public void onPlayMusicSateChanged(int state, int errorCode) {
        }

        public void onAudioStats(RTCAudioStats stats) {
        }

        public void onNetworkQuality(long uid, int txQuality, int rxQuality) {
        }

        protected void onHttpMetadataStateStateChanged(String url, int stream_id, int state, int err_code) {
        }

        public void onStreamPublished(String url, int error) {
        }

        public void onStreamUnpublished(String url) {
        }

        public void onEngineChangeNotify() {
        }

        public void onVideoBufferingStateChanged(long uid, int state, long elapsedTime) {
        }

        public void onLeaveChannel() {
        }

        public void onStreamMessage(long uid, byte[] payload) {
        }

        public void onLocalVideoStateChanged(int state, int error) {
        }

        public void onLocalAudioStateChanged(int state, int error) {
        }
    }
}
