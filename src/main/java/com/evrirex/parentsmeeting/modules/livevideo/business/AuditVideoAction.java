/*
 * Video action extended with student-side events: stream start or URL with a live flag and type,
 * leaving, errors, kick-out notice and kick, and token results carrying stream and chat addresses.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

import com.evrirex.parentsmeeting.modules.livevideo.entity.PlayServerEntity;

public interface AuditVideoAction extends VideoAction {
    @Deprecated
    void onStudentLiveStart(PlayServerEntity playServerEntity);

    void onStudentLiveUrl(String liveUrl, boolean isLive, String videoType, String text);

    void onStudentLeave(boolean isError, String message);

    void onStudentError(String code, String errorMsg);

    void onKickOutNotice();

    void onKick();

    void onTokenSuccess(String httpRtmpAddress, String rtmpAddress, String videoChatUrl, String rtmpTicket);
}
