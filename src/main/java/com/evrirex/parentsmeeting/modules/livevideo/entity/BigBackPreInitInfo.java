/*
 * Carries the data preloaded before playback of a large live class: plan and live type ids, mode,
 * pattern, skin type, file id and protocol. The fields are package-private, so code in the entity
 * package can read or write them directly as well as through the getters and setters.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

/**
 * 大直播课回放预加载数据
 */

public class BigBackPreInitInfo {
    /**
     * planId is a String here while CourseInfo keeps it as a long, so moving a value between the
     * two needs a parse or a format.
     */
    String planId;
    String liveTypeId;
    int mode;
    int pattern; // 1大班模式，2小班模式，3, 逻辑混合
    int skinType;
    String fileId;
    int protocol;

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getLiveTypeId() {
        return liveTypeId;
    }

    public void setLiveTypeId(String liveTypeId) {
        this.liveTypeId = liveTypeId;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getPattern() {
        return pattern;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    public int getSkinType() {
        return skinType;
    }

    public void setSkinType(int skinType) {
        this.skinType = skinType;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }
}
