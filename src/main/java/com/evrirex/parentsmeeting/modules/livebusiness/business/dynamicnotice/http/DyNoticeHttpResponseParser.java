/*
 * Static helpers turning JSON responses into a push-response entity or a level number.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.http;

import com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.entity.MsgPushResponseEntity;

import org.json.JSONObject;

public class DyNoticeHttpResponseParser {
    public static MsgPushResponseEntity parseMsgPushResponse(JSONObject jsonObject){
        try {
            MsgPushResponseEntity entity = new MsgPushResponseEntity();
            // getString throws when "state" is missing, so the catch below yields null instead of
            // an entity.
            entity.setStat(jsonObject.getString("state"));
            return entity;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static int parseXesLevelResponse(JSONObject jsonObject){
        // A missing or non-numeric level gives -1.
        return jsonObject.optInt("level", -1);
    }
}
