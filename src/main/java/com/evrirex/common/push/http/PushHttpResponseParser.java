/*
 * Turns a push message's JSON text into a PushEntity. TAG and the base behaviour come from
 * HttpResponseParser, and parse failures are reported through MobAgent.
 */
package com.evrirex.common.push.http;

import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.logerhelper.MobAgent;
import com.evrirex.common.push.entity.PushEntity;

import org.json.JSONObject;

/**
 * 推送内容解析
 */
public class PushHttpResponseParser extends HttpResponseParser {

    /**
     * 解析透传消息的内容；内容不是合法 json 时返回只带原文的实体
     */
    public PushEntity getuiReceiverParser(String pushContent) {
        PushEntity pushEntity = new PushEntity();
        try {
            // Only this constructor can throw here, on null or non-JSON text; the opt getters
            // below never do, so a failure leaves every field at its default except content.
            JSONObject jsonObject = new JSONObject(pushContent);
            pushEntity.setPushId(jsonObject.optString("pushId"));
            pushEntity.setBusinessType(jsonObject.optInt("businessType"));
            pushEntity.setActionType(jsonObject.optInt("actionType"));
            pushEntity.setActionId(jsonObject.optString("actionId"));
            pushEntity.setActionContent(jsonObject.optString("actionContent"));
            pushEntity.setTitle(jsonObject.optString("title"));
            pushEntity.setContent(jsonObject.optString("content"));
            pushEntity.setShow(jsonObject.optInt("isShow", 1) == 1);
        } catch (Exception e) {
            MobAgent.httpResponseParserError(TAG, "getuiReceiverParser", e.getMessage());
            pushEntity.setContent(pushContent);
        }
        return pushEntity;
    }
}
