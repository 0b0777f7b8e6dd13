/*
 * Second-floor display data kept in public fields that callers write and read directly, with no
 * accessors.
 */
package com.evrirex.parentsmeeting.module.advertmanager.entity;

import java.io.Serializable;

/**
 * 二楼数据
 */
public class SecondFloorEntity implements Serializable {
    public String adId;
    public String imgUrl;
    public boolean display;
    public String floorImgUrl;
    public String floorScheme;
    public String url;
    public String cardName;
    /**
     * ad_extra.second_floor_display，"1"为下拉后自动进入二楼
     */
    public String floorDisplay;

    public boolean isAutoJump() {
        // Exact text match, so null, "0" or " 1" all give false.
        return "1".equals(floorDisplay);
    }
}
