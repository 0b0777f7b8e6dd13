/*
 * Listener for class start and end signals, receiving a LiveTopic, a JSONObject and a boolean
 * command flag.
 */
package com.evrirex.parentsmeeting.modules.livepublic.core;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import org.json.JSONObject;

/**
 * 课堂开始上课及结束信号
 *
 */

public interface TopicAction {
    public void onTopic(LiveTopic topic, JSONObject object, boolean command);
}
