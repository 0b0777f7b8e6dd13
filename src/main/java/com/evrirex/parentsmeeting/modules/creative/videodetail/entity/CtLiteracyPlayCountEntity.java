/*
 * Holds the play count returned after a report, as a string for display rather than a number.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.entity;

/**
 * 播放次数上报的结果
 */
public class CtLiteracyPlayCountEntity {
    private String playCount;

    public String getPlayCount() {
        return playCount;
    }

    public void setPlayCount(String playCount) {
        this.playCount = playCount;
    }

}
