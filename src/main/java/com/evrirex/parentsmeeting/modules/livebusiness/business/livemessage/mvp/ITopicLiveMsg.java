/*
 * Single hook that receives a topic with its JSON and show and over flags.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import org.json.JSONObject;

public interface ITopicLiveMsg {

    void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean isShow, boolean isOver);
}
