/*
 * Callbacks that a live business driver forwards to the tutor video mic logic: notices, mode
 * changes, topic data and teardown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.tutorvideomic.bll;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import org.json.JSONObject;

public interface TutorVideoMicAction {
    void onNotice(String courseId, String type, JSONObject data, int delayTime);

    void onModeChange(String mode, String lastMode, boolean isPlayBack);

    void onTopic(LiveTopic liveTopic, JSONObject mNoticeData, boolean isPlayBack);

    void onDestroy();
}
