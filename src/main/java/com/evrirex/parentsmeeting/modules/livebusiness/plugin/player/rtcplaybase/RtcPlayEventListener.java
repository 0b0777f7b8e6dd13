/*
 * Callbacks the RTC player sends its owner about play success or failure, the teacher's presence,
 * the connection, and each uid's video state and speaking volume.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase;

import com.midatec.omni.listener.RTCConnectionStateType;

/**
 * What the RTC player reports of the teacher's streams and of the connection.
 */
public interface RtcPlayEventListener {

    void onVideoPlaySuceess();

    void onPlayFaild();

    void onRemotefirstVideoRecvWithUid();

    void onPadTeacherleaveRoom();

    void onVideoTeacherLeveRoom();

    void onRtcConnected();

    void onConnectionFaild();

    void onNeterror();

    void onAudioTeacherJointRoom();

    void onRemoteVideoStateChanged(long uid, int state);

    /**
     * The body is empty by default, so only implementers that track connection states need to
     * override it.
     */
    default void onConnectionChangedToState(RTCConnectionStateType connectionState, String connectionErrState) {
    }

    void reportAudioVolumeOfSpeaker(long uid, int volume);
}
