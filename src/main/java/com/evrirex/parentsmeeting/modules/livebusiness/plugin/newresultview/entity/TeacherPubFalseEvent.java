/*
 * A mutable holder for a teacher's withdraw notice. data holds the raw signalling JSON and stays
 * null until setData is called, while pluginId and type default to 0.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.entity;

import org.json.JSONObject;

/**
 * 老师收题（发布为 false）的通知：题的插件、类型和信令数据（含 interactId）
 */
public class TeacherPubFalseEvent {
    private JSONObject data;
    private int pluginId;
    private int type;

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public int getPluginId() {
        return pluginId;
    }

    public void setPluginId(int pluginId) {
        this.pluginId = pluginId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
