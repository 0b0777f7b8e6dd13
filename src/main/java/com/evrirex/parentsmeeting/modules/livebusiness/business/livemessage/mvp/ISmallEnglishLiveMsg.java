/*
 * Hooks for topic updates, voice-question publish and submit-or-end events, and mode changes that
 * carry a team id and team flag.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import org.json.JSONObject;

public interface ISmallEnglishLiveMsg {

    void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean isShow, boolean isOver);

    void pubVoiceQuestion();

    void submitOrEndVoiceQuestion();

    void onModeChange(String mode, String teamId, boolean isTeam);
}
