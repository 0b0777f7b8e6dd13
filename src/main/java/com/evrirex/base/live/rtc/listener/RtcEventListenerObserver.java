package com.evrirex.base.live.rtc.listener;

import com.midatec.omni.RTCEngine;
import com.midatec.omni.listener.RTCConnectionStateType;

/**
 * Receives every event from an RtcEventHandler before that handler's adapters do. tag is the
 * handler's current tag, which lets one observer tell several handlers apart. The interface has no
 * default methods, so implementers must supply every callback, including deprecated ones. For
 * reportAudioVolumeOfSpeaker, uid and volume receive what RtcEventHandler names volume and
 * totalVolume.
 */
public interface RtcEventListenerObserver {

    
    void reportRtcStats(String tag, RTCEngine.ReportRtcStats reportRtcStats);

    
    void localUserJoinedWithUid(String tag, long uid);

    
    void remoteUserJoinWithUid(String tag, long uid);

    
    void remoteFirstVideoReceiveWithUid(String tag, long uid);

    
    void remoteFirstAudioReceiveWithUid(String tag, long uid);

    
    void didOfflineOfUid(String tag, long uid);

    
    /**
     * b is the muted flag exactly as the engine reported it.
     */
    void didAudioMuted(String tag, long uid, boolean b);

    
    /**
     * b is the muted flag, passed through unchanged.
     */
    void didVideoMuted(String tag, long uid, boolean b);

    
    void didOccurError(String tag, RTCEngine.RTCEngineErrorCode errorCode);

    
    /**
     * s is the engine's second string, which the adapter calls reason.
     */
    void connectionChangedToState(String tag, RTCConnectionStateType state, String s);

    /**
     * 麦克风音量大小
     * @param tag
     * @param uid
     * @param volume
     */
    void reportAudioVolumeOfSpeaker(String tag, long uid, int volume);

    void onOnceLastMileQuality(String tag, RTCEngine.RTC_LASTMILE_QUALITY q);
    /*cdn状态通知*/
    void onHttpMetadataStateStateChanged(String tag, String url, int status, int streamId, int srvreason);

    /**
     * 远端视频状态
     * @param uid
     * @param state
     */
    void onRemoteVideoStateChanged(String tag, long uid, int state);

    /**
     * create engine 错误回调
     * @param errorCode
     * @param data
     */
    @Deprecated
    void onEngineCreateError(String tag,int errorCode, String data);

    /**
     * 推流状态变更
     * @param url
     * @param state
     * @param errorCode
     */
    @Deprecated
    void onRtmpStreamingStateChanged(String tag, String url, int state, int errorCode);

    /**
     * 伴奏播放状态
     * @param state
     * @param reason
     */
    @Deprecated
    void onPlayMusicSateChanged(String tag, int state, int reason);

    /**
     * 音频统计信息
     * @param tag
     * @param audiostats
     */
    @Deprecated
    
    void onAudioStats(String tag, RTCEngine.RTCAudioStats audiostats);

    /**
     * 网络质量
     */
    @Deprecated
    void onNetworkQuality(String tag, long uid, int txQuality, int rxQuality);

    /**
     * 推流结果
     * @param url
     * @param errorCode
     */
    @Deprecated
    void onStreamPublished(String tag, String url, int errorCode);

    /**
     * 推流取消
     * @param url
     */
    @Deprecated
    void onStreamUnpublished(String tag, String url);

    /**
     * engine 变更
     */
    @Deprecated
    void onEngineChangeNotify(String tag);

    /**
     * 视频缓冲状态
     * @param uid
     * @param state
     * @param timestamp
     */
    void onVideoBufferingStateChanged(String tag, long uid, int state, long timestamp);

    /**
     * 离开频道
     */
     void onLeaveChannel(String tag);

    /**
     * 数据通道
     * @param tag
     * @param uid
     * @param data
     */
     void onStreamMessage(String tag, long uid, byte[] data);
    /**
     * 本地视频状态通知
     */
    void onLocalVideoStateChanged(String tag, int state, int error);

    /**
     * 本地音频状态通知
     */
    void onLocalAudioStateChanged(String tag, int state, int error);
}
