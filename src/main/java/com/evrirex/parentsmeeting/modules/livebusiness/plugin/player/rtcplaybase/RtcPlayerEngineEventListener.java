/*
 * Callbacks of the RTC engine keyed by uid: joins, first frames, going offline, mute changes and
 * remote video state, plus a single last-mile quality reading.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase;

/**
 * 引擎事件监听器
 */
public interface RtcPlayerEngineEventListener {

    void localUserJoindWithUid(long l);

    void remotefirstVideoRecvWithUid(long l);

    void remotefirstAudioRecvWithUid(long l);

    void remoteUserJoinWitnUid(long l);

    void didOfflineOfUid(long l);

    void didAudioMuted(long l, boolean b);

    void didVideoMuted(long l, boolean b);

    void onRemoteVideoStateChanged(long l, int state);

    /**
     * Takes a plain int, unlike RtcEnginEventListenerAbs, which receives the RTC_LASTMILE_QUALITY
     * enum.
     */
    void onOnceLastMileQuality(int quality);

}
