/*
 * Callback delivering a LiveTopic with a JSON bullet subject and a flag that marks a reload.
 */
package com.evrirex.parentsmeeting.modules.livevideo.core;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import org.json.JSONObject;

public interface TopicAction {

    void onTopic(LiveTopic topic, JSONObject bulletSubject, boolean isReload);
}
