/*
 * Callbacks that StudentStateManager invokes on its single scheduler thread after it records a
 * student's state change, each keyed by the student uid.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager;

public interface StudentStateChangeListener {

    void onRTCStateChange(long uid, @StudentState.RTCStatus int rtcState);

    void onUserVolumeChange(long uid, int volume);

    void onMuteAudio(long uid, boolean mute);

    void onMuteVideo(long uid, boolean mute);

    void onRoundEnergyChange(long uid, String energy);

    /**
     * aniRunning is passed through unchanged from StudentStateManager.onTotalEnergyChange.
     */
    void onTotalEnergyChange(long uid, String energy, boolean aniRunning);

    void onShowLottie(long uid, int energyIncrement, boolean playBattleAni);

    boolean responseCallback();
}
