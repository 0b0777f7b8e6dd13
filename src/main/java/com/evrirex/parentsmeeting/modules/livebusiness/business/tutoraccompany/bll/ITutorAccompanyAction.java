/*
 * Events that the tutor-accompany business object receives from its driver: live init, mode
 * changes, pause, resume and destroy, notices, topics and private messages. The driver forwards
 * each call only after the object exists.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.bll;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import org.json.JSONObject;

public interface ITutorAccompanyAction {

    void onLiveInit();
    void onModeChange(String oldStat, String mode, boolean isPresent);

    void onPause();

    void onResume();

    void onDestroy();

    void onNotice(String s, String s1, JSONObject jsonObject, int delay);

    void onTopic(LiveTopic mLiveTopic, JSONObject jsonObject, boolean isPresent);

    /**
     * Any result is delivered through the given callback, not as a return value.
     */
    void showGroupHonor(long id, long liveId, HttpCallBack callback);

    String getTokenInCounselor();


    void onPrivateMessage(boolean mainteacher, String id, String nick, String name, String content, String time);
}
