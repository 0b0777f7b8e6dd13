/*
 * Carries one playback metadata event recast as an irc message: its type, its name and its JSON
 * body, each with a plain getter and setter.
 */
package com.evrirex.base.live.framework.playback.bean;

import org.json.JSONObject;

/**
 * 回放 metadata 事件转成的 irc 消息
 */
public class MetaDataIrcEntity {
    private String ircType;
    private String ircName;
    /**
     * Holds the JSONObject reference as given, so later edits to that object show through the
     * getter.
     */
    private JSONObject jsonObject;

    public String getIrcType() {
        return ircType;
    }

    public void setIrcType(String ircType) {
        this.ircType = ircType;
    }

    public String getIrcName() {
        return ircName;
    }

    public void setIrcName(String ircName) {
        this.ircName = ircName;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
