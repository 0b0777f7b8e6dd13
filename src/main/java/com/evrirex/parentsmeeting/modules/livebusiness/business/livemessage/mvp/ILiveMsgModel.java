/*
 * Room-action model that also receives common messages with an int code and JSON body.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp;

import com.evrirex.parentsmeeting.modules.livevideo.business.RoomAction;

import org.json.JSONObject;

public interface ILiveMsgModel extends RoomAction {

    void onCommonMessage(String message, int what, JSONObject jsonObject);
}
