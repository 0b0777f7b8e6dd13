/*
 * Reads the "grouped" flag from a response's JSON object. A null entity, a null JSON object or a
 * missing key each give false.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.http;

import com.evrirex.common.http.ResponseEntity;

import org.json.JSONObject;

public class TeamPKParser {

    public boolean parseJudgeGroup(ResponseEntity entity){
        if(entity == null){
            return false;
        }
        JSONObject jsonObject = (JSONObject) entity.getJsonObject();
       return jsonObject == null ? false : jsonObject.optBoolean("grouped");
    }
}
