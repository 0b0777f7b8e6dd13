/*
 * Callback contract that reports a user's video or audio being turned off or on, together with
 * that user's RTC status.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.listen;

import com.evrirex.base.live.rtc.core.user.UserRTCStatus;

public interface UserVideoActionListener {
    /**
     * 用户是否关闭视频
     *
     * @param mute 是否关闭视频
     */
    void onMuteVideo(UserRTCStatus userRTCStatus, boolean mute);

    void onMuteAudio(UserRTCStatus userRTCStatus, boolean muteAudio);
}
