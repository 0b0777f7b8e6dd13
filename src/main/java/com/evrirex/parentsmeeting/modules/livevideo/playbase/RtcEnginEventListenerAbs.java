/*
 * A base implementation of the RTC engine's event listener, which subclasses extend by overriding
 * only the callbacks they need. Most callbacks write one debug line to a Logger tagged
 * "SimpleBusinessPlayLog". Engine errors and connection-state changes are also sent to analytics
 * through RrcPlayLog.log. Subclasses that override a callback must call super to keep this
 * logging.
 */
package com.evrirex.parentsmeeting.modules.livevideo.playbase;

import com.midatec.omni.RTCEngine;
import com.midatec.omni.listener.RTCConnectionStateType;
import com.evrirex.parentsmeeting.modules.livevideo.lib.Logger;

/**
 * Rtc引擎抽象事件监听器，子类按需重写相应的方法
 */
public class RtcEnginEventListenerAbs implements RTCEngine.IRtcEngineEventListener {

    /**
     * Each listener instance owns its own Logger, using the same tag string as RrcPlayLog.TAG.
     */
    private Logger logger = new Logger("SimpleBusinessPlayLog");

    @Override
    public void localUserJoindWithUid(long l) {
        logger.d("localUserJoindWithUid : " + l);
    }

    @Override
    public void remotefirstVideoRecvWithUid(long l) {
        logger.d("remotefirstVideoRecvWithUid : " + l);
    }

    @Override
    public void remotefirstAudioRecvWithUid(long l) {
        logger.d("remotefirstAudioRecvWithUid : " + l);
    }

    @Override
    public void remoteUserJoinWitnUid(long l) {
        logger.d("remoteUserJoinWitnUid : " + l);
    }

    @Override
    public void didOfflineOfUid(long l) {
        logger.d("didOfflineOfUid : " + l);
    }

    @Override
    public void didAudioMuted(long l, boolean b) {
        logger.d("didAudioMuted : " + l + ", muted : " + b);
    }

    @Override
    public void didVideoMuted(long l, boolean b) {
        logger.d("didVideoMuted : " + l + ", muted : " + b);
    }

    /**
     * Left empty, so volume reports produce no output unless a subclass overrides this.
     */
    @Override
    public void reportAudioVolumeOfSpeaker(long l, int i) {

    }

    /**
     * Also empty: stats reports are neither logged nor forwarded.
     */
    @Override
    public void reportRtcStats(RTCEngine.ReportRtcStats reportRtcStats) {

    }

    @Override
    public void didOccurError(RTCEngine.RTCEngineErrorCode rtcEngineErrorCode) {
        logger.d("didOccurError : " + rtcEngineErrorCode.name());
        // Logcat gets the enum name, while analytics gets the numeric value from getValue.
        RrcPlayLog.log("RTC引擎出现错误，code = " + rtcEngineErrorCode.getValue());
    }

    @Override
    public void connectionChangedToState(RTCConnectionStateType rtcConnectionStateType, String s) {
        logger.d("connectionChangedToState : " + rtcConnectionStateType.name() + " , " + s);
        // The reason string s is passed through unchanged next to the state.
        RrcPlayLog.log("RTC引擎出现连接状态发生变化，state = " + rtcConnectionStateType + " ， reason = " + s);
    }

    @Override
    public void onRemoteVideoStateChanged(long l, int i) {
        logger.d("onRemoteVideoStateChanged : " + l + " , state : " + i);
    }

    @Override
    public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY rtc_lastmile_quality) {
        logger.d("onOnceLastMileQuality : " + rtc_lastmile_quality.name());
    }
}
