/*
 * Declares what a team PK controller must handle: teardown, topic and mode changes, incoming
 * messages and notices, and direct setting of both teams' energy counts, on top of the inherited
 * achievement actions.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.bll;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import org.json.JSONObject;

public interface ITeamPKAction extends IMotivateAchievementAction {

    void onDestroy();

    void onTopic(LiveTopic liveTopic, JSONObject object, boolean allow);

    void setTeamPKEnergyProgress(int leftTeamCount, int rightTeamCount);

    void onModeChange(String mode, String interactiveTools, boolean isNewArt);

    void onMessage(short s, int regions, String sMsgId);

    void onNotice(String type, String totalRegions, JSONObject body, int index);

}
