/*
 * Submits a student's chat-area answer to a URL the caller supplies. submitChatInteract packs the
 * interaction id, the answer, the user name and a fixed source of 0 into a JSON object. It stores
 * the string form in HttpRequestParams and posts it with sendJsonPostDefault.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.http;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊讲互动：提交学生在聊天区发的答案
 */
public class ChatInteractHttpManager {
    private final LiveHttpManager mHttpManager;

    public ChatInteractHttpManager(LiveHttpManager httpManager) {
        mHttpManager = httpManager;
    }

    public void submitChatInteract(String url, String interId, String interAnswer, String userName, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        JSONObject paramsJsonObject = new JSONObject();
        try {
            paramsJsonObject.put("inter_id", interId);
            paramsJsonObject.put("inter_answer", interAnswer);
            paramsJsonObject.put("user_name", userName);
            paramsJsonObject.put("source", 0);
            httpRequestParams.setJson(paramsJsonObject.toString());
            mHttpManager.sendJsonPostDefault(url, httpRequestParams, httpCallBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
