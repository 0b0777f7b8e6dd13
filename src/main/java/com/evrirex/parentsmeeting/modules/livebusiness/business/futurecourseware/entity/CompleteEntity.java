/*
 * Pairs a where string with a JSON message object; the constructor sets both together, and each
 * setter can later replace one field on its own.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity;

import org.json.JSONObject;

public class CompleteEntity {
    /**
     * 入口
     */
    private String where;
    /**
     * 信息
     */
    private JSONObject message;

    public String getWhere() {
        return where;
    }

    public void setWhere(String where) {
        this.where = where;
    }

    public JSONObject getMessage() {
        return message;
    }

    public void setMessage(JSONObject message) {
        this.message = message;
    }

    /**
     * Stores both references as given; either may be null.
     */
    public CompleteEntity(String where, JSONObject message) {
        this.where = where;
        this.message = message;
    }
}
