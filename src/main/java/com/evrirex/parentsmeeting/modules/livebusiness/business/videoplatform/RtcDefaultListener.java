/*
 * Gives every RTCEngine event listener callback an empty body, so a subclass overrides only the
 * events it handles and every other event is ignored.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform;

import com.midatec.omni.RTCEngine;
import com.midatec.omni.listener.RTCConnectionStateType;

public class RtcDefaultListener implements RTCEngine.IRtcEngineEventListener {

    @Override
    public void localUserJoindWithUid(long uid) {

    }

    @Override
    public void remoteUserJoinWitnUid(long uid) {

    }

    @Override
    public void remotefirstVideoRecvWithUid(long uid) {

    }

    @Override
    public void remotefirstAudioRecvWithUid(long uid) {

    }

    @Override
    public void didOfflineOfUid(long uid) {

    }

    @Override
    public void didOccurError(RTCEngine.RTCEngineErrorCode errorCode) {

    }

    /**
     * Receives the new connection state together with a message string.
     */
    @Override
    public void connectionChangedToState(RTCConnectionStateType RTCState, String msg) {

    }

    /**
     * Volume reports arrive per speaker uid; nothing happens with them unless a subclass overrides
     * this.
     */
    @Override
    public void reportAudioVolumeOfSpeaker(long uid, int volume) {

    }

    @Override
    public void reportRtcStats(RTCEngine.ReportRtcStats status) {

    }

    @Override
    public void didVideoMuted(long uid, boolean muted) {

    }

    @Override
    public void didAudioMuted(long uid, boolean muted) {

    }

    @Override
    public void onRemoteVideoStateChanged(long uid, int state) {

    }

    @Override
    public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY quality) {

    }
}
