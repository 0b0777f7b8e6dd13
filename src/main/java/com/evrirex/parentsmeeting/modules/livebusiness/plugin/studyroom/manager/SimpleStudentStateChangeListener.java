/*
 * Empty StudentStateChangeListener, so subclasses override only the per-student callbacks they
 * use; responseCallback returns true unless overridden.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager;

public class SimpleStudentStateChangeListener implements StudentStateChangeListener {
    @Override
    public void onRTCStateChange(long uid, int state) {

    }

    @Override
    public void onMuteAudio(long uid, boolean muted) {

    }

    @Override
    public void onMuteVideo(long uid, boolean muted) {

    }

    @Override
    public void onUserVolumeChange(long uid, int volume) {

    }

    @Override
    public void onShowLottie(long uid, int type, boolean withReward) {

    }

    @Override
    public void onTotalEnergyChange(long uid, String total, boolean withReward) {

    }

    @Override
    public void onRoundEnergyChange(long uid, String round) {

    }

    @Override
    public boolean responseCallback() {
        return true;
    }
}
