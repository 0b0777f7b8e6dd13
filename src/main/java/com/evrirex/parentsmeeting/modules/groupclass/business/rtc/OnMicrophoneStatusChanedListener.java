/*
 * Callback that takes one boolean for a microphone status change.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc;

public interface OnMicrophoneStatusChanedListener {
    void onMicrophoneStatusChaned(boolean status);
}
