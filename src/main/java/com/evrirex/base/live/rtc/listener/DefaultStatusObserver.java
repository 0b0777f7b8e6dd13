/*
 * Mirrors RTC engine callbacks into the user status records kept by an RtcRoom. Join, leave and
 * first-media events update each user's joined, video-prepared and audio-prepared flags. Each
 * handler finds the record through getUserRTCStatus, which looks it up by uid and ignores the
 * channel. The local join can also record the local uid in the room. The remaining callbacks are
 * left empty.
 */
package com.evrirex.base.live.rtc.listener;

import com.midatec.omni.RTCEngine;
import com.midatec.omni.listener.RTCConnectionStateType;
import com.evrirex.base.live.rtc.core.room.RtcRoom;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;

/**
 * Description : 完成基本的RTCRoom跟RTC SDK关联
 */
public class DefaultStatusObserver implements RtcEventListenerObserver {

    private RtcRoom rtcRoom;
    /**
     * Defaults to true, so a local join writes its uid into the room unless
     * enableAutoLocalUid(false) was called first.
     */
    boolean enableAutoLocalUid = true;

    public DefaultStatusObserver(RtcRoom rtcRoom) {
        this.rtcRoom = rtcRoom;
    }

    /**
     * The channel argument is unused, so the same record serves a uid in every channel. Callers
     * use the result directly, so getUserStatus has to return a record for any uid that reaches
     * these callbacks.
     */
    public UserRTCStatus getUserRTCStatus(String channel, long stuId) {
        return rtcRoom.getUserStatus(stuId);
    }

    @Override
    public void didOfflineOfUid(String channel, long uid) {
        // Leaving clears joined and video-prepared; audio-prepared keeps its value.
        getUserRTCStatus(channel, uid).setJoined(false);
        getUserRTCStatus(channel, uid).setVideoPrepared(false);
    }

    @Override
    public void connectionChangedToState(String channel, RTCConnectionStateType state, String reason) {

    }

    @Override
    public void localUserJoinedWithUid(String channel, long uid) {
        // Stores the local uid only when enabled; the status updates below run either way.
        if (enableAutoLocalUid) {
            if ((rtcRoom != null)) {
                rtcRoom.setMyStuId(uid);
            }
        }
        // A local join marks video prepared at once, whereas remote users wait for their first
        // video frame.
        getUserRTCStatus(channel, uid).setJoined(true);
        getUserRTCStatus(channel, uid).setVideoPrepared(true);
    }

    @Override
    public void reportRtcStats(String channel, RTCEngine.ReportRtcStats rtcStats) {

    }

    @Override
    public void didOccurError(String channel, RTCEngine.RTCEngineErrorCode errorCode) {

    }

    @Override
    public void onLocalVideoStateChanged(String channel, int state, int error) {

    }

    @Override
    public void onLocalAudioStateChanged(String channel, int state, int error) {

    }

    @Override
    public void didVideoMuted(String channel, long uid, boolean muted) {

    }

    @Override
    public void didAudioMuted(String channel, long uid, boolean muted) {

    }

    @Override
    public void onOnceLastMileQuality(String channel, RTCEngine.RTC_LASTMILE_QUALITY quality) {

    }

    @Override
    public void onAudioStats(String channel, RTCEngine.RTCAudioStats stats) {

    }

    @Override
    public void onNetworkQuality(String channel, long stuId, int txQuality, int rxQuality) {

    }

    @Override
    public void onRemoteVideoStateChanged(String channel, long state, int error) {

    }

    @Override
    public void onVideoBufferingStateChanged(String channel, long state, int oldState, long timestamp) {

    }

    @Override
    public void remoteFirstVideoReceiveWithUid(String channel, long uid) {
        getUserRTCStatus(channel, uid).setVideoPrepared(true);
    }

    @Override
    public void remoteFirstAudioReceiveWithUid(String channel, long uid) {
        getUserRTCStatus(channel, uid).setAudioPrepared(true);
    }

    @Override
    public void remoteUserJoinWithUid(String channel, long uid) {
        // Only joined is set here; the prepared flags come from the first-frame callbacks.
        getUserRTCStatus(channel, uid).setJoined(true);
    }

    @Override
    public void onLeaveChannel(String channel) {

    }

    @Override
    public void reportAudioVolumeOfSpeaker(String channel, long stuId, int volume) {

    }

    @Override
    public void onEngineCreateError(String channel, int errorCode, String desc) {

    }

    @Override
    public void onPlayMusicSateChanged(String channel, int state, int errorCode) {

    }

    @Override
    public void onStreamMessage(String channel, long uid, byte[] data) {

    }

    @Override
    public void onStreamPublished(String channel, String url, int error) {

    }

    @Override
    public void onStreamUnpublished(String channel, String url) {

    }

    @Override
    public void onRtmpStreamingStateChanged(String channel, String url, int state, int errorCode) {

    }

    @Override
    public void onEngineChangeNotify(String channel) {

    }

    @Override
    public void onHttpMetadataStateStateChanged(String channel, String url, int state, int errorCode, int attarTime) {

    }

    /**
     * Takes effect on the next localUserJoinedWithUid; a uid already stored in the room stays as
     * it is.
     */
    public void enableAutoLocalUid(boolean enable) {
        enableAutoLocalUid = enable;
    }
}
