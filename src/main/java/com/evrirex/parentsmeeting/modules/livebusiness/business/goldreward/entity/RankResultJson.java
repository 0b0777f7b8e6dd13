/*
 * Holds one JSON object through a plain getter and setter; nothing here parses or checks what the
 * object contains.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.entity;

import org.json.JSONObject;

/**
 * PK 排行的通知，原样转给排行榜课件
 */
public class RankResultJson {
    private JSONObject jsonObject;

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
