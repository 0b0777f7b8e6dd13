/*
 * Contract for a group-division feature driven by live-class events. Mode changes, topics,
 * messages and notices feed it, and pause, resume and destroy follow the host lifecycle.
 * forceGroup triggers grouping on demand, and getGroups returns the current Groups3v3.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.bll;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.Groups3v3;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import org.json.JSONObject;

public interface DivideGroupAction {

    void onModeChange(String mode, String oldMode, boolean isPlayback);

    void onTopic(LiveTopic topic, JSONObject data, boolean debug);
    
    void onMessage(short messageType, int liveId, String id);

    void onNotice(String channelSrc, String channelDst, JSONObject jsonObject, int arts);

    void onPause();

    void onResume();
    void onDestroy();

    void forceGroup();

    Groups3v3 getGroups();
}
