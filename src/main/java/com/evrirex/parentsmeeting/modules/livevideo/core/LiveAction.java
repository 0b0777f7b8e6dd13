/*
 * Debug-logging contract extended with sending a JSON message and sending a notice under a key,
 * each returning a boolean.
 */
package com.evrirex.parentsmeeting.modules.livevideo.core;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;

import org.json.JSONObject;

public interface LiveAction extends LiveAndBackDebug {
    boolean sendMessage(JSONObject jsonObject);

    boolean sendNotice(String key, JSONObject value);

}
