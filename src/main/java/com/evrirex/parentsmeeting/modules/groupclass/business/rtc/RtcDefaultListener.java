/*
 * Implements every callback of RTCEngine.IRtcEngineEventListener with an empty body, so a subclass
 * or anonymous instance can override only the events it needs.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc;

import com.midatec.omni.RTCEngine;
import com.midatec.omni.listener.RTCConnectionStateType;

public class RtcDefaultListener implements RTCEngine.IRtcEngineEventListener {
    @Override
    public void didVideoMuted(long userId, boolean muted) {

    }

    @Override
    public void didAudioMuted(long userId, boolean muted) {

    }

    @Override
    public void reportRtcStats(RTCEngine.ReportRtcStats stats) {

    }

    @Override
    public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY quality) {

    }

    /**
     * Engine errors are dropped silently unless a subclass overrides this.
     */
    @Override
    public void didOccurError(RTCEngine.RTCEngineErrorCode error) {

    }

    @Override
    public void localUserJoindWithUid(long userId) {

    }

    @Override
    public void onRemoteVideoStateChanged(long userId, int state) {

    }

    @Override
    public void remotefirstAudioRecvWithUid(long userId) {

    }

    /**
     * Remote joins, like the offline callback below, are no-ops by default.
     */
    @Override
    public void remoteUserJoinWitnUid(long userId) {

    }

    @Override
    public void didOfflineOfUid(long userId) {

    }

    @Override
    public void remotefirstVideoRecvWithUid(long userId) {

    }

    @Override
    public void reportAudioVolumeOfSpeaker(long userId, int volume) {

    }

    /**
     * Connection state changes and their reason are ignored by default too.
     */
    @Override
    public void connectionChangedToState(RTCConnectionStateType rtcConnectionState, String reason) {

    }
}
