/*
 * Callback taking a voice test's final score, force flag and answer duration.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc;

public interface OnVoiceTestEndListener {
    void onVoiceTestEndListener(int finalScore, int isForce, double answerTimeDuration);
}
