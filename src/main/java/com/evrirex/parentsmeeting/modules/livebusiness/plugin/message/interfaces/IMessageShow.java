package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;

import org.json.JSONObject;

/**
 * A view that shows the chat's messages.
 */
public interface IMessageShow {

    void addMessage(JSONObject data);

    void addMessage(LiveMsgEntity msgEntity);
}
