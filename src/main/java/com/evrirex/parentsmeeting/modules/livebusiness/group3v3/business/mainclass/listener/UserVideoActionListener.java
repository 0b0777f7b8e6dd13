/*
 * Callback that reports a request to mute or unmute one user's audio or video, with isMute as the
 * requested state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;

public interface UserVideoActionListener {

    void onMuteAudio(UserRTCStatus userRtcStatus, boolean isMute);

    void onMuteVideo(UserRTCStatus userRtcStatus, boolean isMute);

}
