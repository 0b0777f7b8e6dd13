/*
 * Mutable serializable record of one advert: its time window, image with size, action address,
 * title and click text, display settings, tracking ids and business info, and a nested list of
 * items. Every field is private, with a plain getter and setter that stores the value unchecked
 * and unconverted. getIdentifier returns id as it is.
 */
package com.evrirex.parentsmeeting.module.advertmanager.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 一条广告：时间、素材、跳转和打点信息
 */
public class AdvertDetailEntity implements Serializable {
    private String id;
    private String type;
    /**
     * Times are kept as the strings received; nothing here parses or compares them, so their
     * format is up to whoever sets them.
     */
    private String startTime;
    private String endTime;
    private String updateTime;
    /**
     * Numeric fields read 0 and booleans false until set.
     */
    private int positionId;
    private int imageId;
    /**
     * AutumnCampaignAlertDialog opens this address with Uri.parse only when it is non-empty, and
     * logs the click only in that case.
     */
    private String actionUrl;
    private String imageUrl;
    private String title;
    private int width;
    private int height;
    private String clickText;
    private boolean stat;
    /**
     * Stays null until set; nothing here makes an empty list.
     */
    private List<AdvertNineCourserEntity> itemEntities;
    private int fullscreen;
    private int count_down;
    private int jumpType;
    private String clickId;
    private String showId;
    /**
     * Kept as plain strings; nothing here parses them.
     */
    private String clickBusinessInfo;
    private String showBusinessInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getPositionId() {
        return positionId;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getClickText() {
        return clickText;
    }

    public void setClickText(String clickText) {
        this.clickText = clickText;
    }

    public boolean isStat() {
        return stat;
    }

    public void setStat(boolean stat) {
        this.stat = stat;
    }

    public List<AdvertNineCourserEntity> getItemEntities() {
        return itemEntities;
    }

    public void setItemEntities(List<AdvertNineCourserEntity> itemEntities) {
        this.itemEntities = itemEntities;
    }

    public int getFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(int fullscreen) {
        this.fullscreen = fullscreen;
    }

    public int getCount_down() {
        return count_down;
    }

    public void setCount_down(int count_down) {
        this.count_down = count_down;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public String getClickId() {
        return clickId;
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public String getClickBusinessInfo() {
        return clickBusinessInfo;
    }

    public void setClickBusinessInfo(String clickBusinessInfo) {
        this.clickBusinessInfo = clickBusinessInfo;
    }

    public String getShowBusinessInfo() {
        return showBusinessInfo;
    }

    public void setShowBusinessInfo(String showBusinessInfo) {
        this.showBusinessInfo = showBusinessInfo;
    }

    /**
     * 广告的本地标识，启动图片缓存文件名用它开头
     */
    public String getIdentifier() {
        // Same value as getId, so it is null while id is unset and follows every setId.
        return id;
    }
}
