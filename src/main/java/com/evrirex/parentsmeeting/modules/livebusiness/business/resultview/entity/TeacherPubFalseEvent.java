/*
 * Event object with plain fields and no logic. The JSONObject is kept by reference, so anyone
 * reading it sees later changes made to the same object.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity;

import org.json.JSONObject;

/**
 * 老师收题(pub 为 false)：通知结果页，type 1 有正确答案，2 没有
 */
public class TeacherPubFalseEvent {
    /** 老师收题消息 */
    private JSONObject data;
    /** 插件ID */
    private int pluginId;
    /**
     * An unset type reads as 0, which is neither 1 nor 2.
     */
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
