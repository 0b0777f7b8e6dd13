/*
 * Decides whether the student is already grouped by reading the "grouped" flag of the response's
 * JSON object. It returns false for a null response, a missing JSON object or a missing flag.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.http;

import com.evrirex.common.http.ResponseEntity;

import org.json.JSONObject;

/**
 * 类描述：分组解析器
 */
public class DivideGroupParser {

    //判断是否已分组
    public boolean parseJudgeGroup(ResponseEntity responseEntity) {
        boolean groupResult = false;
        if(null == responseEntity){
            return false;
        }
        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
        if(null != jsonObject){
            groupResult = jsonObject.optBoolean("grouped");
        }
        return groupResult;
    }
}
