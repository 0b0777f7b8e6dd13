/*
 * Sends a chat interaction answer to the server as a JSON POST. The caller gives the URL,
 * interaction id, answer and user name, and any result comes back only through the callback handed
 * to LiveHttpAction.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecchatinteract.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatInteractHttpManager {
    private LiveHttpAction mLiveHttpAction;

    public ChatInteractHttpManager(LiveHttpAction mLiveHttpAction) {
        this.mLiveHttpAction = mLiveHttpAction;
    }

    /**
     * The first argument is used as the request URL. If building the JSON throws, the stack trace
     * is printed and no request is sent, so the callback is never called.
     */
    public void submitChatInteract(String getChannelInteractTest, String interId, String interAnswer, String userName, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        JSONObject paramsJsonObject = new JSONObject();
        try {
            paramsJsonObject.put("inter_id", interId);
            paramsJsonObject.put("inter_answer", interAnswer);
            paramsJsonObject.put("user_name", userName);
            // source is always sent as the number 0, not as a string.
            paramsJsonObject.put("source", 0);

            httpRequestParams.setJson(paramsJsonObject.toString());
            mLiveHttpAction.sendJsonPostDefault(getChannelInteractTest, httpRequestParams, httpCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
