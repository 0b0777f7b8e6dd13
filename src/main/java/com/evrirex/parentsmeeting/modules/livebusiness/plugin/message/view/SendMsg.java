package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import java.util.Map;

/**
 * Sends what the student typed, in place of the room's chat channel (the replays post it to the
 * server).
 */
public interface SendMsg {

    void sendMessage(String msg, String name, Map<String, String> extra);
}
