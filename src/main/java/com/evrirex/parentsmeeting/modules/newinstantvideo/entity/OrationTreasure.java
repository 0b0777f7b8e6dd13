/*
 * Gson model of one box; showBox is an int flag not interpreted here. Only boxStatus has a setter,
 * so a box can go from openable 1 to opened 2 without replacing the object.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 一个宝箱：等级（1 起）、录满多少讲可开、状态（0 未达成，1 可开启，2 已开启）
 */
public class OrationTreasure {
    @SerializedName("box_level")
    private int boxLevel;
    @SerializedName("plan_num")
    private int planNum;
    @SerializedName("box_status")
    private int boxStatus;
    @SerializedName("show_box")
    private int showBox;

    public int getBoxLevel() {
        return boxLevel;
    }

    public int getPlanNum() {
        return planNum;
    }

    public int getBoxStatus() {
        return boxStatus;
    }

    public void setBoxStatus(int boxStatus) {
        this.boxStatus = boxStatus;
    }

    public int getShowBox() {
        return showBox;
    }
}
