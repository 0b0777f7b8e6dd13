/*
 * Describes one recommended video: its identity, source, cover, length, title, trace id, jump
 * targets, creator data and a business type. isFriendsCircle is the only derived value, and it
 * tests businessType against 2. Every field is set on its own with no checks.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.entity;

import com.evrirex.parentsmeeting.modules.creative.common.entity.CtJumpMessage;

/**
 * 一个推荐视频：businessType 2 为动态（朋友圈）
 */
public class VideoRecommendEntity {
    private String itemId;
    private String videoSource;
    private String coverUrl;
    /**
     * An int duration next to the String strategyDuration; they are separate fields, and nothing
     * converts one into the other.
     */
    private int duration;
    private String title;
    private String traceId;
    /**
     * Jump data is held twice, as a structured CtJumpMessage and as the plain jumpUrl string, and
     * neither is derived from the other.
     */
    private CtJumpMessage ctJumpMessage;
    private String creatorName;
    private String creatorAvatar;
    /**
     * A String id, unlike the int creatorId in CtLiteracyCreatorInfoEntity.ListsBean.
     */
    private String creatorId;
    /**
     * Defaults to 0 when unset, so isFriendsCircle returns false for an entry whose type was never
     * set.
     */
    private int businessType;
    private String strategyDuration;
    private String jumpUrl;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(String videoSource) {
        this.videoSource = videoSource;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public CtJumpMessage getCtJumpMessage() {
        return ctJumpMessage;
    }

    public void setCtJumpMessage(CtJumpMessage ctJumpMessage) {
        this.ctJumpMessage = ctJumpMessage;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getCreatorAvatar() {
        return creatorAvatar;
    }

    public void setCreatorAvatar(String creatorAvatar) {
        this.creatorAvatar = creatorAvatar;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public String getStrategyDuration() {
        return strategyDuration;
    }

    public void setStrategyDuration(String strategyDuration) {
        this.strategyDuration = strategyDuration;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    /**
     * True only when businessType is exactly 2; for example, 0 and 3 both give false.
     */
    public boolean isFriendsCircle() {
        return businessType == 2;
    }

}
