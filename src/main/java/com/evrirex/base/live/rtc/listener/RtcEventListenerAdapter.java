/*
 * Gives every engine callback a default, so a subclass overrides only the events it cares about.
 * Callbacks declared only by the listener interface get empty bodies, while those that also exist
 * in the observer base class delegate to super and keep its handling. RtcEventHandler extends this
 * class to build its relay and also stores instances of it as the adapters it dispatches to.
 */
package com.evrirex.base.live.rtc.listener;

import com.midatec.omni.RTCEngine;
import com.midatec.omni.listener.RTCConnectionStateType;

/**
 * Extends the engine's observer class and implements its listener interface, so one instance can
 * be used wherever either type is expected.
 */
public class RtcEventListenerAdapter extends RTCEngine.RtcEngineEventObserver implements RTCEngine.IRtcEngineEventListener {
    @Override
    public void connectionChangedToState(RTCConnectionStateType state, String reason) {

    }

    @Override
    public void didAudioMuted(long uid, boolean muted) {
    }

    @Override
    public void didOccurError(RTCEngine.RTCEngineErrorCode errorCode) {
    }

    /**
     * RtcEventHandler relays this single-argument form. The overload below that takes a reason is
     * not overridden there, so it never reaches the observer or registered adapters.
     */
    @Override
    public void didOfflineOfUid(long uid) {
    }

    /**
     * 用户离开，带离开原因
     */
    public void didOfflineOfUid(long uid, int reason) {
    }

    @Override
    public void didVideoMuted(long uid, boolean muted) {
    }

    @Override
    public void localUserJoindWithUid(long uid) {
    }

    @Override
    public void onHttpMetadataStateStateChanged(String url, int state, int streamId, int srvreason) {
    }

    @Override
    public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY q) {
    }

    @Override
    public void onRemoteVideoStateChanged(long uid, int state) {
    }

    @Override
    public void remoteUserJoinWitnUid(long uid) {
    }

    @Override
    public void remotefirstAudioRecvWithUid(long uid) {
    }

    @Override
    public void remotefirstVideoRecvWithUid(long uid) {
    }

    @Override
    public void reportAudioVolumeOfSpeaker(long uid, int volume) {
    }

    @Override
    public void reportRtcStats(RTCEngine.ReportRtcStats reportRtcStats) {
    }

    /**
     * From here on, each method forwards to the base observer class, so its default handling still
     * runs unless a subclass overrides the method without calling super.
     */
    @Deprecated
    @Override
    public void onEngineCreateError(int errorCode, String data) {
        super.onEngineCreateError(errorCode, data);
    }

    @Deprecated
    @Override
    public void onRtmpStreamingStateChanged(String url, int state, int errorCode) {
        super.onRtmpStreamingStateChanged(url, state, errorCode);
    }

    @Deprecated
    @Override
    public void onPlayMusicSateChanged(int state, int reason) {
        super.onPlayMusicSateChanged(state, reason);
    }

    @Deprecated
    @Override
    public void onAudioStats(RTCEngine.RTCAudioStats audiostats) {
        super.onAudioStats(audiostats);
    }

    @Deprecated
    @Override
    public void onNetworkQuality(long uid, int txQuality, int rxQuality) {
        super.onNetworkQuality(uid, txQuality, rxQuality);
    }

    @Deprecated
    @Override
    public void onStreamPublished(String url, int errorCode) {
        super.onStreamPublished(url, errorCode);
    }

    @Deprecated
    @Override
    public void onStreamUnpublished(String url) {
        super.onStreamUnpublished(url);
    }

    @Deprecated
    @Override
    public void onEngineChangeNotify() {
        super.onEngineChangeNotify();
    }

    @Override
    public void onVideoBufferingStateChanged(long uid, int state, long timestamp) {
        super.onVideoBufferingStateChanged(uid, state, timestamp);
    }

    @Deprecated
    @Override
    public void onLeaveChannel() {
        super.onLeaveChannel();
    }

    /**
     * The array is handed to super as the same reference, without a copy.
     */
    @Override
    public void onStreamMessage(long uid, byte[] data) {
        super.onStreamMessage(uid, data);
    }

    @Override
    public void onLocalVideoStateChanged(int state, int error) {
        super.onLocalVideoStateChanged(state, error);
    }

    @Override
    public void onLocalAudioStateChanged(int state, int error) {
        super.onLocalAudioStateChanged(state, error);
    }
}
