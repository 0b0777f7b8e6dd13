/*
 * Plain data holder that pairs a plan's id and pattern value with its list of MP4 addresses. It
 * has no persistence annotations and does no checks, so the list stays null until it is set.
 */
package com.evrirex.parentsmeeting.modules.downLoad.entity;

import java.util.List;

/**
 * 大班直播回放一讲的视频地址
 */
public class LargeClassVideoPathEntity {
    private List<String> mp4Path;

    public List<String> getMp4Path() {
        return mp4Path;
    }

    public void setMp4Path(List<String> mp4Path) {
        this.mp4Path = mp4Path;
    }
    private int planId;

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }
    private int planPattern;

    public int getPlanPattern() {
        return planPattern;
    }

    public void setPlanPattern(int planPattern) {
        this.planPattern = planPattern;
    }
}
