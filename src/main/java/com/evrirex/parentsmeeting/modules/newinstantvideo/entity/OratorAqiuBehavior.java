/*
 * Gson model of one behavior entry, with behavior_id mapped onto behaviorId and its state kept as
 * a string in value; OratorAqiuBehaviors finds entries by exact, case-sensitive match on this id.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 阿秋的一个引导行为：行为 id 与状态（"0" 未触发，"1" 已触发）
 */
public class OratorAqiuBehavior {
    @SerializedName("behavior_id")
    private String behaviorId;
    private String value;

    public String getBehaviorId() {
        return behaviorId;
    }

    public void setBehaviorId(String behaviorId) {
        this.behaviorId = behaviorId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
